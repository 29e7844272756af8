package com.almelia.succession.consequence;

import com.almelia.succession.network.NetworkHandler;
import com.almelia.succession.region.HealthTier;
import com.almelia.succession.region.RegionHealthManager;
import com.almelia.succession.region.RegionPos;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Evaluates ecosystem health and applies consequences.
 *
 * Runs every 200 ticks (10 seconds) and processes all active regions each evaluation.
 */
public final class ConsequenceEvaluator {

    /** Ticks between evaluations. */
    public static final int EVALUATION_INTERVAL = 200; // 10 seconds

    /**
     * Ticks after the last destructive action before active recovery
     * resumes while the player is nearby.
     */
    private static final long RECOVERY_COOLDOWN = 3600L;

    private ConsequenceEvaluator() {}

    /**
     * Called every server tick. Only acts every EVALUATION_INTERVAL ticks.
     */
    public static void onServerTick(ServerLevel level) {
        // The modulo gate acts only on exact multiples of EVALUATION_INTERVAL. Changing the
        // interval changes which ticks qualify, not just how often evaluations happen.
        if (level.m_441267_() % EVALUATION_INTERVAL != 0) return;

        RegionHealthManager manager = RegionHealthManager.get(level);
        long currentTick = level.m_441267_();

        // Try to find a player in this dimension for proximity checks
        ServerPlayer player = getPlayer(level);
        // playerRegion stays null when the dimension has no players. That turns off active
        // recovery and the tier sync for this evaluation.
        RegionPos playerRegion = null;
        if (player != null) {
            playerRegion = RegionPos.fromBlockPos(player.m_20183_());
        }

        // Snapshot the active set to avoid ConcurrentModificationException
        Set<RegionPos> activeRegions = new HashSet<>(manager.getActiveRegions());
        for (RegionPos region : activeRegions) {
            // HashSet iteration order is unspecified. Regions share only the beehive set, which
            // applyBeehiveBonus may shrink.
            evaluateRegion(level, manager, region, currentTick, playerRegion, player);
        }
    }

    /**
     * Order matters here. Recovery runs before setLastEvaluationTick, so applyNaturalRecovery
     * still sees the previous evaluation tick as lastEval. If the tick were recorded first,
     * elapsed would be 0 and no active recovery would ever apply. The tier is read after recovery
     * and the beehive bonus, so consequences reflect this evaluation's health.
     */
    private static void evaluateRegion(ServerLevel level, RegionHealthManager manager,
                                        RegionPos region, long currentTick,
                                        RegionPos playerRegion, ServerPlayer player) {
        // Apply natural recovery
        applyNaturalRecovery(manager, region, currentTick, playerRegion);

        // Check beehive bonus (+0.2 health per hive)
        applyBeehiveBonus(level, manager, region, currentTick);

        // Mark evaluation
        manager.setLastEvaluationTick(region, currentTick);

        // Get current tier
        HealthTier tier = manager.getTier(region);

        // DEBUG: Log per-region health for non-zero regions
        if (com.almelia.succession.Succession.DEBUG_MODE) {
            float debugHealth = manager.getHealth(region);
            if (debugHealth != 0f) {
                com.almelia.succession.Succession.debugLog("[Succession] EVAL region {} | health={} | tier={}",
                    region.toKey(), String.format("%.2f", debugHealth), tier.name());
            }
        }

        // Apply tier-based consequences
        net.minecraft.util.RandomSource rng = level.m_213780_();
        switch (tier) {
            case THRIVING -> applyThrivingConsequences(level, region, rng);
            case HEALTHY  -> applyHealthyConsequences(level, region, rng);
            case DEGRADED -> applyDegradedConsequences(level, region, rng);
            case RUINED   -> applyRuinedConsequences(level, region, rng);
            default -> {} // other tiers have no consequences
        }

        // Sync the region tier to the player when nearby
        if (player != null && playerRegion != null &&
            playerRegion.distanceTo(region) <= 5) {
            // Sends the tier's ordinal, so reordering the HealthTier constants changes the value
            // the client receives.
            NetworkHandler.sendToPlayer(player, region.x(), region.z(), tier.ordinal());
        }
    }

