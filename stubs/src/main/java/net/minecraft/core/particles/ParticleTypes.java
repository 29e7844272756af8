// Stand-in for Minecraft's ParticleTypes: the particle kinds the mod shows.
package net.minecraft.core.particles;

/**
 * Bare objects here, not Minecraft's registered particle types.
 */
public final class ParticleTypes {
    public static final ParticleOptions f_123748_ = new ParticleOptions();
    public static final ParticleOptions f_123803_ = new ParticleOptions();
    public static final ParticleOptions f_123810_ = new ParticleOptions();
    public static final ParticleOptions f_123762_ = new ParticleOptions();
    public static final ParticleOptions f_276452_ = new ParticleOptions();
    public static final ParticleOptions f_123777_ = new ParticleOptions();
    public static final ParticleOptions f_123790_ = new ParticleOptions();

    private ParticleTypes() {}
}
