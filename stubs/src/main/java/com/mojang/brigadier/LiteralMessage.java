// Stand-in for Brigadier's LiteralMessage (stubs/): a fixed plain-text message.
package com.mojang.brigadier;

public record LiteralMessage(String getString) implements Message {
}
