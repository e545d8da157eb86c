/*
 * Exercises TransferDataBaseHelper's synchronous record calls against the application's database.
 * file() builds a record and key() builds the lookup entity with the same hash tag, peer and path,
 * so a record made by file() is found by key(). The insert, update and delete calls return 0 when
 * they act and 1 when they refuse their input, and find returns null when nothing matches. A
 * helper for user1 is made before each test, and a second helper for user2 shows that the two
 * users' records stay apart.
 */
package com.huawei.caas.hitrans.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * File transfer keeps, per user, where each transfer to a peer stands (length and offset) so that
 * it can resume: a record is stored, found by its key, moved on and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferDataBaseHelperTest {
    private TransferDataBaseHelper helper;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Records are kept under the user id passed here; a helper built with another id cannot
        // see them.
        helper = new TransferDataBaseHelper(context, "user1");
    }

    private static CaasFtsFile file(long length, long offset) {
        CaasFtsFile file = new CaasFtsFile();
        file.setFilePath("/sdcard/a.jpg");
        file.setHashFilePath("hash-a");
        file.setRemoteComId("peer-1");
        file.setFileLength(length);
        file.setFileOffset(offset);
        return file;
    }

    /**
     * The key repeats file()'s hash tag, peer and path; these three fields pick the record.
     */
    private static FindFtsFileEntity key() {
        FindFtsFileEntity entity = new FindFtsFileEntity();
        entity.setShaFileTag("hash-a");
        entity.setRemoteComId("peer-1");
        entity.setFilePath("/sdcard/a.jpg");
        return entity;
    }

    @Test
    public void transferRecordIsStoredResumedAndRemoved() {
        assertEquals(0, helper.insertFtsFileSync(file(1000, 0)));
        CaasFtsFile found = helper.findCaasFileSync(key());
        assertNotNull(found);
        assertEquals(1000, found.getFileLength());
        assertEquals(0, found.getFileOffset());

        // The update keeps the key fields and moves the offset from 0 to 400, as a resumed
        // transfer would.
        assertEquals(0, helper.updateFtsFileSync(file(1000, 400)));
        assertEquals(400, helper.findCaasFileSync(key()).getFileOffset());

        // Delete takes a whole record and matches it by the same key fields.
        assertEquals(0, helper.deleteFtsFileSync(file(1000, 400)));
        assertNull(helper.findCaasFileSync(key()));
    }

    @Test
    public void invalidRecordsAreRefusedAndUnknownKeysFindNothing() {
        // A negative length and a null record are both refused with 1 rather than an exception.
        assertEquals(1, helper.insertFtsFileSync(file(-1, 0)));
        assertEquals(1, helper.insertFtsFileSync(null));
        CaasFtsFile noPeer = file(10, 0);
        // An empty peer id makes the record invalid, so update and delete both refuse it.
        noPeer.setRemoteComId("");
        assertEquals(1, helper.updateFtsFileSync(noPeer));
        assertEquals(1, helper.deleteFtsFileSync(noPeer));

        FindFtsFileEntity incomplete = key();
        incomplete.setFilePath(null);
        // A key without a path finds nothing, and the full key finds nothing either because every
        // insert in this test was refused.
        assertNull(helper.findCaasFileSync(incomplete));
        assertNull(helper.findCaasFileSync(key()));
    }

    @Test
    public void recordsOfOneUserAreNotSeenByAnother() {
        helper.insertFtsFileSync(file(50, 10));
        // Same application context, different user id.
        TransferDataBaseHelper other = new TransferDataBaseHelper(RuntimeEnvironment.getApplication(), "user2");
        assertNull(other.findCaasFileSync(key()));
        assertNotNull(helper.findCaasFileSync(key()));
    }
}
