// Stand-in for Minecraft's SoundSource: the channel a sound plays on.
package net.minecraft.sounds;

public enum SoundSource {
    MUSIC,
    AMBIENT
}
