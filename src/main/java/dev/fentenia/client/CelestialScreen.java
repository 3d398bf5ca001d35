/*
 * Draws the celestial tree as a zoomable star map over a seeded parallax star field, and turns
 * mouse and key input into selection, purchase and refund requests sent through FenteNiaClient.
 * One camera is shared by renderTree, nodeAt and the wheel handler, so their world-to-screen math
 * must stay identical: zoom, plus panX and panY around the centre of the band between TOP_BAR and
 * BOTTOM_BAR. Node positions come from the static LAYOUT, built once from REGISTRY, while client
 * state is read fresh from FenteNiaClient.celestialState() on every frame and every action. A
 * purchase or a confirmed respec sets awaitingServer, which blocks further requests until
 * onServerStateChanged clears it. refreshButtons must run after any change to selection, mode,
 * basket or waiting flag.
 */
package dev.fentenia.client;

import dev.fentenia.celestial.CelestialEffect;
import dev.fentenia.celestial.CelestialLayout;
import dev.fentenia.celestial.CelestialNode;
import dev.fentenia.celestial.CelestialRegistry;
import dev.fentenia.celestial.CelestialSection;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import org.lwjgl.glfw.GLFW;

/** Celestial skill tree drawn as a zoomable, pannable star map. Wheel zooms toward the
 * cursor; left-drag on empty space pans; double-click buys; space recenters. */
@Environment(EnvType.CLIENT)
final class CelestialScreen extends FenteNiaScreen {
    /**
     * Shared by the layout, drawing, tooltips and every id lookup, so all of them see the same
     * node set.
     */
    private static final CelestialRegistry REGISTRY = CelestialRegistry.defaultRegistry();
    /**
     * RING_GAP and MIN_SPACING are only passed to CelestialLayout.of; changing them moves every
     * node, and with it culling and hit testing.
     */
    private static final int RING_GAP = 74;
    private static final int MIN_SPACING = 40;
    private static final CelestialLayout LAYOUT =
            CelestialLayout.of(REGISTRY, RING_GAP, MIN_SPACING);

    /**
     * Side of a node box in world units, used both to draw it and in nodeAt, so the clickable box
     * matches the drawn one.
     */
    private static final int NODE = 26;
    /**
     * The core's larger box, also used for its hit area in nodeAt.
     */
    private static final int ROOT_NODE = 40;
    private static final int ICON = 16;
    private static final int ROOT_ICON = 26;
    /**
     * The wheel clamps zoom to MIN_ZOOM..MAX_ZOOM, but the first-open fit caps it at 1.0 instead
     * of MAX_ZOOM.
     */
    private static final float MIN_ZOOM = 0.18f;
    private static final float MAX_ZOOM = 2.4f;

    /** Fixed seeded star field, panned slower than the tree (parallax). */
    private static final int STAR_COUNT = 260;
    /**
     * Motes reuse the first MOTE_COUNT star positions, so this must not exceed STAR_COUNT.
     */
    private static final int MOTE_COUNT = 48;
    /**
     * Side of the square tile the stars wrap on; every position is taken modulo this, so the field
     * repeats every 2048 px.
     */
    private static final int STAR_FIELD = 2048;
    /**
     * Parallel arrays indexed by star number, filled once in the static block below.
     */
    private static final int[] STAR_X = new int[STAR_COUNT];
    private static final int[] STAR_Y = new int[STAR_COUNT];
    private static final int[] STAR_SIZE = new int[STAR_COUNT];
    private static final int[] STAR_ALPHA = new int[STAR_COUNT];

    /**
     * COLOR_TREE is combined with different alphas through withAlpha for owned and reachable
     * strokes and glows; COLOR_LOCKED styles locked edges and borders.
     */
    private static final int COLOR_TREE = 0xFFFFFFFF;
    private static final int COLOR_TREE_DIM = 0xFF6E7A94;
    private static final int COLOR_LOCKED = 0xFF232A38;

    /**
     * Switches the details area to the rebirth message and changes the return control's label and
     * tooltip.
     */
    private final boolean ceremony;
    /**
     * Only shown inside the ceremony message.
     */
    private final int pointsAwarded;
    /**
     * Basis for secondsOpen.
     */
    private final long openedAtMillis = System.currentTimeMillis();
    /**
     * Id of the node chosen by a single click, or null; toggleRespec clears it on every switch.
     */
    private String selected;

    /**
     * While true, node clicks stage refunds instead of selecting, and purchaseSelected does
     * nothing.
     */
    private boolean respecMode;
    /** Levels of each node staged for refund while in respec mode. */
    private final java.util.Map<String, Integer> respecBasket = new java.util.LinkedHashMap<>();
    /**
     * Null until method_25426 first runs; refreshButtons returns early while it is null.
     */
    private net.minecraft.class_4185 purchaseButton;
    private net.minecraft.class_4185 respecButton;
    private net.minecraft.class_4185 confirmButton;
    private net.minecraft.class_4185 returnButton;
    /**
     * Set when a request is sent and cleared only by onServerStateChanged; it blocks purchase and
     * respec requests while set.
     */
    private boolean awaitingServer;
    /**
     * Set by a left press on empty content space; read by the drag handler and cleared on release
     * or on a node click.
     */
    private boolean panning;
    /**
     * Lets later calls to method_25426 keep the player's zoom instead of refitting.
     */
    private boolean cameraInitialized;
    /**
     * Makes sure leaveCelestialPlane goes out only once, even if method_25419 runs more than once.
     */
    private boolean leaveSent;
    /**
     * panX and panY are the screen-pixel offset of the world origin from the content centre.
     */
    private float zoom = 1.0f;
    private double panX;
    private double panY;
    /**
     * Counts render calls; twinkle and mote drift advance per frame, so their speed follows the
     * frame rate rather than wall time.
     */
    private long frame;

