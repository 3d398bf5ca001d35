package dev.fentenia.skill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;

/**
 * Circular, radial layout for a {@link SkillRegistry}.
 *
 * <p>Every skill sits on a ring chosen by its depth in the tree; the root sits at the origin and
 * each subtree gets an angular slice proportional to its leaf count. Positions are measured from
 * the tree's center.</p>
 *
 * <p>The layout depends only on the registry and its maps are unmodifiable.</p>
 */
public final class SkillTreeLayout {

    private static final double TAU = Math.PI * 2.0D;
    /** Relaxation rounds used when spreading a ring. */
    private static final int RELAXATION_PASSES = 12;

    /**
     * A placed skill. {@code angle} is the position in radians; {@code x}/{@code y}
     * are the rounded circle positions.
     */
    public record Node(SkillId id, int depth, double angle, int x, int y) {
    }

    private final Map<SkillId, Node> nodes;
    private final Map<SkillId, SkillId> primaryParents;
    private final Map<SkillId, List<SkillId>> children;
    private final SkillId root;
    private final int maxDepth;

    private SkillTreeLayout(
        Map<SkillId, Node> nodes,
        Map<SkillId, SkillId> primaryParents,
        Map<SkillId, List<SkillId>> children,
        SkillId root,
        int maxDepth
    ) {
        this.nodes = Collections.unmodifiableMap(nodes);
        this.primaryParents = Collections.unmodifiableMap(primaryParents);
        this.children = Collections.unmodifiableMap(children);
        this.root = root;
        this.maxDepth = maxDepth;
    }

    /**
     * @param radiusStep  radial distance between consecutive depths; also the preferred ring gap
     * @param minSpacing  minimum arc length guaranteed between two neighbours on a ring
     */
    public static SkillTreeLayout of(SkillRegistry registry, int radiusStep, int minSpacing) {
        Objects.requireNonNull(registry, "registry");
        // minSpacing is divided by a radius to get radians and radiusStep sets ring growth, so
        // both must be at least 1.
        if (radiusStep < 1 || minSpacing < 1) {
            throw new IllegalArgumentException("radiusStep and minSpacing must be positive");
        }

        List<SkillDefinition> all = registry.all();

        // Depth is the longest prerequisite chain, not the length of the primary-parent chain.
        Map<SkillId, Integer> depth = new EnumMap<>(SkillId.class);
        for (SkillDefinition skill : all) {
            depthOf(skill, registry, depth);
        }

        SkillId root = null;
        Map<SkillId, SkillId> primaryParents = new EnumMap<>(SkillId.class);
        Map<SkillId, List<SkillId>> children = new EnumMap<>(SkillId.class);
        for (SkillDefinition skill : all) {
            children.computeIfAbsent(skill.id(), ignored -> new ArrayList<>());
        }
        for (SkillDefinition skill : all) {
            // The deepest prerequisite becomes the primary parent; a skill without one is the root.
            SkillId parent = skill.prerequisites().stream()
                .map(SkillDefinition.Prerequisite::skill)
                .max(Comparator.comparingInt(depth::get))
                .orElse(null);
            // Exactly one skill may lack prerequisites; a second one throws here and none throws
            // below.
            if (parent == null) {
                if (root != null) {
                    throw new IllegalArgumentException(
                        "The tree must grow from a single root, but found " + root + " and " + skill.id()
                    );
                }
                root = skill.id();
                continue;
            }
            // Stream.max keeps the first of equal maxima, so among equally deep prerequisites the
            // earliest listed becomes the parent.
            primaryParents.put(skill.id(), parent);
            // Children are appended in registry order, and that order decides where each subtree's
            // slice falls.
            children.get(parent).add(skill.id());
        }
        if (root == null) {
            throw new IllegalArgumentException("The tree has no root");
        }

        Map<SkillId, Integer> leaves = new EnumMap<>(SkillId.class);
        // Only primary-parent edges are followed when counting leaves and assigning angles.
        countLeaves(root, children, leaves);

        Map<SkillId, Double> angle = new EnumMap<>(SkillId.class);
        // The root takes the full circle starting at 0; its angle is π, but its radius is 0 so it
        // sits at the origin.
        assignAngles(root, 0.0D, TAU, children, leaves, angle);

        // A TreeMap keeps depths ascending, which ringRadii relies on to grow each radius from the
        // previous one.
        TreeMap<Integer, List<SkillId>> rings = new TreeMap<>();
        for (SkillDefinition skill : all) {
            rings.computeIfAbsent(depth.get(skill.id()), ignored -> new ArrayList<>()).add(skill.id());
        }

        Map<Integer, Double> ringRadius = ringRadii(rings, radiusStep, minSpacing);

        Map<SkillId, Node> nodes = new LinkedHashMap<>();
        for (Map.Entry<Integer, List<SkillId>> ring : rings.entrySet()) {
            int ringDepth = ring.getKey();
            double radius = ringRadius.get(ringDepth);
            List<SkillId> members = ring.getValue();
            // The root ring keeps its angle; outer rings are spread to keep the minimum spacing.
            if (ringDepth > 0) {
                // Arc length is radius times angle, so minSpacing / radius is the angular gap;
                // here radius is at least depth*radiusStep, so never 0.
                spread(members, angle, minSpacing / radius);
            }
            for (SkillId id : members) {
                // After spreading, angles may lie outside 0..TAU; cos and sin accept that.
                double a = angle.get(id);
                int x = (int) Math.round(Math.cos(a) * radius);
                int y = (int) Math.round(Math.sin(a) * radius);
                nodes.put(id, new Node(id, ringDepth, a, x, y));
            }
        }

        // rings is never empty because the root always has a depth.
        int maxDepth = rings.lastKey();
        return new SkillTreeLayout(nodes, primaryParents, children, root, maxDepth);
    }

