/*
 * Drives the amethyst trim set through the game harness and checks the charge, the release
 * sequence and the renderer. Walking on the ground charges the set by stages, and each stage
 * reaches AmethystChargeClientState and the HUD icon. A sneaking attack at stage 3 starts a lift,
 * then a downward beam, then a letdown. The worn and charged helpers tick the game so the client
 * is synced before anything is asserted, and walk moves the player one step per tick. Sound,
 * particle and drop counts build up across ticks, so the order of ticks in each test is part of
 * what it checks.
 */
package com.example.supertrims;

import static com.example.supertrims.AmethystChargeClientState.getFadeTicks;
import static com.example.supertrims.AmethystChargeClientState.getStage;
import static com.example.supertrims.AmethystChargeClientState.isActive;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.TrimMaterials;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

class AmethystTest {
    @Test
    void chargeFollowsTheGroundWalkToTheClient() {
        StandInGame game = worn();
        ServerPlayer player = game.player();
        // Before any charge, the HUD already draws the small bud at (100, 220); stage 0 uses the
        // first icon.
        assertEquals(List.of(Items.SMALL_AMETHYST_BUD, 100, 220), icon(game));
        Item[] icons = {Items.SMALL_AMETHYST_BUD, Items.MEDIUM_AMETHYST_BUD, Items.LARGE_AMETHYST_BUD, Items.AMETHYST_CLUSTER};
        // Each stage takes 120 ground ticks: the first 119 leave it unchanged and the 120th raises
        // it, so stage 3 needs 360 ticks.
        for (int stage = 1; stage <= 3; stage++) {
            walk(game, 119, 0.5, 0);
            assertEquals(stage - 1, getStage());
            walk(game, 1, 0.5, 0);
            assertEquals(stage, getStage());
            assertEquals(List.of(icons[stage], 100, 220), icon(game));
        }
        // Stage packets while inactive start no fade.
        assertEquals(0, getFadeTicks());
        walk(game, 12, 0.5, 0);
        game.tick(12);
        // A step sound every 6 ticks walked: 60 in 360 ticks, then 2 with two echoes each at stage 3.
        assertEquals(66, Trims.count(game.level(), SoundEvents.AMETHYST_CLUSTER_STEP));
        // One hurt at stage 3 plays a single cluster-break sound.
        player.hurt(player.damageSources().generic(), 1);
        assertEquals(1, Trims.count(game.level(), SoundEvents.AMETHYST_CLUSTER_BREAK));
        // Taking off one piece breaks the full set, and after one tick the client stage is 0
        // again.
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        game.tick();
        assertEquals(0, getStage());
    }

    @Test
    void chargeCountsOnlyGroundMovesOfAtMostOneBlockATick() {
        StandInGame game = worn();
        ServerPlayer player = game.player();
        // The 119 counted ticks leave the charge one tick short of stage 1, so any move below that
        // counted would raise it.
        walk(game, 119, 0.5, 0);
        // At y 2 the player is off the ground. The next move covers 1.01 blocks, which is more
        // than one block a tick.
        walk(game, 4, 0.5, 2);
        walk(game, 1, 1.01, 0);
        // Flying, elytra gliding and riding each stop the count for their two ticks.
        player.getAbilities().flying = true;
        walk(game, 2, 0.5, 0);
        player.getAbilities().flying = false;
        player.setFallFlying(true);
        walk(game, 2, 0.5, 0);
        player.setFallFlying(false);
        player.startRiding(zombie(game, 0));
        walk(game, 2, 0.5, 0);
        player.stopRiding();
        assertEquals(0, getStage());
        // A move of exactly 1.0 still counts; it is the 120th tick and gives stage 1.
        walk(game, 1, 1.0, 0);
        assertEquals(1, getStage());
    }

    @Test
    void hudShowsTheStageIconOnlyWithTheFullSetAndTheGuiShown() {
        StandInGame game = worn();
        assertEquals(List.of(Items.SMALL_AMETHYST_BUD, 100, 220), icon(game));
        // A hidden GUI, a set with an empty slot and spectator mode each hide the icon. The armour
        // and game-mode changes need a tick to reach the client.
        game.minecraft().options.hideGui = true;
        assertEquals(List.of(), icon(game));
        game.minecraft().options.hideGui = false;
        Trims.wear(game.player(), TrimMaterials.AMETHYST, TrimMaterials.AMETHYST, TrimMaterials.AMETHYST, null);
        game.tick();
        assertEquals(List.of(), icon(game));
        Trims.wear(game.player(), TrimMaterials.AMETHYST);
        game.player().setGameMode(GameType.SPECTATOR);
        game.tick();
        assertEquals(List.of(), icon(game));
    }

