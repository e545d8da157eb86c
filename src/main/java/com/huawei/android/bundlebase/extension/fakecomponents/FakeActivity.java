/*
 * A placeholder activity that drops its launch intent and finishes during onCreate. onCreate wraps
 * super.onCreate between releaseFixedOrientation and fixedOrientation, passing the orientation
 * value from the first call to the second. The other static helpers use reflection to read hidden
 * framework members: the activity's ActivityInfo and its isFixedOrientation method, and the
 * internal Window styleable indices used to read the floating, translucent and swipe-to-dismiss
 * theme attributes. Both checks log reflection failures and return false.
 */
package com.huawei.android.bundlebase.extension.fakecomponents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.android.bundlebase.common.BundleLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 占位activity：启动后清除启动意图并立即结束自身
 */
public class FakeActivity extends Activity {
    private static final String TAG = "Bundle_FakeActivity";

    /**
     * Value returned by releaseFixedOrientation, which onCreate hands on to fixedOrientation.
     */
    private static final int ORIENTATION_INVALID_VALUE = -1;

    private static void fixedOrientation(Activity activity, int orientation) {
    }

    /**
     * Reads the private mActivityInfo field declared on Activity itself, so it works for any
     * subclass instance. It throws if the field is absent or inaccessible on the running platform.
     */
    private static Object getActivityInfo(Activity activity) throws NoSuchFieldException, IllegalAccessException {
        Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
        activityInfoField.setAccessible(true);
        Object result = activityInfoField.get(activity);
        return result;
    }

    /**
     * Returns an accessible Field for ActivityInfo.screenOrientation. Callers still need an
     * ActivityInfo instance, such as the one from getActivityInfo, to read or write it.
     */
    private static Field getScreenOrientationFiled() throws NoSuchFieldException {
        Class<?> activityInfoClass = ActivityInfo.class;
        Field screenOrientationField = activityInfoClass.getDeclaredField("screenOrientation");
        screenOrientationField.setAccessible(true);
        return screenOrientationField;
    }

    @SuppressLint("SoonBlockedPrivateApi")
    private static boolean isFixedOrientation(Activity activity) {
        boolean result = false;
        try {
            Object activityInfo = getActivityInfo(activity);
            // isFixedOrientation is not public on ActivityInfo, so it is looked up with
            // getDeclaredMethod and made accessible before it is invoked on the reflected
            // instance.
            Method isFixedOrientationMethod = ActivityInfo.class.getDeclaredMethod("isFixedOrientation");
            isFixedOrientationMethod.setAccessible(true);
            Object invoke = isFixedOrientationMethod.invoke(activityInfo);
            // A result that is not a Boolean leaves the answer false.
            if (invoke instanceof Boolean) {
                result = (boolean) invoke;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NoSuchFieldException e) {
            BundleLog.e(TAG, "isFixedOrientation:ex=%s", BundleLog.toString(e));
        }
        return result;
    }

    private static boolean isFloating(TypedArray typedArray, Field windowIsFloatingField) throws IllegalAccessException {
        boolean result = false;
        // Styleable index fields are static, so get(null) reads them. The Integer is an index into
        // the TypedArray built from the Window styleable. Any other value leaves the result false.
        Object windowIsFloatingObj = windowIsFloatingField.get(null);
        if (windowIsFloatingObj instanceof Integer) {
            result = typedArray.getBoolean((Integer) windowIsFloatingObj, false);
        }
        return result;
    }

    private static boolean isSwipeToDismiss(TypedArray typedArray, Field windowSwipeToDismissField, Field windowIsTranslucentField) throws IllegalAccessException {
        boolean isSwipeToDismiss = false;
        Object windowSwipeToDismissObj = windowSwipeToDismissField.get(null);
        if (windowSwipeToDismissObj instanceof Integer) {
            isSwipeToDismiss = typedArray.getBoolean((Integer) windowSwipeToDismissObj, false);
        }
        boolean result = isSwipeToDismiss;
        Object windowIsTranslucentObj = windowIsTranslucentField.get(null);
        if (windowIsTranslucentObj instanceof Integer) {
            // Swipe-to-dismiss counts only when the theme sets no windowIsTranslucent value at
            // all. For example, swipe true with translucent absent gives true, but swipe true with
            // translucent explicitly false gives false.
            result = !typedArray.hasValue((Integer) windowIsTranslucentObj) && isSwipeToDismiss;
        }
        return result;
    }

    private static boolean isTranslucent(TypedArray typedArray, Field windowIsTranslucentField) throws IllegalAccessException {
        boolean result = false;
        Object windowIsTranslucentObj = windowIsTranslucentField.get(null);
        if (windowIsTranslucentObj instanceof Integer) {
            result = typedArray.getBoolean((Integer) windowIsTranslucentObj, false);
        }
        return result;
    }

    @SuppressLint("PrivateApi")
    private static boolean isTranslucentOrFloating(Activity activity) {
        try {
            // This internal class holds the Window attribute array and the index of each
            // attribute. If it or a field is missing, control lands in the catch and the method
            // returns false.
            Class<?> rStyleable = Class.forName("com.android.internal.R$styleable");

            Field windowField = rStyleable.getDeclaredField("Window");
            windowField.setAccessible(true);

            Field windowIsTranslucentField = rStyleable.getDeclaredField("Window_windowIsTranslucent");
            windowIsTranslucentField.setAccessible(true);

            Field windowSwipeToDismissField = rStyleable.getDeclaredField("Window_windowSwipeToDismiss");
            windowSwipeToDismissField.setAccessible(true);

            Field windowIsFloatingField = rStyleable.getDeclaredField("Window_windowIsFloating");
            windowIsFloatingField.setAccessible(true);

            Object windowObj = windowField.get(null);
            // Window is an int[] of attribute ids, and obtainStyledAttributes resolves them
            // against this activity's theme.
            if (windowObj instanceof int[]) {
                int[] styleable = (int[]) windowObj;
                TypedArray typedArray = activity.obtainStyledAttributes(styleable);
                // The checks short-circuit, so a later check runs only when every earlier one
                // returned false.
                boolean result = isFloating(typedArray, windowIsFloatingField)
                        || isTranslucent(typedArray, windowIsTranslucentField)
                        || isSwipeToDismiss(typedArray, windowSwipeToDismissField, windowIsTranslucentField);
                typedArray.recycle();
                return result;
            }
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            BundleLog.e(TAG, "isTranslucentOrFloating:ex=%s", BundleLog.toString(e));
        }
        return false;
    }

    private static int releaseFixedOrientation(Activity activity) {
        return ORIENTATION_INVALID_VALUE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The orientation is released before super.onCreate and reapplied right after it, using
        // the value that releaseFixedOrientation returned.
        int orientation = releaseFixedOrientation(this);
        super.onCreate(savedInstanceState);
        fixedOrientation(this, orientation);

        Intent intent = getIntent();
        // After setIntent(null), later getIntent calls on this instance return null instead of the
        // launch intent.
        if (null != intent) {
            // 清除启动意图
            setIntent(null);
        }

        // Calling finish inside onCreate destroys the activity straight after creation, before it
        // is displayed.
        finish();
    }
}
