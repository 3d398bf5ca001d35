/*
 * Builds the progression rules for one player: base config plus two celestial bonuses read once in
 * of(). A policy is therefore a snapshot, and a bonus that changes later only shows up in a new
 * of() call. Most queries pass straight through to the config; costFor and rebirthRefundPercent
 * adjust the config value by the stored bonuses.
 */
package dev.fentenia.progress;

import dev.fentenia.celestial.CelestialBonuses;
import dev.fentenia.celestial.CelestialEffect;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.config.FenteNiaConfig;
import dev.fentenia.skill.Branch;
import dev.fentenia.skill.ProgressionPolicy;
import dev.fentenia.skill.SkillDefinition;
import dev.fentenia.skill.SkillId;

import java.util.Objects;

import net.minecraft.class_3222;

/** {@link ProgressionPolicy} with celestial cost reduction and rebirth refund bonus resolved once. */
public final class PlayerPolicy implements ProgressionPolicy {
	private final FenteNiaConfig config;
	private final double costReduction;
	private final double refundBonus;

	private PlayerPolicy(FenteNiaConfig config, double costReduction, double refundBonus) {
		this.config = Objects.requireNonNull(config, "config");
		this.costReduction = costReduction;
		this.refundBonus = refundBonus;
	}

	/** Snapshot the player's effective policy: base config + celestial bonuses. */
	public static PlayerPolicy of(class_3222 player) {
		// Reads ConfigManager.get() at call time, so the snapshot also pins the config object
		// current at that moment.
		return new PlayerPolicy(ConfigManager.get(),
			CelestialBonuses.value(player, CelestialEffect.SKILL_COST_REDUCTION),
			CelestialBonuses.value(player, CelestialEffect.REBIRTH_REFUND));
	}

	@Override public boolean isBranchEnabled(Branch branch) { return config.isBranchEnabled(branch); }

	@Override public boolean isSkillEnabled(SkillId skill) { return config.isSkillEnabled(skill); }

	/**
	 * With a reduction of zero or less, the base cost is returned unchanged, so a negative value
	 * never raises costs. Otherwise the reduction is capped at 0.9 and the result is at least 1.
	 * Base 100 at 0.25 gives 75; at 0.95 it is capped to 0.9, giving 10; base 1 at 0.9 rounds to 0
	 * and is raised to 1.
	 */
	@Override public int costFor(SkillDefinition definition, int rank) {
		int base = config.costFor(definition, rank);
		if (costReduction <= 0.0) return base;
		return Math.max(1, (int) Math.round(base * (1.0 - Math.min(0.9, costReduction))));
	}

	@Override public boolean requireFullTree() { return config.requireFullTree(); }

	@Override public int rebirthBaseLevels() { return config.rebirthBaseLevels(); }

	/**
	 * refundBonus is a fraction added as percentage points and clamped to 0..100, with the
	 * arithmetic done in long. Base 50 with 0.2 gives 70; base 90 with 0.25 gives 115, clamped to
	 * 100.
	 */
	@Override public int rebirthRefundPercent() {
		int base = config.rebirthRefundPercent();
		return (int) Math.max(0L, Math.min(100L, Math.round(base + refundBonus * 100.0)));
	}

	@Override public boolean isResetEnabled() { return config.isResetEnabled(); }

	@Override public int resetRefundPercent() { return config.resetRefundPercent(); }
}
