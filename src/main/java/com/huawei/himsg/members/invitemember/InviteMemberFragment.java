/*
 * Contact picker for adding people to an existing group, with the group's current members marked
 * off and the group size capped. onCreate builds a content observer on the main looper, but only
 * if the contacts permission is granted. registerObserver then attaches it to the group-member
 * table. onContactCreateView runs the first member query. Each table change is throttled through
 * UPDATE_GROUP_MEMBER_MSG into a fresh query. refreshMembers stores the member account ids in
 * mPreSelectAccountIdList, which drives deselection and the size check. Every new selection and
 * the final confirmation are checked against InviteMemberSelector.MAXIMUM_GROUP_MEMBER_NUMBER.
 */
package com.huawei.himsg.members.invitemember;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.R;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.bean.GroupMemberQueryRequest;
import com.huawei.himsg.selector.contact.ContactSelectFragment;
import com.huawei.himsg.selector.contact.ContactSelector;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.common.utils.MainPageUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人Fragment
 *
 */
public class InviteMemberFragment extends ContactSelectFragment {
    private static final String TAG = "InviteMemberFragment";

    /**
     * Sent with a delay by onGroupMemberChange, handled in handleChangeMessage and dropped in
     * onDestroyView.
     */
    protected static final int UPDATE_GROUP_MEMBER_MSG = 2;

    protected long mGroupId;

    private GroupMemberObserver mGroupMemberObserver;

    /**
     * Uptime in milliseconds of the last change notification, used to debounce
     * onGroupMemberChange.
     */
    private long mLastGroupMemberUpdateTime = 0;

    public InviteMemberFragment() {

    }

    /**
     * Uses mGroupId, so extractFromArguments must have run first, or the group id stays 0.
     */
    private GroupMemberQueryRequest buildGroupMemberRequest() {
        GroupMemberQueryRequest request = new GroupMemberQueryRequest();
        request.setGroupId(mGroupId);
        request.setCircle(false);
        return request;
    }

