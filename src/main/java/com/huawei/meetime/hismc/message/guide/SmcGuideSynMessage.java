/*
 * Holds one shared object that pushes the satellite-message enable state to the server and reports
 * the outcome, plus a static helper that opens SmcIntroductionActivity. synSmcEnable marks a
 * pending sync in preferences before the request and clears it only when the request succeeds.
 */
package com.huawei.meetime.hismc.message.guide;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.callback.OfficialCallback;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;

import java.util.LinkedHashMap;

/**
 * 卫星消息引导同步工具
 */
public class SmcGuideSynMessage {
    private static final String TAG = SmcGuideSynMessage.class.getSimpleName();

    /**
     * 获得实例化对象
     *
     * @return 卫星消息实例对象
     */
    public static SmcGuideSynMessage getInstance() {
        // The holder class is initialised on first call, which gives one lazily created instance
        // without locking.
        return SmcGuideSynHelper.sInstance;
    }

    /**
     * 打开卫星消息接收页面
     *
     * @param context 上下文
     * @param intent 意图
     */
    public static void starSmcIntroductionActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            LogUtils.info(TAG, "context or intent is null");
            return;
        }
        // NEW_TASK lets a non-activity context start it; any component already in the intent is
        // replaced.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(context, SmcIntroductionActivity.class));
        ActivityHelper.startActivity(context, intent);
    }

    /**
     * 服务端同步enable开关.
     *
     * @param accountId 卫星消息交互组件accountId
     */
    public void synSmcEnable(String accountId) {
        // An empty id returns before the need-sync flag is touched.
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.info(TAG, "synSmcEnable : the account is null  ");
            return;
        }

        // The flag is cleared only in success, so after an error it stays true.
        ThreadExecutor.getInstance().execute(() -> {
            SmcSpHelperApi.create().setNeedSync(true);
            OfficialAccountDbManager.enableOfficialAccount(accountId, 2,
                    new OfficialCallback() {
                        @Override
                        public void success(int errCode, String errMsg, Bundle bundle) {
                            LogUtils.info(TAG, "success : " + errCode);
                            SmcSpHelperApi.create().setNeedSync(false);
                            // Success and error both report through reportBeidouStart with the
                            // returned code.
                            reportBeidouStart(errCode);
                        }

                        @Override
                        public void error(int errCode, String errMsg) {
                            LogUtils.info(TAG, "error:" + errCode);
                            reportBeidouStart(errCode);
                        }
                    });
        });
    }

    private void reportBeidouStart(int errCode) {
        LinkedHashMap<String, String> hiAnalyticsMap = new LinkedHashMap<>();
        hiAnalyticsMap.put("scenario", "0");
        hiAnalyticsMap.put("errCode", String.valueOf(errCode));
        HaHelper.onReportException("80400002", hiAnalyticsMap);
    }

    /**
     * 单例.
     */
    private static class SmcGuideSynHelper {
        private static SmcGuideSynMessage sInstance = new SmcGuideSynMessage();
    }
}