    static {
        // A fixed seed makes the star field identical on every open.
        Random s = new Random(0x5f3759dfL);
        for (int i = 0; i < STAR_COUNT; i++) {
            STAR_X[i] = s.nextInt(STAR_FIELD);
            STAR_Y[i] = s.nextInt(STAR_FIELD);
            // About one star in ten, when nextInt(10) is 0, is 2 px wide.
            STAR_SIZE[i] = s.nextInt(10) == 0 ? 2 : 1;
            // Base alpha ranges from 40 to 189.
            STAR_ALPHA[i] = 40 + s.nextInt(150);
        }
    }

    CelestialScreen(boolean ceremony, int pointsAwarded) {
        super(net.minecraft.class_2561.method_43471("fentenia.screen.celestial.title"));
        this.ceremony = ceremony;
        this.pointsAwarded = pointsAwarded;
    }

    @Override
    protected FenteNiaScreen.Tab tab() {
        return FenteNiaScreen.Tab.CELESTIAL;
    }

    @Override
    protected void method_25426() {
        layoutTabs();
        // Only the first call fits the camera; pan is left at its current value.
        if (!cameraInitialized) {
            // Fit the whole plane on first open, zooming in no further than 1:1.
            float diameter = LAYOUT.extent() * 2f + ROOT_NODE + 12f;
            // Example: an extent of 300 gives a diameter of 300 * 2 + 40 + 12 = 652; with
            // field_22789 at 1000, fitByWidth is 976 / 652 ≈ 1.50, which the clamp caps at 1.0.
            float fitByWidth = (field_22789 - 24f) / diameter;
            float fitByHeight = (field_22790 - TOP_BAR - BOTTOM_BAR - 16f) / diameter;
            zoom = clamp(Math.min(fitByWidth, fitByHeight), MIN_ZOOM, 1.0f);
            cameraInitialized = true;
        }
        int gap = 4;
        // Four equal controls with gaps between them: each is a quarter of field_22789 after five
        // gaps, clamped to 70..150. Example: field_22789 = 640 gives (640 - 20) / 4 = 155, clamped
        // to 150.
        int width = Math.max(70, Math.min(150, (field_22789 - gap * 5) / 4));
        int y = field_22790 - 23;
        // Centres the row of four widths plus three gaps, but never starts left of 4. Example:
        // with width 150, the row is 612 wide, so x = (640 - 612) / 2 = 14.
        int x = Math.max(4, (field_22789 - (width * 4 + gap * 3)) / 2);

        // The returned reference is kept so refreshButtons can update it later; each control is
        // placed width + gap to the right of the previous one.
        purchaseButton = method_37063(net.minecraft.class_4185.method_46430(
                net.minecraft.class_2561.method_43471(
                        "fentenia.screen.celestial.purchase"),
                b -> purchaseSelected()).method_46434(x, y, width, 20).method_46431());
        x += width + gap;
        respecButton = method_37063(net.minecraft.class_4185.method_46430(
                net.minecraft.class_2561.method_43471(
                        "fentenia.screen.celestial.respec"),
                b -> toggleRespec()).method_46434(x, y, width, 20).method_46431());
        x += width + gap;
        confirmButton = method_37063(net.minecraft.class_4185.method_46430(
                net.minecraft.class_2561.method_43471(
                        "fentenia.screen.celestial.confirm_respec"),
                b -> confirmRespec()).method_46434(x, y, width, 20).method_46431());
        x += width + gap;
        returnButton = method_37063(net.minecraft.class_4185.method_46430(
                net.minecraft.class_2561.method_43471(
                        "fentenia.screen.celestial.return"),
                b -> method_25419()).method_46434(x, y, width, 20).method_46431());
        // Brings the new controls' flags in line with the current state right away.
        refreshButtons();
    }

    /** The server's celestial state arrived — end the waiting state. */
    void onServerStateChanged() {
        awaitingServer = false;
        refreshButtons();
    }

    @Override
    public void method_25394(net.minecraft.class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // Draw order matters: background, tree, chrome, header, details, super, then the tooltip
        // last so it sits above everything.
        frame++;
        renderCosmos(context);
        // Until this is non-null, only the background, chrome, header and a loading line are
        // drawn, and there is no hover tooltip.
        ClientCelestialState state = FenteNiaClient.celestialState();
        if (state != null) {
            renderTree(context, state);
        }
        renderChrome(context);
        renderHeaderLine(context, FenteNiaClient.state());
        if (state == null) {
            context.method_27534(field_22793,
                    net.minecraft.class_2561.method_43471(
                            "fentenia.screen.tree.loading"),
                    field_22789 / 2, field_22790 / 2 - 5, COLOR_DIM);
        } else {
            renderDetails(context, state);
        }
        super.method_25394(context, mouseX, mouseY, deltaTicks);
        if (state != null && isInsideContent(mouseX, mouseY)) {
            String id = nodeAt(mouseX, mouseY);
            // The core never gets a tooltip; nodeAt can return it, so it is filtered here.
            if (id != null && !id.equals("celestial_core")) {
                renderTooltip(context, state, REGISTRY.get(id), mouseX, mouseY);
            }
        }
    }

    // === The void ===

    /** Deep space over the whole canvas: a vertical gradient, faint nebula washes, a parallax
     *  star field with a few twinkling stars and drifting motes, scaled by graphics quality. */
    private void renderCosmos(net.minecraft.class_332 context) {
        context.method_25296(0, 0, field_22789, field_22790, 0xFF05070F, 0xFF0B0716);
        // q is 0, 1 or 2: nebulae are drawn from 1 up, motes only at 2, and the star count grows
        // with q.
        int q = effectQuality();
        if (q > 0) {
            renderNebulae(context);
        }
        renderStars(context, q);
        if (q > 1) {
            renderMotes(context);
        }
    }

