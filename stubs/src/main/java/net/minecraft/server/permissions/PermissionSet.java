// Stand-in for Minecraft's PermissionSet: the permissions of a player or a command source, by level.
package net.minecraft.server.permissions;

public class PermissionSet {

    private final PermissionLevel level;

    public PermissionSet(PermissionLevel level) {
        this.level = level;
    }

    public boolean m_440265_(Permission permission) {
        return permission instanceof Permission.HasCommandLevel required && level.compareTo(required.level()) >= 0;
    }
}
