/*
 * Decides which BeiDou service notices and apply dialogs to show, reading a BeiDou status from
 * HidscaPreferences and an SMC status string through SmcSpHelperApi. The SMC status takes values
 * such as empty, "need_apply", "applying" and "enabled". needsApply and isApplyPending read it,
 * and tryEnableSmcFromApplying, isApplyPending and syncSmcSendStatus can write "enabled". An apply
 * counts as succeeded once elapsedRealtime passes the stored apply time plus the stored delay.
 * checkBeiDouStatus and showSmcStatusDialogIfNeeded combine these checks, and the apply steps in
 * both run only for trial statuses. The file also opens system settings, checks the satellite mode
 * switch and shows a network error dialog.
 */
package im.smc;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.browse.MediaAlertDialogFragment;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.solvodor.ApplySolvoDor;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;

import app.smc.dialog.SolvoDorApplyDialog;
import app.smc.dialog.SolvoDorDialog;
import app.smc2.HidscaPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * SmcCommonUtils
 *
 */
public class SmcCommonUtils {
    /**
     * openWirelessSettings
     *
     * @param activity activity
     */
    public static void openWirelessSettings(Activity activity) {
        startWirelessSettings(activity);
    }

    public static String getBeiDouDisabledDate(Context context) {
        // The date is stored as yyyy-MM-dd text. An empty or unparseable value yields "" instead
        // of an exception, and a parsed one is rewritten in the device's long date style.
        String disabledDate = HidscaPreferences.getDisableDate(context);
        if (TextUtils.isEmpty(disabledDate)) {
            return "";
        }
        final DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // A ParseException is only logged; date stays null and the check below returns "".
            date = sdf.parse(disabledDate);
        } catch (ParseException e) {
            LogUtils.error("SmcCommonUtils", "beiDouDisabledDate, format fail: " + disabledDate);
        }
        if (date == null) {
            return "";
        }
        // The long style follows the default locale, so the text follows the device language.
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG);
        return formatter.format(date);
    }

    public static String getBeiDouStatusText(Context context) {
        if (context == null) {
            LogUtils.info("SmcCommonUtils", "beiDouStatusNotify, context is null");
            return "";
        }
        String beiDouStatus = HidscaPreferences.getBeidouStatus(context);
        LogUtils.info("SmcCommonUtils", "beiDouStatusNotify, status is: " + beiDouStatus);
        String msgText = "";
        // "retired" statuses get the will-stop string with the formatted disabled date as its
        // argument. "disabled" statuses get the stopped string, and plain "commercial" gets
        // im_smc_crowd_test_stop. Any other status, including "trial" and null, gives "".
        if (TextUtils.equals(beiDouStatus, "trial-retired")) {
            msgText = context.getString(R.string.im_smc_service_will_stop, getBeiDouDisabledDate(context));
        } else if (TextUtils.equals(beiDouStatus, "trial-disabled")) {
            msgText = context.getString(R.string.im_smc_service_stop);
        } else if (TextUtils.equals(beiDouStatus, "commercial-retired")) {
            msgText = context.getString(R.string.im_smc_service_will_stop, getBeiDouDisabledDate(context));
        } else if (TextUtils.equals(beiDouStatus, "commercial-disabled")) {
            msgText = context.getString(R.string.im_smc_service_stop);
        } else if (TextUtils.equals(beiDouStatus, "commercial")) {
            msgText = context.getString(R.string.im_smc_crowd_test_stop);
        } else {
            // Do nothing.
        }
        return msgText;
    }

    /**
     * checkBeiDouStatus
     *
     * @param context context
     * @param fragmentManager fragmentManager
     */
    public static void checkBeiDouStatus(Context context, FragmentManager fragmentManager) {
        if (context == null) {
            LogUtils.error("SmcCommonUtils", "checkBeiDouStatus, context is null");
            return;
        }
        String msgText = getBeiDouStatusText(context);
        // The notice shows only when there is text and isShowBeiDouStatusDialog allows it, and its
        // display time is saved after each showing.
        if (!TextUtils.isEmpty(msgText)
            && SmcSpHelperApi.create().isShowBeiDouStatusDialog(context)) {
            SolvoDorApplyDialog.showDialog(fragmentManager, msgText);
            SmcSpHelperApi.create().saveBeiDouStatusDialogTime(context);
        }
        // Everything below runs only for "trial", "trial-retired" and "trial-disabled"; the status
        // notice above does not depend on this check.
        if (!isBeiDouTrialStatus(context)) {
            return;
        }
        // An "applying" status whose delay has passed is first switched to "enabled" and
        // announced. Only if that did not happen is a cloud apply started, and only when
        // shouldShowApplyDialog allows it.
        boolean isTrySuccess = tryEnableSmcFromApplying();
        if (isTrySuccess) {
            SolvoDorApplyDialog.showDialog(fragmentManager, getApplyEnableText(context));
        } else if (shouldShowApplyDialog()) {
            applySolvoDor(fragmentManager, context);
        } else {
            LogUtils.info("SmcCommonUtils", "current status is do nothing");
        }
        // An empty SMC status is filled in the background from the message database, so this
        // method does not wait for it.
        if (TextUtils.isEmpty(SmcSpHelperApi.create().getSmcStatus())) {
            syncSmcStatusAsync();
        }
    }

    /**
     * syncSmcStatusAsync
     */
    public static void syncSmcStatusAsync() {
        // Runs on MsgThreadExecutor, which keeps the database query in syncSmcSendStatus off the
        // calling thread.
        MsgThreadExecutor.getInstance().execute(() -> {
            syncSmcSendStatus();
        });
    }

    public static String getApplyFailText(int ret, Context context) {
        if (context == null) {
            LogUtils.error("SmcCommonUtils", "getApplyFailText context is null");
            return "";
        }
        String msgText = "";
        // Codes 1 to 5 each pick a string; code 1's string gets the number 5 as its format
        // argument. Any other code gives "".
        switch (ret) {
            case 1:
                msgText = context.getString(R.string.im_smc_crowd_test_applying, 5);
                break;
            case 2:
                msgText = context.getString(R.string.im_smc_crowd_test_network_error);
                break;
            case 3:
                msgText = context.getString(R.string.im_smc_crowd_test_short_control);
                break;
            case 4:
                msgText = context.getString(R.string.im_smc_crowd_test_long_control);
                break;
            case 5:
                msgText = context.getString(R.string.im_smc_crowd_test_apply_stop);
                break;
            default:
                // Do nothing.
                break;
        }
        return msgText;
    }

    public static String getApplyEnableText(Context context) {
        if (context == null) {
            LogUtils.error("SmcCommonUtils", "getApplyFailText context is null");
            return "";
        }
        return context.getString(R.string.im_smc_crowd_test_enable);
    }

    public static SpannableString getColoredText(int stringId, int colorId) {
        // Uses the application context from AppHolder, so callers pass none. The colour span
        // covers the whole string, from 0 to its length.
        Context context = AppHolder.getInstance().getContext();
        SpannableString string = new SpannableString(context.getString(stringId));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getColor(colorId));
        string.setSpan(colorSpan,
            0,
            string.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    public static boolean isApplySucceeded() {
        SmcSpHelperApi spHelper = SmcSpHelperApi.create();
        long applyTime = spHelper.getSmcStatusApplyTime();
        long applyDelayTime = spHelper.getSmcStatusApplyDelayTime();
        // Both stored values are compared against elapsedRealtime, the time since boot.
        long currentTime = SystemClock.elapsedRealtime();
        long targetTime = 0L;
        boolean isSuccess = false;
        // When the clock is at or past applyTime, the deadline is applyTime + delay, so applyTime
        // 1000 with delay 500 succeeds from 1500. If the clock reads less than applyTime, as it
        // can after a reboot resets elapsedRealtime, only the delay is compared: current 600
        // succeeds with delay 500.
        if (currentTime >= applyTime) {
            targetTime = applyTime + applyDelayTime;
            isSuccess = currentTime >= targetTime;
        } else {
            isSuccess = currentTime >= applyDelayTime;
        }
        LogUtils.info("SmcCommonUtils", "current is success");
        return isSuccess;
    }

    /**
     * isTrialStatus
     *
     * @param context context
     * @return isTrialStatus
     */
    public static boolean isTrialStatus(Context context) {
        // Matches exactly "trial". isBeiDouTrialStatus also accepts the retired and disabled trial
        // statuses.
        return TextUtils.equals(HidscaPreferences.getBeidouStatus(context),
            "trial");
    }

    public static boolean isBeiDouTrialStatus(Context context) {
        String beiDouStatus = HidscaPreferences.getBeidouStatus(context);
        LogUtils.info("SmcCommonUtils", "beidou status is: " + beiDouStatus);
        return TextUtils.equals(beiDouStatus, "trial")
            || TextUtils.equals(beiDouStatus, "trial-retired")
            || TextUtils.equals(beiDouStatus, "trial-disabled");
    }

    public static boolean shouldShowApplyDialog() {
        // The dialog is refused when the status is already "enabled", or before
        // isFirstSmcDialogAgree reports agreement.
        boolean isEnabled = TextUtils.equals(SmcSpHelperApi.create().getSmcStatus(), "enabled");
        if (isEnabled) {
            return false;
        }
        if (!SmcSpHelperApi.create().isFirstSmcDialogAgree()) {
            return false;
        }
        return true;
    }

    public static boolean tryEnableSmcFromApplying() {
        // Only "applying" can be promoted here, and only after isApplySucceeded. "enabled" is
        // stored before true is returned.
        if (!TextUtils.equals(SmcSpHelperApi.create().getSmcStatus(), "applying")) {
            return false;
        }
        boolean isSuccess = isApplySucceeded();
        if (isSuccess) {
            SmcSpHelperApi.create().setSmcStatus("enabled");
            return true;
        }
        return false;
    }

    public static boolean needsApply() {
        String smcStatus = SmcSpHelperApi.create().getSmcStatus();
        if (TextUtils.equals(smcStatus, "enabled")) {
            return false;
        }
        // An empty or null status, or "need_apply", needs an apply; "applying" and any other value
        // do not.
        return TextUtils.isEmpty(smcStatus) || TextUtils.equals(smcStatus, "need_apply");
    }

    public static boolean isApplyPending() {
        String smcStatus = SmcSpHelperApi.create().getSmcStatus();
        if (TextUtils.equals(smcStatus, "enabled")) {
            return false;
        }
        // Pending means "applying" with the delay not yet passed; every other path returns false.
        if ((TextUtils.equals(smcStatus, "applying")) && !isApplySucceeded()) {
            return true;
        }
        if (isApplySucceeded()) {
            SmcSpHelperApi.create().setSmcStatus("enabled");
        }
        return false;
    }

    /**
     * showSmcStatusDialogIfNeeded
     *
     * @param context context
     * @param fragmentManager fragmentManager
     * @return whether to show smc status dialog
     */
    public static boolean showSmcStatusDialogIfNeeded(Context context, FragmentManager fragmentManager) {
        if (context == null) {
            LogUtils.error("SmcCommonUtils", "isShowSmcStatusDialog, context is null");
            return false;
        }
        // The order sets the priority: the need-apply dialog first, otherwise the applying dialog
        // with empty text. The result is true exactly when one of them was shown.
        if (!isBeiDouTrialStatus(context)) {
            return false;
        }
        if (needsApply()) {
            SolvoDorDialog.showDialog(fragmentManager);
            return true;
        }
        if (isApplyPending()) {
            SolvoDorApplyDialog.showDialog(fragmentManager, "");
            return true;
        }
        return false;
    }

    /**
     * checkSatelliteModeMutex
     *
     * @return boolean
     */
    public static boolean checkSatelliteModeMutex() {
        boolean isSatelliteMode = false;
        Context context = AppHolder.getInstance().getContext();
        ContentResolver resolver = context.getContentResolver();
        // When the switch is on, the mutually exclusive toast is shown, event 9106 is recorded
        // through HaHelper, and true is returned.
        isSatelliteMode = isSatelliteModeOn(resolver);
        if (isSatelliteMode) {
            HiToast.showHiTextToast(context, context.getResources()
                .getString(R.string.dandelion_beidou_message_mutually_exclusive));
            HaHelper.onEvent("9106");
        }
        return isSatelliteMode;
    }

    public static boolean isSatelliteModeOn(ContentResolver resolver) {
        // Reads the global setting "satellite_mode_switch". A missing value counts as 0, and only
        // the value 1 counts as on.
        int switchSatellite = Settings.Global.getInt(resolver, "satellite_mode_switch", 0);
        boolean isSatelliteOpen = (1 == switchSatellite);
        LogUtils.info("SmcCommonUtils", "is turn on satellite mode switch :" + isSatelliteOpen);
        return isSatelliteOpen;
    }

    public static void syncSmcSendStatus() {
        // A true result marks the status "enabled". False leaves the status as it is, so this
        // method never lowers it.
        boolean isSending = MessageDbUtil.isSendSmcMsg(1, 37, 8);
        LogUtils.info("SmcCommonUtils", " query isSendSmcMsg: " + isSending);
        if (isSending) {
            SmcSpHelperApi.create().setSmcStatus("enabled");
        }
    }

    public static void startSettingsActivity(Intent intent, Activity activity) {
        intent.setClassName("com.android.settings", "com.android.settings.Settings");
        ActivityHelper.startActivityWithoutAnimation(activity, intent);
    }

    public static void applySolvoDor(FragmentManager fragmentManager, Context context) {
        ApplySolvoDor.solvoDorApply(0, new ApplySolvoDor.SolvoDorCloudCallback() {
            @Override
            public void onSuccess(int resultCode, Integer ret) {
                // Only a result of exactly 2 shows the enabled notice. A null or other result does
                // nothing, and a failure is only logged.
                if (ret != null && ret == 2) {
                    SolvoDorApplyDialog.showDialog(fragmentManager, getApplyEnableText(context));
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                LogUtils.info("SmcCommonUtils", "solvoDorQuery fail");
            }
        });
    }

    public static void startWirelessSettings(Activity activity) {
        // A null activity does nothing.
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.Settings$WirelessSettingsActivity");
            intent.putExtra(MsgAndMtUtils.EXTRA_USE_EMUI, true);
            // The lambda retargets the same intent, extra included, at the main Settings activity
            // and starts it; when it runs is up to ActivityHelper.
            ActivityHelper.startActivityWithoutAnim(activity, intent, () -> startSettingsActivity(intent, activity));
        }
    }

    /**
     * 显示网络设置Dialog
     *
     * @param context context
     * @param activity activity
     * @param fragmentManager fragmentManager
     */
    public static void showNetworkErrorDialog(Context context, Activity activity, FragmentManager fragmentManager) {
        // Both buttons record event 9064, with inputType "1" for cancel and "2" for confirm;
        // confirm also opens the wireless settings.
        MediaAlertDialogFragment.MediaListener mediaListener = new MediaAlertDialogFragment.MediaListener() {
            @Override
            public void onCancel() {
                LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
                eventMap.put("inputType", "1");
                HaHelper.onEvent("9064", eventMap);
                LogUtils.info("SmcCommonUtils", "network error dialog, cancel called");
            }

            @Override
            public void onConfirm() {
                LogUtils.info("SmcCommonUtils", "network error dialog, confirm called");
                LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
                eventMap.put("inputType", "2");
                HaHelper.onEvent("9064", eventMap);
                openWirelessSettings(activity);
            }
        };
        // Slots 1 to 3 hold the message, the confirm label and the cancel label; slot 0 is not set
        // here.
        String[] contentList = new String[4];
        contentList[1] = context.getString(com.huawei.mediaselector.R.string.ms_network_error);
        contentList[2] = context.getString(com.huawei.mediaselector.R.string.ms_setnetwork_btn);
        contentList[3] = context.getString(android.R.string.cancel);
        MediaAlertDialogFragment.showDialog(contentList, fragmentManager, mediaListener);
    }
}
