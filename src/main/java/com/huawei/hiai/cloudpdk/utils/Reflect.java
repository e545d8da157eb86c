/*
 * Wraps one reflected class together with a current target object, method and constructor, and
 * offers chainable steps that fill these in. A Reflect starts from a class name, optionally with a
 * given loader, or from an existing object via Builder.on. with() picks a constructor, create()
 * builds the instance, call() picks a declared method, and invoke() runs it on the stored object.
 * Because each step writes shared fields, order matters: invoke needs call first, and create with
 * arguments needs with first.
 */
package com.huawei.hiai.cloudpdk.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <p>Simple reflect tool. <p>
 *
 */
public class Reflect {
    private static final String TAG = "Reflect";

    private Class mClass;

    private Method mMethod;

    private Constructor mConstructor;

    private Object mObject;

    /**
     * Loads through the class loader that loaded this class; Class.forName stands in when that
     * loader is null.
     */
    private Reflect(String name) throws ReflectiveOperationException {
        ClassLoader loader = Reflect.class.getClassLoader();
        if (loader != null) {
            mClass = loader.loadClass(name);
        } else {
            mClass = Class.forName(name);
        }
    }

    private Reflect(String name, ClassLoader loader) throws ReflectiveOperationException {
        // The given loader is used directly; there is no fallback to Class.forName on this path.
        mClass = loader.loadClass(name);
    }

    private Reflect(Object object) {
        mObject = object;
        // The target already exists, so a later create() leaves it as it is.
        mClass = object.getClass();
    }

    private Method getDeclaredMethod(String name, Class<?>... parameterTypes)
            throws ReflectiveOperationException, SecurityException {
        return mClass.getDeclaredMethod(name, parameterTypes);
    }

    private Method getMethod(String name, Class<?>... parameterTypes) throws ReflectiveOperationException, SecurityException {
        return mClass.getMethod(name, parameterTypes);
    }

    public Reflect call(String methodName, Class<?>... parameterTypes)
            throws ReflectiveOperationException, SecurityException {
        // Looks only at methods declared by this class itself, not inherited ones, and makes
        // private ones callable; a later call replaces the stored method.
        mMethod = getDeclaredMethod(methodName, parameterTypes);
        mMethod.setAccessible(true);
        return this;
    }

    public Reflect create(Object... initArgs) throws ReflectiveOperationException, SecurityException {
        // Nothing is built when a target is already stored, whether it came from
        // Builder.on(Object) or an earlier create().
        if (mObject == null) {
            if (initArgs.length == 0) {
                mConstructor = mClass.getDeclaredConstructor();
                mConstructor.setAccessible(true);
                mObject = mConstructor.newInstance();
            } else {
                // Uses the constructor stored by with(). With no arguments, the declared no-arg
                // constructor is looked up instead and overwrites any earlier with() choice.
                mObject = mConstructor.newInstance(initArgs);
            }
        }
        return this;
    }

    /**
     * <p>Get a publicly accessible field of object.<p>
     * @param fieldName the field name
     * @return Return the field value
     * @throws ReflectiveOperationException If failed to get this field
     */
    public Object get(String fieldName) throws ReflectiveOperationException {
        // getField finds only public fields, including inherited ones; for a static field the
        // stored object may be null.
        Field field = mClass.getField(fieldName);
        field.setAccessible(true);
        return field.get(mObject);
    }

    /**
     * <p>Get all field of this object.<p>
     * @return Return all fields
     */
    public Field[] getAllFields() {
        return mClass.getDeclaredFields();
    }

    public Method[] getAllMethods() throws SecurityException {
        return mClass.getDeclaredMethods();
    }

    public Object invoke(Object... initArgs) throws ReflectiveOperationException {
        // For a static method the stored object is ignored; for an instance method it must be the
        // stored target.
        return mMethod.invoke(mObject, initArgs);
    }

    public Reflect with(Class<?>... parameterTypes) throws ReflectiveOperationException, SecurityException {
        mConstructor = mClass.getDeclaredConstructor(parameterTypes);
        mConstructor.setAccessible(true);
        return this;
    }

    public static class Builder {
        public static Reflect on(String name) throws ReflectiveOperationException {
            return new Reflect(name);
        }

        public static Reflect on(String name, ClassLoader loader) throws ReflectiveOperationException {
            return new Reflect(name, loader);
        }

        public static Reflect on(Object object) {
            return new Reflect(object);
        }
    }
}
