/*
 * Extends BaseView, narrowing getContract to the browser's view callbacks and exposing the hosting
 * Activity.
 */
package com.huawei.mediaselector.browse.logic;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseView;

public interface MediaBrowserView extends BaseView {

    @NonNull
    @Override
    MediaBrowserContract.View getContract();

    Activity getViewActivity();

}
