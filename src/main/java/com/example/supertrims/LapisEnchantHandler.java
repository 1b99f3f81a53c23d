/*
 * Clamps every enchantment on a stack to its normal maximum level. When the stack has a lapis
 * trim, enchantments whose maximum is above 1 may go one level higher. Levels are only ever
 * lowered, never raised.
 */
package com.example.supertrims;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class LapisEnchantHandler {
	public static void enforceCaps(ItemStack stack) {
		if (stack == null || stack.isEmpty()) {
			return;
		}

		boolean hasLapis = TrimUtils.hasLapisTrim(stack);

		ItemEnchantments enchantments = stack.getTagEnchantments();
		if (enchantments.isEmpty()) {
			return;
		}

		boolean changed = false;
		// Edits go into a mutable copy while the loop reads the unchanged original, and the copy
		// is written back only if a level was actually lowered.
		ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(enchantments);

		for (Holder<Enchantment> enchantmentEntry : enchantments.keySet()) {
			Enchantment enchantment = enchantmentEntry.value();
			int max = enchantment.getMaxLevel();
			// For example, a maximum of 5 with lapis allows level 6, so a level 7 is cut to 6. A
			// maximum of 1 stays 1 even with lapis.
			int cap = hasLapis && max > 1 ? max + 1 : max;
			int current = enchantments.getLevel(enchantmentEntry);

			if (current > cap) {
				mutable.set(enchantmentEntry, cap);
				changed = true;
			}
		}

		if (changed) {
			EnchantmentHelper.setEnchantments(stack, mutable.toImmutable());
		}
	}
}
