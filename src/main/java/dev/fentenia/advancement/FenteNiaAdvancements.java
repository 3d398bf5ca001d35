/*
 * Turns a player's stored progress into advancement grants. reconcile reads the skill, celestial
 * and quest attachments, compares them with fixed thresholds and calls award for each gate that
 * holds. The event hooks grant the gates tied to a single event, and onRespec also runs a full
 * reconcile afterwards. award resolves an id under the mod namespace on the player's server and
 * completes its granted criterion, so a gate that is already earned simply goes through the same
 * call again. The registries and services are built once as static fields and are shared by every
 * call.
 */
package dev.fentenia.advancement;

import dev.fentenia.FenteNia;
import dev.fentenia.celestial.CelestialSection;
import dev.fentenia.celestial.CelestialService;
import dev.fentenia.celestial.CelestialState;
import dev.fentenia.data.PlayerSkillData;
import dev.fentenia.data.FenteNiaAttachments;
import dev.fentenia.progress.PlayerPolicy;
import dev.fentenia.progress.ProgressAttachments;
import dev.fentenia.quest.ActiveQuest;
import dev.fentenia.quest.QuestCategory;
import dev.fentenia.quest.QuestDefinition;
import dev.fentenia.quest.QuestRarity;
import dev.fentenia.quest.QuestRegistry;
import dev.fentenia.quest.QuestService;
import dev.fentenia.quest.QuestState;
import dev.fentenia.skill.Branch;
import dev.fentenia.skill.SkillDefinition;
import dev.fentenia.skill.SkillProgressionService;
import dev.fentenia.skill.SkillRegistry;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

/**
 * Decides and grants every FenteNia advancement. Each advancement is granted
 * through its single "granted" criterion.
 */
public final class FenteNiaAdvancements {

    // Story path.
    public static final String ROOT = "root";
    public static final String FIRST_STEPS = "first_steps";
    public static final String PROGRESSING = "progressing";
    public static final String GOD_OF_TREES = "god_of_trees";
    public static final String BABY = "baby";
    public static final String MASTER_OF_REBIRTHS = "master_of_rebirths";
    public static final String CELESTIAL = "celestial";
    public static final String GOD_OF_GODS = "god_of_gods";
    public static final String TOUCH_GRASS_BRO = "touch_grass_bro";

    // Celestial plane.
    public static final String FIRST_CELESTIAL_STEPS = "first_celestial_steps";
    public static final String CELESTIAL_MAN = "celestial_man";

    // Quests.
    public static final String QUESTY = "questy";
    public static final String DEAD_OR_ALIVE = "dead_or_alive";
    public static final String THE_MOST_WANTED = "the_most_wanted";
    public static final String BOUNTY_HUNTER = "bounty_hunter";
    public static final String QUEST_IN_PERSON = "quest_in_person";
    public static final String LEGENDS = "legends";
    public static final String CELESTIAL_HUNTER = "celestial_hunter";
    public static final String COMMON_GUY = "common_guy";
    public static final String RARE_GUY = "rare_guy";
    public static final String EPIC_MAN = "epic_man";
    public static final String LEGENDS_ARE_HERE = "legends_are_here";
    public static final String OWNER_OF_THE_WORLD = "owner_of_the_world";
    public static final String BABY_HUNTER = "baby_hunter";
    public static final String SECOND_THOUGHTS = "second_thoughts";

    // Celestial points.
    public static final String SHOPPING = "shopping";
    public static final String SPENDING = "spending";
    public static final String RICH_MAN = "rich_man";
    public static final String RICHEST_PERSON = "richest_person_in_the_world";

    // Story extras and jokes.
    public static final String JACK_OF_ALL_TRADES = "jack_of_all_trades";
    public static final String FIVE_FOR_FIVE = "five_for_five";
    public static final String OVERACHIEVER = "overachiever";
    public static final String WORLDWALKER = "worldwalker";
    public static final String COSMIC_PATIENCE = "cosmic_patience";
    public static final String BUYERS_REMORSE = "buyers_remorse";

    /**
     * Thresholds for the two event hooks: 60 seconds spent inside the plane, and 10 refunded
     * levels in a single respec.
     */
    public static final int COSMIC_PATIENCE_SECONDS = 60;
    public static final int BUYERS_REMORSE_REFUNDS = 10;

    /**
     * Built once when the class loads. rarityFullyDone and worldwalkerDone read QUESTS directly,
     * while the other checks go through the services built on these registries.
     */
    private static final SkillRegistry SKILLS = SkillRegistry.defaultRegistry();
    private static final QuestRegistry QUESTS = QuestRegistry.defaultRegistry();
    private static final QuestService QUEST_SERVICE = new QuestService(QUESTS);
    private static final CelestialService CELESTIAL_SERVICE = new CelestialService();
    private static final SkillProgressionService PROGRESSION = new SkillProgressionService(SKILLS);

