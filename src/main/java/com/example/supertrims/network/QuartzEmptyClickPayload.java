/*
 * Tells the server that the client clicked with nothing to hit, and carries no data. One shared
 * instance is decoded for every packet. handle calls SuperTrimsMod.handleQuartzEmptyClick only
 * when the sender is a server-side player.
 */
package com.example.supertrims.network;

import com.example.supertrims.SuperTrimsMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class QuartzEmptyClickPayload implements CustomPacketPayload {
    public static final QuartzEmptyClickPayload INSTANCE = new QuartzEmptyClickPayload();
    public static final Type<QuartzEmptyClickPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("supertrims", "quartz_empty_click"));
    /**
     * The unit codec sends zero bytes and decodes to INSTANCE, which the private constructor keeps
     * as the only instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, QuartzEmptyClickPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    private QuartzEmptyClickPayload() {
    }

    @Override
    public Type<QuartzEmptyClickPayload> type() {
        return TYPE;
    }

    public static void handle(QuartzEmptyClickPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer serverPlayer) {
            SuperTrimsMod.handleQuartzEmptyClick(serverPlayer);
        }
    }
}
