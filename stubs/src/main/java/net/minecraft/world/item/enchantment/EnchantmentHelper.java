// Stand-in for Minecraft's EnchantmentHelper.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static void setEnchantments(ItemStack stack, ItemEnchantments enchantments) {
        // Books also get ENCHANTMENTS here, not STORED_ENCHANTMENTS.
        stack.set(DataComponents.ENCHANTMENTS, enchantments);
    }
}
