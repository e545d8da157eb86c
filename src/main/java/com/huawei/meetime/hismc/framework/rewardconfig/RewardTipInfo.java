/*
 * Holds one tip decision in memory: a RewardTipEnum type, text content and a scenes value, set by
 * dealTipByRemainingNumber from the remaining reward count and reset by refreshDefaultValue. It
 * also keeps a prompted message id in SmcFrameworkSharedPreferencesUtils. That stored id is shared
 * by every instance and is not copied by clone.
 */
package com.huawei.meetime.hismc.framework.rewardconfig;

import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.hismc.framework.utils.SmcFrameworkSharedPreferencesUtils;

/**
 * 赠送条带提示文案
 *
 */
public class RewardTipInfo {

    private static final String TAG = "RewardTipInfo";

    private static final String SP_KEY_REWARD_TIP_INFO_PROMPTED_MSG_ID = "smc_reward_tip_info_prompted_msg_id";

    /**
     * Counts above this are ignored by dealTipByRemainingNumber; counts above BEGIN and up to this
     * get a numeric warning.
     */
    private static final int REWARD_TIP_REMAINING_NUMBER_END = 3;

    private static final int REWARD_TIP_REMAINING_NUMBER_BEGIN = 0;

    private RewardTipEnum type;

    private String content;

    private int scenes;

    /**
     * Same defaults as refreshDefaultValue: no tip, empty content and scenes 0.
     */
    public RewardTipInfo() {
        setType(RewardTipEnum.NOT_NEED_TIP);
        setContent("");
        setScenes(0);
    }

    public String getContent() {
        return content;
    }

    public int getScenes() {
        return scenes;
    }

    public void setScenes(int scenes) {
        this.scenes = scenes;
    }

    public RewardTipEnum getType() {
        return type;
    }

    public void setType(RewardTipEnum type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Example: 5 returns early and keeps the earlier type, content and scenes; 2 gives the
     * more-than-zero warning with content "2"; 0 or any negative gives the zero warning with empty
     * content. scenes changes only when a tip is set.
     */
    public void dealTipByRemainingNumber(int remainingNumber, int scenes) {
        if (remainingNumber > REWARD_TIP_REMAINING_NUMBER_END) {
            LogUtils.info(TAG, "remaining number is more, do not set tip");
            return;
        }
        if (remainingNumber > REWARD_TIP_REMAINING_NUMBER_BEGIN) {
            type = RewardTipEnum.REMAINING_NUMBER_WARNING_MORE_THAN_ZERO;
            content = String.valueOf(remainingNumber);
        } else {
            type = RewardTipEnum.REMAINING_NUMBER_WARNING_ZERO;
            content = "";
        }
        this.scenes = scenes;
        LogUtils.info(TAG, "dealTipByRemainingNumber, type:" + type + " content:" + content);
    }

    /**
     * Null or empty ids are ignored, leaving any earlier stored id.
     */
    public void setRewardTipPromptedMsgId(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            LogUtils.info(TAG, "set prompted msg id is empty");
            return;
        }
        LogUtils.info(TAG, "set prompted msg id is " + msgId);
        SmcFrameworkSharedPreferencesUtils.put(SP_KEY_REWARD_TIP_INFO_PROMPTED_MSG_ID, msgId);
    }

    /**
     * Returns an empty string when nothing is stored.
     */
    public String getRewardTipPromptedMsgId() {
        String trsMsgId = SmcFrameworkSharedPreferencesUtils.get(SP_KEY_REWARD_TIP_INFO_PROMPTED_MSG_ID, "");
        LogUtils.info(TAG, "get prompted msg id is " + trsMsgId);
        return trsMsgId;
    }

    public boolean hasRewardTipPromptedMsgId() {
        boolean hasMsgId = SmcFrameworkSharedPreferencesUtils.contains(SP_KEY_REWARD_TIP_INFO_PROMPTED_MSG_ID);
        LogUtils.info(TAG, "has prompted msg id is " + hasMsgId);
        return hasMsgId;
    }

    public void removeRewardTipPromptedMsgId() {
        LogUtils.info(TAG, "remove prompted msg id");
        SmcFrameworkSharedPreferencesUtils.remove(SP_KEY_REWARD_TIP_INFO_PROMPTED_MSG_ID);
    }

    public void refreshDefaultValue() {
        LogUtils.info(TAG, "refreshDefaultValue");
        setType(RewardTipEnum.NOT_NEED_TIP);
        setContent("");
        setScenes(0);
    }

    /**
     * Builds a new instance through setters rather than Object.clone; the content String reference
     * is shared.
     */
    @Override
    public RewardTipInfo clone() {
        RewardTipInfo tipInfo = new RewardTipInfo();
        tipInfo.setContent(content);
        tipInfo.setType(type);
        tipInfo.setScenes(scenes);
        return tipInfo;
    }

    /**
     * scenes is left out of this text.
     */
    @Override
    public String toString() {
        return "RewardTipInfo{" +
                "type=" + type +
                ", content='" + content + '\'' +
                '}';
    }
}
