/*
 * Starts a fresh StandInServer for each test, types command lines into it and asserts on the text
 * it echoes back: client lines, inventory dumps from show, and packet results. A typical test puts
 * items into the hotbar (section -1) or storage (-2) with set, uses a cube to open its page, and
 * then sends button events, drop events or inventory packets. It then checks the grids the page
 * resends. Section -120 holds the open cube's contents, as the shift-click from it into storage
 * shows.
 */
package com.telvenia.storagecubes;

import com.hypixel.hytale.server.core.plugin.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Drives the plugin through the stand-in server, which loads it from manifest.json; single quotes
 * stand for double quotes in the typed lines.
 */
class StorageCubesTest {
    /**
     * Puts one Mega_Cube into hotbar slot 0; most tests then open it with use 0.
     */
    private static final String CUBE = "set -1 0 Mega_Cube 1";
    private StandInServer server;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        // A new server per test, so no page, item or registration carries over between tests.
        server = new StandInServer();
    }

    @AfterEach
    void stop() {
        // Runs the plugin's shutdown; one test has already sent stop itself, so a second stop must
        // not fail.
        server.command("stop");
    }

    private String run(String... lines) {
        // Each line's output is joined in order with nothing between, so a contains check can span
        // several commands, and an empty result means none of them printed anything.
        return Arrays.stream(lines).map(line -> server.command(line.replace('\'', '"'))).collect(Collectors.joining());
    }

    private static String button(String action) {
        // button("store") becomes event {"Action":"store"} once run swaps the quotes.
        return "event {'Action':'" + action + "'}";
    }

    private static String shiftClick(int section, int slot, int quantity) {
        // shiftClick(-2, 0, 2) asks to move 2 items out of storage slot 0; the tests pass quantity
        // 0 to move a whole stack.
        return "packet SmartMoveItemStack {'fromSectionId':" + section + ",'fromSlotId':" + slot + ",'quantity':" + quantity + "}";
    }

    @Test
    void setupOpensCubesAndShutdownRemovesFilterAndPages() {
        assertTrue(run(CUBE, "set -2 0 Rock 3", "use 0", button("store")).contains("client: page open"));
        // Take is sent after stop, so it finds no page to act on and the Rock that store moved
        // into the cube stays there.
        run("stop", button("take"));
        // An empty storage line proves the Rock did not come back.
        assertTrue(run("show").contains("storage: \n"));
        // The cube section is gone once the plugin has shut down.
        assertTrue(run("packet MoveItemStack {'fromSectionId':-120,'toSectionId':-1}").contains("no inventory section -120"));
    }

    @Test
    void creativePacketsCarryTheTierId() {
        // The packets name Fantastic_StorageCube_<n> ids; the assertions below show tier 3 stored
        // as Mega_Cube, tier 1 given as Explorer_Cube and tier 5 dropped as Infinity_Cube.
        run("packet SetCreativeItem {'inventorySectionId':-2,'slotId':0,'item':{'itemId':'Fantastic_StorageCube_3','quantity':1}}",
                "packet SetCreativeItem {'inventorySectionId':-2,'slotId':1,'item':{'itemId':'Rock','quantity':2}}",
                "packet SmartGiveCreativeItem {'item':{'itemId':'Fantastic_StorageCube_1','quantity':1}}");
        var shown = run("show");
        assertTrue(shown.contains("hotbar: 0=Explorer_Cube x1\nstorage: 0=Mega_Cube x1 1=Rock x2"), shown);
        assertTrue(run("packet DropCreativeItem {'item':{'itemId':'Fantastic_StorageCube_5','quantity':1}}")
                .contains("dropped Infinity_Cube x1 on the ground"));
    }

    @Test
    void usingACubeOpensItsTierPageOnlyOnce() {
        var opened = run(CUBE, "use 0");
        // 26 repeats plus the last dash give 27 empty slots, the Mega_Cube capacity also seen in
        // the growth test.
        assertTrue(opened.contains("append Pages/FantasticStorageCubes/Mega_Cube.ui\n"
                + "client: set #CubeGrid.Slots [" + "-, ".repeat(26) + "-]"), opened);
        assertTrue(opened.contains("#StorageGrid.Slots") && opened.contains("#HotbarGrid.Slots") && opened.contains("client: page open"));
        // Using the cube again while its page is open prints nothing.
        assertEquals("", run("use 0"));
        // Neither the dismiss, nor setting an Ultimate_Cube stack of 2 into hotbar slot 1, nor
        // using it may print any line.
        assertEquals("", run("dismiss", "set -1 1 Ultimate_Cube 2", "use 1"));
    }

    @Test
    void otherContainersOpenTheBenchPage() {
        // A container item that is not a cube gets the built-in Bench page with an
        // ItemStackContainerWindow carrying its item id.
        assertTrue(run("set -1 4 Pouch 1", "use 4").contains("client: page Bench [ItemStackContainerWindow {\"blockItemId\":\"Pouch\"}"));
    }

    @Test
    void smallerSavedContainersGrowToTheItemCapacity() {
        // Slot 0 saves capacity 9 and slot 1 capacity 30; both cubes are opened so both can be
        // resized.
        run("set -1 0 Mega_Cube 1 {'Container':{'Capacity':9,'Items':[{'Id':'Rock','Quantity':5}]}}",
                "set -1 1 Mega_Cube 1 {'Container':{'Capacity':30}}", "use 0", "dismiss", "use 1");
        var shown = run("show");
        // Capacity 9 grows to 27: Rock x5 is kept in slot 0, followed by 26 nulls.
        assertTrue(shown.contains("{\"Capacity\": 27, \"Items\": [{\"Id\": \"Rock\", \"Quantity\": 5}" + ", null".repeat(26) + "]}}"), shown);
        // Capacity 30 is above 27 and stays as saved, with no Items written.
        assertTrue(shown.contains("1=Mega_Cube x1 {\"Container\": {\"Capacity\": 30}}"), shown);
    }

    @Test
    void dropsMoveTheRequestedQuantityAndRejectTheRest() {
        run(CUBE, "set -2 0 Rock 3", "use 0");
        // Asks for 5 Rock from storage slot 0, which holds only 3; all 3 land in cube slot 2 and
        // storage slot 0 empties.
        var moved = run("event {'Action':'drop-cube','SlotIndex':2,'SourceInventorySectionId':-2,'SourceSlotId':0,'ItemStackQuantity':5}");
        assertTrue(moved.contains("#CubeGrid.Slots [-, -, Rock x3, -") && moved.contains("#StorageGrid.Slots [-, -"), moved);
        // The first event names Wood while cube slot 2 holds Rock; the second drags the open cube
        // itself out of hotbar slot 0.
        for (var rejected : List.of(
                "{'Action':'drop-storage','SlotIndex':0,'SourceInventorySectionId':-120,'SourceSlotId':2,'ItemStackId':'Wood'}",
                "{'Action':'drop-cube','SlotIndex':0,'SourceInventorySectionId':-1,'SourceSlotId':0}")) {
            var resent = run("event " + rejected);
            // A rejected drop resends all three grids unchanged, with the open cube marked locked.
            assertTrue(resent.contains("#CubeGrid.Slots [-, -, Rock x3, -") && resent.contains("#StorageGrid.Slots [-, -")
                    && resent.contains("#HotbarGrid.Slots [Mega_Cube x1 (locked), -"), resent);
        }
    }

    @Test
    void buttonsTakeStoreQuickStackAndSort() {
        // Cube slot 1 already holds Rock x5; storage holds Rock x3 in slot 0 and Wood x4 in slot
        // 1.
        run("set -1 0 Mega_Cube 1 {'Container':{'Capacity':27,'Items':[null,{'Id':'Rock','Quantity':5}]}}",
                "set -2 0 Rock 3", "set -2 1 Wood 4", "use 0");
        var stacked = run(button("stack"));
        // Quick stack merges the 3 Rock into the cube's 5, giving 8, and leaves Wood, which has no
        // stack in the cube, in storage slot 1.
        assertTrue(stacked.contains("#CubeGrid.Slots [-, Rock x8, -") && stacked.contains("#StorageGrid.Slots [-, Wood x4, -"), stacked);
        // Store puts Wood into the first free cube slot, 0.
        assertTrue(run(button("store")).contains("#CubeGrid.Slots [Wood x4, Rock x8, -"));
        // Sort puts Rock ahead of Wood.
        assertTrue(run(button("sort")).contains("#CubeGrid.Slots [Rock x8, Wood x4, -"));
        // Take moves the cube stacks into storage in cube order.
        assertTrue(run(button("take")).contains("#StorageGrid.Slots [Rock x8, Wood x4, -"));
    }

    @Test
    void closeButtonRestoresTheServerShiftClick() {
        run(CUBE, "set -2 0 Rock 3", "use 0");
        assertTrue(run(button("close")).contains("client: page closed"));
        // With the page closed, shift-click from storage goes to hotbar slot 1, next to the cube,
        // rather than into the cube.
        assertTrue(run(shiftClick(-2, 0, 0), "show").contains("hotbar: 0=Mega_Cube x1 1=Rock x3"));
    }

    @Test
    void shiftClickMovesBetweenCubeAndPlayer() {
        run(CUBE, "set -2 0 Rock 3", "use 0");
        // Quantity 2 moves two of the three Rock into cube slot 0 and leaves one in storage.
        assertTrue(run(shiftClick(-2, 0, 2)).contains("#CubeGrid.Slots [Rock x2, -"));
        // Quantity 0 moves the whole cube stack: its 2 join the 1 left in storage slot 0, making
        // 3.
        assertTrue(run(shiftClick(-120, 0, 0)).contains("#StorageGrid.Slots [Rock x3, -"));
    }

    @Test
    void changesElsewhereRefreshTheirGridOrCloseThePage() {
        run(CUBE, "use 0");
        var refreshed = run("set -2 5 Wood 2");
        // A storage change refreshes the storage grid alone, in a single line.
        assertTrue(refreshed.startsWith("client: set #StorageGrid.Slots") && refreshed.lines().count() == 1, refreshed);
        // Overwriting hotbar slot 0, which holds the open cube, closes the page.
        assertTrue(run(CUBE).contains("client: page closed"));
    }

    @Test
    void filterGuardsThePageSectionsWhileOpen() {
        run(CUBE, "set -2 0 Rock 3", "use 0");
        // Each packet reaches the hotbar or the cube section and must be dropped; the move from
        // storage is dropped for its hotbar target.
        for (var dropped : List.of("MoveItemStack {'fromSectionId':-2,'toSectionId':-1,'toSlotId':3}",
                "DropItemStack {'inventorySectionId':-1}",
                "SetCreativeItem {'inventorySectionId':-1,'item':{'itemId':'Rock','quantity':1}}",
                "InventoryAction {'inventorySectionId':-1}",
                "InventoryAction {'inventorySectionId':-120}"))
            assertTrue(run("packet " + dropped).contains("a filter dropped"), dropped);
        // Packets that touch storage alone still reach the server.
        assertTrue(run("packet DropItemStack {'inventorySectionId':-2}").contains("dropped Rock x3 on the ground"));
        assertTrue(run("packet InventoryAction {'inventorySectionId':-2}").contains("inventory action on section -2"));
    }

    @Test
    void disconnectForgetsThePage() {
        run(CUBE, "use 0", "disconnect");
        // After disconnect, a storage change sends no grid refresh.
        assertEquals("", run("set -2 0 Rock 1"));
    }
}
