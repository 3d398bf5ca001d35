// Stand-in for Brigadier's Suggestions (stubs/): the suggestions offered for one spot of the input.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    /** All suggestions of several sets, without repeats, sorted by text. */
    public static Suggestions merge(List<Suggestions> all) {
        List<Suggestion> out = new ArrayList<>();
        all.forEach(s -> s.list.stream().filter(x -> out.stream().noneMatch(y -> y.getText().equals(x.getText()))).forEach(out::add));
        out.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER));
        return new Suggestions(out);
    }

    @Override
    public String toString() {
        return "Suggestions" + list.stream().map(Suggestion::getText).toList();
    }
}