    private void renderNebulae(net.minecraft.class_332 context) {
        // Three broad, faint washes — colour variety without a texture.
        int cy = (TOP_BAR + field_22790 - BOTTOM_BAR) / 2;
        context.method_25296(field_22789 / 2 - 320, cy - 240, field_22789 / 2 + 320, cy + 240,
                0x14472C7A, 0x00000000);
        context.method_25296(field_22789 / 2 - 200, cy - 150, field_22789 / 2 + 240, cy + 120,
                0x12145C6E, 0x00000000);
        context.method_25296(field_22789 / 2 - 120, cy - 90, field_22789 / 2 + 120, cy + 90,
                0x18202A6B, 0x00000000);
    }

    private void renderStars(net.minecraft.class_332 context, int q) {
        int count = switch (q) {
            // With 260 stars this gives 65, 130 or 260.
            case 0 -> STAR_COUNT / 4;
            case 1 -> STAR_COUNT / 2;
            default -> STAR_COUNT;
        };
        // Stars move at 0.12 of the pan for parallax; floorMod keeps the offset in 0..2047 even
        // for negative pans. Example: panX = -100 gives (int) -12, and floorMod(-12, 2048) = 2036.
        int ox = Math.floorMod((int) (panX * 0.12), STAR_FIELD);
        int oy = Math.floorMod((int) (panY * 0.12), STAR_FIELD);
        for (int i = 0; i < count; i++) {
            int x = Math.floorMod(STAR_X[i] + ox, STAR_FIELD);
            int y = Math.floorMod(STAR_Y[i] + oy, STAR_FIELD);
            // Wrapped stars outside the content band, or at or past field_22789, are skipped
            // rather than clipped.
            if (x >= field_22789 || y < TOP_BAR || y >= field_22790 - BOTTOM_BAR) {
                continue;
            }
            int alpha = STAR_ALPHA[i];
            // Every eighth star scales its alpha by a factor that swings between 0.3 and 1.0; the
            // i * 37 term staggers each star's phase.
            if ((i & 7) == 0) { // a sparse minority twinkles
                alpha = (int) (alpha * (0.65 + 0.35 * Math.sin((frame + i * 37L) * 0.05)));
            }
            int size = STAR_SIZE[i];
            // The floor of 16 keeps dimmed twinkling stars from vanishing entirely.
            context.method_25294(x, y, x + size, y + size, withAlpha(0xFFFFFF, Math.max(16, alpha)));
        }
    }

    private void renderMotes(net.minecraft.class_332 context) {
        int top = TOP_BAR;
        int h = Math.max(1, field_22790 - BOTTOM_BAR - top);
        for (int i = 0; i < MOTE_COUNT; i++) {
            // Multiplying by 7919 and taking the result modulo field_22789 spreads motes over the
            // full width instead of the 2048 tile; Math.max(1) avoids a zero modulus.
            int x = (int) ((STAR_X[i] * 7919L) % Math.max(1, field_22789));
            // Each mote rises one pixel every two frames and wraps inside the band; i * 13
            // staggers their starting heights.
            int y = top + Math.floorMod(STAR_Y[i] - frame / 2 - i * 13, h);
            // Alpha ranges from 30 to 119.
            int alpha = 30 + (i * 31) % 90;
            context.method_25294(x, y, x + 1, y + 1, withAlpha(0xBFD8FF, alpha));
        }
    }

    private int effectQuality() {
        // With no field_22787 the screen falls back to full quality, 2.
        if (field_22787 == null) {
            return 2;
        }
        // Two specific settings map to 0 and 1; any other value gives 2.
        return switch (field_22787.field_1690.method_42475().method_41753()) {
            case field_18199 -> 0;
            case field_18198 -> 1;
            default -> 2;
        };
    }

    // === The tree ===

    private void renderTree(net.minecraft.class_332 context, ClientCelestialState state) {
        int top = TOP_BAR;
        int bottom = field_22790 - BOTTOM_BAR;
        // Screen position of the world origin; the camera transform and both culling and hit
        // testing build on it.
        double centreX = field_22789 / 2.0 + panX;
        double centreY = (top + bottom) / 2.0 + panY;
        // Conservative world-space cull window.
        double cullMargin = ROOT_NODE;
        // The cull window maps the screen edges back into world space through the same transform
        // and is widened by ROOT_NODE, so partly visible nodes still draw. Example: field_22789 =
        // 800, panX = 0, zoom = 0.5 give left = -400 / 0.5 - 40 = -840.
        double left = (0 - centreX) / zoom - cullMargin;
        double right = (field_22789 - centreX) / zoom + cullMargin;
        double topW = (top - centreY) / zoom - cullMargin;
        double bottomW = (bottom - centreY) / zoom + cullMargin;

        // Given the content band's rectangle; it is paired with method_44380 after popMatrix, and
        // the two must stay together.
        context.method_44379(0, top, field_22789, bottom);
        context.method_51448().pushMatrix();
        // Translating and then scaling maps a world point w to centre + w * zoom, which is the
        // inverse of what nodeAt and the wheel handler compute.
        context.method_51448().translate((float) centreX, (float) centreY);
        context.method_51448().scale(zoom, zoom);

        // Glows are dropped at quality 0 or when zoomed out to 0.3 or less.
        boolean lowFx = effectQuality() == 0 || zoom <= 0.3f;
        for (CelestialNode node : REGISTRY.all()) {
            CelestialLayout.Node laid = LAYOUT.node(node.id());
            // Nodes the layout did not place get neither edges nor a box, and nodeAt cannot hit
            // them.
            if (laid == null) {
                continue;
            }
            for (String parentId : parentsOf(node)) {
                CelestialLayout.Node parent = LAYOUT.node(parentId);
                // Edges are drawn in a first pass so the node boxes from the second pass cover
                // their ends.
                if (parent != null && segmentVisible(parent, laid, left, right, topW, bottomW)) {
                    drawBranch(context, state, node, parent, laid, lowFx);
                }
            }
        }

        // Nodes after the edges so they draw on top.
        for (CelestialNode node : REGISTRY.all()) {
            CelestialLayout.Node laid = LAYOUT.node(node.id());
            // A node is culled by its centre only; the ROOT_NODE margin in the window covers its
            // box.
            if (laid == null || laid.x() < left || laid.x() > right
                    || laid.y() < topW || laid.y() > bottomW) {
                continue;
            }
            renderNode(context, state, node, laid, lowFx);
        }
        renderRoot(context, left, right, topW, bottomW, lowFx);

        context.method_51448().popMatrix();
        context.method_44380();
    }

