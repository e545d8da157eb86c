/*
 * Replaces the simple class names of a fixed set of exceptions and errors with generic numbered
 * labels, for use in log text. The map is filled once in the static initializer and only read
 * afterwards. Names not in the map pass through unchanged.
 */
package com.huawei.contacts.standardlib.log;

import java.util.HashMap;
import java.util.Map;

public class ExceptionMapping {
    public static final String BIND_EXCEPTION = "BindException";

    public static final String CONCURRENT_MODIFICATION_EXCEPTION = "ConcurrentModificationException";

    private static final int DEFAULT_INITIAL_CAPACITY = 16;

    private static final int DEFAULT_MAX_CAPACITY = 4;

    public static final String FILE_NOT_FOUND_EXCEPTION = "FileNotFoundException";

    public static final String INSUFFICIENT_RESOURCE_EXCEPTION = "InsufficientResourcesException";

    public static final String JAR_EXCEPTION = "JarException";

    public static final String MISSING_RESOURCE_EXCEPTION = "MissingResourceException";

    public static final String NOT_OWNER_EXCEPTION = "NotOwnerException";

    public static final String OUT_OF_MEMORY_ERROR = "OutOfMemoryError";

    public static final String SQLITE_EXCEPTION = "SQLiteException";

    public static final String SQL_EXCEPTION = "SQLException";

    public static final String STACK_OVER_FLOW_ERROR = "StackOverflowError";

    /**
     * Keys are the literal names matching the public constants above; values are the labels
     * returned in their place.
     */
    private static Map<String, String> sExceptionMap = new HashMap<>(DEFAULT_INITIAL_CAPACITY);

    static {
        sExceptionMap.put("FileNotFoundException", "exception 1");
        sExceptionMap.put("JarException", "exception 2");
        sExceptionMap.put("MissingResourceException", "exception 3");
        sExceptionMap.put("NotOwnerException", "exception 4");
        sExceptionMap.put("ConcurrentModificationException", "exception 5");
        sExceptionMap.put("InsufficientResourcesException", "exception 6");
        sExceptionMap.put("BindException", "exception 7");
        sExceptionMap.put("OutOfMemoryError", "exception 8");
        sExceptionMap.put("StackOverflowError", "exception 9");
        sExceptionMap.put("SQLException", "exception 10");
        sExceptionMap.put("SQLiteException", "exception 11");
    }

    private ExceptionMapping() {
    }

    /**
     * Example: "SQLiteException" gives "exception 11", while "IOException" is not a key and is
     * returned as is. A null argument finds no entry in the HashMap, so null is returned.
     */
    public static String getMappedException(String exception) {
        String mappedException = sExceptionMap.get(exception);
        if (mappedException != null) {
            return mappedException;
        }
        return exception;
    }
}
