/*
 * Pushes the charge stage and an active flag from server to client and applies them to
 * AmethystChargeClientState. handle compares the old flag with the new one to start or cancel a
 * fade on the client.
 */
package com.example.supertrims.network;

import com.example.supertrims.AmethystChargeClientState;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record AmethystChargeSyncPayload(int stage, boolean active) implements CustomPacketPayload {
    public static final Type<AmethystChargeSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("supertrims", "amethyst_charge_sync"));
    /**
     * The stage is sent as a VarInt, so small values take one byte. The flag follows it as a
     * single boolean.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AmethystChargeSyncPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, AmethystChargeSyncPayload::stage,
        ByteBufCodecs.BOOL, AmethystChargeSyncPayload::active,
        AmethystChargeSyncPayload::new
    );

    @Override
    public Type<AmethystChargeSyncPayload> type() {
        return TYPE;
    }

    public static void handle(AmethystChargeSyncPayload payload, IPayloadContext context) {
        // The previous flag must be read before setActive overwrites it, or the transition below
        // could not be seen.
        boolean wasActive = AmethystChargeClientState.isActive();
        AmethystChargeClientState.setStage(payload.stage);
        AmethystChargeClientState.setActive(payload.active);
        // Only a change from active to inactive starts a fade. Example: true then false calls
        // beginFade; false then false calls neither method, so a running fade is left alone.
        if (wasActive && !payload.active) {
            AmethystChargeClientState.beginFade();
        } else if (payload.active) {
            AmethystChargeClientState.clearFade();
        }
    }
}
