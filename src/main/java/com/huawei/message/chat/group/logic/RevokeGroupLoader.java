/*
 * Loads, off the main thread, the group members whose account ids appear in a comma-separated
 * revoke list. It finds the group by its global id, reads its members by the group's local id, and
 * turns each into a User using the map of all known users. It then keeps the users whose id
 * matches an entry in the list. A missing group manager or group yields an empty list, and results
 * follow the order of ids in the revoke list.
 */
package com.huawei.message.chat.group.logic;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.User;
import com.huawei.message.chat.utils.MessageItemUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 群成员撤回列表loader
 *
 */
public class RevokeGroupLoader extends AsyncTaskLoader<List<User>> {
    private static final String TAG = RevokeGroupLoader.class.getSimpleName();
    private String mGlobalGroupId;
    private String mRevokeUserList;

    /**
     * 构造器
     *
     * @param context context
     * @param globalGroupId globalGroupId
     * @param revokeUserList 撤回用户id列表
     */
    public RevokeGroupLoader(@NonNull Context context, String globalGroupId, String revokeUserList) {
        super(context);
        mGlobalGroupId = globalGroupId;
        mRevokeUserList = revokeUserList;
    }

    @Override
    public void onStartLoading() {
        // Loads anew every time the loader starts; no earlier result is delivered first.
        forceLoad();
    }

    @Override
    public void onReset() {
        LogUtils.info(TAG, "onLoaderReset");
    }

    @Nullable
    @Override
    public List<User> loadInBackground() {
        IGroupManager manager = HiMsgManagerFactory.getGroupInstance().orElse(null);
        if (manager == null) {
            return Collections.emptyList();
        }
        Group group = GroupDbManager.getInstance().queryGroupById(mGlobalGroupId).orElse(null);
        if (group == null) {
            return Collections.emptyList();
        }
        // A group without a local id is queried with 0.
        long localId = (group.getId() == null) ? 0 : group.getId();
        // The map of all users is used when turning members into users; an absent map becomes
        // empty.
        Map<String, User> userMap = manager.getAllUsers(null, true).orElse(Collections.emptyMap());
        List<GroupMember> members = GroupDbManager.getInstance().queryGroupMembersById(localId)
                .orElse(Collections.emptyList());
        return getRevokeList(getGroupUsers(userMap, members));
    }

    private List<User> getGroupUsers(Map<String, User> userMap, List<GroupMember> members) {
        List<User> userList = new ArrayList<>();
        for (GroupMember member:members) {
            if (member == null) {
                continue;
            }
            userList.add(MessageItemUtil.getUserFromGroupMember(getContext(), member, userMap));
        }
        return userList;
    }

    private List<User> getRevokeList(List<User> userList) {
        List<User> revokeList = new ArrayList<>();
        // String.split drops trailing empty entries, so the array is empty only when the string
        // holds nothing but commas; an empty string yields a single empty entry.
        String[] accountIdList = mRevokeUserList.split(",");
        if (accountIdList.length == 0) {
            return revokeList;
        }
        // Looping over ids first keeps the revoke-list order: ids "b,a" with members [a, b] give
        // [b, a], and an id repeated in the list adds its user again.
        for (String accountId: accountIdList) {
            for (User user:userList) {
                if (user == null || user.getId() == null) {
                    continue;
                }
                if (TextUtils.equals(user.getId(), accountId)) {
                    revokeList.add(user);
                }
            }
        }
        return revokeList;
    }
}
