package com.example.supertrims.client;

import com.example.supertrims.AmethystChargeClientState;
import com.example.supertrims.TrimUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "supertrims", value = Dist.CLIENT)
/**
 * requires a full amethyst trim set to show. Displays a small amethyst bud, medium amethyst bud, large amethyst bud, or amethyst cluster to the left of the hotbar, depending on the current charge stage.
 */
public final class AmethystHudOverlay {
    private static final int HOTBAR_HALF_WIDTH = 91;
    private AmethystHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();

        // Hidden for spectators and when the GUI is hidden
        Player player = minecraft.player;
        // hideGui is the toggle that hides the whole HUD.
        if (player == null || minecraft.options.hideGui) {
            return;
        }
        if (player.isSpectator()) {
            return;
        }

        // Only show HUD when the player has a full Amethyst Set
        if (!hasFullAmethystTrimSet(player)) {
            return;
        }

        GuiGraphics guiGraphics = event.getGuiGraphics();

        // show a single icon to the left of the hotbar.
        int hotbarLeft = guiGraphics.guiWidth() / 2 - HOTBAR_HALF_WIDTH;

        // The 16px item icon sits 22px left of the hotbar's left edge, inside the hotbar row.
        int x = hotbarLeft - 22;
        int y = guiGraphics.guiHeight() - 20;

        ItemStack icon = getStageItem(AmethystChargeClientState.getStage());
        guiGraphics.renderItem(icon, x, y);
    }
    // Returns the icon item for the given stage
    private static ItemStack getStageItem(int stage) {
        // Stage 0 and any unexpected stage both show the small bud.
        return switch (stage) {
            case 1 -> new ItemStack(Items.MEDIUM_AMETHYST_BUD);
            case 2 -> new ItemStack(Items.LARGE_AMETHYST_BUD);
            case 3 -> new ItemStack(Items.AMETHYST_CLUSTER);
            default -> new ItemStack(Items.SMALL_AMETHYST_BUD);
        };
    }
    private static boolean hasFullAmethystTrimSet(Player player) {
        int count = 0;
        // Every armor slot must be non-empty and amethyst-trimmed. count == 4 also rejects a slot
        // list of another size.
        for (ItemStack stack : player.getArmorSlots()) {
            if (stack.isEmpty()) {
                return false;
            }
            if (!TrimUtils.hasAmethystTrim(stack)) {
                return false;
            }
            count++;
        }
        return count == 4;
    }
}
