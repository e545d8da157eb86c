/*
 * Robolectric tests that start ShareQrCodeToChatActivity with an intent carrying a PNG path under
 * "extra data", pick one member through onPickFinished, and then read the preview fragment's
 * private mForwardMessage to check what would be sent. Each test points AppHolder at the
 * Robolectric Application, registers MessageProvider and grants the contacts and phone permissions
 * before building the activity. The picker loads its chats on a worker thread, so the first test
 * alternates idling the main looper with real sleeps until the list has a height. The second test
 * writes the picture only after the activity is set up, so the path it checks can only have been
 * read once the pick was made.
 */
package com.huawei.message.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.im.EngineState;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.members.Member;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.model.ForwardMessage;
import com.huawei.message.chat.ui.share.ShareQrCodeToChatActivity;
import com.huawei.message.chat.ui.share.ShareQrCodeToChatPreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/**
 * Sharing a QR code picture to a chat (ShareQrCodeToChatActivity, opened by the QR code screen
 * with the picture's path): the picker opens, and a picked contact brings up the share preview,
 * which holds the picture and the contact, to be sent as a picture message (forward mode 2).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareQrCodeToChatTest {
    /** The message stores are kept per process: the picker would list an earlier test's chats too. */
    @Before
    @After
    public void forgetTheStores() {
        // Running it both before and after each test also clears stores left by other test classes
        // in the same process, not only this class's own.
        EngineState.forget();
    }

    @Test
    public void pickedContactGetsThePreviewOfTheQrCodePicture() throws IOException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The field is set by reflection so that code asking AppHolder for a context gets this
        // test's Application.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Registers a real MessageProvider under MessageTable's authority, so the picker's content
        // resolver queries reach a database in the Robolectric sandbox.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid("me0123456789");
        // Stores a signed-in account whose encrypted uid marks the local user.
        SharedPreferencesUtils.saveHmsInfo(app, account);
        // Without these, the picker does not stay open; the assertion on isFinishing below depends
        // on the contacts permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
        // Moves the wall clock 10 000 ms past the uptime clock, so code comparing the current time
        // with an earlier event sees more than ten seconds gone.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10_000L);
        File code = new File(app.getCacheDir(), "qrcode.png");
        try (FileOutputStream out = new FileOutputStream(code)) {
            // A 32 by 32 bitmap written as PNG (the quality 100 is ignored for a lossless format)
            // gives the intent's path a real picture file.
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The picture's path travels as a string extra; the preview later reports the same string
        // as its file path.
        Intent share = new Intent(app, ShareQrCodeToChatActivity.class).putExtra("extra data", code.getPath());
        ShareQrCodeToChatActivity screen = Robolectric.buildActivity(ShareQrCodeToChatActivity.class, share)
            .setup().get();
        // Runs 500 ms of looper time so the work posted during setup, such as the picker's
        // fragment and adapter, gets done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The picker shows its list when its worker has loaded the chats (in real time, not the looper's).
        long deadline = System.currentTimeMillis() + 5000;
        // Each pass advances the looper 100 ms and sleeps 10 ms of real time so the worker can
        // finish; after 5 real seconds the loop gives up and the height assertion below fails.
        while (screen.findViewById(R.id.base_select_list).getHeight() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("the contacts permission lets the picker stay", !screen.isFinishing());
        assertTrue("the picker's list has height", screen.findViewById(R.id.base_select_list).getHeight() > 0);
        Member friend = new Member(true, "Ann");
        friend.setAccountId("ann0123456789");
        friend.setNumber("+8613800000002");
        // One picked member with its account id; the second argument is passed as null.
        screen.onPickFinished(List.of(friend), null, List.of("ann0123456789"));
        // Lets the main looper run the transaction that adds the preview fragment.
        shadowOf(Looper.getMainLooper()).idle();

        ShareQrCodeToChatPreviewFragment preview = (ShareQrCodeToChatPreviewFragment) screen.getPreviewDialog().get();
        assertTrue("the preview is shown", preview.isAdded());
        // The forward message is private to the fragment, so it is read by reflection.
        ForwardMessage message = ReflectionHelpers.getField(preview, "mForwardMessage");
        assertNotNull(message);
        assertEquals("sent as a picture", 2, message.getForwardMode());
        assertEquals(code.getPath(), message.getShareInfo().getFilePath());
        assertTrue(message.getShareInfo().getMimeTypeList().contains("image/*"));
        // assertSame checks the very Member passed to onPickFinished is the first recipient, not
        // an equal copy.
        assertSame(friend, message.getUserList().get(0));
    }

    /** The picture is written only after the picker opened: the preview loads it from the intent then. */
    @Test
    public void pictureWrittenAfterThePickerOpenedIsInThePreview() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
        // Only the path is made here; the file does not exist yet when the activity starts.
        File code = new File(app.getCacheDir(), "later.png");
        Intent share = new Intent(app, ShareQrCodeToChatActivity.class).putExtra("extra data", code.getPath());
        ShareQrCodeToChatActivity screen = Robolectric.buildActivity(ShareQrCodeToChatActivity.class, share)
            .setup().get();
        // Written after setup, so whatever the activity read at start had no file behind it.
        try (FileOutputStream out = new FileOutputStream(code)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Member friend = new Member(true, "Ann");
        friend.setAccountId("ann0123456789");
        screen.onPickFinished(List.of(friend), null, List.of("ann0123456789"));
        shadowOf(Looper.getMainLooper()).idle();

        ForwardMessage message = ReflectionHelpers.getField(screen.getPreviewDialog().get(), "mForwardMessage");
        // A non-null share info shows the preview built its picture from the intent's path at pick
        // time.
        assertNotNull("the preview holds the picture", message.getShareInfo());
        assertEquals(code.getPath(), message.getShareInfo().getFilePath());
    }
}
