package com.almelia.succession.region;

import com.almelia.succession.Succession;
import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Manages health data for all tracked regions.
 * Uses SavedData to persist region state across world reloads.
 */
public class RegionHealthManager extends SavedData {
    /**
     * Key the data is saved under; renaming it leaves data saved under the old key unread.
     */
    private static final String DATA_KEY = "succession_region_health";

    // Health range constants
    public static final float MIN_HEALTH = -100.0f;
    /**
     * clampHealth keeps scores set through this class within MIN_HEALTH..MAX_HEALTH, but scores
     * read by fromNbt are not clamped.
     */
    public static final float MAX_HEALTH = 100.0f;

    // Region health scores (-100 to +100)
    private final Map<RegionPos, Float> healthScores = new HashMap<>();

    // Time tracking
    private final Map<RegionPos, Long> lastPlayerVisitTick = new HashMap<>();
    /**
     * Regions absent from these maps read as tick 0 through their getters.
     */
    private final Map<RegionPos, Long> lastEvaluationTick = new HashMap<>();
    private final Map<RegionPos, Long> lastDestructiveActionTick = new HashMap<>();

    // Player-placed block tracking (indefinite storage)
    private final Map<RegionPos, Integer> placedBlockCounts = new HashMap<>();

    // Performance cache for tier
    private final Map<RegionPos, HealthTier> tierCache = new HashMap<>();

    // Player-planted sapling tracking
    private final Set<BlockPos> playerPlantedSaplings = new HashSet<>();

    // Player-grown tree trunk log tracking
    private final Set<BlockPos> playerGrownTreeLogs = new HashSet<>();

    // Player-placed beehive tracking
    private final Set<BlockPos> playerPlacedBeehives = new HashSet<>();

    // Feature toggles persisted per-save
    private boolean bossbarEnabled = false;
    /**
     * Both flags default to false and are written under "Flags" by toNbt.
     */
    private boolean debugEnabled = false;

    // Chunk tracking for active region optimization (not persisted - rebuilds on chunk load)
    private final Map<RegionPos, Integer> loadedChunkCounts = new HashMap<>();

    /**
     * Codec for serialization of RegionHealthManager.
     */
    public static final Codec<RegionHealthManager> CODEC = CompoundTag.f_128325_.xmap(
        RegionHealthManager::fromNbt,
        RegionHealthManager::toNbt
    );

    /**
     * SavedDataType for persistence.
     */
    private static final SavedDataType<RegionHealthManager> TYPE =
        new SavedDataType<>(
            DATA_KEY,
            RegionHealthManager::new,
            CODEC,
            null
        );

    /**
     * Get the RegionHealthManager for a level, creating if necessary.
     */
    public static RegionHealthManager get(ServerLevel level) {
        // Looked up through this level's own storage, so each ServerLevel has a separate manager.
        // A new empty one is made when none is saved.
        return level.m_8895_()
            .m_164861_(TYPE);
    }

    // === Health Score Management ===

    public float getHealth(RegionPos region) {
        // An untracked region reads as 0, which is NEUTRAL, and is not added to healthScores.
        return healthScores.getOrDefault(region, 0.0f);
    }

    public HealthTier getTier(RegionPos region) {
        // tierCache must always equal fromScore of the current score, and setHealth and fromNbt
        // keep it so. Any new write to healthScores must refresh it too. An untracked region gets
        // a NEUTRAL entry here without a score.
        return tierCache.computeIfAbsent(region, r -> HealthTier.fromScore(getHealth(r)));
    }

    /**
     * Get the health tier of the region containing a block position.
     */
    public static HealthTier getTierAt(ServerLevel level, net.minecraft.core.BlockPos pos) {
        return get(level).getTier(RegionPos.fromBlockPos(pos));
    }

    /**
     * Only a negative delta with worldTime above 0 records the destructive tick. Zero or positive
     * deltas leave it unchanged.
     */
    public void adjustHealth(RegionPos region, float delta, long worldTime) {
        // Track destructive actions (negative deltas)
        if (delta < 0 && worldTime > 0) {
            lastDestructiveActionTick.put(region, worldTime);
        }
        adjustHealth(region, delta);
    }

