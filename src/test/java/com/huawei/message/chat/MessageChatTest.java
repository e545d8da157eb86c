/*
 * Runs the chat screen under Robolectric over the app's own message store and engine, with the IM
 * and media transfer services replaced by dynamic proxies that record what they are handed in the
 * sent, revoked, callbacks and mtsCalls lists. forgetEngine runs before signIn and after each
 * test; it closes opened chats and resets process-wide singletons, so each test meets a fresh
 * engine. Tests seed rows through the content resolver, open the chat as the thread list does
 * through openChat, then poll with await while advancing the main looper until the adapter, the
 * store or a recording list shows the effect.
 */
package com.huawei.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.im.ICaasImCallback;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.UserConfigInfoInterface;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.engine.im.EngineState;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.login.ICaasLoginService;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.selector.thread.ThreadSelectAdapter;
import com.huawei.himsg.model.User;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.MainApplication;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.MessageQueryImpl;
import com.huawei.message.chat.logic.SingleChatPresenter;
import com.huawei.message.chat.ui.MessageChatActivity;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.MessageOperateWindow;
import com.huawei.message.chat.ui.TextMsgPreviewActivity;
import com.huawei.message.chat.ui.audio.ChatVoiceHintView;
import com.huawei.message.chat.ui.forward.MessageForwardSelectActivity;
import com.huawei.message.chat.ui.forward.MessageMergeForwardPreviewActivity;
import com.huawei.message.chat.ui.picker.ChatPickComboFragment;
import com.huawei.message.chat.utils.AudioPlayer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * A chat (MessageChatActivity, opened from its thread as the thread list does): it shows the
 * messages the message store holds for the thread, a typed text goes through the message engine
 * to the IM service and shows in the chat, a message the IM service hands in is stored and shown,
 * a double tap on a text opens its preview, revoke in a sent message's menu asks the IM service to
 * revoke it, a place chosen on the map is stored as a location message for the media transfer
 * service, a message forwarded (one by one or merged) through the chat picker is stored in the
 * picked chat and sent, a picked picture is compressed, stored and its upload asked of the media
 * transfer service, as is a recorded voice message, and a received voice message plays on a tap.
 * The IM, media transfer and login services run outside the app: recording ones stand in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MessageChatTest {
    /**
     * The signed-in account's encrypted uid: signIn saves it with the HMS info, UserConfig returns
     * it as the account id, and every store URI here passes it as userId, so all rows of a test
     * live under it.
     */
    private static final String ME = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    /**
     * The peer's account id, used as address, account id and thread key of the chat most tests
     * open; receive stores it as the sender of every message it seeds.
     */
    private static final String PEER = "fedcba9876543210fedcba9876543210fedcba9876543210fedcba9876543210";

    /**
     * The peer's number, stored with the peer's thread, as a received message's number and as the
     * caller number of the bundle handed to the IM callbacks.
     */
    private static final String PEER_NUMBER = "+8613800000001";

    /**
     * The account's own number: saved in the preferences, set as the current user's decrypted
     * number and returned by UserConfig.getPhoneNumber.
     */
    private static final String MY_NUMBER = "+8613900000000";

    /**
     * Account id of the second chat that otherChat creates as the forward target; OneContact
     * answers it as Olivia's data15 column.
     */
    private static final String OTHER = "abcdef0123456789abcdef0123456789abcdef0123456789abcdef0123456789";

    /**
     * Number of the second chat and of Olivia; the forward tests look her chat up in the picker
     * under this number followed by ",7", and OneContact matches queries on its digits.
     */
    private static final String OTHER_NUMBER = "+8613800000002";

    /**
     * The MessageParams of each sendMessage the IM proxy gets, in call order; a copy-on-write list
     * can be read by await while another thread appends without a ConcurrentModificationException.
     */
    private final List<MessageParams> sent = new CopyOnWriteArrayList<>();

    /**
     * Each ICaasImCallback the engine registers through the proxy; the receive test hands its
     * message bundle to every one of them.
     */
    private final List<ICaasImCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * The first argument of each revokeMessage call, the message's row id, which the revoke test
     * compares with the id its insert returned.
     */
    private final List<Long> revoked = new CopyOnWriteArrayList<>();

    /** The chats a test opens: closed after it, so that their lists are not laid out in the next. */
    private final List<ActivityController<MessageChatActivity>> chats = new ArrayList<>();

    /**
     * Set anew in signIn, since each test runs in its own application.
     */
    private Application app;

    /**
     * The contacts' change observer is the app's (one for the process): the chat registers its
     * receiver there, in this test's app, and not in the one (or none) an earlier test left it.
     */
    private final Object observers = ObserverMgrProxyApi.create();

    /** The app's tabs are kept per process: each start of the app registers them again. */
    @BeforeClass
    @AfterClass
    public static void forgetTabs() {
        // Each TabsType holds its class name statically, so a name left from another app start
        // would reach this class's tests; clearing every value runs before and after the class
        // and, through forgetEngine, after each test.
        for (IAppContract.TabsType type : IAppContract.TabsType.values()) {
            type.setClassName(null);
        }
    }

    /**
     * The steps run in order: forgetEngine first, then this test's application, provider and
     * account, and last the engine, given the user config callback and then the IM proxy.
     */
    @Before
    public void signIn() {
        // Because forgetEngine resets process-wide statics, calling it here also clears whatever
        // another test class in the same process left behind.
        forgetEngine();
        app = RuntimeEnvironment.getApplication();
        // AppHolder's context is a field of a process-wide instance; this points it at the current
        // test's application, whose provider and preferences the test uses.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // The network's state is kept per process from the first use: this phone is online.
        ReflectionHelpers.setField(NetworkStatusManager.getInstance(), "isNetworkAvailable", true);
        ReflectionHelpers.setField(observers, "mContext", app);
        // The observer proxy's receiver is dropped, so the chat opened in this test registers a
        // new one against this application.
        ReflectionHelpers.setField(observers, "customBroadcastReceiver", null);
        // The chat and the forward picker query contacts; granting the permission lets the app's
        // permission checks for them pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // No media effect service on this device: binding it fails, as on a phone without it.
        shadowOf(app).declareActionUnbindable("com.huawei.mediaeffect.MediaEffectService");
        // The real message provider, registered under its authority; every insert and query
        // through messagesUri, messageFilesUri and the file transfer and share URIs lands in it.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        // The account whose encrypted uid is ME, saved with the country CN before the engine is
        // set up.
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        SharedPreferencesUtils.savePhoneNumber(app, MY_NUMBER);
        // The account's number is kept encrypted with a platform keystore key, which this host
        // lacks (it is stored as given and reads back empty): the current user is given it as if
        // it had been decrypted.
        User me = AccountUtils.getCurrentUser().get();
        ReflectionHelpers.setField(me, "oldEncryptPhone", SharedPreferencesUtils.getString(app, "hicall_phone_number"));
        ReflectionHelpers.setField(me, "oldDecryptPhone", MY_NUMBER);
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        // The callback answers the engine's account questions with fixed values (see UserConfig);
        // it is set before init.
        HwMsgManager.setUserConfigInfoCallback(new UserConfig());
        // The IM service is a dynamic proxy over ICaasImService that answers each method by name,
        // so the engine's send, revoke and receive paths run with no service process.
        HwMsgManager.init(app, (ICaasImService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasImService.class}, (proxy, method, args) -> {
                // Anything not listed returns null; a method with a primitive return type would
                // then throw a NullPointerException from the proxy, so such methods have their own
                // case, as getServerCurrentTime and setSyncMessageMode do.
                switch (method.getName()) {
                    case "sendMessage":
                        // The third argument of sendMessage is the MessageParams; the text tests
                        // read its getTextContent.
                        sent.add((MessageParams) args[2]);
                        return null;
                    case "revokeMessage":
                        // The first argument is the message's row id, boxed as a Long.
                        revoked.add((Long) args[0]);
                        return null;
                    case "registerCallback":
                        // The engine's receiver registers here; the receive test then delivers
                        // through every recorded callback.
                        callbacks.add((ICaasImCallback) args[0]);
                        return null;
                    case "getServerCurrentTime":
                        // Server time is the host clock, so times the engine takes from it lie
                        // near the dates the tests store with System.currentTimeMillis.
                        return System.currentTimeMillis();
                    case "setSyncMessageMode":
                        return true;
                    case "getClientKeyGroup":
                        // A fresh EC key group on each call, so two calls give different keys.
                        return clientKeyGroup();
                    // hashCode and equals are answered by identity: returning null for them would
                    // fail to unbox to int or boolean, and identity keeps the proxy usable in
                    // lists and maps.
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    default:
                        return null;
                }
            }));
    }

    /**
     * The message engine keeps its sender, receiver, store context and per-user stores per process
     * from the first init (the media service's likewise): forget them so that this test's engine
     * talks to this test's services and store. The chats' message lists are cached per thread id
     * for the process too, and each test's store numbers its threads from 1 again.
     */
    @After
    public void forgetEngine() {
        // The chats are closed through pause, stop and destroy before the engine state they were
        // opened against is cleared below.
        for (ActivityController<MessageChatActivity> chat : chats) {
            chat.pause().stop().destroy();
        }
        chats.clear();
        EngineState.forget();
        SingleChatPresenter.saveMessageItemList.clear();
        // Undoes the two fields signIn set on the current user.
        User me = AccountUtils.getCurrentUser().get();
        ReflectionHelpers.setField(me, "oldEncryptPhone", null);
        ReflectionHelpers.setField(me, "oldDecryptPhone", null);
        // The cached message and group managers go back to empty Optionals, so later factory calls
        // do not reuse managers built on this test's engine.
        ReflectionHelpers.setStaticField(HiMsgManagerFactory.class, "sMessageManager", Optional.empty());
        ReflectionHelpers.setStaticField(HiMsgManagerFactory.class, "sGroupManager", Optional.empty());
        // HwMtsManager is destroyed, then the three MTS classes' sInstance fields are nulled; the
        // classes are loaded with this test class's loader, so the copies the app uses in this
        // sandbox are the ones reset.
        HwMtsManager.destroy();
        for (String mtsClass : new String[] {"MtsMsgSenderHandler", "MtsMsgReceiveHandler", "MtsDataManager"}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.huawei.caas.messages.engine.mts." + mtsClass), "sInstance", null);
        }
        // The app state listener HwMtsManager keeps in its static field is removed from
        // AppStateManager, so it does not stay registered into the next test.
        AppStateManager.unsetAppStateListener(
            (AppStateManager.AppStateListener) ReflectionHelpers.getStaticField(HwMtsManager.class,
                "sMtsAppStateListener"));
        // Drops the login service the revoke test installs and marks the pool unbound again.
        ReflectionHelpers.setField(CaasServicePoolAdapter.getInstance(), "mLoginService", null);
        ((AtomicBoolean) ReflectionHelpers.getField(CaasServicePoolAdapter.getInstance(), "isBound")).set(false);
        // The audio player singleton and the media player create listener are reset; a listener
        // left set would give the next test's players this test's clip.
        ReflectionHelpers.setStaticField(AudioPlayer.class, "sAudioPlay", null);
        ShadowMediaPlayer.setCreateListener(null);
        // The country ISO cached statically from the preferences is cleared; otherChat saves CN,
        // which would otherwise stay cached for later tests.
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "countryIsoFromSp", null);
        // Each test's app start registers the tabs again, so they are cleared after every test as
        // well as around the class.
        forgetTabs();
    }

    @Test
    public void typedTextIsSentToTheImServiceAndShownInTheChat() throws InterruptedException {
        // The thread row for the peer in this test's fresh store; its id must be positive.
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        assertTrue(threadId > 0);
        // A received text inserted straight into the store before the chat opens, so the chat has
        // to load it from the store.
        ContentValues received = new ContentValues();
        received.put("thread_id", threadId);
        received.put("body", "hi there");
        received.put("content_type", 1);
        received.put("type", 1);
        received.put("address", PEER);
        received.put("msg_opt", 1);
        received.put("msg_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        app.getContentResolver().insert(messagesUri(), received);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        // await gives up silently after five seconds, so the assertion repeats the check and
        // prints the adapter's bodies when it fails.
        await(() -> bodies(adapter).contains("hi there"));
        assertTrue(bodies(adapter).toString(), bodies(adapter).contains("hi there"));
        // No row() call has run yet, so these sizes come from the chat's own layout in setup.
        assertTrue("the messages fill the chat between its bar and its input",
            chat.findViewById(R.id.chat_message_list).getHeight() > 0);
        // Thin means narrower than a tenth of the list: for a list 320 px wide the bar must be
        // under 32 px.
        assertTrue("the scroll bar is a thin bar beside them", chat.findViewById(R.id.chat_message_list_scrollbar)
            .getWidth() < chat.findViewById(R.id.chat_message_list).getWidth() / 10);

        MeeTimeEmoticonsEditText input = chat.findViewById(R.id.chat_message_edit_text);
        input.getDelegateEditText().setText("hello");
        // The send button drops a click within 500 ms of the device's start (its double-click guard).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View send = chat.findViewById(R.id.chat_message_send_bt);
        // The click only starts the send; the engine's work and the store's change reach the
        // adapter as the looper is advanced, which await does.
        send.performClick();
        // Both are awaited, since the proxy call and the adapter's refresh can finish in either
        // order.
        await(() -> !sent.isEmpty() && bodies(adapter).contains("hello"));

        // Exactly one send: a duplicate send of the same text would fail here.
        assertEquals(1, sent.size());
        assertEquals("hello", sent.get(0).getTextContent());
        assertTrue(bodies(adapter).toString(), bodies(adapter).contains("hello"));
        assertEquals("the input is cleared", "", input.getDelegateEditText().getText().toString());
        // The sent row is found by its body and must carry the chat's thread id.
        try (Cursor cursor = app.getContentResolver().query(messagesUri(), new String[] {"thread_id"},
            "body = ?", new String[] {"hello"}, null)) {
            assertNotNull(cursor);
            assertTrue(cursor.moveToFirst());
            assertEquals("stored in the chat's thread", threadId, cursor.getLong(0));
        }
    }

    @Test
    public void withEnterToSendTheKeyboardsSendActionSendsTheTypedText() throws InterruptedException {
        // Saved before openChat, so the chat opens with enter-to-send on.
        SharedPreferencesUtils.saveEnterToSendStatus(app, true);
        MessageChatActivity chat = openChat(MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0));
        TextView input = ((MeeTimeEmoticonsEditText) chat.findViewById(R.id.chat_message_edit_text))
            .getDelegateEditText();
        input.setText("hello");
        // The clock moves a second first, as before the button click in the text test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The keyboard's Send key reports its action with no key event.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> !sent.isEmpty());
        assertEquals(1, sent.size());
        assertEquals("hello", sent.get(0).getTextContent());
    }

    @Test
    public void aQueryForOneContentTypeFindsTheChatsMessagesOfThatType() {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        // Two received messages in the thread, a text of content type 1 and a link of content type
        // 19; the query must return only the link.
        receive(threadId, "hi there");
        long link = receive(threadId, "https://example.com", 19);
        // Query type 4 for content type 19 in the thread, with -1 for both query ids and up to 16
        // messages.
        MessageQuery query = new MessageQuery();
        query.setQueryType(4);
        query.setThreadId(threadId);
        query.setBeginQueryId(-1);
        query.setEndQueryId(-1);
        query.setContentType(19);
        query.setQueryCount(16);
        List<Long> found = new ArrayList<>();
        // The callback appends each message's id; the assertion right after relies on the callback
        // having run by the time queryMessage returns.
        new MessageQueryImpl(null).queryMessage(query, (messages, type) -> messages.forEach(
            message -> found.add(message.getId())));
        assertEquals(Collections.singletonList(link), found);
    }

    @Test
    public void textOfSeveralLinesIsTypedOnAndSentFromTheFullScreenView() throws InterruptedException {
        MessageChatActivity chat = openChat(MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0));
        ((MeeTimeEmoticonsEditText) chat.findViewById(R.id.chat_message_edit_text)).getDelegateEditText()
            .setText("one\ntwo\nthree");
        // The button is awaited once the text is set, then clicked after a second so the click is
        // not dropped early.
        View fullScreenButton = chat.findViewById(R.id.chat_message_full_screen_bt);
        await(fullScreenButton::isShown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fullScreenButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Shown and taller than half the window: for a 470 px window, over 235 px.
        View fullScreen = chat.findViewById(R.id.full_screen_view);
        assertTrue("the full-screen view opens over the chat", fullScreen.isShown()
            && fullScreen.getHeight() > chat.getWindow().getDecorView().getHeight() / 2);
        // The full-screen input holds the chat's text, so appending gives the four lines joined by
        // newlines that the send must carry.
        MeeTimeEmoticonsEditText input = chat.findViewById(R.id.full_screen_input_message);
        input.getDelegateEditText().append("\nfour");
        chat.findViewById(R.id.full_screen_send_icon).performClick();
        await(() -> !sent.isEmpty());
        assertEquals("one\ntwo\nthree\nfour", sent.get(0).getTextContent());
        // After the send the full-screen view closes and the bar's field shows again.
        assertTrue("the chat's bar is back", chat.findViewById(R.id.chat_message_edit_text).isShown());
    }

    @Test
    public void privateModeEnteredAndLeftGivesTheFieldAndBarTheirLookAtOpen() throws InterruptedException {
        MessageChatActivity chat = openChat(MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0));
        View field = chat.findViewById(R.id.chat_message_edit_container);
        View bar = chat.findViewById(R.id.chat_bottom_editview);
        // The colours shown behind the field and the bar at open, joined into one string; shown()
        // walks up the parents past transparent backgrounds.
        String atOpen = shown(field) + " on " + shown(bar);
        toolbarItem(chat, "Private message").performClick();
        // Between turning private mode on and off the clock moves a second, past the 500 ms the
        // other buttons drop clicks in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        toolbarItem(chat, "Private message").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = ((MeeTimeEmoticonsEditText) chat.findViewById(R.id.chat_message_edit_text))
            .getDelegateEditText();
        text.setText("see you");

        assertEquals(atOpen, shown(field) + " on " + shown(bar));
        // Integer.toHexString makes a failure show both colours as ARGB hex.
        assertEquals("the typed text is in the primary text colour",
            Integer.toHexString(chat.getColor(R.color.emui_color_text_primary)),
            Integer.toHexString(text.getCurrentTextColor()));
    }

    @Test
    public void selfDestructSwitchSaysWhatItDoes() throws InterruptedException {
        MessageChatActivity chat = openChat(MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0));
        // One tap turns private mode on, which brings up the self-destruct switch and its
        // description.
        toolbarItem(chat, "Private message").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(chat.findViewById(R.id.chat_burning_msg_switch).isShown());
        assertEquals("Delete after reading",
            ((TextView) chat.findViewById(R.id.chat_message_burning_checkbox_description)).getText().toString());
    }

    @Test
    public void messageFromTheImServiceIsStoredAndShownInTheOpenChat() throws Exception {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        // Opening the chat sets up the engine's receiver, which registers its callback through the
        // proxy; without one the message below could not be delivered.
        assertTrue("the receiver registers its callback", !callbacks.isEmpty());

        // The bundle's keys as the engine's receiver reads them: callee and com id ME address it
        // to this account, caller PEER and PEER_NUMBER place it in the peer's thread.
        Bundle message = new Bundle();
        message.putInt("message_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        message.putInt("message_content_type", 1);
        message.putInt("message_operation_ype", 1);
        message.putLong("message_seq", 7);
        message.putString("message_content", "are you there?");
        message.putString("global_message_id", "g-received-1");
        message.putString("message_caller_phone_number", PEER_NUMBER);
        message.putString("message_caller_account_id", PEER);
        message.putString("message_callee_account_id", ME);
        message.putString("message_to_com_id", ME);
        message.putLong("message_time", System.currentTimeMillis());
        // Every registered callback gets the message; the count of one below would catch it being
        // stored twice.
        for (ICaasImCallback callback : callbacks) {
            callback.onMessageReceived(PEER, message);
        }
        await(() -> bodies(adapter).contains("are you there?"));

        assertTrue(bodies(adapter).toString(), bodies(adapter).contains("are you there?"));
        try (Cursor cursor = app.getContentResolver().query(messagesUri(), new String[] {"thread_id", "type"},
            "body = ?", new String[] {"are you there?"}, null)) {
            assertNotNull(cursor);
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("stored in the peer's thread", threadId, cursor.getLong(0));
            assertEquals("as received", 1, cursor.getInt(1));
        }
    }

    @Test
    public void peerSpeakingShowsInTheBarUntilItsTimeRunsOut() throws Exception {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        MessageChatActivity chat = openChat(threadId);
        TextView status = chat.findViewById(R.id.chat_top_user_number);

        // The peer records a voice message: the engine hands on a composing start of content type 2.
        Bundle composing = new Bundle();
        composing.putInt("message_operation_ype", 8);
        composing.putInt("message_content_type", 2);
        composing.putLong("threadId", threadId);
        // handleMsgReceived is called by reflection with message id 0 and the composing bundle, as
        // the dispatcher would on an engine notice.
        ReflectionHelpers.callInstanceMethod(CaasKitMsgDispatcher.getInstance(), "handleMsgReceived",
            ReflectionHelpers.ClassParameter.from(long.class, 0L),
            ReflectionHelpers.ClassParameter.from(Bundle.class, composing));
        BooleanSupplier speaking = () -> status.isShown() && "Speaking\u2026".equals(status.getText().toString());
        await(speaking);
        assertTrue("the bar says the peer is speaking", speaking.getAsBoolean());

        // No stop comes: the bar drops the state by itself after 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Eleven seconds of looper time pass the ten-second limit, so the state must be gone.
        assertTrue("the bar no longer says so", !speaking.getAsBoolean());
    }

    @Test
    public void doubleTapOnATextOpensItsPreview() throws InterruptedException {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        ContentValues received = new ContentValues();
        received.put("thread_id", threadId);
        received.put("body", "a long text to read in full");
        received.put("content_type", 1);
        received.put("type", 1);
        received.put("address", PEER);
        received.put("msg_opt", 1);
        received.put("msg_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        app.getContentResolver().insert(messagesUri(), received);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> bodies(adapter).contains("a long text to read in full"));
        // bubble finds the row through row(), which lays the list out, and checks its text view
        // shows the body.
        TextView bubble = bubble(chat, "a long text to read in full");

        // The clock moves a second first, past the 500 ms in which the chat's buttons drop clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two clicks with no time between them make the double tap.
        bubble.performClick();
        bubble.performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertNotNull("a double tap opens the preview", started);
        assertEquals(TextMsgPreviewActivity.class.getName(), started.getComponent().getClassName());
        // visible() attaches the preview's window, so its text view is laid out and gets a height.
        TextMsgPreviewActivity preview = Robolectric.buildActivity(TextMsgPreviewActivity.class, started)
            .setup().visible().get();
        TextView shown = preview.findViewById(R.id.im_chat_text_message_preview);
        assertEquals("a long text to read in full", shown.getText().toString());
        assertTrue("the text has room on the page", shown.getHeight() > 0);
    }

    @Test
    public void revokeFromASentMessagesMenuAsksTheImServiceToRevokeIt() throws InterruptedException {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        // A text the user sent (type 2, msg_opt 2) with a global id and the current date.
        ContentValues sentText = new ContentValues();
        sentText.put("thread_id", threadId);
        sentText.put("body", "oops, wrong chat");
        sentText.put("content_type", 1);
        sentText.put("type", 2);
        sentText.put("address", PEER);
        sentText.put("msg_opt", 2);
        sentText.put("global_msg_id", "g-sent-1");
        sentText.put("msg_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        sentText.put("date", System.currentTimeMillis());
        // insert returns the new row's URI; its last segment is the row id the IM service must be
        // asked to revoke.
        long messageId = Long.parseLong(app.getContentResolver().insert(messagesUri(), sentText).getLastPathSegment());
        // The server's time comes from the call service's login service (outside the app): one that
        // tells the time stands in.
        CaasServicePoolAdapter pool = CaasServicePoolAdapter.getInstance();
        // The login service proxy answers only getServerNowTime; isBound is then set so the pool
        // counts the installed service as bound.
        ReflectionHelpers.setField(pool, "mLoginService", Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasLoginService.class}, (proxy, method, args) ->
                "getServerNowTime".equals(method.getName()) ? System.currentTimeMillis() : null));
        ((AtomicBoolean) ReflectionHelpers.getField(pool, "isBound")).set(true);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> bodies(adapter).contains("oops, wrong chat"));
        TextView bubble = bubble(chat, "oops, wrong chat");

        // A long press opens the floating menu, which the adapter keeps in mOperateWindow.
        bubble.performLongClick();
        MessageOperateWindow menu = ReflectionHelpers.getField(adapter, "mOperateWindow");
        assertNotNull("a long press opens the message's menu", menu);
        assertTrue(menu.isFloatMenuShow());
        ActionMode shown = ReflectionHelpers.getField(menu, "mActionMode");
        assertNotNull(shown);
        // Item id 5 is revoke; onActionItemClicked gets the menu's own action mode, as a tap on
        // the item would.
        menu.onActionItemClicked(shown, new RoboMenuItem(5));
        await(() -> !revoked.isEmpty());

        // List.of compares by Long equality with the boxed ids recorded.
        assertEquals(List.of(messageId), revoked);
    }

    @Test
    public void placeChosenOnTheMapIsStoredAsALocationMessageForTheMediaService() throws Exception {
        // The recording media transfer service is installed before the chat opens.
        List<String> mtsCalls = recordingMediaService();
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        MessageChatActivity chat = openChat(threadId);
        // A three-byte file at the path the result names as the map snapshot.
        File snapshot = new File(app.getCacheDir(), "mapScreenShot_1.jpg");
        Files.write(snapshot.toPath(), new byte[] {1, 2, 3});
        Intent chosen = new Intent().putExtra("latitude", 31.2304).putExtra("longitude", 121.4737)
            .putExtra("file_note", "{\"title\":\"People's Square\",\"subtitle\":\"Huangpu\"}")
            .putExtra("location_path", snapshot.getPath());

        // The map screen (opened by the chat for request 106) hands the chosen place back.
        chat.getSupportFragmentManager().findFragmentByTag(MessageChatActivity.MESSAGE_CHAT)
            .onActivityResult(106, Activity.RESULT_OK, chosen);
        String[] columns = {"thread_id", "content_type", "type", "latitude", "longitude", "file_note"};
        // Polls the file view for a content type 7 row with a non-zero latitude; each poll closes
        // its cursor through try-with-resources.
        await(() -> {
            try (Cursor cursor = app.getContentResolver().query(messageFilesUri(), columns,
                "content_type = 7 AND latitude != 0", null, null)) {
                return cursor != null && cursor.getCount() > 0;
            }
        });

        // Then exactly one such row: coordinates within 1e-6 of the result's, and a file note
        // keeping the place's title.
        try (Cursor cursor = app.getContentResolver().query(messageFilesUri(), columns, "content_type = 7", null,
            null)) {
            assertNotNull(cursor);
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("in the chat's thread", threadId, cursor.getLong(0));
            assertEquals(31.2304, cursor.getDouble(3), 1e-6);
            assertEquals(121.4737, cursor.getDouble(4), 1e-6);
            assertTrue(cursor.getString(5), cursor.getString(5).contains("People's Square"));
        }
    }

    @Test
    public void messageForwardedFromItsMenuIsStoredInThePickedChatAndSent() throws InterruptedException {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        // The target chat and its contact exist before the chat is opened and the picker lists
        // them.
        long otherThread = otherChat();
        receive(threadId, "see you at noon");
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> bodies(adapter).contains("see you at noon"));
        TextView bubble = bubble(chat, "see you at noon");

        bubble.performLongClick();
        MessageOperateWindow menu = ReflectionHelpers.getField(adapter, "mOperateWindow");
        // Item id 3 is forward; it starts the chat picker instead of acting in place.
        menu.onActionItemClicked(ReflectionHelpers.getField(menu, "mActionMode"), new RoboMenuItem(3));
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertNotNull("forward opens the chat picker", picker);
        assertEquals(MessageForwardSelectActivity.class.getName(), picker.getComponent().getClassName());
        // forwardTo picks the chat under the key, presses send and confirms the preview dialog.
        forwardTo(picker, OTHER_NUMBER + ",7");
        await(() -> !sent.isEmpty());

        assertEquals(1, sent.size());
        assertEquals("see you at noon", sent.get(0).getTextContent());
        try (Cursor cursor = app.getContentResolver().query(messagesUri(), new String[] {"type"},
            "thread_id = " + otherThread + " AND body = ?", new String[] {"see you at noon"}, null)) {
            assertNotNull(cursor);
            assertEquals("the picked chat's store holds the forwarded text", 1, cursor.getCount());
            cursor.moveToFirst();
            // Type 5 is the outbox, as in withFiles: the proxy's sendMessage returns with no
            // answer, so the row stays there.
            assertEquals("in the outbox until the IM service answers", 5, cursor.getInt(0));
        }
    }

    @Test
    public void nameTypedInTheForwardPickerShowsTheFoundContactOrTheEmptyView() throws InterruptedException {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        otherChat();
        receive(threadId, "lunch?");
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> bodies(adapter).contains("lunch?"));
        bubble(chat, "lunch?").performLongClick();
        MessageOperateWindow menu = ReflectionHelpers.getField(adapter, "mOperateWindow");
        menu.onActionItemClicked(ReflectionHelpers.getField(menu, "mActionMode"), new RoboMenuItem(3));
        MessageForwardSelectActivity screen = Robolectric.buildActivity(MessageForwardSelectActivity.class,
            shadowOf(chat).getNextStartedActivity()).setup().get();
        // The picker's search field, reached by reflection through its fragment.
        TextView field = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "mFragment"),
            "mSearchMultTextView");
        RecyclerView results = screen.findViewById(R.id.thread_select_search_result_list);
        // Lowercased, "Oli" is a start of "olivia", so OneContact answers the filter with raw
        // contact 70 and Olivia's row shows.
        field.setText("Oli");
        await(() -> results.getChildCount() > 0);
        assertTrue("the found contact's row shows", results.isShown() && ((TextView) results.getChildAt(0)
            .findViewById(R.id.contact_select_name)).getText().toString().contains("Olivia"));
        // "zebedee" is no start of "olivia", so the filter gets no rows and the empty view takes
        // the results' place.
        field.setText("Zebedee");
        View empty = screen.findViewById(R.id.thread_select_search_empty);
        await(empty::isShown);
        assertTrue("a name found nowhere shows the empty view", empty.isShown() && !results.isShown());
    }

    @Test
    public void mergedForwardStoresOneRecordOfThePickedMessagesInThePickedChat() throws InterruptedException {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        long otherThread = otherChat();
        receive(threadId, "first line");
        receive(threadId, "second line");
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> bodies(adapter).contains("second line"));

        bubble(chat, "first line").performLongClick();
        MessageOperateWindow menu = ReflectionHelpers.getField(adapter, "mOperateWindow");
        // Item id 6, then a tap on the second row's item view, picks both messages; the edit
        // mode's forward button then asks one by one or merged.
        menu.onActionItemClicked(ReflectionHelpers.getField(menu, "mActionMode"), new RoboMenuItem(6));
        shadowOf(Looper.getMainLooper()).idle();
        row(chat, "second line").findViewById(R.id.chat_message_item_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chat.findViewById(R.id.chat_edit_mode_bottom_forward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("forward asks one by one or merged", modes);
        // The second entry of the dialog's list is taken; the store check below expects one merged
        // record.
        modes.getListView().performItemClick(null, 1, 1);
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertNotNull("merged forward opens the chat picker", picker);
        forwardTo(picker, OTHER_NUMBER + ",7");
        await(() -> !sent.isEmpty());

        assertEquals(1, sent.size());
        try (Cursor cursor = app.getContentResolver().query(messagesUri(), new String[] {"content_type", "body"},
            "thread_id = " + otherThread, null, null)) {
            assertNotNull(cursor);
            assertEquals("one merged record in the picked chat", 1, cursor.getCount());
            cursor.moveToFirst();
            // Content type 12 is the merged record, whose body holds both texts.
            assertEquals(12, cursor.getInt(0));
            String body = cursor.getString(1);
            assertTrue(body, body.contains("first line") && body.contains("second line"));
        }

        // In the picked chat, the merged record's row opens its preview, which lists both messages.
        MessageChatActivity picked = openChat(otherThread);
        MessageListAdapter pickedAdapter = adapter(picked);
        await(() -> pickedAdapter.getItemCount() > 0);
        // Scans the picked chat's bodies for the merged record; the loop relies on such a row
        // existing.
        int merged = 0;
        while (!bodies(pickedAdapter).get(merged).contains("first line")) {
            merged++;
        }
        // The tap goes on the row's body view, which starts the merged preview.
        row(picked, merged).findViewById(R.id.chat_message_item_body).performClick();
        Intent opened = shadowOf(picked).getNextStartedActivity();
        assertEquals(MessageMergeForwardPreviewActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<MessageMergeForwardPreviewActivity> preview =
            Robolectric.buildActivity(MessageMergeForwardPreviewActivity.class, opened).setup();
        RecyclerView forwarded = preview.get().findViewById(R.id.im_chat_merge_forward_preview_recyclerview);
        // Idle after setup, so the preview's list binds and lays out both rows before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the preview lists both messages", 2, forwarded.getAdapter().getItemCount());
        assertEquals("and shows them", 2, forwarded.getChildCount());
        assertTrue("the preview's list has height", forwarded.getHeight() > 0);
        // The preview is closed here, since it is not in chats, which forgetEngine closes.
        preview.pause().stop().destroy();
    }

    @Test
    public void pickedPictureIsCompressedStoredAndItsUploadAskedOfTheMediaService() throws Exception {
        List<String> mtsCalls = recordingMediaService();
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        MessageChatActivity chat = openChat(threadId);
        File picture = new File(app.getCacheDir(), "beach.jpg");
        // A real 64x48 JPEG, whose size matches the width and height the entity is given.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        MediaEntity picked = new MediaEntity.Builder().build();
        picked.setPath(picture.getPath());
        picked.setMediaType(1);
        picked.setMimeType("image/jpeg");
        picked.setSize(picture.length());
        picked.setWidth(64);
        picked.setHeight(48);
        // The selector's result carries the picked entities as a JSON list under the "selected
        // media" extra.
        Intent result = new Intent().putExtra("selected media", JsonUtils.toJson(Collections.singletonList(picked)));

        // The media selector (opened by the chat for request 100) hands the picked picture back.
        chat.getSupportFragmentManager().findFragmentByTag(MessageChatActivity.MESSAGE_CHAT)
            .onActivityResult(100, Activity.RESULT_OK, result);
        // upload() finds the first requestByJsonAndScenario call, recorded with its JSON argument.
        await(() -> upload(mtsCalls) != null);

        String upload = upload(mtsCalls);
        assertNotNull("the upload is asked of the media transfer service", upload);
        // The request names a .webp suffix and a thumbnail input file, so the upload is of a
        // compressed copy rather than the JPEG.
        assertTrue(upload, upload.contains("\"contentSuffix\":\".webp\"") && upload.contains("\"thumbInputFile\":{\"original"));
        // The store's file row gets the compressed copy's name on the worker that asked the upload.
        await(() -> {
            try (Cursor stored = app.getContentResolver().query(messageFilesUri(), new String[] {"file_name"},
                "content_type = 21", null, null)) {
                return stored != null && stored.moveToFirst() && String.valueOf(stored.getString(0)).endsWith(".webp");
            }
        });
        // Content type 21 is the picture message; one row, in the chat's thread and in the outbox
        // (5).
        try (Cursor cursor = app.getContentResolver().query(messageFilesUri(),
            new String[] {"thread_id", "type", "file_name"}, "content_type = 21", null, null)) {
            assertNotNull(cursor);
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("in the chat's thread", threadId, cursor.getLong(0));
            assertEquals("in the outbox", 5, cursor.getInt(1));
            assertTrue("the compressed copy is sent", cursor.getString(2).endsWith(".webp"));
        }
        // The bubble shows the landscape picture whole, in a cell as wide as the picture is.
        await(() -> ((RecyclerView) row(chat, adapter(chat).getItemCount() - 1)
            .findViewById(R.id.chat_message_item_video_images)).getChildCount() > 0);
        // The last adapter position holds the new picture; a landscape 64x48 picture must give an
        // image view wider than tall.
        RecyclerView grid = row(chat, adapter(chat).getItemCount() - 1).findViewById(R.id.chat_message_item_video_images);
        View image = grid.getChildAt(0).findViewById(R.id.image);
        assertTrue(image.getWidth() + "x" + image.getHeight(), image.getWidth() > image.getHeight());
    }

    @Test
    public void videoAndThreePicturesBeingSentShowTheirOverlaysOnThePicture() throws Exception {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        File picture = new File(app.getCacheDir(), "still.jpg");
        // One 320x240 still serves as the video's file and the three pictures; addFile stores
        // 320x240 and 5000 ms for each.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // Both in the outbox: content type 3 with one file, content type 21 with three.
        long video = sending(threadId, 3, picture, 1);
        long pictures = sending(threadId, 21, picture, 3);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        // Waits until both rows are in the adapter and their grids hold a first cell; cell returns
        // null while a grid or its cell is missing.
        await(() -> position(adapter, video) >= 0 && position(adapter, pictures) >= 0
            && cell(chat, position(adapter, pictures)) != null && cell(chat, position(adapter, video)) != null);

        // The upload's progress lies on the first of the three pictures, which stays at its cell's top.
        View first = cell(chat, position(adapter, pictures));
        assertTrue(first.findViewById(R.id.chat_message_item_status).isShown());
        // A top of 0 puts the first image at the very top of its cell.
        assertEquals(0, first.findViewById(R.id.image).getTop());
        // The video's play icon and its duration lie on its picture, the icon of a size that shows.
        View still = cell(chat, position(adapter, video));
        View image = still.findViewById(R.id.image);
        View play = still.findViewById(R.id.video_play);
        TextView duration = still.findViewById(R.id.tv_duration_message);
        // The play icon must be at least an eighth of the image's width, 40 px for a 320 px image,
        // and end within it.
        assertTrue(play.getWidth() + " px", play.getWidth() >= image.getWidth() / 8 && play.getBottom() <= image.getBottom());
        // addFile's 5000 ms shows as 00:05.
        assertEquals("00:05", duration.getText().toString());
        assertTrue(duration.getWidth() > 0 && duration.getBottom() <= image.getBottom());
    }

    @Test
    public void receivedVoiceMessagePlaysOnATap() throws Exception {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        File voice = new File(app.getCacheDir(), "voice_in.amr");
        // The player never decodes the file; addMediaInfo gives the shadow player its length for
        // this path.
        Files.write(voice.toPath(), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        DataSource source = DataSource.toDataSource(voice.getPath());
        // MediaInfo(3000, 0): a 3000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(3000, 0));
        // A new platform player knows no clip (Robolectric's throws on its length): it starts as one
        // that was given this clip, as the chat's player always is before it plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            try {
                shadow.setDataSource(source);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // A received voice message, content type 2, with an empty body and its file row below.
        ContentValues received = new ContentValues();
        received.put("thread_id", threadId);
        received.put("body", "");
        received.put("content_type", 2);
        received.put("type", 1);
        received.put("address", PEER);
        received.put("msg_opt", 1);
        received.put("global_msg_id", "g-voice-1");
        received.put("msg_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        received.put("date", System.currentTimeMillis());
        long messageId = Long.parseLong(app.getContentResolver().insert(messagesUri(), received).getLastPathSegment());
        // The file row links to the message by message_id and gives path, duration and wave for
        // the row to draw.
        ContentValues file = new ContentValues();
        file.put("message_id", messageId);
        file.put("file_local_path", voice.getPath());
        file.put("file_duration", 3000);
        file.put("file_sound_wave", "[1,3,5,7,9,7,5,3,1]");
        file.put("file_display_index", 0);
        app.getContentResolver().insert(MessageTable.FileTransfer.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", ME).build(), file);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> position(adapter, messageId) >= 0);

        View play = row(chat, position(adapter, messageId)).findViewById(R.id.chat_message_audio_play_view);
        assertNotNull("the row shows the voice player", play);
        int[] wave = new int[2];
        int[] duration = new int[2];
        View waveView = play.findViewById(R.id.chat_message_item_audio_play_wave_layout);
        waveView.getLocationInWindow(wave);
        play.findViewById(R.id.chat_message_item_audio_duration).getLocationInWindow(duration);
        // Window x positions: with the wave at 100 px and 200 px wide, the duration must start at
        // 300 px or later.
        assertTrue("the duration follows the wave on its line", duration[0] >= wave[0] + waveView.getWidth());
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make the tap.
        play.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        play.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AudioPlayer player = AudioPlayer.getInstance();
        await(player::isPlaying);

        assertTrue("a tap plays the voice message", player.isPlaying());
        assertEquals(messageId, player.getAudioMessageId());
        // The player singleton is stopped and released here; forgetEngine also clears its static
        // instance.
        player.stopAudioPlayer();
        player.clearAudioPlayData();
        player.releaseAudioPlayer();
        ShadowMediaPlayer.setCreateListener(null);
    }

    /**
     * Native graphics, so drawing the wave writes real pixels into the bitmap checked below.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void videoMessagesShowTheirPictureBesideTheirWaveAndDuration() throws Exception {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        File still = new File(app.getCacheDir(), "video_message.jpg");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", still);
        // One received and one sent message of content type 31, each with one file of the still.
        long received = withFiles(threadId, 1, 31, still, 1);
        long sent = withFiles(threadId, 2, 31, still, 1);
        ContentValues wave = new ContentValues();
        wave.put("file_sound_wave", "[1,3,5,7,9,7,5,3,1,2]");
        // The update has no selection, so every file row in the store gets the wave.
        app.getContentResolver().update(MessageTable.FileTransfer.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", ME).build(), wave, null, null);
        // The chat's player has a clip before it is asked its length (Robolectric's throws on a new one's).
        DataSource clip = DataSource.toDataSource(still.getPath());
        // A 5000 ms clip for the still's path.
        ShadowMediaPlayer.addMediaInfo(clip, new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            try {
                shadow.setDataSource(clip);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // A fresh chat at each of two widths, 320dp and 360dp; setQualifiers applies to the
        // activity built next.
        for (String width : new String[] {"w320dp-h640dp", "w360dp-h640dp"}) {
            RuntimeEnvironment.setQualifiers(width);
            MessageChatActivity chat = openChat(threadId);
            MessageListAdapter adapter = adapter(chat);
            await(() -> position(adapter, received) >= 0 && position(adapter, sent) >= 0);
            for (long message : new long[] {received, sent}) {
                // The picture is the square the holder gives it, as tall as the wave's panel beside it, and the
                // duration reads at no less than 12sp.
                View row = row(chat, position(adapter, message));
                View picture = row.findViewById(R.id.chat_message_video_images);
                View play = row.findViewById(R.id.chat_message_audio_play_view);
                TextView duration = play.findViewById(R.id.chat_message_item_audio_duration);
                // Width and height must both equal the play view's height: a square as tall as the
                // wave's panel.
                assertEquals(width + " " + picture.getWidth() + "x" + picture.getHeight(), play.getHeight(),
                    picture.getWidth());
                assertEquals(play.getHeight(), picture.getHeight());
                // applyDimension with unit 2, sp, turns 12 sp into pixels by the display's scaled
                // density.
                assertTrue(width + " " + duration.getTextSize() + " px", duration.getTextSize()
                    >= android.util.TypedValue.applyDimension(2, 12, app.getResources().getDisplayMetrics()));
                // The wave's bars are drawn, in a sent row as in a received one.
                View bars = play.findViewById(R.id.chat_message_item_audio_play_wave);
                android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(bars.getWidth(), bars.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888);
                bars.draw(new android.graphics.Canvas(drawn));
                int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
                drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
                // A pixel with non-zero alpha (the top byte, by >>> 24) means something was drawn;
                // an all-transparent bitmap fails.
                assertTrue(width + " " + message, Arrays.stream(pixels).anyMatch(pixel -> pixel >>> 24 != 0));
            }
        }
    }

    @Test
    public void recordedVoiceIsStoredAndItsUploadAskedOfTheMediaService() throws Exception {
        List<String> mtsCalls = recordingMediaService();
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        File voice = new File(app.getCacheDir(), "voice_1.amr");
        Files.write(voice.toPath(), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        // The voice message's row asks the chat's player for its clip's length: a new platform
        // player starts as one that was given this clip (Robolectric's throws on an unknown length).
        DataSource source = DataSource.toDataSource(voice.getPath());
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            try {
                shadow.setDataSource(source);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        MessageChatActivity chat = openChat(threadId);
        // While a voice is recorded its hint shows over the input bar; before, it takes no room over the chat.
        ChatVoiceHintView hint = chat.findViewById(R.id.chat_message_voice_hint);
        assertEquals(0, hint.getHeight());
        // showVoiceInputHint(2) shows the slide-up tip, as the text assertion checks.
        hint.showVoiceInputHint(2);
        assertEquals(app.getString(R.string.im_single_chat_audio_tips_slide_up),
            ((TextView) hint.findViewById(R.id.voice_input_hint_text)).getText().toString());
        // Idle lets the hint lay out before its text's left edge is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the hint stands in the middle, under the wave",
            hint.findViewById(R.id.voice_input_hint_text).getLeft() > 0);
        // The entity the recorder would hand over: path, 3000 ms and a wave.
        AudioEntity recorded = new AudioEntity();
        recorded.setAudioPath(voice.getPath());
        recorded.setAudioDuration(3000);
        recorded.setAudioWave("[1,3,5,7,9,7,5,3,1]");

        // The recorder (microphone and encoder, not on this host) hands its file to the chat as its
        // callback does when a recording ends.
        MessageChatFragment fragment = (MessageChatFragment) chat.getSupportFragmentManager()
            .findFragmentByTag(MessageChatActivity.MESSAGE_CHAT);
        // The chat stores the voice message and asks its upload of the media service.
        fragment.getInputBarContract().handleMessageAudioResult(recorded);
        await(() -> upload(mtsCalls) != null);

        String upload = upload(mtsCalls);
        assertNotNull("the upload is asked of the media transfer service", upload);
        // The upload request names the .amr suffix of the recorded file.
        assertTrue(upload, upload.contains("\"contentSuffix\":\".amr\""));
        try (Cursor cursor = app.getContentResolver().query(messageFilesUri(),
            new String[] {"thread_id", "type", "file_name", "file_duration"}, "content_type = 2", null, null)) {
            assertNotNull(cursor);
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("in the chat's thread", threadId, cursor.getLong(0));
            assertEquals("in the outbox", 5, cursor.getInt(1));
            // The stored file name is the recorded file's own name, with its 3000 ms duration.
            assertEquals("voice_1.amr", cursor.getString(2));
            assertEquals(3000, cursor.getInt(3));
        }
    }

    @Test
    public void filesSentDeviceToDeviceWaitInTheChatWithTheirChoices() throws Exception {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        File clip = new File(app.getCacheDir(), "clip.jpg");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", clip);
        // Content type 25 received (type 1) and content type 26 being sent (type 5), each with one
        // file.
        long received = withFiles(threadId, 1, 25, clip, 1);
        long sent = sending(threadId, 26, clip, 1);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> position(adapter, received) >= 0 && position(adapter, sent) >= 0);

        // The received file waits for the user: its bubble offers Receive and Decline under the time it may
        // be received by, and the tip under the bubble says how it comes.
        View file = row(chat, position(adapter, received));
        TextView accept = file.findViewById(R.id.chat_message_item_wait_accept_p2p);
        TextView reject = file.findViewById(R.id.chat_message_item_wait_reject_p2p);
        assertTrue(accept.isShown() && reject.isShown() && accept.getHeight() > 0);
        assertEquals("Receive", accept.getText().toString());
        assertEquals("Decline", reject.getText().toString());
        TextView until = file.findViewById(R.id.chat_message_item_wait_description);
        // The deadline text must show and read "Receive it by".
        assertTrue(until.getText().toString(), until.isShown() && until.getText().toString().contains("Receive it by"));
        assertTrue(file.findViewById(R.id.chat_message_item_p2p_descript).isShown());
        // The file and its choices stand in the transfer's bubble.
        assertInBubble(file.findViewById(R.id.chat_message_item_body_file), file.findViewById(R.id.chat_message_item_file_name));
        // The Receive choice must stand whole inside the file's bubble.
        assertInBubble(file.findViewById(R.id.chat_message_item_body_file), accept);
        // The video being sent waits for the peer to accept, and can be cancelled; its picture stands in its bubble.
        View video = row(chat, position(adapter, sent));
        TextView cancel = video.findViewById(R.id.chat_message_item_wait_cancel_send);
        assertTrue(cancel.isShown() && cancel.getHeight() > 0);
        assertInBubble(video.findViewById(R.id.chat_message_item_body_media), cell(chat, position(adapter, sent)));
        assertEquals("Cancel", cancel.getText().toString());
        TextView waiting = video.findViewById(R.id.chat_message_item_wait_description);
        assertTrue(waiting.getText().toString().startsWith("Waiting for the recipient to accept"));
        // Its waiting text and Cancel stand whole in its bubble, as the received file's do, at the width the text
        // takes when drawn (here a letter is a pixel).
        waiting.setText(waiting.getText().toString().repeat(5));
        // row() lays the list out again, so the longer text is measured before the bounds are
        // compared.
        video = row(chat, position(adapter, sent));
        assertInBubble(video.findViewById(R.id.chat_message_item_body_media), waiting);
        assertInBubble(video.findViewById(R.id.chat_message_item_body_media), cancel);
    }

    @Test
    public void fileOfferedNearlyTwoHoursAgoTimesOutAtItsDeadline() throws Exception {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        File clip = new File(app.getCacheDir(), "clip.jpg");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", clip);
        long received = withFiles(threadId, 1, 25, clip, 1);
        // Offered two hours less a minute ago: a minute is left to receive it.
        ContentValues offered = new ContentValues();
        offered.put("date_sent", System.currentTimeMillis() - Duration.ofMinutes(119).toMillis());
        app.getContentResolver().update(messagesUri(), offered, "_id = " + received, null);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> position(adapter, received) >= 0);
        row(chat, position(adapter, received));
        // The adapter's set of offers counting down; binding the row through row() has added this
        // one.
        Set<?> waiting = ReflectionHelpers.getField(adapter, "mRemoveFileP2pTimerSet");
        assertEquals("the offer counts down", 1, waiting.size());

        // Two minutes of looper time pass the one left, so the timer fires and leaves the set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue("the offer timed out at its deadline", waiting.isEmpty());
    }

    /** The part stands inside the bubble, which shows its background. */
    private static void assertInBubble(View bubble, View part) {
        // The bubble must draw a background, the part must have height, and the bubble's window
        // rectangle must hold the part's: (0,0,200,100) holds (10,10,190,90) but not
        // (10,10,210,90).
        assertTrue(bounds(bubble) + " holds " + bounds(part), bubble.getBackground() != null && part.getHeight() > 0
            && bounds(bubble).contains(bounds(part)));
    }

    /** The view's bounds in its window. */
    private static Rect bounds(View view) {
        // Window position plus size: at (12, 40) and 100x30 the rectangle is (12, 40, 112, 70).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void cardsSharedFromOtherAppsShowInTheChatInQuotesAndInTheReplyBar() throws Exception {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        File picture = new File(app.getCacheDir(), "cover.jpg");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // Four cards of content types 18, 15, 17 and 16, each with a share row holding its title
        // and two files.
        long music = sharedCard(threadId, 18, "Blue in Green", "Miles Davis", "Tunes", picture);
        long product = sharedCard(threadId, 15, "Trail shoes", "$89", "Shop", picture);
        long web = sharedCard(threadId, 17, "Ten trails near town", "Walks for a free day", "Reader", picture);
        long clip = sharedCard(threadId, 16, "Surfing", "", "Clips", picture);
        long[] quotes = new long[4];
        String[] titles = {"Blue in Green", "Trail shoes", "Ten trails near town", "Surfing"};
        // Each text quotes one card through "g-" plus the title's hash, the global id receive gave
        // the card since its body is the title.
        for (int i = 0; i < titles.length; i++) {
            quotes[i] = receive(threadId, "about " + titles[i], 1);
            ContentValues quoted = new ContentValues();
            quoted.put("quoted_global_msg_id", "g-" + titles[i].hashCode());
            app.getContentResolver().update(messagesUri(), quoted, "_id = " + quotes[i], null);
        }
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        // The clip card and the last quote were inserted last; once both are in the adapter the
        // rest are too.
        await(() -> position(adapter, clip) >= 0 && position(adapter, quotes[3]) >= 0);

        // Each card shows its title, its note and its app's name.
        assertShows(row(chat, position(adapter, music)), R.id.item_music_shared_title, "Blue in Green");
        assertShows(row(chat, position(adapter, music)), R.id.item_music_shared_singer, "Miles Davis");
        assertShows(row(chat, position(adapter, music)), R.id.item_music_shared_appname, "Tunes");
        assertShows(row(chat, position(adapter, product)), R.id.item_product_title, "Trail shoes");
        assertShows(row(chat, position(adapter, product)), R.id.item_product_price, "$89");
        assertShows(row(chat, position(adapter, product)), R.id.item_product_shared_appname, "Shop");
        assertShows(row(chat, position(adapter, web)), R.id.item_web_shared_title, "Ten trails near town");
        assertShows(row(chat, position(adapter, web)), R.id.item_web_shared_content, "Walks for a free day");
        assertShows(row(chat, position(adapter, web)), R.id.item_web_shared_appname, "Reader");
        assertShows(row(chat, position(adapter, clip)), R.id.item_short_video_shared_appname, "Clips");
        // A text that quotes a card shows the card over the text.
        assertShows(row(chat, position(adapter, quotes[0])), R.id.item_music_shared_title, "Blue in Green");
        assertShows(row(chat, position(adapter, quotes[1])), R.id.item_product_title, "Trail shoes");
        assertShows(row(chat, position(adapter, quotes[2])), R.id.item_web_shared_title, "Ten trails near town");
        assertShows(row(chat, position(adapter, quotes[3])), R.id.item_short_video_shared_appname, "Clips");
        // The cards fill their bubbles, which the holders size to the screen (208 px on this 320dp one), and stand
        // whole in them: the music card, and the web page's picture in its row and in the text quoting it.
        View card = row(chat, position(adapter, music));
        View bubble = card.findViewById(R.id.chat_message_item_body);
        assertInBubble(bubble, card.findViewById(R.id.im_share_music_cardview));
        // The card fills the bubble's inner width: with 12 px padding each side a 208 px bubble
        // needs a 184 px card.
        assertEquals(bubble.getWidth() - bubble.getPaddingLeft() - bubble.getPaddingRight(),
            card.findViewById(R.id.im_share_music_cardview).getWidth());
        card = row(chat, position(adapter, web));
        assertInBubble(card.findViewById(R.id.chat_message_item_body), card.findViewById(R.id.item_web_shared_picture));
        card = row(chat, position(adapter, quotes[2]));
        assertInBubble(card.findViewById(R.id.chat_message_item_body), card.findViewById(R.id.item_web_shared_picture));

        // Reply, from a card's menu: the bar over the input shows the card replied to.
        long[] replied = {product, web, clip, music};
        int[] shown = {R.id.item_product_title, R.id.item_web_shared_title, R.id.item_short_video_shared_appname,
            R.id.item_music_shared_title};
        String[] texts = {"Trail shoes", "Ten trails near town", "Clips", "Blue in Green"};
        // Each reply comes from a long press on the card's body and menu item 2; the bar over the
        // input then shows the replied card's title or app name.
        for (int i = 0; i < replied.length; i++) {
            row(chat, position(adapter, replied[i])).findViewById(R.id.chat_message_item_body).performLongClick();
            MessageOperateWindow menu = ReflectionHelpers.getField(adapter, "mOperateWindow");
            menu.onActionItemClicked(ReflectionHelpers.getField(menu, "mActionMode"), new RoboMenuItem(2));
            shadowOf(Looper.getMainLooper()).idle();
            assertShows(chat.findViewById(R.id.chat_message_reply_bottom_view), shown[i], texts[i]);
        }
        // The music card's texts take the chat card's colours over its grey cover.
        View bar = chat.findViewById(R.id.chat_message_reply_bottom_view);
        // The reply bar's music texts must use the same colours as the card in the chat.
        for (int id : new int[] {R.id.item_music_shared_title, R.id.item_music_shared_singer,
            R.id.item_music_shared_appname}) {
            assertEquals(((TextView) row(chat, position(adapter, music)).findViewById(id)).getCurrentTextColor(),
                ((TextView) bar.findViewById(id)).getCurrentTextColor());
        }
        // Its title, singer and app's name take the width their text needs, however long the name (a letter is a pixel here).
        TextView app = bar.findViewById(R.id.item_music_shared_appname);
        // measureText gives the text's drawn width; the view must be at least that wide.
        assertTrue(app.isShown() && app.getWidth() >= app.getPaint().measureText(app.getText().toString()));
        ((TextView) bar.findViewById(R.id.item_music_shared_appname)).setText("Tunes".repeat(60));
        // After the app name grows to 300 letters, the title and singer must still keep the width
        // their text needs.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.item_music_shared_title, R.id.item_music_shared_singer}) {
            TextView text = bar.findViewById(id);
            assertTrue(text.getText() + " in " + text.getWidth() + " px",
                text.getWidth() >= text.getPaint().measureText(text.getText().toString()));
        }
    }

    /** The view of the id in the given part of the screen shows the text. */
    private static void assertShows(View part, int id, String text) {
        // Fails with the text as message when the view is missing, reads otherwise, is hidden or
        // has no height.
        TextView view = part.findViewById(id);
        assertNotNull(text, view);
        assertEquals(text, view.getText().toString());
        assertTrue(text + " shows", view.isShown() && view.getHeight() > 0);
    }

    @Test
    public void receivedSatelliteMessageShowsItsCard() throws InterruptedException {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        ContentValues received = new ContentValues();
        received.put("thread_id", threadId);
        received.put("body", "{\"msgContent\":\"Stuck at the north ridge\",\"isSend\":false,\"fromPhone\":\""
            + PEER_NUMBER + "\",\"quickHelp\":[\"Injured#2 people\",\"Need#Water\"]}");
        // Content type 37 with a JSON body: the message text and two quick help entries, each
        // shown as a child row.
        received.put("content_type", 37);
        received.put("type", 1);
        received.put("address", PEER);
        received.put("msg_opt", 1);
        received.put("global_msg_id", "g-smc-1");
        received.put("msg_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        long messageId = Long.parseLong(app.getContentResolver().insert(messagesUri(), received).getLastPathSegment());
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> position(adapter, messageId) >= 0);

        // The satellite card is inflated into its row's body: the message and its quick help rows.
        View row = row(chat, position(adapter, messageId));
        assertEquals("Stuck at the north ridge",
            ((TextView) row.findViewById(R.id.chat_message_item_smc_msg)).getText().toString());
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.chat_message_item_smc_quick_helper)).getChildCount());
    }

    @Test
    public void strangersChatWarnsOfScamsInABannerThatStandsInFromTheEdges() throws InterruptedException {
        MessageChatActivity chat = openChat(MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0));
        TextView banner = chat.findViewById(R.id.im_message_stranger_unknown_risks_exist);
        await(() -> banner.isShown() && banner.getWidth() > 0);

        assertEquals("Not in your contacts: beware of scams", banner.getText().toString());
        int[] at = new int[2];
        banner.getLocationInWindow(at);
        // 16 dp in pixels, rounded: at density 1.5 that is 24 px from each edge.
        int edge = Math.round(16 * app.getResources().getDisplayMetrics().density);
        int width = chat.getWindow().getDecorView().getWidth();
        // The text starts at the banner's left plus its total left padding, and ends at its left
        // plus width less its right padding, which must stay within the window's width less the
        // edge.
        assertTrue("the text starts " + (at[0] + banner.getTotalPaddingLeft()) + " px in",
            at[0] + banner.getTotalPaddingLeft() >= edge);
        assertTrue("and ends in from the right", at[0] + banner.getWidth() - banner.getTotalPaddingRight() <= width - edge);
    }

    @Test
    public void serviceAccountNotYetOnOffersItsDialogAndThenTheGuideBarsTurnOn() throws InterruptedException {
        // Enable status 1 gives the account that offers its turn-on dialog; the tests below use 0
        // for the turned-on account.
        long threadId = serviceAccountThread(1);
        MessageChatActivity chat = openChat(threadId);
        // The dialog is taken from ShadowDialog's latest one, which must also be showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // The account asks to be turned on: its picture, its welcome over its text, and worded buttons.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.tip_title);
        TextView text = dialog.findViewById(R.id.tip_content);
        TextView later = dialog.findViewById(R.id.turn_on_later);
        assertEquals("Welcome to Parcel Helper", title.getText().toString());
        assertTrue("the picture shows", dialog.findViewById(R.id.tip_pic).getHeight() > 0);
        int[] titleAt = new int[2];
        int[] textAt = new int[2];
        title.getLocationInWindow(titleAt);
        text.getLocationInWindow(textAt);
        // The title's bottom, top plus height, must not pass the text's top in the window.
        assertTrue("the title stands over the text", title.getHeight() > 0 && titleAt[1] + title.getHeight() <= textAt[1]);
        View scroll = dialog.findViewById(R.id.tip_scrollview);
        View turnOnButton = dialog.findViewById(R.id.turn_on);
        int[] scrollAt = new int[2];
        int[] turnOnAt = new int[2];
        scroll.getLocationInWindow(scrollAt);
        turnOnButton.getLocationInWindow(turnOnAt);
        // Turn on's top lies at or below the scroll view's bottom, and its parent is at least as
        // tall as it, so it is not cut off.
        assertTrue("Turn on stands whole under the text", turnOnAt[1] >= scrollAt[1] + scroll.getHeight()
            && ((View) turnOnButton.getParent()).getHeight() >= turnOnButton.getHeight());
        assertEquals("Turn on", ((TextView) dialog.findViewById(R.id.turn_on)).getText().toString());
        assertEquals("Later", later.getText().toString());

        // Later (the button drops a click within 500 ms of the device's start): the guide bar offers to
        // turn the account on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        later.performClick();
        await(() -> chat.findViewById(R.id.bottom_turn_on) != null && chat.findViewById(R.id.bottom_turn_on).getHeight() > 0);
        TextView turnOn = chat.findViewById(R.id.bottom_turn_on);
        assertTrue("the guide bar's turn-on button shows", turnOn.isShown() && turnOn.getHeight() > 0);
        assertEquals("Turn on", turnOn.getText().toString());
    }

    @Test
    public void serviceAccountTurnedOnOpensWithItsMenuBar() throws InterruptedException {
        long threadId = serviceAccountThread(0);
        MessageChatActivity chat = openChat(threadId);
        // The container's entry is looked up by view id 0; serviceAccountThread's only menu has
        // menuId 0 and the name Track parcel.
        android.view.ViewGroup menus = chat.findViewById(R.id.official_menu_container);
        await(() -> menus != null && menus.isShown() && menus.getChildCount() > 0);

        assertTrue("the menu bar shows in place of the input", chat.findViewById(R.id.chat_bottom_menu_view).isShown());
        assertEquals(1, menus.getChildCount());
        assertEquals("Track parcel", ((TextView) menus.findViewById(0)).getText().toString());
    }

    @Test
    public void serviceAccountsExpressCardShowsInTheChatAndOffersRetryWhenItsCardCantBeFetched()
        throws InterruptedException {
        // The turned-on account, whose thread receives the express notification below.
        long threadId = serviceAccountThread(0);
        // An express notification (type 3 from HAG): the parcel in its template's content, the card's script at its
        // url, where no server answers.
        long messageId = receive(threadId, "{\"type\":3,\"source\":\"HAG\",\"content\":{\"body\":{\"templateContent\":"
            + "{\"items\":[{\"total\":1,\"packageInfoList\":[{\"vendorName\":\"Swift Express\",\"trackingNo\":"
            + "\"SE1001\",\"state\":\"TRANSPORT\"}]}]},\"card\":{\"url\":\"https://127.0.0.1:1/cards/v1/express\"}}}}",
            22);
        // receive stores PEER as the sender, so the address and account id are set to the service
        // account's id afterwards.
        ContentValues fromTheAccount = new ContentValues();
        fromTheAccount.put("address", "sa-parcel");
        fromTheAccount.put("account_id", "sa-parcel");
        app.getContentResolver().update(messagesUri(), fromTheAccount, "_id = " + messageId, null);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> position(adapter, messageId) >= 0);

        View card = row(chat, position(adapter, messageId)).findViewById(R.id.im_chat_message_item_js_container);
        assertTrue("the card shows", card.isShown() && card.getWidth() > 0 && card.getHeight() > 0);
        // Its script can't be fetched: beside the card, the retry.
        await(() -> row(chat, position(adapter, messageId)).findViewById(R.id.chat_message_item_download_fail_image)
            .isShown());
        View retry = row(chat, position(adapter, messageId)).findViewById(R.id.chat_message_item_download_fail_image);
        // The retry stands beside the card: its left at or past the card's right in the window.
        assertTrue(bounds(retry) + " beside " + bounds(card), retry.getWidth() > 0 && bounds(retry).left >= bounds(card).right);
    }

    @Test
    public void serviceAccountsExpressCardListingNoParcelShowsInTheChat() throws InterruptedException {
        long threadId = serviceAccountThread(0);
        // An express notification whose template content lists no parcel.
        long messageId = receive(threadId, "{\"type\":3,\"source\":\"HAG\",\"content\":{\"body\":{\"templateContent\":"
            + "{\"items\":[]},\"card\":{\"url\":\"https://127.0.0.1:1/cards/v1/express\"}}}}", 22);
        ContentValues fromTheAccount = new ContentValues();
        fromTheAccount.put("address", "sa-parcel");
        fromTheAccount.put("account_id", "sa-parcel");
        app.getContentResolver().update(messagesUri(), fromTheAccount, "_id = " + messageId, null);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> position(adapter, messageId) >= 0);

        View card = row(chat, position(adapter, messageId)).findViewById(R.id.im_chat_message_item_js_container);
        assertTrue("the card shows", card.isShown() && card.getWidth() > 0 && card.getHeight() > 0);
    }

    @Test
    public void toolsPanelTileShowsItsIconOverItsLabel() throws InterruptedException {
        MessageChatActivity chat = openChat(MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0));
        ArrayList<View> more = new ArrayList<>();
        // The More button is found by its content description, the hicall_more string.
        chat.getWindow().getDecorView().findViewsWithText(more, app.getString(R.string.hicall_more),
            View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        more.get(0).performClick();
        ViewGroup panel = chat.findViewById(R.id.im_tool_view_pager);
        await(() -> panel.findViewById(R.id.bt_des) != null && panel.findViewById(R.id.bt_des).getHeight() > 0);

        int[] icon = new int[2];
        int[] label = new int[2];
        View iconView = panel.findViewById(R.id.bt_img);
        iconView.getLocationInWindow(icon);
        panel.findViewById(R.id.bt_des).getLocationInWindow(label);
        assertTrue("the icon stands over its label",
            iconView.getHeight() > 0 && icon[1] + iconView.getHeight() <= label[1]);
    }

    @Test
    public void manyUnreadMessagesShowTheNewMessagesTipOnItsBackground() throws InterruptedException {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        // Twelve received messages in the thread before the chat opens.
        for (int i = 0; i < 12; i++) {
            receive(threadId, "unread " + i);
        }
        MessageChatActivity chat = openChat(threadId);
        View tip = chat.findViewById(R.id.im_chat_new_messages_tips_view);
        await(tip::isShown);

        assertTrue("the tip shows", tip.isShown());
        assertTrue("on its own background, padded", tip.getBackground() != null && tip.getPaddingStart() > 0);
    }

    @Test
    public void devicesMediaCardShowsInTheChatWithItsParts() throws InterruptedException {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        // Content type 33 with a card body whose msgContent is itself JSON inside an escaped
        // string, holding a title and a text.
        long messageId = receive(threadId, "{\"resultCode\":0,\"msg\":{\"cardId\":\"LOCAL_MEDIA_CARD\",\"msgContent\":"
            + "\"{\\\"title\\\":\\\"Front door\\\",\\\"text\\\":\\\"Someone rang\\\"}\"}}", 33);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> position(adapter, messageId) >= 0);

        View row = row(chat, position(adapter, messageId));
        assertNotNull("the card's action button", row.findViewById(R.id.im_chat_message_item_card_action_btn));
        TextView title = row.findViewById(R.id.card_title_text);
        assertEquals("Front door", title.getText().toString());
        assertTrue("the card shows", title.isShown() && title.getHeight() > 0);
    }

    @Test
    public void devicesVideoCardWithoutACoverShowsTheVideo() throws InterruptedException {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        // The card's JSON gives a video URL and no cover image.
        long messageId = receive(threadId, "{\"resultCode\":0,\"msg\":{\"cardId\":\"LOCAL_MEDIA_CARD\",\"msgContent\":"
            + "\"{\\\"title\\\":\\\"Front door\\\",\\\"videoInfo\\\":{\\\"url\\\":\\\"https://127.0.0.1:1/v.mp4\\\"}}\"}}", 33);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> position(adapter, messageId) >= 0);

        RecyclerView media = row(chat, position(adapter, messageId)).findViewById(R.id.chat_message_item_video_images);
        assertTrue("the video shows", media.isShown() && media.getAdapter().getItemCount() == 1);
    }

    @Test
    public void tapOnAQuotedDevicesCardOpensItsWebPage() throws InterruptedException {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        String card = "{\"resultCode\":0,\"msg\":{\"cardId\":\"LOCAL_MEDIA_CARD\",\"msgContent\":"
            + "\"{\\\"title\\\":\\\"Front door\\\",\\\"imageInfo\\\":[{\\\"small\\\":{\\\"url\\\":"
            + "\\\"https://127.0.0.1:1/p.jpg\\\"}}],\\\"webInfo\\\":{\\\"url\\\":\\\"https://127.0.0.1:1/door\\\"}}\"}}";
        receive(threadId, card, 33);
        long quote = receive(threadId, "who was it?", 1);
        ContentValues quoted = new ContentValues();
        // "g-" plus the card string's hash is the global id receive gave the card, so the text
        // quotes it.
        quoted.put("quoted_global_msg_id", "g-" + card.hashCode());
        app.getContentResolver().update(messagesUri(), quoted, "_id = " + quote, null);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> position(adapter, quote) >= 0);

        RecyclerView media = row(chat, position(adapter, quote))
            .findViewById(R.id.im_chat_message_reply_msg_body_container).findViewById(R.id.chat_message_item_video_images);
        // A tap on the quoted card's first media cell must start a page with the card's web URL in
        // its pick_url extra.
        media.getChildAt(0).performClick();

        Intent page = shadowOf(chat).getNextStartedActivity();
        assertNotNull("a page opens", page);
        assertEquals("https://127.0.0.1:1/door", page.getStringExtra("pick_url"));
    }

    @Test
    public void messageThisVersionCantShowSaysSo() throws InterruptedException {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        // Content type 999, which the chat has no view for; its row shows the unsupported-type
        // text after two spaces.
        long messageId = receive(threadId, "from a later version", 999);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> position(adapter, messageId) >= 0);

        TextView text = row(chat, position(adapter, messageId)).findViewById(R.id.chat_message_item_text);
        assertEquals("  " + app.getString(R.string.im_chat_type_is_not_supported), text.getText().toString());
    }

    /**
     * The client key group the IM service keeps for the account (a merged forward is signed with
     * it): the public key, the EC private key (PKCS#8, Base64) and the cloud's signature.
     */
    private static String[] clientKeyGroup() throws GeneralSecurityException {
        // A new 256-bit EC pair on each call; only its encodings are returned, X.509 for the
        // public key and PKCS#8 for the private.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair pair = generator.generateKeyPair();
        Base64.Encoder base64 = Base64.getEncoder();
        // The third element is a fixed string in the signature's place.
        return new String[] {base64.encodeToString(pair.getPublic().getEncoded()),
            base64.encodeToString(pair.getPrivate().getEncoded()), "cloud-signature"};
    }

    /** A media transfer service (outside the app) that records the calls the app makes. */
    private List<String> recordingMediaService() {
        // Calls are recorded by method name; requestByJson calls also record their second
        // argument, the JSON request upload() searches.
        List<String> mtsCalls = new CopyOnWriteArrayList<>();
        // HwMtsManager gets the proxy; forgetEngine destroys it again after the test.
        HwMtsManager.init(app, (ICaasMtsService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasMtsService.class}, (proxy, method, args) -> {
                mtsCalls.add(method.getName().startsWith("requestByJson") ? method.getName() + " " + args[1]
                    : method.getName());
                switch (method.getName()) {
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    // createEncoder answers 0 rather than the default null, which a caller
                    // expecting a primitive could not take.
                    case "createEncoder":
                        return 0;
                    default:
                        return null;
                }
            }));
        return mtsCalls;
    }

    private static int position(MessageListAdapter adapter, long messageId) {
        // Linear scan for the item with the message id; an empty item counts as no match, and -1
        // means absent, which the await conditions test with >= 0.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getMessageItem(i).map(item -> item.getId() == messageId).orElse(false)) {
                return i;
            }
        }
        return -1;
    }

    private static String upload(List<String> mtsCalls) {
        // The first recorded requestByJsonAndScenario call with its JSON, or null before any.
        return mtsCalls.stream().filter(call -> call.startsWith("requestByJsonAndScenario "))
            .findFirst().orElse(null);
    }

    /**
     * A chat with another contact (Olivia, in the contacts): a recent chat the chat picker lists. The
     * picker finds the contacts of its chats by their numbers formatted for the account's country.
     */
    private long otherChat() {
        // OneContact is registered under the contacts authority, so the app's contact queries
        // reach it.
        Robolectric.setupContentProvider(OneContact.class, ContactsContract.AUTHORITY);
        // CN is saved for the number formatting the picker uses; forgetEngine clears the cached
        // value.
        SharedPreferencesUtils.putPhoneNumberCountryIso(app, "CN");
        return MessageDbUtil.getOrCreateThreadId(OTHER, OTHER_NUMBER, OTHER, 0, 0);
    }

    /** The chat picker (opened by the chat's forward) forwards to the recent chat with the key. */
    private void forwardTo(Intent picker, String key) throws InterruptedException {
        // Granted again before the picker screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        MessageForwardSelectActivity screen = Robolectric.buildActivity(MessageForwardSelectActivity.class, picker)
            .setup().get();
        ChatPickComboFragment fragment = ReflectionHelpers.getField(screen, "mFragment");
        ThreadSelectAdapter threads = ReflectionHelpers.getField(fragment, "mThreadSelectAdapter");
        // Waits until the picker's adapter lists the key, since the thread list loads after setup.
        await(() -> position(threads, key) >= 0);
        int position = position(threads, key);
        assertTrue("the picker lists the recent chat", position >= 0);
        assertTrue("the picker's list has height", screen.findViewById(R.id.base_select_list).getHeight() > 0);
        // Picks the row at the position; a second later the send button must be enabled.
        fragment.onItemClicked(position, threads.getKeyByPosition(position), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View send = ReflectionHelpers.getField(fragment, "mSendButton");
        assertTrue("a picked chat enables send", send.isEnabled());
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Send opens a preview dialog; its avatar must stand left of the name, and its positive
        // button confirms the forward.
        AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the forward preview is shown", preview);
        int[] avatar = new int[2];
        int[] name = new int[2];
        View avatarView = preview.findViewById(R.id.base_avatar);
        avatarView.getLocationInWindow(avatar);
        preview.findViewById(R.id.im_chat_msg_picked_name).getLocationInWindow(name);
        assertTrue("the picked chat's name stands beside its avatar", avatarView.getWidth() > 0
            && name[0] >= avatar[0] + avatarView.getWidth());
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(ThreadSelectAdapter threads, String key) {
        // Keys are compared with equals; -1 when absent.
        for (int i = 0; i < threads.getItemCount(); i++) {
            if (threads.getKeyByPosition(i).equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private void receive(long threadId, String body) {
        // A text: content type 1.
        receive(threadId, body, 1);
    }

    /**
     * Inserts a received message (type 1) from PEER straight into the store and returns its row
     * id, parsed from the URI insert returns.
     */
    private long receive(long threadId, String body, int contentType) {
        ContentValues received = new ContentValues();
        received.put("thread_id", threadId);
        received.put("body", body);
        received.put("content_type", contentType);
        received.put("type", 1);
        received.put("address", PEER);
        // The sender, as the engine stores a received message.
        received.put("account_id", PEER);
        received.put("number", PEER_NUMBER);
        received.put("msg_opt", 1);
        // "g-" plus the body's hashCode is deterministic, so tests rebuild it to quote a message;
        // two messages with equal bodies share it.
        received.put("global_msg_id", "g-" + body.hashCode());
        received.put("msg_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        return Long.parseLong(app.getContentResolver().insert(messagesUri(), received).getLastPathSegment());
    }

    private static Uri messageFilesUri() {
        // The message-file view for the ME user, through which picture, voice and location rows
        // are queried.
        return MessageTable.Messages.MESSAGE_FILE_VIEW.buildUpon().appendQueryParameter("userId", ME).build();
    }

    /**
     * A service account (account type 2) with one menu, turned on or not (enable status 0 or 1), and
     * its thread (thread type 40) as the message engine stores it.
     */
    private long serviceAccountThread(int enableStatus) {
        // The account data cache is emptied, so the chat reads this test's account row rather than
        // one cached earlier.
        java.util.concurrent.atomic.AtomicReference<?> cache = ReflectionHelpers.getField(
            com.huawei.himsg.cache.AccountDataCache.getInstance(), "officialAccountDataCacheOpt");
        cache.set(null);
        ContentValues account = new ContentValues();
        account.put("official_account_id", "sa-parcel");
        account.put("official_account_name", "Parcel Helper");
        account.put("official_account_desc", "Tracks your parcels");
        account.put("official_account_type", 2);
        account.put("official_account_identity", 0);
        account.put("bind_type", 0);
        account.put("enable_status", enableStatus);
        // One LINK menu with menuId 0, named Track parcel.
        account.put("menu_info", "[{\"menuId\":\"0\",\"menuOrder\":0,\"name\":\"Track parcel\",\"type\":\"LINK\"}]");
        account.put("url", "");
        app.getContentResolver().insert(com.huawei.himsg.manager.OfficialAccountDbManager.generateOfficialAccountUri(),
            account);
        // Thread type 40 with the account id as address, number and key.
        return MessageDbUtil.getOrCreateThreadId("sa-parcel", "sa-parcel", "sa-parcel", 40, 0);
    }

    /** A message of the user's being sent (outbox) with files of the given picture. */
    private long sending(long threadId, int contentType, File picture, int files) {
        // Type 5 is the outbox.
        return withFiles(threadId, 5, contentType, picture, files);
    }

    /** A message of the type (1 received, 5 being sent), sent now, with files of the given picture. */
    private long withFiles(long threadId, int type, int contentType, File picture, int files) {
        ContentValues message = new ContentValues();
        message.put("thread_id", threadId);
        message.put("body", "");
        message.put("content_type", contentType);
        message.put("type", type);
        message.put("address", PEER);
        message.put("msg_opt", 1);
        message.put("msg_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        message.put("date", System.currentTimeMillis());
        message.put("date_sent", System.currentTimeMillis());
        long messageId = Long.parseLong(app.getContentResolver().insert(messagesUri(), message).getLastPathSegment());
        // Files take display indexes 0, 1, 2 and so on, all of the same picture.
        for (int i = 0; i < files; i++) {
            addFile(messageId, picture, i, 0, null);
        }
        return messageId;
    }

    /**
     * A file of the message: the picture at its place in the message, of the shared card's kind (1 its
     * picture, 2 its app's icon) with its note.
     */
    private void addFile(long messageId, File picture, int index, int shareFileType, String note) {
        // Every file gets 320x240 and 5000 ms whatever the picture, so durations show as 00:05.
        ContentValues file = new ContentValues();
        file.put("message_id", messageId);
        file.put("file_name", picture.getName());
        file.put("file_local_path", picture.getPath());
        file.put("thumb_local_path", picture.getPath());
        file.put("file_width", 320);
        file.put("file_height", 240);
        file.put("file_duration", 5000);
        file.put("file_display_index", index);
        file.put("share_file_type", shareFileType);
        file.put("file_note", note);
        app.getContentResolver().insert(MessageTable.FileTransfer.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", ME).build(), file);
    }

    /**
     * A card shared from another app (15 product, 16 short video, 17 web page, 18 music) and received:
     * its title, its picture with the note shown with it (price, singer, text) and its app's icon with
     * the app's name.
     */
    private long sharedCard(long threadId, int contentType, String title, String note, String appName,
        File picture) {
        // The title is the body, so the card's global id is "g-" plus the title's hash.
        long messageId = receive(threadId, title, contentType);
        ContentValues share = new ContentValues();
        share.put("message_id", messageId);
        share.put("share_title", title);
        app.getContentResolver().insert(MessageTable.Share.CONTENT_URI.buildUpon().appendQueryParameter("userId", ME)
            .build(), share);
        addFile(messageId, picture, 0, 1, note);
        addFile(messageId, picture, 1, 2, appName);
        return messageId;
    }

    /** The first cell of the picture grid in the chat's row at the position, once it holds one. */
    private static View cell(MessageChatActivity chat, int position) {
        // null while the row has no grid or the grid no child yet; getChildAt returns null past
        // its count.
        RecyclerView grid = row(chat, position).findViewById(R.id.chat_message_item_video_images);
        return grid == null ? null : grid.getChildAt(0);
    }

    private static View row(MessageChatActivity chat, String body) {
        // The row of the first adapter item whose body equals the text.
        return row(chat, bodies(adapter(chat)).indexOf(body));
    }

    private static View row(MessageChatActivity chat, int position) {
        // Scrolls to the position, then measures and lays out the list at exactly 1080x1920 px, so
        // the position's view holder is bound now; findViewHolderForAdapterPosition gives null for
        // a position not laid out.
        RecyclerView list = chat.findViewById(R.id.chat_message_list);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("the message's row is shown", row);
        return row.itemView;
    }

    private static TextView bubble(MessageChatActivity chat, String body) {
        // The row's text view must read the body.
        TextView bubble = row(chat, body).findViewById(R.id.chat_message_item_text);
        assertEquals(body, bubble.getText().toString());
        return bubble;
    }

    private MessageChatActivity openChat(long threadId) throws InterruptedException {
        // Starts the chat through ActivityStartUtils from a plain host activity, as the thread
        // list does, then builds MessageChatActivity from the captured intent.
        ThreadItem thread = MessageDbManager.getInstance().queryThreadById(threadId).get();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActivityStartUtils.startMessageChatActivity(list, thread));
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageChatActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MessageChatActivity> controller =
            Robolectric.buildActivity(MessageChatActivity.class, started).setup();
        // Kept so forgetEngine closes it after the test.
        chats.add(controller);
        MessageChatActivity chat = controller.get();
        // Returns once the list exists and has its adapter; its messages may still be loading.
        await(() -> chat.findViewById(R.id.chat_message_list) != null
            && ((RecyclerView) chat.findViewById(R.id.chat_message_list)).getAdapter() != null);
        return chat;
    }

    /** The tool of the chat's input toolbar that reads the description. */
    private static View toolbarItem(MessageChatActivity chat, String description) {
        // Exactly one view with the content description, else fails naming it.
        ArrayList<View> found = new ArrayList<>();
        chat.findViewById(R.id.chat_bottom_toolbar_list).findViewsWithText(found, description,
            View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(description, 1, found.size());
        return found.get(0);
    }

    /** The colour a view shows behind its content: its background's or, where it draws none, its parent's. */
    private static int shown(View view) {
        android.graphics.drawable.Drawable background = view.getBackground();
        // The colour of a GradientDrawable or ColorDrawable background, and 0 for any other or
        // none.
        int colour = background instanceof android.graphics.drawable.GradientDrawable
            ? ((android.graphics.drawable.GradientDrawable) background).getColor().getDefaultColor()
            : background instanceof android.graphics.drawable.ColorDrawable
            ? ((android.graphics.drawable.ColorDrawable) background).getColor() : 0;
        // Alpha 0 (the top byte) means nothing is drawn here, so the parent's colour is taken:
        // 0x00ffffff defers to the parent, 0xff202020 is returned; the walk ends at a parent that
        // is not a View.
        return colour >>> 24 == 0 && view.getParent() instanceof View ? shown((View) view.getParent()) : colour;
    }

    private static MessageListAdapter adapter(MessageChatActivity chat) {
        return (MessageListAdapter) ((RecyclerView) chat.findViewById(R.id.chat_message_list)).getAdapter();
    }

    private static Uri messagesUri() {
        return MessageTable.Messages.CONTENT_URI.buildUpon().appendQueryParameter("userId", ME).build();
    }

    private static List<String> bodies(MessageListAdapter adapter) {
        // Bodies in adapter order, so indexOf maps a body to its position.
        List<String> bodies = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            bodies.add(adapter.getMessageItemBody(i));
        }
        return bodies;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most five seconds of wall time: each round advances the paused main looper
        // 20 ms and sleeps 10 ms for other threads; on timeout it returns silently, so callers
        // assert afterwards.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /**
     * Answers the engine's account questions with fixed values whatever the argument: ME, com id
     * c1, device id d1, type 0 and MY_NUMBER.
     */
    private static final class UserConfig implements UserConfigInfoInterface {
        @Override
        public String getAccountId(String accountId) {
            return ME;
        }

        @Override
        public String getComId(String comId) {
            return "c1";
        }

        @Override
        public String getDeviceId(String deviceId) {
            return "d1";
        }

        @Override
        public int getDeviceType(int deviceType) {
            return 0;
        }

        @Override
        public String getPhoneNumber(String phoneNumber) {
            return MY_NUMBER;
        }
    }

    /**
     * The system's contacts: one contact, Olivia (contact 7), with the other chat's number, answered
     * to a query of phone rows by number (the columns the contact lookup reads: id, name,
     * normalized number, number) and to the name search (a phone filter of a start of her name: her
     * MeeTime raw contact 70, the match a name match in the extras, then its device row by raw contact
     * id); every other query gets no rows.
     */
    public static final class OneContact extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the projection, or just _id when none is given, so the rows built
            // below match what the caller asked for.
            MatrixCursor cursor = new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
            // The name search: a filter URI whose first column is raw_contact_id; the last
            // segment, lowercased, must be a start of "olivia", so "Oli" matches and "Zebedee"
            // does not.
            if (uri.getPathSegments().contains("filter") && "raw_contact_id".equals(cursor.getColumnName(0))) {
                if ("olivia".startsWith(uri.getLastPathSegment().toLowerCase(java.util.Locale.ROOT))) {
                    cursor.addRow(new Object[] {70L});
                }
                Bundle match = new Bundle();
                // The extras carry search_match_type 40 whether or not a row was added.
                match.putInt("search_match_type", 40);
                cursor.setExtras(match);
                return cursor;
            }
            // The device row: a selection starting " ( raw_contact_id IN" with first argument 70
            // gets one row built column by column from the projection's names.
            if (selection != null && selection.startsWith(" ( raw_contact_id IN") && "70".equals(args[0])) {
                // contact_id 7, display_name Olivia, data5 0, data15 OTHER, data1 and data10
                // OTHER_NUMBER, and null for every other column.
                cursor.addRow(Arrays.stream(projection).map(column -> column.equals("contact_id") ? (Object) 7L
                    : column.equals("display_name") ? "Olivia" : column.equals("data5") ? 0 : column.equals("data15")
                    ? OTHER : column.matches("data1|data10") ? OTHER_NUMBER : null).toArray());
                return cursor;
            }
            // The number lookup compares digits only: 8613800000002 from OTHER_NUMBER matches "+86
            // 138 0000 0002" as well as "8613800000002"; the projection must have more than five
            // columns.
            String digits = OTHER_NUMBER.replaceAll("[^0-9]", "");
            if (selection != null && selection.contains(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER)
                && args != null && cursor.getColumnCount() > 5
                && Arrays.stream(args).anyMatch(arg -> arg != null && arg.replaceAll("[^0-9]", "").equals(digits))) {
                // Positions 0, 1, 3 and 5 get contact id 7, Olivia and the number twice; the rest
                // stay null.
                Object[] row = new Object[cursor.getColumnCount()];
                row[0] = 7L;
                row[1] = "Olivia";
                row[3] = OTHER_NUMBER;
                row[5] = OTHER_NUMBER;
                cursor.addRow(row);
            }
            // Every other query gets an empty cursor with the asked columns.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert gives no URI, delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
