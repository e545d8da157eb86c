/*
 * Builds the launch request for a group picker that opens QueryGroupChatActivity. Each constructor
 * funnels into the two-argument one, which fixes the data source to GROUP. The static create
 * methods are shorthand for the matching constructors.
 */
package com.huawei.message.threads.ui;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.selector.group.GroupSelector;

/**
 * GroupSelector
 *
 */
public class QueryGroupSelector extends GroupSelector {
    /**
     * GroupSelector
     *
     * @param activity activity
     */
    public QueryGroupSelector(@NonNull Activity activity) {
        this(activity, null);
    }

    /**
     * create
     *
     * @param activity activity
     * @return QueryGroupSelector
     */
    public static QueryGroupSelector create(@NonNull Activity activity) {
        return new QueryGroupSelector(activity);
    }

    /**
     * GroupSelector
     *
     * @param fragment fragment
     */
    public QueryGroupSelector(@NonNull Fragment fragment) {
        this(fragment.getActivity(), fragment);
    }

    /**
     * create
     *
     * @param fragment fragment
     * @return QueryGroupSelector
     */
    public static QueryGroupSelector create(@NonNull Fragment fragment) {
        return new QueryGroupSelector(fragment);
    }

    public QueryGroupSelector(Activity activity, Fragment fragment) {
        super(activity, fragment);
        // Set after super so it replaces the base constructor's data source.
        mConfig.setDataSource(SelectConfig.DataSource.GROUP);
    }

    @Override
    public Class<?> getTargetActivity() {
        // Selections made through this builder land in QueryGroupChatActivity, which opens or
        // rebuilds the chosen group chat.
        return QueryGroupChatActivity.class;
    }
}
