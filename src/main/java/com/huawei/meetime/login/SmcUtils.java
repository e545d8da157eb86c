/*
 * Keeps a recommend-card flag in system settings in step with the login state. On logout a stored
 * 1 is changed to 2, on login a stored 2 is changed to 1, and any other stored value is left
 * alone. The read and the write run on ThreadExecutor, so the caller returns before the setting
 * changes.
 */
package com.huawei.meetime.login;

import android.content.Context;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;

/**
 * The utils of smc
 */
public class SmcUtils {
    private static final String TAG = "SmcUtils";

    /** 支持终端推荐 */
    private static final int FEATURE_SUPPORT_RECOMMEND_CARD = 1;
    /** 不支持终端推荐 */
    private static final int FEATURE_SUPPORT_RECOMMEND_CARD_LOUOUT = 2;

    /**
     * Only -1 and 0 lead to any action; other statuses are just logged. A null context returns
     * before anything is queued.
     */
    public static void setSmcStatusToSettings(Context context, int hiCallLoginStatus) {
        LogUtils.info(TAG, "setSmcStatusToSettings hiCallLoginStatus：" + hiCallLoginStatus);
        if (context == null) {
            return;
        }

        ThreadExecutor.getInstance().execute(() -> {
            int support = SettingsValueApi.create().getIsSupportRecommendCard(context, 0);
            LogUtils.info(TAG, "setSmcStatusToSettings support：" + support);
            // -1: logged out, 0: logged in
            if (hiCallLoginStatus == -1) {
                if (support == FEATURE_SUPPORT_RECOMMEND_CARD) {
                    SettingsValueApi.create().saveIsSupportRecommendCard(context,
                            FEATURE_SUPPORT_RECOMMEND_CARD_LOUOUT);
                }
            } else if (hiCallLoginStatus == 0) {
                if (support == FEATURE_SUPPORT_RECOMMEND_CARD_LOUOUT) {
                    SettingsValueApi.create().saveIsSupportRecommendCard(context,
                            FEATURE_SUPPORT_RECOMMEND_CARD);
                }
            } else {
                LogUtils.info(TAG, "setSmcStatusToSettings hiCallLoginStatus fail");
            }
        });
    }
}
