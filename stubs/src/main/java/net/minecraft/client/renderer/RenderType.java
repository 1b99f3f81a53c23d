// Stand-in for Minecraft's RenderType: a named way to draw.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name) {
    private static final RenderType DRAGON_RAYS = new RenderType("dragon_rays");
    private static final RenderType DRAGON_RAYS_DEPTH = new RenderType("dragon_rays_depth");

    public static RenderType dragonRays() {
        return DRAGON_RAYS;
    }

    public static RenderType dragonRaysDepth() {
        return DRAGON_RAYS_DEPTH;
    }

    public static RenderType beaconBeam(ResourceLocation texture, boolean translucent) {
        return new RenderType("beacon_beam:" + texture + (translucent ? ":translucent" : ""));
    }
}
