package com.huawei.hicaas.base.utils;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A common utils for reflect.
 */
public class ReflectUtil {
    private static final String TAG = ReflectUtil.class.getSimpleName();
    /**
     * Maps each primitive type to its wrapper so isGenericMethodExist can match a primitive
     * argument type against a boxed or supertype parameter.
     */
    private static final Map<Class<?>, Class<?>> PRIMITIVE_MAP = new HashMap<>();
    static {
        try {
            Method forNameMethod = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethodMethod = Class.class.getDeclaredMethod(
                    "getDeclaredMethod", String.class, Class[].class);
            Class<?> clazz = (Class<?>) forNameMethod.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethodMethod.invoke(clazz, "getRuntime",
                    new Class[]{});
            Method setHiddenApiExemptions = (Method) getDeclaredMethodMethod.invoke(
                    clazz, "setHiddenApiExemptions", new Class[]{String[].class});
            Object runtime = getRuntime.invoke(null);
            setHiddenApiExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            Log.e(TAG, "reflect bootstrap failed:" + exception.getClass().getSimpleName());
        }

        PRIMITIVE_MAP.put(boolean.class, Boolean.class);
        PRIMITIVE_MAP.put(byte.class, Byte.class);
        PRIMITIVE_MAP.put(short.class, Short.class);
        PRIMITIVE_MAP.put(char.class, Character.class);
        PRIMITIVE_MAP.put(int.class, Integer.class);
        PRIMITIVE_MAP.put(long.class, Long.class);
        PRIMITIVE_MAP.put(float.class, Float.class);
        PRIMITIVE_MAP.put(double.class, Double.class);
    }

    private ReflectUtil() {
    }