    public void adjustHealth(RegionPos region, float delta) {
        float oldHealth = getHealth(region);
        // Read before setHealth so the debug line can show a tier change.
        HealthTier oldTier = getTier(region);

        // Anything past a bound is dropped: 95 + 10 stores 100, and a later -10 gives 90, not 95.
        float newHealth = clampHealth(oldHealth + delta);
        setHealth(region, newHealth);

        // Debug logging (if DEBUG_MODE enabled)
        if (Succession.DEBUG_MODE) {
            HealthTier newTier = getTier(region);
            String tierChange = (newTier != oldTier) ?
                " [TIER: " + oldTier.name() + " -> " + newTier.name() + "]" : "";
            Succession.debugLog(
                "[Succession] Region {} | {} -> {} ({}{}){}",
                region.toKey(),
                String.format("%.2f", oldHealth),
                String.format("%.2f", newHealth),
                delta >= 0 ? "+" : "",
                String.format("%.2f", delta),
                tierChange
            );
        }
    }

    public void setHealth(RegionPos region, float health) {
        // Clamped again because setHealth is public and may be called directly.
        float clamped = clampHealth(health);
        healthScores.put(region, clamped);
        tierCache.put(region, HealthTier.fromScore(clamped));
        // Each change to saved state calls m_77762_; the chunk counts are not saved and skip it.
        m_77762_();
    }

    private float clampHealth(float health) {
        // A NaN input passes through unchanged, and fromScore then maps it to RUINED.
        return Math.max(MIN_HEALTH, Math.min(MAX_HEALTH, health));
    }

    // === Time Tracking ===

    public long getLastPlayerVisitTick(RegionPos region) {
        return lastPlayerVisitTick.getOrDefault(region, 0L);
    }

    public void setLastPlayerVisitTick(RegionPos region, long worldTime) {
        lastPlayerVisitTick.put(region, worldTime);
        m_77762_();
    }

    public long getLastEvaluationTick(RegionPos region) {
        return lastEvaluationTick.getOrDefault(region, 0L);
    }

    public void setLastEvaluationTick(RegionPos region, long worldTime) {
        lastEvaluationTick.put(region, worldTime);
        m_77762_();
    }

    public long getLastDestructiveActionTick(RegionPos region) {
        return lastDestructiveActionTick.getOrDefault(region, 0L);
    }

    public void setLastDestructiveActionTick(RegionPos region, long worldTime) {
        lastDestructiveActionTick.put(region, worldTime);
        m_77762_();
    }

    // === Player-Placed Block Tracking ===

    public int getPlacedBlockCount(RegionPos region) {
        return placedBlockCounts.getOrDefault(region, 0);
    }

    public void incrementPlacedBlockCount(RegionPos region) {
        // Counts only grow; nothing in this class lowers or resets them.
        placedBlockCounts.put(region, getPlacedBlockCount(region) + 1);
        m_77762_();
    }

    // === Player Planted Sapling Tracking ===

    /**
     * Track a player-planted sapling position.
     */
    public void addPlayerPlantedSapling(BlockPos pos) {
        playerPlantedSaplings.add(pos.m_7949_()); // Immutable
        m_77762_();
    }

    /**
     * Check if a sapling at this position was planted by a player.
     */
    public boolean isPlayerPlantedSapling(BlockPos pos) {
        // The lookup may use a mutable position, since BlockPos equality compares coordinates.
        return playerPlantedSaplings.contains(pos);
    }

    /**
     * Remove a sapling from tracking.
     */
    public void removePlayerPlantedSapling(BlockPos pos) {
        // Calls m_77762_ only when an entry was actually removed.
        if (playerPlantedSaplings.remove(pos)) {
            m_77762_();
        }
    }

    /**
     * Track logs from a player-grown tree.
     */
    public void addPlayerGrownTreeLogs(java.util.Set<BlockPos> logPositions) {
        for (BlockPos log : logPositions) {
            playerGrownTreeLogs.add(log.m_7949_()); // Immutable
        }
        m_77762_();
    }

    /**
     * Check if a log was from a player-grown tree.
     */
    public boolean isPlayerGrownTreeLog(BlockPos pos) {
        return playerGrownTreeLogs.contains(pos);
    }

    /**
     * Remove a log from player-grown tree tracking.
     */
    public void removePlayerGrownTreeLog(BlockPos pos) {
        if (playerGrownTreeLogs.remove(pos)) {
            m_77762_();
        }
    }

    /**
     * Add a player-placed beehive to tracking.
     */
    public void addPlayerPlacedBeehive(BlockPos pos) {
        playerPlacedBeehives.add(pos.m_7949_()); // Immutable
        m_77762_();
    }

