// Stand-in for Minecraft's StatusEffectInstance (stubs/): an effect with duration and amplifier that ticks down.
package net.minecraft;

public class class_1293 {
    /** Duration of an effect that never runs out. */
    public static final int INFINITE = -1;
    private final class_6880<class_1291> type;
    private int duration;
    private int amplifier;
    private final boolean ambient;
    private final boolean showParticles;
    private final boolean showIcon;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient,
            boolean showParticles, boolean showIcon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = Math.clamp(amplifier, 0, 255);
        this.ambient = ambient;
        this.showParticles = showParticles;
        this.showIcon = showIcon;
    }

    public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
        this(type, duration, amplifier, false, true, true);
    }

    public class_1293(class_6880<class_1291> type, int duration) {
        this(type, duration, 0);
    }

    /** getEffectType */
    public class_6880<class_1291> method_5579() {
        return type;
    }

    /** getDuration */
    public int method_5584() {
        return duration;
    }

    /** getAmplifier */
    public int method_5578() {
        return amplifier;
    }

    /** isAmbient */
    public boolean method_5591() {
        return ambient;
    }

    /** shouldShowParticles */
    public boolean method_5581() {
        return showParticles;
    }

    /** shouldShowIcon */
    public boolean method_5592() {
        return showIcon;
    }

    /** isInfinite */
    public boolean method_48559() {
        return duration == INFINITE;
    }

    /** One tick passes; false once the effect has run out. */
    public boolean tick() {
        if (method_48559()) {
            return true;
        }
        if (duration > 0) {
            duration--;
        }
        return duration > 0;
    }

    /** Merges a new instance of the same effect: a higher amplifier replaces, an equal one extends. */
    public boolean upgrade(class_1293 other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && !method_48559()
                && (other.method_48559() || other.duration > duration)) {
            duration = other.duration;
            changed = true;
        }
        return changed;
    }

    @Override
    public String toString() {
        return type.comp_349() + " x" + (amplifier + 1) + ", duration: " + duration;
    }
}
