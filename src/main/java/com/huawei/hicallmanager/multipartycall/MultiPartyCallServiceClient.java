package com.huawei.hicallmanager.multipartycall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hwvoipservice.mpc.IMultiPartyCallManager;
import com.huawei.hwvoipservice.mpc.IMultiPartyChangeListener;

import java.util.Map;

/**
 * Client for the remote multiparty call service. It binds, forwards video and audio settings
 * through the binder, and relays participant state changes to the presenter on the main thread.
 */
public class MultiPartyCallServiceClient {
    private static final String TAG = "MultiPartyCallManagerClient";
    private static MultiPartyCallServiceClient sMultiPartyCallServiceClient;

    /**
     * multiparty call service action
     */
    private static final String MULTIPARTY_CALL_SERVICE_ACTION
            = "com.huawei.caas.mpc.MultiPartyCallService";
    /**
     * the class name of multiparty call service.
     */
    private static final String MULTIPARTY_CALL_SERVICE_NAME
            = "com.huawei.caas.connectionservice.MultiPartyCallService";
    /**
     * the package name of multiparty call service.
     */
    private static final String MULTIPARTY_CALL_SERVICE_PACKAGE = "com.huawei.hwvoipservice";

    /**
     * Application context used to bind the service.
     */
    private static Context mContext = InCallApp.getContext();

    /**
     * Interface definition for a binder interacting with the remote service.
     */
    private IMultiPartyCallManager mMultiPartyCallManager;

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private MultiPartyConnection mMultiPartyCallManagerConnection;

    private MultiPartyChangeListener mMultiPartyChangeListener;

    /**
     * Built with no Looper argument, so it uses the creating thread's looper. Binder callbacks
     * arrive on binder threads and are posted here before touching the UI. Message type 0 carries
     * the call id in obj and the state in arg1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Log.d(TAG, "handleMessage: type = " + msg.what);
            if (msg.what == 0 && msg.obj != null && msg.obj instanceof String) {
                MultiPartyCallPresenter.getInstance().updateCallState((String) msg.obj, msg.arg1);
            }
        }
    };

    MultiPartyCallServiceClient() {
    }

    private static void init(Context context) {
        MultiPartyCallServiceClient.mContext = context;
    }

    /**
     * Not synchronized, unlike the presenter singleton, so it relies on being called from a single
     * thread.
     */
    public static MultiPartyCallServiceClient getInstance() {
        if (sMultiPartyCallServiceClient == null) {
            sMultiPartyCallServiceClient = new MultiPartyCallServiceClient();
        }

        return sMultiPartyCallServiceClient;
    }

    /**
     * bind multiparty service.
     *
     * @return true is bind success
     */
    public boolean bindMultiPartyCallService() {
        // A non-null connection means a bind is already in progress or active. A second bind
        // returns false without binding again.
        if (mMultiPartyCallManagerConnection != null) {
            return false;
        }
        mMultiPartyCallManagerConnection = new MultiPartyConnection();
        Intent intent = new Intent(MULTIPARTY_CALL_SERVICE_ACTION);
        intent.setClassName(MULTIPARTY_CALL_SERVICE_PACKAGE, MULTIPARTY_CALL_SERVICE_NAME);
        boolean bRes = false;
        try {
            // If bindService throws or returns false, the connection field stays set, so later
            // bind attempts return false until unBindMultiPartyCallService clears it.
            bRes = mContext.bindService(intent, mMultiPartyCallManagerConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "bindRecordService   fail, SecurityException");
        } catch (IllegalStateException e) {
            Log.e(TAG, "bindRecordService   fail, IllegalStateException");
        }
        Log.d(TAG, "bindMultiPartyCallService bRes = " + bRes);
        return bRes;
    }

    /**
     * unbind multiparty service.
     */
    public void unBindMultiPartyCallService() {
        // Does nothing when never bound. The listener is removed only while the binder is still
        // known; afterwards the local reference is dropped.
        if (mMultiPartyCallManagerConnection != null) {
            Log.d(TAG, "unBindMultiPartyCallService");
            //deregister the listener
            removeMultiPartyChangeListener();
            mContext.unbindService(mMultiPartyCallManagerConnection);
            mMultiPartyCallManagerConnection = null;
            mMultiPartyCallManager = null;
        }
    }

