/*
 * Draws a quest board with two parts: a left column of the player's active contracts taken from
 * FenteNiaClient.questState(), and a right browser of category and rarity filter rows over a
 * scrollable list held in `filtered`. A footer describes whichever quest is selected. Selection is
 * stored as an id plus selectedIsActive, which records which column it came from. The click and
 * scroll handlers rebuild the same pixel geometry that the render methods use, so any layout
 * change must be made in both places. The action methods set awaitingServer and hand the request
 * to FenteNiaClient. onServerStateChanged clears that latch, and refreshButtons recomputes every
 * action button from the snapshot.
 */
package dev.fentenia.client;

import dev.fentenia.network.QuestSnapshot;
import dev.fentenia.quest.QuestCategory;
import dev.fentenia.quest.QuestDefinition;
import dev.fentenia.quest.QuestRarity;
import dev.fentenia.quest.QuestRegistry;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_5481;
import net.minecraft.class_7919;

/**
 * The quest board screen.
 *
 * <p>Left column shows the {@linkplain FenteNiaClient#questState active contracts} with live progress.
 * The right half is a filterable browser over the catalogue, limited to the rarities the player's
 * rebirth tier allows. Selecting any quest shows its detail in the footer; accepting, claiming,
 * abandoning and rerolling all round-trip through the server, and the screen keeps its buttons
 * disabled until the server re-sends a snapshot.</p>
 */
@Environment(EnvType.CLIENT)
final class QuestScreen extends FenteNiaScreen {
    /**
     * Every lookup goes through this shared registry: inCategory feeds the browser, and find
     * resolves ids. An id it does not know is skipped in the left column and leaves the footer
     * blank.
     */
    private static final QuestRegistry REGISTRY = QuestRegistry.defaultRegistry();

    /**
     * The browser's left edge is derived from this width as PANEL_WIDTH + 12 = 188, both when
     * drawing and when hit-testing clicks.
     */
    private static final int PANEL_WIDTH = 176;
    /**
     * Rows step by CARD_HEIGHT + CARD_GAP = 37 pixels, and click handling divides by that step. A
     * click 100 px below a list's top gives 100 / 37 = 2.7, which truncates to row 2.
     */
    private static final int CARD_HEIGHT = 34;
    private static final int CARD_GAP = 3;
    /**
     * With top = 52, the rarity row sits at 52 + 6 + 16 = 74, and the browser list starts 18 px
     * lower, at 92.
     */
    private static final int FILTER_ROW = 6;

    /**
     * Changed only by a click in the category row, which then calls rebuildFilter.
     */
    private QuestCategory category = QuestCategory.MINING;
    private QuestRarity rarityFilter; // null = every rarity the tier allows

    /**
     * Filled only by rebuildFilter. Its order is the drawing order, so the browser click handler
     * can turn a row index straight into an element of this list.
     */
    private final List<QuestDefinition> filtered = new ArrayList<>();
    /** The tier the filtered list was built for. */
    private QuestRarity filteredTier;
    /**
     * Quest id, which may come from either column. When null, the footer shows a hint and a
     * lifetime summary instead of details.
     */
    private String selected;
    /**
     * True when the selection came from the left column. It decides which card gets the white
     * border, blocks accepting, and is required for abandoning.
     */
    private boolean selectedIsActive;
    /**
     * Pixel offset into the browser list, clamped in method_25401 and reset to 0 by every
     * rebuildFilter.
     */
    private double scroll;

    /**
     * In-flight latch. Each action sets it before sending, and only onServerStateChanged clears
     * it. While it is set, the action methods return early and refreshButtons sets all four action
     * buttons' field_22763 to false.
     */
    private boolean awaitingServer;

    /**
     * These stay null until method_25426 builds them, which is why refreshButtons checks
     * acceptButton for null first.
     */
    private class_4185 acceptButton;
    private class_4185 claimButton;
    private class_4185 abandonButton;
    private class_4185 rerollButton;

    QuestScreen() {
        super(class_2561.method_43471("fentenia.screen.quests.title"));
    }

