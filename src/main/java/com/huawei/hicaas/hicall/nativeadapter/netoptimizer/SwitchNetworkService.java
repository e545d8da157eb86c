/*
 * Exposes a bound Android service whose AIDL binder lets clients switch network optimization for
 * calls on or off. A client binds, receives the stub from onBind, and calls setNetOptimizerOn,
 * which passes the enable and downgrade flags to the NetOptStub singleton for the audio or the
 * video path. The listener add and remove methods accept calls and do nothing.
 */
package com.huawei.hicaas.hicall.nativeadapter.netoptimizer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.features.netoptimizer.NetOptStub;
import com.huawei.hicaas.aidl.netopt.ISwitchNetworkService;
import com.huawei.hicaas.aidl.netopt.ISwitchResultListener;

public class SwitchNetworkService extends Service {
    private static final int AUDIO_TYPE = 0;
    private static final String TAG = SwitchNetworkService.class.getSimpleName();
    private static final int VIDEO_TYPE = 1;
    /**
     * One stub instance lives per service object and onBind hands the same one to every client
     * that binds. AIDL stub methods run on binder threads, not the main thread.
     */
    private final ISwitchNetworkService.Stub switchNetworkService = new ISwitchNetworkService.Stub() {

        @Override // com.huawei.hicaas.aidl.netopt.ISwitchNetworkService
        public void addSwitchResultListener(String packageName, ISwitchResultListener listener) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.netopt.ISwitchNetworkService
        public void setNetOptimizerOn(int type, boolean isEnable, boolean isDowngradeAllowed) throws RemoteException {
            String str = SwitchNetworkService.TAG;
            Log.i(str, "setLinkTurboOn mediaType=" + type + ", isEnable=" + isEnable);
            // Type 0 goes to the audio path and 1 to the video path. The two checks are separate
            // ifs, so any other value is logged and then ignored.
            if (type == 0) {
                NetOptStub.getInstance().enableAudioOptimize(isEnable, isDowngradeAllowed);
            }
            if (type == 1) {
                NetOptStub.getInstance().enableVideoOptimize(isEnable, isDowngradeAllowed);
            }
        }

        @Override // com.huawei.hicaas.aidl.netopt.ISwitchNetworkService
        public void removeSwitchResultListener(String packageName) throws RemoteException {
        }
    };

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind start");
        return this.switchNetworkService;
    }

    @Override // android.app.Service
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind start");
        return super.onUnbind(intent);
    }
}
