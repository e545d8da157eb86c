/*
 * Declares an IFeature capability map: clearing it, adding a number with an sns call flag, and
 * updating an ImageView icon from it for a number.
 */
package com.android.contacts.appfeature.rcs.provider.detail;

import android.widget.ImageView;

import com.huawei.featurelayer.IFeature;

/**

 * IUceContactDetailAdapter
 */
public interface IUceContactDetailAdapter extends IFeature {

    void clearCapMap();

    void addCapInfoToMap(String number, boolean isSupportSnsCall);

    void updateUceIconFromCapMap(ImageView subIcon, String dataNumber);
}
