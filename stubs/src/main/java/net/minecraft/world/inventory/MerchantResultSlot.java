// Stand-in for Minecraft's MerchantResultSlot: taking the result pays for the active offer.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantResultSlot extends Slot {
    private final MerchantContainer slots;

    public MerchantResultSlot(Player player, MerchantContainer slots, int slot, int x, int y) {
        super(slots, slot, x, y);
        this.slots = slots;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        MerchantOffer offer = slots.getActiveOffer();
        if (offer != null) {
            ItemStack payment = slots.getItem(0);
            // Pays from slot 0 alone and notifies no merchant, unlike vanilla.
            if (offer.take(payment)) {
                slots.setItem(0, payment.isEmpty() ? ItemStack.EMPTY : payment);
            }
        }
    }
}
