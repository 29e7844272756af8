// Stand-in for Forge's SimpleChannel: encodes each message into bytes, which the target player's client decodes and handles.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class SimpleChannel {

    private final Identifier name;
    private final List<MessageBuilder<?>> messages = new ArrayList<>();

    SimpleChannel(Identifier name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type) {
        return new MessageBuilder<>(type);
    }

    /** Writes the message's index and its bytes, and queues them on the target player's client. */
    public void send(Object message, PacketDistributor.PacketTarget target) {
        for (MessageBuilder<?> builder : messages) {
            if (builder.type.isInstance(message)) {
                FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                buf.writeInt(messages.indexOf(builder));
                builder.encode(message, buf);
                // The client gets this same buffer object, not bytes sent over a connection, and
                // reads it only when its queued packet runs.
                target.player().client.packets.add(() -> receive(buf));
                return;
            }
        }
        throw new IllegalArgumentException("No message type on " + name + " for " + message.getClass());
    }

    private void receive(FriendlyByteBuf buf) {
        messages.get(buf.readInt()).handle(buf);
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(Class<M> type) {
            this.type = type;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            messages.add(this);
        }

        private void encode(Object message, FriendlyByteBuf buf) {
            encoder.accept(type.cast(message), buf);
        }

        private void handle(FriendlyByteBuf buf) {
            // Forge runs a consumerMainThread handler on the main thread; this stub calls it at
            // once, with a new Context.
            consumer.accept(decoder.apply(buf), new CustomPayloadEvent.Context());
        }
    }
}
