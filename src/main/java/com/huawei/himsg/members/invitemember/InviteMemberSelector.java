/*
 * Builder that configures and launches the invite-member activity. Each setter stores a value, and
 * all setters except setGroupId return the concrete type for chaining. loadBundle then writes the
 * owner-confirm flag, circle flag and group id into the launch arguments. InviteMemberFragment
 * reads the group id back under the same key.
 */
package com.huawei.himsg.members.invitemember;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.selector.contact.ContactSelector;

// 选人器，启动InviteMemberActivity
public class InviteMemberSelector extends ContactSelector {

    public static final String INVITE_MEMBER_IS_CIRCLE = "invite group member from family group setting";

    public static final String INVITE_MEMBER_SELECT_GROUP_ID = "invite group member select group id";

    public static final String INVITE_MEMBER_SELECT_INVITE_REASON = "invite group member select invite reason";

    public static final String INVITE_MEMBER_SELECT_OWNER_CONFIRM = "invite group member select owner confirm";

    /**
     * Limit checked by InviteMemberFragment.isExceedMaximumGroupMember.
     */
    public static final int MAXIMUM_GROUP_MEMBER_NUMBER = 500;

    private static final String TAG = "InviteMemberSelector";

    // 群组id
    private long mGroupId = 0L;

    // 是否转群主确认
    private boolean isOwnerConfirm = false;

    // 是否是圈
    private boolean isCircle = false;

    public InviteMemberSelector(@NonNull Activity activity) {
        super(activity);
    }

    public static InviteMemberSelector create(@NonNull Activity activity) {
        return new InviteMemberSelector(activity);
    }

    public InviteMemberSelector(@NonNull Fragment fragment) {
        super(fragment);
    }

    public static InviteMemberSelector create(@NonNull Fragment fragment) {
        return new InviteMemberSelector(fragment);
    }

    /**
     * The argument is ignored, and the level is always forced to ACCOUNT_CONTACT. That is the only
     * level at which the fragment deselects existing members.
     */
    @Override
    public InviteMemberSelector setContactLevel(@NonNull ContactSelector.ContactLevel level) {
        mContactLevel = ContactSelector.ContactLevel.ACCOUNT_CONTACT;
        return this;
    }

    @Override
    public Class<?> getTargetActivity() {
        return InviteMemberActivity.class;
    }

    @Override
    public void loadBundle(@NonNull Bundle args) {
        // The base arguments are written first, then the three invite-specific values.
        super.loadBundle(args);
        args.putBoolean(INVITE_MEMBER_SELECT_OWNER_CONFIRM, isOwnerConfirm);
        args.putBoolean(INVITE_MEMBER_IS_CIRCLE, isCircle);
        args.putLong(INVITE_MEMBER_SELECT_GROUP_ID, mGroupId);
    }

    public InviteMemberSelector setCircle(boolean circle) {
        isCircle = circle;
        return this;
    }

    /**
     * 设置群组id，选人是针对群组信息选人
     *
     * @param groupId 群组id
     * @return 当前对象
     */
    public ContactSelector setGroupId(long groupId) {
        // A negative id is logged and ignored, so the previous value stays (0 by default). Zero
        // itself is accepted. The ContactSelector return type exposes only base setters to a
        // chained call.
        if (groupId >= 0L) {
            mGroupId = groupId;
        } else {
            LogUtils.error(TAG, "group id is not valid");
        }
        return this;
    }

    public InviteMemberSelector setOwnerConfirm(boolean ownerConfirm) {
        isOwnerConfirm = ownerConfirm;
        return this;
    }
}
