/*
 * Static helpers that find the material of an item's armour trim and test it against fixed
 * material names. Every has…Trim check goes through getTrimMaterialId, which returns the
 * lowercased path of the material's registry key. The inventory helpers check every slot for a
 * lapis trim.
 */
package com.example.supertrims;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.armortrim.ArmorTrim;

public final class TrimUtils {
	private TrimUtils() {
	}

	public static boolean hasLapisTrim(ItemStack stack) {
		return hasTrimMaterial(stack, "lapis", "lapis_lazuli");
	}

	public static boolean hasIronTrim(ItemStack stack) {
		return hasTrimMaterial(stack, "iron");
	}

	public static boolean hasDiamondTrim(ItemStack stack) {
		return hasTrimMaterial(stack, "diamond");
	}

	public static boolean hasAmethystTrim(ItemStack stack) {
		return hasTrimMaterial(stack, "amethyst");
	}

	public static boolean hasNetheriteTrim(ItemStack stack) {
		return hasTrimMaterial(stack, "netherite");
	}

	public static boolean hasQuartzTrim(ItemStack stack) {
		return hasTrimMaterial(stack, "quartz");
	}

	/**
	 * Returns null when the stack is null or empty, has no trim, or its material holder has no
	 * registry key.
	 */
	public static String getTrimMaterialId(ItemStack stack) {
		if (stack == null || stack.isEmpty()) return null;

		ArmorTrim trim = stack.get(DataComponents.TRIM);
		if (trim == null) return null;

		ResourceLocation materialKey = trim.material()
				.unwrapKey()
				.map(ResourceKey::location)
				.orElse(null);
		if (materialKey == null) return null;

		// Only the path is kept, so the namespace is ignored. For example, both "minecraft:iron"
		// and any other namespace's "iron" give "iron".
		String materialId = materialKey.getPath().toLowerCase();
		if (materialId.startsWith("minecraft:")) {
			materialId = materialId.substring("minecraft:".length());
		}

		return materialId;
	}

	/**
	 * Matching is exact string equality against the already lowercased id, and the first match
	 * returns true.
	 */
	private static boolean hasTrimMaterial(ItemStack stack, String... acceptedMaterialIds) {
		String materialId = getTrimMaterialId(stack);
		if (materialId == null) return false;

		for (String accepted : acceptedMaterialIds) {
			if (materialId.equals(accepted)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The scan covers slots 0 to getContainerSize() - 1 and stops at the first stack with a lapis
	 * trim. Empty slots return false through getTrimMaterialId.
	 */
	public static boolean playerHasAnyLapisTrimInInventory(Inventory inventory) {
		if (inventory == null) return false;

		int size = inventory.getContainerSize();
		for (int i = 0; i < size; i++) {
			ItemStack stack = inventory.getItem(i);
			if (hasLapisTrim(stack)) {
				return true;
			}
		}

		return false;
	}

	public static boolean playerHasAnyLapisTrim(Player player) {
		if (player == null) return false;
		return playerHasAnyLapisTrimInInventory(player.getInventory());
	}
}
