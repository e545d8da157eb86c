/*
 * Saves one contact (a name, a number and a contacts data URI) through MessageVcardHelper, then
 * checks that the returned URI's path names a file with content.
 */
package com.huawei.message.chat.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.huawei.message.chat.model.ContactPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * A contact picked in the chat is written to a vCard file, which the chat then sends.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageVcardHelperTest {
    @Test
    public void savedContactsVcardFileIsThereToSend() {
        Context context = RuntimeEnvironment.getApplication();
        ContactPhone ann = new ContactPhone();
        ann.setName("Ann");
        ann.setNumber("+8613800000002");

        Uri vcard = MessageVcardHelper.saveSimpleContactIntoVcardFile(context,
            Uri.parse("content://com.android.contacts/data/1"), ann).get();

        // The URI's path is read as a local file path; File.length() is 0 for a missing file, so
        // one check covers both existence and content.
        File file = new File(vcard.getPath());
        assertTrue("the vCard file is there", file.length() > 0);
    }
}
