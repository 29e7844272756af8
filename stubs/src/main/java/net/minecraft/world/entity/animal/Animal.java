// Stand-in for Minecraft's Animal: a mob that can be fed into love and bred.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Animal extends Mob {

    private boolean inLove;

    public Animal(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setInLove(Player player) {
        inLove = true;
    }

    public boolean isInLove() {
        return inLove;
    }

    /** A child of this animal's type is born where it stands; both parents are out of love. */
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        getType().m_262455_(level, m_20183_(), EntitySpawnReason.BREEDING);
        inLove = false;
        partner.inLove = false;
    }
}
