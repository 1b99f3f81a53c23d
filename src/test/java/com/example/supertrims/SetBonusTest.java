/*
 * Tests the full-set bonuses of gold, diamond, netherite and copper trims, and the resets done by
 * respawn, login and logout, each in a fresh StandInGame. JUnit makes a new instance for every
 * test method, so the game, level, player and bolt fields start clean each time. Throughout these
 * tests the set shows its effect only after a game.tick(). The checks hurt the player, break
 * blocks or have mobs attack, then read effects, drops, sounds or entities; the counting helpers
 * include everything still in the level from earlier steps of the same test.
 */
package com.example.supertrims;

import static net.minecraft.world.effect.MobEffects.*;
import static net.minecraft.world.entity.EntityType.*;
import static net.minecraft.world.item.armortrim.TrimMaterials.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

class SetBonusTest {
    private final StandInGame game = StandInGame.start();
    private final Level level = game.level();
    private final ServerPlayer player = game.player();
    /**
     * Lightning damage: plain harm in the diamond checks and the trigger the copper set answers
     * to.
     */
    private final DamageSource bolt = level.damageSources().lightningBolt();

    @Test
    void fullSetPlaysItsSoundOncePer600Ticks() {
        Trims.wear(player, GOLD, GOLD, GOLD, DIAMOND);
        game.tick();
        Trims.wear(player, GOLD, GOLD, GOLD, null);
        game.tick();
        Trims.wear(player, GOLD);
        // Taking the helmet off leaves three gold pieces.
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        game.tick();
        Trims.wear(player, GOLD);
        game.tick();
        // Only the complete gold set played a sound: the mixed set, the one with an untrimmed
        // helmet and the three-piece set played nothing.
        assertEquals(List.of(new Level.PlayedSound(SoundEvents.PLAYER_LEVELUP, new Vec3(0.5, 0.5, 0.5), SoundSource.PLAYERS, 1, 1)),
                level.playedSounds());
        Trims.undress(player);
        game.tick();
        Trims.wear(player, DIAMOND);
        game.tick();
        Trims.undress(player);
        game.tick(597);
        // 600 ticks after gold's sound, then 599 after diamond's.
        Trims.wear(player, GOLD);
        game.tick();
        Trims.wear(player, DIAMOND);
        // Wearing diamond for 700 ticks brings no second beacon sound; with its cooldown
        // unfinished when the set went on, staying in it longer does not replay the sound.
        game.tick(700);
        assertEquals(2, Trims.count(level, SoundEvents.PLAYER_LEVELUP));
        assertEquals(1, Trims.count(level, SoundEvents.BEACON_ACTIVATE));
    }

    @Test
    void goldSetDropsOneExtraOre() {
        assertEquals(1, dropsOf(Blocks.DIAMOND_ORE, player, Items.DIAMOND));
        Trims.wear(player, GOLD);
        game.tick();
        // dropsOf sums every diamond in the level: 1 from before plus 2 now, the normal drop and
        // the gold extra.
        assertEquals(3, dropsOf(Blocks.DIAMOND_ORE, player, Items.DIAMOND));
        assertEquals(1, dropsOf(Blocks.STONE, player, Items.COBBLESTONE));
        // With no breaker the fourth diamond is a plain single drop, so the bonus needs the
        // player.
        assertEquals(4, dropsOf(Blocks.DIAMOND_ORE, null, Items.DIAMOND));
    }

    @Test
    void diamondSetAddsHealthAndReactiveDefence() {
        player.hurt(bolt, 2);
        assertNull(player.getEffect(REGENERATION));

        Trims.wear(player, DIAMOND);
        game.tick();
        // The set adds 4 to the base maximum health of 20.
        assertEquals(24F, player.getMaxHealth());
        player.hurt(bolt, 2);
        assertEffect(player, REGENERATION, 60, 0);
        for (int i = 0; i < 10; i++) {
            player.hurt(bolt, 2);
        }
        assertEffect(player, REGENERATION, 600, 0);
        // A hit of exactly 10 gives no Resistance, but 10.5 does: the hit must be above 10.
        player.hurt(bolt, 10);
        assertNull(player.getEffect(DAMAGE_RESISTANCE));
        player.hurt(bolt, 10.5F);
        assertEffect(player, DAMAGE_RESISTANCE, 100, 0);
        for (int i = 0; i < 10; i++) {
            player.hurt(bolt, 11);
        }
        assertEffect(player, DAMAGE_RESISTANCE, 100, 9);

        player.setHealth(24);
        Trims.undress(player);
        game.tick();
        // Undressing at 24 health takes the maximum back to 20, and the health with it.
        assertEquals(List.of(20F, 20F), List.of(player.getMaxHealth(), player.getHealth()));
    }

