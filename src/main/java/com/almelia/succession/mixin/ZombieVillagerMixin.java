/*
 * Adds 10.0 health to the region containing a zombie villager when its conversion finishes,
 * through RegionHealthManager.
 */
package com.almelia.succession.mixin;

import com.almelia.succession.region.RegionHealthManager;
import com.almelia.succession.region.RegionPos;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ZombieVillager.class)
public abstract class ZombieVillagerMixin {

    @Inject(
            method = "finishConversion",
            at = @At("HEAD")
    )
    private void succession$onZombieVillagerCured(ServerLevel level, CallbackInfo ci) {
        ZombieVillager self = (ZombieVillager) (Object) this;
        // The region comes from the zombie villager's own m_20183_() position, and no player is
        // checked, so the reward applies whatever caused the conversion.
        RegionPos region = RegionPos.fromBlockPos(self.m_20183_());
        RegionHealthManager.get(level).adjustHealth(region, 10.0f);
    }
}
