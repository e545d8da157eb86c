/*
 * Extends i_2, itself an empty extension of hj, with one callback that takes a PlacementMediaFile
 * and a needDownload flag.
 */
package com.huawei.openalliance.ad.views.interfaces;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.inter.data.PlacementMediaFile;

@InnerApi
public interface IPlacementVideoView extends i_2 {

    void onCheckVideoHashResult(PlacementMediaFile placementMediaFile, boolean needDownload);

}
