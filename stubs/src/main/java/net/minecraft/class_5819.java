// Stand-in for Minecraft's Random (stubs/): backed by java.util.Random.
package net.minecraft;

public class class_5819 {
    private final java.util.Random random;

    public class_5819() {
        random = new java.util.Random();
    }

    /** create */
    public static class_5819 method_43047() {
        return new class_5819();
    }

    /** nextInt(bound) */
    public int method_43048(int bound) {
        return random.nextInt(bound);
    }

    /** nextLong */
    public long method_43055() {
        return random.nextLong();
    }

    /** nextDouble */
    public double method_43058() {
        return random.nextDouble();
    }

}
