// Stand-in for Minecraft's PacketCodec (stubs/): encodes a value into a byte buffer and decodes it back.
package net.minecraft;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Only a few of the game's codec helpers exist here; mapping, dispatch and optional codecs are
 * absent.
 */
public interface class_9139<B, V> {
    /** decode */
    V method_56426(B buf);

    /** encode */
    void method_56425(B buf, V value);

    /**
     * The encoder here takes the buffer first, like the game's ofStatic. The game's of instead
     * takes value-first encoders such as instance write methods.
     */
    static <B, V> class_9139<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V method_56426(B buf) {
                return decoder.apply(buf);
            }

            @Override
            public void method_56425(B buf, V value) {
                encoder.accept(buf, value);
            }
        };
    }

    /** unit: writes nothing, always decodes to the value. */
    static <B, V> class_9139<B, V> method_56431(V value) {
        return of((buf, v) -> {
            if (!value.equals(v)) throw new IllegalStateException("Can't encode '" + v + "', expected '" + value + "'");
        }, buf -> value);
    }

    /** collect */
    default <O> class_9139<B, O> method_56433(class_9140<B, V, O> function) {
        return function.apply(this);
    }

    /** tuple with one field */
    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> c1, Function<C, T1> f1, Function<T1, C> to) {
        return of((buf, v) -> c1.method_56425(buf, f1.apply(v)), buf -> to.apply(c1.method_56426(buf)));
    }

    /** tuple with two fields */
    static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> c1, Function<C, T1> f1,
            class_9139<? super B, T2> c2, Function<C, T2> f2, BiFunction<T1, T2, C> to) {
        return of((buf, v) -> {
            c1.method_56425(buf, f1.apply(v));
            c2.method_56425(buf, f2.apply(v));
        }, buf -> {
            T1 t1 = c1.method_56426(buf);
            return to.apply(t1, c2.method_56426(buf));
        });
    }

    /** tuple with three fields */
    static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> c1, Function<C, T1> f1,
            class_9139<? super B, T2> c2, Function<C, T2> f2, class_9139<? super B, T3> c3, Function<C, T3> f3,
            Function3<T1, T2, T3, C> to) {
        return of((buf, v) -> {
            c1.method_56425(buf, f1.apply(v));
            c2.method_56425(buf, f2.apply(v));
            c3.method_56425(buf, f3.apply(v));
        }, buf -> {
            T1 t1 = c1.method_56426(buf);
            T2 t2 = c2.method_56426(buf);
            return to.apply(t1, t2, c3.method_56426(buf));
        });
    }

    /** tuple with four fields */
    static <B, C, T1, T2, T3, T4> class_9139<B, C> method_56905(class_9139<? super B, T1> c1, Function<C, T1> f1,
            class_9139<? super B, T2> c2, Function<C, T2> f2, class_9139<? super B, T3> c3, Function<C, T3> f3,
            class_9139<? super B, T4> c4, Function<C, T4> f4, Function4<T1, T2, T3, T4, C> to) {
        return of((buf, v) -> {
            c1.method_56425(buf, f1.apply(v));
            c2.method_56425(buf, f2.apply(v));
            c3.method_56425(buf, f3.apply(v));
            c4.method_56425(buf, f4.apply(v));
        }, buf -> {
            T1 t1 = c1.method_56426(buf);
            T2 t2 = c2.method_56426(buf);
            T3 t3 = c3.method_56426(buf);
            return to.apply(t1, t2, t3, c4.method_56426(buf));
        });
    }

    /** ResultFunction: turns a codec into another (e.g. a list codec). */
    @FunctionalInterface
    interface class_9140<B, S, T> {
        class_9139<B, T> apply(class_9139<B, S> codec);
    }
}
