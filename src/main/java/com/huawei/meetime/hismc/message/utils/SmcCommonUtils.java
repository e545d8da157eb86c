/*
 * Holds the status rules and texts for a trial messaging service whose state is kept through
 * SmcSpHelperApi. The stored status is read as empty, need_apply, applying or enabled. A stored
 * apply time and random delay on the boot clock decide when the service counts as enabled, and
 * several checks write enabled as a side effect when they find the delay over. A separate BeiDou
 * status string decides whether a trial may be applied for and which stop notice to show.
 * checkBeiDouStatus ties these together: first the stop notice, then the success notice or a cloud
 * query, and last an asynchronous database check that can mark the service enabled.
 */
package com.huawei.meetime.hismc.message.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.mediaselector.browse.MediaAlertDialogFragment;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.solvodor.ApplySolvoDor;
import com.huawei.meetime.hismc.framework.utils.SharedPreferencesUtils;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.hismc.message.dialog.SmcSolvoDorApplyingDialog;
import com.huawei.meetime.hismc.message.dialog.SmcSolvoDorDialog;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * smc public utils
 *
 */
public class SmcCommonUtils {

    private static final String TAG = "SmcCommonUtils";

    /**
     * This and the next two constants are passed unchanged to MessageDbUtil.isSendSmcMsg in
     * checkIsSendSmcMsg.
     */
    private static final int SERVICE_TYPE = 8;

    private static final int OPT_TYPE = 1;

    private static final int CONTENT_TYPE = 37;

    /**
     * This and the next four result codes are mapped to texts in getApplyFailText; any other value
     * gives an empty string.
     */
    private static final int APPLY_SUCCESS = 1;

    private static final int APPLY_FAIL = 2;

    private static final int APPLY_SHORT_CONTROL = 3;

    private static final int APPLY_LONG_CONTROL = 4;

    private static final int APPLY_STOP = 5;

    /**
     * Cloud query result value that makes processCloudQuery show the success dialog.
     */
    private static final int QUERY_ENABLE = 2;

    /**
     * With APPLY_DELAY_TIME_DOMAIN this bounds getApplyDelayTime to 1 through 360 minutes.
     */
    private static final int APPLY_DELAY_TIME_MIN = 1;

    /**
     * Day count inserted into the applying text for APPLY_SUCCESS.
     */
    private static final int CROWD_TEST_APPLY_ENABLE_DAY = 3;

    private static final long MINUTE_TIME = 1000 * 60;

    public static final String STATUS_APPLYING = "applying";

    public static final String STATUS_ENABLE = "enabled";

    public static final String STATUS_NEED_APPLY = "need_apply";

    private static final int APPLY_DELAY_TIME_DOMAIN = 360;

    /**
     * is show crowd test apply
     *
     * @return boolean
     */
    public static boolean isShowSolvoDorApply() {
        SmcSpHelperApi smcSpHelper = SmcSpHelperApi.create();
        String smcStatus = smcSpHelper.getSmcStatus();
        if (TextUtils.equals(smcStatus, SmcCommonUtils.STATUS_ENABLE)) {
            return false;
        } else {
            // TextUtils.isEmpty also covers null, so a status never written counts like
            // need_apply; applying or any unknown value gives false.
            return TextUtils.isEmpty(smcStatus) || TextUtils.equals(smcStatus, SmcCommonUtils.STATUS_NEED_APPLY);
        }
    }

    /**
     * is show crowd test applying
     *
     * @return boolean
     */
    public static boolean isShowSolvoDorApplying() {
        SmcSpHelperApi smcSpHelper = SmcSpHelperApi.create();
        String smcStatus = smcSpHelper.getSmcStatus();
        if (TextUtils.equals(smcStatus, SmcCommonUtils.STATUS_ENABLE)) {
            return false;
        }
        // Reports applying only while the delay has not yet run out.
        if (TextUtils.equals(smcStatus, SmcCommonUtils.STATUS_APPLYING) && !isApplySuccess()) {
            return true;
        }
        // Once the delay has passed, any status other than enabled, including empty or need_apply,
        // is rewritten to enabled and false is returned.
        if (isApplySuccess()) {
            smcSpHelper.setSmcStatus(SmcCommonUtils.STATUS_ENABLE);
        }
        return false;
    }

