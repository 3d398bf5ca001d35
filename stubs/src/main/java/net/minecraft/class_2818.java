// Stand-in for Minecraft's WorldChunk (stubs/): a 16x16 column of a world that holds attachments.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

public class class_2818 implements AttachmentTarget {
    private final int chunkX;
    private final int chunkZ;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    /**
     * Takes only the chunk coordinates, unlike Minecraft's WorldChunk, which is built from a world
     * and a ChunkPos.
     */
    public class_2818(int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    @Override
    public Map<AttachmentType<?>, Object> attachmentStore() {
        return attachments;
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkZ() {
        return chunkZ;
    }
}
