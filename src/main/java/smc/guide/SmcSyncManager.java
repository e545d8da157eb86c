/*
 * Provides a singleton that enables the SMC official account in the background and reports the
 * result to analytics, plus a static helper that launches the introduction screen in a fresh task.
 * syncSmcEnable checks the id and hands enableAccountSync to a thread executor. That method raises
 * the need-sync flag, asks the account manager to enable the account, and lowers the flag only on
 * success.
 */
package smc.guide;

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
import com.huawei.meetime.hismc.message.guide.SmcIntroductionActivity;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;

import java.util.LinkedHashMap;

public class SmcSyncManager {
    private static final String TAG = "q";

    public static String getTag() {
        return TAG;
    }

    public static SmcSyncManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 启动北斗短信引导页
     *
     * @param context context
     * @param intent intent
     */
    public static void startSmcIntroduction(Context context, Intent intent) {
        if (context == null || intent == null) {
            LogUtils.info(TAG, "context or intent is null");
            return;
        }
        // Clears any existing task so that the introduction screen starts as the root of a new
        // one. The caller's intent object is changed in place.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setComponent(new ComponentName(context, SmcIntroductionActivity.class));
        ActivityHelper.startActivity(context, intent);
    }

    private void enableAccountSync(String accountId) {
        // The flag is raised before the request and cleared only in success, so after an error it
        // stays set.
        SmcSpHelperApi.create().setNeedSync(true);
        OfficialAccountDbManager.enableOfficialAccount(accountId,
            2, new OfficialCallback() {
                @Override
                public void success(int param, String action, Bundle bundle) {
                    LogUtils.info(TAG, "success : " + param);
                    // 关闭同步标志
                    SmcSpHelperApi.create().setNeedSync(false);
                    // Success is reported through the same exception event as an error, carrying
                    // the returned code.
                    sendErrorReport(param);
                }

                @Override
                public void error(int param, String action) {
                    LogUtils.info(TAG, "error:" + param);
                    sendErrorReport(param);
                }
            });
    }

    /**
     * Sends analytics exception "80400002" with scenario "0" and the given code as errCode.
     */
    private void sendErrorReport(int param) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("scenario", "0");
        map.put("errCode", String.valueOf(param));
        HaHelper.onReportException("80400002", map);
    }

    /**
     * 后台启用北斗短信公众号
     *
     * @param accountId accountId
     */
    public void syncSmcEnable(String accountId) {
        // A null or empty id returns at once, without starting any background work.
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.info(TAG, "synSmcEnable : the account is null  ");
            return;
        }
        ThreadExecutor.getInstance().execute(() -> enableAccountSync(accountId));

    }

    private static class InstanceHolder {
        /**
         * Created once, when the holder class is first loaded by the first getInstance call.
         */
        private static SmcSyncManager mInstance = new SmcSyncManager();

        public static SmcSyncManager getInstance() {
            return mInstance;
        }
    }
}
