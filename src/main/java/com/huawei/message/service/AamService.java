/*
 * Runs as an Android service that lets an AAM-connected audio accessory drive voice messaging. It
 * records and sends voice messages to a contact read from shared preferences, and plays incoming
 * voice messages one after another. Commands arrive as byte payloads in aamServiceCallback, are
 * turned into hex, and are mapped to handshake, record, cancel, send or play actions, most of
 * which answer through responseAam. Incoming message ids come from a local broadcast and are
 * looked up on a worker thread; each one either triggers a play request or waits in
 * noPlayedMessageList while audio is busy. A Handler enforces a 3 s wait for the first command and
 * a 60 s recording limit. A ringing call, a revoked message, a wear state of 0 or a double tap
 * stops playback and clears the queue.
 */
package com.huawei.message.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.audiodevicekit.aamsdk.listener.IAAMClientListener;
import com.huawei.audiodevicekit.aamsdk.manager.AAMClientManager;
import com.huawei.audiodevicekit.gesturelistener.GestureListener;
import com.huawei.audiodevicekit.gesturelistener.IActionCallback;
import com.huawei.audiodevicekit.gesturelistener.IGestureListener;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.AddressedMemberItem;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.LoginManager;
import com.huawei.meetime.util.CheckApkSignaturesUtil;
import com.huawei.meetime.vendor.api.bluetooth.BtTwsWearDetectionApi;
import com.huawei.message.R;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageProximitySensor;
import com.huawei.message.chat.utils.RecordPresenter;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps all recording and playback state in instance fields shared by the AAM callback, the
 * broadcast receivers, the phone listener and the inner callback classes. Those callbacks run on
 * different threads, so the shared flags and the queue use atomic and concurrent types.
 */
public class AamService extends Service implements IAAMClientListener {
    /**
     * Handler message that fires when no AAM command has arrived within
     * DEFAULT_AT_COMMAND_WAIT_TIME after onStartCommand; it drops the foreground notification.
     */
    private static final int HANDLER_MSG_AT_COMMAND_WAIT_TIME_LIMIT_EVENT = 200;
    /**
     * Handler message that ends a recording once DEFAULT_AUDIO_DURATION has passed since
     * handleStartRecord.
     */
    private static final int HANDLER_MSG_AUDIO_DURATION_LIMIT_EVENT = 100;

    private static final int DEFAULT_AUDIO_DURATION = 60 * 1000; // ms
    private static final int DEFAULT_AT_COMMAND_WAIT_TIME = 3 * 1000; // ms
    /**
     * Lower bound on a recording's duration; sendAudioMessage refuses anything shorter.
     */
    private static final int ONE_SECOND = 1000; // ms
    private static final String TAG = "AamService";

    /**
     * Local file path of the voice message chosen for playback; it is set by queryMessage or
     * findNextAudioMessage and read by DoubleClickListener.playSomeMedia.
     */
    private String audioPath;
    /**
     * Last recording handed over by RecordingPanelCallback.recordFinished; sendAudioMessage and
     * handleCancel read it, and nothing here resets it to null.
     */
    private AudioEntity mAudioEntity;
    /**
     * Cached from the current user in createMessageObj; it keeps the previous value when no
     * current user is available.
     */
    private String mLocalPhoneNumber;
    /**
     * Thread id of the conversation with the configured contact; it is only overwritten when
     * MessageChatHelper returns an id.
     */
    private long mThreadId;
    /**
     * Created in onCreate and never filled in this class, so createMessageObj skips the
     * addressed-member step while it stays empty.
     */
    private Map<String, AddressedMemberItem> mAddressedMembersMap;
    private AudioManager mAudioManager;
    private RecordPresenter mRecordPresenter;
    private DoubleClickListener doubleClickListener;
    /**
     * Id of the message being offered for playback; listenReceiveMessage compares revoked message
     * ids against it.
     */
    private long mMessageId;
    /**
     * 1 when the accessory reports pinch chat support, else 0; it is written to shared preferences
     * by refreshCurrentMac.
     */
    private int pinchChatSupport;
    /**
     * Set only in onCreate when the caller check passes, so every method that touches it assumes
     * onCreate succeeded.
     */
    private AAMClientManager mAamClientManager;

    /**
     * File item of the message chosen for playback; playSomeMedia marks it played and persists it.
     */
    private MessageFileItem mMessageFileItem;
    private CaasKitMsgDispatcher.MessageReceiveListener listener;
    /**
     * Written by the AAM client callback and read by refreshCurrentMac on other threads, hence
     * volatile.
     */
    private volatile boolean isSdkConnected;
    /**
     * Bluetooth address of the connected accessory as returned by refreshCurrentMac;
     * sendIsPlayCommand and getWearState use it.
     */
    private String currentMac;
    /**
     * Lets unRegisterWearDetectionReceiver know that this service itself registered the receiver.
     */
    private boolean isWearReceiverRegistered;

    private AtomicBoolean mIsCurPlayed = new AtomicBoolean(false); // 当前是否播放
    private AtomicBoolean mIsCurRecording = new AtomicBoolean(false); // 当前是否正在录音

    /**
     * Voice messages that arrived while audio was playing or recording, kept in arrival order.
     * findNextAudioMessage scans it but never removes entries; every stop path clears it as a
     * whole.
     */
    private List<MessageItem> noPlayedMessageList = new CopyOnWriteArrayList<>();

