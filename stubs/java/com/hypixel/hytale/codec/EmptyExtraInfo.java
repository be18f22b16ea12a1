// Stand-in for the Hytale server API.
package com.hypixel.hytale.codec;

public final class EmptyExtraInfo {
    public static final EmptyExtraInfo EMPTY = new EmptyExtraInfo();
}
