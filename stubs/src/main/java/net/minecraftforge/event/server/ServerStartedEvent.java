// Stand-in for Forge's ServerStartedEvent: posted once the server has started.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public record ServerStartedEvent(MinecraftServer getServer) {
}
