// Stand-in for Fabric API's AttachmentRegistry (stubs/): creates attachment types and finds them by id.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.class_2960;

public final class AttachmentRegistry {
    private static final Map<String, AttachmentType<?>> TYPES = new LinkedHashMap<>();

    private AttachmentRegistry() {
    }

    public static synchronized <A> AttachmentType<A> create(class_2960 id, Consumer<Builder<A>> setup) {
        if (TYPES.containsKey(id.toString())) throw new IllegalArgumentException("Duplicate attachment type " + id);
        Builder<A> builder = new Builder<>();
        setup.accept(builder);
        AttachmentType<A> type = new AttachmentType<>(id, builder.initializer, builder.codec, builder.copyOnDeath);
        TYPES.put(id.toString(), type);
        return type;
    }

    /** The type registered under this id ("namespace:path"), or null. */
    public static AttachmentType<?> byId(String id) {
        return TYPES.get(id);
    }

    /**
     * Fabric's builder can also sync attachments to clients; this stub offers no syncing.
     */
    public static final class Builder<A> {
        private Supplier<A> initializer;
        private Codec<A> codec;
        private boolean copyOnDeath;

        public Builder<A> initializer(Supplier<A> initializer) {
            this.initializer = initializer;
            return this;
        }

        public Builder<A> persistent(Codec<A> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<A> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }
    }
}
