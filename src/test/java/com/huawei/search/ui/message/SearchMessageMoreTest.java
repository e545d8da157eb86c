package com.huawei.search.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.meetime.MainApplication;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.search.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The message search: SearchMessageActivity, opened by the global search with the searched text,
 * lists the chats whose messages hold it; the more messages page, SearchMessageMoreActivity, opened
 * with a chat and the searched text, lists that chat's text messages holding the text, received and
 * sent, from the message store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class SearchMessageMoreTest {
    private static final String ME = "account-1";

    private Application mApp;

    /**
     * The contacts' change observer is the app's (one for the process): it registers its receiver here,
     * in this app, and not the one an earlier test left registered in its own app.
     */
    private final Object mObservers = ObserverMgrProxyApi.create();

    private Object mObserversContext;

    private Object mObserversReceiver;

    /** The app's tabs are kept per process: each start of the app (one a test) registers them again. */
    @BeforeClass
    public static void forgetTabs() {
        for (IAppContract.TabsType type : IAppContract.TabsType.values()) {
            type.setClassName(null);
        }
    }

    @After
    public void tearDown() {
        forgetTabs();
        ReflectionHelpers.setField(mObservers, "mContext", mObserversContext);
        ReflectionHelpers.setField(mObservers, "customBroadcastReceiver", mObserversReceiver);
    }

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mObserversContext = ReflectionHelpers.getField(mObservers, "mContext");
        ReflectionHelpers.setField(mObservers, "mContext", mApp);
        mObserversReceiver = ReflectionHelpers.getField(mObservers, "customBroadcastReceiver");
        ReflectionHelpers.setField(mObservers, "customBroadcastReceiver", null);
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Robolectric.setupContentProvider(MessageProvider.class, MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid-1", "Me", null, "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(mApp, account);
    }

    /**
     * A text message of the chat: a sent one (type 2) with the message control the sender writes, a
     * received one (type 1) without it, as the engine's received-message store leaves it
     * (BaseMessageDataManager.insertMessageIntoDb).
     */
    private void message(long threadId, String body, long date, int type) {
        ContentValues values = new ContentValues();
        values.put("thread_id", threadId);
        values.put("body", body);
        values.put("content_type", 1);
        values.put("type", type);
        values.put("msg_service_type", 11);
        values.put("date", date);
        if (type == 2) {
            values.put("msg_ctrl", 0);
        }
        Uri messages = MessageTable.Messages.CONTENT_URI.buildUpon().appendQueryParameter("userId", ME).build();
        mApp.getContentResolver().insert(messages, values);
    }

    @Test
    public void receivedAndSentMessagesOfTheChatHoldingTheTextAreListed() throws InterruptedException {
        message(7L, "see you at dinner", 1000L, 1);
        message(7L, "lunch tomorrow?", 2000L, 1);
        message(7L, "dinner is ready", 3000L, 2);
        message(8L, "dinner elsewhere", 4000L, 2);

        Intent intent = new Intent(mApp, SearchMessageMoreActivity.class)
                .putExtra("threadId", "7").putExtra("searchText", "dinner").putExtra("searchName", "Ann");
        SearchMessageMoreActivity activity =
                Robolectric.buildActivity(SearchMessageMoreActivity.class, intent).setup().get();
        RecyclerView results = activity.findViewById(R.id.message_search_more_list);
        for (int i = 0; i < 100 && (results.getAdapter() == null || results.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, results.getAdapter().getItemCount());
        // The results fill the page under the search bar and the title.
        assertTrue(results.getHeight() > 0);
        String title = ((android.widget.TextView) activity.findViewById(R.id.search_message_more_title_view))
                .getText().toString();
        assertTrue(title, title.contains("2"));
    }

    @Test
    public void chatsWithMessagesHoldingTheTextOfTheGlobalSearchAreListed() throws InterruptedException {
        message(9L, "a picnic on Sunday", 1000L, 1);
        message(9L, "picnic or not?", 3000L, 2);
        message(10L, "lunch tomorrow?", 4000L, 2);

        Bundle args = new Bundle();
        args.putString("extra_data_query", "picnic");
        Intent intent = new Intent(mApp, SearchMessageActivity.class).putExtra("bundle_args", args);
        ActivityController<SearchMessageActivity> controller =
                Robolectric.buildActivity(SearchMessageActivity.class, intent).setup();
        SearchMessageActivity activity = controller.get();
        RecyclerView results = activity.findViewById(R.id.message_search_list);
        for (int i = 0; i < 100 && (results.getAdapter() == null || results.getChildCount() < 1); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.getAdapter().getItemCount());
        // The chat's row fills the page under the search bar and the count of messages.
        assertTrue(results.getChildAt(0).getHeight() > 0);
        String title = ((android.widget.TextView) activity.findViewById(R.id.search_message_title_view))
                .getText().toString();
        assertTrue(title, title.contains("2"));
        controller.pause().stop().destroy();
    }
}
