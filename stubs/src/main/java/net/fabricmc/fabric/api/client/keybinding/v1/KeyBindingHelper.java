// Stand-in for Fabric API's KeyBindingHelper (stubs/): registers the mods' key bindings (every class_304 already joins the client's key list).
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    /** Every binding mods registered, in order. */
    private static final List<class_304> KEYS = new CopyOnWriteArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        if (KEYS.contains(binding)) throw new IllegalArgumentException("Key binding registered twice");
        KEYS.add(binding);
        return binding;
    }
}
