package com.huawei.himsg.selector.groupmember;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.selector.base.BaseSelector;
import com.huawei.himsg.selector.bean.SelectConfig;

/**
 * Builder that packs a group id and circle flag into the bundle for GroupMemberSelectActivity; the
 * data source is fixed to MEMBER.
 */
public class GroupMemberSelector extends BaseSelector {
    private static final String TAG = GroupMemberSelector.class.getSimpleName();

    public static final String GROUP_MEMBER_SELECT_PHONE_NUMBER = "group member select phone number";
    public static final String GROUP_MEMBER_SELECT_IS_UNFOLDED = "group member select is unfolded";
    public static final String GROUP_MEMBER_SELECT_GROUP_ID = "group member select group id";
    public static final String GROUP_MEMBER_SELECT_IS_CIRCLE = "group member select is circle";

    /**
     * Stays 0 unless setGroupId receives a non-negative value.
     */
    private long mGroupId = 0L;
    private boolean isCircle = false;

    /**
     * constructor
     *
     * @param activity the activity which send selector
     */
    public GroupMemberSelector(@NonNull Activity activity) {
        this(activity, null);
    }


    /**
     * create GroupMemberSelector from an activity
     *
     * @param activity the activity which send selector
     * @return GroupMemberSelector
     */
    public static GroupMemberSelector create(@NonNull Activity activity) {
        return new GroupMemberSelector(activity);
    }

    /**
     * constructor
     *
     * @param fragment Fragment which send selector
     */
    public GroupMemberSelector(@NonNull Fragment fragment) {
        // fragment.getActivity() is read at construction time, so the fragment must already be
        // attached.
        this(fragment.getActivity(), fragment);
    }

    /**
     * create GroupMemberSelector from a fragment
     *
     * @param fragment the fragment which send selector
     * @return GroupMemberSelector
     */
    public static GroupMemberSelector create(@NonNull Fragment fragment) {
        return new GroupMemberSelector(fragment);
    }

    /**
     * constructor
     *
     * @param activity Activity which send selector
     * @param fragment Fragment which send selector if host is an activity, this item is empty
     */
    public GroupMemberSelector(Activity activity, Fragment fragment) {
        super(activity, fragment);
        mConfig.setDataSource(SelectConfig.DataSource.MEMBER);
    }

    @Override
    public Class<?> getTargetActivity() {
        return GroupMemberSelectActivity.class;
    }

    @Override
    public void loadBundle(@NonNull Bundle bundle) {
        super.loadBundle(bundle);
        // Runs after super so these keys are added to whatever the base selector wrote.
        bundle.putLong(GROUP_MEMBER_SELECT_GROUP_ID, mGroupId);
        bundle.putBoolean(GROUP_MEMBER_SELECT_IS_CIRCLE, isCircle);
    }

    /**
     * set whether the group is a circle
     *
     * @param isCircle whether the group is a circle
     * @return GroupMemberSelector
     */
    public GroupMemberSelector setCircle(boolean isCircle) {
        this.isCircle = isCircle;
        return this;
    }

    /**
     * set group id
     *
     * @param groupId  group id
     * @return GroupMemberSelector
     */
    public GroupMemberSelector setGroupId(long groupId) {
        // Negative ids are logged and ignored; the previous id is kept and the builder is still
        // returned for chaining.
        if (groupId >= 0) {
            this.mGroupId = groupId;
        } else {
            LogUtils.error(TAG, "group id is not valid");
        }
        return this;
    }
}