    /** Without a declared parent a celestial node still descends from the core — the tree is
     *  always one connected plane. */
    private static java.util.List<String> parentsOf(CelestialNode node) {
        // Falls back to a one-element list so the edge loop draws a line to the core.
        return node.prerequisites().isEmpty() ? java.util.List.of("celestial_core") : node.prerequisites();
    }

    private void drawBranch(net.minecraft.class_332 context, ClientCelestialState state,
            CelestialNode node, CelestialLayout.Node parent, CelestialLayout.Node child, boolean lowFx) {
        // An edge's style depends only on its child node: owned edges are 3 px bright, reachable
        // edges 2 px half-bright, and the rest 2 px in COLOR_LOCKED.
        boolean owned = state.owns(node.id());
        boolean reachable = state.isUnlocked(node.id()) && state.prerequisitesMet(node);
        int core;
        int thickness;
        if (owned) {
            core = withAlpha(COLOR_TREE, 235);
            thickness = 3;
        } else if (reachable) {
            core = withAlpha(COLOR_TREE, 120);
            thickness = 2;
        } else {
            core = withAlpha(COLOR_LOCKED, 190);
            thickness = 2;
        }
        // Two wider, fainter passes (9 and 6 px for an owned edge) are drawn before the core
        // stroke so it lies on top of them.
        if (!lowFx && owned) {
            drawEdge(context, parent.x(), parent.y(), child.x(), child.y(),
                    withAlpha(COLOR_TREE, 26), thickness + 6);
            drawEdge(context, parent.x(), parent.y(), child.x(), child.y(),
                    withAlpha(COLOR_TREE, 52), thickness + 3);
        }
        drawEdge(context, parent.x(), parent.y(), child.x(), child.y(), core, thickness);
    }

    /** The central core node at the world origin. */
    private void renderRoot(net.minecraft.class_332 context, double left, double right,
            double top, double bottom, boolean lowFx) {
        // The core sits at the world origin and is skipped when the origin falls outside the cull
        // window.
        if (0 < left || 0 > right || 0 < top || 0 > bottom) {
            return;
        }
        int half = ROOT_NODE / 2;
        if (!lowFx) {
            // Two glow squares, 8 and 4 units beyond the core box, are drawn only when lowFx is
            // false.
            context.method_25294(-half - 8, -half - 8, half + 8, half + 8, withAlpha(COLOR_TREE, 22));
            context.method_25294(-half - 4, -half - 4, half + 4, half + 4, withAlpha(COLOR_TREE, 44));
        }
        context.method_25294(-half, -half, half, half, 0xE8121A2A);
        context.method_73198(-half, -half, ROOT_NODE, ROOT_NODE, 0xFFFFFFFF);
        CelestialIcons.draw(context, CelestialIcons.root(),
                -ROOT_ICON / 2, -ROOT_ICON / 2, ROOT_ICON);
    }

    private void renderNode(net.minecraft.class_332 context, ClientCelestialState state,
            CelestialNode node, CelestialLayout.Node laid, boolean lowFx) {
        int x1 = laid.x() - NODE / 2;
        int y1 = laid.y() - NODE / 2;
        int level = state.levelOf(node.id());
        boolean unlocked = state.isUnlocked(node.id());
        // Purchasable means unlocked, prerequisites met and below max level; fill and border
        // follow locked, then owned, then purchasable, then the rest.
        boolean purchasable = unlocked && state.prerequisitesMet(node) && level < node.maxLevel();
        boolean refunding = respecBasket.containsKey(node.id());
        int fill;
        int border;
        if (!unlocked) {
            fill = 0xE00A0D16;
            border = COLOR_LOCKED;
        } else if (level > 0) {
            fill = 0xE81C2740;
            border = COLOR_TREE;
        } else if (purchasable) {
            fill = 0xE0141B29;
            border = withAlpha(COLOR_TREE, 170);
        } else {
            fill = 0xE00E1320;
            border = COLOR_TREE_DIM;
        }

        if (!lowFx && level > 0) {
            context.method_25294(x1 - 5, y1 - 5, x1 + NODE + 5, y1 + NODE + 5, withAlpha(COLOR_TREE, 18));
            context.method_25294(x1 - 2, y1 - 2, x1 + NODE + 2, y1 + NODE + 2, withAlpha(COLOR_TREE, 38));
        }
        context.method_25294(x1, y1, x1 + NODE, y1 + NODE, fill);
        context.method_73198(x1, y1, NODE, NODE, border);

        // The selection and refund outlines share one rectangle; the refund outline is drawn
        // second, so it shows when both apply.
        if (node.id().equals(selected)) {
            context.method_73198(x1 - 2, y1 - 2, NODE + 4, NODE + 4, 0xFFFFFFFF);
        }
        if (refunding) {
            context.method_73198(x1 - 2, y1 - 2, NODE + 4, NODE + 4, 0xFFE06C6C);
        }

        CelestialIcons.draw(context, CelestialIcons.stack(node.id()),
                laid.x() - ICON / 2, laid.y() - ICON / 2, ICON);
        // A locked node gets a heavier overlay than an unlocked, unowned node that cannot be
        // bought yet.
        if (!unlocked) {
            // Sealed nodes dim the icon rather than removing it.
            context.method_25294(x1 + 1, y1 + 1, x1 + NODE - 1, y1 + NODE - 1, 0xD4060A12);
        } else if (level == 0 && !purchasable) {
            context.method_25294(x1 + 1, y1 + 1, x1 + NODE - 1, y1 + NODE - 1, 0x99080D18);
        }
        if (level > 0) {
            // The level badge is a 9x8 patch in the box's bottom-right corner with the level
            // number drawn in COLOR_GOLD.
            context.method_25294(x1 + NODE - 9, y1 + NODE - 8, x1 + NODE, y1 + NODE, 0xCC060A12);
            context.method_51433(field_22793, String.valueOf(level),
                    x1 + NODE - 7, y1 + NODE - 7, COLOR_GOLD, false);
        }
    }

