package com.huawei.message.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.caas.calladapter.CallManagerTest;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.im.HiImManager;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.lib.ServicePoolHolder;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.hicall.nativeadapter.CaasVoipConnectionServiceTest;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.mediaselector.Workers;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.LaunchTest;
import com.huawei.meetime.MainApplication;
import com.huawei.meetime.SignedInDevice;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageChatActivity;
import com.huawei.story.mediaedit.ui.StoryEditorActivity;
import com.huawei.story.publish.logic.PublishService;
import com.huawei.usp.UspMessage;
import com.huawei.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The message services through the call service's pool, on a device with the message feature (in
 * China): the app's start publishes the pool and the message start hands its IM, file transfer
 * and story services to the app's engines. A text sent from a chat reaches the IM service, which
 * hands it to the engine's natives; a picture's upload is asked of the file transfer service, which
 * has no token from the server here and refuses it, so the picture is marked failed; a published
 * story is stored by the story engine as being published. The natives are a device here that
 * records the messages it is handed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MessageServicesThroughPoolTest.DeviceInChina.class,
    shadows = {CallManagerTest.ShadowUspSys.class, MessageServicesThroughPoolTest.RecordingUspMessage.class,
        CaasVoipConnectionServiceTest.ShadowUspHiTrace.class, LaunchTest.ShadowHwCaasSysInterface.class},
    instrumentedPackages = {"com.huawei.usp", "com.huawei.rtc", "com.huawei.caas.trace", "com.huawei.caas.rtx",
        "com.huawei.hme", "com.huawei.lowlightenhance"})
public class MessageServicesThroughPoolTest {
    private static final String ME = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    private static final String PEER = "fedcba9876543210fedcba9876543210fedcba9876543210fedcba9876543210";

    private static final String MY_NUMBER = "+8613900000000";

    /** The engine's IM send (HiImManager.sendChatMessage); its tag 8 holds the text. */
    private static final int IM_SEND = 156;

    public static final List<UspMessage> SENT = new CopyOnWriteArrayList<>();

    private Application app;

    @Before
    public void signIn() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        SignedInDevice.set(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // No media effect service on this device: binding it fails, as on a phone without it.
        shadowOf(app).declareActionUnbindable("com.huawei.mediaeffect.MediaEffectService");
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        SharedPreferencesUtils.savePhoneNumber(app, MY_NUMBER);
        // The account's number is kept encrypted with a platform keystore key, which this host
        // lacks: the current user is given it as if it had been decrypted.
        User me = AccountUtils.getCurrentUser().get();
        ReflectionHelpers.setField(me, "oldEncryptPhone", SharedPreferencesUtils.getString(app, "hicall_phone_number"));
        ReflectionHelpers.setField(me, "oldDecryptPhone", MY_NUMBER);
        // The VoIP module starts the call service on its own thread; the app's screens bind the
        // pool when they first ask it for a service, and the message start takes its services then.
        await(() -> ServicePoolHolder.getCaasServicePool() != null);
        assertNotNull("the start publishes the pool", ServicePoolHolder.getCaasServicePool());
        CaasServicePoolAdapter.getInstance().bindService();
        await(() -> HiImManager.get() != null);
        assertNotNull("the message start initialises the IM service it took from the pool", HiImManager.get());
    }

    @After
    public void forget() {
        User me = AccountUtils.getCurrentUser().get();
        ReflectionHelpers.setField(me, "oldEncryptPhone", null);
        ReflectionHelpers.setField(me, "oldDecryptPhone", null);
        SharedPreferencesUtils.removePhoneNumber(app);
        for (IAppContract.TabsType type : IAppContract.TabsType.values()) {
            type.setClassName(null);
        }
        AppConfig.getInstance().resetIsSupportMessageFeature();
        SENT.clear();
    }

    @Test
    public void chatAndStoryReachTheMessageServicesThroughThePool() throws Exception {
        // The account is logged in to the server (the engine's login notice).
        ReflectionHelpers.<HiImManager.LoginCallback>getField(HiImManager.get(), "mLoginCallback")
            .onLoginStateChange(1, 0, 0);
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, "+8613800000001", PEER, 0, 0);
        MessageChatActivity chat = openChat(threadId);
        MeeTimeEmoticonsEditText input = chat.findViewById(R.id.chat_message_edit_text);
        input.getDelegateEditText().setText("hello");
        // The send button drops a click within 500 ms of the device's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View send = chat.findViewById(R.id.chat_message_send_bt);
        send.performClick();
        await(() -> SENT.stream().anyMatch(message -> message.getDstPid() == IM_SEND
            && "hello".equals(message.getString(8))));
        assertTrue("the IM service hands the text to the engine", SENT.stream().anyMatch(
            message -> message.getDstPid() == IM_SEND && "hello".equals(message.getString(8))));

