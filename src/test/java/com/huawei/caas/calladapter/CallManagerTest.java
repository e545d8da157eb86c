package com.huawei.caas.calladapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.HwVoipManagerParaEntity;
import com.huawei.usp.UspSys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * An incoming VoIP call through the call adapter: CallManager turns the invite of a device into a
 * ringing call session, and then needs an RTC engine for the call's room. The RTC engine comes up
 * only with the app id that login gets from the server; without it (as here) the adapter refuses
 * to start it, and the call is rejected and ended with cause 27 (no matching media engine). The
 * call engine's natives are a device here (USP, RTC, trace): they load and answer 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallManagerTest.ShadowUspSys.class,
    instrumentedPackages = {"com.huawei.usp", "com.huawei.rtc", "com.huawei.caas.trace", "com.huawei.caas.rtx"})
public class CallManagerTest {
    private static final String CALLER_DEVICE = "caller-device-01";

    @Test
    public void incomingCallWithoutMediaEngineIsRejected() {
        HwVoipManagerParaEntity voip = new HwVoipManagerParaEntity();
        voip.setDeviceId("callee-device-01");
        voip.setDeviceType(2);
        assertNotNull(HwVoipManager.init(voip));
        CallManager manager = CallManager.getInstance();
        assertFalse(manager.initRtcEngineAndAppId(null, RuntimeEnvironment.getApplication()));
        List<Integer> states = new ArrayList<>();
        List<HwCallSession> sessions = new ArrayList<>();
        manager.addCallStateChangedListener((newState, session) -> {
            states.add(newState);
            sessions.add(session);
        });

        InviteCmd invite = new InviteCmd();
        invite.setServiceType(InviteCmd.ServiceType.BASIC_CALL.getValue());
        invite.setCallerDeviceComId(CALLER_DEVICE);
        invite.setCallerPhoneNumber("+8613800000002");
        invite.setCalleePhoneNumber("+8613800000003");
        manager.onInvite(invite);

        HwCallSession session = sessions.get(sessions.size() - 1);
        assertEquals(CALLER_DEVICE, session.getCommunicationId());
        assertEquals(27, session.getDisconnectCause());
        assertEquals(states.get(states.size() - 1), Integer.valueOf(session.getState()));
        assertNull(manager.getCallSessionByComId(CALLER_DEVICE));
    }

    /**
     * The engine's library loader.
     */
    @Implements(UspSys.class)
    public static class ShadowUspSys {
        @Implementation
        protected static void loadLibrary(String libName) {
        }
    }
}