    /**
     * is apply success
     *
     * @return boolean
     */
    public static boolean isApplySuccess() {
        boolean isSuccess;
        SmcSpHelperApi smcSpHelper = SmcSpHelperApi.create();
        long smcStatusApplyTime = smcSpHelper.getSmcStatusApplyTime();
        long delayTime = smcSpHelper.getSmcStatusApplyDelayTime();
        long currentTime = SystemClock.elapsedRealtime();
        // elapsedRealtime counts from boot, so a value below the stored apply time means the
        // device restarted, and then the time since boot alone is compared with the delay.
        // Example: applied at 1,000,000 ms with a delay of 1,800,000 ms, success starts at
        // 2,800,000 ms; after a reboot it starts once 1,800,000 ms have passed since boot.
        if (currentTime >= smcStatusApplyTime) {
            isSuccess = currentTime >= (smcStatusApplyTime + delayTime);
        } else {
            isSuccess = currentTime >= delayTime;
        }
        LogUtils.info(TAG, "current is success");
        return isSuccess;
    }

    /**
     * generate delay time
     *
     * @return delay time
     */
    public static long getApplyDelayTime() {
        SecureRandom random = new SecureRandom();
        // nextInt(360) returns 0 to 359, so the delay is 1 to 360 whole minutes; a draw of 29
        // gives 30 × 60,000 = 1,800,000 ms.
        return (random.nextInt(APPLY_DELAY_TIME_DOMAIN) + APPLY_DELAY_TIME_MIN) * MINUTE_TIME;
    }

    /**
     * get colored string
     *
     * @param id resource id
     * @param colorId color id
     * @return SpannableString
     */
    public static SpannableString getColoredString(int id, int colorId) {
        Context context = AppHolder.getInstance().getContext();
        SpannableString msp = new SpannableString(context.getString(id));
        final ForegroundColorSpan fcs = new ForegroundColorSpan(context.getColor(colorId));
        // The span covers the whole string, and the exclusive bounds keep text later inserted at
        // either end uncoloured.
        msp.setSpan(fcs, 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * is show apply success notify
     *
     * @return boolean
     */
    public static boolean isShowApplySuccessNotify() {
        SmcSpHelperApi smcSpHelper = SmcSpHelperApi.create();
        String smcStatus = smcSpHelper.getSmcStatus();
        // Writes enabled at the same moment it returns true, so the next call sees enabled and
        // returns false, which makes the notice appear once.
        if (TextUtils.equals(smcStatus, SmcCommonUtils.STATUS_APPLYING) && isApplySuccess()) {
            smcSpHelper.setSmcStatus(SmcCommonUtils.STATUS_ENABLE);
            return true;
        }
        return false;
    }

    /**
     * query cloud
     *
     * @return boolean
     */
    public static boolean isNeedQueryCloud() {
        SmcSpHelperApi smcSpHelper = SmcSpHelperApi.create();
        String smcStatus = smcSpHelper.getSmcStatus();
        // A null or empty status also counts as needing a query.
        return !TextUtils.equals(smcStatus, SmcCommonUtils.STATUS_ENABLE);
    }

    /**
     * 判断北斗状态是否满足申请北微条件
     *
     * @param context context
     * @return boolean
     */
    public static boolean isCanApplyTrial(Context context) {
        String obtainBeiDouStatus = SharedPreferencesUtils.getBeidouStatus(context);
        LogUtils.info(TAG, "beidou status is: " + obtainBeiDouStatus);
        // Only these three trial states allow applying; commercial states and unknown values do
        // not.
        return TextUtils.equals(obtainBeiDouStatus, "trial")
                || TextUtils.equals(obtainBeiDouStatus, "trial-retired")
                || TextUtils.equals(obtainBeiDouStatus, "trial-disabled");
    }

    /**
     * 判断北斗状态是否满足北微封测条件
     *
     * @param context context
     * @return boolean
     */
    public static boolean isApplyTrialStatus(Context context) {
        String obtainBeiDouStatus = SharedPreferencesUtils.getBeidouStatus(context);
        return TextUtils.equals(obtainBeiDouStatus, "trial");
    }

    /**
     * 北斗下架状态封测弹框
     *
     * @param context context
     * @return String
     */
    public static String beiDouStatusNotify(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "beiDouStatusNotify, context is null");
            return "";
        }
        String obtainBeiDouStatus = SharedPreferencesUtils.getBeidouStatus(context);
        LogUtils.info(TAG, "beiDouStatusNotify, status is: " + obtainBeiDouStatus);
        String notifyText = "";
        // Retired states, trial or commercial, get the will-stop text with the formatted disable
        // date; disabled states get the stop text; plain commercial gets the crowd-test-stop text;
        // trial or unknown states give an empty string, which checkBeiDouStatus treats as no
        // notice.
        if (TextUtils.equals(obtainBeiDouStatus, "trial-retired")) {
            notifyText = context.getString(R.string.im_smc_service_will_stop, beiDouDisabledDate(context));
        } else if (TextUtils.equals(obtainBeiDouStatus, "trial-disabled")) {
            notifyText = context.getString(R.string.im_smc_service_stop);
        } else if (TextUtils.equals(obtainBeiDouStatus, "commercial-retired")) {
            notifyText = context.getString(R.string.im_smc_service_will_stop, beiDouDisabledDate(context));
        } else if (TextUtils.equals(obtainBeiDouStatus, "commercial-disabled")) {
            notifyText = context.getString(R.string.im_smc_service_stop);
        } else if (TextUtils.equals(obtainBeiDouStatus, "commercial")) {
            notifyText = context.getString(R.string.im_smc_crowd_test_stop);
        }
        return notifyText;
    }

