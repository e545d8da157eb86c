package com.huawei.hiuikit.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.api.widget.ToastApi;
import com.huawei.meetime.vendor.constant.Constants;

/**
 * Create the HIToast.
 *
 */
public class HiToast extends Toast {
    /**
     * Window for suppressing repeats in showHiTextToast. The same text is shown again only when
     * more than 2000 ms have passed since it was last shown. For example, with the last show at
     * t=1000, a repeat at t=2500 (1500 ms later) is dropped and one at t=3500 (2500 ms later) is
     * shown.
     */
    private static final int TOAST_DURATION = 2000;

    private static final String TAG = HiToast.class.getSimpleName();

    private static final String TOAST_THEME = Constants.TOAST_THEME;

    // Default bottom offset of the toast
    private static final int TOAST_HEIGHT_OFFSET = 174;

    // Extra offset added in multi-window mode
    private static final int MULTI_WINDOW_TOAST_OFFSET = 36;

    // Window type applied to the toast's layout params
    private static final int TYPE_COVER_SCREEN_ITEM = 2101;

    // Last display msg
    private static String mLastShowMsg = "";

    // Last display time
    private static long mLastShowTime = 0;

    /**
     * Created lazily on the first showHiTextToast call. It is bound to the main looper, so every
     * posted toast, including the repeat check, runs on the UI thread in post order.
     */
    private static Handler handler;

    /**
     * Private and never called here. The factories in this class return plain Toast objects from
     * Toast.makeText, never a HiToast.
     */
    private HiToast(Context context) {
        super(context);
    }

    /**
     * Create hiText toast.
     *
     * @param context  Context
     * @param resourceId text id.
     * @param duration toast length, such as LENGTH_LONG, LENGTH_SHORT.
     */
    public static Toast makeHiText(@NonNull Context context, int resourceId,
        int duration) {
        // Despite @NonNull, a null context falls back to the application context.
        if (context == null) {
            LogUtils.warn(TAG, "makeHiText context is null.");
            context = AppHolder.getInstance().getContext();
        }
        // The text is resolved from the context actually used, which may be the substituted
        // application context.
        return makeHiText(context, context.getResources().getText(resourceId), duration);
    }

