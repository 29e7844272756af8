package com.almelia.succession.util;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;

/**
 * Tells passive mobs from the rest.
 */
public final class MobClassifier {

    private MobClassifier() {}

    /**
     * Animals are passive; every other mob is not.
     */
    public static boolean isPassiveMob(Mob mob) {
        return mob instanceof Animal;
    }
}