    /**
     * Runs on the thread that created the service, so both timeouts call stopRecord and
     * stopForeground there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_AUDIO_DURATION_LIMIT_EVENT:
                    LogUtils.info(TAG, "handleMessage. HANDLER_MSG_AUDIO_DURATION_LIMIT_EVENT.");
                    stopRecord();
                    break;
                case HANDLER_MSG_AT_COMMAND_WAIT_TIME_LIMIT_EVENT:
                    LogUtils.info(TAG, "handleMessage. HANDLER_MSG_AT_COMMAND_WAIT_TIME_LIMIT_EVENT.");
                    stopForeground(true);
                    break;
                default:
                    LogUtils.info(TAG, "handleMessage. default");
                    break;
            }
        }
    };

    /**
     * Formats each byte as two hex digits and concatenates them. Negative bytes come out as their
     * unsigned value, so {10, -1} gives "0aff", or "0AFF" when isBig is true. A null or empty
     * array returns null rather than an empty string.
     */
    public static String bytesToHexStr(byte[] bytes, boolean isBig) {
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (byte byteBuffer : bytes) {
                String format = String.format(Locale.ROOT, isBig ? "%02X" : "%02x", byteBuffer);
                sb.append(format);
            }
            return sb.toString();
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a plain Binder with no methods; the service is driven through onStartCommand and
        // the AAM callbacks, not through binding.
        return new Binder();
    }

