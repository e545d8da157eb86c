/*
 * Selector for removing group members. It can be started from an Activity or a Fragment, through a
 * constructor or the matching static create factory, and getTargetActivity returns
 * DeleteMemberActivity as its target.
 */
package com.huawei.himsg.members.deletemember;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.himsg.selector.groupmember.GroupMemberSelector;

/**
 * 移出群成员选择器
 */
public class DeleteMemberSelector extends GroupMemberSelector {
    public DeleteMemberSelector(@NonNull Activity activity) {
        super(activity);
    }

    public static DeleteMemberSelector create(@NonNull Activity activity) {
        return new DeleteMemberSelector(activity);
    }

    public DeleteMemberSelector(@NonNull Fragment targetFragment) {
        super(targetFragment);
    }

    public static DeleteMemberSelector create(@NonNull Fragment targetFragment) {
        return new DeleteMemberSelector(targetFragment);
    }

    @Override
    public Class<?> getTargetActivity() {
        return DeleteMemberActivity.class;
    }
}
