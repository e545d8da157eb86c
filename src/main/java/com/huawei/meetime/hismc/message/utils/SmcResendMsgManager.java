/*
 * Entry point for resending a map-location message: showResendSmcDialog checks the JSON and the
 * send conditions, then opens the resend activity. The register, init and unregister methods
 * forward unchanged to the SmcSendUtils singleton.
 */
package com.huawei.meetime.hismc.message.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.message.R;
import com.huawei.message.chat.utils.CommonUtils;

/**
 * resend msg manager
 *
 */
public class SmcResendMsgManager {

    private static final String TAG = "SmcResendMsgManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SmcResendMsgManager mInstance;

    /**
     * SmcResendMsgManager
     *
     * @return SmcResendMsgManager
     */
    public static SmcResendMsgManager getInstance() {
        // Fast path without a lock once created; the second null check inside the lock stops two
        // threads that both saw null from creating two instances.
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (SmcResendMsgManager.class) {
            if (null == mInstance) {
                mInstance = new SmcResendMsgManager();
            }
        }
        return mInstance;
    }

    /**
     * showResendSmcDialog
     *
     * @param mapLocationJson mapLocationJson
     */
    public void showResendSmcDialog(String mapLocationJson) {
        // Checks run in order and each failure ends the call: empty input, airplane mode with a
        // toast, the SmcSendUtils send check, then JSON parsing.
        if (TextUtils.isEmpty(mapLocationJson)) {
            LogUtils.info(TAG, "showResendSmcDialog params is invalid");
            return;
        }
        if (CommonUtils.isAirPlaneMode(AppHolder.getInstance().getContext())) {
            LogUtils.info(TAG, "isAirPlaneMode");
            HiToast.makeHiText(AppHolder.getInstance().getContext(), R.string.smc_flight_mode_forbid_send_message_text, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SmcSendUtils.checkAllowSendAndShowToast()) {
            return;
        }
        SmcMapLocationData smcMapLocationData = JsonUtils.fromJson(mapLocationJson, SmcMapLocationData.class);
        // A null parse result ends the call without any message to the user.
        if (smcMapLocationData == null) {
            LogUtils.info(TAG, "smcMapLocationData is null.");
            return;
        }
        // Started with the application context held by AppHolder, not an activity.
        ActivityStartUtils.startSmcResendMsgActivity(AppHolder.getInstance().getContext(), smcMapLocationData);
    }

    /**
     * registerSmcCallBack
     */
    public void registerSmcCallBack() {
        SmcSendUtils.getInstance().registerSmcCallBack();
    }

    /**
     * initialSearchSateManager
     *
     * @param context context
     */
    public void initialSearchSateManager(Context context) {
        SmcSendUtils.getInstance().initSearchSateManager(context);
    }

    /**
     * unregisterSmcCallBack
     */
    public void unregisterSmcCallBack() {
        SmcSendUtils.getInstance().unregisterSmcCallBack();
    }
}
