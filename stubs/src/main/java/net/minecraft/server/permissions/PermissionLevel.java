// Stand-in for Minecraft's PermissionLevel: command permission levels, lowest first.
package net.minecraft.server.permissions;

public enum PermissionLevel {
    ALL,
    GAMEMASTERS,
    OWNERS
}
