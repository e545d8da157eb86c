/*
 * Extends i_2 with a Code method that takes a PlacementMediaFile and a Drawable.
 */
package com.huawei.openalliance.ad.views.interfaces;

import android.graphics.drawable.Drawable;

import com.huawei.openalliance.ad.inter.data.PlacementMediaFile;

public interface h_2 extends i_2 {

    void Code(PlacementMediaFile placementMediaFile, Drawable drawable);

}
