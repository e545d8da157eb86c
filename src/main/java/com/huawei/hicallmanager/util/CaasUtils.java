package com.huawei.hicallmanager.util;

import android.app.AlertDialog;
import android.content.Context;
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
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;

import java.util.Locale;

/**
 * Static helpers for CaaS VoIP calls: provider feature check, bidi-safe text, call events and
 * orientation tracking.
 */
public class CaasUtils {

    private static final String TAG = "CaasUtils";
    /**
     * Bidirectional control characters used to force left-to-right display of a string */
    public static final char LEFT_TO_RIGHT_EMBEDDING = '\u202A';
    public static final char POP_DIRECTIONAL_FORMATTING = '\u202C';
    public static final String EVENT_REMOTE_SURFACE_CHANGE = "remote_surface_size_change";
    public static final String EXTRA_SURFACE_WIDTH = "surface_width";
    public static final String EXTRA_SURFACE_HEIGHT = "surface_height";
    public static final String EXTRA_SURFACE_TYPE = "surface_type";
    public static final int NORMAL_SURFACE = 0;
    public static final int FLOATING_SURFACE = 1;
    private static final String CONTACTS_FEATURE_URI_STR = "content://com.android.contacts/feature";
    private static final String SUPPORT_CAAS_COLUMN_NAME = "is_support_caas";
    private static final String SUPPORT_CAAS = "1";
    private static final int INVALID_COLUMN_INDEX = -1;
    private static final String DIVIDER = " | ";
    private static final int SCREEN_ORIENTATION_225 = 225;
    private static final int SCREEN_ORIENTATION_135 = 135;
    private static final int SCREEN_ORIENTATION_315 = 315;
    private static final int SCREEN_ORIENTATION_45 = 45;
    private static int sOrientation;
    /**
     * Created once at class load with the application context; enable and disable only switch it
     * on and off.
     */
    private static CaasOrientationEventListener sCaasOrientationEventListener =
            new CaasOrientationEventListener(InCallApp.getContext());
    /**
     * Null until the feature query has stored a result; afterwards the cached value is reused.
     */
    private static Boolean sIsProviderSupportCaas = null;
    /**
     * Makes the first orientation reading after enabling use the wide snap ranges instead of the
     * narrow ones.
     */
    private static boolean sIsfirstInit;

    /**
     * used to get the caas support feature value
     * @param context the context
     * @return true if support
     */
    public static boolean isHwProviderSupportCaas(Context context) {
        // Fast path once a result is cached, so the provider is queried at most until it gives an
        // answer.
        if (sIsProviderSupportCaas != null) {
            return sIsProviderSupportCaas.booleanValue();
        }

        getCaasFeature(context);

        // Still null when the cursor was empty or missing, which is treated as unsupported and
        // retried on the next call.
        if (sIsProviderSupportCaas != null) {
            return sIsProviderSupportCaas.booleanValue();
        } else {
            return false;
        }
    }

    /**
     * check provider hw caas feature
     * @param context context
     */
    public static void checkProviderHwCaasFeature(final Context context) {
        // Runs the provider query off the caller's thread so the cache is ready before
        // isHwProviderSupportCaas needs it.
        new Thread(new Runnable() {
            public void run() {
                getCaasFeature(context);
            }
        }).start();
    }

    /**
     * notice call video caption size change
     */
    public static void sendSurfaceSizeChange(Call call, int width, int height, int type) {
        if (call != null) {
            Bundle info = new Bundle();
            info.putInt(EXTRA_SURFACE_WIDTH, width);
            info.putInt(EXTRA_SURFACE_HEIGHT, height);
            info.putInt(EXTRA_SURFACE_TYPE, type);
            TelecomAdapter.getInstance().sendCallEvent(call.getId(), EVENT_REMOTE_SURFACE_CHANGE, info);
        }
    }

