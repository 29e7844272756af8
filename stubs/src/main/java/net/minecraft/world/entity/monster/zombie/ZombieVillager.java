// Stand-in for Minecraft's ZombieVillager: finishing its conversion turns it into a villager.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class ZombieVillager extends Mob {

    public ZombieVillager(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Only swaps in a bare villager, carrying nothing over.
     */
    public void finishConversion(ServerLevel level) {
        discard();
        EntityType.VILLAGER.m_262455_(level, m_20183_(), EntitySpawnReason.CONVERSION);
    }
}
