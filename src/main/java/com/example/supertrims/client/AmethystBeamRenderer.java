/*
 * Draws the client-side effect of an active amethyst charge and sends the player's aim to the
 * server each tick. Each frame, if AmethystChargeClientState reports active, the render handler
 * moves the pose to the player's interpolated mid-body, relative to the camera. It then draws one
 * of two effects: during levitation, a growing burst of random rays; otherwise, a beacon-style
 * beam along the view that stops at the first block hit. The tick handler first advances the
 * shared state's fade, then sends the view vector whenever the state is active.
 */
package com.example.supertrims.client;

import com.example.supertrims.AmethystChargeClientState;
import com.example.supertrims.network.AmethystAimPayload;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@EventBusSubscriber(modid = "supertrims", value = Dist.CLIENT)
public final class AmethystBeamRenderer {
    private static final float HALF_SQRT_3 = (float)(Math.sqrt(3.0) / 2.0);
    /**
     * Levitation length treated as the whole lift; ray progress is measured against it.
     */
    private static final float AMETHYST_LIFT_DURATION_TICKS = 80.0F;

    /**
     * Drop below the eye where the beam starts; used by both the raycast and the pose translation
     * so the drawn beam lines up with the traced one.
     */
    private static final double AMETHYST_BEAM_SOURCE_OFFSET = 0.35;
    private static final ResourceLocation AMETHYST_BEAM_TEXTURE = BeaconRenderer.BEAM_LOCATION;
    private static final int AMETHYST_BEAM_COLOR = 0xC98CFF;
    private static final double AMETHYST_BEAM_MAX_DISTANCE = 100.0;

