/*
 * Stores a size multiplier for a fireball in the custom data of the fireball's item, and resizes
 * the fireball's collision box to match. applyScale writes both the data and the box. The
 * one-argument applyScaledBoundingBox reads the stored scale back, so the box can be rebuilt
 * later.
 */
package com.example.supertrims;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

public final class QuartzFireballScaleHelper {
	private static final String QUARTZ_FIREBALL_SCALE_KEY = "supertrims_quartz_fireball_scale";

	private QuartzFireballScaleHelper() {
	}

	/**
	 * The fireball's item is replaced with a new fire charge that carries only this key, so any
	 * earlier custom data on that item is dropped.
	 */
	public static void applyScale(Fireball fireball, float scale) {
		ItemStack stack = new ItemStack(Items.FIRE_CHARGE);
		CompoundTag tag = new CompoundTag();
		tag.putFloat(QUARTZ_FIREBALL_SCALE_KEY, scale);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		fireball.setItem(stack);
		applyScaledBoundingBox(fireball, scale);
	}

	/**
	 * Returns 1.0 when there is no custom data or no key. Stored values below 0.1 are raised to
	 * 0.1.
	 */
	public static float getScale(Fireball fireball) {
		ItemStack stack = fireball.getItem();
		CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
		if (customData == null) {
			return 1.0F;
		}

		CompoundTag tag = customData.copyTag();
		if (!tag.contains(QUARTZ_FIREBALL_SCALE_KEY)) {
			return 1.0F;
		}

		return Math.max(0.1F, tag.getFloat(QUARTZ_FIREBALL_SCALE_KEY));
	}

	public static void applyScaledBoundingBox(Fireball fireball) {
		applyScaledBoundingBox(fireball, getScale(fireball));
	}

	public static void applyScaledBoundingBox(Fireball fireball, float scale) {
		// The entity type's default size is multiplied by the scale and built around the
		// fireball's current position. For example, a scale of 2 doubles both width and height.
		EntityDimensions dimensions = fireball.getType().getDimensions().scale(scale);
		fireball.setBoundingBox(dimensions.makeBoundingBox(fireball.position()));
	}
}
