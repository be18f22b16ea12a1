// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.io.handlers;

import com.hypixel.hytale.protocol.Packet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Dispatches each packet to the handler registered under its id.
 */
public class GenericPacketHandler {
    private final Map<Integer, Consumer<Packet>> handlers = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> subPacketHandlers = new ConcurrentHashMap<>();

    public void registerHandler(int packetId, Consumer<Packet> handler) {
        handlers.put(packetId, handler);
    }

    public void registerSubPacketHandler(Object handler) {
        subPacketHandlers.put(handler.getClass(), handler);
    }

    public <T> T getSubPacketHandler(Class<T> type) {
        return type.cast(subPacketHandlers.get(type));
    }

    public void handle(Packet packet) {
        handlers.get(packet.getId()).accept(packet);
    }
}
