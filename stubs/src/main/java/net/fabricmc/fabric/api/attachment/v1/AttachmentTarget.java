// Stand-in for Fabric API's AttachmentTarget (stubs/): attachment access over a holder's own map.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Map;

public interface AttachmentTarget {
    /** The holder's storage (Entity and WorldChunk keep a HashMap). */
    Map<AttachmentType<?>, Object> attachmentStore();

    @SuppressWarnings("unchecked")
    default <A> A getAttached(AttachmentType<A> type) {
        return (A) attachmentStore().get(type);
    }

    /** The stored value, or the initializer's value, stored first. */
    default <A> A getAttachedOrCreate(AttachmentType<A> type) {
        A value = getAttached(type);
        if (value == null) {
            if (type.initializer() == null) throw new IllegalArgumentException(type + " has no initializer");
            value = type.initializer().get();
            setAttached(type, value);
        }
        return value;
    }

    /** Stores the value (null removes it) and returns the previous one. */
    @SuppressWarnings("unchecked")
    default <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) (value == null ? attachmentStore().remove(type) : attachmentStore().put(type, value));
    }

    default boolean hasAttached(AttachmentType<?> type) {
        return attachmentStore().containsKey(type);
    }
}
