/*
 * Binds a file message sent or received over a P2P transfer, adding P2P status handling on top of
 * the base file holder. A ChatP2pCommonHolder built in the constructor holds the connection
 * status. bindViewHolder binds that holder first, then the base file view, then sets the divider,
 * and finally restyles the bubble from the status. For type 1 messages the bubble is clickable
 * only once the status is TRANSPORT_SUCCESS; a tap asks for storage permission, then saves the
 * file and opens it.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.viewholder.ChatP2pCommonHolder.P2pConnectStatus;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.OpenFilesHelper;
import com.huawei.message.chat.utils.P2pUtils;

import java.util.Set;

/**
 * 聊天页面的文件视图的持有者
 */
public class ChatFileViewP2pHolder extends ChatFileViewHolder {
    private static final String TAG = ChatFileViewP2pHolder.class.getSimpleName();

    private ConstraintLayout mFileBodyLayout;

    /**
     * Start, top, end and bottom padding captured at construction, in the order setPaddingRelative
     * expects. They let the bubble regain its padding after a send-failure state sets it to zero.
     */
    private int[] mFileBodyPadding;

    private ImageView mBodyDivider;

    /**
     * Holds the constructor's isMyMessage flag; when it is true, setBodyDividerStatus leaves the
     * divider untouched.
     */
    private boolean mIsReceivedMsg;

    private ChatP2pCommonHolder mChatP2pCommonHolder;

    public ChatFileViewP2pHolder(@NonNull View itemView, boolean isMyMessage) {
        super(itemView);
        mIsReceivedMsg = isMyMessage;
        mChatP2pCommonHolder = new ChatP2pCommonHolder(this, mContext, itemView, isMyMessage);
        mBodyDivider = itemView.findViewById(R.id.body_divider);
        mFileBodyLayout = itemView.findViewById(R.id.chat_message_item_body_file);
        mFileBodyPadding = new int[] {mFileBodyLayout.getPaddingStart(), mFileBodyLayout.getPaddingTop(),
                mFileBodyLayout.getPaddingEnd(), mFileBodyLayout.getPaddingBottom()};
    }

    /**
     * Both callbacks open the file, whether it already existed at its path or was just saved
     * there.
     */
    private void saveMessageFile(@NonNull MessageItem messageItem) {
        MessageFileHelper.saveMessageFile(
                mContext,
                messageItem.getFirstMessageFileItem(),
                new MessageFileHelper.SaveMessageFileCallback() {
                    @Override
                    public void onFileExist(@NonNull String messageId, @NonNull String path) {
                        OpenFilesHelper.openAndShowFile(mContext, messageId, path);
                    }

                    @Override
                    public void onSaveSuccess(@NonNull String messageId, @NonNull String path) {
                        OpenFilesHelper.openAndShowFile(mContext, messageId, path);
                    }
                });
    }

    private void setBodyDividerStatus(MessageItem item) {
        if (mIsReceivedMsg) {
            return;
        }
        // The divider is hidden once the P2P transfer counts as finished and shown while the
        // transfer is still in progress.
        int visibility = P2pUtils.isP2pTransportFinish(item) ? View.GONE : View.VISIBLE;
        mBodyDivider.setVisibility(visibility);
    }

    private void setP2pViewByStatus(P2pConnectStatus p2pStatus) {
        if (p2pStatus == P2pConnectStatus.MTS_SEND_FAIL || p2pStatus == P2pConnectStatus.RISK_CONTROL_SEND_FAIL) {
            // 发送失败时去掉P2P气泡背景、分隔线和内边距
            mFileBodyLayout.setBackground(null);
            mBodyDivider.setVisibility(View.GONE);
            mFileBodyLayout.setPaddingRelative(0, 0, 0, 0);
        } else {
            // The background and the original padding are restored here.
            mFileBodyLayout.setBackgroundResource(R.drawable.ic_im_chat_item_p2p_sent_bg);
            // The divider is not restored here; setBodyDividerStatus, which runs earlier in
            // bindViewHolder, decides it.
            mFileBodyLayout.setPaddingRelative(mFileBodyPadding[0], mFileBodyPadding[1], mFileBodyPadding[2],
                    mFileBodyPadding[3]);
        }
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int width) {
        // The common holder binds first so the status read later in this method reflects this
        // item. setP2pViewByStatus runs after setBodyDividerStatus, so on a send failure the
        // divider ends up hidden whatever the transfer state.
        mChatP2pCommonHolder.bindViewHolder(getAdapter(), messageItem, width);
        super.bindViewHolder(messageItem, position, width);
        setBodyDividerStatus(messageItem);
        setP2pViewByStatus(mChatP2pCommonHolder.getP2pConnectStatus());
    }

    @Override
    public void bindViewHolderForRecvMsg(@NonNull MessageItem messageItem) {
        mChatMessageItemBody.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {}

            @Override
            public void onNormalClick(View view) {
                // The save runs only from the permission callback, after external storage access
                // is granted.
                PermissionsUtil.checkExternalStoragePermission(() -> saveMessageFile(messageItem), mContext);
            }
        });
    }

    @Override
    public void setFileSize(MessageFileItem messageFileItem) {
        // A null item leaves the previous size text; otherwise the byte count is shown in
        // human-readable units for the context.
        if (messageFileItem == null) {
            return;
        }
        mMessageFileSize.setText(Formatter.formatFileSize(mContext, messageFileItem.getFileSize()));
    }

    @Override
    public void setMessageFileItemEventListener(MessageItem messageItem) {
        if (messageItem == null) {
            LogUtils.info(TAG, "setMessageFileItemEventListener: messageItem is null, return. ");
            return;
        }
        // Type 1 entries become clickable only after a successful transfer. Otherwise the listener
        // is removed, so a recycled holder cannot open a file mid-transfer. All other types use
        // the send-side binding.
        if (messageItem.getType() == 1) {
            if (mChatP2pCommonHolder.getP2pConnectStatus() == P2pConnectStatus.TRANSPORT_SUCCESS) {
                bindViewHolderForRecvMsg(messageItem);
            } else {
                mChatMessageItemBody.setOnClickListener(null);
            }
        } else {
            bindViewHolderForSendMsg(messageItem);
        }
    }

    @Override
    public void setMessageStatus(MessageItem messageItem) {
        super.setMessageStatus(messageItem);
        // The base status is set first, then the common holder receives the send-fail image.
        mChatP2pCommonHolder.setMessageStatus(getSendFailImage());
    }

    public void setRemoveP2pFileTimerSet(@NonNull Set removeP2pFileTimerSet) {
        // The set is shared by reference with the common holder, so later changes to it are seen
        // there.
        mChatP2pCommonHolder.mRemoveP2pTimerSet = removeP2pFileTimerSet;
    }

    @Override
    public void updateFileStatusToView(MessageFileItem messageFileItem) {
        LogUtils.info(TAG, "updateFileStatusToView");
    }

    @Override
    public void updateViewHolder(MessageItem item, int mainPanelWidth) {
        // Delegates entirely to the common holder; the base class update is not called.
        mChatP2pCommonHolder.updateViewHolder(item, mainPanelWidth);
    }
}
