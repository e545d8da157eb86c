/*
 * Supports calls that run through the contacts provider's call capability (caas) and third-party
 * apps. It formats display titles and call info, caches whether the provider supports the feature,
 * and sends call events through TelecomAdapter for camera, surface size, emoji and screen
 * orientation. A static orientation listener is enabled and disabled around use. Its first
 * callback after enabling maps the device angle coarsely; later callbacks use a ±10° window.
 * Accepted orientations are stored in sOrientation and pushed to the first call through
 * sendOrientationToLandscape, which only sends an event when the call's stored orientation or
 * rotation differs.
 */
package com.huawei.hicallmanager.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.Surface;

import androidx.core.content.ContextCompat;

import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;

import java.util.Locale;

public class CaasUtils {
    public static final String EVENT_NOTIFICATION_TRANSFER_TO_DECISION = "notification_transfer_to_decision";
    public static final String EVENT_SEND_ANIMATION_EMOJI = "com.huawei.caas.event.EVENT_SEND_CUSTOM_DATA";
    public static final int EVENT_TYPE_ANIMATION_EMOJI = 101;
    public static final String EXTRA_KEY_ANIMATION_EMOJI = "EXTRA_JASON_DATA";
    public static final String EXTRA_KEY_EVENT_TYPE = "EXTRA_EVENT_TYPE";
    public static final int FLOATING_SURFACE = 1;
    public static final int NORMAL_SURFACE = 0;

    private static final String CONTACTS_FEATURE_URI_STR =
            "content://com.android.contacts/feature";
    private static final String DIVIDER = " | ";
    private static final String EVENT_CAAS_SWITCH_CAMERA = "caas_switch_camera";
    private static final String EVENT_REMOTE_SURFACE_CHANGE = "remote_surface_size_change";
    private static final String EXTRA_CAMERA_ACTION = "camera_action";
    private static final String EXTRA_SURFACE_HEIGHT = "surface_height";
    private static final String EXTRA_SURFACE_TYPE = "surface_type";
    private static final String EXTRA_SURFACE_WIDTH = "surface_width";
    private static final int INVALID_COLUMN_INDEX = -1;
    private static final String LAYOUT_ORIENTATION = "layout_orientation";
    /**
     * These two characters wrap the text in forceLeftToRight as a left-to-right embedding, so
     * digits and symbols keep their order inside right-to-left layouts.
     */
    private static final char LEFT_TO_RIGHT_EMBEDDING = '\u202a';
    private static final char POP_DIRECTIONAL_FORMATTING = '\u202c';
    private static final String SCREEN_ORIENTATION = "screen_orientation";

    private static final int SCREEN_ORIENTATION_135 = 135;
    private static final int SCREEN_ORIENTATION_225 = 225;
    private static final int SCREEN_ORIENTATION_315 = 315;
    private static final int SCREEN_ORIENTATION_45 = 45;
    private static final String SUPPORT_CAAS = "1";
    private static final String SWITCH_SCREEN_ORIENTATION_CALL_EVENT = "switch_screen_orientation_call_event";
    private static final String TAG = "CaasUtils";

    /**
     * Set to true by enableCaasOrientationListener and cleared after the listener's first
     * callback. It selects which degree mapping onOrientationChanged uses.
     */
    private static boolean sIsfirstInit = false;
    /**
     * Built once when the class loads, from the application context. It is shared by every enable
     * and disable call.
     */
    private static CaasOrientationEventListener sCaasOrientationEventListener
            = new CaasOrientationEventListener(InCallApp.getContext());

    /**
     * Three states: null means the provider has not given an answer yet, and TRUE or FALSE hold
     * the cached result. It stays null when the query returns no row, so the next
     * isHwProviderSupportCaas call queries again.
     */
    private static Boolean sIsProviderSupportCaas = null;

    /**
     * Last orientation in degrees (0, 90, 180 or 270) accepted by the orientation listener.
     */
    private static int sOrientation;

    private CaasUtils() {
    }

    public static boolean isFirstInit() {
        return sIsfirstInit;
    }

    public static void setFirstInit(boolean fisrtInit) {
        sIsfirstInit = fisrtInit;
    }

    public static void setOrientation(int orientation) {
        sOrientation = orientation;
    }

    /**
     * Does nothing on devices without landscape support, matching enableCaasOrientationListener,
     * so the two calls stay paired.
     */
    public static void disableCaasOrientationListener() {
        if (!DeviceUtils.IS_SUPPORT_LANDSCAPE) {
            return;
        }
        Log.debug(TAG, "disableCaasOrientationListener");
        sCaasOrientationEventListener.disable();
        sIsfirstInit = false;
    }

