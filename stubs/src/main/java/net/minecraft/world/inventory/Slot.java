// Stand-in for Minecraft's Slot: one container slot at a screen position.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getSlotIndex() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
    }

    public void onTake(Player player, ItemStack stack) {
    }

    /** Takes up to count items out of the slot, as a click on it does, and tells onTake. */
    public ItemStack safeTake(int count, Player player) {
        // No mayPickup check here, unlike Minecraft's safeTake.
        ItemStack held = getItem();
        ItemStack taken = held.copy();
        taken.setCount(Math.min(count, held.getCount()));
        held.shrink(taken.getCount());
        set(held.isEmpty() ? ItemStack.EMPTY : held);
        onTake(player, taken);
        return taken;
    }
}