    @Override
    public void onConnectStateChange(boolean isConnected) {
        LogUtils.debug(TAG, "isConnected:" + isConnected);
        isSdkConnected = isConnected;
        refreshCurrentMac();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When the caller check fails, every field set below stays null; onStartCommand and
        // onDestroy test for that.
        if (!CheckApkSignaturesUtil.isFromAamOrSmarthome(this)) {
            LogUtils.debug(TAG, "can not launch aamservice");
            return;
        }
        LogUtils.debug(TAG, "AamService onCreate:");
        mAamClientManager = AAMClientManager.getInstance();
        mAddressedMembersMap = new ConcurrentHashMap<>();
        mAudioManager = getSystemService(AudioManager.class);
        RecordingPanelCallback callback = new RecordingPanelCallback();
        mRecordPresenter = new RecordPresenter(getBaseContext(), callback);
        // Registration order matters for onDestroy, which undoes each of these three
        // registrations.
        registerBroadcast();
        listenPhoneState(PhoneStateListener.LISTEN_CALL_STATE);
        listenReceiveMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.warn(TAG, "onDestroy");
        // Pending timeouts are removed so neither can call stopRecord or stopForeground after the
        // service is gone.
        if (mHandler.hasMessages(HANDLER_MSG_AT_COMMAND_WAIT_TIME_LIMIT_EVENT)) {
            LogUtils.warn(TAG, "remove HANDLER_MSG_AT_COMMAND_WAIT_TIME_LIMIT_EVENT");
            mHandler.removeMessages(HANDLER_MSG_AT_COMMAND_WAIT_TIME_LIMIT_EVENT);
        }
        if (mHandler.hasMessages(HANDLER_MSG_AUDIO_DURATION_LIMIT_EVENT)) {
            LogUtils.warn(TAG, "remove HANDLER_MSG_AUDIO_DURATION_LIMIT_EVENT");
            mHandler.removeMessages(HANDLER_MSG_AUDIO_DURATION_LIMIT_EVENT);
        }
        // onCreate leaves the client unset when the caller is not allowed
        if (mAamClientManager != null) {
            mAamClientManager.destroy();
        }
        // Clears the playing flag, unregisters the receivers, releases the gesture listener,
        // detaches the phone listener and drops the message listener, in that order.
        mIsCurPlayed.set(false);
        unRegisterBroadcast();
        unRegisterWearDetectionReceiver();
        releaseDoubleClickListener();
        listenPhoneState(PhoneStateListener.LISTEN_NONE);
        CaasKitMsgDispatcher.getInstance().unRegisterMessageReceiveListener(listener);
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both are null only when onCreate refused the caller; the method then returns 0 without
        // touching the handler or notifications.
        if (mAamClientManager == null || mRecordPresenter == null) {
            return 0;
        }
        LogUtils.debug(TAG, "onStartCommand isconnect : " + mAamClientManager.isConnected());
        // Connects the AAM client only once; later starts reuse the existing connection and
        // listener.
        if (!mAamClientManager.isConnected()) {
            mAamClientManager.init(this, "ACTION_MEE_TIME_BIND");
            mAamClientManager.registerListener(this); // 监听蓝牙连接状态
            mAamClientManager.setLogPrint(true); // 打开桥接包库内日志log
        }
        // 若检测到未授予麦克权限，则发通知提示。
        if (!mRecordPresenter.isPermission()) {
            LogUtils.info(TAG, "onCreate : there is no audio permission.");
            showNoPermissionNotification();
        } else {
            showNotification("MICROPHONE_IS_USING");
        }
        // Starts the 3 s wait only if one is not already pending, so repeated starts do not push
        // the deadline back.
        if (!mHandler.hasMessages(HANDLER_MSG_AT_COMMAND_WAIT_TIME_LIMIT_EVENT)) {
            mHandler.sendEmptyMessageDelayed(HANDLER_MSG_AT_COMMAND_WAIT_TIME_LIMIT_EVENT, DEFAULT_AT_COMMAND_WAIT_TIME);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void aamServiceCallback(byte commandid, Bundle bundle) {
        if (bundle != null) {
            try {
                byte[] result = bundle.getByteArray("result");
                String dataString = bytesToHexStr(result, false);
                LogUtils.info(TAG, " aamServiceCallback  data: " + dataString);
                if (dataString == null) {
                    return;
                }
                if (mHandler.hasMessages(HANDLER_MSG_AT_COMMAND_WAIT_TIME_LIMIT_EVENT)) {
                    LogUtils.warn(TAG, "remove HANDLER_MSG_AT_COMMAND_WAIT_TIME_LIMIT_EVENT");
                    mHandler.removeMessages(HANDLER_MSG_AT_COMMAND_WAIT_TIME_LIMIT_EVENT);
                }
                // map the hex payload of the AT command to an action
                int flag = -1;
                // Each known payload maps to one flag from 0 to 6; the second switch keeps the
                // action for each flag apart from the payload text.
                switch (dataString) {
                    case "2b670101ff":
                        flag = 0;
                        break;
                    case "2b67010101":
                        flag = 1;
                        break;
                    case "2b67010100":
                        flag = 2;
                        break;
                    case "2b68010101":
                        flag = 3;
                        break;
                    case "2b68010100":
                        flag = 4;
                        break;
                    case "2b69020100":
                        flag = 5;
                        break;
                    case "2b6902010f":
                        flag = 6;
                        break;
                    default:
                        break;
                }
                // Flag 0 answers with HAND_SHAKE_OK; 1 and 2 start and stop recording; 3 cancels;
                // 4 sends the recording and then looks for the next unplayed message; 5 declines a
                // play request; 6 stops playback.
                switch (flag) {
                    case 0:
                        responseAam((byte) 103, "HAND_SHAKE_OK");
                        break;
                    case 1:
                        startRecord();
                        break;
                    case 2:
                        stopRecord();
                        break;
                    case 3:
                        handleCancel();
                        break;
                    case 4:
                        sendAudioMessage();
                        // After sending, playback resumes with the first queued message whose id
                        // is greater than the one AudioPlayer last played.
                        findNextAudioMessage(AudioPlayer.getInstance().getAudioMessageId());
                        break;
                    case 5:
                        handleNotAllowedPlay();
                        break;
                    case 6:
                        handleStopPlay();
                        break;
                    default:
                        break;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e(TAG, "ArrayIndexOutOfBoundsException");
            }
        }
    }

    /**
     * Resolves or creates the thread for the stored contact; when no id comes back, mThreadId
     * keeps the value from any earlier call.
     */
    private void createMessageById(String peerId, String number, String accountId) {
        MessageChatHelper.createThreadByPeerId(peerId, number, accountId)
                .ifPresent(id -> {mThreadId = id;});
    }

    /**
     * Builds the outgoing voice message from the contact number, account id and address stored in
     * shared preferences; spaces are stripped from the number. The sender fields come from the
     * current user when one exists. The base message gets msgOpt 1 and service type 5. A stealth
     * preference of the form "1-<account>" that names this contact passes the item to
     * isStealthMessageOrIsBurningMessage, which may change msgOpt.
     */
    private MessageItem createMessageObj(String mCallTipMsgText) {
        LogUtils.debug(TAG, "createMessageObj inputMsg:" + mCallTipMsgText);
        String contactNumber = SharedPreferencesHelper.getString(this, "pinch_chat_contact_number", "");
        contactNumber = contactNumber.replace(" ", "");
        String contactAccountId = SharedPreferencesHelper.getString(this, "pinch_chat_contact_accountId", "");
        String address = SharedPreferencesHelper.getString(this, "pinch_chat_contact_comId", "");
        createMessageById(address, contactNumber, contactAccountId);
        MessageItem messageItem = new MessageItem();
        messageItem.setThreadId(mThreadId);
        HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser)
                .ifPresent(user -> {
                    messageItem.setSenderAccountId(user.getId());
                    messageItem.setLocalAddress(user.getComId());
                    mLocalPhoneNumber = user.getNormalNum();
                });
        messageItem.setSenderPhoneNum(mLocalPhoneNumber);
        messageItem.setRecipientAccountId(contactAccountId);
        messageItem.setRecipientPhoneNum(contactNumber);
        messageItem.setAddress(address);
        messageItem.setContentType(2);
        messageItem.setType(2);
        messageItem.setDeviceType(0);
        // With an empty body, as sendAudioMessage passes, any addressed-member list would be
        // computed from "" and never shown in the text.
        if (!mAddressedMembersMap.isEmpty()) {
            List<String> list = MessageChatHelper.getFinalAddressedMemberList(mCallTipMsgText, mAddressedMembersMap);
            if (list != null && !list.isEmpty()) {
                messageItem.setAddressedMembersList(list);
            }
        }
        messageItem.setBody(mCallTipMsgText);
        messageItem.setMsgOpt(1);
        messageItem.setServiceType(5);

        String currStealthMessage = SharedPreferencesHelper.getString(this, "is_stealth_message", "");
        String currBurningMessage = SharedPreferencesHelper.getString(this, "is_burning_message", "");

        // Example: "1-abc" with contact "abc" matches; "0-abc" or "1-xyz" leaves the item as a
        // plain message.
        if (currStealthMessage.contains("-") && currStealthMessage.split("-")[0].equals("1")
                && contactAccountId.equals(currStealthMessage.split("-")[1])) {
            return isStealthMessageOrIsBurningMessage(currBurningMessage, contactAccountId, messageItem);
        }
        return messageItem;
    }

    /**
     * Picks the first queued message with a file, an id greater than messageId and a play state
     * other than 3, stores its path and id, and asks the accessory for permission to play. It does
     * not start playback itself. mMessageFileItem is reassigned for every item examined, so when
     * nothing qualifies it holds the last examined item's file, or null.
     */
    private void findNextAudioMessage(long messageId) {
        for (MessageItem item : noPlayedMessageList) {
            if (item == null) {
                continue;
            }
            LogUtils.info(TAG, "playmessageId :" + messageId + ",  newid " + item.getId());
            mMessageFileItem = item.getFirstMessageFileItem();
            if (mMessageFileItem == null || item.getId() <= messageId
                    || mMessageFileItem.getPlayState() == 3) {
                LogUtils.info(TAG, "findNextAudioMessage：---step6---  ,can not play case id= " + item.getId());
                continue;
            }
            LogUtils.info(TAG, "begin to start audio player, message id is " + mMessageFileItem.getMessageId()
                    + " audiopath : " + mMessageFileItem.getFileLocalPath());
            audioPath = mMessageFileItem.getFileLocalPath();
            mMessageId = mMessageFileItem.getMessageId();
            sendIsPlayCommand();
            LogUtils.info(TAG, "findNextAudioMessage：---step6---  , can play id= " + mMessageFileItem.getMessageId());
            break;
        }
        // These cleanup steps run whether or not a next message was found, releasing the player
        // state left by the previous message.
        AudioPlayer.getInstance().clearAudioPlayData();
        AudioFocusManager.releaseAudioFocus(this);
        FloatVideoPlayManager.getInstance().closeFloatingWindow();
        MessageProximitySensor messageProximitySensor = AudioPlayer.getInstance().getMessageProximitySensor();
        // The proximity listener is kept while the sensor reports near and removed otherwise.
        if (messageProximitySensor != null && !messageProximitySensor.getIsNear()) {
            messageProximitySensor.unRegisterListener();
        }
    }

    /**
     * Deletes the recorded file, clears the recording flag and resumes queued playback. Without a
     * recording or its path, it replies with one of two error strings and leaves everything else
     * untouched. mAudioEntity still points at the deleted file afterwards.
     */
    private void handleCancel() {
        LogUtils.warn(TAG, "handleCancel");
        stopForeground(true);
        if (mAudioEntity == null) {
            responseAam((byte) 104, "CANCEL_MSG_ERR_1");
            return;
        }
        if (TextUtils.isEmpty(mAudioEntity.getAudioPath())) {
            responseAam((byte) 104, "CANCEL_MSG_ERR_X");
            return;
        }
        FileUtils.deleteFile(mAudioEntity.getAudioPath()); // 删除录音文件
        mIsCurRecording.set(false);
        findNextAudioMessage(AudioPlayer.getInstance().getAudioMessageId());
        HaHelper.onEvent("1493");
        responseAam((byte) 104, "CANCEL_MSG_OK");
    }

    /**
     * Handles the accessory declining playback: recording is marked over and the next queued
     * message, if any, is offered instead.
     */
    private void handleNotAllowedPlay() {
        LogUtils.info(TAG, "aamServiceCallback：---step3--- not  allowed play");
        mIsCurRecording.set(false);
        findNextAudioMessage(AudioPlayer.getInstance().getAudioMessageId());
        stopForeground(true);
        HaHelper.onEvent("1496");
    }

    /**
     * Installs a callback when none is set, starts recording with "0" and arms the 60 s limit only
     * if it is not already pending. It then marks recording active, shows the microphone
     * notification and reports RECORD_START_OK. With a null presenter nothing happens and no reply
     * is sent.
     */
    private void handleStartRecord() {
        if (mRecordPresenter != null) {
            if (mRecordPresenter.getRecordPresenterCallback() == null) {
                RecordingPanelCallback callback = new RecordingPanelCallback();
                mRecordPresenter.setRecordPresenterCallback(callback);
            }
            mRecordPresenter.startRecording("0");
            if (!mHandler.hasMessages(HANDLER_MSG_AUDIO_DURATION_LIMIT_EVENT)) {
                mHandler.sendEmptyMessageDelayed(HANDLER_MSG_AUDIO_DURATION_LIMIT_EVENT, DEFAULT_AUDIO_DURATION);
            }
            mIsCurRecording.set(true);
            showNotification("MICROPHONE_IS_USING");
            responseAam((byte) 103, "RECORD_START_OK");
        }
    }

    /**
     * Stops and releases the player only if it is playing, but always empties the queue and drops
     * the gesture listener, so no queued message plays afterwards.
     */
    private void handleStopPlay() {
        LogUtils.info(TAG, "aamServiceCallback：stop play");
        if (AudioPlayer.getInstance().isPlaying()) {
            LogUtils.warn(TAG, "is playing");
            AudioPlayer.getInstance().stopAudio();
            AudioPlayer.getInstance().abandonAudioFocus();
            AudioPlayer.getInstance().clearAudioPlayData();
            AudioPlayer.getInstance().releaseAudioPlayer();
            mIsCurPlayed.set(false);
        }
        noPlayedMessageList.clear();
        releaseDoubleClickListener();
        stopForeground(true);
    }

    /**
     * A state of 0 stops recording and playback, clears the queue and stores 0 under the wear key.
     * Any other value, including the -1 used when the extra is missing, only stores 1.
     */
    private void handleWearDetection(int wearState) {
        LogUtils.info(TAG, "handleWearDetection state:" + wearState);
        if (wearState == 0) {
            stopRecord();
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stopAudio();
                AudioPlayer.getInstance().abandonAudioFocus();
                AudioPlayer.getInstance().clearAudioPlayData();
                AudioPlayer.getInstance().releaseAudioPlayer();
                mIsCurPlayed.set(false);
            }
            noPlayedMessageList.clear();
            releaseDoubleClickListener();
            SharedPreferencesHelper.put(this, "pinch_chat_is_wear_on_key_new", 0);
        } else {
            SharedPreferencesHelper.put(this, "pinch_chat_is_wear_on_key_new", 1);
        }
    }

    /**
     * Called only when the stealth preference already matches the contact. A burning preference
     * "1-<same account>" sets msgOpt 5. A burning preference with a dash but another account or a
     * leading value other than "1" keeps msgOpt as it was. A preference without a dash sets msgOpt
     * 6.
     */
    private MessageItem isStealthMessageOrIsBurningMessage(String currBurningMessage, String contactAccountId, MessageItem messageItem) {
        if (currBurningMessage.contains("-") && currBurningMessage.split("-")[0].equals("1")) {
            if (contactAccountId.equals(currBurningMessage.split("-")[1])) {
                messageItem.setMsgOpt(5);
                LogUtils.info(TAG, "isStealthMessageOrisBurningMessage:isBurningMessage");
            }
        } else {
            messageItem.setMsgOpt(6);
            LogUtils.info(TAG, "isStealthMessageOrisBurningMessage:isStealthMessage");
        }
        return messageItem;
    }

    /**
     * Returns true when no group manager is available or it has no user for the account, so an
     * empty account id counts as a stranger when the lookup finds nothing.
     */
    private static boolean isStranger(String account) {
        AtomicBoolean isStranger = new AtomicBoolean(false);
        Optional.ofNullable(HiMsgManagerFactory.getGroupInstance().flatMap(groupManager -> groupManager.getUserById(
                    account)).orElse(null)).ifPresentOrElse(user -> isStranger.set(false), () -> isStranger.set(true));
        return isStranger.get();
    }

    /**
     * Passing LISTEN_CALL_STATE starts and LISTEN_NONE stops callbacks to mPhoneStateListener;
     * without a TelephonyManager it does nothing.
     */
    private void listenPhoneState(int event) {
        LogUtils.info(TAG, "listenPhoneState :" + event);
        TelephonyManager systemService = getSystemService(TelephonyManager.class);
        if (systemService != null) {
            systemService.listen(mPhoneStateListener, event);
        }
    }

    /**
     * Reacts only to incoming messages with operation type 4. Every such message is logged, but
     * playback stops only when its id equals mMessageId, the message currently offered or playing.
     */
    private void listenReceiveMessage() {
        listener = (obj) ->
            Optional.of(obj)
                .filter(message -> message.getOperationType() == 4)
                .stream()
                .peek(message -> LogUtils.info(TAG, "revoke message"))
                .filter(message -> message.getId() == mMessageId)
                .forEach(message -> handleStopPlay());
        CaasKitMsgDispatcher.getInstance().registerMessageReceiveListener(listener);
    }

    /**
     * Prepares playback after the accessory allows it. When the accessory is worn, the wear
     * receiver is registered so that removing it stops audio. A fresh DoubleClickListener replaces
     * any previous one, so only one gesture listener is live. A double click stops the player and
     * clears the queue. Reads mMessageFileItem, so a message must have been chosen first.
     */
    private void playAudio() {
        LogUtils.info(TAG, "aamServiceCallback：---step3--- allowed play");
        stopForeground(true);
        if (getWearState(currentMac)) {
            LogUtils.info(TAG, "registerWearDetectionReceiver");
            registerWearDetectionReceiver();
        }
        releaseDoubleClickListener();
        doubleClickListener = new DoubleClickListener(this);
        doubleClickListener.registerGestureListener(new IActionCallback() {
            @Override
            public void onResult(int state) {
                LogUtils.info("state:" + state);
            }
        }, new IGestureListener() {
            @Override
            public void onGestureEvent(GestureListener.GestureEvent gestureEvent) {
                if ((GestureListener.GestureEvent.DOUBLE_CLICK).equals(gestureEvent)) {
                    LogUtils.info(TAG, "handle double click");
                    if (AudioPlayer.getInstance().isPlaying()) {
                        AudioPlayer.getInstance().stopAudio();
                        AudioPlayer.getInstance().abandonAudioFocus();
                        AudioPlayer.getInstance().clearAudioPlayData();
                        AudioPlayer.getInstance().releaseAudioPlayer();
                        mIsCurPlayed.set(false);
                    }
                    noPlayedMessageList.clear();
                    releaseDoubleClickListener();
                }
            }
        });
        doubleClickListener.prepare();
        reportHaInfo(String.valueOf(mMessageFileItem.getFileDuration()), "1495");
    }

    /**
     * Runs on a ThreadExecutor worker. Unknown ids and stealth or burning messages are ignored.
     * While the player is busy or recording is active, unplayed voice messages are queued;
     * otherwise the message becomes current and a play request goes to the accessory.
     */
    private void queryMessage(long messageId) {
        List<MessageItem> list = MessageDbManager.getInstance().queryMessagesByMsgIdList(
            Collections.singletonList(messageId)).orElse(Collections.emptyList());
        if (list.size() == 0) {
            return;
        }
        if (MessageFileHelper.isStealthMessage(list.get(0).getMsgOpt())
                || MessageFileHelper.isBurningMessage(list.get(0).getMsgOpt())) {
            LogUtils.info(TAG, "---step2---isStealthMessage or isBurningMessage ");
            return;
        }
        // Only messages that AudioVideoUtil reports as not yet played join the queue; already
        // played ones are dropped.
        if (AudioPlayer.getInstance().isPlaying() || mIsCurRecording.get()) {
            LogUtils.info(TAG, "AudioPlayer.getInstance() is playing：---step2---id = " + messageId);
            MessageItem item = list.get(0);
            if (AudioVideoUtil.isNoPlayAudioMessage(item)) {
                LogUtils.info(TAG, "AudioPlayer noPlayedMessageList added：---step2---id = " + messageId);
                noPlayedMessageList.add(item);
            }
        } else {
            mMessageId = messageId;
            audioPath = list.get(0).getFirstMessageFileItem().getFileLocalPath();
            mMessageFileItem = list.get(0).getFirstMessageFileItem();
            LogUtils.info(TAG, "audioPath : " + audioPath);
            sendIsPlayCommand();
            LogUtils.info(TAG, "AudioPlayer.getInstance() is not playing：---step2---id = " + messageId);
        }
    }

    /**
     * Makes a synchronous call with command 0 and reads "mac" and "isSupportPinchChat" from the
     * reply. Nothing changes when the SDK is disconnected or the reply is null.
     */
    private void refreshCurrentMac() {
        if (isSdkConnected) {
            Bundle bundle = mAamClientManager.call((byte) 0, new Bundle());
            if (bundle != null) {
                currentMac = bundle.getString("mac");
                if (bundle.getBoolean("isSupportPinchChat")) {
                    pinchChatSupport = 1;
                } else {
                    pinchChatSupport = 0;
                }
                SharedPreferencesHelper.put(this, "pinch_chat_support_key_new", pinchChatSupport);
            }
        }
    }

    private void registerBroadcast() {
        LogUtils.info(TAG, "registerBroadcast");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.message.pinchat");
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside
        // this app's process reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(localMessageReceiver,
            new IntentFilter("com.message.pinchat"));
    }

