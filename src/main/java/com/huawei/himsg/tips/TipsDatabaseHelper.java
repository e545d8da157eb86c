/*
 * Builds group system-tip messages and stores them in the message database. handleInvalidUserTip
 * assembles a CreateGroupTip on a ThreadExecutor thread, and handleGroupSystemNotice serializes it
 * to JSON. The insert helpers then resolve the group's conversation thread and write the JSON as
 * the body of a system notice message. Nothing is written if there is no current user, if the
 * group has no thread, or if that thread has no id, and the caller is never told.
 */
package com.huawei.himsg.tips;

import android.text.TextUtils;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.tips.model.AccountInfo;
import com.huawei.himsg.tips.model.CreateGroupTip;
import com.huawei.himsg.tips.model.GroupTip;
import com.huawei.himsg.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * 系统提示消息入库帮助类
 */
public class TipsDatabaseHelper {

    /**
     * log所属类名称
     */
    private static final String TAG = "TipsDatabaseHelper";

    private TipsDatabaseHelper() {
    }

    /**
     * Accepts any GroupTip subtype. It serializes the tip to JSON and stores it under the tip's
     * group id. A null tip or empty JSON is logged and dropped.
     */
    private static void handleGroupSystemNotice(GroupTip groupTip) {
        if (groupTip == null) {
            LogUtils.info(TAG, "handleGroupSystemNotice : invalidParams");
            return;
        }
        String json = JsonUtils.toJson(groupTip);
        if (!TextUtils.isEmpty(json)) {
            insertMessageByGroupId(json, groupTip.getGroupId());
        } else {
            LogUtils.info(TAG, "handleGroupSystemNotice : message is empty");
        }
    }

    /**
     * 处理无效群成员提示，并入库
     *
     * @param groupId      groupId
     * @param invalidUsers 无效群成员列表
     */
    public static void handleInvalidUserTip(String groupId, List<AccountInfoEntity> invalidUsers) {
        // Rejects a blank group id and a null or empty user list before anything is scheduled.
        if (TextUtils.isEmpty(groupId) || invalidUsers == null || invalidUsers.size() <= 0) {
            LogUtils.info(TAG, "handleCreateGroupTip : invalid params");
            return;
        }

        // Runs on ThreadExecutor. If no current user is available, the lambda never runs and no
        // tip is stored.
        ThreadExecutor.getInstance().execute(() ->
                AccountUtils.getCurrentUser().ifPresent(accountUser -> {
                    CreateGroupTip createGroupTip = new CreateGroupTip();
                    createGroupTip.setGroupId(groupId);
                    createGroupTip.setEventType(GroupTipUtils.GRP_USER_INVALID);

                    // Records the current user as the group manager of this tip, by account id and
                    // phone number.
                    AccountInfo selfGroupInfo = new AccountInfo();
                    selfGroupInfo.setAccountId(accountUser.getId());
                    selfGroupInfo.setPhoneNumber(accountUser.getNumber());
                    createGroupTip.setGroupManagerInfo(selfGroupInfo);

                    List<AccountInfo> accountInfoList = new ArrayList<>();
                    // Skips null entries and copies only the account id and nickname. For example,
                    // a list of three entries with one null gives two members.
                    for (AccountInfoEntity accountInfoEntity : invalidUsers) {
                        if (Objects.isNull(accountInfoEntity)) {
                            continue;
                        }
                        AccountInfo accountInfo = new AccountInfo();
                        accountInfo.setAccountId(accountInfoEntity.getAccountId());
                        accountInfo.setUserNickName(accountInfoEntity.getUserNickName());
                        accountInfoList.add(accountInfo);
                    }

                    // Puts the invalid users in groupMemberInfo rather than invalidUsers; the
                    // GRP_USER_INVALID event type is what marks them.
                    createGroupTip.setGroupMemberInfo(accountInfoList);

                    handleGroupSystemNotice(createGroupTip);
                })
        );
    }

    /**
     * insert system tip by group id
     *
     * @param message message content
     * @param groupId group id
     */
    private static void insertMessageByGroupId(String message, String groupId) {
        // Looks up the thread whose recipient is the group id. If there is no such thread, the tip
        // is discarded without a log.
        Optional<ThreadItem> threadOptional = MessageDbManager.getInstance().queryThreadByRecipient(groupId);
        threadOptional.ifPresent(threadItem -> insertMessageByThreadItem(message, threadItem));
    }

    /**
     * insert system tip by thread id
     *
     * @param message  message content
     * @param threadId message thread id
     */
    private static void insertMessageByThreadId(String message, long threadId) {
        // Sets only the thread id and the JSON body here before insertSystemNoticeMessage stores
        // the item.
        MessageItem messageItem = new MessageItem();
        messageItem.setThreadId(threadId);
        messageItem.setBody(message);
        MessageDbManager.getInstance().insertSystemNoticeMessage(messageItem);
    }

    /**
     * insert system tip by thread item
     *
     * @param message    content
     * @param threadItem thread item
     */
    private static void insertMessageByThreadItem(String message, ThreadItem threadItem) {
        // A thread without an id is logged and skipped, so nothing is inserted.
        Long threadId = threadItem.getId();
        if (threadId == null) {
            LogUtils.info("Thread item is empty");
            return;
        }
        insertMessageByThreadId(message, threadId);
    }
}
