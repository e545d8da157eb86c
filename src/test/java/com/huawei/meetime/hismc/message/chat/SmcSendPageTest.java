package com.huawei.meetime.hismc.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.caas.messages.engine.common.UserConfigInfoInterface;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.provider.MessageDbHelper;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.message.chat.ui.SmcMessageChatActivity;
import com.huawei.meetime.hismc.message.location.LocationService;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.rsmc.IHwCompressCallBack;
import com.huawei.rsmc.IHwSmcCallBack;
import com.huawei.rsmc.IHwSmcService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.smc.send.SmcSendFragment;
import app.smc2.HidscaPreferences;
import app.smc2.SmcFrameworkSettings;
import smc2.SmcEncryptor;

/**
 * A satellite message written on the send page (SmcMessageChatActivity, opened with the chosen
 * recipient as the contact picker opens it) for the satellite service of the phone's location
 * service (com.huawei.lbs, another app: a recording one stands in), on a phone that holds a satellite
 * key: the typed text turns the send button on, and a letter dated in the free period reaches the
 * service; the free period check stays in force, so a letter dated now (after the free period, no
 * reward config from the server) is kept as failed and not sent; on a low battery a reminder comes first and its button goes on to that check;
 * a send before the time the service allows next only tells the wait. With the cloud's text editing
 * on, the button over the field turns the quick messages into typing and the icon turns back. A
 * reply to a received letter that went to another of one's numbers tells so, and sends the reply chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class SmcSendPageTest {
    private static final String ME = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    private final List<Bundle> sent = new CopyOnWriteArrayList<>();

    private volatile int nextAllowedSendTime;

    private volatile int searchMode = 2;

    private Application app;

    @Before
    public void setUp() {
        forgetStore();
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        SharedPreferencesUtils.savePhoneNumber(app, "+8613900000000");
        HwMsgManager.setUserConfigInfoCallback(new UserConfig());
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
        // No media effect service on this device: binding it fails, as on a phone without it.
        shadowOf(app).declareActionUnbindable("com.huawei.mediaeffect.MediaEffectService");
        Intent bind = new Intent().setPackage("com.huawei.lbs").setClassName("com.huawei.lbs", "com.huawei.rsmc.SmcService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
            new ComponentName("com.huawei.lbs", "com.huawei.rsmc.SmcService"), new SatelliteService());
        // The satellite key as the key server's answer stores it (valid for a day): without one the
        // send button stays off and the chat tells that the satellite authentication is invalid.
        HidscaPreferences.setSmcKeyExpiredTime(app, System.currentTimeMillis() + 86_400_000L);
        // The cloud's switches are read once per process: each test reads the ones it stores.
        ReflectionHelpers.setStaticField(SmcEncryptor.class, "supportTextEditable", null);
    }

    @After
    public void tearDown() {
        forgetStore();
        HidscaPreferences.removeSmcKeyExpiredTime(app);
        SharedPreferencesUtils.removePhoneNumber(app);
        ReflectionHelpers.setStaticField(SmcServiceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SmcSendUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationService.class, "instance", null);
        ReflectionHelpers.setStaticField(SmcEncryptor.class, "supportTextEditable", null);
    }

    /** Opens the send page for one recipient as the contact picker does, types the text and taps send. */
    private SmcMessageChatActivity sendTyped(String words) {
        return sendTyped(words, System.currentTimeMillis());
    }

    private SmcMessageChatActivity sendTyped(String words, long fixTime) {
        SmcMessageChatActivity activity = typed(words, fixTime);
        activity.findViewById(com.huawei.message.R.id.smc_message_send_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the send page for one recipient as the contact picker does and types the text. */
    private SmcMessageChatActivity typed(String words, long fixTime) {
        Member member = new Member(true, "Ann");
        member.setNumber("+8613800000001");
        Intent intent = new Intent(app, SmcMessageChatActivity.class)
            .putExtra("thread_type", 90)
            .putExtra("recipient_id", "+8613800000001")
            .putExtra("account_id", "peer-account")
            .putExtra("members", JsonUtils.toJson(Collections.singletonList(member)));
        SmcMessageChatActivity activity = Robolectric.buildActivity(SmcMessageChatActivity.class, intent).setup().get();
        // The chat screen builds its fragment a moment after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (fixTime != 0L) {
            // The satellite location service's fix, as the GPS hands it over: a place and its time.
            LocationService.getInstance().setLocationValid(true);
            LocationService.getInstance().setLocation(0, 143640, 0, 418980, fixTime);
        }
        SmcSendFragment fragment = (SmcSendFragment) activity.getSupportFragmentManager()
            .findFragmentByTag("MessageChatFragment");
        assertNotNull(fragment);

        Object editor = ReflectionHelpers.getField(fragment.inputBarWidget, "mSendMessageEditText");
        EditText text = ReflectionHelpers.callInstanceMethod(editor, "getDelegateEditText");
        text.setText(words);
        // The send button drops clicks that come too soon after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void letterDatedAfterTheFreePeriodIsKeptAsFailedAndNotSent() {
        // A fix dated now: with no reward config from the server the free period ended at the start
        // of 2023, so the letter is refused.
        sendTyped("Lost near the lake");

        String body = storedBody("\"status\":64");
        assertTrue(body, body.contains("Lost near the lake"));
        assertTrue(body, body.contains("\"mCause\":100000"));
        assertTrue(body, body.contains("\"status\":64"));
        assertTrue(sent.isEmpty());
    }

    @Test
    public void letterDatedInTheFreePeriodReachesTheSatelliteService() {
        // A fix dated in the free period (before 2023, with no reward config from the server).
        View send = typed("Stuck at the north ridge, need water", 1_656_000_000_000L)
            .findViewById(com.huawei.message.R.id.smc_message_send_bt);
        assertTrue("the send button takes the typed text", send.isEnabled());
        send.performClick();

        long end = System.currentTimeMillis() + 5000;
        while (sent.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals(1, sent.size());
        assertTrue(storedBody("Stuck").contains("Stuck at the north ridge, need water"));
    }

    @Test
    public void sendOnAPhoneThatSearchesFirstShowsTheCalibration() {
        // Search mode 1: the phone looks for the satellite before it sends; its compass has not
        // been calibrated yet (accuracy 0), so the search dialog asks for a calibration first.
        searchMode = 1;
        sendTyped("Stuck at the north ridge, need water", 1_656_000_000_000L);

        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(search.isShowing());
        TextView status = search.findViewById(com.huawei.meetime.hismc.message.R.id.system_status);
        assertEquals(app.getString(com.huawei.meetime.hismc.message.R.string.smc_dialog_calibrating),
            status.getText().toString());
        assertTrue(status.getHeight() > 0);
        assertTrue(search.findViewById(com.huawei.meetime.hismc.message.R.id.guide_text).getHeight() > 0);
        assertTrue(search.findViewById(com.huawei.meetime.hismc.message.R.id.calibrate_8_parent).getHeight() > 0);
        assertTrue(sent.isEmpty());
    }

    @Test
    public void lowBatteryRemindsFirstAndTheReminderSends() {
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
            .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 10);
        sendTyped("Battery low, at the hut");
        assertTrue(sent.isEmpty());

        AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        TextView warning = reminder.findViewById(com.huawei.meetime.hismc.message.R.id.smc_fold_tips_dialog_text);
        assertEquals(app.getString(com.huawei.meetime.hismc.message.R.string.im_message_smc_low_battery,
            NumberFormat.getPercentInstance().format(0.25)), warning.getText().toString());
        TextView goOn = reminder.findViewById(com.huawei.meetime.hismc.message.R.id.fold_tips_button);
        assertEquals(app.getString(com.huawei.message.R.string.msg_dialog_button_known),
            goOn.getText().toString());
        goOn.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The reminder's button goes on with the send, which the free period check then refuses.
        assertTrue(storedBody("\"status\":64").contains("Battery low, at the hut"));
        assertTrue(sent.isEmpty());
        assertFalse(reminder.isShowing());
    }

    @Test
    public void sendBeforeTheServicesNextAllowedTimeOnlyTellsTheWait() {
        nextAllowedSendTime = 30;
        SmcMessageChatActivity activity = sendTyped("Need water");

        assertEquals(activity.getResources().getQuantityString(
            com.huawei.himsg.R.plurals.im_message_smc_send_interval, 30, 30), ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());
        try (Cursor cursor = app.getContentResolver().query(messagesUri(), new String[] {"body"}, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void withTextEditingTheButtonOverTheFieldTurnsToTypingAndTheIconBackToQuickMessages() {
        // The cloud's switch for text editing, as its config answer stores it.
        SmcFrameworkSettings.setSupportTextEditable(app, true);
        SmcMessageChatActivity activity = typed("", 0L);
        View quickMessages = activity.findViewById(com.huawei.message.R.id.chat_bottom_toolbar);
        EditText text = ((MeeTimeEmoticonsEditText) activity.findViewById(com.huawei.message.R.id.chat_message_edit_text))
            .getDelegateEditText();
        assertEquals(View.VISIBLE, quickMessages.getVisibility());
        assertFalse(text.isEnabled());

        View toText = activity.findViewById(com.huawei.message.R.id.quick_message_to_text_button);
        toText.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, quickMessages.getVisibility());
        assertTrue(text.isEnabled());
        assertFalse(toText.isShown());

        activity.findViewById(com.huawei.message.R.id.chat_text_to_quickmsg_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, quickMessages.getVisibility());
        assertFalse(text.isEnabled());
        assertTrue(toText.isShown());
    }

    @Test
    public void quickMessagesAreListRowsInFromTheEdge() {
        SmcMessageChatActivity activity = typed("", 0L);
        RecyclerView list = activity.findViewById(com.huawei.message.R.id.chat_bottom_toolbar_list);
        View row = list.getChildAt(1);
        TextView text = row.findViewById(com.huawei.message.R.id.quick_msg_view);
        assertEquals(app.getString(com.huawei.message.R.string.im_smc_quick_msg_dont_worry_of_normal), text.getText().toString());
        // Each quick message is a list row: the rows' side padding and height.
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(16 * density), text.getPaddingStart());
        assertTrue(row.getHeight() >= Math.round(48 * density));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
    public void replyToALetterSentToAnotherOfOnesNumbersTellsSoAndSendsTheChosenReply() {
        // The received letter's reply button, as its location row (ChatSmcLocationViewHolder)
        // opens the reply page: the letter went to a number other than the one bound now.
        SmcMapLocationData letter = new SmcMapLocationData();
        letter.setReplyFlag(1);
        letter.setFromTempVersion(-1);
        letter.setFromPhone("+8613800000001");
        letter.setFromNickName("Ingrid");
        letter.setFromActId("peer-account");
        letter.setToPhoneNumber("+8613700000002");
        letter.setGlobalMsgId("g-1");
        Intent intent = new Intent(app, SmcMessageChatActivity.class)
            .putExtra("thread_type", 90)
            .putExtra("replyMembers", JsonUtils.toJson(letter))
            .putExtra("smcSentDate", new GregorianCalendar(2025, Calendar.SEPTEMBER, 28, 12, 47).getTimeInMillis())
            .putExtra("replyMsg", true);
        SmcMessageChatActivity activity = Robolectric.buildActivity(SmcMessageChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView hint = activity.findViewById(com.huawei.meetime.hismc.message.R.id.smc_multi_number_hint);
        assertEquals(app.getString(com.huawei.meetime.hismc.message.R.string.im_message_smc_bound_multiple_number,
            "+8613700000002"), hint.getText().toString());
        assertTrue(hint.isShown() && hint.getHeight() > 0);
        // The sender's name reads on one line, though the letter's full date fills most of a 320dp row.
        assertEquals(1, ((TextView) activity.findViewById(com.huawei.meetime.R.id.smc_seek_help_name)).getLineCount());

        // The replies list: "Stay safe." (code 1), then send.
        RecyclerView replies = activity.findViewById(com.huawei.message.R.id.chat_bottom_toolbar_list);
        TextView stay = replies.getChildAt(1).findViewById(com.huawei.message.R.id.quick_msg_view);
        assertEquals(app.getString(com.huawei.meetime.R.string.smc_quick_reply_msg_num2),
            stay.getText().toString());
        stay.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(com.huawei.message.R.id.smc_message_send_bt).performClick();
        // The reply goes to the message engine, which needs the satellite helper's chat (its ids,
        // which nothing here stores): what went out shows in the log.
        assertTrue(ShadowLog.getLogsForTag(SmcSendFragment.TAG).stream()
            .anyMatch(log -> "sendSmcReplyMsg inputTemplateCode = 1".equals(log.msg)));
    }

    @Test
    public void theVoiceRecordingPanelLetsTheSendPageBeBuiltAgain() {
        Member member = new Member(true, "Ann");
        member.setNumber("+8613800000001");
        Intent intent = new Intent(app, SmcMessageChatActivity.class)
            .putExtra("thread_type", 90)
            .putExtra("members", JsonUtils.toJson(Collections.singletonList(member)));
        ActivityController<SmcMessageChatActivity> page =
            Robolectric.buildActivity(SmcMessageChatActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SmcSendFragment fragment = (SmcSendFragment) page.get().getSupportFragmentManager()
            .findFragmentByTag("MessageChatFragment");
        // The voice item's recording panel, as the input bar opens it.
        fragment.inputBarWidget.startSmcSession();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.get().getSupportFragmentManager().findFragmentByTag("VoiceRecordPreviewDialog"));

        // A turn of the phone builds the page again with its fragments; the panel closes itself.
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag("VoiceRecordPreviewDialog"));
    }

    /** The message store's per-user databases and its user are kept per process: each test has its own. */
    private static void forgetStore() {
        Map<String, MessageDbHelper> stores = ReflectionHelpers.getStaticField(MessageDbHelper.class, "INSTANCES");
        stores.values().forEach(MessageDbHelper::close);
        stores.clear();
        HwMsgManager.setUserConfigInfoCallback(null);
    }


    private static Uri messagesUri() {
        return MessageTable.Messages.CONTENT_URI.buildUpon().appendQueryParameter("userId", ME).build();
    }

    /** The body of the message the store holds, once the send's workers have written the given part. */
    private String storedBody(String part) {
        String body = "";
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor cursor = app.getContentResolver().query(messagesUri(), new String[] {"body"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    body = cursor.getString(0);
                    if (body.contains(part)) {
                        return body;
                    }
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return body;
    }

    /** The location service's satellite service: sends straight away (search mode 2) and records what it is given. */
    private class SatelliteService extends IHwSmcService.Stub {
        @Override
        public Bundle queryProductCapability() {
            Bundle bundle = new Bundle();
            bundle.putInt("searchMode", searchMode);
            return bundle;
        }

        @Override
        public Bundle querySysCapability() {
            return null;
        }

        @Override
        public int startSmcService(IHwSmcCallBack callBack) {
            return 0;
        }

        @Override
        public int stopSmcService(IHwSmcCallBack callBack) {
            return 0;
        }

        @Override
        public int sendSmcMessage(int type, Bundle bundle) {
            sent.add(bundle);
            return 0;
        }

        @Override
        public void notifyOprateStatus(int type) {
        }

        @Override
        public int queryNextAllowedSendTime() {
            return nextAllowedSendTime;
        }

        @Override
        public int queryNextAllowedReceiveTime() {
            return 0;
        }

        @Override
        public void figureCompress(String path, IHwCompressCallBack callBack) {
        }

        @Override
        public void setCompressPreload(boolean canPreload) {
        }

        @Override
        public void voiceCompress(String path, IHwCompressCallBack callBack) {
        }

        @Override
        public void setVoiceCompressPreload(boolean canPreload) {
        }
    }

    /** The signed-in user as the message store sees it. */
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
            return "+8613900000000";
        }
    }
}
