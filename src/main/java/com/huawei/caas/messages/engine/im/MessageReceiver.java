package com.huawei.caas.messages.engine.im;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Classes are mainly used for receiving messages. Applications need to initialize the class and
 * set the listener to receive messages
 */
public class MessageReceiver implements AdvancedCommonUtils.CheckSignatureInterface {
    private static final String TAG = MessageReceiver.class.getSimpleName();

    private static MessageReceiver sInstance = null;

    private MessageReceiverHandler mMessageHandler = null;

    private HandlerThread mMessageHandlerThread = null;

    private ICaasImService mImService = null;

    private HashMap<Integer, String> mCloudPubKeyMap = null;

    /**
     * Validates an incoming message before it is delivered; a null bundle or params only logs and
     * returns without throwing. A fragment or forward signature that fails to verify throws
     * IllegalArgumentException, while an unverifiable message signature only marks the message
     * instead of rejecting it.
     */
    public static void checkForSafe(Bundle bundle, MessageParams params) throws IllegalArgumentException {
        if (bundle == null || params == null) {
            Log.e(TAG, "checkForSafe error params is null.");
            return;
        }
        int signAlgorithm = bundle.getInt("sign_algorithm_info");
        // The fragment signature is checked only when the bundle describes a fragment; other
        // messages skip this test.
        if (CommonUtils.isFragment(bundle) && !checkFragmentSignature(params, signAlgorithm)) {
            throw new IllegalArgumentException("check fragment signature fail");
        }
        // Unverified is not fatal: the message is kept and bit 0 of its config is set, so the
        // other config bits are preserved.
        if (AdvancedCommonUtils.checkIsUnVerified(params.getBase64MsgSignature(), params.getBase64SignatureByCloud(),
            signAlgorithm)) {
            Log.i(TAG, "Msg is unverified");
            // mark the message as unverified
            params.setMsgConfig(params.getMsgConfig() | 1);
        }
        // The forward check runs after the unverified mark, so a forwarded message that fails here
        // is rejected even if it was already marked.
        if (!checkForwardMsgSignature(params, signAlgorithm)) {
            throw new IllegalArgumentException("check forward signature fail");
        }
    }

    /**
     * Returns false only for null params; any content type other than 12 passes without a check.
     */
    public static boolean checkForwardMsgSignature(MessageParams params, int signAlg) {
        if (params == null) {
            return false;
        }
        // only forwarded messages carry a forward signature
        if (params.getMsgContentType() != 12) {
            return true;
        }
        // The singleton is passed as the key provider, so before init() the check receives a null
        // instance.
        return AdvancedCommonUtils.checkForwardMsgSignature(params, signAlg, sInstance);
    }

    public static boolean checkFragmentSignature(MessageParams params, int signAlg) {
        if (params == null) {
            return false;
        }
        // Like the forward check, this relies on the singleton for cloud public keys and gets null
        // when init() has not run.
        return AdvancedCommonUtils.checkFragmentSignature(params, signAlg, sInstance);
    }

