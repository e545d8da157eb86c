/*
 * Declares the pauseView, resumeView and destroyView hooks for an implementing view's lifecycle.
 */
package com.huawei.openalliance.ad.views.interfaces;

import com.huawei.openalliance.ad.annotations.InnerApi;

@InnerApi
public interface IViewLifeCycle {

    void pauseView();

    void resumeView();

    void destroyView();
}
