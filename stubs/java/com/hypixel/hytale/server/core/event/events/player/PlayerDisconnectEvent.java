// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.event.events.player;

import com.hypixel.hytale.server.core.universe.PlayerRef;

public record PlayerDisconnectEvent(PlayerRef playerRef) {
    public PlayerRef getPlayerRef() {
        return playerRef;
    }
}
