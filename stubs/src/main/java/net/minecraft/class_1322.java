// Stand-in for Minecraft's EntityAttributeModifier (stubs/): an id, a value (comp_2449) and an operation.
package net.minecraft;

public record class_1322(class_2960 id, double comp_2449, class_1323 operation) {
    /** Operation: ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL (applied in that order). */
    public enum class_1323 {
        /** ADD_VALUE */ field_6328,
        /** ADD_MULTIPLIED_BASE */ field_6330,
        /** ADD_MULTIPLIED_TOTAL */ field_6331
    }
}
