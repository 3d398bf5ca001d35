/*
 * Builds an immutable catalogue of celestial nodes and answers lookups by id, by section and by
 * position in the unlock sequence. The constructor makes one pass over the given list. In that
 * pass it rejects duplicate ids and any prerequisite not already seen, and it fills an id map, an
 * id-to-index map and per-section lists that are then frozen. A shared instance is built from the
 * built-in catalogue during class initialisation and handed out by defaultRegistry. totalCost sums
 * each node's full cost as computed by CelestialNode, and rebirthForFullAccess steps through
 * CelestialService.unlockBudget until the budget reaches the node count. No field changes after
 * construction.
 */
package dev.fentenia.celestial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * An immutable catalogue of {@link CelestialNode}s.
 *
 * <p>The registry validates the graph as it is built — unique ids, no self-references, every
 * prerequisite declared earlier in the sequence — so a registry instance cannot hold a cycle.</p>
 */
public final class CelestialRegistry {

    /** The shared, validated built-in catalogue. */
    private static final CelestialRegistry DEFAULT_REGISTRY = new CelestialRegistry(defaultNodes());

    /**
     * Immutable copy of the caller's list in registration order. It backs all, size and totalCost,
     * and its positions match the values stored in unlockIndex.
     */
    private final List<CelestialNode> ordered;
    /**
     * Id lookup used by find and get. It is an unmodifiable view over a LinkedHashMap that no
     * other reference reaches, so it keeps registration order and cannot change.
     */
    private final Map<String, CelestialNode> byId;
    /**
     * Maps each id to its zero-based registration position. Because duplicates are rejected, each
     * value equals that node's index in ordered; for example, the tenth registered node maps to 9.
     */
    private final Map<String, Integer> unlockIndex;
    /**
     * Holds an entry for every CelestialSection constant, including sections with no nodes, which
     * is what lets inSection promise a non-null list.
     */
    private final Map<CelestialSection, List<CelestialNode>> bySection;

    /**
     * Creates a registry.
     *
     * @param nodes the nodes to register, in registration order; an immutable copy is kept.
     * @throws NullPointerException     if {@code nodes} is {@code null}.
     * @throws IllegalArgumentException if two nodes share an id, a node lists itself as a
     *                                  prerequisite, or a prerequisite is not declared earlier
     *                                  in {@code nodes} (the last one also rules out cycles).
     */
    public CelestialRegistry(List<CelestialNode> nodes) {
        // Fails with NullPointerException before any map is built, so a null list never yields a
        // partially filled registry.
        Objects.requireNonNull(nodes, "nodes");

        LinkedHashMap<String, CelestialNode> ids = new LinkedHashMap<>();
        LinkedHashMap<String, Integer> indices = new LinkedHashMap<>();
        // EnumMap iterates in the enum's declaration order, so the frozen section map built below
        // keeps that order too.
        EnumMap<CelestialSection, List<CelestialNode>> sections = new EnumMap<>(CelestialSection.class);
        // Every section gets an empty list up front, so the lookup by node.section() in the loop
        // finds a list, and sections that receive no nodes still end up with a frozen entry.
        for (CelestialSection section : CelestialSection.values()) {
            sections.put(section, new ArrayList<>());
        }

        // Counts accepted nodes. Since any rejected node throws and ends construction, the counter
        // always equals the current node's position in nodes.
        int index = 0;
        for (CelestialNode node : nodes) {
            // A null element is rejected with NullPointerException before its id is read.
            Objects.requireNonNull(node, "node");
            // put returns the previous mapping, so a non-null result means the id was already
            // registered. The node is stored before its prerequisites are checked, so containsKey
            // would accept the node's own id; the explicit equality test in the loop is what
            // rejects self-references.
            if (ids.put(node.id(), node) != null) {
                throw new IllegalArgumentException("Duplicate celestial node: " + node.id());
            }
            // Allowing only already-declared prerequisites is what makes a cycle unrepresentable.
            for (String prerequisite : node.prerequisites()) {
                // Example: with nodes [a, b] where b requires a, a is already in ids when b is
                // checked, so b passes. Given [b, a], b fails here because a has not been seen
                // yet.
                if (Objects.equals(prerequisite, node.id()) || !ids.containsKey(prerequisite)) {
                    throw new IllegalArgumentException(node.id() + " requires " + prerequisite
                            + ", which is not declared before it");
                }
            }
            // Post-increment gives the first node index 0, the second 1, and so on.
            indices.put(node.id(), index++);
            // Appending in loop order keeps each section list in registration order.
            sections.get(node.section()).add(node);
        }

        // Freeze the per-section lists; the outer map is wrapped unmodifiable below.
        EnumMap<CelestialSection, List<CelestialNode>> immutableSections = new EnumMap<>(CelestialSection.class);
        // List.copyOf yields unmodifiable lists, and forEach visits every section, so empty
        // sections are frozen too.
        sections.forEach((section, list) -> immutableSections.put(section, List.copyOf(list)));

        // Taken only after every node has passed validation. Later changes to the caller's list do
        // not reach the registry.
        this.ordered = List.copyOf(nodes);
        // The mutable maps behind these unmodifiable views are local to this constructor and are
        // not handed out, so the views cannot change after construction.
        this.byId = Collections.unmodifiableMap(ids);
        this.unlockIndex = Collections.unmodifiableMap(indices);
        this.bySection = Collections.unmodifiableMap(immutableSections);
    }

