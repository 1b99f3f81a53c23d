// Stand-in for Minecraft's MerchantContainer: two payment slots and a result slot; the payment
// picks the active offer.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantContainer extends SimpleContainer {
    private final List<MerchantOffer> offers;
    private MerchantOffer activeOffer;

    public MerchantContainer(List<MerchantOffer> offers) {
        super(3);
        this.offers = offers;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        super.setItem(slot, stack);
        if (slot != 2) {
            updateSellItem();
        }
    }

    public void updateSellItem() {
        // Matches on slot 0 alone and takes the first matching offer; vanilla weighs both payment
        // slots and the selected offer.
        activeOffer = offers.stream().filter(offer -> offer.satisfiedBy(getItem(0))).findFirst().orElse(null);
        super.setItem(2, activeOffer == null ? ItemStack.EMPTY : activeOffer.getResult().copy());
    }

    public MerchantOffer getActiveOffer() {
        return activeOffer;
    }
}