    private static boolean segmentVisible(CelestialLayout.Node a, CelestialLayout.Node b,
            double left, double right, double top, double bottom) {
        double minX = Math.min(a.x(), b.x());
        double maxX = Math.max(a.x(), b.x());
        double minY = Math.min(a.y(), b.y());
        double maxY = Math.max(a.y(), b.y());
        // A bounding-box overlap test, so a diagonal edge whose box touches the window is drawn
        // even if the line itself misses it.
        return maxX >= left && minX <= right && maxY >= top && minY <= bottom;
    }

    /** One edge as a rotated rectangle. */
    private static void drawEdge(net.minecraft.class_332 context, int x1, int y1, int x2, int y2,
            int color, int thickness) {
        // The matrix is translated to the start point and rotated by atan2(dy, dx), so one
        // axis-aligned rectangle from 0 to the length becomes the edge.
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // Edges shorter than 1 unit are skipped, which also avoids rotating by an undefined angle.
        if (length < 1.0f) {
            return;
        }
        // The rectangle spans -half..thickness - half across the rotated axis, so thickness 3
        // draws 3 px and 9 draws 9 px.
        int half = Math.max(1, thickness / 2);
        context.method_51448().pushMatrix();
        context.method_51448().translate(x1, y1);
        context.method_51448().rotate((float) Math.atan2(dy, dx));
        context.method_25294(0, -half, Math.round(length), thickness - half, color);
        context.method_51448().popMatrix();
    }

    private void renderDetails(net.minecraft.class_332 context, ClientCelestialState state) {
        // The details text starts 47 px above the bottom of field_22790.
        int y = field_22790 - 52 + 5;
        // Only one block is shown, in this order: ceremony, respec summary, hint when nothing is
        // selected, then the selected node.
        if (ceremony) {
            context.method_27534(field_22793, net.minecraft.class_2561.method_43469(
                    "fentenia.screen.celestial.reborn",
                    state.rebirth(), pointsAwarded), field_22789 / 2, y, COLOR_POINTS);
            context.method_27534(field_22793, net.minecraft.class_2561.method_43471(
                    "fentenia.screen.celestial.ceremony_hint"),
                    field_22789 / 2, y + 11, COLOR_MUTED);
            return;
        }
        if (respecMode) {
            // Summary line for the refund plan; the refundable NODES are the clickable tree itself.
            int refunding = respecBasket.values().stream().mapToInt(Integer::intValue).sum();
            long cost = state.respecCost(refunding);
            context.method_27534(field_22793, net.minecraft.class_2561.method_43469(
                    "fentenia.screen.celestial.respec_summary", refunding, cost),
                    field_22789 / 2, y, state.canAfford(cost) ? COLOR_GOLD : 0xFFE06C6C);
            context.method_27534(field_22793, net.minecraft.class_2561.method_43471(
                    "fentenia.screen.celestial.respec_hint"), field_22789 / 2, y + 11, COLOR_MUTED);
            return;
        }
        if (selected == null) {
            context.method_27534(field_22793, net.minecraft.class_2561.method_43471(
                    "fentenia.screen.celestial.select_hint"), field_22789 / 2, y, COLOR_MUTED);
            context.method_27534(field_22793, nextUnlockSummary(state), field_22789 / 2, y + 11, COLOR_DIM);
            return;
        }
        // Icon, coloured name and level go on the first row; the clipped description goes on the
        // second.
        CelestialNode node = REGISTRY.get(selected);
        int level = state.levelOf(node.id());
        CelestialIcons.draw(context, CelestialIcons.stack(node.id()), 10, y, ICON);
        net.minecraft.class_2561 name = net.minecraft.class_2561.method_43471(node.nameTranslationKey());
        context.method_51439(field_22793, name, 32, y, sectionColor(node.section()), false);
        net.minecraft.class_2561 lvl = net.minecraft.class_2561.method_43469(
                "fentenia.tooltip.level", level, node.maxLevel());
        context.method_51439(field_22793, lvl, 32 + field_22793.method_27525(name) + 8, y, COLOR_DIM, false);
        // One-line description, clipped to the panel width.
        net.minecraft.class_2561 desc = net.minecraft.class_2561.method_43471(node.descriptionTranslationKey());
        // The description is clipped to field_22789 - 190 px, but never narrower than 40.
        String line = field_22793.method_27523(desc.getString(), Math.max(40, field_22789 - 190));
        context.method_51433(field_22793, line, 32, y + 11, COLOR_MUTED, false);

        net.minecraft.class_2561 right;
        int rightColor;
        // Status on the right, first match wins: locked by rebirth, maxed, prerequisites unmet,
        // otherwise the cost tinted by affordability.
        if (!state.isUnlocked(node.id())) {
            right = net.minecraft.class_2561.method_43469(
                    "fentenia.tooltip.celestial_locked", state.rebirthRequiredFor(node.id()));
            rightColor = 0xFFC792EA;
        } else if (level >= node.maxLevel()) {
            right = net.minecraft.class_2561.method_43471(
                    "fentenia.tooltip.max_level");
            rightColor = 0xFF7CE39A;
        } else if (!state.prerequisitesMet(node)) {
            right = net.minecraft.class_2561.method_43471(
                    "fentenia.tooltip.status.locked");
            rightColor = 0xFFE06C6C;
        } else {
            right = net.minecraft.class_2561.method_43469(
                    "fentenia.tooltip.cost_points", state.costOf(node));
            rightColor = state.points() >= state.costOf(node) ? COLOR_GOLD : 0xFFE06C6C;
        }
        // Right-aligned with a 10 px margin from the field_22789 edge.
        context.method_51439(field_22793, right,
                field_22789 - field_22793.method_27525(right) - 10, y, rightColor, false);
    }

