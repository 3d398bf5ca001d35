/*
 * Lays out and draws the floating tracker panel from SkillTrackerClient's progress. prepare runs
 * every tick: it rebuilds the wrapped text lines, panel size and scale when the revision, screen
 * size, language or key name changes, then places the panel around the HUD areas currently in use,
 * recomputing only when a packed key of those areas changes. render draws the cached layout each
 * frame with a fading alpha, an eased progress bar, a sweep after completion and a flash on
 * requirement changes. All state is static and shared between these steps, and clear wipes it when
 * the tracker disconnects.
 */
package dev.fentenia.client;

import dev.fentenia.client.mixin.TrackerBossAccess;
import dev.fentenia.client.mixin.TrackerChatAccess;
import dev.fentenia.client.mixin.TrackerGuiAccess;
import dev.fentenia.client.mixin.TrackerToastAccess;
import dev.fentenia.config.TrackerOptions;
import dev.fentenia.skill.SkillDefinition;
import dev.fentenia.skill.SkillRegistry;
import dev.fentenia.tracker.TrackerPlacement;
import dev.fentenia.tracker.TrackerProgress;
import dev.fentenia.tracker.TrackerSession;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_8646;

@Environment(EnvType.CLIENT)
final class SkillTrackerHud {
    /**
     * A pre-wrapped text row at its position in unscaled panel coordinates; completed marks met
     * requirement rows, which flash white.
     */
    @Environment(EnvType.CLIENT)
    private record Line(class_5481 text, int x, int y, int color, boolean completed) {
    }

    private static Line[] lines = new Line[0];
    private static TrackerProgress model;
    private static TrackerPlacement.Rect placement;
    private static int width;
    private static int height;
    private static int barY;
    private static int color;
    /**
     * -1 never equals the client's revision, which starts at 0 and only increases, so it forces a
     * rebuild.
     */
    private static int revision = -1;
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Sentinel that forces updatePlacement to recompute instead of reusing the last placement.
     */
    private static long geometryKey = Long.MIN_VALUE;
    private static class_2477 language;
    private static String keyName;
    private static float scale;
    private static float alpha;
    private static long lastFrame;
    /**
     * Start value and start time of the 250 ms progress animation read by displayedProgress.
     */
    private static double fromProgress;
    private static long progressChangedAt;

    private SkillTrackerHud() {
    }

    static void clear() {
        model = null;
        lines = new Line[0];
        placement = null;
        alpha = 0F;
        revision = -1;
        geometryKey = Long.MIN_VALUE;
    }

    /**
     * Forces the next prepare to rebuild while keeping the current model and placement.
     */
    static void invalidate() {
        revision = -1;
    }

    static boolean isVisible() { return alpha > 0.01F; }

    static void prepare(class_310 client) {
        TrackerProgress next = SkillTrackerClient.progress();
        // With no progress, the previous model and layout stay in place so render can fade them
        // out.
        if (next == null) {
            return;
        }
        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();
        if (revision != SkillTrackerClient.revision()
                || screenWidth != sw
                || screenHeight != sh
                || language != class_2477.method_10517()
                || !FenteNiaClient.openTreeKeyName().equals(keyName)) {
            // For the same skill the bar continues from what is on screen, for example 0.4 partway
            // through an animation toward a new 0.6; a different skill jumps straight to its own
            // fraction.
            fromProgress = model != null && model.skill() == next.skill()
                    ? displayedProgress()
                    : next.fraction();
            progressChangedAt = class_156.method_658();
            model = next;
            revision = SkillTrackerClient.revision();
            screenWidth = sw;
            screenHeight = sh;
            language = class_2477.method_10517();
            keyName = FenteNiaClient.openTreeKeyName();
            rebuild(client);
            // Width, height and scale may have changed, so the placement must be recomputed even
            // if the obstacles did not change.
            geometryKey = Long.MIN_VALUE;
        }
        updatePlacement(client);
    }

