// Stand-in for Minecraft's Block: hardness, collision, drop, tags and its property defaults.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;
    public static final int UPDATE_ALL_IMMEDIATE = UPDATE_ALL | UPDATE_IMMEDIATE;

    private final ResourceLocation id;
    private final float destroySpeed;
    private final boolean collision;
    private final Supplier<Item> drop;
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState;

    /** Property defaults come in pairs: a property, then its default value. */
    public Block(String name, float destroySpeed, boolean collision, Supplier<Item> drop, Set<TagKey<Block>> tags, Object... propertyDefaults) {
        this.id = ResourceLocation.withDefaultNamespace(name);
        this.destroySpeed = destroySpeed;
        this.collision = collision;
        this.drop = drop;
        this.tags = tags;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (int i = 0; i < propertyDefaults.length; i += 2) {
            values.put((Property<?>) propertyDefaults[i], (Comparable<?>) propertyDefaults[i + 1]);
        }
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public float getDestroySpeed() {
        return destroySpeed;
    }

    /** Whether entities stand on it and rays stop at it. */
    public boolean hasCollision() {
        return collision;
    }

    /**
     * Only AIR counts as air here, unlike Minecraft, where cave and void air do too.
     */
    public boolean isAir() {
        return this == Blocks.AIR;
    }

    /** The item this block drops when broken, or null. */
    public Item getDrop() {
        // Minecraft decides drops by loot table; this stub has one fixed item.
        return drop == null ? null : drop.get();
    }

    public Set<TagKey<Block>> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
