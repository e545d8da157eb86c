/*
 * Gates HiCall voice and video calls behind a registration check and a status check, detects
 * whether the contacts provider reports CAAS support, and decodes a long feature bitmask into
 * device-type codes, display labels and voice/video strings. The CAAS answer is cached in one
 * static field that getCaasFeature fills. It is filled either on a background thread started by
 * checkProviderHwCaasFeature or lazily on the caller's thread by isHwProviderSupportCaas. The
 * bitmask decoders test the flag bits in a fixed order, and the first bit that matches decides the
 * result.
 */
package com.huawei.hicontacts.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.meetime.HiCallCheckDialog;

public class CaasUtils {

    private static final String TAG = "CaasUtils";

    /**
     * getCaasFeature queries this URI and reads one column from the first row; only the string "1"
     * counts as support.
     */
    private static final String CONTACTS_FEATURE_URI_STR = "content://com.android.contacts/feature";
    private static final String SUPPORT_CAAS_COLUMN_NAME = "is_support_caas";
    private static final String SUPPORT_CAAS = "1";

    /**
     * A VOIP number is this prefix plus a total length of 14 or 15 characters; see isVoipNumber.
     */
    private static final String VOIP_NUMBER_PREFIX = "+887";
    private static final int VOIP_NUMBER_LENGTH_TEST = 14;
    private static final int VOIP_NUMBER_LENGTH_RELEASE = 15;

    public static final String VIDEO_ALARM_SWITCH = "caas_video_alarm_switch";

    /**
     * Single-bit masks inside a feature long. One feature may carry several bits, so the decoders
     * below resolve overlaps by the order in which they test them. Bit 0 (value 1) is tested
     * separately as the video flag.
     */
    public static final int VOIP_DEVICE_SPEAKER = 1 << 29; //sound box
    public static final int VOIP_DEVICE_WATCH = 1 << 27; //watch
    public static final int FEATURES_DEVICE_TYPE_TV = 1 << 26; //smart screen
    public static final int FEATURES_DEVICE_TYPE_PAD = 1 << 25; //tablet
    public static final int FEATURES_DEVICE_TYPE_SMART_DOORBELL_HAIQUE = 1 << 20;
    public static final int FEATURES_DEVICE_TYPE_PC = 1 << 21; //PC
    public static final int FEATURES_DEVICE_TYPE_SMART_CAMERA_HAIQUE = 1 << 19;
    public static final int FEATURES_DEVICE_TYPE_UNKNOWN = 1 << 23; //default unknown
    public static final int FEATURES_DEVICE_TYPE_SMART_WATCH = 1 << 22; //watch
    public static final int VOIP_CALL = 1 << 30; //voip call
    public static final int FEATURES_DEVICE_TYPE_SERVICE = 1 << 24; //服务群组
    /**
     * This equals the shift count of FEATURES_DEVICE_TYPE_SMART_WATCH, not that mask itself, so it
     * cannot be used directly as a bit test.
     */
    public static final int DEFAULT_FEATURES_DEVICE_TYPE_SMART_WATCH = 22;
    
    private static final int INVALID_COLUMN_INDEX = -1;

    /**
     * Tri-state cache: null means no conclusive query yet, and true or false is the stored answer.
     * It stays null when the cursor is null or empty, or when a generic Exception is caught.
     */
    private static Boolean sIsProviderSupportCaas = null;

    /**
     * 拼装Caas呼叫HiCall的intent
     *
     * @param context  context
     * @param number   号码
     * @param manager  manager
     */
    public static void callVoipNumber(Context context, String number, FragmentManager manager) {
        if (context == null || manager == null) {
            Log.error(TAG, "callVoipNumber params is null");
            return;
        }
        // The registration check runs before the status check and before the empty-number check,
        // so the upgrade dialog can appear even when number is empty.
        if (!LoginStatus.Companion.getInstance().isHiCallRegistered()) {
            Log.info(TAG, "callVoipNumber service upgrade");
            DialogFragment dialog = HiCallCheckDialog.newInstance("HiCall_Upgrade");
            CommonUtilMethods.showFragment(manager, dialog, "HiCallCheckDialog");
            return;
        }
        if (!HiCallUtils.Companion.checkHiCallStatus(context, manager)) {
            Log.info(TAG, "callVoipNumber checkHiCallStatus failed");
            return;
        }
        // An empty number returns silently, but only after both HiCall checks have passed.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Intent callIntent = CallUtil.getCallIntent(context, number, 0);
        CallUtil.makeCall(context, callIntent);
    }

