package com.huawei.caas.hitrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.huawei.caas.messages.aidl.fts.ICaasFtsService;
import com.huawei.caas.messages.aidl.fts.IFtsStateListener;
import com.huawei.usp.UspSys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;


import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * File transfer through the engine's transfer service binder: a send is queued on the P2P
 * thread, where the task manager checks the request and reports the task's state to the
 * caller's listener; a request without a file is refused with the parameter error. The USP
 * engine's native library is a device here: it counts as loaded and its calls answer 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileTransferTest.ShadowUspSys.class, instrumentedPackages = "com.huawei.usp")
public class FileTransferTest {
    private final BlockingQueue<Bundle> states = new LinkedBlockingQueue<>();

    private final IFtsStateListener listener = new IFtsStateListener.Stub() {
        @Override
        public void onFtsStateChanged(Bundle bundle) {
            states.add(bundle);
        }

        @Override
        public void onProgressChanged(Bundle bundle) {
        }

        @Override
        public void onSpeedUpdated(Bundle bundle) {
        }
    };

    @Test
    public void sendWithoutFileReportsParameterError() throws Exception {
        ICaasFtsService fts = ICaasFtsService.Stub.asInterface(CaasTransService.getBinder());
        Bundle request = new Bundle();
        request.putString("remoteComId", "peer-1");
        request.putInt("fileId", 7);

        assertEquals(0, fts.sendFile(request, listener));

        Bundle state = states.poll(5, TimeUnit.SECONDS);
        assertNotNull(state);
        assertEquals("peer-1", state.getString("remoteComId"));
        assertEquals(7, state.getInt("fileId"));
        assertEquals(1001, state.getInt("state"));
        assertEquals(20, state.getInt("errorCode"));
    }

    @Test
    public void sendOfEmptyFileReportsCompletion() throws Exception {
        ICaasFtsService fts = ICaasFtsService.Stub.asInterface(CaasTransService.getBinder());
        File empty = File.createTempFile("fts", ".txt");
        Bundle request = new Bundle();
        request.putString("remoteComId", "peer-2");
        request.putInt("fileId", 9);
        request.putString("filePath", empty.getAbsolutePath());
        request.putLong("fileLen", 0L);
        request.putString("secKey", "key");

        assertEquals(0, fts.sendFile(request, listener));

        Bundle state = states.poll(5, TimeUnit.SECONDS);
        assertNotNull("no state reported for an empty file", state);
        assertEquals(9, state.getInt("fileId"));
        assertEquals(1013, state.getInt("state"));
    }

    /**
     * The USP engine's library loader: the library counts as loaded.
     */
    @Implements(UspSys.class)
    public static class ShadowUspSys {
        @Implementation
        protected static void loadLibrary(String libName) {
        }
    }
}
