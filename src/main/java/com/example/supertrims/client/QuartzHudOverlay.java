package com.example.supertrims.client;

import com.example.supertrims.QuartzChargeClientState;
import com.example.supertrims.TrimUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "supertrims", value = Dist.CLIENT)
/**
 * requires a full quartz trim set to show. Displays 3 charge icons to the left of the hotbar, filled from the client-side quartz charge.
 */
public final class QuartzHudOverlay {
    private static final ResourceLocation QUARTZ_CHARGE_SPRITE = ResourceLocation.withDefaultNamespace("container/furnace/lit_progress");

    private static final int ICON_WIDTH = 14;
    private static final int ICON_HEIGHT = 14;
    private static final int ICON_SPACING = 2;

    private static final int HOTBAR_HALF_WIDTH = 91;

    private QuartzHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();

        // Hidden for spectators and when the GUI is hidden
        Player player = minecraft.player;
        if (player == null || minecraft.options.hideGui) {
            return;
        }
        if (player.isSpectator()) {
            return;
        }

        // Only show HUD when the player has a full Quartz Set
        if (!hasFullQuartzTrimSet(player)) {
            return;
        }

        GuiGraphics guiGraphics = event.getGuiGraphics();

        // Render 3 quartz charge icons immediately to the left of the hotbar
        int hotbarLeft = guiGraphics.guiWidth() / 2 - HOTBAR_HALF_WIDTH;
        // 3 * 14 + 2 * 2 = 46px for the icon row.
        int totalWidth = 3 * ICON_WIDTH + 2 * ICON_SPACING;
        int baseX = hotbarLeft - totalWidth - 6; // 6px gap from hotbar
        int baseY = guiGraphics.guiHeight() - 22; // align roughly with the hotbar

        float totalCharge = QuartzChargeClientState.getCharge(); // 0..300

        for (int screenIndex = 0; screenIndex < 3; screenIndex++) {
            // The rightmost icon holds the first 100 charge
            int chargeIndex = 2 - screenIndex; // 2,1,0
            // Charge 150 gives 100 for the rightmost icon, 50 for the middle one and 0 for the
            // left one, so the icons fill right to left.
            float segmentCharge = Mth.clamp(totalCharge - chargeIndex * 100.0F, 0.0F, 100.0F);

            int x = baseX + screenIndex * (ICON_WIDTH + ICON_SPACING);
            renderChargeIcon(guiGraphics, x, baseY, segmentCharge / 100.0F);
        }
    }

    private static void renderChargeIcon(GuiGraphics guiGraphics, int x, int y, float fillRatio) {
        // Background (darkened sprite)
        guiGraphics.setColor(0.3F, 0.3F, 0.3F, 0.85F);
        guiGraphics.blitSprite(QUARTZ_CHARGE_SPRITE, ICON_WIDTH, ICON_HEIGHT, 0, 0, x, y, ICON_WIDTH, ICON_HEIGHT);

        // Fill portion (brighter from the bottom)
        guiGraphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        if (fillRatio <= 0.0F) {
            return;
        }

        // At least 1px, so any positive charge shows. For example, ratio 0.02 rounds to 0 and
        // becomes 1, and 0.5 gives 7px.
        int filledHeight = Math.max(1, Math.round(ICON_HEIGHT * fillRatio));
        // Draws only the bottom filledHeight rows of the sprite in place, so the fill rises from
        // the bottom.
        guiGraphics.blitSprite(QUARTZ_CHARGE_SPRITE,
                ICON_WIDTH,
                ICON_HEIGHT,
                0,
                ICON_HEIGHT - filledHeight,
                x,
                y + ICON_HEIGHT - filledHeight,
                ICON_WIDTH,
                filledHeight);
    }

    private static boolean hasFullQuartzTrimSet(Player player) {
        int count = 0;
        for (ItemStack stack : player.getArmorSlots()) {
            // An empty slot means no full set.
            if (stack.isEmpty()) {
                return false;
            }
            if (!TrimUtils.hasQuartzTrim(stack)) {
                return false;
            }
            count++;
        }
        return count == 4;
    }
}
