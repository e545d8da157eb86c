/*
 * Builds the request body for a chat report whose message list is empty, then reads the evidence
 * string that singleChatReport writes under additionalContext. The application context is set
 * through AppHolder first, and no storage permission is granted.
 */
package com.huawei.himsg.report;

import static org.junit.Assert.assertTrue;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.user.model.ReportChatModel;
import com.huawei.caas.messages.aidl.user.model.ReportEntry;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * ComplainUtils fills the request body of a report; a chat report carries its evidence zipped.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplainUtilsTest {
    @Test
    public void chatReportCarriesEvidenceWithoutStoragePermission() throws Exception {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        ReportEntry entry = new ReportEntry();
        ReportChatModel chat = new ReportChatModel();
        chat.setMsgList(new ArrayList<>());
        entry.setReportChat(chat);
        JSONObject body = new JSONObject();

        ComplainUtils.singleChatReport(entry, body);

        String evidence = body.getJSONObject("additionalContext").getString("chatEvidence");
        // Only the data URI prefix and the first base64 characters of the payload are checked. The
        // evidence string itself serves as the failure message.
        assertTrue(evidence, evidence.startsWith("data:application/zip;base64,UEsDB"));
    }
}
