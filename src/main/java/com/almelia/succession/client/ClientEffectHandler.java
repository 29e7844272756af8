package com.almelia.succession.client;

import com.almelia.succession.region.HealthTier;
import com.almelia.succession.region.RegionPos;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Client-side effect handler for the Succession mod.
 *
 * Caches region health tiers received from the server and renders ambient
 * per-tick effects (particles, sounds) around the player based on the tier
 * of the region they are currently standing in.
 */
public final class ClientEffectHandler {

    private ClientEffectHandler() {}

    // -------------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------------

    /**
     * Cached region health tiers received from the server.
     * Key: "regionX_regionZ" string. Value: HealthTier.
     * Stored as concurrent map — network thread writes, render thread reads.
     */
    private static final Map<String, HealthTier> regionTiers = new ConcurrentHashMap<>();

    /** Client-side tick counter (driven by the client tick event). */
    private static long clientTick = 0L;

    // -------------------------------------------------------------------------
    // Network entry point
    // -------------------------------------------------------------------------

    /**
     * Updates the cached tier for the given region.
     * Unknown tier ordinals fall back to NEUTRAL.
     */
    public static void onRegionEffectReceived(int regionX, int regionZ, int tierOrdinal) {
        // The "_" separator keeps keys unique with negative coordinates, e.g. (-1, 2) gives "-1_2"
        // while (1, -2) gives "1_-2".
        String key = regionX + "_" + regionZ;
        HealthTier[] tiers = HealthTier.values();
        // The number indexes HealthTier.values(), so reordering the enum constants changes which
        // tier a received value maps to. Out-of-range values, including negatives, become NEUTRAL
        // instead of throwing.
        HealthTier tier = (tierOrdinal >= 0 && tierOrdinal < tiers.length)
                ? tiers[tierOrdinal]
                : HealthTier.NEUTRAL;
        regionTiers.put(key, tier);
    }

    /**
     * Looks up the cached health tier for a region.
     * Returns NEUTRAL if we haven't received an update for that region yet.
     */
    public static HealthTier getRegionTier(int regionX, int regionZ) {
        return regionTiers.getOrDefault(regionX + "_" + regionZ, HealthTier.NEUTRAL);
    }

    /** Clears all cached tiers — called on disconnect so a new session starts clean. */
    public static void clear() {
        regionTiers.clear();
        // Resetting the counter realigns every schedule, so the first processed tick after
        // reconnect is tick 1.
        clientTick = 0L;
    }

    // -------------------------------------------------------------------------
    // Client tick handler
    // -------------------------------------------------------------------------

    /**
     * Called every client tick. Produces ambient particles and occasional
     * sounds around the player based on their current region's health tier.
     */
    public static void tick(Minecraft client) {
        // Both guards return before the increment, so while either holds the counter stops and
        // schedules resume where they left off.
        if (client.f_91073_ == null || client.f_91074_ == null) return;
        if (client.m_91104_()) return;

        clientTick++;

        ClientLevel level = client.f_91073_;
        RandomSource random = level.m_213780_();
        BlockPos playerPos = client.f_91074_.m_20183_();
        // The region is recomputed from the player's block every tick, so crossing a boundary
        // switches effects on the next tick. A region with no cached entry is NEUTRAL and gets
        // nothing.
        RegionPos currentRegion = RegionPos.fromBlockPos(playerPos);
        HealthTier tier = getRegionTier(currentRegion.x(), currentRegion.z());

        switch (tier) {
            case THRIVING  -> tickThrivingEffects(level, playerPos, random);
            case HEALTHY   -> tickHealthyEffects(level, playerPos, random);
            case DEGRADED  -> tickDegradedEffects(level, playerPos, random);
            case RUINED    -> tickRuinedEffects(level, playerPos, random);
            default        -> { /* No ambient effects in other regions */ }
        }
    }

    // -------------------------------------------------------------------------
    // Thriving effects — alive, abundant, hopeful
    // -------------------------------------------------------------------------

