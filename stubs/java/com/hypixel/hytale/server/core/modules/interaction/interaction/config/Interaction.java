// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.modules.interaction.interaction.config;

import com.hypixel.hytale.codec.TypeCodec;
import com.hypixel.hytale.protocol.InteractionType;
import com.hypixel.hytale.server.core.entity.InteractionContext;

public abstract class Interaction {
    public static final TypeCodec<Interaction> CODEC = new TypeCodec<>();

    public abstract void run(InteractionType type, InteractionContext context);
}
