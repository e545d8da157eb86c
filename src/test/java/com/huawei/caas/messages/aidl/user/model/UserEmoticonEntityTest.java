/*
 * Same round trip for UserEmoticonEntity: writeToParcel, then CREATOR.createFromParcel, checking
 * the list of media URLs and the file size limit of 1048576 bytes. Write and read must agree on
 * field order, or the limit would be read from the wrong slot.
 */
package com.huawei.caas.messages.aidl.user.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * An emoticon media request as it crosses to the user service in a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class UserEmoticonEntityTest {
    @Test
    public void parcelledRequestKeepsItsFileSizeLimit() {
        UserEmoticonEntity entity = new UserEmoticonEntity();
        entity.setMediaUrls(Collections.singletonList("/sdcard/e.png"));
        entity.setFileSizeLimit(1048576);

        Parcel parcel = Parcel.obtain();
        entity.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        UserEmoticonEntity received = UserEmoticonEntity.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // List equality compares contents, so a rebuilt list holding the same single path passes.
        assertEquals(Collections.singletonList("/sdcard/e.png"), received.getMediaUrls());
        assertEquals(1048576, received.getFileSizeLimit());
    }
}
