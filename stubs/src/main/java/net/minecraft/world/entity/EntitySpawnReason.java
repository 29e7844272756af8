// Stand-in for Minecraft's EntitySpawnReason: why an entity is spawned.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL,
    BREEDING,
    CONVERSION
}
