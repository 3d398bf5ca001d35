/*
 * Registers the celestial and quest attachments on players. Each starts from an empty state, is
 * saved through the matching ProgressCodecs codec and is copied on death. The accessors create the
 * default state on first read, and the setters replace the stored value as a whole.
 */
package dev.fentenia.progress;

import dev.fentenia.FenteNia;
import dev.fentenia.celestial.CelestialState;
import dev.fentenia.quest.QuestState;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.class_3222;

/** Attachment registrations (persistent, copied on death). */
public final class ProgressAttachments {
	public static final AttachmentType<CelestialState> CELESTIAL = AttachmentRegistry.create(
		FenteNia.id("celestial_data"),
		builder -> builder.initializer(CelestialState::empty).persistent(ProgressCodecs.CELESTIAL).copyOnDeath());

	public static final AttachmentType<QuestState> QUESTS = AttachmentRegistry.create(FenteNia.id("quest_data"),
		builder -> builder.initializer(QuestState::empty).persistent(ProgressCodecs.QUEST).copyOnDeath());

	private ProgressAttachments() {}

	/**
	 * Empty on purpose: calling it loads the class, which runs the two static registrations above.
	 */
	public static void initialize() {
	}

	/**
	 * Returns the attached state; if none is attached yet, CelestialState::empty creates it and it
	 * is attached.
	 */
	public static CelestialState celestial(class_3222 player) {
		return player.getAttachedOrCreate(CELESTIAL);
	}

	/**
	 * Replaces the stored state outright; callers pass the full new state, not a change.
	 */
	public static void setCelestial(class_3222 player, CelestialState state) {
		player.setAttached(CELESTIAL, state);
	}

	public static QuestState quests(class_3222 player) {
		return player.getAttachedOrCreate(QUESTS);
	}

	public static void setQuests(class_3222 player, QuestState state) {
		player.setAttached(QUESTS, state);
	}
}
