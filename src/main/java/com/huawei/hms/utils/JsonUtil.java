/*
 * Turns entities into JSON and back by reflection, walking each class from the concrete one up to
 * Object. Writing recurses through toJsonObject and toJsonValue; reading recurses through
 * fromJsonObject and fromJsonValue, which builds nested entities and lists and leaves scalars to
 * convertPlain. Both public entry points log failures and hand back null or the entity unchanged
 * instead of throwing.
 */
package com.huawei.hms.utils;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON form of the entities sent to and from the HMS Core service: each {@link Packed} field
 * (of the class and its superclasses) under its own name; entities nest as objects, lists as
 * arrays.
 */
public final class JsonUtil {
    private static final String TAG = "JsonUtil";

    private JsonUtil() {
    }

    /** Gives the entity's JSON text, or null when it cannot be written. */
    public static String createJsonString(IMessageEntity entity) {
        if (entity == null) {
            return null;
        }
        try {
            // Any failure deep in a nested entity or list surfaces here as one of the two caught
            // exceptions.
            return toJsonObject(entity).toString();
        } catch (IllegalAccessException | JSONException e) {
            Log.e(TAG, "createJsonString failed: " + e.getMessage());
            return null;
        }
    }

    /** Writes the entity's packed fields into a JSON object. */
    public static JSONObject toJsonObject(IMessageEntity entity) throws IllegalAccessException, JSONException {
        JSONObject json = new JSONObject();
        // Fields of the concrete class are visited before those of its superclasses, which decides
        // which one wins a name clash below.
        for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are skipped even when marked, so only per-instance state is
                // written.
                if (!field.isAnnotationPresent(Packed.class) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Needed because packed fields are private; without it field.get throws
                // IllegalAccessException.
                field.setAccessible(true);
                Object value = toJsonValue(field.get(entity));
                // Null values are left out rather than written as JSON null. The has check keeps
                // the first field seen, so a subclass field hides a same-named superclass field.
                if (value != null && !json.has(field.getName())) {
                    json.put(field.getName(), value);
                }
            }
        }
        return json;
    }

    /**
     * Nested entities become objects and lists become arrays, recursively. Any other value, such
     * as a String, Number or Boolean, is passed through for JSONObject to store as it is.
     */
    private static Object toJsonValue(Object value) throws IllegalAccessException, JSONException {
        if (value instanceof IMessageEntity) {
            return toJsonObject((IMessageEntity) value);
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                Object itemValue = toJsonValue(item);
                // A null element is written as JSONObject.NULL so the array keeps its length and
                // positions, for example [a, null, b] stays three long.
                array.put(itemValue == null ? JSONObject.NULL : itemValue);
            }
            return array;
        }
        return value;
    }

    /**
     * Fills the entity's packed fields from JSON text and gives the entity back; fields the text
     * lacks keep their values. Text that is no JSON object leaves the entity as it was.
     */
    public static IMessageEntity jsonToEntity(String json, IMessageEntity entity) {
        // Empty text or a null entity returns the argument untouched without logging.
        if (TextUtils.isEmpty(json) || entity == null) {
            return entity;
        }
        try {
            fromJsonObject(new JSONObject(json), entity);
        } catch (JSONException | ReflectiveOperationException e) {
            Log.e(TAG, "jsonToEntity failed: " + e.getMessage());
        }
        return entity;
    }

    private static void fromJsonObject(JSONObject json, IMessageEntity entity)
            throws JSONException, ReflectiveOperationException {
        // Unlike writing, there is no name check here, so a subclass field and a same-named
        // superclass field are both set from the same key.
        for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // A missing key or a JSON null is skipped, so the field keeps whatever value the
                // entity already had.
                if (!field.isAnnotationPresent(Packed.class) || Modifier.isStatic(field.getModifiers())
                        || !json.has(field.getName()) || json.isNull(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                // Both the raw class and the generic type are passed, because a list field needs
                // its type argument to rebuild its elements.
                field.set(entity, fromJsonValue(json.get(field.getName()), field.getType(), field.getGenericType()));
            }
        }
    }

    private static Object fromJsonValue(Object value, Class<?> type, Type genericType)
            throws JSONException, ReflectiveOperationException {
        // A JSON object meets an entity-typed field: a fresh instance comes from the class's
        // no-argument constructor and is filled recursively.
        if (IMessageEntity.class.isAssignableFrom(type) && value instanceof JSONObject) {
            IMessageEntity child = (IMessageEntity) type.getDeclaredConstructor().newInstance();
            fromJsonObject((JSONObject) value, child);
            return child;
        }
        // A field typed List<X> takes X from the type argument. For List<Contact>, itemType
        // becomes Contact; for List<List<String>>, itemType becomes List and itemGeneric
        // List<String>; a raw list or a wildcard keeps Object, so elements pass through
        // unconverted.
        if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
            Class<?> itemType = Object.class;
            Type itemGeneric = Object.class;
            if (genericType instanceof ParameterizedType) {
                itemGeneric = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (itemGeneric instanceof Class) {
                    itemType = (Class<?>) itemGeneric;
                } else if (itemGeneric instanceof ParameterizedType) {
                    itemType = (Class<?>) ((ParameterizedType) itemGeneric).getRawType();
                }
            }
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // A JSON null element becomes a Java null in the list, matching how toJsonValue
                // wrote it.
                list.add(array.isNull(i) ? null : fromJsonValue(array.get(i), itemType, itemGeneric));
            }
            return list;
        }
        // Anything not handled above, including a JSON object for a non-entity field, falls to the
        // scalar conversion.
        return convertPlain(value, type);
    }

    private static Object convertPlain(Object value, Class<?> type) {
        if (type == String.class) {
            // A String field takes any JSON value as text, for example the number 12 becomes "12"
            // and a nested object becomes its JSON text.
            return String.valueOf(value);
        }
        // Numbers are narrowed to the field's primitive or boxed type with Java's usual
        // truncation, for example 3.9 into an int gives 3 and 300 into a byte gives 44.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == long.class || type == Long.class) {
                return number.longValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
            if (type == float.class || type == Float.class) {
                return number.floatValue();
            }
            if (type == short.class || type == Short.class) {
                return number.shortValue();
            }
            if (type == byte.class || type == Byte.class) {
                return number.byteValue();
            }
        }
        // Only string text is parsed for booleans, and parseBoolean gives true only for "true" in
        // any case. A JSON true is already a Boolean and falls through unchanged.
        if (value instanceof String && (type == boolean.class || type == Boolean.class)) {
            return Boolean.parseBoolean((String) value);
        }
        // A value that matches no case comes back as it is; where it does not fit the field,
        // field.set throws IllegalArgumentException, which reaches jsonToEntity's caller.
        return value;
    }

    /** Gives the value under the key of a JSON object text, or null. */
    public static Object getInfoFromJsonobject(String json, String key) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // A key holding JSON null comes back as JSONObject.NULL rather than null, and nested
            // objects or arrays come back as JSONObject or JSONArray.
            return object.has(key) ? object.get(key) : null;
        } catch (JSONException e) {
            Log.e(TAG, "getInfoFromJsonobject failed");
            return null;
        }
    }
}
