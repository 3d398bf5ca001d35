// Stand-in for Minecraft's RegistryEntry (stubs/): a value, with its registry key when it has one.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
    /** value */
    T comp_349();

    /** getKey */
    Optional<class_5321<T>> method_40230();

    /** of(value): a direct entry without a key. */
    static <T> class_6880<T> method_40223(T value) {
        return new Entry<>(value, null);
    }

    /** An entry that carries its key (the stand-in's registry references). */
    static <T> class_6880<T> of(class_5321<T> key, T value) {
        return new Entry<>(value, key);
    }

    record Entry<T>(T value, class_5321<T> key) implements class_6880<T> {
        @Override
        public T comp_349() {
            return value;
        }

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.ofNullable(key);
        }
    }
}