    /**
     * Render remote participant video.
     *
     * @param id caas call id
     * @param surface surface to be rendered
     * @return 0 if success, other number otherwise.
     */
    public int setRemoteVideo(String id, Surface surface) {
        Log.d(TAG, "setRemoteVideo callId = " + id);
        // Returns 0, the success value, when the service is not yet connected or the remote call
        // throws, so callers cannot tell a skipped call from a successful one.
        int iRes = 0;
        if (mMultiPartyCallManager == null) {
            return iRes;
        }
        try {
            iRes = mMultiPartyCallManager.setRemoteVideo(id, surface);
        } catch (RemoteException e) {
            Log.d(TAG, "setRemoteVideo failed");
        }
        Log.d(TAG, "setRemoteVideo ret = " + iRes);
        return iRes;
    }

    /**
     * Render local video surface.
     *
     * @param surface surface to be rendered
     * @return 0 if success, other number otherwise.
     */
    public int setLocalVideo(Surface surface) {
        Log.d(TAG, "setLocalVideo");
        int iRes = 0;
        // A null surface is dropped without reaching the service.
        if (null == surface || mMultiPartyCallManager == null) {
            return iRes;
        }
        try {
            iRes = mMultiPartyCallManager.setLocalVideo(surface);
        } catch (RemoteException e) {
            Log.d(TAG, "setLocalVideo failed");
        }
        Log.d(TAG, "setLocalVideo ret = " + iRes);
        return iRes;
    }

    /**
     * Set default audio publish.
     *
     * @param enable true for enable audio publish, other false
     * @return 0 if success, other number otherwise.
     */
    public int setAudioDefaultPublish(boolean enable) {
        Log.d(TAG, "setAudioDefaultPublish");
        int iRes = 0;
        if (mMultiPartyCallManager == null) {
            return iRes;
        }
        try {
            iRes = mMultiPartyCallManager.setAudioDefaultPublish(enable);
        } catch (RemoteException e) {
            Log.d(TAG, "setAudioDefaultPublish failed");
        }
        Log.d(TAG, "setAudioDefaultPublish ret = " + iRes);
        return iRes;
    }

    /**
     * Set default audio subscribe.
     *
     * @param enable true for enable audio subscribe, other false
     * @return 0 if success, other number otherwise.
     */
    public int setAudioDefaultSubscribe(boolean enable) {
        int iRes = 0;
        if (mMultiPartyCallManager == null) {
            return iRes;
        }
        try {
            iRes = mMultiPartyCallManager.setAudioDefaultSubscribe(enable);
        } catch (RemoteException e) {
            Log.d(TAG, "setAudioDefaultSubscribe failed");
        }
        Log.d(TAG, "setAudioDefaultSubscribe ret = " + iRes);
        return iRes;
    }

    /**
     * Set audio publish.
     *
     * @param state true for enable audio publish, other false
     * @return 0 if success, other number otherwise.
     */
    public int updateAudioPublish(boolean state) {
        int iRes = 0;
        if (mMultiPartyCallManager == null) {
            return iRes;
        }
        try {
            iRes = mMultiPartyCallManager.updateAudioPublish(state);
        } catch (RemoteException e) {
            Log.d(TAG, "updateAudioPublish failed");
        }
        Log.d(TAG, "updateAudioPublish ret = " + iRes);
        return iRes;
    }

    /**
     * Set default video publish.
     *
     * @param enable true for enable video publish, other false
     * @return 0 if success, other number otherwise.
     */
    public int setVideoDefaultPublish(boolean enable) {
        Log.d(TAG, "setVideoDefaultPublish");
        int iRes = 0;
        if (mMultiPartyCallManager == null) {
            return iRes;
        }
        try {
            iRes = mMultiPartyCallManager.setVideoDefaultPublish(enable);
        } catch (RemoteException e) {
            Log.d(TAG, "setVideoDefaultPublish failed");
        }
        Log.d(TAG, "setVideoDefaultPublish ret = " + iRes);
        return iRes;
    }

