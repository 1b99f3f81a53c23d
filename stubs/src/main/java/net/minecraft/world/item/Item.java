// Stand-in for Minecraft's Item: its id, durability and, for armour, its slot and defence.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

public class Item {
    private final ResourceLocation id;
    private final int maxDamage;
    private final EquipmentSlot armorSlot;
    private final int defense;

    public Item(String name, int maxDamage, EquipmentSlot armorSlot, int defense) {
        this.id = ResourceLocation.withDefaultNamespace(name);
        this.maxDamage = maxDamage;
        this.armorSlot = armorSlot;
        this.defense = defense;
    }

    public Item(String name) {
        this(name, 0, null, 0);
    }

    /** The durability a new stack starts with; 0 for an item that does not wear. */
    public int getDefaultMaxDamage() {
        return maxDamage;
    }

    public int getDefaultMaxStackSize() {
        return maxDamage > 0 ? 1 : 64;
    }

    /** The armour slot this item is worn in, or null. */
    public EquipmentSlot getArmorSlot() {
        return armorSlot;
    }

    public int getDefense() {
        return defense;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