    private void registerWearDetectionReceiver() {
        LogUtils.info(TAG, "registerWearDetectionReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.bluetooth.WEAR_STATE_UPDATE_FULL");
        // Registered on the application context with the BLUETOOTH permission, so only senders
        // holding that permission are delivered.
        getApplicationContext().registerReceiver(wearDetectionReceiver, intentFilter, "android.permission.BLUETOOTH", null);
        isWearReceiverRegistered = true;
    }

    /**
     * Releases and forgets the gesture listener; calling it twice is harmless because the field is
     * nulled.
     */
    private void releaseDoubleClickListener() {
        if (doubleClickListener != null) {
            doubleClickListener.release();
            doubleClickListener = null;
        }
    }

    /**
     * Sends the duration string under PINCH_CHAT_AUDIO_MESSAGE_DURATION with the given event id,
     * and skips the report if either string is empty.
     */
    private void reportHaInfo(String TotalDurationAudio, String eventId) {
        LinkedHashMap<String, String> haInfo = new LinkedHashMap<>();
        LogUtils.info(TAG, " playAudio audioDuration :" + TotalDurationAudio);
        if (!TextUtils.isEmpty(TotalDurationAudio) && !TextUtils.isEmpty(eventId)) {
            haInfo.put("PINCH_CHAT_AUDIO_MESSAGE_DURATION", TotalDurationAudio);
            HaHelper.onEvent(eventId, haInfo);
        } else {
            LogUtils.debug(TAG, "sendAudioMessage audioDuration isEmpty");
        }
    }

