// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.event.EventRegistry;

public abstract class JavaPlugin {
    private final EventRegistry eventRegistry = new EventRegistry();

    protected JavaPlugin(JavaPluginInit init) {
    }

    protected abstract void setup();

    protected abstract void shutdown();

    /**
     * Here each codec registry is the codec itself.
     */
    public <C> C getCodecRegistry(C codec) {
        return codec;
    }

    public EventRegistry getEventRegistry() {
        return eventRegistry;
    }
}
