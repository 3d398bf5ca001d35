/*
 * Builds and serves a validated, read-only catalogue of skill definitions, keyed by skill id and
 * grouped by branch, with a shared default catalogue created when the class is first loaded. The
 * constructor indexes the given definitions, rejects duplicates, then checks that every
 * prerequisite names a registered skill at a reachable rank, and only then checks the prerequisite
 * graph for cycles. That order matters, because the cycle walk looks up each prerequisite without
 * a null check. After construction, nothing changes the two maps, so the lookup methods only read
 * them. The default data is built with two small factory helpers at the end of the class.
 */
package dev.fentenia.skill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Instances hold no mutable state after the constructor returns, since both maps are wrapped
 * read-only and the branch lists are copied with List.copyOf.
 */
public final class SkillRegistry {

    /**
     * Built during class initialisation from defaultDefinitions(), so any invalid default data
     * makes the constructor throw there, and the class then fails to initialise instead of handing
     * out a broken registry.
     */
    private static final SkillRegistry DEFAULT_REGISTRY = new SkillRegistry(defaultDefinitions());

    /**
     * EnumMap underneath, so iteration and all() follow SkillId declaration order, not the order
     * the definitions were supplied in.
     */
    private final Map<SkillId, SkillDefinition> definitions;
    /**
     * Holds a list for every Branch constant, including branches with no skills, so inBranch()
     * gets an empty list rather than null for those.
     */
    private final Map<Branch, List<SkillDefinition>> definitionsByBranch;

    /**
     * Fails fast on a null list, a null element, or a repeated id, and then runs the two graph
     * checks, so a registry that exists has passed all of them.
     */
    public SkillRegistry(List<SkillDefinition> definitions) {
        Objects.requireNonNull(definitions, "definitions");
        // Enum-keyed maps are compact and give a stable, ordinal-based iteration order for the
        // validators and for all().
        EnumMap<SkillId, SkillDefinition> byId = new EnumMap<>(SkillId.class);
        EnumMap<Branch, List<SkillDefinition>> byBranch = new EnumMap<>(Branch.class);
        // Pre-seeds an empty list per branch so the loop below can append without creating lists
        // on demand.
        for (Branch branch : Branch.values()) {
            byBranch.put(branch, new ArrayList<>());
        }
        // Within each branch list, definitions keep the order of the input list, which for the
        // default data is the written order of each branch section.
        for (SkillDefinition definition : definitions) {
            Objects.requireNonNull(definition, "definition");
            // put returns the earlier mapping when the id is already present, so a non-null result
            // means the same id appeared twice; the exception abandons the whole build.
            if (byId.put(definition.id(), definition) != null) {
                throw new IllegalArgumentException("Duplicate skill definition: " + definition.id());
            }
            // A definition whose branch() is null would find no list here and fail with a
            // NullPointerException.
            byBranch.get(definition.branch()).add(definition);
        }
        // Must run before validateAcyclic, because visit() calls
        // definitions.get(id).prerequisites() directly and would hit a NullPointerException on an
        // unregistered prerequisite instead of reporting it clearly.
        validatePrerequisites(byId);
        // Cross-branch prerequisites are allowed, since both checks work over the whole id map
        // rather than per branch.
        validateAcyclic(byId);

        // Copying each list with List.copyOf makes the per-branch lists unmodifiable, so callers
        // of inBranch() cannot add or remove definitions.
        EnumMap<Branch, List<SkillDefinition>> immutableByBranch = new EnumMap<>(Branch.class);
        byBranch.forEach((branch, values) -> immutableByBranch.put(branch, List.copyOf(values)));
        // byId is never exposed, so the unmodifiable view is the only way to reach it and the
        // contents stay fixed after construction.
        this.definitions = Collections.unmodifiableMap(byId);
        this.definitionsByBranch = Collections.unmodifiableMap(immutableByBranch);
    }

    /**
     * Every call returns the same instance; callers that need other data construct their own
     * registry.
     */
    public static SkillRegistry defaultRegistry() {
        return DEFAULT_REGISTRY;
    }

    /**
     * For callers that treat an unknown id as a programming error: a null id throws
     * NullPointerException and a well-formed but unregistered id throws IllegalArgumentException.
     */
    public SkillDefinition get(SkillId id) {
        SkillDefinition definition = definitions.get(Objects.requireNonNull(id, "id"));
        if (definition == null) {
            throw new IllegalArgumentException("Unknown skill: " + id);
        }
        return definition;
    }

    /**
     * The lenient counterpart to get(): an unregistered id yields an empty Optional, while a null
     * id still throws.
     */
    public Optional<SkillDefinition> find(SkillId id) {
        return Optional.ofNullable(definitions.get(Objects.requireNonNull(id, "id")));
    }

    /**
     * Returns a fresh unmodifiable snapshot in SkillId order on each call, so it costs a copy of
     * the whole catalogue each time.
     */
    public List<SkillDefinition> all() {
        return List.copyOf(definitions.values());
    }

    /**
     * Returns the list fixed at construction, with no copy; it is already unmodifiable and never
     * null for a non-null branch.
     */
    public List<SkillDefinition> inBranch(Branch branch) {
        return definitionsByBranch.get(Objects.requireNonNull(branch, "branch"));
    }

    /**
     * Counts distinct skill ids, which equals the number of input definitions because duplicates
     * are rejected.
     */
    public int size() {
        return definitions.size();
    }

