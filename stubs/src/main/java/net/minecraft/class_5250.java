// Stand-in for Minecraft's MutableText (stubs/): the one Text implementation (content, siblings, formats).
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private final List<class_124> formats = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** append(text) */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** append(string) */
    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    /** formatted(formatting) */
    public class_5250 method_27692(class_124 formatting) {
        formats.add(formatting);
        return this;
    }

    /** formatted(formattings...) */
    public class_5250 method_27695(class_124... formattings) {
        formats.addAll(Arrays.asList(formattings));
        return this;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args.clone());
        copy.siblings.addAll(siblings);
        copy.formats.addAll(formats);
        return copy;
    }

    @Override
    public String asString() {
        StringBuilder out = new StringBuilder(key == null ? literal : class_2477.method_10517().format(key, args));
        for (class_2561 sibling : siblings) out.append(sibling.asString());
        return out.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Formats are compared as an ordered list, so a bold and a colour given in either order,
        // or one format given twice, make texts unequal here; Minecraft folds them into one style,
        // where they would match.
        return o instanceof class_5250 t && java.util.Objects.equals(literal, t.literal) && java.util.Objects.equals(key, t.key)
                && Arrays.equals(args, t.args) && siblings.equals(t.siblings) && formats.equals(t.formats);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(literal, key, Arrays.hashCode(args), siblings, formats);
    }

    @Override
    public String toString() {
        return asString();
    }
}