    @Test
    void netheriteSetFreezesSmallHostilesAndWeakensAttackers() {
        Monster attacker = mob(ZOMBIE, -8, 20);
        DamageSource hit = level.damageSources().mobAttack(attacker);
        player.hurt(hit, 1);
        assertNull(attacker.getEffect(WEAKNESS));

        // 16 blocks from the player at x 0.5.
        Monster near = mob(ZOMBIE, 16.5, 20);
        Monster provoked = mob(ZOMBIE, -3, 20);
        provoked.setLastHurtByMob(player);
        // Spared: one zombie 16.1 blocks away, one with 21 maximum health, and a warden, a wither
        // and an ender dragon at 20.
        List<Monster> spared = List.of(mob(ZOMBIE, 16.6, 20), mob(ZOMBIE, 3, 21),
                mob(WARDEN, 4, 20), mob(WITHER, 5, 20), mob(ENDER_DRAGON, 6, 20));
        Trims.wear(player, NETHERITE);
        game.tick();
        // The iron pieces alone give 15 armour points; netherite trims raise that to 17.
        assertEquals(17, player.getArmorValue());
        // Both zombies in range freeze for 140 ticks; near drops the player as its target, while
        // provoked, hurt by the player, keeps it.
        assertEquals(List.of(140, 140), List.of(near.getTicksFrozen(), provoked.getTicksFrozen()));
        assertNull(near.getTarget());
        assertEquals(player, provoked.getTarget());
        for (Monster mob : spared) {
            assertEquals(0, mob.getTicksFrozen());
            assertEquals(player, mob.getTarget());
        }

        player.hurt(hit, 1);
        assertEffect(attacker, WEAKNESS, 100, 0);
        // Here near is only named in a mob-attack source with no second entity, and it still gets
        // Weakness.
        player.hurt(level.damageSources().source(DamageTypes.MOB_ATTACK, near, null), 1);
        assertEffect(near, WEAKNESS, 100, 0);

        Trims.undress(player);
        game.tick();
        // In powder snow from the last netherite tick, it does not thaw yet.
        assertEquals(List.of(0, 140), List.of(player.getArmorValue(), near.getTicksFrozen()));
    }

    @Test
    void copperSetEmpowersOnLightningThenOverloads() {
        Monster zombie = mob(ZOMBIE, 10, 20);
        var overloaded = SuperTrimsMod.OVERLOADED_EFFECT;
        Trims.wear(player, COPPER);
        // Lightning before any tick with the set gives no bonus, and the seeded hit calls no bolt.
        player.hurt(bolt, 1);
        assertFalse(player.hasEffect(MOVEMENT_SPEED));
        assertEquals(List.of(), boltsAfterHit(zombie, 428710));

        game.tick();
        player.hurt(bolt, 1);
        assertEffect(player, MOVEMENT_SPEED, 2400, 5);
        assertEffect(player, ABSORPTION, 2400, 9);
        assertEffect(player, REGENERATION, 2400, 0);
        assertEffect(player, FIRE_RESISTANCE, 2400, 0);
        assertEffect(player, JUMP, 2400, 2);
        assertEffect(player, DIG_SPEED, 2400, 4);
        // First floats 0.20097 and 0.19998: only the second is below 0.2.
        assertEquals(List.of(), boltsAfterHit(zombie, 455629));
        assertEquals(List.of(zombie.position()), boltsAfterHit(zombie, 428710));

        game.tick(100);
        player.hurt(bolt, 1);
        // A second bolt 100 ticks later does not renew the bonus: 2400 - 100 = 2300 ticks left.
        assertEffect(player, MOVEMENT_SPEED, 2300, 5);
        game.tick(2299);
        assertFalse(player.hasEffect(overloaded));
        game.tick();
        // Exactly 2400 ticks after empowering, Overloaded and Hunger II start for 1200 ticks, and
        // the seed that called a bolt before now calls none.
        assertEffect(player, overloaded, 1200, 0);
        assertEffect(player, HUNGER, 1200, 1);
        assertEquals(List.of(), boltsAfterHit(zombie, 428710));
        // Once Overloaded is taken off by hand, it does not come back during the next 1198 ticks.
        player.removeEffect(overloaded);
        game.tick(1198);
        assertFalse(player.hasEffect(overloaded));
        // Bolts at ticks 3600 and 3601; the cooldown ends at 3601.
        lightning();
        assertFalse(player.hasEffect(MOVEMENT_SPEED));
        lightning();
        assertEffect(player, MOVEMENT_SPEED, 2400, 5);
    }

