/*
 * Refuses natural spawns of passive mobs in unhealthy regions by making Mob.checkSpawnRules return
 * false before its own checks run.
 */
package com.almelia.succession.mixin;

import com.almelia.succession.region.HealthTier;
import com.almelia.succession.region.RegionHealthManager;
import com.almelia.succession.util.MobClassifier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public abstract class MobSpawnMixin {

    @Inject(
            method = "checkSpawnRules(Lnet/minecraft/world/level/LevelAccessor;Lnet/minecraft/world/entity/EntitySpawnReason;)Z",
            at = @At("HEAD"),
            cancellable = true
    )
    private void succession$restrictPassiveSpawns(LevelAccessor levelAccessor, EntitySpawnReason spawnType,
                                                   CallbackInfoReturnable<Boolean> cir) {
        // Only the NATURAL reason is restricted; other spawn reasons, and mobs that MobClassifier
        // does not mark as passive, keep the normal checks.
        if (spawnType != EntitySpawnReason.NATURAL) {
            return;
        }

        if (!(levelAccessor instanceof ServerLevel level)) {
            return;
        }

        Mob self = (Mob) (Object) this;
        if (!MobClassifier.isPassiveMob(self)) {
            return;
        }

        HealthTier tier = RegionHealthManager.getTierAt(level, self.m_20183_());
        // Setting the return value cancels the method with false; in any other tier nothing is
        // set, and the original rules decide.
        if (tier == HealthTier.RUINED || tier == HealthTier.DEGRADED) {
            cir.setReturnValue(false);
        }
    }
}
