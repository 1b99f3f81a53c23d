// Stand-in for Minecraft's Biomes: a few biomes as holders, with their tags.
package net.minecraft.world.level.biome;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;

public final class Biomes {
    /**
     * Biomes are holders here, unlike Minecraft, whose Biomes fields are resource keys.
     */
    public static final Holder<Biome> PLAINS = biome("plains", 0.8F, Set.of());
    public static final Holder<Biome> DESERT = biome("desert", 2.0F, Set.of());
    public static final Holder<Biome> SNOWY_PLAINS = biome("snowy_plains", 0.0F, Set.of());
    public static final Holder<Biome> NETHER_WASTES = biome("nether_wastes", 2.0F, Set.of(BiomeTags.IS_NETHER));

    private Biomes() {
    }

    private static Holder<Biome> biome(String name, float temperature, Set<TagKey<Biome>> tags) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
        return new Holder.Reference<>(key, new Biome(temperature), tags);
    }
}
