/*
 * Shows the player's rebirth progress and lets them trigger a rebirth or a skill-tree reset. Each
 * frame, rendering reads the client skill state and stacks the requirement, reward and unlock
 * sections downward, with each helper returning the next y. The rebirth and reset buttons open a
 * confirmation dialog. On confirm, awaitingServer disables both buttons until onServerStateChanged
 * clears it, so refreshButtons is re-run whenever that flag or the state changes.
 */
package dev.fentenia.client;

import dev.fentenia.celestial.CelestialNode;
import dev.fentenia.quest.QuestRarity;
import dev.fentenia.skill.Branch;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

/**
 * The Rebirth tab: the current rebirth, the requirement for the next one, its rewards and the
 * branches and celestial nodes it unlocks, plus the rebirth and reset actions.
 */
@Environment(EnvType.CLIENT)
final class RebirthScreen extends FenteNiaScreen {
	/**
	 * Both stay null until method_25426 runs. refreshButtons checks only rebirthButton, relying on
	 * the two always being assigned together.
	 */
	private class_4185 rebirthButton;
	private class_4185 resetButton;
	/**
	 * Set from a confirmed rebirth or reset until onServerStateChanged runs. While it is true,
	 * both confirm methods return early and both buttons stay disabled, which blocks a second
	 * request.
	 */
	private boolean awaitingServer;

	RebirthScreen() {
		super(class_2561.method_43471("fentenia.screen.rebirth.title"));
	}

	@Override
	protected Tab tab() {
		return Tab.REBIRTH;
	}

