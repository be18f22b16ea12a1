// Stand-in for the Hytale server API.
package com.hypixel.hytale.component;

public interface ComponentAccessor<T> {
    default <C> C getComponent(Ref<T> ref, Class<C> type) {
        return type.cast(ref.components.get(type));
    }
}
