// Stand-in for the Hytale server API.
// An item definition, read from Server/Item/Items/<id>.json on the classpath.
package com.hypixel.hytale.server.core.inventory;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.hypixel.hytale.server.core.plugin.StandInServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Item {
    static final int DEFAULT_MAX_STACK = 100;
    private static final Map<String, Item> ITEMS = new ConcurrentHashMap<>();

    int maxStack = DEFAULT_MAX_STACK;
    private ItemStackContainerConfig container;
    private JsonObject interactions;

    public static Item get(String itemId) {
        return ITEMS.computeIfAbsent(itemId, id -> {
            var json = StandInServer.resource("Server/Item/Items/" + id + ".json");
            return json == null ? null : new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().fromJson(json, Item.class);
        });
    }

    public ItemStackContainerConfig getItemStackContainerConfig() {
        return container;
    }

    public JsonObject getInteractions() {
        return interactions;
    }
}
