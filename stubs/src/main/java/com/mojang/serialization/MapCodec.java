// Stand-in for DataFixerUpper's MapCodec (stubs/): reads and writes some fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.function.Function;

/**
 * DataFixerUpper's MapCodec reads a MapLike and writes through a RecordBuilder for any DynamicOps.
 * This stub reads and writes the fields of a Gson JsonObject directly.
 */
public abstract class MapCodec<A> {
    /** Writes the value's fields into the object; returns the object or an error. */
    public abstract DataResult<JsonObject> writeInto(A value, JsonObject out);

    /** Reads the value from the fields of the object. */
    public abstract DataResult<A> readFrom(JsonObject in);

    static <A> MapCodec<A> field(String name, Codec<A> codec, boolean optional, A defaultValue) {
        return new MapCodec<>() {
            @Override
            public DataResult<JsonObject> writeInto(A value, JsonObject out) {
                if (optional && (value == null || Objects.equals(value, defaultValue))) {
                    return DataResult.success(out);
                }
                DataResult<JsonElement> r = value == null ? DataResult.error(() -> "null") : codec.write(value);
                if (r.isError()) {
                    return DataResult.error(() -> "Field '" + name + "': " + r.error().get().message());
                }
                out.add(name, r.getOrThrow());
                return DataResult.success(out);
            }

            @Override
            public DataResult<A> readFrom(JsonObject in) {
                JsonElement json = in.get(name);
                if (json == null || json.isJsonNull()) {
                    return optional ? DataResult.success(defaultValue)
                        : DataResult.error(() -> "Missing required field '" + name + "'");
                }
                DataResult<A> r = codec.read(json);
                return r.isSuccess() ? r : DataResult.error(() -> "Field '" + name + "': " + r.error().get().message());
            }
        };
    }

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** The codec of a whole JSON object holding these fields. */
    public final Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> write(A value) {
                return self.writeInto(value, new JsonObject()).map(o -> o);
            }

            @Override
            public DataResult<A> read(JsonElement json) {
                return json != null && json.isJsonObject() ? self.readFrom(json.getAsJsonObject())
                    : DataResult.error(() -> "Not an object: " + json);
            }
        };
    }
}
