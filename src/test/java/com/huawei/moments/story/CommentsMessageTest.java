package com.huawei.moments.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.mediaselector.Workers;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.moments.R;
import com.huawei.moments.story.ui.CommentsMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The comments on the user's moments: the comments screen lists the unread comments a friend left on
 * them, and marks them read in the story store.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsMessageTest {
    private Context previousContext;

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        previousContext = AppHolder.getInstance().getContext();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid("me0123456789");
        SharedPreferencesUtils.saveHmsInfo(app, account);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        // AppHolder keeps one context per process; the one before this test goes back.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
    }

    @Test
    public void aFriendsUnreadCommentIsListedAndMarkedRead() {
        Uri comments = MessageTable.Comment.CONTENT_URI.buildUpon().appendQueryParameter("userId", "me0123456789")
            .build();
        ContentValues values = new ContentValues();
        values.put("comment_id", "c1");
        values.put("story_id", "s1");
        values.put("topic_id", "t1");
        values.put("related_tag", 1);
        values.put("data_text", "Nice picture");
        values.put("comment_type", 1);
        values.put("status", 0);
        values.put("create_time", 1000L);
        values.put("account_id", "friend01234");
        values.put("publish_type", "0");
        values.put("read", 0);
        assertNotNull(app.getContentResolver().insert(comments, values));

        CommentsMessageActivity screen = Robolectric.buildActivity(CommentsMessageActivity.class).setup().get();
        Workers.drain();

        RecyclerView list = screen.findViewById(R.id.comment_message_list);
        assertTrue(list.getHeight() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        try (Cursor cursor = app.getContentResolver().query(comments, new String[] {"read"}, "comment_id=?",
            new String[] {"c1"}, null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }
    }
}