    private static void rebuild(class_310 client) {
        TrackerOptions options = SkillTrackerClient.options();
        // Unscaled width is 44% of the screen divided by the chosen scale, clamped to 160..218; a
        // 480-wide screen at scale 1 gives 211, while a 320-wide screen gives 140 and is raised to
        // 160.
        width = Math.min(218, Math.max(160, (int) (screenWidth * 0.44 / options.scale)));
        SkillDefinition skill = SkillRegistry.defaultRegistry().get(model.skill());
        color = SkillColors.branchColor(skill.branch());
        class_5250 brand = class_2561.method_43471("fentenia.tracker.brand");
        List<Line> text = new ArrayList<>();
        // Name and branch start at x 39, to the right of the icon drawn at x 10; the max with
        // titleY + 26 keeps the rows below tall enough to clear the icon.
        int y = append(client, text, brand, 9, 8, width - 18, 0xFF9AA7B8, false) + 4;
        int titleY = y;
        y = append(client, text, class_2561.method_43471(skill.nameTranslationKey()), 39, y, width - 48, color, false);
        y = append(client, text, class_2561.method_43471(skill.branch().translationKey()), 39, y + 2, width - 48, 0xFFAAB5C5, false);
        y = Math.max(y, titleY + 26) + 6;
        y = append(client, text, class_2561.method_43469("fentenia.tracker.rank", model.rank(), 1), 9, y, width - 18, 0xFFE8EEF7, false) + 3;
        for (TrackerProgress.Requirement row : model.requirements()) {
            // With showCompleted off, met rows are hidden except the LEVELS row, which is always
            // shown.
            if (!options.showCompleted && row.met() && row.kind() != TrackerProgress.Kind.LEVELS) {
                continue;
            }
            class_2561 label = requirementText(row);
            y = append(client, text,
                    class_2561.method_43469(row.met() ? "fentenia.tracker.met" : "fentenia.tracker.unmet", label),
                    9, y, width - 18, row.met() ? 0xFF8BE6A8 : 0xFFCCD3DE, row.met()) + 2;
        }
        y += 3;
        class_2561 status;
        if (model.completed()) {
            status = class_2561.method_43471("fentenia.tracker.completed");
        } else if (!model.enabled()) {
            status = class_2561.method_43471("fentenia.tooltip.disabled");
        } else if (model.ready()) {
            status = class_2561.method_43471("fentenia.tracker.ready");
        } else {
            // A model that is neither completed, disabled nor ready must contain an unmet row, or
            // orElseThrow throws.
            TrackerProgress.Requirement missing = model.requirements().stream()
                    .filter(row -> !row.met()).findFirst().orElseThrow();
            status = class_2561.method_43469("fentenia.tracker.missing", requirementText(missing));
        }
        y = append(client, text, status, 9, y, width - 18,
                !model.completed() && !model.ready() ? 0xFFF2C94C : 0xFF8BE6A8, false) + 4;
        y = append(client, text, class_2561.method_43469("fentenia.tracker.progress",
                (int) Math.round(model.fraction() * 100.0)), 9, y, width - 18, 0xFF9AA7B8, false);
        // The bar sits 2 px below the percentage text and is 5 px tall; 10 px are reserved for it.
        barY = y + 2;
        y = barY + 10;
        if (options.showKey) {
            y = append(client, text, class_2561.method_43469("fentenia.tracker.open_key",
                    FenteNiaClient.openTreeKeyLabel()), 9, y + 3, width - 18, 0xFF9AA7B8, false);
        }
        height = y + 8;
        // The chosen scale is lowered so the scaled panel fits within the screen height minus 94
        // and half the width minus 23; for example, a height of 150 on a 240-high screen caps the
        // scale at 146 / 150, about 0.97.
        scale = (float) Math.min(options.scale,
                Math.min((screenHeight - 94.0) / height, (screenWidth / 2.0 - 23.0) / width));
        lines = text.toArray(Line[]::new);
    }

    /**
     * Wraps the component to wrapWidth and advances by the font's field_2000 plus 2 for each
     * wrapped row; it returns the y below the last row, or y unchanged if wrapping yields no rows.
     */
    private static int append(class_310 client, List<Line> lines, class_2561 component, int x, int y,
                              int wrapWidth, int color, boolean completed) {
        for (class_5481 line : client.field_1772.method_1728(component, wrapWidth)) {
            lines.add(new Line(line, x, y, color, completed));
            y += client.field_1772.field_2000 + 2;
        }
        return y;
    }

    static class_2561 requirementText(TrackerProgress.Requirement row) {
        return switch (row.kind()) {
            case SKILL -> class_2561.method_43469("fentenia.tracker.requirement",
                    class_2561.method_43471(row.skill().nameTranslationKey()), row.current(), row.required());
            case LEVELS -> class_2561.method_43469("fentenia.tracker.levels", row.current(), row.required());
            case REBIRTH -> class_2561.method_43469("fentenia.tracker.rebirth", row.current(), row.required());
        };
    }