    private static void tickThrivingEffects(ClientLevel level, BlockPos pos, RandomSource random) {
        // Rising particles — "life force rising"
        if (clientTick % 2 == 0) {
            for (int i = 0; i < 2; i++) {
                double x = pos.m_123341_() + random.m_188583_() * 12;
                double z = pos.m_123343_() + random.m_188583_() * 12;
                // The -0.5 lets spawn height start half a block below the player's block.
                double y = pos.m_123342_() + random.m_188500_() * 3 - 0.5;
                level.m_7106_(ParticleTypes.f_123748_, x, y, z, 0, 0.05, 0);
            }
        }

        // Sparkles above the player suggesting prosperity
        if (clientTick % 5 == 0) {
            double x = pos.m_123341_() + random.m_188583_() * 10;
            double z = pos.m_123343_() + random.m_188583_() * 10;
            double y = pos.m_123342_() + 4 + random.m_188500_() * 6;
            level.m_7106_(ParticleTypes.f_123803_, x, y, z, 0, 0, 0);
        }

        // Slowly drifting particles — "bioluminescence in living regions"
        if (clientTick % 3 == 0) {
            double x = pos.m_123341_() + random.m_188583_() * 16;
            double z = pos.m_123343_() + random.m_188583_() * 16;
            double y = pos.m_123342_() + random.m_188500_() * 6;
            level.m_7106_(ParticleTypes.f_123810_, x, y, z,
                random.m_188583_() * 0.005, 0.02, random.m_188583_() * 0.005);
        }

        // Occasional distant sound high above
        if (clientTick % 300 == 0) {
            // Every 300 ticks, 15 seconds at 20 ticks per second.
            double x = pos.m_123341_() + random.m_188583_() * 20;
            double z = pos.m_123343_() + random.m_188583_() * 20;
            double y = pos.m_123342_() + 5 + random.m_188500_() * 10;
            level.m_7785_(x, y, z, SoundEvents.f_12188_,
                SoundSource.AMBIENT, 0.4f, 0.8f + random.m_188501_() * 0.4f, false);
        }

        // Nearby ambient sound — atmospheric life
        if (clientTick % 120 == 0) {
            double x = pos.m_123341_() + random.m_188583_() * 10;
            double z = pos.m_123343_() + random.m_188583_() * 10;
            double y = pos.m_123342_() + 2 + random.m_188500_() * 4;
            level.m_7785_(x, y, z, SoundEvents.f_144243_,
                SoundSource.AMBIENT, 0.5f, 0.9f + random.m_188501_() * 0.3f, false);
        }

        // Quiet ambient sound — wildlife presence
        if (clientTick % 160 == 80) {
            // The 80 offset puts this halfway through its 160-tick period: ticks 80, 240, 400 and
            // so on.
            double x = pos.m_123341_() + random.m_188583_() * 12;
            double z = pos.m_123343_() + random.m_188583_() * 12;
            double y = pos.m_123342_() + 3 + random.m_188500_() * 5;
            level.m_7785_(x, y, z, SoundEvents.f_215671_,
                SoundSource.AMBIENT, 0.25f, 1.0f + random.m_188501_() * 0.2f, false);
        }
    }

    // -------------------------------------------------------------------------
    // Healthy effects — peaceful, balanced, gentle
    // -------------------------------------------------------------------------