    public Node node(SkillId id) {
        return nodes.get(id);
    }

    public Map<SkillId, Node> nodes() {
        return nodes;
    }

    public SkillId root() {
        return root;
    }

    public Optional<SkillId> primaryParent(SkillId id) {
        return Optional.ofNullable(primaryParents.get(id));
    }

    public List<SkillId> childrenOf(SkillId id) {
        return children.getOrDefault(id, List.of());
    }

    public int maxDepth() {
        return maxDepth;
    }

    /** Largest distance from the origin to any node, i.e. the tree's bounding radius. */
    public int extent() {
        int max = 0;
        for (Node node : nodes.values()) {
            // Measured from rounded coordinates, so it can differ slightly from the outer ring
            // radius; a lone root gives 0.
            max = Math.max(max, (int) Math.ceil(Math.hypot(node.x(), node.y())));
        }
        return max;
    }

    /**
     * Assigns every depth a radius, widening any ring too crowded for its circle.
     */
    private static Map<Integer, Double> ringRadii(
        TreeMap<Integer, List<SkillId>> rings,
        int radiusStep,
        int minSpacing
    ) {
        Map<Integer, Double> radii = new LinkedHashMap<>();
        double previous = 0.0D;
        for (Map.Entry<Integer, List<SkillId>> ring : rings.entrySet()) {
            int depth = ring.getKey();
            if (depth == 0) {
                radii.put(depth, 0.0D);
                continue;
            }
            // Radius whose circumference fits every member at minSpacing. Twelve members at
            // spacing 30 need 360/TAU ≈ 57.3, so with radiusStep 40 depth 1 gets 57.3 instead of
            // 40.
            double needed = ring.getValue().size() * (double) minSpacing / TAU;
            double radius = Math.max(depth * (double) radiusStep, needed);
            // Depths must keep growing outward even if a tiny ring barely needs anything.
            radius = Math.max(radius, previous + radiusStep * 0.75D);
            // Continuing the example, a depth-2 ring of three needs max(80, 4.8) = 80, then is
            // raised to 57.3 + 30 = 87.3.
            radii.put(depth, radius);
            previous = radius;
        }
        return radii;
    }