    private static void updatePlacement(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        // Collects which HUD areas are in use so the panel can avoid them.
        boolean bosses = !((TrackerBossAccess) client.field_1705.method_1740()).fentenia$events().isEmpty();
        boolean effects = !client.field_1724.method_6026().isEmpty();
        boolean scoreboard = client.field_1687.method_8428().method_1189(class_8646.field_45157) != null;
        class_268 team = client.field_1724.method_5781();
        // A non-negative method_536() value on the team also makes its team-specific sidebar slot
        // count as a scoreboard.
        if (team != null && team.method_1202().method_536() >= 0) {
            scoreboard |= client.field_1687.method_8428().method_1189(class_8646.method_52622(team.method_1202())) != null;
        }
        List<class_303.class_7590> messages = ((TrackerChatAccess) client.field_1705.method_1743()).fentenia$lines();
        int visibleLines = 0;
        double lineHeight = 9.0 * (client.field_1690.method_42546().method_41753() + 1.0);
        int maxLines = (int) (class_338.method_1818(client.field_1690.method_41801().method_41753()) / lineHeight);
        // Counts chat lines up to the number that fits in the chat height, stopping at the first
        // line whose method_1738() minus comp_895() age is 200 or more.
        for (int i = 0; i < Math.min(messages.size(), maxLines)
                && client.field_1705.method_1738() - messages.get(i).comp_895() < 200; i++) {
            visibleLines++;
        }
        boolean chat = visibleLines > 0;
        boolean subtitles = client.field_1690.method_42443().method_41753();
        boolean banner = FenteNiaClient.bannerVisible();
        int toastHeight = ((TrackerToastAccess) client.method_1566()).fentenia$occupiedSlots().length() * 32;
        int chatWidth = class_338.method_1806(client.field_1690.method_42556().method_41753()) + 16;
        int chatHeight = (int) Math.ceil(visibleLines * lineHeight * client.field_1690.method_42554().method_41753()) + 16;
        // Packs the six flags into bits 0–5, chat width from bit 8, chat height from bit 24 and
        // toast height from bit 40, so any change in these produces a new key.
        long key = (bosses ? 1L : 0) | (effects ? 2L : 0) | (scoreboard ? 4L : 0)
                | (chat ? 8L : 0) | (subtitles ? 16L : 0) | (banner ? 32L : 0)
                | ((long) chatWidth << 8) | ((long) chatHeight << 24) | ((long) toastHeight << 40);
        if (key == geometryKey) {
            return;
        }
        geometryKey = key;
        List<TrackerPlacement.Rect> obstacles = new ArrayList<>();
        // The bottom 76 px band and a 30×30 square at the screen centre are always reserved.
        obstacles.add(new TrackerPlacement.Rect(0, screenHeight - 76, screenWidth, 76));
        obstacles.add(new TrackerPlacement.Rect(screenWidth / 2 - 15, screenHeight / 2 - 15, 30, 30));
        if (bosses) {
            obstacles.add(new TrackerPlacement.Rect(0, 0, screenWidth, screenHeight / 3 + 20));
        }
        if (effects) {
            obstacles.add(new TrackerPlacement.Rect(0, 0, screenWidth, 64));
        }
        if (scoreboard) {
            obstacles.add(new TrackerPlacement.Rect(0, screenHeight / 2 - 110, screenWidth, 220));
        }
        if (chat) {
            obstacles.add(new TrackerPlacement.Rect(0, screenHeight - 40 - chatHeight, chatWidth, chatHeight));
        }
        if (subtitles) {
            obstacles.add(new TrackerPlacement.Rect(0, screenHeight / 2, screenWidth, screenHeight / 2));
        }
        if (banner) {
            obstacles.add(new TrackerPlacement.Rect(0, 0, screenWidth, 60));
        }
        if (toastHeight > 0) {
            obstacles.add(new TrackerPlacement.Rect(0, 0, screenWidth, toastHeight + 4));
        }
        // Placement uses the scaled size, rounded up so the reserved box covers every drawn pixel.
        placement = TrackerPlacement.place(screenWidth, screenHeight, (int) Math.ceil(width * scale),
                (int) Math.ceil(height * scale), SkillTrackerClient.options().corner, obstacles);
    }

    /**
     * Quadratic ease-out over 250 ms; at t = 0.5 the bar has covered 75% of the distance, so 0.2 →
     * 0.6 shows 0.5.
     */
    private static double displayedProgress() {
        if (model == null) {
            return 0.0;
        }
        if (!SkillTrackerClient.options().animations) {
            return model.fraction();
        }
        double t = Math.clamp((class_156.method_658() - progressChangedAt) / 250.0, 0.0, 1.0);
        return fromProgress + (model.fraction() - fromProgress) * (1.0 - (1.0 - t) * (1.0 - t));
    }

