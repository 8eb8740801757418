// Stand-in for Minecraft's BlockPos (class_2338): block coordinates, packed into a long as the game sends them.
package net.minecraft;

public record class_2338(int method_10263, int method_10264, int method_10260) {
    /** getSquaredDistance */
    public double method_10262(class_2338 o) {
        double dx = method_10263 - o.method_10263, dy = method_10264 - o.method_10264, dz = method_10260 - o.method_10260;
        return dx * dx + dy * dy + dz * dz;
    }

    /** asLong: 26 bits of x, 26 of z, 12 of y. */
    public long method_10063() {
        return ((long) method_10263 & 0x3FFFFFF) << 38 | ((long) method_10260 & 0x3FFFFFF) << 12 | (method_10264 & 0xFFF);
    }

    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }
}
