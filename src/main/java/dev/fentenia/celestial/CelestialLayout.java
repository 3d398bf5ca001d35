/*
 * Places every registered node on concentric rings around a virtual root, with depth choosing the
 * ring and subtree size choosing the angular width. The factory derives each node's depth from its
 * prerequisite chain. It then picks one primary parent per node to form a tree, counts the leaves
 * under each subtree, and splits the full circle among children in proportion to those counts.
 * Rings get radii that grow with depth and member count. The spread step then pushes crowded
 * neighbours apart along each ring before angles become rounded integer coordinates. The finished
 * layout exposes only read-only views of its maps.
 */
package dev.fentenia.celestial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;

/** Deterministic polar layout of the celestial tree around a virtual root. */
public final class CelestialLayout {
    private static final double TAU = Math.PI * 2.0D;
    /**
     * Fixed number of forward, overflow and backward sweeps in spread, so the result is reached in
     * bounded work rather than by iterating to convergence.
     */
    private static final int RELAXATION_PASSES = 12;
    public static final String ROOT = "celestial_core";

    /**
     * Keyed by id in ring order: the root first, then each deeper ring with its members sorted by
     * final angle.
     */
    private final Map<String, Node> nodes;
    private final Map<String, String> primaryParents;
    private final int maxDepth;
    private final int extent;

    private CelestialLayout(Map<String, Node> nodes, Map<String, String> primaryParents, int maxDepth, int extent) {
        this.nodes = Collections.unmodifiableMap(nodes);
        this.primaryParents = Collections.unmodifiableMap(primaryParents);
        this.maxDepth = maxDepth;
        this.extent = extent;
    }

    /** Compute a spaced position for every node and the virtual root. */
    public static CelestialLayout of(CelestialRegistry registry, int radiusStep, int minSpacing) {
        Objects.requireNonNull(registry, "registry");
        if (radiusStep < 1 || minSpacing < 1) throw new IllegalArgumentException("radiusStep and minSpacing must be positive");

        List<CelestialNode> all = registry.all();
        Map<String, Integer> depths = new HashMap<>();
        depths.put(ROOT, 0);
        // Depths are memoised here, and the root is seeded at 0 so that nodes without
        // prerequisites end up at depth 1.
        for (CelestialNode node : all) depthOf(node.id(), registry, depths);

        Map<String, String> primaryParents = new HashMap<>();
        Map<String, List<String>> children = new HashMap<>();
        children.put(ROOT, new ArrayList<>());
        // Every node gets an empty child list up front, so leaf counting and angle assignment
        // treat childless nodes as leaves.
        for (CelestialNode node : all) children.computeIfAbsent(node.id(), ignored -> new ArrayList<>());
        for (CelestialNode node : all) {
            // The primary parent is the deepest prerequisite by computed depth, or ROOT when there
            // are none. This gives each node exactly one parent, so the children map forms a tree
            // for wedge splitting.
            String parent = node.prerequisites().stream()
                    .max(Comparator.comparingInt((String id) -> depths.getOrDefault(id, 0)))
                    .orElse(ROOT);
            primaryParents.put(node.id(), parent);
            children.get(parent).add(node.id());
        }

        Map<String, Integer> leaves = new HashMap<>();
        countLeaves(ROOT, children, leaves);
        Map<String, Double> angles = new HashMap<>();
        // The root owns the whole circle and lands at angle π, but its radius of 0 still puts it
        // at the origin.
        assignAngles(ROOT, 0.0D, TAU, children, leaves, angles);

        TreeMap<Integer, List<String>> rings = new TreeMap<>();
        rings.computeIfAbsent(0, ignored -> new ArrayList<>()).add(ROOT);
        for (CelestialNode node : all) rings.computeIfAbsent(depths.get(node.id()), ignored -> new ArrayList<>()).add(node.id());
        Map<Integer, Double> radii = ringRadii(rings, radiusStep, minSpacing);

        Map<String, Node> placed = new LinkedHashMap<>();
        int extent = 0;
        for (Map.Entry<Integer, List<String>> ring : rings.entrySet()) {
            int depth = ring.getKey();
            double radius = radii.get(depth);
            List<String> members = ring.getValue();
            if (depth > 0) {
                // Converts the linear spacing into radians, so neighbours on this ring end up at
                // least minSpacing apart along the arc; for example, 20 at radius 40 gives 0.5
                // rad. The root ring is skipped because its radius is 0.
                spread(members, angles, minSpacing / radius);
            }
            for (String id : members) {
                double angle = angles.getOrDefault(id, 0.0D);
                int x = (int) Math.round(Math.cos(angle) * radius);
                int y = (int) Math.round(Math.sin(angle) * radius);
                placed.put(id, new Node(id, depth, angle, x, y));
                // Extent is measured from the rounded coordinates and rounded up, so it bounds
                // every placed point's distance from the origin.
                extent = Math.max(extent, (int) Math.ceil(Math.hypot(x, y)));
            }
        }
        // The root ring is always present, so maxDepth is 0 for an empty registry.
        return new CelestialLayout(placed, primaryParents, rings.lastKey(), extent);
    }

