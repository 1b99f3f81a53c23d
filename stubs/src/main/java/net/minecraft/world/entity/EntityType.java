// Stand-in for Minecraft's EntityType: size, default max health and how to make one.
package net.minecraft.world.entity;

import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>("player", null, new EntityDimensions(0.6F, 1.8F, 1.62F), 20.0F);
    /**
     * Zombie, warden, wither and dragon all make a plain Monster here, unlike the game's own class
     * for each.
     */
    public static final EntityType<Monster> ZOMBIE = new EntityType<>("zombie", Monster::new, EntityDimensions.scalable(0.6F, 1.95F), 20.0F);
    public static final EntityType<Monster> WARDEN = new EntityType<>("warden", Monster::new, EntityDimensions.scalable(0.9F, 2.9F), 500.0F);
    public static final EntityType<Monster> WITHER = new EntityType<>("wither", Monster::new, EntityDimensions.scalable(0.9F, 3.5F), 300.0F);
    public static final EntityType<Monster> ENDER_DRAGON = new EntityType<>("ender_dragon", Monster::new, EntityDimensions.scalable(16.0F, 8.0F), 200.0F);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>("lightning_bolt", LightningBolt::new, EntityDimensions.scalable(0.0F, 0.0F), 0.0F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", null, EntityDimensions.scalable(0.25F, 0.25F), 0.0F);
    public static final EntityType<PrimedTnt> TNT = new EntityType<>("tnt", null, EntityDimensions.scalable(0.98F, 0.98F), 0.0F);
    public static final EntityType<LargeFireball> FIREBALL = new EntityType<>("fireball", null, EntityDimensions.scalable(1.0F, 1.0F), 0.0F);

    private final String name;
    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final float defaultMaxHealth;

    private EntityType(String name, EntityFactory<T> factory, EntityDimensions dimensions, float defaultMaxHealth) {
        this.name = name;
        this.factory = factory;
        this.dimensions = dimensions;
        this.defaultMaxHealth = defaultMaxHealth;
    }

    public T create(Level level) {
        // Item, TNT and fireball types give null here, though the game can create all three.
        return factory == null ? null : factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public float getDefaultMaxHealth() {
        return defaultMaxHealth;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
