/*
 * Lets the anvil's result computation accept one level above each enchantment's normal maximum
 * when the player using the anvil passes the lapis trim check. Every getMaxLevel call inside
 * createResult is replaced, and the player is located by reflection on the menu on each of those
 * calls.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.TrimUtils;

import java.lang.reflect.Field;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(AnvilMenu.class)
public abstract class LapisAnvilMixin {

    @Redirect(
        method = "createResult",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/item/enchantment/Enchantment;getMaxLevel()I"
        )
    )
    private int supertrims$allowLapisOvercap(Enchantment enchantment) {
        // For example, a maximum of 5 becomes 6 for a player who passes the check.
        int vanillaMax = enchantment.getMaxLevel();

        AnvilMenu self = (AnvilMenu) (Object) this;
        Player player = findPlayerOnMenu(self);

        // If no player can be found, the normal maximum is kept.
        if (player != null && TrimUtils.playerHasAnyLapisTrim(player)) {
            return vanillaMax + 1;
        }

        return vanillaMax;
    }

    // Looks through the menu's class hierarchy for the first field holding a Player.
    private Player findPlayerOnMenu(AnvilMenu menu) {
        try {
            Class<?> cls = menu.getClass();
            while (cls != null) {
                // A null field is skipped rather than ending the search, and any reflection
                // exception is swallowed so the anvil falls back to the normal maximum.
                for (Field f : cls.getDeclaredFields()) {
                    if (Player.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object val = f.get(menu);
                        if (val instanceof Player player) {
                            return player;
                        }
                    }
                }
                cls = cls.getSuperclass();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}
