/*
 * Checks the trim bonuses that act on items and trades. The emerald set refunds part of
 * emerald-priced villager trades. Enchantments are capped each tick, with a lapis exception. Lapis
 * raises the cap at the anvil. The iron trim boosts durability and lets a piece lose its trim
 * instead of breaking. The helpers build host menus and stacks on the player directly, so trades
 * and anvil results run through the host's own slot code.
 */
package com.example.supertrims;

import static net.minecraft.world.item.armortrim.TrimMaterials.IRON;
import static net.minecraft.world.item.armortrim.TrimMaterials.LAPIS;
import static net.minecraft.world.item.enchantment.Enchantments.MENDING;
import static net.minecraft.world.item.enchantment.Enchantments.PROTECTION;
import static net.minecraft.world.item.enchantment.Enchantments.SHARPNESS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.TrimMaterial;
import net.minecraft.world.item.armortrim.TrimMaterials;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

class ItemBonusTest {
    /** The emeralds in slot 0 after the trade: refunds gather there. */
    private static int trade(ServerPlayer player, Item currency, int price, int priceDiff) {
        // The copy is the offer's cost, and the original goes into input slot 0 so the result slot
        // can consume it.
        var payment = new ItemStack(currency, price);
        var offer = new MerchantOffer(payment.copy(), new ItemStack(Items.DIAMOND));
        offer.setSpecialPriceDiff(priceDiff);
        var container = new MerchantContainer(List.of(offer));
        container.setItem(0, payment);
        // safeTake on result slot 2 performs the trade as the player taking one result.
        new MerchantResultSlot(player, container, 2, 0, 0).safeTake(1, player);
        // Refunds stay in inventory slot 0, so the count is a running total across trades on the
        // same player.
        return player.getInventory().getItem(0).getCount();
    }

    private static ItemStack enchanted(Item item, Holder<TrimMaterial> trim, Holder<Enchantment> enchantment, int level) {
        // A null trim gives a plain, untrimmed stack.
        var stack = trim == null ? new ItemStack(item) : Trims.trimmed(item, trim);
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.set(enchantment, level);
        stack.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        return stack;
    }

    /**
     * Sums all enchantment levels; each test stack carries just one.
     */
    private static int level(ItemStack stack) {
        ItemEnchantments enchantments = stack.getTagEnchantments();
        return enchantments.keySet().stream().mapToInt(enchantments::getLevel).sum();
    }

    /**
     * Puts two equal stacks in the anvil so the result combines like levels, and reads result slot
     * 2 without taking it.
     */
    private static ItemStack anvil(ServerPlayer player, ItemStack input) {
        AnvilMenu menu = new AnvilMenu(0, player.getInventory());
        menu.getSlot(0).set(input);
        menu.getSlot(1).set(input.copy());
        menu.createResult();
        return menu.getSlot(2).getItem();
    }

    /**
     * Sets max damage to 100, so left is the remaining durability before the iron boost.
     */
    private static ItemStack ironBoots(int left) {
        var boots = Trims.trimmed(Items.IRON_BOOTS, IRON);
        boots.set(DataComponents.MAX_DAMAGE, 100);
        boots.setDamageValue(100 - left);
        return boots;
    }

    private static List<Integer> durability(ItemStack stack) {
        return List.of(stack.getMaxDamage(), stack.getDamageValue(), stack.getCount());
    }

    @Test
    void emeraldSetRefundsPartOfAnEmeraldPrice() {
        StandInGame game = StandInGame.start();
        var player = game.player();
        Trims.wear(player, TrimMaterials.EMERALD);
        game.tick();
        // Reputation lowers the price of 10 to 2, so 1 of the 2 paid comes back.
        assertEquals(List.of(4, 4, 4, 5), List.of(trade(player, Items.EMERALD, 7, 0), trade(player, Items.EMERALD, 1, 0),
                trade(player, Items.WHEAT, 7, 0), trade(player, Items.EMERALD, 10, -8)));
        Trims.undress(player);
        game.tick();
        // Without the set, a price of 7 refunds nothing, and the count stays at 5.
        assertEquals(5, trade(player, Items.EMERALD, 7, 0));
    }

