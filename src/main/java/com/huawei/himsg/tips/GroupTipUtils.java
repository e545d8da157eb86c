package com.huawei.himsg.tips;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.manager.MessageDbManager;

/**
 * 群聊系统提示消息
 */
public class GroupTipUtils {
    /**
     * group create event type
     */
    public static final String GROUP_USER_CREATE = "GRP_USER_CREATE";

    /**
     * group invite event type
     */
    public static final String GROUP_USER_INVITE = "GRP_USER_INVITE";

    /**
     * group quit event type
     */
    public static final String GROUP_USER_QUIT = "GRP_USER_QUIT";

    /**
     * group name constant
     */
    public static final String GROUP_NAME_CONSTANT = "groupName";

    /**
     * group tags constant
     */
    public static final String GROUP_TAG_CONSTANT = "groupTags";

    /**
     * group announcement constant
     */
    public static final String GROUP_ANNOUNCEMENT_CONSTANT = "groupAnnouncement";

    /**
     * group multi party call progress
     */
    public static final String GROUP_MULTI_PARTY_CALL_PROGRESS = "GROUP_MULTI_PARTY_CALL_PROGRESS";

    /**
     * 群成员邀请提示
     */
    public static final String GRP_USER_ADD = "GRP_USER_ADD";

    /**
     * 群成员邀请提示的info字段
     */
    public static final String GRP_USER_ADD_INFO = "GRP_USER_ADD_INFO";

    /**
    * 群成员除名提示
    */
    public static final String GRP_USER_DELETE = "GRP_USER_DELETE";

    /**
     * 将群成员置无效提示
     */
    public static final String GRP_USER_INVALID = "GRP_USER_INVALID";

    /**
     * 群主变更提示
     */
    public static final String GRP_OWNER_CHANGE = "GRP_OWNER_CHANGE";

    /**
     * 群基础信息变更提示
     */
    public static final String GRP_INFO_CHANGE = "GRP_INFO_CHANGE";

    /**
     * 群解散提示
     */
    public static final String GRP_DISMISS = "GRP_DISMISS";

    /**
     * 群重置提示
     */
    public static final String GRP_RESET = "GRP_RESET";

    /**
     * 群屏蔽提示
     */
    public static final String GRP_BLOCK = "GRP_BLOCK";

    /**
     * Log tag for this class.
     */
    private static final String TAG = "GroupTipUtils";

    /**
     * Holds only constants and static helpers; not instantiable.
     */
    private GroupTipUtils() {
    }

    /**
     * 根据消息id更新tip
     * @param tip 消息内容
     * @param msgId 消息id
     */
    public static void updateTipByMsgId(String tip, long msgId) {
        // Logged before validation so rejected ids are still visible in logs.
        LogUtils.info(TAG, "updateTipByMsgId, msg id: " + msgId);
        // Ids of zero or below are not real rows, so no update is attempted.
        if (msgId <= 0) {
            return;
        }
        // Overwrites the stored body of the existing system notice with the new tip text.
        MessageDbManager.getInstance().updateSystemNoticeMessage(tip, msgId);
    }
}
