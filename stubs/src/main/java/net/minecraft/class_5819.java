// Stand-in for Minecraft's Random (stubs/): backed by java.util.Random.
package net.minecraft;

public class class_5819 {
    private final java.util.Random random;

    public class_5819() {
        random = new java.util.Random();
    }

    public class_5819(long seed) {
        random = new java.util.Random(seed);
    }

    /** create */
    public static class_5819 method_43047() {
        return new class_5819();
    }

    /** create(seed) */
    public static class_5819 method_43049(long seed) {
        return new class_5819(seed);
    }

    /** setSeed */
    public void method_43052(long seed) {
        random.setSeed(seed);
    }

    /** nextInt(bound) */
    public int method_43048(int bound) {
        return random.nextInt(bound);
    }

    /** nextInt */
    public int method_43054() {
        return random.nextInt();
    }

    /** nextBetween(min, max) inclusive */
    public int method_39332(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /** nextLong */
    public long method_43055() {
        return random.nextLong();
    }

    /** nextDouble */
    public double method_43058() {
        return random.nextDouble();
    }

    /** nextFloat */
    public float method_43057() {
        return random.nextFloat();
    }

    /** nextBoolean */
    public boolean method_43056() {
        return random.nextBoolean();
    }
}
