/*
 * Binds server handlers to client packets and sends JSON snapshots of player, quest and celestial
 * state back to the client. Most handlers follow one pattern: read the player's attachment data,
 * ask a progression, quest or celestial service for a result, send a translated message on
 * failure, and on success store the new data, call method_7316 with the cost or refund, reconcile
 * attributes and advancements, then resend state. sendState assembles a PlayerStateSnapshot from
 * attachment data, config and the player's policy, and sendAll also refreshes quest offers and the
 * quest and celestial syncs. The only mutable shared state is a per-player timestamp map that
 * limits bulk purchases to one per second.
 */
package dev.fentenia.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.fentenia.advancement.FenteNiaAdvancements;
import dev.fentenia.celestial.CelestialBonuses;
import dev.fentenia.celestial.CelestialEffect;
import dev.fentenia.celestial.CelestialManager;
import dev.fentenia.celestial.CelestialPlane;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.config.FenteNiaConfig;
import dev.fentenia.data.PlayerSkillData;
import dev.fentenia.data.FenteNiaAttachments;
import dev.fentenia.gameplay.AttributeManager;
import dev.fentenia.gameplay.MovementAbilities;
import dev.fentenia.progress.PlayerPolicy;
import dev.fentenia.progress.ProgressAttachments;
import dev.fentenia.quest.ActiveQuest;
import dev.fentenia.quest.QuestManager;
import dev.fentenia.quest.QuestService;
import dev.fentenia.skill.Branch;
import dev.fentenia.skill.BulkPurchaseService;
import dev.fentenia.skill.SkillDefinition;
import dev.fentenia.skill.SkillId;
import dev.fentenia.skill.SkillProgressionService;
import dev.fentenia.skill.SkillRegistry;
import dev.fentenia.util.SkillAccess;
import dev.fentenia.util.FenteNiaSounds;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5250;

public final class ServerNetworking {
    /**
     * One shared Gson instance turns every snapshot into the JSON string carried by the sync
     * packets; HTML escaping is off so characters such as < or = stay literal instead of becoming
     * unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Shared by single purchase, reset, rebirth, and by sendState for the completion count.
     */
    private static final SkillProgressionService PROGRESSION = new SkillProgressionService();
    /**
     * Bound to the same default registry that effectiveCosts iterates, so bulk buying and the cost
     * list see the same skills.
     */
    private static final BulkPurchaseService BULK_PURCHASE =
            new BulkPurchaseService(SkillRegistry.defaultRegistry());
    /**
     * System.nanoTime of the last accepted bulk purchase, keyed by player UUID; entries stay until
     * forgetBulkPurchase removes them.
     */
    private static final Map<UUID, Long> LAST_BULK_PURCHASE = new HashMap<>();

    /**
     * Static-only holder; never instantiated.
     */
    private ServerNetworking() {
    }

    /**
     * Each lambda takes the acting player from context.player(), never from the payload, whose
     * fields only carry ids or movement directions. The dash, double-jump and leave-plane handlers
     * send no state back from here.
     */
    public static void registerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(FenteNiaPackets.RequestState.TYPE,
            (payload, context) -> sendAll(context.player()));
        ServerPlayNetworking.registerGlobalReceiver(FenteNiaPackets.PurchaseSkill.TYPE,
            (payload, context) -> purchase(context.player(), payload.skillId()));
        ServerPlayNetworking.registerGlobalReceiver(FenteNiaPackets.PurchaseAll.TYPE,
            (payload, context) -> purchaseAll(context.player()));
        ServerPlayNetworking.registerGlobalReceiver(FenteNiaPackets.ResetTree.TYPE,
            (payload, context) -> reset(context.player()));
        ServerPlayNetworking.registerGlobalReceiver(FenteNiaPackets.Rebirth.TYPE,
            (payload, context) -> rebirth(context.player()));
        ServerPlayNetworking.registerGlobalReceiver(FenteNiaPackets.Dash.TYPE,
            (payload, context) -> MovementAbilities.tryDash(context.player(), payload.forward(), payload.strafe()));
        ServerPlayNetworking.registerGlobalReceiver(FenteNiaPackets.DoubleJump.TYPE,
            (payload, context) -> MovementAbilities.tryDoubleJump(context.player()));

