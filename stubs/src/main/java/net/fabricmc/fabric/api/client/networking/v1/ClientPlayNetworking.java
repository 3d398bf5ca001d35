// Stand-in for Fabric API's ClientPlayNetworking (stubs/): client receivers, and payloads sent to the server as bytes.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;
import standin.host.Connection;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    /** False when a receiver for this type exists already. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.playS2C().has(type)) throw new IllegalArgumentException("Payload type not registered for S2C: " + type);
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** True while connected to a server that has a receiver for this type. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        return Connection.isOpen() && ServerPlayNetworking.hasReceiver(type);
    }

    /** Encodes now; the server decodes and handles it on its next tick, as the connected player. */
    public static void send(class_8710 payload) {
        MinecraftServer server = Connection.server();
        if (server == null) throw new IllegalStateException("Cannot send a payload while not connected");
        byte[] bytes = PayloadTypeRegistry.playC2S().encode(payload);
        server.execute(() -> ServerPlayNetworking.receive(Connection.player(), payload.method_56479(), bytes));
    }

    /** Runs on the client tick: decodes the server's bytes and calls the receiver. */
    public static <T extends class_8710> void receive(class_8710.class_9154<T> type, byte[] bytes) {
        T payload = PayloadTypeRegistry.playS2C().decode(type, bytes);
        @SuppressWarnings("unchecked")
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(type);
        class_310 client = Connection.client();
        if (handler != null && client != null) handler.receive(payload, new Context(client));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }
}