    @Override
    protected Tab tab() {
        return Tab.QUESTS;
    }

    /**
     * Rebuilds the filtered list for the current tier first, then lays out five equal buttons
     * centered in a row 23 px above the bottom edge. It ends with refreshButtons so the initial
     * flags match the snapshot.
     */
    @Override
    protected void method_25426() {
        layoutTabs();
        rebuildFilter();

        int gap = 4;
        // The width is (screen width − 24) / 5, clamped to 66..130. A 480 px screen gives 456 / 5
        // = 91.
        int buttonWidth = Math.max(66, Math.min(130, (this.field_22789 - gap * 6) / 5));
        int buttonY = this.field_22790 - 23;
        // Centers the total row width of 5w + 16. At 480 px this is 5·91 + 16 = 471, so x starts
        // at (480 − 471) / 2 = 4. On very narrow screens x is held at 4 and the row extends past
        // the right edge.
        int x = Math.max(4, (this.field_22789 - (buttonWidth * 5 + gap * 4)) / 2);

        this.acceptButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43471("fentenia.screen.quests.accept"),
                btn -> acceptSelected()).method_46434(x, buttonY, buttonWidth, 20).method_46431());
        x += buttonWidth + gap;
        this.claimButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43471("fentenia.screen.quests.claim"),
                btn -> claimSelected()).method_46434(x, buttonY, buttonWidth, 20).method_46431());
        x += buttonWidth + gap;
        this.abandonButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43471("fentenia.screen.quests.abandon"),
                btn -> abandonSelected()).method_46434(x, buttonY, buttonWidth, 20).method_46431());
        x += buttonWidth + gap;
        this.rerollButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43471("fentenia.screen.quests.reroll"),
                btn -> reroll()).method_46434(x, buttonY, buttonWidth, 20).method_46431());
        x += buttonWidth + gap;
        // The fifth button is not stored in a field, so refreshButtons never changes it.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.screen.tree.close"),
                btn -> method_25419()).method_46434(x, buttonY, buttonWidth, 20).method_46431());

        refreshButtons();
    }

    void onServerStateChanged() {
        // A fresh snapshot is the server's answer to our last request: clear the in-flight latch first,
        // then re-derive the buttons from the authoritative data.
        this.awaitingServer = false;
        // The browser is rebuilt when the snapshot brings another tier than the list was built for.
        ClientQuestState state = FenteNiaClient.questState();
        // A null state counts as COMMON, just as in rebuildFilter, so a missing snapshot does not
        // trigger a rebuild by itself. Rebuilding resets scroll, so it only happens when the tier
        // actually changed.
        if ((state == null ? QuestRarity.COMMON : state.currentTier()) != this.filteredTier) rebuildFilter();
        refreshButtons();
    }

    /**
     * Walks the registry's list for the current category and keeps definitions whose rarity's
     * rebirthTier does not exceed the current tier's. It then applies rarityFilter if one is set.
     * Choosing a rarity above the tier therefore leaves the list empty, and the "none" message is
     * shown. The tier used is recorded in filteredTier.
     */
    private void rebuildFilter() {
        this.filtered.clear();
        ClientQuestState state = FenteNiaClient.questState();
        QuestRarity tier = state == null ? QuestRarity.COMMON : state.currentTier();
        this.filteredTier = tier;
        for (QuestDefinition definition : REGISTRY.inCategory(this.category)) {
            if (definition.rarity().rebirthTier() > tier.rebirthTier()) continue;
            if (this.rarityFilter != null && definition.rarity() != this.rarityFilter) continue;
            this.filtered.add(definition);
        }
        // The old offset could be beyond the end of the new, shorter list.
        this.scroll = 0;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order is backdrop, both panels, chrome, header, then either details or the loading
        // text, then super. Without a state, both panels are skipped.
        renderBackdrop(graphics);
        ClientQuestState state = FenteNiaClient.questState();
        if (state != null) {
            renderActivePanel(graphics, state);
            renderBrowser(graphics, state, mouseX, mouseY);
        }
        renderChrome(graphics);
        renderHeaderLine(graphics, FenteNiaClient.state());
        if (state == null) {
            graphics.method_27534(this.field_22793, class_2561.method_43471("fentenia.screen.tree.loading"),
                    this.field_22789 / 2, this.field_22790 / 2 - 5, COLOR_DIM);
        } else {
            renderDetails(graphics, state);
        }
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    /** Left column: the player's own contracts. */
    private void renderActivePanel(class_332 graphics, ClientQuestState state) {
        int x = 6;
        int y = 52;
        // Screen height minus 110: 52 at the top, 46 for the bottom area, and a 12 px margin.
        int height = this.field_22790 - 52 - 46 - 12;
        graphics.method_25294(x, y, x + PANEL_WIDTH, y + height, 0x66101622);
        graphics.method_73198(x, y, PANEL_WIDTH, height, 0x33405068);

        class_2561 heading = class_2561.method_43469("fentenia.screen.quests.active",
                state.active().size(), state.slots());
        graphics.method_51439(this.field_22793, heading, x + 6, y + 5, COLOR_TEXT, false);

        // The first card is drawn at y = 70. The click handler uses the same value, top + 18.
        int cardY = y + 18;
        for (QuestSnapshot.ActiveQuestView active : state.active()) {
            // An id unknown to the registry is skipped and does not take up a row.
            QuestDefinition definition = REGISTRY.find(active.id()).orElse(null);
            if (definition == null) continue;
            renderActiveCard(graphics, state, definition, active, x + 4, cardY, PANEL_WIDTH - 8);
            cardY += CARD_HEIGHT + CARD_GAP;
        }
        // Empty slots so the panel always advertises how many contracts are open.
        for (int i = state.active().size(); i < state.slots(); i++) {
            graphics.method_25294(x + 4, cardY, x + PANEL_WIDTH - 4, cardY + CARD_HEIGHT, 0x33121826);
            graphics.method_73198(x + 4, cardY, PANEL_WIDTH - 8, CARD_HEIGHT, 0x22405068);
            graphics.method_27534(this.field_22793, class_2561.method_43471("fentenia.screen.quests.empty_slot"),
                    x + PANEL_WIDTH / 2, cardY + CARD_HEIGHT / 2 - 4, 0xFF4A5568);
            cardY += CARD_HEIGHT + CARD_GAP;
        }
    }

    private void renderActiveCard(class_332 graphics, ClientQuestState state, QuestDefinition definition,
                                  QuestSnapshot.ActiveQuestView active, int x, int y, int width) {
        // Claimable cards get a green fill and title, plus a stronger rarity border (alpha 220
        // instead of 120). A white border overrides the rarity border only when this card was
        // picked in the left column.
        boolean claimable = state.isClaimable(active);
        boolean selectedHere = definition.id().equals(this.selected) && this.selectedIsActive;
        int rarityColor = definition.rarity().color();
        graphics.method_25294(x, y, x + width, y + CARD_HEIGHT,
                claimable ? 0x881E3324 : 0x66151C2A);
        graphics.method_73198(x, y, width, CARD_HEIGHT,
                selectedHere ? 0xFFFFFFFF : withAlpha(rarityColor, claimable ? 220 : 120));
        drawIcon(graphics, QuestText.icon(definition), x + 4, y + 4, 16);

        // Trimmed to width − 28, leaving room for the 16 px icon at x + 4 and the text start at x
        // + 24.
        String title = this.field_22793.method_27523(QuestText.title(definition).getString(), width - 28);
        graphics.method_51433(this.field_22793, title, x + 24, y + 5, claimable ? 0xFF9BE8A8 : COLOR_TEXT, false);

        int progress = state.progressOf(active);
        class_2561 objective = class_2561.method_43469("fentenia.screen.quests.progress",
                progress, active.required());
        graphics.method_51439(this.field_22793, objective, x + 24, y + 16, COLOR_DIM, false);

        class_2561 reward = class_2561.method_43469("fentenia.screen.quests.reward", active.reward());
        // Right-aligned 4 px from the card edge, on the same baseline as the progress line.
        graphics.method_51439(this.field_22793, reward, x + width - this.field_22793.method_27525(reward) - 4, y + 16,
                COLOR_GOLD, false);

        // Progress strip along the bottom edge.
        int barY = y + CARD_HEIGHT - 4;
        graphics.method_25294(x + 4, barY, x + width - 4, barY + 2, 0x44121A26);
        // A required count of zero or less shows a full bar instead of dividing by zero. The
        // fraction is capped at 1 so progress above the requirement cannot overdraw. For example,
        // width 168 gives a 160 px track, and 3 of 8 gives 0.375, or 60 px.
        float fraction = active.required() <= 0 ? 1.0f : Math.min(1.0f, (float) progress / active.required());
        int fill = Math.round((width - 8) * fraction);
        graphics.method_25294(x + 4, barY, x + 4 + fill, barY + 2, claimable ? 0xFF7CE39A : withAlpha(rarityColor, 220));
    }

    /** Right side: the filterable catalogue browser. */
    private void renderBrowser(class_332 graphics, ClientQuestState state, int mouseX, int mouseY) {
        int left = PANEL_WIDTH + 12;
        int right = this.field_22789 - 6;
        int top = 52;
        // BOTTOM_BAR comes from the parent class. The click handler computes listBottom with the
        // same expression.
        int bottom = this.field_22790 - BOTTOM_BAR - 6;

        renderCategoryRow(graphics, left, top, right);
        renderRarityRow(graphics, left, top + FILTER_ROW + 16, right);

        // 52 + 6 + 16 + 18 = 92, matching listTop in method_25402.
        int listTop = top + FILTER_ROW + 16 + 18;

        // The card loop is bracketed by method_44379 over the list rectangle and method_44380
        // after it.
        graphics.method_44379(left, listTop, right, bottom);
        // Every card's y is listTop + index·37 − scroll. Cards wholly outside listTop..bottom are
        // not drawn, but cardY still advances for them so the positions stay index-based.
        int cardY = listTop - (int) this.scroll;
        for (QuestDefinition definition : this.filtered) {
            if (cardY + CARD_HEIGHT >= listTop && cardY <= bottom) {
                renderBrowserCard(graphics, state, definition, left, cardY, right - left, mouseX, mouseY);
            }
            cardY += CARD_HEIGHT + CARD_GAP;
        }
        graphics.method_44380();

        if (this.filtered.isEmpty()) {
            graphics.method_27534(this.field_22793, class_2561.method_43471("fentenia.screen.quests.none"),
                    (left + right) / 2, listTop + 20, COLOR_MUTED);
        }
    }

    private void renderCategoryRow(class_332 graphics, int left, int y, int right) {
        QuestCategory[] categories = QuestCategory.values();
        // Cell width is the available width divided by the category count, clamped to 18..22. For
        // example, 300 px over 8 categories gives 37, which clamps to 22, so the row can be
        // shorter than the space. The click handler repeats this formula with field_22789 − 6 −
        // left, which equals right − left.
        int cell = Math.max(18, Math.min(22, (right - left) / categories.length));
        for (int i = 0; i < categories.length; i++) {
            int x = left + i * cell;
            boolean active = categories[i] == this.category;
            graphics.method_25294(x, y, x + cell - 2, y + 20, active ? 0x66223354 : 0x33161C26);
            if (active) graphics.method_25294(x, y + 18, x + cell - 2, y + 20, 0xFF9BDB4D);
            drawIcon(graphics, QuestText.categoryIcon(categories[i]), x + (cell - 2) / 2 - 8, y + 2, 16);
        }
    }

    private void renderRarityRow(class_332 graphics, int left, int y, int right) {
        QuestRarity[] rarities = QuestRarity.values();
        // One extra cell leads the row for "all", so cells are width / (rarities + 1), clamped to
        // 40..90. For example, 300 px with 5 rarities gives 50 px cells.
        int cell = Math.max(40, Math.min(90, (right - left) / (rarities.length + 1)));

        // The "all" cell is highlighted exactly when rarityFilter is null.
        graphics.method_25294(left, y, left + cell - 2, y + 16, this.rarityFilter == null ? 0x66223354 : 0x33161C26);
        graphics.method_27534(this.field_22793, class_2561.method_43471("fentenia.screen.quests.all"),
                left + cell / 2, y + 4, this.rarityFilter == null ? COLOR_TEXT : COLOR_MUTED);

        for (int i = 0; i < rarities.length; i++) {
            int x = left + (i + 1) * cell;
            boolean active = rarities[i] == this.rarityFilter;
            graphics.method_25294(x, y, x + cell - 2, y + 16, active ? 0x66223354 : 0x33161C26);
            graphics.method_27534(this.field_22793, class_2561.method_43471(rarities[i].translationKey()),
                    x + cell / 2, y + 4, active ? rarities[i].color() : COLOR_MUTED);
        }
    }

    private void renderBrowserCard(class_332 graphics, ClientQuestState state, QuestDefinition definition,
                                   int x, int y, int width, int mouseX, int mouseY) {
        boolean active = state.isActive(definition.id());
        boolean done = state.doneThisCycle(definition.id());
        boolean ever = state.everCompleted(definition.id());
        // Only a selection made in the browser highlights here, so a quest selected in the left
        // column keeps its rarity border in this list.
        boolean selectedHere = definition.id().equals(this.selected) && !this.selectedIsActive;
        int rarityColor = definition.rarity().color();

        // A done quest's fill takes precedence over an active one's.
        int fill = done ? 0x55141C16 : active ? 0x55152030 : 0x55111722;
        graphics.method_25294(x, y, x + width, y + CARD_HEIGHT, fill);
        graphics.method_73198(x, y, width, CARD_HEIGHT,
                selectedHere ? 0xFFFFFFFF : withAlpha(rarityColor, done ? 70 : 140));

        drawIcon(graphics, QuestText.icon(definition), x + 5, y + 4, 16);

        class_2561 title = QuestText.title(definition);
        graphics.method_51439(this.field_22793, title, x + 26, y + 5, done ? 0xFF6F7A8B : COLOR_TEXT, false);

        // Scaled by the snapshot's rebirth value with multiplier 1.0. requiredFor falls back to
        // the same call, so the card and the footer agree for quests that have not been accepted.
        int amount = definition.objective().scaledAmount(state.rebirth(), 1.0);
        // width − 130 reserves the right side for the rarity label and reward.
        String objective = this.field_22793.method_27523(QuestText.objectiveLine(definition, amount).getString(), width - 130);
        graphics.method_51433(this.field_22793, objective, x + 26, y + 17, COLOR_MUTED, false);

        class_2561 rarityLabel = class_2561.method_43471(definition.rarity().translationKey());
        graphics.method_51439(this.field_22793, rarityLabel, x + width - this.field_22793.method_27525(rarityLabel) - 6, y + 5,
                rarityColor, false);
        class_2561 reward = class_2561.method_43469("fentenia.screen.quests.reward",
                definition.scaledReward(state.rebirth(), 1.0, ever));
        graphics.method_51439(this.field_22793, reward, x + width - this.field_22793.method_27525(reward) - 6, y + 17,
                COLOR_GOLD, false);

        // Small status marks: completed-before, and currently accepted.
        if (ever) graphics.method_51433(this.field_22793, "\u2714", x + width - 12, y + CARD_HEIGHT - 12, 0xFF7CE39A, false);
        // The active dot sits at the lower left, just past the icon.
        if (active) graphics.method_51433(this.field_22793, "\u25cf", x + 16, y + CARD_HEIGHT - 12, rarityColor, false);
    }

    /**
     * Every quest and category icon in this screen is drawn through CelestialIcons.draw.
     */
    private void drawIcon(class_332 graphics, class_1799 stack, int x, int y, int size) {
        CelestialIcons.draw(graphics, stack, x, y, size);
    }

    private void renderDetails(class_332 graphics, ClientQuestState state) {
        // The footer text starts 5 px below the top of the bottom bar.
        int y = this.field_22790 - BOTTOM_BAR + 5;
        if (this.selected == null) {
            graphics.method_27534(this.field_22793, class_2561.method_43471("fentenia.screen.quests.select_hint"),
                    this.field_22789 / 2, y, COLOR_MUTED);
            class_2561 stats = class_2561.method_43469("fentenia.screen.quests.summary",
                    state.lifetimeCompleted(),
                    class_2561.method_43471(state.currentTier().translationKey()),
                    state.rerollsLeft());
            graphics.method_27534(this.field_22793, stats, this.field_22789 / 2, y + 11, COLOR_DIM);
            return;
        }

        QuestDefinition definition = REGISTRY.find(this.selected).orElse(null);
        // A selected id the registry cannot resolve leaves the footer empty.
        if (definition == null) return;

        drawIcon(graphics, QuestText.icon(definition), 10, y, 16);
        class_2561 title = QuestText.title(definition);
        graphics.method_51439(this.field_22793, title, 32, y, definition.rarity().color(), false);
        class_2561 category = class_2561.method_43471(definition.category().translationKey());
        // The category label is placed 8 px after the title's measured width.
        graphics.method_51439(this.field_22793, category, 32 + this.field_22793.method_27525(title) + 8, y,
                COLOR_DIM, false);

        int required = requiredFor(state, definition);
        String line = this.field_22793.method_27523(QuestText.objectiveLine(definition, required).getString(),
                Math.max(40, this.field_22789 - 190));
        graphics.method_51433(this.field_22793, line, 32, y + 11, COLOR_MUTED, false);

        class_2561 status = statusLine(state, definition);
        // Right-aligned 10 px from the screen edge, level with the title.
        graphics.method_51439(this.field_22793, status, this.field_22789 - this.field_22793.method_27525(status) - 10, y,
                COLOR_GOLD, false);
    }

    /**
     * For an accepted quest, returns the server's required count from the active entry. Otherwise
     * it returns the locally scaled amount.
     */
    private int requiredFor(ClientQuestState state, QuestDefinition definition) {
        for (QuestSnapshot.ActiveQuestView active : state.active()) {
            if (active.id().equals(definition.id())) return active.required();
        }
        return definition.objective().scaledAmount(state.rebirth(), 1.0);
    }

    /**
     * For an active quest, returns "ready" with the reward once claimable, and the progress count
     * before that. Otherwise returns the rejection key's text, or "available" when rejectionKey
     * gives null.
     */
    private class_2561 statusLine(ClientQuestState state, QuestDefinition definition) {
        for (QuestSnapshot.ActiveQuestView active : state.active()) {
            if (!active.id().equals(definition.id())) continue;
            return state.isClaimable(active)
                    ? class_2561.method_43469("fentenia.screen.quests.ready", active.reward())
                    : class_2561.method_43469("fentenia.screen.quests.progress",
                    state.progressOf(active), active.required());
        }
        String reject = state.rejectionKey(definition);
        return reject == null ? class_2561.method_43471("fentenia.screen.quests.available")
                : class_2561.method_43471(reject);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Clicks on parent widgets are consumed first. Only the left button reaches the
        // hit-testing below.
        if (super.method_25402(event, doubleClick)) return true;
        if (event.method_74245() != GLFW_MOUSE_LEFT) return false;
        double mouseX = event.comp_4798();
        double mouseY = event.comp_4799();

        int left = PANEL_WIDTH + 12;
        int top = 52;

        // Active contract rows.
        ClientQuestState state = FenteNiaClient.questState();
        // 10..178 is the card area (x + 4 to x + PANEL_WIDTH − 4). There is no lower y bound,
        // because the index check below ignores empty slots and space below them.
        if (state != null && mouseX >= 10 && mouseX < 178
                && mouseY >= top + 18) {
            // For example, mouseY 120 gives (120 − 70) / 37 = 1.35, which is index 1, the second
            // card. The 3 px gap below each card counts toward that card.
            int index = (int) ((mouseY - (top + 18)) / (CARD_HEIGHT + CARD_GAP));
            if (index >= 0 && index < state.active().size()) {
                this.selected = state.active().get(index).id();
                this.selectedIsActive = true;
                refreshButtons();
                return true;
            }
        }

        // Everything below handles the browser half only. The next check guarantees mouseX >=
        // left, so the column indexes below are never negative.
        if (mouseX < left) return false;

        // Category filter.
        if (mouseY >= top && mouseY < top + 20) {
            // The category row spans y 52..72. A click past the last cell falls through and ends
            // at the list's y check.
            QuestCategory[] categories = QuestCategory.values();
            int cell = Math.max(18, Math.min(22, (this.field_22789 - 6 - left) / categories.length));
            int index = (int) ((mouseX - left) / cell);
            if (index >= 0 && index < categories.length) {
                this.category = categories[index];
                rebuildFilter();
                return true;
            }
        }

        // Rarity filter.
        int rarityRowY = top + FILTER_ROW + 16;
        // The rarity row spans y 74..90.
        if (mouseY >= rarityRowY && mouseY < rarityRowY + 16) {
            QuestRarity[] rarities = QuestRarity.values();
            int cell = Math.max(40, Math.min(90, (this.field_22789 - 6 - left) / (rarities.length + 1)));
            int index = (int) ((mouseX - left) / cell);
            // Index 0 selects "all" (null), and 1..n selects rarities[index − 1]. A click beyond
            // the last cell also resets to null. For example, with 50 px cells a click 120 px
            // right of left gives index 2, which is rarities[1].
            this.rarityFilter = index <= 0 ? null : index - 1 < rarities.length ? rarities[index - 1] : null;
            rebuildFilter();
            return true;
        }

        // Browser list.
        int listTop = rarityRowY + 18;
        int listBottom = this.field_22790 - BOTTOM_BAR - 6;
        // The list spans y 92 up to listBottom. Clicks above or below it are not consumed.
        if (mouseY < listTop || mouseY >= listBottom) return false;
        // Adding scroll converts screen y to list y. For example, mouseY 150 with scroll 40 gives
        // (150 + 40 − 92) / 37 = 2, the third quest.
        int index = (int) ((mouseY + this.scroll - listTop) / (CARD_HEIGHT + CARD_GAP));
        if (index >= 0 && index < this.filtered.size()) {
            this.selected = this.filtered.get(index).id();
            this.selectedIsActive = false;
            refreshButtons();
            // acceptSelected re-checks every condition, so double-clicking a quest that cannot be
            // accepted only selects it.
            if (doubleClick) acceptSelected();
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scrolling is handled here only over the browser half inside the content area. Elsewhere
        // it goes to the parent.
        if (mouseX < PANEL_WIDTH + 12 || !isInsideContent(mouseX, mouseY)) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        // The maximum scroll is the list height minus screen height + 150. For example, 10 quests
        // use 370 px, and on a 300 px screen this gives 370 − 150 = 220. A list that fits gives 0.
        int contentHeight = Math.max(0, this.filtered.size() * (CARD_HEIGHT + CARD_GAP)
                - (this.field_22790 - 52 - 46 - 52));
        // Each unit of verticalAmount moves 18 px. A positive amount lowers scroll, moving toward
        // the top of the list.
        this.scroll = clamp(this.scroll - verticalAmount * 18, 0, contentHeight);
        return true;
    }

    // ---- Actions ----------------------------------------------------------------------------------------

    private void acceptSelected() {
        ClientQuestState state = FenteNiaClient.questState();
        // Accepting needs a browser selection (not an active row), a snapshot, and no request in
        // flight. The registry and canAccept checks follow.
        if (this.selected == null || state == null || this.awaitingServer || this.selectedIsActive) return;
        QuestDefinition definition = REGISTRY.find(this.selected).orElse(null);
        if (definition == null || !state.canAccept(definition)) return;
        // The latch is set and the buttons refreshed before sending, so the buttons change at once
        // instead of when the reply arrives.
        this.awaitingServer = true;
        refreshButtons();
        FenteNiaClient.acceptQuest(this.selected);
    }

    private void claimSelected() {
        ClientQuestState state = FenteNiaClient.questState();
        // selectedIsActive is not required. The id is matched against the active entries, so a
        // claimable quest selected in the browser can be claimed as well.
        if (this.selected == null || state == null || this.awaitingServer) return;
        for (QuestSnapshot.ActiveQuestView active : state.active()) {
            if (active.id().equals(this.selected) && state.isClaimable(active)) {
                this.awaitingServer = true;
                refreshButtons();
                FenteNiaClient.claimQuest(this.selected);
                return;
            }
        }
    }

    private void abandonSelected() {
        // Uses only the local selection flags, not the snapshot. The selection is cleared after
        // sending, so the footer returns to the hint.
        if (this.selected == null || this.awaitingServer || !this.selectedIsActive) return;
        this.awaitingServer = true;
        refreshButtons();
        FenteNiaClient.abandonQuest(this.selected);
        this.selected = null;
    }

    private void reroll() {
        ClientQuestState state = FenteNiaClient.questState();
        // Requires a snapshot with at least one reroll left.
        if (state == null || this.awaitingServer || state.rerollsLeft() <= 0) return;
        this.awaitingServer = true;
        refreshButtons();
        FenteNiaClient.rerollQuests();
    }

    private void refreshButtons() {
        if (this.acceptButton == null) return;
        ClientQuestState state = FenteNiaClient.questState();
        // Resolved once here and reused by the accept checks below.
        QuestDefinition selectedDefinition = this.selected == null ? null : REGISTRY.find(this.selected).orElse(null);

        // Derived from the snapshot, not optimistic local state: a quest only flips to "accepted" once
        // the server has confirmed it.
        boolean canAccept = state != null && selectedDefinition != null
                && !this.selectedIsActive && state.canAccept(selectedDefinition);
        this.acceptButton.field_22763 = !this.awaitingServer && canAccept;
        // When accepting is blocked for a browser selection, the tooltip shows the rejection text.
        // It is cleared when rejectionKey gives null and in every other case.
        if (selectedDefinition != null && !canAccept && !this.selectedIsActive && state != null) {
            String reject = state.rejectionKey(selectedDefinition);
            this.acceptButton.method_47400(reject == null ? null : class_7919.method_47407(class_2561.method_43471(reject)));
        } else {
            this.acceptButton.method_47400(null);
        }

        boolean canClaim = false;
        // Same scan as claimSelected: the selected id must match an active entry that isClaimable.
        if (state != null && this.selected != null) {
            for (QuestSnapshot.ActiveQuestView active : state.active()) {
                if (active.id().equals(this.selected) && state.isClaimable(active)) {
                    canClaim = true;
                    break;
                }
            }
        }
        this.claimButton.field_22763 = !this.awaitingServer && canClaim;
        // Requires a left-column selection that the current snapshot still lists as active.
        this.abandonButton.field_22763 = !this.awaitingServer && this.selectedIsActive
                && state != null && state.isActive(this.selected);
        this.rerollButton.field_22763 = !this.awaitingServer && state != null && state.rerollsLeft() > 0;
        // The reroll tooltip is always set and shows 0 while there is no snapshot.
        this.rerollButton.method_47400(class_7919.method_47407(class_2561.method_43469("fentenia.screen.quests.rerolls_left",
                state == null ? 0 : state.rerollsLeft())));
    }

    /** Word-wraps a component in gray to a width derived from the screen width. */
    private List<class_5481> wrap(class_2561 component) {
        // Width is screen width − 30, clamped to 160..260. For example, a 250 px screen wraps at
        // 220.
        return this.field_22793.method_1728(component.method_27661().method_27692(class_124.field_1080),
                Math.min(260, Math.max(160, this.field_22789 - 30)));
    }
}
