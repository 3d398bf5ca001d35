// Stand-in for Minecraft's ServerWorld (stubs/): a server-side world; its chunks' persistent attachments are saved
// to <world dir>/chunks/<x>_<z>.json and loaded back when the chunk is first used.
package net.minecraft;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.fabric.api.attachment.v1.AttachmentIO;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public class_3218(MinecraftServer server) {
        this(server, class_1937.field_25179);
    }

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key, false, server);
    }

    /** spawnParticles: nobody sees them in the stand-in; returns the count. */
    public int method_65096(class_2398 type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return count;
    }

    private static Path chunkFile(Path worldDir, int chunkX, int chunkZ) {
        return worldDir.resolve("chunks").resolve(chunkX + "_" + chunkZ + ".json");
    }

    /** A new chunk gets the attachments saved for it in the server's world folder, if any. */
    @Override
    protected class_2818 createChunk(int chunkX, int chunkZ) {
        class_2818 chunk = super.createChunk(chunkX, chunkZ);
        if (server != null) {
            Path file = chunkFile(server.getWorldDir(), chunkX, chunkZ);
            if (Files.isRegularFile(file)) {
                try {
                    AttachmentIO.load(chunk, JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return chunk;
    }

    /** Writes each loaded chunk's persistent attachments to <worldDir>/chunks/<x>_<z>.json (an empty set deletes the file). */
    public void saveChunks(Path worldDir) {
        try {
            for (class_2818 chunk : getLoadedChunks()) {
                Path file = chunkFile(worldDir, chunk.getChunkX(), chunk.getChunkZ());
                JsonObject json = AttachmentIO.save(chunk);
                if (json.size() == 0) {
                    Files.deleteIfExists(file);
                } else {
                    Files.createDirectories(file.getParent());
                    Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
