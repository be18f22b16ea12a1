// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.ui.builder;

public record EventData(String key, String value) {
    public static EventData of(String key, String value) {
        return new EventData(key, value);
    }
}
