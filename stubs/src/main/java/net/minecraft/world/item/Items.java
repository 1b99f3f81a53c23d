// Stand-in for Minecraft's Items: the items that the mod names and a few to try it with.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item STONE = new Item("stone");
    public static final Item COBBLESTONE = new Item("cobblestone");
    public static final Item DIAMOND = new Item("diamond");
    public static final Item EMERALD = new Item("emerald");
    public static final Item WHEAT = new Item("wheat");
    public static final Item FIRE_CHARGE = new Item("fire_charge");
    public static final Item EMERALD_BLOCK = new Item("emerald_block");
    public static final Item LAPIS_BLOCK = new Item("lapis_block");
    public static final Item QUARTZ_BLOCK = new Item("quartz_block");
    public static final Item AMETHYST_BLOCK = new Item("amethyst_block");
    public static final Item DIAMOND_BLOCK = new Item("diamond_block");
    public static final Item COPPER_BLOCK = new Item("copper_block");
    public static final Item NETHERITE_BLOCK = new Item("netherite_block");
    public static final Item IRON_BLOCK = new Item("iron_block");
    public static final Item GOLD_BLOCK = new Item("gold_block");
    public static final Item REDSTONE_BLOCK = new Item("redstone_block");
    public static final Item SMALL_AMETHYST_BUD = new Item("small_amethyst_bud");
    public static final Item MEDIUM_AMETHYST_BUD = new Item("medium_amethyst_bud");
    public static final Item LARGE_AMETHYST_BUD = new Item("large_amethyst_bud");
    public static final Item AMETHYST_CLUSTER = new Item("amethyst_cluster");
    public static final Item DIAMOND_SWORD = new Item("diamond_sword", 1561, null, 0);
    public static final Item IRON_HELMET = new Item("iron_helmet", 165, EquipmentSlot.HEAD, 2);
    public static final Item IRON_CHESTPLATE = new Item("iron_chestplate", 240, EquipmentSlot.CHEST, 6);
    public static final Item IRON_LEGGINGS = new Item("iron_leggings", 225, EquipmentSlot.LEGS, 5);
    public static final Item IRON_BOOTS = new Item("iron_boots", 195, EquipmentSlot.FEET, 2);
    /**
     * Armour toughness is not modelled; vanilla diamond armour has 2 per piece.
     */
    public static final Item DIAMOND_HELMET = new Item("diamond_helmet", 363, EquipmentSlot.HEAD, 3);
    public static final Item DIAMOND_CHESTPLATE = new Item("diamond_chestplate", 528, EquipmentSlot.CHEST, 8);
    public static final Item DIAMOND_LEGGINGS = new Item("diamond_leggings", 495, EquipmentSlot.LEGS, 6);
    public static final Item DIAMOND_BOOTS = new Item("diamond_boots", 429, EquipmentSlot.FEET, 3);

    private Items() {
    }
}
