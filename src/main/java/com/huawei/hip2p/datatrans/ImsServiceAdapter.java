/*
 * Binds to the IMS P2P transport service for one remote id and, once connected, builds a
 * P2pDataChannel whose external socket end is handed to that service. bindService starts a handler
 * thread and stores the remote id. The ServiceConnection callbacks then post init or close
 * messages, so channel setup and teardown run one after another on that single thread. Service
 * disconnect, binder death and channel setup failure are reported to
 * P2pServiceImpl.onDataTransError with the stored remote id. unbindService releases the binding
 * and the death link, clears the singleton and remote id, posts a final close and stops the
 * thread.
 */
package com.huawei.hip2p.datatrans;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hip2p.core.P2pServiceImpl;
import com.huawei.ims.p2ptransport.service.IP2pTransportForCallService;

import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * Service adapter for connecting IMS.
 */
public class ImsServiceAdapter {
    private static final String TAG = "ImsServiceAdapter";

    private static final String IMS_PACKAGE_NAME = "com.huawei.ims";

    private static final String IMS_P2P_TRANSPORT_SERVICE = "com.huawei.ims.p2ptransport.P2pTransportService";

    private static final String P2P_REMOTE_ID = "remote_id";

    private static final int MSG_INIT_P2P_CHANNEL = 1;

    private static final int MSG_CLOSE_P2P_CHANNEL = 2;

    /**
     * Created lazily by getInstance and cleared by unbindService, so the next getInstance after
     * unbinding builds a fresh adapter with a new, unstarted handler thread.
     */
    private static ImsServiceAdapter serviceAdapter;

    /**
     * Static because the connection and death callbacks receive no remote id of their own;
     * bindService sets it and unbindService clears it.
     */
    private static String sRemoteId;

    /**
     * Volatile because onServiceConnected writes it while the handler thread reads it in
     * initTransportChannel, and unbindService reads it too.
     */
    private volatile IP2pTransportForCallService mP2pTransportService;

    private Context mContext;

    private P2pDataChannel mP2pDataChannel;

    private HandlerThread mHandlerThread;

    /**
     * Created in bindService, so sendInitMsg and sendCloseMsg depend on bindService having run
     * first.
     */
    private P2pChannelHandler p2pChannelHandler;

