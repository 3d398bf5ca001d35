// Stand-in for Minecraft's EntityAttributeInstance (stubs/): base value plus modifiers, value computed add -> multiply base -> multiply total.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    private final class_6880<class_1320> attribute;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public class_1324(class_6880<class_1320> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.comp_349().getDefaultValue();
    }

    public void setBaseValue(double value) {
        baseValue = value;
    }

    /** getModifier */
    public class_1322 method_6199(class_2960 id) {
        return modifiers.get(id);
    }

    /** removeModifier */
    public boolean method_6200(class_2960 id) {
        return modifiers.remove(id) != null;
    }

    /** overwritePersistentModifier: replaces any modifier with the same id. */
    public void method_61163(class_1322 modifier) {
        // Persistence is not tracked here; Minecraft also marks this modifier persistent so it is
        // saved.
        modifiers.put(modifier.id(), modifier);
    }

    public double getValue() {
        double added = baseValue;
        for (class_1322 m : modifiers.values()) {
            if (m.operation() == class_1322.class_1323.field_6328) added += m.comp_2449();
        }
        double value = added;
        for (class_1322 m : modifiers.values()) {
            if (m.operation() == class_1322.class_1323.field_6330) value += added * m.comp_2449();
        }
        for (class_1322 m : modifiers.values()) {
            if (m.operation() == class_1322.class_1323.field_6331) value *= 1.0 + m.comp_2449();
        }
        return attribute.comp_349().clamp(value);
    }
}
