// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.entity.entities.player.windows;

import com.google.gson.JsonObject;

public abstract class Window {
    private final JsonObject data = new JsonObject();

    public JsonObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + data;
    }
}
