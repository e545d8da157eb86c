/*
 * Builds a selector that opens ThreadSelectActivity with its config data source set to threads. It
 * can be created from an Activity or from a Fragment, and both paths end in the two-argument
 * constructor.
 */
package com.huawei.himsg.selector.thread;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.himsg.selector.base.BaseSelector;
import com.huawei.himsg.selector.bean.SelectConfig;

/**
 * 用于创建一个线程选择器
 *
 */
public class ThreadSelector extends BaseSelector {
    public ThreadSelector(@NonNull Activity activity) {
        // Activity-only creation passes a null fragment.
        this(activity, null);
    }

    public static ThreadSelector create(@NonNull Activity activity) {
        return new ThreadSelector(activity);
    }

    public ThreadSelector(@NonNull Fragment fragment) {
        // getActivity returns null when the fragment is not attached, so the base class can
        // receive a null activity here.
        this(fragment.getActivity(), fragment);
    }

    public static ThreadSelector create(@NonNull Fragment fragment) {
        return new ThreadSelector(fragment);
    }

    public ThreadSelector(Activity activity, Fragment fragment) {
        super(activity, fragment);
        // Set after the base constructor has created mConfig.
        mConfig.setDataSource(SelectConfig.DataSource.THREAD);
    }

    /**
     * 获取目标 Activity
     *
     * @return 目标 Activity
     */
    @Override
    public Class<?> getTargetActivity() {
        return ThreadSelectActivity.class;
    }
}
