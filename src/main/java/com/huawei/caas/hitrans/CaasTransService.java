/*
 * Exposes the file-transfer service to remote clients through one static binder stub, which
 * getBinder returns. Each binder call hands off to the FileTransManager, P2pChannelManager or
 * P2pTunnelManager singletons. Send, download and control requests are queued there and run later,
 * so their return values only say whether the request was accepted. Client callbacks arrive as
 * binder interfaces and are wrapped in local listeners that pack arguments into Bundles; the
 * P2P-event and channel-state wrappers are unregistered when the client's binder dies.
 * FtStateListenerHelper packs per-file state, progress and speed reports into Bundles in the same
 * way.
 */
package com.huawei.caas.hitrans;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.hitrans.fts.FileTransManager;
import com.huawei.caas.hitrans.fts.FileTransStateListener;
import com.huawei.caas.hitrans.p2p.ChannelStateListener;
import com.huawei.caas.hitrans.p2p.P2pChannel;
import com.huawei.caas.hitrans.p2p.P2pChannelManager;
import com.huawei.caas.hitrans.p2p.P2pEventListener;
import com.huawei.caas.hitrans.p2p.P2pTunnelManager;
import com.huawei.caas.messages.aidl.fts.ICaasFtsService;
import com.huawei.caas.messages.aidl.fts.IChannelStateListener;
import com.huawei.caas.messages.aidl.fts.IFtsStateListener;
import com.huawei.caas.messages.aidl.fts.IP2PEventListener;

/**
 * file transfer service , will provide client api.
 */
public class CaasTransService {
    private static final String TAG = "HiFts_TranSvc";

    /**
     * Private, so the class only serves as a holder for the static binder.
     */
    private CaasTransService() {
    }

    /**
     * this function is used to get caas transfer binder.
     *
     * @return Binder
     */
    public static IBinder getBinder() {
        return CAAS_TRANS_BINDER;
    }

