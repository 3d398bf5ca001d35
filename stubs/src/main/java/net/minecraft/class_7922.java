// Stand-in for Minecraft's DefaultedRegistry (stubs/): a registry whose get/getId fall back to a default id.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Function;

public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    public class_7922(class_5321<class_2378<T>> key, class_2960 defaultId, Consumer<class_2378<T>> bootstrap, Function<T, class_2960> idOf) {
        super(key, bootstrap, idOf);
        this.defaultId = defaultId;
    }

    /** get(id): the value, or the default value (e.g. air) when absent. */
    @Override
    public T method_63535(class_2960 id) {
        T value = super.method_63535(id);
        return value != null ? value : super.method_63535(defaultId);
    }

    /** getId(value): its id, or the default id when absent. */
    @Override
    public class_2960 method_10221(T value) {
        class_2960 id = super.method_10221(value);
        return id != null ? id : defaultId;
    }

}
