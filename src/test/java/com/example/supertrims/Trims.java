/*
 * Gives the tests trimmed iron armour, takes it off again and counts the sounds a level recorded.
 * IRON_SET and SLOTS are read by the same index, from boots to helmet, so wear and undress cover
 * the same four slots.
 */
package com.example.supertrims;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.armortrim.TrimMaterial;
import net.minecraft.world.level.Level;

/** Test helpers: trimmed armour and what the level recorded. */
final class Trims {
    private static final Item[] IRON_SET = {Items.IRON_BOOTS, Items.IRON_LEGGINGS, Items.IRON_CHESTPLATE, Items.IRON_HELMET};
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

    private Trims() {
    }

    static ItemStack trimmed(Item item, Holder<TrimMaterial> material) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.TRIM, new ArmorTrim(material));
        return stack;
    }

    /** Puts on iron armour, each piece trimmed with the material given for it (null: untrimmed). */
    @SafeVarargs
    static void wear(ServerPlayer player, Holder<TrimMaterial>... materials) {
        for (int i = 0; i < 4; i++) {
            // A single material goes on all four pieces; otherwise the materials go in slot order
            // (boots, leggings, chestplate, helmet), so (GOLD, GOLD, GOLD, DIAMOND) gives a
            // diamond-trimmed helmet, and two or three materials throw out of bounds.
            Holder<TrimMaterial> material = materials[materials.length == 1 ? 0 : i];
            player.setItemSlot(SLOTS[i], material == null ? new ItemStack(IRON_SET[i]) : trimmed(IRON_SET[i], material));
        }
    }

    static void undress(ServerPlayer player) {
        for (EquipmentSlot slot : SLOTS) {
            player.setItemSlot(slot, ItemStack.EMPTY);
        }
    }

    /**
     * Counts the records whose sound equals the given one, over everything the level has played so
     * far.
     */
    static long count(Level level, SoundEvent sound) {
        return level.playedSounds().stream().filter(played -> played.sound().equals(sound)).count();
    }
}
