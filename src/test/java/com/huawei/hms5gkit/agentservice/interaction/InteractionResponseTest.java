/*
 * Writes two InteractionResponse objects into one Parcel as a typed list and reads the list back
 * through CREATOR. One response is built from a result code alone; the other has a code, a serial
 * number and two bytes. Because the second entry reads back correctly, the first must have
 * consumed exactly the bytes it wrote, even with no data.
 */
package com.huawei.hms5gkit.agentservice.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Responses cross the service link as parcels and read back field for field.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionResponseTest {
    @Test
    public void responseWithOnlyAResultCodeReadsBackAndKeepsTheNextOneInPlace() {
        ArrayList<Byte> data = new ArrayList<>(Arrays.asList((byte) 1, (byte) 2));
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeTypedList(Arrays.asList(new InteractionResponse(7), new InteractionResponse(0, 3, data)));
            parcel.setDataPosition(0);

            List<InteractionResponse> read = parcel.createTypedArrayList(InteractionResponse.CREATOR);

            assertEquals(2, read.size());
            assertEquals(7, read.get(0).getResultCode());
            // A response built from only a code reads back with an empty data list, not null.
            assertTrue(read.get(0).getData().isEmpty());
            assertEquals(0, read.get(1).getResultCode());
            assertEquals(3, read.get(1).sn);
            // The two bytes come back equal and in order.
            assertEquals(data, read.get(1).getData());
        } finally {
            parcel.recycle();
        }
    }
}
