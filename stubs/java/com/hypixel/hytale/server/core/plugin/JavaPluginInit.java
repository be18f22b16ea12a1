// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.plugin;

public class JavaPluginInit {
}
