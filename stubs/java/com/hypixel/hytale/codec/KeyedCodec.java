// Stand-in for the Hytale server API.
package com.hypixel.hytale.codec;

import org.bson.BsonDocument;

public record KeyedCodec<T>(String key, Codec<T> codec) {
    public T getOrNull(BsonDocument document, EmptyExtraInfo extraInfo) {
        var value = document.get(key);
        return value == null || value.isNull() ? null : codec.decoder().apply(value);
    }

    public void put(BsonDocument document, T value, EmptyExtraInfo extraInfo) {
        document.put(key, codec.encoder().apply(value));
    }
}
