package com.almelia.succession.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.almelia.succession.region.HealthTier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientEffectHandlerTest {

    @AfterEach
    void clear() {
        ClientEffectHandler.clear();
    }

    @Test
    void tierNumbersOutsideTheTiersFallBackToNeutral() {
        ClientEffectHandler.onRegionEffectReceived(1, -2, 4);
        assertEquals(HealthTier.RUINED, ClientEffectHandler.getRegionTier(1, -2));
        assertEquals(HealthTier.NEUTRAL, ClientEffectHandler.getRegionTier(-1, 2));
        ClientEffectHandler.onRegionEffectReceived(1, -2, 5);
        assertEquals(HealthTier.NEUTRAL, ClientEffectHandler.getRegionTier(1, -2));
        ClientEffectHandler.onRegionEffectReceived(1, -2, 0);
        ClientEffectHandler.onRegionEffectReceived(1, -2, -1);
        assertEquals(HealthTier.NEUTRAL, ClientEffectHandler.getRegionTier(1, -2));
    }
}
