// Stand-in for Minecraft's ArmorTrim: only its material.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.Holder;

public record ArmorTrim(Holder<TrimMaterial> material) {
}
