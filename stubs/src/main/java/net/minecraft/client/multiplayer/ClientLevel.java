// Stand-in for Minecraft's ClientLevel: counts the particles and sounds it is asked to show and play.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    /** Particle kinds and sounds asked for since the counts were last cleared. */
    public final Map<Object, Integer> effects = new LinkedHashMap<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        effects.merge(particle, 1, Integer::sum);
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch, boolean delayed) {
        effects.merge(sound, 1, Integer::sum);
    }
}
