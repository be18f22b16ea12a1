// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.inventory.container;

public enum SortType {
    NAME
}
