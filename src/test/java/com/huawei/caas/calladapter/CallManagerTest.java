/*
 * Starts the VoIP manager and CallManager through startEngine in each test. It then feeds the
 * adapter invites built by invite and UspMessage answers handed straight to
 * HwVoipMgrCallBack.onRecvMsg. Listeners registered on the manager collect the sessions, states
 * and filter callbacks each path yields. Each test that leaves a session in the manager removes it
 * before it ends. Some paths read resources through HwCaasEngine's static context, which those
 * tests set by reflection first.
 */
package com.huawei.caas.calladapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.HwVoipManagerParaEntity;
import com.huawei.caas.voipmgr.HwVoipMgrCallBack;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An incoming VoIP call through the call adapter: CallManager turns the invite of a device into a
 * ringing call session. The RTC engine for the call's room comes up only with the app id that
 * login gets from the server (the token answer, message 13, that the native rest client hands to
 * the VoIP manager's callback). An invite whose room names no media engine is rejected and ended
 * with cause 27. An outgoing call to a number starts a call session. The call engine's natives are a device here (USP, RTC, the audio engine, trace):
 * they load and answer 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallManagerTest.ShadowUspSys.class,
    instrumentedPackages = {"com.huawei.usp", "com.huawei.rtc", "com.huawei.caas.trace", "com.huawei.caas.rtx",
        "com.huawei.hme"})
public class CallManagerTest {
    // Message type of the token answer; its body carries the app key that makes HwVoipManager
    // report a valid app id.
    private static final int MSG_GET_COM_TOKEN = 13;

    // The session state expected for an incoming call that is waiting to be answered.
    private static final int STATE_RINGING = 4;

    // Message type of the account info answer, which goes to the requester registered under the
    // message's request id.
    private static final int MSG_GET_ACCOUNT_INFO = 7;

    // The device list starts with a null entry before a real device; this is the empty entry the
    // account test sends through.
    private static final String ACCOUNT_ANSWER = "{\"code\":\"0\",\"data\":{\"deviceList\":[null,"
        + "{\"deviceId\":\"handset-device-09\",\"deviceType\":1,\"phoneNumber\":\"+8613800000009\"}]}}";

    // A successful token answer body with the com token, its expiry in 7200, and the RTC app key
    // and token.
    private static final String TOKEN_ANSWER = "{\"code\":\"0\",\"data\":{\"comToken\":\"com-token-01\","
        + "\"comTokenExpires\":7200,\"rtnAppKey\":\"rtn-app-01\",\"rtnToken\":\"rtn-token-01\"}}";

    @Test
    public void incomingCallRingsOnceLoginBroughtTheAppId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CallManager manager = startEngine(app);
        // Before login there is no app id and no RTC engine.
        SharedPreferencesUtils.clear(app);
        assertFalse(manager.initRtcEngineAndAppId(null, app));

        // Request id 0 and type 13. Field 1 is 0, field 0 is 200 and field 3 holds the json body,
        // the same layout as the account answer below, where the 200 reaches the requester as its
        // status.
        UspMessage answer = new UspMessage(0, 0, 0, 0, 0, MSG_GET_COM_TOKEN);
        answer.addUint(1, 0);
        answer.addUint(0, 200);
        answer.addString(3, TOKEN_ANSWER);
        // The answer is delivered directly to the VoIP manager's callback, as the native rest
        // client would deliver it.
        new HwVoipMgrCallBack().onRecvMsg(answer);
        assertTrue(HwVoipManager.isAppIdValid());
        // With the app id set, the same call succeeds and the RTC engine is up.
        assertTrue(manager.initRtcEngineAndAppId(null, app));
        assertTrue(manager.isRtcEngineInited());

        List<HwCallSession> incoming = new ArrayList<>();
        manager.addCallInvitationListener(incoming::add);
        // The NG RTC room type names a media engine, so the invite becomes a ringing session.
        manager.onInvite(invite("caller-device-01", RtxEngineManager.RTX_TYPE_NG_RTC));

