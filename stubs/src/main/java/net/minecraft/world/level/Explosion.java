// Stand-in for Minecraft's Explosion: where it was, how strong, and who was hurt.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Entity source;
    private final DamageSource damageSource;
    private final Vec3 center;
    private final float radius;
    private final List<Entity> hurtEntities = new ArrayList<>();

    public Explosion(Entity source, DamageSource damageSource, Vec3 center, float radius) {
        this.source = source;
        this.damageSource = damageSource;
        this.center = center;
        this.radius = radius;
    }

    public Entity getDirectSourceEntity() {
        return source;
    }

    public DamageSource getDamageSource() {
        return damageSource;
    }

    public Vec3 center() {
        return center;
    }

    public float radius() {
        return radius;
    }

    public List<Entity> getHurtEntities() {
        return hurtEntities;
    }
}
