// Stand-in for Fabric API's Event (stubs/): listeners kept in order, one invoker that calls them.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** {@code combine} turns the live listener list into the invoker (it must read the list on each call). */
    public Event(Function<List<T>, T> combine) {
        this.invoker = combine.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
