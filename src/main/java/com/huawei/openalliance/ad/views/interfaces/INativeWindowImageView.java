/*
 * Declares a view contract, extending hj, that receives a display View through setDisplayView and
 * an INativeAd through setNativeAd.
 */
package com.huawei.openalliance.ad.views.interfaces;

import android.view.View;

import com.huawei.hms.ads.hj;
import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.inter.data.INativeAd;

@InnerApi
public interface INativeWindowImageView extends hj {

    void setDisplayView(View view);

    void setNativeAd(INativeAd iNativeAd);
}
