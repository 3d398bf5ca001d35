package dev.fentenia.client;

import dev.fentenia.celestial.CelestialNode;
import dev.fentenia.celestial.CelestialRegistry;
import dev.fentenia.celestial.CelestialService;
import dev.fentenia.network.CelestialSnapshot;

import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The client-side view of one celestial screenful: the last
 * {@link CelestialSnapshot} plus the derived questions the renderer asks over
 * and over — is this node lit, can it be bought, what does a respec cost.
 */
@Environment(EnvType.CLIENT)
final class ClientCelestialState {
    /**
     * revealedByNextRebirth slices all() by unlock index, which relies on all() being in the same
     * order as unlockIndexOf.
     */
    private static final CelestialRegistry REGISTRY = CelestialRegistry.defaultRegistry();

    private final CelestialSnapshot snapshot;

    ClientCelestialState(CelestialSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    CelestialSnapshot snapshot() {
        return snapshot;
    }

    int points() {
        return snapshot.points();
    }

    int rebirth() {
        return snapshot.rebirth();
    }

    /** The level held in one node; a node never bought owns none. */
    int levelOf(String nodeId) {
        Map<String, Integer> levels = snapshot.levels();
        // Tolerates a null levels map here, even though isWellFormed rejects one.
        return levels == null ? 0 : levels.getOrDefault(nodeId, 0);
    }

    boolean owns(String nodeId) {
        return levelOf(nodeId) > 0;
    }

    /** Inside the current unlock budget. Unknown ids read as locked. */
    boolean isUnlocked(String nodeId) {
        int index = REGISTRY.unlockIndexOf(nodeId);
        // A budget of 5 unlocks indices 0 through 4.
        return index >= 0 && index < snapshot.unlockBudget();
    }

    /** The rebirth that reveals a node, or 0 for unknown ids. */
    int rebirthRequiredFor(String nodeId) {
        int index = REGISTRY.unlockIndexOf(nodeId);
        return index < 0 ? 0 : CelestialService.rebirthRequiredForIndex(index);
    }

    boolean prerequisitesMet(CelestialNode node) {
        for (String prerequisite : node.prerequisites()) {
            if (!owns(prerequisite)) {
                return false;
            }
        }
        return true;
    }

    /** The price of one more level; zero once capped, which reads as "this
     *  node has nothing left to sell" rather than a free purchase. */
    int costOf(CelestialNode node) {
        int level = levelOf(node.id());
        // Because a capped node costs 0, the points check in canPurchase would pass on its own.
        // The maxLevel check there is what stops the purchase.
        return level >= node.maxLevel() ? 0 : node.costForNextLevel(level);
    }

    /** What one click can do right now: unlocked, prerequisites owned, not
     *  capped and affordable. */
    boolean canPurchase(CelestialNode node) {
        // The level check has to stay in this chain, since costOf returns 0 once the node is
        // capped.
        return isUnlocked(node.id())
                && prerequisitesMet(node)
                && levelOf(node.id()) < node.maxLevel()
                && snapshot.points() >= costOf(node);
    }

    /** The total price of the next {@code count} respecs. */
    long respecCost(int count) {
        return CelestialService.respecTotalCost(count, snapshot.respecBaseCost(), snapshot.respecMultiplier(), snapshot.respecDiscount());
    }

    /** Whether the available levels cover an experience cost. */
    boolean canAfford(long experienceCost) {
        return snapshot.availableLevels() >= experienceCost;
    }

    /** The nodes the next rebirth reveals. Empty once every node is already
     *  unlocked. */
    List<CelestialNode> revealedByNextRebirth() {
        // Both bounds are clamped to the registry size so subList never goes out of range. For
        // example, budget 10, next budget 14 and 12 nodes give indices 10 to 12.
        int from = Math.min(snapshot.unlockBudget(), REGISTRY.size());
        int to = Math.min(CelestialService.unlockBudget(snapshot.rebirth() + 1), REGISTRY.size());
        // The non-empty result is a subList view of the registry's list.
        return to <= from ? List.of() : REGISTRY.all().subList(from, to);
    }

    /** Whether a payload deserialized into something the starmap can render. */
    static boolean isWellFormed(CelestialSnapshot snapshot) {
        // A negative budget is rejected because isUnlocked would then lock every node.
        return snapshot != null && snapshot.levels() != null && snapshot.unlockBudget() >= 0;
    }
}
