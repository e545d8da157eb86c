package com.huawei.hiai.pdk.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * reflection class
 *
 */
public class Reflect {
    private static final String TAG = "Reflect";

    /**
     * mClass is set by every constructor except the first, which sets it only when the loader is
     * non-null. Later calls dereference mClass without a check.
     */
    private Class mClass;

    private Constructor mConstructor;

    private Object mObject;

    private Method mMethod;

    /**
     * Constructs a new instance of the specified from a clazz.
     *
     * @param className name of clazz
     * @throws ReflectiveOperationException exception in reflection
     */
    private Reflect(String className) throws ReflectiveOperationException {
        // Uses the loader that loaded this class.
        ClassLoader currentClassLoader = Reflect.class.getClassLoader();
        if (currentClassLoader != null) {
            mClass = currentClassLoader.loadClass(className);
        }
    }

    /**
     * Constructs a new instance of the specified from a clazz.
     *
     * @param className name of clazz
     * @param classLoader class loader
     * @throws ReflectiveOperationException exception in reflection
     */
    private Reflect(String className, ClassLoader classLoader) throws ReflectiveOperationException {
        mClass = classLoader.loadClass(className);
    }

    /**
     * Constructs a new instance of the specified object.
     *
     * @param object copy object
     */
    private Reflect(Object object) {
        mObject = object;
        mClass = object.getClass();
    }

    /**
     * get class object by name
     *
     * @param className name of clazz
     * @param <T> object
     * @return object
     */
    public static <T> Optional<T> getClassObject(String className) {
        try {
            // Requires a public no-argument constructor. The unchecked cast means a wrong T fails
            // only where the result is used.
            return Optional.ofNullable((T) Class.forName(className).getConstructor().newInstance());
        } catch (ClassNotFoundException e) {
            HiAILog.e(TAG,"ClassNotFoundException class name is " + className);
        } catch (NoSuchMethodException e) {
            HiAILog.e(TAG,"NoSuchMethodException class name is "+ className);
        } catch (IllegalAccessException e) {
            HiAILog.e(TAG,"IllegalAccessException newInstance");
        } catch (InstantiationException e) {
            HiAILog.e(TAG,"InstantiationException newInstance");
        } catch (InvocationTargetException e) {
            HiAILog.e(TAG,"InvocationTargetException newInstance");
        }
        return Optional.empty();
    }

    /**
     * Returns null when the method is not found. The exception text is read but discarded.
     */
    private Method getDeclaredMethod(String methodName, Class<?>... parameterTypes) {
        Method result = null;
        try {
            result = mClass.getDeclaredMethod(methodName, parameterTypes);
        } catch (ReflectiveOperationException e) {
            e.getLocalizedMessage();
        }
        return result;
    }

    private Method getMethod(String methodName, Class<?>... parameterTypes) {
        Method result = null;
        try {
            result = mClass.getMethod(methodName, parameterTypes);
        } catch (ReflectiveOperationException e) {
            e.getLocalizedMessage();
        }
        return result;
    }

    /**
     * call method
     *
     * @param methodName method in reflection
     * @param parameterTypes parameters in reflection
     * @return Reflect reflect object
     * @throws ReflectiveOperationException exception in reflection
     */
    public Reflect call(String methodName, Class<?>... parameterTypes) throws ReflectiveOperationException {
        // Declared methods, including private ones, are tried first and made accessible. Otherwise
        // the lookup falls back to public methods, including inherited ones. If neither is found,
        // NoSuchMethodException is thrown.
        mMethod = getDeclaredMethod(methodName, parameterTypes);
        if (mMethod == null) {
            mMethod = getMethod(methodName, parameterTypes);
            if (mMethod == null) {
                throw new NoSuchMethodException(methodName);
            }
        } else {
            mMethod.setAccessible(true);
        }
        return this;
    }

    /**
     * create object in reflection
     *
     * @param args the corresponding method parameters
     * @return Reflect reflect object
     * @throws ReflectiveOperationException exception in reflection
     */
    public Reflect create(Object... args) throws ReflectiveOperationException {
        // Does nothing if an object already exists, so a Reflect built from an object is never
        // re-instantiated.
        if (mObject == null) {
            if (args.length == 0) {
                mConstructor = mClass.getDeclaredConstructor();
                mConstructor.setAccessible(true);
                mObject = mConstructor.newInstance();
            } else {
                // With arguments, a constructor must already have been chosen through with(),
                // otherwise mConstructor is null here.
                mObject = mConstructor.newInstance(args);
            }
        }
        return this;
    }

    /**
     * get field object in reflection
     *
     * @param name field name
     * @return Object field object
     * @throws ReflectiveOperationException exception in reflection
     */
    public Object get(String name) throws ReflectiveOperationException {
        // getField finds only public fields, including inherited ones. A null mObject works only
        // for static fields.
        Field field = mClass.getField(name);
        field.setAccessible(true);
        return field.get(mObject);
    }

    /**
     * get all fields in reflection
     *
     * @return fields
     * @throws ReflectiveOperationException exception in reflection
     */
    public Field[] getAllFields() throws ReflectiveOperationException {
        // Returns only the fields declared on this class, including private ones, and no inherited
        // fields.
        return mClass.getDeclaredFields();
    }

    /**
     * get all methods in reflection
     *
     * @return methods
     * @throws ReflectiveOperationException exception in reflection
     */
    public Method[] getAllMethods() throws ReflectiveOperationException {
        return mClass.getDeclaredMethods();
    }

    /**
     * invoke the corresponding parameters for the received method in the reflection
     *
     * @param args the corresponding method parameters
     * @return Object
     * @throws ReflectiveOperationException exception in reflection
     */
    public Object invoke(Object... args) throws ReflectiveOperationException {
        // call() must come first. For a static method mObject may be null.
        return mMethod.invoke(mObject, args);
    }

    /**
     * select the specified constructing method in the reflection
     *
     * @param parameterTypes parameters corresponds to the specified constructor
     * @return Reflect reflect object
     * @throws ReflectiveOperationException exception in reflection
     */
    public Reflect with(Class<?>... parameterTypes) throws ReflectiveOperationException {
        // Also makes a private constructor usable. create(args) needs this step first.
        mConstructor = mClass.getDeclaredConstructor(parameterTypes);
        mConstructor.setAccessible(true);
        return this;
    }

    /**
     * The builder class
     *
     */
    public static class Builder {
        /**
         * create a reflect object for a class name
         *
         * @param name name of class
         * @return Reflect
         * @throws Exception exception in reflection
         */
        public static Reflect on(String name) throws Exception {
            // Declared to throw Exception, which is wider than the constructor it wraps.
            return new Reflect(name);
        }

        /**
         * create a reflect object for a class name loaded by the given class loader
         *
         * @param className name of class
         * @param classLoader class loader
         * @return Reflect
         * @throws ReflectiveOperationException exception in reflection
         */
        public static Reflect on(String className, ClassLoader classLoader) throws ReflectiveOperationException {
            return new Reflect(className, classLoader);
        }

        /**
         * create a reflect object for an existing object
         *
         * @param object the object
         * @return Reflect
         */
        public static Reflect on(Object object) {
            return new Reflect(object);
        }
    }
}
