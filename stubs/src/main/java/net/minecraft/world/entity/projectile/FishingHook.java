// Stand-in for Minecraft's FishingHook: a cast hook that catches when reeled in from water, or pulls in an entity it lay on.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

public class FishingHook extends Entity {

    private final Player owner;
    private final ServerLevel level;

    public FishingHook(Player owner, ServerLevel level, BlockPos pos) {
        super(null, level);
        this.owner = owner;
        this.level = level;
        setPos(pos);
    }

    public Entity m_19749_() {
        return owner;
    }

    /** Reels the hook in: 5 when an entity stood where it lay (pulled in), 1 when it lay in water (a catch), else 0. */
    public int retrieve(ItemStack rod) {
        if (level.entities.stream().anyMatch(entity -> entity.m_20183_().equals(m_20183_()))) return 5;
        return level.m_8055_(m_20183_()).m_60713_(Blocks.WATER) ? 1 : 0;
    }
}
