/*
 * Starts the game and checks three things: the mod loaded under its id, its overloaded effect is
 * registered and is the instance SuperTrimsMod holds, and its five payloads are registered with
 * the expected direction. Counting the amethyst fade down on a tick shows that a client subscriber
 * runs.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

class ModLoadTest {
    @Test
    void theLauncherLoadsAndJoinsTheMod() {
        StandInGame game = StandInGame.start();

        assertEquals("supertrims", StandInGame.loadedMod().modId());
        Object registered = BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.fromNamespaceAndPath("supertrims", "overloaded"));
        assertInstanceOf(OverloadedStatusEffect.class, registered);
        assertSame(registered, SuperTrimsMod.OVERLOADED_EFFECT.value());
        // Maps each payload's path to whether it goes to the client. The two charge syncs do; the
        // aim, attack and empty-click payloads go to the server.
        Map<String, Boolean> toClient = PayloadRegistrar.PAYLOADS.values().stream()
                .collect(Collectors.toMap(payload -> payload.type().id().getPath(), PayloadRegistrar.Registration::toClient));
        assertEquals(Map.of("amethyst_charge_sync", true, "quartz_charge_sync", true, "amethyst_aim", false,
                "amethyst_attack", false, "quartz_empty_click", false), toClient);

        // A client subscriber runs: the client tick counts the fade down.
        AmethystChargeClientState.beginFade();
        game.tick();
        assertEquals(79, AmethystChargeClientState.getFadeTicks());
    }
}
