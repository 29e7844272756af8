// Stand-in for Forge's ClientPlayerNetworkEvent: posted on the client's own side when its player leaves a world.
package net.minecraftforge.client.event;

public final class ClientPlayerNetworkEvent {

    private ClientPlayerNetworkEvent() {}

    /** The client disconnects, from a remote server or from its own single-player world. */
    public record LoggingOut() {
    }
}
