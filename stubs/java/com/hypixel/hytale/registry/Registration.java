// Stand-in for the Hytale server API.
package com.hypixel.hytale.registry;

public class Registration {
    private final Runnable unregister;

    public Registration(Runnable unregister) {
        this.unregister = unregister;
    }

    public void unregister() {
        unregister.run();
    }
}
