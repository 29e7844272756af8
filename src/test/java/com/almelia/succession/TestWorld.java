/*
 * Builds a server holding one level backed by a test folder, plus one client whose chat output is
 * captured in memory. Players added with join share that client, so all their chat lands in the
 * one chat buffer.
 */
package com.almelia.succession;

import com.almelia.succession.region.RegionHealthManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.Level;

/** A server with one level in a test folder, for rules that need no console. */
public final class TestWorld {

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level;
    public final ByteArrayOutputStream chat = new ByteArrayOutputStream();
    private final Minecraft client = new Minecraft(new PrintStream(chat, true));

    public TestWorld(Path folder) {
        // The level is also put in server.levels under the same key, so code that finds levels
        // through the server reaches this one.
        level = new ServerLevel(server, Level.f_46428_, folder);
        server.levels.put(Level.f_46428_, level);
    }

    public RegionHealthManager manager() {
        return RegionHealthManager.get(level);
    }

    /**
     * The player is placed at pos and added to the list the server returns through
     * m_6846_().m_11314_(), where server-side code looks for online players.
     */
    public ServerPlayer join(PermissionLevel permissions, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level, client, new PermissionSet(permissions));
        player.setPos(pos);
        server.m_6846_().m_11314_().add(player);
        return player;
    }
}