    /**
     * Pushes the members of one ring apart so neighbours are at least {@code minGap} radians
     * apart, keeping their angular order.
     */
    private static void spread(List<SkillId> members, Map<SkillId, Double> angle, double minGap) {
        // Fewer than two members keep their angles; this also keeps count - 1 below from being
        // zero.
        if (members.size() < 2) {
            return;
        }
        members.sort(Comparator.comparingDouble(angle::get));
        int count = members.size();
        // ringRadii keeps count*minGap at most TAU up to rounding, so this fires when the member
        // count alone set the radius; members are then spaced TAU/count apart from the smallest
        // angle.
        if (count * minGap >= TAU) {
            double step = TAU / count;
            double first = angle.get(members.getFirst());
            for (int i = 0; i < count; i++) {
                angle.put(members.get(i), first + i * step);
            }
            return;
        }
        double[] values = new double[count];
        for (int i = 0; i < count; i++) {
            values[i] = angle.get(members.get(i));
        }
        // Unroll the circle at its widest gap so the relaxation works on a straight line.
        int cut = 0;
        // Starting from the wrap-around gap means cut stays 0, keeping the sorted order, when that
        // gap is widest.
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
            // Members past the wrap get TAU added so the line keeps increasing; the results are
            // not normalised back into 0..TAU.
            if (i > 0 && line[i] < line[i - 1]) {
                line[i] += TAU;
            }
        }
        // The last and first members also need minGap across the seam, so the line may cover at
        // most TAU - minGap.
        double span = TAU - minGap;
        // Each pass pushes gaps forward, shrinks any overflow, then pulls gaps back; the pass
        // count is fixed, with no convergence test.
        for (int pass = 0; pass < RELAXATION_PASSES; pass++) {
            for (int i = 1; i < count; i++) {
                line[i] = Math.max(line[i], line[i - 1] + minGap);
            }
            double overflow = line[count - 1] - line[0] - span;
            // Member i moves back by overflow*i/(count - 1): the first stays put and the last
            // lands exactly span after it.
            if (overflow > 0.0D) {
                for (int i = 0; i < count; i++) {
                    line[i] -= overflow * i / (count - 1);
                }
            }
            for (int i = count - 2; i >= 0; i--) {
                line[i] = Math.min(line[i], line[i + 1] - minGap);
            }
        }
        for (int i = 0; i < count; i++) {
            angle.put(members.get((cut + i) % count), line[i]);
        }
        // Re-sorted because unrolling can change which member holds the smallest raw angle.
        members.sort(Comparator.comparingDouble(angle::get));
    }

    private static int depthOf(
        SkillDefinition skill,
        SkillRegistry registry,
        Map<SkillId, Integer> memo
    ) {
        Integer cached = memo.get(skill.id());
        if (cached != null) {
            return cached;
        }
        // Guard against accidental cycles so a malformed registry can never recurse forever.
        memo.put(skill.id(), 0);
        int depth = 0;
        for (SkillDefinition.Prerequisite prerequisite : skill.prerequisites()) {
            // A prerequisite still being resolved reads back the provisional 0, so a cycle ends
            // with a shallow depth instead of recursing.
            depth = Math.max(depth, depthOf(registry.get(prerequisite.skill()), registry, memo) + 1);
        }
        memo.put(skill.id(), depth);
        return depth;
    }

    private static int countLeaves(
        SkillId id,
        Map<SkillId, List<SkillId>> children,
        Map<SkillId, Integer> memo
    ) {
        Integer cached = memo.get(id);
        if (cached != null) {
            return cached;
        }
        int count = 0;
        for (SkillId child : children.getOrDefault(id, List.of())) {
            count += countLeaves(child, children, memo);
        }
        // A node without children counts as one leaf, so every total in assignAngles is positive.
        if (count == 0) {
            count = 1;
        }
        memo.put(id, count);
        return count;
    }

    private static void assignAngles(
        SkillId id,
        double start,
        double end,
        Map<SkillId, List<SkillId>> children,
        Map<SkillId, Integer> leaves,
        Map<SkillId, Double> angle
    ) {
        // Each node sits at the middle of its own slice.
        angle.put(id, (start + end) / 2.0D);
        List<SkillId> kids = children.getOrDefault(id, List.of());
        if (kids.isEmpty()) {
            return;
        }
        int total = 0;
        for (SkillId child : kids) {
            total += leaves.get(child);
        }
        double cursor = start;
        for (SkillId child : kids) {
            // Slices are contiguous in child order and add up to the parent's slice. Leaves 2 and
            // 1 under the full circle give 0..4π/3 and 4π/3..2π, placing the children at 2π/3 and
            // 5π/3.
            double width = (end - start) * leaves.get(child) / total;
            assignAngles(child, cursor, cursor + width, children, leaves, angle);
            cursor += width;
        }
    }
}
