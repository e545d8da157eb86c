/*
 * Extends hj with five overloads of Code, taking a long, a Drawable with an INativeAd, a String
 * list, nothing, or an int.
 */
package com.huawei.openalliance.ad.views.interfaces;

import android.graphics.drawable.Drawable;

import com.huawei.hms.ads.hj;
import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;

public interface a_2 extends hj {

    void Code(long j);

    void Code(Drawable drawable, INativeAd iNativeAd);

    void Code(List<String> list);

    void Code();

    void Code(int i);
}