    /** @return the shared, validated built-in catalogue. */
    public static CelestialRegistry defaultRegistry() {
        // Always returns the same instance. It is created during class initialisation, so a
        // validation failure in defaultNodes surfaces when the class is first initialised rather
        // than in this call.
        return DEFAULT_REGISTRY;
    }

    /** @return every node, in registration order. */
    public List<CelestialNode> all() {
        // The list is unmodifiable, so callers can share it without copying.
        return ordered;
    }

    /** @return the node with the given id, if registered. */
    public Optional<CelestialNode> find(String id) {
        // A null or unknown id gives an empty Optional instead of an exception. Use get where a
        // missing node is an error.
        return id == null ? Optional.empty() : Optional.ofNullable(byId.get(id));
    }

    /**
     * @return the node with the given id.
     * @throws IllegalArgumentException if no such node is registered.
     */
    public CelestialNode get(String id) {
        // Unlike find, a null id throws NullPointerException and an unknown id throws
        // IllegalArgumentException naming it.
        CelestialNode node = byId.get(Objects.requireNonNull(id, "id"));
        if (node == null) {
            throw new IllegalArgumentException("Unknown celestial node: " + id);
        }
        return node;
    }

    /**
     * The position of a node in the unlock sequence, which is the registration order.
     *
     * @return the node's registration index, or {@code -1} if the node is not registered.
     */
    public int unlockIndexOf(String id) {
        // In the built-in catalogue, nodes are registered in blocks of ten, one per section. So
        // astral_spark maps to 0, first_echo to 9, homecoming to 10 and final_echo to 119.
        return unlockIndex.getOrDefault(id, -1);
    }

    /**
     * @return the nodes in one section, in registration order — never {@code null}, possibly empty.
     */
    public List<CelestialNode> inSection(CelestialSection section) {
        // A null section throws NullPointerException. Any other constant finds an entry because
        // the constructor created one for every section.
        return bySection.get(Objects.requireNonNull(section, "section"));
    }

    /** @return the number of registered nodes. */
    public int size() {
        // Equals the number of distinct ids, since duplicate ids are rejected at construction.
        return ordered.size();
    }

    /** @return the total point cost to max every node, honouring each node's cost ramp. */
    public long totalCost() {
        // Accumulated as a long so the sum of per-node costs is not held to int range.
        long total = 0;
        for (CelestialNode node : ordered) {
            // The per-node figure comes from CelestialNode.totalCostThrough at the node's
            // maxLevel, so any change to that cost ramp changes this total.
            total += node.totalCostThrough(node.maxLevel());
        }
        return total;
    }

    /**
     * @return the smallest rebirth number whose unlock budget covers every node, found by walking
     *         {@link CelestialService#unlockBudget}.
     */
    public int rebirthForFullAccess() {
        // Linear search from rebirth 0. It returns the first rebirth at which unlockBudget is at
        // least the node count, and the loop ends only once the budget reaches that count.
        int rebirth = 0;
        while (CelestialService.unlockBudget(rebirth) < ordered.size()) {
            rebirth++;
        }
        return rebirth;
    }

