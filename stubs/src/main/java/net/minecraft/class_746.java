// Stand-in for Minecraft's ClientPlayerEntity: the client's copy of its server player (the parts the mod
// reads), refreshed every client tick, whose input (jump, sneak, sprint, velocity changes made on the client)
// goes back to it.
package net.minecraft;

import java.util.List;

public class class_746 extends class_1657 {
    public final class_744 field_3913 = new class_744();
    public boolean field_64356;
    private final class_310 client;
    private class_1657 source;
    private class_10185 sentInput = class_10185.DEFAULT;
    private double sentVx, sentVy, sentVz;
    private class_3222.Message lastMessage;

    public class_746(class_310 client, class_1937 world, class_1657 source) {
        super(world, source.getNameString());
        this.client = client;
        follow(source);
    }

    /** Mirrors another server player object (after a respawn). */
    public void follow(class_1657 source) {
        this.source = source;
        lastMessage = null;
        copyFromSource();
    }

    /**
     * One client tick: reads the keys, sends what changed to the server player (a jump on the ground,
     * sneaking, sprinting, a velocity the client set), then copies the server player's state.
     */
    public void clientTick() {
        field_3913.tick(client.field_1690);
        class_10185 input = field_3913.field_54155;
        class_243 v = method_18798();
        if (v.field_1352 != sentVx || v.field_1351 != sentVy || v.field_1350 != sentVz) source.method_18799(v);
        if (input.jump() && source.method_24828() && !source.method_29504()) source.jump();
        if (input.sneak() != sentInput.sneak()) source.setSneaking(input.sneak());
        if (input.sprint() != sentInput.sprint()) source.setSprinting(input.sprint());
        sentInput = input;
        copyFromSource();
        receiveMessages();
    }

    /** Shows the server player's messages that arrived since the last tick (the newest seen is remembered). */
    private void receiveMessages() {
        if (!(source instanceof class_3222 player)) return;
        List<class_3222.Message> inbox;
        synchronized (player.inbox) {
            inbox = List.copyOf(player.inbox);
        }
        int start = 0;
        for (int i = inbox.size() - 1; i >= 0; i--) {
            if (inbox.get(i) == lastMessage) {
                start = i + 1;
                break;
            }
        }
        for (class_3222.Message message : inbox.subList(start, inbox.size())) {
            client.field_1705.addMessage(message.text(), message.overlay());
        }
        if (!inbox.isEmpty()) lastMessage = inbox.getLast();
    }

    private void copyFromSource() {
        class_1657 s = source;
        uuid = s.method_5667();
        setPosition(s.method_23317(), s.method_23318(), s.method_23321());
        method_18799(s.method_18798());
        class_243 v = method_18798();
        sentVx = v.field_1352;
        sentVy = v.field_1351;
        sentVz = v.field_1350;
        setYaw(s.method_36454());
        setOnGround(s.method_24828());
        setSprinting(s.method_5624());
        setSwimming(s.method_5681());
        setTouchingWater(s.method_5799(), s.method_5869());
        setHasVehicle(s.method_5765());
        setSpectator(s.method_7325());
        setClimbing(s.method_6101());
        setSleeping(s.method_6113());
        setGliding(s.method_6128());
        setTeam(s.method_5781());
        method_6033(s.method_6032());
        field_7520 = s.field_7520;
        method_31549().field_7479 = s.method_31549().field_7479;
        for (class_1293 effect : List.copyOf(method_6026())) method_6016(effect.method_5579());
        for (class_1293 effect : s.method_6026()) method_6092(effect);
    }

    /** A message shown to the player: the chat, or the action bar when overlay. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        client.field_1705.addMessage(message, overlay);
    }
}
