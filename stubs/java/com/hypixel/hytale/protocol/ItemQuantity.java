// Stand-in for the Hytale server API.
package com.hypixel.hytale.protocol;

public class ItemQuantity {
    public String itemId;
    public int quantity;
}
