/*
 * Decides whether a celestial node can be bought at a given rebirth, and whether a list of level
 * refunds can be undone. Rule failures come back as result records rather than exceptions. Unlock
 * order comes from the registry's unlock index: rebirth r exposes the first r(r+1)/2 nodes, and
 * that triangular cut is shared by the unlock, listing and purchase checks. purchase and respec
 * take a CelestialState and return a new one in the result on success, or hand the input state
 * back on failure. A respec is also charged in experience levels, and that charge grows
 * geometrically with each refunded level.
 */
package dev.fentenia.celestial;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Purchase and respec rules for the celestial tree. */
public final class CelestialService {
  /**
   * Upper bound for a single respec step, returned even when the power overflows to infinity.
   */
  public static final int MAX_STEP_COST = 5_000;
  /**
   * respec rejects longer lists up front, which also bounds the summed step cost to 512 × 5,000 =
   * 2,560,000.
   */
  public static final int MAX_RESPEC_STEPS = 512;

  private final CelestialRegistry registry;

  public CelestialService(CelestialRegistry registry) {
    this.registry = Objects.requireNonNull(registry, "registry");
  }

  public CelestialService() {
    this(CelestialRegistry.defaultRegistry());
  }

  public CelestialRegistry registry() {
    return registry;
  }

  /** Triangular rebirth budget: 1, 3, 6, 10, ... */
  public static int unlockBudget(int rebirth) {
    if (rebirth <= 0) {
      return 0;
    }
    // The 1L makes the product long, so rebirth 65,536 gives 2,147,516,416 instead of wrapping;
    // the min then clamps it to Integer.MAX_VALUE.
    long budget = rebirth * (rebirth + 1L) / 2L;
    return (int) Math.min(Integer.MAX_VALUE, budget);
  }

  /**
   * Finds the smallest rebirth whose budget exceeds the zero-based index. For example, index 0
   * needs rebirth 1 (budget 1), and index 3 needs rebirth 3, because budget(2) = 3 is not greater
   * than 3.
   */
  public static int rebirthRequiredForIndex(int unlockIndex) {
    if (unlockIndex < 0) {
      return 0;
    }
    int rebirth = 1;
    while (unlockBudget(rebirth) <= unlockIndex) {
      rebirth++;
    }
    return rebirth;
  }

  public int rebirthRequiredFor(String nodeId) {
    int index = registry.unlockIndexOf(nodeId);
    // A negative index from the registry yields 0 without entering the loop.
    return index < 0 ? 0 : rebirthRequiredForIndex(index);
  }

  public boolean isUnlocked(String nodeId, int rebirth) {
    int index = registry.unlockIndexOf(nodeId);
    // Rebirth 0 or below has budget 0, so nothing is unlocked, and a negative index is never
    // unlocked.
    return index >= 0 && index < unlockBudget(rebirth);
  }

  /** All nodes currently available to buy at this exact rebirth. */
  public List<CelestialNode> unlockedAt(int rebirth) {
    // Clamping to registry.size() keeps subList in range when the budget exceeds the node count;
    // the result is a subList view of registry.all().
    int budget = Math.min(unlockBudget(rebirth), registry.size());
    return registry.all().subList(0, Math.max(0, budget));
  }

  /** Only the nodes revealed by this rebirth, not by earlier ones. */
  public List<CelestialNode> revealedBy(int rebirth) {
    // Takes the gap between consecutive budgets: rebirth 3 gives from 3 and to 6, so indexes 3 to
    // 5. Once both ends clamp to size, the list is empty.
    int from = Math.min(unlockBudget(rebirth - 1), registry.size());
    int to = Math.min(unlockBudget(rebirth), registry.size());
    return to <= from ? List.of() : registry.all().subList(from, to);
  }

