/*
 * Loads the AnimUtil class from the system framework directory at runtime. It looks up
 * overrideTransition(int) and a public Context constructor, then creates one instance. The steps
 * run in order, and each failure logs and returns early, leaving the fields null;
 * overrideTransition then does nothing. The method is looked up before the instance is built, so a
 * missing method means no instance is created.
 */
package com.huawei.hicontacts.hwsdk;

import android.content.Context;

import com.huawei.hicontacts.log.HwLog;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AnimUtilReflection {
    private static final String TAG = "AnimUtilReflection";

    private static final String JAR_PAHT = "/system/framework/";

    private static final String CLASS_NAME = "com.huawei.hwanimation.AnimUtil";

    /**
     * Values callers pass as the type to overrideTransition. They are forwarded unchanged to the
     * loaded method.
     */
    public static final int TRANSIT_ACTIVITY_OPEN = 1;
    public static final int TRANSIT_ACTIVITY_CLOSE = 2;
    public static final int TRANSIT_TASK_OPEN = 3;
    public static final int TRANSIT_TASK_CLOSE = 4;

    /**
     * Both fields stay null until their step in initAnimUtilObjectAndMethods succeeds. The method
     * can be set while the object is still null if construction fails.
     */
    private Object mAnimUtilObject = null;
    private Method mOverrideTransitionMethod = null;

    public AnimUtilReflection(Context context) {
        initAnimUtilObjectAndMethods(context);
    }

    public void overrideTransition(int type) {
        if (mOverrideTransitionMethod == null || mAnimUtilObject == null) {
            return;
        }
        try {
            // Exceptions thrown inside the loaded method arrive as InvocationTargetException and
            // are only logged, so callers never see a failed transition.
            mOverrideTransitionMethod.invoke(mAnimUtilObject, type);
        } catch (IllegalArgumentException e){
            HwLog.e(TAG, "overrideTransition : IllegalArgumentException");
        } catch (IllegalAccessException e) {
            HwLog.e(TAG, "overrideTransition : IllegalAccessException");
        } catch (InvocationTargetException e) {
            HwLog.e(TAG, "overrideTransition : InvocationTargetException");
        }
    }

    private void initAnimUtilObjectAndMethods(Context context) {
        Class<?> animUtilClass = null;
        // The app's class loader is the parent, so normal parent-first delegation applies before
        // the framework path is searched.
        PathClassLoader pathClassLoader = new PathClassLoader(JAR_PAHT, context.getClassLoader());

        try {
            animUtilClass = pathClassLoader.loadClass(CLASS_NAME);
        } catch (ClassNotFoundException e) {
            HwLog.e(TAG, "initAnimUtilObjectAndMethods : ClassNotFoundException");
        }

        if (animUtilClass == null) {
            HwLog.e(TAG, "initAnimUtilObjectAndMethods : cann't construct of AniUtil class object");
            return;
        }

        // The parameter must be the primitive int.class; Integer.class would not match the
        // declared signature.
        Class[] overrideTransitionParamsArray = new Class[1];
        overrideTransitionParamsArray[0] = int.class;

        try {
            // getDeclaredMethod also finds non-public methods but not inherited ones. Invoking a
            // non-public one would raise IllegalAccessException, which overrideTransition catches.
            mOverrideTransitionMethod =
                    animUtilClass.getDeclaredMethod("overrideTransition", overrideTransitionParamsArray);
        } catch (NoSuchMethodException e) {
            HwLog.e(TAG, "initAnimUtilObjectAndMethods : NoSuchMethodException");
        }

        if (mOverrideTransitionMethod == null) {
            HwLog.e(TAG, "initAnimUtilObjectAndMethods : cann't get the method of overrideTransiton "
                    + "defined in AnimUtil");
            return;
        }

        Class[] consParmas = new Class[1];
        consParmas[0] = Context.class;
        Constructor cons = null;

        try {
            // getConstructor accepts only a public constructor taking exactly a Context.
            cons = animUtilClass.getConstructor(consParmas);
        } catch (NoSuchMethodException e) {
            HwLog.e(TAG, "initAnimUtilObjectAndMethods : NoSuchMethodException");
        }

        if (cons == null) {
            HwLog.e(TAG, "initAnimUtilObjectAndMethods : cann't get constructor method of AnimUtil");
            return;
        }

        Object[] consParams = new Object[1];
        consParams[0] = context;
        try {
            mAnimUtilObject = cons.newInstance(consParams);
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "initAnimUtilObjectAndMethods : IllegalArgumentException");
        } catch (InstantiationException e) {
            HwLog.e(TAG, "initAnimUtilObjectAndMethods : InstantiationException");
        } catch (IllegalAccessException e) {
            HwLog.e(TAG, "initAnimUtilObjectAndMethods : IllegalAccessException");
        } catch (InvocationTargetException e) {
            HwLog.e(TAG, "initAnimUtilObjectAndMethods : InvocationTargetException");
        }
    }
}