    @Test
    void releaseFromTheAttackKeyLiftsBeamsAndLetsDown() {
        StandInGame game = charged();
        ServerPlayer player = game.player();
        // At stage 3 the release starts at once: the stage goes to 0 and the player gets
        // levitation.
        release(game);
        assertTrue(isActive() && getStage() == 0 && player.hasEffect(MobEffects.LEVITATION));
        // After the 80 lift ticks, the player floats above y 1 with no gravity, and the beam has
        // broken the block below into one cobblestone drop.
        game.tick(80);
        assertTrue(player.getY() > 1 && player.isNoGravity());
        assertEquals(1, drops(game, Items.COBBLESTONE));
        // By 200 ticks later, the letdown has given slow falling, one wither-spawn sound has
        // played, and the client fade has counted down once from its start.
        game.tick(200);
        assertTrue(player.hasEffect(MobEffects.SLOW_FALLING));
        assertEquals(1, Trims.count(game.level(), SoundEvents.WITHER_SPAWN));
        assertEquals(79, getFadeTicks());
        // The charge was spent.
        assertEquals(0, getStage());
    }

    @Test
    void theBeamBreaksNoBlockWhereThePlayerMayNotBuild() {
        // Adventure mode, and a survival player inside a 200-block spawn protection, both still
        // lift but drop no cobblestone.
        for (GameType mode : List.of(GameType.ADVENTURE, GameType.SURVIVAL)) {
            StandInGame game = charged();
            game.player().setGameMode(mode);
            // The survival player stands in the spawn protection.
            game.server().setSpawnProtection(mode == GameType.SURVIVAL ? 200 : 0);
            release(game);
            game.tick(80);
            assertTrue(game.player().isNoGravity());
            assertEquals(0, drops(game, Items.COBBLESTONE));
        }
    }

    @Test
    void releaseNeedsStageThreeAndSneaking() {
        StandInGame game = worn();
        // 240 ticks reach only stage 2, so the release does nothing.
        walk(game, 240, 0.5, 0);
        release(game);
        game.tick();
        assertFalse(isActive());
        // Stage 3 is now reached, but sneaking is turned off again, since release left it on. The
        // attack then neither starts the sequence nor spends the charge.
        walk(game, 120, 0.5, 0);
        game.player().setShiftKeyDown(false);
        game.attack();
        game.tick();
        assertFalse(isActive());
        assertEquals(3, getStage());
    }

