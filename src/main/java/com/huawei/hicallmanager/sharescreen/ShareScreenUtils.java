/*
 * Static helpers for the screen-sharing UI. They read system bar heights from the platform's
 * "android" dimen resources, add system UI flags to a view, and set the window cutout mode by
 * display rotation. They also check the active CaaS video call's VoIP device type against whether
 * this device is a mobile, and show toasts. Every public toast overload resolves a string resource
 * and hands it to one private showToast, which builds the toast through CallUtils, reaches its
 * window parameters by reflection to add flags, and places it with a margin. Most helpers return 0
 * or do nothing when given a null Context, View or Activity.
 */
package com.huawei.hicallmanager.sharescreen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ShareScreenUtils {
    private static final String GET_WINDOW_PARAMS = "getWindowParams";
    static int sStatusBarHeightPortrait = 0;
    private static final String TAG = "ShareScreenUtils";

    private ShareScreenUtils() {
    }

    /**
     * Returns true only when an active CaaS video call exists, its VoIP device type is 2, and
     * DeviceUtils.IS_MOBILE is set; with no active call it returns false before either check.
     */
    public static boolean checkBothHandSet() {
        Call activeCaasVideoCall = CallList.getInstance().getActiveCaasVideoCall();
        if (activeCaasVideoCall == null) {
            return false;
        }
        if (activeCaasVideoCall.getVoipDeviceType() != 2 || !DeviceUtils.IS_MOBILE) {
            return false;
        }
        return true;
    }

    /**
     * A null context yields 0 instead of an exception; otherwise resourceId must name a dimension
     * in this context's resources.
     */
    public static int getDimensionPixelSize(Context context, int resourceId) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // The dimen is looked up by name in the "android" package at run time; if the name is not
        // found, getIdentifier returns 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        int dimensionPixelSize = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
        Log.debug(TAG, "NavigationBar height:" + dimensionPixelSize);
        return dimensionPixelSize;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // Same by-name lookup in the platform package as the navigation bar height, with the same
        // behavior when the name is not found.
        int dimensionPixelSize = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        Log.debug(TAG, "StatusBar height:" + dimensionPixelSize);
        return dimensionPixelSize;
    }

    /**
     * Calls Toast's non-public getWindowParams through reflection after making it accessible.
     * Callers must handle null: each of the four caught reflection failures is logged and falls
     * through to the final return null.
     */
    public static WindowManager.LayoutParams getToastWindowParams(Toast toast) {
        try {
            Method declaredMethod = Toast.class.getDeclaredMethod(GET_WINDOW_PARAMS, new Class[0]);
            declaredMethod.setAccessible(true);
            return (WindowManager.LayoutParams) declaredMethod.invoke(toast, new Object[0]);
        } catch (IllegalAccessException e) {
            Log.error(TAG, "getToastWindowParams IllegalAccessException");
        } catch (NoSuchMethodException e) {
            Log.error(TAG, "getToastWindowParams NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "getToastWindowParams IllegalArgumentException");
        } catch (InvocationTargetException e) {
            Log.error(TAG, "getToastWindowParams InvocationTargetException");
        }
        return null;
    }

    public static void hideViewStatusAndNavigation(View view) {
        if (view == null) {
            return;
        }
        // The fixed flags are ORed into the view's current visibility, so flags already set on the
        // view are kept.
        view.setSystemUiVisibility((view.getSystemUiVisibility() | 4102) | 256);
    }

    public static void setGestureNavMode(Context context, int firstMode, int secondMode, int thirdMode) {
        // A new WindowManagerApi is created on each call, and the three modes are passed through
        // unchanged; context is not null-checked here.
        WindowManagerApi.create().setGestureNavModeWindowManager(context, firstMode, secondMode, thirdMode);
    }

    public static void showLongToast(Context context, int stringResourceId) {
        if (context == null) {
            return;
        }
        // Passes duration 1, where the other public overloads pass 0; all three use the same
        // normal-margin dimension.
        showToast(context, context.getString(stringResourceId), R.dimen.share_screen_toast_normal_margin, 1);
    }

    public static void showToast(Context context, int stringResourceId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(stringResourceId), R.dimen.share_screen_toast_normal_margin, 0);
    }

    public static void showToast(Context context, int stringResourceId, String formatArg) {
        if (context == null) {
            return;
        }
        // formatArg is the single format argument applied to the string resource before the toast
        // is built.
        showToast(context, context.getString(stringResourceId, new Object[]{formatArg}), R.dimen.share_screen_toast_normal_margin, 0);
    }

    /**
     * Does nothing if text or context is null. The extra window flag and the overlay flag from
     * WindowManagerApi are applied only when reflection returned the parameters; otherwise the
     * toast is still shown without them.
     */
    private static void showToast(Context context, String text, int dimensionResourceId, int 
            duration) {
        if (text != null && context != null) {
            Toast toast = CallUtils.makeText(context, text, duration);
            WindowManager.LayoutParams toastWindowParams = getToastWindowParams(toast);
            if (toastWindowParams != null) {
                toastWindowParams.flags |= 524288;
                WindowManagerApi.create().addAllowShowNonSystemOverlayWindowsFlag(toastWindowParams);
            }
            // The margin dimension is converted to pixels and used as the vertical offset; the
            // horizontal offset is 0.
            toast.setGravity(80, 0, context.getResources().getDimensionPixelSize(dimensionResourceId));
            toast.show();
        }
    }

    /**
     * Rotations other than 0 and 2 get cutout mode 1. Rotations 0 and 2 get mode 2 when
     * DeviceUtils.isNotchSwitchOpen reports true, and mode 1 otherwise.
     */
    public static void updateWindowCutoutMode(Activity activity) {
        if (activity == null) {
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        if (rotation != 0 && rotation != 2) {
            attributes.layoutInDisplayCutoutMode = 1;
        } else {
            attributes.layoutInDisplayCutoutMode = 1;
            if (DeviceUtils.isNotchSwitchOpen(activity)) {
                attributes.layoutInDisplayCutoutMode = 2;
            }
        }
        // The modified attributes are set back on the window so the new cutout mode is applied.
        activity.getWindow().setAttributes(attributes);
    }
}
