/*
 * Holds the tunable settings for skills, rebirth, celestial respecs, quests, per-rank effect
 * strengths, vein mining and ability cooldowns, and answers the progression questions through
 * ProgressionPolicy. Every setting is a public mutable field with a default, so an instance can be
 * filled field by field and then repaired by validate. validate replaces each missing section
 * object with a fresh default one, clamps no value but swaps any out-of-range number for its
 * default with a logged warning, and rebuilds the three maps so that they hold exactly the default
 * keys. The policy methods only read fields, so they see whatever values are present at call time,
 * validated or not.
 */
package dev.fentenia.config;

import dev.fentenia.quest.QuestState;
import dev.fentenia.skill.Branch;
import dev.fentenia.skill.ProgressionPolicy;
import dev.fentenia.skill.SkillDefinition;
import dev.fentenia.skill.SkillId;
import dev.fentenia.skill.SkillRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Each policy answer reads straight from the public fields, with no caching, so a change to a
 * field shows up on the next call.
 */
public final class FenteNiaConfig implements ProgressionPolicy {

    /**
     * Section objects may be set to null by whoever fills the fields; validate puts a default
     * object back, but the policy getters below dereference them directly and need validate to
     * have run first in that case.
     */
    public Reset reset = new Reset();
    public Rebirth rebirth = new Rebirth();
    public Celestial celestial = new Celestial();
    public Quests quests = new Quests();
    /**
     * Scales every skill cost in costFor; validate keeps it within 0.25 to 5.0.
     */
    public double costMultiplier = 1.2D;
    /**
     * Keyed by skill serialized name, holding one base cost per skill. It is seeded with the
     * first-rank cost of every skill in the default registry.
     */
    public Map<String, Integer> costs = defaultCosts();
    public Multipliers multipliers = new Multipliers();
    public VeinMining veinMining = new VeinMining();
    public Cooldowns cooldowns = new Cooldowns();
    /**
     * Keyed by branch serialized name; the seeded map never contains the CORE branch, since
     * isBranchEnabled answers for CORE without a lookup.
     */
    public Map<String, Boolean> branches = defaultBranches();
    /**
     * Keyed by skill serialized name, seeded with true for every SkillId.
     */
    public Map<String, Boolean> skills = defaultSkills();

    /**
     * CORE is reported enabled even when the map says otherwise. Any other branch whose name is
     * absent from the map counts as enabled, so an empty map enables everything.
     */
    @Override
    public boolean isBranchEnabled(final Branch branch) {
        return branch == Branch.CORE || this.branches.getOrDefault(branch.serializedName(), true);
    }

    /**
     * A skill whose name is absent from the map counts as enabled.
     */
    @Override
    public boolean isSkillEnabled(final SkillId skill) {
        return this.skills.getOrDefault(skill.serializedName(), true);
    }

    /**
     * When the costs map holds the skill's name, that single value is the base for every rank and
     * definition.costForRank is not called. Otherwise the definition's own per-rank cost is used.
     * The base is scaled by costMultiplier, rounded half up, and floored at 1. Example: base 3
     * with the default 1.2 gives 3.6, which rounds to 4; base 1 with the minimum 0.25 gives 0.25,
     * which rounds to 0 and is raised to 1.
     */
    @Override
    public int costFor(final SkillDefinition definition, final int rank) {
        final int base = this.costs.getOrDefault(definition.id().serializedName(), definition.costForRank(rank));
        // Math.round of a double yields a long; the narrowing cast is fine because validated bases
        // (at most 5) times the largest allowed multiplier (5.0) stay small.
        return Math.max(1, (int) Math.round(base * this.costMultiplier));
    }

    @Override
    public boolean requireFullTree() {
        return this.rebirth.requireFullTree;
    }

    @Override
    public int rebirthBaseLevels() {
        return this.rebirth.baseLevels;
    }

    @Override
    public int rebirthRefundPercent() {
        return this.rebirth.refundPercent;
    }

    @Override
    public boolean isResetEnabled() {
        return this.reset.enabled;
    }

    @Override
    public int resetRefundPercent() {
        return this.reset.refundPercent;
    }

