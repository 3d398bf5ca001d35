// Stand-in for Fabric API's ServerPlayNetworking (stubs/): server receivers, and payloads sent to the client as bytes.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import standin.host.Connection;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {
    }

    /** False when a receiver for this type exists already. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.playC2S().has(type)) throw new IllegalArgumentException("Payload type not registered for C2S: " + type);
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** True when the server declares this channel (the client's canSend). */
    public static boolean hasReceiver(class_8710.class_9154<?> type) {
        return RECEIVERS.containsKey(type);
    }

    /** Encodes now; the connected client decodes and handles it on its next tick. */
    public static void send(class_3222 player, class_8710 payload) {
        byte[] bytes = PayloadTypeRegistry.playS2C().encode(payload);
        class_310 client = Connection.client();
        if (client != null && Connection.isClientOf(player)) {
            client.execute(() -> ClientPlayNetworking.receive(payload.method_56479(), bytes));
        }
    }

    /** Runs on the server tick: decodes the client's bytes and calls the receiver with the sender. */
    public static <T extends class_8710> void receive(class_3222 player, class_8710.class_9154<T> type, byte[] bytes) {
        T payload = PayloadTypeRegistry.playC2S().decode(type, bytes);
        @SuppressWarnings("unchecked")
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(type);
        if (handler != null && player != null) handler.receive(payload, new Context(player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_3222 player) {
    }
}
