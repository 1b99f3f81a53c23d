// Stand-in for Minecraft's MerchantOffer: a price in one item and what it buys.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack result;
    private int specialPriceDiff;

    public MerchantOffer(ItemStack baseCostA, ItemStack result) {
        this.baseCostA = baseCostA;
        this.result = result;
    }

    /** The price actually asked: the base price moved by reputation or a hero effect, at least 1. */
    public ItemStack getCostA() {
        // Ignores demand and has no stack-size cap, unlike Minecraft's.
        ItemStack cost = baseCostA.copy();
        cost.setCount(Math.max(1, baseCostA.getCount() + specialPriceDiff));
        return cost;
    }

    public void setSpecialPriceDiff(int specialPriceDiff) {
        this.specialPriceDiff = specialPriceDiff;
    }

    public ItemStack getResult() {
        return result;
    }

    public boolean satisfiedBy(ItemStack payment) {
        return payment.is(baseCostA.getItem()) && payment.getCount() >= getCostA().getCount();
    }

    /** Takes the price out of the payment; false when it does not cover it. */
    public boolean take(ItemStack payment) {
        if (!satisfiedBy(payment)) {
            return false;
        }
        payment.shrink(getCostA().getCount());
        return true;
    }
}