    /**
     * Repairs this instance in place and returns it, so a caller can chain it right after loading.
     * Each check logs through the given logger and falls back to the value a freshly built
     * instance holds. Bounds are inclusive at both ends. The two boolean flags, reset.enabled and
     * rebirth.requireFullTree, pass through unchecked because any boolean is valid.
     */
    public FenteNiaConfig validate(final Logger logger) {
        // A throwaway instance supplies every fallback value. Its section objects become this
        // instance's sections when they are missing, so nothing is shared with any other live
        // config.
        final FenteNiaConfig defaults = new FenteNiaConfig();
        // The null check must come before the field checks below, which read and write through the
        // section reference.
        if (this.reset == null) {
            warn(logger, "reset", "missing object");
            this.reset = defaults.reset;
        }
        // Example: a refundPercent of 150 logs "must be between 0 and 100; using 75" and stores
        // 75.
        this.reset.refundPercent = checkedInt(logger, "reset.refundPercent", this.reset.refundPercent, 0, 100,
                defaults.reset.refundPercent);
        // Checked here although it belongs to no section; its range bounds the scaling that
        // costFor applies.
        this.costMultiplier = checkedDouble(logger, "costMultiplier", this.costMultiplier, 0.25D, 5.0D,
                defaults.costMultiplier);

        if (this.rebirth == null) {
            warn(logger, "rebirth", "missing object");
            this.rebirth = defaults.rebirth;
        }
        // At least one level is required, up to 100,000.
        this.rebirth.baseLevels = checkedInt(logger, "rebirth.baseLevels", this.rebirth.baseLevels, 1, 100_000,
                defaults.rebirth.baseLevels);
        this.rebirth.refundPercent = checkedInt(logger, "rebirth.refundPercent", this.rebirth.refundPercent, 0, 100,
                defaults.rebirth.refundPercent);

        // The respec cost checks below require a base cost of at least 1 and a multiplier of at
        // least 1.0.
        if (this.celestial == null) {
            warn(logger, "celestial", "missing object");
            this.celestial = defaults.celestial;
        }
        this.celestial.pointsPerRebirth = checkedInt(logger, "celestial.pointsPerRebirth",
                this.celestial.pointsPerRebirth, 0, 100, defaults.celestial.pointsPerRebirth);
        this.celestial.respecBaseCost = checkedInt(logger, "celestial.respecBaseCost",
                this.celestial.respecBaseCost, 1, 1_000, defaults.celestial.respecBaseCost);
        this.celestial.respecCostMultiplier = checkedDouble(logger, "celestial.respecCostMultiplier",
                this.celestial.respecCostMultiplier, 1.0D, 4.0D, defaults.celestial.respecCostMultiplier);
        this.celestial.planeGraceSeconds = checkedInt(logger, "celestial.planeGraceSeconds",
                this.celestial.planeGraceSeconds, 0, 900, defaults.celestial.planeGraceSeconds);

        if (this.quests == null) {
            warn(logger, "quests", "missing object");
            this.quests = defaults.quests;
        }
        // The upper bound comes from QuestState.MAX_ACTIVE_SLOTS, so the configured slot count can
        // never exceed what QuestState allows.
        this.quests.baseSlots = checkedInt(logger, "quests.baseSlots", this.quests.baseSlots, 1,
                QuestState.MAX_ACTIVE_SLOTS, defaults.quests.baseSlots);
        this.quests.baseRerolls = checkedInt(logger, "quests.baseRerolls", this.quests.baseRerolls, 0, 50,
                defaults.quests.baseRerolls);
        this.quests.difficultyMultiplier = checkedDouble(logger, "quests.difficultyMultiplier",
                this.quests.difficultyMultiplier, 0.1D, 10.0D, defaults.quests.difficultyMultiplier);
        // Zero is allowed here, unlike difficultyMultiplier, whose floor is 0.1.
        this.quests.rewardMultiplier = checkedDouble(logger, "quests.rewardMultiplier",
                this.quests.rewardMultiplier, 0.0D, 10.0D, defaults.quests.rewardMultiplier);
        this.quests.notifyPercentStep = checkedInt(logger, "quests.notifyPercentStep",
                this.quests.notifyPercentStep, 1, 100, defaults.quests.notifyPercentStep);
        this.quests.notifyCooldownSeconds = checkedDouble(logger, "quests.notifyCooldownSeconds",
                this.quests.notifyCooldownSeconds, 0.0D, 60.0D, defaults.quests.notifyCooldownSeconds);

        // Values named as chances, fractions or reductions are held to 0.0 through 1.0; per-rank
        // amounts and bonuses get wider ceilings, and each range is listed with its own check.
        if (this.multipliers == null) {
            warn(logger, "multipliers", "missing object");
            this.multipliers = defaults.multipliers;
        }
        this.multipliers.miningSpeedPerRank = checkedDouble(logger, "multipliers.miningSpeedPerRank",
                this.multipliers.miningSpeedPerRank, 0.0D, 2.0D, defaults.multipliers.miningSpeedPerRank);
        this.multipliers.oreBonusChance = checkedDouble(logger, "multipliers.oreBonusChance",
                this.multipliers.oreBonusChance, 0.0D, 1.0D, defaults.multipliers.oreBonusChance);
        this.multipliers.meleeDamagePerRank = checkedDouble(logger, "multipliers.meleeDamagePerRank",
                this.multipliers.meleeDamagePerRank, 0.0D, 2.0D, defaults.multipliers.meleeDamagePerRank);
        this.multipliers.executionerBonus = checkedDouble(logger, "multipliers.executionerBonus",
                this.multipliers.executionerBonus, 0.0D, 5.0D, defaults.multipliers.executionerBonus);
        this.multipliers.lifeStealFraction = checkedDouble(logger, "multipliers.lifeStealFraction",
                this.multipliers.lifeStealFraction, 0.0D, 1.0D, defaults.multipliers.lifeStealFraction);
        this.multipliers.walkSpeedPerRank = checkedDouble(logger, "multipliers.walkSpeedPerRank",
                this.multipliers.walkSpeedPerRank, 0.0D, 2.0D, defaults.multipliers.walkSpeedPerRank);
        this.multipliers.fallDamageReduction = checkedDouble(logger, "multipliers.fallDamageReduction",
                this.multipliers.fallDamageReduction, 0.0D, 1.0D, defaults.multipliers.fallDamageReduction);
        // Both jump strengths have a floor of 0.1 rather than 0, so a configured jump strength is
        // never zero.
        this.multipliers.doubleJumpStrength = checkedDouble(logger, "multipliers.doubleJumpStrength",
                this.multipliers.doubleJumpStrength, 0.1D, 2.0D, defaults.multipliers.doubleJumpStrength);
        this.multipliers.masterDoubleJumpStrength = checkedDouble(logger, "multipliers.masterDoubleJumpStrength",
                this.multipliers.masterDoubleJumpStrength, 0.1D, 2.0D, defaults.multipliers.masterDoubleJumpStrength);
        this.multipliers.dashStrength = checkedDouble(logger, "multipliers.dashStrength",
                this.multipliers.dashStrength, 0.1D, 5.0D, defaults.multipliers.dashStrength);
        this.multipliers.hungerReduction = checkedDouble(logger, "multipliers.hungerReduction",
                this.multipliers.hungerReduction, 0.0D, 1.0D, defaults.multipliers.hungerReduction);
        this.multipliers.damageReduction = checkedDouble(logger, "multipliers.damageReduction",
                this.multipliers.damageReduction, 0.0D, 1.0D, defaults.multipliers.damageReduction);
        this.multipliers.veinExhaustionPerBlock = checkedDouble(logger, "multipliers.veinExhaustionPerBlock",
                this.multipliers.veinExhaustionPerBlock, 0.0D, 10.0D,
                defaults.multipliers.veinExhaustionPerBlock);
        this.multipliers.projectileDamagePerRank = checkedDouble(logger,
                "multipliers.projectileDamagePerRank", this.multipliers.projectileDamagePerRank, 0.0D, 2.0D,
                defaults.multipliers.projectileDamagePerRank);
        this.multipliers.interactionRangePerRank = checkedDouble(logger,
                "multipliers.interactionRangePerRank", this.multipliers.interactionRangePerRank, 0.0D, 8.0D,
                defaults.multipliers.interactionRangePerRank);
        this.multipliers.arrowRecoveryChance = checkedDouble(logger, "multipliers.arrowRecoveryChance",
                this.multipliers.arrowRecoveryChance, 0.0D, 1.0D, defaults.multipliers.arrowRecoveryChance);
        this.multipliers.longShotBonus = checkedDouble(logger, "multipliers.longShotBonus",
                this.multipliers.longShotBonus, 0.0D, 5.0D, defaults.multipliers.longShotBonus);
        // The distance has a floor of 1.0 and a ceiling of 128.0, unlike the bonus percentages
        // around it.
        this.multipliers.longShotDistance = checkedDouble(logger, "multipliers.longShotDistance",
                this.multipliers.longShotDistance, 1.0D, 128.0D, defaults.multipliers.longShotDistance);
        this.multipliers.masterArcherBonus = checkedDouble(logger, "multipliers.masterArcherBonus",
                this.multipliers.masterArcherBonus, 0.0D, 5.0D, defaults.multipliers.masterArcherBonus);
        this.multipliers.armorPerRank = checkedDouble(logger, "multipliers.armorPerRank",
                this.multipliers.armorPerRank, 0.0D, 10.0D, defaults.multipliers.armorPerRank);
        this.multipliers.armorToughnessPerRank = checkedDouble(logger, "multipliers.armorToughnessPerRank",
                this.multipliers.armorToughnessPerRank, 0.0D, 10.0D,
                defaults.multipliers.armorToughnessPerRank);
        this.multipliers.knockbackResistance = checkedDouble(logger, "multipliers.knockbackResistance",
                this.multipliers.knockbackResistance, 0.0D, 1.0D, defaults.multipliers.knockbackResistance);
        this.multipliers.explosionDamageReduction = checkedDouble(logger,
                "multipliers.explosionDamageReduction", this.multipliers.explosionDamageReduction, 0.0D, 1.0D,
                defaults.multipliers.explosionDamageReduction);
        this.multipliers.bulwarkReduction = checkedDouble(logger, "multipliers.bulwarkReduction",
                this.multipliers.bulwarkReduction, 0.0D, 1.0D, defaults.multipliers.bulwarkReduction);
        this.multipliers.aegisArmorBonus = checkedDouble(logger, "multipliers.aegisArmorBonus",
                this.multipliers.aegisArmorBonus, 0.0D, 10.0D, defaults.multipliers.aegisArmorBonus);
        this.multipliers.cropBonusChancePerRank = checkedDouble(logger,
                "multipliers.cropBonusChancePerRank", this.multipliers.cropBonusChancePerRank, 0.0D, 1.0D,
                defaults.multipliers.cropBonusChancePerRank);
        this.multipliers.naturalistChance = checkedDouble(logger, "multipliers.naturalistChance",
                this.multipliers.naturalistChance, 0.0D, 1.0D, defaults.multipliers.naturalistChance);
        this.multipliers.waterEfficiencyPerRank = checkedDouble(logger,
                "multipliers.waterEfficiencyPerRank", this.multipliers.waterEfficiencyPerRank, 0.0D, 1.0D,
                defaults.multipliers.waterEfficiencyPerRank);
        this.multipliers.oxygenBonusPerRank = checkedDouble(logger, "multipliers.oxygenBonusPerRank",
                this.multipliers.oxygenBonusPerRank, 0.0D, 10.0D, defaults.multipliers.oxygenBonusPerRank);
        this.multipliers.submergedMiningBonus = checkedDouble(logger, "multipliers.submergedMiningBonus",
                this.multipliers.submergedMiningBonus, 0.0D, 5.0D, defaults.multipliers.submergedMiningBonus);
        this.multipliers.leviathanDamageBonus = checkedDouble(logger, "multipliers.leviathanDamageBonus",
                this.multipliers.leviathanDamageBonus, 0.0D, 5.0D, defaults.multipliers.leviathanDamageBonus);
        this.multipliers.experiencePerRank = checkedDouble(logger, "multipliers.experiencePerRank",
                this.multipliers.experiencePerRank, 0.0D, 5.0D, defaults.multipliers.experiencePerRank);
        this.multipliers.soulHarvestBonus = checkedDouble(logger, "multipliers.soulHarvestBonus",
                this.multipliers.soulHarvestBonus, 0.0D, 5.0D, defaults.multipliers.soulHarvestBonus);
        this.multipliers.magicDamageReduction = checkedDouble(logger, "multipliers.magicDamageReduction",
                this.multipliers.magicDamageReduction, 0.0D, 1.0D, defaults.multipliers.magicDamageReduction);
        this.multipliers.potionDurationBonus = checkedDouble(logger, "multipliers.potionDurationBonus",
                this.multipliers.potionDurationBonus, 0.0D, 5.0D, defaults.multipliers.potionDurationBonus);
        this.multipliers.archmageExperienceBonus = checkedDouble(logger,
                "multipliers.archmageExperienceBonus", this.multipliers.archmageExperienceBonus, 0.0D, 5.0D,
                defaults.multipliers.archmageExperienceBonus);
        this.multipliers.archmageMagicReduction = checkedDouble(logger,
                "multipliers.archmageMagicReduction", this.multipliers.archmageMagicReduction, 0.0D, 1.0D,
                defaults.multipliers.archmageMagicReduction);
        this.multipliers.archmageLuckBonus = checkedDouble(logger, "multipliers.archmageLuckBonus",
                this.multipliers.archmageLuckBonus, 0.0D, 10.0D, defaults.multipliers.archmageLuckBonus);
        // The ceiling for this per-rank chance is 0.33, not 1.0.
        this.multipliers.durabilitySaveChancePerRank = checkedDouble(logger,
                "multipliers.durabilitySaveChancePerRank", this.multipliers.durabilitySaveChancePerRank, 0.0D,
                0.33D, defaults.multipliers.durabilitySaveChancePerRank);
        this.multipliers.armorerSaveChance = checkedDouble(logger, "multipliers.armorerSaveChance",
                this.multipliers.armorerSaveChance, 0.0D, 1.0D, defaults.multipliers.armorerSaveChance);
        this.multipliers.masterSmithSaveChance = checkedDouble(logger,
                "multipliers.masterSmithSaveChance", this.multipliers.masterSmithSaveChance, 0.0D, 1.0D,
                defaults.multipliers.masterSmithSaveChance);
        this.multipliers.miningEfficiencyPerRank = checkedDouble(logger,
                "multipliers.miningEfficiencyPerRank", this.multipliers.miningEfficiencyPerRank, 0.0D, 10.0D,
                defaults.multipliers.miningEfficiencyPerRank);
        this.multipliers.attackSpeedBonus = checkedDouble(logger, "multipliers.attackSpeedBonus",
                this.multipliers.attackSpeedBonus, 0.0D, 5.0D, defaults.multipliers.attackSpeedBonus);
        this.multipliers.sweepingRatio = checkedDouble(logger, "multipliers.sweepingRatio",
                this.multipliers.sweepingRatio, 0.0D, 1.0D, defaults.multipliers.sweepingRatio);
        // The ceiling for this per-rank reduction is 0.33.
        this.multipliers.fireDamageReductionPerRank = checkedDouble(logger,
                "multipliers.fireDamageReductionPerRank", this.multipliers.fireDamageReductionPerRank, 0.0D,
                0.33D, defaults.multipliers.fireDamageReductionPerRank);
        // The ceiling for this per-rank reduction is 0.49.
        this.multipliers.burningTimeReductionPerRank = checkedDouble(logger,
                "multipliers.burningTimeReductionPerRank", this.multipliers.burningTimeReductionPerRank, 0.0D,
                0.49D, defaults.multipliers.burningTimeReductionPerRank);
        this.multipliers.lavaDamageReduction = checkedDouble(logger, "multipliers.lavaDamageReduction",
                this.multipliers.lavaDamageReduction, 0.0D, 1.0D, defaults.multipliers.lavaDamageReduction);
        this.multipliers.netherDamageBonus = checkedDouble(logger, "multipliers.netherDamageBonus",
                this.multipliers.netherDamageBonus, 0.0D, 5.0D, defaults.multipliers.netherDamageBonus);
        this.multipliers.burningStrikeSeconds = checkedDouble(logger, "multipliers.burningStrikeSeconds",
                this.multipliers.burningStrikeSeconds, 0.0D, 30.0D, defaults.multipliers.burningStrikeSeconds);
        this.multipliers.thornsFraction = checkedDouble(logger, "multipliers.thornsFraction",
                this.multipliers.thornsFraction, 0.0D, 5.0D, defaults.multipliers.thornsFraction);
        // The floor is 0.5 seconds, so the interval can never be zero.
        this.multipliers.mendingIntervalSeconds = checkedDouble(logger,
                "multipliers.mendingIntervalSeconds", this.multipliers.mendingIntervalSeconds, 0.5D, 600.0D,
                defaults.multipliers.mendingIntervalSeconds);
        this.multipliers.lightningStrikeChance = checkedDouble(logger,
                "multipliers.lightningStrikeChance", this.multipliers.lightningStrikeChance, 0.0D, 1.0D,
                defaults.multipliers.lightningStrikeChance);
        this.multipliers.fertileSoilChance = checkedDouble(logger, "multipliers.fertileSoilChance",
                this.multipliers.fertileSoilChance, 0.0D, 1.0D, defaults.multipliers.fertileSoilChance);
        this.multipliers.infernalLordDamageBonus = checkedDouble(logger,
                "multipliers.infernalLordDamageBonus", this.multipliers.infernalLordDamageBonus, 0.0D, 5.0D,
                defaults.multipliers.infernalLordDamageBonus);
        this.multipliers.stepHeightPerRank = checkedDouble(logger, "multipliers.stepHeightPerRank",
                this.multipliers.stepHeightPerRank, 0.0D, 1.0D, defaults.multipliers.stepHeightPerRank);
        this.multipliers.trailblazerStepHeight = checkedDouble(logger,
                "multipliers.trailblazerStepHeight", this.multipliers.trailblazerStepHeight, 0.0D, 2.0D,
                defaults.multipliers.trailblazerStepHeight);
        this.multipliers.luckPerRank = checkedDouble(logger, "multipliers.luckPerRank",
                this.multipliers.luckPerRank, 0.0D, 10.0D, defaults.multipliers.luckPerRank);
        this.multipliers.movementEfficiency = checkedDouble(logger, "multipliers.movementEfficiency",
                this.multipliers.movementEfficiency, 0.0D, 1.0D, defaults.multipliers.movementEfficiency);
        this.multipliers.sneakingSpeedBonus = checkedDouble(logger, "multipliers.sneakingSpeedBonus",
                this.multipliers.sneakingSpeedBonus, 0.0D, 5.0D, defaults.multipliers.sneakingSpeedBonus);
        this.multipliers.waypointRangeBonus = checkedDouble(logger, "multipliers.waypointRangeBonus",
                this.multipliers.waypointRangeBonus, 0.0D, 10.0D, defaults.multipliers.waypointRangeBonus);

        // Block limits and radii are integers; a limit or radius of 0 is accepted.
        if (this.veinMining == null) {
            warn(logger, "veinMining", "missing object");
            this.veinMining = defaults.veinMining;
        }
        this.veinMining.additionalBlockLimit = checkedInt(logger, "veinMining.additionalBlockLimit",
                this.veinMining.additionalBlockLimit, 0, 64, defaults.veinMining.additionalBlockLimit);
        this.veinMining.lumberjackBlockLimit = checkedInt(logger, "veinMining.lumberjackBlockLimit",
                this.veinMining.lumberjackBlockLimit, 0, 256, defaults.veinMining.lumberjackBlockLimit);
        // The regular radius may go up to 4 and the master radius up to 6; nothing here requires
        // the master radius to be the larger of the two.
        this.veinMining.harvestRadius = checkedInt(logger, "veinMining.harvestRadius",
                this.veinMining.harvestRadius, 0, 4, defaults.veinMining.harvestRadius);
        this.veinMining.masterHarvestRadius = checkedInt(logger, "veinMining.masterHarvestRadius",
                this.veinMining.masterHarvestRadius, 0, 6, defaults.veinMining.masterHarvestRadius);

        // Every cooldown must be positive. Dash cooldowns may be as short as 0.1 seconds and at
        // most one hour; the others range from 1 second to one day.
        if (this.cooldowns == null) {
            warn(logger, "cooldowns", "missing object");
            this.cooldowns = defaults.cooldowns;
        }
        this.cooldowns.dashSeconds = checkedDouble(logger, "cooldowns.dashSeconds",
                this.cooldowns.dashSeconds, 0.1D, 3_600.0D, defaults.cooldowns.dashSeconds);
        this.cooldowns.masterDashSeconds = checkedDouble(logger, "cooldowns.masterDashSeconds",
                this.cooldowns.masterDashSeconds, 0.1D, 3_600.0D, defaults.cooldowns.masterDashSeconds);
        this.cooldowns.secondWindSeconds = checkedDouble(logger, "cooldowns.secondWindSeconds",
                this.cooldowns.secondWindSeconds, 1.0D, 86_400.0D, defaults.cooldowns.secondWindSeconds);
        this.cooldowns.unbreakableWillSeconds = checkedDouble(logger,
                "cooldowns.unbreakableWillSeconds", this.cooldowns.unbreakableWillSeconds, 1.0D, 86_400.0D,
                defaults.cooldowns.unbreakableWillSeconds);
        this.cooldowns.vanishSeconds = checkedDouble(logger, "cooldowns.vanishSeconds",
                this.cooldowns.vanishSeconds, 1.0D, 86_400.0D, defaults.cooldowns.vanishSeconds);
        this.cooldowns.rallySeconds = checkedDouble(logger, "cooldowns.rallySeconds",
                this.cooldowns.rallySeconds, 1.0D, 86_400.0D, defaults.cooldowns.rallySeconds);
        this.cooldowns.aegisSeconds = checkedDouble(logger, "cooldowns.aegisSeconds",
                this.cooldowns.aegisSeconds, 1.0D, 86_400.0D, defaults.cooldowns.aegisSeconds);

        // The maps are rebuilt last and replace the supplied maps rather than editing them, so
        // keys that are absent from the defaults are dropped here.
        this.costs = validatedCosts(logger, this.costs, defaults.costs);
        // Branches and skills share one toggle validator; the path argument only prefixes the
        // logged key.
        this.branches = validatedToggles(logger, "branches", this.branches, defaults.branches);
        this.skills = validatedToggles(logger, "skills", this.skills, defaults.skills);
        return this;
    }

