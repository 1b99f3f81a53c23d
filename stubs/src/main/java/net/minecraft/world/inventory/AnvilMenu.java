// Stand-in for Minecraft's AnvilMenu: combines the enchantments of its two inputs.
package net.minecraft.world.inventory;

import net.minecraft.core.Holder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class AnvilMenu extends AbstractContainerMenu {
    /** The menu's player; nothing here reads it, the lapis mixin finds it by reflection. */
    private final Player player;
    private final SimpleContainer inputSlots = new SimpleContainer(2);
    private final SimpleContainer resultSlots = new SimpleContainer(1);

    public AnvilMenu(int containerId, Inventory inventory) {
        this.player = inventory.player;
        addSlot(new Slot(inputSlots, 0, 27, 47));
        addSlot(new Slot(inputSlots, 1, 76, 47));
        addSlot(new Slot(resultSlots, 0, 134, 47));
    }

    /**
     * The left item with the right item's enchantments: equal levels go up by one, else the higher
     * stays, and no level passes the enchantment's max.
     */
    public void createResult() {
        ItemStack left = inputSlots.getItem(0);
        ItemStack right = inputSlots.getItem(1);
        if (left.isEmpty() || right.isEmpty()) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            return;
        }
        // No XP cost, repair or compatibility checks here, unlike Minecraft's anvil.
        ItemStack result = left.copy();
        ItemEnchantments offered = right.getTagEnchantments();
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(result.getTagEnchantments());
        for (Holder<Enchantment> holder : offered.keySet()) {
            int current = enchantments.getLevel(holder);
            int level = offered.getLevel(holder);
            level = current == level ? level + 1 : Math.max(level, current);
            Enchantment enchantment = holder.value();
            enchantments.set(holder, Math.min(level, enchantment.getMaxLevel()));
        }
        EnchantmentHelper.setEnchantments(result, enchantments.toImmutable());
        resultSlots.setItem(0, result);
    }
}
