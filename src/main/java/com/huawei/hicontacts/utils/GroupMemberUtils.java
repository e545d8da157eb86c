/*
 * Builds the text shown for a member of a group chat: a display name taken from the contact name,
 * then the nickname, then the account name, and a one-character index label from the sort key. The
 * count of selected entries per contact, held by MpcSelectedRepo, decides whether a contact name
 * needs its account name added to tell entries apart.
 */
package com.huawei.hicontacts.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.mpc.MpcSelectedRepo;
import com.huawei.meetime.platformapi.message.model.GroupMemberModel;
import com.huawei.user.avatar.AvatarLoader;

import java.util.HashMap;

public class GroupMemberUtils {
    private static final String TAG = "GroupMemberUtils";

    private static final long INVALID_CONTACT_ID = 0L;


    /**
     * 获取成员显示名称.
     * If the result name has multiple accounts, need to add account sequential name
     *
     * @param groupMember 群成员
     * @return 显示名称
     */
    public static String getDisplayName(GroupMemberModel groupMember) {
        Context context = AppHolder.getInstance().getContext();
        if (groupMember == null) {
            Log.info(TAG, "groupMember is null");
            return "";
        }
        // 群主、群成员
        String name = groupMember.getName();
        String nickName = groupMember.getNickName();
        // The account name is loaded at once on the calling thread, even when name or nickname
        // will win, since the name branch may need it.
        String accountName = AvatarLoader.getInstance(context).loadAccountNameSync(groupMember.getId());

        HashMap<Long, Integer> contactCountMap = MpcSelectedRepo.INSTANCE.getContactCountMap();
        long groupMemberContactId = groupMember.getContactId();
        // 如果一个联系人有多个号码，需要拼接 " (accountName)"
        boolean appendAccountName = false;
        // Contact id 0 means the member is not linked to a contact, and containsKey keeps get from
        // returning null and failing when the Integer is unboxed.
        if (groupMemberContactId != INVALID_CONTACT_ID
                && contactCountMap.containsKey(groupMemberContactId)) {
            int count = contactCountMap.get(groupMemberContactId);
            appendAccountName = (count > 1);
        }
        // 显示规则为：数据库联系人名称(contactName) -> 昵称(nickName) -> 号码(accountName)
        String displayName;
        if (!TextUtils.isEmpty(name)) {
            displayName = name;
            // Example: a contact named "Ann" who has two entries in the count map shows as "Ann
            // (account)"; with a count of one, just "Ann".
            if (appendAccountName) {
                // 如果一个联系人有多个号码，需要拼接 " (accountName)"
                displayName = displayName + " (" + accountName + ")";
            }
        } else if (!TextUtils.isEmpty(nickName)) {
            displayName = nickName;
        } else {
            displayName = accountName;
        }
        return displayName;
    }

    /**
     * 获取群聊头像索引Label.
     *
     * @param groupMember 群成员
     * @return 索引Label
     */
    public static String getLabel(GroupMemberModel groupMember) {
        if (groupMember == null || TextUtils.isEmpty(groupMember.getSortKey())) {
            return "";
        }
        char fistKey = groupMember.getSortKey().charAt(0);
        String label = "#";
        // Character.isLetter also accepts non-Latin letters, so those become the label too; digits
        // and symbols give "#". Example: "zhang" gives "Z" and "3abc" gives "#".
        if (Character.isLetter(fistKey)) {
            label = String.valueOf(Character.toUpperCase(fistKey));
        }
        return label;
    }
}