    public static void enableCaasOrientationListener() {
        if (!DeviceUtils.IS_SUPPORT_LANDSCAPE) {
            return;
        }
        Log.debug(TAG, "enableCaasOrientationListener");
        // The flag must be set before enable(), so the first sensor callback already sees it and
        // uses the coarse mapping.
        sIsfirstInit = true;
        sCaasOrientationEventListener.enable();
    }

    /**
     * Returns null or empty input unchanged. Otherwise it returns a new String with the content
     * wrapped between the embedding and pop characters.
     */
    public static CharSequence forceLeftToRight(CharSequence content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        return new StringBuilder().append(LEFT_TO_RIGHT_EMBEDDING).append(content)
                .append(POP_DIRECTIONAL_FORMATTING).toString();
    }

    /**
     * Queries the contacts feature URI and reads column is_support_caas from the first row; only
     * the string "1" counts as supported. A missing column or any exception caches FALSE. A null
     * cursor or an empty result leaves the cache unchanged.
     */
    private static void getCaasFeature(Context context) {
        if (context == null) {
            sIsProviderSupportCaas =  Boolean.FALSE;
            return;
        }

        final String colName = "is_support_caas";
        Uri uri = Uri.parse(CONTACTS_FEATURE_URI_STR);
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                selectionArgs, sortOrder)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(colName);
                if (index != INVALID_COLUMN_INDEX) {
                    sIsProviderSupportCaas = SUPPORT_CAAS.equals(cursor.getString(index));
                } else {
                    sIsProviderSupportCaas = Boolean.FALSE;
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            Log.debug(TAG, "checkProviderHwCaasFeature exception");
            sIsProviderSupportCaas = Boolean.FALSE;
        } catch (CursorIndexOutOfBoundsException e) {
            Log.debug(TAG, "checkProviderHwCaasFeature CursorIndexOutOfBoundsException");
            sIsProviderSupportCaas =  Boolean.FALSE;
        } catch (Exception e) {
            Log.debug(TAG, "checkProviderHwCaasFeature Exception");
            sIsProviderSupportCaas =  Boolean.FALSE;
        }
    }

    /**
     * Outgoing calls get an empty string. Otherwise the result is "displayInfo | source text", or
     * just the source text when the display info is empty, where the source text is the formatted
     * third_party_call_source string with the app name.
     */
    public static String getCaasThirdPartyCallInfo(Context context, Call call) {
        if (call == null || call.isOutgoing() || context == null) {
            return "";
        }

        StringBuilder callInfo = new StringBuilder();
        final String str = String.format(Locale.ROOT,
                context.getString(R.string.third_party_call_source),
                call.getThirdPartyAppName());
        if (!TextUtils.isEmpty(call.getThirdPartyDisplayInfo())) {
            callInfo.append(call.getThirdPartyDisplayInfo());
            callInfo.append(DIVIDER);
        }
        callInfo.append(str);
        return callInfo.toString();
    }

    /**
     * Always starts with the third-party display name. Only incoming calls get " | " followed by
     * the formatted source string, so outgoing or active calls show the name alone.
     */
    public static String getCaasThirdPartyCallTitle(Context context, Call call) {
        if (call == null || context == null) {
            Log.error(TAG, "getCaasThirdPartyCallTitle call or context is null");
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(call.getThirdPartyDisplayName());
        if (call.isIncoming()) {
            Log.info(TAG, "getCaasThirdPartyCallTitle isIncoming");
            final String str = String.format(Locale.ROOT,
                    context.getString(R.string.third_party_call_source),
                    call.getThirdPartyAppName());
            sb.append(DIVIDER).append(str);
        }
        return sb.toString();
    }

    public static int getOrientation() {
        return sOrientation;
    }

    /**
     * get int orientation by surface rotation
     *
     * @param rotation surface rotation
     * @return int orientation
     */
    public static int getOrientationBySurfaceRotation(int rotation) {
        // Maps a Surface rotation to an ActivityInfo screen orientation constant, and returns -1
        // for any other value. Callers treat -1 as "do not send".
        switch (rotation) {
            case Surface.ROTATION_0:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_270:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            default:
                return -1;
        }
    }

    /**
     * Get current window sensor orientation.
     *
     * @return Window sensor orientation : 0, 90, 180, 270
     */
    public static int getSensorOrientationByWindowOrientation() {
        // Reads the current display rotation from the application and maps it to a sensor angle.
        // 90 and 270 are swapped because display rotation and device rotation turn in opposite
        // directions; for example, ROTATION_90 gives 270. Unknown values give 0.
        int orientation = 0;
        switch (InCallApp.getApplication().getRotation()) {
            case Surface.ROTATION_0:
                orientation = 0;
                break;
            case Surface.ROTATION_90:
                orientation = 270;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 90;
                break;
            default:
                break;
        }
        return orientation;
    }

    /**
     * Queries the provider only while the cache is null. It returns false when the query still
     * leaves it null, without caching that result.
     */
    public static boolean isHwProviderSupportCaas(Context context) {
        if (sIsProviderSupportCaas != null) {
            return sIsProviderSupportCaas;
        }
        getCaasFeature(context);
        if (sIsProviderSupportCaas != null) {
            return sIsProviderSupportCaas;
        }
        return false;
    }

    /**
     * Sent only on the active call. The bundle carries event type 101 and the raw data string
     * under the custom data event.
     */
    public static void sendAudioEmoji(String data) {
        Call call = CallList.getInstance().getActiveCall();
        if (call == null) {
            return;
        }

        Log.info(TAG, "sendAudioEmoji data:" + data);
        Bundle customData = new Bundle();
        customData.putInt(EXTRA_KEY_EVENT_TYPE, EVENT_TYPE_ANIMATION_EMOJI);
        customData.putString(EXTRA_KEY_ANIMATION_EMOJI, data);
        TelecomAdapter.getInstance().sendCallEvent(call.getId(),
                EVENT_SEND_ANIMATION_EMOJI, customData);
    }

    /**
     * Tells the remote side, through a call event, whether the local camera is now on.
     */
    public static void sendCameraEvent(Call call, boolean isCameraOn) {
        Log.info(TAG, "sendCameraEvent isCameraOn:" + isCameraOn);
        if (call == null) {
            return;
        }
        Bundle cameraExtras = new Bundle();
        cameraExtras.putBoolean(EXTRA_CAMERA_ACTION, isCameraOn);
        TelecomAdapter.getInstance().sendCallEvent(call.getId(), EVENT_CAAS_SWITCH_CAMERA,
                cameraExtras);
    }

    /**
     * Skips sending when either orientation is -1, when there is no call, or when the call list
     * reports a virtual camera. The layout orientation is written to the call before the event is
     * sent.
     */
    public static void sendOrientationEvent(int screenOrientation, int layoutOrientation,
                                            Call call) {
        Log.info(TAG, "sendOrientationEvent " + screenOrientation + " " + layoutOrientation);
        if ((screenOrientation == -1) || (layoutOrientation == -1)) {
            return;
        }

        if (call == null) {
            return;
        }

        if (CallList.getInstance().isVirtualCamera()) {
            return;
        }

        Bundle orientationExtras = new Bundle();
        orientationExtras.putInt(SCREEN_ORIENTATION, screenOrientation);
        orientationExtras.putInt(LAYOUT_ORIENTATION, layoutOrientation);
        call.setLayoutOrientation(layoutOrientation);
        TelecomAdapter.getInstance().sendCallEvent(call.getId(),
                SWITCH_SCREEN_ORIENTATION_CALL_EVENT, orientationExtras);
    }

    /**
     * surfaceRotation only selects the layout orientation. The sensor angle is read separately
     * from the application's current rotation.
     */
    public static void sendOrientationToLandscape(int surfaceRotation, Call call) {
        if (surfaceRotation == -1) {
            return;
        }
        final int curSensorOrientation = getSensorOrientationByWindowOrientation();
        final int curOrientation = getOrientationBySurfaceRotation(surfaceRotation);
        // Sends only on a change, then records both values on the call. Repeated callbacks with
        // the same rotation, for example 270 and SCREEN_ORIENTATION_LANDSCAPE twice, therefore
        // send just one event.
        if (call != null && (call.getScreenOrientation() != curSensorOrientation
                || call.getDisplayRotation() != curOrientation)) {
            sendOrientationEvent(curSensorOrientation, curOrientation, call);
            call.setScreenOrientation(curSensorOrientation);
            call.setDisplayRotation(curOrientation);
        }
    }

    /**
     * Reports the new remote surface size and mode (NORMAL_SURFACE or FLOATING_SURFACE) to the
     * call.
     */
    public static void sendSurfaceSizeChange(Call call, int width, int height, int mode) {
        if (call == null) {
            return;
        }
        Bundle cameraExtras = new Bundle();
        cameraExtras.putInt(EXTRA_SURFACE_WIDTH, width);
        cameraExtras.putInt(EXTRA_SURFACE_HEIGHT, height);
        cameraExtras.putInt(EXTRA_SURFACE_TYPE, mode);
        TelecomAdapter.getInstance().sendCallEvent(call.getId(), EVENT_REMOTE_SURFACE_CHANGE,
                cameraExtras);
    }

    public static void setDialogCaasTheme(AlertDialog dialog) {
        if (dialog == null) {
            return;
        }

        // Dialog buttons exist only once the dialog is shown, so the theme colour is applied
        // inside the show callback. This replaces any show listener set earlier.
        dialog.setOnShowListener(
                new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                                ContextCompat.getColor(InCallApp.getContext(),
                                        R.color.hicall_theme_color));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                                ContextCompat.getColor(InCallApp.getContext(),
                                        R.color.hicall_theme_color));
                    }
                });
    }

    /**
     * get should hide hide phonenumber
     *
     * @param call          call
     * @param isMyDevice    is my device
     * @param showSwitchOff is show switch off
     * @return whether is hide phonenumber
     */
    public static boolean shouldHidePhoneNumber(Call call, boolean isMyDevice,
                                                boolean showSwitchOff) {
        // Hides the number only when all three hold: the device is not the user's own, the
        // switch-off option is shown, and the call is a third-party call of type 0.
        if (call == null) {
            Log.error(TAG, "shouldHidePhoneNumber call is null");
            return false;
        }
        boolean isThirdPartCallType = call.isThirdPartyCallByType(0);
        Log.info(TAG, "shouldHidePhoneNumber isMyDevice:" + isMyDevice
                + ",isThirdPartyCallByType:" + isThirdPartCallType);
        return !isMyDevice && showSwitchOff && isThirdPartCallType;
    }

    /**
     * Turns raw sensor angles into 0, 90, 180 or 270 and forwards changes to the first call in the
     * call list.
     */
    public static class CaasOrientationEventListener extends OrientationEventListener {
        /**
         * Half-width in degrees of the window around each orientation within which later callbacks
         * are accepted.
         */
        private static final int THRESHOLD = 10;

        public CaasOrientationEventListener(Context context) {
            super(context);
        }

        /**
         * Half-open range [center - threshold, center + threshold); with center 90 and threshold
         * 10 it accepts 80..99.
         */
        private boolean isInRange(int degree, int center, int threshold) {
            return degree >= center - threshold && degree < center + threshold;
        }

        /**
         * Converts the degree reported on the first callback after enabling.
         *
         * @param degree 初始化时的屏幕方向
         * @return 初始化时的屏幕方向
         */
        private int toScreenOrientationFirst(int degree) {
            // The angle is split into four quadrants with no dead zone, so the first callback
            // always yields a value: (45,135] gives 90, (135,225] gives 180, (225,315] gives 270,
            // and anything else gives 0. For example, 200 gives 180.
            int ori = 0;
            if (degree <= SCREEN_ORIENTATION_315 && degree > SCREEN_ORIENTATION_45) {
                if (degree <= SCREEN_ORIENTATION_135) {
                    ori = 90;
                } else if (degree <= SCREEN_ORIENTATION_225) {
                    ori = 180;
                } else            if (degree <= SCREEN_ORIENTATION_315) {
                    ori = 270;
                }
            }
            return ori;
        }

        /**
         * 转换非首次初始化的方向
         *
         * @param degree 当前角度
         * @return ScreenOrientation, or -1 when the degree is between two orientations
         */
        private int toScreenOrientationNormal(int degree) {
            int ori = 0;
            // Near-upright angles (≤10 or ≥350) give 0. The ORIENTATION_UNKNOWN check also gives
            // 0, but onOrientationChanged filters that value out first.
            if (degree == ORIENTATION_UNKNOWN || degree <= THRESHOLD || degree >= 360 - THRESHOLD) {
                return ori;
            }
            // Angles outside every window give -1 so tilted positions are ignored. For example, 95
            // gives 90, while 120 gives -1.
            ori = -1;
            if (isInRange(degree, 90, THRESHOLD)) {
                ori = 90;
            } else if (isInRange(degree, 180, THRESHOLD)) {
                ori = 180;
            } else if (isInRange(degree, 270, THRESHOLD)) {
                ori = 270;
            }
            return ori;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // The sensor reports ORIENTATION_UNKNOWN when the device lies flat, and such callbacks
            // are dropped without touching the first-init flag.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            int toScreenOrientation;
            // Only the first valid callback after enabling uses the coarse mapping, then the flag
            // is cleared so later callbacks use the windowed mapping.
            if (isFirstInit()) {
                toScreenOrientation = toScreenOrientationFirst(orientation);
                setFirstInit(false);
            } else {
                toScreenOrientation = toScreenOrientationNormal(orientation);
            }
            // -1 means the device is between orientations, so neither sOrientation nor the call is
            // updated.
            if (toScreenOrientation != -1) {
                setOrientation(toScreenOrientation);
                Call call = CallList.getInstance().getFirstCall();
                // The event is only pursued when the call's stored sensor orientation differs from
                // the new one.
                if (call != null && call.getScreenOrientation() != toScreenOrientation) {
                    int curOrientation = -1;
                    // When the application is unavailable, curOrientation stays -1 and
                    // sendOrientationToLandscape returns without sending.
                    if (InCallApp.getApplication() != null) {
                        curOrientation = InCallApp.getApplication().getRotation();
                    }
                    sendOrientationToLandscape(curOrientation, call);
                }
            }
        }
    }
}
