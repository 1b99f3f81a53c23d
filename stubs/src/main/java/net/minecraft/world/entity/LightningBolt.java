// Stand-in for Minecraft's LightningBolt: on its first tick it strikes the living entities
// around it with lightning damage, then it goes.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount == 1) {
            for (LivingEntity struck : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3.0), Entity::isAlive)) {
                // Only the 5 damage; the game's strike also sets the entity on fire.
                struck.hurt(damageSources().lightningBolt(), 5.0F);
            }
        } else {
            discard();
        }
    }
}
