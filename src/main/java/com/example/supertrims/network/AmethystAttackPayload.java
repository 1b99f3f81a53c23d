/*
 * Signals an attack request from client to server without any data. A single shared instance
 * stands for every packet, and on arrival handle calls SuperTrimsMod.handleAmethystAttack for the
 * sending player.
 */
package com.example.supertrims.network;

import com.example.supertrims.SuperTrimsMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class AmethystAttackPayload implements CustomPacketPayload {
    public static final AmethystAttackPayload INSTANCE = new AmethystAttackPayload();
    public static final Type<AmethystAttackPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("supertrims", "amethyst_attack"));
    /**
     * The unit codec writes no bytes and always decodes to INSTANCE, so the packet's arrival alone
     * is the message.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AmethystAttackPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    /**
     * A private constructor keeps INSTANCE the only object the codec can hand out.
     */
    private AmethystAttackPayload() {
    }

    @Override
    public Type<AmethystAttackPayload> type() {
        return TYPE;
    }

    public static void handle(AmethystAttackPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer serverPlayer) {
            SuperTrimsMod.handleAmethystAttack(serverPlayer);
        }
    }
}
