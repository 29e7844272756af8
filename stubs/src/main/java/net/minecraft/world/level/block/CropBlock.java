// Stand-in for Minecraft's CropBlock: grows one age stage per random tick up to its maximum.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Each random tick adds one age, up to 7, with none of the light check or random chance of
 * Minecraft's crops.
 */
public class CropBlock extends Block {

    public CropBlock() {
        super(false, BlockTags.f_13073_);
    }

    public int m_7419_() {
        return 7;
    }

    public int m_52305_(BlockState state) {
        return state.age();
    }

    public BlockState m_52289_(int age) {
        return age == 0 ? m_49966_() : new BlockState(this, age);
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = m_52305_(state);
        if (age < m_7419_()) {
            level.m_7731_(pos, m_52289_(age + 1), 2);
        }
    }
}
