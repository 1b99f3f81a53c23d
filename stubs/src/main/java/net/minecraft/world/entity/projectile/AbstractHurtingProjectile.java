// Stand-in for Minecraft's AbstractHurtingProjectile: flies by its velocity each tick.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Entity {
    private Entity owner;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner, Vec3 movement, Level level) {
        super(type, level);
        this.owner = owner;
        moveTo(owner.getX(), owner.getY(), owner.getZ(), owner.getYRot(), owner.getXRot());
        setDeltaMovement(movement);
    }

    public Entity getOwner() {
        return owner;
    }

    @Override
    public void tick() {
        // Moves with no collision, drag or acceleration; vanilla checks for hits and slows the
        // projectile each tick.
        super.tick();
        Vec3 next = position().add(getDeltaMovement());
        setPos(next.x, next.y, next.z);
    }
}
