/*
 * Runs the peer-to-peer big-file card inside one chat message row, for either the sending or the
 * receiving side. The constructor looks up that side's views plus the shared ones and fills a
 * table from integer transfer codes to display statuses. bindViewHolder sets the button listeners
 * and then calls initUi, which writes the texts and progress, resolves the current status, shows
 * the matching layouts, and starts or cancels a two-hour countdown timer. updateViewHolder later
 * applies partial refreshes for progress, speed or status. mP2pConnectStatus and mCountDownUtil
 * are shared by these steps, so setP2pView must run before the countdown logic reads the status.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.caas.messages.aidl.fts.mode.FtsFinishResult;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.P2pTransferInfo;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import com.huawei.himsg.utils.CountDownUtil;

/**
 * Holds the P2P views and transfer state of one message row for the ChatBaseViewHolder passed in.
 * Each bindViewHolder call rewires it for the given message.
 */
public class P2pCommonHolder {
    private static final String TAG = P2pCommonHolder.class.getSimpleName();
    /**
     * Tick interval, in milliseconds, that initCountDown gives the countdown timer.
     */
    private static final long ONE_SECOND = 1000L;
    /**
     * Used for resources, dialogs, toasts and every P2pUtils call made here.
     */
    Context mContext;
    /**
     * Raw set that receives each started countdown in handleCountDown; cancelled timers are
     * removed from it. This class reads the field but never assigns it, so it is package-visible
     * for the owner to supply.
     */
    Set mRemoveP2pTimerSet;
    private ChatBaseViewHolder mBaseHolder;
    /**
     * Maps integer transfer codes from P2pUtils.getP2pStatus to display statuses. It is filled
     * once by initP2pStatusMap; a code missing from the table makes get return null.
     */
    private SparseArray<P2pConnectStatus> mP2pStatusMap = new SparseArray<>();
    /**
     * Status resolved by the latest setP2pView call. It starts as WAIT, so the getter returns WAIT
     * before the first bind.
     */
    private P2pConnectStatus mP2pConnectStatus = P2pConnectStatus.WAIT;
    /**
     * Holds the dialogs returned as Optionals by P2pUtils when they are shown.
     */
    private AlertDialog mMobileRecriveDialog;
    private AlertDialog mStorageNotEnoughDialog;
    /**
     * Adapter from the most recent bindViewHolder. updateViewHolder uses it to scroll; before any
     * bind it is null, and scrollToBottom then only logs.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * Current two-hour timer. initCountDown replaces it, and it is cancelled in cancelCountDown,
     * in handleCountDown and in its own finish delegate.
     */
    private CountDownUtil mCountDownUtil;
    /**
     * Chooses which side's views were looked up; the other side's button fields stay null.
     * Listener setup and the side-specific visibility branch both switch on this flag.
     */
    private boolean isReceivedMsg;
    private Button mP2pWaitAcceptP2pBtn; // 等待状态，接收方
    private Button mP2pWaitRejectP2pBtn; // 等待状态，接收方
    private LinearLayout mP2pTransportSuccessLayout;
    private Button mP2pReceiveOpenFileBtn;
    private Button mP2pWaitCancelSendBtn;
    private TextView mP2pTransportStatusTxt;
    private Button mP2pFailRetrySendBtn;
    private Button mP2pCancelRetrySendBtn;
    private Button mP2pSaveHiDriveSendBtn;
    private Button mP2pCancelSendBtn;
    private ImageView mP2pHelpIv;
    private TextView mP2pWaitDescriptionTv;
    private LinearLayout mP2pWaitLayout; // 等待接受
    private LinearLayout mP2pConnectingLayout; // p2p连接中
    private LinearLayout mP2pConnectedLayout; // p2p已连接
    private LinearLayout mP2pConnectFailLayout; // p2p连接失败
    private LinearLayout mP2pConnectCancelLayout; // p2p连接取消
    private TextView mP2pConnectCancelTxt;
    private TextView mP2pConnectFailTxt;
    private Button mP2pConnectingCancelSendBtn;
    private Button mP2pConnectedCancelSendBtn;
    private HwProgressBar mP2pLoadingProgressBar;
    private ProgressBar mLoadProgressBar;
    private TextView mP2pDescriptionTv;
    private TextView mP2pProgressTxt;
    private TextView mTransferAndTotalLen;
    private TextView mTransferSpeed;

