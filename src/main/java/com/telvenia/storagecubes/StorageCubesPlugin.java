/*
 * Wires storage cubes into the server: setup registers the cube-opening interaction under a codec
 * key, installs one inbound filter that passes every player packet through CubeCatalog and then
 * StorageCubePage, and clears a player's page state on disconnect. Shutdown undoes the filter and
 * session state in that order.
 */
package com.telvenia.storagecubes;

import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.io.adapter.PacketAdapters;
import com.hypixel.hytale.server.core.io.adapter.PacketFilter;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.Interaction;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;

public final class StorageCubesPlugin extends JavaPlugin {

    /**
     * Kept so shutdown can deregister exactly this filter.
     */
    private PacketFilter cubeTransfers;

    public StorageCubesPlugin(JavaPluginInit init) {
        super(init);
    }

    @Override
    protected void setup() {
        getCodecRegistry(Interaction.CODEC).register(
                "FantasticOpenStorageCube",
                OpenStorageCubeInteraction.class,
                OpenStorageCubeInteraction.CODEC);

        // Typed parameters select the per-player filter overload
        cubeTransfers = PacketAdapters.registerInbound((PlayerRef ref, Packet packet) -> {
            CubeCatalog.resolveCreativeItem(packet);
            // The routing result becomes the filter's return value for this packet.
            return StorageCubePage.routeTransfer(ref, packet);
        });

        getEventRegistry().registerGlobal(
                PlayerDisconnectEvent.class,
                event -> StorageCubePage.forget(event.getPlayerRef()));
    }

    @Override
    protected void shutdown() {
        PacketAdapters.deregisterInbound(cubeTransfers);
        // Runs after deregistering, so no further transfers can reach the cleared sessions.
        StorageCubePage.clearSessions();
    }
}
