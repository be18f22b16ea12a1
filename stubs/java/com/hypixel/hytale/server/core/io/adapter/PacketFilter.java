// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.io.adapter;

import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.server.core.universe.PlayerRef;

/**
 * Returns true to drop the packet.
 */
public interface PacketFilter {
    boolean test(PlayerRef playerRef, Packet packet);
}
