// Stand-in for Minecraft's Text (stubs/): literal or translatable text with siblings and formatting.
package net.minecraft;

public interface class_2561 extends class_5348 {
    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    /** translatable */
    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    /** translatable with arguments (%s / %1$s) */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args == null ? new Object[0] : args.clone());
    }

    /** empty */
    static class_5250 method_43473() {
        return new class_5250("", null, new Object[0]);
    }

    /** copy */
    class_5250 method_27661();

    /** getString */
    default String getString() {
        return asString();
    }
}
