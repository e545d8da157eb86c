/*
 * Lists the members for an RCS icon in a contact list row. It supplies the icon view, with or
 * without a parent ViewGroup, and the icon's width.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.huawei.featurelayer.IFeature;

public interface IRcsContactListItemView extends IFeature {
    void init(Context context);

    ImageView getRCSView();

    ImageView getRCSView(ViewGroup parentView);

    int getRcsViewWidth();

    /**
     * Takes the row's measured edges and widths, the RTL flag and visibility flags, and returns
     * the computed positions as an int array.
     */
    int[] layoutRCSFeatureIcon(int starmarkLeft, int secondLineLeft, int dataLeft, int firstLineRight, int alternateIconsWidth, boolean isLayoutRtl, boolean hasPhoneticNameBelow, int PhotoPaddingEnd, int displayNameWidth, boolean nameAboveIsHidden, ImageView imageView, int dataLineAvailableWidth, int dataRight, int dataWidth);

    void setCheckBox(CheckBox checkBox);
}
