/*
 * Shows one file attachment of a message (name, size, type icon, transfer progress) and opens,
 * downloads or cancels it on click. The fragment is the view of a MessageFileViewAgent that is
 * created in onCreateView and destroyed in onDestroyView. The agent's callbacks change
 * messageFileItem's transfer status and progress, and updateFileStatusToView turns that status
 * into the visible state. Messages of type 1 get click-to-download and cancel-download handlers,
 * and all others get open and cancel-upload handlers. onCreateView must parse the arguments before
 * initView fills in the texts and before clickHandler chooses handlers.
 */
package com.huawei.message.chat.ui.stealth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.message.R;
import com.huawei.message.chat.logic.MessageFileContract;
import com.huawei.message.chat.logic.MessageFileViewAgent;
import com.huawei.message.chat.model.FileStatusChangeInfo;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageInputBarHelper;
import com.huawei.message.chat.utils.OpenFilesHelper;

import java.util.Optional;

/**
 * Manage stealth file info
 */
public class StealthFileFragment extends StealthBaseFragment implements MessageFileContract.View {
    private static final String TAG = StealthFileFragment.class.getSimpleName();

    /**
     * Delay in milliseconds before a status change is drawn through postDelayed.
     */
    private static final int UPDATE_STATUS_VIEW_DELAY = 100;

    /**
     * Upload progress at or above this value sets status 0, and anything lower sets 32.
     */
    private static final int PROGRESS_COMPLETED = 100;

    private RelativeLayout mStealthFileBody;

    private ImageView mStealthFileAvatar;

    private TextView mStealthFileName;

    private TextView mStealthFileSize;

    private Context mContext;

    private View view;

    private FileMediaKey mFileKey;

    private ProgressBar mLoadProgressBar;

    private LinearLayout mProgressCancelBtn;

    private MessageFileViewAgent mMessageFileAgent;