        File picture = new File(app.getCacheDir(), "beach.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        MediaEntity picked = new MediaEntity.Builder().build();
        picked.setPath(picture.getPath());
        picked.setMediaType(1);
        picked.setMimeType("image/jpeg");
        picked.setSize(picture.length());
        picked.setWidth(64);
        picked.setHeight(48);
        Intent result = new Intent().putExtra("selected media", JsonUtils.toJson(Collections.singletonList(picked)));
        // The media selector (opened by the chat for request 100) hands the picked picture back.
        chat.getSupportFragmentManager().findFragmentByTag(MessageChatActivity.MESSAGE_CHAT)
            .onActivityResult(100, Activity.RESULT_OK, result);
        await(() -> pictureStatus() == MessageTable.Messages.STATUS_FAILED);
        assertEquals("the file transfer service refuses the upload without the server's token",
            MessageTable.Messages.STATUS_FAILED, pictureStatus());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS);
        // The device's data partition has 1 GiB free (the editor refuses to publish without room).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
        // A picture story, published from the story editor.
        File story = new File(app.getCacheDir(), "story.jpg");
        try (FileOutputStream out = new FileOutputStream(story)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaEntity media = new MediaEntity.Builder().id(7).mediaType(1).mimeType("image/jpeg").width(40).height(30)
            .size(story.length()).path(story.getPath()).build();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonUtils.launchStoryEditorActivity(media, host);
        StoryEditorActivity editor = Robolectric.buildActivity(StoryEditorActivity.class,
            shadowOf(host).getNextStartedActivity()).setup().get();
        Workers.drain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(com.huawei.story.R.id.publish_confirm).performClick();
        Workers.drain();
        Intent publish = shadowOf(app).getNextStartedService();
        while (publish != null && !PublishService.class.getName().equals(publish.getComponent().getClassName())) {
            publish = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the editor starts the publish", publish);
        Robolectric.buildService(PublishService.class, publish).create().startCommand(0, 1);

        // The story engine keeps its stories under the account the engine was given.
        Uri stories = MessageTable.Story.CONTENT_URI.buildUpon().appendQueryParameter("userId",
            com.huawei.caas.messages.engine.common.SharedPreferencesUtils.getAccountId()).build();
        await(() -> count(stories) > 0);
        try (Cursor cursor = app.getContentResolver().query(stories, new String[] {"publish_status"},
            "is_me = 1", null, null)) {
            assertNotNull(cursor);
            assertTrue("my story is stored", cursor.moveToFirst());
            assertEquals("as being published", 1, cursor.getInt(0));
        }
    }

    private int pictureStatus() {
        Uri messages = MessageTable.Messages.CONTENT_URI.buildUpon().appendQueryParameter("userId", ME).build();
        try (Cursor cursor = app.getContentResolver().query(messages, new String[] {"status"},
            "content_type = " + MessageTable.Messages.MESSAGE_CONTENT_TYPE_MULTI_MEDIA_MSG, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    private int count(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    private MessageChatActivity openChat(long threadId) throws InterruptedException {
        ThreadItem thread = MessageDbManager.getInstance().queryThreadById(threadId).get();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActivityStartUtils.startMessageChatActivity(list, thread));
        Intent started = shadowOf(list).getNextStartedActivity();
        MessageChatActivity chat = Robolectric.buildActivity(MessageChatActivity.class, started).setup().get();
        await(() -> chat.findViewById(R.id.chat_message_list) != null
            && ((RecyclerView) chat.findViewById(R.id.chat_message_list)).getAdapter() != null);
        return chat;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** A device in China, where the app has its message feature. */
    public static class DeviceInChina extends MainApplication {
        @Override
        public void onCreate() {
            // AppHolder and the message start keep the first application of the process (an
            // earlier test's start).
            ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", this);
            ReflectionHelpers.setField(MessageApplicationUtils.getInstance(), "mContext", this);
            ReflectionHelpers.setField(AppConfig.getInstance(), "isSupportMessageFeature", Boolean.TRUE);
            super.onCreate();
        }
    }

    /** The engine's natives record the messages handed to them. */
    @Implements(UspMessage.class)
    public static class RecordingUspMessage {
        @RealObject
        private UspMessage message;

        @Implementation
        protected int send() {
            SENT.add(message);
            return 0;
        }
    }
}
