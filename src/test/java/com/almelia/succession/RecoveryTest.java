/*
 * Tests recovery, catch-up and debug chat directly against a TestWorld, without a console, by
 * setting the level's game time and calling the tick and chunk-load handlers by hand. Together the
 * tests pin the rates: 0.6 per evaluation for a nearby region after a destructive-action cooldown,
 * and 10 per 200 ticks (0.05 a tick) for an unattended one, once 72000 ticks have passed since the
 * last visit. Each test builds a fresh world in its own folder and loads region 0_0 before it
 * starts.
 */
package com.almelia.succession;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.almelia.succession.consequence.ConsequenceEvaluator;
import com.almelia.succession.region.RegionHealthManager;
import com.almelia.succession.region.RegionPos;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.level.ChunkEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecoveryTest {

    /**
     * One shared mod instance is enough, since its chunk-load handler is only called, never
     * replaced.
     */
    private static final Succession MOD = new Succession();

    @TempDir
    Path folder;
    private TestWorld world;
    private RegionHealthManager manager;
    private final RegionPos region = new RegionPos(0, 0);

    @BeforeEach
    void setUp() {
        world = new TestWorld(folder);
        manager = world.manager();
        manager.onChunkLoad(region);
    }

    private void evaluateAt(long tick) {
        world.level.gameTime = tick;
        ConsequenceEvaluator.onServerTick(world.level);
    }

    private void loadChunkAt(long tick) {
        world.level.gameTime = tick;
        // The chunk-load handler receives chunk 0,0 inside region 0_0 and applies catch-up at the
        // time set here.
        MOD.onChunkLoad(new ChunkEvent.Load(world.level, new LevelChunk(new ChunkPos(0, 0))));
    }

    @Test
    void nearbyRecoveryWaitsOutTheCooldownIsCappedAndStopsAtZero() {
        world.join(PermissionLevel.OWNERS, new BlockPos(8, 64, 8));
        manager.setHealth(region, -10f);
        manager.setLastDestructiveActionTick(region, 10_000L);
        manager.setLastEvaluationTick(region, 13_200L);
        // Only 3400 ticks have passed since the destructive action at 10000, so nothing recovers;
        // at 14400, 4400 ticks later, health gains 0.6.
        evaluateAt(13_400L);
        assertEquals(-10f, manager.getHealth(region));
        evaluateAt(14_400L);
        assertEquals(-9.4f, manager.getHealth(region), 1e-4);
        manager.setHealth(region, 0.4f);
        // 0.4 + 0.6 would be 1.0, but recovery stops at zero.
        evaluateAt(14_600L);
        assertEquals(0f, manager.getHealth(region));
    }

    @Test
    void unattendedRegionsRecoverOnlyAfterTheGracePeriodOfAVisit() {
        RegionPos neverVisited = new RegionPos(1, 0);
        manager.onChunkLoad(neverVisited);
        manager.setHealth(neverVisited, -30f);
        manager.setHealth(region, -30f);
        manager.setLastPlayerVisitTick(region, 1_000L);
        // 72000 ticks after the visit at 1000 is still inside the grace; at 73200 the region gains
        // 10, while the region never visited keeps -30.
        evaluateAt(73_000L);
        assertEquals(-30f, manager.getHealth(region));
        evaluateAt(73_200L);
        assertEquals(-20f, manager.getHealth(region), 1e-4);
        assertEquals(-30f, manager.getHealth(neverVisited));
    }

    @Test
    void catchUpCreditsOnlyTheTimeAfterTheGraceAndTheLastEvaluation() {
        manager.setHealth(region, -30f);
        manager.setLastPlayerVisitTick(region, 10_000L);
        manager.setLastEvaluationTick(region, 82_000L);
        loadChunkAt(82_300L);
        // The grace ends at 10000 + 72000 = 82000, which equals the last evaluation, so only 300
        // ticks count: 300 × 0.05 = 15, taking -30 to -15.
        assertEquals(-15f, manager.getHealth(region), 1e-4);
        assertEquals(82_300L, manager.getLastEvaluationTick(region));
    }

    @Test
    void catchUpSkipsRegionsInTheGraceOrRecentlyDamaged() {
        manager.setHealth(region, -30f);
        manager.setLastPlayerVisitTick(region, 10_000L);
        manager.setLastEvaluationTick(region, 20_000L);
        loadChunkAt(50_000L);
        assertEquals(-30f, manager.getHealth(region));
        // Within the grace, health stays put but the evaluation tick still advances to 50000.
        assertEquals(50_000L, manager.getLastEvaluationTick(region));
        manager.setLastDestructiveActionTick(region, 99_000L);
        loadChunkAt(100_000L);
        assertEquals(-30f, manager.getHealth(region));
        // A destructive action 1000 ticks earlier skips the catch-up entirely, leaving even the
        // evaluation tick at 50000.
        assertEquals(50_000L, manager.getLastEvaluationTick(region));
    }

    @Test
    void debugChatFillsPlaceholdersLeftToRightForGamemastersOnly() {
        world.join(PermissionLevel.OWNERS, new BlockPos(0, 64, 0));
        // Both players share one chat buffer, so one line per call shows only the OWNERS player
        // received it.
        world.join(PermissionLevel.ALL, new BlockPos(0, 64, 0));
        Succession.SERVER = world.server;
        try {
            Succession.debugLog("a {} b {} c {}", "x{}", "y");
            Succession.debugLog("{} only", 1, 2);
            Succession.debugLog("{}", (Object) null);
        } finally {
            Succession.SERVER = null;
        }
        // Each argument fills the first remaining {} of the text built so far, including braces
        // brought in by an earlier argument; extra arguments are dropped, unfilled {} stay and
        // null prints as "null".
        assertEquals("[chat] a xy b {} c {}\n[chat] 1 only\n[chat] null\n", world.chat.toString());
    }
}
