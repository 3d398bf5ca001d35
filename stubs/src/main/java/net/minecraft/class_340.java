// Stand-in for Minecraft's DebugHud (the F3 screen): only whether it is shown.
package net.minecraft;

public final class class_340 {
    private boolean shown;

    public boolean method_53536() {
        return shown;
    }

    public void toggle() {
        shown = !shown;
    }
}
