// Stand-in for Minecraft's EntityAttribute (stubs/): an attribute's id, default value and bounds.
package net.minecraft;

/**
 * All attributes clamp here; Minecraft's unclamped attributes return values unchanged.
 */
public class class_1320 {
    private final String id;
    private final double defaultValue;
    private final double min;
    private final double max;

    public class_1320(String id, double defaultValue, double min, double max) {
        this.id = id;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double clamp(double value) {
        return Double.isNaN(value) ? min : Math.clamp(value, min, max);
    }

    @Override
    public String toString() {
        return id;
    }
}
