// Stand-in for Minecraft's PlayerEntity (stubs/): inventory, abilities, experience, hunger, mining speed, jumping.
package net.minecraft;

public class class_1657 extends class_1309 {
    private final String name;
    private final class_1661 inventory = new class_1661();
    private final class_1656 abilities = new class_1656();
    private final class_1702 hungerManager = new class_1702();
    /** experienceLevel */
    public int field_7520;
    /** experienceProgress: the part of the next level reached, 0..1 */
    public float field_7510;
    /** totalExperience */
    public int field_7495;

    public class_1657(class_1937 world, String name) {
        super(class_1299.field_6097, world);
        this.name = name;
    }

    public String getNameString() {
        return name;
    }

    /** getName */
    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    /** getAbilities */
    public class_1656 method_31549() {
        return abilities;
    }

    /** getHungerManager */
    public class_1702 method_7344() {
        return hungerManager;
    }

    public boolean isCreative() {
        return abilities.field_7477;
    }

    public void setCreative(boolean creative) {
        abilities.field_7477 = creative;
        if (!creative) abilities.field_7479 = false;
    }

    @Override
    protected boolean isInvulnerableTo(class_1282 source) {
        return isCreative() && !source.method_49708(class_8111.field_42347) && !source.method_49708(class_8111.field_44869);
    }

    /** The main hand is the selected hotbar slot. */
    @Override
    public class_1799 method_6118(class_1304 slot) {
        return slot == class_1304.field_6173 ? inventory.getSelectedStack() : super.method_6118(slot);
    }

    @Override
    public void equipStack(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) inventory.setStack(inventory.getSelectedSlot(), stack);
        else super.equipStack(slot, stack);
    }

    // --- experience ---

    /** Experience needed to go from the current level to the next. */
    public int getNextLevelExperience() {
        if (field_7520 >= 30) return 112 + (field_7520 - 30) * 9;
        return field_7520 >= 15 ? 37 + (field_7520 - 15) * 5 : 7 + field_7520 * 2;
    }

    /** addExperience: points fill the progress bar; each full bar is a level. */
    public void method_7255(int amount) {
        field_7495 = (int) Math.min(Integer.MAX_VALUE, Math.max(0L, (long) field_7495 + amount));
        double points = field_7510 * (double) getNextLevelExperience() + amount;
        if (points < 0) points = 0;
        while (points >= getNextLevelExperience()) {
            points -= getNextLevelExperience();
            field_7520++;
        }
        field_7510 = (float) (points / getNextLevelExperience());
    }

    /** addExperienceLevels */
    public void method_7316(int levels) {
        field_7520 += levels;
        if (field_7520 < 0) {
            field_7520 = 0;
            field_7510 = 0;
            field_7495 = 0;
        }
    }

    // --- hunger ---

    /** addExhaustion: accumulates in the hunger manager (not in creative). */
    public void method_7322(float exhaustion) {
        if (!abilities.field_7477) hungerManager.addExhaustion(exhaustion);
    }

    /** A jump: upward speed from the jump strength attribute, and exhaustion. */
    public void jump() {
        class_243 v = method_18798();
        method_18800(v.field_1352, getAttributeValue(class_5134.field_23728), v.field_1350);
        setOnGround(false);
        method_7342(class_3468.field_15419.getOrCreateStat(class_3468.JUMP), 1);
        method_7322(method_5624() ? 0.2f : 0.05f);
    }

    // --- mining ---

    /** canHarvest: a block that needs no tool, or a held tool that suits it. */
    public boolean method_7305(class_2680 state) {
        return !state.isToolRequired() || method_6047().method_7951(state);
    }

    /**
     * getBlockBreakingSpeed: the held tool's speed (1 by hand or with an unsuited tool), plus mining
     * efficiency, times haste, times the block break speed attribute; slower under water and in the air.
     */
    public float method_7351(class_2680 state) {
        class_1799 tool = method_6047();
        float speed = tool.method_7960() ? 1f : tool.getMiningSpeed(state);
        if (speed > 1f) speed += (float) getAttributeValue(class_5134.field_51581);
        class_1293 haste = method_6112(class_1294.field_5917);
        if (haste != null) speed *= 1f + 0.2f * (haste.method_5578() + 1);
        class_1293 fatigue = method_6112(class_1294.field_5901);
        if (fatigue != null) speed *= (float) Math.pow(0.3, Math.min(fatigue.method_5578() + 1, 4));
        speed *= (float) getAttributeValue(class_5134.field_49076);
        if (method_5869()) speed *= (float) getAttributeValue(class_5134.field_51576);
        if (!method_24828()) speed /= 5f;
        return speed;
    }

    // --- items, stats, messages ---

    /** giveItemStack: into the inventory; false when it did not all fit. */
    public boolean method_7270(class_1799 stack) {
        return inventory.insertStack(stack);
    }

    /** dropItem: throws the stack into the world at the player's feet. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(world, method_23317(), method_23318() + 1.3, method_23321(), stack);
        if (world != null) world.method_8649(item);
        return item;
    }

    /** increaseStat: counted by the server player. */
    public void method_7342(class_3445<?> stat, int amount) {
    }

    /** sendMessage (chat or action bar): delivered by the server player. */
    public void method_7353(class_2561 message, boolean overlay) {
    }
}
