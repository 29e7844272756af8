// Stand-in for Minecraft's SaplingBlock: a random tick grows it into a tree of logs and leaves.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SaplingBlock extends Block {

    public SaplingBlock() {
        super(false, BlockTags.f_13104_);
    }

    /** A trunk of four or five logs, with leaves around its upper part and on top. */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int height = 4 + random.m_188503_(2);
        for (int dy = 0; dy < height; dy++) {
            level.m_7731_(pos.m_6630_(dy), Blocks.OAK_LOG.m_49966_(), 3);
        }
        for (int dy = height - 2; dy <= height; dy++) {
            int radius = dy < height ? 2 : 1;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos leaf = pos.m_7918_(dx, dy, dz);
                    if (level.m_8055_(leaf).m_60795_()) {
                        level.m_7731_(leaf, Blocks.OAK_LEAVES.m_49966_(), 3);
                    }
                }
            }
        }
    }
}
