/*
 * Draws the skill tree as a pannable, zoomable map and lets the player select, buy, track and
 * reset skills, or rebirth. Node positions come from one static layout built from the default
 * registry. The screen itself keeps only camera state (zoom, panX, panY), the selection and a
 * waiting flag. World points map to the screen as viewport centre + pan + world × zoom. Drawing,
 * scroll zoom and nodeAt hit-testing all rely on that same mapping, so a change to it must be made
 * in all three. refreshButtons recomputes the state-dependent buttons and is called after every
 * change to the selection, tracking or waiting flag.
 */
package dev.fentenia.client;

import dev.fentenia.skill.Branch;
import dev.fentenia.skill.SkillDefinition;
import dev.fentenia.skill.SkillId;
import dev.fentenia.skill.SkillRegistry;
import dev.fentenia.skill.SkillTreeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_5481;
import net.minecraft.class_7919;

@Environment(EnvType.CLIENT)
final class SkillTreeScreen extends FenteNiaScreen {
	private static final SkillRegistry REGISTRY = SkillRegistry.defaultRegistry();
	private static final int RING_GAP = 82;
	private static final int MIN_SPACING = 44;
	/**
	 * Built once for every instance of the screen, because it depends only on the registry and the
	 * two spacing constants above.
	 */
	private static final SkillTreeLayout LAYOUT = SkillTreeLayout.of(REGISTRY, RING_GAP, MIN_SPACING);
	/**
	 * Node and icon sizes are in world units and are scaled by zoom. The root node uses the larger
	 * pair, and nodeAt uses the same NODE and ROOT_NODE values for its hit boxes.
	 */
	private static final int NODE = 28;
	private static final int ROOT_NODE = 40;
	private static final int ICON = 18;
	private static final int ROOT_ICON = 26;
	/**
	 * Scroll zoom stays within this range. The initial fit is capped at 1.0 instead of MAX_ZOOM,
	 * so a small tree never opens magnified.
	 */
	private static final float MIN_ZOOM = 0.20F;
	private static final float MAX_ZOOM = 2.20F;
	private static final int GLFW_KEY_RIGHT = 262;
	private static final int GLFW_KEY_LEFT = 263;
	private static final int GLFW_KEY_SPACE = 32;

	/**
	 * Drives the header title and arrow-key cycling only. It never filters which nodes are drawn.
	 */
	private Branch focusedBranch = Branch.MINING;
	/**
	 * Null means nothing is selected: the details panel shows the hint and the purchase button is
	 * disabled.
	 */
	private SkillId selected;
	private float zoom = 1.0F;
	/**
	 * Pan is a screen-pixel offset of the world origin from the viewport centre, so it already
	 * includes zoom. Dragging and branch focusing clamp it to ±2400; scroll zoom and focusSkill do
	 * not.
	 */
	private double panX;
	private double panY;
	private boolean panning;
	/**
	 * Keeps the fit-to-screen zoom from being recomputed when the layout code runs again, for
	 * example after a confirmation dialog reopens this screen. focusSkill also sets it, so a later
	 * layout pass keeps the zoom it chose.
	 */
	private boolean cameraInitialized;
	private class_4185 purchaseButton;
	private class_4185 resetButton;
	private class_4185 rebirthButton;
	private class_4185 trackButton;
	private class_4185 buyAllButton;
	/**
	 * -1 means no bulk purchase is in flight. Otherwise it holds the send time, which the tick
	 * handler compares against a 2000 threshold.
	 */
	private long bulkSentAt = -1L;
	/**
	 * Set just before any request goes to the server, and used to disable the action buttons. Only
	 * onServerStateChanged or the bulk timeout clears it.
	 */
	private boolean awaitingServer;

	SkillTreeScreen() {
		super(class_2561.method_43471("fentenia.screen.tree.title"));
	}

	@Override
	protected Tab tab() {
		return Tab.SKILLS;
	}

	@Override
	protected int bottomBarHeight() {
		return 74;
	}