    // ── Natural recovery ─────────────────────────────────────────────────────

    private static void applyNaturalRecovery(RegionHealthManager manager, RegionPos region,
                                              long currentTick, RegionPos playerRegion) {
        // Active recovery uses a radius of 3 regions. The tier sync in evaluateRegion uses 5, so
        // regions 4 to 5 away are synced but recover only through the unattended path.
        boolean playerNearby = playerRegion != null && playerRegion.distanceTo(region) <= 3;

        // Update last-visit tick every evaluation while the player is nearby,
        // so the departure tick is always fresh (within ~1 eval window ≈ 10 s).
        if (playerNearby) {
            // The visit tick is written before the zero-health return, so regions at exactly 0
            // still track visits and start their grace period correctly once health moves.
            manager.setLastPlayerVisitTick(region, currentTick);
        }

        float health = manager.getHealth(region);
        // Health of exactly 0 is left as is. No recovery runs and nothing is written back.
        if (health == 0f) return;

        long lastEval = manager.getLastEvaluationTick(region);
        long lastVisit = manager.getLastPlayerVisitTick(region);

        // A lastEval of 0 counts as never evaluated, and elapsed then defaults to one interval
        // (200 ticks). Otherwise it is the real gap since the previous evaluation. That gap can
        // exceed 200 when a region leaves and later rejoins the active set.
        long elapsed = lastEval > 0 ? (currentTick - lastEval) : EVALUATION_INTERVAL;

        if (playerNearby) {
            // Active recovery while the player is here — but only after
            // RECOVERY_COOLDOWN ticks since the last destructive action.
            // Capped at EVALUATION_INTERVAL (10 s) per eval tick regardless of how
            // long the player has been away.
            long lastAction = manager.getLastDestructiveActionTick(region);
            // A lastAction of 0 means no destructive action is recorded. Example: action at 10000,
            // evaluation at 13400 gives 3400 < 3600, so no recovery. At 13600 the gap is 3600 and
            // recovery resumes.
            boolean inCooldown = lastAction > 0 && (currentTick - lastAction) < RECOVERY_COOLDOWN;
            if (inCooldown) return;

            // Example: an elapsed of 1000 is capped to 200, giving a recovery of 0.6. A region at
            // -5.0 moves to -4.4, and one at 0.4 stops at 0.
            long cappedElapsed = Math.min(elapsed, EVALUATION_INTERVAL);
            float recovery = 0.003f * cappedElapsed;
            health = moveTowardZero(health, recovery);
        } else {
            // Slow return to 0 while the region is unattended, once 72000 ticks
            // have passed since the last player visit.
            long ticksAbsent = currentTick - lastVisit;
            // A lastVisit of 0 means the region has no recorded visit, so unattended recovery
            // never starts for it. The grace period is 72000 ticks after the last recorded visit.
            if (lastVisit > 0 && ticksAbsent > 72000L) {
                // Calculate how many ticks we've been in recovery range (since the
                // grace period ended), then apply recovery for the portion that
                // falls within this evaluation window.
                long recoveryStart = Math.max(lastVisit + 72000L, lastEval);
                long recoveryElapsed = currentTick - recoveryStart;
                if (recoveryElapsed > 0) {
                    float slowRecovery = 0.05f * recoveryElapsed;
                    health = moveTowardZero(health, slowRecovery);
                }
            }
        }

        // Reached on every path except the zero-health and cooldown returns. The stored value is
        // rewritten even when no recovery applied.
        manager.setHealth(region, health);
    }

