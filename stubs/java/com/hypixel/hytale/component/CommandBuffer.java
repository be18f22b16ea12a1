// Stand-in for the Hytale server API.
package com.hypixel.hytale.component;

public class CommandBuffer<T> implements ComponentAccessor<T> {
}
