// Stand-in for the Hytale server API.
package com.hypixel.hytale.codec;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import org.bson.BsonDocument;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Decodes {"Type": id, ...} through the codec registered under that id.
 */
public final class TypeCodec<T> {
    private final Map<String, BuilderCodec<? extends T>> codecs = new ConcurrentHashMap<>();

    public void register(String id, Class<? extends T> type, BuilderCodec<? extends T> codec) {
        codecs.put(id, codec);
    }

    public T decode(BsonDocument document) {
        var id = document.getString("Type").getValue();
        var codec = codecs.get(id);
        if (codec == null)
            throw new IllegalArgumentException("no codec registered for type " + id);
        return codec.decode(document);
    }
}
