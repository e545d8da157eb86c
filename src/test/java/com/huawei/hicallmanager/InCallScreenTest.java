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
import android.telecom.InCallService;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.mediaselector.Workers;
import com.huawei.meetime.InCallServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-call screen: the telecom service binds the app's InCallService and hands it its calls. A
 * ringing call's notification answers it (a command for that call to the telecom service); for a
 * call being dialled the call screen starts with the presenter's intent, shows the number and
 * follows the call into its conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallScreenTest {
    private static final String NUMBER = "+8613800000001";

    private final List<android.telecom.Call> mCalls = new ArrayList<>();

    private InCallServiceImpl mService;

    private TelecomStack mTelecom;

    @Before
    public void setUp() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        // Without the microphone a call is not answered from the notification: the screen comes first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The call screen's sub-application, as the app's start creates it.
        new InCallApp(RuntimeEnvironment.getApplication()).onCreate();
        mService = Robolectric.buildService(InCallServiceImpl.class).create().get();
        mService.onBind(new Intent(InCallService.SERVICE_INTERFACE));
        try {
            mTelecom = new TelecomStack();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() throws Exception {
        // The telecom service ends and removes the calls; the call list is the app's singleton.
        for (android.telecom.Call call : mCalls) {
            mTelecom.update(call, call.getDetails().getTelecomCallId(), android.telecom.Call.STATE_DISCONNECTED,
                NUMBER, new Bundle());
            mService.onCallRemoved(call);
        }
        Workers.drain();
        mService.onUnbind(new Intent(InCallService.SERVICE_INTERFACE));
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
        InCallActivity activity = Robolectric.buildActivity(InCallActivity.class, screen).setup().get();
        Workers.drain();
        // The call card shows the number dialled.
        assertEquals(NUMBER, ((TextView) activity.findViewById(R.id.phoneNumber)).getText().toString());

        mTelecom.update(dialing, "TC@1", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        Workers.drain();
        assertEquals(InCallPresenter.InCallState.INCALL, InCallPresenter.getInstance().getInCallState());
    }
}
