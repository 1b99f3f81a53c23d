/*
 * Keeps the durability of damageable items in step with whether they carry an iron armour trim.
 * The unboosted maximum is recorded in the item's custom data so the boost can be undone. enforce
 * is meant to be called repeatedly. It boosts the item when the trim first appears, keeps the
 * maximum boosted while the trim stays, and scales the item back down once the trim is gone.
 * restoreAfterIronBreak is a separate path. It strips the trim, fully repairs the item at its base
 * maximum, clears the tracking keys and sets off an explosion around the owner.
 */
package com.example.supertrims;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;

public class IronDurabilityHandler {
	/**
	 * Marks that the boost has already been applied, so durability is doubled only once per trim.
	 */
	private static final String IRON_ACTIVE_KEY = "supertrims_iron_active";
	/**
	 * Holds the maximum damage from before the boost so that deactivation and breaking can restore
	 * it.
	 */
	private static final String IRON_BASE_MAX_DAMAGE_KEY = "supertrims_iron_base_max_damage";
	private static final int IRON_MAX_DAMAGE_MULTIPLIER = 3;
	private static final int IRON_REMAINING_DURABILITY_MULTIPLIER = 2;
	private static final float IRON_BREAK_EXPLOSION_POWER = 4.0F;

	public static void enforce(ItemStack stack) {
		if (stack == null || stack.isEmpty()) {
			return;
		}

		if (!stack.isDamageableItem()) {
			return;
		}

		CompoundTag nbt = getCustomData(stack);
		boolean ironTrimActive = nbt.getBoolean(IRON_ACTIVE_KEY);
		boolean hasIronTrim = TrimUtils.hasIronTrim(stack);

		if (hasIronTrim) {
			if (!ironTrimActive) {
				activateIronTrim(stack, nbt);
			} else {
				// While the trim stays, only the maximum is reapplied from the stored base and the
				// current damage is left alone.
				int baseMaxDamage = getStoredBaseMaxDamage(stack, nbt);
				stack.set(DataComponents.MAX_DAMAGE, baseMaxDamage * IRON_MAX_DAMAGE_MULTIPLIER);
			}
			return;
		}

		if (ironTrimActive) {
			deactivateIronTrim(stack, nbt);
		} else {
			// With no trim and no active boost, any tracking keys left on the stack are still
			// removed.
			clearTrackingData(stack, nbt);
		}
	}

	/**
	 * Returns true only when the stack is damageable and has an iron trim. In that case the stack
	 * is changed and the explosion fires if an owner is given.
	 */
	public static boolean restoreAfterIronBreak(ItemStack stack, LivingEntity owner) {
		if (stack == null || stack.isEmpty() || !stack.isDamageableItem()) {
			return false;
		}

		if (!TrimUtils.hasIronTrim(stack)) {
			return false;
		}

		CompoundTag nbt = getCustomData(stack);
		int baseMaxDamage = getStoredBaseMaxDamage(stack, nbt);

		// Once both the trim and the keys are removed, a later enforce call finds no trim and no
		// active flag and leaves the item alone.
		stack.remove(DataComponents.TRIM);
		stack.set(DataComponents.MAX_DAMAGE, baseMaxDamage);
		stack.setDamageValue(0);

		nbt.remove(IRON_ACTIVE_KEY);
		nbt.remove(IRON_BASE_MAX_DAMAGE_KEY);
		setCustomData(stack, nbt);

		if (owner != null) {
			triggerBreakExplosion(owner);
		}

		return true;
	}