    /**
     * Created once when the class initializes; because it is a single shared object, state kept in
     * it such as mFtsListener is shared by all callers.
     */
    private static final ICaasFtsService.Stub CAAS_TRANS_BINDER = new ICaasFtsService.Stub() {
        private IFtsStateListener mFtsListener = null;

        private FileTransManager getFtsImp() {
            return FileTransManager.getInstance();
        }

        @Override
        public void init() {
            // Called only for its side effect: on first use, getInstance creates the manager,
            // which in turn creates the FileChannelManager and the task manager.
            FileTransManager.getInstance();
            Log.i(TAG, "remote call init and create FileTransManager");
        }

        @Override
        public int prepareConnect(String remoteId) {
            // Gets or creates this peer's P2P channel under the file-transfer app id; a null
            // channel yields 1001, the same code connect returns when it fails.
            P2pChannel p2pChannel = FileTransManager.getInstance().prepareChannel(remoteId);
            if (p2pChannel != null) {
                // Passes false as the second connect argument, unlike connect, and returns the
                // channel's own result unchanged.
                return p2pChannel.connect(remoteId, false);
            }
            return 1001;
        }

        @Override
        public int connect(String remoteId) {
            // Refuses to connect while the task manager holds no task, returning 1001 before any
            // channel is looked up.
            if (FileTransManager.getInstance().isTaskEmpty()) {
                HwLogUtil.w(TAG, "connect error, no task in low layer");
                return 1001;
            }
            P2pChannel p2pChannel = FileTransManager.getInstance().prepareChannel(remoteId);
            if (p2pChannel != null) {
                // Passes true here, whereas prepareConnect passes false.
                return p2pChannel.connect(remoteId, true);
            }
            return 1001;
        }

        @Override
        public void controlTask(Bundle bundle) {
            // FileTransManager queues this on the P2P handler, so the call returns before the task
            // is changed; the bundle is not checked for null here.
            FileTransManager.getInstance().controlTask(bundle);
        }

        @Override
        public int sendFile(Bundle b, IFtsStateListener listener) {
            // Only the bundle is checked; a null listener is still wrapped, and the helper then
            // drops every callback.
            if (b == null) {
                HwLogUtil.e(TAG, "send file error with bundle null");
                return 1;
            }

            // Returns 0 once the send is queued; the transfer outcome reaches the client only
            // through the wrapped listener, which is flagged as a send task.
            getFtsImp().sendFile(b, new FtStateListenerHelper(listener, true));

            return 0;
        }

        @Override
        public int downloadFile(Bundle b, IFtsStateListener listener) {
            if (b == null) {
                HwLogUtil.e(TAG, "send file error with bundle null");
                return 1;
            }

            Log.i(TAG, "p2p-downloadFile");
            // Queued the same way as sendFile, with the helper flagged as a download task.
            getFtsImp().downloadFile(b, new FtStateListenerHelper(listener, false));
            return 0;
        }

        @Override
        public int generateFileId(String remoteComId) {
            Log.i(TAG, "generateFileId ");
            // Runs synchronously on the binder thread, unlike send and download.
            return FileTransManager.getInstance().generateFileId(remoteComId);
        }

        @Override
        public void setFtsStateListener(IFtsStateListener listener) {
            Log.i(TAG, "set FtsStateListener");
            // Per-file callbacks go to the listener passed with each sendFile or downloadFile
            // call, not to this one.
            mFtsListener = listener;
        }

        @Override
        public void setP2PEventListener(IP2PEventListener listener) throws RemoteException {
            if (listener == null) {
                return;
            }
            // Wraps the client listener so P2pTunnelManager can call it as a local listener; null
            // bundles are dropped, and a failed callback is only logged, so the wrapper stays
            // registered.
            P2pEventListener p2pEventListener = bundle -> {
                if (bundle != null) {
                    try {
                        listener.onP2pEvent(bundle);
                    } catch (RemoteException e) {
                        Log.e(TAG, "callback to p2p event fail");
                    }
                }
            };
            // If linkToDeath throws, the RemoteException reaches the caller and the wrapper is
            // never added, because registration comes after this call.
            listener.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Log.e(TAG, "p2p event listener binder died");
                    // Unlinks itself and removes only this exact wrapper, so listeners set by
                    // other calls stay registered.
                    listener.asBinder().unlinkToDeath(this, 0);
                    P2pTunnelManager.getInstance().removeP2pEventListener(p2pEventListener);
                }
            }, 0);
            P2pTunnelManager.getInstance().addP2pEventListener(p2pEventListener);
        }

        @Override
        public boolean isServer(String remoteId) {
            return P2pChannelManager.getInstance().isServer(remoteId);
        }

        @Override
        public void setChannelStateListener(IChannelStateListener listener) {
            if (listener == null) {
                return;
            }
            // Each state change is packed into a fresh Bundle under the keys remoteComId,
            // channelState and channelReasonCode.
            ChannelStateListener channelListener = (remoteComId, channelState, channelReasonCode) -> {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("remoteComId", remoteComId);
                    bundle.putInt("channelState", channelState);
                    bundle.putInt("channelReasonCode", channelReasonCode);
                    listener.onChannelStateChanged(bundle);
                } catch (RemoteException e) {
                    Log.e(TAG, "callback to ChannelStateListener fail");
                }
            };
            // A linkToDeath failure is logged here and the listener is not registered.
            try {
                listener.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        Log.e(TAG, "IChannelStateListener binder died, cancel all task");
                        HwLogUtil.e(TAG, "IChannelStateListener binder died, cancel all task");
                        listener.asBinder().unlinkToDeath(this, 0);
                        // When a channel-state client dies, every file task on every channel is
                        // cancelled, not only that client's tasks, and then its wrapper is
                        // removed.
                        FileTransManager.getInstance().cancelAllTask();
                        P2pChannelManager.getInstance().removeChannelListener(channelListener);
                    }
                }, 0);
            } catch (RemoteException e) {
                Log.e(TAG, "remoteException in linkToDeath");
                return;
            }
            Log.i(TAG, "set ChannelStateListener");
            // Reached only after linkToDeath succeeds, so every wrapper registered here has a
            // death recipient that removes it.
            P2pChannelManager.getInstance().addChannelListener(channelListener);
        }
    };

    /**
     * CaasFtstate helper.
     */
    public static class FtStateListenerHelper implements FileTransStateListener {
        /**
         * Constant true, so each callback also writes a debug log line with the remote id masked.
         */
        private static final boolean IS_DEBUG = true;

        private IFtsStateListener mFtsStateListener;

        private boolean mIsSendTask;

        /**
         * Private, so helpers are only created inside CaasTransService, by the stub's sendFile and
         * downloadFile.
         */
        private FtStateListenerHelper(IFtsStateListener listener, boolean isSendTask) {
            mFtsStateListener = listener;
            mIsSendTask = isSendTask;
        }

        /**
         * onFtsStateChanged.
         *
         * @param remoteComId remote id
         * @param fileId file id
         * @param state state
         * @param errorCode error code
         */
        @Override
        public void onFtsStateChanged(String remoteComId, int fileId, int state, int errorCode) {
            // With no client listener, every callback is skipped, including the debug log.
            if (mFtsStateListener != null) {
                if (IS_DEBUG) {
                    debug(remoteComId, fileId, ", state = " + state);
                }

                // Uses the keys remoteComId, fileId, state and errorCode; the client must read the
                // same names.
                Bundle args = new Bundle();
                args.putString("remoteComId", remoteComId);
                args.putInt("fileId", fileId);
                args.putInt("state", state);
                args.putInt("errorCode", errorCode);
                try {
                    mFtsStateListener.onFtsStateChanged(args);
                } catch (RemoteException e) {
                    // A failed delivery is logged and dropped; the exception does not propagate to
                    // the caller.
                    HwLogUtil.e(TAG, "fts state change remote exception");
                }
            }
        }

        /**
         * onProgressChanged.
         *
         * @param remoteComId remote id
         * @param fileId file id
         * @param progress progress
         * @param fileSize file size
         * @param singleFileTransSize singleFileTransSize
         */
        @Override
        public void onProgressChanged(String remoteComId, int fileId, double progress, long fileSize,
                                      long singleFileTransSize) {
            if (mFtsStateListener != null) {
                if (IS_DEBUG) {
                    debug(remoteComId, fileId, ", progress " + progress);
                }

                Bundle args = new Bundle();
                args.putString("remoteComId", remoteComId);
                args.putInt("fileId", fileId);
                // Progress goes under the key process and the sizes under fileLen and transLen, so
                // clients must use these names rather than the parameter names.
                args.putDouble("process", progress);
                args.putLong("fileLen", fileSize);
                args.putLong("transLen", singleFileTransSize);
                try {
                    mFtsStateListener.onProgressChanged(args);
                } catch (RemoteException e) {
                    HwLogUtil.e(TAG, "process change error");
                }
            }
        }

        /**
         * onSpeedUpdated.
         *
         * @param remoteComId remote id
         * @param fileId file id
         * @param speed speed
         */
        @Override
        public void onSpeedUpdated(String remoteComId, int fileId, int speed) {
            if (mFtsStateListener != null) {
                if (IS_DEBUG) {
                    debug(remoteComId, fileId, ", speed = " + speed);
                }
                Bundle args = new Bundle();
                args.putString("remoteComId", remoteComId);
                args.putInt("fileId", fileId);
                // Speed is forwarded unchanged under the key speed.
                args.putInt("speed", speed);
                try {
                    mFtsStateListener.onSpeedUpdated(args);
                } catch (RemoteException e) {
                    HwLogUtil.e(TAG, "speed update remote exception");
                }
            }
        }

        private void debug(String remoteComId, int fileId, String otherInfo) {
            // maskPhoneNumber keeps the full remote id out of the log.
            HwLogUtil.d(TAG, "remote comid" + MoreStrings.maskPhoneNumber(remoteComId) + "fileId = " + fileId
                    + otherInfo);
        }

    }

}
