// Stand-in for Fabric API's AttachmentType (stubs/): an attachment's id, initializer, codec and death rule.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.class_2960;

public final class AttachmentType<A> {
    private final class_2960 id;
    private final Supplier<A> initializer;
    private final Codec<A> codec;
    private final boolean copyOnDeath;

    AttachmentType(class_2960 id, Supplier<A> initializer, Codec<A> codec, boolean copyOnDeath) {
        this.id = id;
        this.initializer = initializer;
        this.codec = codec;
        this.copyOnDeath = copyOnDeath;
    }

    public class_2960 identifier() {
        return id;
    }

    /** Null when the type has no initializer. */
    public Supplier<A> initializer() {
        return initializer;
    }

    /** Null when the type is not persistent. */
    public Codec<A> persistenceCodec() {
        return codec;
    }

    public boolean isPersistent() {
        return codec != null;
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    @Override
    public String toString() {
        return "AttachmentType[" + id + "]";
    }
}
