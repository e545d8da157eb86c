/*
 * Receives UI work on the main looper and applies it to a chat fragment that is held only through
 * a weak reference. Once that fragment is collected, every message is dropped. handleMessage sends
 * each `what` code to a helper, and codes it does not match go on to handleOtherMessage. Most
 * helpers turn the message arguments into a change payload for one list position. The
 * drag-and-share path runs in two steps. sendDragInfo sorts shared content by type. Files are
 * converted in the background and come back through this handler as a send-files message, so the
 * final send always runs on the main thread.
 */
package com.huawei.message.chat.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThirdAppShareInfo;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.utils.ThirdAppShareUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.logic.MessageFilePresenter;
import com.huawei.message.chat.logic.MessageFileViewAgent;
import com.huawei.message.chat.model.ItemChangePayload;
import com.huawei.message.chat.model.P2pItemChangePayload;
import com.huawei.message.chat.model.SendMsgData;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageChatHandler extends Handler {
    private static final String TAG = MessageChatHandler.class.getSimpleName();

    /**
     * Message tag: close the composing
     */
    static final int CLOSE_COMPOSING_STATE_MESSAGE = 100;

    /**
     * Message tag: file downloading progress
     */
    static final int HANDLER_MSG_WHAT_FILE_DOWNLOAD_PROGRESS = 200;

    /**
     * Message tag: file uploading progress
     */
    static final int HANDLER_MSG_WHAT_FILE_UPLOAD_PROGRESS = 201;

    /**
     * handler message what to update audio play state
     */
    public static final int HANDLER_MSG_WHAT_AUDIO_UPDATE_PLAY_STATE = 202;

    /**
     * Message tag: notify recyclerview data set is changed
     */
    static final int HANDLER_MSG_WHAT_NOTIFY_DATA_SET_CHANGE = 203;

    /**
     * Message tag: p2p's file downloading progress
     */
    static final int HANDLER_MSG_WHAT_FILE_P2P_DOWNLOAD_PROGRESS = 204;

    /**
     * Message tag: p2p's file upload progress
     */
    static final int HANDLER_MSG_WHAT_FILE_P2P_UPLOAD_PROGRESS = 205;

    /**
     * Message tag: p2p's file upload and download speed
     */
    static final int HANDLER_MSG_WHAT_FILE_P2P_SPEED = 206;

    /**
     * Message tag: group restriction is over, refresh the restrict view
     */
    static final int HANDLER_MSG_WHAT_GROUP_RESTRICT_END = 207;

    /**
     * Message tag: should refresh chat title
     */
    static final int HANDLER_MSG_WHAT_CHAT_TITLE_REFRESH = 208;

    /**
     * Message tag: p2p file transfer status
     */
    static final int HANDLER_MSG_WHAT_FILE_P2P_STATUS = 209;

    /**
     * Message tag: drag files to be sent
     */
    static final int HANDLER_MSG_WHAT_CHAT_DRAG_SEND = 210;

    /**
     * Message tag: start sending files
     */
    static final int HANDLER_MSG_WHAT_CHAT_SEND_FILES = 211;

    /**
     * Message tag: dismiss delete progress dialog
     */
    static final int HANDLER_MSG_WHAT_CHAT_DISMISS_DIALOG = 212;

    /**
     * Message tag: show loading
     */
    static final int HANDLER_MSG_WHAT_SHOW_LOADING = 213;

    /**
     * Message tag: allow list rebound
     */
    static final int HANDLER_MSG_WHAT_NO_MORE_MESSAGE = 214;

    /**
     * Message tag: hide audio play mode hint, let it disappear
     */
    static final int HANDLER_MSG_WHAT_HIDE_VOICE_HINT = 215;

    /**
     * Message tag: audio continue playing
     */
    static final int HANDLER_MSG_WHAT_CONTINUE_PLAY = 216;

    /**
     * Message tag: update_composing_state, updates the recipient's composing view
     */
    private static final int UPDATE_COMPOSING_STATE_MESSAGE = 1008;

    /**
     * The weak reference means pending or delayed messages do not keep a destroyed fragment in
     * memory.
     */
    private WeakReference<MessageChatFragment> mFragmentRef;

    /**
     * Bound to the main looper whatever thread creates it, so every helper below may touch views
     * directly.
     */
    public MessageChatHandler(MessageChatFragment fragment) {
        super(Looper.getMainLooper());
        mFragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtils.info(TAG, "MessageChatHandler handleMessage: " + msg.what);
        // A null result means the fragment has been garbage-collected, and the message is then
        // ignored without any action.
        MessageChatFragment fragment = mFragmentRef.get();
        if (fragment == null) {
            return;
        }
        // The composing-state, progress, status and audio codes are handled here. Every other
        // code, including the drag and send-files codes, goes to handleOtherMessage.
        switch (msg.what) {
            case UPDATE_COMPOSING_STATE_MESSAGE:
                // Show composing state
                updateComposingStateMessage(msg, fragment);
                break;
            case CLOSE_COMPOSING_STATE_MESSAGE:
                // Close composing state
                closeComposingStateMessage(fragment);
                break;
            case HANDLER_MSG_WHAT_FILE_DOWNLOAD_PROGRESS:
            case HANDLER_MSG_WHAT_FILE_UPLOAD_PROGRESS:
                uploadOrDownloadProgress(msg, fragment);
                break;
            case HANDLER_MSG_WHAT_NOTIFY_DATA_SET_CHANGE:
                // getMessageListAdapter returns an Optional, so the refresh is skipped if the
                // adapter does not exist yet.
                fragment.getMessageListAdapter().ifPresent(MessageListAdapter::notifyDataSetChanged);
                break;
            case HANDLER_MSG_WHAT_FILE_P2P_DOWNLOAD_PROGRESS:
            case HANDLER_MSG_WHAT_FILE_P2P_UPLOAD_PROGRESS:
                p2pUploadOrDownloadProgress(msg, fragment);
                break;
            case HANDLER_MSG_WHAT_FILE_P2P_SPEED:
                p2pUploadOrDownloadSpeed(msg, fragment);
                break;
            case HANDLER_MSG_WHAT_GROUP_RESTRICT_END:
                fragment.initRestrictView();
                break;
            case HANDLER_MSG_WHAT_CHAT_TITLE_REFRESH:
                fragment.refreshChatTitle();
                break;
            case HANDLER_MSG_WHAT_FILE_P2P_STATUS:
                updateP2pTransferStatus(msg, fragment);
                break;
            case HANDLER_MSG_WHAT_AUDIO_UPDATE_PLAY_STATE:
                handleUpdateAudioPlayState(msg, fragment);
                break;
            // Code 1023 carries a MessageObj and is passed to notifyItemToFali.
            case 1023:
                notifyItemToFali(msg, fragment);
                break;
            default:
                handleOtherMessage(msg, fragment);
                break;
        }
    }

    /**
     * Needs both the file view agent and its presenter. If either is missing, the message is
     * dropped without updating the audio state.
     */
    private void handleUpdateAudioPlayState(Message msg, MessageChatFragment fragment) {
        LogUtils.info(TAG, "handleUpdateAudioPlayState");
        MessageFileViewAgent agent = fragment.getMessageFileAgent();
        if (agent == null) {
            return;
        }
        MessageFilePresenter presenter = agent.getPresenter();
        if (presenter == null) {
            return;
        }
        // Only a MessageFileItem payload is accepted. Any other object, or null, ends the call
        // here.
        Object msgObj = msg.obj;
        if (!(msgObj instanceof MessageFileItem)) {
            return;
        }
        MessageFileItem item = (MessageFileItem)msgObj;
        if (item == null) {
            return;
        }
        LogUtils.info(TAG, "update audio play state, begin");
        presenter.getContract().updateAudioPlayState(item);
    }

    /**
     * Handles the message types not covered by handleMessage.
     *
     * @param msg      message
     * @param fragment fragment
     */
    private void handleOtherMessage(Message msg, MessageChatFragment fragment) {
        // A warning is logged for codes that neither switch handles.
        switch (msg.what) {
            case HANDLER_MSG_WHAT_CHAT_SEND_FILES:
                sendFiles(msg, fragment);
                break;
            case HANDLER_MSG_WHAT_CHAT_DRAG_SEND:
                sendDragInfo(msg, fragment);
                break;
            case HANDLER_MSG_WHAT_CHAT_DISMISS_DIALOG:
                fragment.dismissDeleteProgress();
                break;
            case HANDLER_MSG_WHAT_SHOW_LOADING:
                fragment.onLoadingStart();
                break;
            case HANDLER_MSG_WHAT_NO_MORE_MESSAGE:
                fragment.allowRecyclerRebound();
                break;
            case HANDLER_MSG_WHAT_HIDE_VOICE_HINT:
                fragment.hideAudioPlayModeHint();
                break;
            case HANDLER_MSG_WHAT_CONTINUE_PLAY:
                MessageUtils.audioContinuePlay(fragment.mMessageListAdapter);
                break;
            default:
                LogUtils.warn("default message case.");
                break;
        }
    }

    /**
     * Second step of the drag-files flow: the SendMsgData posted by sendDragFilesIfGranted arrives
     * here on the main thread.
     */
    private void sendFiles(Message msg, MessageChatFragment fragment) {
        Object msgObj = msg.obj;
        if (!(msgObj instanceof SendMsgData)) {
            return;
        }

        SendMsgData msgData = (SendMsgData) msgObj;
        // Hides the loading dialog that may have been shown by the delayed runnable in
        // sendDragFilesIfGranted before the files are sent.
        fragment.showLoadingDialog(false);
        fragment.sendFiles(false, msgData.getMessageFileHelper(), msgData.getMessageItem(),
                msgData.getMessageDataList());
    }

    /**
     * Nothing is sent when the payload is not a ShareInfo or when the fragment reports it is
     * restricted.
     */
    private void sendDragInfo(Message msg, MessageChatFragment fragment) {
        LogUtils.info(TAG, "sendDragInfo.");
        if (!(msg.obj instanceof ShareInfo) || fragment.isRestrict()) {
            return;
        }

        ShareInfo shareInfo = (ShareInfo) msg.obj;
        // Type 1 sends only files and type 5 sends a third-app share card. Type 2 sends only text.
        // Any other type sends the text first and then the files.
        int infoType = shareInfo.getInfoType();
        if (infoType == 1) {
            // File sending waits for the permission check and runs only from its granted callback.
            MessageUtils.checkPermission(fragment.getContext(), () -> sendDragFilesIfGranted(shareInfo, fragment));
        } else if (infoType == 5) {
            sendAppShareMsg(shareInfo, infoType, fragment);
        } else if (infoType == 2) {
            sendShareText(shareInfo, fragment);
        } else {
            sendShareTextAndFile(shareInfo, fragment);
        }
    }

    private void sendShareTextAndFile(ShareInfo shareInfo, MessageChatFragment fragment) {
        sendShareText(shareInfo, fragment);
        MessageUtils.checkPermission(fragment.getContext(), () -> sendDragFilesIfGranted(shareInfo, fragment));
    }

    /**
     * A null third-app share info sends nothing. The final argument to buildSendMessageData is 7
     * in a group and 5 otherwise.
     */
    private void sendAppShareMsg(ShareInfo shareInfo, int infoType, MessageChatFragment fragment) {
        ThirdAppShareInfo appShareInfo = shareInfo.get3rdAppShareInfo();
        if (appShareInfo != null) {
            MessageItem messageObj = fragment.createMessageObj(appShareInfo.getShareTitle());
            ThirdAppShareUtils.buildSendMessageData(messageObj, appShareInfo, infoType,
                    fragment.isGroup() ? 7 : 5).ifPresent(hwMessageData -> {
                // The single built message is wrapped in a one-element list because the shared
                // MessageFileHelper sends lists.
                List<HwMessageData> hwMessageDataList = new ArrayList<>();
                hwMessageDataList.add(hwMessageData);
                MessageFileHelper.getInstance().sendFileMessage(hwMessageDataList);
            });
        }
    }

    /**
     * Returns without sending when there is no text or the fragment is no longer attached to an
     * activity.
     */
    private void sendShareText(ShareInfo shareInfo, MessageChatFragment fragment) {
        LogUtils.info(TAG, "sendShareText.");
        List<String> shareTextList = shareInfo.getTextList();
        Context context = fragment.getActivity();
        if (CollectionHelper.isEmpty(shareTextList) || context == null) {
            LogUtils.info(TAG, "sendShareText: empty list or invalid context");
            return;
        }

        // A thread type of 70 gets the 200-character limit, and all other types get 5574.
        int threadType = fragment.getThreadType();
        int maxLength;
        // 群的文本消息最大为200，单聊最大为5574
        if (threadType == 70) {
            maxLength = 200;
        } else {
            maxLength = 5574;
        }

        AtomicBoolean isAvailable = new AtomicBoolean(true);
        // Each text is checked and sent on its own. For example, in a type-70 thread a list
        // holding a 250-character text and a 20-character text shows one toast and sends only the
        // short one. Empty strings pass the check and are sent.
        shareTextList.forEach(text -> {
            if (!TextUtils.isEmpty(text) && text.length() > maxLength) {
                HiToast.makeHiText(context, R.string.publish_edit_length_limit, Toast.LENGTH_SHORT).show();
                isAvailable.set(false);
            } else {
                fragment.setMsgSendFlag(true);
                MessageItem messageObj = fragment.createMessageObj(text);
                messageObj.setIsFromDrag(shareInfo.getIsFromDrag());
                fragment.initAnimationBeforeSend();
                MessageItemUtil.shareTextToSendMessage(text, messageObj, fragment.isGroup(), true);
            }
        });
    }

    /**
     * Runs only after permission is granted. It creates an empty-text message item that carries
     * the files.
     */
    private void sendDragFilesIfGranted(ShareInfo shareInfo, MessageChatFragment fragment) {
        fragment.setMsgSendFlag(true);
        final MessageItem messageItem = fragment.createMessageObj("");
        MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
        boolean isGroup = fragment.isGroup();
        // The helper is a shared singleton, so the message item and group flag set here are what
        // the later conversion and send use.
        messageFileHelper.setMessageItem(messageItem);
        messageFileHelper.setIsGroup(isGroup);

        List<Uri> uriList = shareInfo.getUriList();
        // Invalid input ends the flow here, with no loading dialog and no send.
        if (messageFileHelper.isValidInput(fragment.getActivity(), uriList, null, true)) {
            Runnable showLoadingDialogRunnable = () -> fragment.showLoadingDialog(true);
            // The loading dialog appears only if the conversion takes longer than 500 ms.
            postDelayed(showLoadingDialogRunnable, 500L);
            messageFileHelper.getHwMessageDataFromUri(fragment.getContext(), uriList, shareInfo.getPathList(),
                    shareInfo.getFileNameList(), messageDataList -> {
                        // Cancels the pending dialog runnable. If conversion finished within 500
                        // ms, the dialog never shows.
                        removeCallbacks(showLoadingDialogRunnable);
                        Message dragMsg = obtainMessage(HANDLER_MSG_WHAT_CHAT_SEND_FILES);
                        dragMsg.obj = new SendMsgData(messageItem, messageDataList, messageFileHelper);
                        // Sent back through this handler so that sendFiles runs on the main
                        // looper, whatever thread the callback runs on.
                        sendMessage(dragMsg);
                    });
        }
    }

    /**
     * Calls updateRecipientView twice with a first argument of 0, once with second argument 1 and
     * once with 2.
     */
    private void closeComposingStateMessage(@NonNull MessageChatFragment fragment) {
        fragment.updateRecipientView(0, 1);
        fragment.updateRecipientView(0, 2);
    }

    /**
     * arg1 is the adapter position and arg2 the progress value, sent as a partial change of type
     * 1000 so that only that row rebinds.
     */
    private void uploadOrDownloadProgress(Message msg, MessageChatFragment fragment) {
        ItemChangePayload payload = new ItemChangePayload();
        payload.setChangeType(1000);
        payload.setProgress(msg.arg2);
        fragment.getMessageListAdapter()
                .ifPresent(listAdapter -> listAdapter.notifyItemChanged(msg.arg1, payload));
    }

    private void p2pUploadOrDownloadProgress(Message msg, MessageChatFragment fragment) {
        if (msg == null) {
            return;
        }

        // Each value missing from the bundle defaults to -1, so the payload carries -1 for any
        // field the sender left out.
        Bundle data = msg.getData();
        P2pItemChangePayload payload = new P2pItemChangePayload();
        payload.setChangeType(1005);
        payload.setProgress(BundleHelper.getInt(data, "key_progress", -1));
        payload.setTransLen(BundleHelper.getLong(data, "key_translen", -1L));
        payload.setFileLen(BundleHelper.getLong(data, "key_filelen", -1L));

        fragment.getMessageListAdapter().ifPresent(listAdapter -> listAdapter.notifyItemChanged(msg.arg1, payload));
    }

    /**
     * Uses the same position/value layout as the progress messages: arg1 is the row and arg2 the
     * speed, sent as change type 1006.
     */
    private void p2pUploadOrDownloadSpeed(Message msg, MessageChatFragment fragment) {
        if (msg == null) {
            return;
        }

        P2pItemChangePayload payload = new P2pItemChangePayload();
        payload.setChangeType(1006);
        payload.setSpeed(msg.arg2);
        fragment.getMessageListAdapter().ifPresent(listAdapter -> listAdapter.notifyItemChanged(msg.arg1, payload));
    }

    /**
     * The composing update applies only when msg.obj is a Long equal to this fragment's thread id,
     * so updates meant for other conversations are ignored.
     */
    private void updateComposingStateMessage(Message msg, @NonNull MessageChatFragment fragment) {
        if (msg == null) {
            return;
        }
        Object msgObj = msg.obj;
        if (!(msgObj instanceof Long) || (long) msgObj != fragment.getThreadId()) {
            return;
        }
        fragment.updateRecipientView(msg.arg1, msg.arg2);
    }

    /**
     * arg1 is the row position and arg2 the transfer status, sent as change type 1007.
     */
    private void updateP2pTransferStatus(Message msg, MessageChatFragment fragment) {
        if (msg == null) {
            return;
        }

        P2pItemChangePayload payload = new P2pItemChangePayload();
        payload.setChangeType(1007);
        payload.setTransferStatus(msg.arg2);
        fragment.getMessageListAdapter().ifPresent(listAdapter -> listAdapter.notifyItemChanged(msg.arg1, payload));
    }

    /**
     * The message's own `what` code becomes the payload change type, and the row is found by
     * message id among audio items.
     */
    private void notifyItemToChange(Message msg, MessageChatFragment fragment) {
        LogUtils.info(TAG, "notifyItemToChange");
        Object msgObj = msg.obj;
        if (!(msgObj instanceof Long) || msgObj == null) {
            return;
        }
        long messageId = (long)msgObj;
        int updateType = msg.what;
        fragment.getMessageListAdapter().ifPresent(adapter -> {
            int position = adapter.getAudioPositionByMessageId(messageId);
            LogUtils.info(TAG, "notifyItemToChange: messageId is " + messageId + ", updateType is " + updateType
                + ", position is " + position);
            // A negative position means the adapter has no matching item, so nothing is notified.
            if (position < 0) {
                return;
            }
            ItemChangePayload itemChangePayload = new ItemChangePayload();
            itemChangePayload.setChangeType(updateType);
            adapter.notifyItemChanged(position, itemChangePayload);
        });
    }

    /**
     * The error dialog appears only when the message belongs to the thread currently shown by the
     * adapter and its error code is 604 or 613.
     */
    private void notifyItemToFali(Message msg, MessageChatFragment fragment) {
        LogUtils.info(TAG, "notifyItemToFali");
        Object msgObj = msg.obj;
        if (!(msgObj instanceof MessageObj)) {
            return;
        }
        MessageObj messageObj = (MessageObj)msgObj;
        long messageId = messageObj.getId();
        int errorCode = messageObj.getErrorCode();
        long threadId = messageObj.getThreadId();
        fragment.getMessageListAdapter().ifPresent(adapter -> {
            if (adapter.getThreadId() != threadId) {
                return;
            }
            if (errorCode == 604 || errorCode == 613) {
                // kickedError dialog
                fragment.showKickedErrorDialog(messageId, errorCode, threadId);
            }
        });
    }
}