    public Node node(String id) {
        // Returns null for an id that was not placed.
        return nodes.get(id);
    }

    public Map<String, Node> nodes() {
        return nodes;
    }

    /** Deepest prerequisite of the node, or the root when it has none. */
    public Optional<String> primaryParent(String id) {
        // Empty for the root and for unknown ids; a node without prerequisites reports ROOT.
        return Optional.ofNullable(primaryParents.get(id));
    }

    public int maxDepth() {
        return maxDepth;
    }

    public int extent() {
        return extent;
    }

    /**
     * Each ring's radius is the largest of three values: a depth curve, the circumference its
     * members need, and the previous radius plus a margin. For example, with radiusStep 40,
     * minSpacing 20 and 20 nodes at depth 2, the values are 40·2^0.78 ≈ 68.7, 400/τ ≈ 63.7 and
     * 40+23 = 63, so the radius is about 68.7.
     */
    private static Map<Integer, Double> ringRadii(TreeMap<Integer, List<String>> rings, int radiusStep, int minSpacing) {
        Map<Integer, Double> radii = new LinkedHashMap<>();
        double previous = 0.0D;
        for (Map.Entry<Integer, List<String>> ring : rings.entrySet()) {
            int depth = ring.getKey();
            if (depth == 0) {
                radii.put(depth, 0.0D);
                continue;
            }
            double needed = ring.getValue().size() * (double) minSpacing / TAU;
            double radius = Math.max(radiusStep * Math.pow(depth, 0.78D), needed);
            // The 1.15·minSpacing margin keeps radii strictly increasing, so consecutive rings
            // never overlap even when the depth curve flattens.
            radius = Math.max(radius, previous + minSpacing * 1.15D);
            radii.put(depth, radius);
            previous = radius;
        }
        return radii;
    }

