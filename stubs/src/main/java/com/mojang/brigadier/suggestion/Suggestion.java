// Stand-in for Brigadier's Suggestion (stubs/): text that could replace the input from start on.
package com.mojang.brigadier.suggestion;

public record Suggestion(int start, String getText) {
}