    /**
     * Builds a fresh map in default-key order. Each default key takes the supplied value when it
     * lies within 1 to 5, and the default otherwise. A missing key, a null map or an explicit null
     * value falls back to the default without a warning; only an out-of-range number is logged.
     * Example: a supplied value of 7 is logged and replaced by the default first-rank cost, while
     * a supplied 2 is kept.
     */
    private static Map<String, Integer> validatedCosts(final Logger logger,
                                                       final Map<String, Integer> supplied,
                                                       final Map<String, Integer> defaults) {
        final LinkedHashMap<String, Integer> result = new LinkedHashMap<>();
        for (final Map.Entry<String, Integer> entry : defaults.entrySet()) {
            Integer value = supplied == null ? null : supplied.get(entry.getKey());
            // The null test comes first, so the comparisons that unbox value never see null.
            if (value == null || value < 1 || value > 5) {
                if (value != null) {
                    warn(logger, "costs." + entry.getKey(), "must be between 1 and 5");
                }
                value = entry.getValue();
            }
            result.put(entry.getKey(), value);
        }
        return result;
    }

    /**
     * Works like validatedCosts, but any non-null Boolean is valid, so the only thing to catch is
     * a key that is present with a null value. That case is logged and falls back to the default.
     * A key that is simply absent falls back silently. The result keeps only default keys, in
     * default order.
     */
    private static Map<String, Boolean> validatedToggles(final Logger logger,
                                                         final String path,
                                                         final Map<String, Boolean> supplied,
                                                         final Map<String, Boolean> defaults) {
        final LinkedHashMap<String, Boolean> result = new LinkedHashMap<>();
        for (final Map.Entry<String, Boolean> entry : defaults.entrySet()) {
            Boolean value = supplied == null ? null : supplied.get(entry.getKey());
            if (value == null) {
                // containsKey separates an explicit null from an absent key; get alone returns
                // null for both.
                if (supplied != null && supplied.containsKey(entry.getKey())) {
                    warn(logger, path + "." + entry.getKey(), "must be true or false");
                }
                value = entry.getValue();
            }
            result.put(entry.getKey(), value);
        }
        return result;
    }