        HwCallSession ringing = manager.getCallSessionByComId("caller-device-01");
        assertNotNull(ringing);
        assertEquals(STATE_RINGING, ringing.getState());
        assertEquals(RtxEngineManager.RTX_TYPE_NG_RTC, ringing.getRoomRtxType());
        // The invitation listener hears that exact session, once.
        assertEquals(Collections.singletonList(ringing), incoming);
        manager.removeCallSession(ringing);
    }

    @Test
    public void invitationToRoomWithoutMediaEngineIsRejected() throws Exception {
        CallManager manager = startEngine(RuntimeEnvironment.getApplication());
        List<Integer> states = new ArrayList<>();
        List<HwCallSession> sessions = new ArrayList<>();
        manager.addCallStateChangedListener((newState, session) -> {
            states.add(newState);
            sessions.add(session);
        });

        // Room type 0 names no media engine.
        manager.onInvite(invite("caller-device-02", 0));

        // The last state change recorded belongs to the rejected call as it ends.
        HwCallSession session = sessions.get(sessions.size() - 1);
        assertEquals("caller-device-02", session.getCommunicationId());
        assertEquals(27, session.getDisconnectCause());
        assertEquals(states.get(states.size() - 1), Integer.valueOf(session.getState()));
        // The rejected session can no longer be found by its communication id.
        assertNull(manager.getCallSessionByComId("caller-device-02"));
    }

    @Test
    public void outgoingCallToANumberStartsACallSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CallManager manager = startEngine(app);
        // The engine was started with the app's context, where its tone resources are read.
        ReflectionHelpers.setStaticField(HwCaasEngine.class, "sContext", app);

        // Slot 0, a PSTN-device call type and no extra; the session carries the number as its
        // first remote's communication id, with media type 0.
        HwCallSession session = HwCallApi.initiateCall(0,
            new RemoteCallInfo("+8613800000004", RemoteCallInfo.CallType.PSTN_DEVICE.getValue(), null), new Intent());
        assertNotNull(session);
        assertEquals(0, session.getMediaType());
        assertEquals("+8613800000004", session.getRemoteCallInfos().get(0).getDeviceComId());
        manager.removeCallSession(session);
    }

    @Test
    public void callRingingRightAfterAFilteredCallIsAnnouncedByItsOwnFilter() throws Exception {
        CallManager manager = startEngine(RuntimeEnvironment.getApplication());
        List<String> incoming = new ArrayList<>();
        manager.addCallInvitationListener(session -> incoming.add(session.getCommunicationId()));
        List<CallFilterResultCallback> filterResults = new ArrayList<>();
        // The filter only stores each result callback, so the test decides when each call's
        // filtering ends.
        manager.setIncomingCallFilter((session, result) -> filterResults.add(result));
        // CallManager reads the filter's answer as "blocked"
        boolean blocked = false;
        try {
            manager.onInvite(invite("caller-device-03", RtxEngineManager.RTX_TYPE_NG_RTC));
            HwCallSession first = manager.getCallSessionByComId("caller-device-03");
            // Not blocked, so the first call is announced.
            filterResults.get(0).onCallFilteringComplete(first, blocked);
            assertEquals(Collections.singletonList("caller-device-03"), incoming);
            manager.removeCallSession(first);

            // a second call rings two seconds later; its filter answers after the first call's
            // five seconds have passed
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            manager.onInvite(invite("caller-device-04", RtxEngineManager.RTX_TYPE_NG_RTC));
            HwCallSession second = manager.getCallSessionByComId("caller-device-04");
            // Four more seconds bring the clock to six seconds after the first call, past its
            // five-second window: 2 + 4 = 6.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            filterResults.get(1).onCallFilteringComplete(second, blocked);
            // The second call is announced through its own callback, after the first call's window
            // has passed.
            assertEquals(Arrays.asList("caller-device-03", "caller-device-04"), incoming);
        } finally {
            // Runs even if an assertion fails, so no filter and no second session are left behind.
            manager.setIncomingCallFilter(null);
            HwCallSession left = manager.getCallSessionByComId("caller-device-04");
            if (left != null) {
                manager.removeCallSession(left);
            }
        }
    }

    @Test
    public void accountInfoWithAnEmptyDeviceEntryReachesItsRequester() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startEngine(app);
        ReflectionHelpers.setStaticField(HwCaasEngine.class, "sContext", app);
        List<String> answers = new ArrayList<>();
        // Any id works; the answer below carries the same id, so onRecvMsg finds this callback.
        int requestId = 7001;
        RestfulRspCallback.addCallback(requestId, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object result) {
                answers.add("success " + statusCode);
            }

            @Override
            public void onRequestFailure(int statusCode, Object result) {
                answers.add("failure " + statusCode);
            }
        });

        // Request id 7001 leads to the callback above, and type 7 marks this as an account info
        // answer.
        UspMessage answer = new UspMessage(0, 0, 0, 0, requestId, MSG_GET_ACCOUNT_INFO);
        answer.addUint(1, 0);
        answer.addUint(0, 200);
        answer.addString(3, ACCOUNT_ANSWER);
        new HwVoipMgrCallBack().onRecvMsg(answer);

        // A single success with status 200 from field 0: the null device entry does not turn the
        // answer into a failure.
        assertEquals(Collections.singletonList("success 200"), answers);
    }

    // Starts the VoIP manager as this callee device and then initialises CallManager and returns
    // its instance; the assertion stops the test if the VoIP manager gives null.
    private static CallManager startEngine(Application app) throws Exception {
        HwVoipManagerParaEntity voip = new HwVoipManagerParaEntity();
        voip.setDeviceId("callee-device-01");
        voip.setDeviceType(2);
        assertNotNull(HwVoipManager.init(voip));
        CallManager.init(app, new CallParams());
        return CallManager.getInstance();
    }

    // A basic-call invite from the given caller device into a room of the given media type, with
    // fixed caller and callee numbers.
    private static InviteCmd invite(String callerDevice, int roomRtxType) {
        InviteCmd invite = new InviteCmd();
        invite.setServiceType(InviteCmd.ServiceType.BASIC_CALL.getValue());
        invite.setCallerDeviceComId(callerDevice);
        invite.setCallerPhoneNumber("+8613800000002");
        invite.setCalleePhoneNumber("+8613800000003");
        invite.setRoomRtxType(roomRtxType);
        return invite;
    }

    /**
     * The engine's library loader.
     */
    @Implements(UspSys.class)
    public static class ShadowUspSys {
        /**
         * Library loading does nothing, so the native libraries are never needed in the test.
         */
        @Implementation
        protected static void loadLibrary(String libName) {
        }
    }
}
