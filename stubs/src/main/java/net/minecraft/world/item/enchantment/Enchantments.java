// Stand-in for Minecraft's Enchantments: a few enchantments as holders.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    /**
     * Vanilla declares these as registry keys; here each is a holder built directly.
     */
    public static final Holder<Enchantment> PROTECTION = enchantment("protection", 4);
    public static final Holder<Enchantment> SHARPNESS = enchantment("sharpness", 5);
    public static final Holder<Enchantment> MENDING = enchantment("mending", 1);

    private Enchantments() {
    }

    private static Holder<Enchantment> enchantment(String name, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
        return new Holder.Reference<>(key, new Enchantment(maxLevel), Set.of());
    }
}
