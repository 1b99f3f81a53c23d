/*
 * Tests the quartz trim's heat charge. The charge changes each tick with the biome, fire and the
 * block at the feet, is kept between 0 and 300, and reaches QuartzChargeClientState, which feeds
 * three furnace-flame icons on the HUD. A sneaking empty-hand attack spends 50 charge on a large
 * fireball whose power and box depend on the charge, with a 20-tick cooldown between shots.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.armortrim.TrimMaterials;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

class QuartzTest {
    // Nether and on fire: +0.25 a tick
    private static StandInGame heated(int ticks) {
        StandInGame game = StandInGame.start();
        Trims.wear(game.player(), TrimMaterials.QUARTZ);
        game.level().setBiome(Biomes.NETHER_WASTES);
        // 9999 fire ticks outlast every run in these tests.
        game.player().setRemainingFireTicks(9999);
        game.tick(ticks);
        return game;
    }

    /**
     * Every large fireball in the level; the fireball test indexes them by shot.
     */
    private static List<LargeFireball> fireballs(StandInGame game) {
        return game.level().getAllEntities().stream().filter(LargeFireball.class::isInstance).map(LargeFireball.class::cast).toList();
    }

    @Test
    void heatChargesTheSetAndTheHudShowsIt() {
        StandInGame game = heated(600);
        // 600 ticks at 0.25 give 150.
        assertEquals(150f, QuartzChargeClientState.getCharge(), 0.01f);
        // Given for 220 ticks, so it was renewed
        assertNotNull(game.player().getEffect(MobEffects.FIRE_RESISTANCE));
        ResourceLocation sprite = ResourceLocation.withDefaultNamespace("container/furnace/lit_progress");
        // Each icon is drawn dark first, then only its filled part at full colour. At 150 of 300,
        // the right icon at x 102 is full, the middle one at 86 shows its lower 7 rows from v 7 at
        // y 225, and the left one at 70 gets no filled draw.
        List<Object> dark = List.of(0.3F, 0.3F, 0.3F, 0.85F);
        List<Object> full = List.of(1F, 1F, 1F, 1F);
        // Right icon full, middle half (7 of 14 rows), left empty
        assertEquals(List.of(dark, List.of(sprite, 70, 218, 14, 14, 0, 0), full,
                dark, List.of(sprite, 86, 218, 14, 14, 0, 0), full, List.of(sprite, 86, 225, 14, 7, 0, 7),
                dark, List.of(sprite, 102, 218, 14, 14, 0, 0), full, List.of(sprite, 102, 218, 14, 14, 0, 0)),
                game.renderFrame().calls().stream()
                        .filter(call -> call.name().equals("setColor") || call.args().contains(sprite))
                        .map(call -> call.args()).toList());

        Trims.undress(game.player());
        game.tick();
        // Taking off the set drops the client charge to 0, and the HUD draws nothing.
        assertEquals(0f, QuartzChargeClientState.getCharge());
        assertTrue(game.renderFrame().calls().isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    void eachConditionAddsItsDeltaAndTheChargeIsClamped() {
        StandInGame game = StandInGame.start();
        ServerPlayer player = game.player();
        Trims.wear(player, TrimMaterials.QUARTZ);
        // Biome, fire ticks, block at the feet, ticks, charge after
        Object[][] steps = {
            {Biomes.DESERT, 0, Blocks.AIR, 100, 5},
            {Holder.direct(new Biome(1.0F)), 0, Blocks.AIR, 100, 10},
            {Biomes.NETHER_WASTES, 0, Blocks.AIR, 100, 25},
            {Biomes.PLAINS, 999, Blocks.AIR, 100, 35},
            {Biomes.PLAINS, 0, Blocks.LAVA, 100, 40},
            {Biomes.SNOWY_PLAINS, 0, Blocks.AIR, 100, 38},
            {Holder.direct(new Biome(0.15F)), 0, Blocks.AIR, 100, 38},
            {Biomes.PLAINS, 0, Blocks.WATER, 100, 33},
            {Biomes.SNOWY_PLAINS, 0, Blocks.WATER, 600, 0},
            {Biomes.NETHER_WASTES, 9999, Blocks.LAVA, 1100, 300},
        };
        // Per 100 ticks, desert or temperature 1.0 adds 5, nether adds 15, and in plains fire adds
        // 10, lava adds 5 and water takes 5. Snowy plains takes 2, and temperature 0.15 changes
        // nothing. Snow with water takes 0.07 a tick, 42 over 600 ticks, more than the 33 held, so
        // the charge stops at 0. Nether, fire and lava together add 0.3 a tick, 330 over 1100
        // ticks, and stop at 300.
        for (Object[] step : steps) {
            game.level().setBiome((Holder<Biome>) step[0]);
            player.setRemainingFireTicks((int) step[1]);
            // The block goes at the player's own block position, the feet.
            game.level().setBlock(player.blockPosition(), ((Block) step[2]).defaultBlockState(), 3);
            game.tick((int) step[3]);
            assertEquals((int) step[4], QuartzChargeClientState.getCharge(), 0.01f);
        }
    }

    @Test
    void sneakingEmptyClickThrowsAFireballByChargeTier() {
        // 1300 heated ticks pin the charge at the 300 cap.
        StandInGame game = heated(1300);
        ServerPlayer player = game.player();
        // Plains without fire keep the charge at 300 through the tick, and yaw 90 faces negative
        // x.
        game.level().setBiome(Biomes.PLAINS);
        player.setRemainingFireTicks(0);
        player.setYRot(90);
        game.tick();
        // Without sneaking, the attack throws nothing.
        game.attack();
        assertEquals(List.of(), fireballs(game));

        player.setShiftKeyDown(true);
        // Shots at 300, 250, 200, 150 and 100 charge
        int[] powers = {4, 2, 2, 1, 1};
        double[] sizes = {2, 1, 1, 0.5, 0.5};
        // Each shot costs 50 charge and starts 1.2 in front of the player at eye height 1.62.
        for (int i = 0; i < 5; i++) {
            game.attack();
            LargeFireball fireball = fireballs(game).get(i);
            assertEquals(powers[i], fireball.getExplosionPower());
            assertEquals(sizes[i], fireball.getBoundingBox().getXsize(), 1e-6, "box at launch");
            assertEquals(0, fireball.position().distanceTo(new Vec3(-0.7, 1.62, 0.5)), 1e-6);
            assertEquals(250f - 50 * i, QuartzChargeClientState.getCharge());
            // An attack after 19 ticks is refused; after the 20th tick, the next attack goes
            // through.
            game.tick(19);
            game.attack();
            assertEquals(i + 1, fireballs(game).size(), "cooldown");
            game.tick();
            // A tick later the fireball keeps its set size, and its box has moved with it past x
            // -10.
            assertEquals(sizes[i], fireball.getBoundingBox().getXsize(), 1e-6);
            assertTrue(fireball.getBoundingBox().maxX < -10, "flown with its box");
        }
        // At 50 charge, below 100, nothing is thrown, and the five blaze sounds match the five
        // shots.
        game.attack();
        assertEquals(5, fireballs(game).size(), "below 100");
        assertEquals(5, Trims.count(game.level(), SoundEvents.BLAZE_SHOOT));

        // A fireball made outside the set keeps the host's 1.0 box.
        LargeFireball plain = new LargeFireball(game.level(), player, Vec3.ZERO, 1);
        game.level().addFreshEntity(plain);
        game.tick();
        assertEquals(1.0, plain.getBoundingBox().getXsize(), 1e-6);
    }
}