  public PurchaseResult purchase(
      CelestialState state, int rebirth, String nodeId) {
    Objects.requireNonNull(state, "state");
    var node = registry.find(nodeId).orElse(null);
    if (node == null) {
      return PurchaseResult.failure(PurchaseStatus.UNKNOWN_NODE, state, 0);
    }
    // Checks run in a fixed order and the first failure decides the status. Only
    // INSUFFICIENT_POINTS reports a nonzero cost.
    if (!isUnlocked(node.id(), rebirth)) {
      return PurchaseResult.failure(PurchaseStatus.REBIRTH_LOCKED, state, 0);
    }

    int level = state.levelOf(node.id());
    if (level >= node.maxLevel()) {
      return PurchaseResult.failure(PurchaseStatus.MAX_LEVEL, state, 0);
    }

    // A prerequisite counts as met at level 1 or more; its maximum level is not required.
    for (String prerequisite : node.prerequisites()) {
      if (!state.owns(prerequisite)) {
        return PurchaseResult.failure(PurchaseStatus.MISSING_PREREQUISITE, state, 0);
      }
    }

    // Passing the current level gives the price of going from level to level + 1.
    int cost = node.costForNextLevel(level);
    if (state.points() < cost) {
      return PurchaseResult.failure(PurchaseStatus.INSUFFICIENT_POINTS, state, cost);
    }

    return new PurchaseResult(
        PurchaseStatus.SUCCESS, state.withPurchase(node.id(), cost), node.id(), level + 1, cost);
  }

  /** The cost of the step at this zero-based refund index. */
  public static int respecStepCost(int index, int baseCost, double multiplier) {
    if (index < 0) {
      throw new IllegalArgumentException("index cannot be negative");
    }
    if (baseCost < 1 || !Double.isFinite(multiplier) || multiplier < 1.0D) {
      throw new IllegalArgumentException("baseCost must be positive and multiplier at least one");
    }
    // With base 10, multiplier 1.5 and index 2, raw is 22.5 and ceils to 23; a multiplier of
    // exactly 1 costs baseCost at every index.
    double raw = baseCost * Math.pow(multiplier, index);
    if (!Double.isFinite(raw) || raw >= MAX_STEP_COST) {
      return MAX_STEP_COST;
    }
    // The small subtraction keeps floating error such as 15.0000000001 from ceiling to 16.
    return (int) Math.ceil(raw - 1.0e-9D);
  }

  public static long respecTotalCost(int count, int baseCost, double multiplier, double discount) {
    if (count <= 0) {
      return 0L;
    }
    // Clamping to at most 0.90 means a positive total keeps at least a tenth of its cost.
    double clampedDiscount = Math.max(0.0D, Math.min(0.90D, discount));
    long total = 0L;
    for (int index = 0; index < count; index++) {
      total += respecStepCost(index, baseCost, multiplier);
    }
    double discounted = total * (1.0D - clampedDiscount);
    // Each refunded level costs at least one: count 3, base 1, multiplier 1 and discount 0.9 gives
    // total 3, discounted 0.3, ceiling 1, and the max returns 3.
    return (long) Math.max(count, Math.ceil(discounted - 1.0e-9D));
  }