    private AmethystBeamRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires once per stage, so without this check the effect would be drawn several
        // times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return;
        }
        if (!AmethystChargeClientState.isActive()) {
            return;
        }

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);

        // Lerping from the previous-tick position by partialTick keeps the effect glued to the
        // player between ticks; subtracting the camera gives the camera-relative origin the pose
        // stack works in.
        double renderX = Mth.lerp(partialTick, player.xo, player.getX()) - event.getCamera().getPosition().x;
        double renderY = Mth.lerp(partialTick, player.yo, player.getY()) - event.getCamera().getPosition().y;
        double renderZ = Mth.lerp(partialTick, player.zo, player.getZ()) - event.getCamera().getPosition().z;

        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        poseStack.translate(renderX, renderY + player.getBbHeight() * 0.5F, renderZ);

        var bufferSource = minecraft.renderBuffers().bufferSource();
        if (player.hasEffect(MobEffects.LEVITATION)) {
            int levitationTicks = player.getEffect(MobEffects.LEVITATION) != null
                    ? player.getEffect(MobEffects.LEVITATION).getDuration()
                    : 0;
            // Remaining duration counts down toward zero, so 40 ticks left gives (80 - 40) / 80 =
            // 0.5; durations above 80 clamp to 0.
            float progress = Mth.clamp((AMETHYST_LIFT_DURATION_TICKS - Math.max(0.0F, levitationTicks - partialTick))
                    / AMETHYST_LIFT_DURATION_TICKS, 0.0F, 1.0F);
            // The same rays go into both the colour and the depth layer; they match because
            // renderRays reseeds its random source on each call.
            renderRays(poseStack, progress, bufferSource.getBuffer(RenderType.dragonRays()));
            renderRays(poseStack, progress, bufferSource.getBuffer(RenderType.dragonRaysDepth()));
            // Flushing these two types here draws them while the pushed pose still applies.
            bufferSource.endBatch(RenderType.dragonRays());
            bufferSource.endBatch(RenderType.dragonRaysDepth());
        } else {
            renderAmethystLaserBeam(player, poseStack, bufferSource, partialTick);
            bufferSource.endBatch();
        }

        poseStack.popPose();
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // The fade advances every tick, whether or not the charge is active.
        AmethystChargeClientState.tickFade();
        // While the release runs, the server beams along where the client looks.
        LocalPlayer player = Minecraft.getInstance().player;
        if (AmethystChargeClientState.isActive() && player != null) {
            Vec3 view = player.getViewVector(1.0F);
            PacketDistributor.sendToServer(new AmethystAimPayload((float) view.x, (float) view.y, (float) view.z));
        }
    }

    // Burst of random light rays around the player, growing with progress
    private static void renderRays(PoseStack poseStack, float progress, VertexConsumer vertexConsumer) {
        poseStack.pushPose();

        // Zero until progress passes 0.8, then linear up to 1; e.g. 0.9 gives 0.5, so the white
        // centre fades out while rays grow longer and wider.
        float fade = progress > 0.8F ? (progress - 0.8F) / 0.2F : 0.0F;
        float alphaFactor = Math.min(fade, 1.0F);
        int centerColor = FastColor.ARGB32.colorFromFloat(1.0F - alphaFactor, 1.0F, 1.0F, 1.0F);
        // The alpha byte is zero, so ray tips are fully transparent and each ray fades along its
        // length.
        int outerColor = 0xFF00FF;

        // A fixed seed yields the same directions every frame, so rays stay still, and a higher
        // count only adds new rays after the existing ones.
        RandomSource randomSource = RandomSource.create(432L);
        Vector3f center = new Vector3f();
        Vector3f outer1 = new Vector3f();
        Vector3f outer2 = new Vector3f();
        Vector3f outer3 = new Vector3f();
        Quaternionf rotation = new Quaternionf();

        // Grows faster than linearly: progress 0.5 gives floor(22.5) = 22 rays, progress 1 gives
        // 60.
        int rayCount = Mth.floor((progress + progress * progress) / 2.0F * 60.0F);
        for (int i = 0; i < rayCount; i++) {
            // The last angle adds progress times a quarter turn, so the whole burst slowly turns
            // as the lift goes on.
            rotation.rotationXYZ(
                randomSource.nextFloat() * (float)Math.PI * 2.0F,
                randomSource.nextFloat() * (float)Math.PI * 2.0F,
                randomSource.nextFloat() * (float)Math.PI * 2.0F
            ).rotateXYZ(
                randomSource.nextFloat() * (float)Math.PI * 2.0F,
                randomSource.nextFloat() * (float)Math.PI * 2.0F,
                randomSource.nextFloat() * (float)Math.PI * 2.0F + progress * (float)Math.PI * 0.5F
            );
            // Rotations compound from ray to ray because there is no push/pop per ray; the outer
            // push/pop discards them all at the end.
            poseStack.mulPose(rotation);
            float length = randomSource.nextFloat() * 20.0F + 5.0F + alphaFactor * 10.0F;
            float width = randomSource.nextFloat() * 2.0F + 1.0F + alphaFactor * 2.0F;
            // Three tips spaced evenly on a circle of radius width, at distance length along the
            // rotated Y axis.
            outer1.set(-HALF_SQRT_3 * width, length, -0.5F * width);
            outer2.set(HALF_SQRT_3 * width, length, -0.5F * width);
            outer3.set(0.0F, length, 1.0F * width);
            PoseStack.Pose pose = poseStack.last();
            // Nine vertices form three triangles fanning from the shared centre into an open
            // pyramid.
            vertexConsumer.addVertex(pose, center).setColor(centerColor);
            vertexConsumer.addVertex(pose, outer1).setColor(outerColor);
            vertexConsumer.addVertex(pose, outer2).setColor(outerColor);
            vertexConsumer.addVertex(pose, center).setColor(centerColor);
            vertexConsumer.addVertex(pose, outer2).setColor(outerColor);
            vertexConsumer.addVertex(pose, outer3).setColor(outerColor);
            vertexConsumer.addVertex(pose, center).setColor(centerColor);
            vertexConsumer.addVertex(pose, outer3).setColor(outerColor);
            vertexConsumer.addVertex(pose, outer1).setColor(outerColor);
        }

        poseStack.popPose();
    }

    private static void renderAmethystLaserBeam(
        LocalPlayer player,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        float partialTick
    ) {
        Vec3 start = player.getEyePosition(partialTick).add(0.0, -AMETHYST_BEAM_SOURCE_OFFSET, 0.0);
        Vec3 look = player.getViewVector(partialTick).normalize();
        Vec3 intendedEnd = start.add(look.scale(AMETHYST_BEAM_MAX_DISTANCE));
        // Traces against block collision shapes only; fluids are ignored and entities do not stop
        // the beam.
        BlockHitResult hit = player.level().clip(new ClipContext(
            start,
            intendedEnd,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            player
        ));

        Vec3 end = hit.getType() == HitResult.Type.BLOCK ? hit.getLocation() : intendedEnd;
        double beamLength = start.distanceTo(end);
        // Skips drawing when the start is practically touching a block.
        if (beamLength <= 0.1) {
            return;
        }

        poseStack.pushPose();
        // The pose origin is at mid-body, so this shift puts it at the same height as the raycast
        // start.
        poseStack.translate(0.0, player.getEyeHeight() - player.getBbHeight() * 0.5F - AMETHYST_BEAM_SOURCE_OFFSET, 0.0);
        // The beacon beam is built upward along +Y, so +Y is turned onto the look direction.
        poseStack.mulPose(new Quaternionf().rotateTo(new Vector3f(0.0F, 1.0F, 0.0F), new Vector3f((float)look.x, (float)look.y, (float)look.z)));
        // renderBeaconBeam centres its column at (0.5, 0.5), so this offset puts the beam on the
        // rotated axis.
        poseStack.translate(-0.5, 0.0, -0.5);

        // Height is rounded up to whole blocks, so the beam can overshoot the hit point by less
        // than one block; 0.08 and 0.12 are the inner and glow radii.
        BeaconRenderer.renderBeaconBeam(
            poseStack,
            bufferSource,
            AMETHYST_BEAM_TEXTURE,
            partialTick,
            1.0F,
            player.level().getGameTime(),
            0,
            Mth.ceil((float)beamLength),
            AMETHYST_BEAM_COLOR,
            0.08F,
            0.12F
        );
        poseStack.popPose();
    }

}
