// Stand-in for the Hytale server API.
package com.hypixel.hytale.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventRegistry {
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    public <E> void registerGlobal(Class<E> type, Consumer<E> listener) {
        listeners.add(event -> {
            if (type.isInstance(event))
                listener.accept(type.cast(event));
        });
    }

    public void dispatch(Object event) {
        listeners.forEach(listener -> listener.accept(event));
    }
}
