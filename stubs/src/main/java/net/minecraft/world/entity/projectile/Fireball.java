// Stand-in for Minecraft's Fireball: a hurting projectile that shows an item.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Fireball extends AbstractHurtingProjectile {
    private ItemStack item = ItemStack.EMPTY;

    protected Fireball(EntityType<? extends Fireball> type, LivingEntity owner, Vec3 movement, Level level) {
        super(type, owner, movement, level);
    }

    public void setItem(ItemStack stack) {
        // Keeps the whole count; vanilla stores a single item.
        item = stack.copy();
    }

    public ItemStack getItem() {
        return item.isEmpty() ? new ItemStack(Items.FIRE_CHARGE) : item;
    }
}
