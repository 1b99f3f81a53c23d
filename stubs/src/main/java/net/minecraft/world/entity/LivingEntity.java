// Stand-in for Minecraft's LivingEntity: health, attributes with modifiers, effects that count
// down, worn armour, and hurt/die bookkeeping.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private float lastHurt;
    private boolean dead;
    private boolean fallFlying;
    private LivingEntity lastHurtByMob;
    private Player lastHurtByPlayer;

    protected LivingEntity(EntityType<? extends LivingEntity> type, net.minecraft.world.level.Level level) {
        super(type, level);
        // Only max health and armour exist here; the game gives each living entity the full
        // attribute set for its type.
        attributes.put(Attributes.MAX_HEALTH, new AttributeInstance(type.getDefaultMaxHealth()));
        attributes.put(Attributes.ARMOR, new AttributeInstance(Attributes.ARMOR.value().getDefaultValue()));
        health = getMaxHealth();
    }

    public abstract Iterable<ItemStack> getArmorSlots();

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    @Override
    public void tick() {
        super.tick();
        activeEffects.values().removeIf(effect -> !effect.tick());
        travel();
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        updateArmorModifiers();
        if (dead) {
            discard();
        }
    }

    /** Gravity, levitation and slow falling, then the move. */
    protected void travel() {
        if (isPassenger()) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        double dy = motion.y;
        MobEffectInstance levitation = getEffect(MobEffects.LEVITATION);
        if (levitation != null) {
            dy += (0.05 * (levitation.getAmplifier() + 1) - dy) * 0.2;
        } else if (!isNoGravity()) {
            dy -= dy <= 0.0 && hasEffect(MobEffects.SLOW_FALLING) ? 0.01 : 0.08;
        }
        move(new Vec3(motion.x, dy, motion.z));
        Vec3 after = getDeltaMovement();
        // Horizontal motion keeps 0.6 a tick in air or on ground; the game uses 0.91 in air and
        // block friction times 0.91 on ground.
        setDeltaMovement(after.x * 0.6, after.y * 0.98, after.z * 0.6);
    }

    /** Worn armour adds its defence to the ARMOR attribute, one modifier a slot. */
    private void updateArmorModifiers() {
        AttributeInstance armor = getAttribute(Attributes.ARMOR);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!slot.isArmor()) {
                continue;
            }
            ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + slot.name().toLowerCase());
            armor.removeModifier(id);
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty() && stack.getItem().getArmorSlot() == slot) {
                armor.addTransientModifier(new AttributeModifier(id, stack.getItem().getDefense(), AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.get(attribute).getValue();
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public int getArmorValue() {
        return (int) Math.floor(getAttributeValue(Attributes.ARMOR));
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    public boolean addEffect(MobEffectInstance effect) {
        // No immunity check or effect event here, unlike the game.
        MobEffectInstance current = activeEffects.get(effect.getEffect());
        if (current == null) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return current.update(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
    }

    public void setLastHurtByPlayer(Player player) {
        lastHurtByPlayer = player;
    }

    /**
     * Fires LivingIncomingDamageEvent, then takes the health; within the hurt cooldown only the part
     * above the last hit lands. Worn armour wears by max(1, amount / 4) a piece.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerable() || isRemoved() || isDeadOrDying()) {
            return false;
        }
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) {
            return false;
        }
        amount = event.getAmount();
        float taken = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            taken = amount - lastHurt;
        } else {
            invulnerableTime = 20;
        }
        lastHurt = amount;
        if (level() instanceof ServerLevel serverLevel) {
            int wear = (int) Math.max(1.0F, amount / 4.0F);
            for (ItemStack armor : getArmorSlots()) {
                armor.hurtAndBreak(wear, serverLevel, this, item -> {
                });
            }
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            if (attacker instanceof Player player) {
                setLastHurtByPlayer(player);
            }
        }
        // Armour, resistance and absorption take nothing off here; the game reduces the damage by
        // each before it reaches health.
        setHealth(health - taken);
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        // Only marks death; the game also drops loot here.
        health = 0.0F;
        dead = true;
    }

    public void knockback(double strength, double x, double z) {
        // Knockback resistance does not scale the strength here, and zero strength is not skipped,
        // unlike the game.
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y, motion.z / 2.0 - push.z);
        hurtMarked = true;
    }

    /** Makes this entity hold the same health, effects and attributes as another; the client mirror. */
    public void copyLivingState(LivingEntity other) {
        activeEffects.clear();
        other.activeEffects.forEach((effect, instance) -> activeEffects.put(effect, new MobEffectInstance(instance)));
        attributes.forEach((attribute, instance) -> instance.replaceFrom(other.attributes.get(attribute)));
        health = other.health;
        fallFlying = other.fallFlying;
    }
}