    private static void tickHealthyEffects(ClientLevel level, BlockPos pos, RandomSource random) {
        // Gentle rising particles — less intense than thriving
        if (clientTick % 10 == 0) {
            double x = pos.m_123341_() + random.m_188583_() * 14;
            double z = pos.m_123343_() + random.m_188583_() * 14;
            double y = pos.m_123342_() + random.m_188500_() * 3;
            level.m_7106_(ParticleTypes.f_123748_, x, y, z, 0, 0.03, 0);
        }

        // Soft nearby sound — safe feeling
        if (clientTick % 400 == 0) {
            double x = pos.m_123341_() + random.m_188583_() * 10;
            double z = pos.m_123343_() + random.m_188583_() * 10;
            double y = pos.m_123342_() + 3 + random.m_188500_() * 3;
            level.m_7785_(x, y, z, SoundEvents.f_144243_,
                SoundSource.AMBIENT, 0.3f, 1.0f + random.m_188501_() * 0.2f, false);
        }

        // Distant quiet sound — peaceful presence
        if (clientTick % 500 == 250) {
            double x = pos.m_123341_() + random.m_188583_() * 18;
            double z = pos.m_123343_() + random.m_188583_() * 18;
            double y = pos.m_123342_() + 4 + random.m_188500_() * 8;
            level.m_7785_(x, y, z, SoundEvents.f_12188_,
                SoundSource.AMBIENT, 0.25f, 0.9f + random.m_188501_() * 0.3f, false);
        }
    }

    // -------------------------------------------------------------------------
    // Degraded effects — heavy, bleak, unsettling
    // -------------------------------------------------------------------------

