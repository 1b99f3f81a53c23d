// Stand-in for Minecraft's GuiGraphics: nothing is drawn; each call is recorded with its arguments.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final int guiWidth;
    private final int guiHeight;
    private final List<Call> calls = new ArrayList<>();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public List<Call> calls() {
        return calls;
    }

    private void record(String name, Object... args) {
        calls.add(new Call(name, List.of(args)));
    }

    public void blit(ResourceLocation texture, int x, int y, int blitOffset, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        // Keeps only the texture, position and size; Minecraft's blit also uses blitOffset, u, v
        // and the texture size, which are not recorded here.
        record("blit", texture, x, y, width, height);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        record("blitSprite", sprite, x, y, width, height);
    }

    public void blitSprite(ResourceLocation sprite, int textureWidth, int textureHeight, int u, int v, int x, int y, int width, int height) {
        record("blitSprite", sprite, x, y, width, height, u, v);
    }

    public void setColor(float red, float green, float blue, float alpha) {
        record("setColor", red, green, blue, alpha);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, color);
    }

    public void hLine(int x1, int x2, int y, int color) {
        record("hLine", x1, x2, y, color);
    }

    public void vLine(int x, int y1, int y2, int color) {
        record("vLine", x, y1, y2, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        // Records only the item, while Minecraft draws the whole stack.
        record("renderItem", stack.getItem(), x, y);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        record("drawCenteredString", text, x, y, color);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        record("renderTooltip", text.getString(), mouseX, mouseY);
    }

    public record Call(String name, List<Object> args) {
    }
}
