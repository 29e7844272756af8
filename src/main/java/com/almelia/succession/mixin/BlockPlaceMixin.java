/*
 * Adjusts region health when a server player places a block, taking the region from
 * RegionPos.fromBlockPos and changing it through RegionHealthManager. Placements are also recorded
 * for later checks: blocks with the sapling tag go to addPlayerPlantedSapling, and the two beehive
 * constants go to addPlayerPlacedBeehive. A crop ends the method after its own reward, so only
 * non-crop blocks reach the natural bonus or the placed-block count and its penalty.
 */
package com.almelia.succession.mixin;

import com.almelia.succession.region.RegionHealthManager;
import com.almelia.succession.region.RegionPos;
import com.almelia.succession.util.BlockClassifier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Block.class)
public abstract class BlockPlaceMixin {

    @Inject(
            method = "setPlacedBy",
            at = @At("HEAD")
    )
    private void succession$onBlockPlaced(Level level, BlockPos pos, BlockState state,
                                           LivingEntity placer, ItemStack itemStack,
                                           CallbackInfo ci) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // A null placer fails this instanceof test, so a block set without a player leaves health
        // and tracking untouched.
        if (!(placer instanceof ServerPlayer)) {
            return;
        }

        RegionHealthManager manager = RegionHealthManager.get(serverLevel);
        RegionPos region = RegionPos.fromBlockPos(pos);

        // ---- Sapling placement tracking ----
        if (state.m_204336_(BlockTags.f_13104_)) {
            manager.addPlayerPlantedSapling(pos);
        }

        // ---- Beehive placement tracking ----
        if (state.m_60713_(Blocks.f_50718_) || state.m_60713_(Blocks.f_50717_)) {
            manager.addPlayerPlacedBeehive(pos);
        }

        // ---- Crop replanting (age 0 only, no double-counting) ----
        if (state.m_60734_() instanceof CropBlock crop) {
            int age = crop.m_52305_(state);
            // Only age 0 earns +0.3; a crop placed at any higher age earns nothing.
            if (age == 0) {
                manager.adjustHealth(region, 0.3f);
            }
            // Returning here means a crop, at any age, is never treated as natural and never added
            // to the placed-block count.
            return;
        }

        if (BlockClassifier.isNatural(state)) {
            manager.adjustHealth(region, 0.2f);
        } else {
            manager.incrementPlacedBlockCount(region);

            int count = manager.getPlacedBlockCount(region);
            // The count is read after the increment, so the placement that brings it to 51 is the
            // first one penalized, and each later non-natural placement while it stays above 50
            // costs another 0.1.
            if (count > 50) {
                manager.adjustHealth(region, -0.1f, serverLevel.m_441267_());
            }
        }
    }
}
