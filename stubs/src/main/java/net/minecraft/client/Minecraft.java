// Stand-in for Minecraft's Minecraft: the client, its player, options, HUD and open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public Screen screen;
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final MinecraftServer singleplayerServer;

    public Minecraft(MinecraftServer singleplayerServer) {
        this.singleplayerServer = singleplayerServer;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // Always sizes the screen 427 by 240; Minecraft uses the scaled window size and first
            // calls removed() on the old screen.
            screen.init(this, 427, 240);
        }
    }
}
