/*
 * Narrows BaseView so getContract returns the publish screen's non-null view contract.
 */
package com.huawei.moments.publish.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseView;

/**
 * PublishView
 *
 */
public interface PublishView extends BaseView {
    @NonNull
    @Override
    PublishContract.View getContract();
}