    /**
     * Move a health value toward 0 by the given amount, without crossing zero.
     * Works for both positive and negative health.
     */
    private static float moveTowardZero(float value, float amount) {
        // Clamps at zero so overshoot never flips the sign. 0.4 with amount 0.6 gives 0, and -0.4
        // with amount 0.6 also gives 0.
        if (value > 0f) return Math.max(0f, value - amount);
        return Math.min(0f, value + amount); // value is not positive; adding moves toward 0
    }

    // ── Beehive bonus ────────────────────────────────────────────────────────

    /**
     * Check for beehives in this region during daytime and clear weather.
     * Each beehive provides +0.2 health per evaluation (~1.0 per 50 seconds per hive).
     * A region with 5 hives gains +1.0 health every ~10 seconds.
     * Stale entries (whose blocks no longer exist) are removed.
     */
    private static void applyBeehiveBonus(ServerLevel level, RegionHealthManager manager,
                                          RegionPos region, long currentTick) {
        // Only the first 12000 ticks of each 24000-tick cycle count as daytime.
        long timeOfDay = level.m_46468_() % 24000;
        boolean isDaytime = timeOfDay >= 0 && timeOfDay < 12000;
        boolean isClear = !level.m_46471_();

        // At night or in bad weather nothing is scanned, so stale hive entries are only pruned
        // during qualifying evaluations.
        if (!isDaytime || !isClear) return;

        // Check all known player-placed beehives in this region.
        java.util.Set<net.minecraft.core.BlockPos> beehives = manager.getPlayerPlacedBeehives();
        java.util.List<net.minecraft.core.BlockPos> toRemove = new java.util.ArrayList<>();
        // Every recorded hive in all regions is scanned once per region evaluated. Stale positions
        // are collected first and removed after the loop so the set is not changed while it is
        // being iterated.
        for (net.minecraft.core.BlockPos pos : beehives) {
            if (!RegionPos.fromBlockPos(pos).equals(region)) continue;
            net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
            if (state.m_60713_(net.minecraft.world.level.block.Blocks.f_50718_) ||
                state.m_60713_(net.minecraft.world.level.block.Blocks.f_50717_)) {
                // +0.2 per beehive per evaluation
                manager.adjustHealth(region, 0.2f);
            } else {
                toRemove.add(pos); // stale entry — block no longer exists
            }
        }
        for (net.minecraft.core.BlockPos stale : toRemove) {
            manager.removePlayerPlacedBeehive(stale);
        }
    }

    // ── Thriving ─────────────────────────────────────────────────────────────

    private static void applyThrivingConsequences(ServerLevel level, RegionPos region,
                                                   net.minecraft.util.RandomSource rng) {
        // Spawn passive mobs — 60% chance
        if (rng.m_188501_() < 0.6f) {
            trySpawnPassiveMob(level, region, rng);
        }
        // Spawn bees — 30% chance
        if (rng.m_188501_() < 0.3f) {
            trySpawnBee(level, region, rng);
        }
        // Spread flora; these return early if chunk isn't loaded
        for (int i = 0; i < 8; i++) {
            // Each of the 8 attempts fires with a one-in-three chance, about 2.7 flora attempts
            // per evaluation on average.
            if (rng.m_188503_(3) == 0) trySpawnFlora(level, region, rng);
        }
        // Grow grass plants on grass blocks
        for (int i = 0; i < 6; i++) {
            tryGrowTallGrass(level, region, rng);
        }
        // Spread grass onto dirt
        for (int i = 0; i < 8; i++) {
            trySpreadGrass(level, region, rng);
        }
        // Advance crops
        for (int i = 0; i < 4; i++) {
            tryAdvanceCrop(level, region, rng);
        }
    }

