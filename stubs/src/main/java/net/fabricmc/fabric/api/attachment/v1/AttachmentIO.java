// Stand-in for Fabric API's attachment persistence (stubs/): saves/loads persistent attachments as JSON, copies on death.
package net.fabricmc.fabric.api.attachment.v1;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AttachmentIO {
    private static final Logger LOGGER = LoggerFactory.getLogger("AttachmentIO");

    private AttachmentIO() {
    }

    /** Every persistent attachment of the target, by type id, encoded with its codec. */
    public static JsonObject save(AttachmentTarget target) {
        JsonObject out = new JsonObject();
        for (Map.Entry<AttachmentType<?>, Object> e : target.attachmentStore().entrySet()) {
            if (!e.getKey().isPersistent()) continue;
            JsonElement json = encode(e.getKey(), e.getValue());
            if (json != null) out.add(e.getKey().identifier().toString(), json);
            else LOGGER.warn("Could not save attachment {}", e.getKey());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <A> JsonElement encode(AttachmentType<A> type, Object value) {
        return type.persistenceCodec().encodeStart(JsonOps.INSTANCE, (A) value).result().orElse(null);
    }

    /** Sets each known persistent attachment found in the JSON; unknown ids and bad values are skipped. */
    public static void load(AttachmentTarget target, JsonObject json) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            AttachmentType<?> type = AttachmentRegistry.byId(e.getKey());
            if (type == null || !type.isPersistent()) {
                LOGGER.warn("Skipping unknown attachment {}", e.getKey());
                continue;
            }
            if (!decodeInto(target, type, e.getValue())) LOGGER.warn("Could not load attachment {}", e.getKey());
        }
    }

    private static <A> boolean decodeInto(AttachmentTarget target, AttachmentType<A> type, JsonElement json) {
        Codec<A> codec = type.persistenceCodec();
        A value = codec.parse(JsonOps.INSTANCE, json).result().orElse(null);
        if (value == null) return false;
        target.setAttached(type, value);
        return true;
    }

    /** Copies the attachments marked copyOnDeath from the dead player to its replacement. */
    public static void copyOnDeath(AttachmentTarget from, AttachmentTarget to) {
        from.attachmentStore().forEach((type, value) -> {
            if (type.copyOnDeath()) to.attachmentStore().put(type, value);
        });
    }
}
