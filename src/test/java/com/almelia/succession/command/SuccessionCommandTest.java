/*
 * Checks that the boss bar goes to the operator who ran the command rather than to the first
 * player in the server's list. The command is run through the dispatcher as that operator, one
 * server tick updates the bar, and the bar is torn down afterwards.
 */
package com.almelia.succession.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almelia.succession.TestWorld;
import com.almelia.succession.region.RegionPos;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SuccessionCommandTest {

    @TempDir
    Path folder;

    @Test
    void theBossBarFollowsTheOperatorWhoTurnedItOnNotTheFirstPlayerOnline() throws Exception {
        TestWorld world = new TestWorld(folder);
        // The other player joins first, so a bar that followed the first online player would land
        // on them.
        ServerPlayer other = world.join(PermissionLevel.ALL, new BlockPos(100, 64, 8));
        ServerPlayer operator = world.join(PermissionLevel.OWNERS, new BlockPos(8, 64, 8));
        world.manager().setHealth(new RegionPos(0, 0), -30f);
        SuccessionCommand.register(world.server.dispatcher);
        try {
            world.server.dispatcher.execute("succession bossbar", new CommandSourceStack(world.server, world.level,
                operator, operator.m_441099_(), operator::m_215096_));
            world.level.gameTime = 10;
            SuccessionCommand.onServerTick(world.level);
            // -30 gives progress (−30 + 100) / 200 = 0.35 in the DEGRADED style.
            assertEquals("Region 0_0 | -30.00 | DEGRADED (progress 0.35, RED, PROGRESS)",
                operator.bossBars.iterator().next().toString());
            assertTrue(other.bossBars.isEmpty());
        } finally {
            // The bar is reached through static calls, so it is destroyed even when an assertion
            // fails, keeping other tests clear of it.
            SuccessionCommand.destroyBossBar();
        }
    }
}
