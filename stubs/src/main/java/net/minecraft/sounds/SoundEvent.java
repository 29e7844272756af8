// Stand-in for Minecraft's SoundEvent: a sound a level can play.
package net.minecraft.sounds;

public class SoundEvent {
}
