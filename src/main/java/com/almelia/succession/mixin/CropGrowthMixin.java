/*
 * Ties crop random-tick growth to the health tier at the crop's position, looked up through
 * RegionHealthManager.getTierAt. A cancellable injection at the start of randomTick blocks growth
 * in RUINED regions and sometimes in DEGRADED ones. A second injection at the end gives HEALTHY
 * and THRIVING crops a chance of one extra age step.
 */
package com.almelia.succession.mixin;

import com.almelia.succession.region.HealthTier;
import com.almelia.succession.region.RegionHealthManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CropBlock.class)
public abstract class CropGrowthMixin {

    @Inject(
            method = "randomTick",
            at = @At("HEAD"),
            cancellable = true
    )
    private void succession$slowOrStopGrowth(BlockState state, ServerLevel level, BlockPos pos,
                                              RandomSource random, CallbackInfo ci) {
        HealthTier tier = RegionHealthManager.getTierAt(level, pos);

        // RUINED cancels every tick, while DEGRADED cancels only when random.m_188501_() is below
        // 0.25f. A tick cancelled here returns before the TAIL injection, so no boost can follow
        // it.
        if (tier == HealthTier.RUINED) {
            ci.cancel();
        } else if (tier == HealthTier.DEGRADED && random.m_188501_() < 0.25f) {
            ci.cancel();
        }
    }

    @Inject(
            method = "randomTick",
            at = @At("TAIL")
    )
    private void succession$boostGrowth(BlockState state, ServerLevel level, BlockPos pos,
                                         RandomSource random, CallbackInfo ci) {
        HealthTier tier = RegionHealthManager.getTierAt(level, pos);

        double chance;
        if (tier == HealthTier.THRIVING) {
            chance = 0.25;
        } else if (tier == HealthTier.HEALTHY) {
            chance = 0.10;
        } else {
            return;
        }

        // The state is read again because the vanilla tick may have just changed it. For example,
        // age 3 with a maximum of 7 becomes 4, while a crop already at its maximum, or a position
        // no longer holding a CropBlock, is left alone.
        if (random.m_188500_() < chance) {
            BlockState currentState = level.m_8055_(pos);
            if (currentState.m_60734_() instanceof CropBlock crop) {
                int age = crop.m_52305_(currentState);
                int maxAge = crop.m_7419_();
                if (age < maxAge) {
                    level.m_7731_(pos, crop.m_52289_(age + 1), 2);
                }
            }
        }
    }
}
