/* Stand-in for the gloop library's model: a JSON object model on Gson. */
package io.toro.gloop.object.property;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GloopModel {
    private final JsonObject json;
    private boolean allowExtraProperties = true;

    public GloopModel(JsonObject json) {
        this.json = json;
    }

    /** Parses a JSON object; anything else, blank text included, throws. */
    public static GloopModel fromJson(String text) {
        return new GloopModel(JsonParser.parseString(text).getAsJsonObject());
    }

    public String asJson(boolean pretty, boolean serializeNulls) {
        GsonBuilder builder = new GsonBuilder();
        if (pretty) {
            builder.setPrettyPrinting();
        }
        if (serializeNulls) {
            builder.serializeNulls();
        }
        return builder.create().toJson(json);
    }

    public JsonObject getJson() {
        return json;
    }

    public void setAllowExtraProperties(boolean allowExtraProperties) {
        this.allowExtraProperties = allowExtraProperties;
    }

    /** A copy with the values of the other model laid over it; its extra properties only where allowed. */
    public GloopModel merge(GloopModel other) {
        GloopModel copy = new GloopModel(json.deepCopy());
        copy.allowExtraProperties = allowExtraProperties;
        if (other != null) {
            for (String key : other.json.keySet()) {
                if (allowExtraProperties || json.has(key)) {
                    JsonElement value = other.json.get(key);
                    copy.json.add(key, value.deepCopy());
                }
            }
        }
        return copy;
    }
}