    /**
     * Looks up the views for the side given by isReceivedMsg, then the shared views, then builds
     * the status table. The table must exist before any bind, because setP2pView reads it.
     */
    P2pCommonHolder(@NonNull ChatBaseViewHolder baseHolder, @NonNull Context context, @NonNull View view,
        boolean isReceivedMsg) {
        mBaseHolder = baseHolder;
        mContext = context;
        // Receiving side: accept and reject buttons for the waiting state, plus the success layout
        // and its open-file button.
        if (isReceivedMsg) { // 接收方, 等待、p2pIng、已完成
            // 等待对方传输
            mP2pWaitAcceptP2pBtn = view.findViewById(R.id.chat_message_item_wait_accept_p2p);
            mP2pWaitRejectP2pBtn = view.findViewById(R.id.chat_message_item_wait_reject_p2p);
            mP2pTransportSuccessLayout = view.findViewById(R.id.chat_message_item_p2p_success);
            mP2pReceiveOpenFileBtn = view.findViewById(R.id.chat_message_item_success_check);
        } else { // 发送方，发送中、成功、失败
            // 等待对方接收
            mP2pWaitCancelSendBtn = view.findViewById(R.id.chat_message_item_wait_cancel_send);
            mP2pFailRetrySendBtn = view.findViewById(R.id.chat_message_item_send_fail_retry);
            mP2pCancelRetrySendBtn = view.findViewById(R.id.chat_message_item_send_cancel_retry);
            mP2pSaveHiDriveSendBtn = view.findViewById(R.id.chat_message_item_send_fail_save_hidrive);
            mP2pCancelSendBtn = view.findViewById(R.id.chat_message_item_send_fail_cancel);
            mP2pTransportStatusTxt = view.findViewById(R.id.chat_message_item_p2p_status_descript);
        }

        // Views below are looked up on both sides, so shared logic such as setP2pViewByStatus can
        // use them without checking the side.
        mP2pHelpIv = view.findViewById(R.id.chat_message_item_help_image);
        mP2pWaitDescriptionTv = view.findViewById(R.id.chat_message_item_wait_description);

        // P2P传输中
        mTransferSpeed = view.findViewById(R.id.chat_message_item_p2p_transfer_speed);
        mTransferAndTotalLen = view.findViewById(R.id.chat_message_item_p2p_transfer_and_total_length);
        mP2pProgressTxt = view.findViewById(R.id.chat_message_item_p2p_progress_tv);
        mP2pLoadingProgressBar = view.findViewById(R.id.chat_message_item_p2p_progress);
        mP2pWaitLayout = view.findViewById(R.id.chat_message_item_p2p_wait);
        mP2pConnectingLayout = view.findViewById(R.id.chat_message_item_p2p_connecting);
        mP2pConnectedLayout = view.findViewById(R.id.chat_message_item_p2p_connected);
        mP2pConnectFailLayout = view.findViewById(R.id.chat_message_item_p2p_fail);
        mP2pConnectCancelLayout = view.findViewById(R.id.chat_message_item_p2p_cancel);
        mP2pConnectCancelTxt = view.findViewById(R.id.chat_message_item_p2p_cancel_tv);
        mP2pConnectFailTxt = view.findViewById(R.id.chat_message_item_p2p_fail_tv);
        mP2pConnectingCancelSendBtn = view.findViewById(R.id.chat_message_item_connecting_cancel_send);
        mP2pConnectedCancelSendBtn = view.findViewById(R.id.chat_message_item_connected_cancel_send);
        mLoadProgressBar = view.findViewById(R.id.chat_message_progress_bar);
        mP2pDescriptionTv = view.findViewById(R.id.chat_message_item_p2p_descript);
        this.isReceivedMsg = isReceivedMsg;
        // Runs last so the table is ready for setP2pView, which is reached through bindViewHolder.
        initP2pStatusMap();
    }

