/*
 * Wraps a Toast so it can appear over the lock screen: on creation it fetches the toast's window
 * layout parameters through reflection on Toast's hidden getWindowParams and sets a window flag on
 * them. If reflection fails, the toast is still created without the flag and an error is logged.
 * After creation, each instance method forwards straight to the wrapped toast.
 */
package com.huawei.hicallmanager.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.hicallmanager.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

public class KeyguardToast {
    private static final String GET_WINDOW_PARAMS = "getWindowParams";
    private static final String TAG = "KeyguardToast";
    /**
     * Target of every instance method; it is assigned only in the two constructors.
     */
    private Toast mToast;

    private KeyguardToast(Toast toast) {
        this.mToast = toast;
    }

    /**
     * Builds the toast with the platform factory, then ORs in the keyguard flag before wrapping,
     * so flags already set on the params are kept.
     */
    public static KeyguardToast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        WindowManager.LayoutParams params = getToastWindowParams(toast);
        if (params != null) {
            // Allow the toast to show above the keyguard
            params.flags |= 524288;
        } else {
            Log.error(TAG, "LayoutParams is null, not set flags when make text");
        }
        return new KeyguardToast(toast);
    }

    /**
     * Returns null for a null context rather than throwing; an unknown resId makes getText throw
     * Resources.NotFoundException.
     */
    public static KeyguardToast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
        return Optional.ofNullable(context)
                .map(context1 -> makeTextFromResource(resId, duration, context1)).orElse(null);
    }

    private static KeyguardToast makeTextFromResource(int resId, int duration, Context context) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    private static WindowManager.LayoutParams getToastWindowParams(Toast toast) {
        try {
            // Looks up getWindowParams by name with no parameters and forces access. Each of the
            // four caught reflective failures is logged at debug level and becomes null, which
            // callers treat as a reason to skip the flag.
            Method method = Toast.class.getDeclaredMethod(GET_WINDOW_PARAMS, new Class[0]);
            method.setAccessible(true);
            return (WindowManager.LayoutParams) method.invoke(toast, new Object[0]);
        } catch (IllegalAccessException e) {
            Log.debug(TAG, "getToastWindowParams IllegalAccessException");
            return null;
        } catch (NoSuchMethodException e) {
            Log.debug(TAG, "getToastWindowParams NoSuchMethodException");
            return null;
        } catch (IllegalArgumentException e) {
            Log.debug(TAG, "getToastWindowParams IllegalArgumentException");
            return null;
        } catch (InvocationTargetException e) {
            Log.debug(TAG, "getToastWindowParams InvocationTargetException");
            return null;
        }
    }

    /**
     * Same flag handling as makeText, but for a bare Toast with no text or view; content is
     * supplied afterwards through setView or setText.
     */
    public KeyguardToast(Context context) {
        Toast toast = new Toast(context);
        WindowManager.LayoutParams params = getToastWindowParams(toast);
        if (params != null) {
            // Same keyguard flag value as in makeText.
            params.flags |= 524288;
        } else {
            Log.error(TAG, "LayoutParams is null, not set flags");
        }
        this.mToast = toast;
    }

    public void cancel() {
        this.mToast.cancel();
    }

    public int getDuration() {
        return this.mToast.getDuration();
    }

    public View getView() {
        return this.mToast.getView();
    }

    public void setDuration(int duration) {
        this.mToast.setDuration(duration);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.mToast.setGravity(gravity, xOffset, yOffset);
    }

    public void setText(CharSequence text) {
        this.mToast.setText(text);
    }

    public void setView(View view) {
        this.mToast.setView(view);
    }

    public void show() {
        this.mToast.show();
    }
}
