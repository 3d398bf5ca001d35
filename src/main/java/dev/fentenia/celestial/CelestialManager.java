/*
 * Applies celestial actions for a player through one shared CelestialService. It reads the
 * player's celestial state, rebirth count and configuration, and asks the service for a result. On
 * failure it plays the denied sound and sends a failure message. On success it stores the new
 * state first, then reconciles attributes, plays a sound, sends a confirmation and updates
 * advancements. A snapshot bundles the same inputs the service uses for unlock budgets and respec
 * pricing.
 */
package dev.fentenia.celestial;

import dev.fentenia.advancement.FenteNiaAdvancements;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.config.FenteNiaConfig;
import dev.fentenia.data.FenteNiaAttachments;
import dev.fentenia.gameplay.AttributeManager;
import dev.fentenia.network.CelestialSnapshot;
import dev.fentenia.progress.ProgressAttachments;
import dev.fentenia.util.FenteNiaSounds;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Server-side entry point for celestial purchases, respecs and snapshots. */
public final class CelestialManager {
    /**
     * A single instance serves every call, so the registry and all purchase and respec rules are
     * shared across players.
     */
    private static final CelestialService SERVICE = new CelestialService();

    private CelestialManager() {
    }

    public static CelestialService service() {
        return SERVICE;
    }

    public static CelestialRegistry registry() {
        return SERVICE.registry();
    }

    /** Configured points per rebirth plus the celestial points bonus, clamped to 0..1000. */
    public static int pointsPerRebirth(class_3222 player) {
        int base = ConfigManager.get().celestial.pointsPerRebirth;
        int bonus = CelestialBonuses.intValue(player, CelestialEffect.CELESTIAL_POINTS);
        // The clamp is applied after the bonus is added. For example, base 3 with bonus −10 gives
        // 0, and base 900 with bonus 200 gives 1000.
        return Math.max(0, Math.min(1_000, base + bonus));
    }

    /** Adds the points earned for a rebirth to the player's celestial state. */
    public static int awardRebirthPoints(class_3222 player) {
        int earned = pointsPerRebirth(player);
        // When nothing is earned, the stored state is left untouched and 0 is returned.
        if (earned <= 0) return 0;
        ProgressAttachments.setCelestial(player, ProgressAttachments.celestial(player).withEarnedPoints(earned));
        return earned;
    }

    public static CelestialService.PurchaseResult purchase(class_3222 player, String nodeId) {
        int rebirth = FenteNiaAttachments.get(player).rebirth();
        // The purchase is evaluated against the stored state and current rebirth; nothing is
        // written unless the result succeeds.
        CelestialService.PurchaseResult result = SERVICE.purchase(ProgressAttachments.celestial(player), rebirth, nodeId);
        if (!result.successful()) {
            FenteNiaSounds.celestialDenied(player);
            player.method_7353(failureMessage(result), true);
            return result;
        }

        // The new state is stored before attribute and advancement reconciliation run.
        ProgressAttachments.setCelestial(player, result.state());
        AttributeManager.reconcile(player);
        FenteNiaSounds.celestialPurchase(player);
        player.method_7353(class_2561.method_43469(
                "fentenia.message.celestial.purchased",
                class_2561.method_43471(registry().get(nodeId).nameTranslationKey()),
                result.newLevel()), true);
        FenteNiaAdvancements.reconcile(player);
        return result;
    }

    public static CelestialService.RespecResult respec(class_3222 player, List<String> refunds) {
        FenteNiaConfig config = ConfigManager.get();
        // The refund list, the player's field_7520, the configured base cost and multiplier, and
        // the respec discount bonus all go to the service, which decides the experience cost.
        CelestialService.RespecResult result = SERVICE.respec(ProgressAttachments.celestial(player), refunds,
                player.field_7520, config.celestial.respecBaseCost, config.celestial.respecCostMultiplier,
                CelestialBonuses.value(player, CelestialEffect.RESPEC_DISCOUNT));
        if (!result.successful()) {
            FenteNiaSounds.celestialDenied(player);
            player.method_7353(respecFailureMessage(result), true);
            return result;
        }

        ProgressAttachments.setCelestial(player, result.state());
        // The cost is capped at Integer.MAX_VALUE before the int cast so that a larger cost cannot
        // wrap into a different value, and it is then negated.
        player.method_7316(-(int) Math.min(Integer.MAX_VALUE, result.experienceCost()));
        AttributeManager.reconcile(player);
        FenteNiaSounds.respec(player);
        player.method_7353(class_2561.method_43469(
                "fentenia.message.celestial.respec",
                result.refundedPoints(), result.experienceCost()), false);
        FenteNiaAdvancements.onRespec(player, result.refundedLevels());
        return result;
    }

    /** Announces the nodes revealed by reaching the given rebirth. */
    public static void announceUnlocks(class_3222 player, int newRebirth) {
        List<CelestialNode> revealed = SERVICE.revealedBy(newRebirth);
        // When nothing is revealed, no sound or message is sent; otherwise one sound covers the
        // whole batch and each revealed node gets its own message.
        if (revealed.isEmpty()) return;
        FenteNiaSounds.celestialUnlock(player);
        for (CelestialNode node : revealed) {
            player.method_7353(class_2561.method_43469(
                    "fentenia.message.celestial.unlocked",
                    class_2561.method_43471(node.nameTranslationKey())), false);
        }
    }

    public static CelestialSnapshot snapshot(class_3222 player) {
        CelestialState state = ProgressAttachments.celestial(player);
        int rebirth = FenteNiaAttachments.get(player).rebirth();
        FenteNiaConfig config = ConfigManager.get();
        // The respec pricing inputs match those passed in respec, and the unlock budget is derived
        // from the current rebirth.
        return new CelestialSnapshot(state.points(), state.lifetimeSpent(), state.levels(),
                rebirth, CelestialService.unlockBudget(rebirth), config.celestial.respecBaseCost,
                config.celestial.respecCostMultiplier,
                CelestialBonuses.value(player, CelestialEffect.RESPEC_DISCOUNT), player.field_7520);
    }

    private static class_2561 failureMessage(CelestialService.PurchaseResult result) {
        // Only insufficient points carries a number, the cost; any status not listed falls through
        // to the generic invalid message.
        return switch (result.status()) {
            case REBIRTH_LOCKED -> class_2561.method_43471("fentenia.message.celestial.locked");
            case INSUFFICIENT_POINTS -> class_2561.method_43469(
                    "fentenia.message.celestial.insufficient", result.cost());
            case MAX_LEVEL -> class_2561.method_43471("fentenia.message.celestial.max_level");
            case MISSING_PREREQUISITE -> class_2561.method_43471("fentenia.message.celestial.requirements");
            default -> class_2561.method_43471("fentenia.message.celestial.invalid");
        };
    }

    private static class_2561 respecFailureMessage(CelestialService.RespecResult result) {
        // Only insufficient experience carries a number, the experience cost; unlisted statuses
        // fall through to the generic invalid message.
        return switch (result.status()) {
            case NOTHING_TO_REFUND -> class_2561.method_43471("fentenia.message.respec.empty");
            case INSUFFICIENT_EXPERIENCE -> class_2561.method_43469(
                    "fentenia.message.respec.insufficient", result.experienceCost());
            case WOULD_ORPHAN_NODE -> class_2561.method_43471("fentenia.message.respec.orphan");
            case NOT_OWNED -> class_2561.method_43471("fentenia.message.respec.not_owned");
            default -> class_2561.method_43471("fentenia.message.respec.invalid");
        };
    }
}