    /**
     * bindViewHolder
     *
     * @param adapter RecyclerView.Adapter
     * @param messageItem messageItem
     */
    public void bindViewHolder(@NonNull RecyclerView.Adapter adapter, @NonNull MessageItem messageItem) {
        if (messageItem == null) {
            LogUtils.e(TAG, "bindViewHolder messageItem null");
            return;
        }
        // Saved for updateViewHolder, whose status refresh scrolls using this adapter.
        mAdapter = adapter;

        // 等待状态，只有接收方，有接收和拒绝按钮
        if (isReceivedMsg) {
            setReceiveClickListener(adapter, messageItem);
        } else {
            setSendClickListener(adapter, messageItem);
        }
        // The cancel buttons in the connecting layout and the connected layout open the same
        // confirmation dialog. The side flag is passed on so the dialog can tell sender from
        // receiver.
        mP2pConnectingCancelSendBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onDuplicateClick() {
                // no nothing
            }

            @Override
            protected void onNormalClick(View view) {
                P2pUtils.showCancelP2pTransportDialog(mContext, adapter, messageItem.getId(), isReceivedMsg);
            }
        });
        mP2pConnectedCancelSendBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onDuplicateClick() {
                // no nothing
            }

            @Override
            protected void onNormalClick(View view) {
                P2pUtils.showCancelP2pTransportDialog(mContext, adapter, messageItem.getId(), isReceivedMsg);
            }
        });
        // The help icon is visible only in CONNECT_FAIL (see setP2pViewByStatus). It shows the
        // network-error tips dialog.
        mP2pHelpIv.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onDuplicateClick() {
                // no nothing
            }

            @Override
            protected void onNormalClick(View v) {
                P2pUtils.showTipsDialog(mContext,
                    mContext.getResources().getString(R.string.im_chat_big_file_network_error_tips_title),
                    mContext.getResources().getString(R.string.im_chat_big_file_network_error_tips_content));
            }
        });
        // Draws the state after all listeners are in place.
        initUi(messageItem, adapter);
    }

    /**
     * Fixed table from transfer codes to statuses. Codes -1, 0, 1003 and 1022 all show the waiting
     * card, while 1004 alone gives CONNECTING. For example, code 1020 gives CONNECT_LINK_TIMEOUT,
     * which shows the cancel layout and, on the sender, the retry button.
     */
    private void initP2pStatusMap() {
        // 失败
        mP2pStatusMap.put(1009, P2pConnectStatus.CONNECT_FAIL);
        mP2pStatusMap.put(1015, P2pConnectStatus.CONNECT_FAIL);
        mP2pStatusMap.put(1016, P2pConnectStatus.CONNECT_FAIL);
        mP2pStatusMap.put(1014, P2pConnectStatus.CONNECT_FAIL);
        mP2pStatusMap.put(1001, P2pConnectStatus.CONNECT_FAIL);

        // 取消
        mP2pStatusMap.put(1019, P2pConnectStatus.CONNECT_CANCEL);
        mP2pStatusMap.put(1023, P2pConnectStatus.CONNECT_CANCEL);
        mP2pStatusMap.put(1006, P2pConnectStatus.CONNECT_CANCEL);
        mP2pStatusMap.put(1020, P2pConnectStatus.CONNECT_LINK_TIMEOUT);
        mP2pStatusMap.put(1021, P2pConnectStatus.WAIT_WIFI);
        mP2pStatusMap.put(1005, P2pConnectStatus.REJECT);

        // 等待
        mP2pStatusMap.put(-1, P2pConnectStatus.WAIT);
        mP2pStatusMap.put(1003, P2pConnectStatus.WAIT);
        mP2pStatusMap.put(0, P2pConnectStatus.WAIT);
        mP2pStatusMap.put(1022, P2pConnectStatus.WAIT);
        mP2pStatusMap.put(1004, P2pConnectStatus.CONNECTING);

        // 已连接
        mP2pStatusMap.put(1011, P2pConnectStatus.CONNECTED);
        mP2pStatusMap.put(1012, P2pConnectStatus.CONNECTED);
        mP2pStatusMap.put(1017, P2pConnectStatus.CONNECTED);

        // 成功
        mP2pStatusMap.put(1013, P2pConnectStatus.TRANSPORT_SUCCESS);
    }

    /**
     * Sets the receiver's accept, reject and open-file listeners.
     */
    private void setReceiveClickListener(RecyclerView.Adapter adapter, MessageItem messageItem) {
        mP2pWaitAcceptP2pBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onDuplicateClick() {
                // no nothing
            }

            @Override
            protected void onNormalClick(View v) {
                // 网络不存在
                boolean isMobileNetwork = NetworkUtil.checkConnectivityStatus(mContext);
                if (!isMobileNetwork) {
                    P2pUtils.setNetwork(mContext);
                    return;
                }
                // Checks run in a fixed order: connectivity, roaming, free storage, then
                // permissions. The first failing check shows its prompt and ends the click, so
                // handleAcceptEvent runs only after all of them pass.
                if (P2pUtils.isRoaming(mContext)) {
                    P2pUtils.showTipsDialog(mContext,
                        mContext.getResources().getString(R.string.im_chat_big_file_local_unsupport_p2p));
                    return;
                }
                boolean isFileStorageEnough = P2pUtils.isStorageEnough(mContext, messageItem);
                if (!isFileStorageEnough) {
                    // The storage dialog is kept only when P2pUtils actually returns one.
                    P2pUtils.showStorageNotEnoughDialog(mContext).ifPresent(dialog -> mStorageNotEnoughDialog = dialog);
                    return;
                }
                // If the related permissions are missing, checkPermission asks for them and
                // continues to accept only in its onGranted callback. Otherwise the accept goes
                // ahead at once.
                if (!PermissionManager.getInstance(mContext)
                    .checkRelationPermission(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)) {
                    checkPermission(adapter, messageItem);
                } else {
                    handleAcceptEvent(adapter, messageItem);
                }
            }
        });

        mP2pWaitRejectP2pBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onDuplicateClick() {
                // no nothing
            }

            @Override
            protected void onNormalClick(View v) {
                P2pUtils.rejectP2pTransport(mContext, adapter, messageItem.getId());
            }
        });

        mP2pReceiveOpenFileBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onDuplicateClick() {
                // no nothing
            }

            @Override
            protected void onNormalClick(View v) {
                // Opens the file only when the first file item and its local path are both
                // present; otherwise the click does nothing.
                Optional.ofNullable(messageItem.getFirstMessageFileItem())
                    .map(MessageFileItem::getFileLocalPath)
                    .ifPresent(localPath -> P2pUtils.openFilePath(mContext, localPath));
            }
        });
    }

    /**
     * Sets the sender's listeners. The cancel buttons in the wait and fail layouts both cancel the
     * transfer. The retry buttons in the fail and cancel layouts both go through resendP2pMessage.
     */
    private void setSendClickListener(RecyclerView.Adapter adapter, MessageItem messageItem) {
        mP2pWaitCancelSendBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onDuplicateClick() {
                // no nothing
            }

            @Override
            protected void onNormalClick(View v) {
                P2pUtils.cancelP2pTransport(mContext, adapter, messageItem.getId());
            }
        });
        mP2pCancelSendBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onDuplicateClick() {
                // no nothing
            }

            @Override
            protected void onNormalClick(View v) {
                P2pUtils.cancelP2pTransport(mContext, adapter, messageItem.getId());
            }
        });
        mP2pFailRetrySendBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onDuplicateClick() {
                // no nothing
            }

            @Override
            protected void onNormalClick(View v) {
                resendP2pMessage(adapter, messageItem);
            }
        });
        mP2pCancelRetrySendBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onDuplicateClick() {
                // no nothing
            }

            @Override
            protected void onNormalClick(View v) {
                resendP2pMessage(adapter, messageItem);
            }
        });
    }

    /**
     * Resends after the same kind of gate as accepting: with no connectivity it prompts for
     * network settings; if the contact's P2P is marked as occupied it shows a toast. On mobile
     * data it asks for confirmation through a dialog; otherwise it retries directly, passing
     * false.
     */
    private void resendP2pMessage(RecyclerView.Adapter adapter, MessageItem item) {
        // 网络不存在
        boolean isMobileNetwork = NetworkUtil.checkConnectivityStatus(mContext);
        if (!isMobileNetwork) {
            P2pUtils.setNetwork(mContext);
            return;
        }

        // 该好友在多设备上占用p2p, 无法发送P2p消息
        if (P2pUtils.isForbiddenSendP2pMessage(item.getThreadId(), item.getRecipientPhoneNum())) {
            HiToast.makeText(mContext, R.string.im_chat_big_file_p2p_occupation, Toast.LENGTH_SHORT).show();
            return;
        }

        if (NetworkStatusManager.getInstance().isMobileNetwork()) {
            P2pUtils.showP2pMobileReSendDialog(mContext, item, adapter);
        } else {
            P2pUtils.retryP2pTransport(mContext, adapter, item.getId(), false);
        }
    }

    /**
     * Starts no timer, despite its name. It either expires the invite or writes the waiting
     * description with the file size and the deadline. For example, a send time T gives a deadline
     * of T + 7,200,000 ms, which is formatted by getDateToString.
     */
    private void setReceivedFileCountDownTime(MessageItem messageItem, RecyclerView.Adapter adapter) {
        LogUtils.i(TAG, "setReceivedFileCountDownTime");
        if (messageItem == null || adapter == null) {
            LogUtils.e(TAG, "setReceivedFileCountDownTime params is null.");
            return;
        }

        // 判断已经是否等待过期,等待超过2小时
        if (P2pUtils.isP2pConnectTimeout(mContext, messageItem)) {
            LogUtils.i(TAG, "setReceivedFileCountDownTime p2p invite timeout.");
            P2pUtils.p2pTransportTimeout(mContext, adapter, messageItem.getId());
            return;
        }

        // messageItem is known to be non-null here. The description is skipped when there is no
        // first file item.
        Optional.of(messageItem)
            .map(MessageItem::getFirstMessageFileItem)
            .ifPresent(item -> {
                String fileSize = P2pUtils.formatFileSize(item.getFileSize()); // 文件大小
                long temp = P2pUtils.getDateSendTime(mContext, messageItem);
                long receiveTime = temp + 7200000L; // 发送时间加2小时
                String finalReceiveTime = P2pUtils.getDateToString(receiveTime); // 传文件截至时间
                mP2pWaitDescriptionTv.setText(mContext.getString(
                    R.string.im_chat_big_file_wait_receive_message, fileSize, finalReceiveTime));
            });
    }

    /**
     * Resets the progress area for a transfer that has not started: zero speed, zero out of the
     * total file size, and an empty bar. It returns without change when the item or its first file
     * item is missing.
     */
    private void initProgressView(MessageItem item) {
        if (item == null) {
            return;
        }
        MessageFileItem fileItem = item.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }

        // 设置速度、进度、文件大小
        mTransferSpeed.setText(P2pUtils.formatFileSize(0L, 2) + "/s");
        mTransferAndTotalLen.setText(P2pUtils.formatFileSize(0L) + "/"
            + P2pUtils.formatFileSize(fileItem.getFileSize()));
        mLoadProgressBar.setProgress(0);
    }

    /**
     * Restores progress for a connected or paused transfer. It prefers the values stored on the
     * file item and falls back to the locally kept P2pTransferInfo when the stored value is zero.
     * Any other state leaves the views as they are.
     */
    private void updateFileStatusToView(MessageItem item) {
        if (item == null) {
            return;
        }
        MessageFileItem fileItem = item.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }

        if (!P2pUtils.isP2pConnected(item) && !P2pUtils.isP2pConnectPause(item)) {
            return;
        }
        // 有断点续传，用db中数据更新,速度不是0，则显示新速度
        int progress = fileItem.getLoadProgress();
        int speed = fileItem.getTransSpeed();
        long transLen = fileItem.getTransLen();
        long fileLen = fileItem.getFileLen();

        P2pTransferInfo transFerInfo = P2pUtils.getLocalP2pTransferInfo(fileItem.getMessageId());
        // Example: a stored progress of 0 with local info at 40 sets the bar to 40. If both are 0,
        // the bar is left unchanged.
        if (progress > 0) {
            mLoadProgressBar.setProgress(progress);
        } else {
            if (transFerInfo != null && transFerInfo.getProgress() > 0) {
                mLoadProgressBar.setProgress(transFerInfo.getProgress());
            }
        }

        // 速度不为0或尚未显示速度时，更新到页面
        if (speed > 0 || (speed == 0 && TextUtils.isEmpty(mTransferSpeed.getText()))) {
            mTransferSpeed.setText(P2pUtils.formatFileSize(speed, 2) + "/s");
        }

        // Transferred and total lengths are shown only as a pair, and both must be positive. The
        // stored values are tried first, then the local info.
        if (transLen > 0 && fileLen > 0) {
            mTransferAndTotalLen.setText(P2pUtils.formatFileSize(transLen) + "/"
                + P2pUtils.formatFileSize(fileLen));
        } else if (transFerInfo != null && transFerInfo.getTransferLen() > 0 && transFerInfo.getFileLen() > 0) {
            mTransferAndTotalLen.setText(P2pUtils.formatFileSize(transFerInfo.getTransferLen()) + "/"
                + P2pUtils.formatFileSize(transFerInfo.getFileLen()));
        }
    }

    /**
     * updateViewHolder
     *
     * @param item MessageItem
     * @param refreshStatus refreshStatus
     */
    public void updateViewHolder(MessageItem item, int refreshStatus) {
        if (item == null) {
            return;
        }
        MessageFileItem fileItem = item.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }
        if (refreshStatus == 1005) { // 更新进度
            int progress = fileItem.getLoadProgress(); // 进度
            long transLen = fileItem.getTransLen();
            long fileLen = fileItem.getFileLen();
            // A progress of 0 is ignored, so the bar does not jump back to empty between updates.
            if (progress > 0) {
                mLoadProgressBar.setProgress(progress);
            }
            if (transLen > 0 && fileLen > 0) {
                mTransferAndTotalLen.setText(P2pUtils.formatFileSize(fileItem.getTransLen()) + "/"
                    + P2pUtils.formatFileSize(fileItem.getFileLen()));
            }
        } else if (refreshStatus == 1006) { // 更新速度
            // Here a speed of zero is shown as well, unlike in updateFileStatusToView, which keeps
            // a shown speed when the value is zero.
            if (fileItem.getTransSpeed() >= 0) {
                mTransferSpeed.setText(P2pUtils.formatFileSize(fileItem.getTransSpeed(), 2) + "/s");
            }
        } else if (refreshStatus == 1007) { // 刷新状态
            setP2pView(item);
            // Uses the adapter stored by the last bindViewHolder, not a parameter.
            scrollToBottom(item, mAdapter);
        } else {
            LogUtils.i(TAG, "updateViewHolder else");
        }
    }

    /**
     * getP2pConnectStatus
     *
     * @return P2pConnectStatus
     */
    public P2pConnectStatus getP2pConnectStatus() {
        // Returns the status from the most recent setP2pView call, which initCountDownTime reads
        // during initUi.
        return mP2pConnectStatus;
    }

    private void setP2pConnectStatus(P2pConnectStatus status) {
        mP2pConnectStatus = status;
    }

    /**
     * Maps one status to view visibility. Each layout is visible only for the statuses listed in
     * its condition. A status that no condition names, such as MTS_SEND_FAIL, hides all of the
     * shared layouts.
     */
    private void setP2pViewByStatus(P2pConnectStatus status) {
        if (isReceivedMsg) {
            // 传输成功布局
            mP2pTransportSuccessLayout.setVisibility(status == P2pConnectStatus.TRANSPORT_SUCCESS ? View.VISIBLE
                : View.GONE);
        } else {
            // 文件传输成功,文件传输xxx成功
            mP2pTransportStatusTxt.setVisibility(status == P2pConnectStatus.TRANSPORT_SUCCESS_COMMENTS ? View.VISIBLE
                : View.GONE);
            // 显示重试按钮
            mP2pCancelRetrySendBtn.setVisibility(status == P2pConnectStatus.CONNECT_CANCEL || status
                == P2pConnectStatus.REJECT || status == P2pConnectStatus.CONNECT_LINK_TIMEOUT
                ? View.VISIBLE : View.GONE);
        }

        // The message body view is hidden only for TRANSPORT_SUCCESS_COMMENTS, so the status text
        // shows in place of the normal card.
        if (mBaseHolder != null) {
            View bodyItemView = mBaseHolder.getMessageBodyItemView();
            if (bodyItemView != null) {
                bodyItemView.setVisibility(status == P2pConnectStatus.TRANSPORT_SUCCESS_COMMENTS ? View.GONE
                    : View.VISIBLE);
            }
        }

        // 文件传输xxx到xxx布局
        mP2pWaitLayout.setVisibility(status == P2pConnectStatus.WAIT ? View.VISIBLE : View.GONE);
        mP2pConnectingLayout.setVisibility(status == P2pConnectStatus.CONNECTING ? View.VISIBLE : View.GONE);
        // WAIT_WIFI reuses the connected layout. The description text below, however, is shown
        // only for WAIT, CONNECTING and CONNECTED.
        mP2pConnectedLayout.setVisibility(status == P2pConnectStatus.CONNECTED || status
            == P2pConnectStatus.WAIT_WIFI ? View.VISIBLE : View.GONE);
        // The loading spinner appears only while connecting.
        mP2pLoadingProgressBar.setVisibility(status == P2pConnectStatus.CONNECTING ? View.VISIBLE : View.GONE);
        mP2pConnectFailLayout.setVisibility(status == P2pConnectStatus.CONNECT_FAIL ? View.VISIBLE : View.GONE);
        mP2pConnectCancelLayout.setVisibility(status == P2pConnectStatus.CONNECT_CANCEL || status
            == P2pConnectStatus.REJECT || status == P2pConnectStatus.CONNECT_LINK_TIMEOUT
            ? View.VISIBLE : View.GONE);
        mP2pDescriptionTv.setVisibility(status == P2pConnectStatus.WAIT || status == P2pConnectStatus.CONNECTING
            || status == P2pConnectStatus.CONNECTED ? View.VISIBLE : View.GONE);
        mP2pHelpIv.setVisibility(status == P2pConnectStatus.CONNECT_FAIL ? View.VISIBLE : View.GONE);
    }

    /**
     * The order matters. setP2pView must run before initCountDownTime, which reads
     * mP2pConnectStatus. cancelCountDown runs last, so a timer started earlier in this pass is
     * stopped again when the item is already failed, cancelled, rejected, finished, connected or
     * taken by another device.
     */
    private void initUi(MessageItem messageItem, RecyclerView.Adapter adapter) {
        setTextContent(messageItem); // 设置文本
        handleEventByState(messageItem, adapter); // 已连接-新速度、进度 1. 传输成功-传输结果 2.等待-初始化传输进度-还有断点续传
        setP2pView(messageItem); // p2p页面展示， 1. 设置status 2.显示status
        initCountDownTime(messageItem, adapter); // 发送+等待接收的计时器,接收+等待接收的计时器
        cancelCountDown(messageItem); // 失败/取消/拒绝/传输成功/已连接->取消倒计时
    }

    /**
     * Chooses the countdown work from the message type and the resolved status. Example: type 2
     * with WAIT starts a timer through handleCountDown; type 5 with WAIT only writes the sender
     * deadline text; type 1 with WAIT writes the receiver description. Types 1 and 2 with
     * WAIT_WIFI also start a timer.
     */
    private void initCountDownTime(MessageItem messageItem, RecyclerView.Adapter adapter) {
        int type = messageItem.getType();
        P2pConnectStatus status = getP2pConnectStatus();
        if (type == 5 && status == P2pConnectStatus.WAIT) {
            setSendFileCountDownTime(messageItem); // 发送+等待接收的计时器
        }
        // 发送方+等待接收的定时器开启选项
        if (type == 2 && status == P2pConnectStatus.WAIT) {
            handleCountDown(messageItem, adapter);
        }
        // 接收+等待接收的计时器
        if (type == 1 && status == P2pConnectStatus.WAIT) {
            setReceivedFileCountDownTime(messageItem, adapter);
        }

        // 等待wifi计时
        if (type == 2 || type == 1) {
            if (status == P2pConnectStatus.WAIT_WIFI) {
                handleCountDown(messageItem, adapter);
            }
        }
    }

    /**
     * Only types 2 and 1 get texts here; other types keep whatever the views already held. Within
     * each type, a later check overwrites an earlier one.
     */
    private void setTextContent(MessageItem item) {
        int type = item.getType();
        if (type == 2) {
            // The connected check runs first and calls saveP2pWaitWlanStatus with false before
            // isLocalP2pWaitWlan is read. If both branches still set text, the wait-WLAN text wins
            // because it is written last.
            if (P2pUtils.isP2pConnectedStatus(P2pUtils.getLocalP2pTransferState(item.getId()))) {
                mP2pProgressTxt.setText(R.string.im_chat_big_file_connected_send_message);
                P2pUtils.saveP2pWaitWlanStatus(item.getId(), false);
            }
            if (P2pUtils.isLocalP2pWaitWlan(item.getId())) {
                // The deadline is the send time plus 7,200,000 ms, the same window that the
                // countdown uses.
                String finalReceiveTime = P2pUtils.getDateToString(
                    P2pUtils.getDateSendTime(mContext, item) + 7200000L); // 接收截至时间
                mP2pProgressTxt.setText(
                    mContext.getString(R.string.im_chat_big_file_wait_wlan_send_message, finalReceiveTime));
            }
            if (P2pUtils.isP2pLinkTimeOut(item)) {
                mP2pConnectCancelTxt.setText(R.string.im_chat_big_file_send_invite_timeout);
            } else {
                mP2pConnectCancelTxt.setText(R.string.im_chat_big_file_p2p_has_cancelled);
            }
            if (P2pUtils.isP2pConnectError(item)) {
                mP2pConnectFailTxt.setText(R.string.im_chat_big_file_send_network_error);
            } else {
                mP2pConnectFailTxt.setText(R.string.im_chat_big_file_transport_send_fail);
            }
        }
        // The receiver has one extra case, between the timeout text and the default cancel text:
        // the transfer being accepted by another device.
        if (type == 1) {
            if (P2pUtils.isP2pConnectedStatus(P2pUtils.getLocalP2pTransferState(item.getId()))) {
                mP2pProgressTxt.setText(R.string.im_chat_big_file_connected_receive_message);
                P2pUtils.saveP2pWaitWlanStatus(item.getId(), false);
            }
            if (P2pUtils.isLocalP2pWaitWlan(item.getId())) {
                String finalReceiveTime = P2pUtils.getDateToString(
                    P2pUtils.getDateSendTime(mContext, item) + 7200000L); // 接收截至时间
                mP2pProgressTxt.setText(
                    mContext.getString(R.string.im_chat_big_file_wait_wlan_receive_message, finalReceiveTime));
            }
            if (P2pUtils.isP2pLinkTimeOut(item)) {
                mP2pConnectCancelTxt.setText(R.string.im_chat_big_file_receive_invite_timeout);
            } else if (P2pUtils.isP2pOtherAccept(item)) {
                mP2pConnectCancelTxt.setText(R.string.im_chat_big_file_p2p_another_receive);
            } else {
                mP2pConnectCancelTxt.setText(R.string.im_chat_big_file_p2p_has_cancelled);
            }
            if (P2pUtils.isP2pConnectError(item)) {
                mP2pConnectFailTxt.setText(R.string.im_chat_big_file_receive_network_error);
            } else {
                mP2pConnectFailTxt.setText(R.string.im_chat_big_file_traansport_receive_fail);
            }
        }
    }

    /**
     * Scrolls the list to the bottom only through a MessageListAdapter, and only when the item is
     * connected or waiting to be resent and sits at the last position. Example: with 10 items,
     * lastPosition is 9, so only the item at index 9 triggers the scroll.
     */
    private void scrollToBottom(MessageItem item, RecyclerView.Adapter adapter) {
        if (item == null || adapter == null) {
            LogUtils.e(TAG, "scrollToBottom params null");
            return;
        }
        if (adapter instanceof MessageListAdapter) {
            MessageListAdapter mla = (MessageListAdapter) adapter;
            MessageChatFragment messageChatFragment = mla.getFragment();
            int lastPosition = mla.getItemCount() - 1;
            if ((P2pUtils.isP2pConnected(item) || P2pUtils.isP2pResendWait(item)) &&
                mla.getMessageItemPosition(item.getId()) == lastPosition) {
                messageChatFragment.getInputBarContract().scrollMessageViewToBottom();
            }
        }
    }

    /**
     * Package-visible and called from the clickable link in showTransferStatusTips. A negative
     * position means the message was not found in the adapter, so no scroll happens.
     */
    final void scrollToPosition(long messageId, RecyclerView.Adapter adapter) {
        if (adapter == null) {
            LogUtils.i(TAG, "scrollToPosition params null");
            return;
        }
        if (adapter instanceof MessageListAdapter) {
            MessageListAdapter mla = (MessageListAdapter) adapter;
            MessageChatFragment messageChatFragment = mla.getFragment();
            int messageItemPosition = mla.getMessageItemPosition(messageId);
            if (messageItemPosition >= 0) {
                messageChatFragment.getInputBarContract().scrollMessageViewToPosition(messageItemPosition);
            }
        }
    }

    /**
     * Parses the message body as an FtsFinishResult, loads the message it refers to by msgId, and
     * writes the status text from that message. A parse failure or an empty lookup leaves the text
     * unchanged.
     */
    private void showTransferStatusTips(MessageItem item, RecyclerView.Adapter adapter) {
        if (item == null) {
            return;
        }
        // 解析传输结果
        FtsFinishResult result = JsonUtils.fromJson(item.getBody(), FtsFinishResult.class);
        if (result == null) {
            return;
        }
        Optional.ofNullable(result).ifPresent(values -> {
            // The lookup takes a one-element id list; getValueFromList at index 0 gives an empty
            // Optional when nothing is found.
            List<MessageItem> messageItems = P2pUtils.getMessageItemList(Collections.singletonList(values.getMsgId()));
            Optional<MessageItem> optional = CollectionHelper.getValueFromList(messageItems, 0);
            optional.ifPresent(messageItem -> {
                // A send result gets plain success text, and only when the referenced transfer has
                // finished.
                if (values.isSendResult()) { // 传输结果
                    if (P2pUtils.isP2pTransportFinish(messageItem)) {
                        mP2pTransportStatusTxt.setText(
                            mContext.getString(R.string.im_chat_big_file_transport_send_success));
                    }
                } else {
                    // 点击事件
                    mP2pTransportStatusTxt.setMovementMethod(LinkMovementMethod.getInstance());
                    String check = mContext.getString(R.string.im_chat_big_file_check); // 查看
                    ClickableSpan click =new ClickableSpan() {
                        @Override public void onClick(@NonNull View view) {
                            scrollToPosition(result.getMsgId(), adapter);
                        }

                        @Override public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // Draws the link in the P2P path color with no underline.
                            ds.setColor(mContext.getColor(R.color.im_chat_p2p_path));
                            ds.setUnderlineText(false);
                        }
                    };

                    if (P2pUtils.isP2pTransportFinish(messageItem)) {
                        String description = mContext.getString(
                            R.string.im_chat_big_file_transport_receive_success_description, check); // 传输结果
                        SpannableString spannable = new SpannableString(description);
                        // The span covers the last check.length() characters, which relies on the
                        // formatted string ending with the check word. Example: a description of
                        // length 20 with a 2-character check word gives a span from 18 to 20.
                        int end = spannable.length();
                        int start = end - check.length();
                        spannable.setSpan(click, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        mP2pTransportStatusTxt.setText(spannable);
                    }
                    // 重新发送中
                    if (P2pUtils.isP2pResendWait(messageItem)) {
                        String description = mContext.getString(
                            R.string.im_chat_big_file_resend_invite, check); // 重新发送中
                        SpannableString spannable = new SpannableString(description);
                        int end = spannable.length();
                        int start = end - check.length();
                        spannable.setSpan(click, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        mP2pTransportStatusTxt.setText(spannable);
                    }
                }
            });
        });
    }

    /**
     * Resolves the display status and applies it. Type 7 gives TRANSPORT_SUCCESS_COMMENTS and type
     * 4 gives MTS_SEND_FAIL; any other type goes through the code table. An invalid code falls
     * back to WAIT. A valid code that is missing from the table keeps the previous status and logs
     * an error.
     */
    private void setP2pView(MessageItem item) {
        if (item.getType() == 7) { // 文件传输成功,文件传输xxx成功
            setP2pConnectStatus(P2pConnectStatus.TRANSPORT_SUCCESS_COMMENTS);
        } else if (item.getType() == 4) {
            setP2pConnectStatus(P2pConnectStatus.MTS_SEND_FAIL); // 文件传输发送失败
        } else {
            int p2pStatus = P2pUtils.getP2pStatus(item);
            if (P2pUtils.isP2pStateValid(p2pStatus)) {
                P2pConnectStatus p2pConnectStatus = mP2pStatusMap.get(p2pStatus);

                if (p2pConnectStatus == null) {
                    LogUtils.e(TAG, "setP2pView p2pConnectStatus null");
                } else {
                    setP2pConnectStatus(p2pConnectStatus);
                }
            } else {
                LogUtils.w(TAG, "setP2pView p2pStatus inValid");
                setP2pConnectStatus(P2pConnectStatus.WAIT);
            }
        }
        LogUtils.i(TAG, "setP2pView msgId = " + item.getId() + ";p2pStatus = " + P2pUtils.getP2pStatus(item));
        // Visibility is always applied from the stored status, even when no new status was
        // resolved.
        setP2pViewByStatus(getP2pConnectStatus());
    }

    /**
     * Type 7 only refreshes the result text. Otherwise, a waiting item gets zeroed progress and a
     * connected item gets its saved progress; other states are logged and left alone.
     */
    private void handleEventByState(MessageItem item, RecyclerView.Adapter adapter) {
        if (item.getType() == 7) {
            showTransferStatusTips(item, adapter); // 传输结果
        } else {
            if (P2pUtils.isP2pWait(item)) {
                initProgressView(item);
            } else if (P2pUtils.isP2pConnected(item)) {
                updateFileStatusToView(item);
            } else {
                LogUtils.i(TAG, "handleEventByState unknow status");
            }
        }
    }

    // 失败/取消/拒绝/传输成功/已连接->取消倒计时
    private void cancelCountDown(MessageItem messageItem) {
        // In any of these states the current timer is cancelled and removed from the shared set,
        // so a finished or active transfer no longer expires on its own.
        if (P2pUtils.isP2pConnectError(messageItem) || P2pUtils.isP2pConnectCancel(messageItem)
            || P2pUtils.isP2pConnectReject(messageItem) || P2pUtils.isP2pTransportFinish(messageItem)
            || P2pUtils.isP2pConnected(messageItem) || P2pUtils.isP2pOtherAccept(messageItem)
            || P2pUtils.isP2pOtherReject(messageItem)) {
            if (mCountDownUtil != null) {
                mCountDownUtil.cancel();
                mRemoveP2pTimerSet.remove(mCountDownUtil);
            }
        }
    }

    /**
     * Restarts the countdown. An invite that has already expired is closed right away instead.
     * Otherwise the old timer is cancelled and removed, a new one is built and started, the sender
     * deadline is written, and the new timer is added to the shared set when that set exists.
     */
    private void handleCountDown(MessageItem messageItem, RecyclerView.Adapter adapter) {
        LogUtils.i(TAG, "handleCountDown");
        if (messageItem == null) {
            return;
        }
        // 等待过期
        if (P2pUtils.isP2pConnectTimeout(mContext, messageItem)) {
            P2pUtils.p2pTransportTimeout(mContext, adapter, messageItem.getId());
            return;
        }

        // 取消已有计时器，重新计时
        if (mCountDownUtil != null) {
            mCountDownUtil.cancel();
            mRemoveP2pTimerSet.remove(mCountDownUtil);
        }

        initCountDown(messageItem, adapter);
        if (mCountDownUtil == null) {
            return;
        }
        mCountDownUtil.start();
        setSendFileCountDownTime(messageItem);

        if (mRemoveP2pTimerSet != null) {
            mRemoveP2pTimerSet.add(mCountDownUtil);
        }
    }

    /**
     * Writes the deadline text only on the sending side; for a receiver it does nothing, even when
     * called from handleCountDown.
     */
    private void setSendFileCountDownTime(MessageItem messageItem) {
        if (!isReceivedMsg && messageItem != null) {
            long temp = P2pUtils.getDateSendTime(mContext, messageItem);
            long sendTime = temp + 7200000L; // 发送时间加2小时
            String finalSendTime = P2pUtils.getDateToString(sendTime); // 传文件截至时间
            mP2pWaitDescriptionTv.setText(
                mContext.getString(R.string.im_chat_big_file_wait_send_message, finalSendTime));
        }
    }

    /**
     * Builds the timer but does not start it; handleCountDown starts it. Math.max makes an
     * already-passed window a zero-length timer. Example: sent 90 minutes ago, the remaining time
     * is 1,800,000 ms, which is 1,800 one-second ticks.
     */
    private void initCountDown(MessageItem messageItem, RecyclerView.Adapter adapter) {
        LogUtils.i(TAG, "initCountDown");
        if (messageItem == null) {
            return;
        }
        // The window is 7,200,000 ms (2 hours) from the send time, ticking every 1,000 ms. Only
        // the part of the window still left is counted, so the timer ends at the displayed
        // deadline.
        long remainingTime = P2pUtils.getDateSendTime(mContext, messageItem) + 7200000L
            - System.currentTimeMillis();
        mCountDownUtil = CountDownUtil.getCountDownTimer()
            .setTotalTime(Math.max(remainingTime, 0L))
            .setCountDownInterval(ONE_SECOND)
            .setFinishDelegate(() -> {
                LogUtils.i(TAG, "initCountDown: onFinish");
                // When the timer runs out, the transfer is marked as timed out, and the timer is
                // then cancelled and dropped from the shared set.
                P2pUtils.p2pTransportTimeout(mContext, adapter, messageItem.getId());

                if (mCountDownUtil != null) {
                    mCountDownUtil.cancel();
                    mRemoveP2pTimerSet.remove(mCountDownUtil);
                }
            });
    }

    /**
     * Asks for the preview permissions. Accepting continues only in onGranted; a denial is logged
     * and nothing else happens.
     */
    private void checkPermission(RecyclerView.Adapter adapter, MessageItem messageItem) {
        PermissionManager.getInstance(mContext)
            .requestRelatedPermissions(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS, new CheckPermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermissions) {
                    LogUtils.e(TAG, "permission grant fail.");
                }

                @Override
                public void onGranted() {
                    handleAcceptEvent(adapter, messageItem);
                }
            });
    }

    /**
     * On mobile data, shows a confirmation dialog and keeps it when one is returned; otherwise
     * accepts directly, passing false.
     */
    private void handleAcceptEvent(RecyclerView.Adapter adapter, MessageItem item) {
        if (NetworkStatusManager.getInstance().isMobileNetwork()) {
            P2pUtils.showP2pMobileReceiveDialog(mContext, item, adapter)
                .ifPresent(dialog -> mMobileRecriveDialog = dialog);
        } else {
            P2pUtils.acceptP2pTransport(mContext, adapter, item.getId(), false);
        }
    }

    /**
     * P2P连接状态
     */
    public enum P2pConnectStatus {
        WAIT,
        REJECT,
        CONNECTING,
        CONNECTED,
        /**
         * Shown with the connected layout, but without the description text.
         */
        WAIT_WIFI,
        CONNECT_FAIL,
        CONNECT_CANCEL,
        CONNECT_LINK_TIMEOUT,
        TRANSPORT_SUCCESS,
        /**
         * The only status that hides the message body view.
         */
        TRANSPORT_SUCCESS_COMMENTS,
        /**
         * No layout condition names this status, so all shared P2P layouts are hidden for it.
         */
        MTS_SEND_FAIL,
    }
}
