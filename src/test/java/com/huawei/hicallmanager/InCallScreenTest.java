package com.huawei.hicallmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.telecom.CallAudioState;
import android.telecom.DisconnectCause;
import android.telecom.InCallService;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.internal.telecom.IInCallService;
import com.huawei.base.utils.AppHolder;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.mediaselector.Workers;
import com.huawei.meetime.InCallServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The in-call screen: the telecom service binds the app's InCallService and hands it its calls. A
 * ringing call's notification answers it (a command for that call to the telecom service); for a
 * call being dialled the call screen starts with the presenter's intent, shows the number and
 * follows the call into its conversation. The bottom menu of a call in conversation mutes, routes to
 * the speaker and hangs up; a hang-up by the other side closes the screen; a ringing group call lists
 * its parties.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallScreenTest {
    private static final String NUMBER = "+8613800000001";

    private final List<android.telecom.Call> mCalls = new ArrayList<>();

    private final List<ActivityController<InCallActivity>> mScreens = new ArrayList<>();

    private InCallServiceImpl mService;

    private TelecomStack mTelecom;

    private IInCallService mTelecomSide;

    @Before
    public void setUp() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        // Without the microphone a call is not answered from the notification: the screen comes first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The call screen's sub-application, as the app's start creates it.
        new InCallApp(RuntimeEnvironment.getApplication()).onCreate();
        mService = Robolectric.buildService(InCallServiceImpl.class).create().get();
        IBinder binder = mService.onBind(new Intent(InCallService.SERVICE_INTERFACE));
        try {
            mTelecom = new TelecomStack();
            // The telecom service hands the bound service its adapter (the service's commands: mute, audio route).
            mTelecomSide = IInCallService.Stub.asInterface(binder);
            mTelecomSide.setInCallAdapter(mTelecom.adapter());
            // A phone without a headset: earpiece and speaker, the earpiece in use.
            mTelecomSide.onCallAudioStateChanged(new CallAudioState(false, CallAudioState.ROUTE_EARPIECE,
                CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_SPEAKER));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        // The telecom service ends and removes the calls; the call list is the app's singleton.
        for (android.telecom.Call call : mCalls) {
            mTelecom.update(call, call.getDetails().getTelecomCallId(), android.telecom.Call.STATE_DISCONNECTED,
                NUMBER, new Bundle());
            mService.onCallRemoved(call);
        }
        // The ended calls leave the call list once their end has been shown.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Workers.drain();
        for (ActivityController<InCallActivity> screen : mScreens) {
            screen.destroy();
        }
        // The audio state is the app's singleton: back to the one it starts with.
        mTelecomSide.onCallAudioStateChanged(new CallAudioState(false, CallAudioState.ROUTE_EARPIECE, 13));
        ShadowLooper.idleMainLooper();
        mService.onUnbind(new Intent(InCallService.SERVICE_INTERFACE));
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", null);
    }

    private InCallActivity screen(Intent intent) {
        ActivityController<InCallActivity> screen = Robolectric.buildActivity(InCallActivity.class, intent);
        mScreens.add(screen);
        return screen.setup().get();
    }

    private android.telecom.Call ring(String id) throws Exception {
        android.telecom.Call call = mTelecom.newCall(id, android.telecom.Call.STATE_RINGING, NUMBER, new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        return call;
    }

    @Test
    public void ringingCallIsAnsweredFromItsNotification() throws Exception {
        ring("TC@2");
        ShadowNotificationManager notifications = shadowOf(
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals(Notification.CATEGORY_CALL, shown.category);
        Notification.Action answer = null;
        for (Notification.Action action : shown.actions) {
            Intent fired = shadowOf(action.actionIntent).getSavedIntent();
            if (NotificationBroadcastReceiver.ACTION_ANSWER_VOICE_INCOMING_CALL.equals(fired.getAction())) {
                answer = action;
            }
        }
        assertNotNull(answer);
        answer.actionIntent.send();
        Workers.drain();
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.contains("answerCall [TC@2, 0]"));
        assertFalse(mTelecom.commands.toString(), mTelecom.commands.toString().contains("rejectCall"));
    }

    @Test
    public void dialledCallIsShownAndFollowedIntoTheConversation() throws Exception {
        android.telecom.Call dialing = mTelecom.newCall("TC@1", android.telecom.Call.STATE_DIALING, NUMBER,
            new Bundle());
        mCalls.add(dialing);
        mService.onCallAdded(dialing);
        Workers.drain();
        assertNotNull(CallList.getInstance().getOutgoingCall());

        Intent screen = InCallPresenter.getInstance().getInCallIntent(true);
        assertEquals(InCallActivity.class.getName(), screen.getComponent().getClassName());
        InCallActivity activity = screen(screen);
        Workers.drain();
        // The call card shows the number dialled.
        assertEquals(NUMBER, ((TextView) activity.findViewById(R.id.phoneNumber)).getText().toString());

        mTelecom.update(dialing, "TC@1", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        Workers.drain();
        assertEquals(InCallPresenter.InCallState.INCALL, InCallPresenter.getInstance().getInCallState());
    }

    @Test
    public void remoteHangUpClosesTheCallScreen() throws Exception {
        android.telecom.Call call = mTelecom.newCall("TC@3", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        assertEquals(InCallPresenter.InCallState.INCALL, InCallPresenter.getInstance().getInCallState());

        // The other side hangs up: the call ends, and after its end is shown the screen closes.
        mTelecom.update(call, "TC@3", android.telecom.Call.STATE_DISCONNECTED, NUMBER, new Bundle(),
            DisconnectCause.REMOTE);
        Workers.drain();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Workers.drain();
        assertEquals(InCallPresenter.InCallState.NO_CALLS, InCallPresenter.getInstance().getInCallState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuPanelMutesSwitchesToTheSpeakerAndHangsUp() throws Exception {
        android.telecom.Call call = mTelecom.newCall("TC@4", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        // Robolectric's clock starts at 100 ms: the speaker's duplicate-click guard drops a touch before 500 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        menuButton(activity, R.string.onscreenMuteText).performClick();
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.contains("mute [true]"));

        View speaker = menuButton(activity, R.string.audio_mode_speaker);
        speaker.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0));
        assertTrue(mTelecom.commands.toString(),
            mTelecom.commands.contains("setAudioRoute [" + CallAudioState.ROUTE_SPEAKER + ", null]"));

        menuButton(activity, R.string.onscreenEndCallText).performClick();
        Workers.drain();
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.contains("disconnectCall [TC@4]"));
    }

    @Test
    public void invitedMultiPartyCallListsItsParties() throws Exception {
        // A group call rings: the call service hands over who is in it (an account, its devices and numbers).
        Bundle extras = new Bundle();
        extras.putString("multi_party_call_info", "[" + party("alice", "p1", "+8613800000002", true) + ","
            + party("bob", "p2", "+8613800000003", false) + "]");
        android.telecom.Call call = mTelecom.newCall("TC@5", android.telecom.Call.STATE_RINGING, NUMBER, extras);
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();

        assertTrue(CallList.getInstance().isMultiPartyCaasVoip());
        List<String> ids = new ArrayList<>();
        for (CallParty party : MultiPartyCallManager.getInstance().getCallPartyList()) {
            ids.add(party.getCallId());
        }
        assertTrue(ids.toString(), ids.contains("p1") && ids.contains("p2"));
    }

    /**
     * A party of a group call as the call service describes it: its account, call and one phone.
     */
    private static String party(String account, String callId, String number, boolean isCaller) {
        return "{\"accountId\":\"" + account + "\",\"participantType\":0,\"isCaller\":" + isCaller
            + ",\"state\":0,\"callId\":\"" + callId + "\",\"callPartyDeviceInfos\":[{\"mPhoneNumberList\":[\""
            + number + "\"],\"mDeviceComId\":\"" + account + "-phone\",\"mDeviceType\":0}]}";
    }

    /**
     * The button of the bottom menu panel's item with this label.
     */
    private static View menuButton(InCallActivity activity, int label) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.bottom_menu_panel_content).findViewsWithText(found,
            activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return ((View) found.get(0).getParent()).findViewById(R.id.menu_panel_item_view);
    }
}