    private net.minecraft.class_2561 nextUnlockSummary(ClientCelestialState state) {
        java.util.List<CelestialNode> next = state.revealedByNextRebirth();
        if (next.isEmpty()) {
            return net.minecraft.class_2561.method_43471(
                    "fentenia.screen.celestial.all_revealed");
        }
        // Reports how many nodes the next rebirth reveals and that rebirth's number, one above the
        // current one.
        return net.minecraft.class_2561.method_43469(
                "fentenia.screen.celestial.next_unlock", next.size(), state.rebirth() + 1);
    }

    /** Hover tooltip: name, section, description, level, effect, cost and requirements. */
    private void renderTooltip(net.minecraft.class_332 context, ClientCelestialState state,
            CelestialNode node, int mouseX, int mouseY) {
        java.util.List<net.minecraft.class_2561> lines = new java.util.ArrayList<>();
        lines.add(net.minecraft.class_2561.method_43471(node.nameTranslationKey())
                .method_27695(net.minecraft.class_124.field_1067, net.minecraft.class_124.field_1068));
        lines.add(net.minecraft.class_2561.method_43471(node.section().translationKey())
                .method_27692(net.minecraft.class_124.field_1063));
        lines.add(net.minecraft.class_2561.method_43471(node.descriptionTranslationKey())
                .method_27692(net.minecraft.class_124.field_1080));
        // An empty spacer line; the wrap loop below passes it through as field_26385.
        lines.add(net.minecraft.class_2561.method_43473());
        int level = state.levelOf(node.id());
        lines.add(net.minecraft.class_2561.method_43469(
                "fentenia.tooltip.level", level, node.maxLevel())
                .method_27692(net.minecraft.class_124.field_1068));
        // Shows the effect at the current level and at the next one; at max level both arguments
        // are the same level.
        lines.add(net.minecraft.class_2561.method_43469(
                "fentenia.tooltip.effect",
                net.minecraft.class_2561.method_43471(node.effect().translationKey()),
                formatAmount(node, level),
                formatAmount(node, Math.min(level + 1, node.maxLevel())))
                .method_27692(net.minecraft.class_124.field_1075));
        if (level < node.maxLevel()) {
            lines.add(net.minecraft.class_2561.method_43469(
                    "fentenia.tooltip.cost_points", state.costOf(node))
                    .method_27692(state.points() >= state.costOf(node)
                            ? net.minecraft.class_124.field_1065 : net.minecraft.class_124.field_1061));
        } else {
            lines.add(net.minecraft.class_2561.method_43471(
                    "fentenia.tooltip.max_level").method_27692(net.minecraft.class_124.field_1060));
        }
        if (!node.prerequisites().isEmpty()) {
            lines.add(net.minecraft.class_2561.method_43471(
                    "fentenia.tooltip.requirements").method_27692(net.minecraft.class_124.field_1054));
            for (String prerequisite : node.prerequisites()) {
                // A prerequisite counts as met when it is owned; it is listed green when met, red
                // otherwise.
                boolean met = state.owns(prerequisite);
                lines.add(net.minecraft.class_2561.method_43470("  ").method_10852(
                        net.minecraft.class_2561.method_43471(
                                REGISTRY.get(prerequisite).nameTranslationKey()))
                        .method_27692(met ? net.minecraft.class_124.field_1060
                                : net.minecraft.class_124.field_1061));
            }
        }
        if (!state.isUnlocked(node.id())) {
            lines.add(net.minecraft.class_2561.method_43469(
                    "fentenia.tooltip.celestial_locked",
                    state.rebirthRequiredFor(node.id())).method_27692(net.minecraft.class_124.field_1076));
        }
        java.util.List<net.minecraft.class_5481> wrapped = new java.util.ArrayList<>();
        for (net.minecraft.class_2561 line : lines) {
            // Empty lines skip method_1728 and are added as field_26385 directly.
            if (line.getString().isEmpty()) {
                wrapped.add(net.minecraft.class_5481.field_26385);
            } else {
                // Wrap width follows field_22789 - 30 within 160..260. Example: 300 gives 270,
                // capped to 260; 150 gives 120, raised to 160.
                wrapped.addAll(field_22793.method_1728(line, Math.min(260, Math.max(160, field_22789 - 30))));
            }
        }
        context.method_51447(field_22793, wrapped, mouseX, mouseY);
    }