  public RespecResult respec(
      CelestialState state,
      List<String> refunds,
      int availableLevels,
      int baseCost,
      double multiplier,
      double discount) {
    Objects.requireNonNull(state, "state");
    Objects.requireNonNull(refunds, "refunds");
    // Request shape is validated before any node lookup, so an empty, oversized or negative-budget
    // request never touches the registry.
    if (refunds.isEmpty()) {
      return RespecResult.failure(RespecStatus.NOTHING_TO_REFUND, state);
    }
    if (refunds.size() > MAX_RESPEC_STEPS) {
      return RespecResult.failure(RespecStatus.TOO_MANY_REFUNDS, state);
    }
    if (availableLevels < 0) {
      return RespecResult.failure(RespecStatus.INVALID_REQUEST, state);
    }

    // Counts requested levels per node in first-seen order, so a repeated id refunds several
    // levels of the same node.
    Map<String, Integer> requested = new LinkedHashMap<>();
    for (String nodeId : refunds) {
      if (nodeId == null || registry.find(nodeId).isEmpty()) {
        return RespecResult.failure(RespecStatus.UNKNOWN_NODE, state);
      }
      requested.merge(nodeId, 1, Integer::sum);
    }
    for (var entry : requested.entrySet()) {
      // Asking for more levels than owned fails before any cost is computed.
      if (entry.getValue() > state.levelOf(entry.getKey())) {
        return RespecResult.failure(RespecStatus.NOT_OWNED, state);
      }
    }

    // Every node still owned after the refund must keep all of its prerequisites.
    Map<String, Integer> remaining = new LinkedHashMap<>(state.levels());
    // Fully refunded nodes drop to 0 and are skipped, so a node and its dependents can be removed
    // together only if every dependent also reaches zero.
    requested.forEach((id, count) -> remaining.merge(id, -count, Integer::sum));
    for (var entry : remaining.entrySet()) {
      if (entry.getValue() <= 0) {
        continue;
      }
      for (String prerequisite : registry.get(entry.getKey()).prerequisites()) {
        if (remaining.getOrDefault(prerequisite, 0) <= 0) {
          return RespecResult.failure(RespecStatus.WOULD_ORPHAN_NODE, state);
        }
      }
    }

    long cost = respecTotalCost(refunds.size(), baseCost, multiplier, discount);
    // The price and level count are still reported with the unchanged state, so the caller can
    // show what was missing.
    if (cost > availableLevels) {
      return new RespecResult(
          RespecStatus.INSUFFICIENT_EXPERIENCE, state, 0, cost, refunds.size());
    }

    CelestialState updated = state;
    int refundedPoints = 0;
    for (var entry : requested.entrySet()) {
      var node = registry.get(entry.getKey());
      int level = updated.levelOf(node.id());
      for (int i = 0; i < entry.getValue(); i++) {
        // Returns the price of the top level: at level 3 it refunds costForNextLevel(2), the cost
        // of going from 2 to 3, then steps down.
        int back = node.costForNextLevel(level - 1);
        updated = updated.withRefund(node.id(), back);
        refundedPoints += back;
        level--;
      }
    }
    return new RespecResult(RespecStatus.SUCCESS, updated, refundedPoints, cost, refunds.size());
  }

  /** One entry for every owned level. */
  public List<String> allRefunds(CelestialState state) {
    // Follows the levels map's insertion order; passing the list to respec refunds everything, or
    // fails with TOO_MANY_REFUNDS above 512 owned levels.
    List<String> refunds = new ArrayList<>();
    state.levels().forEach((id, level) -> {
      for (int i = 0; i < level; i++) {
        refunds.add(id);
      }
    });
    return refunds;
  }

  /** Whether every registered node in a section has reached maximum level. */
  public boolean isSectionComplete(
      CelestialState state, CelestialSection section) {
    var nodes = registry.inSection(section);
    // A section with no registered nodes counts as incomplete rather than trivially complete.
    if (nodes.isEmpty()) {
      return false;
    }
    for (var node : nodes) {
      if (state.levelOf(node.id()) < node.maxLevel()) {
        return false;
      }
    }
    return true;
  }

  public enum PurchaseStatus {
    SUCCESS,
    UNKNOWN_NODE,
    REBIRTH_LOCKED,
    MAX_LEVEL,
    MISSING_PREREQUISITE,
    INSUFFICIENT_POINTS
  }

  public enum RespecStatus {
    SUCCESS,
    NOTHING_TO_REFUND,
    TOO_MANY_REFUNDS,
    UNKNOWN_NODE,
    NOT_OWNED,
    WOULD_ORPHAN_NODE,
    INSUFFICIENT_EXPERIENCE,
    INVALID_REQUEST
  }

  public record PurchaseResult(
      PurchaseStatus status,
      CelestialState state,
      String nodeId,
      int newLevel,
      int cost) {
    /**
     * Failures carry the input state unchanged, a null nodeId and newLevel 0.
     */
    private static PurchaseResult failure(
        PurchaseStatus status, CelestialState state, int cost) {
      return new PurchaseResult(status, state, null, 0, cost);
    }

    public boolean successful() {
      return status == PurchaseStatus.SUCCESS;
    }
  }

  public record RespecResult(
      RespecStatus status,
      CelestialState state,
      int refundedPoints,
      long experienceCost,
      int refundedLevels) {
    /**
     * Failures report zero refund, cost and levels along with the untouched input state.
     */
    private static RespecResult failure(RespecStatus status, CelestialState state) {
      return new RespecResult(status, state, 0, 0L, 0);
    }

    public boolean successful() {
      return status == RespecStatus.SUCCESS;
    }
  }
}
