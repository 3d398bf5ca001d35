// Stand-in for Brigadier's Suggestions (stubs/): the texts offered for one spot of the input.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class Suggestions {
    private final List<String> texts;

    public Suggestions(List<String> texts) {
        this.texts = List.copyOf(texts);
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }
}