    /**
     * Checks each edge on its own: the target must be registered, and the required rank must not
     * exceed the target's maxRank(). For the default data, ORE_EXPERT needs APPRENTICE_MINER at
     * rank 2, and that skill has two cost entries, so it passes; a requirement of rank 3 would
     * throw.
     */
    private static void validatePrerequisites(Map<SkillId, SkillDefinition> definitions) {
        for (SkillDefinition definition : definitions.values()) {
            for (SkillDefinition.Prerequisite prerequisite : definition.prerequisites()) {
                // A null result means the prerequisite names an id that was not among the
                // definitions passed to the constructor.
                SkillDefinition prerequisiteDefinition = definitions.get(prerequisite.skill());
                if (prerequisiteDefinition == null) {
                    throw new IllegalArgumentException(
                            definition.id() + " requires an unregistered skill: " + prerequisite.skill());
                }
                // The bound is inclusive: requiring exactly maxRank() is accepted. For example,
                // FORGEMASTER requires HEAVY_PLATING at rank 2, and HEAVY_PLATING has costs
                // List.of(2, 2).
                if (prerequisite.requiredRank() > prerequisiteDefinition.maxRank()) {
                    throw new IllegalArgumentException(
                            definition.id() + " requires impossible rank " + prerequisite.requiredRank()
                                    + " of " + prerequisite.skill());
                }
            }
        }
    }

    /**
     * Depth-first search started from every id, so disconnected parts of the graph are checked
     * too. The two sets persist across starts, so each skill is fully explored at most once
     * overall.
     */
    private static void validateAcyclic(Map<SkillId, SkillDefinition> definitions) {
        // Ids whose whole prerequisite chain has been finished and found free of cycles; reaching
        // one again, for example through a second path to FORGE_CORE, returns at once.
        Set<SkillId> visited = new HashSet<>();
        // Ids on the current recursion path; meeting one of them again means the path has looped
        // back on itself.
        Set<SkillId> visiting = new HashSet<>();
        for (SkillId id : definitions.keySet()) {
            visit(id, definitions, visited, visiting);
        }
    }

    /**
     * Recursion depth equals the longest prerequisite chain being followed, for instance
     * EARTHSHAPER to MINE_MASTER to VEIN_MINING to ORE_EXPERT to APPRENTICE_MINER to FORGE_CORE in
     * the default data.
     */
    private static void visit(
            SkillId id,
            Map<SkillId, SkillDefinition> definitions,
            Set<SkillId> visited,
            Set<SkillId> visiting) {
        // This early return keeps the search linear in nodes plus edges; without it,
        // diamond-shaped requirements such as EARTHSHAPER reaching APPRENTICE_MINER through
        // several skills would be re-walked on every path.
        if (visited.contains(id)) {
            return;
        }
        // add returns false when the id is already on the current path. Trace: if A requires B and
        // B requires A, visit(A) marks A, visit(B) marks B, and the nested visit(A) fails here and
        // names A. A skill listing itself fails on its first nested call.
        if (!visiting.add(id)) {
            throw new IllegalArgumentException("Cyclic skill prerequisite involving " + id);
        }
        // The lookup cannot return null here, because validatePrerequisites has already confirmed
        // that every prerequisite id is registered.
        for (SkillDefinition.Prerequisite prerequisite : definitions.get(id).prerequisites()) {
            visit(prerequisite.skill(), definitions, visited, visiting);
        }
        // Removal must happen before marking visited; otherwise a later, separate path into this
        // id would be mistaken for a cycle.
        visiting.remove(id);
        visited.add(id);
    }