    //DeathRecipient是一个接口，在它的内部有一个binderDied方法，这也是一个回调，当Binder死亡时就会执行这个方法
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        //当Binder死亡时就会执行这个方法
        @Override
        public void binderDied() {
            // Death can arrive before any proxy was stored, leaving nothing to report or unlink.
            if (mP2pTransportService == null) {
                Log.d(TAG, "binderDied: mP2pTransportService = null");
                return;
            }
            Log.d(TAG, "binderDied: stop p2p.");
            P2pServiceImpl.getInstance().onDataTransError(sRemoteId, "IMS service binder died");
            //解除连接的死亡代理
            mP2pTransportService.asBinder().unlinkToDeath(mDeathRecipient, 0);
        }
    };

    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        //与服务绑定时
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service == null) {
                Log.e(TAG, "ims service is null.");
                return;
            }
            Log.i(TAG, "on ims service connected.");
            // The proxy must be stored before the init message is posted, because
            // initTransportChannel calls startP2pTransfer on it from the handler thread.
            mP2pTransportService = IP2pTransportForCallService.Stub.asInterface(service);
            try {
                // If linking fails, for example because the binder is already dead, this is only
                // logged and channel setup still goes ahead.
                service.linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                Log.e(TAG, "onServiceConnected: find disconnect");
            }
            // Channel setup is posted to the handler thread rather than run inside this callback.
            sendInitMsg(sRemoteId);
        }

        @Override
        //与服务解绑时
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, "on ims service disconnected.");
            // The close is queued behind any pending init message, so it runs after that init on
            // the handler thread.
            sendCloseMsg();
            P2pServiceImpl.getInstance().onDataTransError(sRemoteId, "IMS service disconnected");
        }
    };

    private ImsServiceAdapter(Context context) {
        mContext = context;
        // The thread is only created here; bindService starts it before building the handler on
        // its looper.
        mHandlerThread = new HandlerThread(TAG);
    }

    private void closeTransportChannel() {
        Log.i(TAG, "close channel.");
        if (mP2pDataChannel != null) {
            mP2pDataChannel.close();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the application
     * context is kept rather than the caller's context.
     */
    public static synchronized ImsServiceAdapter getInstance(Context context) {
        if (serviceAdapter == null) {
            serviceAdapter = new ImsServiceAdapter(context.getApplicationContext());
        }
        return serviceAdapter;
    }

    private void initTransportChannel(String remoteId) {
        Log.i(TAG, "init channel.");
        mP2pDataChannel = new P2pDataChannel();
        try {
            mP2pDataChannel.init();
            // The order matters: the socket pair must exist before its external end goes to IMS,
            // and the threads start only after IMS accepts it. On failure the channel is closed
            // and the error is reported.
            mP2pTransportService.startP2pTransfer(mP2pDataChannel.getPfdExternal());
            mP2pDataChannel.startSendThread(remoteId);
            mP2pDataChannel.startReceiveThread(remoteId);
        } catch (IOException | RemoteException e) {
            Log.e(TAG, "initTransportChannel Exception.");
            mP2pDataChannel.close();
            P2pServiceImpl.getInstance().onDataTransError(remoteId, "IMS p2p channel init failed");
        }
    }

    private void sendCloseMsg() {
        Message message = Message.obtain();
        message.what = MSG_CLOSE_P2P_CHANNEL;
        p2pChannelHandler.sendMessage(message);
    }

    private void sendInitMsg(String remoteId) {
        Bundle bundle = new Bundle();
        bundle.putString(P2P_REMOTE_ID, remoteId);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = MSG_INIT_P2P_CHANNEL;
        p2pChannelHandler.sendMessage(message);
    }

    /**
     * Bind IMS service for the target terminal.
     *
     * @param remoteId the id of target
     * @return boolean
     */
    public boolean bindService(String remoteId) {
        Intent intent;
        boolean result = false;
        intent = new Intent();
        intent.setPackage(IMS_PACKAGE_NAME);
        intent.setAction(IMS_P2P_TRANSPORT_SERVICE);
        try {
            // The thread must be started before getLooper, which waits until the thread's looper
            // is ready.
            mHandlerThread.start();
            p2pChannelHandler = new P2pChannelHandler(mHandlerThread.getLooper());
            // The result is false when the context is null or the system refuses the bind; the
            // handler thread keeps running either way.
            result = (mContext != null) && mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
            // Stored after the bind request is made; the connection callbacks read it later.
            sRemoteId = remoteId;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bind ims service error.");
        }
        return result;
    }

    public P2pDataChannel getP2pDataChannel() {
        return mP2pDataChannel;
    }

    public IP2pTransportForCallService getP2pTransportService() {
        return mP2pTransportService;
    }

    /**
     * Unbind IMS service.
     */
    public void unbindService() {
        if (mServiceConn != null) {
            try {
                // Unbinding a connection that is not bound throws IllegalArgumentException, which
                // is only logged.
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "unbind ims service error");
            }
        }
        // The volatile field is copied once so that the null check and the unlink use the same
        // proxy.
        IP2pTransportForCallService transportService = mP2pTransportService;
        if (transportService != null) {
            try {
                // Throws NoSuchElementException when the recipient is not linked, for example
                // after binderDied has already unlinked it.
                transportService.asBinder().unlinkToDeath(mDeathRecipient, 0);
            } catch (NoSuchElementException e) {
                Log.e(TAG, "unlink death recipient error");
            }
        }
        serviceAdapter = null;
        sRemoteId = null;
        if (mHandlerThread != null) {
            if (p2pChannelHandler != null) {
                // The close is queued before quitSafely, which still delivers messages already
                // due, so the channel closes on the handler thread before it ends.
                sendCloseMsg();
            }
            mHandlerThread.quitSafely();
        }
    }

    /**
     * Runs on mHandlerThread's looper, so channel init and close never overlap.
     */
    public class P2pChannelHandler extends Handler {
        public P2pChannelHandler(Looper looper) {
            super(looper);
        }

        private void handleInitP2pChannel(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                Log.e(TAG, "init p2p channel error: bundle is null");
                return;
            }
            String remoteId = bundle.getString(P2P_REMOTE_ID);
            //初始化传输通道，同时将文件描述符发送至ims传输服务
            initTransportChannel(remoteId);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_P2P_CHANNEL:
                    handleInitP2pChannel(msg);
                    break;
                case MSG_CLOSE_P2P_CHANNEL:
                    closeTransportChannel();
                    break;
                default:
                    Log.e(TAG, "handleMessage invalid msg");
            }
        }
    }
}
