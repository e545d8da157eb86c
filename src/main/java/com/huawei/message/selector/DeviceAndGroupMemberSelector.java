/*
 * Sets up the group-member selector to launch DeviceAndGroupMemberSelectActivity instead of the
 * parent's target. Each constructor and create factory ends in the two-argument constructor, which
 * passes the activity and an optional fragment to the parent.
 */
package com.huawei.message.selector;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.himsg.selector.groupmember.GroupMemberSelector;

/**
 * 选人入口
 *
 */
public class DeviceAndGroupMemberSelector extends GroupMemberSelector {
    public DeviceAndGroupMemberSelector(@NonNull Activity activity) {
        this(activity, null);
    }

    public static DeviceAndGroupMemberSelector create(@NonNull Activity activity) {
        return new DeviceAndGroupMemberSelector(activity);
    }

    public DeviceAndGroupMemberSelector(@NonNull Fragment fragment) {
        // The fragment's own activity is used as the host activity.
        this(fragment.getActivity(), fragment);
    }

    public static DeviceAndGroupMemberSelector create(@NonNull Fragment fragment) {
        return new DeviceAndGroupMemberSelector(fragment);
    }
    public DeviceAndGroupMemberSelector(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    /**
     * The parent launches this activity class, which brings in the device-aware picker.
     */
    @Override
    public Class<?> getTargetActivity() {
        return DeviceAndGroupMemberSelectActivity.class;
    }
}
