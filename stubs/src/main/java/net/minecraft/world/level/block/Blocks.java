// Stand-in for Minecraft's Blocks: the blocks that the mod names and a few to try it on.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final TagKey<Block> ORES = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "ores"));

    public static final Block AIR = new Block("air", 0.0F, false, null, Set.of());
    public static final Block STONE = new Block("stone", 1.5F, true, () -> Items.COBBLESTONE, Set.of());
    public static final Block BEDROCK = new Block("bedrock", -1.0F, true, null, Set.of());
    public static final Block DIAMOND_ORE = new Block("diamond_ore", 3.0F, true, () -> Items.DIAMOND, Set.of(ORES));
    public static final Block TNT = new Block("tnt", 0.0F, true, null, Set.of());
    public static final Block WATER = new Block("water", 100.0F, false, null, Set.of());
    public static final Block LAVA = new Block("lava", 100.0F, false, null, Set.of());
    /**
     * Only the listed properties exist; Minecraft's light, lever, wire and trapdoor also have
     * facing, connection or waterlogged ones, which throw if used here.
     */
    public static final Block LIGHT = new Block("light", -1.0F, false, null, Set.of(), BlockStateProperties.LEVEL, 15);
    public static final Block LEVER = new Block("lever", 0.5F, false, null, Set.of(), BlockStateProperties.POWERED, false);
    public static final Block REDSTONE_LAMP = new Block("redstone_lamp", 0.3F, true, null, Set.of(), BlockStateProperties.LIT, false);
    public static final Block REDSTONE_WIRE = new Block("redstone_wire", 0.0F, false, null, Set.of(), BlockStateProperties.POWER, 0);
    public static final Block OAK_TRAPDOOR = new Block("oak_trapdoor", 3.0F, true, null, Set.of(),
            BlockStateProperties.OPEN, false, BlockStateProperties.POWERED, false);

    private Blocks() {
    }
}
