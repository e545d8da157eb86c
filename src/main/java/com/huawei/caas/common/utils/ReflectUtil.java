/*
 * Wraps Java reflection so callers can find classes, methods, fields and constructors by name and
 * use them, private ones included through setAccessible, getting null, false or a caller-given
 * default instead of an exception. The static initializer first attempts a hidden-API exemption on
 * the Android runtime and then fills a primitive-to-wrapper map read by isGenericMethodExist.
 * Every method taking an Object target treats a Class as a static target with a null receiver and
 * any other value as an instance whose runtime class is searched. Failures are logged with the
 * exception's simple name.
 */
package com.huawei.caas.common.utils;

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

public class ReflectUtil {
    private static final String TAG = ReflectUtil.class.getSimpleName();
    /**
     * Maps each of the eight primitive types to its wrapper, e.g. int.class to Integer.class;
     * written once in the static block and only read afterwards.
     */
    private static final Map<Class<?>, Class<?>> PRIMITIVE_MAP = new HashMap();

    static {
        // Calls Class.forName and Class.getDeclaredMethod through Method objects to reach
        // VMRuntime, gets its runtime instance and passes a one-element prefix array to
        // setHiddenApiExemptions. The three caught exception types are only logged, so the class
        // still initializes when this attempt fails.
        try {
            Method forNameMethod = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethodMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> classVMRuntime = (Class) forNameMethod.invoke(null, "dalvik.system.VMRuntime");
            ((Method) getDeclaredMethodMethod.invoke(classVMRuntime, "setHiddenApiExemptions", new Class[]{String[].class})).invoke(((Method) getDeclaredMethodMethod.invoke(classVMRuntime, "getRuntime", new Class[0])).invoke(null, new Object[0]), new Object[]{new String[]{"L"}});
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "reflect bootstrap failed:" + e.getClass().getSimpleName());
        }
        // Filled after the exemption attempt whether or not it succeeded.
        PRIMITIVE_MAP.put(Boolean.TYPE, Boolean.class);
        PRIMITIVE_MAP.put(Byte.TYPE, Byte.class);
        PRIMITIVE_MAP.put(Short.TYPE, Short.class);
        PRIMITIVE_MAP.put(Character.TYPE, Character.class);
        PRIMITIVE_MAP.put(Integer.TYPE, Integer.class);
        PRIMITIVE_MAP.put(Long.TYPE, Long.class);
        PRIMITIVE_MAP.put(Float.TYPE, Float.class);
        PRIMITIVE_MAP.put(Double.TYPE, Double.class);
    }

    private ReflectUtil() {
    }

    /**
     * getDeclaredMethod finds only methods declared on that exact class, not inherited ones.
     * returnCls only fixes T and is not read. An exception thrown by the target arrives as
     * InvocationTargetException and becomes null, so null can mean failure, a void method or a
     * real null result.
     */
    public static <T> T invokeMethod(String methodName, Class<?>[] parameterTypes, Object[] args, Class<T> returnCls, Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            Class<?> objType = null;
            Object object = null;
            if (obj instanceof Class) {
                objType = (Class) obj;
            } else {
                object = obj;
                objType = obj.getClass();
            }
            Method method = objType.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return (T) method.invoke(object, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException exception) {
            Log.e(TAG, "invokeMethod：" + methodName + ", exception: " + exception.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Calls a no-argument static method; the default applies as in the longer overload.
     */
    public static <T> T invokeStaticMethod(String className, String methodName, Class<T> returnCls, T defaultValue) {
        return invokeStaticMethod(className, methodName, new Class[0], new Object[0], returnCls, defaultValue);
    }

    /**
     * Class.forName here also initializes the class before delegating to the Object overload;
     * empty names or an unknown class give false.
     */
    public static boolean isMethodExist(String className, String methodName, Class<?>[] parameterTypes) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
            return false;
        }
        try {
            return isMethodExist(methodName, parameterTypes, Class.forName(className));
        } catch (ClassNotFoundException exception) {
            Log.e(TAG, "ClassNotFoundException: " + className);
            return false;
        }
    }

    /**
     * defaultValue is returned when the class is missing, the call fails or the method returns
     * null, e.g. a static method returning null with default 5 yields 5.
     */
    public static <T> T invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args, Class<T> returnCls, T defaultValue) {
        try {
            T result = invokeMethod(methodName, parameterTypes, args, returnCls, Class.forName(className));
            if (result != null) {
                return result;
            }
            return defaultValue;
        } catch (ClassNotFoundException exception) {
            Log.e(TAG, "invokeStaticMethod ClassNotFoundException: " + className + "#" + methodName);
            return defaultValue;
        }
    }

    /**
     * Unlike invokeMethod this uses getMethod, so only public methods are matched, inherited ones
     * included, and parameter types must match exactly. checkedType is declared outside the try so
     * the log line can name the searched class.
     */
    public static boolean isMethodExist(String methodName, Class<?>[] parameterTypes, Object obj) {
        Class<?> objType;
        if (obj == null || TextUtils.isEmpty(methodName)) {
            return false;
        }
        Class<?> checkedType = null;
        try {
            if (obj instanceof Class) {
                objType = (Class) obj;
            } else {
                objType = obj.getClass();
            }
            checkedType = objType;
            return objType.getMethod(methodName, parameterTypes) != null;
        } catch (NoSuchMethodException exception) {
            Log.e(TAG, "method not exist: " + checkedType + "#" + methodName + Arrays.toString(parameterTypes));
            return false;
        }
    }

    /**
     * Same lookup and static-versus-instance rules as the returning invokeMethod, but the result
     * is discarded and every failure, a null target included, is only logged.
     */
    public static void invokeMethod(String methodName, Class<?>[] parameterTypes, Object[] args, Object obj) {
        if (obj == null) {
            Log.e(TAG, String.format(Locale.ROOT, "invoke method %s fail, object is null", methodName));
            return;
        }
        try {
            Class<?> objType = null;
            Object object = null;
            if (obj instanceof Class) {
                objType = (Class) obj;
            } else {
                object = obj;
                objType = obj.getClass();
            }
            Method method = objType.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            method.invoke(object, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException exception) {
            Log.e(TAG, String.format(Locale.ROOT, "invoke method %s fail, %s", methodName, exception.getClass().getSimpleName()));
        }
    }

    /**
     * Shorthand for a no-argument call, with the same null rules as the full overload.
     */
    public static <T> T invokeMethod(String methodName, Class<T> returnCls, Object obj) {
        return invokeMethod(methodName, new Class[0], new Object[0], returnCls, obj);
    }

    /**
     * Reads a field declared on that exact class, not an inherited one; a Class target reads a
     * static field. fieldCls is not read, and a null field value looks the same as a lookup
     * failure.
     */
    public static <T> T getField(String name, Class<T> fieldCls, Object obj) {
        if (obj == null) {
            return null;
        }
        Class<?> objType = null;
        Object object = null;
        if (obj instanceof Class) {
            objType = (Class) obj;
        } else {
            object = obj;
            objType = obj.getClass();
        }
        try {
            Field field = objType.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (NoSuchFieldException | IllegalAccessException | ClassCastException exception) {
            Log.e(TAG, "getField exception: " + exception.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * One-argument Class.forName initializes the class first, so its static initializer runs
     * before the read; a null field value also yields defaultValue.
     */
    public static <T> T getStaticField(String className, String name, Class<T> fieldCls, T defaultValue) {
        try {
            T result = getField(name, fieldCls, Class.forName(className));
            if (result != null) {
                return result;
            }
            return defaultValue;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getStaticField " + className + "#" + name + ", exception: " + e.getClass().getSimpleName());
            return defaultValue;
        }
    }

    /**
     * Finds a declared constructor of any visibility; a missing class, a missing constructor or an
     * exception thrown inside the constructor all give null.
     */
    public static <T> T invokeConstructor(String className, Class<?>[] parameterTypes, Object[] args) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return (T) constructor.newInstance(args);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException | ClassCastException exception) {
            Log.e(TAG, "invokeConstructor: " + className + ", exception: " + exception.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Passes initialize=false with this class's loader, so the existence check does not run the
     * class's static initializer, unlike the one-argument Class.forName used elsewhere here.
     */
    public static boolean isClassExist(String className) {
        try {
            return Class.forName(className, false, ReflectUtil.class.getClassLoader()) != null;
        } catch (ClassNotFoundException exception) {
            Log.e(TAG, "class not found: " + className);
            return false;
        }
    }

    /**
     * Scans public methods, inherited ones included, for the name and arity where each declared
     * parameter equals or is assignable from the requested type. For example a requested int is
     * widened to Integer and matches m(Integer) or m(Object), while String matches
     * m(CharSequence); the first full match wins.
     */
    public static boolean isGenericMethodExist(String methodName, Class<?>[] parameterTypes, Object obj) {
        Class<?> objType;
        if (obj == null || TextUtils.isEmpty(methodName) || parameterTypes == null) {
            return false;
        }
        if (obj instanceof Class) {
            objType = (Class) obj;
        } else {
            objType = obj.getClass();
        }
        for (Method method : objType.getMethods()) {
            if (methodName.equals(method.getName())) {
                Class<?>[] actualParameterTypes = method.getParameterTypes();
                if (actualParameterTypes.length == parameterTypes.length) {
                    int index = 0;
                    while (true) {
                        if (index >= parameterTypes.length) {
                            break;
                        }
                        Class<?> specificType = parameterTypes[index];
                        Class<?> actualType = actualParameterTypes[index];
                        if (!actualType.equals(specificType)) {
                            // primitives are matched through their wrapper types
                            if (specificType.isPrimitive()) {
                                specificType = PRIMITIVE_MAP.get(specificType);
                            }
                            // A mismatch leaves the loop early with index below the length, so
                            // this overload is rejected and the scan moves to the next method.
                            if (!actualType.isAssignableFrom(specificType)) {
                                break;
                            }
                        }
                        index++;
                    }
                    // index reaches the length only when every parameter matched; an empty request
                    // matches the first no-argument method of that name.
                    if (index == parameterTypes.length) {
                        return true;
                    }
                } else {
                    continue;
                }
            }
        }
        // Reached when no overload matched, including when no method has that name at all.
        Log.e(TAG, "method not exist: " + objType + "#" + methodName + Arrays.toString(parameterTypes));
        return false;
    }
}
