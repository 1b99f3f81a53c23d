/*
 * Checks two client drawings against the GuiGraphics calls of a rendered frame. One is the
 * netherite armour row drawn over the host's row; the other is the set's material hint over the
 * offhand slot of the inventory screen. The helpers filter each frame down to the part under test.
 * Every armour or game-mode change is followed by a tick before a frame is read.
 */
package com.example.supertrims;

import static net.minecraft.world.item.armortrim.TrimMaterials.GOLD;
import static net.minecraft.world.item.armortrim.TrimMaterials.IRON;
import static net.minecraft.world.item.armortrim.TrimMaterials.NETHERITE;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.gui.GuiGraphics.Call;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.TrimMaterial;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

class ClientScreenTest {
    // leftPos 125, topPos 37 centre the 176x166 screen in 427x240; the offhand slot is at 77,62.
    private static final int X = 125 + 77;
    /**
     * The hint square sits one 18-pixel slot above the offhand slot.
     */
    private static final int Y = 37 + 62 - 18;

    /**
     * Keeps only blits of this mod's textures, which leaves out the host's own HUD icons.
     */
    private static List<List<Object>> netheriteIcons(StandInGame game) {
        return game.renderFrame().calls().stream()
                .filter(call -> call.name().equals("blit") && call.args().get(0).toString().startsWith("supertrims:"))
                .map(Call::args).toList();
    }

    /** F full, H half, E empty; icons 11 and 12 share the slot after the row. */
    private static List<List<Object>> row(String kinds) {
        // y: over the host's row, at 240 - 39
        return IntStream.range(0, kinds.length()).mapToObj(i -> List.<Object>of(ResourceLocation.fromNamespaceAndPath("supertrims",
                "textures/gui/hud/netherite_armor_" + (kinds.charAt(i) == 'F' ? "full" : kinds.charAt(i) == 'H' ? "half" : "empty") + ".png"),
                427 / 2 - 91 + 8 * Math.min(i, 10), 201, 9, 9)).toList();
    }

    /**
     * Moves the mouse, renders a frame and keeps every call that is not a blit: the hint's fill,
     * item and text calls.
     */
    private static List<Call> hint(StandInGame game, int mouseX, int mouseY) {
        game.moveMouse(mouseX, mouseY);
        return game.renderFrame().calls().stream().filter(call -> !call.name().startsWith("blit")).toList();
    }

    /** The hint's last call's first argument; the frame's blits are the HUD's and the screen's. */
    private static Object lastDrawn(StandInGame game, int mouseX, int mouseY) {
        List<Call> calls = hint(game, mouseX, mouseY);
        return calls.get(calls.size() - 1).args().get(0);
    }

    @Test
    void fullNetheriteSetDrawsTheModsArmourRow() {
        StandInGame game = StandInGame.start();
        var player = game.player();
        Trims.wear(player, NETHERITE);
        game.tick();
        // iron 15 + netherite 2 = 17 points
        assertEquals(row("FFFFFFFFHE"), netheriteIcons(game));
        player.setItemSlot(EquipmentSlot.LEGS, Trims.trimmed(Items.DIAMOND_LEGGINGS, NETHERITE));
        player.setItemSlot(EquipmentSlot.CHEST, Trims.trimmed(Items.DIAMOND_CHESTPLATE, NETHERITE));
        player.setItemSlot(EquipmentSlot.HEAD, Trims.trimmed(Items.DIAMOND_HELMET, NETHERITE));
        game.tick();
        // 2 + 6 + 8 + 3 + 2 = 21
        assertEquals(row("FFFFFFFFFFEH"), netheriteIcons(game));
        player.setItemSlot(EquipmentSlot.FEET, Trims.trimmed(Items.DIAMOND_BOOTS, NETHERITE));
        game.tick();
        assertEquals(row("FFFFFFFFFFEF"), netheriteIcons(game));
        // Spectator mode and a set with one gold piece both draw no row.
        player.setGameMode(GameType.SPECTATOR);
        game.tick();
        assertEquals(List.of(), netheriteIcons(game));
        player.setGameMode(GameType.SURVIVAL);
        Trims.wear(player, NETHERITE, NETHERITE, NETHERITE, GOLD);
        game.tick();
        assertEquals(List.of(), netheriteIcons(game));
    }

    @Test
    void inventoryShowsTheSetsMaterialOverTheOffhandSlot() {
        StandInGame game = StandInGame.start();
        var player = game.player();
        Trims.wear(player, GOLD);
        game.tick();
        game.openInventory();
        // The first hint call fills the 16x16 square at X, Y.
        assertEquals(new Call("fill", List.of(X, Y, X + 16, Y + 16, 0xC0101010)), hint(game, 0, 0).get(0));
        // Away from the square the last call draws the gold block; hovering inside the square
        // shows the set's text instead.
        assertEquals(Items.GOLD_BLOCK, lastDrawn(game, 0, 0));
        assertEquals("Wonder and wealth cling to you.", lastDrawn(game, X, Y));
        // The hover area stops short of X + 16 and Y + 16, so those edges draw the item again,
        // while X + 15, Y + 15 is still inside.
        assertEquals(Items.GOLD_BLOCK, lastDrawn(game, X + 16, Y + 8));
        assertEquals(Items.GOLD_BLOCK, lastDrawn(game, X + 8, Y + 16));
        Trims.wear(player, GOLD, GOLD, GOLD, IRON);
        game.tick();
        // A mixed set, or one with empty slots, shows a question mark, and hovering gives its own
        // text.
        assertEquals("?", lastDrawn(game, 0, 0));
        assertEquals("There is more to this world than cosmetics.", lastDrawn(game, X + 15, Y + 15));
        Trims.wear(player, GOLD, null, null, null);
        game.tick();
        assertEquals("?", lastDrawn(game, 0, 0));
        // The cast picks the single-material wear; with no trims at all, no hint is drawn.
        Trims.wear(player, (Holder<TrimMaterial>) null);
        game.tick();
        assertEquals(List.of(), hint(game, X, Y));
    }
}
