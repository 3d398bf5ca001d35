// Stand-in for Minecraft's ItemStack (stubs/): an item, a count and the damage taken.
package net.minecraft;

import java.util.function.Consumer;

public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(null, 0);
    private final class_1792 item;
    private int count;
    private int damage;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty */
    public boolean method_7960() {
        return this == field_8037 || item == null || item.getId().method_12832().equals("air") || count <= 0;
    }

    /** getItem: air for an empty stack. */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** isOf */
    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    /** getCount */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** setCount */
    public void method_7939(int count) {
        if (this != field_8037) this.count = count;
    }

    /** decrement */
    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    /** getMaxCount */
    public int method_7914() {
        return method_7909().getMaxCount();
    }

    /** copy */
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        return copy;
    }

    /** isDamageable */
    public boolean method_7963() {
        return !method_7960() && item.getMaxDamage() > 0;
    }

    /** getMaxDamage */
    public int method_7936() {
        return method_7909().getMaxDamage();
    }

    /** getDamage */
    public int method_7919() {
        return damage;
    }

    /** setDamage: kept within 0..max damage. */
    public void method_7974(int damage) {
        if (this != field_8037) this.damage = Math.max(0, Math.min(method_7936(), damage));
    }

    /** isDamaged */
    public boolean method_7986() {
        return method_7963() && damage > 0;
    }

    /**
     * damage(amount, world, player, onBreak): adds amount to the damage (creative players take none); at max
     * damage the stack breaks (shrinks by one, damage reset) and onBreak gets the item.
     */
    public void method_7956(int amount, class_3218 world, class_3222 player, Consumer<class_1792> onBreak) {
        if (!method_7963() || amount <= 0 || player != null && player.method_31549().field_7477) return;
        int total = damage + amount;
        if (total >= method_7936()) {
            class_1792 broken = item;
            method_7934(1);
            damage = 0;
            if (onBreak != null) onBreak.accept(broken);
        } else {
            damage = total;
        }
    }

    /** isIn(item tag) */
    public boolean method_31573(class_6862<class_1792> tag) {
        return !method_7960() && tag.contains(item.getId());
    }

    /** isSuitableFor: the right tool kind and tier for the block's drops. */
    public boolean method_7951(class_2680 state) {
        String kind = method_7909().getToolKind();
        String path = state.method_26204().getId().method_12832();
        return kind != null && kind.equals(class_2248.toolFor(path)) && method_7909().getToolTier() >= class_2248.requiredTier(path);
    }

    /** The tool's mining speed on blocks it is made for, else 1. */
    public float getMiningSpeed(class_2680 state) {
        String kind = method_7909().getToolKind();
        return kind != null && kind.equals(class_2248.toolFor(state.method_26204().getId().method_12832())) ? method_7909().getMiningSpeed() : 1;
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909().getId();
    }
}
