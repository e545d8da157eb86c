package app.remote.dispatch;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonUtil2<T> {
    /** TAG */
    public static final String TAG = "JsonUtil";

    /**
     * 1.String to JSONObject
     *
     * @param data data
     * @return JSONObject, null if data is empty, an empty JSONObject if parsing fails
     */
    public static JSONObject parseJsonObject(String data) {
        // A null or empty input returns null, while malformed text returns an empty JSONObject, so
        // callers can tell "nothing given" from "could not parse".
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // FastJson can throw NumberFormatException for malformed numeric literals as well as
            // JSONException, so both are caught and logged.
            return JSON.parseObject(data);
        } catch (JSONException requestClass) {
            Logger2.error(true,
                TAG, " FastJson parse error ,the reason is JSONException");
        } catch (NumberFormatException er) {
            Logger2.error(true,
                TAG, " FastJson parse error ,the reason is NumberFormatException");
        }
        // This is a fresh, empty, mutable object, so callers may put entries into it without a
        // null check.
        return new JSONObject();
    }

    /**
     * 2.从JSONObject 中取出某个int值, 默认 Integer.MAX_VALUE
     *
     * @param jsonResult JSONObject
     * @param key key
     * @return int
     */
    public static int getIntOrMax(JSONObject jsonResult, String key) {
        // A missing key or a null object returns Integer.MAX_VALUE, so callers can tell "absent"
        // from a real value of 0.
        return getInt(jsonResult, key, Integer.MAX_VALUE);
    }

    /**
     * 3.从JSONObject 中取出某个int值, 默认 Integer.MIN_VALUE
     *
     * @param jsonResult JSONObject
     * @param key key
     * @return int
     */
    public static int getIntOrMin(JSONObject jsonResult, String key) {
        // A missing key or a null object returns Integer.MIN_VALUE.
        return getInt(jsonResult, key, Integer.MIN_VALUE);
    }

    /**
     * 4.从JSONObject 中取出某个int值
     *
     * @param jsonObject jsonObject
     * @param key java String
     * @return java Integer
     */
    public static Integer getInteger(JSONObject jsonObject, String key) {
        Integer ret = null;
        // Unlike getInt, an empty key returns null here without asking the object.
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            return ret;
        }
        try {
            // This is null when the key is absent, and a non-numeric value lands in one of the
            // catches below.
            ret = jsonObject.getInteger(key);
        } catch (JSONException requestClass) {
            Logger2.error(true,
                TAG, " FastJson getInteger error ,the reason is : " + "getInteger");
        } catch (NumberFormatException er) {
            Logger2.error(true, TAG, " FastJson getInteger error ,the reason is : NumberFormatException");
        }
        return ret;
    }

    /**
     * 5.从JSONObject 中取出某个int值
     *
     * @param jsonObject jsonObject
     * @param key java String
     * @param defaultValue defaultValue
     * @return int
     */
    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        // The default is kept when the object is null, the key is missing, or the value cannot be
        // read as an integer.
        int ret = defaultValue;
        if (jsonObject == null) {
            return ret;
        }
        try {
            // getInteger yields an Integer or null, so toInt either takes the Integer branch or
            // falls back to the default when the key is absent.
            Object valueObj = jsonObject.getInteger(key);
            ret = toInt(valueObj, defaultValue);
        } catch (JSONException | NumberFormatException er) {
            Logger2.error(true,
                TAG, " FastJson getInteger error ,the reason is : getInteger");
        }
        return ret;
    }

    /**
     * 6.String to JSONArray
     *
     * @param data data
     * @return JSONArray
     */
    public static JSONArray parseArray(String data) {
        JSONArray ret = null;
        try {
            // A null or empty string is passed straight to FastJson, with no emptiness check as in
            // parseJsonObject.
            ret = JSON.parseArray(data);
        } catch (JSONException requestClass) {
            Logger2.error(true,
                TAG, " FastJson parseArray error ,the reason is : parseArray");
        } catch (NumberFormatException er) {
            Logger2.error(true,
                TAG, " FastJson parse error ,the reason is NumberFormatException");
        }
        return ret;
    }

    /**
     * 7.Merges the entries of otherJson into sourceJson
     *
     * @param sourceJson sourceJson
     * @param otherJson otherJson
     * @return merged json string
     */
    public static String mergeJson(String sourceJson, String otherJson) {
        String rst = null;
        try {
            // A malformed source parses to an empty object rather than null, so the result then
            // holds only otherJson's entries.
            JSONObject sourceJsonObj = parseJsonObject(sourceJson);
            JSONObject otherJsonJsonObj = parseJsonObject(otherJson);
            // If either side is null or empty, the other string is returned unchanged and
            // unparsed, so it may not be valid JSON.
            if (sourceJsonObj == null) {
                rst = otherJson;
            } else if (otherJsonJsonObj == null) {
                rst = sourceJson;
            } else {
                Set<Map.Entry<String, Object>> otherJsonEntry = otherJsonJsonObj.entrySet();
                for (Map.Entry<String, Object> entry : otherJsonEntry) {
                    if (entry == null) {
                        continue;
                    }
                    // On a duplicate key, otherJson's value replaces the source value, and nested
                    // objects are replaced whole, not merged.
                    sourceJsonObj.put(entry.getKey(), entry.getValue());
                }
                rst = sourceJsonObj.toString();
            }
        } catch (JSONException ex) {
            Logger2.error(true,
                TAG, "JSON parse error");
        } catch (NumberFormatException er) {
            Logger2.error(true,
                TAG, " FastJson parse error ,the reason is NumberFormatException");
        }
        // This stays null when both inputs are empty or an exception escapes the merge.
        return rst;
    }

    /**
     * 8.转换为int
     *
     * @param numberObj 数字对象
     * @param defaultValue 默认值
     * @return int
     
     */
    public static int toInt(Object numberObj, int defaultValue) {
        int result = defaultValue;
        // Only Integer and Long are converted; any other type, such as a Double or a numeric
        // String, yields defaultValue.
        if (numberObj == null) {
            return result;
        }
        if (numberObj instanceof Integer) {
            Integer integer = (Integer) numberObj;
            result = integer;
        } else if (numberObj instanceof Long) {
            Long numLong = (Long) numberObj;
            // Long values are truncated to their low 32 bits, so 4294967297L becomes 1.
            result = numLong.intValue();
        }
        return result;
    }

    /**
     * 9.String to object
     * @param <T> parseTemplet
     * @param data data
     * @param templet templet
     * @return T
     */
    public static <T> T parseObject(String data, Class<T> templet) {
        // A null class returns null without parsing; bad data also returns null after logging.
        if (templet == null) {
            return null;
        }
        T ret = null;
        try {
            ret = JSON.parseObject(data, templet);
        } catch (JSONException ex) {
            Logger2.error(true,
                TAG, " FastJson parse error ," + "the reason is parseObject");
        } catch (NumberFormatException er) {
            Logger2.error(true,
                TAG, " FastJson parse error ,the reason is NumberFormatException");
        }
        return ret;
    }

    /**
     * 10.String to JSONObject, then get an int value
     *
     * @param data data
     * @param key java String
     * @param defaultValue defaultValue
     * @return int
     */
    public static int getJsonInt(String data, String key, int defaultValue) {
        try {
            JSONObject jsonObj = parseJsonObject(data);
            if (jsonObj == null) {
                return defaultValue;
            }
            // getIntValue gives 0 for an absent key, so defaultValue only applies when the data is
            // empty or fails to parse.
            return jsonObj.getIntValue(key);
        } catch (JSONException ex) {
            Logger2.error(true,
                TAG, " FastJson getInt error");
        } catch (NumberFormatException er) {
            Logger2.error(true,
                TAG, " FastJson getInt error ,the reason is : NumberFormatException");
        }
        return defaultValue;
    }

    /**
     * 11.String to JSONObject, then get a String value
     *
     * @param data data
     * @param key java String
     * @return String
     */
    public static String getJsonString(String data, String key) {
        try {
            JSONObject jsonObj = parseJsonObject(data);
            if (jsonObj == null) {
                return null;
            }
            // Non-string values come back in their JSON text form, which getObjectAs relies on to
            // parse nested objects.
            return jsonObj.getString(key);
        } catch (JSONException ex) {
            Logger2.error(true,
                TAG, " getString error");
            return null;
        } catch (NumberFormatException er) {
            Logger2.error(true,
                TAG, " FastJson getString error ,the reason is : NumberFormatException");
            return null;
        }
    }

    /**
     * 12.从JSONObject 中取出某个long值
     *
     * @param jsonObject jsonObject
     * @param key java String
     * @param defaultValue defaultValue
     * @return long
     */
    public static long getLong(JSONObject jsonObject, String key, long defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        // The default is kept on a null object, a missing key or an exception.
        long ret = defaultValue;
        try {
            // getLong returns null for a missing key, so toLong keeps defaultValue.
            Long number = jsonObject.getLong(key);
            ret = toLong(number, defaultValue);
        } catch (JSONException | NumberFormatException er) {
            Logger2.error(true,
                TAG, " FastJson getLongValue error ,the reason is : getLongValue");
        }
        return ret;
    }

    /**
     * 13.转换为长整形对象
     *
     * @param numberObj numberObj
     * @param defaultValue 默认值
     * @return long
     
     */
    public static long toLong(Object numberObj, long defaultValue) {
        long result = defaultValue;
        // A null or non-integral object fails both instanceof checks and leaves defaultValue.
        if (numberObj instanceof Integer) {
            Integer number = (Integer) numberObj;
            result = number;
        } else if (numberObj instanceof Long) {
            Long number = (Long) numberObj;
            result = number;
        }
        return result;
    }

    /**
     * 14.get the JSONArray
     *
     * @param jsonObject jsonObject
     * @param key key
     * @param defaultValue defaultValue
     * @return JSONArray
     */
    public static Object getJsonArray(JSONObject jsonObject, String key, Object defaultValue) {
        Object jsonArray = defaultValue;
        // The default is returned only for a null object or an empty key; an absent key gives
        // FastJson's result for that key.
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            Logger2.warn(true,
                TAG, " FastJson getJsonArray object or key is null.");
            return jsonArray;
        }
        try {
            // A value that is present but not an array throws here, and the catch keeps
            // defaultValue.
            jsonArray = jsonObject.getJSONArray(key);
        } catch (JSONException ex) {
            Logger2.error(true,
                TAG, " FastJson parse error ,getJsonArray Exception");
        }
        return jsonArray;
    }

    /**
     * 15.fastJson parseObject with a TypeReference.
     *
     * @param data data
     * @param requestClass requestClass
     * @return T
     */
    public static <T> T parseObjectType(String data, TypeReference<T> requestClass) {
        // Unlike parseObject, null data is rejected up front here as well as a null type.
        if (data == null || requestClass == null) {
            return null;
        }
        T object = null;
        try {
            object = JSON.parseObject(data,requestClass);
        } catch (JSONException ex) {
            Logger2.error(true,
                TAG, "JSONException");
        } catch (NumberFormatException er) {
            Logger2.error(true,
                TAG, " FastJson parse error ,the reason is NumberFormatException");
        }
        return object;
    }

    /**
     * 16.String to JSONObject, then get a value
     *
     * @param data data
     * @param key java String
     * @return Object
     */
    public static Object getObject(String data, String key) {
        try {
            JSONObject jsonObj = parseJsonObject(data);
            if (jsonObj == null) {
                return null;
            }
            return jsonObj.get(key);
        } catch (JSONException ex) {
            Logger2.error(true,
                TAG, " getObject error");
            return null;
        } catch (NumberFormatException er) {
            Logger2.error(true,
                TAG, " FastJson getObject error ," + "the reason is : NumberFormatException");
            return null;
        }
    }

    /**
     * 17.String to JSONObject, then parse the value of a key to an object
     *
     * @param data data
     * @param key java String
     * @param <T> parseTemplet
     * @param templet templet
     * @return T
     */
    public static <T> T getObjectAs(String data, String key, Class<T> templet) {
        if (templet == null) {
            return null;
        }
        T ret = null;
        try {
            // The string is read first and then parsed again into the target class, so the value
            // at the key may be either a nested object or a JSON-encoded string.
            String value = getJsonString(data, key);
            ret = JSON.parseObject(value, templet);
        } catch (JSONException ex) {
            Logger2.error(true,
                TAG, " FastJson parse error ,the reason is parseObject");
        } catch (NumberFormatException er) {
            Logger2.error(true,
                TAG, " FastJson parse error ,the reason is NumberFormatException");
        }
        return ret;
    }

    /**
     * 18.toJSONString.
     *
     * @param jsonObject jsonObject
     * @return result
     */
    public static String toJsonString(Object jsonObject) {
        if (jsonObject == null) {
            Logger2.error(true,
                TAG, " FastJson parse error ,JSONObject is null.");
            return null;
        }
        String result = null;
        try {
            // This keeps the existing null-in, null-out contract and logs the null case.
            result = JSON.toJSONString(jsonObject);
        } catch (JSONException ex) {
            Logger2.error(true,
                TAG, " FastJson parse error ,JSONObject.toJSONString() Exception .");
        }
        return result;
    }

    /**
     * 19.toJSONString.
     *
     * @param object 对象
     * @return json
     */
    public static String toJson(Object object) {
        // There is no exception handling here, so serialisation errors reach the caller.
        return JSON.toJSONString(object);
    }

    /**
     * 20.parseArray.
     *
     * @param json json
     * @param templet templet
     * @param <T> 类
     * @return list
     */
    public static <T> List<T> parseList(String json, Class<T> templet) {
        if (templet == null) {
            return null;
        }
        List<T> result = null;
        try {
            // Parse failures return null rather than an empty list.
            result = JSON.parseArray(json, templet);
        } catch (JSONException ex) {
            Logger2.error(true,
                TAG,
                " FastJson parse error ,the reason is : parseArray");
        } catch (NumberFormatException er) {
            Logger2.error(true,
                TAG, " FastJson parse error ,the reason is NumberFormatException");
        }
        return result;
    }

    /**
     * 21.isJsonObject.
     *
     * @param json json
     * @return true if json is a JSON object
     */
    public static boolean isJsonObject(String json) {
        try {
            // This uses the org.json parser, not FastJson, so its rules for accepting input may
            // differ from parseJsonObject.
            new org.json.JSONObject(json);
            return true;
        } catch (org.json.JSONException ex) {
            // Any string that is not an object, including a JSON array, is logged at error level
            // and returns false.
            Logger2.error(true, TAG, "Not is JsonObject Type: isJsonObject");
            return false;
        }
    }

    /**
     * 22.从JSONObject 中取出某个long值, 默认 Long.MAX_VALUE
     *
     * @param jsonResult JSONObject
     * @param key value
     * @return long
     */
    public static long getLongOrMax(JSONObject jsonResult, String key) {
        // Long.MAX_VALUE comes back for a missing key, a null object or a read error.
        return getLong(jsonResult, key, Long.MAX_VALUE);
    }

    /**
     * 23.从JSONObject 中取出某个long值, 默认 Long.MIN_VALUE
     *
     * @param jsonResult JSONObject
     * @param key value
     * @return long
     */
    public static long getLongOrMin(JSONObject jsonResult, String key) {
        // As with getLongOrMax, Long.MIN_VALUE comes back for a missing key, a null object or a read error.
        return getLong(jsonResult, key, Long.MIN_VALUE);
    }
}
