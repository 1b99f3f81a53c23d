// Stand-in for Minecraft's Gui: the HUD; it draws its own armour row, then fires RenderGuiEvent.Post.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private static final ResourceLocation ARMOR_EMPTY_SPRITE = ResourceLocation.withDefaultNamespace("hud/armor_empty");
    private static final ResourceLocation ARMOR_HALF_SPRITE = ResourceLocation.withDefaultNamespace("hud/armor_half");
    private static final ResourceLocation ARMOR_FULL_SPRITE = ResourceLocation.withDefaultNamespace("hud/armor_full");

    private final Minecraft minecraft;
    /** Height taken from the bottom of the screen by the rows on the left of the hotbar. */
    public int leftHeight;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        leftHeight = 39;
        if (!minecraft.options.hideGui) {
            renderArmorLevel(guiGraphics);
        }
        // Only Post is fired here; NeoForge also fires RenderGuiEvent.Pre before the layers.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(guiGraphics, deltaTracker));
    }

    /** Ten icons, two armour points each, above the health row; nothing without armour. */
    protected void renderArmorLevel(GuiGraphics guiGraphics) {
        Player player = minecraft.player;
        if (player == null) {
            return;
        }
        int left = guiGraphics.guiWidth() / 2 - 91;
        int top = guiGraphics.guiHeight() - leftHeight;
        int level = player.getArmorValue();
        if (level > 0) {
            for (int i = 0; i < 10; i++) {
                int points = i * 2 + 1;
                ResourceLocation sprite = points < level ? ARMOR_FULL_SPRITE : points == level ? ARMOR_HALF_SPRITE : ARMOR_EMPTY_SPRITE;
                guiGraphics.blitSprite(sprite, left + i * 8, top, 9, 9);
            }
            leftHeight += 10;
        }
    }
}
