package dev.fentenia.config;

/**
 * Skill tracker HUD options, saved with the tracker preferences. The field initializers are the
 * defaults; validate puts anything missing or out of range back to them.
 */
public final class TrackerOptions {

    public boolean enabled = true;
    /** validate keeps scale within 0.5..2.0. */
    public double scale = 1.0D;
    /** validate keeps backgroundOpacity within 0..1. */
    public double backgroundOpacity = 0.75D;
    public Corner corner = Corner.TOP_RIGHT;
    public boolean showCompleted = true;
    public boolean showKey = true;
    public boolean animations = true;

    public TrackerOptions validate() {
        final TrackerOptions defaults = new TrackerOptions();
        this.scale = bounded(this.scale, 0.5D, 2.0D, defaults.scale);
        this.backgroundOpacity = bounded(this.backgroundOpacity, 0.0D, 1.0D, defaults.backgroundOpacity);
        if (this.corner == null) {
            this.corner = defaults.corner;
        }
        return this;
    }

    private static double bounded(final double value, final double min, final double max, final double fallback) {
        return Double.isFinite(value) && value >= min && value <= max ? value : fallback;
    }

    /** The screen corner the panel prefers. */
    public enum Corner {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }
}
