// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.io.adapter;

import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PacketAdapters {
    private static final List<PacketFilter> INBOUND = new CopyOnWriteArrayList<>();

    private PacketAdapters() {
    }

    public static PacketFilter registerInbound(PacketFilter filter) {
        INBOUND.add(filter);
        return filter;
    }

    public static void deregisterInbound(PacketFilter filter) {
        INBOUND.remove(filter);
    }

    /**
     * Passes the packet through every inbound filter; true when one of them drops it.
     */
    public static boolean filterInbound(PlayerRef playerRef, Packet packet) {
        return INBOUND.stream().anyMatch(filter -> filter.test(playerRef, packet));
    }
}
