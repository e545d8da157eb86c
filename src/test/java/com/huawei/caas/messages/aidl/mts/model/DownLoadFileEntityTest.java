/*
 * Round-trips a DownLoadFileEntity through writeParcelable and readParcelable, the way it reaches
 * the media service, and checks that the account id and the nested media id list come back.
 * readParcelable finds the entity's CREATOR through the given class loader, and the nested
 * DownloadMediaIdEntity must survive the parcel too.
 */
package com.huawei.caas.messages.aidl.mts.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A download request as it crosses to the media service in a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadFileEntityTest {
    @Test
    public void parcelledRequestKeepsItsFiles() {
        DownloadMediaIdEntity media = new DownloadMediaIdEntity();
        media.setOriginId("origin-1");
        DownLoadFileEntity entity = new DownLoadFileEntity();
        entity.setAccountId("account");
        entity.setMediaIdList(Collections.singletonList(media));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(entity, 0);
        // Rewinds to the start; otherwise the read would begin past the data just written.
        parcel.setDataPosition(0);
        Object received = parcel.readParcelable(getClass().getClassLoader());
        parcel.recycle();

        DownLoadFileEntity request = (DownLoadFileEntity) received;
        assertEquals("account", request.getAccountId());
        assertEquals(1, request.getMediaIdList().size());
        assertEquals("origin-1", request.getMediaIdList().get(0).getOriginId());
    }
}
