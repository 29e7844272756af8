// Stand-in for Minecraft's Blocks: the blocks the mod and the stand-in host use, solid or not, with their tags.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

/**
 * Shared Block instances, each built from only a solid flag and a fixed tag set;
 * BlockState.m_60795_ is true only for f_50016_.
 */
public final class Blocks {
    public static final Block f_50016_ = new Block(false);
    public static final Block f_50069_ = new Block(true);
    public static final Block f_50493_ = new Block(true);
    public static final Block f_50440_ = new Block(true);
    public static final Block f_50546_ = new Block(true);
    public static final Block f_152550_ = new Block(true);
    public static final Block f_50334_ = new Block(true);
    public static final Block f_50228_ = new Block(true);
    public static final Block f_50122_ = new Block(true);
    public static final Block f_49994_ = new Block(true);
    public static final Block f_49992_ = new Block(true);
    public static final Block f_49993_ = new Block(true);
    public static final Block f_50718_ = new Block(true);
    public static final Block f_50717_ = new Block(true);
    public static final Block f_50035_ = new Block(false);
    public static final Block f_303709_ = new Block(false);
    public static final Block f_50083_ = new Block(false);
    public static final Block f_50036_ = new Block(false);
    /**
     * Tags are fixed when each block is built here, whereas Minecraft fills block tags from
     * data-pack tag files.
     */
    public static final Block f_50111_ = new Block(false, BlockTags.f_13041_);
    public static final Block f_50112_ = new Block(false, BlockTags.f_13041_);
    public static final Block f_50121_ = new Block(false, BlockTags.f_13041_);
    public static final Block f_50120_ = new Block(false, BlockTags.f_13041_);
    public static final Block f_50115_ = new Block(false, BlockTags.f_13041_);
    public static final Block f_50073_ = new Block(false, BlockTags.f_13041_);
    public static final Block f_50072_ = new Block(false, BlockTags.f_13041_);
    public static final Block f_50071_ = new Block(false, BlockTags.f_13041_);
    public static final Block f_50114_ = new Block(false, BlockTags.f_13041_);
    public static final Block OAK_LOG = new Block(true, BlockTags.f_13106_);
    public static final Block OAK_LEAVES = new Block(true, BlockTags.f_13035_);
    public static final Block OAK_SAPLING = new SaplingBlock();
    public static final Block WHEAT = new CropBlock();
    public static final Block WATER = new Block(false);

    private Blocks() {}
}