    private static void trySpawnPassiveMob(ServerLevel level, RegionPos region,
                                            net.minecraft.util.RandomSource rng) {
        net.minecraft.core.BlockPos surface = getRandomSurfacePos(level, region, rng);
        if (surface == null) return;

        net.minecraft.world.entity.EntityType<?>[] types = {
            net.minecraft.world.entity.EntityType.f_20557_,
            net.minecraft.world.entity.EntityType.f_20520_,
            net.minecraft.world.entity.EntityType.f_20510_,
            net.minecraft.world.entity.EntityType.f_20555_,
            net.minecraft.world.entity.EntityType.f_20517_
        };
        net.minecraft.world.entity.EntityType<?> type = types[rng.m_188503_(types.length)];
        // Spawns at the heightmap position with no check of the block there.
        type.m_262455_(level, surface,
            net.minecraft.world.entity.EntitySpawnReason.NATURAL);
    }

    private static void trySpawnFlora(ServerLevel level, RegionPos region,
                                       net.minecraft.util.RandomSource rng) {
        net.minecraft.core.BlockPos surface = getRandomSurfacePos(level, region, rng);
        if (surface == null) return; // returns null if chunk not loaded
        if (!level.m_8055_(surface.m_7495_()).m_60713_(
                net.minecraft.world.level.block.Blocks.f_50440_)) return;
        if (!level.m_8055_(surface).m_60795_()) return;

        net.minecraft.world.level.block.Block[] flora = {
            net.minecraft.world.level.block.Blocks.f_50111_,
            net.minecraft.world.level.block.Blocks.f_50112_,
            net.minecraft.world.level.block.Blocks.f_50121_,
            net.minecraft.world.level.block.Blocks.f_50120_,
            net.minecraft.world.level.block.Blocks.f_50115_,
            net.minecraft.world.level.block.Blocks.f_50073_,
            net.minecraft.world.level.block.Blocks.f_50072_,
            net.minecraft.world.level.block.Blocks.f_50071_,
            net.minecraft.world.level.block.Blocks.f_50114_
        };
        net.minecraft.world.level.block.Block chosen = flora[rng.m_188503_(flora.length)];
        level.m_7731_(surface, chosen.m_49966_(), 2);
    }

    // ── Healthy ──────────────────────────────────────────────────────────────

    private static void applyHealthyConsequences(ServerLevel level, RegionPos region,
                                                  net.minecraft.util.RandomSource rng) {
        for (int i = 0; i < 3; i++) trySpreadGrass(level, region, rng);
        for (int i = 0; i < 3; i++) {
            if (rng.m_188503_(3) == 0) trySpawnFlora(level, region, rng);
        }
        for (int i = 0; i < 2; i++) tryGrowTallGrass(level, region, rng);
        if (rng.m_188501_() < 0.5f) tryAdvanceCrop(level, region, rng);
    }

    // ── Degraded ─────────────────────────────────────────────────────────────

    private static void applyDegradedConsequences(ServerLevel level, RegionPos region,
                                                   net.minecraft.util.RandomSource rng) {
        // Three spawn attempts run every Degraded evaluation with no chance gate. Each one is
        // dropped only when its chunk is not loaded.
        for (int i = 0; i < 3; i++) trySpawnHostileMobForced(level, region, rng);
        // Convert grass to dirt — one in three hits, returns early if chunk not loaded
        for (int i = 0; i < 150; i++) tryConvertGrassToDirt(level, region, rng, 3);
        for (int i = 0; i < 20; i++) tryPlaceLeafLitter(level, region, rng);
        if (rng.m_188501_() < 0.1f) tryPlaceFire(level, region, rng);
    }

    // ── Ruined ───────────────────────────────────────────────────────────────

