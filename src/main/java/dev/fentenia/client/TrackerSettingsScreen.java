/*
 * Builds a settings screen whose buttons edit the shared tracker options in place. Each click
 * hands an edit to change, which applies it to SkillTrackerClient.options(), reports it through
 * optionsChanged and rebuilds the widgets, so labels and enabled states come from the current
 * values. Scale and background opacity use a minus/value/plus stepper whose arithmetic snaps to
 * tenths and clamps to a range. Closing shows the parent screen again.
 */
package dev.fentenia.client;

import dev.fentenia.config.TrackerOptions;

import java.util.Locale;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Edits the tracker options in place. Every change is validated and saved at once through
 * SkillTrackerClient.optionsChanged, and the buttons are rebuilt to show the new values.
 */
@Environment(EnvType.CLIENT)
final class TrackerSettingsScreen extends class_437 {
    /**
     * The same 0.5..2.0 range TrackerOptions.validate accepts for scale, so a stepped value is
     * never put back to the default when validated.
     */
    private static final double SCALE_MIN = 0.5D;
    private static final double SCALE_MAX = 2.0D;
    private final class_437 parent;

    TrackerSettingsScreen(class_437 parent) {
        super(class_2561.method_43471("fentenia.tracker.settings.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Options are read on every rebuild, since a reset replaces the whole object.
        TrackerOptions options = SkillTrackerClient.options();
        // Two 150 px columns with a 10 px gap, rows 24 px apart from y 40.
        int left = this.field_22789 / 2 - 155;
        int right = this.field_22789 / 2 + 5;
        toggle(left, 40, "enabled", options.enabled, o -> o.enabled = !o.enabled);
        // The label's key suffix is the corner's lower-cased name, so TOP_RIGHT gives
        // fentenia.tracker.settings.corner.top_right; Locale.ROOT keeps that lower-casing the same
        // in every locale.
        this.method_37063(class_4185.method_46430(class_2561.method_43469("fentenia.tracker.settings.corner",
                class_2561.method_43471("fentenia.tracker.settings.corner." + options.corner.name().toLowerCase(Locale.ROOT))),
                button -> change(o -> {
                    // Cycles in declaration order: top left, top right, bottom left, bottom right.
                    TrackerOptions.Corner[] corners = TrackerOptions.Corner.values();
                    // From BOTTOM_RIGHT, ordinal 3, (3 + 1) % 4 = 0 wraps back to TOP_LEFT.
                    o.corner = corners[(o.corner.ordinal() + 1) % corners.length];
                })).method_46434(right, 40, 150, 20).method_46431());
        // Locale.ROOT keeps the decimal point a dot; the minus side is disabled once scale is at
        // 0.5 and the plus side once it is at 2.0.
        stepper(left, 64, class_2561.method_43469("fentenia.tracker.settings.scale",
                String.format(Locale.ROOT, "%.1f", options.scale)),
                options.scale > SCALE_MIN, options.scale < SCALE_MAX,
                step -> change(o -> o.scale = stepped(o.scale, step, SCALE_MIN, SCALE_MAX)));
        // Shown as a rounded percent, so 0.75 gives 75%, and stepped by 0.1 within 0..1.
        stepper(right, 64, class_2561.method_43469("fentenia.tracker.settings.background",
                Math.round(options.backgroundOpacity * 100.0D) + "%"),
                options.backgroundOpacity > 0.0D, options.backgroundOpacity < 1.0D,
                step -> change(o -> o.backgroundOpacity = stepped(o.backgroundOpacity, step, 0.0D, 1.0D)));
        toggle(left, 88, "show_completed", options.showCompleted, o -> o.showCompleted = !o.showCompleted);
        toggle(right, 88, "show_key", options.showKey, o -> o.showKey = !o.showKey);
        toggle(left, 112, "animations", options.animations, o -> o.animations = !o.animations);
        // Reset does not go through change, so the screen is rebuilt here directly after
        // SkillTrackerClient.resetOptions.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.tracker.settings.reset"), button -> {
            SkillTrackerClient.resetOptions();
            this.method_41843();
        }).method_46434(right, 112, 150, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.tracker.settings.done"),
                button -> this.method_25419()).method_46434(this.field_22789 / 2 - 75, this.field_22790 - 28, 150, 20).method_46431());
    }

    /**
     * The label shows value as read at build time, while flip reads and writes the live options
     * inside change, so the button toggles whatever the current value is.
     */
    private void toggle(int x, int y, String name, boolean value, Consumer<TrackerOptions> flip) {
        this.method_37063(class_4185.method_46430(class_2561.method_43469("fentenia.tracker.settings." + name,
                class_2561.method_43471(value ? "fentenia.tracker.settings.on" : "fentenia.tracker.settings.off")),
                button -> change(flip)).method_46434(x, y, 150, 20).method_46431());
    }

    /**
     * A 20 px minus button, the value as an inactive label, and a 20 px plus button. Each side is
     * disabled at its bound.
     */
    private void stepper(int x, int y, class_2561 label, boolean canLower, boolean canRaise, Consumer<Integer> step) {
        // Widths 20 + 2 + 106 + 2 + 20 fill exactly the 150 px column the other buttons use.
        class_4185 lower = this.method_37063(class_4185.method_46430(class_2561.method_43470("-"), button -> step.accept(-1))
                .method_46434(x, y, 20, 20).method_46431());
        lower.field_22763 = canLower;
        class_4185 value = this.method_37063(class_4185.method_46430(label, button -> { })
                .method_46434(x + 22, y, 106, 20).method_46431());
        value.field_22763 = false;
        class_4185 raise = this.method_37063(class_4185.method_46430(class_2561.method_43470("+"), button -> step.accept(1))
                .method_46434(x + 130, y, 20, 20).method_46431());
        raise.field_22763 = canRaise;
    }

    /**
     * Steps by 0.1 on the tenths grid, so repeated steps do not accumulate rounding error, and
     * stays within min..max.
     */
    private static double stepped(double value, int step, double min, double max) {
        // Math.round rounds half up before the step: opacity 0.75 gives round(7.5) = 8, so plus
        // yields 0.9 and minus 0.7; scale 2.0 plus gives 21 / 10 = 2.1, clamped back to 2.0.
        return Math.clamp((Math.round(value * 10.0D) + step) / 10.0D, min, max);
    }

    private void change(Consumer<TrackerOptions> edit) {
        // The edit must land before optionsChanged so the reported values include it, and the
        // rebuild comes last so the buttons read the new values.
        edit.accept(SkillTrackerClient.options());
        SkillTrackerClient.optionsChanged();
        this.method_41843();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Backdrop and text are drawn first; super draws the buttons afterwards so they sit on top
        // of the fill.
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, FenteNiaScreen.COLOR_BACKDROP);
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 16, FenteNiaScreen.COLOR_TEXT);
        graphics.method_27534(this.field_22793, class_2561.method_43471("fentenia.tracker.settings.hint"),
                this.field_22789 / 2, 142, FenteNiaScreen.COLOR_MUTED);
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25421() { return false; }

    /**
     * Returns to the screen given at construction, only when the client reference is set.
     */
    @Override
    public void method_25419() { if (this.field_22787 != null) this.field_22787.method_1507(this.parent); }
}
