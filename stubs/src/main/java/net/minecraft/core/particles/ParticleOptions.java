// Stand-in for Minecraft's ParticleOptions: a kind of particle a level can show.
package net.minecraft.core.particles;

public class ParticleOptions {
}
