/*
 * Grants gameplay bonuses to players who wear four armor pieces sharing one trim material, and
 * drives the active amethyst, quartz, redstone and copper abilities those sets unlock. A
 * server-tick listener first recomputes each player's set through updatePlayerStatus, which fills
 * the per-material player sets, and then runs the per-material handlers that read those sets.
 * Damage, block-drop and player lifecycle listeners react to events, and three public static
 * methods let other code start the quartz fireball, start the amethyst beam or steer it. All state
 * lives in static maps keyed by the ServerPlayer object. Logout and clone clear those entries, and
 * changes to quartz charge and amethyst stage reach the client only through de-duplicated sync
 * payloads.
 */
package com.example.supertrims;

import com.example.supertrims.network.AmethystChargeSyncPayload;
import com.example.supertrims.network.QuartzChargeSyncPayload;
import com.example.supertrims.network.SuperTrimsNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.joml.Vector3f;

/**
 * Every field is static, so all state is shared by the whole server regardless of how many
 * instances exist, and it is only touched from event listeners on the server thread.
 */
@Mod(SuperTrimsMod.MOD_ID)
public class SuperTrimsMod {
    public static final String MOD_ID = "supertrims";

    /**
     * Copper timings share one start tick. With activation at tick 1000, empowerment lasts to
     * 3400, the overloaded penalty runs 3400 to 4600, and the cooldown also ends at 4600. The
     * 1200-tick penalty therefore fills exactly the gap between 2400 and 3600.
     */
    private static final int COPPER_EMPOWER_DURATION_TICKS = 2400;
    private static final int COPPER_OVERLOADED_DURATION_TICKS = 1200;
    private static final int COPPER_COOLDOWN_DURATION_TICKS = 3600;
    /**
     * Per material, a full-set activation sound plays at most once in 600 ticks, even if the armor
     * is swapped off and on repeatedly.
     */
    private static final long FULL_SET_SOUND_COOLDOWN_TICKS = 600;
    /**
     * The stage is the floor of the horizontal ground distance divided by 60, capped at 3. The 180
     * cap is exactly 3 × 60, so travel beyond stage 3 earns nothing. For example, 125 blocks gives
     * stage 2.
     */
    private static final float AMETHYST_SEGMENT_DISTANCE = 60f;
    private static final float AMETHYST_MAX_DISTANCE = 180f;
    private static final int AMETHYST_MAX_STAGE = 3;
    /**
     * Once triggered, the amethyst ability lifts the player for 80 ticks and then freezes them for
     * 200 more. Release therefore comes 280 ticks after the trigger, followed by 80 ticks of slow
     * falling.
     */
    private static final int AMETHYST_LIFT_DURATION_TICKS = 80;
    private static final int AMETHYST_FREEZE_DURATION_TICKS = 200;
    private static final int AMETHYST_SLOW_FALL_DURATION_TICKS = 80;
    /**
     * Any horizontal move larger than one block in a single tick earns no amethyst distance.
     */
    private static final double AMETHYST_MAX_VALID_MOVE_PER_TICK = 1.0;
    /**
     * The beam starts 0.35 below the eyes and reaches at most 100 blocks. It hits anything within
     * 0.9 of the line, sampled every 0.5 blocks, and damages each target for 1.0 at most once per
     * 10 ticks.
     */
    private static final double AMETHYST_BEAM_SOURCE_OFFSET = 0.35;
    private static final double AMETHYST_BEAM_MAX_DISTANCE = 100.0;
    private static final double AMETHYST_BEAM_RADIUS = 0.9;
    private static final double AMETHYST_BEAM_SAMPLE_STEP = 0.5;
    private static final long AMETHYST_BEAM_DAMAGE_INTERVAL_TICKS = 10L;
    private static final float AMETHYST_BEAM_TRUE_DAMAGE = 1.0f;
    /**
     * Quartz charge ranges from 0 to 300. A fireball needs at least 100 and costs 50. Tier 3 needs
     * the full 300, tier 2 needs 200, and everything below is tier 1.
     */
    private static final float QUARTZ_MAX_CHARGE = 300f;
    private static final float QUARTZ_SEGMENT_CHARGE = 100f;
    private static final float QUARTZ_FIREBALL_COST = 50f;
    private static final long QUARTZ_FIREBALL_COOLDOWN_TICKS = 20L;
    /**
     * These are per-tick changes to the quartz charge, summed by getQuartzChargeDelta. At 20 ticks
     * per second, a gain of 0.05 per tick adds 1 charge per second.
     */
    private static final float QUARTZ_HOT_BIOME_GAIN = 0.05f;
    private static final float QUARTZ_ON_FIRE_GAIN = 0.1f;
    private static final float QUARTZ_LAVA_GAIN = 0.05f;
    private static final float QUARTZ_NETHER_GAIN = 0.1f;
    private static final float QUARTZ_COLD_BIOME_LOSS = 0.02f;
    private static final float QUARTZ_WATER_LOSS = 0.05f;
    /**
     * Both thresholds are compared with the biome's base temperature at the player's block
     * position, not with any local or height-adjusted temperature.
     */
    private static final float HOT_BIOME_TEMPERATURE_THRESHOLD = 1.0f;
    private static final float COLD_BIOME_TEMPERATURE_THRESHOLD = 0.15f;

