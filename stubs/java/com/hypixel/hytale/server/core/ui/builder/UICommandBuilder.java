// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.ui.builder;

import com.hypixel.hytale.server.core.ui.ItemGridSlot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UICommandBuilder {
    private final List<String> commands = new ArrayList<>();

    public void append(String document) {
        commands.add("append " + document);
    }

    public void set(String selector, ItemGridSlot[] slots) {
        commands.add("set " + selector + " " + Arrays.toString(slots));
    }

    public String[] getCommands() {
        return commands.toArray(String[]::new);
    }
}
