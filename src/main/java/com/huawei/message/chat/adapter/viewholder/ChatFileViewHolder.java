/*
 * Shows a chat bubble for one file attachment and wires up its taps. The bubble holds the file
 * name, the formatted size, a type icon chosen from the name, and a progress bar with a cancel
 * button. bindViewHolder fills these views, then picks the receive or send click path from the
 * message type. Taps go through storage permission checks, and downloads may first show a mobile
 * data warning. Downloads and cancels go to the chat fragment for a MessageListAdapter, or to the
 * merge-forward preview activity for a MergeForwardMsgPreviewAdapter. Transfer status sets the
 * progress views in updateFileStatusToView, and updateViewHolder arms an adapter flag at 100
 * percent so that the next refresh with status 0 or -1 opens the file.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.hiriskcontrollib.report.FileDisableActivity;
import com.huawei.hiuikit.dialog.AlertDialogWithSingleCheckBox;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageBaseAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.forward.MessageMergeForwardPreviewActivity;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.OpenFilesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Serves file messages in both the chat list and the merge-forward preview. The adapter is read
 * from the base class on the first bind and kept in mAdapter.
 */
public class ChatFileViewHolder extends ChatBaseViewHolder {
    private static final String TAG = "ChatFileViewHolder";

    /**
     * Passed through checkPermissionAndSave to saveWhenPermissionGranted. This value goes to the
     * receive status handling, and any other value saves and opens the file directly.
     */
    private static final int RECEIVE_BIND_TYPE = 1;

    private static final int SEND_BIND_TYPE = 2;

    /**
     * Base text sizes, doubled in dip units when the system font scale is above 2.0.
     */
    private static final float FILE_NAME_FONT_SIZE = 16.0f;

    private static final float FILE_SIZE_FONT_SIZE = 14.0f;

    protected ProgressBar mLoadProgressBar;

    protected TextView mMessageFileSize;

    /**
     * Taken from getAdapter() only while still null. Its concrete type decides where downloads and
     * cancels are sent.
     */
    protected RecyclerView.Adapter mAdapter;

    protected View mChatMessageItemBody;

    private TextView mMessageFileName;

    private ImageView mMessageFileTypeAvatar;

    private View mProgressCancelBtn;

    /**
     * Set true when a download is requested and false when one is cancelled. The send bubble's
     * cancel button reads it to choose between stopping a download and stopping an upload.
     */
    private boolean mIsDownloadState = false;

    /**
     * Whether the last progress update reported exactly 100. It is copied into the adapter's
     * open-file flag for this media key.
     */
    private boolean mIsDownloadProgressCompleted = false;

    /**
     * Position from the last bind. resolveMessageFileContent later uses it as the index into the
     * forwarded message list.
     */
    private int mPosition = 0;

    public ChatFileViewHolder(@NonNull View item) {
        super(item);
        mMessageFileSize = item.findViewById(R.id.chat_message_item_file_size);
        mMessageFileName = item.findViewById(R.id.chat_message_item_file_name);
        mMessageFileTypeAvatar = item.findViewById(R.id.chat_message_item_file_type_avatar);
        mChatMessageItemBody = item.findViewById(R.id.chat_message_item_body);
        mLoadProgressBar = item.findViewById(R.id.chat_message_progress_bar);
        mProgressCancelBtn = item.findViewById(R.id.chat_message_item_progress_cancel);

        // Must run after the text views are looked up, because it resizes both of them.
        adapterOlderPersonFont();
    }

