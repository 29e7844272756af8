// Stand-in for Minecraft's SoundManager: which sound sources are playing.
package net.minecraft.client.sounds;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public class SoundManager {

    private final Set<SoundSource> playing = EnumSet.noneOf(SoundSource.class);

    public void play(SoundSource source) {
        playing.add(source);
    }

    public boolean isPlaying(SoundSource source) {
        return playing.contains(source);
    }

    /** Stops what plays on the source (every source when null); this stand-in does not tell sounds apart. */
    public void m_120386_(Identifier sound, SoundSource source) {
        if (source == null) {
            playing.clear();
        } else {
            playing.remove(source);
        }
    }
}
