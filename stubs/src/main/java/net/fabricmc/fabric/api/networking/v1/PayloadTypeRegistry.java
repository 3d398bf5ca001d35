// Stand-in for Fabric API's PayloadTypeRegistry (stubs/): payload codecs per direction; encodes to and decodes from bytes.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B extends ByteBuf> {
    private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>("C2S");
    private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>("S2C");

    private final String side;
    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry(String side) {
        this.side = side;
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return S2C;
    }

    /**
     * This stub's register returns nothing, whereas Fabric API's register returns the registered
     * payload type together with its codec.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) throw new IllegalArgumentException(side + " payload registered twice: " + id);
    }

    public boolean has(class_8710.class_9154<?> id) {
        return codecs.containsKey(id);
    }

    private <T> class_9139<? super B, T> codec(class_8710.class_9154<?> id) {
        @SuppressWarnings("unchecked")
        class_9139<? super B, T> codec = (class_9139<? super B, T>) codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("No " + side + " codec registered for " + id);
        return codec;
    }

    /** The payload's bytes, written by the codec registered for its own type. */
    public byte[] encode(class_8710 payload) {
        class_9129 buf = new class_9129();
        this.<class_8710>codec(payload.method_56479()).method_56425(cast(buf), payload);
        return buf.toByteArray();
    }

    /** Reads a payload of this type back; every byte must be used. */
    public <T extends class_8710> T decode(class_8710.class_9154<T> id, byte[] bytes) {
        class_9129 buf = new class_9129(bytes);
        T payload = this.<T>codec(id).method_56426(cast(buf));
        if (buf.readableBytes() > 0) throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + id);
        return payload;
    }

    @SuppressWarnings("unchecked")
    private B cast(class_9129 buf) {
        return (B) buf;
    }
}
