/*
 * Translates exception simple names into fixed replacement labels through a static lookup table
 * that is filled once, when the class is initialized. A caller passes a name to
 * getMappedException, which returns the label if the name is one of the fifteen keys and otherwise
 * returns the name unchanged. Only the static block writes the table, and the private constructor
 * keeps the class from being instantiated.
 */
package com.huawei.hicontacts.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Exception mapping key's
 */
public class ExceptionMapping {
    /**
     * These constants are the exact table keys, and matching is case-sensitive on the simple name,
     * so "java.io.FileNotFoundException" finds no entry and passes through unchanged.
     */
    public static final String FILE_NOT_FOUND_EXCEPTION = "FileNotFoundException";
    public static final String JAR_EXCEPTION = "JarException";
    public static final String MISSING_RESOURCE_EXCEPTION = "MissingResourceException";
    public static final String NOT_OWNER_EXCEPTION = "NotOwnerException";
    public static final String CONCURRENT_MODIFICATION_EXCEPTION = "ConcurrentModificationException";
    public static final String INSUFFICIENT_RESOURCE_EXCEPTION = "InsufficientResourcesException";
    public static final String BIND_EXCEPTION = "BindException";
    public static final String OUT_OF_MEMORY_ERROR = "OutOfMemoryError";
    public static final String STACK_OVER_FLOW_ERROR = "StackOverflowError";
    public static final String SQL_EXCEPTION = "SQLException";
    public static final String SQLITE_EXCEPTION = "SQLiteException";
    public static final String CURSOR_INDEX_OUT_OF_BOUNDS_EXCEPTION = "CursorIndexOutOfBoundsException";
    public static final String RUNTIME_EXCEPTION = "RuntimeException";
    public static final String ILLEGAL_STATE_EXCEPTION = "IllegalStateException";
    public static final String SECURITY_EXCEPTION = "SecurityException";

    private static Map<String, String> sExceptionMap;

    private static final int DEFAULT_INITIAL_CAPACITY = 16;

    static {
        sExceptionMap = new HashMap<>(DEFAULT_INITIAL_CAPACITY);
        sExceptionMap.put(FILE_NOT_FOUND_EXCEPTION, "exception 1");
        sExceptionMap.put(JAR_EXCEPTION, "exception 2");
        sExceptionMap.put(MISSING_RESOURCE_EXCEPTION, "exception 3");
        sExceptionMap.put(NOT_OWNER_EXCEPTION, "exception 4");
        sExceptionMap.put(CONCURRENT_MODIFICATION_EXCEPTION, "exception 5");
        sExceptionMap.put(INSUFFICIENT_RESOURCE_EXCEPTION, "exception 6");
        sExceptionMap.put(BIND_EXCEPTION, "exception 7");
        sExceptionMap.put(OUT_OF_MEMORY_ERROR, "exception 8");
        sExceptionMap.put(STACK_OVER_FLOW_ERROR, "exception 9");
        sExceptionMap.put(SQL_EXCEPTION, "exception 10");
        sExceptionMap.put(SQLITE_EXCEPTION, "exception 11");
        sExceptionMap.put(CURSOR_INDEX_OUT_OF_BOUNDS_EXCEPTION, "exception 12");
        sExceptionMap.put(RUNTIME_EXCEPTION, "exception 13");
        sExceptionMap.put(ILLEGAL_STATE_EXCEPTION, "exception 14");
        sExceptionMap.put(SECURITY_EXCEPTION, "exception 15");
    }

    private ExceptionMapping() {
    }

    /**
     * Return the exception name map.
     */
    public static String getMappedException(String exceptionName) {
        // HashMap allows a null key, so a null name finds no entry and null is returned as is.
        String mappedExceptionName = sExceptionMap.get(exceptionName);
        // For example, "SQLException" maps to "exception 10", while "IOException" is not a key and
        // comes back as "IOException".
        return mappedExceptionName != null ? mappedExceptionName : exceptionName;
    }
}