    /**
     * First file item of messageItem. Callbacks and click actions change its transfer status and
     * progress in place, and updateFileStatusToView reads them.
     */
    private MessageFileItem messageFileItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "Stealth File Fragment onCreateView");
        mContext = getContext();
        view = inflater.inflate(R.layout.im_stealth_info_file_layout, container, false);
        mMessageFileAgent = new MessageFileViewAgent(this);
        mMessageFileAgent.onCreate();
        extractArgs();
        initView();
        clickHandler();
        // Passing false draws the first state without opening the file, even if the status is
        // already 0.
        updateFileStatusToView(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        mMessageFileAgent.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDownloadProgressChanged(FileMediaKey fileMediaKey, int progress) {
        // The callback can arrive off the main thread, so the bar is updated on the UI thread;
        // with no activity attached the update is dropped.
        Optional.ofNullable(getActivity()).ifPresent(context ->
            context.runOnUiThread(() -> mLoadProgressBar.setProgress(progress)));
    }

    @Override
    public void onDownloadStatusChanged(FileStatusChangeInfo fileStatusChangeInfo) {
        if (fileStatusChangeInfo == null
            || messageFileItem == null) {
            return;
        }
        // only handle success
        if (!fileStatusChangeInfo.getIsSuccess()) {
            return;
        }

        // A successful download sets status 0 and the new local path, so the delayed
        // updateFileStatusToView(true) hides the bar and then saves and opens the file.
        messageFileItem.setTransferStatus(0);
        messageFileItem.setFileLocalPath(fileStatusChangeInfo.getFileLocalPath());
        android.os.Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> updateFileStatusToView(true), UPDATE_STATUS_VIEW_DELAY);
    }

    @Override
    public void onP2pProgressChanged(long fileId, double progress,
        long transferBytes, long fileSize) {
        LogUtils.info(TAG, "onP2pProgressChanged");
    }

    @Override
    public void onSpeedUpdated(long fileId, int percentage) {
        LogUtils.info(TAG, "onSpeedUpdated");
    }

    @Override
    public void onStateChanged(long fileId, int state) {
        LogUtils.info(TAG, "onStateChanged");
    }

    @Override
    public void onUploadProgressChanged(FileMediaKey fileMediaKey, int progress) {
        // Type 1 takes the receive path, so upload progress for it is ignored and logged.
        if (messageItem == null
            || messageItem.getType() == 1
            || messageFileItem == null) {
            LogUtils.error(TAG, "Caas send upload callback when receive msg");
            return;
        }
        Optional.ofNullable(getActivity()).ifPresent(context ->
            context.runOnUiThread(() -> {
                messageFileItem.setLoadProgress(progress);
                // For example, progress 40 sets status 32 and the bar shows 40, while progress 100
                // sets status 0, which hides the bar and opens the file.
                if (progress < PROGRESS_COMPLETED) {
                    messageFileItem.setTransferStatus(32);
                } else {
                    messageFileItem.setTransferStatus(0);
                }
                android.os.Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> updateFileStatusToView(true), UPDATE_STATUS_VIEW_DELAY);
            }));
    }

    @Override
    public void stopMediaPlay(){
        super.stopMediaPlay();
        // Only received messages have a download to cancel, and stopDownloadFile also returns
        // unless the status is 32.
        if (messageItem != null && messageItem.getType() == 1) {
            stopDownloadFile();
        }
    }

    private void clickHandler() {
        if (messageItem == null) {
            return;
        }
        if (messageItem.getType() == 1) {
            recvFileHandler();
        } else {
            sendFileHandler();
        }
    }

    private void extractArgs() {
        String json = BundleHelper.getString(getArguments(), "stealth_info_message", "");
        if (!TextUtils.isEmpty(json)) {
            // Each step maps null onward, so a missing message or file item leaves the later
            // fields null; each handler then returns early on those nulls.
            messageItem = Optional.ofNullable(JsonUtils.fromJson(json, MessageItem.class))
                .orElse(null);
            messageFileItem = Optional.ofNullable(messageItem)
                .map(MessageItem::getFirstMessageFileItem)
                .orElse(null);
            mFileKey = Optional.ofNullable(messageFileItem)
                .map(MessageFileItem::getMediaKey)
                .orElse(null);
        }
    }

    private void handleFileHandler(final boolean needDownload) {
        if (messageFileItem == null) {
            LogUtils.warn(TAG, "handleFileHandler messageFileItem is null.");
            return;
        }
        // When needShowRevokeDialog returns true, the click goes no further.
        if (MessageChatHelper.needShowRevokeDialog(messageFileItem.getMessageId(),
            getActivity())) {
            LogUtils.warn(TAG, "handleFileHandler messageFileItem is revoke.");
            return;
        }
        final int status = messageFileItem.getTransferStatus();
        // Because && binds tighter than ||, needDownload gates only status 8. For example, a sent
        // file with status 8 reaches the warning, while -1 or 64 always starts a download.
        if (status == 0) {
            handleOpenAndShowFile();
        } else if (status == -1
            || status == 64
            || status == 8 && needDownload) {
            startDownloadFile();
        } else {
            LogUtils.warn(TAG, "handleFileHandler transferStatus is other.");
        }
    }

    private void handleOpenAndShowFile() {
        // Both callbacks open the file with the fragment's stored context, whether the file was
        // already there or has just been saved.
        MessageFileHelper.saveMessageFile(mContext, messageFileItem,
            new MessageFileHelper.SaveMessageFileCallback() {
                @Override
                public void onFileExist(@NonNull String filePath,@NonNull String fileName) {
                    OpenFilesHelper.openAndShowFile(getHostContext(StealthFileFragment.this), filePath, fileName);
                }

                @Override
                public void onSaveSuccess(@NonNull String filePath,@NonNull String fileName) {
                    OpenFilesHelper.openAndShowFile(getHostContext(StealthFileFragment.this), filePath, fileName);
                }
            });
    }

    private void initView() {
        mStealthFileBody = view.findViewById(R.id.im_stealth_info_file_body_item);
        mStealthFileAvatar = view.findViewById(R.id.im_stealth_info_file_type_avatar);
        mStealthFileName = view.findViewById(R.id.im_stealth_info_file_name);
        mStealthFileSize = view.findViewById(R.id.im_stealth_info_file_size);
        // The lambda parameter shadows the field of the same name; the size text comes from
        // Formatter.formatFileSize and the icon is chosen from the file name.
        Optional.ofNullable(messageFileItem).ifPresent(
            messageFileItem -> {
                mStealthFileSize.setText(Formatter.formatFileSize(mContext, messageFileItem.getFileSize()));
                mStealthFileAvatar.setImageResource(
                    FileHelper.MimeType.getFileAvatarResId(messageFileItem.getFileName()));
                mStealthFileName.setText(messageFileItem.getFileName());
            }
        );
        mLoadProgressBar = view.findViewById(R.id.im_stealth_info_file_progress_bar);
        mProgressCancelBtn = view.findViewById(R.id.im_stealth_info_file_progress_cancel);
    }

    /**
     * These static helpers let the anonymous listeners reach the private methods and the context
     * through an explicit fragment reference.
     */
    public static Context getHostContext(StealthFileFragment fragment) {
        return fragment.mContext;
    }

    public static void triggerFileHandler(StealthFileFragment fragment, boolean needDownload) {
        fragment.handleFileHandler(needDownload);
    }

    public static void triggerStopDownload(StealthFileFragment fragment) {
        fragment.stopDownloadFile();
    }

    public static void triggerStopUpload(StealthFileFragment fragment) {
        fragment.stopUploadFile();
    }

    private void recvFileHandler() {
        mStealthFileBody.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View view) {
                // Runs only after the read-storage check; true lets status 8 start a download for
                // received files.
                MessageInputBarHelper.checkReadStoragePermission(
                    () -> triggerFileHandler(StealthFileFragment.this, true));
            }
        });
        mProgressCancelBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View view) {
                triggerStopDownload(StealthFileFragment.this);
            }
        });
    }

    private void sendFileHandler() {
        mStealthFileBody.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View view) {
                MessageInputBarHelper.checkReadStoragePermission(
                    () -> triggerFileHandler(StealthFileFragment.this, false));
            }
        });
        mProgressCancelBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View view) {
                triggerStopUpload(StealthFileFragment.this);
            }
        });
    }

    private void startDownloadFile() {
        if (messageFileItem == null || mFileKey == null || mMessageFileAgent == null) {
            return;
        }
        mMessageFileAgent.getPresenter().getContract().download(mFileKey);
        // Status 32 is set locally right after the request, so the progress bar appears before any
        // download callback arrives.
        messageFileItem.setTransferStatus(32);
        // to show progress bar
        updateFileStatusToView(true);
    }
    
    private void stopDownloadFile() {
        if (messageFileItem == null || mFileKey == null || mMessageFileAgent == null) {
            return;
        }
        // Cancelling is allowed only at status 32; the cancel sets status 64, which hides the bar
        // and resets the progress to 0.
        if (messageFileItem.getTransferStatus() != 32) {
            return;
        }
        mMessageFileAgent.getPresenter().getContract().cancelDownload(mFileKey);
        messageFileItem.setTransferStatus(64);
        updateFileStatusToView(true);
    }

    private void stopUploadFile() {
        if (messageFileItem == null || mFileKey == null || mMessageFileAgent == null) {
            return;
        }
        // Unlike stopDownloadFile, this leaves the local status unchanged, so the view changes
        // only through later callbacks.
        mMessageFileAgent.getPresenter().getContract().cancelUpload(mFileKey);
    }

    private void updateFileStatusToView(boolean needShow) {
        if (messageFileItem == null) {
            return;
        }
        final int status = messageFileItem.getTransferStatus();
        // Status 32 shows the bar and the cancel button, 0 and -1 hide them and may open the file,
        // and 64 hides them and resets the progress.
        switch (status) {
            case 32 -> {
                // The bar takes the item's stored progress, so a redraw keeps the last percentage
                // that was reported.
                mLoadProgressBar.setProgress(messageFileItem.getLoadProgress());
                mLoadProgressBar.setVisibility(View.VISIBLE);
                mProgressCancelBtn.setVisibility(View.VISIBLE);
            }
            case 0, -1 -> {
                mLoadProgressBar.setVisibility(View.GONE);
                mProgressCancelBtn.setVisibility(View.GONE);
                // Only callers passing true open the file here, with the same save-then-open flow
                // as handleOpenAndShowFile.
                if (needShow) {
                    MessageFileHelper.saveMessageFile(mContext, messageFileItem,
                        new MessageFileHelper.SaveMessageFileCallback() {
                            @Override
                            public void onFileExist(@NonNull String filePath,@NonNull String fileName) {
                                OpenFilesHelper.openAndShowFile(getHostContext(StealthFileFragment.this), filePath, fileName);
                            }

                            @Override
                            public void onSaveSuccess(@NonNull String filePath,@NonNull String fileName) {
                                OpenFilesHelper.openAndShowFile(getHostContext(StealthFileFragment.this), filePath, fileName);
                            }
                        });
                }
            }
            case 64 -> {
                // Resetting the progress makes a later download start with an empty bar rather
                // than the old value.
                messageFileItem.setLoadProgress(0);
                mLoadProgressBar.setVisibility(View.GONE);
                mProgressCancelBtn.setVisibility(View.GONE);
            }
            // Any other status, such as 8, leaves the views unchanged.
            default -> LogUtils.info(TAG, "unknown file status : " + messageFileItem.getTransferStatus());
        }
    }
}