        // Quests
        ServerPlayNetworking.registerGlobalReceiver(FenteNiaPackets.QuestAccept.TYPE,
            (payload, context) -> acceptQuest(context.player(), payload.questId()));
        ServerPlayNetworking.registerGlobalReceiver(FenteNiaPackets.QuestAbandon.TYPE,
            (payload, context) -> abandonQuest(context.player(), payload.questId()));
        ServerPlayNetworking.registerGlobalReceiver(FenteNiaPackets.QuestClaim.TYPE,
            (payload, context) -> claimQuest(context.player(), payload.questId()));
        ServerPlayNetworking.registerGlobalReceiver(FenteNiaPackets.QuestReroll.TYPE,
            (payload, context) -> rerollQuests(context.player()));

        // Celestial plane
        ServerPlayNetworking.registerGlobalReceiver(FenteNiaPackets.CelestialPurchase.TYPE,
            (payload, context) -> purchaseCelestial(context.player(), payload.nodeId()));
        ServerPlayNetworking.registerGlobalReceiver(FenteNiaPackets.CelestialRespec.TYPE,
            (payload, context) -> respec(context.player(), payload.nodeIds()));
        ServerPlayNetworking.registerGlobalReceiver(FenteNiaPackets.LeaveCelestialPlane.TYPE,
            (payload, context) -> CelestialPlane.leave(context.player()));
    }

    /**
     * ensureOffers runs first so the quest snapshot built by sendQuestState already contains the
     * offers; player state, quest state and celestial state then go out in that order.
     */
    public static void sendAll(class_3222 player) {
        QuestManager.ensureOffers(player);
        sendState(player);
        sendQuestState(player);
        sendCelestialState(player);
    }

    /**
     * Rebuilt in full on each call, so any handler can call it after a change or a failure to
     * bring the client's view back in line.
     */
    public static void sendState(class_3222 player) {
        PlayerSkillData data = FenteNiaAttachments.get(player);
        FenteNiaConfig config = ConfigManager.get();
        PlayerPolicy policy = PlayerPolicy.of(player);
        SkillProgressionService.Completion completion = PROGRESSION.completion(data, policy);
        // Multiplies before dividing so the percentage needs no fractional step; integer division
        // truncates, e.g. 250 spent at 40 percent gives 100, and 3 spent at 50 percent gives 1.
        long refund = data.totalSpentLevels() * config.reset.refundPercent / 100L;
        // Arguments are positional and must follow the record's component order; player.field_7520
        // fills availableLevels, and serverTimeMillis is read at send time so the cooldown end
        // times can be compared against the server's clock.
        PlayerStateSnapshot snapshot = new PlayerStateSnapshot(
            data.toSnapshot().ranks(),
            player.field_7520,
            data.totalSpentLevels(),
            refund,
            config.reset.enabled,
            config.reset.refundPercent,
            effectiveCosts(policy),
            Map.copyOf(config.branches),
            Map.copyOf(config.skills),
            data.cooldownEnds(),
            System.currentTimeMillis(),
            doubleJumpStrength(player, config),
            data.rebirth(),
            Branch.LAST_UNLOCK_TIER,
            SkillProgressionService.requiredLevelsFor(data.rebirth(), config.rebirthBaseLevels()),
            policy.rebirthRefundPercent(),
            policy.requireFullTree(),
            completion.owned(),
            completion.total(),
            ProgressAttachments.celestial(player).points()
        );
        // The snapshot travels as a single JSON string inside the PlayerState packet.
        ServerPlayNetworking.send(player, new FenteNiaPackets.PlayerState(GSON.toJson(snapshot)));
    }

    public static void sendQuestState(class_3222 player) {
        ServerPlayNetworking.send(player,
            new FenteNiaPackets.QuestSync(GSON.toJson(QuestManager.snapshot(player))));
    }

    public static void sendCelestialState(class_3222 player) {
        ServerPlayNetworking.send(player,
            new FenteNiaPackets.CelestialSync(GSON.toJson(CelestialManager.snapshot(player))));
    }

    /**
     * Sends only one quest's id, progress, required count and stage, with no JSON, instead of a
     * full quest snapshot.
     */
    public static void sendQuestDelta(class_3222 player, ActiveQuest quest, int stage) {
        ServerPlayNetworking.send(player, new FenteNiaPackets.QuestDelta(
            quest.questId(), quest.progress(), quest.required(), stage));
    }

    /**
     * LinkedHashMap keeps the registry's iteration order; each value is the policy's cost for rank
     * 1 only, keyed by the skill's serialized name, not the price of the player's next rank.
     */
    private static Map<String, Integer> effectiveCosts(PlayerPolicy policy) {
        LinkedHashMap<String, Integer> costs = new LinkedHashMap<>();
        for (SkillDefinition definition : SkillRegistry.defaultRegistry().all()) {
            costs.put(definition.id().serializedName(), policy.costFor(definition, 1));
        }
        return costs;
    }

    /**
     * Chooses the master strength when the player has MOVEMENT_MASTER and the normal strength
     * otherwise.
     */
    private static double doubleJumpStrength(class_3222 player, FenteNiaConfig config) {
        return SkillAccess.has(player, SkillId.MOVEMENT_MASTER)
            ? config.multipliers.masterDoubleJumpStrength
            : config.multipliers.doubleJumpStrength;
    }

    /**
     * Drops a player's throttle entry so the timestamp map does not keep it.
     */
    public static void forgetBulkPurchase(UUID player) {
        LAST_BULK_PURCHASE.remove(player);
    }

    private static void purchaseAll(class_3222 player) {
        // nanoTime is used for the gap because it is monotonic, and comparing the difference of
        // two readings stays correct even if the raw values wrap.
        long now = System.nanoTime();
        Long last = LAST_BULK_PURCHASE.get(player.method_5667());
        // Example: last accepted at 5.0 s and a new request at 5.4 s gives a gap of 0.4e9 ns,
        // below 1e9, so the request is dropped without a message or state resend; a request at 6.1
        // s goes through.
        if (last != null && now - last < 1_000_000_000L) {
            return;
        }
        // Stored before the purchase attempt, so a request that ends up buying nothing still
        // starts a new one-second window.
        LAST_BULK_PURCHASE.put(player.method_5667(), now);
        // Works from the current attachment data, player.field_7520 as the available amount and
        // the player's policy, and returns new data along with counts; nothing is stored until
        // ranksBought is checked.
        BulkPurchaseService.Result result = BULK_PURCHASE.purchaseAvailable(
            FenteNiaAttachments.get(player), player.field_7520, PlayerPolicy.of(player));
        if (result.ranksBought() > 0) {
            // Called with the negated spent amount, and before the new data is stored.
            player.method_7316(-result.spentLevels());
            FenteNiaAttachments.set(player, result.data());
            // Both reconciles run after the set so they read the new ranks.
            AttributeManager.reconcile(player);
            FenteNiaAdvancements.reconcile(player);
            player.method_51469().method_8396(null, player.method_24515(),
                class_3417.field_14709, class_3419.field_15248, 0.65F, 1.35F);
            player.method_7353(class_2561.method_43469(
                "fentenia.bulk.success", result.ranksBought(), result.spentLevels()), true);
        } else {
            message(player, "fentenia.bulk.empty");
        }
        // Sent on both branches, so the client's costs and ranks refresh even when nothing was
        // bought.
        sendState(player);
    }

    /**
     * An unknown serialized name is rejected before any service call, and unlike other failures
     * this path sends no state back.
     */
    private static void purchase(class_3222 player, String serializedSkill) {
        SkillId skill = SkillId.fromSerializedName(serializedSkill).orElse(null);
        if (skill == null) {
            message(player, "fentenia.message.purchase.invalid");
            return;
        }
        PlayerSkillData before = FenteNiaAttachments.get(player);
        SkillProgressionService.PurchaseResult result =
                PROGRESSION.purchase(before, skill, player.field_7520, PlayerPolicy.of(player));
        if (!result.successful()) {
            // Failure leaves data untouched, but state is still resent so the client view matches
            // the server.
            purchaseFailure(player, skill, result);
            sendState(player);
            return;
        }
        // Called with the negated paid cost before the new data is stored; attributes are then
        // reconciled against the stored ranks.
        player.method_7316(-result.paidCost());
        FenteNiaAttachments.set(player, result.data());
        AttributeManager.reconcile(player);
        player.method_51469().method_8396(null, player.method_24515(),
            class_3417.field_14709, class_3419.field_15248, 0.65F, 1.35F);
        player.method_51469().method_65096(class_2398.field_11215,
            player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
            22, 0.45D, 0.65D, 0.45D, 0.08D);
        // Message arguments are the translated skill name, the new rank and the cost paid.
        player.method_7353(class_2561.method_43469("fentenia.message.purchase.success",
            class_2561.method_43471(skill.nameTranslationKey()), result.newRank(), result.paidCost()), true);
        // Advancements reconcile after the new data is stored, so they see the bought rank.
        FenteNiaAdvancements.reconcile(player);
        sendState(player);
    }

    /**
     * The service's status is checked before the empty-tree check, so a disabled reset is reported
     * as disabled even when no ranks are owned; with no ranks the successful result is discarded
     * and nothing is stored.
     */
    private static void reset(class_3222 player) {
        PlayerSkillData before = FenteNiaAttachments.get(player);
        SkillProgressionService.ResetResult result = PROGRESSION.reset(before, PlayerPolicy.of(player));
        if (!result.successful()) {
            message(player, result.status() == SkillProgressionService.ResetStatus.RESET_DISABLED
                ? "fentenia.message.reset.disabled" : "fentenia.message.reset.invalid");
            sendState(player);
            return;
        }
        if (before.ranks().isEmpty()) {
            message(player, "fentenia.message.reset.empty");
            sendState(player);
            return;
        }
        FenteNiaAttachments.set(player, result.data());
        AttributeManager.reconcile(player);
        // The refund is applied after the cleared data is stored and attributes reconciled.
        player.method_7316((int) result.refundedLevels());
        player.method_7353(class_2561.method_43469("fentenia.message.reset.success",
            result.refundedLevels()), true);
        sendState(player);
    }

    /**
     * Public, unlike the other handlers, so it can be started outside the packet receiver.
     */
    public static void rebirth(class_3222 player) {
        PlayerSkillData before = FenteNiaAttachments.get(player);
        PlayerPolicy policy = PlayerPolicy.of(player);
        SkillProgressionService.RebirthResult result = PROGRESSION.rebirth(before, policy);
        if (!result.successful()) {
            // NOT_COMPLETE reports missing and total nodes; NOT_ENOUGH_SPENT reports the shortfall
            // and the target, e.g. required 500 with 320 spent sends 180 and 500; any other
            // failure gets the generic key.
            switch (result.status()) {
                case NOT_COMPLETE -> player.method_7353(class_2561.method_43469(
                        "fentenia.message.rebirth.incomplete", result.completion().missing(),
                        result.completion().total()), true);
                case NOT_ENOUGH_SPENT -> player.method_7353(class_2561.method_43469(
                        "fentenia.message.rebirth.requirement", result.requiredLevels() - result.spentLevels(),
                        result.requiredLevels()), true);
                default -> message(player, "fentenia.message.rebirth.invalid");
            }
            sendState(player);
            return;
        }
        // Order matters: data is stored, a quest cycle starts for the new rebirth, celestial
        // points are awarded and their count kept for the plane packet, then attributes are
        // reconciled against the new data.
        FenteNiaAttachments.set(player, result.data());
        QuestManager.startNewCycle(player, result.newRebirth());
        int points = CelestialManager.awardRebirthPoints(player);
        AttributeManager.reconcile(player);
        // Clamps the long refund to Integer.MAX_VALUE before the int cast, so a large refund is
        // capped rather than turned negative.
        player.method_7316((int) Math.min(Integer.MAX_VALUE, result.refund()));
        // A second method_7316 call adds the REBIRTH_LEVELS celestial bonus on top of the refund,
        // read after the new rebirth points were awarded.
        player.method_7316(CelestialBonuses.intValue(player, CelestialEffect.REBIRTH_LEVELS));
        FenteNiaSounds.rebirth(player);
        player.method_51469().method_65096(class_2398.field_11207,
            player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
            60, 0.6D, 1.2D, 0.6D, 0.08D);
        player.method_7353(class_2561.method_43469("fentenia.message.rebirth.success",
            result.newRebirth(), result.refund()), false);
        // Only branches whose required rebirth equals the new rebirth exactly are announced, so
        // each branch is announced once, at the rebirth that unlocks it.
        for (Branch branch : Branch.values()) {
            if (branch.requiredRebirth() == result.newRebirth()) {
                player.method_7353(class_2561.method_43469("fentenia.message.rebirth.unlocked",
                    class_2561.method_43471(branch.translationKey())), false);
            }
        }
        CelestialManager.announceUnlocks(player, result.newRebirth());
        FenteNiaAdvancements.reconcile(player);
        // The plane begins before sendAll, and the open packet carries the new rebirth, the
        // awarded points and the configured grace seconds.
        CelestialPlane.begin(player);
        sendAll(player);
        ServerPlayNetworking.send(player, new FenteNiaPackets.OpenCelestialPlane(
            result.newRebirth(), points, ConfigManager.get().celestial.planeGraceSeconds));
    }

    /**
     * Failure statuses map to specific keys, with any other status falling back to the invalid
     * key; quest state is resent whether or not the accept worked.
     */
    private static void acceptQuest(class_3222 player, String questId) {
        QuestService.AcceptResult result = QuestManager.accept(player, questId);
        if (!result.successful()) {
            class_5250 text = switch (result.status()) {
                case NO_FREE_SLOT -> class_2561.method_43471("fentenia.message.quest.no_slot");
                case ALREADY_ACTIVE -> class_2561.method_43471("fentenia.message.quest.already_active");
                case RARITY_LOCKED -> class_2561.method_43471("fentenia.message.quest.rarity_locked");
                case NOT_OFFERED -> class_2561.method_43471("fentenia.message.quest.not_offered");
                case ALREADY_DONE_THIS_CYCLE -> class_2561.method_43471("fentenia.message.quest.already_done");
                default -> class_2561.method_43471("fentenia.message.quest.invalid");
            };
            player.method_7353(text, true);
        }
        sendQuestState(player);
    }

    /**
     * The abandon outcome is not checked; quest state is resent either way.
     */
    private static void abandonQuest(class_3222 player, String questId) {
        QuestManager.abandon(player, questId);
        sendQuestState(player);
    }

    /**
     * Claims resend both quest and player state, on success and failure alike.
     */
    private static void claimQuest(class_3222 player, String questId) {
        QuestService.ClaimResult result = QuestManager.claim(player, questId);
        if (!result.successful()) {
            class_5250 text = switch (result.status()) {
                case ALREADY_CLAIMED -> class_2561.method_43471("fentenia.message.quest.already_claimed");
                case NOT_COMPLETE -> class_2561.method_43471("fentenia.message.quest.not_complete");
                default -> class_2561.method_43471("fentenia.message.quest.invalid");
            };
            player.method_7353(text, true);
        }
        sendQuestState(player);
        sendState(player);
    }

    /**
     * A false return from reroll is reported as no rerolls left; quest state is resent either way.
     */
    private static void rerollQuests(class_3222 player) {
        if (!QuestManager.reroll(player)) {
            message(player, "fentenia.message.quest.no_rerolls");
        }
        sendQuestState(player);
    }

    /**
     * The purchase outcome is not checked here; celestial state and player state, which carries
     * celestial points, are both resent.
     */
    private static void purchaseCelestial(class_3222 player, String nodeId) {
        CelestialManager.purchase(player, nodeId);
        sendCelestialState(player);
        sendState(player);
    }

    /**
     * A rejected list gets only a message, with no service call and no state resend.
     */
    private static void respec(class_3222 player, List<String> nodeIds) {
        // Rejects oversized node lists from the client.
        if (nodeIds.size() > FenteNiaPackets.MAX_RESPEC_ENTRIES) {
            message(player, "fentenia.message.respec.invalid");
            return;
        }
        // After a respec both celestial state and player state are resent.
        CelestialManager.respec(player, nodeIds);
        sendCelestialState(player);
        sendState(player);
    }

    /**
     * Turns a failed purchase status into a translated message, using result.paidCost() as the
     * price even though nothing was paid.
     */
    private static void purchaseFailure(class_3222 player, SkillId skill,
                                        SkillProgressionService.PurchaseResult result) {
        class_5250 text = switch (result.status()) {
            case MAX_RANK -> class_2561.method_43469("fentenia.message.purchase.max_rank",
                class_2561.method_43471(skill.nameTranslationKey()));
            case MISSING_PREREQUISITE -> class_2561.method_43471("fentenia.message.purchase.requirements");
            // The shortfall is the price minus player.field_7520, floored at zero, e.g. price 30
            // with 12 gives 18, and price 10 with 12 gives 0.
            case INSUFFICIENT_LEVELS -> class_2561.method_43469("fentenia.message.purchase.insufficient_levels",
                Math.max(0, result.paidCost() - player.field_7520));
            // Both disabled statuses share one message.
            case BRANCH_DISABLED, SKILL_DISABLED ->
                class_2561.method_43471("fentenia.message.purchase.disabled");
            case BRANCH_LOCKED -> class_2561.method_43471("fentenia.message.purchase.branch_locked");
            default -> class_2561.method_43471("fentenia.message.purchase.invalid");
        };
        player.method_7353(text, true);
    }

    /**
     * Sends an untranslated-argument message with the same true flag that most handlers pass to
     * method_7353; rebirth success and unlock messages pass false instead.
     */
    private static void message(class_3222 player, String translationKey) {
        player.method_7353(class_2561.method_43471(translationKey), true);
    }
}
