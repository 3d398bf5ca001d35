/*
 * Tracks marked positions as an immutable set of method_10063 keys attached to the class_2818
 * returned by method_8500. Each change replaces the whole set, because the attached value cannot
 * be edited in place. mark adds a key, consumeMark tests and removes one, isMarked only tests, and
 * moveMarks shifts marks one step in a direction.
 */
package dev.fentenia.data;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2818;
import net.minecraft.class_3218;

public final class PlacedOreTracker {
	private PlacedOreTracker() {
	}

	/**
	 * Performs no method_22340 check; moveMarks makes that check before calling it.
	 */
	public static void mark(class_3218 level, class_2338 pos) {
		class_2818 chunk = level.method_8500(pos);
		Set<Long> updated = new HashSet<>(chunk.getAttachedOrCreate(FenteNiaAttachments.PLACED_ORES));
		updated.add(pos.method_10063());
		chunk.setAttached(FenteNiaAttachments.PLACED_ORES, Set.copyOf(updated));
	}

	public static boolean consumeMark(class_3218 level, class_2338 pos) {
		if (!level.method_22340(pos)) {
			return false;
		}

		class_2818 chunk = level.method_8500(pos);
		Set<Long> current = chunk.getAttachedOrCreate(FenteNiaAttachments.PLACED_ORES);
		// Unmarked positions return here without writing to the chunk.
		if (!current.contains(pos.method_10063())) {
			return false;
		}

		HashSet<Long> updated = new HashSet<>(current);
		updated.remove(pos.method_10063());
		chunk.setAttached(FenteNiaAttachments.PLACED_ORES, Set.copyOf(updated));
		return true;
	}

	public static boolean isMarked(class_3218 level, class_2338 pos) {
		// Short-circuits, so method_8500 is not reached when method_22340 is false.
		return level.method_22340(pos)
				&& level.method_8500(pos).getAttachedOrCreate(FenteNiaAttachments.PLACED_ORES).contains(pos.method_10063());
	}

	public static void moveMarks(class_3218 level, List<class_2338> sources, class_2350 direction) {
		// Collect the marks first so overlapping sources and destinations are not lost while clearing.
		Set<class_2338> markedDestinations = new HashSet<>();
		for (class_2338 source : sources) {
			if (isMarked(level, source)) {
				markedDestinations.add(source.method_10093(direction));
			}
		}

		// Clears each source and its destination. Take sources A and B, with B one step from A in
		// direction and only A marked: the first loop recorded B, this loop clears A and B, and
		// the last loop marks B. A single loop would move A's mark a second time when it reached
		// B.
		for (class_2338 source : sources) {
			consumeMark(level, source);
			consumeMark(level, source.method_10093(direction));
		}
		for (class_2338 destination : markedDestinations) {
			if (level.method_22340(destination)) {
				mark(level, destination);
			}
		}
	}
}
