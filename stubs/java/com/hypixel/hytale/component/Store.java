// Stand-in for the Hytale server API.
package com.hypixel.hytale.component;

public class Store<T> implements ComponentAccessor<T> {
    private final T externalData;

    public Store(T externalData) {
        this.externalData = externalData;
    }

    public T getExternalData() {
        return externalData;
    }
}