    private static void applyRuinedConsequences(ServerLevel level, RegionPos region,
                                                 net.minecraft.util.RandomSource rng) {
        // Spawn hostile mobs
        for (int i = 0; i < 9; i++) trySpawnHostileMobForced(level, region, rng);
        // Convert grass to dirt
        for (int i = 0; i < 300; i++) tryConvertGrassToDirt(level, region, rng, 1);
        // Convert dirt to coarse dirt; returns early if chunk not loaded
        for (int i = 0; i < 150; i++) tryConvertDirtToCoarseDirt(level, region, rng);
        // Decay trees
        for (int i = 0; i < 10; i++) tryDecayTree(level, region, rng);
        // Leaf litter
        for (int i = 0; i < 40; i++) tryPlaceLeafLitter(level, region, rng);
        // Fire
        for (int i = 0; i < 3; i++) tryPlaceFire(level, region, rng);
        // Cave-ins — 30% chance
        if (rng.m_188501_() < 0.3f) tryCaveIn(level, region, rng);
    }

    // ── Helper methods ───────────────────────────────────────────────────────

    /**
     * Spawn a hostile mob at a random surface position in the region.
     */
    private static void trySpawnHostileMobForced(ServerLevel level, RegionPos region,
                                                  net.minecraft.util.RandomSource rng) {
        net.minecraft.core.BlockPos surface = getRandomSurfacePos(level, region, rng);
        if (surface == null) return;

        net.minecraft.world.entity.EntityType<?>[] types = {
            net.minecraft.world.entity.EntityType.f_20501_, // Zombie
            net.minecraft.world.entity.EntityType.f_20524_, // Skeleton
            net.minecraft.world.entity.EntityType.f_20479_,
            net.minecraft.world.entity.EntityType.f_20558_
        };
        net.minecraft.world.entity.EntityType<?> type = types[rng.m_188503_(types.length)];

        type.m_262455_(level, surface,
            net.minecraft.world.entity.EntitySpawnReason.NATURAL);
    }

    /**
     * oneInN is the per-hit chance divisor. Degraded passes 3 and Ruined passes 1.
     */
    private static void tryConvertGrassToDirt(ServerLevel level, RegionPos region,
                                               net.minecraft.util.RandomSource rng, int oneInN) {
        net.minecraft.core.BlockPos surface = getRandomSurfacePos(level, region, rng);
        if (surface == null) return; // returns null if chunk not loaded
        net.minecraft.core.BlockPos below = surface.m_7495_();
        if (level.m_8055_(below).m_60713_(net.minecraft.world.level.block.Blocks.f_50440_)
                && rng.m_188503_(oneInN) == 0) {
            level.m_7731_(below, net.minecraft.world.level.block.Blocks.f_50493_.m_49966_(), 2);
        }
    }

    private static void tryConvertDirtToCoarseDirt(ServerLevel level, RegionPos region,
                                                    net.minecraft.util.RandomSource rng) {
        net.minecraft.core.BlockPos surface = getRandomSurfacePos(level, region, rng);
        if (surface == null) return; // returns null if chunk not loaded
        net.minecraft.core.BlockPos below = surface.m_7495_();
        if (level.m_8055_(below).m_60713_(net.minecraft.world.level.block.Blocks.f_50493_)
                && rng.m_188503_(4) == 0) {
            level.m_7731_(below, net.minecraft.world.level.block.Blocks.f_50546_.m_49966_(), 2);
        }
    }