    /**
     * Remove a beehive from tracking.
     */
    public void removePlayerPlacedBeehive(BlockPos pos) {
        if (playerPlacedBeehives.remove(pos)) {
            m_77762_();
        }
    }

    /**
     * Get a copy of all tracked player-placed beehives.
     */
    public java.util.Set<BlockPos> getPlayerPlacedBeehives() {
        // Returns a copy, so callers can remove beehives while iterating it.
        return new java.util.HashSet<>(playerPlacedBeehives);
    }

    // === Feature Toggles ===
    public boolean isBossbarEnabled() {
        return bossbarEnabled;
    }
    public void setBossbarEnabled(boolean enabled) {
        this.bossbarEnabled = enabled;
        this.m_77762_();
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }
    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
        this.m_77762_();
    }

    // === Active Region Optimization ===

    /**
     * Called when a chunk is loaded. Increments the chunk count for its region.
     */
    public void onChunkLoad(RegionPos region) {
        // The first load of a chunk in a region starts its count at 1.
        loadedChunkCounts.merge(region, 1, Integer::sum);
    }

    /**
     * Called when a chunk is unloaded. Decrements the chunk count for its region.
     * If count reaches 0, region is no longer considered "active".
     */
    public void onChunkUnload(RegionPos region) {
        // An unload with no recorded load is ignored. Returning null removes the entry at zero, so
        // the key set holds exactly the regions with loaded chunks.
        loadedChunkCounts.computeIfPresent(region, (r, count) -> {
            int newCount = count - 1;
            return newCount <= 0 ? null : newCount;
        });
    }

    /**
     * Get all regions that currently have loaded chunks.
     */
    public Set<RegionPos> getActiveRegions() {
        return new HashSet<>(loadedChunkCounts.keySet());
    }

    /**
     * Get all tracked regions (includes both active and inactive regions).
     */
    public Set<RegionPos> getAllTrackedRegions() {
        // Includes only regions with a stored score. Regions read through getHealth or getTier
        // alone are left out.
        return new HashSet<>(healthScores.keySet());
    }

    // === Serialization ===

    private static RegionHealthManager fromNbt(CompoundTag nbt) {
        RegionHealthManager manager = new RegionHealthManager();

        // Load health scores
        CompoundTag scores = nbt.m_384634_("HealthScores");
        // Keys that RegionPos.fromKey rejects are skipped, dropping that entry.
        for (String key : scores.m_128431_()) {
            RegionPos pos = RegionPos.fromKey(key);
            if (pos != null) {
                float health = scores.m_388357_(key, 0.0f);
                manager.healthScores.put(pos, health);
                // tierCache is rebuilt from the loaded score, and the score itself is not clamped.
                manager.tierCache.put(pos, HealthTier.fromScore(health));
            }
        }

        // Load visit ticks
        CompoundTag visits = nbt.m_384634_("LastVisitTicks");
        for (String key : visits.m_128431_()) {
            RegionPos pos = RegionPos.fromKey(key);
            if (pos != null) {
                manager.lastPlayerVisitTick.put(pos, visits.m_384934_(key, 0L));
            }
        }

        // Load evaluation ticks
        CompoundTag evals = nbt.m_384634_("LastEvalTicks");
        for (String key : evals.m_128431_()) {
            RegionPos pos = RegionPos.fromKey(key);
            if (pos != null) {
                manager.lastEvaluationTick.put(pos, evals.m_384934_(key, 0L));
            }
        }

        // Load placed block counts
        CompoundTag counts = nbt.m_384634_("PlacedCounts");
        for (String key : counts.m_128431_()) {
            RegionPos pos = RegionPos.fromKey(key);
            if (pos != null) {
                manager.placedBlockCounts.put(pos, counts.m_385147_(key, 0));
            }
        }

        // Load destructive action ticks
        CompoundTag damage = nbt.m_384634_("LastDamageTicks");
        for (String key : damage.m_128431_()) {
            RegionPos pos = RegionPos.fromKey(key);
            if (pos != null) {
                manager.lastDestructiveActionTick.put(pos, damage.m_384934_(key, 0L));
            }
        }

        // Load player-planted saplings
        ListTag saplingList = nbt.m_385430_("Saplings");
        for (int i = 0; i < saplingList.size(); i++) {
            // Every element is assumed to be a LongTag as toNbt writes; any other tag type throws
            // ClassCastException.
            long packed = ((LongTag) saplingList.get(i)).f_379491_();
            // This must stay the inverse of m_121878_ used in toNbt, or positions load at
            // different coordinates.
            manager.playerPlantedSaplings.add(BlockPos.m_122022_(packed));
        }

        // Load player-grown tree logs
        ListTag logList = nbt.m_385430_("TreeLogs");
        for (int i = 0; i < logList.size(); i++) {
            long packed = ((LongTag) logList.get(i)).f_379491_();
            manager.playerGrownTreeLogs.add(BlockPos.m_122022_(packed));
        }

        // Load player-placed beehives
        ListTag beehiveList = nbt.m_385430_("Beehives");
        for (int i = 0; i < beehiveList.size(); i++) {
            long packed = ((LongTag) beehiveList.get(i)).f_379491_();
            manager.playerPlacedBeehives.add(BlockPos.m_122022_(packed));
        }

        // Load flags
        CompoundTag flags = nbt.m_384634_("Flags");
        manager.bossbarEnabled = flags.m_384203_("BossbarEnabled", false);
        manager.debugEnabled = flags.m_384203_("DebugEnabled", false);

        return manager;
    }

    /**
     * tierCache and loadedChunkCounts are not written. The cache is rebuilt in fromNbt, and chunk
     * counts refill as chunks load.
     */
    private CompoundTag toNbt() {
        CompoundTag nbt = new CompoundTag();

        // Save health scores
        CompoundTag scores = new CompoundTag();
        for (Map.Entry<RegionPos, Float> entry : healthScores.entrySet()) {
            // Keys must be in the form RegionPos.fromKey parses, or the entry is dropped on load.
            scores.m_128350_(entry.getKey().toKey(), entry.getValue());
        }
        nbt.m_128365_("HealthScores", scores);

        // Save visit ticks
        CompoundTag visits = new CompoundTag();
        for (Map.Entry<RegionPos, Long> entry : lastPlayerVisitTick.entrySet()) {
            visits.m_128356_(entry.getKey().toKey(), entry.getValue());
        }
        nbt.m_128365_("LastVisitTicks", visits);

        // Save evaluation ticks
        CompoundTag evals = new CompoundTag();
        for (Map.Entry<RegionPos, Long> entry : lastEvaluationTick.entrySet()) {
            evals.m_128356_(entry.getKey().toKey(), entry.getValue());
        }
        nbt.m_128365_("LastEvalTicks", evals);

        // Save placed block counts
        CompoundTag counts = new CompoundTag();
        for (Map.Entry<RegionPos, Integer> entry : placedBlockCounts.entrySet()) {
            counts.m_128405_(entry.getKey().toKey(), entry.getValue());
        }
        nbt.m_128365_("PlacedCounts", counts);

        // Save destructive action ticks
        CompoundTag damage = new CompoundTag();
        for (Map.Entry<RegionPos, Long> entry : lastDestructiveActionTick.entrySet()) {
            damage.m_128356_(entry.getKey().toKey(), entry.getValue());
        }
        nbt.m_128365_("LastDamageTicks", damage);

        // Save player-planted saplings
        ListTag saplingList = new ListTag();
        for (BlockPos pos : playerPlantedSaplings) {
            saplingList.add(LongTag.m_128882_(pos.m_121878_()));
        }
        nbt.m_128365_("Saplings", saplingList);

        // Save player-grown tree logs
        ListTag logList = new ListTag();
        for (BlockPos pos : playerGrownTreeLogs) {
            logList.add(LongTag.m_128882_(pos.m_121878_()));
        }
        nbt.m_128365_("TreeLogs", logList);

        // Save player-placed beehives
        ListTag beehiveList = new ListTag();
        for (BlockPos pos : playerPlacedBeehives) {
            beehiveList.add(LongTag.m_128882_(pos.m_121878_()));
        }
        nbt.m_128365_("Beehives", beehiveList);

        // Save flags
        CompoundTag flags = new CompoundTag();
        // Names must match the ones fromNbt reads, or the flag loads as false.
        flags.m_128379_("BossbarEnabled", bossbarEnabled);
        flags.m_128379_("DebugEnabled", debugEnabled);
        nbt.m_128365_("Flags", flags);

        return nbt;
    }

}
