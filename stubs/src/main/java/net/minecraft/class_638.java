// Stand-in for Minecraft's ClientWorld: the client's view of the server world it plays in (blocks and
// scoreboard read through from it, as the game keeps them synced).
package net.minecraft;

public class class_638 extends class_1937 {
    private final class_1937 serverWorld;

    public class_638(class_1937 serverWorld) {
        super(serverWorld.method_27983(), true, null);
        this.serverWorld = serverWorld;
    }

    @Override
    public class_269 method_8428() {
        return serverWorld.method_8428();
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return serverWorld.method_8320(pos);
    }
}
