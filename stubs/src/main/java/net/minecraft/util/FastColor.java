// Stand-in for Minecraft's FastColor.
package net.minecraft.util;

public final class FastColor {
    private FastColor() {
    }

    public static final class ARGB32 {
        private ARGB32() {
        }

        public static int colorFromFloat(float alpha, float red, float green, float blue) {
            return Math.round(alpha * 255.0F) << 24 | Math.round(red * 255.0F) << 16
                    | Math.round(green * 255.0F) << 8 | Math.round(blue * 255.0F);
        }
    }
}
