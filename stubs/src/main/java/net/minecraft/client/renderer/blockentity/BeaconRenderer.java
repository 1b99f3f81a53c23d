// Stand-in for Minecraft's BeaconRenderer: a beam is submitted as a line of two vertices, from
// its bottom to its top, in the beam's render type and colour.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public class BeaconRenderer {
    public static final ResourceLocation BEAM_LOCATION = ResourceLocation.withDefaultNamespace("textures/entity/beacon_beam.png");

    public static void renderBeaconBeam(PoseStack poseStack, MultiBufferSource bufferSource, ResourceLocation beamLocation,
            float partialTick, float textureScale, long gameTime, int yOffset, int height, int color, float beamRadius, float glowRadius) {
        // Radii, timing and texture scale are ignored here; Minecraft also draws a translucent
        // glow layer.
        var buffer = bufferSource.getBuffer(RenderType.beaconBeam(beamLocation, false));
        // The beam is built along +Y, centred on the block: (0.5, y, 0.5) in the pose.
        buffer.addVertex(poseStack.last(), new Vector3f(0.5F, yOffset, 0.5F)).setColor(0xFF000000 | color);
        buffer.addVertex(poseStack.last(), new Vector3f(0.5F, yOffset + height, 0.5F)).setColor(0xFF000000 | color);
    }
}