    /**
     * Send switch_screen_orientation_call_event to Voip
     * @param oldOrientation local screen orientation, srcDegree in relayout policy
     * @param newOrientation Voip surface orientataion, dstDegree in relayout policy
     * @param call Voip call
     */
    public static void sendOrientationEvent(int oldOrientation, int newOrientation, Call call) {
        Log.d(TAG, "sendOrientationEvent " + oldOrientation + " " + newOrientation);
        // -1 is the unknown value from getOrientationBySurfaceRotation and the orientation
        // listener, so no event is sent for it.
        if (oldOrientation == -1 || newOrientation == -1 || call == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("screen_orientation", oldOrientation);
        bundle.putInt("layout_orientation", newOrientation);
        //send new orientation to Voip
        call.setLayoutOrientation(newOrientation);
        TelecomAdapter.getInstance().sendCallEvent(call.getId(),
                "switch_screen_orientation_call_event", bundle);
    }

    /**
     * getOrientation
     */
    public static int getOrientation() {
        return sOrientation;
    }

    /**
     * enableCaasOrientationListener
     */
    public static void enableCaasOrientationListener() {
        // Only devices that support landscape track orientation; on others sOrientation keeps its
        // last value.
        if (CallUtils.IS_SUPPORT_LANDSCAPE) {
            sIsfirstInit = true;
            sCaasOrientationEventListener.enable();
        }
    }

    /**
     * disableCaasOrientationListener
     */
    public static void disableCaasOrientationListener() {
        if (CallUtils.IS_SUPPORT_LANDSCAPE) {
            sCaasOrientationEventListener.disable();
            sIsfirstInit = false;
        }
    }

    /**
     * forceLeftToRight
     * forces the string to be shown from left to right for correct Arabic/Hebrew rendering
     * @param text text that needs to be fixed
     * @return fixed text
     */
    public static CharSequence forceLeftToRight(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        StringBuilder caasStringBuilder = new StringBuilder();
        // LRE ... PDF wraps the text so numbers and Latin names keep left-to-right order inside
        // right-to-left layouts.
        caasStringBuilder.append(LEFT_TO_RIGHT_EMBEDDING);
        caasStringBuilder.append(text);
        caasStringBuilder.append(POP_DIRECTIONAL_FORMATTING);

        return caasStringBuilder.toString();
    }

    /**
     * Whether to hide the number of Caas VoIP third-party calls
     *
     * @param call             Call
     * @param isEmergencyCall  Is it an emergency call
     * @param isSpecialNumber  Is it a special call
     * @return true is hide the number
     */
    public static boolean shouldHidePhoneNumber(Call call, boolean isEmergencyCall,
                                                boolean isSpecialNumber) {
        // Hidden only for a non-emergency special number on a CaaS VoIP call of third-party type
        // 0.
        return call != null
                && call.isCaasVoip()
                && !isEmergencyCall
                && isSpecialNumber && call.isThirdPartyCallByType(0);
    }

    /**
     * Get the title of the Caas third-party VoIP call
     *
     * @param context Context
     * @param call    Call
     * @return       The title of the Caas third-party VoIP call
     */
    public static String getCaasThirdPartyCallTitle(Context context, Call call) {
        if (call != null && call.isCaasVoip() && context != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(call.getThirdPartyDisplayName());
            // Only incoming calls get the source app suffix, for example "Name | <source text>".
            if (call.isIncoming()) {
                String source = String.format(Locale.ROOT,
                        context.getString(R.string.third_party_call_source), call.getThirdPartyAppName());
                builder.append(DIVIDER).append(source);
            }

            return builder.toString();
        }
        return "";
    }

    /**
     * Get the information of the Caas third-party VoIP call
     *
     * @param context Context
     * @param call    Call
     * @return       The information of the Caas third-party VoIP call
     */
    public static String getCaasThirdPartyCallInfo(Context context, Call call) {
        if (call != null && !call.isOutgoing() && call.isCaasVoip() && context != null) {
            StringBuilder builder = new StringBuilder();
            String source = String.format(Locale.ROOT,
                    context.getString(R.string.third_party_call_source), call.getThirdPartyAppName());

            // Incoming third-party numbers, displayinfo is not empty
            if (!TextUtils.isEmpty(call.getThirdPartyDisplayInfo())) {
                builder.append(call.getThirdPartyDisplayInfo()).append(DIVIDER);
            }

            builder.append(source);
            return builder.toString();
        }
        return "";
    }

    /**
     * get caas feature
     * @param context the context
     */
    private static void getCaasFeature(Context context) {
        if (context == null) {
            sIsProviderSupportCaas = false;
            return;
        }
        Uri hwContactsFeatureUri = Uri.parse(CONTACTS_FEATURE_URI_STR);
        String selection = null;
        String[] selectionArgs = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(hwContactsFeatureUri, null,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A missing column counts as unsupported instead of letting getString fail with
                // index -1.
                if (cursor.getColumnIndex(SUPPORT_CAAS_COLUMN_NAME) != INVALID_COLUMN_INDEX) {
                    sIsProviderSupportCaas = SUPPORT_CAAS.equals(cursor.getString(
                            cursor.getColumnIndex(SUPPORT_CAAS_COLUMN_NAME)));
                } else {
                    sIsProviderSupportCaas = false;
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            Log.d(TAG, "checkProviderHwCaasFeature exception");
            // Any query failure caches false, so it is not retried.
            sIsProviderSupportCaas = false;
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d(TAG, "checkProviderHwCaasFeature CursorIndexOutOfBoundsException");
            sIsProviderSupportCaas = false;
        } catch (Exception e) {
            Log.d(TAG, "checkProviderHwCaasFeature Exception");
            sIsProviderSupportCaas = false;
        } finally {
            // The cursor is closed on every path, including after exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * set dialog caas theme
     * @param alertDialog which theme need to be change
     */
    public static void setDialogCaasTheme(final AlertDialog alertDialog) {
        if (alertDialog == null) {
            return;
        }
        // Buttons exist only once the dialog is shown, so the colors are applied in the show
        // listener.
        alertDialog.setOnShowListener( (dialogInterface) -> {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(InCallApp.getContext(),
                    R.color.hicall_theme_color));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(InCallApp.getContext(), R.color.hicall_theme_color));
        });
    }

    /**
     * Get screen orientation by surface rotation
     * @param rotation display.getRotation
     * @return ActivityInfo screen orientation, -1 for an unknown rotation
     */
    public static int getOrientationBySurfaceRotation(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_180:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_270:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case Surface.ROTATION_0:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            default:
                return -1;
        }
    }

    /**
    * Listens for device orientation changes during CaaS video calls
    */
    private static class CaasOrientationEventListener extends OrientationEventListener {
        /**
         * Half-width in degrees of each snap window used after the first reading.
         */
        private static final int THRESHOLD = 10;

        public CaasOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN is reported when the device is flat, so the last orientation is
            // kept.
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            int screenOrientation = -1;
            // The first reading after enabling always resolves to a rotation so a starting
            // orientation is set at once.
            if(sIsfirstInit) {
                screenOrientation = toScreenOrientationFirst(orientation);
                sIsfirstInit = false;
            } else {
                screenOrientation = toScreenOrientationNormal(orientation);
            }
            if ( screenOrientation == -1) {
                return;
            }
            // Stored before the call checks so getOrientation reflects the device even when no
            // event is sent.
            sOrientation = screenOrientation;
            Call call = CallList.getInstance().getActiveCaasVideoCall();
            // An event is sent only when the rotation differs from the one already recorded on the
            // call, which avoids repeated events for the same angle.
            if (call != null && call.getScreenOrientation() != screenOrientation) {
                if (!isCallNeedSendEvent(call)) {
                    return;
                }
                sendOrientationEvent(screenOrientation, call.getLayoutOrientation(), call);
                // Recorded after sending so the next identical reading is ignored.
                call.setScreenOrientation(screenOrientation);
            }
        }

        // returns the screen rotation in degrees, or -1 while between the snap ranges
        private int toScreenOrientationNormal(int orientation) {
            // Readings within 10 degrees of 0 count as 0. Between windows, for example 120, it
            // returns -1 so the previous rotation stands as hysteresis.
            if (orientation > THRESHOLD && orientation < 360 - THRESHOLD) {
                if (isInRange(orientation, 90, THRESHOLD)) {
                    return 90;
                } else if (isInRange(orientation, 180, THRESHOLD)) {
                    return 180;
                } else if (isInRange(orientation, 270, THRESHOLD)) {
                    return 270;
                } else {
                    return -1;
                }
            } else {
                //init state
                return 0;
            }
        }

        // need send event only when (1.) display landscape;
        // or (2.) the call display type is not the old one
        private boolean isCallNeedSendEvent(Call call) {
            if (call.isVoipDisplayTypeLand() || !call.isOldDisplayType()) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Is the degree located in $(target-excendThread) and $(target+exceddThread).
         *
         * @param degrees        current sensor degrees
         * @param target         target degrees
         * @param exceedThread   allowed error
         * @return true valide, false invalide
         */
        private boolean isInRange(int degrees, int target, int exceedThread) {
            // Half-open window, for example target 90 with 10 gives [80, 100).
            return degrees >= (target - exceedThread) && degrees < (target + exceedThread);
        }

        // snaps the first reading to the nearest screen rotation in degrees
        private int toScreenOrientationFirst(int orientation) {
            // Splits the circle into four 90-degree sectors: (45, 135] gives 90, (135, 225] gives
            // 180, (225, 315] gives 270, and the rest gives 0.
            if (orientation <= SCREEN_ORIENTATION_315 && orientation > SCREEN_ORIENTATION_45) {
                if (orientation <= SCREEN_ORIENTATION_135) {
                    return 90;
                } else if (orientation <= SCREEN_ORIENTATION_225) {
                    return 180;
                } else {
                    return 270;
                }
            } else {
                return 0;
            }
        }
    }
}
