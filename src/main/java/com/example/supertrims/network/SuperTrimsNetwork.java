/*
 * Registers all five custom payloads of the mod under a single protocol version. Two of them are
 * client-bound, the charge syncs that update client display state. Three are server-bound: aim,
 * attack and empty click, which forward player actions to SuperTrimsMod. Each registration ties a
 * payload's TYPE, its codec and its static handle method together. register must run from the
 * payload registration event.
 */
package com.example.supertrims.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class SuperTrimsNetwork {
    private SuperTrimsNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload below carries version "1"; NeoForge compares it when a connection is
        // negotiated, so bump it when any codec's wire layout changes.
        PayloadRegistrar registrar = event.registrar("1");
        // playToClient payloads may only travel from server to client, so their handlers run on
        // the client side.
        registrar.playToClient(
            AmethystChargeSyncPayload.TYPE,
            AmethystChargeSyncPayload.STREAM_CODEC,
            (payload, context) -> AmethystChargeSyncPayload.handle(payload, context)
        );
        registrar.playToClient(
            QuartzChargeSyncPayload.TYPE,
            QuartzChargeSyncPayload.STREAM_CODEC,
            (payload, context) -> QuartzChargeSyncPayload.handle(payload, context)
        );
        // playToServer payloads may only travel from client to server, which is why their handlers
        // can expect a ServerPlayer sender.
        registrar.playToServer(
            AmethystAimPayload.TYPE,
            AmethystAimPayload.STREAM_CODEC,
            (payload, context) -> AmethystAimPayload.handle(payload, context)
        );
        registrar.playToServer(
            AmethystAttackPayload.TYPE,
            AmethystAttackPayload.STREAM_CODEC,
            (payload, context) -> AmethystAttackPayload.handle(payload, context)
        );
        registrar.playToServer(
            QuartzEmptyClickPayload.TYPE,
            QuartzEmptyClickPayload.STREAM_CODEC,
            (payload, context) -> QuartzEmptyClickPayload.handle(payload, context)
        );
    }
}