    private FenteNiaAdvancements() {
    }

    /** Grants one advancement by id. Unknown ids and a missing server are ignored. */
    public static void award(class_3222 player, String id) {
        // The server is taken from the player's world; when it is null there is nothing to look
        // the advancement up in.
        MinecraftServer server = player.method_51469().method_8503();
        if (server == null) {
            return;
        }
        // The id is resolved under the mod namespace, so award(player, BABY) looks up
        // fentenia:baby; an id with no loaded advancement yields null and is skipped.
        class_8779 holder = server.method_3851().method_12896(FenteNia.id(id));
        if (holder == null) {
            return;
        }
        // Completes the criterion named granted, which every advancement here is expected to
        // declare as its only criterion.
        player.method_14236().method_12878(holder, "granted");
    }

    private static void awardIf(class_3222 player, boolean condition, String id) {
        if (condition) {
            award(player, id);
        }
    }

    /**
     * Re-checks every advancement gate against the player's current attachments
     * and grants whatever is met.
     */
    public static void reconcile(class_3222 player) {
        // ROOT is granted on every reconcile with no condition, before any gate is checked.
        award(player, ROOT);

        PlayerSkillData data = FenteNiaAttachments.get(player);
        CelestialState celestial = ProgressAttachments.celestial(player);
        QuestState quests = ProgressAttachments.quests(player);
        PlayerPolicy policy = PlayerPolicy.of(player);

        // Any ranked skill at all is enough for FIRST_STEPS.
        awardIf(player, !data.ranks().isEmpty(), FIRST_STEPS);
        awardIf(player, anyBranchComplete(data, player), PROGRESSING);
        awardIf(player, PROGRESSION.completion(data, policy).complete(), GOD_OF_TREES);

        // The rebirth gates stack: a player at rebirth 12 meets the 1, 5 and 10 thresholds in one
        // pass and receives BABY, MASTER_OF_REBIRTHS and CELESTIAL.
        int rebirth = data.rebirth();
        awardIf(player, rebirth >= 1, BABY);
        awardIf(player, rebirth >= 5, MASTER_OF_REBIRTHS);
        awardIf(player, rebirth >= 10, CELESTIAL);
        awardIf(player, rebirth >= 25, GOD_OF_GODS);
        awardIf(player, rebirth >= 50, TOUCH_GRASS_BRO);

        awardIf(player, celestial.ownedNodeCount() >= 1, FIRST_CELESTIAL_STEPS);
        awardIf(player, anySectionComplete(celestial), CELESTIAL_MAN);
        // These gates read lifetimeSpent rather than the current balance; for example, a
        // lifetimeSpent of 20 earns SHOPPING, SPENDING and RICH_MAN together.
        awardIf(player, celestial.lifetimeSpent() >= 1, SHOPPING);
        awardIf(player, celestial.lifetimeSpent() >= 5, SPENDING);
        awardIf(player, celestial.lifetimeSpent() >= 20, RICH_MAN);
        awardIf(player, celestial.lifetimeSpent() >= 100, RICHEST_PERSON);

        // QUESTY and BABY_HUNTER share the same one-quest threshold, so both arrive together.
        long completed = quests.lifetimeCompleted();
        awardIf(player, completed >= 1, QUESTY);
        awardIf(player, completed >= 1, BABY_HUNTER);
        awardIf(player, completed >= 10, DEAD_OR_ALIVE);
        awardIf(player, completed >= 50, THE_MOST_WANTED);
        awardIf(player, completed >= 100, BOUNTY_HUNTER);
        awardIf(player, completed >= 500, QUEST_IN_PERSON);

        // These two gates use uniqueCompleted for a rarity, not the lifetime count above.
        awardIf(player, QUEST_SERVICE.uniqueCompleted(quests, QuestRarity.LEGENDARY) >= 1, LEGENDS);
        awardIf(player, QUEST_SERVICE.uniqueCompleted(quests, QuestRarity.CELESTIAL) >= 1, CELESTIAL_HUNTER);
        awardIf(player, rarityFullyDone(quests, QuestRarity.COMMON), COMMON_GUY);
        awardIf(player, rarityFullyDone(quests, QuestRarity.RARE), RARE_GUY);
        awardIf(player, rarityFullyDone(quests, QuestRarity.EPIC), EPIC_MAN);
        awardIf(player, rarityFullyDone(quests, QuestRarity.LEGENDARY), LEGENDS_ARE_HERE);
        awardIf(player, rarityFullyDone(quests, QuestRarity.CELESTIAL), OWNER_OF_THE_WORLD);
        // Met only when the completed categories cover every QuestCategory constant, so adding a
        // new category raises the bar for every player.
        awardIf(player, QUEST_SERVICE.completedCategories(quests).size() == QuestCategory.values().length, JACK_OF_ALL_TRADES);
        awardIf(player, allFiveWaiting(quests), FIVE_FOR_FIVE);
        // The rebirth count is passed in along with the quest state to decide whether the cycle
        // counts as cleared.
        awardIf(player, QUEST_SERVICE.cycleFullyCleared(quests, rebirth), OVERACHIEVER);
        awardIf(player, worldwalkerDone(quests), WORLDWALKER);
    }

