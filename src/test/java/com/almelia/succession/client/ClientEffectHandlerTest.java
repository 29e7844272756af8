/*
 * Checks how the client's cached region tiers map received numbers and fall back to NEUTRAL for
 * numbers outside the tiers and for unknown regions, and that a client logout clears the cache.
 */
package com.almelia.succession.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.almelia.succession.SuccessionClient;
import com.almelia.succession.region.HealthTier;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientEffectHandlerTest {

    /**
     * The tier cache outlives a test, so it is cleared after each one.
     */
    @AfterEach
    void clear() {
        ClientEffectHandler.clear();
    }

    @Test
    void tierNumbersOutsideTheTiersFallBackToNeutral() {
        // Tier number 4 maps to RUINED, and a region never received, such as (-1, 2), reads as
        // NEUTRAL.
        ClientEffectHandler.onRegionEffectReceived(1, -2, 4);
        assertEquals(HealthTier.RUINED, ClientEffectHandler.getRegionTier(1, -2));
        assertEquals(HealthTier.NEUTRAL, ClientEffectHandler.getRegionTier(-1, 2));
        ClientEffectHandler.onRegionEffectReceived(1, -2, 5);
        assertEquals(HealthTier.NEUTRAL, ClientEffectHandler.getRegionTier(1, -2));
        ClientEffectHandler.onRegionEffectReceived(1, -2, 0);
        ClientEffectHandler.onRegionEffectReceived(1, -2, -1);
        assertEquals(HealthTier.NEUTRAL, ClientEffectHandler.getRegionTier(1, -2));
    }

    @Test
    void leavingARemoteServerClearsTheCachedTiers() {
        // A remote client gets only its own logout event; the server's never reaches it.
        MinecraftForge.EVENT_BUS.register(SuccessionClient.class);
        ClientEffectHandler.onRegionEffectReceived(0, 0, 4);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertEquals(HealthTier.NEUTRAL, ClientEffectHandler.getRegionTier(0, 0));
    }
}
