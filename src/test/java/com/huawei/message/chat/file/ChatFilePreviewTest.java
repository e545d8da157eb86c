/*
 * Builds a MessageItem holding one 2048-byte file written to the app's files folder, puts its JSON
 * inside a Bundle in the launch intent and starts the preview activity through setup(). The first
 * test passes a global message id and checks the laid-out views, the chooser intent started by the
 * open button, and the result set when the popup menu's position item is run. The second passes a
 * null global id and checks that the more button is gone. Both share the open helper, which sets
 * the AppHolder context that the @After method clears.
 */
package com.huawei.message.chat.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.R;
import com.huawei.message.chat.ui.file.ChatFilePreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/**
 * The preview of a chat file (ChatFilePreviewActivity, opened with the file's message): it fills
 * the screen and shows the file's name and size, its open button hands the stored file to an app
 * that views it, and "position" returns the message to the chat, which scrolls to it; a forwarded
 * file (no message of its own to forward again or go to) offers no menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFilePreviewTest {
    @After
    public void forgetContext() {
        // Later tests then do not see this test's application through AppHolder.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", null);
    }

    @Test
    public void previewShowsTheFileOpensItAndReturnsItsMessageToTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatFilePreviewActivity preview = open(app, "g-file-1");

        assertEquals("report.pdf", ((TextView) preview.findViewById(R.id.file_name)).getText().toString());
        // A positive height shows the view was laid out by setup(), not only bound to text.
        assertTrue("the file's name shows", preview.findViewById(R.id.file_name).getHeight() > 0);
        assertEquals("the preview fills the screen", preview.findViewById(android.R.id.content).getHeight(),
            preview.findViewById(R.id.fragment_container).getHeight());
        // The expected text formats the same 2048 bytes with Formatter into the size string
        // resource.
        assertEquals(app.getString(R.string.im_message_chat_file_size_info, Formatter.formatFileSize(app, 2048)),
            ((TextView) preview.findViewById(R.id.file_size)).getText().toString());

        preview.findViewById(R.id.open_file_btn).performClick();
        // The open button starts a chooser whose EXTRA_INTENT carries the ACTION_VIEW intent
        // checked below.
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertNotNull("the open button hands the file on", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The content URI's path must end with the stored file's name; the URI is printed if it
        // does not.
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("/report.pdf"));

        // The popup menu is taken from the fragment's private mPopupMenu field, and its item is
        // triggered directly without the menu being shown.
        PopupMenu menu = ReflectionHelpers.getField(
            preview.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "mPopupMenu");
        menu.getMenu().performIdentifierAction(R.id.menu_position, 0);
        assertTrue("position closes the preview", preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The result intent carries the message back as JSON under MESSAGE_ITEM; it must parse and
        // keep its file item.
        MessageItem returned = JsonUtils.fromJson(
            shadowOf(preview).getResultIntent().getStringExtra("MESSAGE_ITEM"), MessageItem.class);
        assertEquals("report.pdf", returned.getFirstMessageFileItem().getFileName());
    }

    @Test
    public void forwardedFileOffersNoForwardOrPositionSoTheMoreButtonGoes() throws Exception {
        // A forwarded message (inside a merged record) has no global id of its own.
        ChatFilePreviewActivity preview = open(RuntimeEnvironment.getApplication(), null);

        assertEquals(View.GONE, preview.findViewById(R.id.chat_top_more_bt).getVisibility());
        assertEquals("report.pdf", ((TextView) preview.findViewById(R.id.file_name)).getText().toString());
    }

    private static ChatFilePreviewActivity open(Application app, String globalMsgId) throws Exception {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // FileProvider keeps each authority's folders for the process: an earlier test's are not this app's.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        File stored = new File(app.getFilesDir(), "report.pdf");
        // Writes 2048 zero bytes so the file exists and matches the size set on the item.
        Files.write(stored.toPath(), new byte[2048]);
        MessageFileItem file = new MessageFileItem();
        file.setFileName("report.pdf");
        file.setFileSize(2048);
        file.setFileLocalPath(stored.getPath());
        file.setTransferStatus(0);
        MessageItem message = new MessageItem();
        message.setId(42);
        message.setGlobalMsgId(globalMsgId);
        message.setContentType(5);
        message.setMessageFileItems(Collections.singletonList(file));
        Bundle item = new Bundle();
        // The message is JSON inside a Bundle, and the Bundle, not a string, goes into the intent
        // under the same key.
        item.putString("MESSAGE_ITEM", JsonUtils.toJson(message));
        Intent open = new Intent(app, ChatFilePreviewActivity.class).putExtra("MESSAGE_ITEM", item);
        return Robolectric.buildActivity(ChatFilePreviewActivity.class, open).setup().get();
    }
}