    /**
     * Inclusive range check that returns the value unchanged or logs and returns the fallback. The
     * fallback itself is not range-checked.
     */
    private static int checkedInt(final Logger logger, final String path, final int value,
                                  final int min, final int max, final int fallback) {
        if (value >= min && value <= max) {
            return value;
        }
        warn(logger, path, "must be between " + min + " and " + max + "; using " + fallback);
        return fallback;
    }

    private static double checkedDouble(final Logger logger, final String path, final double value,
                                        final double min, final double max, final double fallback) {
        // NaN fails every comparison, so without the isFinite test NaN would slip past both
        // bounds. Infinities are rejected here as well.
        if (!Double.isFinite(value) || value < min || value > max) {
            warn(logger, path, "must be between " + min + " and " + max + "; using " + fallback);
            return fallback;
        }
        return value;
    }

    /**
     * Every validation message goes through this single SLF4J call with a {} placeholder for the
     * dotted setting path, so every warning names the offending key the same way.
     */
    private static void warn(final Logger logger, final String path, final String reason) {
        logger.warn("Invalid FenteNia config value '{}': {}", path, reason);
    }

    /**
     * Takes each skill's first entry of rankCosts from the default registry, keyed by serialized
     * name, in registry order.
     */
    private static LinkedHashMap<String, Integer> defaultCosts() {
        final LinkedHashMap<String, Integer> values = new LinkedHashMap<>();
        for (final SkillDefinition definition : SkillRegistry.defaultRegistry().all()) {
            values.put(definition.id().serializedName(), definition.rankCosts().getFirst());
        }
        return values;
    }

