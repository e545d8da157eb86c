/*
 * Implements the SMC framework API as a singleton bound through the annotations below, with no
 * state of its own. Most methods delegate to RewardInfoManager, ReplyResourceManager, SmcEncryptor
 * or the preference utilities. Only the duplicate-message check has logic here: it looks up a
 * stored message by the given ID for the current account and compares times against a five-minute
 * window.
 */
package com.huawei.meetime.hismc.framework.api;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.hismc.framework.security.SmcEncryptor;
import com.huawei.meetime.hismc.framework.templateresource.ReplyResourceManager;
import com.huawei.meetime.hismc.framework.utils.SharedPreferencesUtils;
import com.huawei.meetime.hismc.framework.utils.SmcFrameworkSharedPreferencesUtils;
import com.huawei.meetime.platformapi.message.smc.SmcFrameworkHelperApi;

@ApiDefine(uri = SmcFrameworkHelperApi.class)
@Singleton
public class SmcFrameworkHelper implements SmcFrameworkHelperApi {
    /**
     * 5 * 60 * 1000 = 300,000, which is five minutes when the compared times are in milliseconds.
     */
    private static final long MAX_TIME = 5 * 60 * 1000;

    private static final String TAG = "SmcFrameworkHelper";

    /**
     * Clears the SMC preference file and also removes the stored strong-notification volume.
     */
    @Override public void clearSmcSp() {
        SmcFrameworkSharedPreferencesUtils.clearSpFile();
        SharedPreferencesUtils.removeStrongNotificationVolume();
    }

    @Override public void restoreDefaultRewardTip() {
        RewardInfoManager.getInstance().clearRewardTip();
    }

    @Override
    public boolean isExpiredRewardFreeTime(long time) {
        return RewardInfoManager.getInstance().isFreeTimeExpired(time);
    }

    @Override
    public void getRewardConfigInfoFromCloud(int eventId) {
        RewardInfoManager.getInstance().requestRewardConfigInfo(eventId);
    }

    @Override
    public String getReplyMsgResource(int msgType, String subMsgType, int thresholdTime) {
        return ReplyResourceManager.getInstance().getReplyMsgResource(
            msgType, subMsgType, thresholdTime);
    }

    /**
     * 检测是否是重复的北斗消息
     *
     * @param beidouMsgId 北斗消息ID
     * @return true false
     */
    @Override
    public boolean hasDuplicatedBeiDouMessages(String beidouMsgId, long singleTime, int msgType) {
        // An empty Optional from the lookup becomes null, which is treated just below as not a
        // duplicate.
        MessageItem messageItem =
            MessageDbManager.getInstance().queryMessageByBeidouMsgId(beidouMsgId,
                AccountUtils.getAccountId(AppHolder.getInstance().getContext()), false, msgType)
                .orElse(null);
        if (messageItem == null) {
            LogUtils.info(TAG, "hasDuplicatedBeiDouMessages messageItem == null");
            return false;
        }
        // E.g. singleTime 1,000,000 and reply time 800,000 differ by 200,000, under 300,000, so it
        // counts as a duplicate; a negative difference also returns true.
        return singleTime - messageItem.getReplyTime() < MAX_TIME;
    }

    @Override
    public boolean isAllowSmcFeatureDisplay() {
        return SmcEncryptor.getInstance().isAllowSmcFeatureDisplay();
    }

    @Override
    public boolean hasRewardTip() {
        return RewardInfoManager.getInstance().hasRewardTip();
    }

    @Override
    public boolean hasUpdateVersionTip() {
        return RewardInfoManager.getInstance().hasUpdateVersionTip();
    }

    @Override
    public void removeRewardTipPromptedMsgId() {
        RewardInfoManager.getInstance().clearRewardTipFlag();
    }
}
