// Stand-in for the Hytale server API.
package com.hypixel.hytale.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Ref<T> {
    final Map<Class<?>, Object> components = new ConcurrentHashMap<>();
    private final Store<T> store;

    public Ref(Store<T> store) {
        this.store = store;
    }

    public void addComponent(Object component) {
        components.put(component.getClass(), component);
    }

    public Store<T> getStore() {
        return store;
    }

    /**
     * The stand-in never removes its one entity.
     */
    public boolean isValid() {
        return true;
    }
}
