// Stand-in for Minecraft's BlockEntity (stubs/): only a type here: none of the stand-in's blocks keep one.
package net.minecraft;

public class class_2586 {
}
