/*
 * Lets Gson convert Android ContentValues to and from JSON. The factory hands out the adapter only
 * for the ContentValues raw type. The adapter writes the values as an object with one "mMap"
 * member holding a map. It reads that shape back by letting Gson's Map adapter parse the inner
 * map, then copying each entry into a new ContentValues according to its runtime type.
 */
package com.huawei.health.h5pro.utils;

import android.content.ContentValues;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

public final class ContentValuesTypeAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null tells Gson this factory does not handle the type, so other factories are
        // consulted.
        if (type.getRawType() != ContentValues.class) {
            return null;
        }

        return (TypeAdapter<T>) new ContentValuesTypeAdapter(gson);
    }

    public static class ContentValuesTypeAdapter extends TypeAdapter<ContentValues> {

        public final TypeAdapter<Map> mElementAdapter;

        public ContentValuesTypeAdapter(Gson gson) {
            // The Map adapter handles the inner object in both directions; with Gson's default
            // settings, JSON numbers read back as Double.
            mElementAdapter = gson.getAdapter(Map.class);
        }

        @Override
        public ContentValues read(JsonReader in) throws IOException {
            in.beginObject();
            // The member name is read and ignored, so the object must hold exactly one member
            // whose value is the map; a second member makes endObject fail.
            in.nextName();

            Map readMap = mElementAdapter.read(in);

            in.endObject();

            // Stays null when the inner value is JSON null, so the result is null rather than an
            // empty ContentValues.
            ContentValues target = null;

            if (readMap != null) {
                target = new ContentValues(readMap.size());
                for (Object entryObject : readMap.entrySet()) {
                    @SuppressWarnings("unchecked")
                    Map.Entry<String, Object> mapEntry = (Map.Entry<String, Object>)entryObject;
                    putObject(target, mapEntry.getKey(), mapEntry.getValue());
                }
            }
            return target;
        }

        @Override
        public void write(JsonWriter out, ContentValues value) throws IOException {
            // Root name matches the ContentValues field name mMap
            String rootName = "mMap";
            // Null is written as JSON null, not as an object with an "mMap" member, and read then
            // fails at beginObject.
            if (value == null) {
                out.nullValue();
                return;
            }

            // Map clone
            Map<String, Object> mapClone = new ArrayMap<>(value.size());
            // Copying the entries into a plain map lets the Map adapter write them without
            // touching ContentValues internals.
            for (Map.Entry<String, Object> entry : value.valueSet()) {
                mapClone.put(entry.getKey(), entry.getValue());
            }

            out.beginObject();
            out.name(rootName);
            mElementAdapter.write(out, mapClone);
            out.endObject();
        }

        /**
         * Chooses the typed put overload that matches the value's runtime class; for example, a
         * Double 3.0 is stored as a Double, not an Integer. Any other class, such as a nested map
         * or list, throws IllegalArgumentException and aborts the whole read.
         */
        private void putObject(ContentValues target, String key, Object object){
            if (object == null) {
                target.putNull(key);
            } else if (object instanceof String) {
                target.put(key, (String) object);
            } else if (object instanceof Byte) {
                target.put(key, (Byte) object);
            } else if (object instanceof Short) {
                target.put(key, (Short) object);
            } else if (object instanceof Integer) {
                target.put(key, (Integer) object);
            } else if (object instanceof Long) {
                target.put(key, (Long) object);
            } else if (object instanceof Float) {
                target.put(key, (Float) object);
            } else if (object instanceof Double) {
                target.put(key, (Double) object);
            } else if (object instanceof Boolean) {
                target.put(key, (Boolean) object);
            } else if (object instanceof byte[]) {
                target.put(key, (byte[]) object);
            } else {
                throw new IllegalArgumentException("Unsupported type " + object.getClass());
            }
        }
    }
}
