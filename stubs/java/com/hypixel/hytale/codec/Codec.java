// Stand-in for the Hytale server API.
package com.hypixel.hytale.codec;

import org.bson.BsonDocument;
import org.bson.BsonInt32;
import org.bson.BsonString;
import org.bson.BsonValue;

import java.util.function.Function;

public record Codec<T>(Function<BsonValue, T> decoder, Function<T, BsonValue> encoder) {
    public static final Codec<String> STRING = new Codec<>(value -> value.asString().getValue(), BsonString::new);
    public static final Codec<Integer> INTEGER = new Codec<>(value -> value.asNumber().intValue(), BsonInt32::new);
    public static final Codec<Short> SHORT = new Codec<>(value -> (short) value.asNumber().intValue(), value -> new BsonInt32(value));
    public static final Codec<BsonDocument> BSON_DOCUMENT = new Codec<>(BsonValue::asDocument, document -> document);
}
