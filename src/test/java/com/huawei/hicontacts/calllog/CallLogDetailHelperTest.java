/*
 * Checks that CallLogDetailHelper builds each row's formatted number from the row the cursor is
 * on. Two rows share the number 10086 but differ in post-dial digits, and each read must join the
 * number with that row's own digits.
 */
package com.huawei.hicontacts.calllog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.MatrixCursor;
import android.provider.CallLog.Calls;

import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneNumberHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rows of a call's detail screen: each call shows its own number as dialled.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogDetailHelperTest {
    @After
    public void tearDown() {
        // JUnit runs this after each test, whether it passes or fails, to release the helper that
        // the test got from getInstance.
        CallLogDetailHelper.release();
    }

    @Test
    public void callsToOneNumberWithOtherPostDialDigitsShowTheirOwnDigits() {
        Context context = RuntimeEnvironment.getApplication();
        // The cursor is built on the helper's own projection, so the rows carry the columns the
        // helper reads; any column a row does not set stays null.
        MatrixCursor cursor = new MatrixCursor(CallLogDetailHelper.getCallLogProjection(context));
        cursor.newRow().add(Calls.NUMBER, "10086").add(Calls.NUMBER_PRESENTATION, Calls.PRESENTATION_ALLOWED)
                .add(Calls.POST_DIAL_DIGITS, ",1");
        cursor.newRow().add(Calls.NUMBER, "10086").add(Calls.NUMBER_PRESENTATION, Calls.PRESENTATION_ALLOWED)
                .add(Calls.POST_DIAL_DIGITS, ",2");
        CallLogDetailHelper helper = CallLogDetailHelper.getInstance(context);
        PhoneNumberHelper numbers = new PhoneNumberHelper(context.getResources());

        // The helper reads the current row, so each call follows a move. The first row gives 10086
        // followed by ",1", and after moveToNext the second row gives 10086 followed by ",2".
        cursor.moveToFirst();
        assertEquals("10086,1", helper.getPhoneCallDetailsForUri(cursor, numbers).formattedNumber.toString());
        cursor.moveToNext();
        assertEquals("10086,2", helper.getPhoneCallDetailsForUri(cursor, numbers).formattedNumber.toString());
    }
}
