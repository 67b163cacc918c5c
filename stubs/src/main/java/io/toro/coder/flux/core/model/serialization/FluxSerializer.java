/* Stand-in for the Flux serializer: JSON through Gson, gloop models as plain JSON objects. */
package io.toro.coder.flux.core.model.serialization;

import io.toro.gloop.object.property.GloopModel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public class FluxSerializer {
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(GloopModel.class, new GloopModelAdapter())
            .create();

    /** Blank text gives null; text that is not JSON of that type throws IOException. */
    public <T> T toObject(String json, Class<T> type) throws IOException {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** The file's contents, read as UTF-8, as by toObject(String, Class). */
    public <T> T toObject(IFile file, Class<T> type) throws CoreException, IOException {
        try (InputStream in = file.getContents()) {
            return toObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
        }
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    private static class GloopModelAdapter implements JsonSerializer<GloopModel>, JsonDeserializer<GloopModel> {
        @Override
        public GloopModel deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return new GloopModel(json.getAsJsonObject());
        }

        @Override
        public JsonElement serialize(GloopModel model, Type type, JsonSerializationContext context) {
            return model.getJson();
        }
    }
}
