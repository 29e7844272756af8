package com.almelia.succession.mixin;

import com.almelia.succession.region.RegionHealthManager;
import com.almelia.succession.region.RegionPos;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks into Animal for:
 * <ul>
 *   <li>Feeding animals: {@link #succession$onAnimalFed} (+0.5 health)</li>
 *   <li>Animal breeding: {@link #succession$onBreed} (+3.0 health)</li>
 * </ul>
 */
@Mixin(Animal.class)
public abstract class AnimalMixin {

    /**
     * Fires when a player feeds an animal.
     * Uses the {@code Player player} parameter directly to check if it's a ServerPlayer.
     */
    @Inject(method = "setInLove", at = @At("HEAD"))
    private void succession$onAnimalFed(@Nullable Player player, CallbackInfo ci) {
        // Only count feeding from actual players
        if (!(player instanceof ServerPlayer)) {
            return;
        }

        // A null player fails the instanceof check above, so only real server players reach this
        // point.
        Animal self = (Animal) (Object) this;
        if (!(self.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // The region comes from the fed animal, not the player, so feeding across a region border
        // credits the animal's side.
        RegionPos region = RegionPos.fromBlockPos(self.m_20183_());
        RegionHealthManager.get(level).adjustHealth(region, 0.5f);
    }

    /**
     * Fires when two animals breed and a child is spawned.
     */
    @Inject(
            method = "spawnChildFromBreeding(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/animal/Animal;)V",
            at = @At("HEAD")
    )
    private void succession$onBreed(ServerLevel level, Animal other, CallbackInfo ci) {
        // Breeding is credited at HEAD, before vanilla code runs, so the +3.0 applies whenever the
        // method is entered. Only this animal's region is used, so parents standing in different
        // regions credit just one of them.
        Animal self = (Animal) (Object) this;
        RegionPos region = RegionPos.fromBlockPos(self.m_20183_());
        RegionHealthManager.get(level).adjustHealth(region, 3.0f);
    }
}