    /**
     * Wraps the status text in a "response" bundle and sends it asynchronously; it requires
     * mAamClientManager to have been set in onCreate.
     */
    private void responseAam(byte commandId, String responseInfo) {
        LogUtils.info(TAG, "responseAam command:" + commandId + ", state:" + responseInfo);
        Bundle bundle = new Bundle();
        bundle.putString("response", responseInfo);
        mAamClientManager.asyncCall(commandId, bundle);
    }

    /**
     * Clears the foreground notification and the recording flag before any check, so a failed send
     * still ends the recording session. A missing recording and a stranger contact each return a
     * different error reply. Recordings shorter than ONE_SECOND are dropped without any reply: 800
     * ms returns here, while 1500 ms is reported and sent.
     */
    private void sendAudioMessage() {
        stopForeground(true);
        mIsCurRecording.set(false);
        if (mAudioEntity == null) {
            LogUtils.debug(TAG, " sendAudioMessage : mAudioEntity==null");
            responseAam((byte) 104, "SEND_MSG_ERR_1");
            return;
        }
        String contactAccountId = SharedPreferencesHelper.getString(this, "pinch_chat_contact_accountId", "");
        if (isStranger(contactAccountId)) {
            LogUtils.debug(TAG, " sendAudioMessage : is stranger do not send audio");
            responseAam((byte) 104, "SEND_MSG_ERR_X");
            return;
        }
        String audioDuration = String.valueOf(mAudioEntity.getAudioDuration());
        int currDuration = NumericUtils.parseInt(audioDuration, 0);
        if (currDuration < ONE_SECOND) {
            LogUtils.debug(TAG, " sendAudioMessage : duration < 1s,do not send");
            return;
        }
        reportHaInfo(audioDuration, "1492");
        MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
        // The built message is handed to MessageFileHelper as a one-to-one chat before
        // handleAudioResult attaches the recording.
        MessageItem info = createMessageObj("");
        MessageChatHelper.sendHaInfo(String.valueOf(2), null, Boolean.FALSE);
        messageFileHelper.setMessageItem(info);
        messageFileHelper.setIsGroup(false);
        messageFileHelper.setChatType(0);
        messageFileHelper.handleAudioResult(mAudioEntity, String.valueOf(0));
        LogUtils.debug(TAG, " send audio message audioDuration : " + audioDuration);
        responseAam((byte) 104, "SEND_MSG_OK");
    }