    @Test
    void releaseFollowsTheTimelineAndTheBeamRules() {
        StandInGame game = charged();
        ServerPlayer player = game.player();
        // The diamond ore two blocks down lies in the beam's path; the bedrock under it must
        // survive.
        game.level().setBlock(new BlockPos(180, -2, 0), Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        game.level().setBlock(new BlockPos(180, -3, 0), Blocks.BEDROCK.defaultBlockState(), 3);
        LivingEntity inBeam = zombie(game, 180.5);
        LivingEntity shielded = zombie(game, 180.5);
        // The invulnerable zombie loses health along with the others below, so the beam's damage
        // gets past invulnerability.
        shielded.setInvulnerable(true);
        // The beam reaches 0.9 beyond a zombie's 0.3 half width.
        LivingEntity near = zombie(game, 181.65);
        LivingEntity far = zombie(game, 181.75);
        release(game);
        // Sounds are cleared at the release, so every count below runs from there.
        game.level().playedSounds().clear();
        game.tick(79);
        assertEquals(10, Trims.count(game.level(), SoundEvents.AMETHYST_BLOCK_CHIME) + Trims.count(game.level(), SoundEvents.BEACON_POWER_SELECT));
        game.tick();
        double height = player.getY();
        // Hits land every 10 ticks for 1 damage each. The loop checks hits 1 to 19 and then waits
        // 9 ticks, so the single tick after it brings the 20th hit, 190 ticks after the first,
        // which kills the 20-health zombie.
        for (int hit = 1; hit <= 19; hit++) {
            for (LivingEntity zombie : List.of(inBeam, shielded, near)) {
                assertEquals(20.0F - hit, zombie.getHealth());
            }
            game.tick(hit < 19 ? 10 : 9);
        }
        assertEquals(20.0F, far.getHealth());
        game.tick();
        assertFalse(inBeam.isAlive());
        assertEquals(1, drops(game, Items.DIAMOND));
        assertTrue(game.level().getBlockState(new BlockPos(180, -3, 0)).is(Blocks.BEDROCK));
        // The beam keeps the client's last aim for a tick; the freeze holds the player in place.
        player.setXRot(-90);
        player.setPos(181, 50, 0.5);
        // The client aim now points up and the player has been moved, yet one tick still sends 2
        // particles; the 8 ticks after that send none.
        int particles = game.level().sentParticles().size();
        game.tick();
        assertEquals(particles + 2, game.level().sentParticles().size());
        game.tick(8);
        assertEquals(particles + 2, game.level().sentParticles().size());
        // The freeze undid the move to y 50. Gravity stays off through these 9 ticks and comes
        // back on the next one, tick 280 after the release.
        assertEquals(height, player.getY());
        assertTrue(player.isNoGravity());
        assertEquals(100, Trims.count(game.level(), SoundEvents.BEACON_AMBIENT));
        game.tick();
        assertFalse(player.isNoGravity());
        game.tick(6);
        // The deactivate sound comes on the seventh tick after gravity returns, and the warden
        // sound comes seven ticks after that.
        assertEquals(0, Trims.count(game.level(), SoundEvents.BEACON_DEACTIVATE));
        game.tick();
        assertEquals(1, Trims.count(game.level(), SoundEvents.BEACON_DEACTIVATE));
        game.tick(6);
        assertEquals(0, Trims.count(game.level(), SoundEvents.WARDEN_NEARBY_CLOSEST));
        game.tick();
        assertEquals(1, Trims.count(game.level(), SoundEvents.WARDEN_NEARBY_CLOSEST));
        // The fade read 79 at tick 280 in the release test. Counting down one per tick, it reaches
        // 0 at tick 359, which is 294 + 65.
        game.tick(65);
        assertEquals(0, getFadeTicks());
    }

    @Test
    void rendererDrawsRaysWhileLiftingThenTheBeamToTheFirstBlock() {
        StandInGame game = charged();
        // Bedrock right under the feet is the first block the downward beam meets.
        game.level().setBlock(new BlockPos(180, -1, 0), Blocks.BEDROCK.defaultBlockState(), 3);
        assertEquals(List.of(), frame(game));
        release(game);
        game.tick(40);
        // Midway through the lift, the rays are drawn twice, once for colour and once for depth,
        // with the same vertices.
        List<MultiBufferSource.Batch> submitted = frame(game);
        assertEquals(List.of("dragon_rays", "dragon_rays_depth"), submitted.stream().map(batch -> batch.renderType().name()).toList());
        // 40 ticks left of 80: progress 41/80 gives 23 rays of 9 vertices.
        assertEquals(207, submitted.get(0).vertices().size());
        assertEquals(submitted.get(0).vertices(), submitted.get(1).vertices());
        // After the lift only the beam batch is drawn. frame clears and refills the same list, so
        // submitted now holds the beam.
        game.tick(40);
        assertEquals(1, frame(game).size());
        // From 0.35 below the eye down to the bedrock's top at y 0.
        assertEquals(-Math.ceil(game.player().getY() + 1.27), beam(submitted.get(0)), 1e-3);
        assertEquals(0xFFC98CFF, submitted.get(0).vertices().get(0).color());
        // Aimed straight up, where nothing is hit, the beam is 100 blocks long.
        game.player().setXRot(-90);
        game.tick();
        assertEquals(100, beam(frame(game).get(0)), 1e-3);
    }

    @Test
    void leavingTheWorldResetsTheClientState() {
        StandInGame game = worn();
        walk(game, 120, 0.5, 0);
        assertEquals(1, getStage());
        // Logging out resets the client stage from 1 to 0 with no server tick.
        game.logout();
        assertEquals(0, getStage());
    }

    /**
     * Puts a full amethyst-trimmed set on a fresh player and ticks once, so stage 0 reaches the
     * client.
     */
    private static StandInGame worn() {
        StandInGame game = StandInGame.start();
        Trims.wear(game.player(), TrimMaterials.AMETHYST);
        game.tick();
        return game;
    }

    /**
     * 360 walked ticks give stage 3 and leave the player where release expects.
     */
    private static StandInGame charged() {
        StandInGame game = worn();
        walk(game, 360, 0.5, 0);
        return game;
    }

    /** At full charge the player stands at (180.5, 0, 0.5). */
    private static void release(StandInGame game) {
        game.player().setShiftKeyDown(true);
        game.player().setXRot(90);
        game.attack();
    }

    /**
     * Moves the player by step along x and sets it to height y, once per tick. A y above 0 leaves
     * the player off the ground.
     */
    private static void walk(StandInGame game, int ticks, double step, double y) {
        ServerPlayer player = game.player();
        for (int i = 0; i < ticks; i++) {
            player.setPos(player.getX() + step, y, player.getZ());
            game.tick();
        }
    }

    /**
     * Returns the arguments (item, x, y) of the frame's first renderItem call, or an empty list
     * when no icon is drawn.
     */
    private static List<Object> icon(StandInGame game) {
        return game.renderFrame().calls().stream().filter(call -> call.name().equals("renderItem"))
                .map(call -> call.args()).findFirst().orElse(List.of());
    }

    private static LivingEntity zombie(StandInGame game, double x) {
        LivingEntity zombie = EntityType.ZOMBIE.create(game.level());
        game.level().addFreshEntity(zombie);
        zombie.moveTo(x, 0, 0.5);
        return zombie;
    }

    /**
     * Counts the dropped item entities, not the number of items inside them.
     */
    private static long drops(StandInGame game, Item item) {
        return game.level().getAllEntities().stream()
                .filter(entity -> entity instanceof ItemEntity drop && drop.getItem().is(item)).count();
    }

    /**
     * Clears the buffer source's submitted list before rendering, so the list holds only this
     * frame's batches.
     */
    private static List<MultiBufferSource.Batch> frame(StandInGame game) {
        List<MultiBufferSource.Batch> submitted = game.minecraft().renderBuffers().bufferSource().submitted();
        submitted.clear();
        game.renderFrame();
        return submitted;
    }

    /**
     * Gives the second vertex's y minus the first's, which is negative for a downward beam.
     */
    private static double beam(MultiBufferSource.Batch batch) {
        return batch.vertices().get(1).y() - batch.vertices().get(0).y();
    }
}