    /**
     * Delete message by message id
     *
     * @param messageIds array of message id
     */
    public static void deleteMessageById(long[] messageIds) {
        // Calls made before init() are silently dropped; the same guard appears on every static
        // entry point below.
        if (sInstance == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putLongArray("message_id_array", messageIds);
        // Work is queued to the handler thread rather than done on the caller's thread; the ids
        // travel in the message bundle.
        Message message = sInstance.mMessageHandler.obtainMessage(1003);
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * Delete thread by thread id
     *
     * @param threadIds Array of thread id
     * @param listener listener of delete thread by threadId result
     */
    public static void deleteThreadById(long[] threadIds, HwMsgManager.OnMsgThreadsListener listener) {
        if (sInstance == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putLongArray("thread_id_array", threadIds);
        Message message = sInstance.mMessageHandler.obtainMessage(1002);
        message.setData(data);
        // The listener rides in message.obj so the handler can report the result for this request
        // only.
        message.obj = listener;
        message.sendToTarget();
    }

    /**
     * Enable receiving messages
     * @param enable True: start receiving messages, false: stop receiving messages
     */
    public static void enableReceiver(boolean enable) {
        if (sInstance == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putBoolean("message_is_enable_ability", enable);
        Message message = sInstance.mMessageHandler.obtainMessage(7);
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * Get the current offline mode
     *
     * @return True is offline mode
     */
    public static boolean getOfflineMode() {
        // Reads the shared offline flag directly, so it works even before init().
        boolean offlineMode = CommonUtils.isInOfflineMode();
        Log.i(TAG, "getOfflineMode " + offlineMode);
        return offlineMode;
    }

    /**
     * MessageReceiver entrance,instance and initialize MessageReceiver.
     *
     * @param context service context.
     * @param service aidl interface for management SDK interaction
     */
    public static void init(Context context, ICaasImService service) {
        // Locks on the class so concurrent init calls build at most one instance; later calls, or
        // calls with a null context or service, are ignored.
        synchronized (MessageReceiver.class) {
            if (sInstance == null && context != null && service != null) {
                sInstance = new MessageReceiver(context, service);
            }
        }
    }

    /**
     * Query all conversation data sorted by time
     *
     * @param listener listener of query results
     * @return True query successfully, false query unsuccessfully
     */
    public static boolean queryAllThreadsOrderByDate(HwMsgManager.OnThreadQueryListener listener) {
        if (sInstance == null) {
            return false;
        }
        // The listener is stored on the handler before the query is queued; a second call replaces
        // it, so only the latest listener is used.
        sInstance.mMessageHandler.setOnThreadQueryListener(listener);
        sInstance.mMessageHandler.obtainMessage(1000).sendToTarget();
        return true;
    }

    /**
     * Clear up message data
     */
    public static void cleanMessageData() {
        if (sInstance == null) {
            return;
        }
        sInstance.mMessageHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * Set the last message sequence
     *
     * @param seq last message sequence
     */
    public static void setConfigLastMsgSeq(long seq) {
        if (sInstance == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putLong("message_seq", seq);
        Message message = sInstance.mMessageHandler.obtainMessage(2);
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * Set the current offline mode
     *
     * @param offlineMode True: offline mode, false: online mode
     * @return 0 is success, others is failed
     */
    public static int setOfflineMode(boolean offlineMode) {
        // Returns 1 when not initialized, even though the flag itself lives in shared utils.
        if (sInstance == null) {
            return 1;
        }
        CommonUtils.setInOfflineMode(offlineMode);
        return 0;
    }

    /**
     * Set listeners for clear messages
     *
     * @param listener listener of result
     */
    public static void setOnMessageCleanListener(HwMsgManager.OnMessageCleanListener listener) {
        if (sInstance == null) {
            return;
        }
        sInstance.mMessageHandler.setOnMessageCleanListener(listener);
    }

    /**
     * Set listener for receiving messages
     *
     * @param listener listener of receiver message
     */
    public static void setOnMessageReceivedListener(HwMsgManager.OnMessageReceivedListener listener) {
        if (sInstance == null) {
            return;
        }
        sInstance.mMessageHandler.setOnMessageReceivedListener(listener);
    }

    /**
     * Set Synchronization Message Mode
     *
     * @param smartDualMode synchronization mode
     * @return result returned by the service, false if not initialized or on remote error
     */
    public static boolean setSyncMessageMode(int smartDualMode) {
        if (sInstance == null) {
            return false;
        }
        try {
            // A synchronous binder call on the caller's thread, unlike the queued operations; a
            // RemoteException yields false.
            return sInstance.mImService.setSyncMessageMode(smartDualMode);
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception occured when setSyncMessageMode.");
            return false;
        }
    }

    /**
     * Trigger data synchronization
     * @return 0 is success, others is failed
     */
    public static int syncMessage() {
        if (sInstance == null) {
            return 1;
        }
        // Returns 0 once the request is queued, not when the sync finishes.
        sInstance.mMessageHandler.obtainMessage(5).sendToTarget();
        return 0;
    }

    /**
     * Remove listeners for clear messages
     *
     * @param listener the listener that needs to be removed
     */
    public static void unsetOnMessageCleanListener(HwMsgManager.OnMessageCleanListener listener) {
        if (sInstance == null) {
            return;
        }
        sInstance.mMessageHandler.unsetOnMessageCleanListener(listener);
    }

    /**
     * Remove listeners for receiving messages
     *
     * @param listener listener of receiver message
     */
    public static void unsetOnMessageReceivedListener(HwMsgManager.OnMessageReceivedListener listener) {
        if (sInstance == null) {
            return;
        }
        sInstance.mMessageHandler.unsetOnMessageReceivedListener(listener);
    }

    /**
     * Update the service interface.
     *
     * @param service new service instance.
     */
    public static void updateService(ICaasImService service) {
        if (service == null || sInstance == null) {
            return;
        }
        // The service is swapped on both this object and its handler, so later binder calls go to
        // the new connection.
        sInstance.mImService = service;
        if (sInstance.mMessageHandler != null) {
            sInstance.mMessageHandler.updateService(service);
        }
    }

    /**
     * Starts a dedicated looper thread so all queued message work runs serially off the caller's
     * thread.
     */
    private MessageReceiver(Context context, ICaasImService imService) {
        mImService = imService;
        mMessageHandlerThread = new HandlerThread("MessageReceiverHandler");
        // Initialize thread and handler when constructed
        mMessageHandlerThread.start();
        // getLooper() blocks until the thread is running and returns null only if the thread has
        // died; in that case the handler is built without an explicit looper.
        Looper looper = mMessageHandlerThread.getLooper();
        if (looper != null) {
            mMessageHandler = new MessageReceiverHandler(context, looper, mImService);
        } else {
            mMessageHandler = new MessageReceiverHandler(context, mImService);
            Log.i(TAG, "constructor looper is null case");
        }

        // Queues the initial task (what 0) as the first work item, ahead of any request made after
        // init.
        mMessageHandler.obtainMessage(0).sendToTarget();
    }

    @Override
    public String getCloudPublicKey(int keyVersion) {
        if (mImService == null) {
            return null;
        }
        try {
            if (mCloudPubKeyMap == null) {
                Map<Integer, String> map = mImService.getCloudPubKeyMap(false);
                // The map is cached only when the service returns a HashMap; any other Map type
                // leaves the cache null, and the next call fetches again.
                if (map instanceof HashMap) {
                    mCloudPubKeyMap = (HashMap<Integer, String>)map;
                }
            }
            if (mCloudPubKeyMap == null) {
                Log.e(TAG, "Can not get cloud pub key map");
                return null;
            }
            String cloudPubKey = mCloudPubKeyMap.get(keyVersion);
            if (TextUtils.isEmpty(cloudPubKey)) {
                // A missing version may mean the cache is stale, so the map is fetched once more
                // without forcing a refresh.
                Map<Integer, String> map = mImService.getCloudPubKeyMap(false);
                if (map instanceof HashMap) {
                    mCloudPubKeyMap = (HashMap<Integer, String>)map;
                }
                if (mCloudPubKeyMap == null) {
                    Log.e(TAG, "Can not get cloud pub key map when can not find public key ver");
                    return null;
                }
                cloudPubKey = mCloudPubKeyMap.get(keyVersion);
                if (TextUtils.isEmpty(cloudPubKey)) {
                    Log.w(TAG, "cloud pubKey ver:" + keyVersion + " can not find, get from cloud, ignore the msg");
                    // As a last resort a forced refresh (true) is requested but its result is
                    // ignored, so the current message gets null and later calls can pick up the
                    // new key.
                    mImService.getCloudPubKeyMap(true);
                    return null;
                }
            }
            return cloudPubKey;
        } catch (RemoteException e) {
            return null;
        }
    }
}
