/*
 * Checks the redstone-trimmed full set in a StandInGame: a level-7 light that follows the player's
 * feet, an aura that switches on nearby levers, lamps, wire and trapdoors and puts them back once
 * out of reach, and what is left after undressing, logout, respawn, a dimension change and
 * stepping on TNT. Each test builds its world through wearing, which places blocks before the
 * armour goes on. It then moves the player with walk, one tick per step, and reads several
 * positions at once with states.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.armortrim.TrimMaterials;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

class RedstoneTest {
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    /**
     * FEET is the block the feet start in, where the light first appears; NEXT is one block east,
     * reached by walk(game, 1.5).
     */
    private static final BlockPos FEET = new BlockPos(0, 0, 0);
    private static final BlockPos NEXT = new BlockPos(1, 0, 0);

    private static BlockState light(int level) {
        return Blocks.LIGHT.defaultBlockState().setValue(BlockStateProperties.LEVEL, level);
    }

    /**
     * Pairs states.get(i) with at.get(i), so both lists must be the same length; flag 3 updates
     * neighbours and sends the change to clients, and every block is in place before the armour
     * goes on.
     */
    private static StandInGame wearing(List<BlockPos> at, List<BlockState> states) {
        StandInGame game = StandInGame.start();
        for (int i = 0; i < at.size(); i++) {
            game.level().setBlock(at.get(i), states.get(i), 3);
        }
        Trims.wear(game.player(), TrimMaterials.REDSTONE);
        game.tick(2);
        return game;
    }

    private static List<BlockState> states(StandInGame game, BlockPos... at) {
        return List.of(at).stream().map(game.level()::getBlockState).toList();
    }

    /**
     * z 0.5 is the middle of the z = 0 column, so x 1.5 puts the feet in NEXT and x 3.5 in the
     * block at x 3; the one tick lets the set react.
     */
    private static void walk(StandInGame game, double x) {
        game.player().setPos(x, 0, 0.5);
        game.tick();
    }

    @Test
    void aLightStandsAtTheFeetFollowsAndGoesWithTheSet() {
        BlockPos stone = new BlockPos(2, 0, 0);
        StandInGame game = wearing(List.of(stone), List.of(Blocks.STONE.defaultBlockState()));
        ServerLevel level = game.level();
        assertEquals(light(7), level.getBlockState(FEET));
        walk(game, 1.5);
        // After the step to x 1.5 the light has moved: FEET is air again and NEXT holds light(7).
        assertEquals(List.of(AIR, light(7)), states(game, FEET, NEXT));
        // A light of another level is not its own: neither replaced nor removed; nor is stone
        BlockPos lit = new BlockPos(3, 0, 0);
        level.setBlock(lit, light(15), 3);
        // At x 3.5 the feet stand in the level-15 light, then at x 2.5 in the stone; NEXT, left
        // behind, must be air again.
        walk(game, 3.5);
        walk(game, 2.5);
        assertEquals(List.of(AIR, light(15), Blocks.STONE.defaultBlockState()), states(game, NEXT, lit, stone));

        walk(game, 0.5);
        // Taken off at FEET, where walk(game, 0.5) put the light back; one tick later it is gone.
        Trims.undress(game.player());
        game.tick();
        assertEquals(AIR, level.getBlockState(FEET));
    }

    @Test
    void theAuraPowersBlocksAroundTheFeetAndRestoresThemWhenLeft() {
        BlockPos wire = new BlockPos(-1, 0, -1);
        BlockPos ahead = new BlockPos(2, 0, 0);
        // Lamp in the floor, trapdoor under it; levers above the feet and ahead are outside
        BlockPos[] all = {NEXT, new BlockPos(0, -1, 1), wire, new BlockPos(1, -2, -1), new BlockPos(0, 1, 0), ahead};
        List<BlockState> originals = List.of(Blocks.LEVER, Blocks.REDSTONE_LAMP, Blocks.REDSTONE_WIRE, Blocks.OAK_TRAPDOOR,
                Blocks.LEVER, Blocks.LEVER).stream().map(Block::defaultBlockState).toList();
        StandInGame game = wearing(List.of(all), originals);
        BlockState powered = originals.get(0).setValue(BlockStateProperties.POWERED, true);
        // The lever at NEXT, the buried lamp, the wire and the trapdoor two below are switched on,
        // while the lever one above the feet and the one at x 2 keep their defaults.
        assertEquals(List.of(powered, originals.get(1).setValue(BlockStateProperties.LIT, true),
                originals.get(2).setValue(BlockStateProperties.POWER, 15),
                originals.get(3).setValue(BlockStateProperties.OPEN, true).setValue(BlockStateProperties.POWERED, true),
                originals.get(4), originals.get(5)), states(game, all));

        walk(game, 1.5);
        // From x 1.5 the wire at x -1 is two blocks away and back to default, while the lever at x
        // 2 is now one away and powered.
        assertEquals(List.of(powered, originals.get(2), powered), states(game, NEXT, wire, ahead));
        walk(game, 10.5);
        assertEquals(originals, states(game, all));
    }

    @Test
    void aChangedBlockKeepsItsChangeAndLogoutClearsAll() {
        BlockPos lamp = new BlockPos(-1, 0, 0);
        BlockState unlit = Blocks.REDSTONE_LAMP.defaultBlockState();
        BlockState wire = Blocks.REDSTONE_WIRE.defaultBlockState();
        StandInGame game = wearing(List.of(NEXT, lamp), List.of(wire, unlit));
        BlockState changed = wire.setValue(BlockStateProperties.POWER, 5);
        // The wire at NEXT is changed while the aura holds it; on undressing the set leaves this
        // power-5 state, but the untouched lamp goes back to unlit.
        game.level().setBlock(NEXT, changed, 3);
        Trims.undress(game.player());
        game.tick();
        assertEquals(List.of(changed, unlit), states(game, NEXT, lamp));

        Trims.wear(game.player(), TrimMaterials.REDSTONE);
        game.tick();
        // No tick follows the logout, so the light at FEET and the aura's blocks are cleared by
        // the logout itself.
        game.logout();
        assertEquals(List.of(changed, unlit, AIR), states(game, NEXT, lamp, FEET));
    }

    @Test
    void aRespawnOrAPortalLeavesNoBlocksBehind() {
        BlockPos lamp = new BlockPos(4, 0, 0);
        BlockState unlit = Blocks.REDSTONE_LAMP.defaultBlockState();
        StandInGame game = wearing(List.of(lamp), List.of(unlit));
        // At x 5.5 the light sits at (5, 0, 0) and the lamp at x 4 is one block away, inside the
        // aura.
        walk(game, 5.5);
        game.respawn();
        game.tick();
        // The respawned player gets a new light at FEET, while the old light and the lamp are
        // reset.
        assertEquals(List.of(unlit, AIR, light(7)), states(game, lamp, new BlockPos(5, 0, 0), FEET));
        game.changeDimension(game.server().nether());
        game.tick();
        assertEquals(AIR, game.level().getBlockState(FEET));
    }

    @Test
    void steppingOnTntRestoresTheAuraAndPrimesItOnce() {
        StandInGame game = wearing(List.of(NEXT), List.of(Blocks.LEVER.defaultBlockState()));
        ServerLevel level = game.level();
        // TNT one block under the feet is in the aura's reach; after one tick it is primed, so its
        // block is air, and the lever at NEXT is back to default.
        level.setBlock(FEET.below(), Blocks.TNT.defaultBlockState(), 3);
        game.tick();
        assertEquals(List.of(Blocks.LEVER.defaultBlockState(), AIR), states(game, NEXT, FEET.below()));
        // Five more ticks show it was primed once: a single PrimedTnt owned by the player and one
        // priming sound.
        game.tick(5);
        assertEquals(List.of(game.player()), level.getAllEntities().stream()
                .filter(PrimedTnt.class::isInstance).map(tnt -> ((PrimedTnt) tnt).getOwner()).toList());
        assertEquals(1, Trims.count(level, SoundEvents.TNT_PRIMED));
    }
}
