/*
 * Binds a chat list row for an image or video message sent over a peer-to-peer transfer, in either
 * the sent or the received direction. Connection status and progress are handled by a
 * ChatP2pCommonHolder created per row. The parent media holder binds the media grid. This class
 * then picks a display type, background and padding for the media body and moves the progress
 * labels. bindViewHolder runs the common holder first, so the status read afterwards reflects the
 * message being bound.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.viewholder.ChatP2pCommonHolder.P2pConnectStatus;
import com.huawei.message.chat.utils.ChatViewHolderHelper;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.message.chat.utils.RetryDownloadFileUtils;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.util.Optional;
import java.util.Set;

public class ChatMediaViewP2pHolder extends ChatMediaViewHolder {
    private static final String TAG = ChatMediaViewP2pHolder.class.getSimpleName();

    /**
     * Received media saved under this directory prefix counts as stored by the app; a path outside
     * it can lead to display type 8 in setMessageShowView.
     */
    private static final String SDCARD_ROOT_DIR =
            FileUtils.getSdRootDir() + File.separator + "Android" + File.separator + "data" + File.separator
                    + "com.huawei.meetime" + File.separator + "files";

    private boolean mIsReceivedMsg;

    private ChatP2pCommonHolder mChatP2pCommonHolder;

    private ConstraintLayout mMediaBodyLayout;

    private ConstraintLayout mMsgProgressView;

    public ChatMediaViewP2pHolder(@NonNull View itemView, boolean isReceivedMsg) {
        super(itemView);
        mIsReceivedMsg = isReceivedMsg;
        mChatP2pCommonHolder = new ChatP2pCommonHolder(this, mContext, itemView, isReceivedMsg);
        mMediaBodyLayout = itemView.findViewById(R.id.chat_message_item_body_media);
        mMsgProgressView = itemView.findViewById(R.id.chat_message_progress_view);
    }

    /**
     * Returns true for any message type other than 1. Type 1 is clickable only once the common
     * holder reports TRANSPORT_SUCCESS. A null message returns false.
     */
    private boolean isCanClick(MessageItem messageItem) {
        if (messageItem == null) {
            LogUtils.error(TAG, "isCanClick messageItem null");
            return false;
        }
        return messageItem.getType() != 1 || (messageItem.getType() == 1
                && mChatP2pCommonHolder.getP2pConnectStatus() == P2pConnectStatus.TRANSPORT_SUCCESS);
    }

    /**
     * Chooses the grid display type from direction and transfer state. It does nothing until the
     * media adapter exists.
     */
    private void setMessageShowView(MessageItem messageItem, P2pConnectStatus status, int maxWidth) {
        if (messageItem == null || mMediasAdapter == null) {
            return;
        }
        int im_chat_margin_8dp = mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_8dp);
        int left = mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_8dp);
        int right = mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_8dp);
        int bottom = mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_8dp);
        // All four paddings use the same 8dp offset. The sent branch below can later reset them to
        // zero.
        mMediaBodyLayout.setPaddingRelative(left, bottom, right, mContext.getResources()
                .getDimensionPixelOffset(R.dimen.im_chat_margin_8dp));
        if (mIsReceivedMsg) {
            // Type 8 needs three things: the transfer has finished, the local path is empty or
            // lies outside SDCARD_ROOT_DIR, and the file size is 0. Otherwise clickability picks
            // type 5 or 6. getFirstMessageFileItem is dereferenced without a check, so a received
            // message must have a file item.
            if (P2pUtils.isP2pTransportFinish(messageItem) && (TextUtils.isEmpty(
                    messageItem.getFirstMessageFileItem()
                            .getFileLocalPath()) || !messageItem.getFirstMessageFileItem()
                    .getFileLocalPath().startsWith(SDCARD_ROOT_DIR)) && FileUtils.getFileSize(messageItem
                    .getFirstMessageFileItem().getFileLocalPath()) == 0L) {
                mMediasAdapter.setMessageShowType(8);
            } else if (isCanClick(messageItem)) {
                mMediasAdapter.setMessageShowType(5);
            } else {
                mMediasAdapter.setMessageShowType(6);
            }
            mMediaBodyLayout.setBackgroundResource(R.drawable.ic_im_chat_item_p2p_received_bg);
        } else {
            // A failed send (MTS or risk control) or a finished transfer shows type 7 with no
            // bubble and no padding, so the media fills the body. An ongoing send keeps type 5
            // inside the sent bubble.
            if (status == P2pConnectStatus.MTS_SEND_FAIL || status == P2pConnectStatus.RISK_CONTROL_SEND_FAIL
                    || P2pUtils.isP2pTransportFinish(messageItem)) {
                mMediasAdapter.setMessageShowType(7);
                mMediaBodyLayout.setBackground(null);
                mMediaBodyLayout.setPaddingRelative(0, 0, 0, 0);
            } else {
                mMediasAdapter.setMessageShowType(5);
                mMediaBodyLayout.setBackgroundResource(R.drawable.ic_im_chat_item_p2p_sent_bg);
            }
        }
        mMediaBodyLayout.setMaxWidth(maxWidth);

        // Subtracts the horizontal padding twice. For example, with maxWidth 600 and an 8dp offset
        // of 24px, the adapter gets 552.
        mMediasAdapter.setP2pMediaMaxWidth(maxWidth - im_chat_margin_8dp - bottom);

        // 设置多选选择
        mMediasAdapter.setCheckBoxEnable(mIsCheckBoxEnable);
    }

    /**
     * Runs only while the link is connected or waiting for WLAN. Otherwise the progress layout
     * keeps its current constraints.
     */
    private void updateP2pConnectedLayoutparams(MessageItem messageItem) {
        if (P2pUtils.isP2pConnected(messageItem) || P2pUtils.isP2pWaitWlanConnect(messageItem)) {
            Size mediaViewSize = ChatViewHolderHelper.getInstance().calculateImageSizeByMsg(messageItem, 1);
            // Scales the helper's computed size by 1.35 on both sides. For example, 200x300
            // becomes 270x405, which counts as portrait.
            int mediaViewHeight = NumericUtils.convertFloatToInt(mediaViewSize.getHeight() * 1.35f);
            int mediaViewWidth = NumericUtils.convertFloatToInt(mediaViewSize.getWidth() * 1.35f);

            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning copies the current constraints, so only the label's own connections change
            // before applyTo writes them back.
            constraintSet.clone(mMsgProgressView);
            // Portrait media stacks the transfer/total label under the speed label, start-aligned
            // with a 4dp gap. Other media pins that label to the parent's top-end corner.
            if (mediaViewHeight > mediaViewWidth) {
                constraintSet.clear(R.id.chat_message_item_p2p_transfer_and_total_length, ConstraintSet.END);
                constraintSet.connect(R.id.chat_message_item_p2p_transfer_and_total_length, ConstraintSet.TOP,
                        R.id.chat_message_item_p2p_transfer_speed,
                        ConstraintSet.BOTTOM, mContext.getResources()
                                .getDimensionPixelOffset(R.dimen.im_chat_margin_4dp));
                constraintSet.connect(R.id.chat_message_item_p2p_transfer_and_total_length, ConstraintSet.START,
                        R.id.chat_message_item_p2p_transfer_speed, ConstraintSet.START);
            } else {
                constraintSet.clear(R.id.chat_message_item_p2p_transfer_and_total_length, ConstraintSet.START);
                constraintSet.connect(R.id.chat_message_item_p2p_transfer_and_total_length,
                        ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.connect(R.id.chat_message_item_p2p_transfer_and_total_length,
                        ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            }
            constraintSet.applyTo(mMsgProgressView);
        }
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int maxWidth) {
        mChatP2pCommonHolder.bindViewHolder(getAdapter(), messageItem, maxWidth);
        super.bindViewHolder(messageItem, position, maxWidth);
        setMessageShowView(messageItem, mChatP2pCommonHolder.getP2pConnectStatus(), maxWidth);
        updateP2pConnectedLayoutparams(messageItem);
    }

    @Override
    public Optional<String> getMediaFilePath(MessageItem item, MessageFileItem messageFileItem) {
        if (item != null && messageFileItem != null) {
            if ((item.getType() == 5) || (item.getType() == 2)) {
                return Optional.empty();
            }
            String filePath = messageFileItem.getThumbLocalPath();
            if (!CommonUtils.isValidImg(filePath)) {
                RetryDownloadFileUtils.retryWhenFileDisplay(item.getId(), messageFileItem.getThumbUrl());
            }
            return Optional.ofNullable(filePath);
        }
        LogUtils.error(TAG, "getMediaFilePath params null");
        return Optional.empty();
    }

    @Override
    public void setItemVideoImagesView() {
        super.setItemVideoImagesView();
        if (mMediasAdapter != null) {
            // The grid type follows the row direction fixed in the constructor.
            mMediasAdapter.setGridType(
                    mIsReceivedMsg ? GridImageAdapter.GridType.P2P_INBOX_MESSAGE :
                            GridImageAdapter.GridType.P2P_SENT_MESSAGE);
        }
    }

    @Override
    public void setMessageFileItemEventListener(MessageItem messageItem) {
        // The long-click listener is attached before the null check, so rows outside the
        // merge-forward preview get it even when the message is null.
        if (!(mAdapter instanceof MergeForwardMsgPreviewAdapter)) {
            mMediasAdapter.setOnItemLongClickListener(new SelectedItemLongClickListener());
        }

        if (messageItem == null) {
            LogUtils.info(TAG, "setMessageFileItemEventListener: messageItem is null, return. ");
            return;
        }

        // Clearing the click listener stops a listener set by an earlier binding of this reused
        // holder from firing on a row that is not clickable.
        if (isCanClick(messageItem)) {
            mMediasAdapter.setOnItemClickListener(new SelectedItemClickListener());
        } else {
            mMediasAdapter.setOnItemClickListener(null);
        }
    }

    @Override
    public void setMessageStatus(MessageItem message) {
        super.setMessageStatus(message);
        // The parent updates the status first. The common holder then adjusts the P2P state using
        // the send-fail image that the parent exposes.
        mChatP2pCommonHolder.setMessageStatus(getSendFailImage());
    }

    public void setRemoveP2pMediaTimerSet(@NonNull Set removeP2pMediaTimerSet) {
        // Stores the caller's set by reference, so the common holder and the caller share it.
        mChatP2pCommonHolder.mRemoveP2pTimerSet = removeP2pMediaTimerSet;
    }

    @Override
    public void updateViewHolder(MessageItem messageItem, int maxWidth) {
        // A partial refresh goes only to the common holder. The parent's media binding and this
        // class's display type stay as they were at the last full bind.
        mChatP2pCommonHolder.updateViewHolder(messageItem, maxWidth);
    }
}
