// Stand-in for Minecraft's PacketCodecs (stubs/): the basic codecs over a netty ByteBuf.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.List;

public final class class_9135 {
    /** VAR_INT */
    public static final class_9139<ByteBuf, Integer> field_48550 = class_9139.of(class_9129::writeVarInt, class_9129::readVarInt);
    /** FLOAT */
    public static final class_9139<ByteBuf, Float> field_48552 = class_9139.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    /** STRING (UTF-8, at most 32767 chars) */
    public static final class_9139<ByteBuf, String> field_48554 = class_9139.of((buf, s) -> {
        if (s.length() > 32767) throw new IllegalArgumentException("String too long: " + s.length());
        class_9129.writeString(buf, s);
    }, class_9129::readString);

    private class_9135() {
    }

    /** toList(maxSize): a count then the elements; a longer list fails either way. */
    public static <B extends ByteBuf, V> class_9139.class_9140<B, V, List<V>> method_58000(int maxSize) {
        return element -> class_9139.of((buf, list) -> {
            if (list.size() > maxSize) throw new IllegalStateException("List too long: " + list.size() + " > " + maxSize);
            class_9129.writeVarInt(buf, list.size());
            for (V v : list) element.method_56425(buf, v);
        }, buf -> {
            int size = class_9129.readVarInt(buf);
            if (size < 0 || size > maxSize) throw new IllegalStateException("List too long: " + size + " > " + maxSize);
            List<V> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) list.add(element.method_56426(buf));
            return list;
        });
    }
}
