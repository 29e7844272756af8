// Stand-in for Minecraft's BlockState: a block with its age (for crops).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Only a block and an age, compared by value; Minecraft instead keeps one shared state per
 * property combination and has no age on every state.
 */
public final class BlockState {

    private final Block block;
    private final int age;

    public BlockState(Block block, int age) {
        this.block = block;
        this.age = age;
    }

    public Block m_60734_() {
        return block;
    }

    public int age() {
        return age;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return block.isIn(tag);
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    public boolean m_60804_() {
        return block.isSolid();
    }

    public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) {
        block.randomTick(this, level, pos, random);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.block == block && state.age == age;
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + age;
    }
}