    private static void tryCaveIn(ServerLevel level, RegionPos region,
                                   net.minecraft.util.RandomSource rng) {
        net.minecraft.core.BlockPos surface = getRandomSurfacePos(level, region, rng);
        if (surface == null) return;

        // Pick a depth below the surface to cave in at
        int surfaceY = surface.m_123342_();
        // Surfaces below 20 are skipped so the cave position cannot reach the surface.
        if (surfaceY < 20) return; // Too shallow

        // caveY is at least 10 and, because of the surfaceY - 15 bound, stays below surfaceY - 5.
        // Example: surfaceY 64 gives caveY in 10..58.
        int caveY = 10 + rng.m_188503_(Math.max(1, surfaceY - 15));
        net.minecraft.core.BlockPos cavePos = new net.minecraft.core.BlockPos(
            surface.m_123341_(), caveY, surface.m_123343_());

        // Only cause a small collapse
        int collapsed = 0;
        int maxCollapse = 1 + rng.m_188503_(3); // 1-3 blocks
        // Only the 2x2 column at cavePos (+x, +z) is examined. It stops at maxCollapse, and fewer
        // blocks collapse when fewer targets are one of the listed types.
        for (int dx = 0; dx <= 1 && collapsed < maxCollapse; dx++) {
            for (int dz = 0; dz <= 1 && collapsed < maxCollapse; dz++) {
                net.minecraft.core.BlockPos target = cavePos.m_7918_(dx, 0, dz);
                net.minecraft.world.level.block.state.BlockState state = level.m_8055_(target);
                if (state.m_60713_(net.minecraft.world.level.block.Blocks.f_50069_) || // stone
                    state.m_60713_(net.minecraft.world.level.block.Blocks.f_152550_) ||
                    state.m_60713_(net.minecraft.world.level.block.Blocks.f_50334_) || // andesite
                    state.m_60713_(net.minecraft.world.level.block.Blocks.f_50228_) ||
                    state.m_60713_(net.minecraft.world.level.block.Blocks.f_50122_)) {
                    level.m_7731_(target,
                        net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 2);
                    net.minecraft.core.BlockPos above = target.m_7494_();
                    // The block above is filled only when it passes m_60795_.
                    if (level.m_8055_(above).m_60795_()) {
                        level.m_7731_(above,
                            net.minecraft.world.level.block.Blocks.f_49994_.m_49966_(), 2);
                    }
                    collapsed++;
                }
            }
        }
    }

    private static void trySpawnBee(ServerLevel level, RegionPos region,
                                     net.minecraft.util.RandomSource rng) {
        net.minecraft.core.BlockPos surface = getRandomSurfacePos(level, region, rng);
        if (surface == null) return; // returns null if chunk not loaded

        net.minecraft.world.level.block.state.BlockState surfaceState = level.m_8055_(surface);
        // When the surface block carries this tag, the spawn point moves up one block, and that
        // cell must pass m_60795_.
        if (surfaceState.m_204336_(net.minecraft.tags.BlockTags.f_13041_)) {
            // Tagged block at the surface — spawn in the air above it
            surface = surface.m_7494_();
            if (!level.m_8055_(surface).m_60795_()) return;
        } else if (!surfaceState.m_60795_()) {
            return; // not air
        }

        // Ground must be grass or a tagged block
        net.minecraft.world.level.block.state.BlockState ground =
            level.m_8055_(surface.m_7495_());
        if (ground.m_60713_(net.minecraft.world.level.block.Blocks.f_50440_) ||
            ground.m_204336_(net.minecraft.tags.BlockTags.f_13041_)) {
            net.minecraft.world.entity.EntityType.f_20550_.m_262455_(level, surface,
                net.minecraft.world.entity.EntitySpawnReason.NATURAL);
        }
    }

