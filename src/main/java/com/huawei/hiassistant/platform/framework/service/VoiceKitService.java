/*
 * Exposes a bound Android service whose binder accepts intents from clients and hands each
 * non-null one to the shared ExecutorDispatcher for routing to event executors.
 */
package com.huawei.hiassistant.platform.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.service.handle.ExecutorDispatcher;
import com.huawei.ziri.service.VoiceKitServerInterface;

public class VoiceKitService extends Service {
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // A new binder is returned on every bind; it holds no state, so separate instances behave
        // alike.
        return new VoiceCallBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public static class VoiceCallBinder extends VoiceKitServerInterface.Stub {
        private VoiceCallBinder() {}

        @Override
        public void callVoice(Intent intent) throws RemoteException {
            KitLog.debug("VoiceKitService", "callVoice");
            // A null intent is logged and dropped rather than dispatched.
            if (intent == null) {
                KitLog.warn("VoiceKitService", "param intent is null");
                return;
            }
            ExecutorDispatcher.getInstance().dispatchMsg(intent);
        }
    }
}
