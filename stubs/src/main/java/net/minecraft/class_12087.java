// Stand-in for Minecraft's Permission (stubs/): a named permission that needs an operator level.
package net.minecraft;

public record class_12087(String name, int level) {
}
