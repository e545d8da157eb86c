/*
 * Builds sign-in options that request id, profile and uid, writes them into a Parcel, reads them
 * back through CREATOR and compares the two with equals. The check therefore depends on the
 * options' equality covering the requested fields.
 */
package com.huawei.hms.support.api.hwid;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in options travel between processes in a Parcel and come back as they were sent.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiIdSignInOptionsTest {
    @Test
    public void optionsComeBackFromAParcelUnchanged() {
        HuaweiIdSignInOptions sent = new HuaweiIdSignInOptions.Builder()
            .requestId().requestProfile().requestUid().build();
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinding is needed because writing leaves the position at the end, where
        // createFromParcel would find nothing to read.
        parcel.setDataPosition(0);

        HuaweiIdSignInOptions received = HuaweiIdSignInOptions.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(sent, received);
    }
}
