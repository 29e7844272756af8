/*
 * Stops the client's music manager from ticking while the local player stands in a DEGRADED or
 * RUINED region. The tier comes from ClientEffectHandler for the region holding the player's
 * position.
 */
package com.almelia.succession.mixin;

import com.almelia.succession.client.ClientEffectHandler;
import com.almelia.succession.region.HealthTier;
import com.almelia.succession.region.RegionPos;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@OnlyIn(Dist.CLIENT)
@Mixin(MusicManager.class)
public class MusicTrackerMixin {

    @Shadow
    @Final
    private Minecraft f_120178_;

    @Inject(
            method = "tick",
            at = @At("HEAD"),
            cancellable = true
    )
    private void succession$suppressNegativeTierMusic(CallbackInfo ci) {
        // With no f_91074_ there is no position to look up, so music ticks normally; this check
        // has to come before the position is read below.
        if (f_120178_.f_91074_ == null) return;

        BlockPos playerPos = f_120178_.f_91074_.m_20183_();
        RegionPos region = RegionPos.fromBlockPos(playerPos);
        HealthTier tier = ClientEffectHandler.getRegionTier(region.x(), region.z());

        // The tick is cancelled on every call in these tiers, but m_120386_ is called only when
        // f_91073_ is present and its m_441267_() is a multiple of 20, for example at 40 but not
        // at 41.
        if (tier == HealthTier.DEGRADED || tier == HealthTier.RUINED) {
            // Occasionally clear vanilla music to stop ambient music
            if (f_120178_.f_91073_ != null && f_120178_.f_91073_.m_441267_() % 20 == 0) {
                f_120178_.m_91106_().m_120386_(null, SoundSource.MUSIC);
            }
            ci.cancel();
        }
    }
}
