/*
 * Registers two persistent Fabric attachments. PLAYER_DATA holds a PlayerSkillData per class_3222,
 * is saved through PLAYER_DATA_CODEC and is copied on death. PLACED_ORES holds a set of long keys
 * that PlacedOreTracker reads and replaces. get and set are the typed entry points for
 * PLAYER_DATA.
 */
package dev.fentenia.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.fentenia.FenteNia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.class_3222;

public final class FenteNiaAttachments {
	private static final Codec<Map<String, Integer>> RANKS_CODEC =
			Codec.unboundedMap(Codec.STRING, Codec.INT);
	private static final Codec<Map<String, List<Integer>>> COSTS_CODEC =
			Codec.unboundedMap(Codec.STRING, Codec.INT.listOf());
	private static final Codec<Map<String, Long>> COOLDOWNS_CODEC =
			Codec.unboundedMap(Codec.STRING, Codec.LONG);

	/**
	 * Every getter calls toSnapshot, and missing fields decode as empty maps or zero. Decoding
	 * goes through fromSnapshot, which throws IllegalArgumentException for an unknown skill name
	 * or for any value the PlayerSkillData constructor rejects.
	 */
	public static final Codec<PlayerSkillData> PLAYER_DATA_CODEC = RecordCodecBuilder.create(instance -> instance.group(
			RANKS_CODEC.optionalFieldOf("ranks", Map.of())
					.forGetter(data -> data.toSnapshot().ranks()),
			COSTS_CODEC.optionalFieldOf("paid_costs", Map.of())
					.forGetter(data -> data.toSnapshot().paidCosts()),
			COOLDOWNS_CODEC.optionalFieldOf("cooldown_ends", Map.of())
					.forGetter(data -> data.toSnapshot().cooldownEnds()),
			Codec.INT.optionalFieldOf("rebirth", 0)
					.forGetter(PlayerSkillData::rebirth)
	).apply(instance, (ranks, costs, cooldowns, rebirth) -> PlayerSkillData.fromSnapshot(
			new PlayerSkillData.Snapshot(ranks, costs, cooldowns, rebirth)
	)));
	/**
	 * Decoding drops duplicate list entries, and encoding writes the entries in the set's
	 * iteration order.
	 */
	private static final Codec<Set<Long>> PLACED_BLOCKS_CODEC = Codec.list(Codec.LONG)
			.xmap(Set::copyOf, value -> new ArrayList<>(value));

	public static final AttachmentType<PlayerSkillData> PLAYER_DATA = AttachmentRegistry.create(
			FenteNia.id("player_data"),
			builder -> builder
					.initializer(PlayerSkillData::empty)
					.persistent(PLAYER_DATA_CODEC)
					.copyOnDeath()
	);

	/**
	 * Set::of gives an immutable empty set, so writers must copy it before changing it.
	 */
	public static final AttachmentType<Set<Long>> PLACED_ORES = AttachmentRegistry.create(
			FenteNia.id("placed_ores"),
			builder -> builder
					.initializer(Set::of)
					.persistent(PLACED_BLOCKS_CODEC)
	);

	private FenteNiaAttachments() {
	}

	/**
	 * Has no body; calling it loads the class, which runs the static registrations above.
	 */
	public static void initialize() {
	}

	public static PlayerSkillData get(class_3222 player) {
		// Attaches the shared empty instance when none is present yet.
		return player.getAttachedOrCreate(PLAYER_DATA);
	}

	public static void set(class_3222 player, PlayerSkillData data) {
		player.setAttached(PLAYER_DATA, data);
	}
}
