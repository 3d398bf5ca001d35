// Stand-in for Minecraft's IntegratedServer: the server a single-player client runs in the same process.
package net.minecraft;

import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    public class_1132(Path worldDir) {
        super(worldDir);
    }
}
