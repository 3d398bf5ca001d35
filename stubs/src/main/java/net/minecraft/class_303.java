// Stand-in for Minecraft's ChatHudLine: only its nested Visible (one wrapped chat line on screen).
package net.minecraft;

public final class class_303 {
    private class_303() {
    }

    /** One wrapped line on screen; comp_895 is the HUD tick it was added at. */
    public record class_7590(int comp_895, class_5481 content) {
    }
}
