// Stand-in for Minecraft's BlockState (stubs/): a block plus its age (crop age or sapling stage).
package net.minecraft;

public final class class_2680 {
    private final class_2248 block;
    private final int age;

    class_2680(class_2248 block, int age) {
        this.block = block;
        this.age = age;
    }

    /** getBlock */
    public class_2248 method_26204() {
        return block;
    }

    /** isOf */
    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    /** isIn(block tag) */
    public boolean method_26164(class_6862<class_2248> tag) {
        return tag.contains(block.getId());
    }

    /** isAir */
    public boolean method_26215() {
        return block.isAir();
    }

    /** canPlaceAt */
    public boolean method_26184(class_4538 world, class_2338 pos) {
        return block.canPlaceAt(this, world, pos);
    }

    /** getCollisionShape */
    public class_265 method_26220(class_1922 world, class_2338 pos) {
        return block.hasCollision() ? class_265.FULL_CUBE : class_265.EMPTY;
    }

    /** getLuminance */
    public int method_26213() {
        return block.getLuminance();
    }

    /** The crop age or sapling stage. */
    public int getAge() {
        return age;
    }

    public boolean isToolRequired() {
        return block.requiresTool();
    }

    public boolean isReplaceable() {
        return block.isReplaceable();
    }

    @Override
    public String toString() {
        return block.getId() + (age > 0 ? "[age=" + age + "]" : "");
    }
}