    public static InviteMemberFragment newInstance(Bundle args) {
        InviteMemberFragment fragment = new InviteMemberFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    public static String getLogTag() {
        return TAG;
    }

    public void deselectAccountIds() {
        // 取消选择已是群成员的联系人
        if (mContactLevel == ContactSelector.ContactLevel.ACCOUNT_CONTACT) {
            // Matching keys are gathered into a separate list first, then handed to deselectItems
            // in a single call.
            List<String> deselectKeyList = new ArrayList<>();
            mSelectedKeys.forEach(key -> {
                if (mPreSelectAccountIdList.contains(ContactMemberUtils.getAccountIdFromKey(key))) {
                    deselectKeyList.add(key);
                }
            });
            deselectItems(deselectKeyList);
        }
    }

    @Override
    public void extractFromArguments(Bundle args) {
        super.extractFromArguments(args);
        // Falls back to 0 when the bundle has no group id.
        mGroupId = BundleHelper.getLong(args, InviteMemberSelector.INVITE_MEMBER_SELECT_GROUP_ID, 0);
    }

    /**
     * 获取当前群成员人数
     *
     * @return 当前群成员人数
     */
    public int getGroupMemberNumber() {
        // One more than the known member ids, so 10 ids give 11.
        return mPreSelectAccountIdList.size() + 1;
    }

    @Override
    public void handleChangeMessage(@NonNull Message message) {
        super.handleChangeMessage(message);

        // 若收到UPDATE_GROUP_MEMBER_MSG消息，则重新查询群组联系人
        if (message.what == UPDATE_GROUP_MEMBER_MSG) {
            LogUtils.info(TAG, "handle UPDATE_GROUP_MEMBER_MSG");
            queryGroupMembers(buildGroupMemberRequest(), false);
        }
    }

    @Override
    public void initSearchView(@NonNull View rootView) {
        isNeedAutoRequestFocus = false;
        super.initSearchView(rootView);
    }

    /**
     * 群上限检查（上限值500）
     *
     * @param pendingAddingGroupMemberNumber 待加入该群成员的人数
     * @return 群成员是否超出最大值
     */
    public boolean isExceedMaximumGroupMember(int pendingAddingGroupMemberNumber) {
        // Example: 10 ids give 11, plus 489 selected, plus 1 pending gives 501, which exceeds 500,
        // so the dialog shows and true is returned.
        int currentTotalGroupMemberNumber = getGroupMemberNumber() +
            mSelectedKeys.size() + pendingAddingGroupMemberNumber;
        if (currentTotalGroupMemberNumber > InviteMemberSelector.MAXIMUM_GROUP_MEMBER_NUMBER) {
            // 群成员人数超过最大值（500）提示
            showConfirmDialog(getString(R.string.msg_group_member_reaches_limit));
            return true;
        }
        return false;
    }

    /**
     * Passes 0 because every chosen contact is already counted through mSelectedKeys.
     */
    @Override
    public void onCompleteSelection() {
        // 新增群成员后检查群成员人数上限，弹窗提示
        if (isExceedMaximumGroupMember(0)) {
            return;
        }
        if (mCompleteListener != null) {
            mCompleteListener.onSelectCompleted(mSelectedKeys);
        }
    }

    @Override
    public void onContactCreateView() {
        super.onContactCreateView();
        // First query once the contact view exists; later queries come from
        // UPDATE_GROUP_MEMBER_MSG with false.
        queryGroupMembers(buildGroupMemberRequest(), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 检查联系人权限，若没有权限则返回主页面聊天页签
        PermissionManager permissionManager = PermissionManager.getInstance(mContext);
        // Returning here leaves mGroupMemberObserver null, so registerObserver and
        // unregisterObserver skip it.
        if (!permissionManager.checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainChatTab(mContext, true);
            return;
        }
        // The main-looper handler makes onChange run on the main thread.
        mGroupMemberObserver = new GroupMemberObserver(new Handler(Looper.getMainLooper()), null);
    }

    @Override
    public void onDestroyView() {
        // Drops any pending query so it cannot run after the view is gone.
        mOnChangeHandler.removeMessages(UPDATE_GROUP_MEMBER_MSG);
        super.onDestroyView();
    }

    /**
     * 群成员变更回调（节流，1S内只更新一次群成员）
     */
    public void onGroupMemberChange() {
        // Example: a change at t=0 schedules a query for 1000. Another change at 400 falls inside
        // the window, so the first message is removed and a new one is set for 1400. Changes less
        // than a second apart keep postponing the query.
        if (SystemClock.uptimeMillis() < (mLastGroupMemberUpdateTime + 1000)) {
            mOnChangeHandler.removeMessages(UPDATE_GROUP_MEMBER_MSG);
        }
        mLastGroupMemberUpdateTime = SystemClock.uptimeMillis();
        mOnChangeHandler.sendEmptyMessageDelayed(UPDATE_GROUP_MEMBER_MSG, 1000);
    }

    @Override
    public void refreshMembers(Map<String, Member> members, boolean isForceRefresh) {
        // A null map gives an empty list, and the keys are the account ids that deselectAccountIds
        // compares against.
        mPreSelectAccountIdList = new ArrayList<>(members == null ? new HashSet<>() : members.keySet());

        // Must follow the list replacement, so that contacts who have just joined drop out of the
        // selection.
        deselectAccountIds();

        // 刷新列表数据
        if (isAtSearch) {
            if (mContactSelectAdapter != null) {
                mContactSelectAdapter.refresh(new ArrayList<>(mSearchItems.values()));
            }
        } else {
            if (mAdapter != null) {
                mAdapter.refresh(new ArrayList<>(mItems.values()));
            }
        }

        refreshHeadView();
        refreshView();
    }

    @Override
    public void registerObserver() {
        super.registerObserver();

        if (mContext == null) {
            return;
        }

        try {
            if (mGroupMemberObserver != null) {
                // Passing true also reports changes on URIs below the group-member URI.
                mContext.getContentResolver().registerContentObserver(MessageTable.GroupMembers.CONTENT_URI, true,
                    mGroupMemberObserver);
            }
        } catch (SecurityException exception) {
            // The failure is only logged, so the picker keeps working without live member updates.
            LogUtils.error(TAG, "fail to register observers");
        }
    }

    @Override
    public boolean stopHandlingClick(int viewType, String key, boolean isSelected) {
        // Deselecting is never blocked. Selecting is blocked for a repeated contact, or when one
        // more would pass the limit.
        if (!isSelected) {
            return false;
        }

        if (isRepeatedContact(key)) {
            return true;
        }
        return isExceedMaximumGroupMember(1);
    }

    @Override
    public void unregisterObserver() {
        super.unregisterObserver();

        if (mContext == null) {
            return;
        }

        if (mGroupMemberObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mGroupMemberObserver);
        }
    }

    @Override
    public void updateHeight() {
        if (mSearchContainer == null || mMainContainer == null) {
            LogUtils.info(TAG, "updateHeight return");
            return;
        }
        int paddingTop = mRecyclerView.getPaddingTop();
        LogUtils.info(TAG, "updateHeight paddingTop:" + paddingTop);
        // Runs only when the list has top padding and the search box is not pinned at the top. It
        // is posted so the search container's measured height is available.
        if (paddingTop != 0 && !isSearchTopPosition) {
            mSearchContainer.post(() -> {
                mSearchContainerHeight = mSearchContainer.getMeasuredHeight();
                LogUtils.info(TAG, "updateHeight paddingTop:" + paddingTop +
                    " mSearchContainerHeight:" + mSearchContainerHeight);

                mMainContainer.setPaddingRelative(0, Math.abs(mSearchContainerHeight), 0, 0);
                mRecyclerView.setPaddingRelative(0, 1, 0, 0);
            });
        }
    }

    /**
     * 群成员变更Observer
     *
     */
    public class GroupMemberObserver extends ContentObserver {
        /**
         * The tag is ignored; this constructor just delegates to the private one.
         */
        public GroupMemberObserver(Handler handler, ConstructorAccessTag accessTag) {
            this(handler);
        }

        private GroupMemberObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Forwards to the throttled onGroupMemberChange rather than querying on every change.
            LogUtils.info(getLogTag(), "GroupMemberObserver onChange");
            onGroupMemberChange();
        }
    }
}
