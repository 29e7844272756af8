// Stand-in for Forge's CustomPayloadEvent: holds the context a packet handler receives.
package net.minecraftforge.event.network;

public final class CustomPayloadEvent {

    private CustomPayloadEvent() {}

    /** Where a packet is handled; the stand-in's packets are all handled on the client's main thread. */
    public static class Context {
    }
}
