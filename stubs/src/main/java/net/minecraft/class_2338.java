// Stand-in for Minecraft's BlockPos (stubs/): an immutable block position.
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    /** The block containing the point (floored). */
    public static class_2338 ofFloored(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** add */
    public class_2338 method_10069(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(x + dx, y + dy, z + dz);
    }

    /** offset(direction) */
    public class_2338 method_10093(class_2350 direction) {
        return method_10069(direction.getOffsetX(), direction.getOffsetY(), direction.getOffsetZ());
    }

    /** offset(direction, distance) */
    public class_2338 method_10079(class_2350 direction, int distance) {
        return method_10069(direction.getOffsetX() * distance, direction.getOffsetY() * distance, direction.getOffsetZ() * distance);
    }

    /** down */
    public class_2338 method_10074() {
        return method_10069(0, -1, 0);
    }

    /** asLong: x and z in 26 bits each, y in 12 bits. */
    public long method_10063() {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (long) y & 0xFFF;
    }

    /** toImmutable */
    public class_2338 method_10062() {
        return this;
    }
}
