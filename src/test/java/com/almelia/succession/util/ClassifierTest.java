/*
 * Checks BlockClassifier and MobClassifier against real blocks and mobs, and the way
 * ActionTrackerInit charges for broken blocks. The break test plays three break events in order,
 * since the first one removes a player-grown mark that decides whether the third costs health.
 */
package com.almelia.succession.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almelia.succession.TestWorld;
import com.almelia.succession.region.RegionHealthManager;
import com.almelia.succession.region.RegionPos;
import com.almelia.succession.tracking.ActionTrackerInit;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassifierTest {

    @TempDir
    Path folder;

    @Test
    void naturalBlocksAreTheOnesTheLandGrowsItself() {
        // Logs, leaves and saplings pass through their tags; the other blocks are listed by name
        // in isNatural.
        for (Block block : List.of(Blocks.f_50440_, Blocks.f_50493_, Blocks.f_50035_, Blocks.f_303709_,
                Blocks.OAK_LOG, Blocks.OAK_LEAVES, Blocks.OAK_SAPLING, Blocks.f_50111_)) {
            assertTrue(BlockClassifier.isNatural(block.m_49966_()));
        }
        // WATER and WHEAT are not natural, so breaking them costs nothing.
        for (Block block : List.of(Blocks.f_50069_, Blocks.f_50546_, Blocks.f_50718_, Blocks.WATER, Blocks.WHEAT)) {
            assertFalse(BlockClassifier.isNatural(block.m_49966_()));
        }
    }

    @Test
    void onlyAnimalsArePassive() {
        TestWorld world = new TestWorld(folder);
        assertTrue(MobClassifier.isPassiveMob(EntityType.f_20557_.create(world.level)));
        assertFalse(MobClassifier.isPassiveMob(EntityType.f_20501_.create(world.level)));
        // ZOMBIE_VILLAGER is not an Animal, so it is not passive.
        assertFalse(MobClassifier.isPassiveMob(EntityType.ZOMBIE_VILLAGER.create(world.level)));
    }

    @Test
    void breakingCostsOnlyForNaturalBlocksNoPlayerGrew() {
        TestWorld world = new TestWorld(folder);
        ServerPlayer player = world.join(PermissionLevel.OWNERS, new BlockPos(0, 64, 0));
        RegionHealthManager manager = world.manager();
        RegionPos region = new RegionPos(0, 0);
        BlockPos log = new BlockPos(3, 64, 3);
        manager.addPlayerGrownTreeLogs(Set.of(log));
        // ActionTrackerInit reads the time through level.m_441267_(), which must report this 500
        // as the destructive tick.
        world.level.gameTime = 500L;

        // The first break of a player-grown log removes its mark and costs nothing.
        ActionTrackerInit.onBlockBreak(new BlockEvent.BreakEvent(world.level, log, Blocks.OAK_LOG.m_49966_(), player));
        assertFalse(manager.isPlayerGrownTreeLog(log));
        // f_50069_ is not natural, so this break also leaves health at 0.
        ActionTrackerInit.onBlockBreak(new BlockEvent.BreakEvent(world.level, log.m_7495_(), Blocks.f_50069_.m_49966_(), player));
        assertEquals(0f, manager.getHealth(region));

        // The same log, no longer marked, now costs 0.2 and records tick 500 as destructive.
        ActionTrackerInit.onBlockBreak(new BlockEvent.BreakEvent(world.level, log, Blocks.OAK_LOG.m_49966_(), player));
        assertEquals(-0.2f, manager.getHealth(region), 1e-6);
        assertEquals(500L, manager.getLastDestructiveActionTick(region));
    }
}
