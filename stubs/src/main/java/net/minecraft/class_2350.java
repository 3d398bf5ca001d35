// Stand-in for Minecraft's Direction (stubs/): the six block faces, with their axis.
package net.minecraft;

public enum class_2350 {
    /** DOWN */ field_11033(0, -1, 0),
    /** UP */ field_11036(0, 1, 0),
    /** NORTH */ field_11043(0, 0, -1),
    /** SOUTH */ field_11035(0, 0, 1),
    /** WEST */ field_11039(-1, 0, 0),
    /** EAST */ field_11034(1, 0, 0);

    private final int dx;
    private final int dy;
    private final int dz;

    class_2350(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int getOffsetX() {
        return dx;
    }

    public int getOffsetY() {
        return dy;
    }

    public int getOffsetZ() {
        return dz;
    }

    /** getAxis */
    public class_2351 method_10166() {
        return dx != 0 ? class_2351.field_11048 : dy != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    /** getOpposite */
    public class_2350 method_10153() {
        return values()[ordinal() ^ 1];
    }

    /** Axis */
    public enum class_2351 {
        /** X */ field_11048,
        /** Y */ field_11052,
        /** Z */ field_11051
    }
}
