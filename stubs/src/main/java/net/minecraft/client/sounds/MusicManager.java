// Stand-in for Minecraft's MusicManager: starts music whenever none plays.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;

public class MusicManager {

    private final Minecraft f_120178_;

    public MusicManager(Minecraft minecraft) {
        this.f_120178_ = minecraft;
    }

    public void tick() {
        // Starts music at once; the game waits a random delay first.
        if (!f_120178_.m_91106_().isPlaying(SoundSource.MUSIC)) {
            f_120178_.m_91106_().play(SoundSource.MUSIC);
        }
    }
}
