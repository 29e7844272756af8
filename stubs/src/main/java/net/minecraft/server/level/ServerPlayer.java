// Stand-in for Minecraft's ServerPlayer: the server's side of a connected player.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {

    /** The client this player is connected from: chat and packets go there. */
    public final Minecraft client;
    public final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();
    private final PermissionSet permissions;

    public ServerPlayer(ServerLevel level, Minecraft client, PermissionSet permissions) {
        super(level);
        this.client = client;
        this.permissions = permissions;
    }

    @Override
    public ServerLevel m_9236_() {
        return (ServerLevel) super.m_9236_();
    }

    public PermissionSet m_441099_() {
        return permissions;
    }

    public void m_215096_(Component message) {
        client.showChat(message);
    }
}
