// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.modules.interaction.interaction;

public class CooldownHandler {
}
