package dev.fentenia.quest;

import java.util.Locale;

/**
 * What kind of thing a quest wants the player to do.
 *
 * <p>Each kind belongs to a {@link Domain}, which groups kinds by what they act on.
 */
public enum ObjectiveKind {
	MINE(Domain.BLOCK),
	PLACE(Domain.BLOCK),
	KILL(Domain.ENTITY),
	CRAFT(Domain.ITEM),
	USE(Domain.ITEM),
	OBTAIN(Domain.ITEM),
	FISH(Domain.ITEM),

	/** A vanilla statistic. The target is the stat id. */
	STAT(Domain.STAT),

	/** Standing in a biome. The target is a biome id. */
	BIOME(Domain.WORLD),

	/** Standing in a dimension. The target is a dimension id. */
	DIMENSION(Domain.WORLD),

	/** Breaking a block at or below a Y level. */
	DEPTH(Domain.BLOCK);

	private final Domain domain;

	ObjectiveKind(Domain domain) {
		this.domain = domain;
	}

	public Domain domain() {
		return domain;
	}

	/**
	 * Lower-case name used in serialised form.
	 */
	public String serializedName() {
		return name().toLowerCase(Locale.ROOT);
	}

	/**
	 * Language key for this objective's verb text, e.g. {@code quest.fentenia.objective.mine}.
	 *
	 * <p>A distinct objective uses the {@code _distinct} sibling.
	 *
	 * @param distinct Whether the objective counts distinct targets.
	 * @return The translation key.
	 */
	public String descriptionKey(boolean distinct) {
		// For example, MINE with distinct gives quest.fentenia.objective.mine_distinct.
		return "quest.fentenia.objective." + serializedName() + (distinct ? "_distinct" : "");
	}

	public enum Domain {
		BLOCK, ITEM, ENTITY, STAT, WORLD
	}
}
