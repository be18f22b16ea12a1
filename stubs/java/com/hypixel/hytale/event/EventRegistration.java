// Stand-in for the Hytale server API.
package com.hypixel.hytale.event;

import com.hypixel.hytale.registry.Registration;

public class EventRegistration<K, E> extends Registration {
    public EventRegistration(Runnable unregister) {
        super(unregister);
    }
}
