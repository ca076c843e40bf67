// Stand-in for the JSON library's builder (short name f.e.c.r): a Gson builder that honours the field-name
// annotation f.e.c.a.c_2, writes this library's tree types as the JSON they hold, and takes its adapters.
package f.e.c;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import f.e.c.a.c_2;

import java.io.IOException;
import java.lang.reflect.Type;

public final class r {
    private static final TypeAdapterFactory TREE = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (!w.class.isAssignableFrom(type.getRawType())) return null;
            final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            final Class<T> raw = (Class<T>) type.getRawType();
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    elements.write(out, w.unwrap((w) value));
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    return raw.cast(w.of(elements.read(in)));
                }
            };
        }
    };

    final GsonBuilder b = new GsonBuilder()
            .setFieldNamingStrategy(field -> {
                c_2 name = field.getAnnotation(c_2.class);
                return name != null ? name.value() : field.getName();
            })
            .registerTypeAdapterFactory(TREE);

    @SuppressWarnings("unchecked")
    public r a(Type type, Object adapter) {
        if (adapter instanceof E) {
            final E<Object> serializer = (E<Object>) adapter;
            b.registerTypeAdapter(type, (JsonSerializer<Object>) (src, typeOfSrc, context) ->
                    w.unwrap(serializer.serialize(src, typeOfSrc, new D() {
                    })));
        }
        if (adapter instanceof v) {
            final v<Object> deserializer = (v<Object>) adapter;
            b.registerTypeAdapter(type, (JsonDeserializer<Object>) (json, typeOfT, context) ->
                    deserializer.deserialize(w.of(json), typeOfT, new u() {
                    }));
        }
        return this;
    }

    public q a() {
        return new q(b.create());
    }
}