    /**
     * CORE is left out on purpose to match isBranchEnabled, which never looks CORE up.
     */
    private static LinkedHashMap<String, Boolean> defaultBranches() {
        final LinkedHashMap<String, Boolean> values = new LinkedHashMap<>();
        for (final Branch branch : Branch.values()) {
            if (branch != Branch.CORE) {
                values.put(branch.serializedName(), true);
            }
        }
        return values;
    }

    /**
     * Every SkillId starts enabled.
     */
    private static LinkedHashMap<String, Boolean> defaultSkills() {
        final LinkedHashMap<String, Boolean> values = new LinkedHashMap<>();
        for (final SkillId skill : SkillId.values()) {
            values.put(skill.serializedName(), true);
        }
        return values;
    }

    /**
     * Settings for resetting skills: whether it is allowed and what percentage comes back, 0 to
     * 100.
     */
    public static final class Reset {
        public boolean enabled = true;
        public int refundPercent = 75;
    }

    /**
     * Rebirth settings read by requireFullTree, rebirthBaseLevels and rebirthRefundPercent.
     */
    public static final class Rebirth {
        public boolean requireFullTree = true;
        public int baseLevels = 80;
        public int refundPercent = 50;
    }

    /**
     * Celestial settings: points granted per rebirth, respec base cost and multiplier, and a grace
     * period in seconds capped at 900.
     */
    public static final class Celestial {
        public int pointsPerRebirth = 1;
        public int respecBaseCost = 5;
        public double respecCostMultiplier = 1.3D;
        public int planeGraceSeconds = 180;
    }