    @Test
    void loginLogoutAndRespawnResetState() {
        Trims.wear(player, COPPER);
        game.tick();
        // A respawn with the set on leaves the new player without Levitation, Slow Falling or
        // no-gravity.
        assertFalse(floatsAfter(game::respawn));

        ServerPlayer respawned = game.player();
        game.tick();
        respawned.hurt(bolt, 1);
        game.logout();
        AmethystChargeClientState.setActive(true);
        // Login likewise leaves nothing floating and switches the client's amethyst charge flag
        // off.
        assertFalse(floatsAfter(game::login));
        assertFalse(AmethystChargeClientState.isActive());
        // Logout dropped the cooldown and the set-sound records; the respawned player, a new
        // object, heard the set sound too.
        game.tick();
        respawned.hurt(bolt, 1);
        // The bolt hit empowers again although less than 3600 ticks have passed since the
        // empowering before logout.
        assertEffect(respawned, MOVEMENT_SPEED, 2400, 5);
        assertEquals(3, Trims.count(level, SoundEvents.LIGHTNING_BOLT_THUNDER));
    }

    private void lightning() {
        // A bolt placed at the player's spot, with one tick to strike.
        LightningBolt strike = LIGHTNING_BOLT.create(level);
        strike.moveTo(0.5, 0, 0.5);
        level.addFreshEntity(strike);
        game.tick();
    }

    /**
     * Sets the base maximum health before the mob joins the level, then places it on the z 0.5
     * line at x and aims it at the player.
     */
    private Monster mob(EntityType<Monster> type, double x, double maxHealth) {
        Monster mob = type.create(level);
        mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(maxHealth);
        level.addFreshEntity(mob);
        mob.moveTo(x, 0, 0.5);
        mob.setTarget(player);
        return mob;
    }

    /**
     * Seeding the player's random makes the bolt chance repeatable; the list holds every
     * LightningBolt in the level, not only one from this hit.
     */
    private List<Vec3> boltsAfterHit(Monster target, long seed) {
        player.getRandom().setSeed(seed);
        target.hurt(level.damageSources().playerAttack(player), 1);
        return level.getAllEntities().stream().filter(LightningBolt.class::isInstance).map(e -> e.position()).toList();
    }

    /**
     * Breaks a new block at (2, 0, 0) with drops and sums the matching items over all item
     * entities, so repeated calls add up.
     */
    private int dropsOf(Block block, ServerPlayer breaker, Item item) {
        BlockPos pos = new BlockPos(2, 0, 0);
        level.setBlock(pos, block.defaultBlockState(), 3);
        level.destroyBlock(pos, true, breaker);
        return level.getAllEntities().stream().filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).getItem())
                .filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /** Lifts the player, then runs the call: does it still float? */
    private boolean floatsAfter(Runnable call) {
        game.player().addEffect(new MobEffectInstance(LEVITATION, 100, 0));
        game.player().addEffect(new MobEffectInstance(SLOW_FALLING, 100, 0));
        game.player().setNoGravity(true);
        // game.player() is read again after the call, since respawn and login can give back a new
        // player object.
        call.run();
        ServerPlayer after = game.player();
        return after.hasEffect(LEVITATION) || after.hasEffect(SLOW_FALLING) || after.isNoGravity();
    }

    /**
     * String.valueOf turns a missing effect into "null", so the check fails with a message instead
     * of a NullPointerException; the text holds the effect, amplifier and duration.
     */
    private static void assertEffect(LivingEntity entity, Holder<MobEffect> effect, int duration, int amplifier) {
        assertEquals(new MobEffectInstance(effect, duration, amplifier).toString(), String.valueOf(entity.getEffect(effect)));
    }
}
