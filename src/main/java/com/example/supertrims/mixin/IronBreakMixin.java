/*
 * Hooks ItemStack.hurtAndBreak on the server just before the stack is shrunk for breaking, and
 * hands the stack and the entity to IronDurabilityHandler.restoreAfterIronBreak. When that returns
 * true, the rest of the method is cancelled, so the shrink never runs and the stack keeps its
 * count.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.IronDurabilityHandler;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemStack.class)
public abstract class IronBreakMixin {
    /**
     * Runs where the host breaks the stack: an iron-trimmed stack is restored instead and the
     * break is cancelled.
     */
    @Inject(method = "hurtAndBreak(ILnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/LivingEntity;Ljava/util/function/Consumer;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;shrink(I)V"), cancellable = true)
    private void supertrims$restoreIronTrimmedStack(int amount, ServerLevel level, LivingEntity entity, Consumer<Item> onBreak, CallbackInfo ci) {
        // At run time the mixin instance is the ItemStack itself; the cast goes through Object
        // because the mixin class is not declared as a subtype of it.
        ItemStack stack = (ItemStack) (Object) this;
        if (IronDurabilityHandler.restoreAfterIronBreak(stack, entity)) {
            ci.cancel();
        }
    }
}