    /**
     * Quest settings; baseSlots is bounded by QuestState.MAX_ACTIVE_SLOTS during validate.
     */
    public static final class Quests {
        public int baseSlots = 3;
        public int baseRerolls = 1;
        public double difficultyMultiplier = 1.0D;
        public double rewardMultiplier = 1.0D;
        public int notifyPercentStep = 25;
        public double notifyCooldownSeconds = 3.0D;
    }

    /**
     * Per-rank amounts, chances and flat bonuses for skill effects, each given its own range in
     * validate.
     */
    public static final class Multipliers {
        public double miningSpeedPerRank = 0.05D;
        public double oreBonusChance = 0.10D;
        public double meleeDamagePerRank = 0.05D;
        public double executionerBonus = 0.20D;
        public double lifeStealFraction = 0.05D;
        public double walkSpeedPerRank = 0.03D;
        public double fallDamageReduction = 0.30D;
        public double doubleJumpStrength = 0.55D;
        public double masterDoubleJumpStrength = 0.65D;
        public double dashStrength = 1.45D;
        public double hungerReduction = 0.15D;
        public double damageReduction = 0.05D;
        public double veinExhaustionPerBlock = 0.025D;
        public double projectileDamagePerRank = 0.08D;
        public double interactionRangePerRank = 1.0D;
        public double arrowRecoveryChance = 0.35D;
        public double longShotBonus = 0.30D;
        public double longShotDistance = 12.0D;
        public double masterArcherBonus = 0.25D;
        public double armorPerRank = 1.0D;
        public double armorToughnessPerRank = 1.0D;
        public double knockbackResistance = 0.30D;
        public double explosionDamageReduction = 0.35D;
        public double bulwarkReduction = 0.25D;
        public double aegisArmorBonus = 2.0D;
        public double cropBonusChancePerRank = 0.10D;
        public double naturalistChance = 0.20D;
        public double waterEfficiencyPerRank = 0.25D;
        public double oxygenBonusPerRank = 1.0D;
        public double submergedMiningBonus = 0.80D;
        public double leviathanDamageBonus = 0.30D;
        public double experiencePerRank = 0.15D;
        public double soulHarvestBonus = 0.60D;
        public double magicDamageReduction = 0.40D;
        public double potionDurationBonus = 0.40D;
        public double archmageExperienceBonus = 0.50D;
        public double archmageMagicReduction = 0.30D;
        public double archmageLuckBonus = 2.0D;
        public double durabilitySaveChancePerRank = 0.10D;
        public double armorerSaveChance = 0.20D;
        public double masterSmithSaveChance = 0.15D;
        public double miningEfficiencyPerRank = 0.50D;
        public double attackSpeedBonus = 0.15D;
        public double sweepingRatio = 0.35D;
        public double fireDamageReductionPerRank = 0.20D;
        public double burningTimeReductionPerRank = 0.30D;
        public double lavaDamageReduction = 0.70D;
        public double netherDamageBonus = 0.10D;
        public double burningStrikeSeconds = 4.0D;
        public double infernalLordDamageBonus = 0.25D;
        public double thornsFraction = 0.15D;
        public double mendingIntervalSeconds = 5.0D;
        public double fertileSoilChance = 0.35D;
        public double lightningStrikeChance = 0.08D;
        public double stepHeightPerRank = 0.20D;
        public double trailblazerStepHeight = 0.40D;
        public double luckPerRank = 1.0D;
        public double movementEfficiency = 0.50D;
        public double sneakingSpeedBonus = 0.40D;
        public double waypointRangeBonus = 1.0D;
    }

    /**
     * Integer block counts and radii used by the vein-mining settings.
     */
    public static final class VeinMining {
        public int additionalBlockLimit = 12;
        public int lumberjackBlockLimit = 48;
        public int harvestRadius = 1;
        public int masterHarvestRadius = 2;
    }

    /**
     * Cooldown lengths in seconds, all required to be positive by validate.
     */
    public static final class Cooldowns {
        public double dashSeconds = 6.0D;
        public double masterDashSeconds = 3.0D;
        public double secondWindSeconds = 90.0D;
        public double unbreakableWillSeconds = 900.0D;
        public double aegisSeconds = 60.0D;
        public double rallySeconds = 45.0D;
        public double vanishSeconds = 60.0D;
    }
}
