/*
 * Converts subclass instances to and from org.json objects by reflection, handling only fields
 * whose names end in an underscore. Serialization runs case2Json, or genBody for request bodies,
 * through valueToJson, typesToJson and transToJson, which recurse into nested beans, lists, maps
 * and arrays. Parsing runs caseFromJson through valueFromJson, which dispatches on the declared
 * field type to listFromJson, mapFromJson or jsonBeanFromJson; these create nested beans and fill
 * them recursively. Every read or write of a field first makes it accessible through a privileged
 * action, and per-field parse errors are swallowed so the other fields still load.
 */
package com.huawei.hms.support.api.im.impl;

import com.huawei.hms.support.log.HMSLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonBean {
    private static final String TAG = "JsonBean";

    /**
     * Marks a field for JSON and is stripped to form the key; for example, the field userId_ maps
     * to the key "userId", and a field without the suffix is ignored in both directions.
     */
    private static final String END_FLAG = "_";

    /**
     * Uses java.lang.reflect.Array so primitive arrays such as int[] work as well as object
     * arrays; null or unconvertible elements are dropped, so {1, null, 3} becomes [1,3].
     */
    private Object arrayToJson(Object value) throws IllegalAccessException, IllegalArgumentException {
        int len = Array.getLength(value);
        JSONArray result = new JSONArray();
        Object temp;
        for (int i = 0; i < len; i++) {
            temp = valueToJson(Array.get(value, i));
            if (temp != null) {
                result.put(temp);
            }
        }

        return result;
    }

    /**
     * Values of these types, and of the numeric wrappers below, pass into JSON unchanged in
     * typesToJson.
     */
    private static boolean checkBaseType(Object value) {
        return value instanceof Boolean || value instanceof Byte || value instanceof Character;
    }

    private static boolean checkNumType(Object value) {
        return value instanceof Integer || value instanceof Long || value instanceof Float || value instanceof Double || value instanceof Short;
    }

    /**
     * Only logs: for the CException key it records the bean's class name but not the value, and
     * for resultCode it records the value. has() is checked first because get() throws
     * JSONException for a missing key.
     */
    private void dumpMsg(JSONObject request) throws JSONException {
        Object requestTemp;
        String simpleName = getClass().getSimpleName();
        if (request.has("CException")) {
            requestTemp = request.get("CException");
            if (requestTemp != null) {
                HMSLog.e(TAG, simpleName + ",SNS_ERROR");
            }
        }
        if (request.has("resultCode")) {
            requestTemp = request.get("resultCode");
            if (requestTemp != null) {
                HMSLog.i(TAG, simpleName + ",SNS_RESULT:" + requestTemp.toString());
            }
        }
    }

    /**
     * Each field must be made accessible before Field.get or Field.set; otherwise private fields
     * in subclasses would throw IllegalAccessException.
     */
    private static PrivilegedAction getPrivilegedAction(final Field[] finalFields, final int i) {
        return new PrivilegedAction() {

            @Override
            public Object run() {
                finalFields[i].setAccessible(true);
                return null;
            }
        };
    }

    /**
     * Decides from the first element only, so an empty list or a list whose first element is null
     * or not a JsonBean counts as a plain list.
     */
    private boolean isJsonArray(Object fieldValue) {
        boolean isJsonArray = false;
        if (fieldValue instanceof List) {
            List temp = (List) fieldValue;
            if (temp.size() > 0) {
                if (temp.get(0) instanceof JsonBean) {
                    isJsonArray = true;
                }
            }
        }
        return isJsonArray;
    }

    /**
     * Each nested bean parses itself through its own caseFromJson, so a tree of objects is filled
     * depth-first.
     */
    private Object jsonBeanFromJson(Class type, Object jsonValue)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException, IllegalArgumentException,
        JSONException {
        Object result;
        // The type needs an accessible no-argument constructor. jsonValue must be a JSONObject, or
        // IllegalArgumentException is thrown.
        if (!(jsonValue instanceof JSONObject)) {
            throw new IllegalArgumentException("jsonobject is not JSONObject, jsonValue:" + jsonValue);
        }
        JsonBean temp = (JsonBean) type.newInstance();
        temp.caseFromJson((JSONObject) jsonValue);
        result = temp;
        return result;
    }

    /**
     * Each value is converted recursively; null or unconvertible values, and entries whose put
     * fails, are left out of the result instead of aborting the map.
     */
    private Object mapToJson(Map value) throws IllegalAccessException, IllegalArgumentException {
        Object result;
        Object temp;
        JSONObject mapObjectJson = new JSONObject();
        Map map = value;
        Set<Map.Entry<String, Object>> mapEntrys = map.entrySet();
        for (Map.Entry<String, Object> entry : mapEntrys) {
            String name = entry.getKey();
            temp = valueToJson(entry.getValue());
            if (temp != null) {
                try {
                    mapObjectJson.put(name, temp);
                } catch (JSONException je) {
                    HMSLog.w(TAG, "json exception, put key failed.");
                }
            }
        }
        result = mapObjectJson;
        return result;
    }

    // start msg key and value setter
    private void processValueError(Field field, Object value) {
        // Fallback after Field.set rejects a value: a JSON string destined for a primitive field
        // is parsed into that primitive. For example, an int field count_ receiving "42" gets 42
        // from valueFromJson as a String; set throws, and this parses it. A NumberFormatException
        // is an IllegalArgumentException, so a bad number is logged and the field keeps its value.
        if (!(value instanceof String)) {
            return;
        }
        String string = (String) value;
        try {
            Class<?> type = field.getType();
            if (!type.isPrimitive()) {
                return;
            }
            String baseValueName = type.getName();
            Object baseValueObj = null;
            if ("int".equals(baseValueName)) {
                baseValueObj = Integer.parseInt(string);
            } else if ("float".equals(baseValueName)) {
                baseValueObj = Float.parseFloat(string);
            } else if ("long".equals(baseValueName)) {
                baseValueObj = Long.parseLong(string);
            } else if ("boolean".equals(baseValueName)) {
                baseValueObj = Boolean.parseBoolean(string);
            } else if ("double".equals(baseValueName)) {
                baseValueObj = Double.parseDouble(string);
            } else if ("short".equals(baseValueName)) {
                baseValueObj = Short.parseShort(string);
            } else if ("byte".equals(baseValueName)) {
                baseValueObj = Byte.parseByte(string);
            } else if ("char".equals(baseValueName)) {
                // A char field takes only the first character of the string.
                baseValueObj = (string.charAt(0));
            } else {
                return;
            }

            // Reflection unboxes the wrapper into the primitive field.
            field.set(this, baseValueObj);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            HMSLog.w(TAG, "processValueError Throwable:");
        }
    }

    /**
     * Handles containers and nested beans recursively; any other type returns null, so the caller
     * omits it from the output.
     */
    private Object transToJson(Object value) throws IllegalAccessException {
        if (value instanceof JsonBean) {
            return ((JsonBean) value).case2Json();
        } else if (value instanceof List) {
            return listToJson((List) value);
        } else if (value instanceof Map) {
            return mapToJson((Map) value);
        } else if (value.getClass().isArray()) {
            return arrayToJson(value);
        } else {
            return null;
        }
    }

    /**
     * Strings and primitive wrappers are already JSON values and are returned as they are.
     */
    private Object typesToJson(Object value) throws IllegalAccessException {
        if (value instanceof String) {
            return ((String) value).toString();
        } else if (checkBaseType(value) || checkNumType(value)) {
            return value;
        } else {
            return transToJson(value);
        }
    }

    /**
     * Chooses the conversion from the declared field type. genericType is the element type of a
     * List or Map and is ignored for other types. Primitive fields receive the raw JSON value; if
     * it does not fit, Field.set fails later and processValueError may recover it.
     */
    private Object valueFromJson(Class type, Class genericType, Object jsonValue)
        throws IllegalAccessException, IllegalArgumentException, InstantiationException, ClassNotFoundException,
        JSONException {
        Object result = null;
        // no need to get generic type when type is not list or map
        if (type.isPrimitive() || type.equals(String.class)) {
            // org.json gives fractional numbers as Double, so 1.5 is narrowed to 1.5f for a float
            // field.
            if ("float".equals(type.getName()) && jsonValue instanceof Double) {
                result = ((Double) jsonValue).floatValue();
            } else if (type.equals(String.class)) {
                // A String field accepts any JSON value in text form; for example, the number 5
                // becomes "5".
                result = String.valueOf(jsonValue);
            } else {
                result = jsonValue;
            }
        } else if (Long.class.isAssignableFrom(type)) {
            // org.json returns small integers as Integer, so the JSON value 7 becomes 7L; any
            // other JSON type yields null.
            if (jsonValue instanceof Long) {
                result = jsonValue;
            } else if (jsonValue instanceof Integer) {
                result = ((Integer) jsonValue).longValue();
            }
        } else if (Integer.class.isAssignableFrom(type)) {
            // A number too large for int, which org.json returns as Long, yields null instead of
            // being truncated.
            result = (jsonValue instanceof Integer) ? jsonValue : null;
        } else if (List.class.isAssignableFrom(type)) {
            result = listFromJson(genericType, jsonValue);
        } else if (JsonBean.class.isAssignableFrom(type)) {
            // The abstract base class cannot be instantiated.
            if (type.equals(JsonBean.class)) {
                throw new IllegalArgumentException("error type, type:" + type);
            }
            result = jsonBeanFromJson(type, jsonValue);
        } else if (Map.class.isAssignableFrom(type)) {
            result = mapFromJson(genericType, jsonValue);
        } else {
            // Wrapper types such as Boolean or Double, and any other class, are rejected;
            // caseFromJson catches this and moves on.
            throw new IllegalArgumentException("unsupport type, Type:" + type);
        }
        return result;
    }

    private Object valueToJson(Object value) throws IllegalAccessException, IllegalArgumentException {
        // Null produces null, so callers omit the key instead of writing a JSON null.
        if (value == null) {
            return null;
        }
        return typesToJson(value);
    }

    /**
     * case bean to json.
     *
     * @return json obj
     * @throws IllegalAccessException exception
     * @throws IllegalArgumentException if argument type mismatch
     */
    public final Object case2Json() throws IllegalAccessException, IllegalArgumentException {
        // With no fields the result is an empty string rather than a JSONObject, so callers cannot
        // assume the return type.
        Field[] fields = ReflectUtil2.getAllFields(this.getClass());
        if (fields.length <= 0) {
            return "";
        }
        Object temp;
        JSONObject jsonMsg = new JSONObject();
        // loop by fields
        for (int i = 0; i < fields.length; ++i) {
            AccessController.doPrivileged(getPrivilegedAction(fields, i));
            String key = fields[i].getName();
            if (key == null || !key.endsWith(END_FLAG)) {
                continue;
            }
            key = key.substring(0, key.length() - 1);
            // Values that convert to null are left out, so the key is absent rather than null in
            // the output.
            temp = valueToJson(fields[i].get(this));
            if (temp != null) {
                try {
                    jsonMsg.put(key, temp);
                } catch (JSONException je) {
                    HMSLog.w(TAG, "json exception, put name failed.");
                }
            }
        }
        return jsonMsg;
    }

    /**
     * Fills this bean from request. Keys that are missing or JSON null leave the field's current
     * value unchanged, and a failure on one field does not stop the others. Only a JSONException
     * from dumpMsg reaches the caller.
     */
    public final void caseFromJson(final JSONObject request) throws JSONException {
        // get all fields
        Field[] fields = ReflectUtil2.getAllFields(this.getClass());
        dumpMsg(request);
        Object value = null;
        for (int i = 0; i < fields.length; ++i) {
            AccessController.doPrivileged(getPrivilegedAction(fields, i));
            String jsonKey = fields[i].getName();
            // check if key is ended with END_FLAG
            if (!jsonKey.endsWith(END_FLAG)) {
                continue;
            }
            jsonKey = jsonKey.substring(0, jsonKey.length() - 1);
            // check if jsonmessage has key
            if (!request.has(jsonKey) || request.isNull(jsonKey)) {
                continue;
            }
            Object jsonValue = request.get(jsonKey);
            try {
                // The collection element type lets list and map fields build typed elements.
                value = valueFromJson(fields[i].getType(), ReflectUtil2.getCollectionElementType(fields[i]), jsonValue);
                fields[i].set(this, value);
            } catch (IllegalAccessException | IllegalArgumentException | InstantiationException
                | ClassNotFoundException | JSONException ex) {
                // A String value for a primitive field may still be converted here.
                processValueError(fields[i], value);
                continue;
            }
        }
    }

    /**
     * Unlike case2Json, always returns a JSONObject and uses getValue, which passes unrecognized
     * value types through instead of dropping them.
     */
    public JSONObject genBody() throws IllegalAccessException, IllegalArgumentException {
        Field[] fields = ReflectUtil2.getAllFields(this.getClass());
        Object temp;
        JSONObject mapObjectJson = new JSONObject();
        for (int i = 0; i < fields.length; ++i) {
            AccessController.doPrivileged(getPrivilegedAction(fields, i));
            Field field = fields[i];
            String name = field.getName();
            // check if key is ended with END_FLAG
            if (!name.endsWith(END_FLAG)) {
                continue;
            }
            name = name.substring(0, name.length() - 1);
            temp = getValue(field);
            if (temp != null) {
                try {
                    mapObjectJson.put(name, temp);
                } catch (JSONException je) {
                    HMSLog.w(TAG, "json exception, put key failed.");
                }
            }
        }
        return mapObjectJson;
    }

    /**
     * generate resquest msg.
     *
     * @return string of json
     * @throws IllegalAccessException access exception
     * @throws IllegalArgumentException if argument type mismatch
     */
    public String genReqMsg() throws IllegalAccessException, IllegalArgumentException {
        // Wraps the body under a single key; for example, a bean with name_ = "a" yields
        // {"reqMsg":{"name":"a"}}.
        JSONObject body = this.genBody();
        JSONObject mapObjectJson = new JSONObject();
        try {
            mapObjectJson.put("reqMsg", body);
        } catch (JSONException je) {
            HMSLog.w(TAG, "json exception, put key failed.");
        }
        return mapObjectJson.toString();
    }

    // start bean to json
    public Object getValue(Field field) throws IllegalAccessException, IllegalArgumentException {
        // Top-level conversion used by genBody. It differs from valueToJson in that lists of beans
        // are converted element by element and any other type is returned unchanged.
        Object value = field.get(this);
        if (value == null) {
            return null;
        }

        if (value instanceof List) {
            JSONArray ja = new JSONArray();
            boolean isJsonArray = isJsonArray(value);
            List list = (List) value;
            // When the first element is a bean, every non-null element is converted by case2Json
            // and null elements are skipped.
            if (isJsonArray) {
                int size = list.size();
                for (int i = 0; i < size; ++i) {
                    if (list.get(i) != null) {
                        ja.put(((JsonBean) list.get(i)).case2Json());
                    }
                }
            } else {
                return listToJson(list);
            }
            return ja;
        } else if (value instanceof JsonBean) {
            return ((JsonBean) value).case2Json();
        } else if (value instanceof Map) {
            JSONObject jo = new JSONObject();
            Map<String, Object> map = (Map<String, Object>) value;
            Set<Map.Entry<String, Object>> mapEntrys = map.entrySet();
            for (Map.Entry<String, Object> entry : mapEntrys) {
                try {
                    // A null converted value goes into org.json put, which removes the key rather
                    // than storing null.
                    jo.put(entry.getKey(), valueToJson(entry.getValue()));
                } catch (JSONException | IllegalAccessException | IllegalArgumentException e) {
                    HMSLog.w(TAG, "json map exception, put key value failed.");
                }
            }

            return jo;
        } else if (value.getClass().isArray()) {
            return arrayToJson(value);
        } else {
            return value;
        }
    }

    // start json to bean
    public Object listFromJson(Class genericType, Object jsonValue)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException, IllegalArgumentException,
        JSONException {
        // Elements are converted with a null element type, so a list of lists or maps throws here.
        if (genericType == null) {
            throw new IllegalArgumentException("generic type is null");
        }

        if (!(jsonValue instanceof JSONArray)) {
            throw new IllegalArgumentException("jsonobject is not JSONArray, jsonValue:" + jsonValue);
        }

        List newList = new ArrayList();
        JSONArray jsonArray = (JSONArray) jsonValue;
        for (int i = 0; i < jsonArray.length(); ++i) {
            Object temp = valueFromJson(genericType, null, jsonArray.get(i));
            if (temp == null) {
                continue;
            }
            // Only elements whose class matches the element type exactly are kept. For example, a
            // List<Integer> field given [1, 3000000000] keeps only 1, because the second value is
            // a Long and converts to null.
            if (genericType.equals(temp.getClass())) {
                newList.add(temp);
            }
        }

        return newList;
    }

    /**
     * Null or unconvertible elements are skipped, so the JSON array can be shorter than the list.
     */
    public Object listToJson(List value) throws IllegalAccessException, IllegalArgumentException {
        JSONArray result = new JSONArray();
        Object temp;
        for (int i = 0; i < value.size(); i++) {
            temp = valueToJson(value.get(i));
            if (temp != null) {
                result.put(temp);
            }
        }
        return result;
    }

    public Object mapFromJson(Class genericType, Object jsonValue)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException, IllegalArgumentException,
        JSONException {
        if (genericType == null) {
            throw new IllegalArgumentException("generic type is null");
        }

        if (!(jsonValue instanceof JSONObject)) {
            throw new IllegalArgumentException("jsonobject is not JSONObject, jsonValue:" + jsonValue);
        }

        // LinkedHashMap keeps entries in the order the JSONObject iterator returns its keys.
        Map newMap = new LinkedHashMap();
        JSONObject tempJsonObject = (JSONObject) jsonValue;
        String nameTemp;
        Iterator<String> keys = tempJsonObject.keys();
        while (keys.hasNext()) {
            nameTemp = keys.next();
            // Values not matching the element type exactly are dropped, as in listFromJson.
            Object temp = valueFromJson(genericType, null, tempJsonObject.get(nameTemp));
            if (temp == null) {
                continue;
            }
            if (genericType.equals(temp.getClass())) {
                newMap.put(nameTemp, temp);
            }
        }

        return newMap;
    }
}
