// Stand-in for Fabric API's PlayerBlockBreakEvents (stubs/): fired around a player's block break.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public final class PlayerBlockBreakEvents {
    /** False from any listener cancels the break (then CANCELED fires). */
    public static final Event<Before> BEFORE = new Event<>(ls -> (w, p, pos, st, be) -> {
        for (Before l : ls) if (!l.beforeBlockBreak(w, p, pos, st, be)) return false;
        return true;
    });
    public static final Event<After> AFTER =
            new Event<>(ls -> (w, p, pos, st, be) -> ls.forEach(l -> l.afterBlockBreak(w, p, pos, st, be)));
    public static final Event<Canceled> CANCELED =
            new Event<>(ls -> (w, p, pos, st, be) -> ls.forEach(l -> l.onBlockBreakCanceled(w, p, pos, st, be)));

    private PlayerBlockBreakEvents() {
    }

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }

    @FunctionalInterface
    public interface Canceled {
        void onBlockBreakCanceled(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }
}
