package com.almelia.succession.region;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/**
 * Represents a region position where each region is 5x5 chunks.
 */
public record RegionPos(int x, int z) {
    /**
     * The size of each region in chunks (5x5 chunks per region).
     */
    public static final int REGION_SIZE = 5;

    /**
     * Create a RegionPos from a BlockPos.
     *
     * @param pos The block position
     * @return The region position
     */
    public static RegionPos fromBlockPos(BlockPos pos) {
        // An arithmetic shift floors for negatives: block x = -1 gives chunk -1, where /16 would
        // give 0.
        int chunkX = pos.m_123341_() >> 4; // Divide by 16 to get chunk
        int chunkZ = pos.m_123343_() >> 4;
        return fromChunkCoords(chunkX, chunkZ);
    }

    /**
     * Create a RegionPos from chunk coordinates.
     *
     * @param chunkX The chunk X coordinate
     * @param chunkZ The chunk Z coordinate
     * @return The region position
     */
    public static RegionPos fromChunkCoords(int chunkX, int chunkZ) {
        // floorDiv keeps regions five chunks wide across zero: chunks -5..-1 are region -1 and
        // 0..4 are region 0. Plain division would put -4..4 in region 0.
        return new RegionPos(Math.floorDiv(chunkX, REGION_SIZE), Math.floorDiv(chunkZ, REGION_SIZE));
    }

    /**
     * Create a RegionPos from a ChunkPos.
     *
     * @param chunkPos The chunk position
     * @return The region position
     */
    public static RegionPos fromChunkPos(ChunkPos chunkPos) {
        return fromChunkCoords(chunkPos.f_45578_, chunkPos.f_45579_);
    }

    /**
     * Convert to a string key for use in maps and NBT serialization.
     * Format: "regionX_regionZ"
     *
     * @return The string key
     */
    public String toKey() {
        return x + "_" + z;
    }

    /**
     * Create a RegionPos from a string key.
     *
     * @param key The string key in format "regionX_regionZ"
     * @return The region position, or null if invalid
     */
    public static RegionPos fromKey(String key) {
        try {
            // Splitting at the first underscore only turns "-3_-7" into "-3" and "-7", so negative
            // coordinates round-trip. A null key throws NullPointerException, which is not caught.
            String[] parts = key.split("_", 2);
            if (parts.length != 2) {
                return null;
            }
            return new RegionPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Calculate distance to another region in regions (Chebyshev distance).
     *
     * @param other The other region position
     * @return The distance in regions
     */
    public int distanceTo(RegionPos other) {
        // Example: from (0, 0) to (3, -1) is 3.
        return Math.max(Math.abs(x - other.x), Math.abs(z - other.z));
    }

    /**
     * Get the center block position of this region at a fixed Y level.
     *
     * @return The center block position
     */
    public BlockPos centerBlockPos() {
        // REGION_SIZE / 2 is 2, so this is the middle of five chunks: region 1 gives chunk 7 and
        // block 7 * 16 + 8 = 120.
        int centerChunkX = x * REGION_SIZE + REGION_SIZE / 2;
        int centerChunkZ = z * REGION_SIZE + REGION_SIZE / 2;
        // Add 8 to center on the chunk (chunks are 16x16, so center is at +8)
        return new BlockPos(centerChunkX * 16 + 8, 64, centerChunkZ * 16 + 8);
    }

    @Override
    public String toString() {
        return "RegionPos[" + x + ", " + z + "]";
    }
}
