package com.huawei.message.threads.logic;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseView;

/**
 * Define thread view.
 *
 */
public interface ThreadView extends BaseView {
    /**
     * getContract.
     *
     * @return View
     */
    @Override
    @NonNull
    ThreadContract.View getContract();

    /**
     * getViewActivity.
     *
     * @return Activity
     */
    Activity getViewActivity();
}
