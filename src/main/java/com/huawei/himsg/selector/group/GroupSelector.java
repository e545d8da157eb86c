package com.huawei.himsg.selector.group;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.himsg.selector.base.BaseSelector;
import com.huawei.himsg.selector.bean.SelectConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Group Selector Entry
 */
public class GroupSelector extends BaseSelector {
    private static final String TAG = "GroupSelector";
    /**
     * Bundle key of the selected group id
     */
    public static final String GROUP_SELECT_GROUP_ID =
        "group select group id";
    /** Bundle key of the selected group names */
    public static final String GROUP_SELECT_GROUP_NAMES =
        "group select group names";
    /** Bundle key of the order by update time flag */
    public static final String GROUP_SELECT_ORDER_BY_UPDATE_TIME =
        "group select order by update time";
    /** Bundle key of the chairman group flag */
    public static final String GROUP_SELECT_CHAIRMAN_GROUP =
        "group select chairman group";
    /** Bundle key of the group types */
    public static final String GROUP_SELECT_GROUP_TYPES =
        "group select group types";

    private boolean isOrderByUpdateTime;
    private boolean isChairman;

    /**
     * Starts empty so loadBundle omits the group types key until setGroupType is called.
     */
    private List<Integer> mGroupTypes = new ArrayList<>();

    /**
     * Used to select an activity constructor of a group
     *
     * @param activity The activity that calls this class
     */
    public GroupSelector(@NonNull Activity activity) {
        this(activity, null);
    }

    /**
     * Create a group selector for the group
     *
     * @param activity the activity
     * @return the group selector
     */
    public static GroupSelector create(@NonNull Activity activity) {
        return new GroupSelector(activity);
    }

    /**
     * Used to select fragment constructors for a group
     *
     * @param fragment the fragment
     */
    public GroupSelector(@NonNull Fragment fragment) {
        // getActivity() is null when the fragment is not attached, and that null is passed on to
        // the base selector.
        this(fragment.getActivity(), fragment);
    }

    /**
     * Create a group selector for the group
     *
     * @param fragment the fragment
     * @return the group selector
     */
    public static GroupSelector create(@NonNull Fragment fragment) {
        return new GroupSelector(fragment);
    }

    /**
     * Select a constructor for the activity of the group
     *
     * @param activity The activity that calls this class
     * @param fragment the fragment
     */
    public GroupSelector(Activity activity, Fragment fragment) {
        super(activity, fragment);
        // Every constructor path ends here, so each selector built by this class reads from the
        // group data source.
        mConfig.setDataSource(SelectConfig.DataSource.GROUP);
    }

    @Override
    public Class<?> getTargetActivity() {
        return GroupSelectActivity.class;
    }

    @Override
    public void loadBundle(@NonNull Bundle bundle) {
        super.loadBundle(bundle);
        // Both flags are always written, so the receiver reads false, never a missing key, when a
        // setter was not called.
        bundle.putBoolean(GROUP_SELECT_ORDER_BY_UPDATE_TIME, isOrderByUpdateTime);
        bundle.putBoolean(GROUP_SELECT_CHAIRMAN_GROUP, isChairman);
        // An absent key, rather than an empty list, is written when no group types were set, so
        // the receiver sees no type filter.
        if (null != mGroupTypes && !mGroupTypes.isEmpty()) {
            // The list is copied because putIntegerArrayList needs an ArrayList and the caller's
            // list may be of another type or change later.
            bundle.putIntegerArrayList(GROUP_SELECT_GROUP_TYPES, new ArrayList<>(mGroupTypes));
        }
    }

    /**
     * Set whether only groups of which the user is the owner are selected
     *
     * @param isChairman is the group owner
     * @return the group selector
     */
    public GroupSelector setChairman(boolean isChairman) {
        this.isChairman = isChairman;
        return this;
    }

    /**
     * Set the group types to select
     *
     * @param groupType the group type
     * @return the group selector
     */
    public GroupSelector setGroupType(@NonNull List<Integer> groupType) {
        // The caller's list is stored by reference; later changes to it show up when loadBundle
        // runs.
        mGroupTypes = groupType;
        return this;
    }

    /**
     * Set whether the groups are ordered by update time
     *
     * @param isOrderByUpdateTime order by update
     * @return the group selector
     */
    public GroupSelector setOrderByUpdateTime(boolean isOrderByUpdateTime) {
        this.isOrderByUpdateTime = isOrderByUpdateTime;
        return this;
    }
}
