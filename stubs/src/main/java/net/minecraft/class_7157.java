// Stand-in for Minecraft's CommandRegistryAccess (stubs/): passed to command registration, holds nothing.
package net.minecraft;

public final class class_7157 {
}