    /**
     * Asks the accessory whether the chosen message may play, using command 105 with the accessory
     * address and type 1. The reply returns through aamServiceCallback as flag 5 (declined) or
     * another action. If the address is unknown, one refresh is tried first; the request is sent
     * even if the address is still empty.
     */
    private void sendIsPlayCommand() {
        LogUtils.debug(TAG, "sendIsPlayCommand currentMac:" + currentMac);
        if (TextUtils.isEmpty(currentMac)) {
            refreshCurrentMac();
        }
        Bundle bundle = new Bundle();
        bundle.putString("mac", currentMac);
        bundle.putByte("type", (byte) 1);
        mAamClientManager.asyncCall((byte) 105, bundle);
    }

    /**
     * Shows a notification whose action opens this app's settings page so the microphone
     * permission can be granted. It uses the same foreground id as showNotification, so it
     * replaces whatever notification is current.
     */
    private void showNoPermissionNotification() {
        LogUtils.info(TAG, "showNoPermissionNotification");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        String channelId = "com.huawei.himessage.pinchchat";
        NotificationChannel channel = new NotificationChannel(channelId,
            this.getString(R.string.im_chat_message_pinch_chat), NotificationManagerCompat.IMPORTANCE_DEFAULT);
        // Creating a channel that already exists leaves it unchanged, so calling this each time is
        // harmless.
        notificationManager.createNotificationChannel(channel);
        Intent permissionIntent = new Intent();
        permissionIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        permissionIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
            0, permissionIntent, flags);

