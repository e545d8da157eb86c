/*
 * Builds local user-info query objects, stores the group-invite confirmation setting from a
 * response in shared preferences, and shows toasts with repeat suppression. showToast keeps the
 * last text and its show time in static fields shared by all callers, so the same text is shown
 * again only after more than two seconds.
 */
package com.huawei.user.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.himsg.utils.UserMsgSettingHelper;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.Optional;

/**
 * User Utils File
 */
public class UserUtils {
    private static final String TAG = "UserUtils";

    private static final int TOAST_SHOW_TIME_INTERVAL = 2000;
    private static final int GROUP_INVITE_CONFIRM_ENABLE = 1;

    /**
     * The first message always shows, because real text never equals this empty start value.
     */
    private static String sPreShowMsg = "";
    private static long sPreShowTime = 0L;

    private UserUtils() {
    }

    /**
     * 构建本地查询参数
     *
     * @param accountId   帐户Id
     * @param scenarioKey 场景Key
     * @return 本地的用户信息
     */
    public static LocalUserInfoQuery buildQueryLocalParam(String accountId, String scenarioKey) {
        LocalUserInfoQuery query = new LocalUserInfoQuery();
        // With an empty id, none of the fields below are set.
        if (TextUtils.isEmpty(accountId)) {
            return query;
        }
        query.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        query.setProfilePhotoVersion(0);
        query.setVersion(UserMsgSettingHelper.getInstance().getUserInfoVersion());
        query.setScenario(UserMsgSettingHelper.getInstance().getScenario(scenarioKey));
        LogUtils.info(TAG, "buildQueryLocalParam, version : " + UserMsgSettingHelper.getInstance().getUserInfoVersion());
        return query;
    }

    /**
     * 把数据保存至缓存中
     *
     * @param userInfo 用户信息
     * @param context  上下文
     */
    public static void cacheUserInfo(LocalUserInfoResp userInfo, Context context) {
        if (userInfo == null || context == null) {
            return;
        }
        Optional.ofNullable(userInfo.getAskBeforeAddToGroup()).ifPresent(s -> {
            // Only a value of exactly 1 stores true and any other non-null value stores false. A
            // null value leaves the stored mode untouched.
            SharedPreferencesUtils.saveInviteToGroupConfirmMode(context,
                userInfo.getAskBeforeAddToGroup() == GROUP_INVITE_CONFIRM_ENABLE);
        });
    }

    /**
     * 显示提示语
     *
     * @param context  上下文
     * @param msgId    提示信息Id
     * @param duration 时长
     */
    public static void showToast(Context context, int msgId, int duration) {
        if (context == null) {
            return;
        }
        String info = context.getString(msgId);
        if (TextUtils.isEmpty(info)) {
            return;
        }

        // A new text shows at once. The same text shows only after more than 2000 ms: repeats at
        // 0, 1500 and 2500 ms show at 0 and 2500.
        if (!info.equals(sPreShowMsg)) {
            HiToast.makeHiText(context, info, duration).show();
            sPreShowTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - sPreShowTime > TOAST_SHOW_TIME_INTERVAL) {
                HiToast.makeHiText(context, info, duration).show();
                sPreShowTime = System.currentTimeMillis();
            }
        }
        // This is updated even when the toast is skipped. sPreShowTime changes only when a toast
        // actually shows, so the window counts from the last shown toast.
        sPreShowMsg = info;
    }


}
