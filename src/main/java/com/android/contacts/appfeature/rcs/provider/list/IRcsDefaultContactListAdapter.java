/*
 * Binds an RCS slot icon in the default contact list, either from a row Cursor or, through the
 * empty variant, with no data.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;

import com.huawei.featurelayer.IFeature;

public interface IRcsDefaultContactListAdapter extends IFeature {
    void init(Context context);

    void bindCustomizationsInfo(ImageView rcsSlot, Cursor data);

    void bindCustomizationsInfoEmpty(ImageView rcsSlot);
}
