/*
 * Contact selection list for the group chat screen, with a header for opening an existing group or
 * starting a face-to-face group. Coming from a single chat hides that header so only contacts
 * show. The hosting activity reads the first selected member for single chats, and the title shows
 * the selection count.
 */
package com.huawei.message.threads.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.contact.ContactSelectFragment;
import com.huawei.message.R;
import com.huawei.message.chat.group.privategroup.ui.PrivateGroupActivity;

/**
 * 创建群聊Fragment
 *
 */
public class NewCreateGroupChatFragment extends ContactSelectFragment {
    private static final String TAG = NewCreateGroupChatFragment.class.getSimpleName();

    private boolean mIsFromChatSingle = false;

    /**
     * A null bundle leaves the arguments unset; otherwise the activity's bundle becomes the
     * arguments read in extractFromArguments.
     */
    public static NewCreateGroupChatFragment newInstance(Bundle bundle) {
        NewCreateGroupChatFragment newCreateGroupChatFragment = new NewCreateGroupChatFragment();
        if (bundle != null) {
            newCreateGroupChatFragment.setArguments(bundle);
        }
        return newCreateGroupChatFragment;
    }

    @Override
    public void extractFromArguments(Bundle bundle) {
        super.extractFromArguments(bundle);
        // 是否自单聊发起的群聊判断
        mIsFromChatSingle = BundleHelper.getBoolean(bundle, "from chat single", false);
    }

    /**
     * Turns off automatic search focus before the base class sets up the search view.
     */
    @Override
    public void initSearchView(@NonNull View view) {
        isNeedAutoRequestFocus = false;
        super.initSearchView(view);
    }

    @Override
    public void initEmptyView(@NonNull View view) {
        ViewStub viewStub = view.findViewById(R.id.base_select_empty_layout);
        viewStub.setLayoutResource(R.layout.msg_contact_select_empty_two_layout);
        viewStub.inflate();
    }

    /**
     * Header clicks start the group list or face-to-face flows, and the three views are added so
     * the base list adjusts their curves.
     */
    @Override
    public void initHeaderView(@Nullable ViewGroup viewGroup) {
        if (mIsFromChatSingle) {
            // 说明是从单聊发起的群聊，就不显示面对面建群和创建群聊的入口了，直接显示联系人即可
            return;
        }
        View header = LayoutInflater.from(mContext).inflate(R.layout.im_create_group_chat_layout, viewGroup, false);
        LinearLayout groupChatList = header.findViewById(R.id.group_chat_list);
        groupChatList.setOnClickListener(view -> queryGroupChatList());
        LinearLayout groupFaceToFace = header.findViewById(R.id.create_group_face_to_face);
        groupFaceToFace.setOnClickListener(view -> createGroupChatByFaceToFace());
        View divider = header.findViewById(R.id.create_group_face_to_face_divider);
        mHeaderViews.add(header);
        mCurveAdjustViews.add(groupChatList);
        mCurveAdjustViews.add(groupFaceToFace);
        mCurveAdjustViews.add(divider);
    }

    public void queryGroupChatList() {
        LogUtils.info(TAG, "queryGroupChatList");
        // Opens a single-select, searchable group list sorted by update time, with request code 0.
        QueryGroupSelector.create(this).setOrderByUpdateTime(true).setMultiSelect(false).
                setSupportSearch(true).startForResult(0);
    }

    public void createGroupChatByFaceToFace() {
        LogUtils.info(TAG, "createGroupChatByFaceToFace");
        PrivateGroupActivity.startPrivateGroupChatActivity(this);
    }

    /**
     * Returns the member for the first selected key. With no selection it returns an empty
     * placeholder member rather than null.
     */
    public Member getSingleChatMember() {
        if (mSelectedKeys.size() > 0) {
            String key = mSelectedKeys.get(0);
            return mItems.get(key);
        } else {
            LogUtils.error(TAG, "no single chat contact available");
            return new Member(false, "");
        }
    }

    /**
     * With no selection the plain title is shown; otherwise the plural string gets the count both
     * as quantity and as argument, e.g. 3 selected fills 3 into the text.
     */
    @Override
    public void refreshTitle() {
        if (mSelectedKeys.size() == 0) {
            mToolbar.setTitle(R.string.im_settings_menu_create_groups);
        } else {
            mToolbar.setTitle(mContext.getResources().getQuantityString(
                    R.plurals.im_settings_menu_create_groups_with_number, mSelectedKeys.size(), mSelectedKeys.size()));
        }
    }
}
