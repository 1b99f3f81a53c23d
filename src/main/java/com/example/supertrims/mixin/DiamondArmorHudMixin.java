/*
 * Hooks the end of the armor-row rendering. After the player, HUD and trim guards pass, it places
 * the row from the GUI size and the shared leftHeight counter. It then paints ten icons from the
 * armor value clamped to 20, and handles overflow as a separate pass.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.TrimUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Redraws the armor bar with netherite textures when all four armor pieces carry a netherite trim,
// plus one extra icon for armor points above 20.
@Mixin(Gui.class)
public abstract class DiamondArmorHudMixin {
    private static final ResourceLocation EXTRA_ARMOR_EMPTY = ResourceLocation.fromNamespaceAndPath("supertrims", "textures/gui/hud/netherite_armor_empty.png");
    private static final ResourceLocation EXTRA_ARMOR_HALF = ResourceLocation.fromNamespaceAndPath("supertrims", "textures/gui/hud/netherite_armor_half.png");
    private static final ResourceLocation EXTRA_ARMOR_FULL = ResourceLocation.fromNamespaceAndPath("supertrims", "textures/gui/hud/netherite_armor_full.png");

    @Shadow
    @Final
    private Minecraft minecraft;
    @Shadow
    public int leftHeight;

    /**
     * Injected at TAIL, so leftHeight already holds whatever renderArmorLevel left in it, and the
     * armorY offset below depends on that value.
     */
    @Inject(method = "renderArmorLevel", at = @At("TAIL"))
    private void supertrims$renderNetheriteArmorHud(GuiGraphics context, CallbackInfo ci) {
        // Nothing is drawn without a player, while the HUD is hidden, or in spectator mode.
        if (minecraft == null || minecraft.player == null) {
            return;
        }
        if (minecraft.options.hideGui) {
            return;
        }
        if (minecraft.player.isSpectator()) {

            return;
        }

        Player player = minecraft.player;
        if (!hasFullNetheriteTrim(player)) {
            return;
        }

        // The row starts 91 pixels left of centre with icons 8 pixels apart, and clamping at 20
        // keeps the ten-icon pass from overflowing.
        int baseX = context.guiWidth() / 2 - 91;
        int armorY = context.guiHeight() - leftHeight + 10;
        int armorPoints = Math.max(0, player.getArmorValue());
        int clampedVanillaArmor = Math.min(20, armorPoints);

        for (int i = 0; i < 10; i++) {
            int x = baseX + i * 8;
            // Each icon covers two points: with 7 armor, icon 3 gets 7-6=1 and shows half, while
            // icon 4 gets -1 and stays empty.
            int pointsForSlot = clampedVanillaArmor - i * 2;
            ResourceLocation texture = EXTRA_ARMOR_EMPTY;
            if (pointsForSlot >= 2) {
                texture = EXTRA_ARMOR_FULL;
            } else if (pointsForSlot == 1) {
                texture = EXTRA_ARMOR_HALF;
            }
            // Draws the whole 9x9 texture at its native size.
            context.blit(texture, x, armorY, 0, 0.0f, 0.0f, 9, 9, 9, 9);
        }

        // Overflow is capped at one icon's worth: 21 armor gives 1 and a half icon, while 25 gives
        // 2 and a full one.
        int extraArmorPoints = Math.max(0, Math.min(2, armorPoints - 20));
        if (extraArmorPoints > 0) {
            int extraX = baseX + 80;
            // The empty frame goes down first so the half texture sits on a background.
            context.blit(EXTRA_ARMOR_EMPTY, extraX, armorY, 0, 0.0f, 0.0f, 9, 9, 9, 9);
            ResourceLocation extraTexture = extraArmorPoints == 1 ? EXTRA_ARMOR_HALF : EXTRA_ARMOR_FULL;
            context.blit(extraTexture, extraX, armorY, 0, 0.0f, 0.0f, 9, 9, 9, 9);
        }
    }

    /**
     * Returns false at the first empty or untrimmed slot, and the count check then requires that
     * exactly four armor slots were walked.
     */
    private boolean hasFullNetheriteTrim(Player player) {
        int count = 0;
        for (ItemStack stack : player.getArmorSlots()) {
            if (stack.isEmpty()) {
                return false;
            }
            if (!TrimUtils.hasNetheriteTrim(stack)) {
                return false;
            }
            count++;
        }
        return count == 4;
    }
}
