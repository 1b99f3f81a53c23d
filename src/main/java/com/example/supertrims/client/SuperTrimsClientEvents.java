package com.example.supertrims.client;

import com.example.supertrims.AmethystChargeClientState;
import com.example.supertrims.network.AmethystAttackPayload;
import com.example.supertrims.network.QuartzEmptyClickPayload;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Sends the client's attack key and empty-air clicks to the server, which decides whether the
 * amethyst release or the quartz fireball fires, and clears the amethyst state on leaving a world.
 */
@EventBusSubscriber(modid = "supertrims", value = Dist.CLIENT)
public final class SuperTrimsClientEvents {
    private SuperTrimsClientEvents() {
    }

    /**
     * Every attack press is forwarded. Stage and sneaking are checked on the server, so a press
     * that cannot release still costs one packet.
     */
    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        // Only the attack key counts. Use and pick-block presses send nothing.
        if (event.isAttack()) {
            PacketDistributor.sendToServer(AmethystAttackPayload.INSTANCE);
        }
    }

    @SubscribeEvent
    public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        // No state is checked here, so every empty-air left click reaches the server.
        PacketDistributor.sendToServer(QuartzEmptyClickPayload.INSTANCE);
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Without this, the stage of the last world would carry into the next one until a sync
        // arrives.
        AmethystChargeClientState.reset();
    }
}
