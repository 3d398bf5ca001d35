// Stand-in for DataFixerUpper's Codec (stubs/): encodes values to and decodes them from Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * DataFixerUpper's Codec is an interface that works through any DynamicOps. This stub is an
 * abstract class fixed to Gson's JsonElement, so encodeStart and parse ignore their ops argument
 * and just call write and read.
 */
public abstract class Codec<A> {
    public static final Codec<Integer> INT = number("an integer", Number::intValue);
    public static final Codec<Long> LONG = number("a long", Number::longValue);
    public static final Codec<String> STRING = json(JsonPrimitive::new,
        json -> primitive(json) != null && primitive(json).isString() ? DataResult.success(json.getAsString())
            : DataResult.error(() -> "Not a string: " + json));
    public static final Codec<Boolean> BOOL = json(JsonPrimitive::new,
        json -> primitive(json) != null && primitive(json).isBoolean() ? DataResult.success(json.getAsBoolean())
            : DataResult.error(() -> "Not a boolean: " + json));

    /** Encodes a value; an unencodable value gives an error result. */
    public abstract DataResult<JsonElement> write(A value);

    /** Decodes a value; bad input gives an error result, not an exception. */
    public abstract DataResult<A> read(JsonElement json);

    public final DataResult<JsonElement> encodeStart(JsonOps ops, A value) {
        return write(value);
    }

    public final DataResult<A> parse(JsonOps ops, JsonElement json) {
        return read(json);
    }

    /** A codec from two plain functions. */
    private static <A> Codec<A> json(Function<? super A, ? extends JsonElement> encode,
            Function<JsonElement, DataResult<A>> decode) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> write(A value) {
                return value == null ? DataResult.error(() -> "Cannot encode null") : DataResult.success(encode.apply(value));
            }

            @Override
            public DataResult<A> read(JsonElement json) {
                return decode.apply(json);
            }
        };
    }

    private static JsonPrimitive primitive(JsonElement json) {
        return json != null && json.isJsonPrimitive() ? json.getAsJsonPrimitive() : null;
    }

    private static <N extends Number> Codec<N> number(String what, Function<Number, N> convert) {
        return json(JsonPrimitive::new, json -> primitive(json) != null && primitive(json).isNumber()
            ? DataResult.success(convert.apply(json.getAsNumber())) : DataResult.error(() -> "Not " + what + ": " + json));
    }

    public static <E> Codec<List<E>> list(Codec<E> element) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> write(List<E> value) {
                JsonArray array = new JsonArray();
                for (E e : value) {
                    DataResult<JsonElement> r = element.write(e);
                    if (r.isError()) {
                        return r;
                    }
                    array.add(r.getOrThrow());
                }
                return DataResult.success(array);
            }

            @Override
            public DataResult<List<E>> read(JsonElement json) {
                if (json == null || !json.isJsonArray()) {
                    return DataResult.error(() -> "Not a list: " + json);
                }
                List<E> out = new ArrayList<>();
                for (JsonElement item : json.getAsJsonArray()) {
                    DataResult<E> r = element.read(item);
                    // The first bad element ends decoding with no partial result, while
                    // DataFixerUpper's list codec goes on and returns the good elements alongside
                    // the error.
                    if (r.isError()) {
                        return DataResult.error(() -> "List element: " + r.error().get().message());
                    }
                    out.add(r.getOrThrow());
                }
                return DataResult.success(List.copyOf(out));
            }
        };
    }

    /** A map saved as a JSON object; keys must encode to JSON strings or numbers. */
    public static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> write(Map<K, V> value) {
                JsonObject object = new JsonObject();
                for (Map.Entry<K, V> e : value.entrySet()) {
                    DataResult<JsonElement> k = keys.write(e.getKey());
                    DataResult<JsonElement> v = values.write(e.getValue());
                    if (k.isError() || primitive(k.getOrThrow()) == null) {
                        return DataResult.error(() -> "Map key is not a string: " + e.getKey());
                    }
                    if (v.isError()) {
                        return v;
                    }
                    object.add(k.getOrThrow().getAsString(), v.getOrThrow());
                }
                return DataResult.success(object);
            }

            @Override
            public DataResult<Map<K, V>> read(JsonElement json) {
                if (json == null || !json.isJsonObject()) {
                    return DataResult.error(() -> "Not a map: " + json);
                }
                Map<K, V> out = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    DataResult<K> k = keys.read(new JsonPrimitive(e.getKey()));
                    DataResult<V> v = values.read(e.getValue());
                    if (k.isError() || v.isError()) {
                        String why = (k.isError() ? k : v).error().get().message();
                        return DataResult.error(() -> "Map entry '" + e.getKey() + "': " + why);
                    }
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(Collections.unmodifiableMap(out));
            }
        };
    }

    public final Codec<List<A>> listOf() {
        return list(this);
    }

    public final MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, false, null);
    }

    /** Missing field decodes as the default; a value equal to the default is not written. */
    public final MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(name, this, true, defaultValue);
    }

    public final <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> write(S value) {
                return self.write(from.apply(value));
            }

            @Override
            public DataResult<S> read(JsonElement json) {
                return self.read(json).map(to);
            }
        };
    }
}
