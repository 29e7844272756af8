// Stand-in for Minecraft's Entity: a thing of some type at a block position in a level.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class Entity {

    private final EntityType<?> type;
    private final Level level;
    private BlockPos position = new BlockPos(0, 0, 0);

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public BlockPos m_20183_() {
        return position;
    }

    public void setPos(BlockPos position) {
        this.position = position;
    }

    /** Takes the entity out of its level. */
    public void discard() {
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.entities.remove(this);
        }
    }
}
