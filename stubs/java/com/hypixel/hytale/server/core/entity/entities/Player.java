// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.server.core.entity.entities.player.pages.PageManager;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;

import java.util.function.Consumer;

public class Player {
    public final ItemContainer hotbar = new ItemContainer((short) 9);
    public final ItemContainer storage = new ItemContainer((short) 36);
    private final PageManager pageManager;

    /**
     * client receives each line sent to the player's client.
     */
    public Player(Consumer<String> client) {
        pageManager = new PageManager(client);
    }

    public static Class<Player> getComponentType() {
        return Player.class;
    }

    public PageManager getPageManager() {
        return pageManager;
    }
}
