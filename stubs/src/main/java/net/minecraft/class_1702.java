// Stand-in for Minecraft's HungerManager (stubs/): food level, saturation and exhaustion that really accumulate.
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;
    private float saturation = 5.0f;
    private float exhaustion;

    /** getFoodLevel */
    public int method_7586() {
        return foodLevel;
    }

    public void setFoodLevel(int level) {
        foodLevel = Math.clamp(level, 0, 20);
    }

    public float getExhaustion() {
        return exhaustion;
    }

    /** Adds exhaustion; every 4 points use up saturation first, then a food point. */
    public void addExhaustion(float amount) {
        exhaustion = Math.min(exhaustion + amount, 40.0f);
        while (exhaustion >= 4.0f) {
            exhaustion -= 4.0f;
            if (saturation > 0) {
                saturation = Math.max(saturation - 1.0f, 0);
            } else if (foodLevel > 0) {
                foodLevel--;
            }
        }
    }

}