	@Override
	protected void method_25426() {
		layoutTabs();
		int gap = 4;
		// Each of the three buttons gets a third of the width minus four gaps, clamped to 90..170.
		// For example, a width of 400 gives (400 - 16) / 3 = 128.
		int buttonWidth = Math.max(90, Math.min(170, (field_22789 - gap * 4) / 3));
		int y = field_22790 - 23;
		// Centres the row of three buttons and two gaps, never closer than 4 px to the left edge.
		// With width 400 and 128 px buttons, x = (400 - 392) / 2 = 4.
		int x = Math.max(4, (field_22789 - (buttonWidth * 3 + gap * 2)) / 2);
		rebirthButton = method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.screen.tree.rebirth"),
				button -> confirmRebirth()).method_46434(x, y, buttonWidth, 20).method_46431());
		x += buttonWidth + gap;
		resetButton = method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.screen.tree.reset"),
				button -> confirmReset()).method_46434(x, y, buttonWidth, 20).method_46431());
		x += buttonWidth + gap;
		method_37063(class_4185.method_46430(class_2561.method_43471("fentenia.screen.tree.close"),
				button -> method_25419()).method_46434(x, y, buttonWidth, 20).method_46431());
		// The buttons are new on each init, so their enabled state is derived again here from the
		// current state and flag.
		refreshButtons();
	}

	/**
	 * Clears the pending flag so the buttons can be enabled again from whatever state has now
	 * arrived.
	 */
	void onServerStateChanged() {
		awaitingServer = false;
		refreshButtons();
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		renderBackdrop(context);
		renderChrome(context);
		ClientSkillState state = FenteNiaClient.state();
		renderHeaderLine(context, state);
		// No state yet: only a loading line is drawn, but super still renders the widgets.
		if (state == null) {
			context.method_27534(field_22793, class_2561.method_43471("fentenia.screen.tree.loading"),
					field_22789 / 2, field_22790 / 2 - 5, COLOR_DIM);
			super.method_25394(context, mouseX, mouseY, deltaTicks);
			return;
		}
		// The content column is at most 440 px wide around the centre and keeps at least 16 px
		// from both edges.
		int cardLeft = Math.max(16, field_22789 / 2 - 220);
		int cardRight = Math.min(field_22789 - 16, field_22789 / 2 + 220);
		int y = 64;
		context.method_27534(field_22793,
				class_2561.method_43469("fentenia.screen.rebirth.current", state.rebirth()), field_22789 / 2, y, COLOR_GOLD);
		y += 16;
		// Each section returns the y below its last line, so the sections stack without fixed
		// offsets.
		y = renderRequirement(context, state, cardLeft, cardRight, y);
		y += 8;
		y = renderRewards(context, state, cardLeft, cardRight, y);
		y += 8;
		renderUnlocks(context, state, cardLeft, cardRight, y);
		super.method_25394(context, mouseX, mouseY, deltaTicks);
	}

	private int renderRequirement(class_332 context, ClientSkillState state, int cardLeft, int cardRight, int y) {
		context.method_51439(field_22793, class_2561.method_43471("fentenia.screen.rebirth.requirement"),
				cardLeft, y, COLOR_TEXT, false);
		y += 12;
		// There are two rebirth rules. A full-tree requirement shows owned/total with a progress
		// bar; otherwise it shows spent levels against required levels.
		if (state.snapshot().requireFullTree()) {
			int owned = state.snapshot().completionOwned();
			int total = state.snapshot().completionTotal();
			class_2561 line = class_2561.method_43469("fentenia.screen.rebirth.completion", owned, total);
			context.method_51439(field_22793, line, cardLeft, y,
					state.canRebirth() ? 0xFF7CE39A : COLOR_DIM, false);
			int barY = y + 12;
			context.method_25294(cardLeft, barY, cardRight, barY + 4, 0x44121A26);
			// Avoids dividing by zero when total is 0 and caps the bar at full if owned exceeds
			// total. For example, 30 of 120 gives 0.25, a bar a quarter of the card width.
			float fraction = total <= 0 ? 0 : Math.min(1, (float) owned / total);
			context.method_25294(cardLeft, barY, cardLeft + Math.round((cardRight - cardLeft) * fraction), barY + 4,
					state.canRebirth() ? 0xFF7CE39A : 0xFF4A7FBF);
			y = barY + 10;
			// The remaining count is clamped at zero, so owning more than the total never shows a
			// negative number.
			class_2561 hint = state.canRebirth()
					? class_2561.method_43471("fentenia.screen.rebirth.ready")
					: class_2561.method_43469("fentenia.screen.rebirth.remaining",
							Math.max(0, total - owned));
			context.method_51439(field_22793, hint, cardLeft, y, COLOR_MUTED, false);
		} else {
			class_2561 line = class_2561.method_43469("fentenia.screen.tree.rebirth_progress",
					state.snapshot().spentLevels(), state.snapshot().rebirthRequiredLevels());
			context.method_51439(field_22793, line, cardLeft, y, COLOR_DIM, false);
		}
		return y + 12;
	}

	private int renderRewards(class_332 context, ClientSkillState state, int cardLeft, int cardRight, int y) {
		context.method_51439(field_22793, class_2561.method_43471("fentenia.screen.rebirth.rewards"),
				cardLeft, y, COLOR_TEXT, false);
		y += 12;
		// Spent levels times the refund percent, truncated by integer division. For example, 250
		// levels at 40% gives 10000 / 100 = 100.
		long refund = state.snapshot().spentLevels() * state.snapshot().rebirthRefundPercent() / 100L;
		context.method_51439(field_22793,
				class_2561.method_43469("fentenia.screen.rebirth.refund", refund), cardLeft, y, COLOR_MUTED, false);
		y += 11;
		context.method_51439(field_22793, class_2561.method_43471("fentenia.screen.rebirth.points"),
				cardLeft, y, COLOR_POINTS, false);
		y += 11;
		// Names the quest rarity that QuestRarity.forRebirth gives for the next rebirth number,
		// not the current one.
		context.method_51439(field_22793,
				class_2561.method_43469("fentenia.screen.rebirth.quests",
						class_2561.method_43471(QuestRarity.forRebirth(state.rebirth() + 1).translationKey())),
				cardLeft, y, COLOR_MUTED, false);
		return y + 11;
	}

	private void renderUnlocks(class_332 context, ClientSkillState state, int cardLeft, int cardRight, int y) {
		int nextRebirth = state.rebirth() + 1;
		context.method_51439(field_22793,
				class_2561.method_43469("fentenia.screen.rebirth.unlocks", nextRebirth),
				cardLeft, y, COLOR_TEXT, false);
		y += 12;
		List<class_2561> unlocked = new ArrayList<>();
		// Lists only branches whose required rebirth equals the next rebirth exactly, so branches
		// unlocked earlier are left out.
		for (Branch branch : Branch.values()) {
			if (branch.requiredRebirth() == nextRebirth) {
				unlocked.add(class_2561.method_43471(branch.translationKey()));
			}
		}
		if (unlocked.isEmpty()) {
			context.method_51439(field_22793, class_2561.method_43471("fentenia.screen.rebirth.no_branches"),
					cardLeft, y, COLOR_MUTED, false);
		} else {
			for (class_2561 branch : unlocked) {
				context.method_51439(field_22793, class_2561.method_43470("  • ").method_10852(branch),
						cardLeft, y, COLOR_DIM, false);
				y += 11;
			}
		}
		y += 4;
		// Celestial nodes revealed by the next rebirth; at most four are listed.
		ClientCelestialState celestial = FenteNiaClient.celestialState();
		// Without celestial state, the whole celestial section is skipped and no placeholder line
		// is drawn.
		if (celestial == null) {
			return;
		}
		List<CelestialNode> revealedNodes =
				celestial.revealedByNextRebirth();
		if (revealedNodes.isEmpty()) {
			context.method_51439(field_22793,
					class_2561.method_43471("fentenia.screen.celestial.all_revealed"),
					cardLeft, y, COLOR_MUTED, false);
		} else {
			// The heading counts every revealed node, even though the loop below lists no more
			// than four.
			context.method_51439(field_22793,
					class_2561.method_43469("fentenia.screen.rebirth.celestial_unlocks", revealedNodes.size()),
					cardLeft, y, COLOR_POINTS, false);
			y += 11;
			for (int i = 0; i < Math.min(4, revealedNodes.size()); i++) {
				context.method_51439(field_22793,
						class_2561.method_43470("  • ").method_10852(class_2561.method_43471(revealedNodes.get(i).nameTranslationKey())),
						cardLeft, y, COLOR_DIM, false);
				y += 11;
			}
		}
	}

	private void confirmRebirth() {
		ClientSkillState state = FenteNiaClient.state();
		// Checked again at click time as well as through the button's enabled state. The method
		// does nothing while a request is pending, without state or client, or when canRebirth is
		// false.
		if (state == null || field_22787 == null || awaitingServer || !state.canRebirth()) {
			return;
		}
		class_2561 message = class_2561.method_43469("fentenia.screen.confirm_rebirth.message", state.rebirth() + 1)
				.method_27693("\n")
				.method_10852(class_2561.method_43471("fentenia.screen.confirm_rebirth.warning"));
		// The callback first switches back to this screen. Only on confirm does it set the pending
		// flag and disable the buttons before sending the rebirth request.
		field_22787.method_1507(new class_410(confirmed -> {
			field_22787.method_1507(this);
			if (confirmed) {
				awaitingServer = true;
				refreshButtons();
				FenteNiaClient.rebirth();
			}
		}, class_2561.method_43471("fentenia.screen.confirm_rebirth.title"), message,
				class_2561.method_43471("fentenia.screen.confirm_rebirth.confirm"),
				class_2561.method_43471("fentenia.screen.confirm_rebirth.cancel")));
	}

	private void confirmReset() {
		ClientSkillState state = FenteNiaClient.state();
		// A reset needs resets enabled and at least one spent level. These are the same conditions
		// refreshButtons uses to enable resetButton.
		if (state == null || field_22787 == null || awaitingServer || !state.snapshot().resetEnabled()
				|| state.snapshot().spentLevels() <= 0) {
			return;
		}
		class_2561 message = class_2561.method_43469("fentenia.screen.confirm_reset.message",
				state.snapshot().resetRefundPercent()).method_27693("\n")
				.method_10852(class_2561.method_43469("fentenia.screen.confirm_reset.refund",
						state.snapshot().estimatedRefund()));
		// Same flow as the rebirth dialog, but a confirm sends the tree reset instead.
		field_22787.method_1507(new class_410(confirmed -> {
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
		// onServerStateChanged may call this before method_25426 has created the buttons; in that
		// case it does nothing.
		if (rebirthButton == null) {
			return;
		}
		ClientSkillState state = FenteNiaClient.state();
		if (state == null) {
			rebirthButton.field_22763 = false;
			resetButton.field_22763 = false;
			return;
		}
		rebirthButton.field_22763 = !awaitingServer && state.canRebirth();
		// The tooltip mirrors the requirement section: the ready text when canRebirth is true,
		// otherwise level progress or remaining nodes depending on requireFullTree. It is set even
		// while a request is pending.
		rebirthButton.method_47400(class_7919
				.method_47407(state.canRebirth()
						? class_2561.method_43471("fentenia.screen.rebirth.ready")
						: !state.snapshot().requireFullTree()
						? class_2561.method_43469("fentenia.screen.tree.rebirth_progress",
								state.snapshot().spentLevels(), state.snapshot().rebirthRequiredLevels())
						: class_2561.method_43469("fentenia.screen.rebirth.remaining",
								Math.max(0,
										state.snapshot().completionTotal()
												- state.snapshot().completionOwned()))));
		resetButton.field_22763 = !awaitingServer && state.snapshot().resetEnabled()
				&& state.snapshot().spentLevels() > 0;
	}
}
