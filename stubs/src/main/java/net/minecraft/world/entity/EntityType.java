// Stand-in for Minecraft's EntityType: makes entities of one kind and spawns them into a level.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.level.Level;

/**
 * Each type builds a bare Animal, Mob or ZombieVillager.
 */
public final class EntityType<T extends Entity> {
    public static final EntityType<Animal> f_20557_ = new EntityType<>(Animal::new);
    public static final EntityType<Animal> f_20520_ = new EntityType<>(Animal::new);
    public static final EntityType<Animal> f_20510_ = new EntityType<>(Animal::new);
    public static final EntityType<Animal> f_20555_ = new EntityType<>(Animal::new);
    public static final EntityType<Animal> f_20517_ = new EntityType<>(Animal::new);
    public static final EntityType<Animal> f_20550_ = new EntityType<>(Animal::new);
    public static final EntityType<Mob> f_20501_ = new EntityType<>(Mob::new);
    public static final EntityType<Mob> f_20524_ = new EntityType<>(Mob::new);
    public static final EntityType<Mob> f_20479_ = new EntityType<>(Mob::new);
    public static final EntityType<Mob> f_20558_ = new EntityType<>(Mob::new);
    public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER = new EntityType<>(ZombieVillager::new);
    public static final EntityType<Mob> VILLAGER = new EntityType<>(Mob::new);

    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    public T create(Level level) {
        return factory.apply(this, level);
    }

    /**
     * Always builds, places and adds the entity, while Minecraft's spawn may return null when
     * creation fails.
     */
    public T m_262455_(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level);
        entity.setPos(pos);
        level.entities.add(entity);
        return entity;
    }
}
