// Stand-in for Fabric API's ServerPlayerEvents (stubs/): fired by the server on join, leave, respawn.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3222;

/**
 * Fabric's class also has COPY_FROM, which this stub does not.
 */
public final class ServerPlayerEvents {
    public static final Event<Join> JOIN = new Event<>(ls -> p -> ls.forEach(l -> l.onJoin(p)));
    public static final Event<Leave> LEAVE = new Event<>(ls -> p -> ls.forEach(l -> l.onLeave(p)));
    public static final Event<AfterRespawn> AFTER_RESPAWN =
            new Event<>(ls -> (o, n, alive) -> ls.forEach(l -> l.afterRespawn(o, n, alive)));

    private ServerPlayerEvents() {
    }

    @FunctionalInterface
    public interface Join {
        void onJoin(class_3222 player);
    }

    @FunctionalInterface
    public interface Leave {
        void onLeave(class_3222 player);
    }

    @FunctionalInterface
    public interface AfterRespawn {
        void afterRespawn(class_3222 oldPlayer, class_3222 newPlayer, boolean alive);
    }
}
