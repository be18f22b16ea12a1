// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.Page;
import com.hypixel.hytale.server.core.entity.entities.player.windows.Window;
import com.hypixel.hytale.server.core.plugin.StandInServer;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import org.bson.BsonDocument;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

public class PageManager {
    private static final String APPEND = "append ";
    private final Consumer<String> client;
    private InteractiveCustomUIPage<?> customPage;

    public PageManager(Consumer<String> client) {
        this.client = client;
    }

    public InteractiveCustomUIPage<?> getCustomPage() {
        return customPage;
    }

    /**
     * The client opens the page only when the appended layout exists under Common/UI/Custom/ and
     * holds every selector that is bound or set.
     */
    public void openCustomPage(Ref<EntityStore> ref, Store<EntityStore> store, InteractiveCustomUIPage<?> page) {
        customPage = page;
        var commands = new UICommandBuilder();
        var events = new UIEventBuilder();
        page.build(ref, commands, events, store);
        var lines = Stream.concat(Arrays.stream(commands.getCommands()), events.getBindings().stream()).toList();
        send(lines.toArray(String[]::new));
        String layout = null;
        for (var line : lines)
            if (line.startsWith(APPEND))
                layout = StandInServer.resource("Common/UI/Custom/" + line.substring(APPEND.length()));
        var found = layout;
        client.accept(found != null && lines.stream().filter(line -> !line.startsWith(APPEND))
                .allMatch(line -> found.contains(line.split("[ .]")[1])) ? "client: page open" : "client: cannot open the page");
    }

    public void setPageWithWindows(Ref<EntityStore> ref, Store<EntityStore> store, Page page, boolean canClose, Window[] windows) {
        client.accept("client: page " + page + " " + List.of(windows));
    }

    void send(String[] commands) {
        for (var command : commands)
            client.accept("client: " + command);
    }

    void close(InteractiveCustomUIPage<?> page) {
        if (customPage == page) {
            customPage = null;
            client.accept("client: page closed");
        }
    }

    /**
     * Event data from the client for the open custom page.
     */
    public void event(Ref<EntityStore> ref, Store<EntityStore> store, String json) {
        if (customPage != null)
            customPage.receive(ref, store, BsonDocument.parse(json));
    }

    /**
     * The client closed the page.
     */
    public void dismiss(Ref<EntityStore> ref, Store<EntityStore> store) {
        var page = customPage;
        customPage = null;
        if (page != null)
            page.onDismiss(ref, store);
    }
}
