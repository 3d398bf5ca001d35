// Stand-in for fastutil's BooleanConsumer (the game's library; ConfirmScreen's callback type).
package it.unimi.dsi.fastutil.booleans;

@FunctionalInterface
public interface BooleanConsumer {
    void accept(boolean value);
}
