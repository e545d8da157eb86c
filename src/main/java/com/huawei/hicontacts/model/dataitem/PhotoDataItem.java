package com.huawei.hicontacts.model.dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Photo;

/**
 * A raw contact's photo row; the thumbnail bytes are in the row.
 */
public class PhotoDataItem extends DataItem {
    PhotoDataItem(ContentValues values) {
        super(values);
    }

    public byte[] getPhoto() {
        return getContentValues().getAsByteArray(Photo.PHOTO);
    }
}
