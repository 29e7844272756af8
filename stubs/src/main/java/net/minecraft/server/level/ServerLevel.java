// Stand-in for Minecraft's ServerLevel: a flat world (stone, dirt, grass) with the blocks changed on it, its loaded chunks, entities and saved data.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements LevelAccessor {

    private static final int MAX_Y = 255;

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    public final Map<BlockPos, BlockState> changedBlocks = new HashMap<>();
    private final Map<Long, Integer> heights = new HashMap<>();
    public final Set<ChunkPos> loadedChunks = new HashSet<>();
    public final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public List<ServerPlayer> m_6907_() {
        return server.m_6846_().m_11314_().stream().filter(player -> player.m_9236_() == this).toList();
    }

    /** The flat world as generated: stone up to y 59, dirt to 62, grass at 63, air above and below. */
    private static BlockState generated(int y) {
        if (y < 0 || y > 63) return Blocks.f_50016_.m_49966_();
        if (y < 60) return Blocks.f_50069_.m_49966_();
        return (y < 63 ? Blocks.f_50493_ : Blocks.f_50440_).m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return changedBlocks.getOrDefault(pos, generated(pos.m_123342_()));
    }

    /**
     * Flags are ignored and true always comes back, while Minecraft's setBlock applies neighbour
     * and client updates by flag and returns false when nothing changed.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.equals(generated(pos.m_123342_()))) {
            changedBlocks.remove(pos);
        } else {
            changedBlocks.put(pos, state);
        }
        heights.remove(columnKey(pos.m_123341_(), pos.m_123343_()));
        return true;
    }

    public boolean m_7232_(int chunkX, int chunkZ) {
        return loadedChunks.contains(new ChunkPos(chunkX, chunkZ));
    }

    /** One above the highest solid block that is not leaves. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return heights.computeIfAbsent(columnKey(x, z), key -> {
            for (int y = MAX_Y; y >= 0; y--) {
                BlockState state = m_8055_(new BlockPos(x, y, z));
                if (state.m_60804_() && !state.m_204336_(BlockTags.f_13035_)) return y + 1;
            }
            return 0;
        });
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }
}