    /**
     * Called when a quest objective is met. Only checks the gates an objective
     * can move directly: the first quest and a board full of claimable quests.
     */
    public static void onQuestObjectiveMet(class_3222 player) {
        // QUESTY is granted here without checking any count, unlike the lifetimeCompleted test in
        // reconcile.
        award(player, QUESTY);
        awardIf(player, allFiveWaiting(ProgressAttachments.quests(player)), FIVE_FOR_FIVE);
    }

    /** Grants the respec advancements, then re-checks everything else. */
    public static void onRespec(class_3222 player, int refundedLevels) {
        // SECOND_THOUGHTS comes with every respec. With a threshold of 10, refundedLevels of 9
        // gives only SECOND_THOUGHTS, and 10 adds BUYERS_REMORSE.
        award(player, SECOND_THOUGHTS);
        awardIf(player, refundedLevels >= BUYERS_REMORSE_REFUNDS, BUYERS_REMORSE);
        // A full reconcile follows so that every gate is re-checked against the data as it stands
        // after the respec.
        reconcile(player);
    }

    public static void onLeaveCelestialPlane(class_3222 player, long secondsInside) {
        // Only COSMIC_PATIENCE is checked here: 59 seconds inside grants nothing, while 60 grants
        // it.
        awardIf(player, secondsInside >= COSMIC_PATIENCE_SECONDS, COSMIC_PATIENCE);
    }

    /**
     * Requires at least one quest of the rarity; without the total > 0 check, a rarity with no
     * quests would pass because 0 >= 0.
     */
    private static boolean rarityFullyDone(QuestState state, QuestRarity rarity) {
        int total = QUESTS.ofRarity(rarity).size();
        return total > 0 && QUEST_SERVICE.uniqueCompleted(state, rarity) >= total;
    }

    /**
     * Needs at least five active quests, and every one of them must be claimable; four claimable
     * quests fail here, and with more than five, all of them must be claimable.
     */
    private static boolean allFiveWaiting(QuestState state) {
        if (state.active().size() < 5) {
            return false;
        }
        for (ActiveQuest quest : state.active()) {
            if (!quest.claimable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the categories of quests completed in the current cycle, skipping ids the registry
     * does not know. The result is true only when EXPLORATION, NETHER and END all appear, whatever
     * other categories are present.
     */
    private static boolean worldwalkerDone(QuestState state) {
        EnumSet<QuestCategory> seen = EnumSet.noneOf(QuestCategory.class);
        for (String id : state.completedThisCycle()) {
            QuestDefinition definition = QUESTS.find(id).orElse(null);
            if (definition != null) {
                seen.add(definition.category());
            }
        }
        return seen.contains(QuestCategory.EXPLORATION)
            && seen.contains(QuestCategory.NETHER)
            && seen.contains(QuestCategory.END);
    }

    /**
     * Sections are checked in enum order, and the method returns on the first one that reports
     * complete.
     */
    private static boolean anySectionComplete(CelestialState state) {
        for (CelestialSection section : CelestialSection.values()) {
            if (CELESTIAL_SERVICE.isSectionComplete(state, section)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A branch counts when every enabled skill in it is at its max rank. CORE, branches still
     * locked at the player's rebirth, disabled branches and empty branches are skipped. Disabled
     * skills are ignored, so a branch whose skills are all disabled counts as complete.
     */
    private static boolean anyBranchComplete(PlayerSkillData data, class_3222 player) {
        PlayerPolicy policy = PlayerPolicy.of(player);
        for (Branch branch : Branch.values()) {
            if (branch == Branch.CORE || !branch.isUnlockedAt(data.rebirth()) || !policy.isBranchEnabled(branch)) {
                continue;
            }
            List<SkillDefinition> skills = SKILLS.inBranch(branch);
            if (skills.isEmpty()) {
                continue;
            }
            boolean complete = true;
            for (SkillDefinition definition : skills) {
                if (policy.isSkillEnabled(definition.id()) && data.rankOf(definition.id()) < definition.maxRank()) {
                    complete = false;
                    break;
                }
            }
            if (complete) {
                return true;
            }
        }
        return false;
    }
}
