// Stand-in for Minecraft's PlayerAdvancementTracker (stubs/): the criteria a player has met; an advancement is done when all are.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class class_2985 {
    private final class_3222 owner;
    private final Map<class_2960, Set<String>> granted = new HashMap<>();

    public class_2985(class_3222 owner) {
        this.owner = owner;
    }

    /** grantCriterion: true when the criterion was newly met; chat tells the player, by the frame's words, when it completes an announced advancement. */
    public boolean method_12878(class_8779 advancement, String criterion) {
        if (!advancement.criteria().contains(criterion) || isDone(advancement)) return false;
        boolean added = granted.computeIfAbsent(advancement.id(), id -> new HashSet<>()).add(criterion);
        if (added && isDone(advancement) && advancement.title() != null && advancement.announceToChat()) {
            String verb = switch (advancement.frame()) {
                case "goal" -> " has reached the goal [";
                case "challenge" -> " has completed the challenge [";
                default -> " has made the advancement [";
            };
            owner.method_64398(class_2561.method_43470(owner.getNameString() + verb)
                    .method_10852(advancement.title()).method_27693("]"));
        }
        return added;
    }

    public boolean isDone(class_8779 advancement) {
        Set<String> met = granted.getOrDefault(advancement.id(), Set.of());
        return !advancement.criteria().isEmpty() && met.containsAll(advancement.criteria());
    }

    /** The met criteria by advancement id (saved with the player, carried over on respawn). */
    public JsonObject save() {
        JsonObject json = new JsonObject();
        granted.forEach((id, met) -> {
            JsonArray list = new JsonArray();
            met.forEach(list::add);
            json.add(id.toString(), list);
        });
        return json;
    }

    public void load(JsonObject json) {
        for (String id : json.keySet()) {
            Set<String> met = granted.computeIfAbsent(class_2960.method_60654(id), k -> new HashSet<>());
            json.getAsJsonArray(id).forEach(e -> met.add(e.getAsString()));
        }
    }

    public boolean isDone(class_2960 id) {
        class_8779 advancement = owner.getServer() == null ? null : owner.getServer().method_3851().method_12896(id);
        return advancement != null && isDone(advancement);
    }
}
