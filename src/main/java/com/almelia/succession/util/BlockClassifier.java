package com.almelia.succession.util;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Tells the blocks the land grows by itself from everything players make.
 */
public final class BlockClassifier {

    private BlockClassifier() {}

    /**
     * True for trees, saplings and flowers (by tag) and for the ground and plants that the
     * consequence evaluator spreads; false for any other block.
     */
    public static boolean isNatural(BlockState state) {
        return state.m_204336_(BlockTags.f_13106_)
            || state.m_204336_(BlockTags.f_13035_)
            || state.m_204336_(BlockTags.f_13104_)
            || state.m_204336_(BlockTags.f_13041_)
            || state.m_60713_(Blocks.f_50440_)
            || state.m_60713_(Blocks.f_50493_)
            || state.m_60713_(Blocks.f_50035_)
            || state.m_60713_(Blocks.f_303709_);
    }
}
