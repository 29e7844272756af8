package com.almelia.succession;

import com.almelia.succession.client.ClientEffectHandler;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side event handler for the Succession mod.
 *
 * Only loaded on the Dist.CLIENT side. Receives client tick events via Forge's
 * event bus and delegates to ClientEffectHandler for region tier-based
 * particles, ambient sounds, and background effects.
 */
@Mod.EventBusSubscriber(modid = Succession.MOD_ID, value = Dist.CLIENT)
public class SuccessionClient {

    /**
     * Runs on every client tick with no checks here. ClientEffectHandler.tick guards against a
     * missing world or player itself, so this can call it unconditionally.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        ClientEffectHandler.tick(Minecraft.m_91087_());
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clear cached region tiers when disconnecting from a server
        // so a new session starts fresh from the server sync
        ClientEffectHandler.clear();
    }
}
