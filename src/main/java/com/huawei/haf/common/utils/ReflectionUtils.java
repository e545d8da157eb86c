/*
 * Wraps reflection in two styles. findClass, findMethod and findConstructor throw when the element
 * is missing. getClass, the invoke methods, newInstance and getStaticFieldValue catch those
 * failures and return null, and most of them log it. Members found by name are made accessible, so
 * private ones can be used. A null result can therefore mean either a failure or a method that
 * returned null.
 */
package com.huawei.haf.common.utils;

import com.huawei.haf.common.log.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射调用工具: 查找类、方法、构造函数，调用方法、读取静态字段。
 * Lookups by name give null where the element is missing; invocations log their failure and
 * give null.
 */
public final class ReflectionUtils {
    private static final String TAG = "HAF_ReflectionUtils";

    private ReflectionUtils() {
    }

    public static Class<?> findClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /**
     * Null when the class cannot be loaded.
     */
    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            LogUtil.w(TAG, "getClass not found ", className);
            return null;
        }
    }

    public static Method findMethod(Class<?> clazz, String name, Class<?>[] parameterTypes)
            throws NoSuchMethodException {
        // getDeclaredMethod looks only at the class itself, not its superclasses, and needs the
        // exact parameter types.
        Method method = clazz.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    public static Constructor<?> findConstructor(Class<?> clazz, Class<?>[] parameterTypes)
            throws NoSuchMethodException {
        Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(true);
        return constructor;
    }

    public static Object invokeMethod(Method method, Object receiver, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            // An exception thrown inside the target arrives as InvocationTargetException, which is
            // logged and turned into null. Unchecked exceptions not listed, such as
            // NullPointerException for a null receiver on an instance method, pass through.
            return method.invoke(receiver, args);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            LogUtil.e(TAG, "invokeMethod ", method.getName(), " ex=", LogUtil.toString(e));
            return null;
        }
    }

    /**
     * Calls the receiver's public method of that name that takes no arguments.
     */
    public static Object invokeMethod(Object receiver, String methodName) {
        if (receiver == null) {
            return null;
        }
        try {
            // getMethod finds public methods, inherited ones included, but no private ones.
            return invokeMethod(receiver.getClass().getMethod(methodName), receiver);
        } catch (NoSuchMethodException e) {
            LogUtil.e(TAG, "invokeMethod no method ", methodName);
            return null;
        }
    }

    public static Object invokeStaticMethod(Class<?> clazz, String methodName) {
        if (clazz == null) {
            return null;
        }
        try {
            // Without the cast, null would also match invokeMethod(Object, String), which the
            // compiler prefers because it needs no varargs. The cast makes it call the Method
            // overload with no arguments.
            return invokeMethod(findMethod(clazz, methodName, new Class<?>[0]), (Object) null);
        } catch (NoSuchMethodException e) {
            LogUtil.e(TAG, "invokeStaticMethod no method ", methodName);
            return null;
        }
    }

    public static Object newInstance(Constructor<?> constructor, Object... args) {
        if (constructor == null) {
            return null;
        }
        try {
            return constructor.newInstance(args);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            LogUtil.e(TAG, "newInstance ex=", LogUtil.toString(e));
            return null;
        }
    }

    /**
     * Null when the class is null or has no such static field.
     */
    public static Object getStaticFieldValue(Class<?> clazz, String fieldName) {
        if (clazz == null) {
            return null;
        }
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // A null receiver reads a static field; for an instance field, get(null) throws
            // NullPointerException, which is not caught.
            return field.get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }
}
