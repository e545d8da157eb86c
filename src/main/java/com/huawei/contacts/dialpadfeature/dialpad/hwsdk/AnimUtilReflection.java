/*
 * Loads the AnimUtil class at runtime from the system framework directory, builds one instance of
 * it bound to the given Context, and forwards integer transition codes to its
 * overrideTransition(int) method. All reflection lookups happen once, in the constructor, in a
 * fixed order: class, method, constructor, instance. If any step fails, the failure is logged, the
 * remaining steps are skipped, and overrideTransition later does nothing.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hwsdk;

import android.content.Context;

import com.huawei.contacts.standardlib.log.Log;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Uses a com.huawei.hwanimation.AnimUtil object, loaded by reflection, to
 * overrideTransition.
 */
public class AnimUtilReflection {

    private static final String CLASS_NAME = "com.huawei.hwanimation.AnimUtil";

    // The jar defined the class of com.huawei.hwanimation.AnimUtil
    private static final String JAR_PAHT = "/system/framework/";

    public static final int TRANSIT_ACTIVITY_CLOSE = 2;

    public static final int TRANSIT_ACTIVITY_OPEN = 1;

    public static final int TRANSIT_TASK_CLOSE = 4;

    public static final int TRANSIT_TASK_OPEN = 3;

    private static final String TAG = "AnimUtilReflection";

    /**
     * Stays null unless construction succeeds; together with the method field it gates every call
     * in overrideTransition.
     */
    private Object mAnimUtilObject = null;

    /**
     * Stored before the instance is built, so it can be non-null while mAnimUtilObject is still
     * null.
     */
    private Method mOverrideTransitionMethod = null;

    public AnimUtilReflection(Context con) {
        initAnimUtilObjectAndMethods(con);
    }

    private void initAnimUtilObjectAndMethods(Context con) {
        // The app's own loader is the parent, so with normal parent-first delegation a class it
        // can already see is taken from there, and the framework directory is searched only
        // otherwise.
        ClassLoader classLoader = new PathClassLoader(JAR_PAHT, con
                .getClassLoader());
        Class<?> animUtilClass = null;
        try {
            animUtilClass = classLoader.loadClass(CLASS_NAME);
        } catch (ClassNotFoundException cnfE) {
            Log.error(TAG, "initAnimUtilObjectAndMethods : ClassNotFoundException");
        }
        // Returning here leaves both fields null.
        if (animUtilClass == null) {
            Log.error(TAG, "initAnimUtilObjectAndMethods : cann't construct"
                    + " of AniUtil class object");
            return;
        }
        // start initialize methods
        Class<?>[] methodParams = new Class[] { int.class };
        Method overrideTransitionMethod = null;
        try {
            overrideTransitionMethod = animUtilClass.getDeclaredMethod(
                    "overrideTransition", methodParams);
        } catch (NoSuchMethodException nsmE) {
            Log.error(TAG, "initAnimUtilObjectAndMethods : NoSuchMethodException");
        }
        // The method is kept only on this branch; later failures return without clearing it.
        if (overrideTransitionMethod != null) {
            mOverrideTransitionMethod = overrideTransitionMethod;
        } else {
            Log.error(TAG, "initAnimUtilObjectAndMethods : cann't get the"
                    + " method of overrideTransiton defined in AnimUtil");
            return;
        }
        // start initialize object
        Constructor<?> constructor = null;
        // getConstructor finds only a public constructor taking a Context, while getDeclaredMethod
        // above finds methods declared on AnimUtil itself but not inherited ones.
        Class<?>[] constructorParams = new Class[] { Context.class };
        try {
            // get constructor
            constructor = animUtilClass.getConstructor(constructorParams);
        } catch (NoSuchMethodException nsme) {
            Log.error(TAG, "initAnimUtilObjectAndMethods : NoSuchMethodException");
        }
        if (constructor == null) {
            Log.error(TAG, "initAnimUtilObjectAndMethods : cann't get constructor"
                    + " method of AnimUtil");
            return;
        }
        // construct the AnimUtil object
        Object animUtilObject = null;
        Object[] args = new Object[] { con };
        try {
            // Failures are logged and swallowed, so animUtilObject stays null and the field keeps
            // its default.
            animUtilObject = constructor.newInstance(args);
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "initAnimUtilObjectAndMethods : IllegalArgumentException");
        } catch (InstantiationException e) {
            Log.error(TAG, "initAnimUtilObjectAndMethods : InstantiationException");
        } catch (IllegalAccessException e) {
            Log.error(TAG, "initAnimUtilObjectAndMethods : IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.error(TAG, "initAnimUtilObjectAndMethods : InvocationTargetException");
        }
        if (animUtilObject != null) {
            mAnimUtilObject = animUtilObject;
        }
    }

    /**
     * Does nothing when initialization failed. The int is boxed for invoke and unboxed for the int
     * parameter; exceptions thrown inside AnimUtil arrive wrapped in InvocationTargetException and
     * are only logged.
     */
    public void overrideTransition(int animIndex) {
        if (mOverrideTransitionMethod != null && mAnimUtilObject != null) {
            try {
                mOverrideTransitionMethod.invoke(mAnimUtilObject, animIndex);
            } catch (IllegalArgumentException e) {
                Log.error(TAG, "overrideTransition : IllegalArgumentException");
            } catch (IllegalAccessException e) {
                Log.error(TAG, "overrideTransition : IllegalAccessException");
            } catch (InvocationTargetException e) {
                Log.error(TAG, "overrideTransition : InvocationTargetException");
            }
        }
    }
}
