package com.huawei.cust;

import java.lang.reflect.Constructor;

/*
 * Stand-in for the system extension com.huawei.cust.HwCustUtils of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwCustUtils {
    protected HwCustUtils() {
    }

    /**
     * Builds the carrier customisation of a class; plain devices have no customised subclass, so
     * the class itself is built with a constructor that takes the given arguments.
     */
    public static Object createObj(Class<?> clazz, Object... params) {
        if (clazz == null) {
            return null;
        }
        Object[] args = params == null ? new Object[0] : params;
        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length != args.length) {
                continue;
            }
            boolean isMatch = true;
            for (int i = 0; i < types.length; i++) {
                if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                    isMatch = false;
                    break;
                }
            }
            if (isMatch) {
                try {
                    constructor.setAccessible(true);
                    return constructor.newInstance(args);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Builds the class named by path from the given class loader (or this class's loader), as
     * {@link #createObj(Class, Object...)} does; null when the class is not there.
     */
    public static Object createObj(String path, ClassLoader classLoader, Object... params) {
        if (path == null) {
            return null;
        }
        try {
            ClassLoader loader = classLoader == null ? HwCustUtils.class.getClassLoader() : classLoader;
            return createObj(Class.forName(path, true, loader), params);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        return type;
    }
}
