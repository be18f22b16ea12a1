// Stand-in for the Hytale server API.
package com.hypixel.hytale.protocol;

public interface Packet {
    int getId();
}