	@Override
	protected void method_25426() {
		layoutTabs();
		if (!cameraInitialized) {
			// The world size is the layout's full diameter plus one node's width of margin on each
			// side. The smaller of the horizontal and vertical ratios wins. Example: extent 500
			// gives worldSize 1056, and a width of 854 gives 830 / 1056 ≈ 0.79, which is then
			// clamped into [0.20, 1.0].
			float worldSize = LAYOUT.extent() * 2.0F + NODE * 2.0F;
			float fit = Math.min((this.field_22789 - 24.0F) / worldSize, (this.field_22790 - TOP_BAR - bottomBarHeight() - 16.0F) / worldSize);
			zoom = clamp(fit, MIN_ZOOM, 1.0F);
			cameraInitialized = true;
		}

		int gap = 3;
		int arrowWidth = 16;
		// The bottom row holds two 16-px arrows and four action buttons. Each action button takes
		// a quarter of the remaining width, clamped to 52..104, and the row is centred with x at
		// least 2. Example: width 480 gives available 426, actionWidth 104, total 463 and x 8.
		int available = this.field_22789 - arrowWidth * 2 - gap * 6 - 4;
		int actionWidth = Math.max(52, Math.min(104, available / 4));
		int total = arrowWidth * 2 + actionWidth * 4 + gap * 5;
		int x = Math.max(2, (this.field_22789 - total) / 2);
		// Buttons are placed left to right, and x advances by the button's width plus the gap
		// after each one.
		int y = this.field_22790 - 23;

		this.method_37063(class_4185.method_46430(class_2561.method_43470("<"), button -> cycleBranch(-1))
			.method_46434(x, y, arrowWidth, 20)
			.method_46436(class_7919.method_47407(class_2561.method_43471("fentenia.screen.tree.previous_branch")))
			.method_46431());
		x += arrowWidth + gap;
		this.rebirthButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.screen.tree.rebirth"), button -> showRebirthConfirmation())
			.method_46434(x, y, actionWidth, 20)
			.method_46431());
		x += actionWidth + gap;
		this.resetButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.screen.tree.reset"), button -> showResetConfirmation())
			.method_46434(x, y, actionWidth, 20)
			.method_46431());
		x += actionWidth + gap;
		this.purchaseButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.screen.tree.purchase"), button -> purchaseSelected())
			.method_46434(x, y, actionWidth, 20)
			.method_46431());
		x += actionWidth + gap;
		this.method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.screen.tree.close"), button -> method_25419())
			.method_46434(x, y, actionWidth, 20)
			.method_46431());
		x += actionWidth + gap;
		this.method_37063(class_4185.method_46430(class_2561.method_43470(">"), button -> cycleBranch(1))
			.method_46434(x, y, arrowWidth, 20)
			.method_46436(class_7919.method_47407(class_2561.method_43471("fentenia.screen.tree.next_branch")))
			.method_46431());

		int quickGap = 3;
		// Four equal slots sit above the action row at height - 46. Settings takes slot 0, missing
		// skills slot 1, buy-all slot 2 and track slot 3, even though they are created in a
		// different order. Example: width 400 gives (400 - 16 - 9) / 4 = 93.
		int quickWidth = Math.max(48, (this.field_22789 - 16 - quickGap * 3) / 4);
		x = 8;
		this.trackButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.tracker.track"), button -> {
				// selected is passed as it is and may be null. The active state that
				// refreshButtons sets decides when this button can be clicked.
				SkillTrackerClient.toggle(selected);
				refreshButtons();
			})
			.method_46434(x + (quickWidth + quickGap) * 3, this.field_22790 - 46, quickWidth, 20)
			.method_46436(class_7919.method_47407(class_2561.method_43471("fentenia.tracker.track_hint")))
			.method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.tracker.settings_short"), button -> {
				if (this.field_22787 != null) this.field_22787.method_1507(new TrackerSettingsScreen(this));
			})
			.method_46434(x, this.field_22790 - 46, quickWidth, 20)
			.method_46436(class_7919.method_47407(class_2561.method_43471("fentenia.tracker.settings")))
			.method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.missing.button"), button -> {
				if (this.field_22787 != null) this.field_22787.method_1507(new MissingSkillsScreen(this));
			})
			.method_46434(x + quickWidth + quickGap, this.field_22790 - 46, quickWidth, 20)
			.method_46436(class_7919.method_47407(class_2561.method_43471("fentenia.missing.hint")))
			.method_46431());
		this.buyAllButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.bulk.button"), button -> {
				// Guards are checked again at click time because state can change after the last
				// refresh.
				if (this.field_22787 == null || awaitingServer || !FenteNiaClient.canPurchaseAll()) return;
				this.field_22787.method_1507(new class_410(confirmed -> {
					// The callback first puts this screen back, then, on confirm, records the send
					// time before the request so the tick handler can release the wait if no
					// answer comes.
					field_22787.method_1507(this);
					if (confirmed) {
						awaitingServer = true;
						bulkSentAt = class_156.method_658();
						refreshButtons();
						FenteNiaClient.purchaseAll();
					}
				}, class_2561.method_43471("fentenia.bulk.button"), class_2561.method_43471("fentenia.bulk.confirm"),
					class_2561.method_43471("fentenia.bulk.confirm_button"), class_2561.method_43471("gui.cancel")));
			})
			.method_46434(x + (quickWidth + quickGap) * 2, this.field_22790 - 46, quickWidth, 20)
			.method_46436(class_7919.method_47407(class_2561.method_43471("fentenia.bulk.hint")))
			.method_46431());
		// Runs last so that every button field is already assigned when the active states are
		// computed.
		refreshButtons();
	}

	private void showRebirthConfirmation() {
		ClientSkillState state = FenteNiaClient.state();
		if (state == null || this.field_22787 == null || awaitingServer || !state.canRebirth()) return;
		// The message shows the rebirth number the player would reach: the current rebirth plus
		// one.
		class_2561 message = class_2561.method_43469("fentenia.screen.confirm_rebirth.message", state.rebirth() + 1)
			.method_27693("\n")
			.method_10852(class_2561.method_43471("fentenia.screen.confirm_rebirth.warning"));
		this.field_22787.method_1507(new class_410(confirmed -> {
			field_22787.method_1507(this);
			if (confirmed) {
				awaitingServer = true;
				// The selection is cleared so the details panel and purchase button do not keep
				// pointing at a skill chosen before the rebirth.
				selected = null;
				refreshButtons();
				FenteNiaClient.rebirth();
			}
		}, class_2561.method_43471("fentenia.screen.confirm_rebirth.title"), message,
			class_2561.method_43471("fentenia.screen.confirm_rebirth.confirm"),
			class_2561.method_43471("fentenia.screen.confirm_rebirth.cancel")));
	}

	/**
	 * Clears both waiting markers when fresh server state arrives, which re-enables the action
	 * buttons.
	 */
	void onServerStateChanged() {
		awaitingServer = false;
		bulkSentAt = -1L;
		refreshButtons();
	}

	void onTrackerChanged() {
		refreshButtons();
	}

	@Override
	public void method_25393() {
		if (buyAllButton != null) {
			// Recomputed on every tick with the same condition refreshButtons uses, so buy-all
			// follows player values that change without any refresh call.
			buyAllButton.field_22763 = FenteNiaClient.state() != null && !awaitingServer && FenteNiaClient.canPurchaseAll()
				&& field_22787.field_1724 != null && field_22787.field_1724.field_7520 > 0;
		}
		// Give up waiting for the server if a bulk purchase gets no answer
		if (bulkSentAt >= 0L && class_156.method_658() - bulkSentAt > 2_000L) {
			bulkSentAt = -1L;
			awaitingServer = false;
			refreshButtons();
		}
	}

	/**
	 * Ids that are not in the layout are ignored. Zoom is raised to at least 0.90 and never
	 * lowered. Setting pan to -node × zoom puts the node at the viewport centre. Example: node
	 * (120, -80) at zoom 0.9 gives pan (-108, 72), and centre - 108 + 120 × 0.9 equals the centre.
	 * This pan is not clamped.
	 */
	void focusSkill(SkillId id) {
		SkillTreeLayout.Node node = LAYOUT.node(id);
		if (node == null) return;
		selected = id;
		focusedBranch = REGISTRY.get(id).branch();
		zoom = Math.max(zoom, 0.90F);
		panX = -node.x() * zoom;
		panY = -node.y() * zoom;
		cameraInitialized = true;
		refreshButtons();
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		// Drawing order matters: the clipped tree comes first, the chrome and header over it, then
		// the widgets, and the tooltip last so it sits on top. The tree and tooltip are skipped
		// while state is still null.
		renderBackdrop(graphics);
		ClientSkillState state = FenteNiaClient.state();
		if (state != null) {
			renderTree(graphics, state);
		}
		renderChrome(graphics);
		renderHeaderLine(graphics, state);

		if (state == null) {
			graphics.method_27534(this.field_22793, class_2561.method_43471("fentenia.screen.tree.loading"), field_22789 / 2, field_22790 / 2 - 5, 0xFFBFC8D6);
		} else {
			renderHeader(graphics, state);
			renderDetails(graphics, state);
		}
		super.method_25394(graphics, mouseX, mouseY, partialTick);

		if (state != null && isInsideContent(mouseX, mouseY)) {
			SkillId hovered = nodeAt(mouseX, mouseY);
			if (hovered != null) {
				renderTooltip(graphics, state, REGISTRY.get(hovered), mouseX, mouseY);
			}
		}
	}

	private void renderHeader(class_332 graphics, ClientSkillState state) {
		class_2561 branchTitle = class_2561.method_43471(focusedBranch.translationKey());
		// The branch title is right-aligned 10 px from the right edge.
		graphics.method_51439(this.field_22793, branchTitle, this.field_22789 - this.field_22793.method_27525(branchTitle) - 10, 30, SkillColors.branchColor(focusedBranch), false);
		renderRebirthBar(graphics, state);
	}

	private void renderRebirthBar(class_332 graphics, ClientSkillState state) {
		int y = 42;
		int padding = 10;
		int width = this.field_22789 - padding * 2;
		graphics.method_25294(padding, y, padding + width, y + 2, 0x44121A26);
		// The bar is 2 px tall and its fill is width × progress, rounded. Example: width 460 at
		// progress 0.5 fills 230 px.
		int progressWidth = Math.round(width * state.rebirthProgress());
		int color = state.canRebirth() ? 0xFF7CE39A : 0xFF4A7FBF;
		graphics.method_25294(padding, y, padding + progressWidth, y + 2, color);
	}

	private void renderDetails(class_332 graphics, ClientSkillState state) {
		int panelTop = field_22790 - bottomBarHeight();
		int textY = panelTop + 6;
		if (selected == null) {
			graphics.method_27534(this.field_22793, class_2561.method_43471("fentenia.screen.tree.select_hint"), field_22789 / 2, textY, 0xFF6F7A8B);
			graphics.method_27534(this.field_22793, rebirthSummary(state), field_22789 / 2, textY + 11, COLOR_DIM);
			return;
		}

		SkillDefinition skill = REGISTRY.get(selected);
		int rank = state.rank(selected);
		SkillIcons.draw(graphics, selected, 10, textY - 1, ICON);
		class_2561 name = class_2561.method_43471(skill.nameTranslationKey());
		graphics.method_51439(this.field_22793, name, 33, textY, SkillColors.branchColor(skill.branch()), false);
		class_2561 rankText = class_2561.method_43469("fentenia.tooltip.rank", rank, skill.maxRank());
		graphics.method_51439(this.field_22793, rankText, 33 + this.field_22793.method_27525(name) + 8, textY, 0xFFAAB5C5, false);
		class_2561 description = class_2561.method_43471(skill.descriptionTranslationKey());
		// The description is clipped to the screen width minus 150, but never to less than 40 px.
		String clippedDescription = this.field_22793.method_27523(description.getString(), Math.max(40, field_22789 - 150));
		graphics.method_51433(this.field_22793, clippedDescription, 33, textY + 11, COLOR_MUTED, false);

		class_2561 status;
		int color;
		// The status checks run in order: a locked branch outranks max rank, which outranks
		// disabled, then cost, then locked prerequisites. The cost turns to the warning colour
		// when available levels fall below it.
		if (!state.isBranchUnlocked(skill.branch())) {
			status = class_2561.method_43469("fentenia.tooltip.rebirth_locked", skill.branch().requiredRebirth());
			color = 0xFFC792EA;
		} else if (rank >= skill.maxRank()) {
			status = class_2561.method_43471("fentenia.tooltip.max_rank");
			color = 0xFF7CE39A;
		} else if (!state.isBranchEnabled(skill.branch()) || !state.isSkillEnabled(skill.id())) {
			status = class_2561.method_43471("fentenia.tooltip.disabled");
			color = 0xFFE06C6C;
		} else if (state.prerequisitesMet(skill)) {
			status = class_2561.method_43469("fentenia.tooltip.cost", state.cost(skill));
			color = state.snapshot().availableLevels() >= state.cost(skill) ? COLOR_GOLD : 0xFFE06C6C;
		} else {
			status = class_2561.method_43471("fentenia.tooltip.status.locked");
			color = 0xFFE06C6C;
		}
		graphics.method_51439(this.field_22793, status, field_22789 - this.field_22793.method_27525(status) - 10, textY, color, false);
	}

	private class_2561 rebirthSummary(ClientSkillState state) {
		// Shows the owned/total completion count when a full tree is required, and otherwise spent
		// versus required levels.
		if (state.snapshot().requireFullTree()) {
			return class_2561.method_43469("fentenia.screen.tree.completion", state.snapshot().completionOwned(), state.snapshot().completionTotal());
		}
		return class_2561.method_43469("fentenia.screen.tree.rebirth_progress", state.snapshot().spentLevels(), state.snapshot().rebirthRequiredLevels());
	}

	private void renderTree(class_332 graphics, ClientSkillState state) {
		int top = TOP_BAR;
		int bottom = field_22790 - bottomBarHeight();
		double centerX = field_22789 / 2.0D + panX;
		double centerY = (top + bottom) / 2.0D + panY;
		double worldPadding = 40.0D;
		// The visible world rectangle is found by inverting the screen mapping, then padded by 40
		// world units so nodes that are only partly on screen are still drawn. Example: width 800,
		// pan 0, zoom 0.5 gives minX = -400 / 0.5 - 40 = -840.
		double minX = (0.0D - centerX) / zoom - worldPadding;
		double maxX = (field_22789 - centerX) / zoom + worldPadding;
		double minY = (top - centerY) / zoom - worldPadding;
		double maxY = (bottom - centerY) / zoom + worldPadding;

		// Drawing is clipped to the content area between the top and bottom bars. The matrix is
		// pushed and popped around the world transform, and this clip is removed again after
		// drawing.
		graphics.method_44379(0, top, field_22789, bottom);
		graphics.method_51448().pushMatrix();
		graphics.method_51448().translate((float) centerX, (float) centerY);
		graphics.method_51448().scale(zoom, zoom);

		// Edges are drawn before nodes so the node squares cover the line ends. Each prerequisite
		// draws its own edge.
		for (SkillDefinition skill : REGISTRY.all()) {
			SkillTreeLayout.Node child = LAYOUT.node(skill.id());
			if (child == null) continue;
			for (SkillDefinition.Prerequisite prerequisite : skill.prerequisites()) {
				SkillTreeLayout.Node parent = LAYOUT.node(prerequisite.skill());
				if (parent == null || !segmentVisible(parent, child, minX, maxX, minY, maxY)) continue;
				boolean met = state.rank(prerequisite.skill()) >= prerequisite.requiredRank();
				boolean primary = LAYOUT.primaryParent(skill.id()).map(id -> id == prerequisite.skill()).orElse(false);
				// Edges whose prerequisite is met take the child branch's colour. The
				// primary-parent edge is more opaque and 3 px thick; the others are 2 px.
				int color = met
					? withAlpha(SkillColors.branchColor(skill.branch()), primary ? 210 : 130)
					: (primary ? 0xFF2E3540 : 0x662E3540);
				drawEdge(graphics, parent.x(), parent.y(), child.x(), child.y(), color, primary ? 3 : 2);
			}
		}

		for (SkillDefinition skill : REGISTRY.all()) {
			SkillTreeLayout.Node node = LAYOUT.node(skill.id());
			// Culling tests only the node centre against the padded rectangle.
			if (node == null || node.x() < minX || node.x() > maxX || node.y() < minY || node.y() > maxY) continue;
			renderNode(graphics, state, skill, node);
		}

		graphics.method_51448().popMatrix();
		graphics.method_44380();
	}

	/**
	 * Tests whether the segment's bounding box overlaps the view. The test is conservative: a
	 * diagonal whose box overlaps but whose line does not is still drawn.
	 */
	private static boolean segmentVisible(SkillTreeLayout.Node a, SkillTreeLayout.Node b, double minX, double maxX, double minY, double maxY) {
		return Math.max(a.x(), b.x()) >= minX
			&& Math.min(a.x(), b.x()) <= maxX
			&& Math.max(a.y(), b.y()) >= minY
			&& Math.min(a.y(), b.y()) <= maxY;
	}

	private void renderNode(class_332 graphics, ClientSkillState state, SkillDefinition skill, SkillTreeLayout.Node node) {
		boolean root = skill.id() == LAYOUT.root();
		int size = root ? ROOT_NODE : NODE;
		int iconSize = root ? ROOT_ICON : ICON;
		// size / 2 uses integer division, so a 28-px node spans 14 px on each side of its centre.
		int left = node.x() - size / 2;
		int top = node.y() - size / 2;
		int right = left + size;
		int bottom = top + size;
		int rank = state.rank(skill.id());
		boolean skillEnabled = state.isBranchEnabled(skill.branch()) && state.isSkillEnabled(skill.id());
		boolean available = skillEnabled && state.prerequisitesMet(skill) && rank < skill.maxRank();
		boolean isSelected = selected == skill.id();

		int branchColor = SkillColors.branchColor(skill.branch());
		int fill;
		int border;
		// Fill and border follow the same order as the checks: disabled, then owned (rank > 0),
		// then available, then everything else.
		if (!skillEnabled) {
			fill = 0xE01B1F26;
			border = 0xFF3C4450;
		} else if (rank > 0) {
			fill = darken(branchColor, 0.30F);
			border = branchColor;
		} else if (available) {
			fill = 0xE81E2530;
			border = withAlpha(branchColor, 190);
		} else {
			fill = 0xE0161A21;
			border = 0xFF333A45;
		}

		graphics.method_25294(left, top, right, bottom, fill);
		graphics.method_73198(left, top, size, size, border);
		if (isSelected) {
			// The selection outline is drawn 2 px outside the node, and the tracking outline 1 px
			// outside, so both can show together.
			graphics.method_73198(left - 2, top - 2, size + 4, size + 4, 0xFFFFFFFF);
		}

		SkillIcons.draw(graphics, skill.id(), node.x() - iconSize / 2, node.y() - iconSize / 2, iconSize);
		int veil = veilColor(state, skill);
		if (veil != 0) {
			graphics.method_25294(left + 1, top + 1, right - 1, bottom - 1, veil);
		}

		// A tracked skill also gets a small two-rectangle marker at its top-right corner.
		if (SkillTrackerClient.isTracked(skill.id())) {
			graphics.method_73198(left - 1, top - 1, size + 2, size + 2, COLOR_GOLD);
			graphics.method_25294(right - 5, top - 3, right + 1, top + 2, COLOR_GOLD);
			graphics.method_25294(right - 3, top + 2, right - 1, top + 6, COLOR_GOLD);
		}

		// The rank badge appears only for skills with more than one rank that have at least one
		// rank owned.
		if (skill.maxRank() > 1 && rank > 0) {
			String text = String.valueOf(rank);
			graphics.method_25294(right - 9, bottom - 8, right, bottom, 0xCC0B0F16);
			graphics.method_51433(this.field_22793, text, right - 7, bottom - 7, COLOR_GOLD, false);
		}
	}

	/**
	 * Returns 0 for no veil. A locked branch is checked before ownership, so owned skills in a
	 * locked branch are still veiled. Owned skills in an unlocked, enabled branch get no veil.
	 */
	private static int veilColor(ClientSkillState state, SkillDefinition skill) {
		if (!state.isBranchUnlocked(skill.branch())) return 0xD40A0E14;
		if (!state.isBranchEnabled(skill.branch()) || !state.isSkillEnabled(skill.id())) return 0xB810141B;
		if (state.rank(skill.id()) > 0) return 0;
		if (!state.prerequisitesMet(skill)) return 0x9910141B;
		return 0x3310141B;
	}

	private static void drawEdge(class_332 graphics, int ax, int ay, int bx, int by, int color, int thickness) {
		float dx = bx - ax;
		float dy = by - ay;
		// Skips edges whose endpoints are less than one unit apart.
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length < 1.0F) return;
		// The matrix is rotated so the edge runs along the local x-axis, and the thickness is
		// split around that axis. Thickness 3 gives half 1 and spans -1..2; thickness 2 spans
		// -1..1.
		int half = Math.max(1, thickness / 2);
		graphics.method_51448().pushMatrix();
		graphics.method_51448().translate(ax, ay);
		graphics.method_51448().rotate((float) Math.atan2(dy, dx));
		graphics.method_25294(0, -half, Math.round(length), thickness - half, color);
		graphics.method_51448().popMatrix();
	}

	private void renderTooltip(class_332 graphics, ClientSkillState state, SkillDefinition skill, int mouseX, int mouseY) {
		List<class_2561> lines = new ArrayList<>();
		lines.add(class_2561.method_43471(skill.nameTranslationKey()).method_27695(class_124.field_1067, branchFormatting(skill.branch())));
		lines.add(class_2561.method_43471(skill.branch().translationKey()).method_27692(class_124.field_1063));
		lines.add(class_2561.method_43471(skill.descriptionTranslationKey()).method_27692(class_124.field_1080));
		// This blank line is turned into an empty line component below instead of being wrapped.
		lines.add(class_2561.method_43473());

		int rank = state.rank(skill.id());
		lines.add(class_2561.method_43469("fentenia.tooltip.rank", rank, skill.maxRank()).method_27692(class_124.field_1068));
		if (rank >= skill.maxRank()) {
			lines.add(class_2561.method_43471("fentenia.tooltip.max_rank").method_27692(class_124.field_1060));
		} else {
			lines.add(class_2561.method_43469("fentenia.tooltip.cost", state.cost(skill))
				.method_27692(state.snapshot().availableLevels() >= state.cost(skill) ? class_124.field_1065 : class_124.field_1061));
		}

		if (!skill.prerequisites().isEmpty()) {
			lines.add(class_2561.method_43471("fentenia.tooltip.requirements").method_27692(class_124.field_1054));
			for (SkillDefinition.Prerequisite prerequisite : skill.prerequisites()) {
				boolean met = state.rank(prerequisite.skill()) >= prerequisite.requiredRank();
				lines.add(class_2561.method_43470("  ")
					.method_10852(class_2561.method_43469("fentenia.tooltip.requirement", class_2561.method_43471(prerequisite.skill().nameTranslationKey()), prerequisite.requiredRank()))
					.method_27692(met ? class_124.field_1060 : class_124.field_1061));
			}
		}
		if (!state.isBranchUnlocked(skill.branch())) {
			lines.add(class_2561.method_43469("fentenia.tooltip.rebirth_locked", skill.branch().requiredRebirth()).method_27692(class_124.field_1076));
		}

		class_2561 status;
		class_124 statusFormatting;
		if (!state.isBranchEnabled(skill.branch()) || !state.isSkillEnabled(skill.id())) {
			status = class_2561.method_43471("fentenia.tooltip.disabled");
			statusFormatting = class_124.field_1079;
		} else if (rank > 0) {
			status = class_2561.method_43471("fentenia.tooltip.status.purchased");
			statusFormatting = class_124.field_1060;
		} else if (state.prerequisitesMet(skill)) {
			status = class_2561.method_43471("fentenia.tooltip.status.available");
			statusFormatting = class_124.field_1054;
		} else {
			status = class_2561.method_43471("fentenia.tooltip.status.locked");
			statusFormatting = class_124.field_1061;
		}
		lines.add(status.method_27661().method_27692(statusFormatting));
		// The track hint appears for skills with no rank yet and for skills already tracked.
		if (rank == 0 || SkillTrackerClient.isTracked(skill.id())) {
			lines.add(class_2561.method_43471("fentenia.tracker.track_hint").method_27692(class_124.field_1065));
		}
		List<class_5481> components = new ArrayList<>();
		for (class_2561 line : lines) {
			if (line.getString().isEmpty()) {
				components.add(class_5481.field_26385);
			} else {
				// Each line is wrapped to the screen width minus 30, clamped to 160..260.
				components.addAll(this.field_22793.method_1728(line, Math.min(260, Math.max(160, this.field_22789 - 30))));
			}
		}
		graphics.method_51447(this.field_22793, components, mouseX, mouseY);
	}

	@Override
	public boolean method_25402(class_11909 event, boolean doubleClick) {
		// Widgets get the click first, so buttons over the content area keep working.
		if (super.method_25402(event, doubleClick)) return true;
		// Button 1 on a node selects it and toggles its tracking. Button 1 anywhere else falls
		// through to the left-button check and returns false.
		if (event.method_74245() == 1 && isInsideContent(event.comp_4798(), event.comp_4799())) {
			SkillId rightClicked = nodeAt(event.comp_4798(), event.comp_4799());
			if (rightClicked != null) {
				selected = rightClicked;
				focusedBranch = REGISTRY.get(rightClicked).branch();
				panning = false;
				SkillTrackerClient.toggle(rightClicked);
				refreshButtons();
				return true;
			}
		}
		if (event.method_74245() != GLFW_MOUSE_LEFT || !isInsideContent(event.comp_4798(), event.comp_4799())) return false;
		SkillId clicked = nodeAt(event.comp_4798(), event.comp_4799());
		if (clicked != null) {
			selected = clicked;
			focusedBranch = REGISTRY.get(clicked).branch();
			panning = false;
			refreshButtons();
			// A double click selects the node and then tries to buy it through the same guards as
			// the purchase button.
			if (doubleClick) purchaseSelected();
		} else {
			// Pressing on empty content starts a drag pan, which the drag and release handlers
			// continue and end.
			panning = true;
		}
		return true;
	}

	@Override
	public boolean method_25406(class_11909 event) {
		if (event.method_74245() == GLFW_MOUSE_LEFT && panning) {
			panning = false;
			return true;
		}
		return super.method_25406(event);
	}

	@Override
	public boolean method_25403(class_11909 event, double deltaX, double deltaY) {
		if (panning && event.method_74245() == GLFW_MOUSE_LEFT) {
			// Drag deltas are added directly because pan is in screen pixels.
			panX = clamp(panX + deltaX, -2400.0D, 2400.0D);
			panY = clamp(panY + deltaY, -2400.0D, 2400.0D);
			return true;
		}
		return super.method_25403(event, deltaX, deltaY);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Scrolling outside the content area, or with no vertical component, is passed to the
		// parent.
		if (!isInsideContent(mouseX, mouseY) || scrollY == 0.0D) {
			return super.method_25401(mouseX, mouseY, scrollX, scrollY);
		}
		// Zoom around the point under the cursor
		double centerX = field_22789 / 2.0D;
		double centerY = (TOP_BAR + field_22790 - bottomBarHeight()) / 2.0D;
		// The world point under the cursor is found first, then pan is solved so the same point
		// stays under the cursor at the new zoom. Example: zoom 1.0, one step up gives 1.13; a
		// cursor 100 px right of centre with pan 0 gives worldX 100 and new panX 100 - 113 = -13.
		double worldX = (mouseX - centerX - panX) / zoom;
		double worldY = (mouseY - centerY - panY) / zoom;
		float newZoom = clamp((float) (zoom * Math.pow(1.13D, scrollY)), MIN_ZOOM, MAX_ZOOM);
		panX = mouseX - centerX - worldX * newZoom;
		panY = mouseY - centerY - worldY * newZoom;
		zoom = newZoom;
		return true;
	}

	@Override
	public boolean method_25404(class_11908 event) {
		// The open-tree key is checked first, so if it matches an arrow or space, closing the
		// screen wins.
		if (FenteNiaClient.matchesOpenTreeKey(event)) {
			method_25419();
			return true;
		}
		if (event.comp_4795() == GLFW_KEY_LEFT) {
			cycleBranch(-1);
			return true;
		}
		if (event.comp_4795() == GLFW_KEY_RIGHT) {
			cycleBranch(1);
			return true;
		}
		if (event.comp_4795() == GLFW_KEY_SPACE) {
			centreOnRoot();
			return true;
		}
		return super.method_25404(event);
	}

	private void cycleBranch(int direction) {
		Branch[] all = Branch.values();
		int index = focusedBranch.ordinal();
		do {
			// floorMod wraps in both directions, and CORE is skipped, so cycling only visits the
			// other branches.
			index = Math.floorMod(index + direction, all.length);
		} while (all[index] == Branch.CORE);
		focusBranch(all[index]);
	}

	private void focusBranch(Branch branch) {
		focusedBranch = branch;
		double sumX = 0.0D;
		double sumY = 0.0D;
		int counted = 0;
		// Pans to the centroid of the branch's nodes that are in the layout, at the current zoom.
		// A branch with no such nodes changes only the title, and the camera stays where it is.
		for (SkillDefinition skill : REGISTRY.inBranch(branch)) {
			SkillTreeLayout.Node node = LAYOUT.node(skill.id());
			if (node == null) continue;
			sumX += node.x();
			sumY += node.y();
			counted++;
		}
		if (counted == 0) return;
		panX = clamp(-(sumX / counted) * zoom, -2400.0D, 2400.0D);
		panY = clamp(-(sumY / counted) * zoom, -2400.0D, 2400.0D);
	}

	private void centreOnRoot() {
		// Zero pan puts the world origin at the viewport centre. Zoom is left unchanged.
		panX = 0.0D;
		panY = 0.0D;
	}

	private void purchaseSelected() {
		ClientSkillState state = FenteNiaClient.state();
		if (selected == null || state == null || awaitingServer) return;
		SkillDefinition skill = REGISTRY.get(selected);
		// No local change is made. The server answer, through onServerStateChanged, ends the wait,
		// and there is no timeout for single purchases.
		if (!state.canPurchase(skill)) return;
		awaitingServer = true;
		refreshButtons();
		FenteNiaClient.purchase(selected);
	}

	private void showResetConfirmation() {
		ClientSkillState state = FenteNiaClient.state();
		// These guards match the reset button's active condition, so they still hold if the state
		// changes after the last refresh.
		if (state == null || !state.snapshot().resetEnabled() || state.snapshot().spentLevels() <= 0L || awaitingServer || this.field_22787 == null) return;
		class_2561 message = class_2561.method_43469("fentenia.screen.confirm_reset.message", state.snapshot().resetRefundPercent())
			.method_27693("\n")
			.method_10852(class_2561.method_43469("fentenia.screen.confirm_reset.refund", state.snapshot().estimatedRefund()));
		this.field_22787.method_1507(new class_410(confirmed -> {
			field_22787.method_1507(this);
			if (confirmed) {
				awaitingServer = true;
				refreshButtons();
				FenteNiaClient.resetTree();
			}
		}, class_2561.method_43471("fentenia.screen.confirm_reset.title"), message,
			class_2561.method_43471("fentenia.screen.confirm_reset.confirm"),
			class_2561.method_43471("fentenia.screen.confirm_reset.cancel")));
	}

	private void refreshButtons() {
		// Does nothing until the purchase and reset buttons exist, since the layout code assigns
		// them.
		if (purchaseButton == null || resetButton == null) return;
		if (trackButton != null) {
			boolean tracked = selected != null && SkillTrackerClient.isTracked(selected);
			trackButton.method_25355(class_2561.method_43471(tracked ? "fentenia.tracker.untrack" : "fentenia.tracker.track"));
			trackButton.field_22763 = tracked || SkillTrackerClient.canTrack(selected);
		}
		ClientSkillState state = FenteNiaClient.state();
		if (buyAllButton != null) {
			buyAllButton.field_22763 = state != null && !awaitingServer && FenteNiaClient.canPurchaseAll()
				&& field_22787.field_1724 != null && field_22787.field_1724.field_7520 > 0;
		}
		if (state == null) {
			purchaseButton.field_22763 = false;
			resetButton.field_22763 = false;
			return;
		}
		if (selected == null) {
			purchaseButton.method_25355(class_2561.method_43471("fentenia.screen.tree.purchase"));
			purchaseButton.field_22763 = false;
		} else {
			SkillDefinition skill = REGISTRY.get(selected);
			// The label shows the next rank, capped at the max rank, so a fully ranked skill shows
			// its max rank.
			int nextRank = Math.min(skill.maxRank(), state.rank(selected) + 1);
			purchaseButton.method_25355(class_2561.method_43469("fentenia.screen.tree.purchase_rank", nextRank));
			purchaseButton.field_22763 = !awaitingServer && state.canPurchase(skill);
		}
		resetButton.field_22763 = !awaitingServer && state.snapshot().resetEnabled() && state.snapshot().spentLevels() > 0L;
		// The tooltip is shown only while reset is disabled.
		resetButton.method_47400(state.snapshot().resetEnabled()
			? null
			: class_7919.method_47407(class_2561.method_43471("fentenia.screen.tree.reset_disabled")));
		if (rebirthButton != null) {
			rebirthButton.field_22763 = !awaitingServer && state.canRebirth();
			// The full-tree hint shows the number of skills still missing, floored at 0.
			rebirthButton.method_47400(class_7919.method_47407(state.snapshot().requireFullTree()
				? class_2561.method_43469("fentenia.screen.tree.rebirth_hint_complete", Math.max(0, state.snapshot().completionTotal() - state.snapshot().completionOwned()))
				: class_2561.method_43469("fentenia.screen.tree.rebirth_hint", state.snapshot().rebirthRequiredLevels())));
		}
	}

	private SkillId nodeAt(double mouseX, double mouseY) {
		double centerX = field_22789 / 2.0D;
		double centerY = (TOP_BAR + field_22790 - bottomBarHeight()) / 2.0D;
		// Uses the same inverse mapping as the scroll zoom. Hit boxes are squares with inclusive
		// edges, and the first matching entry in the layout map's order wins where boxes overlap.
		// Returns null on a miss.
		double worldX = (mouseX - centerX - panX) / zoom;
		double worldY = (mouseY - centerY - panY) / zoom;
		for (Map.Entry<SkillId, SkillTreeLayout.Node> entry : LAYOUT.nodes().entrySet()) {
			SkillTreeLayout.Node node = entry.getValue();
			double half = (entry.getKey() == LAYOUT.root() ? ROOT_NODE : NODE) / 2.0D;
			if (worldX >= node.x() - half && worldX <= node.x() + half
				&& worldY >= node.y() - half && worldY <= node.y() + half) {
				return entry.getKey();
			}
		}
		return null;
	}

	private static class_124 branchFormatting(Branch branch) {
		// The switch expression must cover every Branch constant, so adding a branch requires a
		// case here. Several branches share a formatting.
		return switch (branch) {
			case CORE -> class_124.field_1068;
			case MINING -> class_124.field_1065;
			case COMBAT -> class_124.field_1061;
			case MOBILITY -> class_124.field_1075;
			case SURVIVAL -> class_124.field_1060;
			case ARCHERY -> class_124.field_1054;
			case DEFENSE -> class_124.field_1080;
			case NATURE -> class_124.field_1077;
			case AQUATIC -> class_124.field_1078;
			case ARCANE -> class_124.field_1064;
			case SMITHING -> class_124.field_1065;
			case INFERNAL -> class_124.field_1079;
			case EXPLORATION -> class_124.field_1076;
			case ALCHEMY -> class_124.field_1062;
			case STEALTH -> class_124.field_1063;
			case EARTH -> class_124.field_1065;
			case BLOOD -> class_124.field_1079;
			case WIND -> class_124.field_1075;
			case LIGHT -> class_124.field_1054;
			case FEAST -> class_124.field_1060;
			case HUNTER -> class_124.field_1077;
			case ENGINEERING -> class_124.field_1080;
			case STORM -> class_124.field_1078;
			case ILLUSION -> class_124.field_1076;
			case TITAN -> class_124.field_1064;
			case FROST -> class_124.field_1075;
			case SCAVENGER -> class_124.field_1065;
		};
	}
}
