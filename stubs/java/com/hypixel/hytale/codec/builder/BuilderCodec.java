// Stand-in for the Hytale server API.
package com.hypixel.hytale.codec.builder;

import com.hypixel.hytale.codec.EmptyExtraInfo;
import com.hypixel.hytale.codec.KeyedCodec;
import org.bson.BsonDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Decodes a document into a new instance: each key present is set, a missing key stays unset.
 */
public final class BuilderCodec<T> {
    private final Supplier<T> supplier;
    private final List<BiConsumer<? super T, BsonDocument>> fields;

    private BuilderCodec(Supplier<T> supplier, List<BiConsumer<? super T, BsonDocument>> fields) {
        this.supplier = supplier;
        this.fields = fields;
    }

    public static <T> Builder<T> builder(Class<T> type, Supplier<T> supplier) {
        return new Builder<>(supplier, List.of());
    }

    public static <T> Builder<T> builder(Class<T> type, Supplier<T> supplier, BuilderCodec<? super T> parent) {
        return new Builder<T>(supplier, parent.fields);
    }

    public T decode(BsonDocument document) {
        var value = supplier.get();
        fields.forEach(field -> field.accept(value, document));
        return value;
    }

    public static final class Builder<T> {
        private final Supplier<T> supplier;
        private final List<BiConsumer<? super T, BsonDocument>> fields;

        private Builder(Supplier<T> supplier, List<? extends BiConsumer<? super T, BsonDocument>> parentFields) {
            this.supplier = supplier;
            this.fields = new ArrayList<>(parentFields);
        }

        public <F> Builder<T> append(KeyedCodec<F> codec, BiConsumer<T, F> setter, Function<T, F> getter) {
            fields.add((value, document) -> {
                var field = codec.getOrNull(document, EmptyExtraInfo.EMPTY);
                if (field != null)
                    setter.accept(value, field);
            });
            return this;
        }

        public Builder<T> add() {
            return this;
        }

        public BuilderCodec<T> build() {
            return new BuilderCodec<>(supplier, fields);
        }
    }
}
