// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/**
 * Bare objects here, with none of the location Minecraft's sounds carry.
 */
public final class SoundEvents {
    public static final SoundEvent f_12188_ = new SoundEvent();
    public static final SoundEvent f_144243_ = new SoundEvent();
    public static final SoundEvent f_215671_ = new SoundEvent();
    public static final SoundEvent f_11919_ = new SoundEvent();
    public static final SoundEvent f_215776_ = new SoundEvent();
    public static final SoundEvent f_12227_ = new SoundEvent();
    public static final Holder<SoundEvent> f_11689_ = new Holder<>(new SoundEvent());
    public static final Holder<SoundEvent> f_12404_ = new Holder<>(new SoundEvent());

    private SoundEvents() {}
}
