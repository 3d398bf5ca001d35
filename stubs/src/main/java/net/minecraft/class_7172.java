// Stand-in for Minecraft's SimpleOption: one game option value.
package net.minecraft;

public final class class_7172<T> {
    private final T value;

    public class_7172(T value) {        this.value = value;
    }

    public T method_41753() {
        return value;
    }
}