    @Test
    void enchantmentsAreCappedEachTickOneHigherOnLapisTrims() {
        StandInGame game = StandInGame.start();
        var inventory = game.player().getInventory();
        inventory.setItem(0, enchanted(Items.DIAMOND_SWORD, null, SHARPNESS, 6));
        inventory.setItem(1, enchanted(Items.IRON_BOOTS, LAPIS, PROTECTION, 6));
        inventory.setItem(2, enchanted(Items.IRON_BOOTS, LAPIS, PROTECTION, 5));
        inventory.setItem(3, enchanted(Items.IRON_BOOTS, LAPIS, MENDING, 2));
        Object unchanged = inventory.getItem(2).getTagEnchantments();
        // One tick caps all four stacks: sharpness 6 and lapis protection 6 fall to 5, lapis
        // protection 5 stays, and mending 2 falls to 1.
        game.tick();
        // lapis lifts the cap of its own stack only, and not a max of 1
        assertEquals(List.of(5, 5, 5, 1), inventory.items.subList(0, 4).stream().map(ItemBonusTest::level).toList());
        // A stack already within its cap keeps the very same enchantments object.
        assertSame(unchanged, inventory.getItem(2).getTagEnchantments());
    }

    @Test
    void aPlayerWithALapisPieceCombinesOnePastTheMaxAtTheAnvil() {
        StandInGame game = StandInGame.start();
        var player = game.player();
        // the inputs' own trims do not count
        assertEquals(4, level(anvil(player, enchanted(Items.IRON_CHESTPLATE, LAPIS, PROTECTION, 4))));
        // the offhand is the inventory's last slot
        player.setItemSlot(EquipmentSlot.OFFHAND, Trims.trimmed(Items.IRON_HELMET, LAPIS));
        // With a lapis piece in the offhand, protection 4 + 4 gives 5 and sharpness 5 + 5 gives 6.
        var chest = anvil(player, enchanted(Items.IRON_CHESTPLATE, LAPIS, PROTECTION, 4));
        var sword = anvil(player, enchanted(Items.DIAMOND_SWORD, null, SHARPNESS, 5));
        assertEquals(List.of(5, 6), List.of(level(chest), level(sword)));
        player.getInventory().setItem(0, chest);
        player.getInventory().setItem(1, sword);
        // The next tick applies the cap: the lapis-trimmed chestplate may keep 5, while the
        // untrimmed sword drops to 5.
        game.tick();
        assertEquals(List.of(5, 5), List.of(level(chest), level(sword)));
    }

    @Test
    void ironTrimTriplesDurabilityOnceAndIsUndoneExactly() {
        StandInGame game = StandInGame.start();
        var boots = ironBoots(40);
        game.player().getInventory().setItem(0, boots);
        // Two ticks apply the boost only once: max damage becomes 300, and damage 220 leaves 80
        // where 40 were left before.
        game.tick(2);
        assertEquals(List.of(300, 220, 1), durability(boots));
        // The next tick after the trim is removed puts the boots back at max 100 and damage 60,
        // and no custom data is left.
        boots.remove(DataComponents.TRIM);
        game.tick();
        assertEquals(List.of(100, 60, 1), durability(boots));
        assertFalse(boots.has(DataComponents.CUSTOM_DATA));
    }

    @Test
    void ironTrimmedArmourLosesItsTrimInsteadOfBreaking() {
        StandInGame game = StandInGame.start();
        var player = game.player();
        // boosted to 300 with 4 left; a hit of 8 wears each piece by 2
        var boots = ironBoots(2);
        // A plain iron helmet with 2 durability left breaks outright on the first hit, with no
        // explosion.
        var helmet = new ItemStack(Items.IRON_HELMET);
        helmet.setDamageValue(163);
        player.setItemSlot(EquipmentSlot.FEET, boots);
        player.setItemSlot(EquipmentSlot.HEAD, helmet);
        var zombie = EntityType.ZOMBIE.create(game.level());
        zombie.moveTo(1.5, 0.0, 0.5);
        game.level().addFreshEntity(zombie);
        game.tick();
        player.hurt(player.damageSources().generic(), 8.0F);
        assertEquals(List.of(300, 298, 1), durability(boots));
        assertEquals(List.of(0, 0), List.of(helmet.getCount(), game.level().explosions().size()));
        game.tick(10); // past the hurt cooldown
        // This hit would wear away the boots' last points. Instead the trim is lost, the boots
        // return to max 100 with no damage, and one explosion hurts the zombie but not the wearer.
        player.hurt(player.damageSources().generic(), 8.0F);
        game.tick();
        // no trim is left for the tick to boost again
        assertEquals(List.of(100, 0, 1), durability(boots));
        assertEquals(List.of(zombie), game.level().explosions().get(0).getHurtEntities());
    }
}