        Notification notification = new NotificationCompat.Builder(this, "com.huawei.himessage.pinchchat")
            .setSmallIcon(R.drawable.ic_msg_app_icon)
            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_public_voice))
            .setContentTitle(this.getString(R.string.im_chat_message_pinch_chat))
            .setNotificationSilent()
            .setAutoCancel(true)
            .addAction(com.huawei.himsg.R.drawable.ic_msg_app_icon,
                this.getString(R.string.deny_setting_btn_text), pendingIntent)
            .setContentText(this.getString(R.string.dialog_permission_microphone))
            .build();
        startForeground(-1000, notification);
    }

    /**
     * Builds the foreground notification for one of two types; an empty type returns, and an
     * unknown type only logs an error without calling startForeground.
     */
    private void showNotification(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        LogUtils.info(TAG, "showNotification");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        String channelId = "com.huawei.himessage.pinchchat";
        NotificationChannel channel = new NotificationChannel(channelId,
            this.getString(R.string.im_chat_message_pinch_chat), NotificationManagerCompat.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);
        Notification notification;
        switch (type) {
            case "MEETIME_LOG_IN":
                Intent meetIntent = new Intent();
                // Tapping this notification opens the main menu activity of the com.huawei.meetime
                // package with an extra marking the launch source.
                meetIntent.setClassName("com.huawei.meetime", "com.huawei.meetime.MainMenuActivity");
                meetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                meetIntent.putExtra("From", "PinchChat");
                int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                PendingIntent meetPendingIntent = PendingIntent.getActivity(this,
                        0, meetIntent, flags);
                notification = new NotificationCompat.Builder(this, "com.huawei.himessage.pinchchat")
                        .setSmallIcon(R.drawable.ic_msg_app_icon)
                        .setContentTitle(this.getString(R.string.im_chat_message_pinch_chat))
                        .setContentIntent(meetPendingIntent)
                        .setContentText(this.getString(R.string.im_chat_message_login_to_use))
                        .build();
                startForeground(-1000, notification);
                break;
            case "MICROPHONE_IS_USING":
                notification = new NotificationCompat.Builder(this, "com.huawei.himessage.pinchchat")
                        .setSmallIcon(R.drawable.ic_msg_app_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_public_voice))
                        .setContentTitle(this.getString(R.string.im_chat_message_pinch_chat))
                        .setNotificationSilent()
                        .setContentText(this.getString(R.string.im_chat_message_pinch_chat_microphone_in_use))
                        .build();
                startForeground(-1000, notification);
                break;
            default:
                LogUtils.error(TAG, "unknown type");
                break;
        }
    }

    /**
     * Handles a start-record command. It refuses without a login and shows a login notification
     * instead. Before recording it stops any running recording, stops Bluetooth SCO, stops
     * playback and empties the queue. It then turns SCO back on if it is off and either starts
     * recording or replies RECORD_START_ERR_1 when permission is still missing.
     */
    private void startRecord() {
        LogUtils.debug(TAG, "startRecord");
        stopForeground(true);
        if (mRecordPresenter == null) {
            LogUtils.debug(TAG, "stopRecord : mRecordPresenter == null)");
            return;
        }
        if (!LoginManager.getInstance().isLogin()) {
            LogUtils.error(TAG, "have not login do not send request");
            showNotification("MEETIME_LOG_IN");
            return;
        }
        String contactNumber = SharedPreferencesHelper.getString(AppHolder.getInstance().getContext(),
                "pinch_chat_contact_number", "");
        contactNumber = contactNumber.replace(" ", "");
        // Without permission, a permission check is triggered; with it, any recording already in
        // progress is stopped so a fresh one can start.
        if (!mRecordPresenter.isPermission()) {
            LogUtils.error(TAG, "need check permission");
            mRecordPresenter.checkAudioPermission();
        } else {
            mRecordPresenter.stopRecording();
        }
        mAudioManager.stopBluetoothSco();
        if (AudioPlayer.getInstance().isPlaying()) {
            FloatVideoPlayManager.getInstance().closeFloatingWindow();
            AudioPlayer.getInstance().stopAudio();
            AudioPlayer.getInstance().abandonAudioFocus();
            AudioPlayer.getInstance().clearAudioPlayData();
            AudioPlayer.getInstance().releaseAudioPlayer();
            mIsCurPlayed.set(false);
        }
        noPlayedMessageList.clear();
        releaseDoubleClickListener();
        // The block always runs because this is never null; it re-checks permission after the
        // request above.
        Optional.ofNullable(this).ifPresent(you -> {
            if (!you.mAudioManager.isBluetoothScoOn()) {
                you.mAudioManager.startBluetoothSco();
                you.mAudioManager.setBluetoothScoOn(true);
            }
            if (!you.mRecordPresenter.isPermission()) {
                LogUtils.info(TAG, "handleAudioButtonDown : there is no audio permission.");
                you.showNoPermissionNotification();
                you.responseAam((byte) 103, "RECORD_START_ERR_1");
            } else {
                you.handleStartRecord();
            }
        });
        HaHelper.onEvent("1490");
    }

    /**
     * Cancels the 60 s limit first, so an explicit stop and the timeout cannot both fire. It
     * replies RECORD_END_OK only when the presenter exists and has permission, and otherwise
     * replies RECORD_END_ERR_1. When the presenter is null it returns before stopping SCO.
     */
    private void stopRecord() {
        LogUtils.warn(TAG, "stopRecord");
        if (mHandler.hasMessages(HANDLER_MSG_AUDIO_DURATION_LIMIT_EVENT)) {
            LogUtils.warn(TAG, "remove HANDLER_MSG_AUDIO_DURATION_LIMIT_EVENT");
            mHandler.removeMessages(HANDLER_MSG_AUDIO_DURATION_LIMIT_EVENT);
        }
        stopForeground(true);
        if (mRecordPresenter == null) {
            LogUtils.debug(TAG, "stopRecord : mRecordPresenter == null)");
            responseAam((byte) 103, "RECORD_END_ERR_1");
            return;
        }
        if (!mRecordPresenter.isPermission()) {
            responseAam((byte) 103, "RECORD_END_ERR_1");
        } else {
            mRecordPresenter.stopRecording();
            responseAam((byte) 103, "RECORD_END_OK");
        }
        mAudioManager.stopBluetoothSco();
    }

    /**
     * Undoes registerBroadcast on the same LocalBroadcastManager instance.
     */
    private void unRegisterBroadcast() {
        LogUtils.info(TAG, "unRegisterBroadcast");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localMessageReceiver);
    }

    private void unRegisterWearDetectionReceiver() {
        LogUtils.info(TAG, "unRegisterWearDetectionReceiver");
        Intent intent = new Intent();
        intent.setAction("com.huawei.bluetooth.WEAR_STATE_UPDATE_FULL");
        // Unregisters when this service registered the receiver or the package manager reports a
        // receiver for the wear action. Otherwise unregisterReceiver is not called.
        if (isWearReceiverRegistered
                || !(getApplicationContext().getPackageManager().queryBroadcastReceivers(intent, 0)).isEmpty()) {
            if (wearDetectionReceiver != null) {
                getApplicationContext().unregisterReceiver(wearDetectionReceiver);
                isWearReceiverRegistered = false;
            }
        }
    }

    /**
     * Returns true only for a non-empty address whose device reports a worn state; an empty
     * address is logged and yields false.
     */
    public boolean getWearState(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter()
                    .getRemoteDevice(mac);

            if (BtTwsWearDetectionApi.create().isWearStateIn(device)) {
                return true;
            } else {
                return false;
            }
        } else {
            LogUtils.error(TAG, "Invalid bluetooth address");
        }
        return false;
    }

    /**
     * Exposes the shared playing flag itself, so callers can read or change it directly.
     */
    public AtomicBoolean getmIsCurPlayed() {
        return mIsCurPlayed;
    }

    /**
     * Replaces the flag instance; the callbacks read the field each time they run, so they use the
     * new instance.
     */
    public void setmIsCurPlayed(AtomicBoolean mIsCurPlayed) {
        this.mIsCurPlayed = mIsCurPlayed;
    }

    /**
     * Receives the id of a newly arrived message. A missing extra gives -1, which queryMessage
     * finds no message for. The lookup is moved off the main thread because it queries the
     * database. The analytics event fires for any action that reaches this receiver.
     */
    private BroadcastReceiver localMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = IntentHelper.getAction(intent).orElse(null);
            LogUtils.info(TAG, "action： " + action);
            if ("com.message.pinchat".equals(action)) {
                long id = intent.getLongExtra("message_id", -1);
                LogUtils.info(TAG, "onReceive：---step1---" + " id = " + id);
                ThreadExecutor.getInstance().execute(() -> queryMessage(id));
            }
            HaHelper.onEvent("1494");
        }
    };

    /**
     * Fed only by the wear-state broadcast registered in playAudio. The state is handled only when
     * the device extra is present and is a BluetoothDevice.
     */
    private BroadcastReceiver wearDetectionReceiver = new BroadcastReceiver() {
        private static final String TAG = "AamServiceWearDetectionReceiver";
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info(TAG, "wearStateReceiver " + "device wear state: ");
            if (intent != null) {
                IntentHelper.getParcelableExtra(
                        intent, BluetoothDevice.EXTRA_DEVICE)
                        .ifPresent(obj -> {
                            if (obj instanceof BluetoothDevice) {
                                int state = IntentHelper.getIntExtra(intent, "state", -1);
                                LogUtils.info(TAG, "wearStateReceiver " + "device wear state: " + state);
                                handleWearDetection(state);
                            } else {
                                LogUtils.warn(TAG, "wearStateReceiver instanceof false");
                            }
                        });
            }
        }
    };

    /**
     * Only a ringing call matters: it stops any recording and any playback so the accessory audio
     * is free for the call.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtils.info(TAG, "onCallStateChanged : CALL_STATE_RINGING");
                    stopRecord();
                    handleStopPlay();
                    break;
                default:
                    LogUtils.info(TAG, "onCallStateChanged : otherState = " + state);
                    break;
            }
        }
    };

    /**
     * Receives recorder results and stores them in mAudioEntity for sendAudioMessage and
     * handleCancel.
     */
    public class RecordingPanelCallback implements RecordPresenter.RecordPresenterCallback {
        private RecordingPanelCallback() {}

        @Override
        public void recordFinished(AudioEntity audioEntity) {
            if (audioEntity == null) {
                LogUtils.debug(TAG, "recordFinished : audioEntity == null)");
                return;
            }
            long fileSize = FileUtils.getFileSize(audioEntity.getAudioPath());
            if (fileSize <= 0) {
                LogUtils.error(TAG, "record file is invalid!");
            }
            mAudioEntity = audioEntity;
            LogUtils.debug(TAG, "recordFinished : audioEntity != null)");
            String audioDuration = String.valueOf(mAudioEntity.getAudioDuration());
            reportHaInfo(audioDuration, "1491");
        }

        @Override
        public void updateAudioWaveView(short volume) {
            // do nothing
        }
    }

    /**
     * Gesture listener bound to this service. Its playback callback starts the chosen message, and
     * its completion handler chains to the next queued one.
     */
    public class DoubleClickListener extends GestureListener {
        private DoubleClickListener(Context context) {
            super(context);
        }

        @Override
        public void playSomeMedia() {
            mIsCurPlayed.set(false);
            AudioPlayer.getInstance().abandonAudioFocus();
            AudioPlayer.getInstance().clearAudioPlayData();
            AudioPlayer.getInstance().releaseAudioPlayer();
            LogUtils.info(TAG, " audioPath " + audioPath + "messageId : " + mMessageId);
            if (TextUtils.isEmpty(audioPath) || mMessageFileItem == null) {
                LogUtils.debug(TAG, " sendAudioMessage :  audioPath or mMessageFileItem==null");
                return;
            }
            AudioPlayer.getInstance().startAudioPlayer(audioPath, mMessageId);
            LogUtils.info(TAG, "playAudio：---step4---  AudioPlayer.getInstance() is started, id= " + mMessageId);
            mIsCurPlayed.set(true);
            LogUtils.info(TAG, " playAudio mIsCurPlayed :" + mIsCurPlayed.get());
            mMessageFileItem.setPlayState(3);
            MessageDbManager.getInstance().updateAudioPlayState(mMessageFileItem);
            AudioPlayer.getInstance().registerCallBack(new AudioPlayer.AudioPlayerCallBack() {
                @Override
                public void onCompletionListener() {
                    mIsCurPlayed.set(false);
                    LogUtils.info(TAG, " pinchat audio message compelte messageId : " + mMessageId);
                    findNextAudioMessage(AudioPlayer.getInstance().getAudioMessageId());
                    LogUtils.info(TAG, "onCompletionListener：---step5---  "
                            + "AudioPlayer.getInstance() is started, id= "
                            + AudioPlayer.getInstance().getAudioMessageId());
                    AudioPlayer.getInstance().abandonAudioFocus();
                    AudioPlayer.getInstance().clearAudioPlayData();
                    AudioPlayer.getInstance().releaseAudioPlayer();
                    releaseDoubleClickListener();
                    stopForeground(true);
                }
            });
        }
    }
}
