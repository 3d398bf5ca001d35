// Stand-in for Minecraft's SpawnReason (stubs/): why an entity was created.
package net.minecraft;

public enum class_3730 {
    /** TRIGGERED */
    field_16461,
    /** COMMAND */
    COMMAND,
    /** NATURAL */
    NATURAL
}
