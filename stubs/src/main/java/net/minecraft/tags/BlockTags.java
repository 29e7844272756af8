// Stand-in for Minecraft's BlockTags: the block groups the mod checks.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

/**
 * Nameless keys here, unlike Minecraft's named tag keys.
 */
public final class BlockTags {
    public static final TagKey<Block> f_13106_ = new TagKey<>();
    public static final TagKey<Block> f_13035_ = new TagKey<>();
    public static final TagKey<Block> f_13104_ = new TagKey<>();
    public static final TagKey<Block> f_13041_ = new TagKey<>();
    public static final TagKey<Block> f_13073_ = new TagKey<>();
    public static final TagKey<Block> f_13090_ = new TagKey<>();
    public static final TagKey<Block> f_198156_ = new TagKey<>();

    private BlockTags() {}
}
