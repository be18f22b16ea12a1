// Stand-in for the Hytale server: loads the plugin that manifest.json names and plays the server and
// its one player's client from typed lines, one command a line.
package com.hypixel.hytale.server.core.plugin;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.InteractionType;
import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.server.core.entity.InteractionContext;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.io.adapter.PacketAdapters;
import com.hypixel.hytale.server.core.io.handlers.GenericPacketHandler;
import com.hypixel.hytale.server.core.io.handlers.game.InventoryPacketHandler;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.Interaction;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import org.bson.BsonDocument;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class StandInServer {
    private final StringBuilder output = new StringBuilder();
    private final World world = new World();
    private final Store<EntityStore> store = new Store<>(new EntityStore(world));
    private final Ref<EntityStore> ref = new Ref<>(store);
    private final Player player = new Player(this::print);
    private final GenericPacketHandler packetHandler = new GenericPacketHandler();
    private final PlayerRef playerRef = new PlayerRef(ref, packetHandler);
    private final InventoryPacketHandler inventory = new InventoryPacketHandler(packetHandler, ref, this::print);
    private final JavaPlugin plugin;

    public StandInServer() throws ReflectiveOperationException {
        ref.addComponent(player);
        ref.addComponent(playerRef);
        packetHandler.registerSubPacketHandler(inventory);
        var main = JsonParser.parseString(resource("manifest.json")).getAsJsonObject().get("Main").getAsString();
        plugin = (JavaPlugin) Class.forName(main).getConstructor(JavaPluginInit.class).newInstance(new JavaPluginInit());
        plugin.setup();
    }

    public static void main(String[] args) throws Exception {
        var server = new StandInServer();
        var input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("stop"); )
            System.out.print(server.command(line));
        System.out.print(server.command("stop"));
    }

    /**
     * Text of a classpath resource, or null where there is none.
     */
    public static String resource(String path) {
        try (var in = StandInServer.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void print(String line) {
        output.append(line).append('\n');
    }

    /**
     * Runs one command, lets the world run its queued tasks and returns what was printed.
     */
    public String command(String line) {
        line = line.trim();
        var words = line.split(" ", 6);
        try {
            switch (words[0]) {
                case "use" -> use(Short.parseShort(words[1]));
                case "packet" -> {
                    var packet = (Packet) new Gson().fromJson(line.split(" ", 3)[2],
                            Class.forName("com.hypixel.hytale.protocol.packets.inventory." + words[1]));
                    if (PacketAdapters.filterInbound(playerRef, packet))
                        print("server: a filter dropped " + words[1]);
                    else
                        packetHandler.handle(packet);
                }
                case "event" -> player.getPageManager().event(ref, store, line.substring(6));
                case "dismiss" -> player.getPageManager().dismiss(ref, store);
                case "set" -> inventory.section(Integer.parseInt(words[1])).setItemStackForSlot(Short.parseShort(words[2]), words[3].equals("-")
                        ? null
                        : new ItemStack(words[3], Integer.parseInt(words[4]), words.length > 5 ? BsonDocument.parse(words[5]) : null));
                case "show" -> {
                    print("hotbar: " + slots(player.hotbar));
                    print("storage: " + slots(player.storage));
                    var page = player.getPageManager().getCustomPage();
                    print("page: " + (page == null ? "none" : page.getClass().getSimpleName()));
                }
                case "disconnect" -> plugin.getEventRegistry().dispatch(new PlayerDisconnectEvent(playerRef));
                case "stop" -> {
                    plugin.shutdown();
                    world.stop();
                }
                default -> print("unknown command: " + words[0]);
            }
            world.tick();
        } catch (RuntimeException | ClassNotFoundException e) {
            print("error: " + e);
        }
        var printed = output.toString();
        output.setLength(0);
        return printed;
    }

    /**
     * The player holds hotbar SLOT and uses it: the item's secondary interactions run.
     */
    private void use(short slot) {
        var held = player.hotbar.getItemStack(slot);
        var item = held == null ? null : held.getItem();
        if (item == null || item.getInteractions() == null) {
            print("server: nothing to use");
            return;
        }
        for (var interaction : item.getInteractions().getAsJsonObject("Secondary").getAsJsonArray("Interactions"))
            Interaction.CODEC.decode(BsonDocument.parse(interaction.toString())).run(InteractionType.Secondary,
                    new InteractionContext(ref, new CommandBuffer<>(), -1, slot, held));
    }

    private static String slots(ItemContainer container) {
        var text = new StringBuilder();
        for (short slot = 0; slot < container.getCapacity(); slot++)
            if (container.getItemStack(slot) != null)
                text.append(" ").append(slot).append("=").append(container.getItemStack(slot));
        return text.toString().trim();
    }
}
