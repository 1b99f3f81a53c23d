/*
 * After every tick of a hurting projectile, only fireballs are handed to QuartzFireballScaleHelper
 * to have their bounding box set. Other projectile kinds pass through untouched.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.QuartzFireballScaleHelper;

import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Fireball;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractHurtingProjectile.class)
public abstract class QuartzFireballScaleMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void supertrims$applyQuartzFireballBoundingBox(CallbackInfo ci) {
        // The instanceof test is needed because the mixin targets the wider projectile base class.
        if ((Object) this instanceof Fireball fireball) {
            QuartzFireballScaleHelper.applyScaledBoundingBox(fireball);
        }
    }
}
