// Stand-in for Minecraft's MerchantOffer: a price in one item and what it buys.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack result;

    public MerchantOffer(ItemStack baseCostA, ItemStack result) {
        this.baseCostA = baseCostA;
        this.result = result;
    }

    public ItemStack getBaseCostA() {
        return baseCostA;
    }

    public ItemStack getResult() {
        return result;
    }

    public boolean satisfiedBy(ItemStack payment) {
        return payment.is(baseCostA.getItem()) && payment.getCount() >= baseCostA.getCount();
    }

    /** Takes the price out of the payment; false when it does not cover it. */
    public boolean take(ItemStack payment) {
        if (!satisfiedBy(payment)) {
            return false;
        }
        payment.shrink(baseCostA.getCount());
        return true;
    }
}