    /**
     * At a scale above 2.0, for example 2.5, the name is set to 32 dip and the size to 28 dip in
     * fixed dip units. Otherwise setTextSize(float) uses sp, so the 16 and 14 values still follow
     * the user's scale.
     */
    private void adapterOlderPersonFont() {
        if (DensityUtils.getFontSizeScale() > 2.0f) {
            mMessageFileName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FILE_NAME_FONT_SIZE * 2);
            mMessageFileSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FILE_SIZE_FONT_SIZE * 2);
        } else {
            mMessageFileName.setTextSize(FILE_NAME_FONT_SIZE);
            mMessageFileSize.setTextSize(FILE_SIZE_FONT_SIZE);
        }
    }

    /**
     * Saves and opens the first file item from work handed to ThreadExecutor. For content type 12
     * the body is parsed as forwarded messages, and that content's path and name replace the
     * item's before saving. An empty body, missing content, or an empty path or name ends the work
     * with only a log line. Other content types save the item unchanged.
     */
    private void acquireLatestFileInfo(@NonNull MessageItem itemFile) {
        LogUtils.info(TAG, "acquireLatestFileInfo.");
        List<MessageFileItem> msgFileItemList = new ArrayList<>();
        if (itemFile == null) {
            return;
        }
        // The lookup, parse and save run as a task on ThreadExecutor rather than inline in the
        // click handler.
        ThreadExecutor.getInstance().execute(() -> {
            MessageFileItem msgFileItem = itemFile.getFirstMessageFileItem();
            if (msgFileItem == null) {
                LogUtils.info(TAG, "msgFileItem is null, return");
                return;
            }
            LogUtils.info(TAG, "acquireLatestFileInfo body getContentType:" + itemFile.getContentType());
            if (itemFile.getContentType() == 12) {
                if (TextUtils.isEmpty(itemFile.getBody())) {
                    LogUtils.info(TAG, "acquireLatestFileInfo body is null.");
                    return;
                }
                MessageFileContent fileContent = resolveMessageFileContent(itemFile);
                if (fileContent == null) {
                    return;
                }
                String msgFileLocalPath = fileContent.getFilePath();
                String msgFileName = fileContent.getFileName();
                if (TextUtils.isEmpty(msgFileLocalPath) || TextUtils.isEmpty(msgFileName)) {
                    LogUtils.info(TAG, "saveMessageFile:fileContent fileLocalPath or fileName is null.");
                    return;
                }
                // Writes the forwarded content's path and name onto the shared item object before
                // it is saved.
                msgFileItem.setFileLocalPath(msgFileLocalPath);
                msgFileItem.setFileName(msgFileName);
                savaLastestMessageFile(msgFileItem);
            } else {
                savaLastestMessageFile(msgFileItem);
            }
        });
    }

    /**
     * Shows a warning dialog when needShowDataConnectTipsDialog asks for it with this preference
     * key. Confirm starts the download, cancel does nothing, and the checkbox state is stored
     * under the same key. Without the dialog the download starts at once.
     */
    private void checkNetworkStatusAndDownload(MessageItem messageItem, MessageFileItem fileItem) {
        if (needShowDataConnectTipsDialog(messageItem, fileItem, "isShowMobileConnectWarnningFile")) {
            // Dialog texts in the order showDialog reads them, with the first entry left null.
            String[] tips = {
                    null,
                    mContext.getString(R.string.hi_mobile_connecting),
                    mContext.getString(R.string.hi_continue_download),
                    mContext.getString(R.string.msg_chat_location_alert_cancel),
                    mContext.getString(R.string.hi_show_no_more)
            };
            AlertDialogWithSingleCheckBox.CheckBoxListener listener =
                    new AlertDialogWithSingleCheckBox.CheckBoxListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onCheckClick(boolean isChecked) {
                    // Stored under the same key that needShowDataConnectTipsDialog was given
                    // above.
                    SharedPreferencesHelper.put(mContext, "isShowMobileConnectWarnningFile", isChecked);
                }

                @Override
                public void onConfirm() {
                    startDownloadFile(fileItem);
                }
            };
            AlertDialogWithSingleCheckBox.showDialog(tips, mfragmentManager, listener);
        } else {
            startDownloadFile(fileItem);
        }
    }

    /**
     * Missing preview permissions are requested first, and the save runs only from onGranted. A
     * denial just logs. In both branches saveWhenPermissionGranted is passed as a callback to the
     * external storage check instead of being called directly.
     */
    private void checkPermissionAndSave(MessageItem messageItem, int bindType) {
        PermissionManager remoteStorage = PermissionManager.getInstance(AppHolder.getInstance().getContext());
        List<String> requestPermissions = PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS;
        if (!remoteStorage.checkRelationPermission(requestPermissions)) {
            PermissionManager permissionManager =
                    PermissionManager.getInstance(AppHolder.getInstance().getContext());
            permissionManager.requestRelatedPermissions(requestPermissions, new CheckPermissionCallback() {
                @Override
                public void onDenied(List<String> permissions) {
                    LogUtils.info(TAG, "no permission granted");
                }

                @Override
                public void onGranted() {
                    PermissionsUtil.checkExternalStoragePermission(
                        () -> saveWhenPermissionGranted(messageItem, bindType),
                        mContext);
                }
            });
        } else {
            PermissionsUtil.checkExternalStoragePermission(
                () -> saveWhenPermissionGranted(messageItem, bindType),
                mContext);
        }
    }

    /**
     * Sends the download to the host chosen by adapter type. The chat list needs an active
     * fragment. The merge-forward preview needs a MessageMergeForwardPreviewActivity, and there
     * the item is set to status 32 and the view refreshed, so the progress bar shows at once.
     * Other adapters only log.
     */
    private void downloadFile(MessageFileItem fileItem) {
        FileMediaKey mediaKey = fileItem.getMediaKey();
        LogUtils.info(TAG, "startDownloadFile, " + mediaKey.formatLogInfo());
        if (mAdapter instanceof MessageListAdapter) {
            MessageChatFragment messageChatFragment = ((MessageListAdapter) mAdapter).getFragment();
            if (!ActivityHelper.isFragmentActive(messageChatFragment)) {
                LogUtils.error(TAG, "startDownloadFile. Get fragment error");
                return;
            }
            // Set before the request so that a following cancel tap in a send bubble is treated as
            // a download cancel.
            mIsDownloadState = true;
            messageChatFragment.downloadFile(mediaKey);
        } else if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            Optional<Activity> activity = ((MergeForwardMsgPreviewAdapter) mAdapter).getActivity();
            if (!activity.isPresent()) {
                LogUtils.error(TAG, "startDownloadFile. Get activity error");
                return;
            }
            Activity mergeForwardActivity = activity.get();
            if (mergeForwardActivity instanceof MessageMergeForwardPreviewActivity) {
                mIsDownloadState = true;
                ((MessageMergeForwardPreviewActivity) mergeForwardActivity).downloadFile(mediaKey);
                fileItem.setTransferStatus(32);
                updateFileStatusToView(fileItem);
            }
        } else {
            LogUtils.info(TAG, "are not both adapter.");
        }
    }

    /**
     * Handles a tap on a received file bubble after permissions pass. Status -1, 8 or 64 starts a
     * download, unless the message option is 13, which opens FileDisableActivity instead. Status 0
     * saves and opens the file. Any other status, such as 32 while the progress bar is showing,
     * does nothing.
     */
    private void handleRecvMsgBodyClickEvent(MessageItem messageItem) {
        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
        // sendHaClick runs before the revoke check, so it fires even when the tap is then
        // swallowed.
        sendHaClick(messageItem);
        // The revoke check uses the holder's mMessageItem id, not the id of the parameter.
        if (MessageChatHelper.needShowRevokeDialog(mMessageItem.getId(),
                mContext)) {
            return;
        }
        switch (fileItem.getTransferStatus()) {
            case -1:
                // fall through
            case 8:
                // fall through
            case 64:
                if (messageItem.getMsgOpt() == 13) {
                    ActivityHelper.startActivity(mContext, new Intent(mContext, FileDisableActivity.class));
                } else {
                    checkNetworkStatusAndDownload(messageItem, fileItem);
                }
                break;
            case 0:
                saveMessageFile(messageItem);
                break;
            default:
                break;
        }

    }

    /**
     * Parses the body as a JSON list of ForwardMessageInfo, takes the entry at mPosition, and
     * returns that entry's first file content. A missing entry or missing content list falls back
     * to a new, empty object instead of null.
     */
    private MessageFileContent resolveMessageFileContent(@NonNull MessageItem itemFile) {
        List<ForwardMessageInfo> forwardMessageInfolist = JsonUtils.fromJson(
                itemFile.getBody(), new ForwardMessageInfoToken().getType());
        // Indexes by bind position: position 2 picks the third forwarded message.
        ForwardMessageInfo messageInfo = CollectionHelper.getValueFromList(forwardMessageInfolist, mPosition)
                .orElse(new ForwardMessageInfo());
        if (messageInfo == null) {
            return new MessageFileContent();
        }

        return CollectionHelper.getValueFromList(messageInfo.getFileContentList(), 0)
                .orElse(new MessageFileContent());
    }

    /**
     * Both callbacks open the file, so an already saved file and a newly saved one end the same
     * way.
     */
    private void savaLastestMessageFile(MessageFileItem msgFileItem) {
        MessageFileHelper.saveMessageFile(mContext, msgFileItem, new MessageFileHelper.SaveMessageFileCallback() {
            @Override
            public void onFileExist(@NonNull String fileName, @NonNull String localPath) {
                OpenFilesHelper.openAndShowFile(mContext, fileName, localPath);
            }

            @Override
            public void onSaveSuccess(@NonNull String fileName, @NonNull String localPath) {
                OpenFilesHelper.openAndShowFile(mContext, fileName, localPath);
            }
        });
    }

    /**
     * Shared by the receive status-0 path and the send path; it only logs and delegates.
     */
    private void saveMessageFile(MessageItem messageItem) {
        LogUtils.info(TAG, "saveMessageFile");
        acquireLatestFileInfo(messageItem);
    }

    /**
     * Reached only after the permission checks. The receive path runs the status handling again.
     * The send path saves directly, because its click already found a local path.
     */
    private void saveWhenPermissionGranted(MessageItem messageItem, int bindType) {
        if (bindType == RECEIVE_BIND_TYPE) {
            handleRecvMsgBodyClickEvent(messageItem);
        } else {
            saveMessageFile(messageItem);
        }
    }

    private void setFileTypeAvatar(MessageFileItem fileItem) {
        // The icon is looked up from the file name's type, not from the message content type.
        mMessageFileTypeAvatar.setImageResource(FileHelper.MimeType.getFileAvatarResId(fileItem.getFileName()));
    }

    /**
     * Takes the smaller of the file bubble dimension and the allowed maximum. For example, a 240
     * px dimension with a 200 px maximum gives 200 px.
     */
    private void setMsgBubbleWidth(int msgBubbleMaxWidth) {
        Resources res = mContext.getResources();
        ViewGroup.LayoutParams layoutParams = mChatMessageItemBody.getLayoutParams();
        int bubbleWidth = res.getDimensionPixelOffset(R.dimen.im_message_chat_file_width);
        int desiredWidth = Math.min(bubbleWidth, msgBubbleMaxWidth);
        layoutParams.width = desiredWidth;
        mChatMessageItemBody.setLayoutParams(layoutParams);
    }

    /**
     * The progress bar and the cancel button are always shown and hidden together.
     */
    private void setProgressViewIsVisible(int visibility) {
        mLoadProgressBar.setVisibility(visibility);
        mProgressCancelBtn.setVisibility(visibility);
    }

    /**
     * Cancels by adapter type. For the chat list it cancels through the fragment. Otherwise the
     * adapter is cast to MergeForwardMsgPreviewAdapter, and when its activity is a
     * MessageMergeForwardPreviewActivity the item is set to status 64 and refreshed. That zeroes
     * the item's progress and hides the bar.
     */
    private void stopDownloadFile(MessageFileItem fileItem) {
        FileMediaKey mediaKey = fileItem.getMediaKey();
        LogUtils.info(TAG, "stopDownloadFile. " + mediaKey.formatLogInfo());
        if (mAdapter instanceof MessageListAdapter) {
            mIsDownloadState = false;
            ((MessageListAdapter) mAdapter).getFragment().cancelDownloadFile(mediaKey);
        } else {
            Optional<Activity> activity = ((MergeForwardMsgPreviewAdapter) mAdapter).getActivity();
            if (!activity.isPresent()) {
                LogUtils.info(TAG, "stopDownloadFile. Get activity error");
                return;
            }
            Activity mergeForwardActivity = activity.get();
            if (mergeForwardActivity instanceof MessageMergeForwardPreviewActivity) {
                mIsDownloadState = false;
                ((MessageMergeForwardPreviewActivity) mergeForwardActivity).cancelDownloadFile(mediaKey);
                fileItem.setTransferStatus(64);
                updateFileStatusToView(fileItem);
            }
        }
    }

    /**
     * Returns before any view changes if the message or its file item is null. Otherwise it fills
     * the name, size, icon, width and progress state, then attaches click listeners only for the
     * two supported adapter types.
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem messageTiem, int position, int maxWidth) {
        if (messageTiem == null) {
            LogUtils.info(TAG, "bindViewHolder: messageItem is null, return. ");
            return;
        }
        MessageFileItem fileItem = messageTiem.getFirstMessageFileItem();
        if (fileItem == null) {
            LogUtils.info(TAG, "bindViewHolder: fileItem is null, return. ");
            return;
        }
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        // Stored for resolveMessageFileContent, which reads it later when the bubble is tapped.
        mPosition = position;
        mMessageFileName.setText(fileItem.getFileName());
        setFileSize(fileItem);
        setFileTypeAvatar(fileItem);
        setMsgBubbleWidth(maxWidth);
        // Runs before the listeners are attached. For status 0 or -1 it may open a file whose
        // download has just completed.
        updateFileStatusToView(fileItem);
        if (mAdapter instanceof MessageListAdapter || mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            setMessageFileItemEventListener(messageTiem);
        } else {
            LogUtils.info(TAG, "bindViewHolder: mAdapter is invalid, return. ");
            return;
        }
    }

    /**
     * A body tap passes the permission checks and then goes to handleRecvMsgBodyClickEvent. The
     * cancel button here always stops a download.
     */
    public void bindViewHolderForRecvMsg(@NonNull MessageItem messageItem) {
        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
        if (fileItem == null) {
            LogUtils.warn(TAG, "bindViewHolderForRecvMsg:fileItem is null.");
            return;
        }
        // Repeated taps that reach onDuplicateClick are ignored, because that method is empty.
        mChatMessageItemBody.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                checkPermissionAndSave(messageItem, RECEIVE_BIND_TYPE);
            }
        });
        mProgressCancelBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                stopDownloadFile(fileItem);
            }
        });
    }

    /**
     * With a local path, a tap saves and opens the file through the permission path; without one,
     * it downloads through the network check. The cancel button stops a download when
     * mIsDownloadState is set, and otherwise stops the upload.
     */
    public void bindViewHolderForSendMsg(@NonNull MessageItem messageItem) {
        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
        if (fileItem == null) {
            LogUtils.warn(TAG, "bindViewHolderForSendMsg:fileItem is null.");
            return;
        }
        mChatMessageItemBody.setTag(fileItem.getMediaKeyId());
        mChatMessageItemBody.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                sendHaClick(messageItem);
                if (!TextUtils.isEmpty(fileItem.getFileLocalPath())) {
                    checkPermissionAndSave(messageItem, SEND_BIND_TYPE);
                } else {
                    checkNetworkStatusAndDownload(messageItem, fileItem);
                }
            }
        });
        mProgressCancelBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                if (mIsDownloadState) {
                    stopDownloadFile(fileItem);
                } else {
                    stopUploadFile(fileItem);
                }
            }
        });
    }

    /**
     * Formats the byte count with the platform formatter in the context's locale; for example,
     * 1536 bytes shows as about 1.5 kB.
     */
    public void setFileSize(MessageFileItem fileItem) {
        if (fileItem == null) {
            return;
        }
        mMessageFileSize.setText(Formatter.formatFileSize(mContext, fileItem.getFileSize()));
    }

    /**
     * Type 1 binds the receive listeners, and every other type value binds the send listeners.
     */
    public void setMessageFileItemEventListener(MessageItem messageItem) {
        if (messageItem == null) {
            LogUtils.info(TAG, "setMessageFileItemEventListener: messageItem is null, return. ");
            return;
        }
        // type 1 is a received message
        if (messageItem.getType() == 1) {
            bindViewHolderForRecvMsg(messageItem);
        } else {
            bindViewHolderForSendMsg(messageItem);
        }
    }

    /**
     * Runs the base status handling first. It hides progress for type 4 unless the content type is
     * 25. It shows the send-failure icon only when both the message status and the file transfer
     * status are 64 and the base supplies the image, and it never hides that icon here.
     */
    @Override
    public void setMessageStatus(MessageItem messageItem) {
        super.setMessageStatus(messageItem);

        if (messageItem == null) {
            return;
        }
        if (messageItem.getContentType() != 25 && messageItem.getType() == 4) {
            setProgressViewIsVisible(View.INVISIBLE);
        }

        ImageView sendFailViewFile = getSendFailImage();
        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
        if (messageItem.getStatus() == 64 &&
                fileItem != null && fileItem.getTransferStatus() == 64
                && sendFailViewFile != null) {
            sendFailViewFile.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same permission flow as checkPermissionAndSave but ends in downloadFile. A null
     * item returns before any permission request.
     */
    public void startDownloadFile(MessageFileItem fileItem) {
        if (fileItem == null) {
            return;
        }
        PermissionManager permissionStorage = PermissionManager.getInstance(AppHolder.getInstance().getContext());
        List<String> requestPermissions = PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS;
        if (!permissionStorage.checkRelationPermission(requestPermissions)) {
            PermissionManager permissionManager =
                    PermissionManager.getInstance(AppHolder.getInstance().getContext());
            permissionManager.requestRelatedPermissions(requestPermissions, new CheckPermissionCallback() {
                @Override
                public void onDenied(List<String> permissions) {
                    LogUtils.info(TAG, "no permission granted");
                }

                @Override
                public void onGranted() {
                    PermissionsUtil.checkExternalStoragePermission(
                            () -> downloadFile(fileItem),
                            mContext);
                }
            });
        } else {
            PermissionsUtil.checkExternalStoragePermission(
                    () -> downloadFile(fileItem),
                    mContext);
        }
    }

    /**
     * Upload cancel works only for the chat list, and the adapter is read fresh from the base
     * class rather than from mAdapter. It leaves mIsDownloadState and the views unchanged.
     */
    public void stopUploadFile(MessageFileItem fileItem) {
        RecyclerView.Adapter adapter = super.getAdapter();
        if (!(adapter instanceof MessageListAdapter)) {
            LogUtils.info(TAG, "stopUploadFile: adapter is not instanceof MessageListAdapter");
            return;
        }

        if (fileItem == null) {
            LogUtils.error(TAG, "stopUploadFile params error.");
            return;
        }
        FileMediaKey mediaKey = fileItem.getMediaKey();
        LogUtils.info(TAG, "stopUploadFile " + mediaKey.formatLogInfo());
        MessageChatFragment messageChatFragment = ((MessageListAdapter) adapter).getFragment();
        messageChatFragment.cancelUploadFile(mediaKey);
    }

    /**
     * Sets the progress views from the transfer status. 32 sets the bar value and shows it. 64
     * zeroes the item's progress and hides the bar. 0 and -1 hide the bar and, when a
     * MessageBaseAdapter has the open flag set for this media key, save and open the file.
     * Anything else only logs.
     */
    public void updateFileStatusToView(MessageFileItem fileItem) {
        if (fileItem == null) {
            LogUtils.error(TAG, "updateFileStatusToView params error.");
            return;
        }
        switch (fileItem.getTransferStatus()) {
            case 32: {
                mLoadProgressBar.setProgress(fileItem.getLoadProgress());
                LogUtils.info(TAG, "updateFileStatusToView fileItem: " + fileItem.getMessageId()
                        + " getLoadProgress: " + fileItem.getLoadProgress());
                setProgressViewIsVisible(View.VISIBLE);
                break;
            }
            case 64: {
                // Resetting the item means that a later status 32 bar starts from 0, not from the
                // old value.
                fileItem.setLoadProgress(0);
                setProgressViewIsVisible(View.INVISIBLE);
                break;
            }
            case 0:
                // fall through
            case -1: {
                setProgressViewIsVisible(View.INVISIBLE);
                if (!(mAdapter instanceof MessageBaseAdapter)) {
                    return;
                }
                // updateViewHolder sets this flag when progress reaches 100, which is how a
                // finished download opens by itself.
                boolean isFileItemOpened = ((MessageBaseAdapter) mAdapter).isOpenFileItem(fileItem.getMediaKeyId());
                if (isFileItemOpened) {
                    MessageFileHelper.saveMessageFile(mContext, fileItem,
                            new MessageFileHelper.SaveMessageFileCallback() {
                        @Override
                        public void onFileExist(@NonNull String fileName, @NonNull String localPath) {
                            OpenFilesHelper.openAndShowFile(mContext, fileName, localPath);
                        }

                        @Override
                        public void onSaveSuccess(@NonNull String fileName, @NonNull String localPath) {
                            OpenFilesHelper.openAndShowFile(mContext, fileName, localPath);
                        }
                    });
                    LogUtils.info(TAG, "openFileItem msgId:" + fileItem.getId());
                    // Clearing the flag stops a later rebind with the same status from opening the
                    // file again.
                    if (mAdapter instanceof MessageBaseAdapter) {
                        ((MessageBaseAdapter) mAdapter).setOpenFileItem(fileItem.getMediaKeyId(), false);
                    }
                }
                break;
            }
            default: {
                LogUtils.info(TAG, "unknown file status : " + fileItem.getTransferStatus());
                break;
            }
        }
    }

    /**
     * Arms the adapter's open flag only on an update reporting exactly 100: 99 stores false and
     * 100 stores true. The bar moves only while the transfer status is 32.
     */
    @Override
    public void updateViewHolder(MessageItem messageItem, int updateType) {
        // only load progress updates are handled here
        if (updateType != 1000) {
            return;
        }
        if (messageItem == null) {
            LogUtils.info(TAG, "updateViewHolder: messageItem is null, return. ");
            return;
        }
        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
        if (fileItem == null) {
            LogUtils.info(TAG, "updateViewHolder: fileItem is null, return. ");
            return;
        }
        mIsDownloadProgressCompleted = fileItem.getLoadProgress() == 100;
        if (mAdapter instanceof  MessageBaseAdapter) {
            ((MessageBaseAdapter) mAdapter).setOpenFileItem(fileItem.getMediaKeyId(), mIsDownloadProgressCompleted);
        }
        if (fileItem.getTransferStatus() == 32) {
            mLoadProgressBar.setProgress(fileItem.getLoadProgress());
            LogUtils.info(TAG, "updateViewHolder fileItem:" + fileItem.getMessageId() + " getLoadProgress: " +
                    fileItem.getLoadProgress());
        }
    }

    /**
     * Keeps List<ForwardMessageInfo> as a generic type for Gson, which a plain List.class would
     * lose. The private constructor is still reachable from the enclosing class.
     */
    public class ForwardMessageInfoToken extends TypeToken<List<ForwardMessageInfo>> {
        private ForwardMessageInfoToken() {
        }
    }
}