    /**
     * Deferred register for the custom overloaded effect. It is attached to the mod bus in the
     * constructor, and the copper timers apply the effect and the copper empowerment removes it.
     */
    private static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, MOD_ID);
    public static final DeferredHolder<MobEffect, OverloadedStatusEffect> OVERLOADED_EFFECT =
            MOB_EFFECTS.register("overloaded", OverloadedStatusEffect::new);

    /**
     * Fixed modifier IDs let updatePlayerStatus test presence with getModifier, so each bonus is
     * added once and can be removed by ID.
     */
    private static final ResourceLocation HEALTH_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "trim_health_bonus");
    private static final ResourceLocation NETHERITE_ARMOR_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "netherite_armor_bonus");
    /**
     * Adds 4 to max health (two hearts) while a diamond set is worn.
     */
    private static final AttributeModifier HEALTH_MODIFIER =
            new AttributeModifier(HEALTH_MODIFIER_ID, 4.0D, AttributeModifier.Operation.ADD_VALUE);
    /**
     * Adds 2 armor points while a netherite set is worn.
     */
    private static final AttributeModifier NETHERITE_ARMOR_MODIFIER =
            new AttributeModifier(NETHERITE_ARMOR_MODIFIER_ID, 2.0D, AttributeModifier.Operation.ADD_VALUE);

    /**
     * Membership sets rebuilt by updatePlayerStatus every tick. Other handlers and the damage
     * listener use them to decide whether a bonus applies in the current tick.
     */
    private static final Set<ServerPlayer> GOLD_BONUS_PLAYERS = new HashSet<>();
    private static final Set<ServerPlayer> AMETHYST_PLAYERS = new HashSet<>();
    private static final Set<ServerPlayer> REDSTONE_BONUS_PLAYERS = new HashSet<>();
    private static final Set<ServerPlayer> EMERALD_BONUS_PLAYERS = new HashSet<>();
    private static final Set<ServerPlayer> NETHERITE_BONUS_PLAYERS = new HashSet<>();
    private static final Set<ServerPlayer> COPPER_BONUS_PLAYERS = new HashSet<>();
    private static final Set<ServerPlayer> QUARTZ_BONUS_PLAYERS = new HashSet<>();
    /**
     * Last grounded position, used only for amethyst step sounds. It is kept separate from the
     * travel positions used for charging.
     */
    private static final Map<ServerPlayer, Vec3> LAST_POSITIONS = new HashMap<>();
    private static final Map<ServerPlayer, Vec3> AMETHYST_TRAVEL_POSITIONS = new HashMap<>();
    /**
     * Game tick of the last amethyst step sound, spacing those sounds at least 6 ticks apart.
     */
    private static final Map<ServerPlayer, Long> LAST_STEP_SOUND = new HashMap<>();
    /**
     * The feet position where this player's redstone light block was last placed, so the light can
     * be removed when the player moves or loses the set.
     */
    private static final Map<ServerPlayer, BlockPos> REDSTONE_LIGHT_POSITIONS = new HashMap<>();
    /**
     * For each aura block, the state it had before the first time it was forced, plus the powered
     * state written over it. Together they let the aura be undone only where the block still shows
     * the forced state.
     */
    private static final Map<ServerPlayer, Map<BlockPos, BlockState>> REDSTONE_AURA_ORIGINAL_STATES = new HashMap<>();
    private static final Map<ServerPlayer, Map<BlockPos, BlockState>> REDSTONE_AURA_FORCED_STATES = new HashMap<>();
    /**
     * Copper empowerment end, cooldown end, and whether the overloaded penalty has already been
     * applied in the current cycle.
     */
    private static final Map<ServerPlayer, Long> COPPER_EMPOWER_END_TICKS = new HashMap<>();
    private static final Map<ServerPlayer, Long> COPPER_COOLDOWN_END_TICKS = new HashMap<>();
    private static final Set<ServerPlayer> COPPER_OVERLOADED_APPLIED = new HashSet<>();
    /**
     * The material whose activation sound last played, used to detect a change of full-set
     * material.
     */
    private static final Map<ServerPlayer, String> LAST_FULL_SET_MATERIAL = new HashMap<>();
    private static final Map<ServerPlayer, Map<String, Long>> FULL_SET_SOUND_COOLDOWNS = new HashMap<>();
    /**
     * Quartz charge, the value last sent to the client, and the game tick at which the next
     * fireball is allowed.
     */
    private static final Map<ServerPlayer, Float> QUARTZ_CHARGE = new HashMap<>();
    private static final Map<ServerPlayer, Float> LAST_SYNCED_QUARTZ_CHARGE = new HashMap<>();
    private static final Map<ServerPlayer, Long> QUARTZ_FIREBALL_READY_TICKS = new HashMap<>();
    /**
     * Accumulated amethyst travel distance, plus the stage and active flag last sent to the
     * client.
     */
    private static final Map<ServerPlayer, Float> AMETHYST_DISTANCE = new HashMap<>();
    private static final Map<ServerPlayer, Integer> LAST_SYNCED_AMETHYST_STAGE = new HashMap<>();
    private static final Map<ServerPlayer, Boolean> LAST_SYNCED_AMETHYST_ACTIVE = new HashMap<>();
    /**
     * Amethyst ability timers. The presence of a release tick marks the ability as running, and
     * the lift end tick exists only during the lift phase.
     */
    private static final Map<ServerPlayer, Long> AMETHYST_LIFT_END_TICKS = new HashMap<>();
    private static final Map<ServerPlayer, Long> AMETHYST_RELEASE_TICKS = new HashMap<>();
    private static final Map<ServerPlayer, Vec3> AMETHYST_FREEZE_ANCHORS = new HashMap<>();
    /**
     * Last tick each amethyst sound loop played, and the window and stage of the three-part
     * descent sound.
     */
    private static final Map<ServerPlayer, Long> AMETHYST_LAST_CHARGE_SOUND_TICKS = new HashMap<>();
    private static final Map<ServerPlayer, Long> AMETHYST_LAST_BEAM_SOUND_TICKS = new HashMap<>();
    private static final Map<ServerPlayer, Long> AMETHYST_DESCENT_SOUND_END_TICKS = new HashMap<>();
    private static final Map<ServerPlayer, Long> AMETHYST_DESCENT_BOOM_START_TICKS = new HashMap<>();
    private static final Map<ServerPlayer, Integer> AMETHYST_DESCENT_BOOM_STAGE = new HashMap<>();
    /**
     * Per caster, a map from target entity ID to the tick the beam last damaged that target.
     */
    private static final Map<ServerPlayer, Map<Integer, Long>> AMETHYST_BEAM_LAST_DAMAGE_TICKS = new HashMap<>();
    /**
     * Normalized aim direction sent in while the beam is active. The beam prefers it over the
     * server-side look angle.
     */
    private static final Map<ServerPlayer, Vec3> AMETHYST_AIM_DIRECTIONS = new HashMap<>();
    /**
     * The descent sound fades over 40 ticks after release.
     */
    private static final int AMETHYST_DESCENT_SOUND_FADE_TICKS = 40;
    /**
     * Each diamond hit adds 60 ticks of level-1 regeneration, up to 600 in total. A hit above 10
     * damage also raises resistance by one amplifier, up to amplifier 9, for 100 ticks.
     */
    private static final int DIAMOND_REGEN_ADD_TICKS = 60;
    private static final int DIAMOND_REGEN_MAX_TICKS = 600;
    private static final int DIAMOND_RESISTANCE_REFRESH_TICKS = 100;
    private static final int DIAMOND_RESISTANCE_MAX_AMPLIFIER = 9;
    private static final float DIAMOND_HEAVY_HIT_THRESHOLD = 10.0f;

    /**
     * Registers the effect register and the network payload registration on the mod bus, and all
     * gameplay listeners on the NeoForge game bus.
     */
    public SuperTrimsMod(IEventBus modEventBus) {
        MOB_EFFECTS.register(modEventBus);
        modEventBus.addListener(SuperTrimsNetwork::register);
        NeoForge.EVENT_BUS.addListener(this::onServerTick);
        NeoForge.EVENT_BUS.addListener(this::onLivingIncomingDamage);
        NeoForge.EVENT_BUS.addListener(this::onBlockDrops);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLoggedOut);
        NeoForge.EVENT_BUS.addListener(this::onPlayerRespawn);
        NeoForge.EVENT_BUS.addListener(this::onPlayerClone);
        NeoForge.EVENT_BUS.addListener(this::onTravelToDimension);
    }

    /**
     * Set membership is refreshed first, so every handler after it sees the armor worn in this
     * tick. The amethyst charge runs before the beam state machine, and the beam state machine
     * runs before the descent sound, so a release and its first descent sound land in the same
     * tick.
     */
    private void onServerTick(ServerTickEvent.Post event) {
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            updatePlayerStatus(player);
            handleAmethystStepSound(player);
            handleAmethystCharge(player);
            handleAmethystStaticBeam(player);
            handleAmethystDescentSound(player);
            handleRedstoneBonus(player);
            handleNetheriteBonus(player);
            handleQuartzBonus(player);
            handleCopperTimers(player);

            // Every inventory slot, not just the armor slots, is passed through both handlers each
            // tick.
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                LapisEnchantHandler.enforceCaps(stack);
                IronDurabilityHandler.enforce(stack);
            }
        }
    }

    /**
     * Reacts to damage both ways: bonuses of a hurt player, and lightning from an empowered copper
     * attacker. When the damage has no owning entity, the direct entity, such as an arrow, stands
     * in as the attacker.
     */
    private void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        Entity attacker = event.getSource().getEntity();
        if (attacker == null) {
            attacker = event.getSource().getDirectEntity();
        }

        if (entity instanceof ServerPlayer player) {
            // The amethyst hit sound uses the set membership from the last tick, while the diamond
            // and netherite checks read the armor directly at the moment of the hit.
            if (AMETHYST_PLAYERS.contains(player)) {
                player.level().playSound(
                        null,
                        player.blockPosition(),
                        SoundEvents.AMETHYST_CLUSTER_BREAK,
                        SoundSource.PLAYERS,
                        0.8F,
                        0.8F + player.getRandom().nextFloat() * 0.4F
                );
            }

            if (hasFullDiamondTrimSet(player)) {
                applyDiamondReactiveDefense(player, event.getAmount());
            }

            if (hasFullNetheriteTrimSet(player)) {
                applyNetheriteRetaliation(attacker);
            }

            // Only lightning damage starts copper empowerment. A second lightning hit during the
            // 3600-tick cooldown does nothing.
            if (COPPER_BONUS_PLAYERS.contains(player) && event.getSource().is(DamageTypes.LIGHTNING_BOLT)) {
                tryActivateCopperEmpower(player);
            }
        }

        // Any living entity hit by an empowered copper player has a 20% chance to be struck by a
        // new lightning bolt at its feet.
        if (attacker instanceof ServerPlayer player && hasCopperEmpower(player)
                && entity.level() instanceof ServerLevel level && player.getRandom().nextFloat() < 0.2f) {
            LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(level);
            if (lightning != null) {
                lightning.moveTo(entity.getX(), entity.getY(), entity.getZ());
                level.addFreshEntity(lightning);
            }
        }
    }

    /**
     * Login starts from a clean amethyst ability state and syncs the client with the stage kept
     * from the travel distance.
     */
    private void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            resetAmethystAbilityState(player, true);
        }
    }

    /**
     * At logout the amethyst reset skips syncing because the player is leaving. Reset runs before
     * tracking removal, so the ability timers, which removePlayerTracking does not clear, are gone
     * too.
     */
    private void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            resetAmethystAbilityState(player, false);
            removePlayerTracking(player);
        }
    }

    /**
     * A respawned player lands with gravity on, no lift or slow falling, and the client told the
     * ability is inactive.
     */
    private void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            resetAmethystAbilityState(player, true);
        }
    }

    private void onPlayerClone(PlayerEvent.Clone event) {
        // A respawn replaces the player object, and the old one is never ticked again: it is
        // dropped as at logout, its redstone blocks included.
        if (event.getOriginal() instanceof ServerPlayer original) {
            resetAmethystAbilityState(original, false);
            removePlayerTracking(original);
        }
    }

    private void onTravelToDimension(EntityTravelToDimensionEvent event) {
        // Posted while the player is still in the level it leaves, where its redstone blocks stand.
        if (event.getEntity() instanceof ServerPlayer player) {
            clearRedstoneBonusBlocks(player);
        }
    }

    /**
     * Gold set bonus: one extra item on ore breaks by a gold-set player. The block must be in the
     * common c:ores tag, and only a player breaker counts.
     */
    private void onBlockDrops(BlockDropsEvent event) {
        if (!(event.getBreaker() instanceof ServerPlayer serverPlayer)) {
            return;
        }
        if (!GOLD_BONUS_PLAYERS.contains(serverPlayer)) {
            return;
        }
        if (!event.getState().is(TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "ores")))) {
            return;
        }

        // With no drops there is nothing to copy, for example when a tool cannot harvest the
        // block.
        if (event.getDrops().isEmpty()) {
            return;
        }

        // Only the first drop is duplicated, at a count of one, even when that drop stack holds
        // several items. The extra item entity spawns at the block center.
        ItemStack extra = event.getDrops().get(0).getItem().copy();
        extra.setCount(1);

        BlockPos pos = event.getPos();
        event.getDrops().add(new ItemEntity(
                event.getLevel(),
                pos.getX() + 0.5D,
                pos.getY() + 0.5D,
                pos.getZ() + 0.5D,
                extra
        ));
    }

    /**
     * Starts a quartz fireball when a sneaking player with four quartz-trimmed pieces clicks
     * empty. The armor is checked directly, but charge only builds while the player is in the
     * quartz bonus set, so a set worn for less than a tick cannot fire.
     */
    public static void handleQuartzEmptyClick(ServerPlayer player) {
        if (player == null) {
            return;
        }
        if (!player.isShiftKeyDown()) {
            return;
        }
        if (!hasFullQuartzTrimSet(player)) {
            return;
        }
        if (!canLaunchQuartzFireball(player)) {
            return;
        }
        launchQuartzFireball(player);
    }

    /**
     * Starts the amethyst ability. It requires sneaking, a full amethyst set and stage 3 (180
     * blocks of travel), and it is refused while a previous activation is still running.
     */
    public static void handleAmethystAttack(ServerPlayer player) {
        if (player == null) {
            return;
        }
        if (!player.isShiftKeyDown()) {
            return;
        }
        if (!hasFullAmethystTrimSet(player)) {
            return;
        }
        if (getAmethystStage(player) < AMETHYST_MAX_STAGE) {
            return;
        }
        if (AMETHYST_RELEASE_TICKS.containsKey(player)) {
            return;
        }

        // Activation spends the whole charge. The client gets stage 0 with the active flag in one
        // sync.
        AMETHYST_DISTANCE.put(player, 0f);
        syncAmethystState(player, 0, true);
        long now = player.serverLevel().getGameTime();
        AMETHYST_LIFT_END_TICKS.put(player, now + AMETHYST_LIFT_DURATION_TICKS);
        AMETHYST_RELEASE_TICKS.put(player, now + AMETHYST_LIFT_DURATION_TICKS + AMETHYST_FREEZE_DURATION_TICKS);
        AMETHYST_FREEZE_ANCHORS.put(player, player.position());
        // Seeding both sound ticks to one tick before activation delays the first charge-up sound:
        // the 8-tick gap check first passes 7 ticks after activation. The beam sound plays as soon
        // as the freeze begins.
        AMETHYST_LAST_CHARGE_SOUND_TICKS.put(player, now - 1L);
        AMETHYST_LAST_BEAM_SOUND_TICKS.put(player, now - 1L);
        // Horizontal momentum is zeroed so only the levitation moves the player. hurtMarked flags
        // the velocity change to be sent to the client.
        player.setDeltaMovement(0D, player.getDeltaMovement().y, 0D);
        player.hurtMarked = true;
        player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, AMETHYST_LIFT_DURATION_TICKS, 0, false, false, true));
        player.playSound(SoundEvents.ENDER_DRAGON_GROWL, 1.0F, 1.1F);
    }

    /**
     * Accepts aim updates only while the ability runs. A vector shorter than 0.01 is ignored
     * rather than normalized, and the last accepted direction stays in use until a newer one
     * arrives.
     */
    public static void updateAmethystAim(ServerPlayer player, float x, float y, float z) {
        if (player == null || !AMETHYST_RELEASE_TICKS.containsKey(player)) {
            return;
        }
        Vec3 aim = new Vec3(x, y, z);
        if (aim.lengthSqr() < 0.0001D) {
            return;
        }
        AMETHYST_AIM_DIRECTIONS.put(player, aim.normalize());
    }

    /**
     * Both a passed cooldown and at least 100 charge are required. A player with no entries reads
     * as ready, with zero charge.
     */
    private static boolean canLaunchQuartzFireball(ServerPlayer player) {
        long now = player.serverLevel().getGameTime();
        if (now < QUARTZ_FIREBALL_READY_TICKS.getOrDefault(player, 0L)) {
            return false;
        }
        return QUARTZ_CHARGE.getOrDefault(player, 0f) >= QUARTZ_SEGMENT_CHARGE;
    }

    /**
     * The tier comes from the charge before paying. Tier 1 flies at speed 0.8 with explosion power
     * 1 and half scale, tier 2 at 1.0 with power 2 and normal scale, and tier 3 at 1.2 with power
     * 4 and double scale. The fireball appears 1.2 blocks ahead of the eyes.
     */
    private static void launchQuartzFireball(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        float currentCharge = QUARTZ_CHARGE.getOrDefault(player, 0f);
        int tier = getQuartzFireballTier(currentCharge);
        Vec3 look = player.getLookAngle().normalize();
        Vec3 spawnPos = player.getEyePosition().add(look.scale(1.2D));
        LargeFireball fireball = switch (tier) {
            case 2 -> new LargeFireball(level, player, look.scale(1.0D), 2);
            case 3 -> new LargeFireball(level, player, look.scale(1.2D), 4);
            default -> new LargeFireball(level, player, look.scale(0.8D), 1);
        };
        float fireballScale = switch (tier) {
            case 2 -> 1f;
            case 3 -> 2f;
            default -> 0.5f;
        };
        fireball.moveTo(spawnPos.x, spawnPos.y, spawnPos.z, player.getYRot(), player.getXRot());
        QuartzFireballScaleHelper.applyScale(fireball, fireballScale);
        level.addFreshEntity(fireball);
        level.playSound(null, player.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.0F, 1.0F);

        // Paying 50 moves the player down through the tiers. For example, 300 fires tier 3 and
        // leaves 250 (tier 2), and 100 fires tier 1 and leaves 50, too little to fire again until
        // charge rebuilds.
        float nextCharge = clampQuartzCharge(currentCharge - QUARTZ_FIREBALL_COST);
        QUARTZ_CHARGE.put(player, nextCharge);
        QUARTZ_FIREBALL_READY_TICKS.put(player, level.getGameTime() + QUARTZ_FIREBALL_COOLDOWN_TICKS);
        syncQuartzCharge(player, nextCharge);
    }

    /**
     * For example, 299.9 is tier 2 and 199 is tier 1. Tier 3 needs the exact maximum.
     */
    private static int getQuartzFireballTier(float charge) {
        if (charge >= QUARTZ_MAX_CHARGE) {
            return 3;
        }
        if (charge >= 200f) {
            return 2;
        }
        return 1;
    }

    /**
     * Fails on the first empty or untrimmed slot. The count check also requires four armor slots
     * to be seen at all.
     */
    private static boolean hasFullQuartzTrimSet(ServerPlayer player) {
        int count = 0;
        for (ItemStack stack : player.getArmorSlots()) {
            if (stack.isEmpty()) {
                return false;
            }
            if (!TrimUtils.hasQuartzTrim(stack)) {
                return false;
            }
            count++;
        }
        return count == 4;
    }

    private static boolean hasFullAmethystTrimSet(ServerPlayer player) {
        int count = 0;
        for (ItemStack stack : player.getArmorSlots()) {
            if (stack.isEmpty()) {
                return false;
            }
            if (!TrimUtils.hasAmethystTrim(stack)) {
                return false;
            }
            count++;
        }
        return count == 4;
    }

    /**
     * Sends only when the clamped value differs from the last one sent, so the first call for a
     * player always sends. A charge sitting at 0 or 300, or not changing, costs no packets.
     */
    private static void syncQuartzCharge(ServerPlayer player, float charge) {
        float clampedCharge = clampQuartzCharge(charge);
        Float previous = LAST_SYNCED_QUARTZ_CHARGE.get(player);
        if (previous != null && Float.compare(previous, clampedCharge) == 0) {
            return;
        }

        LAST_SYNCED_QUARTZ_CHARGE.put(player, clampedCharge);
        PacketDistributor.sendToPlayer(player, new QuartzChargeSyncPayload(clampedCharge));
    }

    private static float clampQuartzCharge(float charge) {
        return Math.max(0f, Math.min(QUARTZ_MAX_CHARGE, charge));
    }

    /**
     * Works out whether all four armor pieces share one trim material, updates the attribute
     * modifiers and bonus sets, and triggers the activation sound.
     */
    private void updatePlayerStatus(ServerPlayer player) {
        String firstMaterial = null;
        boolean allMatch = true;
        int armorPieces = 0;

        // The loop stops at the first empty slot, missing trim or differing material, leaving
        // armorPieces below 4. Four same-material pieces are needed for a match.
        for (ItemStack stack : player.getArmorSlots()) {
            if (stack.isEmpty()) {
                allMatch = false;
                break;
            }

            String material = TrimUtils.getTrimMaterialId(stack);
            if (material == null) {
                allMatch = false;
                break;
            }

            if (firstMaterial == null) {
                firstMaterial = material;
            } else if (!firstMaterial.equals(material)) {
                allMatch = false;
                break;
            }
            armorPieces++;
        }

        if (armorPieces != 4) {
            allMatch = false;
        }

        boolean hasGoldBonus = false;
        boolean hasDiamondHealthBonus = false;
        boolean hasAmethystBonus = false;
        boolean hasRedstoneBonus = false;
        boolean hasEmeraldBonus = false;
        boolean hasNetheriteBonus = false;
        boolean hasCopperBonus = false;
        boolean hasQuartzBonus = false;

        // Materials are matched by substring, so any material ID containing "gold" counts as gold.
        // An ID containing two keywords would set two flags.
        if (allMatch && firstMaterial != null) {
            if (firstMaterial.contains("gold")) {
                hasGoldBonus = true;
            }
            if (firstMaterial.contains("diamond")) {
                hasDiamondHealthBonus = true;
            }
            if (firstMaterial.contains("amethyst")) {
                hasAmethystBonus = true;
            }
            if (firstMaterial.contains("redstone")) {
                hasRedstoneBonus = true;
            }
            if (firstMaterial.contains("emerald")) {
                hasEmeraldBonus = true;
            }
            if (firstMaterial.contains("netherite")) {
                hasNetheriteBonus = true;
            }
            if (firstMaterial.contains("copper")) {
                hasCopperBonus = true;
            }
            if (firstMaterial.contains("quartz")) {
                hasQuartzBonus = true;
            }
        }

        // Only one material gets the activation sound, chosen in this fixed order. Lapis and iron
        // give sounds but no bonus set, and an ID containing both words resolves to iron because
        // its check runs last.
        String fullSetMaterial = null;
        if (hasGoldBonus) {
            fullSetMaterial = "gold";
        } else if (hasDiamondHealthBonus) {
            fullSetMaterial = "diamond";
        } else if (hasAmethystBonus) {
            fullSetMaterial = "amethyst";
        } else if (hasRedstoneBonus) {
            fullSetMaterial = "redstone";
        } else if (hasEmeraldBonus) {
            fullSetMaterial = "emerald";
        } else if (hasNetheriteBonus) {
            fullSetMaterial = "netherite";
        } else if (hasCopperBonus) {
            fullSetMaterial = "copper";
        } else if (hasQuartzBonus) {
            fullSetMaterial = "quartz";
        } else if (allMatch && firstMaterial != null) {
            if (firstMaterial.contains("lapis")) {
                fullSetMaterial = "lapis";
            }
            if (firstMaterial.contains("iron")) {
                fullSetMaterial = "iron";
            }
        }

        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            // The modifier is added only when absent, so running every tick does not stack it. On
            // removal, health above the new maximum is cut down; for example, 23 health with max
            // dropping from 24 to 20 becomes 20.
            if (hasDiamondHealthBonus && maxHealth.getModifier(HEALTH_MODIFIER_ID) == null) {
                maxHealth.addPermanentModifier(HEALTH_MODIFIER);
            } else if (!hasDiamondHealthBonus && maxHealth.getModifier(HEALTH_MODIFIER_ID) != null) {
                maxHealth.removeModifier(HEALTH_MODIFIER_ID);
                if (player.getHealth() > player.getMaxHealth()) {
                    player.setHealth(player.getMaxHealth());
                }
            }
        }

        AttributeInstance armor = player.getAttribute(Attributes.ARMOR);
        if (armor != null) {
            if (hasNetheriteBonus && armor.getModifier(NETHERITE_ARMOR_MODIFIER_ID) == null) {
                armor.addPermanentModifier(NETHERITE_ARMOR_MODIFIER);
            } else if (!hasNetheriteBonus && armor.getModifier(NETHERITE_ARMOR_MODIFIER_ID) != null) {
                armor.removeModifier(NETHERITE_ARMOR_MODIFIER_ID);
            }
        }

        if (hasGoldBonus) {
            GOLD_BONUS_PLAYERS.add(player);
        } else {
            GOLD_BONUS_PLAYERS.remove(player);
        }

        if (hasAmethystBonus) {
            AMETHYST_PLAYERS.add(player);
        } else {
            AMETHYST_PLAYERS.remove(player);
        }

        // Losing the redstone set removes this player's light and restores the forced aura blocks
        // at once.
        if (hasRedstoneBonus) {
            REDSTONE_BONUS_PLAYERS.add(player);
        } else {
            REDSTONE_BONUS_PLAYERS.remove(player);
            clearRedstoneBonusBlocks(player);
        }

        if (hasEmeraldBonus) {
            EMERALD_BONUS_PLAYERS.add(player);
        } else {
            EMERALD_BONUS_PLAYERS.remove(player);
        }

        if (hasNetheriteBonus) {
            NETHERITE_BONUS_PLAYERS.add(player);
        } else {
            NETHERITE_BONUS_PLAYERS.remove(player);
        }

        if (hasCopperBonus) {
            COPPER_BONUS_PLAYERS.add(player);
        } else {
            COPPER_BONUS_PLAYERS.remove(player);
        }

        if (hasQuartzBonus) {
            QUARTZ_BONUS_PLAYERS.add(player);
        } else {
            QUARTZ_BONUS_PLAYERS.remove(player);
        }

        handleFullSetActivationSound(player, fullSetMaterial);
    }

    /**
     * Reports membership from the latest tick's updatePlayerStatus, not the current armor.
     */
    public static boolean hasEmeraldBonus(ServerPlayer player) {
        return EMERALD_BONUS_PLAYERS.contains(player);
    }

    /**
     * Plays a crystal step sound for amethyst-set players walking on the ground, rate-limited and
     * deeper with echoes when fully charged.
     */
    private void handleAmethystStepSound(ServerPlayer player) {
        if (!AMETHYST_PLAYERS.contains(player)) {
            return;
        }
        if (!player.onGround()) {
            return;
        }

        // The position is recorded only while grounded. After a jump, the first landing tick
        // measures from the last grounded spot, so the distance covered in the air can trigger a
        // step.
        Vec3 lastPos = LAST_POSITIONS.get(player);
        Vec3 currentPos = player.position();
        LAST_POSITIONS.put(player, currentPos);
        if (lastPos == null) {
            return;
        }

        double moved = currentPos.distanceTo(lastPos);
        if (moved < 0.15D) {
            return;
        }

        long now = player.level().getGameTime();
        long lastSound = LAST_STEP_SOUND.getOrDefault(player, 0L);
        if (now - lastSound < 6L) {
            return;
        }

        LAST_STEP_SOUND.put(player, now);
        // A fully charged player steps at pitch 0.72 to 0.80 instead of 0.9 to 1.1. Two quieter
        // echoes play at fixed offsets, pitched 0.18 and 0.26 lower; for example, a base of 0.72
        // gives echoes at 0.54 and 0.46, above both floors.
        boolean fullyCharged = getAmethystStage(player) >= AMETHYST_MAX_STAGE;
        float baseVolume = fullyCharged ? 0.85F : 0.6F;
        float basePitch = fullyCharged
                ? 0.72F + player.getRandom().nextFloat() * 0.08F
                : 0.9F + player.getRandom().nextFloat() * 0.2F;

        player.level().playSound(
                null,
                player.blockPosition(),
                SoundEvents.AMETHYST_CLUSTER_STEP,
                SoundSource.PLAYERS,
                baseVolume,
                basePitch
        );

        if (!fullyCharged) {
            return;
        }

        BlockPos echoPosOne = player.blockPosition().offset(2, 0, -2);
        BlockPos echoPosTwo = player.blockPosition().offset(-3, 1, 2);

        player.level().playSound(
                null,
                echoPosOne,
                SoundEvents.AMETHYST_CLUSTER_STEP,
                SoundSource.PLAYERS,
                0.45F,
                Math.max(0.5F, basePitch - 0.18F)
        );
        player.level().playSound(
                null,
                echoPosTwo,
                SoundEvents.AMETHYST_CLUSTER_STEP,
                SoundSource.PLAYERS,
                0.3F,
                Math.max(0.45F, basePitch - 0.26F)
        );
    }

    /**
     * Adds horizontal ground travel to the amethyst distance. It clears the charge once the player
     * no longer counts as an amethyst wearer.
     */
    private void handleAmethystCharge(ServerPlayer player) {
        if (!AMETHYST_PLAYERS.contains(player)) {
            clearAmethystCharge(player);
            return;
        }
        // During an activation the travel position is not updated. After release, the first
        // comparison is against the position from before activation, and moves over one block are
        // then rejected by the validity check.
        if (AMETHYST_RELEASE_TICKS.containsKey(player)) {
            return;
        }

        Vec3 currentPos = player.position();
        // Map.put returns the previous position and stores the new one in one step. On the first
        // tick there is nothing to compare, so the current stage is just synced.
        Vec3 lastPos = AMETHYST_TRAVEL_POSITIONS.put(player, currentPos);
        if (lastPos == null) {
            syncAmethystState(player, getAmethystStage(player), false);
            return;
        }

        if (!isValidAmethystTravel(player, currentPos, lastPos)) {
            return;
        }

        double moved = currentPos.subtract(lastPos).horizontalDistance();
        if (moved <= 0.0D) {
            return;
        }

        // Only horizontal distance counts, capped at 180. Walking at about 0.2 blocks per tick
        // takes 300 ticks per 60-block stage.
        float nextDistance = Math.min(
                AMETHYST_MAX_DISTANCE,
                AMETHYST_DISTANCE.getOrDefault(player, 0f) + (float) moved
        );
        AMETHYST_DISTANCE.put(player, nextDistance);
        syncAmethystState(player, getAmethystStage(player), false);
    }

    /**
     * Travel counts only on the ground, unmounted, not gliding and not flying. The move must also
     * be positive and at most one block in this tick.
     */
    private boolean isValidAmethystTravel(ServerPlayer player, Vec3 currentPos, Vec3 lastPos) {
        if (!player.onGround()) {
            return false;
        }
        if (player.getVehicle() != null) {
            return false;
        }
        if (player.isPassenger()) {
            return false;
        }
        if (player.isFallFlying()) {
            return false;
        }
        if (player.getAbilities().flying) {
            return false;
        }

        double moved = currentPos.subtract(lastPos).horizontalDistance();
        return moved > 0.0D && moved <= AMETHYST_MAX_VALID_MOVE_PER_TICK;
    }

    /**
     * Runs the amethyst ability phases from the stored ticks: lift, freeze with beam, then
     * release. It does not check the armor, so an activation runs to its end even if the set is
     * taken off.
     */
    private void handleAmethystStaticBeam(ServerPlayer player) {
        Long releaseTick = AMETHYST_RELEASE_TICKS.get(player);
        if (releaseTick == null) {
            // Without a release tick, any leftover active flag, lift timer or anchor is undone.
            // Gravity is restored and the client is told the ability is inactive.
            if (Boolean.TRUE.equals(LAST_SYNCED_AMETHYST_ACTIVE.get(player))
                    || AMETHYST_LIFT_END_TICKS.containsKey(player)
                    || AMETHYST_FREEZE_ANCHORS.containsKey(player)) {
                player.setNoGravity(false);
                AMETHYST_LIFT_END_TICKS.remove(player);
                AMETHYST_FREEZE_ANCHORS.remove(player);
                syncAmethystState(player, getAmethystStage(player), false);
            }
            return;
        }

        long now = player.serverLevel().getGameTime();
        Long liftEndTick = AMETHYST_LIFT_END_TICKS.get(player);
        // A missing anchor falls back to the current position. Horizontal velocity is cleared and
        // flagged each tick of the ability so the client does not drift.
        Vec3 anchor = AMETHYST_FREEZE_ANCHORS.getOrDefault(player, player.position());
        player.setDeltaMovement(0D, player.getDeltaMovement().y, 0D);
        player.hurtMarked = true;
        // During the lift only the horizontal position is pinned, so the levitation can still
        // raise the player.
        if (liftEndTick != null && now < liftEndTick) {
            keepPlayerCenteredHorizontally(player, anchor);
            playAmethystChargeUpSound(player, liftEndTick, now);
            return;
        }
        // On the tick the lift ends, the anchor moves to the height reached, and the levitation is
        // removed so the freeze holds the player there.
        if (liftEndTick != null && now >= liftEndTick) {
            AMETHYST_LIFT_END_TICKS.remove(player);
            anchor = player.position();
            AMETHYST_FREEZE_ANCHORS.put(player, anchor);
            player.removeEffect(MobEffects.LEVITATION);
        }
        // While frozen, the full position is pinned each tick with gravity off and fall distance
        // zeroed, so the later fall counts from the release height. The beam fires every tick of
        // this phase.
        if (now < releaseTick) {
            lockPlayerFullPosition(player, anchor);
            player.setNoGravity(true);
            player.setDeltaMovement(Vec3.ZERO);
            player.fallDistance = 0.0F;
            playAmethystBeamSound(player, releaseTick, now, 1.0F);
            handleAmethystBeam(player, now);
            return;
        }

        // Release switches to 80 ticks of slow falling and starts the 40-tick descent sound and
        // boom. The beam sound tick is kept so the descent loop keeps its 2-tick spacing.
        player.setNoGravity(false);
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, AMETHYST_SLOW_FALL_DURATION_TICKS, 0, false, false, true));
        AMETHYST_DESCENT_SOUND_END_TICKS.put(player, now + AMETHYST_DESCENT_SOUND_FADE_TICKS);
        AMETHYST_DESCENT_BOOM_START_TICKS.put(player, now);
        AMETHYST_DESCENT_BOOM_STAGE.put(player, 0);
        AMETHYST_RELEASE_TICKS.remove(player);
        AMETHYST_LIFT_END_TICKS.remove(player);
        AMETHYST_FREEZE_ANCHORS.remove(player);
        AMETHYST_LAST_CHARGE_SOUND_TICKS.remove(player);
        syncAmethystState(player, getAmethystStage(player), false);
    }

    /**
     * Plays the descent boom stages and a fading beam loop after release, and clears the descent
     * state when the window ends.
     */
    private void handleAmethystDescentSound(ServerPlayer player) {
        Long endTick = AMETHYST_DESCENT_SOUND_END_TICKS.get(player);
        if (endTick == null) {
            return;
        }

        long now = player.serverLevel().getGameTime();
        playAmethystDescentBoom(player, now);
        if (now >= endTick) {
            AMETHYST_DESCENT_SOUND_END_TICKS.remove(player);
            AMETHYST_LAST_BEAM_SOUND_TICKS.remove(player);
            AMETHYST_DESCENT_BOOM_START_TICKS.remove(player);
            AMETHYST_DESCENT_BOOM_STAGE.remove(player);
            return;
        }

        // Volume scales from 1.0 down toward 0 over the 40 ticks; for example, 20 ticks left gives
        // 0.5. The beam sound floors the scale at 0.15.
        float fade = Math.max(0.0F, (endTick - now) / (float) AMETHYST_DESCENT_SOUND_FADE_TICKS);
        playAmethystBeamSound(player, endTick, now, fade);
    }

    /**
     * Cancels any running amethyst activation and its sounds, but keeps the travel distance and
     * hence the stage. Any slow falling or levitation effect is removed, whatever its source.
     */
    private void resetAmethystAbilityState(ServerPlayer player, boolean syncClient) {
        player.setNoGravity(false);
        player.removeEffect(MobEffects.LEVITATION);
        player.removeEffect(MobEffects.SLOW_FALLING);
        player.fallDistance = 0.0F;
        AMETHYST_LIFT_END_TICKS.remove(player);
        AMETHYST_RELEASE_TICKS.remove(player);
        AMETHYST_FREEZE_ANCHORS.remove(player);
        AMETHYST_LAST_CHARGE_SOUND_TICKS.remove(player);
        AMETHYST_LAST_BEAM_SOUND_TICKS.remove(player);
        AMETHYST_DESCENT_SOUND_END_TICKS.remove(player);
        AMETHYST_DESCENT_BOOM_START_TICKS.remove(player);
        AMETHYST_DESCENT_BOOM_STAGE.remove(player);
        AMETHYST_BEAM_LAST_DAMAGE_TICKS.remove(player);
        AMETHYST_AIM_DIRECTIONS.remove(player);
        // Without a sync, dropping the last active flag forces the next syncAmethystState call to
        // send, because its de-duplication needs both remembered values.
        if (syncClient) {
            syncAmethystState(player, getAmethystStage(player), false);
        } else {
            LAST_SYNCED_AMETHYST_ACTIVE.remove(player);
        }
    }

    /**
     * Drops every per-player entry outside the amethyst ability timers, which the reset clears,
     * and undoes this player's redstone blocks in its current level.
     */
    private void removePlayerTracking(ServerPlayer player) {
        GOLD_BONUS_PLAYERS.remove(player);
        AMETHYST_PLAYERS.remove(player);
        REDSTONE_BONUS_PLAYERS.remove(player);
        EMERALD_BONUS_PLAYERS.remove(player);
        NETHERITE_BONUS_PLAYERS.remove(player);
        COPPER_BONUS_PLAYERS.remove(player);
        QUARTZ_BONUS_PLAYERS.remove(player);
        AMETHYST_TRAVEL_POSITIONS.remove(player);
        AMETHYST_DISTANCE.remove(player);
        LAST_SYNCED_AMETHYST_STAGE.remove(player);
        LAST_SYNCED_AMETHYST_ACTIVE.remove(player);
        AMETHYST_LAST_CHARGE_SOUND_TICKS.remove(player);
        AMETHYST_LAST_BEAM_SOUND_TICKS.remove(player);
        AMETHYST_DESCENT_SOUND_END_TICKS.remove(player);
        AMETHYST_DESCENT_BOOM_START_TICKS.remove(player);
        AMETHYST_DESCENT_BOOM_STAGE.remove(player);
        AMETHYST_BEAM_LAST_DAMAGE_TICKS.remove(player);
        AMETHYST_AIM_DIRECTIONS.remove(player);
        QUARTZ_CHARGE.remove(player);
        QUARTZ_FIREBALL_READY_TICKS.remove(player);
        LAST_SYNCED_QUARTZ_CHARGE.remove(player);
        LAST_POSITIONS.remove(player);
        LAST_STEP_SOUND.remove(player);
        LAST_FULL_SET_MATERIAL.remove(player);
        FULL_SET_SOUND_COOLDOWNS.remove(player);
        COPPER_OVERLOADED_APPLIED.remove(player);
        COPPER_COOLDOWN_END_TICKS.remove(player);
        COPPER_EMPOWER_END_TICKS.remove(player);
        clearRedstoneBonusBlocks(player);
    }

    /**
     * Only X and Z are pinned so that levitation can change Y.
     */
    private void keepPlayerCenteredHorizontally(ServerPlayer player, Vec3 anchor) {
        player.setPos(anchor.x, player.getY(), anchor.z);
    }

    private void playAmethystChargeUpSound(ServerPlayer player, long liftEndTick, long now) {
        // Without a stored tick, now - Long.MIN_VALUE wraps to a negative gap for any game time of
        // zero or more, so no sound plays; the trigger stores one for each release.
        long lastSoundTick = AMETHYST_LAST_CHARGE_SOUND_TICKS.getOrDefault(player, Long.MIN_VALUE);
        if (now - lastSoundTick < 8L) {
            return;
        }

        // Progress runs from 0 to 1 over the 80-tick lift. For example, 40 ticks left gives
        // progress 0.5, pitch 1.025, volume 0.65, an amethyst chime and a resonate sound. Above
        // 0.66 and 0.5 the two sounds switch to beacon and respawn-anchor sounds.
        float progress = 1.0F - (Math.max(0L, liftEndTick - now) / (float) AMETHYST_LIFT_DURATION_TICKS);
        float pitch = 0.7F + progress * 0.65F;
        float volume = 0.45F + progress * 0.4F;
        SoundEvent primarySound = progress > 0.66F
                ? SoundEvents.BEACON_POWER_SELECT
                : SoundEvents.AMETHYST_BLOCK_CHIME;
        SoundEvent secondarySound = progress > 0.5F
                ? SoundEvents.RESPAWN_ANCHOR_CHARGE
                : SoundEvents.AMETHYST_BLOCK_RESONATE;

        player.level().playSound(null, player.blockPosition(), primarySound, SoundSource.PLAYERS, volume, pitch);
        player.level().playSound(null, player.blockPosition(), secondarySound, SoundSource.PLAYERS, volume * 0.55F, Math.max(0.5F, pitch - 0.2F));
        AMETHYST_LAST_CHARGE_SOUND_TICKS.put(player, now);
    }

    /**
     * Loops the beam hum at most every 2 ticks, rising in volume and pitch as the 200-tick freeze
     * nears its end. For example, 100 ticks left gives progress 0.5, volume 0.55 × intensity and
     * pitch 1.525.
     */
    private void playAmethystBeamSound(ServerPlayer player, long phaseEndTick, long now, float intensity) {
        long lastSoundTick = AMETHYST_LAST_BEAM_SOUND_TICKS.getOrDefault(player, Long.MIN_VALUE);
        if (now - lastSoundTick < 2L) {
            return;
        }

        float progress = 1.0F - (Math.max(0L, phaseEndTick - now) / (float) AMETHYST_FREEZE_DURATION_TICKS);
        float volume = (0.45F + progress * 0.2F) * Math.max(0.15F, intensity);
        float pitch = 1.35F + progress * 0.35F;

        player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_AMBIENT, SoundSource.PLAYERS, volume, pitch);
        player.level().playSound(null, player.blockPosition(), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, volume * 0.35F, Math.max(1.0F, pitch - 0.12F));
        AMETHYST_LAST_BEAM_SOUND_TICKS.put(player, now);
    }

    /**
     * Each stage plays once because the stage number is stored. The stages play at 0, 7 and 14
     * ticks after release, all inside the 40-tick descent window. After stage 3 nothing more
     * plays.
     */
    private void playAmethystDescentBoom(ServerPlayer player, long now) {
        Long startTick = AMETHYST_DESCENT_BOOM_START_TICKS.get(player);
        if (startTick == null) {
            return;
        }

        int stage = AMETHYST_DESCENT_BOOM_STAGE.getOrDefault(player, 0);
        long elapsed = now - startTick;

        if (stage == 0 && elapsed >= 0L) {
            player.level().playSound(null, player.blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.PLAYERS, 0.9F, 0.45F);
            player.level().playSound(null, player.blockPosition(), SoundEvents.WARDEN_HEARTBEAT, SoundSource.PLAYERS, 1.1F, 0.5F);
            AMETHYST_DESCENT_BOOM_STAGE.put(player, 1);
            stage = 1;
        }
        if (stage == 1 && elapsed >= 7L) {
            player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.85F, 0.4F);
            player.level().playSound(null, player.blockPosition(), SoundEvents.CONDUIT_DEACTIVATE, SoundSource.PLAYERS, 0.7F, 0.55F);
            AMETHYST_DESCENT_BOOM_STAGE.put(player, 2);
            stage = 2;
        }
        if (stage == 2 && elapsed >= 14L) {
            player.level().playSound(null, player.blockPosition(), SoundEvents.WARDEN_NEARBY_CLOSEST, SoundSource.PLAYERS, 0.75F, 0.55F);
            AMETHYST_DESCENT_BOOM_STAGE.put(player, 3);
        }
    }

    /**
     * Fires one tick of the amethyst beam: casts a ray, marks and tries to break the first block
     * hit, then damages living entities along the ray.
     */
    private void handleAmethystBeam(ServerPlayer player, long now) {
        ServerLevel level = player.serverLevel();
        Vec3 look = AMETHYST_AIM_DIRECTIONS.getOrDefault(player, player.getLookAngle().normalize());
        Vec3 start = player.getEyePosition().add(0.0D, -AMETHYST_BEAM_SOURCE_OFFSET, 0.0D).add(look.scale(0.2D));
        Vec3 intendedEnd = start.add(look.scale(AMETHYST_BEAM_MAX_DISTANCE));
        // The ray stops at block collision shapes and passes through fluids. Without a block hit,
        // the beam runs its full 100 blocks.
        BlockHitResult blockHit = level.clip(new ClipContext(
                start,
                intendedEnd,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        Vec3 end = blockHit.getType() == HitResult.Type.BLOCK ? blockHit.getLocation() : intendedEnd;

        if (blockHit.getType() == HitResult.Type.BLOCK) {
            BlockPos hitPos = blockHit.getBlockPos();
            BlockState hitState = level.getBlockState(hitPos);
            level.sendParticles(
                    new DustParticleOptions(new Vector3f(0.79F, 0.55F, 1.0F), 1.6F),
                    end.x, end.y, end.z,
                    12,
                    0.12D, 0.12D, 0.12D,
                    0.01D
            );
            level.sendParticles(ParticleTypes.WITCH, end.x, end.y, end.z, 4, 0.08D, 0.08D, 0.08D, 0.0D);
            level.playSound(null, hitPos, SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.PLAYERS, 0.35F, 1.4F);

            // Blocks with negative destroy speed are unbreakable, such as bedrock, and
            // canEntityDestroy lets blocks refuse breaking by this player; the player must also be
            // allowed to build there (not in adventure mode, not in spawn protection). All checks
            // must pass before the block is destroyed with drops.
            if (!hitState.isAir()
                    && hitState.getDestroySpeed(level, hitPos) >= 0.0F
                    && hitState.canEntityDestroy(level, hitPos, player)
                    && player.mayBuild() && player.mayInteract(level, hitPos)) {
                level.destroyBlock(hitPos, true, player);
            }
        }

        // Damage records older than 40 ticks are pruned each tick to keep the map small. Newer
        // ones still gate the 10-tick spacing.
        Map<Integer, Long> lastDamageTicks = AMETHYST_BEAM_LAST_DAMAGE_TICKS.computeIfAbsent(player, ignored -> new HashMap<>());
        lastDamageTicks.entrySet().removeIf(entry -> now - entry.getValue() > AMETHYST_BEAM_DAMAGE_INTERVAL_TICKS * 4L);

        List<LivingEntity> targets = getAmethystBeamTargets(level, player, start, end);
        for (LivingEntity target : targets) {
            Long lastDamage = lastDamageTicks.get(target.getId());
            // With a 10-tick gap, a target standing in the beam takes 1 damage twice per second.
            // Records are keyed by entity ID, so each target is timed separately.
            if (lastDamage != null && now - lastDamage < AMETHYST_BEAM_DAMAGE_INTERVAL_TICKS) {
                continue;
            }

            applyAmethystBeamTrueDamage(player, target, AMETHYST_BEAM_TRUE_DAMAGE);
            lastDamageTicks.put(target.getId(), now);
        }
    }

    /**
     * Collects every valid living target near the beam segment. The list is ordered by first
     * detection from the start point, and each target appears once.
     */
    private List<LivingEntity> getAmethystBeamTargets(ServerLevel level, ServerPlayer source, Vec3 start, Vec3 end) {
        double beamLength = start.distanceTo(end);
        if (beamLength <= 0.0001D) {
            return List.of();
        }

        Vec3 direction = end.subtract(start).normalize();
        Set<LivingEntity> hits = new LinkedHashSet<>();

        // Samples are taken every 0.5 blocks; a 100-block beam gives 201 sample boxes of radius
        // 0.9. Players are included only when the caster may harm them under the server's rules.
        for (double traveled = 0.0D; traveled <= beamLength; traveled += AMETHYST_BEAM_SAMPLE_STEP) {
            Vec3 sample = start.add(direction.scale(traveled));
            AABB sampleBounds = new AABB(sample, sample).inflate(AMETHYST_BEAM_RADIUS);

            for (LivingEntity target : level.getEntitiesOfClass(
                    LivingEntity.class,
                    sampleBounds,
                    candidate -> candidate != source
                            && candidate.isAlive()
                            && !candidate.isSpectator()
                            && (!(candidate instanceof ServerPlayer targetPlayer) || source.canHarmPlayer(targetPlayer))
            )) {
                // The coarse box query is confirmed with an exact test against the target's box
                // grown by the beam radius.
                if (intersectsAmethystBeam(target.getBoundingBox().inflate(AMETHYST_BEAM_RADIUS), start, end)) {
                    hits.add(target);
                }
            }
        }

        return new ArrayList<>(hits);
    }

    /**
     * Deals 1 damage that mostly ignores damage reduction: a normal player-attack hit is tried
     * first, then health is lowered directly if that hit did not land.
     */
    private void applyAmethystBeamTrueDamage(ServerPlayer source, LivingEntity target, float damage) {
        float previousHealth = target.getHealth();
        // Clearing the hurt cooldown lets the beam hit again even right after other damage. The
        // last-hurt fields credit kills and retaliation to the caster.
        target.invulnerableTime = 0;
        target.setLastHurtByPlayer(source);
        target.setLastHurtByMob(source);
        target.hurt(source.damageSources().playerAttack(source), damage);
        // Forces the health loss when the regular hit was absorbed or cancelled
        if (target.isAlive() && target.getHealth() >= previousHealth - 0.01F) {
            // For example, a target with 10 health whose absorption soaked the hit still shows 10,
            // so its health is set to 9. A target at 0.5 health is set to 0 and dies with player
            // attack as the cause. Losses over 0.01 from the normal hit are left as they are.
            float nextHealth = Math.max(0.0F, previousHealth - damage);
            target.setHealth(nextHealth);
            if (nextHealth <= 0.0F) {
                target.die(source.damageSources().playerAttack(source));
            } else {
                target.hurtMarked = true;
                // Uses vanilla melee knockback's argument order, which pushes the target away from
                // the caster, at half the usual 0.4 strength.
                target.knockback(0.2D, source.getX() - target.getX(), source.getZ() - target.getZ());
            }
        }
        target.playSound(SoundEvents.AMETHYST_BLOCK_HIT, 0.35F, 1.2F);
    }

    /**
     * True if either endpoint lies inside the box or the segment crosses it. The sampled points
     * afterward only repeat the test at 0.5-block steps.
     */
    private boolean intersectsAmethystBeam(AABB bounds, Vec3 start, Vec3 end) {
        if (bounds.contains(start) || bounds.contains(end) || bounds.clip(start, end).isPresent()) {
            return true;
        }

        double beamLength = start.distanceTo(end);
        if (beamLength <= 0.0001D) {
            return false;
        }

        Vec3 direction = end.subtract(start).normalize();
        for (double traveled = 0.0D; traveled <= beamLength; traveled += AMETHYST_BEAM_SAMPLE_STEP) {
            if (bounds.contains(start.add(direction.scale(traveled)))) {
                return true;
            }
        }

        return bounds.contains(end);
    }

    private void lockPlayerFullPosition(ServerPlayer player, Vec3 anchor) {
        player.setPos(anchor.x, anchor.y, anchor.z);
    }

    /**
     * The travel position is always dropped. While an activation runs, the distance and client
     * state are left alone, so the ability can finish.
     */
    private void clearAmethystCharge(ServerPlayer player) {
        AMETHYST_TRAVEL_POSITIONS.remove(player);
        if (AMETHYST_RELEASE_TICKS.containsKey(player)) {
            return;
        }
        AMETHYST_DISTANCE.remove(player);
        syncAmethystState(player, 0, false);
    }

    /**
     * For example, a distance of 179.9 gives stage 2, and 180 gives stage 3.
     */
    private static int getAmethystStage(ServerPlayer player) {
        float distance = AMETHYST_DISTANCE.getOrDefault(player, 0f);
        return Math.max(0, Math.min(AMETHYST_MAX_STAGE, (int) (distance / AMETHYST_SEGMENT_DISTANCE)));
    }

    /**
     * Sends only when the stage or the active flag changed since the last send. A missing
     * remembered value counts as changed.
     */
    private static void syncAmethystState(ServerPlayer player, int stage, boolean active) {
        Integer previousStage = LAST_SYNCED_AMETHYST_STAGE.get(player);
        Boolean previousActive = LAST_SYNCED_AMETHYST_ACTIVE.get(player);
        if (previousStage != null && previousStage == stage
                && previousActive != null && previousActive == active) {
            return;
        }

        LAST_SYNCED_AMETHYST_STAGE.put(player, stage);
        LAST_SYNCED_AMETHYST_ACTIVE.put(player, active);
        PacketDistributor.sendToPlayer(player, new AmethystChargeSyncPayload(stage, active));
    }

    /**
     * Keeps the redstone aura around a redstone-set player: a light at the feet, and powered
     * states around the block below.
     */
    private void handleRedstoneBonus(ServerPlayer player) {
        if (!REDSTONE_BONUS_PLAYERS.contains(player)) {
            clearRedstoneBonusBlocks(player);
            return;
        }
        ServerLevel world = player.serverLevel();
        BlockPos feetPos = player.blockPosition();
        BlockPos standingOnPos = feetPos.below();
        placeRedstoneLight(world, player, feetPos);
        applySyntheticRedstonePower(world, player, standingOnPos);
    }

    private void placeRedstoneLight(ServerLevel world, ServerPlayer player, BlockPos feetPos) {
        // When the feet move to a new block, the previous light is removed first, but only if it
        // still is a level-7 light.
        BlockPos lastPos = REDSTONE_LIGHT_POSITIONS.get(player);
        if (lastPos != null && !lastPos.equals(feetPos)) {
            removeIfOurLight(world, lastPos);
            REDSTONE_LIGHT_POSITIONS.remove(player);
        }

        BlockState current = world.getBlockState(feetPos);
        // Light is placed only into air or into a light block of the level placed here; any other
        // block at the feet, a light of another level included, is never replaced.
        if (!canPlaceAuraBlock(current, true)) {
            return;
        }

        // Placed as a level-7 light block, the level removeIfOurLight and canPlaceAuraBlock look
        // for.
        BlockState light = Blocks.LIGHT.defaultBlockState()
                .setValue(BlockStateProperties.LEVEL, 7);
        world.setBlock(feetPos, light, Block.UPDATE_ALL);
        REDSTONE_LIGHT_POSITIONS.put(player, feetPos.immutable());
    }

    /**
     * The only caller passes true, so air or an existing level-7 light qualify.
     */
    private boolean canPlaceAuraBlock(BlockState state, boolean allowLightBlock) {
        if (state.isAir()) {
            return true;
        }
        return allowLightBlock && state.is(Blocks.LIGHT) && state.getValue(BlockStateProperties.LEVEL) == 7;
    }

    /**
     * Forces powered states onto the 27 blocks around and including the block underfoot, and
     * restores blocks that leave the aura.
     */
    private void applySyntheticRedstonePower(ServerLevel world, ServerPlayer player, BlockPos standingOnPos) {
        Map<BlockPos, BlockState> previousOriginal = REDSTONE_AURA_ORIGINAL_STATES.getOrDefault(player, Map.of());
        Map<BlockPos, BlockState> previousForced = REDSTONE_AURA_FORCED_STATES.getOrDefault(player, Map.of());
        // Standing on TNT undoes the whole aura and primes the TNT instead, so no aura is kept
        // that tick.
        if (world.getBlockState(standingOnPos).is(Blocks.TNT)) {
            restoreSyntheticPower(world, player);
            primeTnt(world, standingOnPos, player);
            return;
        }
        Map<BlockPos, BlockState> nextOriginal = new HashMap<>();
        Map<BlockPos, BlockState> nextForced = new HashMap<>();
        Set<BlockPos> auraPositions = getRedstoneAuraPositions(standingOnPos);

        for (BlockPos pos : auraPositions) {
            BlockState state = world.getBlockState(pos);
            BlockState forced = getPoweredVariant(state);
            if (forced == null) {
                continue;
            }

            // The original is taken from the first tick a position was forced. Later ticks read
            // the already-forced block, and keeping the old original stops that forced state from
            // being mistaken for the real one.
            BlockState original = previousOriginal.getOrDefault(pos, state);
            nextOriginal.put(pos.immutable(), original);
            nextForced.put(pos.immutable(), forced);
        }

        // Positions forced last tick but outside the aura now are restored, unless something else
        // has changed them since.
        for (Map.Entry<BlockPos, BlockState> entry : previousForced.entrySet()) {
            BlockPos pos = entry.getKey();
            if (nextForced.containsKey(pos)) {
                continue;
            }

            BlockState previousOriginalState = previousOriginal.get(pos);
            if (previousOriginalState != null) {
                restoreIfStillForced(world, pos, previousOriginalState, entry.getValue());
            }
        }

        // Only blocks not already in their forced state are written, avoiding a block update every
        // tick.
        for (Map.Entry<BlockPos, BlockState> entry : nextForced.entrySet()) {
            BlockPos pos = entry.getKey();
            BlockState forced = entry.getValue();
            BlockState current = world.getBlockState(pos);
            if (!current.equals(forced)) {
                world.setBlock(pos, forced, Block.UPDATE_ALL);
            }
        }

        if (nextForced.isEmpty()) {
            REDSTONE_AURA_ORIGINAL_STATES.remove(player);
            REDSTONE_AURA_FORCED_STATES.remove(player);
        } else {
            REDSTONE_AURA_ORIGINAL_STATES.put(player, nextOriginal);
            REDSTONE_AURA_FORCED_STATES.put(player, nextForced);
        }
    }

    /**
     * 27 positions, the center included. Offsets run from -1 to 1 on each axis.
     */
    private Set<BlockPos> getRedstoneAuraPositions(BlockPos center) {
        Set<BlockPos> positions = new HashSet<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    positions.add(center.offset(dx, dy, dz).immutable());
                }
            }
        }
        return positions;
    }

    /**
     * Returns the block with every power-like property switched on: POWERED and LIT set true,
     * POWER set to 15, OPEN set true. Returns null when none of these properties exist. For
     * example, wire at power 3 becomes 15, and a trapdoor is both opened and powered.
     */
    private BlockState getPoweredVariant(BlockState state) {
        BlockState result = state;
        boolean supportsPower = false;

        if (result.hasProperty(BlockStateProperties.POWERED)) {
            supportsPower = true;
            BooleanProperty powered = BlockStateProperties.POWERED;
            if (!result.getValue(powered)) {
                result = result.setValue(powered, Boolean.TRUE);
            }
        }

        if (result.hasProperty(BlockStateProperties.LIT)) {
            supportsPower = true;
            BooleanProperty lit = BlockStateProperties.LIT;
            if (!result.getValue(lit)) {
                result = result.setValue(lit, Boolean.TRUE);
            }
        }

        if (result.hasProperty(BlockStateProperties.POWER)) {
            supportsPower = true;
            IntegerProperty power = BlockStateProperties.POWER;
            if (result.getValue(power) < 15) {
                result = result.setValue(power, 15);
            }
        }

        if (result.hasProperty(BlockStateProperties.OPEN)) {
            supportsPower = true;
            BooleanProperty open = BlockStateProperties.OPEN;
            if (!result.getValue(open)) {
                result = result.setValue(open, Boolean.TRUE);
            }
        }

        return supportsPower ? result : null;
    }

    /**
     * Removes both maps first, so a second call does nothing. Each block is then restored only
     * where it still shows the forced state.
     */
    private void restoreSyntheticPower(ServerLevel world, ServerPlayer player) {
        Map<BlockPos, BlockState> originalStates = REDSTONE_AURA_ORIGINAL_STATES.remove(player);
        Map<BlockPos, BlockState> forcedStates = REDSTONE_AURA_FORCED_STATES.remove(player);
        if (originalStates == null || forcedStates == null) {
            return;
        }

        for (Map.Entry<BlockPos, BlockState> entry : forcedStates.entrySet()) {
            BlockPos pos = entry.getKey();
            BlockState original = originalStates.get(pos);
            if (original == null) {
                continue;
            }
            restoreIfStillForced(world, pos, original, entry.getValue());
        }
    }

    /**
     * Leaves blocks alone if they have been changed since they were forced, or if forcing did not
     * change them.
     */
    private void restoreIfStillForced(ServerLevel world, BlockPos pos, BlockState original, BlockState forced) {
        BlockState current = world.getBlockState(pos);
        if (current.equals(forced) && !current.equals(original)) {
            world.setBlock(pos, original, Block.UPDATE_ALL);
        }
    }

    /**
     * The TNT block is removed with UPDATE_ALL_IMMEDIATE and replaced by primed TNT at its center,
     * with the player as owner.
     */
    private void primeTnt(ServerLevel world, BlockPos pos, ServerPlayer player) {
        if (!world.getBlockState(pos).is(Blocks.TNT)) {
            return;
        }

        world.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
        PrimedTnt tnt = new PrimedTnt(world, pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, player);
        world.addFreshEntity(tnt);
        world.playSound(null, pos, SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /**
     * Works in the player's current level, so it must run before the player leaves that level, as
     * the dimension-change listener ensures.
     */
    private void clearRedstoneBonusBlocks(ServerPlayer player) {
        ServerLevel world = player.serverLevel();
        BlockPos lightPos = REDSTONE_LIGHT_POSITIONS.remove(player);
        if (lightPos != null) {
            removeIfOurLight(world, lightPos);
        }
        restoreSyntheticPower(world, player);
    }

    /**
     * Only a level-7 light is removed, so a different block now at that position is kept.
     */
    private void removeIfOurLight(ServerLevel world, BlockPos pos) {
        BlockState state = world.getBlockState(pos);
        if (state.is(Blocks.LIGHT)
                && state.hasProperty(BlockStateProperties.LEVEL)
                && state.getValue(BlockStateProperties.LEVEL) == 7) {
            world.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Freezes monsters around a netherite-set player and makes those the player has not hurt stop
     * targeting them.
     */
    private void handleNetheriteBonus(ServerPlayer player) {
        if (!NETHERITE_BONUS_PLAYERS.contains(player)) {
            return;
        }
        ServerLevel world = player.serverLevel();
        // The box query is narrowed to a sphere: a squared distance of 256 means a 16-block
        // radius.
        for (Monster hostile : world.getEntitiesOfClass(
                Monster.class,
                player.getBoundingBox().inflate(16.0D),
                entity -> entity.isAlive() && player.distanceToSqr(entity) <= 256.0D
        )) {
            // Bosses and any monster with max health of 21 or more are exempt. For example, a
            // 20-health zombie is affected, while a 40-health enderman is not.
            if (hostile.getType() == EntityType.WITHER
                    || hostile.getType() == EntityType.ENDER_DRAGON
                    || hostile.getType() == EntityType.WARDEN
                    || hostile.getMaxHealth() >= 21.0F) {
                continue;
            }
            hostile.setIsInPowderSnow(true);
            // Frozen ticks are raised to at least the mob's freeze threshold, never lowered. The
            // value is at least 1 even for a threshold of 0.
            int visualFreeze = Math.max(1, hostile.getTicksRequiredToFreeze());
            hostile.setTicksFrozen(Math.max(hostile.getTicksFrozen(), visualFreeze));
            // A mob that the player has hurt last keeps its target, so only unprovoked mobs drop
            // the player.
            if (hostile.getTarget() == player && hostile.getLastHurtByMob() != player) {
                hostile.setTarget(null);
            }
        }
    }

    /**
     * Starts empowerment if the cooldown is over. Both deadlines are set from the same tick, and
     * the overloaded marker is reset for the new cycle.
     */
    private void tryActivateCopperEmpower(ServerPlayer player) {
        long now = player.serverLevel().getGameTime();
        long cooldownEnd = COPPER_COOLDOWN_END_TICKS.getOrDefault(player, 0L);
        if (now < cooldownEnd) {
            return;
        }

        COPPER_EMPOWER_END_TICKS.put(player, now + COPPER_EMPOWER_DURATION_TICKS);
        COPPER_COOLDOWN_END_TICKS.put(player, now + COPPER_COOLDOWN_DURATION_TICKS);
        COPPER_OVERLOADED_APPLIED.remove(player);

        // For 2400 ticks: Speed VI, Absorption X, Regeneration I, Fire Resistance, Jump Boost III
        // and Haste V. A leftover overloaded effect is removed.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, COPPER_EMPOWER_DURATION_TICKS, 5, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, COPPER_EMPOWER_DURATION_TICKS, 9, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, COPPER_EMPOWER_DURATION_TICKS, 0, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, COPPER_EMPOWER_DURATION_TICKS, 0, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.JUMP, COPPER_EMPOWER_DURATION_TICKS, 2, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, COPPER_EMPOWER_DURATION_TICKS, 4, false, false, true));
        player.removeEffect(OVERLOADED_EFFECT);
    }

    /**
     * Moves the copper cycle forward each tick: clearing everything once the cooldown ends, and
     * applying the penalty once empowerment ends.
     */
    private void handleCopperTimers(ServerPlayer player) {
        long now = player.serverLevel().getGameTime();
        long empowerEnd = COPPER_EMPOWER_END_TICKS.getOrDefault(player, 0L);
        long cooldownEnd = COPPER_COOLDOWN_END_TICKS.getOrDefault(player, 0L);

        // With no entries, the cooldown reads as 0 and this branch clears the other entries. A
        // player who never triggered copper does nothing here.
        if (cooldownEnd <= now) {
            COPPER_EMPOWER_END_TICKS.remove(player);
            COPPER_COOLDOWN_END_TICKS.remove(player);
            COPPER_OVERLOADED_APPLIED.remove(player);
            return;
        }

        // The penalty is applied once per cycle: the overloaded effect and Hunger II, each for
        // 1200 ticks.
        if (now >= empowerEnd && !COPPER_OVERLOADED_APPLIED.contains(player)) {
            player.addEffect(new MobEffectInstance(OVERLOADED_EFFECT, COPPER_OVERLOADED_DURATION_TICKS, 0, false, false, true));
            player.addEffect(new MobEffectInstance(MobEffects.HUNGER, COPPER_OVERLOADED_DURATION_TICKS, 1, false, false, true));
            COPPER_OVERLOADED_APPLIED.add(player);
        }
    }

    /**
     * No entry reads as 0, which is never later than the game time.
     */
    private boolean hasCopperEmpower(ServerPlayer player) {
        long now = player.serverLevel().getGameTime();
        return now < COPPER_EMPOWER_END_TICKS.getOrDefault(player, 0L);
    }

    /**
     * Plays the activation sound when the full-set material changes. Losing the set clears the
     * remembered material, so wearing it again counts as a change, but the 600-tick per-material
     * cooldown still applies.
     */
    private void handleFullSetActivationSound(ServerPlayer player, String fullSetMaterial) {
        if (fullSetMaterial == null) {
            LAST_FULL_SET_MATERIAL.remove(player);
            return;
        }

        String previous = LAST_FULL_SET_MATERIAL.get(player);
        if (fullSetMaterial.equals(previous)) {
            return;
        }

        LAST_FULL_SET_MATERIAL.put(player, fullSetMaterial);
        long now = player.serverLevel().getGameTime();
        // For example, re-equipping gold 300 ticks after its sound played stores gold again but
        // stays silent.
        Map<String, Long> cooldowns = FULL_SET_SOUND_COOLDOWNS.computeIfAbsent(player, p -> new HashMap<>());
        long nextAllowed = cooldowns.getOrDefault(fullSetMaterial, 0L);
        if (now < nextAllowed) {
            return;
        }

        cooldowns.put(fullSetMaterial, now + FULL_SET_SOUND_COOLDOWN_TICKS);
        playFullSetActivationSound(player, fullSetMaterial);
    }

    /**
     * One sound per material name. Names without a case play nothing.
     */
    private void playFullSetActivationSound(ServerPlayer player, String material) {
        Level world = player.level();
        BlockPos pos = player.blockPosition();
        switch (material) {
            case "emerald" -> world.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.0F, 1.0F);
            case "redstone" -> world.playSound(null, pos, SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 1.0F, 1.0F);
            case "lapis" -> world.playSound(null, pos, SoundEvents.ILLUSIONER_PREPARE_BLINDNESS, SoundSource.PLAYERS, 1.0F, 1.0F);
            case "amethyst" -> world.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0F, 1.0F);
            case "quartz" -> world.playSound(null, pos, SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.0F, 1.0F);
            case "netherite" -> world.playSound(null, pos, SoundEvents.TRIDENT_THUNDER.value(), SoundSource.PLAYERS, 1.0F, 1.0F);
            case "diamond" -> world.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0F, 1.0F);
            case "gold" -> world.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 1.0F);
            case "iron" -> world.playSound(null, pos, SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 1.0F, 0.5F);
            case "copper" -> world.playSound(null, pos, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 1.0F, 0.5F);
            default -> {
            }
        }
    }

    /**
     * Keeps quartz-set players fire-resistant and updates their charge. Leaving the set clears the
     * charge and fireball cooldown.
     */
    private void handleQuartzBonus(ServerPlayer player) {
        if (!QUARTZ_BONUS_PLAYERS.contains(player)) {
            clearQuartzCharge(player);
            return;
        }

        MobEffectInstance current = player.getEffect(MobEffects.FIRE_RESISTANCE);
        // Fire resistance is renewed to 220 ticks, with its icon hidden, once it falls below 80
        // ticks or has a different amplifier. This avoids adding the effect every tick.
        if (current == null || current.getDuration() < 80 || current.getAmplifier() != 0) {
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 220, 0, false, false, false));
        }

        updateQuartzCharge(player);
    }

    /**
     * Adds this tick's delta, clamps the result to the 0 to 300 range, and syncs it. A negative
     * delta at 0 leaves the charge at 0.
     */
    private void updateQuartzCharge(ServerPlayer player) {
        float delta = getQuartzChargeDelta(player);
        float currentCharge = QUARTZ_CHARGE.getOrDefault(player, 0f);
        float nextCharge = clampQuartzCharge(currentCharge + delta);
        QUARTZ_CHARGE.put(player, nextCharge);
        syncQuartzCharge(player, nextCharge);
    }

    /**
     * Sums independent per-tick gains and losses. For example, on fire in lava in a Nether biome
     * with base temperature of at least 1.0 gives 0.05 + 0.1 + 0.05 + 0.1 = 0.3 per tick. Standing
     * in water in a cold biome gives -0.07.
     */
    private float getQuartzChargeDelta(ServerPlayer player) {
        float delta = 0f;
        Holder<Biome> biome = player.level().getBiome(player.blockPosition());
        float temperature = biome.value().getBaseTemperature();

        if (temperature >= HOT_BIOME_TEMPERATURE_THRESHOLD) {
            delta += QUARTZ_HOT_BIOME_GAIN;
        }
        if (player.isOnFire()) {
            delta += QUARTZ_ON_FIRE_GAIN;
        }
        if (player.isInLava()) {
            delta += QUARTZ_LAVA_GAIN;
        }
        if (biome.is(BiomeTags.IS_NETHER)) {
            delta += QUARTZ_NETHER_GAIN;
        }
        if (temperature < COLD_BIOME_TEMPERATURE_THRESHOLD) {
            delta -= QUARTZ_COLD_BIOME_LOSS;
        }
        if (player.isInWater()) {
            delta -= QUARTZ_WATER_LOSS;
        }

        return delta;
    }

    /**
     * Syncing 0 sends a packet only if the client last got a different value.
     */
    private void clearQuartzCharge(ServerPlayer player) {
        QUARTZ_CHARGE.remove(player);
        QUARTZ_FIREBALL_READY_TICKS.remove(player);
        syncQuartzCharge(player, 0f);
    }

    /**
     * On every hit, adds 60 ticks to level-1 regeneration up to a 600-tick total; for example, 580
     * remaining becomes 600, not 640. Regeneration of another level is replaced rather than
     * extended.
     */
    private void applyDiamondReactiveDefense(ServerPlayer player, float damageAmount) {
        MobEffectInstance currentRegen = player.getEffect(MobEffects.REGENERATION);
        int regenDuration = DIAMOND_REGEN_ADD_TICKS;
        if (currentRegen != null && currentRegen.getAmplifier() == 0) {
            regenDuration += currentRegen.getDuration();
        }
        regenDuration = Math.min(regenDuration, DIAMOND_REGEN_MAX_TICKS);

        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, regenDuration, 0, false, false, true));

        // The threshold compares the incoming amount before reductions. Hits of exactly 10 do not
        // count.
        if (damageAmount <= DIAMOND_HEAVY_HIT_THRESHOLD) {
            return;
        }

        // Each heavy hit raises whatever resistance is present, whatever its source, by one
        // amplifier up to 9, lasting 100 ticks. Under vanilla's 20% reduction per level, amplifier
        // 4 and above block all damage that resistance applies to.
        MobEffectInstance currentResistance = player.getEffect(MobEffects.DAMAGE_RESISTANCE);
        int nextAmplifier = 0;
        if (currentResistance != null) {
            nextAmplifier = Math.min(currentResistance.getAmplifier() + 1, DIAMOND_RESISTANCE_MAX_AMPLIFIER);
        }

        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, DIAMOND_RESISTANCE_REFRESH_TICKS, nextAmplifier, false, false, true));
    }

    private void applyNetheriteRetaliation(Entity attacker) {
        if (!(attacker instanceof LivingEntity livingAttacker)) {
            return;
        }

        MobEffectInstance weakness = livingAttacker.getEffect(MobEffects.WEAKNESS);
        // Existing weakness counts down below 100 after a tick, so nearly every hit renews it to
        // the full 100 ticks.
        if (weakness == null || weakness.getDuration() < 100 || weakness.getAmplifier() != 0) {
            livingAttacker.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0, false, true, true));
        }
    }

    /**
     * Same check as the quartz set, for diamond trims. It reads the armor at the moment of the hit
     * rather than the bonus sets.
     */
    private boolean hasFullDiamondTrimSet(ServerPlayer player) {
        int count = 0;
        for (ItemStack stack : player.getArmorSlots()) {
            if (stack.isEmpty()) {
                return false;
            }
            if (!TrimUtils.hasDiamondTrim(stack)) {
                return false;
            }
            count++;
        }
        return count == 4;
    }

    private boolean hasFullNetheriteTrimSet(ServerPlayer player) {
        int count = 0;
        for (ItemStack stack : player.getArmorSlots()) {
            if (stack.isEmpty()) {
                return false;
            }
            if (!TrimUtils.hasNetheriteTrim(stack)) {
                return false;
            }
            count++;
        }
        return count == 4;
    }
}