    /**
     * prefetch CAAS feature
     *
     * @param context context
     */
    public static void prefetchCaasFeature(Context context) {
        // This runs the provider query synchronously on the calling thread;
        // checkProviderHwCaasFeature wraps the same call in a new thread.
        getCaasFeature(context);
    }

    /**
     * getCaasFeature
     *
     * @param context context
     */
    private static void getCaasFeature(Context context) {
        if (context == null) {
            // Caching false for a null context means later isHwProviderSupportCaas calls return
            // false without querying again.
            sIsProviderSupportCaas = false;
            return;
        }

        Uri uri = Uri.parse(CONTACTS_FEATURE_URI_STR);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // A null or empty cursor leaves the cache untouched, so a later
            // isHwProviderSupportCaas call queries again.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(SUPPORT_CAAS_COLUMN_NAME);
                if (columnIndex != INVALID_COLUMN_INDEX) {
                    String supprotCaasFlag = cursor.getString(cursor.getColumnIndex(
                            SUPPORT_CAAS_COLUMN_NAME));
                    // Calling equals on the constant tolerates a null column value, which yields
                    // false.
                    sIsProviderSupportCaas = SUPPORT_CAAS.equals(supprotCaasFlag);
                } else {
                    sIsProviderSupportCaas = false;
                }
            }
        } catch (SQLiteException e) {
            Log.debug(TAG, "checkProviderHwCaasFeature,"
                    + ExceptionMapping.getMappedException("SQLiteException"));
            sIsProviderSupportCaas = false;
        } catch (CursorIndexOutOfBoundsException e) {
            Log.debug(TAG, "checkProviderHwCaasFeature,"
                    + ExceptionMapping.getMappedException("CursorIndexOutOfBoundsException"));
            sIsProviderSupportCaas = false;
        } catch (Exception ex) {
            // Unlike the two catches above, a generic Exception leaves the cache unchanged,
            // possibly still null.
            Log.error(TAG, "checkProviderHwCaasFeature Exception.");
        } finally {
            // The cursor is closed in finally on every path, including the exception paths.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean isVoipNumberSupportVideoCall(int voipNumberCapabilities) {
        // Only capability 5 qualifies. isVoipNumberbyData also accepts 4, and getPhoneType labels
        // 4 as a sound box and 5 as a child watch.
        return voipNumberCapabilities == 5;
    }

    /**
     * start CaasVideoCall
     *
     * @param supportCaas   supportCaas
     * @param numberLabel   numberLabel
     * @param context       context
     * @param callType      callType
     * @param fragmentManager       FragmentManager
     */
    public static void startCaasVideoCall(long supportCaas, String numberLabel, Context context,
                                          int callType, FragmentManager fragmentManager) {
        if (context == null || fragmentManager == null) {
            Log.error(TAG, "startCaasVideoCall params is null");
            return;
        }
        // This is the same gate as callVoipNumber, but with no number check; the raw supportCaas
        // mask is passed on to VtLteUtils.
        if (!LoginStatus.Companion.getInstance().isHiCallRegistered()) {
            Log.info(TAG, "startCaasVideoCall service upgrade");
            DialogFragment dialog = HiCallCheckDialog.newInstance("HiCall_Upgrade");
            CommonUtilMethods.showFragment(fragmentManager, dialog, "HiCallCheckDialog");
            return;
        }
        if (!HiCallUtils.Companion.checkHiCallStatus(context, fragmentManager)) {
            Log.info(TAG, "startCaasVideoCall checkHiCallStatus failed");
            return;
        }
        VtLteUtils.startVideoCall(supportCaas, numberLabel, context, callType);
    }

    /**
     * check provider Caas Feature
     * @param context context
     */
    public static void checkProviderHwCaasFeature(final Context context) {
        // Each call starts a new thread that queries again and overwrites the cached answer.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                prefetchCaasFeature(context);
            }
        });
        thread.start();
    }

    public static boolean isHiCallbyFeature(long supporCaas) {
        // This is the same test as isVoipNumberbyFeature: whether bit 30 is set.
        return (supporCaas & CaasUtils.VOIP_CALL) == CaasUtils.VOIP_CALL;
    }

    public static boolean isHiCallHandleSetDevice(long supporCaas) {
        // A mask without VOIP_CALL is treated as handled and returns true. With VOIP_CALL set, the
        // method returns false if any of the speaker, watch, TV, pad or unknown bits is set, and
        // true otherwise. For example, VOIP_CALL|VOIP_DEVICE_WATCH gives false, VOIP_CALL alone
        // gives true, and VOIP_CALL|FEATURES_DEVICE_TYPE_PC gives true because the PC bit is not
        // in the list.
        if ((supporCaas & CaasUtils.VOIP_CALL) != CaasUtils.VOIP_CALL) {
            return true;
        }
        return ((supporCaas & CaasUtils.VOIP_DEVICE_SPEAKER) == CaasUtils.VOIP_DEVICE_SPEAKER)
                || ((supporCaas & CaasUtils.VOIP_DEVICE_WATCH) == CaasUtils.VOIP_DEVICE_WATCH)
                || ((supporCaas & CaasUtils.FEATURES_DEVICE_TYPE_TV) == CaasUtils.FEATURES_DEVICE_TYPE_TV)
                || ((supporCaas & CaasUtils.FEATURES_DEVICE_TYPE_PAD) == CaasUtils.FEATURES_DEVICE_TYPE_PAD)
                || ((supporCaas & CaasUtils.FEATURES_DEVICE_TYPE_UNKNOWN)  == CaasUtils.FEATURES_DEVICE_TYPE_UNKNOWN)? false : true;
    }

    public static boolean isVoipNumberbyFeature(long supporCaas) {
        return (supporCaas & CaasUtils.VOIP_CALL) == CaasUtils.VOIP_CALL;
    }

    public static boolean isWatchVideoCallByFeature(long supporCaas) {
        // Both bit 0 (the video flag used by getStringbyFeature) and the watch bit must be set.
        // For example, VOIP_DEVICE_WATCH|1 gives true, while VOIP_DEVICE_WATCH alone gives false.
        return ((supporCaas & 1) == 1) && ((supporCaas
                & CaasUtils.VOIP_DEVICE_WATCH) == CaasUtils.VOIP_DEVICE_WATCH);
    }

    /**
     * 底层数据库依据feature来判断的话，是否是手表等呼叫来的上报
     * param voipCapabilities 号码的设备类型
     * return  是否是手表、音响等呼叫来的上报
     */
    public static boolean isVoipNumberbyData(int voipCapabilities) {
        // The codes 4 and 5 match what getDeviceTypeByFeature returns for the speaker and watch
        // bits.
        return voipCapabilities  == 4
                || voipCapabilities  == 5;
    }

    /**
     * hw provider supports CAAS or not
     * @param context context
     * @return provider supports CAAS or not
     */
    public static boolean isHwProviderSupportCaas(Context context) {
        if (sIsProviderSupportCaas != null) {
            return sIsProviderSupportCaas;
        } else {
            // If the query leaves the cache null, the method returns false below but keeps the
            // field null, so the next call retries the query.
            getCaasFeature(context);
        }

        if (sIsProviderSupportCaas != null) {
            return sIsProviderSupportCaas;
        }

        return false;
    }

    /**
     * Checks if a number is a voip number or not.
     *
     * @param voipNumber voip number to initially get the capabilities for.
     * @return true when the supplied phone number has the voip number prefix and the right length.
     */
    public static boolean isVoipNumber(String voipNumber) {
        // For example, "+887" followed by 11 digits has length 15 and returns true, while "+887"
        // followed by 12 digits has length 16 and returns false.
        return !TextUtils.isEmpty(voipNumber) && voipNumber.startsWith(VOIP_NUMBER_PREFIX)
                && (voipNumber.length() == VOIP_NUMBER_LENGTH_TEST || voipNumber.length() == VOIP_NUMBER_LENGTH_RELEASE);
    }

    public static String getStringbyFeature(Context context, long feature) {
        if (context == null) {
            return "";
        }
        // 如果是VOIP_VoLTE
        if ((feature & 1) == 1) {
            return context.getResources().getString(R.string.hicall_calllog_video);
        }
        // 如果是VOIP
        return context.getResources().getString(R.string.hicall_calllog_voice);
    }

    public static String getPhoneType(Context context, int fieldFeatureDeviceType) {
        if (context == null) {
            return "";
        }
        // The switch keys are the device codes from getDeviceTypeByFeature; every code other than
        // 4 and 5 gets an empty string.
        switch (fieldFeatureDeviceType) {
            case 4:
                return context.getResources().getString(R.string.sound_box);
            case 5:
                return context.getResources().getString(R.string.device_name_child_watch);
            default:
                return "";
        }
    }

    public static String getDeviceTypeStringByFeature(Context context, long feature) {
        if (context == null) {
            // A null context returns null here, unlike getStringbyFeature and getPhoneType, which
            // return an empty string.
            return null;
        }
        // The first matching bit wins, so VOIP_DEVICE_SPEAKER|FEATURES_DEVICE_TYPE_PAD gives the
        // voicebox label. The service and smart-watch bits have no branch here, so they fall
        // through to the phone label.
        if ((feature & VOIP_DEVICE_SPEAKER) == VOIP_DEVICE_SPEAKER) {
            return context.getResources().getString(
                    R.string.device_name_voicebox);
        }
        if ((feature & VOIP_DEVICE_WATCH) == VOIP_DEVICE_WATCH) {
            return context.getResources().getString(
                    R.string.device_name_child_watch);
        }
        if ((feature & FEATURES_DEVICE_TYPE_TV) == FEATURES_DEVICE_TYPE_TV) {
            return context.getResources().getString(
                    R.string.hicall_smart_screen);
        }
        if ((feature & FEATURES_DEVICE_TYPE_PAD) == FEATURES_DEVICE_TYPE_PAD) {
            return context.getResources().getString(
                    R.string.device_name_pad);
        }
        if ((feature & FEATURES_DEVICE_TYPE_PC) == FEATURES_DEVICE_TYPE_PC) {
            return context.getResources().getString(
                    R.string.device_name_pc);
        }
        if ((feature & FEATURES_DEVICE_TYPE_UNKNOWN) == FEATURES_DEVICE_TYPE_UNKNOWN) {
            return context.getResources().getString(
                    R.string.device_name_smart_connected_device);
        }
        return context.getResources().getString(
                R.string.device_name_phone);
    }

    public static int getDeviceTypeByFeature(long feature) {
        // The test order matters. A mask with both the UNKNOWN and SERVICE bits returns 0, because
        // UNKNOWN is tested first. For example, 1 << 21 alone returns 16, and a mask with none of
        // these bits returns 2.
        if ((feature & VOIP_DEVICE_SPEAKER) == VOIP_DEVICE_SPEAKER) {
            return 4;
        }
        if ((feature & VOIP_DEVICE_WATCH) == VOIP_DEVICE_WATCH) {
            return 5;
        }
        if ((feature & FEATURES_DEVICE_TYPE_TV) == FEATURES_DEVICE_TYPE_TV) {
            return 7;
        }
        if ((feature & FEATURES_DEVICE_TYPE_PAD) == FEATURES_DEVICE_TYPE_PAD) {
            return 9;
        }
        if ((feature & FEATURES_DEVICE_TYPE_PC) == FEATURES_DEVICE_TYPE_PC) {
            return 16;
        }
        if ((feature & FEATURES_DEVICE_TYPE_UNKNOWN) == FEATURES_DEVICE_TYPE_UNKNOWN) {
            return 0;
        }
        if ((feature & FEATURES_DEVICE_TYPE_SERVICE) == FEATURES_DEVICE_TYPE_SERVICE) {
            return 15;
        }
        if ((feature & FEATURES_DEVICE_TYPE_SMART_WATCH) == FEATURES_DEVICE_TYPE_SMART_WATCH) {
            return 12;
        }
        return 2;
    }
    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private CaasUtils() {
        // do nothing
    }
}
