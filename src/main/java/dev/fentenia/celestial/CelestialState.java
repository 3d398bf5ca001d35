/*
 * Holds a player's unspent celestial points, the total ever spent and per-node levels, and returns
 * a new instance for every change instead of mutating. The private constructor validates all
 * inputs and copies levels into an unmodifiable insertion-ordered map, dropping zero-level
 * entries. As a result, levels().size() counts owned nodes and equality ignores zero entries.
 * Purchases move points into lifetimeSpent and add a level; refunds remove a level and add points
 * back without lowering lifetimeSpent. of and empty return one shared instance for the all-zero
 * state.
 */
package dev.fentenia.celestial;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/** Immutable celestial progression state. The empty singleton is allocation-free. */
public final class CelestialState implements Serializable {
  private static final long serialVersionUID = 1L;
  private static final CelestialState EMPTY = new CelestialState(0, 0L, Map.of());

  private final int points;
  private final long lifetimeSpent;
  private final Map<String, Integer> levels;

  private CelestialState(int points, long lifetimeSpent, Map<String, Integer> levels) {
    if (points < 0) {
      throw new IllegalArgumentException("Celestial points cannot be negative");
    }
    if (lifetimeSpent < 0L) {
      throw new IllegalArgumentException("Lifetime spend cannot be negative");
    }
    Objects.requireNonNull(levels, "levels");
    // Copying means later changes to the caller's map cannot reach this state.
    var copy = new LinkedHashMap<String, Integer>();
    for (var entry : levels.entrySet()) {
      String id = Objects.requireNonNull(entry.getKey(), "node id");
      // Unboxing after requireNonNull turns a null level into a NullPointerException with a named
      // message.
      int level = Objects.requireNonNull(entry.getValue(), "node level");
      if (level < 0) {
        throw new IllegalArgumentException("Node level cannot be negative for " + id);
      }
      if (level > 0) {
        copy.put(id, level);
      }
    }
    this.points = points;
    this.lifetimeSpent = lifetimeSpent;
    this.levels = Collections.unmodifiableMap(copy);
  }

  public static CelestialState empty() {
    return EMPTY;
  }

  public static CelestialState of(
      int points, long lifetimeSpent, Map<String, Integer> levels) {
    // A null map throws here. A map holding only zero levels is not empty, so it builds a new
    // instance that still equals EMPTY.
    if (points == 0 && lifetimeSpent == 0L && levels.isEmpty()) {
      return EMPTY;
    }
    return new CelestialState(points, lifetimeSpent, levels);
  }

  public int points() {
    return points;
  }

  public long lifetimeSpent() {
    return lifetimeSpent;
  }

  public Map<String, Integer> levels() {
    return levels;
  }

  public int levelOf(String nodeId) {
    return levels.getOrDefault(Objects.requireNonNull(nodeId, "nodeId"), 0);
  }

  public boolean owns(String nodeId) {
    return levelOf(nodeId) > 0;
  }

  public int ownedNodeCount() {
    return levels.size();
  }

  public CelestialState withEarnedPoints(int earned) {
    if (earned <= 0) {
      return this;
    }
    // Adds in long and clamps, so points never exceed Integer.MAX_VALUE; a zero or negative amount
    // returns this same instance.
    int total = (int) Math.min(Integer.MAX_VALUE, (long) points + earned);
    return new CelestialState(total, lifetimeSpent, levels);
  }

  public CelestialState withPurchase(String nodeId, int cost) {
    Objects.requireNonNull(nodeId, "nodeId");
    if (cost < 0) {
      throw new IllegalArgumentException("A purchase cannot cost negative points");
    }
    if (cost > points) {
      throw new IllegalArgumentException("Not enough celestial points for " + nodeId);
    }
    var updated = new LinkedHashMap<>(levels);
    updated.merge(nodeId, 1, Integer::sum);
    // addExact throws ArithmeticException rather than letting lifetimeSpent wrap negative.
    return new CelestialState(points - cost, Math.addExact(lifetimeSpent, cost), updated);
  }

  public CelestialState withRefund(String nodeId, int refund) {
    Objects.requireNonNull(nodeId, "nodeId");
    int current = levelOf(nodeId);
    if (current <= 0) {
      throw new IllegalArgumentException("Nothing to refund for " + nodeId);
    }
    if (refund < 0) {
      throw new IllegalArgumentException("A refund cannot be negative");
    }
    var updated = new LinkedHashMap<>(levels);
    // Removing the entry at level 1 keeps the rule that no zero levels are stored.
    if (current == 1) {
      updated.remove(nodeId);
    } else {
      updated.put(nodeId, current - 1);
    }
    // Refunded points clamp like earned points, and lifetimeSpent is left as it was.
    int total = (int) Math.min(Integer.MAX_VALUE, (long) points + refund);
    return new CelestialState(total, lifetimeSpent, updated);
  }

  public CelestialState withPoints(int newPoints) {
    // A negative value is stored as 0 instead of throwing; an equal value returns this instance.
    return newPoints == points ? this : new CelestialState(Math.max(0, newPoints), lifetimeSpent, levels);
  }

  public CelestialState withoutNodes() {
    // Clears node levels but keeps points and lifetimeSpent.
    return levels.isEmpty() ? this : new CelestialState(points, lifetimeSpent, Map.of());
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    return other instanceof CelestialState that
        && points == that.points
        && lifetimeSpent == that.lifetimeSpent
        && levels.equals(that.levels);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares.
    return Objects.hash(points, lifetimeSpent, levels);
  }

  @Override
  public String toString() {
    // Prints the node count rather than individual node ids.
    return "CelestialState{points="
        + points
        + ", lifetimeSpent="
        + lifetimeSpent
        + ", nodes="
        + levels.size()
        + '}';
  }
}
