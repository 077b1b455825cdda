/*
 * Builds a Gson adapter for one base type that dispatches on a label field. registerSubtype fills
 * two mirrored maps, and create turns them into one delegate adapter per subtype when Gson first
 * asks for the base type. Reading buffers the object as a tree, looks up its label and lets that
 * subtype's delegate convert the tree; writing converts through the delegate and adds the label.
 * Registrations must all come before Gson creates the adapter, because create copies the maps at
 * that moment.
 */
package com.gallator.growit.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets Gson read and write a base type whose JSON objects name their subtype in one field, e.g.
 * {"media_type": "Photo", ...} for a Media.PhotoMedia. On reading, the field's value picks the
 * registered subtype (an unknown or missing value is an error); on writing, the subtype's label is
 * put into that field.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {
    private final Class<?> baseType;
    private final String typeFieldName;
    private final Map<String, Class<?>> subtypeByLabel = new LinkedHashMap<>();
    private final Map<Class<?>, String> labelBySubtype = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    /**
     * Reads objects whose type field holds {@code label} as {@code type}.
     */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        // Both maps are filled together so that a label written for a class reads back as the same
        // class; a repeated label keeps the last class for reading.
        subtypeByLabel.put(label, type);
        labelBySubtype.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only an exact match on the base type is handled; a token for a subtype itself, or any
        // other class, is left to Gson's other factories.
        if (type.getRawType() != baseType) {
            return null;
        }

        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        final Map<String, TypeAdapter<?>> adapterByLabel = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> adapterBySubtype = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : subtypeByLabel.entrySet()) {
            // getDelegateAdapter skips this factory, so each subtype's adapter comes from the
            // factories after it instead of looping back here.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            adapterByLabel.put(entry.getKey(), delegate);
            adapterBySubtype.put(entry.getValue(), delegate);
        }

        // nullSafe makes a JSON null read as null and a null value write as JSON null without
        // reaching read or write.
        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                // The whole object is buffered first because the label field may come after the
                // other fields in the stream.
                JsonElement element = elementAdapter.read(in);
                JsonElement label = element.getAsJsonObject().get(typeFieldName);
                if (label == null || label.isJsonNull()) {
                    throw new JsonParseException("cannot read " + baseType.getName()
                            + ": no field named " + typeFieldName);
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) adapterByLabel.get(label.getAsString());
                if (delegate == null) {
                    throw new JsonParseException("cannot read " + baseType.getName() + ": subtype "
                            + label.getAsString() + " is not registered");
                }
                // The tree still holds the label field, and the subtype's adapter receives it
                // along with the rest.
                return delegate.fromJsonTree(element);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                // Lookup is by the exact runtime class, so an instance of a subclass of a
                // registered subtype is rejected here.
                Class<?> subtype = value.getClass();
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) adapterBySubtype.get(subtype);
                String label = labelBySubtype.get(subtype);
                if (delegate == null) {
                    throw new JsonParseException("cannot write " + subtype.getName()
                            + ": it is not a registered subtype");
                }
                JsonObject object = delegate.toJsonTree(value).getAsJsonObject();
                // A label field the subtype already wrote is kept as it is; otherwise the
                // registered label is added.
                if (!object.has(typeFieldName)) {
                    object.add(typeFieldName, new JsonPrimitive(label));
                }
                elementAdapter.write(out, object);
            }
        }.nullSafe();
    }
}
