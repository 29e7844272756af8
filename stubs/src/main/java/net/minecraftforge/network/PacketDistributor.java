// Stand-in for Forge's PacketDistributor: picks who receives a packet.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {

    public static final PacketDistributor PLAYER = new PacketDistributor();

    private PacketDistributor() {}

    public PacketTarget with(ServerPlayer player) {
        return new PacketTarget(player);
    }

    /** One player, whose client gets the packet. */
    public record PacketTarget(ServerPlayer player) {
    }
}