	private static void activateIronTrim(ItemStack stack, CompoundTag nbt) {
		// On first activation no base is stored yet, so the current maximum becomes the base.
		int baseMaxDamage = getStoredBaseMaxDamage(stack, nbt);
		int currentMaxDamage = stack.getMaxDamage();
		// For example, base 100 with 40 damage leaves 60 remaining. The boosted maximum is 300 and
		// the remaining durability becomes min(300, 120) = 120, so the damage is set to 180.
		int currentRemainingDurability = Math.max(0, currentMaxDamage - stack.getDamageValue());
		int boostedMaxDamage = baseMaxDamage * IRON_MAX_DAMAGE_MULTIPLIER;
		long boostedRemainingDurability = Math.min(boostedMaxDamage,
				(long) currentRemainingDurability * IRON_REMAINING_DURABILITY_MULTIPLIER);

		stack.set(DataComponents.MAX_DAMAGE, boostedMaxDamage);
		stack.setDamageValue(Mth.clamp((int) (boostedMaxDamage - boostedRemainingDurability), 0, boostedMaxDamage));

		nbt.putBoolean(IRON_ACTIVE_KEY, true);
		nbt.putInt(IRON_BASE_MAX_DAMAGE_KEY, baseMaxDamage);
		setCustomData(stack, nbt);
	}

	private static void deactivateIronTrim(ItemStack stack, CompoundTag nbt) {
		int baseMaxDamage = getStoredBaseMaxDamage(stack, nbt);
		int currentRemainingDurability = Math.max(0, stack.getMaxDamage() - stack.getDamageValue());
		// Reverses the doubling with integer division, which rounds down. For example, maximum 300
		// with 180 damage leaves 120 remaining, which becomes 60, so the damage is set to 40. A
		// remaining value of 121 would also give 60.
		int restoredRemainingDurability = (int) Math.min(baseMaxDamage, (long) currentRemainingDurability / 2);

		stack.set(DataComponents.MAX_DAMAGE, baseMaxDamage);
		stack.setDamageValue(Mth.clamp(baseMaxDamage - restoredRemainingDurability, 0, baseMaxDamage));

		nbt.remove(IRON_ACTIVE_KEY);
		nbt.remove(IRON_BASE_MAX_DAMAGE_KEY);
		setCustomData(stack, nbt);
	}

	private static int getStoredBaseMaxDamage(ItemStack stack, CompoundTag nbt) {
		if (nbt.contains(IRON_BASE_MAX_DAMAGE_KEY)) {
			return nbt.getInt(IRON_BASE_MAX_DAMAGE_KEY);
		}

		return stack.getMaxDamage();
	}

	private static void clearTrackingData(ItemStack stack, CompoundTag nbt) {
		if (!nbt.contains(IRON_ACTIVE_KEY) && !nbt.contains(IRON_BASE_MAX_DAMAGE_KEY)) {
			return;
		}

		nbt.remove(IRON_ACTIVE_KEY);
		nbt.remove(IRON_BASE_MAX_DAMAGE_KEY);
		setCustomData(stack, nbt);
	}

	/**
	 * A copied tag is edited and written back with setCustomData, so changes reach the stack only
	 * through that call.
	 */
	private static CompoundTag getCustomData(ItemStack stack) {
		CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
		return customData != null ? customData.copyTag() : new CompoundTag();
	}

	private static void setCustomData(ItemStack stack, CompoundTag nbt) {
		// When the tag is empty, the custom data component is removed instead of storing an empty
		// one.
		if (nbt.isEmpty()) {
			stack.remove(DataComponents.CUSTOM_DATA);
		} else {
			stack.set(DataComponents.CUSTOM_DATA, CustomData.of(nbt));
		}
	}

	private static void triggerBreakExplosion(LivingEntity owner) {
		Level level = owner.level();

		// The owner is excluded from explosion damage and gets zero knockback, while other
		// entities keep the default knockback.
		ExplosionDamageCalculator calculator = new ExplosionDamageCalculator() {
			@Override
			public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
				return entity != owner;
			}

			@Override
			public float getKnockbackMultiplier(Entity entity) {
				return entity == owner ? 0.0F : super.getKnockbackMultiplier(entity);
			}
		};

		// The explosion has power 4 and is centred half a block above the owner's feet. It starts
		// no fire and uses block interaction.
		level.explode(
				owner,
				level.damageSources().explosion(owner, owner),
				calculator,
				owner.getX(),
				owner.getY() + 0.5D,
				owner.getZ(),
				IRON_BREAK_EXPLOSION_POWER,
				false,
				Level.ExplosionInteraction.BLOCK
		);
	}
}
