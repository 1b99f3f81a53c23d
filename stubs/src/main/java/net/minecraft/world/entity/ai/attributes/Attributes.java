// Stand-in for Minecraft's Attributes.
package net.minecraft.world.entity.ai.attributes;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health", 20.0);
    public static final Holder<Attribute> ARMOR = register("generic.armor", 0.0);

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, double defaultValue) {
        ResourceKey<Attribute> key = new ResourceKey<>(ResourceLocation.withDefaultNamespace("attribute"), ResourceLocation.withDefaultNamespace(name));
        return new Holder.Reference<>(key, new Attribute(defaultValue), Set.of());
    }
}
