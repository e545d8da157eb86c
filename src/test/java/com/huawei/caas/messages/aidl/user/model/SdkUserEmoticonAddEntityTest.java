/*
 * Writes a SdkUserEmoticonAddEntity with writeToParcel and reads it back through its CREATOR. The
 * check is that the media URL and the file size limit of 1048576 bytes survive, so write and read
 * must use the same field order.
 */
package com.huawei.caas.messages.aidl.user.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An emoticon upload request as it crosses to the user service in a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkUserEmoticonAddEntityTest {
    @Test
    public void parcelledRequestKeepsItsFileSizeLimit() {
        SdkUserEmoticonAddEntity entity = new SdkUserEmoticonAddEntity();
        entity.setMediaUrl("/sdcard/e.png");
        entity.setFileSizeLimit(1048576);

        Parcel parcel = Parcel.obtain();
        entity.writeToParcel(parcel, 0);
        // Rewinds to the start so that the CREATOR reads what was just written.
        parcel.setDataPosition(0);
        SdkUserEmoticonAddEntity received = SdkUserEmoticonAddEntity.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("/sdcard/e.png", received.getMediaUrl());
        assertEquals(1048576, received.getFileSizeLimit());
    }
}
