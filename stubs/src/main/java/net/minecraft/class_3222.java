// Stand-in for Minecraft's ServerPlayerEntity (stubs/): a player on the server with its messages, stats, advancements and permission level.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    /** networkHandler */
    public final class_3244 field_13987;
    /** interactionManager */
    public final class_3225 field_13974;
    /** Every chat and action bar message this player got, in order (the host prints and clears it). */
    public final List<Message> inbox = Collections.synchronizedList(new ArrayList<>());
    private final Map<class_3445<?>, Integer> stats = new HashMap<>();
    private final class_2985 advancements;
    private int permissionLevel;

    public record Message(class_2561 text, boolean overlay) {
    }

    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world, name);
        this.server = server;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.field_13987 = new class_3244();
        this.field_13974 = new class_3225(this);
        this.advancements = new class_2985(this);
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** getServerWorld */
    public class_3218 method_51469() {
        return (class_3218) world;
    }

    /** getAdvancementTracker */
    public class_2985 method_14236() {
        return advancements;
    }

    /** getCommandSource: a command source acting as this player. */
    public class_2168 method_64396() {
        return new class_2168(server, this);
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }

    /** sendMessage: a chat message. */
    public void method_64398(class_2561 message) {
        inbox.add(new Message(message, false));
    }

    /** sendMessage: chat, or the action bar when overlay is true. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        inbox.add(new Message(message, overlay));
    }

    /** increaseStat: the stat's count grows by the amount. */
    @Override
    public void method_7342(class_3445<?> stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

}
