/*
 * Sets up one Forge network channel and its only message, which carries a region's x and z plus a
 * tier ordinal from the server to a single player. register must run before sendToPlayer, because
 * the channel field stays null until then. The encoder writes three ints and the decoder reads
 * them back in the same order, after which the handler passes them to the client effect code.
 */
package com.almelia.succession.network;

import com.almelia.succession.client.ClientEffectHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/**
 * Network handler for Succession mod packets on Forge.
 */
public final class NetworkHandler {

    /**
     * Assigned once by register; calling sendToPlayer earlier would throw a NullPointerException.
     */
    private static SimpleChannel CHANNEL;

    private NetworkHandler() {}

    /**
     * Register the network channel and packets.
     */
    public static void register() {
        CHANNEL = ChannelBuilder
                .named(Identifier.m_445280_("succession", "main"))
                .optional()
                .simpleChannel();

        // Binds the packet class to its encode, decode and handle methods, so both sides must
        // register it the same way.
        CHANNEL.messageBuilder(RegionEffectPacket.class)
                .encoder(RegionEffectPacket::encode)
                .decoder(RegionEffectPacket::decode)
                .consumerMainThread(RegionEffectPacket::handle)
                .add();
    }

    /**
     * Send a region effect update packet to a player.
     */
    public static void sendToPlayer(ServerPlayer player, int regionX, int regionZ, int tierOrdinal) {
        // The PLAYER distributor targets only the given player, not everyone in the region.
        CHANNEL.send(new RegionEffectPacket(regionX, regionZ, tierOrdinal), PacketDistributor.PLAYER.with(player));
    }

    /**
     * Packet sent from server to client to update region environmental effects.
     */
    public static class RegionEffectPacket {
        private final int regionX;
        private final int regionZ;
        private final int tierOrdinal;

        public RegionEffectPacket(int regionX, int regionZ, int tierOrdinal) {
            this.regionX = regionX;
            this.regionZ = regionZ;
            this.tierOrdinal = tierOrdinal;
        }

        /**
         * Field order here is the wire format; decode must read in exactly this order.
         */
        public static void encode(RegionEffectPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.regionX);
            buf.writeInt(msg.regionZ);
            buf.writeInt(msg.tierOrdinal);
        }

        public static RegionEffectPacket decode(FriendlyByteBuf buf) {
            // Java evaluates constructor arguments left to right, so the three reads fill regionX,
            // regionZ, tierOrdinal in the order encode wrote them.
            return new RegionEffectPacket(buf.readInt(), buf.readInt(), buf.readInt());
        }

        public static void handle(RegionEffectPacket msg, CustomPayloadEvent.Context ctx) {
            // Registered with consumerMainThread, so this runs on the main thread
            ClientEffectHandler.onRegionEffectReceived(msg.regionX, msg.regionZ, msg.tierOrdinal);
        }
    }
}
