// Stand-in for Minecraft's Block: whether it is solid, its tags, and the hooks a placement and a random tick call.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Block {

    private final boolean solid;
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState = new BlockState(this, 0);

    @SafeVarargs
    public Block(boolean solid, TagKey<Block>... tags) {
        this.solid = solid;
        this.tags = Set.of(tags);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isIn(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    /** Called after a placer set this block; plain blocks do nothing more. */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /** Called when the block gets a random tick; plain blocks do not change. */
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }
}