    static void render(class_332 graphics) {
        class_310 client = class_310.method_1551();
        long now = class_156.method_658();
        long elapsed = Math.min(100, Math.max(0, now - lastFrame));
        lastFrame = now;
        // Any of these conditions hides the panel at once, without fading.
        if (!(client.field_1724 != null
                && client.field_1687 != null
                && client.field_1755 == null
                && client.method_18506() == null
                && !client.field_1690.field_1842
                && !client.field_1724.method_29504()
                && !client.field_1724.method_6113()
                && !client.field_1705.method_53531().method_53536()
                && !client.field_1690.field_1907.method_1434()
                && ((TrackerGuiAccess) client.field_1705).fentenia$titleTime() <= 0)) {
            alpha = 0F;
            return;
        }
        boolean visible = SkillTrackerClient.options().enabled
                && SkillTrackerClient.progress() != null;
        // Below a scale of 0.45 the panel is hidden rather than drawn too small.
        if (model == null || placement == null || scale < 0.45F) {
            alpha = 0F;
            return;
        }
        float targetAlpha = visible ? 1F : 0F;
        // After completion the target alpha falls linearly over the last 600 ms of
        // TrackerSession.COMPLETION_MILLIS.
        if (visible && SkillTrackerClient.completedAt() >= 0 && SkillTrackerClient.options().animations) {
            targetAlpha = (float) Math.clamp((TrackerSession.COMPLETION_MILLIS - (now - SkillTrackerClient.completedAt())) / 600.0, 0.0, 1.0);
        }
        // Alpha moves toward its target by elapsed/180 per frame, so a full fade takes 180 ms; the
        // clamp stops overshoot, and the 100 ms cap on elapsed limits the jump after a stall.
        alpha = SkillTrackerClient.options().animations
                ? Math.clamp(alpha + Math.signum(targetAlpha - alpha) * elapsed / 180F,
                    Math.min(alpha, targetAlpha), Math.max(alpha, targetAlpha))
                : targetAlpha;
        if (alpha <= 0.01F) {
            return;
        }
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(placement.x(), placement.y());
        graphics.method_51448().scale(scale, scale);
        // Three overlapping fills leave the four corner pixels empty for a rounded look; the
        // background alpha is backgroundOpacity times the panel alpha.
        int background = (int) (255.0 * SkillTrackerClient.options().backgroundOpacity * alpha) << 24 | 0x0E131B;
        graphics.method_25294(1, 0, width - 1, height, background);
        graphics.method_25294(0, 1, 1, height - 1, background);
        graphics.method_25294(width - 1, 1, width, height - 1, background);
        graphics.method_73198(0, 0, width, height, faded(0x554B596C));
        int accent = model.completed() ? 0xFF8BE6A8 : color;
        graphics.method_25294(2, 0, width - 2, 1, faded(accent));
        SkillIcons.draw(graphics, model.skill(), 10, 25, Math.max(1, Math.round(24F * alpha)));
        // For 650 ms after a requirement change, met rows are drawn white.
        boolean flash = SkillTrackerClient.options().animations && SkillTrackerClient.requirementAt() >= 0
                && now - SkillTrackerClient.requirementAt() < 650;
        for (int i = 0; i < lines.length; i++) {
            Line line = lines[i];
            graphics.method_51430(client.field_1772, line.text, line.x, line.y,
                    faded(flash && line.completed ? 0xFFFFFFFF : line.color), false);
        }
        graphics.method_25294(9, barY, width - 9, barY + 5, faded(0xFF293343));
        int fill = (int) Math.round((width - 18) * displayedProgress());
        graphics.method_25294(9, barY, 9 + fill, barY + 5, faded(accent));
        if (model.completed() && SkillTrackerClient.options().animations) {
            // A 4 px highlight crosses the bar once per second after completion, clipped at the
            // bar's right end.
            int sweep = (int) (((now - SkillTrackerClient.completedAt()) % 1000) * (width - 18) / 1000);
            graphics.method_25294(9 + sweep, barY, Math.min(width - 9, 13 + sweep), barY + 5, faded(0xBBFFFFFF));
        }
        graphics.method_51448().popMatrix();
    }

    private static int faded(int color) {
        // Scales only the alpha channel by the panel alpha; 0x55 (85) at alpha 0.5 becomes 43.
        return color & 0x00FFFFFF | Math.round((color >>> 24) * alpha) << 24;
    }
}
