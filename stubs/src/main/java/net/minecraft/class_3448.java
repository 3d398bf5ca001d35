// Stand-in for Minecraft's StatType (stubs/): a kind of statistic (mined, crafted, custom ...) holding one stat per value.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3448<T> {
    private final String name;
    private final Map<T, class_3445<T>> stats = new HashMap<>();

    public class_3448(String name) {
        this.name = name;
    }

    /** getOrCreateStat */
    public synchronized class_3445<T> getOrCreateStat(T value) {
        return stats.computeIfAbsent(value, v -> new class_3445<>(this, v));
    }

    @Override
    public String toString() {
        return name;
    }
}
