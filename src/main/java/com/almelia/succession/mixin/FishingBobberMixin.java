package com.almelia.succession.mixin;

import com.almelia.succession.region.RegionHealthManager;
import com.almelia.succession.region.RegionPos;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks into FishingHook for fishing health rewards.
 */
@Mixin(FishingHook.class)
public abstract class FishingBobberMixin {

    /**
     * Return value of {@code retrieve(ItemStack)} that is treated as a successful catch.
     */
    private static final int LOOT_CATCH_DURABILITY = 1;

    /**
     * Injects at RETURN on {@code retrieve(ItemStack)} to detect successful catches.
     * Only fires when nrOfItems == 1 (a loot catch; 5 means an entity was pulled in).
     * Awards +0.5 health bonus.
     */
    @Inject(
            method = "retrieve",
            at = @At("RETURN")
    )
    private void succession$onFishCaught(ItemStack usedItem, CallbackInfoReturnable<Integer> cir) {
        int nrOfItems = cir.getReturnValue();
        // Any other return value counts as no catch and gives no reward.
        if (nrOfItems != LOOT_CATCH_DURABILITY) return;

        FishingHook self = (FishingHook) (Object) this;
        Entity fisherEntity = self.m_19749_();
        // Rewards only go to server players. Hooks from any other owner, or with no owner, are
        // ignored.
        if (!(fisherEntity instanceof ServerPlayer player)) return;
        ServerLevel level = player.m_9236_();

        // The region is taken from the hook, not the player, so casting across a border credits
        // the water's region.
        RegionPos region = RegionPos.fromBlockPos(self.m_20183_());
        RegionHealthManager.get(level).adjustHealth(region, 0.5f);
    }
}
