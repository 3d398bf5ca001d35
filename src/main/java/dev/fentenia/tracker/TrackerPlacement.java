/*
 * Finds a screen rectangle for a HUD panel. It starts at the chosen corner, inset 6 pixels. When
 * the panel overlaps an obstacle, it slides vertically past it, away from that corner, until the
 * panel fits or runs out of room, and then it returns null rather than covering anything.
 */
package dev.fentenia.tracker;

import dev.fentenia.config.TrackerOptions;

import java.util.List;

/** Free-space HUD placement: corners are preferred but never force covered text. */
public final class TrackerPlacement {
    private TrackerPlacement() {
    }

    public record Rect(int x, int y, int width, int height) {
        /**
         * Edges are compared strictly, so rectangles that only touch do not overlap: one at x 0
         * with width 10 and one at x 10 give 10 > 10, which is false.
         */
        public boolean overlaps(Rect other) {
            return x < other.x + other.width && x + width > other.x
                    && y < other.y + other.height && y + height > other.y;
        }
    }

    public static Rect place(
            int screenWidth,
            int screenHeight,
            int panelWidth,
            int panelHeight,
            TrackerOptions.Corner corner,
            List<Rect> obstacles
    ) {
        // Each side needs a 6-pixel margin, hence the 12.
        if (panelWidth > screenWidth - 12 || panelHeight > screenHeight - 12) {
            return null;
        }
        // A null corner leaves both flags false, which places the panel top-left.
        boolean right = corner == TrackerOptions.Corner.TOP_RIGHT
                || corner == TrackerOptions.Corner.BOTTOM_RIGHT;
        boolean bottom = corner == TrackerOptions.Corner.BOTTOM_LEFT
                || corner == TrackerOptions.Corner.BOTTOM_RIGHT;
        int x = right ? screenWidth - panelWidth - 6 : 6;
        int y = bottom ? screenHeight - panelHeight - 6 : 6;

        // Bounded search: move past each detected obstruction
        // away from the selected corner, or fail closed.
        for (int attempt = 0; attempt <= obstacles.size(); attempt++) {
            Rect candidate = new Rect(x, y, panelWidth, panelHeight);
            Rect collision = null;
            for (Rect obstacle : obstacles) {
                if (candidate.overlaps(obstacle)) {
                    collision = obstacle;
                    break;
                }
            }
            if (collision == null) {
                return candidate;
            }
            // Only y moves, so x stays in the corner's column. Example: with a bottom corner, a
            // panel of height 40 on a screen of height 240 starts at y 194, and an obstacle at y
            // 200 moves it to 200 - 40 - 4 = 156.
            y = bottom ? collision.y - panelHeight - 4 : collision.y + collision.height + 4;
            if (y < 6 || y + panelHeight > screenHeight - 6) {
                return null;
            }
        }
        return null;
    }
}
