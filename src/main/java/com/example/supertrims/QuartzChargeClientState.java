/*
 * Client-side holder for a single charge value, kept between 0 and 300 by setCharge.
 */
package com.example.supertrims;

public final class QuartzChargeClientState {
	private static float charge = 0.0F;

	private QuartzChargeClientState() {
	}

	public static float getCharge() {
		return charge;
	}

	public static void setCharge(float newCharge) {
		charge = Math.max(0.0F, Math.min(300.0F, newCharge));
	}
}