    private static void tickDegradedEffects(ClientLevel level, BlockPos pos, RandomSource random) {
        // Particles rising from ground — "corruption seeping up"
        if (clientTick % 4 == 0) {
            double x = pos.m_123341_() + random.m_188583_() * 14;
            double z = pos.m_123343_() + random.m_188583_() * 14;
            double y = pos.m_123342_() + random.m_188500_() * 1.5;
            level.m_7106_(ParticleTypes.f_123762_, x, y, z, 0, 0.01, 0);
        }

        // Particles falling from the sky
        if (clientTick % 6 == 0) {
            double x = pos.m_123341_() + random.m_188583_() * 16;
            double z = pos.m_123343_() + random.m_188583_() * 16;
            double y = pos.m_123342_() + 5 + random.m_188500_() * 10;
            level.m_7106_(ParticleTypes.f_276452_, x, y, z,
                random.m_188583_() * 0.01, -0.05, random.m_188583_() * 0.01);
        }

        // Occasional distant sound — dread
        if (clientTick % 400 == 0) {
            double x = pos.m_123341_() + random.m_188583_() * 15;
            double z = pos.m_123343_() + random.m_188583_() * 15;
            double y = pos.m_123342_() + random.m_188583_() * 3;
            level.m_7785_(x, y, z, SoundEvents.f_11689_.m_203334_(),
                SoundSource.AMBIENT, 0.3f, 0.6f + random.m_188501_() * 0.2f, false);
        }

        // Distant low sound — the land is struggling
        if (clientTick % 200 == 100) {
            double x = pos.m_123341_() + random.m_188583_() * 25;
            double z = pos.m_123343_() + random.m_188583_() * 25;
            double y = pos.m_123342_() + 5 + random.m_188500_() * 10;
            level.m_7785_(x, y, z, SoundEvents.f_11919_,
                SoundSource.AMBIENT, 0.15f, 0.5f + random.m_188501_() * 0.2f, false);
        }

        // Rare quiet sound at player position (subtle, noticeable once in a while)
        if (clientTick % 300 == 150) {
            // Uses the player's block coordinates directly, with no random offset.
            level.m_7785_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                SoundEvents.f_215776_,
                SoundSource.AMBIENT, 0.08f, 0.3f + random.m_188501_() * 0.1f, false);
        }
    }

    // -------------------------------------------------------------------------
    // Ruined effects — oppressive sounds, heavy particles
    // -------------------------------------------------------------------------

    private static void tickRuinedEffects(ClientLevel level, BlockPos pos, RandomSource random) {
        // Dense rising particles — overwhelming corruption
        for (int i = 0; i < 3; i++) {
            // No tick gate: three particles every tick, the densest emitter of any tier.
            double x = pos.m_123341_() + random.m_188583_() * 14;
            double z = pos.m_123343_() + random.m_188583_() * 14;
            double y = pos.m_123342_() + random.m_188500_() * 2;
            if (random.m_188503_(3) == 0) {
                level.m_7106_(ParticleTypes.f_123777_, x, y, z, 0, 0.03 + random.m_188500_() * 0.05, 0);
            } else {
                level.m_7106_(ParticleTypes.f_123762_, x, y, z, 0, 0.02 + random.m_188500_() * 0.02, 0);
            }
        }

        // Slowly falling particles — the blight spreading
        if (clientTick % 2 == 0) {
            double x = pos.m_123341_() + random.m_188583_() * 16;
            double z = pos.m_123343_() + random.m_188583_() * 16;
            double y = pos.m_123342_() + 3 + random.m_188500_() * 5;
            level.m_7106_(ParticleTypes.f_123790_, x, y, z, 0, -0.02, 0);
        }

        // Particles drifting down from high above
        if (clientTick % 3 == 0) {
            for (int i = 0; i < 2; i++) {
                double x = pos.m_123341_() + random.m_188583_() * 18;
                double z = pos.m_123343_() + random.m_188583_() * 18;
                double y = pos.m_123342_() + 4 + random.m_188500_() * 12;
                level.m_7106_(ParticleTypes.f_276452_, x, y, z,
                    random.m_188583_() * 0.02, -0.06, random.m_188583_() * 0.02);
            }
        }

        // Distant low sound — sorrow
        if (clientTick % 100 == 0) {
            // Every 100 ticks (5 seconds), twice as often as the degraded version of this sound at
            // 200.
            double x = pos.m_123341_() + random.m_188583_() * 30;
            double z = pos.m_123343_() + random.m_188583_() * 30;
            double y = pos.m_123342_() + 5 + random.m_188500_() * 15;
            level.m_7785_(x, y, z, SoundEvents.f_11919_,
                SoundSource.AMBIENT, 0.25f, 0.4f + random.m_188501_() * 0.2f, false);
        }

        // Frequent quiet sound at player position — despair
        if (clientTick % 140 == 70) {
            // A 140-tick period offset by 70: ticks 70, 210, 350 and so on.
            level.m_7785_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                SoundEvents.f_215776_,
                SoundSource.AMBIENT, 0.15f, 0.25f + random.m_188501_() * 0.1f, false);
        }

        // Nearby sound — something ancient has awakened
        if (clientTick % 120 == 0) {
            double x = pos.m_123341_() + random.m_188583_() * 20;
            double z = pos.m_123343_() + random.m_188583_() * 20;
            double y = pos.m_123342_() + random.m_188583_() * 5;
            level.m_7785_(x, y, z, SoundEvents.f_11689_.m_203334_(),
                SoundSource.AMBIENT, 0.5f, 0.5f + random.m_188501_() * 0.2f, false);
        }

        // Deep sound from high above — oppressive dread
        if (clientTick % 80 == 40) {
            double x = pos.m_123341_() + random.m_188583_() * 25;
            double z = pos.m_123343_() + random.m_188583_() * 25;
            double y = pos.m_123342_() + 10 + random.m_188500_() * 20;
            level.m_7785_(x, y, z, SoundEvents.f_12227_,
                SoundSource.AMBIENT, 0.2f, 0.5f + random.m_188501_() * 0.2f, false);
        }

        // Frequent sound from below — the land is screaming
        if (clientTick % 60 == 30) {
            double x = pos.m_123341_() + random.m_188583_() * 8;
            double z = pos.m_123343_() + random.m_188583_() * 8;
            // The fixed -3 starts this source three blocks below the player's block.
            double y = pos.m_123342_() - 3 + random.m_188500_() * 2;
            level.m_7785_(x, y, z, SoundEvents.f_12404_.m_203334_(),
                SoundSource.AMBIENT, 0.15f, 0.4f + random.m_188501_() * 0.3f, false);
        }
    }
}