    /**
     * Set default video subscribe.
     *
     * @param enable true for enable video subscribe, other false
     * @return 0 if success, other number otherwise.
     */
    public int setVideoDefaultSubscribe(boolean enable) {
        Log.d(TAG, "setVideoDefaultSubscribe");
        int iRes = 0;
        if (mMultiPartyCallManager == null) {
            return iRes;
        }
        try {
            iRes = mMultiPartyCallManager.setVideoDefaultSubscribe(enable);
        } catch (RemoteException e) {
            Log.d(TAG, "setVideoDefaultSubscribe failed");
        }
        Log.d(TAG, "setVideoDefaultSubscribe ret = " + iRes);
        return iRes;
    }

    /**
     * Set video Publish.
     *
     * @param state true for enable video publish, other false
     * @return 0 if success, other number otherwise.
     */
    public int updateVideoPublish(boolean state) {
        int iRes = 0;
        if (mMultiPartyCallManager == null) {
            return iRes;
        }
        try {
            iRes = mMultiPartyCallManager.updateVideoPublish(state);
        } catch (RemoteException e) {
            Log.d(TAG, "updateVideoPublish failed");
        }
        Log.d(TAG, "updateVideoPublish ret = " + iRes);
        return iRes;
    }

    private class MultiPartyChangeListener extends IMultiPartyChangeListener.Stub {
        @Override
        public void onCallPartyStateChange(int newState, String callId, Map map) throws RemoteException {
            Log.d(TAG, "onCallPartyStateChange: newState = "
                    + newState + " callId = " + callId);
            Message msg = mHandler.obtainMessage(0);
            msg.arg1 = MultiPartyUtils.getCallStateByCaasCallState(newState);
            msg.obj = callId;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onRemotePublishAudio(String s, boolean b) throws RemoteException {

        }

        @Override
        public void onRemotePublishVideo(String s, boolean b, String[] strings) throws RemoteException {

        }

        @Override
        public void onAudioSubscribe(String s, int i, String s1) throws RemoteException {

        }

        @Override
        public void onVideoSubscribe(String s, int i, String s1) throws RemoteException {

        }

        @Override
        public void onRemoteVoiceColumnChanged(Map map) throws RemoteException {

        }
    }

    /**
     * Registers under the fixed app id "123". removeMultiPartyChangeListener must use the same id.
     */
    private void addMultiPartyChangeListener() {
        Log.d(TAG, "addMultiPartyChangeListener");
        mMultiPartyChangeListener = new MultiPartyChangeListener();
        try {
            if (mMultiPartyCallManager != null) {
                //The App id is currently fixed "123" and no Appid is set.
                mMultiPartyCallManager.addMultiPartyChangeListener("123", mMultiPartyChangeListener);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "addMultiPartyChangeListener: remoteException.");
        }
    }

    private void removeMultiPartyChangeListener() {
        Log.d(TAG, "removeMultiPartyChangeListener");
        try {
            if (mMultiPartyCallManager != null) {
                mMultiPartyCallManager.removeMultiPartyChangeListener("123");
            }
            // Not reached if the remote remove throws, so the stale listener reference is kept.
            mMultiPartyChangeListener = null;
        } catch (RemoteException e) {
            Log.d(TAG, "removeMultiPartyChangeListener: remoteException.");
        }
    }

    /**
     * MultiParty Connection.
     */
    class MultiPartyConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            Log.d(TAG, "onServiceConnected iBinder = " + iBinder);
            // Default publish and subscribe for audio and video are all enabled as soon as the
            // binder arrives. This comes after listener registration so state changes are not
            // missed.
            mMultiPartyCallManager = IMultiPartyCallManager.Stub.asInterface(iBinder);
            addMultiPartyChangeListener();
            setAudioDefaultPublish(true);
            setVideoDefaultPublish(true);
            setAudioDefaultSubscribe(true);
            setVideoDefaultSubscribe(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binder is cleared first, so the remote remove is skipped and only the local
            // listener reference is dropped.
            mMultiPartyCallManager = null;
            removeMultiPartyChangeListener();
        }
    }
}
