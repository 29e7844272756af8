// Stand-in for Minecraft's Mob: a living entity whose spawns follow rules.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class Mob extends LivingEntity {

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** A mob may spawn in a free (air) cell that stands on a solid block. */
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        return level.m_8055_(m_20183_()).m_60795_() && level.m_8055_(m_20183_().m_7495_()).m_60804_();
    }
}
