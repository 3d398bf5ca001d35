// Stand-in for Minecraft's PlayerManager (stubs/): the players online.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_3324 {
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    /** getPlayerList */
    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 getPlayer(String name) {
        for (class_3222 p : players) if (p.getNameString().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void add(class_3222 player) {
        players.add(player);
    }

    public void remove(class_3222 player) {
        players.remove(player);
    }

    /** Replaces a player object (after a respawn) at the same place in the list. */
    public void replace(class_3222 oldPlayer, class_3222 newPlayer) {
        int i = players.indexOf(oldPlayer);
        if (i >= 0) players.set(i, newPlayer);
        else players.add(newPlayer);
    }
}
