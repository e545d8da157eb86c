package com.huawei.hicontacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.testing.CallLogTestProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The call history of a contact's detail: the calls of the call log that match the contact's
 * numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogDetailModelTest {
    @Test
    public void aCallMatchingSeveralFormsOfTheContactsNumberIsListedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        Robolectric.setupContentProvider(CallLogTestProvider.class, CallLog.AUTHORITY);
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "13800000002");
        call.put(Calls.DATE, 1000L);
        call.put(Calls.TYPE, Calls.INCOMING_TYPE);
        app.getContentResolver().insert(Calls.CONTENT_URI, call);

        CallLogDetailModel model = new CallLogDetailModel(app, new ShareState());
        // The contact's number as saved, with separators; the call is matched by it and by its
        // form without them.
        model.updateCallLogs(new ArrayList<>(Collections.singletonList("138 0000 0002")), new HashMap<>(), null);
        assertEquals(1, model.getCallLogForNumber().length);
    }
}
