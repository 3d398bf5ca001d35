// Stand-in for DataFixerUpper's JsonOps (stubs/): a marker; codecs here always work on Gson's JsonElement.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
