package com.huawei.contacts.standardlib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.api.widget.ToastApi;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.constant.WindowManagerConstant;

import java.util.Optional;

import kotlin.NotImplementedError;

public final class HiCarUtils {
    private HiCarUtils() {
    }

    private static final int CAST_MODE_API_SUPPORT = 1;

    private static final int CAST_MODE_API_NOT_SUPPORT = 0;

    private static final int CAST_MODE_API_NEED_CHECK = -1;

    private static final String HW_PC_UTILS_EX_CLASS_NAME = Constants.HW_PC_UTILS_EX_CLASS_NAME;

    private static final String HICAR_CAST_MODE_METHOD_NAME = "isHiCarCastMode";
    private static final String TAG = "HiCarUtils";

    /**
     * Not read anywhere in this class; the cast-mode check is delegated to
     * com.huawei.base.utils.HiCarUtils.
     */
    private static int sCastModeApiStatus = CAST_MODE_API_NEED_CHECK;

    /**
     * Add flags of window to show in HiCar.
     *
     * @param context context to create toast.
     * @param resId resource id of string in xml.
     * @param duration duration of toast.
     * @return Optional of toast, .empty if context is null.
     */
    @UiThread
    public static Optional<Toast> createToast(Context context, int resId, int duration) {
        if (context == null) {
            return Optional.empty();
        }
        Toast toast = Toast.makeText(context, resId, duration);

        WindowManager.LayoutParams windowParams = ToastApi.create().getWindowParams(toast);
        try {
            // Flags the toast window so it can appear on the HiCar display; if the vendor API is
            // not implemented, a plain toast is still returned.
            WindowManagerApi.create().addHwFlags(windowParams, WindowManagerConstant.FLAG_SHOW_HICAR_WINDOW);
        } catch (NotImplementedError e) {
            Log.error(TAG, "NotImplementedError");
        }
        return Optional.of(toast);
    }

    /**
     * how to get the real with of view.
     *
     * @param view view to be set width
     * @return the real size
     */
    public static int getViewWidthResult(View view) {
        if (view == null) {
            return 0;
        }
        int width = view.getWidth();
        if (width != 0) {
            return width;
        }

        // Used only when the view has not been laid out yet; measuring with UNSPECIFIED lets the
        // view take its natural size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // getWidth reflects layout, not measurement, so the measured width is read here instead.
        width = view.getMeasuredWidth();
        Log.info(TAG, " width = " + width);
        return width;
    }

    /**
     * is cast mode for hi car.
     *
     * @return true if cast to hi car.
     */
    public static boolean isHiCarCastMode() {
        return com.huawei.base.utils.HiCarUtils.isHiCarCastMode();
    }

    /**
     * is caller in call.
     *
     * @param context is set with caller API
     * @return true if caller in call, or false
     */
    public static boolean isInCall(Context context) {
        if (context == null) {
            return false;
        }
        // Without READ_PHONE_STATE, TelecomManager.isInCall would throw SecurityException, so the
        // method reports not in call instead.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        return telecomManager != null && telecomManager.isInCall();
    }

    /**
     * is caller in call and is hiCall.
     *
     * @param context is set with caller API
     * @return true if caller in hiCall, or false
     */
    public static boolean isInHiCall(Context context) {
        if (context == null) {
            return false;
        }
        if (!HiCarUtils.isInCall(context)) {
            return false;
        }
        Object audioManagerSystemService = context.getSystemService(Context.AUDIO_SERVICE);
        if (!(audioManagerSystemService instanceof AudioManager)) {
            return false;
        }
        AudioManager audioManger = (AudioManager) audioManagerSystemService;
        // A call counts as hiCall only when the audio mode is MODE_IN_COMMUNICATION, as used by
        // VoIP calls rather than ordinary cellular calls.
        return audioManger.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }

    /**
     * Method delegate to {@code com.huawei.base.utils.HiCarUtils}
     *
     * @param context input context
     * @return boolean
     */
    public static boolean isInHiCarScreen(Context context) {
        if (context == null) {
            Log.warn(TAG, "context can't be null");
            return false;
        }
        return com.huawei.base.utils.HiCarUtils.isInHiCarScreen(context);
    }

    /**
     * how to set button with to bing ellipsize at end when is car model.
     *
     * @param view view to be set width
     * @param widthInView view's width
     */
    public static void setButtonWidthWithView(View view, int widthInView) {
        // A negative width is rejected, so MATCH_PARENT and WRAP_CONTENT cannot be passed through
        // here.
        if (view == null || widthInView < 0) {
            return;
        }
        // Assumes the view already has layout params; on a detached view this is null.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = widthInView;
        view.setLayoutParams(params);
    }

    /**
     * Show toast in the HiCar.
     *
     * Toast should be showed just like this:
     *   private Optional<Toast> mToast;
     *   void showToast(boolean isCallOrChat) {
     *       int stringId = 0;
     *       if (isCallOrChat) {
     *           stringId = R.string.call_you_card;
     *       } else {
     *           stringId = R.string.chat_you_card;
     *       }
     *       mToast  = showNewToast(this, mToast, stringId, Toast.LENGTH_LONG);
     *   }
     *   Please make every call into hiCar in showToast, other case will be recommended to use back button
     *
     * @param context context to create toast
     * @param previousToast previous toast which is working, and it should be canceled
     * @param resId resource id of string in xml
     * @param duration duration of toast.
     * @return Optional of toast, .empty if context is null
     */
    @UiThread
    public static Optional<Toast> showNewToast(Context context, Optional<Toast> previousToast, int resId,
            int duration) {
        if (context == null) {
            return Optional.empty();
        }
        // Cancels the old toast first so toasts do not pile up; previousToast itself must not be
        // null.
        previousToast.ifPresent(toast -> toast.cancel());
        Optional<Toast> newToast =  createToast(context, resId, duration);
        newToast.ifPresent(toast -> toast.show());
        return newToast;
    }
}
