// Stand-in for Minecraft's PrimedTnt: its fuse counts down, then it explodes.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private final LivingEntity owner;
    private int fuse = 80;

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        super(EntityType.TNT, level);
        moveTo(x, y, z);
        this.owner = owner;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    @Override
    public void tick() {
        super.tick();
        // No gravity, motion or client-side check here; vanilla moves the TNT and explodes only
        // server-side.
        if (--fuse <= 0) {
            discard();
            level().explode(this, damageSources().explosion(this, owner), new ExplosionDamageCalculator(),
                    getX(), getY() + 0.0625, getZ(), 4.0F, false, Level.ExplosionInteraction.TNT);
        }
    }
}
