package com.almelia.succession.region;

/**
 * Health tiers for region environmental states.
 * Determines gameplay effects in each region.
 */
public enum HealthTier {
    THRIVING,
    HEALTHY,
    NEUTRAL,
    DEGRADED,
    RUINED;

    /**
     * Determine the health tier from a float health score (-100 to 100).
     *
     * @param score The health score
     * @return The health tier
     */
    public static HealthTier fromScore(float score) {
        // Upper bounds are inclusive and lower ones exclusive: 50 is THRIVING, 20 HEALTHY, -20
        // DEGRADED, -50 RUINED. NaN fails every test and lands in RUINED.
        if (score >= 50) return THRIVING;
        if (score >= 20) return HEALTHY;
        if (score > -20) return NEUTRAL;
        if (score > -50) return DEGRADED;
        return RUINED;
    }
}