    // ------------------------------------------------------------------ built-in catalogue

    private static CelestialNode node(
            String id, CelestialSection section, int maxLevel, int baseCost, int costStep,
            CelestialEffect effect, double amountPerLevel, String... prerequisites) {
        // List.of turns the varargs into an unmodifiable list, which is empty when no
        // prerequisites are passed; that is how roots are written. List.of throws
        // NullPointerException on a null entry. The other arguments reach CelestialNode unchanged
        // and in the same order.
        return new CelestialNode(id, section, maxLevel, baseCost, costStep, effect, amountPerLevel, List.of(prerequisites));
    }

    /**
     * The built-in celestial constellations: {@code 120} nodes, twelve per section.
     *
     * <p>Every prerequisite is declared before the nodes that depend on it.</p>
     *
     * @return the built-in catalogue, root nodes first.
     */
    private static List<CelestialNode> defaultNodes() {
        // Sized for the 120 entries added below. They come in twelve blocks of ten, and each block
        // lists the sections in the same order: ASCENSION, KNOWLEDGE, WAR, AEGIS, VOYAGE, DELVING,
        // HARVEST, ORACLE, FORTUNE, ETERNITY. So a node's unlock index is its block number times
        // ten plus its section's place in that order.
        List<CelestialNode> nodes = new ArrayList<>(120);

        // Roots: one prerequisite-free node per section.
        nodes.add(node("astral_spark", CelestialSection.ASCENSION, 1, 2, 0,
                CelestialEffect.CELESTIAL_POINTS, 1.0));
        // Reading the arguments: first_lesson has maxLevel 3, baseCost 1, costStep 1, effect
        // XP_GAIN and amountPerLevel 0.05. Its registration index is 1.
        nodes.add(node("first_lesson", CelestialSection.KNOWLEDGE, 3, 1, 1,
                CelestialEffect.XP_GAIN, 0.05));
        nodes.add(node("whetted_edge", CelestialSection.WAR, 3, 1, 1,
                CelestialEffect.ATTACK_DAMAGE, 0.04));
        nodes.add(node("thick_hide", CelestialSection.AEGIS, 3, 1, 1,
                CelestialEffect.MAX_HEALTH, 2.0));
        nodes.add(node("light_step", CelestialSection.VOYAGE, 3, 1, 1,
                CelestialEffect.MOVE_SPEED, 0.03));
        nodes.add(node("keen_pick", CelestialSection.DELVING, 3, 1, 1,
                CelestialEffect.MINING_SPEED, 0.06));
        nodes.add(node("green_thumb", CelestialSection.HARVEST, 3, 1, 1,
                CelestialEffect.CROP_FORTUNE, 0.04));
        nodes.add(node("open_contract", CelestialSection.ORACLE, 3, 1, 1,
                CelestialEffect.QUEST_XP, 0.06));
        nodes.add(node("lucky_star", CelestialSection.FORTUNE, 3, 1, 1,
                CelestialEffect.LUCK, 0.25));
        // This is the ETERNITY root. Every ETERNITY node has maxLevel 1 and costStep 0, and the
        // twelve of them form a single chain, each requiring the one before it.
        nodes.add(node("first_echo", CelestialSection.ETERNITY, 1, 3, 0,
                CelestialEffect.XP_GAIN, 0.06));

        // Second block, indices 10 to 19. From here on, each node names exactly one prerequisite,
        // always in its own section, so every section forms a tree rooted at its entry in the
        // first block.
        nodes.add(node("homecoming", CelestialSection.ASCENSION, 3, 1, 1,
                CelestialEffect.REBIRTH_REFUND, 0.04, "astral_spark"));
        nodes.add(node("frugal_mind", CelestialSection.KNOWLEDGE, 2, 2, 1,
                CelestialEffect.SKILL_COST_REDUCTION, 0.03, "first_lesson"));
        nodes.add(node("quick_hands", CelestialSection.WAR, 3, 1, 1,
                CelestialEffect.ATTACK_SPEED, 0.04, "whetted_edge"));
        nodes.add(node("scale_plating", CelestialSection.AEGIS, 3, 1, 1,
                CelestialEffect.ARMOR, 1.0, "thick_hide"));
        nodes.add(node("sure_footing", CelestialSection.VOYAGE, 2, 1, 1,
                CelestialEffect.STEP_HEIGHT, 0.25, "light_step"));
        nodes.add(node("ore_sense", CelestialSection.DELVING, 3, 1, 1,
                CelestialEffect.ORE_FORTUNE, 0.04, "keen_pick"));
        nodes.add(node("deep_roots", CelestialSection.HARVEST, 3, 1, 1,
                CelestialEffect.LUCK, 0.25, "green_thumb"));
        // wider_desk is single-level with costStep 0, like the ETERNITY nodes; third_desk later
        // names it as its prerequisite.
        nodes.add(node("wider_desk", CelestialSection.ORACLE, 1, 4, 0,
                CelestialEffect.QUEST_SLOTS, 1.0, "open_contract"));
        nodes.add(node("second_thought", CelestialSection.FORTUNE, 2, 2, 1,
                CelestialEffect.RESPEC_DISCOUNT, 0.05, "lucky_star"));
        // Unlike the other sections, ETERNITY nodes change effect along the chain: MAX_HEALTH
        // here, then ATTACK_DAMAGE, DAMAGE_REDUCTION and others further down.
        nodes.add(node("second_echo", CelestialSection.ETERNITY, 1, 4, 0,
                CelestialEffect.MAX_HEALTH, 2.0, "first_echo"));

        // Third block, indices 20 to 29. soul_capital is the first REBIRTH_LEVELS node and is
        // later the prerequisite of both second_dawn and starborn_stipend.
        nodes.add(node("soul_capital", CelestialSection.ASCENSION, 4, 1, 1,
                CelestialEffect.REBIRTH_LEVELS, 3.0, "homecoming"));
        nodes.add(node("open_book", CelestialSection.KNOWLEDGE, 3, 2, 1,
                CelestialEffect.XP_GAIN, 0.05, "first_lesson"));
        nodes.add(node("heavy_swing", CelestialSection.WAR, 3, 2, 1,
                CelestialEffect.ATTACK_DAMAGE, 0.05, "whetted_edge"));
        nodes.add(node("braced_stance", CelestialSection.AEGIS, 2, 2, 1,
                CelestialEffect.KNOCKBACK_RESISTANCE, 0.15, "scale_plating"));
        nodes.add(node("soft_landing", CelestialSection.VOYAGE, 3, 1, 1,
                CelestialEffect.FALL_PROTECTION, 0.08, "light_step"));
        nodes.add(node("tunnel_rhythm", CelestialSection.DELVING, 3, 2, 1,
                CelestialEffect.MINING_SPEED, 0.06, "keen_pick"));
        nodes.add(node("full_baskets", CelestialSection.HARVEST, 3, 2, 1,
                CelestialEffect.CROP_FORTUNE, 0.04, "green_thumb"));
        nodes.add(node("fine_print", CelestialSection.ORACLE, 3, 2, 1,
                CelestialEffect.QUEST_XP, 0.06, "open_contract"));
        nodes.add(node("found_coin", CelestialSection.FORTUNE, 2, 2, 1,
                CelestialEffect.QUEST_BONUS_LEVELS, 1.0, "lucky_star"));
        nodes.add(node("third_echo", CelestialSection.ETERNITY, 1, 5, 0,
                CelestialEffect.ATTACK_DAMAGE, 0.05, "second_echo"));

        // Fourth block, indices 30 to 39. second_dawn, at index 30, continues the single-level
        // CELESTIAL_POINTS line started by astral_spark; third_dawn and fourth_dawn extend it.
        nodes.add(node("second_dawn", CelestialSection.ASCENSION, 1, 5, 0,
                CelestialEffect.CELESTIAL_POINTS, 1.0, "soul_capital"));
        nodes.add(node("apprentice_ledger", CelestialSection.KNOWLEDGE, 2, 3, 1,
                CelestialEffect.SKILL_COST_REDUCTION, 0.03, "frugal_mind"));
        nodes.add(node("fluid_guard", CelestialSection.WAR, 3, 2, 1,
                CelestialEffect.ATTACK_SPEED, 0.04, "quick_hands"));
        nodes.add(node("tempered_plate", CelestialSection.AEGIS, 2, 2, 1,
                CelestialEffect.ARMOR_TOUGHNESS, 1.5, "scale_plating"));
        nodes.add(node("long_lungs", CelestialSection.VOYAGE, 3, 1, 1,
                CelestialEffect.BREATH, 2.0, "light_step"));
        nodes.add(node("prospectors_eye", CelestialSection.DELVING, 3, 2, 1,
                CelestialEffect.ORE_FORTUNE, 0.04, "ore_sense"));
        nodes.add(node("patient_soil", CelestialSection.HARVEST, 3, 2, 1,
                CelestialEffect.LUCK, 0.25, "deep_roots"));
        // Several nodes share a prerequisite. open_contract is required by wider_desk, fine_print
        // and second_opinion, so sections branch rather than form plain chains.
        nodes.add(node("second_opinion", CelestialSection.ORACLE, 2, 2, 1,
                CelestialEffect.QUEST_REROLLS, 1.0, "open_contract"));
        nodes.add(node("silver_tongue", CelestialSection.FORTUNE, 3, 2, 1,
                CelestialEffect.LUCK, 0.25, "lucky_star"));
        nodes.add(node("fourth_echo", CelestialSection.ETERNITY, 1, 5, 0,
                CelestialEffect.DAMAGE_REDUCTION, 0.04, "third_echo"));

        // Fifth block, indices 40 to 49. ancestral_memory branches from homecoming alongside
        // soul_capital.
        nodes.add(node("ancestral_memory", CelestialSection.ASCENSION, 3, 2, 1,
                CelestialEffect.REBIRTH_REFUND, 0.04, "homecoming"));
        nodes.add(node("deep_study", CelestialSection.KNOWLEDGE, 3, 3, 1,
                CelestialEffect.XP_GAIN, 0.08, "open_book"));
        nodes.add(node("executioners_arc", CelestialSection.WAR, 3, 3, 1,
                CelestialEffect.ATTACK_DAMAGE, 0.05, "heavy_swing"));
        nodes.add(node("stone_skin", CelestialSection.AEGIS, 3, 2, 1,
                CelestialEffect.MAX_HEALTH, 2.0, "thick_hide"));
        nodes.add(node("wind_at_heel", CelestialSection.VOYAGE, 3, 2, 1,
                CelestialEffect.MOVE_SPEED, 0.03, "light_step"));
        nodes.add(node("deep_shaft", CelestialSection.DELVING, 3, 3, 1,
                CelestialEffect.MINING_SPEED, 0.06, "tunnel_rhythm"));
        nodes.add(node("bountiful_rows", CelestialSection.HARVEST, 3, 3, 1,
                CelestialEffect.CROP_FORTUNE, 0.04, "full_baskets"));
        nodes.add(node("standing_order", CelestialSection.ORACLE, 3, 3, 1,
                CelestialEffect.QUEST_XP, 0.06, "fine_print"));
        nodes.add(node("third_thought", CelestialSection.FORTUNE, 2, 3, 1,
                CelestialEffect.RESPEC_DISCOUNT, 0.05, "second_thought"));
        nodes.add(node("fifth_echo", CelestialSection.ETERNITY, 1, 6, 0,
                CelestialEffect.MINING_SPEED, 0.06, "fourth_echo"));

        // Sixth block, indices 50 to 59.
        nodes.add(node("starborn_stipend", CelestialSection.ASCENSION, 4, 2, 1,
                CelestialEffect.REBIRTH_LEVELS, 3.0, "soul_capital"));
        nodes.add(node("scholars_discount", CelestialSection.KNOWLEDGE, 2, 4, 2,
                CelestialEffect.SKILL_COST_REDUCTION, 0.03, "apprentice_ledger"));
        nodes.add(node("blur_of_steel", CelestialSection.WAR, 3, 3, 1,
                CelestialEffect.ATTACK_SPEED, 0.04, "fluid_guard"));
        nodes.add(node("bulwark_vow", CelestialSection.AEGIS, 3, 3, 1,
                CelestialEffect.ARMOR, 1.0, "scale_plating"));
        nodes.add(node("feather_fall", CelestialSection.VOYAGE, 3, 2, 1,
                CelestialEffect.FALL_PROTECTION, 0.08, "soft_landing"));
        nodes.add(node("mother_lode", CelestialSection.DELVING, 3, 3, 1,
                CelestialEffect.ORE_FORTUNE, 0.04, "prospectors_eye"));
        nodes.add(node("harvest_moon", CelestialSection.HARVEST, 3, 3, 1,
                CelestialEffect.LUCK, 0.25, "patient_soil"));
        nodes.add(node("third_desk", CelestialSection.ORACLE, 1, 8, 0,
                CelestialEffect.QUEST_SLOTS, 1.0, "wider_desk"));
        nodes.add(node("finders_fee", CelestialSection.FORTUNE, 2, 3, 1,
                CelestialEffect.QUEST_BONUS_LEVELS, 1.0, "found_coin"));
        nodes.add(node("sixth_echo", CelestialSection.ETERNITY, 1, 6, 0,
                CelestialEffect.MOVE_SPEED, 0.03, "fifth_echo"));

        // Seventh block, indices 60 to 69.
        nodes.add(node("third_dawn", CelestialSection.ASCENSION, 1, 8, 0,
                CelestialEffect.CELESTIAL_POINTS, 1.0, "second_dawn"));
        nodes.add(node("starlit_insight", CelestialSection.KNOWLEDGE, 3, 4, 1,
                CelestialEffect.XP_GAIN, 0.08, "deep_study"));
        nodes.add(node("warlords_reach", CelestialSection.WAR, 3, 4, 1,
                CelestialEffect.ATTACK_DAMAGE, 0.05, "executioners_arc"));
        nodes.add(node("unmoved", CelestialSection.AEGIS, 2, 3, 1,
                CelestialEffect.KNOCKBACK_RESISTANCE, 0.10, "braced_stance"));
        nodes.add(node("gill_of_the_deep", CelestialSection.VOYAGE, 3, 2, 1,
                CelestialEffect.BREATH, 3.0, "long_lungs"));
        nodes.add(node("bedrock_bite", CelestialSection.DELVING, 3, 4, 1,
                CelestialEffect.MINING_SPEED, 0.06, "deep_shaft"));
        nodes.add(node("golden_fields", CelestialSection.HARVEST, 3, 4, 1,
                CelestialEffect.CROP_FORTUNE, 0.04, "bountiful_rows"));
        nodes.add(node("sealed_writ", CelestialSection.ORACLE, 3, 4, 1,
                CelestialEffect.QUEST_XP, 0.06, "standing_order"));
        nodes.add(node("gilded_palm", CelestialSection.FORTUNE, 3, 3, 1,
                CelestialEffect.LUCK, 0.25, "silver_tongue"));
        nodes.add(node("seventh_echo", CelestialSection.ETERNITY, 1, 7, 0,
                CelestialEffect.QUEST_XP, 0.08, "sixth_echo"));

        // Eighth block, indices 70 to 79.
        nodes.add(node("eternal_return", CelestialSection.ASCENSION, 2, 3, 2,
                CelestialEffect.REBIRTH_REFUND, 0.05, "ancestral_memory"));
        nodes.add(node("arcane_economy", CelestialSection.KNOWLEDGE, 2, 5, 2,
                CelestialEffect.SKILL_COST_REDUCTION, 0.03, "scholars_discount"));
        nodes.add(node("hurricane_guard", CelestialSection.WAR, 3, 4, 1,
                CelestialEffect.ATTACK_SPEED, 0.04, "blur_of_steel"));
        nodes.add(node("aegis_eternal", CelestialSection.AEGIS, 2, 4, 2,
                CelestialEffect.DAMAGE_REDUCTION, 0.06, "bulwark_vow"));
        nodes.add(node("skyrunner", CelestialSection.VOYAGE, 3, 3, 1,
                CelestialEffect.MOVE_SPEED, 0.03, "wind_at_heel"));
        nodes.add(node("vein_whisper", CelestialSection.DELVING, 3, 4, 1,
                CelestialEffect.ORE_FORTUNE, 0.04, "mother_lode"));
        nodes.add(node("orchard_of_stars", CelestialSection.HARVEST, 3, 4, 1,
                CelestialEffect.LUCK, 0.25, "harvest_moon"));
        nodes.add(node("third_opinion", CelestialSection.ORACLE, 3, 3, 1,
                CelestialEffect.QUEST_REROLLS, 1.0, "second_opinion"));
        nodes.add(node("fourth_thought", CelestialSection.FORTUNE, 2, 4, 1,
                CelestialEffect.RESPEC_DISCOUNT, 0.05, "third_thought"));
        nodes.add(node("eighth_echo", CelestialSection.ETERNITY, 1, 7, 0,
                CelestialEffect.ARMOR, 1.0, "seventh_echo"));

        // Ninth block, indices 80 to 89.
        nodes.add(node("cosmic_inheritance", CelestialSection.ASCENSION, 4, 3, 1,
                CelestialEffect.REBIRTH_LEVELS, 3.0, "starborn_stipend"));
        nodes.add(node("cosmic_curriculum", CelestialSection.KNOWLEDGE, 3, 5, 2,
                CelestialEffect.XP_GAIN, 0.10, "starlit_insight"));
        nodes.add(node("godslayers_grip", CelestialSection.WAR, 3, 5, 1,
                CelestialEffect.ATTACK_DAMAGE, 0.05, "warlords_reach"));
        nodes.add(node("titanic_frame", CelestialSection.AEGIS, 3, 4, 1,
                CelestialEffect.MAX_HEALTH, 2.0, "stone_skin"));
        nodes.add(node("cloudwalk", CelestialSection.VOYAGE, 3, 3, 1,
                CelestialEffect.FALL_PROTECTION, 0.08, "feather_fall"));
        nodes.add(node("worldcore_pick", CelestialSection.DELVING, 3, 5, 1,
                CelestialEffect.MINING_SPEED, 0.06, "bedrock_bite"));
        nodes.add(node("everbloom", CelestialSection.HARVEST, 3, 5, 1,
                CelestialEffect.CROP_FORTUNE, 0.04, "golden_fields"));
        nodes.add(node("blank_cheque", CelestialSection.ORACLE, 3, 5, 1,
                CelestialEffect.QUEST_XP, 0.06, "sealed_writ"));
        nodes.add(node("dragons_hoard", CelestialSection.FORTUNE, 3, 4, 1,
                CelestialEffect.LUCK, 0.25, "gilded_palm"));
        nodes.add(node("ninth_echo", CelestialSection.ETERNITY, 1, 8, 0,
                CelestialEffect.ORE_FORTUNE, 0.04, "eighth_echo"));

        // Tenth block, indices 90 to 99. fourth_dawn, the last CELESTIAL_POINTS node, sits at
        // index 90.
        nodes.add(node("fourth_dawn", CelestialSection.ASCENSION, 1, 12, 0,
                CelestialEffect.CELESTIAL_POINTS, 1.0, "third_dawn"));
        nodes.add(node("library_of_stars", CelestialSection.KNOWLEDGE, 2, 6, 2,
                CelestialEffect.SKILL_COST_REDUCTION, 0.03, "arcane_economy"));
        nodes.add(node("dance_of_blades", CelestialSection.WAR, 3, 5, 1,
                CelestialEffect.ATTACK_SPEED, 0.04, "hurricane_guard"));
        nodes.add(node("adamant_core", CelestialSection.AEGIS, 2, 5, 2,
                CelestialEffect.ARMOR_TOUGHNESS, 1.0, "tempered_plate"));
        nodes.add(node("stormstride", CelestialSection.VOYAGE, 2, 4, 1,
                CelestialEffect.STEP_HEIGHT, 0.25, "sure_footing"));
        nodes.add(node("earthsong", CelestialSection.DELVING, 3, 5, 1,
                CelestialEffect.ORE_FORTUNE, 0.04, "vein_whisper"));
        nodes.add(node("grand_larder", CelestialSection.HARVEST, 3, 5, 1,
                CelestialEffect.LUCK, 0.25, "orchard_of_stars"));
        nodes.add(node("open_bounty", CelestialSection.ORACLE, 3, 4, 1,
                CelestialEffect.QUEST_REROLLS, 1.0, "third_opinion"));
        nodes.add(node("kings_ransom", CelestialSection.FORTUNE, 2, 5, 2,
                CelestialEffect.QUEST_BONUS_LEVELS, 1.0, "finders_fee"));
        nodes.add(node("tenth_echo", CelestialSection.ETERNITY, 1, 8, 0,
                CelestialEffect.CROP_FORTUNE, 0.04, "ninth_echo"));

        // Eleventh block, indices 100 to 109.
        nodes.add(node("unbroken_cycle", CelestialSection.ASCENSION, 3, 2, 1,
                CelestialEffect.RESPEC_DISCOUNT, 0.05, "eternal_return"));
        // omniscience and the_last_page are the only nodes with a costStep of 3; every other node
        // uses 0, 1 or 2.
        nodes.add(node("omniscience", CelestialSection.KNOWLEDGE, 2, 7, 3,
                CelestialEffect.XP_GAIN, 0.12, "cosmic_curriculum"));
        nodes.add(node("worldbreaker_oath", CelestialSection.WAR, 2, 6, 2,
                CelestialEffect.ATTACK_DAMAGE, 0.06, "godslayers_grip"));
        nodes.add(node("last_stand", CelestialSection.AEGIS, 2, 6, 2,
                CelestialEffect.DAMAGE_REDUCTION, 0.06, "aegis_eternal"));
        nodes.add(node("void_lungs", CelestialSection.VOYAGE, 3, 3, 1,
                CelestialEffect.BREATH, 5.0, "gill_of_the_deep"));
        nodes.add(node("heart_of_the_mountain", CelestialSection.DELVING, 3, 6, 2,
                CelestialEffect.MINING_SPEED, 0.06, "worldcore_pick"));
        nodes.add(node("world_tree_root", CelestialSection.HARVEST, 3, 6, 1,
                CelestialEffect.CROP_FORTUNE, 0.04, "everbloom"));
        nodes.add(node("celestial_contract", CelestialSection.ORACLE, 3, 6, 2,
                CelestialEffect.QUEST_XP, 0.06, "blank_cheque"));
        nodes.add(node("midas_shadow", CelestialSection.FORTUNE, 3, 5, 1,
                CelestialEffect.LUCK, 0.25, "dragons_hoard"));
        nodes.add(node("eleventh_echo", CelestialSection.ETERNITY, 1, 9, 0,
                CelestialEffect.FALL_PROTECTION, 0.05, "tenth_echo"));

        // Twelfth and last block, indices 110 to 119.
        nodes.add(node("apotheosis", CelestialSection.ASCENSION, 4, 4, 2,
                CelestialEffect.REBIRTH_LEVELS, 3.0, "cosmic_inheritance"));
        nodes.add(node("the_last_page", CelestialSection.KNOWLEDGE, 2, 8, 3,
                CelestialEffect.SKILL_COST_REDUCTION, 0.03, "library_of_stars"));
        nodes.add(node("edge_of_the_cosmos", CelestialSection.WAR, 2, 7, 2,
                CelestialEffect.ATTACK_SPEED, 0.04, "dance_of_blades"));
        nodes.add(node("immortal_frame", CelestialSection.AEGIS, 3, 6, 2,
                CelestialEffect.MAX_HEALTH, 2.0, "titanic_frame"));
        nodes.add(node("comet_trail", CelestialSection.VOYAGE, 3, 5, 1,
                CelestialEffect.MOVE_SPEED, 0.03, "skyrunner"));
        nodes.add(node("worldforge", CelestialSection.DELVING, 3, 7, 2,
                CelestialEffect.ORE_FORTUNE, 0.04, "earthsong"));
        nodes.add(node("eternal_garden", CelestialSection.HARVEST, 3, 6, 2,
                CelestialEffect.LUCK, 0.25, "grand_larder"));
        nodes.add(node("hand_of_the_oracle", CelestialSection.ORACLE, 2, 7, 2,
                CelestialEffect.QUEST_BONUS_LEVELS, 1.0, "celestial_contract"));
        nodes.add(node("wheel_of_fortune", CelestialSection.FORTUNE, 3, 6, 2,
                CelestialEffect.LUCK, 0.25, "midas_shadow"));
        // final_echo closes the ETERNITY chain as the last entry, so unlockIndexOf returns 119 for
        // it.
        nodes.add(node("final_echo", CelestialSection.ETERNITY, 1, 10, 0,
                CelestialEffect.ARMOR, 1.0, "eleventh_echo"));

        // The returned list is unmodifiable. The constructor validates it when the shared registry
        // is built, so a prerequisite listed below its dependant here fails at class
        // initialisation.
        return List.copyOf(nodes);
    }
}
