/*
 * Gives back part of the emerald price when a server player with the emerald bonus takes a trade
 * result. The refund is worked out at the head of onTake, held in a per-slot field, and paid at
 * its tail, so the two injections work as a pair on the same call.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.SuperTrimsMod;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MerchantResultSlot.class)

public abstract class EmeraldTradeDiscountMixin {
    @Shadow
    @Final
    private MerchantContainer slots;

    @Unique
    private int supertrims$pendingRefund;

    @Inject(method = "onTake", at = @At("HEAD"))
    private void supertrims$prepareEmeraldRefund(Player player, ItemStack stack, CallbackInfo ci) {
        // Cleared first so a refund from an earlier take can never be paid twice.
        supertrims$pendingRefund = 0;

        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        if (!SuperTrimsMod.hasEmeraldBonus(serverPlayer)) {
            return;
        }
        MerchantOffer offer = slots.getActiveOffer();
        if (offer == null) {
            return;
        }
        // Only the first cost item counts, so a second payment item is never discounted.
        supertrims$pendingRefund = getEmeraldRefund(offer.getCostA());


    }


    @Inject(method = "onTake", at = @At("TAIL"))
    private void supertrims$applyEmeraldRefund(Player player, ItemStack stack, CallbackInfo ci) {
        if (supertrims$pendingRefund <= 0) {
            return;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            ItemStack emeralds = new ItemStack(Items.EMERALD, supertrims$pendingRefund);
            serverPlayer.getInventory().placeItemBackInInventory(emeralds);
            // Zeroed only after paying; for a non-server player the head injection has already
            // left it at 0.
            supertrims$pendingRefund = 0;
        }
    }

    private int getEmeraldRefund(ItemStack cost) {
        if (cost.isEmpty() || !cost.is(Items.EMERALD)) {
            return 0;
        }
        int count = cost.getCount();
        // The player still pays half, but at least one: a price of 5 means 2 paid and 3 refunded,
        // and a price of 1 means no refund.
        int discounted = Math.max(1, count / 2);
        return count - discounted;
    }
}
