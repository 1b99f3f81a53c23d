package com.example.supertrims.network;

import com.example.supertrims.QuartzChargeClientState;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sends one float charge value from server to client, encoded in 4 bytes. handle stores it in
 * QuartzChargeClientState, replacing the previous value.
 */
public record QuartzChargeSyncPayload(float charge) implements CustomPacketPayload {
    public static final Type<QuartzChargeSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("supertrims", "quartz_charge_sync"));
    public static final StreamCodec<RegistryFriendlyByteBuf, QuartzChargeSyncPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.FLOAT, QuartzChargeSyncPayload::charge,
        QuartzChargeSyncPayload::new
    );

    @Override
    public Type<QuartzChargeSyncPayload> type() {
        return TYPE;
    }

    public static void handle(QuartzChargeSyncPayload payload, IPayloadContext context) {
        // The received value overwrites the client copy as is; no range check or clamping happens
        // at this point.
        QuartzChargeClientState.setCharge(payload.charge);
    }
}