    /**
     * 北斗下架灰度时间
     *
     * @param context context
     * @return String
     */
    private static String beiDouDisabledDate(Context context) {
        String obtainDisableDate = SharedPreferencesUtils.getDisableDate(context);
        if (TextUtils.isEmpty(obtainDisableDate)) {
            return "";
        }
        // The stored date must be in year-month-day form; a missing or unparseable value yields an
        // empty string, so the will-stop text is built with no date.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(obtainDisableDate);
        } catch (ParseException e) {
            LogUtils.error(TAG, "beiDouDisabledDate, format fail: " + obtainDisableDate);
        }
        if (date == null) {
            return "";
        }
        // Reformatted in the device locale's long date style for display.
        return DateFormat.getDateInstance(DateFormat.LONG).format(date);
    }

    /**
     * check is can send smc msg
     */
    public static void checkIsSendSmcMsg() {
        // The database query runs on the message thread pool, so this returns before the status is
        // written and an immediate read may still see the old status.
        MsgThreadExecutor.getInstance().execute(() -> {
            boolean isSendSmcMsg = MessageDbUtil.isSendSmcMsg(OPT_TYPE, CONTENT_TYPE, SERVICE_TYPE);
            LogUtils.info(TAG, " query isSendSmcMsg: " + isSendSmcMsg);
            // Only ever promotes to enabled; a false result leaves the stored status as it was.
            if (isSendSmcMsg) {
                SmcSpHelperApi smcSpHelperApi = SmcSpHelperApi.create();
                smcSpHelperApi.setSmcStatus(STATUS_ENABLE);
            }
        });
    }

    /**
     * get smc crowd test apply status
     *
     * @param status status
     * @param context context
     * @return String
     */
    public static String getApplyFailText(int status, Context context) {
        String applyFailString = "";
        if (context == null) {
            LogUtils.error(TAG, "getApplyFailText context is null");
            return applyFailString;
        }
        switch (status) {
            case APPLY_SUCCESS:
                applyFailString = context.getString(R.string.im_smc_crowd_test_applying, CROWD_TEST_APPLY_ENABLE_DAY);
                break;
            case APPLY_FAIL:
                applyFailString = context.getString(R.string.im_smc_crowd_test_network_error);
                break;
            case APPLY_SHORT_CONTROL:
                applyFailString = context.getString(R.string.im_smc_crowd_test_short_control);
                break;
            case APPLY_LONG_CONTROL:
                applyFailString = context.getString(R.string.im_smc_crowd_test_long_control);
                break;
            case APPLY_STOP:
                applyFailString = context.getString(R.string.im_smc_crowd_test_apply_stop);
                break;
            default:
                break;
        }
        return applyFailString;
    }

    /**
     * get apply success string
     *
     * @param context context
     * @return String
     */
    public static String getApplySuccessString(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getApplyFailText context is null");
            return "";
        }
        return context.getString(R.string.im_smc_crowd_test_enable);
    }

    /**
     * 是否显示北微封测状态弹框
     *
     * @param context 上下文
     * @param fragmentManager fragmentManager
     * @return boolean
     */
    public static boolean isShowSmcStatusDialog(Context context, FragmentManager fragmentManager) {
        if (context == null) {
            LogUtils.error(TAG, "isShowSmcStatusDialog, context is null");
            return false;
        }
        // Only the three trial BeiDou states can lead to a dialog here.
        if (!SmcCommonUtils.isCanApplyTrial(context)) {
            return false;
        }
        // The apply dialog takes priority over the applying dialog; isShowSolvoDorApplying may
        // write enabled even when it returns false.
        if (SmcCommonUtils.isShowSolvoDorApply()) {
            SmcSolvoDorDialog.showDialog(fragmentManager);
            return true;
        } else if (SmcCommonUtils.isShowSolvoDorApplying()) {
            SmcSolvoDorApplyingDialog.showDialog(fragmentManager, "");
            return true;
        }
        return false;
    }

    /**
     * 检测北斗状态
     *
     * @param context 上下文
     * @param fragmentManager fragmentManager
     */
    public static void checkBeiDouStatus(Context context, FragmentManager fragmentManager) {
        if (context == null) {
            LogUtils.error(TAG, "checkBeiDouStatus, context is null");
            return;
        }
        // The stop notice is shown only when isShowBeiDouStatusDialog allows it, and the show time
        // is saved right after for the next such check.
        String status = beiDouStatusNotify(context);
        if (!TextUtils.isEmpty(status)) {
            boolean isShowDialog = SmcSpHelperApi.create().isShowBeiDouStatusDialog(context);
            if (isShowDialog) {
                SmcSolvoDorApplyingDialog.showDialog(fragmentManager, status);
                SmcSpHelperApi.create().saveBeiDouStatusDialogTime(context);
            }
        }
        // The steps below run only for trial states, so any other state gets at most the stop
        // notice.
        if (!isCanApplyTrial(context)) {
            return;
        }
        // The success check must come first: it writes enabled when true, whereas isNeedQueryCloud
        // alone would send an applying status to a cloud query instead.
        if (SmcCommonUtils.isShowApplySuccessNotify()) {
            SmcSolvoDorApplyingDialog.showDialog(fragmentManager, getApplySuccessString(context));
        } else if (SmcCommonUtils.isNeedQueryCloud()) {
            processCloudQuery(fragmentManager, context);
        } else {
            LogUtils.info(TAG, "current status is do nothing");
        }
        // Read after the calls above, which may have written a status; only a status still empty
        // triggers the database check.
        if (TextUtils.isEmpty(SmcSpHelperApi.create().getSmcStatus())) {
            SmcCommonUtils.checkIsSendSmcMsg();
        }
    }

    private static void processCloudQuery(FragmentManager fm, Context context) {
        // The callback shows the success dialog only for a non-null result equal to QUERY_ENABLE;
        // neither path changes the stored status.
        ApplySolvoDor.solvoDorApply(0, new ApplySolvoDor.SolvoDorCloudCallback() {
            @Override
            public void onSuccess(int errorCode, Integer result) {
                if (result != null && result == QUERY_ENABLE) {
                    SmcSolvoDorApplyingDialog.showDialog(fm, getApplySuccessString(context));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.info(TAG, "solvoDorQuery fail");
            }
        });
    }

    /**
     * NetworkErrorDialog
     *
     * @param context context
     * @param activity activity
     * @param fragmentManager fragmentManager
     */
    public static void showNetworkDisableDialog(Context context, Activity activity, FragmentManager fragmentManager) {
        // Both buttons report the same analytics event id, told apart by inputType 1 for cancel
        // and 2 for confirm.
        MediaAlertDialogFragment.MediaListener mediaListener = new MediaAlertDialogFragment.MediaListener() {
            @Override
            public void onCancel() {
                LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
                paramsMap.put("inputType", "1");
                HaHelper.onEvent("9064", paramsMap);
                LogUtils.info(TAG, "network error dialog, cancel called");
            }

            @Override
            public void onConfirm() {
                LogUtils.info(TAG, "network error dialog, confirm called");
                LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
                paramsMap.put("inputType", "2");
                HaHelper.onEvent("9064", paramsMap);
                setNetwork(activity);
            }
        };
        String message = context.getString(com.huawei.mediaselector.R.string.ms_network_error);
        String sureString = context.getString(com.huawei.mediaselector.R.string.ms_setnetwork_btn);
        String cancelString = context.getString(android.R.string.cancel);
        // The array holds a null title followed by the message, confirm and cancel texts.
        MediaAlertDialogFragment.showDialog(new String[]{null, message, sureString, cancelString},
                fragmentManager, mediaListener);
    }

    private static void setNetwork(Activity activity) {
        // With a null activity the confirm button does nothing beyond the logged event.
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.Settings$WirelessSettingsActivity");
            intent.putExtra(MsgAndMtUtils.EXTRA_USE_EMUI, true);
            // Starts the wireless settings screen; the callback given here retargets the same
            // intent at the main Settings screen and starts that.
            ActivityHelper.startActivityWithoutAnim(activity, intent, () -> {
                intent.setClassName("com.android.settings", "com.android.settings.Settings");
                ActivityHelper.startActivityWithoutAnimation(activity, intent);
            });
        }
    }
}
