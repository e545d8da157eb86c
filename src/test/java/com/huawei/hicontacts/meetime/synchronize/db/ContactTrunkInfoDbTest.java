/*
 * Checks one round trip through ContactTrunkInfoDb: a trunk row goes in through the list insert
 * and is read back by its trunk number.
 */
package com.huawei.hicontacts.meetime.synchronize.db;

import static org.junit.Assert.assertEquals;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.meetime.synchronize.model.ContactTrunkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The new sync flow's trunk table: one checksum per trunk number.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTrunkInfoDbTest {
    @Test
    public void queryTrunkInfoReadsTheStoredRow() {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // The first argument is null and the device string is never read back; only the trunk
        // number and the checksum are compared.
        ContactTrunkInfoDb.addTrunkInfoList(
                Collections.singletonList(new ContactTrunkInfo(null, 1234L, "0a0b", "device-1")));

        ContactTrunkInfo stored = ContactTrunkInfoDb.queryTrunkInfo(1234L);

        assertEquals(1234L, stored.getTrunkNumber());
        assertEquals("0a0b", stored.getChecksum());
    }
}