    /**
     * Only FORGE_CORE has no prerequisites, and every other entry names at least one. Many entries
     * point across branches, for example TOOLCARE in SMITHING needs ORE_EXPERT from MINING, and
     * SOFT_STEPS in STEALTH needs LIGHT_FEET at rank 3. Any ordering of entries works, since
     * validation runs only after all are indexed.
     */
    private static List<SkillDefinition> defaultDefinitions() {
        // List.of gives an immutable list; the constructor only reads it.
        return List.of(
                // CORE
                skill(SkillId.FORGE_CORE, Branch.CORE, List.of(1)),

                // MINING
                skill(SkillId.APPRENTICE_MINER, Branch.MINING, List.of(1, 1), req(SkillId.FORGE_CORE, 1)),
                skill(SkillId.STONEBREAKER, Branch.MINING, List.of(1, 1, 1), req(SkillId.APPRENTICE_MINER, 1)),
                skill(SkillId.ORE_EXPERT, Branch.MINING, List.of(3), req(SkillId.APPRENTICE_MINER, 2)),
                skill(SkillId.EXCAVATOR, Branch.MINING, List.of(3), req(SkillId.APPRENTICE_MINER, 2)),
                skill(SkillId.STEADY_HANDS, Branch.MINING, List.of(2, 2), req(SkillId.STONEBREAKER, 1)),
                skill(SkillId.DEEP_DIGGER, Branch.MINING, List.of(3), req(SkillId.STONEBREAKER, 2)),
                skill(SkillId.VEIN_MINING, Branch.MINING, List.of(4), req(SkillId.ORE_EXPERT, 1)),
                skill(SkillId.GEM_HUNTER, Branch.MINING, List.of(4), req(SkillId.ORE_EXPERT, 1)),
                skill(SkillId.TUNNELER, Branch.MINING, List.of(4), req(SkillId.EXCAVATOR, 1)),
                skill(SkillId.MINE_MASTER, Branch.MINING, List.of(5), req(SkillId.VEIN_MINING, 1), req(SkillId.EXCAVATOR, 1)),
                skill(SkillId.AUTO_SMELT, Branch.MINING, List.of(5), req(SkillId.GEM_HUNTER, 1), req(SkillId.DEEP_DIGGER, 1)),
                skill(SkillId.EARTHSHAPER, Branch.MINING, List.of(5), req(SkillId.MINE_MASTER, 1), req(SkillId.TUNNELER, 1), req(SkillId.AUTO_SMELT, 1)),

                // SMITHING
                skill(SkillId.TOOLCARE, Branch.SMITHING, List.of(1, 1, 1), req(SkillId.ORE_EXPERT, 1)),
                skill(SkillId.PRECISION_TOOLS, Branch.SMITHING, List.of(2, 2), req(SkillId.TOOLCARE, 1)),
                skill(SkillId.ARMORER, Branch.SMITHING, List.of(3), req(SkillId.TOOLCARE, 2)),
                skill(SkillId.SHARPENING, Branch.SMITHING, List.of(3), req(SkillId.PRECISION_TOOLS, 1)),
                skill(SkillId.SWEEPING_EDGE, Branch.SMITHING, List.of(4), req(SkillId.PRECISION_TOOLS, 2)),
                skill(SkillId.REINFORCED_GRIP, Branch.SMITHING, List.of(2, 2), req(SkillId.SHARPENING, 1)),
                skill(SkillId.HEAVY_PLATING, Branch.SMITHING, List.of(2, 2), req(SkillId.ARMORER, 1)),
                skill(SkillId.MENDING_TOUCH, Branch.SMITHING, List.of(4), req(SkillId.ARMORER, 1)),
                skill(SkillId.MASTER_SMITH, Branch.SMITHING, List.of(5), req(SkillId.ARMORER, 1), req(SkillId.SHARPENING, 1), req(SkillId.SWEEPING_EDGE, 1)),
                skill(SkillId.FORGEMASTER, Branch.SMITHING, List.of(5), req(SkillId.MASTER_SMITH, 1), req(SkillId.MENDING_TOUCH, 1), req(SkillId.HEAVY_PLATING, 2)),

                // COMBAT
                skill(SkillId.STRONG_STRIKE, Branch.COMBAT, List.of(1, 1, 1), req(SkillId.FORGE_CORE, 1)),
                skill(SkillId.BRAWLER, Branch.COMBAT, List.of(2, 2), req(SkillId.STRONG_STRIKE, 1)),
                skill(SkillId.ADRENALINE, Branch.COMBAT, List.of(2), req(SkillId.STRONG_STRIKE, 1)),
                skill(SkillId.UNDEAD_BANE, Branch.COMBAT, List.of(2, 2), req(SkillId.STRONG_STRIKE, 2)),
                skill(SkillId.LIFE_STEAL, Branch.COMBAT, List.of(4), req(SkillId.STRONG_STRIKE, 3)),
                skill(SkillId.EXECUTIONER, Branch.COMBAT, List.of(4), req(SkillId.ADRENALINE, 1)),
                skill(SkillId.CRIPPLING_BLOW, Branch.COMBAT, List.of(3), req(SkillId.BRAWLER, 1)),
                skill(SkillId.ARTHROPOD_BANE, Branch.COMBAT, List.of(3), req(SkillId.UNDEAD_BANE, 1)),
                skill(SkillId.BLOODLUST, Branch.COMBAT, List.of(4), req(SkillId.ADRENALINE, 1), req(SkillId.BRAWLER, 2)),
                skill(SkillId.LAST_STAND, Branch.COMBAT, List.of(4), req(SkillId.EXECUTIONER, 1)),
                skill(SkillId.BERSERKER, Branch.COMBAT, List.of(5), req(SkillId.LIFE_STEAL, 1), req(SkillId.EXECUTIONER, 1)),
                skill(SkillId.WARLORD, Branch.COMBAT, List.of(5), req(SkillId.BERSERKER, 1), req(SkillId.BLOODLUST, 1), req(SkillId.LAST_STAND, 1)),

                // ARCHERY
                skill(SkillId.STEADY_AIM, Branch.ARCHERY, List.of(1, 1, 1), req(SkillId.STRONG_STRIKE, 2)),
                skill(SkillId.EAGLE_EYE, Branch.ARCHERY, List.of(2, 2), req(SkillId.STEADY_AIM, 1)),
                skill(SkillId.HUNTERS_MARK, Branch.ARCHERY, List.of(3), req(SkillId.STEADY_AIM, 2)),
                skill(SkillId.PIERCING_VOLLEY, Branch.ARCHERY, List.of(2, 2), req(SkillId.STEADY_AIM, 3)),
                skill(SkillId.ARROW_RECOVERY, Branch.ARCHERY, List.of(3), req(SkillId.EAGLE_EYE, 1)),
                skill(SkillId.LONG_SHOT, Branch.ARCHERY, List.of(4), req(SkillId.HUNTERS_MARK, 1)),
                skill(SkillId.CRIPPLING_ARROWS, Branch.ARCHERY, List.of(3), req(SkillId.HUNTERS_MARK, 1)),
                skill(SkillId.MASTER_ARCHER, Branch.ARCHERY, List.of(5), req(SkillId.ARROW_RECOVERY, 1), req(SkillId.LONG_SHOT, 1)),
                skill(SkillId.WINDRUNNER, Branch.ARCHERY, List.of(4), req(SkillId.LONG_SHOT, 1)),
                skill(SkillId.DEADEYE, Branch.ARCHERY, List.of(5), req(SkillId.MASTER_ARCHER, 1), req(SkillId.WINDRUNNER, 1), req(SkillId.CRIPPLING_ARROWS, 1)),

                // MOBILITY
                skill(SkillId.LIGHT_FEET, Branch.MOBILITY, List.of(1, 1, 1), req(SkillId.FORGE_CORE, 1)),
                skill(SkillId.SOFT_FALL, Branch.MOBILITY, List.of(2), req(SkillId.LIGHT_FEET, 1)),
                skill(SkillId.SPRINGSTEP, Branch.MOBILITY, List.of(2, 2), req(SkillId.LIGHT_FEET, 1)),
                skill(SkillId.SPRINTER, Branch.MOBILITY, List.of(3), req(SkillId.LIGHT_FEET, 2)),
                skill(SkillId.DASH, Branch.MOBILITY, List.of(4), req(SkillId.LIGHT_FEET, 3)),
                skill(SkillId.DOUBLE_JUMP, Branch.MOBILITY, List.of(4), req(SkillId.SOFT_FALL, 1)),
                skill(SkillId.FEATHERWEIGHT, Branch.MOBILITY, List.of(2, 2), req(SkillId.SOFT_FALL, 1)),
                skill(SkillId.SAFE_LANDING, Branch.MOBILITY, List.of(3), req(SkillId.SOFT_FALL, 1)),
                skill(SkillId.WALL_CLIMBER, Branch.MOBILITY, List.of(4), req(SkillId.SPRINGSTEP, 2)),
                skill(SkillId.AIR_DASH, Branch.MOBILITY, List.of(4), req(SkillId.DASH, 1)),
                skill(SkillId.MOVEMENT_MASTER, Branch.MOBILITY, List.of(5), req(SkillId.DOUBLE_JUMP, 1), req(SkillId.DASH, 1)),
                skill(SkillId.WINDWALKER, Branch.MOBILITY, List.of(5), req(SkillId.MOVEMENT_MASTER, 1), req(SkillId.AIR_DASH, 1), req(SkillId.WALL_CLIMBER, 1)),

                // EXPLORATION
                skill(SkillId.PATHFINDER, Branch.EXPLORATION, List.of(1, 1, 1), req(SkillId.LIGHT_FEET, 2)),
                skill(SkillId.CAVE_SIGHT, Branch.EXPLORATION, List.of(2), req(SkillId.PATHFINDER, 1)),
                skill(SkillId.FAR_SIGHT, Branch.EXPLORATION, List.of(2, 2), req(SkillId.PATHFINDER, 1)),
                skill(SkillId.TREASURE_HUNTER, Branch.EXPLORATION, List.of(2, 2), req(SkillId.PATHFINDER, 2)),
                skill(SkillId.SURE_FOOTING, Branch.EXPLORATION, List.of(3), req(SkillId.CAVE_SIGHT, 1)),
                skill(SkillId.NIGHT_OWL, Branch.EXPLORATION, List.of(3), req(SkillId.CAVE_SIGHT, 1)),
                skill(SkillId.WAYPOINTER, Branch.EXPLORATION, List.of(3), req(SkillId.TREASURE_HUNTER, 1)),
                skill(SkillId.FORTUNE_SEEKER, Branch.EXPLORATION, List.of(4), req(SkillId.TREASURE_HUNTER, 2)),
                skill(SkillId.TRAILBLAZER, Branch.EXPLORATION, List.of(5), req(SkillId.SURE_FOOTING, 1), req(SkillId.WAYPOINTER, 1)),
                skill(SkillId.WORLDWALKER, Branch.EXPLORATION, List.of(5), req(SkillId.TRAILBLAZER, 1), req(SkillId.FORTUNE_SEEKER, 1), req(SkillId.NIGHT_OWL, 1)),

                // SURVIVAL
                skill(SkillId.CONSTITUTION, Branch.SURVIVAL, List.of(1, 1, 1), req(SkillId.FORGE_CORE, 1)),
                skill(SkillId.IRON_STOMACH, Branch.SURVIVAL, List.of(2), req(SkillId.CONSTITUTION, 1)),
                skill(SkillId.TOUGH_SKIN, Branch.SURVIVAL, List.of(3), req(SkillId.CONSTITUTION, 2)),
                skill(SkillId.GREAT_VITALITY, Branch.SURVIVAL, List.of(2, 2), req(SkillId.CONSTITUTION, 3)),
                skill(SkillId.WELL_FED, Branch.SURVIVAL, List.of(2, 2), req(SkillId.IRON_STOMACH, 1)),
                skill(SkillId.SECOND_WIND, Branch.SURVIVAL, List.of(4), req(SkillId.IRON_STOMACH, 1)),
                skill(SkillId.FROST_WARD, Branch.SURVIVAL, List.of(3), req(SkillId.TOUGH_SKIN, 1)),
                skill(SkillId.VENOM_WARD, Branch.SURVIVAL, List.of(3), req(SkillId.TOUGH_SKIN, 1)),
                skill(SkillId.NATURAL_HEALING, Branch.SURVIVAL, List.of(3), req(SkillId.WELL_FED, 1)),
                skill(SkillId.RALLY, Branch.SURVIVAL, List.of(4), req(SkillId.SECOND_WIND, 1)),
                skill(SkillId.UNBREAKABLE_WILL, Branch.SURVIVAL, List.of(5), req(SkillId.TOUGH_SKIN, 1), req(SkillId.SECOND_WIND, 1)),
                skill(SkillId.UNDYING, Branch.SURVIVAL, List.of(5), req(SkillId.UNBREAKABLE_WILL, 1), req(SkillId.RALLY, 1), req(SkillId.GREAT_VITALITY, 2)),

                // DEFENSE
                skill(SkillId.IRON_GUARD, Branch.DEFENSE, List.of(1, 1, 1), req(SkillId.TOUGH_SKIN, 1)),
                skill(SkillId.STEEL_PLATING, Branch.DEFENSE, List.of(2, 2), req(SkillId.IRON_GUARD, 1)),
                skill(SkillId.ANCHOR, Branch.DEFENSE, List.of(3), req(SkillId.IRON_GUARD, 2)),
                skill(SkillId.GUARDIAN_STANCE, Branch.DEFENSE, List.of(2, 2), req(SkillId.IRON_GUARD, 3)),
                skill(SkillId.BLAST_WARD, Branch.DEFENSE, List.of(3), req(SkillId.STEEL_PLATING, 1)),
                skill(SkillId.THORNED_SHELL, Branch.DEFENSE, List.of(3), req(SkillId.STEEL_PLATING, 2)),
                skill(SkillId.BULWARK, Branch.DEFENSE, List.of(4), req(SkillId.ANCHOR, 1)),
                skill(SkillId.PROJECTILE_WARD, Branch.DEFENSE, List.of(3), req(SkillId.BLAST_WARD, 1)),
                skill(SkillId.AEGIS, Branch.DEFENSE, List.of(5), req(SkillId.BLAST_WARD, 1), req(SkillId.BULWARK, 1)),
                skill(SkillId.IMMORTAL_BASTION, Branch.DEFENSE, List.of(5), req(SkillId.AEGIS, 1), req(SkillId.THORNED_SHELL, 1), req(SkillId.PROJECTILE_WARD, 1)),

                // NATURE
                skill(SkillId.GREEN_THUMB, Branch.NATURE, List.of(1, 1, 1), req(SkillId.FORGE_CORE, 1)),
                skill(SkillId.AUTO_REPLANT, Branch.NATURE, List.of(2), req(SkillId.GREEN_THUMB, 1)),
                skill(SkillId.FORAGER, Branch.NATURE, List.of(2, 2), req(SkillId.GREEN_THUMB, 1)),
                skill(SkillId.LUMBERJACK, Branch.NATURE, List.of(3), req(SkillId.GREEN_THUMB, 2)),
                skill(SkillId.BOTANIST, Branch.NATURE, List.of(2, 2), req(SkillId.FORAGER, 1)),
                skill(SkillId.HARVESTER, Branch.NATURE, List.of(4), req(SkillId.AUTO_REPLANT, 1)),
                skill(SkillId.FERTILE_SOIL, Branch.NATURE, List.of(4), req(SkillId.AUTO_REPLANT, 1)),
                skill(SkillId.NATURALIST, Branch.NATURE, List.of(3), req(SkillId.LUMBERJACK, 1)),
                skill(SkillId.SAPLING_SOWER, Branch.NATURE, List.of(3), req(SkillId.LUMBERJACK, 1)),
                skill(SkillId.PHOTOSYNTHESIS, Branch.NATURE, List.of(3), req(SkillId.FORAGER, 2)),
                skill(SkillId.TIRELESS_FARMER, Branch.NATURE, List.of(2, 2), req(SkillId.PHOTOSYNTHESIS, 1)),
                skill(SkillId.NATURES_BOUNTY, Branch.NATURE, List.of(4), req(SkillId.NATURALIST, 1)),
                skill(SkillId.HARVEST_MASTER, Branch.NATURE, List.of(5), req(SkillId.HARVESTER, 1), req(SkillId.NATURALIST, 1)),
                skill(SkillId.GROVE_GUARDIAN, Branch.NATURE, List.of(5), req(SkillId.HARVEST_MASTER, 1), req(SkillId.FERTILE_SOIL, 1), req(SkillId.SAPLING_SOWER, 1)),

                // AQUATIC
                skill(SkillId.SWIMMER, Branch.AQUATIC, List.of(1, 1, 1), req(SkillId.FORGE_CORE, 1)),
                skill(SkillId.DEEP_LUNGS, Branch.AQUATIC, List.of(2, 2), req(SkillId.SWIMMER, 1)),
                skill(SkillId.AQUA_MINER, Branch.AQUATIC, List.of(3), req(SkillId.SWIMMER, 2)),
                skill(SkillId.CURRENT_RIDER, Branch.AQUATIC, List.of(2, 2), req(SkillId.SWIMMER, 3)),
                skill(SkillId.DROWNING_WARD, Branch.AQUATIC, List.of(2, 2), req(SkillId.DEEP_LUNGS, 1)),
                skill(SkillId.TIDAL_GRACE, Branch.AQUATIC, List.of(3), req(SkillId.DEEP_LUNGS, 1)),
                skill(SkillId.ABYSSAL_SIGHT, Branch.AQUATIC, List.of(4), req(SkillId.AQUA_MINER, 1)),
                skill(SkillId.ICE_STRIDER, Branch.AQUATIC, List.of(3), req(SkillId.DROWNING_WARD, 1)),
                skill(SkillId.ANGLER, Branch.AQUATIC, List.of(3), req(SkillId.CURRENT_RIDER, 1)),
                skill(SkillId.TIDE_CALLER, Branch.AQUATIC, List.of(4), req(SkillId.TIDAL_GRACE, 1)),
                skill(SkillId.DEEP_PRESSURE, Branch.AQUATIC, List.of(4), req(SkillId.ABYSSAL_SIGHT, 1)),
                skill(SkillId.LEVIATHAN, Branch.AQUATIC, List.of(5), req(SkillId.TIDAL_GRACE, 1), req(SkillId.ABYSSAL_SIGHT, 1)),
                skill(SkillId.OCEANS_BLESSING, Branch.AQUATIC, List.of(4), req(SkillId.TIDE_CALLER, 1)),
                skill(SkillId.POSEIDON, Branch.AQUATIC, List.of(5), req(SkillId.LEVIATHAN, 1), req(SkillId.OCEANS_BLESSING, 1), req(SkillId.DEEP_PRESSURE, 1)),

                // ARCANE
                skill(SkillId.SCHOLAR, Branch.ARCANE, List.of(1, 1, 1), req(SkillId.FORGE_CORE, 1)),
                skill(SkillId.SOUL_HARVEST, Branch.ARCANE, List.of(2), req(SkillId.SCHOLAR, 1)),
                skill(SkillId.ARCANE_WARD, Branch.ARCANE, List.of(2, 2), req(SkillId.SCHOLAR, 2)),
                skill(SkillId.ARCANE_SHIELD, Branch.ARCANE, List.of(3), req(SkillId.SCHOLAR, 2)),
                skill(SkillId.ENCHANTERS_LUCK, Branch.ARCANE, List.of(2, 2), req(SkillId.SCHOLAR, 3)),
                skill(SkillId.ENDER_AFFINITY, Branch.ARCANE, List.of(3), req(SkillId.SOUL_HARVEST, 1)),
                skill(SkillId.SOUL_SIPHON, Branch.ARCANE, List.of(3), req(SkillId.SOUL_HARVEST, 1)),
                skill(SkillId.POTION_MASTERY, Branch.ARCANE, List.of(4), req(SkillId.ARCANE_SHIELD, 1)),
                skill(SkillId.WITHER_WARD, Branch.ARCANE, List.of(3), req(SkillId.ARCANE_SHIELD, 1)),
                skill(SkillId.VOID_STEP, Branch.ARCANE, List.of(4), req(SkillId.ENDER_AFFINITY, 1)),
                skill(SkillId.ALCHEMIST, Branch.ARCANE, List.of(3), req(SkillId.POTION_MASTERY, 1)),
                skill(SkillId.SAGE, Branch.ARCANE, List.of(4), req(SkillId.ENCHANTERS_LUCK, 2)),
                skill(SkillId.ARCHMAGE, Branch.ARCANE, List.of(5), req(SkillId.ENDER_AFFINITY, 1), req(SkillId.POTION_MASTERY, 1)),
                skill(SkillId.ASTRAL_BODY, Branch.ARCANE, List.of(4), req(SkillId.VOID_STEP, 1)),
                skill(SkillId.GRAND_ARCHMAGE, Branch.ARCANE, List.of(5), req(SkillId.ARCHMAGE, 1), req(SkillId.SAGE, 1), req(SkillId.ASTRAL_BODY, 1)),

                // INFERNAL
                skill(SkillId.FLAME_WARD, Branch.INFERNAL, List.of(1, 1, 1), req(SkillId.FORGE_CORE, 1)),
                skill(SkillId.EMBER_SKIN, Branch.INFERNAL, List.of(2, 2), req(SkillId.FLAME_WARD, 1)),
                skill(SkillId.LAVA_WALKER, Branch.INFERNAL, List.of(3), req(SkillId.FLAME_WARD, 2)),
                skill(SkillId.CINDER_STEP, Branch.INFERNAL, List.of(2, 2), req(SkillId.EMBER_SKIN, 2)),
                skill(SkillId.NETHER_BORN, Branch.INFERNAL, List.of(3), req(SkillId.EMBER_SKIN, 1)),
                skill(SkillId.EXPLOSIVE_WARD, Branch.INFERNAL, List.of(3), req(SkillId.EMBER_SKIN, 2)),
                skill(SkillId.BURNING_STRIKES, Branch.INFERNAL, List.of(4), req(SkillId.LAVA_WALKER, 1)),
                skill(SkillId.MAGMA_HEART, Branch.INFERNAL, List.of(2, 2), req(SkillId.LAVA_WALKER, 1)),
                skill(SkillId.BLAZE_SIGHT, Branch.INFERNAL, List.of(3), req(SkillId.NETHER_BORN, 1)),
                skill(SkillId.SOUL_FIRE, Branch.INFERNAL, List.of(4), req(SkillId.BURNING_STRIKES, 1)),
                skill(SkillId.WITHER_BORN, Branch.INFERNAL, List.of(4), req(SkillId.BLAZE_SIGHT, 1)),
                skill(SkillId.HELLFORGED, Branch.INFERNAL, List.of(4), req(SkillId.SOUL_FIRE, 1)),
                skill(SkillId.INFERNAL_LORD, Branch.INFERNAL, List.of(5), req(SkillId.NETHER_BORN, 1), req(SkillId.BURNING_STRIKES, 1)),
                skill(SkillId.LORD_OF_CINDERS, Branch.INFERNAL, List.of(5), req(SkillId.INFERNAL_LORD, 1), req(SkillId.HELLFORGED, 1), req(SkillId.WITHER_BORN, 1)),

                // ALCHEMY
                skill(SkillId.APOTHECARY, Branch.ALCHEMY, List.of(1, 1, 1), req(SkillId.POTION_MASTERY, 1)),
                skill(SkillId.ANTIDOTE, Branch.ALCHEMY, List.of(3), req(SkillId.APOTHECARY, 1)),
                skill(SkillId.TOXICOLOGIST, Branch.ALCHEMY, List.of(2, 2), req(SkillId.APOTHECARY, 2)),
                skill(SkillId.BREWMASTER, Branch.ALCHEMY, List.of(4), req(SkillId.ANTIDOTE, 1)),
                skill(SkillId.ELIXIR_OF_MIGHT, Branch.ALCHEMY, List.of(4), req(SkillId.TOXICOLOGIST, 1)),
                skill(SkillId.PHILOSOPHERS_STONE, Branch.ALCHEMY, List.of(4), req(SkillId.BREWMASTER, 1)),
                skill(SkillId.PANACEA, Branch.ALCHEMY, List.of(4), req(SkillId.ELIXIR_OF_MIGHT, 1)),
                skill(SkillId.GRAND_ALCHEMIST, Branch.ALCHEMY, List.of(5), req(SkillId.PHILOSOPHERS_STONE, 1), req(SkillId.PANACEA, 1)),

                // STEALTH
                skill(SkillId.SOFT_STEPS, Branch.STEALTH, List.of(1, 1, 1), req(SkillId.LIGHT_FEET, 3)),
                skill(SkillId.SHADOW_CLOAK, Branch.STEALTH, List.of(3), req(SkillId.SOFT_STEPS, 1)),
                skill(SkillId.BACKSTAB, Branch.STEALTH, List.of(2, 2), req(SkillId.SOFT_STEPS, 2)),
                skill(SkillId.SILENT_STRIDE, Branch.STEALTH, List.of(3), req(SkillId.SHADOW_CLOAK, 1)),
                skill(SkillId.NIGHT_STALKER, Branch.STEALTH, List.of(4), req(SkillId.BACKSTAB, 1)),
                skill(SkillId.VANISH, Branch.STEALTH, List.of(4), req(SkillId.SILENT_STRIDE, 1)),
                skill(SkillId.ASSASSIN, Branch.STEALTH, List.of(4), req(SkillId.NIGHT_STALKER, 1)),
                skill(SkillId.SHADOWMASTER, Branch.STEALTH, List.of(5), req(SkillId.VANISH, 1), req(SkillId.ASSASSIN, 1)),

                // EARTH
                skill(SkillId.BEDROCK_BODY, Branch.EARTH, List.of(1, 1, 1), req(SkillId.STONEBREAKER, 2)),
                skill(SkillId.MOUNTAIN_HEART, Branch.EARTH, List.of(2, 2), req(SkillId.BEDROCK_BODY, 1)),
                skill(SkillId.TREMOR_SENSE, Branch.EARTH, List.of(3), req(SkillId.BEDROCK_BODY, 2)),
                skill(SkillId.UNMOVABLE, Branch.EARTH, List.of(4), req(SkillId.MOUNTAIN_HEART, 1)),
                skill(SkillId.LANDSLIDE, Branch.EARTH, List.of(4), req(SkillId.TREMOR_SENSE, 1)),
                skill(SkillId.GAIA, Branch.EARTH, List.of(5), req(SkillId.UNMOVABLE, 1), req(SkillId.LANDSLIDE, 1)),

                // BLOOD
                skill(SkillId.BLOODLETTING, Branch.BLOOD, List.of(1, 1, 1), req(SkillId.LIFE_STEAL, 1)),
                skill(SkillId.SANGUINE_VIGOR, Branch.BLOOD, List.of(2, 2), req(SkillId.BLOODLETTING, 1)),
                skill(SkillId.CRIMSON_PACT, Branch.BLOOD, List.of(3), req(SkillId.BLOODLETTING, 2)),
                skill(SkillId.BLOOD_FRENZY, Branch.BLOOD, List.of(4), req(SkillId.SANGUINE_VIGOR, 1)),
                skill(SkillId.HEMORRHAGE, Branch.BLOOD, List.of(4), req(SkillId.CRIMSON_PACT, 1)),
                skill(SkillId.BLOOD_LORD, Branch.BLOOD, List.of(5), req(SkillId.BLOOD_FRENZY, 1), req(SkillId.HEMORRHAGE, 1)),

                // WIND
                skill(SkillId.UPDRAFT, Branch.WIND, List.of(1, 1, 1), req(SkillId.FEATHERWEIGHT, 1)),
                skill(SkillId.TAILWIND, Branch.WIND, List.of(2, 2), req(SkillId.UPDRAFT, 1)),
                skill(SkillId.GLIDER, Branch.WIND, List.of(3), req(SkillId.UPDRAFT, 2)),
                skill(SkillId.SKYDANCER, Branch.WIND, List.of(4), req(SkillId.TAILWIND, 1)),
                skill(SkillId.GUST, Branch.WIND, List.of(4), req(SkillId.GLIDER, 1)),
                skill(SkillId.STORMRIDER, Branch.WIND, List.of(5), req(SkillId.SKYDANCER, 1), req(SkillId.GUST, 1)),

                // LIGHT
                skill(SkillId.DAWNBRINGER, Branch.LIGHT, List.of(1, 1, 1), req(SkillId.NATURAL_HEALING, 1)),
                skill(SkillId.PURIFIER, Branch.LIGHT, List.of(2, 2), req(SkillId.DAWNBRINGER, 1)),
                skill(SkillId.RADIANCE, Branch.LIGHT, List.of(3), req(SkillId.DAWNBRINGER, 2)),
                skill(SkillId.BLESSED_ARMOR, Branch.LIGHT, List.of(4), req(SkillId.PURIFIER, 1)),
                skill(SkillId.SANCTUARY, Branch.LIGHT, List.of(4), req(SkillId.RADIANCE, 1)),
                skill(SkillId.DAWNLORD, Branch.LIGHT, List.of(5), req(SkillId.BLESSED_ARMOR, 1), req(SkillId.SANCTUARY, 1)),

                // FEAST
                skill(SkillId.GOURMAND, Branch.FEAST, List.of(1, 1, 1), req(SkillId.FORAGER, 1)),
                skill(SkillId.PROVISIONER, Branch.FEAST, List.of(2, 2), req(SkillId.GOURMAND, 1)),
                skill(SkillId.HEARTY_MEAL, Branch.FEAST, List.of(3), req(SkillId.GOURMAND, 2)),
                skill(SkillId.SATED, Branch.FEAST, List.of(4), req(SkillId.PROVISIONER, 1)),
                skill(SkillId.BANQUET, Branch.FEAST, List.of(4), req(SkillId.HEARTY_MEAL, 1)),
                skill(SkillId.FEAST_KING, Branch.FEAST, List.of(5), req(SkillId.SATED, 1), req(SkillId.BANQUET, 1)),

                // HUNTER
                skill(SkillId.TRACKER, Branch.HUNTER, List.of(1, 1, 1), req(SkillId.EAGLE_EYE, 1)),
                skill(SkillId.HUNTERS_INSTINCT, Branch.HUNTER, List.of(2, 2), req(SkillId.TRACKER, 1)),
                skill(SkillId.TRAPPER, Branch.HUNTER, List.of(3), req(SkillId.TRACKER, 2)),
                skill(SkillId.SWIFT_QUIVER, Branch.HUNTER, List.of(4), req(SkillId.HUNTERS_INSTINCT, 1)),
                skill(SkillId.BEAST_SLAYER, Branch.HUNTER, List.of(4), req(SkillId.TRAPPER, 1)),
                skill(SkillId.APEX_HUNTER, Branch.HUNTER, List.of(5), req(SkillId.SWIFT_QUIVER, 1), req(SkillId.BEAST_SLAYER, 1)),

                // ENGINEERING
                skill(SkillId.MACHINIST, Branch.ENGINEERING, List.of(1, 1, 1), req(SkillId.PRECISION_TOOLS, 2)),
                skill(SkillId.LONG_ARM, Branch.ENGINEERING, List.of(2, 2), req(SkillId.MACHINIST, 1)),
                skill(SkillId.OVERCLOCK, Branch.ENGINEERING, List.of(3), req(SkillId.MACHINIST, 2)),
                skill(SkillId.PRECISION_ENGINE, Branch.ENGINEERING, List.of(4), req(SkillId.LONG_ARM, 1)),
                skill(SkillId.HARDENED_GEAR, Branch.ENGINEERING, List.of(4), req(SkillId.OVERCLOCK, 1)),
                skill(SkillId.GRAND_ENGINEER, Branch.ENGINEERING, List.of(5), req(SkillId.PRECISION_ENGINE, 1), req(SkillId.HARDENED_GEAR, 1)),

                // STORM
                skill(SkillId.STATIC_CHARGE, Branch.STORM, List.of(1, 1, 1), req(SkillId.ENCHANTERS_LUCK, 1)),
                skill(SkillId.CHARGED_BODY, Branch.STORM, List.of(2, 2), req(SkillId.STATIC_CHARGE, 1)),
                skill(SkillId.STORMCALLER, Branch.STORM, List.of(3), req(SkillId.STATIC_CHARGE, 2)),
                skill(SkillId.TEMPEST, Branch.STORM, List.of(4), req(SkillId.CHARGED_BODY, 1)),
                skill(SkillId.THUNDERSTRUCK, Branch.STORM, List.of(4), req(SkillId.STORMCALLER, 1)),
                skill(SkillId.STORM_LORD, Branch.STORM, List.of(5), req(SkillId.TEMPEST, 1), req(SkillId.THUNDERSTRUCK, 1)),

                // ILLUSION
                skill(SkillId.BLUR, Branch.ILLUSION, List.of(1, 1, 1), req(SkillId.SHADOW_CLOAK, 1)),
                skill(SkillId.PHANTOM_STEP, Branch.ILLUSION, List.of(2, 2), req(SkillId.BLUR, 1)),
                skill(SkillId.MIRAGE, Branch.ILLUSION, List.of(3), req(SkillId.BLUR, 2)),
                skill(SkillId.VANISHING_ACT, Branch.ILLUSION, List.of(4), req(SkillId.PHANTOM_STEP, 1)),
                skill(SkillId.MISDIRECTION, Branch.ILLUSION, List.of(4), req(SkillId.MIRAGE, 1)),
                skill(SkillId.ILLUSIONIST, Branch.ILLUSION, List.of(5), req(SkillId.VANISHING_ACT, 1), req(SkillId.MISDIRECTION, 1)),

                // TITAN
                skill(SkillId.COLOSSUS, Branch.TITAN, List.of(1, 1, 1), req(SkillId.GUARDIAN_STANCE, 1)),
                skill(SkillId.JUGGERNAUT, Branch.TITAN, List.of(2, 2), req(SkillId.COLOSSUS, 1)),
                skill(SkillId.IRON_WILL, Branch.TITAN, List.of(3), req(SkillId.COLOSSUS, 2)),
                skill(SkillId.BULWARK_OF_AGES, Branch.TITAN, List.of(4), req(SkillId.JUGGERNAUT, 1)),
                skill(SkillId.TITAN_GRIP, Branch.TITAN, List.of(4), req(SkillId.IRON_WILL, 1)),
                skill(SkillId.WORLDBREAKER, Branch.TITAN, List.of(5), req(SkillId.BULWARK_OF_AGES, 1), req(SkillId.TITAN_GRIP, 1)),

                // FROST
                skill(SkillId.COLD_BLOOD, Branch.FROST, List.of(1, 1, 1), req(SkillId.ICE_STRIDER, 1)),
                skill(SkillId.ICE_ARMOR, Branch.FROST, List.of(2, 2), req(SkillId.COLD_BLOOD, 1)),
                skill(SkillId.FROSTBITE, Branch.FROST, List.of(3), req(SkillId.COLD_BLOOD, 2)),
                skill(SkillId.GLACIAL_STEP, Branch.FROST, List.of(4), req(SkillId.ICE_ARMOR, 1)),
                skill(SkillId.PERMAFROST, Branch.FROST, List.of(4), req(SkillId.FROSTBITE, 1)),
                skill(SkillId.FROST_MONARCH, Branch.FROST, List.of(5), req(SkillId.GLACIAL_STEP, 1), req(SkillId.PERMAFROST, 1)),

                // SCAVENGER
                skill(SkillId.PACK_RAT, Branch.SCAVENGER, List.of(1, 1, 1), req(SkillId.TREASURE_HUNTER, 1)),
                skill(SkillId.KEEN_NOSE, Branch.SCAVENGER, List.of(2, 2), req(SkillId.PACK_RAT, 1)),
                skill(SkillId.SALVAGER, Branch.SCAVENGER, List.of(3), req(SkillId.PACK_RAT, 2)),
                skill(SkillId.HOARDER, Branch.SCAVENGER, List.of(4), req(SkillId.KEEN_NOSE, 1)),
                skill(SkillId.GRAVE_ROBBER, Branch.SCAVENGER, List.of(4), req(SkillId.SALVAGER, 1)),
                skill(SkillId.TREASURE_LORD, Branch.SCAVENGER, List.of(5), req(SkillId.HOARDER, 1), req(SkillId.GRAVE_ROBBER, 1))
        );
    }

    /**
     * The number of cost entries sets the rank count passed to SkillDefinition. For example,
     * List.of(1, 1, 1) gives three ranks, and List.of(5) gives a single rank.
     */
    private static SkillDefinition skill(SkillId id, Branch branch, List<Integer> costs, SkillDefinition.Prerequisite... prerequisites) {
        // List.of on the varargs array rejects null prerequisites with a NullPointerException;
        // with no prerequisites given it yields an empty list, as for FORGE_CORE.
        return new SkillDefinition(id, branch, costs.size(), costs, List.of(prerequisites));
    }

    /**
     * The rank is the minimum level of the named skill that must be reached; the constructor
     * checks it against that skill's rank count.
     */
    private static SkillDefinition.Prerequisite req(SkillId id, int rank) {
        return new SkillDefinition.Prerequisite(id, rank);
    }
}
