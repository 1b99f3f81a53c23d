/*
 * Adds a small framed icon above the offhand slot of the player inventory screen that reflects the
 * player's armor trims. After the screen renders, the armor slots are reduced to a material path,
 * "?" for a mixed or partial set, or null when no trim is worn. That string then picks a block
 * icon and, on hover, a tooltip line. Nothing is drawn when no trim is worn or the offhand slot
 * cannot be found.
 */
package com.example.supertrims.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.ArmorTrim;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InventoryScreen.class)
public abstract class InventoryTrimHintMixin extends AbstractContainerScreen<InventoryMenu> {

    /**
     * Extending the screen class gives access to leftPos, topPos, font and menu; this constructor
     * only satisfies the superclass signature.
     */
    public InventoryTrimHintMixin(InventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void supertrims$renderTrimHint(GuiGraphics context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null)
            return;
        String material = getTrimMaterialOrQuestion(client);
        if (material == null)
            return;

        Slot offhandSlot = findOffhandSlot();
        if (offhandSlot == null)
            return;
        int x = leftPos + offhandSlot.x;
        // The box sits one slot height (18 pixels) above the offhand slot, at the 16-pixel item
        // size.
        int y = topPos + offhandSlot.y - 18;
        int size = 16;
        // A translucent dark fill goes down first, then an opaque grey one-pixel border along all
        // four edges, including the last row and column.
        context.fill(x, y, x + size, y + size, 0xC0101010);
        context.hLine(x, x + size - 1, y, 0xFF8B8B8B);
        context.hLine(x, x + size - 1, y + size - 1, 0xFF8B8B8B);
        context.vLine(x, y, y + size - 1, 0xFF8B8B8B);
        context.vLine(x + size - 1, y, y + size - 1, 0xFF8B8B8B);
        ItemStack iconStack = getIconStackForMaterial(material);
        if (iconStack != null) {
            context.renderItem(iconStack, x, y);
        } else {
            // Also reached for a material path that has no icon mapping, so unlisted trim
            // materials show "?" as well.
            context.drawCenteredString(this.font, "?", x + size / 2, y + 4, 0xFFFFFF);
        }
        // The hover bounds exclude the far edge to match the 16-pixel box. A "?" result is passed
        // as null, which selects the generic line, while an unmapped material gets no tooltip at
        // all.
        if (mouseX >= x && mouseX < x + size && mouseY >= y && mouseY < y + size) {
            Component tooltip = getTooltipForMaterial(material.equals("?") ? null : material);
            if (tooltip != null) {
                context.renderTooltip(this.font, tooltip, mouseX, mouseY);
            }
        }
    }

    private Slot findOffhandSlot() {
        if (this.minecraft == null || this.minecraft.player == null)
            return null;
        for (Slot slot : this.menu.slots) {
            // Index 40 of the player's own inventory is the offhand, and checking the container
            // stops a same-index slot of another container from matching.
            if (slot.container == this.minecraft.player.getInventory() && slot.getSlotIndex() == 40) {
                return slot;
            }
        }
        return null;
    }

    /**
     * For example, four emerald trims give "emerald", three emerald trims and one bare piece give
     * "?", and no trims at all give null.
     */
    private String getTrimMaterialOrQuestion(Minecraft client) {
        boolean hasAnyTrim = false;
        ResourceLocation first = null;
        boolean fullMatch = true;
        int count = 0;
        for (ItemStack stack : client.player.getArmorSlots()) {
            if (stack.isEmpty()) {
                fullMatch = false;
                continue;
            }

            ArmorTrim trim = stack.get(DataComponents.TRIM);
            if (trim == null) {
                fullMatch = false;
                continue;
            }

            hasAnyTrim = true;
            count++;

            ResourceLocation id = trim.material().unwrapKey()
                    .map(ResourceKey::location)
                    .orElse(null);

            // A material held directly rather than through a registry key has no id and spoils the
            // full match.
            if (id == null) {
                fullMatch = false;
                continue;
            }

            if (first == null) {
                first = id;
            } else if (!first.equals(id)) {
                fullMatch = false;
            }
        }

        // Catches sets where every trimmed piece matched but some slots were empty or untrimmed.
        if (count != 4) {
            fullMatch = false;
        }

        if (!hasAnyTrim)
            return null;

        if (fullMatch && first != null) {
            // Only the path is returned, so materials from different namespaces with the same path
            // share an icon and tooltip.
            return first.getPath();
        }

        return "?";
    }

    private Component getTooltipForMaterial(String materialPath) {
        if (materialPath == null)
            return Component.literal("There is more to this world than cosmetics.");

        return switch (materialPath) {
            case "emerald" -> Component.literal("Your wealth is measured in influence, not emeralds.");
            case "lapis", "lapis_lazuli" ->
                Component.literal("Your enchatments no longer feel limited. They yearn for greater power.");
            case "quartz" -> Component.literal("You walk untouched through the inferno.");
            case "amethyst" -> Component.literal("Each step carries a quiet resonance.");
            case "diamond" -> Component.literal("Pressure does not break you. It perfects you.");
            case "copper" -> Component.literal("Like Ben Franklin, you must harness the power of lightning.");
            case "netherite" -> Component.literal("There is nothing to fear but fear itself... and you.");
            case "iron" -> Component.literal("Time and battle leaves little more than a scratch.");
            case "gold" -> Component.literal("Wonder and wealth cling to you.");
            case "redstone" -> Component.literal("You feel the power and motion of the earth glow red around you.");
            default -> null;
        };
    }

    private ItemStack getIconStackForMaterial(String materialPath) {
        if (materialPath == null || materialPath.equals("?"))
            return null;
        return switch (materialPath) {
            case "emerald" -> new ItemStack(Items.EMERALD_BLOCK);
            case "lapis", "lapis_lazuli" -> new ItemStack(Items.LAPIS_BLOCK);
            case "quartz" -> new ItemStack(Items.QUARTZ_BLOCK);
            case "amethyst" -> new ItemStack(Items.AMETHYST_BLOCK);
            case "diamond" -> new ItemStack(Items.DIAMOND_BLOCK);
            case "copper" -> new ItemStack(Items.COPPER_BLOCK);
            case "netherite" -> new ItemStack(Items.NETHERITE_BLOCK);
            case "iron" -> new ItemStack(Items.IRON_BLOCK);
            case "gold" -> new ItemStack(Items.GOLD_BLOCK);
            case "redstone" -> new ItemStack(Items.REDSTONE_BLOCK);
            default -> null;
        };
    }
}
