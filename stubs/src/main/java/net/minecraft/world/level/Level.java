// Stand-in for Minecraft's Level: blocks (a flat stone floor below y 0), entities, game time and
// a biome; sounds and explosions are recorded where a test or a run can read them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

public abstract class Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    private final List<Explosion> explosions = new ArrayList<>();
    private Holder<Biome> biome = Biomes.PLAINS;
    private long gameTime;

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        return (pos.getY() < 0 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /**
     * The flags are ignored here, so no neighbour updates or block callbacks run, unlike
     * Minecraft.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return !state.equals(blocks.put(pos.immutable(), state));
    }

    public long getGameTime() {
        return gameTime;
    }

    /** One game tick: time moves on and every entity ticks; removed entities leave the level. */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    /** The one biome this level has everywhere. */
    public void setBiome(Holder<Biome> biome) {
        this.biome = biome;
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /**
     * Only records the sound: the except player is not left out and nothing reaches any player,
     * unlike Minecraft.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(sound, new Vec3(x, y, z), source, volume, pitch));
    }

    public List<PlayedSound> playedSounds() {
        return playedSounds;
    }

    public List<Explosion> explosions() {
        return explosions;
    }

    /**
     * Breaks the block: its drops are collected as item entities, BlockDropsEvent may change them,
     * and those that remain are added to the level.
     */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        // Drops are at most one item of the block's own drop, with no loot table or tool, and no
        // break particles or sound, unlike Minecraft.
        if (drop && this instanceof ServerLevel serverLevel) {
            List<ItemEntity> drops = new ArrayList<>();
            if (state.getBlock().getDrop() != null) {
                drops.add(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                        new ItemStack(state.getBlock().getDrop())));
            }
            BlockDropsEvent event = NeoForge.EVENT_BUS.post(new BlockDropsEvent(serverLevel, pos, state, drops, breaker));
            if (!event.isCanceled()) {
                drops.forEach(this::addFreshEntity);
            }
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Walks the block grid from the start to the end and stops in the first block with collision. */
    public BlockHitResult clip(ClipContext context) {
        // Every block with collision stops the ray as a full cube, and the context's block and
        // fluid modes are never read, unlike Minecraft, where the block's shape decides the hit.
        Vec3 from = context.getFrom();
        Vec3 delta = context.getTo().subtract(from);
        int[] cell = {Mth.floor(from.x), Mth.floor(from.y), Mth.floor(from.z)};
        double[] start = {from.x, from.y, from.z};
        double[] direction = {delta.x, delta.y, delta.z};
        double[] next = new double[3];
        double[] step = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            step[axis] = direction[axis] == 0.0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / direction[axis]);
            double toEdge = direction[axis] > 0.0 ? cell[axis] + 1 - start[axis] : start[axis] - cell[axis];
            next[axis] = direction[axis] == 0.0 ? Double.POSITIVE_INFINITY : toEdge * step[axis];
        }
        double travelled = 0.0;
        while (travelled <= 1.0) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (getBlockState(pos).getBlock().hasCollision()) {
                return new BlockHitResult(from.add(delta.scale(travelled)), pos, false);
            }
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            travelled = next[axis];
            next[axis] += step[axis];
            cell[axis] += direction[axis] > 0.0 ? 1 : -1;
        }
        return new BlockHitResult(context.getTo(), BlockPos.containing(context.getTo().x, context.getTo().y, context.getTo().z), true);
    }

    /**
     * Hurts and pushes the living entities within twice the radius, more the closer they are,
     * unless the calculator spares them; blocks are left standing. The explosion is recorded.
     */
    public Explosion explode(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
            double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Vec3 center = new Vec3(x, y, z);
        Explosion explosion = new Explosion();
        double reach = radius * 2.0;
        // Walls do not shield here: every entity counts as fully exposed, and fire, the
        // interaction and the source entity go unused, unlike Minecraft.
        for (LivingEntity entity : getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(reach), Entity::isAlive)) {
            double distance = entity.position().distanceTo(center);
            if (distance > reach || !calculator.shouldDamageEntity(explosion, entity)) {
                continue;
            }
            double impact = 1.0 - distance / reach;
            entity.hurt(damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 push = entity.position().subtract(center).normalize().scale(impact * calculator.getKnockbackMultiplier(entity));
            entity.setDeltaMovement(entity.getDeltaMovement().add(push));
            explosion.getHurtEntities().add(entity);
        }
        explosions.add(explosion);
        return explosion;
    }

    public record PlayedSound(SoundEvent sound, Vec3 position, SoundSource source, float volume, float pitch) {
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }
}
