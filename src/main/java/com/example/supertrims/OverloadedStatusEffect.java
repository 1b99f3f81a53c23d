/*
 * Declares a harmful mob effect that adds nothing beyond its category and colour.
 */
package com.example.supertrims;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class OverloadedStatusEffect extends MobEffect {
	public OverloadedStatusEffect() {
		super(MobEffectCategory.HARMFUL, 0xE67E22);
	}
}