    // Turns a dirt block into grass when an adjacent grass block has air above it.
    private static void trySpreadGrass(ServerLevel level, RegionPos region,
                                        net.minecraft.util.RandomSource rng) {
        net.minecraft.core.BlockPos surface = getRandomSurfacePos(level, region, rng);
        if (surface == null) return;
        net.minecraft.core.BlockPos groundPos = surface.m_7495_();
        if (!level.m_8055_(groundPos).m_60713_(
                net.minecraft.world.level.block.Blocks.f_50493_)) return;

        // Find an adjacent grass block with air above and convert this dirt block
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // The centre is skipped, so all 8 neighbours, diagonals included, can supply the
                // spread.
                if (dx == 0 && dz == 0) continue;
                net.minecraft.core.BlockPos neighbor = groundPos.m_7918_(dx, 0, dz);
                if (level.m_8055_(neighbor).m_60713_(
                        net.minecraft.world.level.block.Blocks.f_50440_)
                        && level.m_8055_(neighbor.m_7494_()).m_60795_()) {
                    level.m_7731_(groundPos,
                        net.minecraft.world.level.block.Blocks.f_50440_.m_49966_(), 2);
                    // At most one block converts per call.
                    return;
                }
            }
        }
    }

    private static void tryGrowTallGrass(ServerLevel level, RegionPos region,
                                          net.minecraft.util.RandomSource rng) {
        net.minecraft.core.BlockPos surface = getRandomSurfacePos(level, region, rng);
        if (surface == null) return; // returns null if chunk not loaded
        if (!level.m_8055_(surface.m_7495_()).m_60713_(
                net.minecraft.world.level.block.Blocks.f_50440_)) return;
        if (!level.m_8055_(surface).m_60795_()) return;
        // Pick one of two plants, weighted 1:2
        net.minecraft.world.level.block.Block chosen =
            rng.m_188503_(3) == 0
                ? net.minecraft.world.level.block.Blocks.f_50035_
                : net.minecraft.world.level.block.Blocks.f_303709_;
        level.m_7731_(surface, chosen.m_49966_(), 2);
    }

    private static void tryAdvanceCrop(ServerLevel level, RegionPos region,
                                        net.minecraft.util.RandomSource rng) {
        net.minecraft.core.BlockPos surface = getRandomSurfacePos(level, region, rng);
        if (surface == null) return; // returns null if chunk not loaded
        // Try to advance a crop by calling randomTick
        for (int dy = 0; dy >= -2; dy--) {
            net.minecraft.core.BlockPos check = surface.m_6630_(dy);
            net.minecraft.world.level.block.state.BlockState state = level.m_8055_(check);
            if (state.m_204336_(net.minecraft.tags.BlockTags.f_13073_)) {
                state.m_222972_(level, check, rng);
                break;
            }
        }
    }

    private static void tryPlaceFire(ServerLevel level, RegionPos region,
                                      net.minecraft.util.RandomSource rng) {
        net.minecraft.core.BlockPos surface = getRandomSurfacePos(level, region, rng);
        if (surface == null) return; // returns null if chunk not loaded
        if (!level.m_8055_(surface).m_60795_()) return;
        if (!level.m_8055_(surface.m_7495_()).m_60804_()) return; // need solid below

        // Place fire if there are flammable blocks nearby, otherwise only rarely
        boolean hasFlammable = false;
        // The 3x3x3 scan includes the surface cell itself and stops at the first match. With no
        // match, fire is still placed with a one-in-twenty chance.
        for (int dx = -1; dx <= 1 && !hasFlammable; dx++) {
            for (int dz = -1; dz <= 1 && !hasFlammable; dz++) {
                for (int dy = -1; dy <= 1 && !hasFlammable; dy++) {
                    net.minecraft.world.level.block.state.BlockState ns =
                        level.m_8055_(surface.m_7918_(dx, dy, dz));
                    if (ns.m_204336_(net.minecraft.tags.BlockTags.f_13106_) ||
                        ns.m_204336_(net.minecraft.tags.BlockTags.f_13035_) ||
                        ns.m_204336_(net.minecraft.tags.BlockTags.f_13090_) ||
                        ns.m_60713_(net.minecraft.world.level.block.Blocks.f_50440_)) {
                        hasFlammable = true;
                    }
                }
            }
        }

        if (hasFlammable || rng.m_188503_(20) == 0) {
            level.m_7731_(surface,
                net.minecraft.world.level.block.Blocks.f_50083_.m_49966_(), 2); // fire
        }
    }

    private static void tryDecayTree(ServerLevel level, RegionPos region,
                                      net.minecraft.util.RandomSource rng) {
        net.minecraft.core.BlockPos surface = getRandomSurfacePos(level, region, rng);
        if (surface == null) return; // returns null if chunk not loaded
        // Scans 20 blocks up from the heightmap surface and removes at most one block per call.
        // Logs are checked before leaves, and each match must also pass its own chance (1 in 8 for
        // logs, 1 in 4 for leaves).
        for (int dy = 0; dy < 20; dy++) {
            net.minecraft.core.BlockPos check = surface.m_6630_(dy);
            net.minecraft.world.level.block.state.BlockState state = level.m_8055_(check);
            if (state.m_204336_(net.minecraft.tags.BlockTags.f_13106_) // logs
                    && rng.m_188503_(8) == 0) {
                level.m_7731_(check,
                    net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
                return;
            }
            if (state.m_204336_(net.minecraft.tags.BlockTags.f_13035_) // leaves
                    && rng.m_188503_(4) == 0) {
                level.m_7731_(check,
                    net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
                return;
            }
        }
    }

    private static void tryPlaceLeafLitter(ServerLevel level, RegionPos region,
                                            net.minecraft.util.RandomSource rng) {
        net.minecraft.core.BlockPos surface = getRandomSurfacePos(level, region, rng);
        if (surface == null) return; // returns null if chunk not loaded
        if (!level.m_8055_(surface).m_60795_()) return;

        net.minecraft.world.level.block.state.BlockState ground =
            level.m_8055_(surface.m_7495_());
        // The one-in-five chance is rolled only after the ground matches, so it does not affect
        // which ground blocks qualify.
        if ((ground.m_60713_(net.minecraft.world.level.block.Blocks.f_50493_) ||
             ground.m_60713_(net.minecraft.world.level.block.Blocks.f_50546_) || // coarse dirt
             ground.m_60713_(net.minecraft.world.level.block.Blocks.f_49992_) ||
             ground.m_60713_(net.minecraft.world.level.block.Blocks.f_49993_) ||
             ground.m_60713_(net.minecraft.world.level.block.Blocks.f_50440_) ||
             ground.m_204336_(net.minecraft.tags.BlockTags.f_198156_)) &&
                rng.m_188503_(5) == 0) {
            level.m_7731_(surface,
                net.minecraft.world.level.block.Blocks.f_50036_.m_49966_(), 2);
        }
    }

    /**
     * Get a random surface position in the region from the MOTION_BLOCKING_NO_LEAVES heightmap.
     * Returns null if the target chunk is not loaded (we never force chunk loads).
     */
    private static net.minecraft.core.BlockPos getRandomSurfacePos(ServerLevel level,
                                                                    RegionPos region,
                                                                    net.minecraft.util.RandomSource rng) {
        // Pick a random block within the region (5x5 chunks, 80x80 blocks).
        int baseChunkX = region.x() * RegionPos.REGION_SIZE;
        int baseChunkZ = region.z() * RegionPos.REGION_SIZE;
        // Regions span 5x5 chunks (80x80 blocks). Example: region x = -1 gives baseChunkX -5 and
        // blockX from -80 to -1.
        int blockX = baseChunkX * 16 + rng.m_188503_(80);
        int blockZ = baseChunkZ * 16 + rng.m_188503_(80);

        // Only proceed if the chunk is already loaded - never force-load
        int chunkX = blockX >> 4;
        int chunkZ = blockZ >> 4;
        // No chunk is ever force-loaded. Every caller returns on null, so an attempt landing in an
        // unloaded chunk is silently skipped.
        if (!level.m_7232_(chunkX, chunkZ)) return null;

        int surfaceY = level.m_6924_(
            net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            blockX, blockZ);
        return new net.minecraft.core.BlockPos(blockX, surfaceY, blockZ);
    }

    private static ServerPlayer getPlayer(ServerLevel level) {
        java.util.List<ServerPlayer> players = level.m_6907_();
        // Only the first listed player is used for proximity. Regions near other players in the
        // same dimension are treated as unattended.
        return players.isEmpty() ? null : players.get(0);
    }
}