    /**
     * invoke constructor, can access private constructor
     *
     * @param className      the class name
     * @param parameterTypes the parameter type array
     * @param args           the parameter array
     * @param <T>            parameter
     * @return result
     */
    public static <T> T invokeConstructor(
            String className, Class<?>[] parameterTypes, Object[] args) {
        // Class.forName initializes the class, so its static initializers run; every failure is
        // logged and gives null.
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
            // Allows private constructors to be invoked.
            constructor.setAccessible(true);
            return (T) constructor.newInstance(args);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException
                | InvocationTargetException | ClassCastException exception) {
            Log.e(TAG, "invokeConstructor: " + className + ", exception: " + exception.getClass().getSimpleName());
        }
        return null;
    }

    /**
     * invokeMethod
     *
     * @param methodName methodName
     * @param paramTypes paramTypes
     * @param args       args
     * @param expectType expectType
     * @param owner      owner
     * @param <T>        T
     * @return T
     */
    public static <T> T invokeMethod(String methodName, Class<?>[] paramTypes,
            Object[] args, Class<T> expectType, Object owner) {
        // A Class owner targets a static method with a null receiver; any other owner targets a
        // method of its runtime class.
        if (owner == null) {
            return null;
        }
        try {
            Class<?> clazz = null;
            Object ownerInstance = null;
            if (owner instanceof Class<?>) {
                clazz = (Class<?>) owner;
            } else {
                clazz = owner.getClass();
                ownerInstance = owner;
            }
            // getDeclaredMethod searches only the class itself, so inherited methods are not found
            // and parameter types must match exactly.
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            // An exception thrown by the target is only logged; callers get null, the same as for
            // a void method or a genuine null result.
            return (T) method.invoke(ownerInstance, args);
        } catch (NoSuchMethodException | IllegalAccessException |  InvocationTargetException | ClassCastException exception) {
            Log.e(TAG, "invokeMethod：" + methodName + ", exception: " + exception.getClass().getSimpleName());
        }
        return null;
    }

    /**
     * @param className    the class name
     * @param methodName   the method's name
     * @param paramTypes   parameter types
     * @param args         parameters
     * @param resultType   resultType
     * @param defaultValue defaultValue
     * @param <T>          object
     * @return result
     */
    public static <T> T invokeStaticMethod(String className, String methodName,
            Class<?>[] paramTypes, Object[] args, Class<T> resultType, T defaultValue) {
        try {
            Class<?> clazz = Class.forName(className);
            // Any null result, whether a failure or a real null return, is replaced by
            // defaultValue.
            T value = invokeMethod(methodName, paramTypes, args, resultType, clazz);
            if (value != null) {
                return value;
            }
        } catch (ClassNotFoundException exception) {
            Log.e(TAG, "invokeStaticMethod " + "ClassNotFoundException: " + className + "#" + methodName);
        }
        return defaultValue;
    }

    /**
     * @param className    the class name
     * @param methodName   the method's name
     * @param resultType   resultType
     * @param defaultValue defaultValue
     * @param <T>          object
     * @return result
     */
    public static <T> T invokeStaticMethod(String className, String methodName, Class<T> resultType, T defaultValue) {
        return invokeStaticMethod(className, methodName, new Class[0], new Object[0], resultType, defaultValue);
    }

    /**
     * check method is exist or not
     *
     * @param className  the class name
     * @param methodName method's name
     * @param paramTypes the parameter array
     * @return result of method exist
     */
    public static boolean isMethodExist(String className, String methodName, Class<?>[] paramTypes) {
        // Empty names or a class that cannot be loaded give false.
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
            return false;
        }
        try {
            Class<?> clazz = Class.forName(className);
            return isMethodExist(methodName, paramTypes, clazz);
        } catch (ClassNotFoundException exception) {
            Log.e(TAG, "ClassNotFoundException: " + className);
        }
        return false;
    }

    /**
     * check method is exist or not
     *
     * @param methodName method's name
     * @param paramTypes the parameter array
     * @param owner      the object owner
     * @return result of method exist
     */
    public static boolean isMethodExist(String methodName, Class<?>[] paramTypes, Object owner) {
        if (owner == null || TextUtils.isEmpty(methodName)) {
            return false;
        }
        Class<?> clazz = null;
        try {
            if (owner instanceof Class<?>) {
                clazz = (Class<?>) owner;
            } else {
                clazz = owner.getClass();
            }
            // Unlike invokeMethod, getMethod sees only public methods, including inherited ones,
            // with exact parameter types.
            Method method = clazz.getMethod(methodName, paramTypes);
            return method != null;
        } catch (NoSuchMethodException exception) {
            Log.e(TAG, "method not exist: " + clazz + "#" + methodName + Arrays.toString(paramTypes));
            return false;
        }
    }

    /**
     * check inherited method is exist or not
     *
     * @param methodName method's name
     * @param paramTypes the parameter array
     * @param owner      the object owner
     * @return result of method exist
     */
    public static boolean isGenericMethodExist(String methodName, Class<?>[] paramTypes, Object owner) {
        // Unlike the other lookups, a null paramTypes is rejected here.
        if (owner == null || TextUtils.isEmpty(methodName) || paramTypes == null) {
            return false;
        }
        Class<?> clazz;
        if (owner instanceof Class<?>) {
            clazz = (Class<?>) owner;
        } else {
            clazz = owner.getClass();
        }
        // Scans public methods, including inherited ones, for one whose parameters can accept the
        // given argument types.
        for (Method method : clazz.getMethods()) {
            if (!methodName.equals(method.getName())) {
                continue;
            }
            Class<?>[] targetParameterTypes = method.getParameterTypes();
            if (targetParameterTypes.length != paramTypes.length) {
                continue;
            }
            boolean allMatch = true;
            for (int i = 0; i < paramTypes.length; i++) {
                Class<?> sourceType = paramTypes[i];
                Class<?> targetType = targetParameterTypes[i];
                if (sourceType.equals(targetType)) {
                    continue;
                }
                // A primitive source is boxed first, so int matches Integer, Number or Object;
                // widening is not applied, so int does not match a long parameter.
                if (sourceType.isPrimitive()) {
                    sourceType = PRIMITIVE_MAP.get(sourceType);
                }
                if (!targetType.isAssignableFrom(sourceType)) {
                    allMatch = false;
                    break;
                }
            }
            if (allMatch) {
                return true;
            }
        }
        Log.e(TAG, "method not exist: " + clazz + "#" + methodName + Arrays.toString(paramTypes));
        return false;
    }

    /**
     * check class is exist or not
     *
     * @param clazzName the class name
     * @return Boolean result
     */
    public static boolean isClassExist(String clazzName) {
        try {
            // Passing false loads the class without initializing it, so no static initializers
            // run.
            Class<?> clazz = Class.forName(clazzName, false, ReflectUtil.class.getClassLoader());
            return clazz != null;
        } catch (ClassNotFoundException exception) {
            Log.e(TAG, "class not found: " + clazzName);
        }
        return false;
    }

    /**
     * get field
     *
     * @param name   the field name
     * @param clazz  the field class
     * @param owner  the object owner
     * @param <T>    the type
     * @return return the field
     */
    public static <T> T getField(String name, Class<T> clazz, Object owner) {
        if (owner == null) {
            return null;
        }
        Class<?> targetClass = null;
        Object ownerInstance = null;
        // A Class owner reads a static field; any other owner reads an instance field of its
        // runtime class.
        if (owner instanceof Class<?>) {
            targetClass = (Class<?>) owner;
        } else {
            targetClass = owner.getClass();
            ownerInstance = owner;
        }
        try {
            // getDeclaredField does not search superclasses.
            Field field = targetClass.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(ownerInstance);
        } catch (NoSuchFieldException | IllegalAccessException | ClassCastException exception) {
            Log.e(TAG, "getField exception: " + exception.getClass().getSimpleName());
        }
        return null;
    }

    /**
     * getStaticField
     *
     * @param className the class name
     * @param name      the field name
     * @param clazz     the field class
     * @param defaultv  the field defaultv
     * @param <T>       the type
     * @return field object
     */
    public static <T> T getStaticField(String className, String name, Class<T> clazz, T defaultv) {
        try {
            Class<?> targetClass = Class.forName(className);
            // A field that holds null cannot be told apart from a failure; both yield defaultv.
            T ret = getField(name, clazz, targetClass);
            if (ret != null) {
                return ret;
            }
            return defaultv;
        } catch (ClassNotFoundException exception) {
            Log.e(TAG, "getStaticField " + className + "#" + name + ", exception: "
                    + exception.getClass().getSimpleName());
        }
        return defaultv;
    }

    /**
     * Same lookup rules as the returning invokeMethod; any result is discarded and failures are
     * only logged.
     */
    public static void invokeMethod(String methodName, Class<?>[] paramTypes, Object[] args, Object object) {
        if (object == null) {
            Log.e(TAG, String.format(Locale.ROOT, "invoke method %s fail, object is null", methodName));
            return;
        }
        try {
            Class<?> clazz = null;
            Object ownerInstance = null;
            if (object instanceof Class<?>) {
                clazz = (Class<?>) object;
            } else {
                clazz = object.getClass();
                ownerInstance = object;
            }
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            method.invoke(ownerInstance, args);
            return;
        } catch (NoSuchMethodException | IllegalAccessException |  InvocationTargetException | ClassCastException exception) {
            Log.e(TAG, String.format(Locale.ROOT, "invoke method %s fail, %s",
                    methodName, exception.getClass().getSimpleName()));
        }
    }

    /**
     * invokeMethod
     *
     * @param methodName methodName
     * @param expectType expectType
     * @param object     object
     * @param <T>        T
     * @return T
     */
    public static <T> T invokeMethod(String methodName, Class<T> expectType, Object object) {
        return invokeMethod(methodName, new Class[0], new Object[0], expectType, object);
    }
}
