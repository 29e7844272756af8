/*
 * Pins the rules of the region model without a world: tier bounds, the mapping of blocks and
 * chunks to regions, region keys, clamping of health, what counts as destructive, and the saved
 * form read back through CODEC. The manager here is built directly rather than fetched for a
 * level.
 */
package com.almelia.succession.region;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Set;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class RegionRulesTest {

    private final RegionHealthManager manager = new RegionHealthManager();
    private final RegionPos region = new RegionPos(-3, 7);

    @Test
    void tiersIncludeTheirUpperBoundAndNaNIsRuined() {
        // Each tier includes its upper bound: 50 is THRIVING, 20 HEALTHY, -20 DEGRADED and -50
        // RUINED, and NaN falls through to RUINED.
        assertEquals(HealthTier.THRIVING, HealthTier.fromScore(50f));
        assertEquals(HealthTier.HEALTHY, HealthTier.fromScore(49.99f));
        assertEquals(HealthTier.HEALTHY, HealthTier.fromScore(20f));
        assertEquals(HealthTier.NEUTRAL, HealthTier.fromScore(19.99f));
        assertEquals(HealthTier.NEUTRAL, HealthTier.fromScore(-19.99f));
        assertEquals(HealthTier.DEGRADED, HealthTier.fromScore(-20f));
        assertEquals(HealthTier.RUINED, HealthTier.fromScore(-50f));
        assertEquals(HealthTier.RUINED, HealthTier.fromScore(Float.NaN));
    }

    @Test
    void regionsAreFiveChunksWideOnBothSidesOfZero() {
        // Regions are 80 blocks (5 chunks) wide and rounding goes down past zero: block -1 is
        // region -1, block 80 is region 1 and block -80 region -1; chunk -6 is region -2 and chunk
        // -5 region -1.
        assertEquals(new RegionPos(-1, 0), RegionPos.fromBlockPos(new BlockPos(-1, 64, 79)));
        assertEquals(new RegionPos(1, -1), RegionPos.fromBlockPos(new BlockPos(80, 64, -80)));
        assertEquals(new RegionPos(-2, 0), RegionPos.fromChunkCoords(-6, 4));
        assertEquals(new RegionPos(-1, -1), RegionPos.fromChunkCoords(-5, -1));
        // Region 1 on x spans blocks 80 to 159 with center 120; region -1 on z spans -80 to -1
        // with center -40.
        assertEquals(new BlockPos(120, 64, -40), new RegionPos(1, -1).centerBlockPos());
        assertEquals(3, new RegionPos(0, 0).distanceTo(new RegionPos(3, -1)));
    }

    @Test
    void keysRoundTripWithNegativesAndRejectMalformedOnes() {
        assertEquals("-3_-7", new RegionPos(-3, -7).toKey());
        assertEquals(new RegionPos(-3, -7), RegionPos.fromKey("-3_-7"));
        // A key needs exactly two integer parts; one part, a non-number or three parts all give
        // null.
        assertNull(RegionPos.fromKey("3"));
        assertNull(RegionPos.fromKey("a_1"));
        assertNull(RegionPos.fromKey("1_2_3"));
    }

    @Test
    void healthIsClampedAndTheExcessIsLost() {
        // 95 + 10 is clamped to 100 and the extra 5 is lost, so the -10 that follows gives 90, not
        // 95.
        manager.adjustHealth(region, 95f);
        manager.adjustHealth(region, 10f);
        assertEquals(100f, manager.getHealth(region));
        manager.adjustHealth(region, -10f);
        assertEquals(90f, manager.getHealth(region));
        manager.setHealth(region, -150f);
        assertEquals(-100f, manager.getHealth(region));
        assertEquals(HealthTier.RUINED, manager.getTier(region));
    }

    @Test
    void onlyANegativeDeltaAtAKnownTimeIsDestructive() {
        // A gain at 500 and a loss at tick 0 both leave the destructive tick at 0; only the loss
        // at 700 records it.
        manager.adjustHealth(region, 1f, 500L);
        manager.adjustHealth(region, -1f, 0L);
        assertEquals(0L, manager.getLastDestructiveActionTick(region));
        manager.adjustHealth(region, -1f, 700L);
        assertEquals(700L, manager.getLastDestructiveActionTick(region));
    }

    @Test
    void savedFormReadsBackWhole() throws IOException {
        // Large, negative and far-apart coordinates check that saved positions survive the round
        // trip at full range.
        BlockPos sapling = new BlockPos(-5, 70, -1000);
        BlockPos log = new BlockPos(33_000, -12, 4);
        BlockPos hive = new BlockPos(1, 64, -1);
        manager.setHealth(region, -42.5f);
        manager.setLastPlayerVisitTick(region, 11L);
        manager.setLastEvaluationTick(region, 22L);
        manager.setLastDestructiveActionTick(region, 33L);
        manager.incrementPlacedBlockCount(region);
        manager.incrementPlacedBlockCount(region);
        manager.addPlayerPlantedSapling(sapling);
        manager.addPlayerGrownTreeLogs(Set.of(log));
        manager.addPlayerPlacedBeehive(hive);
        manager.setBossbarEnabled(true);
        manager.setDebugEnabled(true);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        RegionHealthManager.CODEC.write(manager, new DataOutputStream(bytes));
        RegionHealthManager back = RegionHealthManager.CODEC.read(
            new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        assertEquals(-42.5f, back.getHealth(region));
        assertEquals(HealthTier.DEGRADED, back.getTier(region));
        assertEquals(11L, back.getLastPlayerVisitTick(region));
        assertEquals(22L, back.getLastEvaluationTick(region));
        assertEquals(33L, back.getLastDestructiveActionTick(region));
        assertEquals(2, back.getPlacedBlockCount(region));
        assertTrue(back.isPlayerPlantedSapling(sapling));
        assertTrue(back.isPlayerGrownTreeLog(log));
        assertEquals(Set.of(hive), back.getPlayerPlacedBeehives());
        assertTrue(back.isBossbarEnabled() && back.isDebugEnabled());
    }
}