    /**
     * showTextToast.
     *
     * @param context  Context
     * @param msg show the message text.
     */
    public static void showHiTextToast(@NonNull Context context, CharSequence msg) {
        showHiTextToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * show HiTextToast on UIThread.
     *
     * @param context Context
     * @param msg show the message string.
     */
    public static void toastOnUiThread(Context context, CharSequence msg) {
        // The current interface has been closed
        if (!(context instanceof Activity) || TextUtils.isEmpty(msg)) {
            // An Activity is required for runOnUiThread. Other contexts and null or empty messages
            // are dropped silently.
            return;
        }
        Context finalContext = context;
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        // Duration 0 is Toast.LENGTH_SHORT.
        activity.runOnUiThread(() -> HiToast.makeHiText(finalContext, msg, 0).show());
    }

    /**
     * Display Toast
     *
     * @param context  context
     * @param msg show the	message	text.
     * @param duration duration.
     */
    public static void showHiTextToast(@NonNull Context context, CharSequence msg, int duration) {
        // A null context falls back to the application context. Unlike toastOnUiThread, any
        // context type is accepted here.
        if (context == null) {
            context = AppHolder.getInstance().getContext();
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        Context finalContext = context;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The theme is looked up by name on every post. A name that does not resolve gives
                // 0.
                int resId = finalContext.getResources().getIdentifier(
                        HiToast.getToastTheme(), null, null);
                ContextThemeWrapper wrapper = new ContextThemeWrapper(finalContext, resId);
                String showMsg = msg.toString();
                long showTime = System.currentTimeMillis();
                // Only an identical text is throttled. A different text is always shown and
                // becomes the new reference. Math.abs makes a clock moved backwards by more than
                // 2000 ms count as a long enough gap.
                if (TextUtils.equals(showMsg, HiToast.getLastShowMsg())) {
                    if (Math.abs(showTime - HiToast.getLastShowTime()) > TOAST_DURATION) {
                        HiToast.makeKeyboardToast(msg, finalContext, wrapper, duration)
                            .show();
                        // Time and text are recorded only when a toast is actually shown.
                        // Suppressed repeats therefore never extend the 2000 ms window.
                        HiToast.setLastShowTime(showTime);
                        HiToast.setLastShowMsg(showMsg);
                    }
                } else {
                    HiToast.makeKeyboardToast(msg, finalContext, wrapper, duration).show();
                    HiToast.setLastShowTime(showTime);
                    HiToast.setLastShowMsg(showMsg);
                }
            }
        });
    }

    /**
     * create hiText toast.
     *
     * @param context Context
     * @param text  text String
     * @param duration toast length, such as LENGTH_LONG, LENGTH_SHORT.
     */
    public static Toast makeHiText(@NonNull Context context, CharSequence text, int duration) {
        Toast result;
        if (context == null) {
            LogUtils.warn(TAG, "makeText error context is null");
            context = AppHolder.getInstance().getContext();
        }
        int resId = context.getResources().getIdentifier(
            TOAST_THEME, null, null);
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, resId);
        result = Toast.makeText(wrapper, text, duration);
        return result;
    }

    /**
     * show HiTextToast on UIThread.
     *
     * @param context Context
     * @param resId id of the message string.
     */
    public static void toastOnUiThread(Context context, int resId) {
        // The current interface has been closed
        if ((context instanceof Activity) && resId > 0) {
            Context finalContext = context;
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            // The string is resolved inside the UI-thread runnable, not on the calling thread.
            activity.runOnUiThread(() -> HiToast.makeHiText(finalContext,
                finalContext.getResources().getString(resId), 0).show());
        }
    }

    /**
     * adjustToastHeightOffset. based on Page res adjust height.
     *
     * @param activity Activity
     * @param toast Toast
     */
    public static void adjustToastHeightOffset(Activity activity, Toast toast) {
        boolean isTablet = AppUtils.isPad();
        boolean tabLand = isTablet && AppUtils.isLandscape(activity);
        // Landscape tablets count here. getKeyboardToast and makeHiTextKeyboard do not include
        // that case.
        boolean isMagicWindow = (MessageColumnUtils.IS_TABLET || MessageColumnUtils
                .isFoldScreenAndUnfolded(activity) || tabLand)
                    && UiUtils.isInMagicWindow(activity);

        int keyboardHeight = KeyboardHelper.computeCurrentKeyboardHeight(activity);
        boolean isKeyboardVisible = (keyboardHeight != 0);

        // Split window mode: place the toast above the soft keyboard
        if (UiUtils.isInSplitWindowMode(activity)) {
            // Split-window mode takes precedence over every other rule. The offset is pixels: the
            // keyboard height from getSoftKeyboardHeight plus 36, so an 800 px keyboard gives 836.
            toast.setGravity(Gravity.BOTTOM, 0, KeyboardHelper.getSoftKeyboardHeight(
                    activity) + MULTI_WINDOW_TOAST_OFFSET);
            return;
        }
        // If either condition fails, the fixed 174 px bottom offset is used. Otherwise the offset
        // is the keyboard height plus 36.
        if (!isMagicWindow || !isKeyboardVisible) {
            // default bottom offset
            toast.setGravity(Gravity.BOTTOM, 0, TOAST_HEIGHT_OFFSET);
        } else {
            // magic window with visible keyboard: place the toast above the keyboard
            toast.setGravity(Gravity.BOTTOM, 0, keyboardHeight + MULTI_WINDOW_TOAST_OFFSET);
        }
    }

    public static String getToastTheme() {
        return TOAST_THEME;
    }

    public static String getLastShowMsg() {
        return mLastShowMsg;
    }

    public static long getLastShowTime() {
        return mLastShowTime;
    }

    /**
     * Public, so any caller can change the text that showHiTextToast compares against.
     */
    public static void setLastShowMsg(String msg) {
        mLastShowMsg = msg;
    }

    /**
     * Only an Activity context can be adjusted. The offset is the raw keyboard height with no
     * extra 36 px, and the default gravity is kept otherwise.
     */
    private static Toast getKeyboardToast(CharSequence text, Context context,
            ContextThemeWrapper wrapper, int duration) {
        Toast result;
        result = Toast.makeText(wrapper, text, duration);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            boolean isMagicWindow =
                    (MessageColumnUtils.IS_TABLET || MessageColumnUtils
                            .isFoldScreenAndUnfolded(activity))
                        && UiUtils.isInMagicWindow(activity);

            int keyboardHeight = KeyboardHelper.computeCurrentKeyboardHeight(activity);
            boolean isKeyboardVisible = (keyboardHeight != 0);

            if (isMagicWindow && isKeyboardVisible) {
                result.setGravity(Gravity.BOTTOM, 0, keyboardHeight);
            }
        }
        return result;
    }

    /**
     * Public, so any caller can shift the repeat window used by showHiTextToast.
     */
    public static void setLastShowTime(long time) {
        mLastShowTime = time;
    }

    /**
     * create KeyboardToast.
     * In magic window mode with a visible soft keyboard, the toast is shown above the keyboard.
     *
     * @param text  text content.
     * @param context context.
     * @param wrapper themed context used to create the toast.
     * @param duration duration.
     */
    public static Toast makeKeyboardToast(CharSequence text, Context context,
        ContextThemeWrapper wrapper, int duration) {
            return getKeyboardToast(text, context, wrapper, duration);
    }

    /**
     * makeHiTextKeyboard. shows the toast above the keyboard in magic window mode.
     *
     * @param activity Activity
     * @param text  text content
     * @param duration duration time
     */
    public static Toast makeHiTextKeyboard(Activity activity, CharSequence text, int duration) {
        Toast result;
        // A null activity falls back to the application context and gets no keyboard adjustment.
        if (activity == null) {
            LogUtils.warn(TAG, "makeHiTextKeyboard error activity is null");
            return makeHiText(AppHolder.getInstance().getContext(), text, duration);
        }
        result = makeHiText(activity, text, duration);

        // to adjust the toast show location when the keyboard is visible in magic window mode.
        boolean isMagicWindow =
                (MessageColumnUtils.IS_TABLET || MessageColumnUtils
                        .isFoldScreenAndUnfolded(activity))
                    && UiUtils.isInMagicWindow(activity);

        int keyboardHeight = KeyboardHelper.computeCurrentKeyboardHeight(activity);
        boolean isKeyboardVisible = (keyboardHeight != 0);

        if (isMagicWindow && isKeyboardVisible) {
            result.setGravity(Gravity.BOTTOM, 0, keyboardHeight);
        }
        return result;
    }

    /**
     * makeMultiWindowsHiTextKeyboard. creates the toast without a keyboard offset.
     *
     * @param activity Activity
     * @param text  text content
     * @param duration duration time
     */
    public static Toast makeMultiWindowsHiTextKeyboard(Activity activity, CharSequence text,
            int duration) {
        Toast result;
        // Never changes gravity. A null activity falls back to the application context.
        if (activity == null) {
            LogUtils.warn(TAG, "makeHiTextKeyboard error activity is null");
            return makeHiText(AppHolder.getInstance().getContext(), text, duration);
        }

        result = makeHiText(activity, text, duration);
        return result;
    }

    /**
     * setToastPrivateFlagShowForAllUsers. sets the window type and the show-for-all-users flag.
     *
     * @param toast Toast
     */
    public static void setToastPrivateFlagShowForAllUsers(Toast toast) {
        // Only a toast whose view exists but is not yet attached to a window is changed. Null
        // toasts and null views are ignored.
        if (toast != null && toast.getView() != null && !toast.getView().isAttachedToWindow()) {
            try {
                WindowManager.LayoutParams params = ToastApi.create().getWindowParams(toast);
                if (params != null) {
                    // The window type is set before the private flag is applied to the same
                    // params.
                    params.type = TYPE_COVER_SCREEN_ITEM;
                    WindowManagerApi.create().setPrivateFlagShowForAllUsers(params);
                }
            } catch (IllegalStateException e) {
                // The toast is left as it was and can still be shown.
                LogUtils.warn(TAG, "makeToast IllegalStateException error");
            }
        }
    }

    /**
     * show HiTextToast on UIThread,displayed for a long time.
     *
     * @param context Context
     * @param msg   the message string.
     */
    public static void toastOnUiThreadLong(Context context, CharSequence msg) {
        // The current interface has been closed
        if (!(context instanceof Activity) || TextUtils.isEmpty(msg)) {
            return;
        }
        Context finalContext = context;
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        // Same guards as toastOnUiThread(Context, CharSequence), but shown with LENGTH_LONG.
        activity.runOnUiThread(() -> HiToast.makeHiText(finalContext, msg, Toast.LENGTH_LONG)
                .show());
    }
}
