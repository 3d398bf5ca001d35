/*
 * Shows, page by page, every registered skill the player can still rank up, and each row's button
 * jumps back to the parent skill tree focused on that skill. The init method rebuilds the filtered
 * list, the summary and all buttons from the client skill state. The toggle, the page buttons and
 * server updates all change fields and then call the screen's clear-and-init, so each change
 * rebuilds the whole screen. The render method reuses the list, page, pageSize and rowX from the
 * last init to draw icons beside the rows.
 */
package dev.fentenia.client;

import dev.fentenia.skill.BulkPurchaseService;
import dev.fentenia.skill.SkillDefinition;
import dev.fentenia.skill.SkillRegistry;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

@Environment(EnvType.CLIENT)
final class MissingSkillsScreen extends class_437 {
    private final SkillTreeScreen parent;
    /**
     * Replaced on each init that finds client state; the render method reads it between rebuilds.
     */
    private List<SkillDefinition> missing = List.of();
    private boolean includeLocked;
    /**
     * Zero-based page index. It is kept across rebuilds and clamped into range in init.
     */
    private int page;
    private int pageSize;
    private final class_2561 emptyMessage = class_2561.method_43471("fentenia.missing.empty");
    private class_2561 summary = class_2561.method_43473();
    /**
     * Left edge of the row buttons, stored so render can place icons 22 pixels to its left.
     */
    private int rowX;

    MissingSkillsScreen(SkillTreeScreen parent) {
        super(class_2561.method_43471("fentenia.missing.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        ClientSkillState state = FenteNiaClient.state();
        // With no client state, no buttons are added and the list and summary from the previous
        // init stay as they were.
        if (state == null) return;
        // Skills in enabled branches that are not yet at max rank, optionally including rebirth-locked branches
        this.missing = BulkPurchaseService.ordered(SkillRegistry.defaultRegistry().all()).stream()
                .filter(skill -> state.snapshot().branches().getOrDefault(skill.branch().serializedName(), true)
                        && state.isSkillEnabled(skill.id())
                        && state.rank(skill.id()) < skill.maxRank()
                        && (this.includeLocked || state.isBranchUnlocked(skill.branch())))
                .toList();
        // Counts the ranks still missing across all listed skills. For example, a skill at rank 1
        // of 5 and another at 0 of 3 give 4 + 3 = 7.
        int ranks = this.missing.stream().mapToInt(skill -> skill.maxRank() - state.rank(skill.id())).sum();
        // Rows are 24 pixels apart, and 110 pixels are kept for the header and footer. A height of
        // 350 gives 240 / 24 = 10 rows. The floor of 1 keeps the page division below from dividing
        // by zero.
        this.pageSize = Math.max(1, (this.field_22790 - 110) / 24);
        // Ceiling division. With 23 skills and 10 rows this gives 32 / 10 = 3 pages, and an empty
        // list still counts as one page.
        int totalPages = Math.max(1, (this.missing.size() + this.pageSize - 1) / this.pageSize);
        // Pulls the page back into range when the list shrinks or the window is resized.
        this.page = Math.clamp(this.page, 0, totalPages - 1);
        this.summary = class_2561.method_43469("fentenia.missing.summary", this.missing.size(), ranks, this.page + 1, totalPages);
        int width = Math.min(540, this.field_22789 - 44);
        this.rowX = (this.field_22789 - width) / 2 + 10;
        this.method_37063(class_4185.method_46430(class_2561.method_43471(this.includeLocked ? "fentenia.missing.all_branches" : "fentenia.missing.open_branches"),
                button -> {
                    this.includeLocked = !this.includeLocked;
                    // Toggling changes the list, so the old page index may no longer exist.
                    this.page = 0;
                    this.method_41843();
                }).method_46434(this.field_22789 / 2 - 105, 44, 210, 20).method_46431());
        // This index range must match the icon loop in render, or icons and buttons drift apart.
        for (int i = this.page * this.pageSize; i < Math.min(this.missing.size(), (this.page + 1) * this.pageSize); i++) {
            SkillDefinition skill = this.missing.get(i);
            // Buttons start at 72 and icons at 74, so the 16-pixel icon sits centred on the
            // 20-pixel button.
            int y = 72 + (i - this.page * this.pageSize) * 24;
            class_2561 label = class_2561.method_43469("fentenia.missing.entry", class_2561.method_43471(skill.nameTranslationKey()), state.rank(skill.id()), skill.maxRank());
            class_2561 tooltip = class_2561.method_43471(skill.branch().translationKey()).method_27693("\n")
                    .method_10852(class_2561.method_43469("fentenia.tooltip.cost", state.cost(skill)));
            if (!state.isBranchUnlocked(skill.branch())) tooltip = tooltip.method_27661().method_27693("\n")
                    .method_10852(class_2561.method_43469("fentenia.tooltip.rebirth_locked", skill.branch().requiredRebirth()));
            // Each prerequisite adds a line showing its current rank against the rank it requires.
            for (SkillDefinition.Prerequisite prerequisite : skill.prerequisites()) {
                tooltip = tooltip.method_27661().method_27693("\n")
                        .method_10852(class_2561.method_43469("fentenia.tracker.requirement",
                                class_2561.method_43471(prerequisite.skill().nameTranslationKey()),
                                state.rank(prerequisite.skill()),
                                prerequisite.requiredRank()));
            }
            tooltip = tooltip.method_27661().method_27693("\n").method_10852(class_2561.method_43471("fentenia.missing.open_hint"));
            this.method_37063(class_4185.method_46430(label, button -> {
                // Focus is set before switching screens so the tree opens on this skill.
                this.parent.focusSkill(skill.id());
                this.field_22787.method_1507(this.parent);
            }).method_46434(this.rowX, y, width, 20).method_46436(class_7919.method_47407(tooltip)).method_46431());
        }
        class_4185 previous = this.method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.missing.previous"), button -> {
            this.page--;
            this.method_41843();
        }).method_46434(10, this.field_22790 - 28, 84, 20).method_46431());
        // Disabled on the first page, so page-- never goes below zero.
        previous.field_22763 = this.page > 0;
        class_4185 next = this.method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.missing.next"), button -> {
            this.page++;
            this.method_41843();
        }).method_46434(this.field_22789 - 94, this.field_22790 - 28, 84, 20).method_46431());
        // Disabled on the last page, so page++ never passes totalPages - 1.
        next.field_22763 = this.page + 1 < totalPages;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.back"), button -> this.method_25419())
                .method_46434(this.field_22789 / 2 - 46, this.field_22790 - 28, 92, 20).method_46431());
    }

    /**
     * Rebuilds with the current page, which init clamps if the new list is shorter.
     */
    void onServerStateChanged() { this.method_41843(); }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, FenteNiaScreen.COLOR_BACKDROP);
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 14, FenteNiaScreen.COLOR_TEXT);
        graphics.method_27534(this.field_22793, this.summary, this.field_22789 / 2, 29, FenteNiaScreen.COLOR_DIM);
        for (int i = this.page * this.pageSize; i < Math.min(this.missing.size(), (this.page + 1) * this.pageSize); i++)
            SkillIcons.draw(graphics, this.missing.get(i).id(), this.rowX - 22, 74 + (i - this.page * this.pageSize) * 24, 16);
        // Drawn in the middle of the screen when the filters leave nothing to show.
        if (this.missing.isEmpty()) graphics.method_27534(this.field_22793, this.emptyMessage, this.field_22789 / 2, this.field_22790 / 2, 0xFF8BE6A8);
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25419() { if (this.field_22787 != null) this.field_22787.method_1507(this.parent); }
}
