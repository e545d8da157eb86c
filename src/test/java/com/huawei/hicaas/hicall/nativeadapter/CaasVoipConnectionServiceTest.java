package com.huawei.hicaas.hicall.nativeadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.PhoneAccountHandle;
import android.telecom.VideoProfile;

import com.huawei.caas.calladapter.CallManagerTest;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.trace.UspHiTrace;
import com.huawei.hicaas.base.utils.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A VoIP call through the system telecom stack: the telecom service asks CaasVoipConnectionService
 * for the connection of an outgoing call, which becomes a self-managed VoIP connection with the
 * request's address and video state, registered with the connection manager, waiting in the
 * initializing state while the service signs in to place it; the CaaS emergency number marks it
 * as an emergency call. An incoming request needs the engine's call session that rang: without one
 * there is no connection. The engine's natives are a device here: they load and answer 0, and the
 * call trace they open is a plain trace. Signing in first asks the app shell's call state provider
 * (UI core, not built yet), which answers nothing here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CallManagerTest.ShadowUspSys.class, CaasVoipConnectionServiceTest.ShadowUspHiTrace.class},
    instrumentedPackages = {"com.huawei.usp", "com.huawei.rtc", "com.huawei.caas.trace", "com.huawei.caas.rtx",
        "com.huawei.hme"})
public class CaasVoipConnectionServiceTest {
    @Test
    public void outgoingCallBecomesSelfManagedVoipConnection() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.getInstance().init(app);
        Robolectric.buildContentProvider(NoStateProvider.class).create("com.huawei.meetime.hicall");
        CaasVoipConnectionService service =
            Robolectric.buildService(CaasVoipConnectionService.class).create().get();
        PhoneAccountHandle account =
            new PhoneAccountHandle(new ComponentName(app, CaasVoipConnectionService.class), "caas");

        Uri callee = Uri.fromParts("tel", "+8613800000001", null);
        Connection connection = service.onCreateOutgoingConnection(account,
            new ConnectionRequest(account, callee, new Bundle(), VideoProfile.STATE_AUDIO_ONLY));
        assertTrue(connection instanceof CaasVoipConnection);
        CaasVoipConnection voip = (CaasVoipConnection) connection;
        assertEquals(Connection.PROPERTY_SELF_MANAGED,
            voip.getConnectionProperties() & Connection.PROPERTY_SELF_MANAGED);
        assertEquals(callee, voip.getAddress());
        assertTrue(voip.getAudioModeIsVoip());
        assertEquals(VideoProfile.STATE_AUDIO_ONLY, voip.getVideoState());
        assertFalse(voip.isEmergencyCall());
        assertTrue(CaasVoipConnectionManager.getInstance().getConnections().contains(voip));

        Connection emergency = service.onCreateOutgoingConnection(account, new ConnectionRequest(account,
            Uri.fromParts("tel", CaasVoipConnectionService.EMERGENCY_NUMBER, null), new Bundle(),
            VideoProfile.STATE_AUDIO_ONLY));
        assertTrue(((CaasVoipConnection) emergency).isEmergencyCall());

        // no account, no connection
        assertNull(service.onCreateOutgoingConnection(null,
            new ConnectionRequest(account, callee, new Bundle())));
        // an incoming request whose session id names no ringing call session
        Bundle incoming = new Bundle();
        incoming.putInt("SESSIONID", 4711);
        assertNull(service.onCreateIncomingConnection(account, new ConnectionRequest(account, callee, incoming)));
    }

    /**
     * The engine's native call tracing: a new trace for each call.
     */
    @Implements(UspHiTrace.class)
    public static class ShadowUspHiTrace {
        @Implementation
        protected static CaasTrace createTrace(int tagIndex, CaasTracePoint point) {
            return new CaasTrace("5a17e0c0ffee0001");
        }
    }

    /**
     * The app shell's call state provider, with no state stored.
     */
    public static class NoStateProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
