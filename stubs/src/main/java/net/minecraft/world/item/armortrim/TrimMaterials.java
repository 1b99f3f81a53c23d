// Stand-in for Minecraft's TrimMaterials: the ten vanilla trim materials as holders.
package net.minecraft.world.item.armortrim;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TrimMaterials {
    /**
     * Vanilla declares these as registry keys; here each is a holder built directly, with its name
     * as the asset name.
     */
    public static final Holder<TrimMaterial> QUARTZ = material("quartz");
    public static final Holder<TrimMaterial> IRON = material("iron");
    public static final Holder<TrimMaterial> NETHERITE = material("netherite");
    public static final Holder<TrimMaterial> REDSTONE = material("redstone");
    public static final Holder<TrimMaterial> COPPER = material("copper");
    public static final Holder<TrimMaterial> GOLD = material("gold");
    public static final Holder<TrimMaterial> EMERALD = material("emerald");
    public static final Holder<TrimMaterial> DIAMOND = material("diamond");
    public static final Holder<TrimMaterial> LAPIS = material("lapis");
    public static final Holder<TrimMaterial> AMETHYST = material("amethyst");

    private TrimMaterials() {
    }

    public static Holder<TrimMaterial> material(String name) {
        ResourceKey<TrimMaterial> key = ResourceKey.create(Registries.TRIM_MATERIAL, ResourceLocation.withDefaultNamespace(name));
        return new Holder.Reference<>(key, new TrimMaterial(name), Set.of());
    }
}