    /**
     * Rewrites the members' angles in place so that consecutive members, including the last and
     * first around the circle, sit at least minGap radians apart. Afterwards members is left
     * sorted by the new angles.
     */
    private static void spread(List<String> members, Map<String, Double> angles, double minGap) {
        if (members.size() < 2) return;
        members.sort(Comparator.comparingDouble(id -> angles.getOrDefault(id, 0.0D)));
        int count = members.size();
        // When the ring is too crowded for minGap, members are spaced evenly from the smallest
        // angle instead of relaxed.
        if (count * minGap >= TAU) {
            double step = TAU / count;
            double start = angles.getOrDefault(members.getFirst(), 0.0D);
            for (int i = 0; i < count; i++) angles.put(members.get(i), start + i * step);
            return;
        }

        double[] values = new double[count];
        for (int i = 0; i < count; i++) values[i] = angles.getOrDefault(members.get(i), 0.0D);
        int cut = 0;
        // The wrap-around gap from the last angle back to the first is the starting candidate for
        // the widest gap. The sequence is cut at the widest gap so that relaxation moves nodes
        // away from the sparsest spot.
        double widest = values[0] + TAU - values[count - 1];
        for (int i = 1; i < count; i++) {
            double gap = values[i] - values[i - 1];
            if (gap > widest) {
                widest = gap;
                cut = i;
            }
        }

        double[] line = new double[count];
        for (int i = 0; i < count; i++) {
            line[i] = values[(cut + i) % count];
            // Unwraps angles after the cut by adding τ, so line increases monotonically; for
            // example, angles 6.0 then 0.2 become 6.0 then 6.48.
            if (i > 0 && line[i] < line[i - 1]) line[i] += TAU;
        }
        // Capping the total span at τ − minGap leaves room for the closing gap between the last
        // member and the first.
        double span = TAU - minGap;
        for (int pass = 0; pass < RELAXATION_PASSES; pass++) {
            for (int i = 1; i < count; i++) line[i] = Math.max(line[i], line[i - 1] + minGap);
            double overflow = line[count - 1] - line[0] - span;
            if (overflow > 0.0D) {
                // The shift grows linearly with position, so the first member stays put and the
                // last moves back by exactly the overflow.
                for (int i = 0; i < count; i++) line[i] -= overflow * i / (count - 1);
            }
            // The backward sweep pulls earlier members back so that each stays at least minGap
            // before its successor.
            for (int i = count - 2; i >= 0; i--) line[i] = Math.min(line[i], line[i + 1] - minGap);
        }

        for (int i = 0; i < count; i++) {
            angles.put(members.get((cut + i) % count), line[i]);
        }
        // Final angles may lie outside 0..τ; cos and sin accept them unchanged.
        members.sort(Comparator.comparingDouble(id -> angles.getOrDefault(id, 0.0D)));
    }

    /**
     * The memoised depth is 1 plus the deepest prerequisite's depth, with a minimum of 1.
     */
    private static int depthOf(String id, CelestialRegistry registry, Map<String, Integer> depths) {
        Integer known = depths.get(id);
        if (known != null) return known;
        // While a node is still being resolved it reads as depth 1, so a prerequisite cycle ends
        // the recursion instead of looping.
        depths.put(id, 1); // cycle guard
        CelestialNode node = registry.find(id).orElse(null);
        // An id with no registry entry keeps depth 1.
        int depth = 1;
        if (node != null) {
            for (String prerequisite : node.prerequisites()) {
                depth = Math.max(depth, depthOf(prerequisite, registry, depths) + 1);
            }
        }
        depths.put(id, depth);
        return depth;
    }

    /**
     * Leaf counts are memoised, and a node with no children counts as 1. For example, a parent
     * with children holding 2 and 1 leaves gets 3.
     */
    private static int countLeaves(String id, Map<String, List<String>> children, Map<String, Integer> leaves) {
        Integer known = leaves.get(id);
        if (known != null) return known;
        int count = 0;
        for (String child : children.getOrDefault(id, List.of())) count += countLeaves(child, children, leaves);
        count = Math.max(1, count);
        leaves.put(id, count);
        return count;
    }

    /**
     * Puts each node at the middle of its wedge and splits the wedge among children by leaf count.
     * For example, from root [0, τ) with children of 3 and 1 leaves, the first gets [0, 1.5π) and
     * sits at 0.75π, and the second gets [1.5π, 2π) and sits at 1.75π.
     */
    private static void assignAngles(String id, double startAngle, double endAngle,
                                     Map<String, List<String>> children, Map<String, Integer> leaves,
                                     Map<String, Double> angles) {
        angles.put(id, (startAngle + endAngle) / 2.0D);
        List<String> kids = children.getOrDefault(id, List.of());
        if (kids.isEmpty()) return;
        int total = 0;
        for (String child : kids) total += leaves.getOrDefault(child, 1);
        double cursor = startAngle;
        for (String child : kids) {
            double width = (endAngle - startAngle) * leaves.getOrDefault(child, 1) / total;
            assignAngles(child, cursor, cursor + width, children, leaves, angles);
            cursor += width;
        }
    }

    /** A deterministic projected position for one root or catalog node. */
    public record Node(String id, int depth, double angle, int x, int y) {
    }
}
