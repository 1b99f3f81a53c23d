/*
 * Client-side store for an amethyst charge, kept in static fields that any caller can read or
 * write. The stage is clamped to 0..3 and there is an on/off flag. A fade countdown is armed at 80
 * ticks by beginFade and lowered by one per tickFade call, and reset clears all three fields.
 */
package com.example.supertrims;

public final class AmethystChargeClientState {
	private static final int DESCENT_FADE_TICKS = 80;

	private static int stage = 0;
	private static boolean active = false;
	private static int fadeTicks = 0;

	private AmethystChargeClientState() {
	}

	public static int getStage() {
		return stage;
	}

	public static void setStage(int newStage) {
		stage = Math.max(0, Math.min(3, newStage));
	}

	public static boolean isActive() {
		return active;
	}

	public static void setActive(boolean newActive) {
		active = newActive;
	}

	public static void beginFade() {
		fadeTicks = DESCENT_FADE_TICKS;
	}

	public static void clearFade() {
		fadeTicks = 0;
	}

	public static void tickFade() {
		if (fadeTicks > 0) {
			fadeTicks--;
		}
	}

	public static int getFadeTicks() {
		return fadeTicks;
	}

	/**
	 * The countdown is turned into a fraction falling from 1 to 0, for example 80/80 = 1.0 right
	 * after beginFade and 40/80 = 0.5 forty ticks later.
	 */
	public static float getFadeProgress() {
		return fadeTicks <= 0 ? 0.0F : fadeTicks / (float) DESCENT_FADE_TICKS;
	}

	public static void reset() {
		stage = 0;
		active = false;
		fadeTicks = 0;
	}
}
