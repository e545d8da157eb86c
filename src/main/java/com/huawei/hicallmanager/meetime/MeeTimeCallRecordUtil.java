/*
 * Decides whether the in-call screen may offer the MeeTime call-record guide, and counts how many
 * times that guide has been handled. canShowRecordGuide runs a chain of early-exit checks and
 * returns true only when every check passes. The checks are: an incoming call, a stored count
 * below MAX_PROCESS_TIME, the MeeTime package installed, the owner user outside capsule mode, and
 * at least one required MeeTime permission not yet granted. recordProcessCount raises that count
 * in shared preferences. Once the count reaches the limit, the guide is no longer offered.
 */
package com.huawei.hicallmanager.meetime;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.utils.SpUtils;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.constant.UserHandleConstant;

public class MeeTimeCallRecordUtil {
    private static final String TAG = "MeeTimeCallRecordUtil";
    private static final String MEE_TIME_CALL_RECORD_GUIDE = "mee_time_call_record_guide";
    private static final String CALL_RECORD_GUIDE_PROCESS_STATISTICS = "call_record_guide_processing_statistics";
    /**
     * Limit on handled guides: with a stored count of 0 or 1 the guide may still show; at 2 or
     * more canShowRecordGuide returns false.
     */
    private static final int MAX_PROCESS_TIME = 2;
    /**
     * Package name used both for the install check and as the target of every permission query in
     * checkMeeTimePermission.
     */
    static final String HW_MEE_TIME_PACKAGE = "com.huawei.meetime";
    static final String HW_MEE_TIME_ACTIVITY = "com.huawei.hicontacts.MeetimeActivity";

    private MeeTimeCallRecordUtil() {
    }

    public static boolean canShowRecordGuide(Call call) {
        if (call == null || !call.isIncoming()) {
            return false;
        }
        int count = getProcessCount();
        Log.debug(TAG, "canShowRecordGuide getProcessCount: " + count);
        if (count >= MAX_PROCESS_TIME) {
            return false;
        }
        if (!CallUtils.isAppInstalled(InCallApp.getContext(), HW_MEE_TIME_PACKAGE)) {
            return false;
        }
        // Only the owner user qualifies; a secondary user, or the capsule display mode, rules the
        // guide out.
        if (ActivityManagerApi.create().getCurrentUser() != UserHandleConstant.USER_OWNER ||
            CallUtils.isShowCapsuleMode(InCallApp.getContext())) {
            return false;
        }
        // The guide is offered only while MeeTime lacks at least one of the six permissions; when
        // all are granted the answer is false.
        if (checkMeeTimePermission()) {
            return false;
        }
        Log.debug(TAG, "canShowRecordGuide: true");
        return true;
    }

    /**
     * Asks the package manager about the MeeTime package for six permissions in a fixed order. It
     * logs and returns false at the first one that is not granted, and returns true only when all
     * six are granted.
     */
    private static boolean checkMeeTimePermission() {
        PackageManager pm = InCallApp.getContext().getPackageManager();
        if (pm.checkPermission(android.Manifest.permission.READ_CONTACTS, MeeTimeCallRecordUtil.HW_MEE_TIME_PACKAGE)
            != PackageManager.PERMISSION_GRANTED) {
            Log.debug(TAG, "checkMeeTimePermission READ_CONTACTS: false");
            return false;
        }
        if (pm.checkPermission(android.Manifest.permission.WRITE_CONTACTS, MeeTimeCallRecordUtil.HW_MEE_TIME_PACKAGE)
            != PackageManager.PERMISSION_GRANTED) {
            Log.debug(TAG, "checkMeeTimePermission WRITE_CONTACTS: false");
            return false;
        }
        if (pm.checkPermission(android.Manifest.permission.READ_PHONE_STATE, MeeTimeCallRecordUtil.HW_MEE_TIME_PACKAGE)
            != PackageManager.PERMISSION_GRANTED) {
            Log.debug(TAG, "checkMeeTimePermission READ_PHONE_STATE: false");
            return false;
        }
        if (pm.checkPermission(android.Manifest.permission.READ_CALL_LOG, MeeTimeCallRecordUtil.HW_MEE_TIME_PACKAGE)
            != PackageManager.PERMISSION_GRANTED) {
            Log.debug(TAG, "checkMeeTimePermission READ_CALL_LOG: false");
            return false;
        }
        if (pm.checkPermission(android.Manifest.permission.WRITE_CALL_LOG, MeeTimeCallRecordUtil.HW_MEE_TIME_PACKAGE)
            != PackageManager.PERMISSION_GRANTED) {
            Log.debug(TAG, "checkMeeTimePermission WRITE_CALL_LOG: false");
            return false;
        }
        if (pm.checkPermission(android.Manifest.permission.ACCESS_NETWORK_STATE, MeeTimeCallRecordUtil.HW_MEE_TIME_PACKAGE)
            != PackageManager.PERMISSION_GRANTED) {
            Log.debug(TAG, "checkMeeTimePermission ACCESS_NETWORK_STATE: false");
            return false;
        }
        return true;
    }

    /**
     * Defaults to 0 when nothing is stored yet, so the very first incoming call can still show the
     * guide.
     */
    private static int getProcessCount() {
        return SpUtils.getInt(InCallApp.getContext(), CALL_RECORD_GUIDE_PROCESS_STATISTICS, 0,
                MEE_TIME_CALL_RECORD_GUIDE);
    }

    /**
     * Read-increment-write on the device-protected preferences file under the same file name and
     * key that getProcessCount passes to SpUtils; for example, a stored 1 becomes 2. apply()
     * commits the new value to memory at once and writes it to disk in the background.
     */
    public static void recordProcessCount() {
        SharedPreferences preferences =
                InCallApp.getContext().createDeviceProtectedStorageContext().getSharedPreferences(
                        MEE_TIME_CALL_RECORD_GUIDE, Context.MODE_PRIVATE);
        int processCount = preferences.getInt(CALL_RECORD_GUIDE_PROCESS_STATISTICS, 0);
        processCount++;
        preferences.edit().putInt(CALL_RECORD_GUIDE_PROCESS_STATISTICS, processCount).apply();
    }
}
