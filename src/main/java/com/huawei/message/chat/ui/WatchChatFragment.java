/*
 * Specializes the single-chat screen for a conversation with a watch. Recorded audio, text and
 * small files all go to ImChatManager together with the watch uid that initValues resolves. Each
 * of these three send paths first asks the messaging instance to try a login, hands the send to
 * ThreadExecutor only if that succeeds, and otherwise just hides the keyboard. A local broadcast
 * receiver is registered in onCreate and removed in onDestroy, and it starts an update only while
 * the activity window is visible. Drafts are saved on a background thread into a conversation
 * thread that is looked up or created on demand, and the toolbar buttons open settings or start
 * voice or video calls to the watch.
 */
package com.huawei.message.chat.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.SystemNotifyUtils;
import com.huawei.kidwatch.ImChatManager;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.contact.kidapi.KidWatchApi;
import com.huawei.meetime.platformapi.message.watchchat.KidWatchChatApi;
import com.huawei.meetime.util.Encryptor;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.ui.inputbar.WatchInputBarWidget;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageFileHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WatchChatFragment extends SingleChatFragment {
    private static final String TAG = "WatchChatFragment";

    /**
     * A single receiver instance is kept for the fragment's life, so the same object that is
     * registered can later be unregistered.
     */
    private final UpdatedReceiver mUpdateReceiver = new UpdatedReceiver();

    /**
     * Resolved in initValues in three steps: the "watch_uid" argument, then the watch info looked
     * up by peer account, then a decrypted shared-preference value. It may still end up empty, and
     * all three send paths pass it on as it is.
     */
    private String mWatchUid;

    /**
     * Kept in addition to being returned to the superclass, so that capability changes can reach
     * the widget; it stays null until createInputBarWidget runs.
     */
    private WatchInputBarWidget mWatchInputBarWidget;

    public static String getLogTag() {
        return TAG;
    }

    private void registerUpdateBroadCast() {
        LogUtils.info(TAG, "register im kit update broadCast");
        // Only this one action is matched, and LocalBroadcastManager delivers only broadcasts sent
        // inside this process.
        IntentFilter intentFilter = new IntentFilter("com.huawei.kidwatch.ACTION_IM_UPDATE_CALLING");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mUpdateReceiver, intentFilter);
    }

    private void unRegisterUpdateBroadCast() {
        LogUtils.info(TAG, "unregister im kit update broadCast");
        // Failures here are only logged, so onDestroy still finishes even if the receiver was
        // never registered or was already removed.
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mUpdateReceiver);
        } catch (IllegalArgumentException e) {
            LogUtils.error("unregister mUpdateReceiver IllegalArgumentException");
        } catch (RuntimeException e) {
            LogUtils.error("unregister mUpdateReceiver RuntimeException");
        }
    }

    /**
     * The flag is inverted, so a stranger (true) turns capability off. The call does nothing while
     * the fragment is not added or before the widget exists.
     */
    public void changeInputBarStatus(boolean isStrange) {
        LogUtils.info(TAG, "changeInputBarCapability isStranger:" + isStrange + " isAdded:" + isAdded());
        if (isAdded() && mWatchInputBarWidget != null) {
            mWatchInputBarWidget.changeInputBarCapability(!isStrange);
        }
    }

    @Override
    public InputBarWidgetHelper createInputBarWidget() {
        mWatchInputBarWidget = new WatchInputBarWidget(mContext);
        return mWatchInputBarWidget;
    }

    @Override
    public void handleMessageAudioResultImpl(AudioEntity audioEntity) {
        // A null entity is logged and dropped; nothing is sent.
        if (audioEntity == null) {
            LogUtils.warn(TAG, "handleMessageAudioResultImpl audioEntity is null.");
            return;
        }
        // Builds a single file attachment from the recording, with the file name and size derived
        // from the audio path by FileUtils.
        MessageFileContent content = new MessageFileContent();
        content.setFilePath(audioEntity.getAudioPath());
        content.setFileName(FileUtils.getFileName(audioEntity.getAudioPath()));
        content.setFileDuration(audioEntity.getAudioDuration());
        content.setFileSize(FileUtils.getFileSize(audioEntity.getAudioPath()));
        content.setFileSoundWave(audioEntity.getAudioWave());
        // A message with an empty body is built only to copy its recipient and sender account ids,
        // addresses and phone numbers into messageData.
        MessageItem msg = createMessageObj("");
        HwMessageData messageData = new HwMessageData();
        messageData.setFileContentList(Collections.singletonList(content));
        messageData.setRecipientAccountId(msg.getRecipientAccountId());
        messageData.setSenderAccountId(msg.getSenderAccountId());
        messageData.setRecipient(msg.getAddress());
        messageData.setSender(msg.getLocalAddress());
        messageData.setSenderPhoneNumber(msg.getSenderPhoneNum());
        messageData.setRecipientPhoneNumber(msg.getRecipientPhoneNum());
        messageData.setMsgContentType(2);
        messageData.setChatType(1);
        // When no messaging instance is present, nothing happens. The login attempt runs on the
        // calling thread, only the send moves to the executor, and a failed login means the audio
        // is not sent.
        HiMsgManagerFactory.getMessageInstance().ifPresent(message -> {
            if (message.tryLoginBeforeSendingMessage()) {
                ThreadExecutor
                    .getInstance()
                    .execute(
                        () -> ImChatManager.getInstance().sendMtsMessage(Collections.singletonList(messageData), mWatchUid));
            } else {
                KeyboardHelper.hideKeyboard(getActivity());
            }
        });
    }

    @Override
    public void initDraftMessageInterface() {
        LogUtils.info(TAG, "initDraftMessageInterface");
        // Draft setup is delegated unchanged to initDraftMessage.
        initDraftMessage();
    }

    @Override
    public void initInputBarWidget(View view, Bundle savedInstanceState) {
        super.initInputBarWidget(view, savedInstanceState);
        LogUtils.info(TAG, "initInputBarWidget mIsStrange:" + mIsStrange);
        // initView is called without a null check, so createInputBarWidget must already have run
        // by this point.
        mWatchInputBarWidget.initView();
        // A stranger's chat starts with input capability turned off, which matches the result of
        // changeInputBarStatus(true).
        if (mIsStrange) {
            if (mWatchInputBarWidget != null) {
                mWatchInputBarWidget.changeInputBarCapability(false);
            }
        }
    }

    @Override
    public void initValues() {
        super.initValues();
        // Falls back to an empty string when the argument is missing, which triggers the lookups
        // below.
        mWatchUid = BundleHelper.getString(getArguments(), "watch_uid", "");
        LogUtils.info(TAG, "initValues isWatchEmpty:" + TextUtils.isEmpty(mWatchUid) + " isPeerEmpty:" + TextUtils.isEmpty(mPeerAccountId));
        if (TextUtils.isEmpty(mWatchUid)) {
            // The second source is the "hw_uid" entry of the watch info map looked up by the peer
            // account id.
            mWatchUid = KidWatchApi.create().getKidWatchInfoByAccountId(mContext, mPeerAccountId).get("hw_uid");
            LogUtils.warn(TAG, "initValues isWatchEmpty:" + TextUtils.isEmpty(mWatchUid));
            if (TextUtils.isEmpty(mWatchUid)) {
                // The last fallback uses a key built from the peer account, e.g. peer "abc" gives
                // "kidwatchid_abc". The stored value is decrypted before use.
                String key = "kidwatchid_" + mPeerAccountId;
                // get kidwatch id from sp and decrypt
                String encryptedId = SharedPreferencesUtils.getString(mContext, key);
                mWatchUid = Encryptor.decrypt(encryptedId);
            }
        }
    }

    @Override
    public boolean isNeedInitInputBarWidgetDelay() {
        LogUtils.info(TAG, "isNeedInitInputBarWidgetDelay");
        // Always false for watch chats.
        return false;
    }

    @Override
    public boolean isWatch() {
        // Always true for this subclass.
        return true;
    }

    @Override
    public void normalNoBlackedMode() {
        super.normalNoBlackedMode();
        // After the superclass switches modes, the capture handler is set up again with false, the
        // same argument onCreateView uses.
        initMessageChatCaptureHandler(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);

        // The superclass sees every result first. Here only RESULT_OK results are routed: request
        // code 2009 goes to processImKitUpdate, and any other code is just logged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2009:
                    ImChatManager.getInstance().processImKitUpdate(data);
                    break;
                default:
                    LogUtils.warn(TAG, "default case");
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the receiver alive across view
        // recreation, not only while a view exists.
        registerUpdateBroadCast();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initMessageChatCaptureHandler(false);
        // Each time a view is created, a pull of all history messages is requested.
        KidWatchChatApi.create().pullAllHistoryMessages(mContext);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterUpdateBroadCast();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void refreshChatTitle() {
        // With a contact name, the title becomes that name formatted through a string resource and
        // the phone number line is hidden. The input hint uses the same text, and all of this
        // happens only when the name view exists and the context is active. An empty name falls
        // back to the superclass title.
        if (!TextUtils.isEmpty(mContactName)) {
            if (mRecipientName != null) {
                if (ActivityHelper.isContextActive(mContext)) {
                    String contactName = mContext.getString(R.string.hicall_device_type_child_watch, mContactName);
                    MessageChatHelper.setSingleChatContactNameEllipsize(contactName,
                        getMaxWidth(),
                        mRecipientName);
                    mRecipientPhoneNumber.setVisibility(View.GONE);
                    MessageChatHelper.setInputTextHint(mInputBarWidget, contactName);
                }
            }
        } else {
            super.refreshChatTitle();
        }
    }

    @Override
    public void saveDraftSendMessage(final String input) {
        // TextUtils.isEmpty treats null as empty too, so neither null nor "" is saved.
        if (TextUtils.isEmpty(input)) {
            LogUtils.warn(TAG, "saveDraftSendMessage, input is empty");
            return;
        }
        // The whole save runs on ThreadExecutor, so the fragment fields below are read and written
        // off the calling thread.
        ThreadExecutor.getInstance().execute(() -> {
            // A thread is looked up or created only while the chat has no messages. An
            // IllegalArgumentException from that lookup stops the save entirely.
            if (mMessageCount == 0) {
                try {
                    mThreadId = MessageDataManager.getOrCreateThreadMsgCount(
                            AppHolder.getInstance().getContext(),
                            mComId,
                            mPeerPhoneNumber,
                            mPeerAccountId,
                            70,
                            DeviceTypeEnum.WATCH.value()).threadId;
                } catch (IllegalArgumentException e) {
                    LogUtils.error(TAG, "saveDraftSendMessage IllegalArgumentException.");
                    return;
                }
            }
            // If no thread id has been obtained yet, the observer result handler is run.
            if (mThreadId == 0) {
                handleThreadContentObserverResult();
            }
            // A new draft is made when there is none or when the existing one has no thread id,
            // and it takes the current mThreadId.
            if (mDraftMessage == null || mDraftMessage.getThreadId() == 0) {
                mDraftMessage = new MessageItem();
                mDraftMessage.setThreadId(mThreadId);
                LogUtils.info(TAG, "DraftSendMessage update threadId:" + mThreadId);
            }
            // The body is replaced only when it differs from what the draft already holds.
            if (!input.equals(mDraftMessage.getBody())) {
                mDraftMessage.setBody(input);
            }
            // In comment-reply mode the draft also gets operation 11 and the story comment content
            // and ids from the arguments, each defaulting to "".
            if (isInCommentReplyMode()) {
                LogUtils.info(TAG, "saveDraftSendMessage comment reply mode.");
                mDraftMessage.setMsgOpt(11);
                Bundle bundle = getArguments();
                mDraftMessage.setCommentBody(BundleHelper.getString(bundle,
                    "storyCommentContent",
                    ""));
                mDraftMessage.setStoryCommentId(
                    BundleHelper.getString(bundle, "storyCommentId", ""));
                mDraftMessage.setStoryTopicId(
                    BundleHelper.getString(bundle, "storyTopicId", ""));
            }
            mDraftMessage.setDeviceType(mDeviceType);
            if (mDraftMessage == null) {
                LogUtils.warn(TAG, "draft message is null");
                return;
            }
            mDraftMessage.setServiceType(5);
            // Without a presenter the draft is kept only in memory and is not persisted.
            if (mPresenter == null) {
                return;
            }
            // A positive row id is stored as the draft's id, so later saves refer to the same row;
            // zero or a negative value leaves the id unchanged.
            long orderDraftRowId = mPresenter.getContract().insertDraftSendMsg(mDraftMessage);
            if (orderDraftRowId > 0) {
                mDraftMessage.setId(orderDraftRowId);
            }
        });
    }

    @Override
    public void sendFiles(boolean isGs, MessageFileHelper messageFileHelper, MessageItem msg, List<HwMessageData> mFileMessageList) {
        // When isGs is true, nothing is sent.
        if (isGs) {
            LogUtils.warn(TAG, "filemanager is not support in watch thread. ");
            return;
        }
        List<HwMessageData> smallList = new ArrayList<>();
        List<HwMessageData> bigGifList = new ArrayList<>();
        List<HwMessageData> bigVideoList = new ArrayList<>();
        List<HwMessageData> bigList = new ArrayList<>();
        // convertFiles splits the input into four lists, and only smallList is sent. The big,
        // big-video and GIF lists are logged by size only.
        messageFileHelper.convertFiles(mFileMessageList, smallList, bigList, bigVideoList, bigGifList);
        LogUtils.info(TAG,
            "watch chat smallList size: " + smallList.size() + " .bigList size: " + bigList.size() + " .bigVideoList size: "
                + bigVideoList.size() + " .bigGifList size: " + bigGifList.size());
        // With no small files, nothing is sent.
        if (smallList.size() > 0) {
            HiMsgManagerFactory.getMessageInstance().ifPresent(message -> {
                if (message.tryLoginBeforeSendingMessage()) {
                    ThreadExecutor.getInstance().execute(() -> ImChatManager.getInstance().sendMtsMessage(smallList, mWatchUid));
                } else {
                    KeyboardHelper.hideKeyboard(getActivity());
                }
            });
        } else {
            LogUtils.warn(TAG, "smallFile size less than one, return.");
        }
    }

    @Override
    public void sendMessage(HwMessageData messageData) {
        if (messageData == null) {
            LogUtils.warn(TAG, "sendMessage messageData is null.");
            return;
        }
        HiMsgManagerFactory.getMessageInstance().ifPresent(message -> {
            if (message.tryLoginBeforeSendingMessage()) {
                // Text goes through sendTextMessage with the watch uid, and only after a
                // successful login attempt.
                ThreadExecutor.getInstance().execute(() -> ImChatManager.getInstance().sendTextMessage(messageData, mWatchUid));
            } else {
                KeyboardHelper.hideKeyboard(getActivity());
            }
        });
    }

    @Override
    public void setToolbarBtClickListener() {
        // The duplicate-click handler is empty, so clicks routed to it do nothing.
        mToolbarMoreBt.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                showSetting();
            }
        });

        // The voice and video buttons differ only in the final makeWatchCall flag (false here,
        // true below) and in the analytics event id. Both hide the keyboard first and call the
        // single peer number and com id.
        mToolbarVoiceBt.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                KeyboardHelper.hideKeyboard(getActivity());
                String remark = SystemNotifyUtils.getContactNumber(mPeerAccountId, mPeerPhoneNumber);
                ChatUtils.makeWatchCall(mContext,
                    Collections.singletonList(mPeerPhoneNumber),
                    Collections.singletonList(mComId),
                    remark,
                    false);
                HaHelper.onEvent("1101");
            }
        });

        mToolbarVideoBt.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                KeyboardHelper.hideKeyboard(getActivity());
                String remark = SystemNotifyUtils.getContactNumber(mPeerAccountId, mPeerPhoneNumber);
                ChatUtils.makeWatchCall(mContext,
                    Collections.singletonList(mPeerPhoneNumber),
                    Collections.singletonList(mComId),
                    remark,
                    true);
                HaHelper.onEvent("1103");
            }
        });
    }

    /**
     * A non-static inner class, so it reads the enclosing fragment's activity when a broadcast
     * arrives.
     */
    public class UpdatedReceiver extends BroadcastReceiver {
        private UpdatedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored.
            if (intent == null) {
                LogUtils.info(getLogTag(), "ImKitUpdatedReceiver intent is null return");
                return;
            }
            try {
                boolean isVisible;
                // The receiver acts only when the activity, its window and the decor view all
                // exist and the decor view is VISIBLE; otherwise it returns silently.
                if (getActivity() != null && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
                    isVisible = getActivity().getWindow().getDecorView().getVisibility() == View.VISIBLE;
                } else {
                    return;
                }
                if (!isVisible) {
                    return;
                }
                // The "update_kit" extra defaults to false, so only an explicit true starts
                // updateKitVersion on the current activity.
                final boolean isUpdate = IntentHelper.getBooleanExtra(intent, "update_kit", false);
                LogUtils.info(getLogTag(), "ImKitUpdatedReceiver action:" + intent.getAction() + " isUpdate:" + isUpdate);
                if (isUpdate) {
                    LogUtils.info(getLogTag(), "start to update im kit");
                    KidWatchChatApi.create().updateKitVersion(getActivity());
                }
            } catch (IllegalArgumentException e) {
                LogUtils.error(getLogTag(), "on receive im kit broadcast error");
            }
        }
    }
}