    private static String formatAmount(CelestialNode node, int level) {
        // FRACTION effects show as whole percentages (0.05 gives +5%); other effects show whole
        // numbers as +3 and anything else with one decimal, as +2.5.
        double amount = node.amountAt(level);
        if (node.effect().kind() == CelestialEffect.Kind.FRACTION) {
            return String.format("%+.0f%%", amount * 100.0);
        }
        return amount == Math.rint(amount)
                ? String.format("%+.0f", amount) : String.format("%+.1f", amount);
    }

    // === Input ===

    @Override
    public boolean method_25402(net.minecraft.class_11909 click, boolean doubleClick) {
        // super gets the click first; if it consumes it, none of the map logic runs.
        if (super.method_25402(click, doubleClick)) {
            return true;
        }
        // Only left presses inside the content band reach the map.
        if (click.method_74245() == GLFW_MOUSE_LEFT && isInsideContent(click.comp_4798(), click.comp_4799())) {
            String id = nodeAt(click.comp_4798(), click.comp_4799());
            // Clicking the core counts as empty space, so pressing on it starts a pan.
            if (id != null && !id.equals("celestial_core")) {
                panning = false;
                if (respecMode) {
                    toggleRefund(id);
                } else {
                    selected = id;
                    // A double click selects and buys at once; purchaseSelected still applies all
                    // of its guards.
                    if (doubleClick) {
                        purchaseSelected();
                    }
                }
                refreshButtons();
                return true;
            }
            // The press is consumed either way, so nothing behind the map also reacts to it.
            panning = true; // empty space: left-drag pans
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(net.minecraft.class_11909 click) {
        // Releasing the left button ends a pan and consumes the release.
        if (click.method_74245() == GLFW_MOUSE_LEFT && panning) {
            panning = false;
            return true;
        }
        return super.method_25406(click);
    }

    @Override
    public boolean method_25403(net.minecraft.class_11909 click, double deltaX, double deltaY) {
        if (panning && click.method_74245() == GLFW_MOUSE_LEFT) {
            // Deltas are added in screen pixels, so the map follows the cursor 1:1 at any zoom;
            // each axis is clamped to ±3200.
            panX = clamp(panX + deltaX, -3200, 3200);
            panY = clamp(panY + deltaY, -3200, 3200);
            return true;
        }
        return super.method_25403(click, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Wheel input outside the content band, or with no vertical amount, goes to super
        // unchanged.
        if (!isInsideContent(mouseX, mouseY) || verticalAmount == 0.0) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        // Zoom toward the cursor: keep the world point under the pointer fixed.
        double centreX = field_22789 / 2.0;
        double centreY = (TOP_BAR + field_22790 - BOTTOM_BAR) / 2.0;
        // Example: with zoom 1, no pan and the cursor 100 px right of centre, worldX is 100. One
        // notch up gives zoom 1.13, so panX = 100 - 113 = -13, and the world point lands at -13 +
        // 113 = 100, still under the cursor.
        double worldX = (mouseX - centreX - panX) / zoom;
        double worldY = (mouseY - centreY - panY) / zoom;
        // Each notch multiplies zoom by 1.13, and negative amounts divide by it; the result is
        // clamped to MIN_ZOOM..MAX_ZOOM before the pan is recomputed.
        float next = clamp((float) (zoom * Math.pow(1.13, verticalAmount)), MIN_ZOOM, MAX_ZOOM);
        panX = mouseX - centreX - worldX * next;
        panY = mouseY - centreY - worldY * next;
        zoom = next;
        return true;
    }

    @Override
    public boolean method_25404(net.minecraft.class_11908 input) {
        // Space resets the pan only; zoom is kept.
        if (input.comp_4795() == GLFW.GLFW_KEY_SPACE) { // space: recenter
            panX = 0;
            panY = 0;
            return true;
        }
        return super.method_25404(input);
    }

    /** Screen point → the laid-out node whose box contains it in world space, or null. */
    private String nodeAt(double mouseX, double mouseY) {
        double centreX = field_22789 / 2.0;
        double centreY = (TOP_BAR + field_22790 - BOTTOM_BAR) / 2.0;
        double worldX = (mouseX - centreX - panX) / zoom;
        double worldY = (mouseY - centreY - panY) / zoom;
        for (java.util.Map.Entry<String, CelestialLayout.Node> entry : LAYOUT.nodes().entrySet()) {
            CelestialLayout.Node laid = entry.getValue();
            double half = (entry.getKey().equals("celestial_core") ? ROOT_NODE : NODE) / 2.0;
            if (worldX >= laid.x() - half && worldX <= laid.x() + half
                    && worldY >= laid.y() - half && worldY <= laid.y() + half) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void purchaseSelected() {
        ClientCelestialState state = FenteNiaClient.celestialState();
        // Each guard makes a click or double click a no-op: nothing selected, no state yet, a
        // request pending, or respec mode active.
        if (selected == null || state == null || awaitingServer || respecMode) {
            return;
        }
        // Re-checks purchasability on the client so no request goes out for a node the current
        // state says cannot be bought.
        if (!state.canPurchase(REGISTRY.get(selected))) {
            return;
        }
        // The waiting flag is set and the controls refreshed before sending, so a second click
        // cannot send a duplicate.
        awaitingServer = true;
        refreshButtons();
        FenteNiaClient.purchaseCelestial(selected);
    }

    private void toggleRespec() {
        // Entering or leaving respec mode discards any staged refunds and the selection.
        respecMode = !respecMode;
        respecBasket.clear();
        selected = null;
        refreshButtons();
    }

    /**
     * Each click adds one level until the owned level is reached, and the next click drops the
     * node. Example: owned 2 goes 0, 1, 2, then removed. Unowned nodes are ignored. The caller in
     * method_25402 refreshes the controls afterwards.
     */
    private void toggleRefund(String id) {
        ClientCelestialState state = FenteNiaClient.celestialState();
        if (state == null) {
            return;
        }
        int owned = state.levelOf(id);
        if (owned <= 0) {
            return;
        }
        int current = respecBasket.getOrDefault(id, 0);
        if (current >= owned) {
            respecBasket.remove(id);
        } else {
            respecBasket.put(id, current + 1);
        }
    }

    /** Asks for confirmation before sending the staged refunds to the server. */
    private void confirmRespec() {
        ClientCelestialState state = FenteNiaClient.celestialState();
        // Nothing happens with no state, a pending request, an empty basket, or no field_22787 to
        // pass the confirmation through.
        if (state == null || awaitingServer || respecBasket.isEmpty() || field_22787 == null) {
            return;
        }
        // Expand the basket (id → levels) into a per-level id list.
        java.util.List<String> refunds = new java.util.ArrayList<>();
        // Example: a basket of {a=2, b=1} becomes [a, a, b].
        respecBasket.forEach((id, levels) -> {
            for (int i = 0; i < levels; i++) {
                refunds.add(id);
            }
        });
        // The cost depends only on the number of refunded levels; an unaffordable plan returns
        // silently.
        long cost = state.respecCost(refunds.size());
        if (!state.canAfford(cost)) {
            return;
        }
        net.minecraft.class_2561 message = net.minecraft.class_2561.method_43469(
                "fentenia.screen.confirm_respec.message", refunds.size(), cost)
                .method_27693("\n").method_10852(net.minecraft.class_2561.method_43471(
                        "fentenia.screen.confirm_respec.warning"));
        // The callback first reinstates this screen through method_1507; only when confirmed does
        // it send the refund list built above.
        field_22787.method_1507(new net.minecraft.class_410(confirmed -> {
            field_22787.method_1507(this);
            if (confirmed) {
                // The basket is cleared and respec mode left, but awaitingServer keeps requests
                // blocked until onServerStateChanged.
                awaitingServer = true;
                FenteNiaClient.respecCelestial(refunds);
                respecBasket.clear();
                respecMode = false;
                refreshButtons();
            }
        }, net.minecraft.class_2561.method_43471(
                "fentenia.screen.confirm_respec.title"),
                message,
                net.minecraft.class_2561.method_43471(
                        "fentenia.screen.confirm_respec.confirm"),
                net.minecraft.class_2561.method_43471(
                        "fentenia.screen.confirm_respec.cancel")));
    }

    private void refreshButtons() {
        // This can run before method_25426 has created the controls, for example from
        // onServerStateChanged.
        if (purchaseButton == null) {
            return;
        }
        ClientCelestialState state = FenteNiaClient.celestialState();
        // The purchase control's field_22764 is off in respec mode; its field_22763 needs no
        // pending request and a selected node that state.canPurchase accepts.
        purchaseButton.field_22764 = !respecMode;
        purchaseButton.field_22763 = !awaitingServer && state != null && selected != null
                && state.canPurchase(REGISTRY.get(selected));
        respecButton.method_25355(net.minecraft.class_2561.method_43471(respecMode
                ? "fentenia.screen.celestial.cancel_respec" : "fentenia.screen.celestial.respec"));
        // Respec is offered once state exists and the snapshot has any level entries; inside
        // respec mode it stays on so the player can cancel.
        respecButton.field_22763 = state != null
                && (respecMode || !state.snapshot().levels().isEmpty());
        confirmButton.field_22764 = respecMode;
        // Confirm needs staged refunds and no pending request; affordability is checked only
        // inside confirmRespec.
        confirmButton.field_22763 = !awaitingServer && !respecBasket.isEmpty();
        // Label and tooltip depend on ceremony; outside a ceremony the tooltip is set to null.
        returnButton.method_25355(net.minecraft.class_2561.method_43471(ceremony
                ? "fentenia.screen.celestial.return" : "fentenia.screen.tree.close"));
        returnButton.method_47400(ceremony ? net.minecraft.class_7919.method_47407(
                net.minecraft.class_2561.method_43471(
                        "fentenia.screen.celestial.return_tooltip")) : null);
    }

    /**
     * Gives each section its own colour, used for the selected node's name in the details area.
     */
    private static int sectionColor(CelestialSection section) {
        return switch (section) {
            case ASCENSION -> 0xFFF2D479;
            case KNOWLEDGE -> 0xFF8FD3FF;
            case WAR -> 0xFFFF8B8B;
            case AEGIS -> 0xFFB8C6D8;
            case VOYAGE -> 0xFF9FE8E0;
            case DELVING -> 0xFFD9B08C;
            case HARVEST -> 0xFF9BDB7D;
            case ORACLE -> 0xFFC7A9F5;
            case FORTUNE -> 0xFFF5D98F;
            case ETERNITY -> 0xFFFFFFFF;
        };
    }

    @Override
    public void method_25419() {
        // Sends the leave notice only the first time, then always defers to super.
        if (!leaveSent) {
            leaveSent = true;
            FenteNiaClient.leaveCelestialPlane();
        }
        super.method_25419();
    }

    /** Seconds this screen has been open. */
    long secondsOpen() {
        // Integer division truncates, so 1999 ms reports 1 second.
        return (System.currentTimeMillis() - openedAtMillis) / 1000L;
    }
}
