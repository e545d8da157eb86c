/*
 * Bridges call events inside this process to a client bound to this service. A client binds,
 * receives mBinder and registers an ICallListener. onCreate subscribes three listeners to
 * CallManager and CaasVoipConnectionManager, and each callback forwards its data to the registered
 * client, with media statistics passed as strings from GsonUtils.parseJsonString. onDestroy
 * unsubscribes the same three listener objects.
 */
package com.huawei.hicaas.hicall.test;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.IQosStateEventHandler;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.hicaas.hicall.nativeadapter.CaasVoipConnectionManager;
import com.huawei.mediacapture.api.ILocalVideoStatus;

public class TestService extends Service {

    private static final String TAG = "TestService";

    /**
     * The same object is returned from every onBind call, so a registration from any client
     * replaces the listener set by another.
     */
    private final IBinder mBinder = new ITestService.Stub() {
        @Override
        public void setCallListener(ICallListener listener) {
            Log.i(TAG, "setCallListener callListener: " + listener);
            // Only one listener is kept, and each call replaces the previous one. A null argument
            // stops forwarding. The field is written on a binder thread and read once per
            // callback into a local on callback threads.
            mCallListener = listener;
        }
    };

    /**
     * Forwards only the new state value; the HwCallSession argument is not passed on.
     */
    private final CallManager.ICallStateListener mCallStateListener = new CallManager.ICallStateListener() {
        @Override
        public void onCallStateChanged(int newState,HwCallSession hwCallSession) {
            Log.i(TAG, "onCallStateChanged newState: " + newState);
            ICallListener listener = mCallListener;
            if (listener != null) {
                try {
                    listener.onCallStateChanged(newState);
                } catch (RemoteException e) {
                    // A failed delivery, such as one to a client whose process has died, is logged
                    // and dropped; mCallListener still holds that listener, so later events try it
                    // again.
                    Log.e(TAG, "onCallStateChanged remoteException");
                }
            }
        }
    };

    /**
     * Of these QoS callbacks, only the four stats methods forward anything; resolution changes and
     * extra stats are ignored.
     */
    private final IQosStateEventHandler mIQosStateEventListener = new IQosStateEventHandler() {
        @Override
        public void onRemoteResolutionChanged(String mediaType, int width, int height) {
        }

        @Override
        public void onLocalVideoStats(IRtxEngineEventHandler.LocalVideoStats localVideoStats) {
            ICallListener listener = mCallListener;
            if (listener != null) {
                try{
                    // The stats object is turned into a String first, because ICallListener
                    // carries only ints and strings.
                    listener.onLocalVideoStats(GsonUtils.parseJsonString(localVideoStats));
                }catch (RemoteException e){
                    Log.e(TAG,"onLocalVideoStats remoteException");
                }
            }
        }

        @Override
        public void onLocalAudioStats(IRtxEngineEventHandler.LocalAudioStats localAudioStats) {


            ICallListener listener = mCallListener;
            if (listener != null) {
                try{
                    listener.onLocalAudioStats(GsonUtils.parseJsonString(localAudioStats));
                }catch (RemoteException e){
                    Log.e(TAG,"onLocalAudioStats remoteException");
                }
            }
        }

        @Override
        public void onRemoteVideoStats(IRtxEngineEventHandler.RemoteVideoStats remoteVideoStats) {
            ICallListener listener = mCallListener;
            if (listener != null) {
                try{
                    listener.onRemoteVideoStats(GsonUtils.parseJsonString(remoteVideoStats));
                }catch (RemoteException e){
                    Log.e(TAG,"onRemoteVideoStats remoteException");
                }
            }
        }

        @Override
        public void onRemoteAudioStats(IRtxEngineEventHandler.RemoteAudioStats remoteAudioStats) {
            ICallListener listener = mCallListener;
            if (listener != null) {
                try{
                    listener.onRemoteAudioStats(GsonUtils.parseJsonString(remoteAudioStats));
                }catch (RemoteException e){
                    Log.e(TAG,"onRemoteAudioStats remoteException");
                }

            }
        }

        @Override
        public void onExtraStats(IRtxEngineEventHandler.ExtraStats extraStats) {
        }
    };

    /**
     * volatile makes a listener set on a binder thread visible to the callback threads without
     * locking.
     */
    private volatile ICallListener mCallListener;

    /**
     * Only capture info is forwarded, as width, height and frame rate; status changes are ignored.
     */
    private ILocalVideoStatus mLocalVideoListener = new ILocalVideoStatus() {
        @Override
        public void onVideoCaptureInfo(LocalVideoStatus localVideoStatus) {
            ICallListener listener = mCallListener;
            if (listener != null) {
                try{
                    listener.onVideoCaptureChanged(localVideoStatus.width,localVideoStatus.height,localVideoStatus.frameRate);
                }catch (RemoteException e){
                    Log.e(TAG,"onVideoCaptureChanged remoteException");
                }
            }
        }

        @Override
        public void onLocalVideoStatusChange(LocalVideoStatus localVideoStatus) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        // onDestroy removes these same objects, so the three listener fields must not be replaced
        // while the service runs, or removal would miss the registered instances.
        CallManager.getInstance().addCallStateChangedListener(mCallStateListener);
        CallManager.getInstance().addQosHandlerListener(mIQosStateEventListener);
        CaasVoipConnectionManager.getInstance().addLocalVideoListener(mLocalVideoListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        CallManager.getInstance().removeCallStateChangedListener(mCallStateListener);
        CallManager.getInstance().removeQosHandlerListener(mIQosStateEventListener);
        CaasVoipConnectionManager.getInstance().removeLocalVideoListener(mLocalVideoListener);
    }
}
