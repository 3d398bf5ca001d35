package dev.fentenia.quest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_7923;

/**
 * Resolves a Minecraft object to the string id a quest refers to it by.
 *
 * <p>Each id is looked up in the built-in registry at most once per object and then cached.
 */
public final class QuestIds {
	private QuestIds() {
	}

	/**
	 * ConcurrentHashMap so several threads can fill the caches. computeIfAbsent resolves each
	 * object once. Entries are never removed, so each map grows to the number of distinct objects
	 * seen.
	 */
	private static final Map<class_2248, String> BLOCKS = new ConcurrentHashMap<>();
	private static final Map<class_1792, String> ITEMS = new ConcurrentHashMap<>();
	private static final Map<class_1299<?>, String> ENTITIES = new ConcurrentHashMap<>();

	/**
	 * @return The block's registry id.
	 */
	public static String of(class_2248 block) {
		return BLOCKS.computeIfAbsent(block, key -> class_7923.field_41175.method_10221(key).toString());
	}

	/**
	 * @return The item's registry id.
	 */
	public static String of(class_1792 item) {
		return ITEMS.computeIfAbsent(item, key -> class_7923.field_41178.method_10221(key).toString());
	}

	/**
	 * @return The entity type's registry id.
	 */
	public static String of(class_1299<?> type) {
		return ENTITIES.computeIfAbsent(type, key -> class_7923.field_41177.method_10221(key).toString());
	}
}
