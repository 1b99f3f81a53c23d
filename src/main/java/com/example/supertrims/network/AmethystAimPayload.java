/*
 * Carries the aim position from client to server as three floats. The client sends it,
 * SuperTrimsNetwork registers it as server-bound, and on arrival handle passes the coordinates to
 * SuperTrimsMod.updateAmethystAim for the sending player. No state is kept here; each packet is
 * handed straight to the shared mod logic.
 */
package com.example.supertrims.network;

import com.example.supertrims.SuperTrimsMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record AmethystAimPayload(float x, float y, float z) implements CustomPacketPayload {
    public static final Type<AmethystAimPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("supertrims", "amethyst_aim"));
    /**
     * Floats are written and read in the order x, y, z (4 bytes each, 12 per packet), so
     * reordering these pairs changes the wire layout for both sides at once.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AmethystAimPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.FLOAT, AmethystAimPayload::x,
        ByteBufCodecs.FLOAT, AmethystAimPayload::y,
        ByteBufCodecs.FLOAT, AmethystAimPayload::z,
        AmethystAimPayload::new
    );

    @Override
    public Type<AmethystAimPayload> type() {
        return TYPE;
    }

    public static void handle(AmethystAimPayload payload, IPayloadContext context) {
        // The handler only acts when the sender is a server-side player; any other context is
        // ignored.
        if (context.player() instanceof ServerPlayer serverPlayer) {
            SuperTrimsMod.updateAmethystAim(serverPlayer, payload.x, payload.y, payload.z);
        }
    }
}
