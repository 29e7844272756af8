// Stand-in for Minecraft's Level: a dimension's clock, weather and random source.
package net.minecraft.world.level;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;

public class Level {

    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(Identifier.m_445280_("minecraft", "overworld"));

    private final ResourceKey<Level> dimension;
    private final RandomSource random = new RandomSource();
    public long gameTime;
    public long dayTime;

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_441267_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    /** The stand-in has no weather: it never rains. */
    public boolean m_46471_() {
        return false;
    }

    public RandomSource m_213780_() {
        return random;
    }
}
