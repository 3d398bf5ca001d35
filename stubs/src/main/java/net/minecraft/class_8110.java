// Stand-in for Minecraft's DamageType (stubs/): only used as the type parameter of damage type keys and tags.
package net.minecraft;

public final class class_8110 {
    private class_8110() {
    }
}
