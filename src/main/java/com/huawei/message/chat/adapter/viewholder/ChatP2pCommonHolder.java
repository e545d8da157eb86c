/*
 * Drives the peer-to-peer file transfer part of a chat message row. It finds the row's wait,
 * progress, failure and success views, maps the message's raw transfer status code to a
 * P2pConnectStatus, and shows only the views for that state. bindViewHolder is the entry point: it
 * wires the click listeners for the received or sent side, then runs initUi, which fills the
 * texts, refreshes progress and stores the state before starting or cancelling the two-hour invite
 * countdown. updateViewHolder applies later progress, speed and status events without rebinding.
 * Accept, reject, cancel, retry and timeout actions are handed to P2pUtils.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.P2pTransferInfo;
import com.huawei.himsg.utils.CountDownUtil;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.location.tool.MapUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.model.FtsTipData;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.message.chat.utils.RestoresSysAppUtils;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * p2p text hold
 *
 */
public class ChatP2pCommonHolder {
    private static final String TAG = "ChatP2pCommonHolder";

    /**
     * Used only on received rows, where it holds the accept and reject buttons.
     * updateP2pReceivedLayoutparams rebuilds its constraints at large font scales.
     */
    private ConstraintLayout mChatMessageItemWaitLayout;

    private LinearLayout mP2pWaitLayout;

    private LinearLayout mP2pConnectingLayout;

    private LinearLayout mP2pConnectedLayout;

    private ProgressBar mLoadProgressBar;

    private TextView mP2pWaitDescriptionTv;

    private TextView mP2pProgressTxt;

    private TextView mTransferSpeed;

    private TextView mTransferAndTotalLen;

    private LinearLayout mP2pConnectFailLayout;

    private LinearLayout mP2pConnectCancelLayout;

    private TextView mP2pConnectFailTxt;

    private TextView mP2pConnectCancelTxt;

    private TextView mP2pDescriptionTv;

    private Button mP2pWaitAcceptP2pBtn;

    private Button mP2pWaitRejectP2pBtn;

    private Button mP2pWaitCancelSendBtn;

    private Button mP2pFailRetrySendBtn;

    private Button mP2pCancelRetrySendBtn;

    private Button mP2pSaveHiDriveSendBtn;

    private Button mP2pCancelSendBtn;

    private Button mP2pConnectingCancelSendBtn;

    private Button mP2pConnectedCancelSendBtn;

    private LinearLayout mP2pTransportSuccessLayout;

    private Button mP2pReceiveOpenFileBtn;

    private TextView mP2pTransportStatusTxt;

    private TextView mP2pRiskControlTxt;

    private ImageView mP2pHelpIv;

    private HwProgressBar mP2pLoadingProgressBar;

    /**
     * Mobile-network confirmation dialog returned by P2pUtils when accepting on mobile data. It is
     * stored only when the returned Optional holds a dialog.
     */
    private AlertDialog mMobileRecriveDialog;

    /**
     * Storage warning dialog from the latest accept attempt that found too little space. It is
     * left unchanged when P2pUtils creates no dialog.
     */
    private AlertDialog mStorageNotEnoughDialog;

    /**
     * Adapter from the latest bindViewHolder, null until then. isRespondToClick treats null as not
     * in multi-select mode; the tips background helper and updateViewHolder's scroll also read it.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Default button text size. setTextSize(float) takes scaled pixels, so this size grows with
     * the system font scale.
     */
    private static final float COMMON_BTN_FONT_SIZE = 14.0f;

    /**
     * if it is a receive message
     */
    private boolean mIsReceivedMsg;

    private Context mContext;

    /**
     * Owning row holder. Only its message body view is used here, to hide the bubble for transfer
     * status tip rows.
     */
    private ChatBaseViewHolder mBaseHolder;

    /**
     * Invite countdown for this holder. handleCountDown replaces it on each restart;
     * cancelCountDown or the timer's own finish callback cancels it. The field is never reset to
     * null.
     */
    private CountDownUtil mCountDownUtil;

    /**
     * Countdown tick interval in milliseconds.
     */
    private static final long ONE_SECOND = 1000L;

    /**
     * p2pConnect Status
     */
    public enum P2pConnectStatus {
        /**
         * wait p2p status
         */
        WAIT,

        /**
         * reject p2p status
         */
        REJECT,

        /**
         * connecting p2p status
         */
        CONNECTING,

        /**
         * connected p2p status
         */
        CONNECTED,

        /**
         * wait for wifi status
         */
        WAIT_WIFI,

        /**
         * p2p connect fail status
         */
        CONNECT_FAIL,

        /**
         * p2p connect cancel status
         */
        CONNECT_CANCEL,

        /**
         * p2p connect time out status
         */
        CONNECT_LINK_TIMEOUT,

        /**
         * p2p transport success status
         */
        TRANSPORT_SUCCESS,

        /**
         * p2p transport success statu for tips
         */
        TRANSPORT_SUCCESS_COMMENTS,

        /**
         * mts send status
         */
        MTS_SEND_FAIL,

        /**
         * risk control send fail status
         */
        RISK_CONTROL_SEND_FAIL
    }

    /**
     * Maps the raw code from P2pUtils.getP2pStatus to a display state. Several codes share one
     * state, and get returns null for any code not in the table.
     */
    private SparseArray<P2pConnectStatus> mP2pStatusMap = new SparseArray<>();

    /**
     * State chosen by the last setP2pView call. It survives rebinding, so a valid code missing
     * from mP2pStatusMap keeps the previous message's state.
     */
    private P2pConnectStatus mP2pConnectStatus = P2pConnectStatus.WAIT;

    /**
     * construct p2p connected
     *
     * @param holder holder
     * @param context context
     * @param itemView holder item view
     * @param isMessageLeft if message left
     */
    public ChatP2pCommonHolder(@NonNull ChatBaseViewHolder holder, @NonNull Context context,
                               @NonNull View itemView, boolean isMessageLeft) {
        // Side-specific views are looked up only for their side. Left rows get accept, reject,
        // open-file and the wait constraint layout; right rows get cancel, retry and status views.
        // The other side's fields stay null, so code using them has to branch on mIsReceivedMsg,
        // as the listener, font and visibility methods do.
        mBaseHolder = holder;
        mContext = context;
        if (isMessageLeft) {
            mP2pWaitAcceptP2pBtn = itemView.findViewById(R.id.chat_message_item_wait_accept_p2p);
            mP2pWaitRejectP2pBtn = itemView.findViewById(R.id.chat_message_item_wait_reject_p2p);
            mP2pTransportSuccessLayout = itemView.findViewById(R.id.chat_message_item_p2p_success);
            mP2pReceiveOpenFileBtn = itemView.findViewById(R.id.chat_message_item_success_check);
            mChatMessageItemWaitLayout = itemView.findViewById(R.id.chat_message_item_wait_layout);
        } else {
            mP2pWaitCancelSendBtn = itemView.findViewById(R.id.chat_message_item_wait_cancel_send);
            mP2pFailRetrySendBtn = itemView.findViewById(R.id.chat_message_item_send_fail_retry);
            mP2pCancelRetrySendBtn = itemView.findViewById(R.id.chat_message_item_send_cancel_retry);
            mP2pSaveHiDriveSendBtn = itemView.findViewById(R.id.chat_message_item_send_fail_save_hidrive);
            mP2pCancelSendBtn = itemView.findViewById(R.id.chat_message_item_send_fail_cancel);
            mP2pTransportStatusTxt = itemView.findViewById(R.id.chat_message_item_p2p_status_descript);
            mP2pRiskControlTxt = itemView.findViewById(R.id.chat_message_item_risk_control);
        }
        mP2pHelpIv = itemView.findViewById(R.id.chat_message_item_help_image);
        mP2pWaitLayout = itemView.findViewById(R.id.chat_message_item_p2p_wait);
        mP2pConnectingLayout = itemView.findViewById(R.id.chat_message_item_p2p_connecting);
        mP2pConnectedLayout = itemView.findViewById(R.id.chat_message_item_p2p_connected);
        mP2pConnectFailLayout = itemView.findViewById(R.id.chat_message_item_p2p_fail);
        mP2pConnectCancelLayout = itemView.findViewById(R.id.chat_message_item_p2p_cancel);
        mP2pConnectFailTxt = itemView.findViewById(R.id.chat_message_item_p2p_fail_tv);
        mP2pConnectCancelTxt = itemView.findViewById(R.id.chat_message_item_p2p_cancel_tv);
        mP2pWaitDescriptionTv = itemView.findViewById(R.id.chat_message_item_wait_description);
        mP2pConnectingCancelSendBtn = itemView.findViewById(R.id.chat_message_item_connecting_cancel_send);
        mP2pConnectedCancelSendBtn = itemView.findViewById(R.id.chat_message_item_connected_cancel_send);
        mLoadProgressBar = itemView.findViewById(R.id.chat_message_progress_bar);
        mP2pLoadingProgressBar = itemView.findViewById(R.id.chat_message_item_p2p_progress);
        mP2pProgressTxt = itemView.findViewById(R.id.chat_message_item_p2p_progress_tv);
        mTransferSpeed = itemView.findViewById(R.id.chat_message_item_p2p_transfer_speed);
        mTransferAndTotalLen = itemView.findViewById(R.id.chat_message_item_p2p_transfer_and_total_length);
        mP2pDescriptionTv = itemView.findViewById(R.id.chat_message_item_p2p_descript);
        // Must be assigned before adapterOlderPersonFont, which uses it to pick the buttons that
        // exist for this side.
        mIsReceivedMsg = isMessageLeft;
        initP2pStatusMap();
        // solve older person font size
        adapterOlderPersonFont();
    }

    /**
     * The checks run in order, and each failure ends the accept. With no connectivity it calls
     * P2pUtils.setNetwork; while roaming it shows a tip; with too little storage it shows a
     * dialog. Only after those checks does it deal with permissions. If the related permissions
     * are already held it goes straight to the external storage check; otherwise checkPermission
     * requests them first. Both paths end in handleAcceptEvent.
     */
    private void acceptP2pBtnOnClick(MessageItem item, RecyclerView.Adapter adapter) {
        AlertDialog storageNotEnoughDlg;
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            P2pUtils.setNetwork(mContext);
            return;
        }

        // p2p transfer is not supported while roaming
        if (P2pUtils.isRoaming(mContext)) {
            P2pUtils.showTipsDialog(mContext, mContext.getResources().getString(R.string.im_chat_big_file_local_unsupport_p2p));
            return;
        }

        // check phone storage space
        if (!P2pUtils.isStorageEnough(mContext, item)) {
            // orElse(null) plus the null check means an absent dialog leaves any earlier stored
            // reference in place.
            storageNotEnoughDlg = P2pUtils.showStorageNotEnoughDialog(mContext)
                    .orElse(null);
            if (storageNotEnoughDlg != null) {
                mStorageNotEnoughDialog = storageNotEnoughDlg;
            }
            return;
        }

        if (!PermissionManager.getInstance(mContext).checkRelationPermission(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)) {
            checkPermission(adapter, item);
        } else {
            PermissionsUtil.checkExternalStoragePermission(
                    () -> handleAcceptEvent(adapter, item), mContext);
        }
    }

    /**
     * Above a font scale of 2.0 the buttons get a fixed 28 dip, which ignores the scale; otherwise
     * they get 14 sp, which scales. At scale 2.5, for example, 14 sp would render like 35 dp, so
     * the fixed size caps it at 28. At exactly 2.0 both paths give 28. The connecting and
     * connected cancel buttons exist on both sides; the rest are chosen by mIsReceivedMsg because
     * the other side's fields are null.
     */
    private void adapterOlderPersonFont() {
        if (DensityUtils.getFontSizeScale() > 2.0f) {
            mP2pConnectingCancelSendBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
            mP2pConnectedCancelSendBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
            if (mIsReceivedMsg) {
                mP2pWaitAcceptP2pBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
                mP2pWaitRejectP2pBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
                mP2pReceiveOpenFileBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
            } else {
                mP2pWaitCancelSendBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
                mP2pFailRetrySendBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
                mP2pCancelRetrySendBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
                mP2pCancelSendBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
            }
        } else {
            mP2pConnectingCancelSendBtn.setTextSize(COMMON_BTN_FONT_SIZE);
            mP2pConnectedCancelSendBtn.setTextSize(COMMON_BTN_FONT_SIZE);
            if (mIsReceivedMsg) {
                mP2pWaitAcceptP2pBtn.setTextSize(COMMON_BTN_FONT_SIZE);
                mP2pWaitRejectP2pBtn.setTextSize(COMMON_BTN_FONT_SIZE);
                mP2pReceiveOpenFileBtn.setTextSize(COMMON_BTN_FONT_SIZE);
            } else {
                mP2pWaitCancelSendBtn.setTextSize(COMMON_BTN_FONT_SIZE);
                mP2pFailRetrySendBtn.setTextSize(COMMON_BTN_FONT_SIZE);
                mP2pCancelRetrySendBtn.setTextSize(COMMON_BTN_FONT_SIZE);
                mP2pCancelSendBtn.setTextSize(COMMON_BTN_FONT_SIZE);
            }

        }
    }

    /**
     * Stops the invite countdown once any of the seven P2pUtils checks reports the message as past
     * waiting. Those checks are error, cancel, reject, finished, connected, isP2pOtherAccept and
     * isP2pOtherReject. It also removes the timer from the shared set, matching the add in
     * handleCountDown. The mCountDownUtil field keeps pointing at the cancelled timer.
     */
    private void cancelCountDown(MessageItem messageItem) {
        if (P2pUtils.isP2pConnectError(messageItem)
                || P2pUtils.isP2pConnectCancel(messageItem)
                || P2pUtils.isP2pConnectReject(messageItem)
                || P2pUtils.isP2pTransportFinish(messageItem)
                || P2pUtils.isP2pConnected(messageItem)
                || P2pUtils.isP2pOtherAccept(messageItem)
                || P2pUtils.isP2pOtherReject(messageItem)) {
            if (mCountDownUtil != null) {
                mCountDownUtil.cancel();
                if (mRemoveP2pTimerSet != null) {
                    mRemoveP2pTimerSet.remove(mCountDownUtil);
                }
            }
        }
    }

    /**
     * Requests the preview permission group. Only when it is granted does the flow continue to the
     * external storage check and then handleAcceptEvent. A denial only logs, so that accept tap
     * has no further effect.
     */
    private void checkPermission(RecyclerView.Adapter adapter, MessageItem messageItem) {
        PermissionManager.getInstance(mContext).requestRelatedPermissions(
                PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS, new CheckPermissionCallback() {
                    @Override
                    public void onDenied(List<String> list) {
                        LogUtils.error(TAG, "permission grant fail.");
                    }

                    @Override
                    public void onGranted() {
                        PermissionsUtil.checkExternalStoragePermission(
                                () -> handleAcceptEvent(adapter, messageItem), mContext);
                    }
                });
    }

    /**
     * On mobile data the accept goes through a confirmation dialog from P2pUtils, which is given
     * the message and adapter. On other networks the transfer is accepted directly by message id.
     */
    private void handleAcceptEvent(RecyclerView.Adapter adapter, MessageItem messageItem) {
        if (NetworkStatusManager.getInstance().isMobileNetwork()) {
            P2pUtils.showP2pMobileReceiveDialog(mContext, messageItem, adapter)
                    .ifPresent(dialog -> mMobileRecriveDialog = dialog);
        } else {
            P2pUtils.acceptP2pTransport(mContext, adapter, messageItem.getId(), false);
        }
    }

    /**
     * Fills the code-to-state table once per holder. Codes collapse into states: five into
     * CONNECT_FAIL, three into CONNECT_CANCEL, four into WAIT, three into CONNECTED and two into
     * RISK_CONTROL_SEND_FAIL. A code that passes isP2pStateValid but is absent here makes
     * setP2pView log an error and keep the old state. A new status code therefore needs an entry
     * here.
     */
    private void initP2pStatusMap() {
        mP2pStatusMap.put(1009, P2pConnectStatus.CONNECT_FAIL);
        mP2pStatusMap.put(1015, P2pConnectStatus.CONNECT_FAIL);
        mP2pStatusMap.put(1016, P2pConnectStatus.CONNECT_FAIL);
        mP2pStatusMap.put(1014, P2pConnectStatus.CONNECT_FAIL);
        mP2pStatusMap.put(1001, P2pConnectStatus.CONNECT_FAIL);
        mP2pStatusMap.put(1019, P2pConnectStatus.CONNECT_CANCEL);
        mP2pStatusMap.put(1023, P2pConnectStatus.CONNECT_CANCEL);
        mP2pStatusMap.put(1006, P2pConnectStatus.CONNECT_CANCEL);
        mP2pStatusMap.put(1020, P2pConnectStatus.CONNECT_LINK_TIMEOUT);
        mP2pStatusMap.put(1021, P2pConnectStatus.WAIT_WIFI);
        mP2pStatusMap.put(1005, P2pConnectStatus.REJECT);
        mP2pStatusMap.put(-1, P2pConnectStatus.WAIT);
        mP2pStatusMap.put(1003, P2pConnectStatus.WAIT);
        mP2pStatusMap.put(0, P2pConnectStatus.WAIT);
        mP2pStatusMap.put(1022, P2pConnectStatus.WAIT);
        mP2pStatusMap.put(1004, P2pConnectStatus.CONNECTING);
        mP2pStatusMap.put(1011, P2pConnectStatus.CONNECTED);
        mP2pStatusMap.put(1012, P2pConnectStatus.CONNECTED);
        mP2pStatusMap.put(1017, P2pConnectStatus.CONNECTED);
        mP2pStatusMap.put(1013, P2pConnectStatus.TRANSPORT_SUCCESS);
        mP2pStatusMap.put(1024, P2pConnectStatus.RISK_CONTROL_SEND_FAIL);
        mP2pStatusMap.put(1025, P2pConnectStatus.RISK_CONTROL_SEND_FAIL);

    }

    /**
     * Resets the progress area for a waiting transfer: speed to zero per second, transferred to
     * zero over the file size, and the bar to 0. This clears figures that a reused holder may
     * still show from another message. A null item or null first file item leaves the views
     * untouched.
     */
    private void initProgressView(MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        if (messageFileItem == null) {
            return;
        }
        mTransferSpeed.setText(Formatter.formatFileSize(mContext, 0) + "/s");
        mTransferAndTotalLen.setText(Formatter.formatFileSize(mContext, 0) + "/"
                + Formatter.formatFileSize(mContext, messageFileItem.getFileSize()));
        mLoadProgressBar.setProgress(0);
    }

    /**
     * The order matters. Texts and progress are filled first. setP2pView then stores the new
     * state, which initCountDownTime reads to decide whether to start a countdown. cancelCountDown
     * runs last, so a message already past the waiting phase stops any timer left from an earlier
     * bind.
     */
    private void initUi(MessageItem messageItem, RecyclerView.Adapter adapter) {
        updateP2pReceivedLayoutparams(messageItem);
        setTextContent(messageItem);
        handleEventByState(messageItem, adapter);
        setP2pView(messageItem);
        initCountDownTime(messageItem, adapter);
        cancelCountDown(messageItem);
    }

    /**
     * Every button handler asks this first. Taps are ignored only while the adapter is a
     * MessageListAdapter in multi-select mode; any other adapter, or none yet, lets them through.
     */
    private boolean isRespondToClick() {
        return !(mAdapter instanceof MessageListAdapter)
                || !((MessageListAdapter) mAdapter).isInMultiSelectMode();
    }

    /**
     * Picks the file manager package constant by system version code: a code of 25 or higher
     * selects the newer constant. If that app is installed, the file's local path is opened, and a
     * null item or path is skipped. Otherwise the item is handed to RestoresSysAppUtils, and a
     * restore activity is started for the package with request code 1001.
     */
    private void openFileBtnClick(MessageFileItem item) {
        String pkg = EmuiVersionUtil.getEmuiVersionCode() >= 25 ? RestoresSysAppUtils.FILEMANAGER_PACKAGENAME :
            RestoresSysAppUtils.FILEMANAGER_PACKAGENAME_OLD;
        if (MapUtils.checkApkExist(mContext, pkg)) {
            Optional.ofNullable(item).map(MessageFileItem::getFileLocalPath)
                    .ifPresent(filePath -> P2pUtils.openFilePath(mContext, filePath));
        } else {
            RestoresSysAppUtils.setMessageFileItem(item);
            RestoresSysAppUtils.startRestoresBySystemActivity(mContext, pkg, 1001);
        }

    }

    /**
     * Shared by the fail-retry and cancel-retry buttons. When offline it only calls
     * P2pUtils.setNetwork. When P2pUtils forbids sending for this thread and recipient it shows a
     * toast. On mobile data it asks through a resend dialog; otherwise it retries at once.
     */
    private void resendP2pMessage(RecyclerView.Adapter adapter, MessageItem messageItem) {
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            P2pUtils.setNetwork(mContext);
            return;
        }

        if (P2pUtils.isForbiddenSendP2pMessage(messageItem.getThreadId(), messageItem.getRecipientPhoneNum())) {
            HiToast.makeHiText(mContext, R.string.im_chat_big_file_p2p_occupation, 0).show();
            return;
        }

        if (NetworkStatusManager.getInstance().isMobileNetwork()) {
            P2pUtils.showP2pMobileReSendDialog(mContext, messageItem, adapter);
        } else {
            P2pUtils.retryP2pTransport(mContext, adapter, messageItem.getId(), false);
        }
    }

    /**
     * Called after a status event. It scrolls the chat to the bottom through the fragment's input
     * bar contract when the message's adapter position is not past the last index. Adapters other
     * than MessageListAdapter, or null arguments, do nothing.
     */
    private void scrollToBottom(MessageItem item, RecyclerView.Adapter adapter) {
        if (item == null || adapter == null) {
            LogUtils.error(TAG,
                    "scrollToBottom params null");
            return;
        }

        if (adapter instanceof MessageListAdapter) {
            MessageListAdapter messageListAdapter = (MessageListAdapter) adapter;
            MessageChatFragment curFragment = messageListAdapter.getFragment();
            int lastVisiablePos = messageListAdapter.getItemCount() - 1;
            if (messageListAdapter.getMessageItemPosition(item.getId())
                    <= lastVisiablePos) {
                curFragment.getInputBarContract().scrollMessageViewToBottom();
            }
        }
    }

    /**
     * Target of the clickable check link in transfer tips. A non-negative position scrolls within
     * the loaded list. A negative one, where the adapter has no position for the id, passes the id
     * to the fragment's scrollToTargetMsgId.
     */
    private void scrollToPosition(long msgId, RecyclerView.Adapter adapter) {
        if (adapter == null) {
            LogUtils.info(TAG,
                    "scrollToPosition params null");
            return;
        }

        if (adapter instanceof MessageListAdapter) {
            MessageListAdapter messageListAdapter = (MessageListAdapter) adapter;

            int itemPosition = messageListAdapter.getMessageItemPosition(msgId);
            MessageChatFragment curFragment = messageListAdapter.getFragment();
            if (itemPosition >= 0) {
                curFragment.getInputBarContract().scrollMessageViewToPosition(itemPosition);
            } else {
                curFragment.scrollToTargetMsgId(msgId);
            }
        }
    }

    // init count down
    private void initCountDown(MessageItem messageItem, RecyclerView.Adapter adapter) {
        LogUtils.info(TAG,
                "initCountDown");
        // Builds the timer but does not start it; handleCountDown does that. The total is the send
        // time plus 7,200,000 ms minus now. A message sent at 10:00 and bound at 11:30 gets
        // 1,800,000 ms, ticking once a second. The finish callback captures this bind's message
        // and adapter.
        if (messageItem == null) {
            return;
        }
        // time left of the two hours after the send time
        mCountDownUtil = CountDownUtil.getCountDownTimer().setTotalTime(
                P2pUtils.getDateSendTime(mContext, messageItem) + 7200000L - System.currentTimeMillis())
                .setCountDownInterval(ONE_SECOND).
                        setFinishDelegate(() -> {
                            LogUtils.info(TAG, "initCountDown: onFinish");
                            // On expiry the transfer is marked timed out through P2pUtils. The
                            // timer then cancels itself and leaves the shared set, the same
                            // cleanup as cancelCountDown.
                            P2pUtils.p2pTransportTimeout(mContext, adapter, messageItem.getId());
                            if (mCountDownUtil != null) {
                                mCountDownUtil.cancel();
                                if (mRemoveP2pTimerSet != null) {
                                    mRemoveP2pTimerSet.remove(mCountDownUtil);
                                }
                            }
                        });
    }

    /**
     * Reads the state setP2pView has just stored. Type 5 in WAIT only refreshes the sender's
     * deadline text and starts no timer. Types 1 and 2 in WAIT or WAIT_WIFI go to handleCountDown,
     * which runs a live countdown. Other combinations start nothing here.
     */
    private void initCountDownTime(MessageItem messageItem, RecyclerView.Adapter adapter) {
        int msgType = messageItem.getType();
        P2pConnectStatus p2pConnectStatus = getP2pConnectStatus();
        if (msgType == 5 && p2pConnectStatus == P2pConnectStatus.WAIT) {
            setSendFileCountDownTime(messageItem);
        }

        if ((msgType == 2 || msgType == 1)
                && (p2pConnectStatus == P2pConnectStatus.WAIT || p2pConnectStatus == P2pConnectStatus.WAIT_WIFI)) {
            handleCountDown(messageItem, adapter);
        }
    }

    // time out the transfer if the invite has expired, otherwise restart the countdown
    private void handleCountDown(MessageItem messageItem, RecyclerView.Adapter adapter) {
        LogUtils.info(TAG,
                "handleCountDown");
        if (messageItem == null) {
            return;
        }
        // Once P2pUtils reports the invite as past its deadline, the timeout is reported at once
        // and no timer is started.
        if (P2pUtils.isP2pConnectTimeout(mContext, messageItem)) {
            P2pUtils.p2pTransportTimeout(mContext, adapter, messageItem.getId());
        } else {
            // The old timer captured the previous bind's message. Without this cancel, rebinding a
            // reused holder would leave it running beside the new timer.
            if (mCountDownUtil != null) {
                mCountDownUtil.cancel();
                if (mRemoveP2pTimerSet != null) {
                    mRemoveP2pTimerSet.remove(mCountDownUtil);
                }
            }
            initCountDown(messageItem, adapter);
            if (mCountDownUtil == null) {
                return;
            }
            mCountDownUtil.start();
            // The deadline text is written once, when the countdown starts.
            setInviteCountDownTime(messageItem);
            // The set is supplied from outside and may be null, so the add is guarded, as are the
            // remove calls in this class.
            if (mRemoveP2pTimerSet != null) {
                mRemoveP2pTimerSet.add(mCountDownUtil);
            }
        }
    }

    /**
     * Type 7 rows get their text from showTransferStatusTips. Waiting transfers get their progress
     * reset, and connected ones get the latest figures. Any other state leaves the progress views
     * as they are.
     */
    private void handleEventByState(MessageItem item, RecyclerView.Adapter adapter) {
        if (item.getType() == 7) {
            showTransferStatusTips(item, adapter);
        } else if (P2pUtils.isP2pWait(item)) {
            initProgressView(item);
        } else if (P2pUtils.isP2pConnected(item)) {
            updateFileStatusToView(item);
        } else {
            LogUtils.info(TAG,
                    "handleEventByState unknow status");
        }
    }

    /**
     * Wires the received side's accept, reject and open-file buttons, each gated by
     * isRespondToClick. Each listener captures this bind's message and adapter, which is why the
     * listeners are set again on every bind.
     */
    private void setReceiveClickListener(
            RecyclerView.Adapter adapter,
            MessageItem messageItem
    ) {
        mP2pWaitAcceptP2pBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (isRespondToClick()) {
                    acceptP2pBtnOnClick(messageItem, adapter);
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        mP2pWaitRejectP2pBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (isRespondToClick()) {
                    // Reject needs connectivity, like accept; offline it only calls
                    // P2pUtils.setNetwork.
                    if (!NetworkUtil.checkConnectivityStatus(mContext)) {
                        P2pUtils.setNetwork(mContext);
                        return;
                    }
                    P2pUtils.rejectP2pTransport(mContext, adapter, messageItem.getId());
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        mP2pReceiveOpenFileBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (isRespondToClick()) {
                    // The file item is read at tap time, so a local path set after binding is
                    // still used.
                    MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
                    openFileBtnClick(messageFileItem);
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * Wires the sent side. Both the wait-cancel and fail-cancel buttons cancel the transfer
     * directly with no dialog, while the two retry buttons share resendP2pMessage.
     */
    private void setSendClickListener(
            RecyclerView.Adapter adapter,
            MessageItem messageItem
    ) {
        mP2pWaitCancelSendBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (isRespondToClick()) {
                    P2pUtils.cancelP2pTransport(mContext, adapter, messageItem.getId());
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        mP2pCancelSendBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (isRespondToClick()) {
                    P2pUtils.cancelP2pTransport(mContext, adapter, messageItem.getId());
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        mP2pFailRetrySendBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (isRespondToClick()) {
                    resendP2pMessage(adapter, messageItem);
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        mP2pCancelRetrySendBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (isRespondToClick()) {
                    resendP2pMessage(adapter, messageItem);
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * Shared set of live countdown timers, supplied from outside this class. It may be null, which
     * every use here checks.
     */
    Set mRemoveP2pTimerSet;

    /**
     * bind view holder
     *
     * @param adapter adapter
     * @param messageItem messageItem
     * @param position position
     */
    public void bindViewHolder(@NonNull RecyclerView.Adapter adapter, @NonNull MessageItem messageItem,
            int position) {
        // Per-bind entry point. mAdapter is stored before initUi because setP2pViewByStatus passes
        // it to the tips background helper, and later clicks and updates read it too.
        if (messageItem == null) {
            LogUtils.error(TAG,
                    "bindViewHolder messageItem null");
            return;
        }
        mAdapter = adapter;
        if (mIsReceivedMsg) {
            setReceiveClickListener(adapter, messageItem);
        } else {
            setSendClickListener(adapter, messageItem);
        }
        // The connecting and connected cancel buttons exist on both sides. Unlike the wait-state
        // cancels, they always go through a confirmation dialog that is told which side this row
        // is.
        mP2pConnectingCancelSendBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (isRespondToClick()) {
                    P2pUtils.showCancelP2pTransportDialog(mContext, adapter, messageItem.getId(), mIsReceivedMsg);
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });

        mP2pConnectedCancelSendBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (isRespondToClick()) {
                    P2pUtils.showCancelP2pTransportDialog(mContext, adapter, messageItem.getId(), mIsReceivedMsg);
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        // The help icon is visible only in CONNECT_FAIL; it opens a tips dialog with the network
        // error title and content.
        mP2pHelpIv.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (isRespondToClick()) {
                    P2pUtils.showTipsDialog(mContext,
                            mContext.getResources().getString(R.string.im_chat_big_file_network_error_tips_title),
                            mContext.getResources().getString(R.string.im_chat_big_file_network_error_tips_content));
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });

        initUi(messageItem, adapter);
    }

    /**
     * The deadline is the send time plus 2 * 60 * 60 * 1000 = 7,200,000 ms, the same span as the
     * countdown total. When P2pUtils reports that deadline as tomorrow morning, a date-style
     * string is used; otherwise a time-style one. Received rows also show the file size and skip
     * the text without a file item. Sent rows show only the deadline.
     */
    private void setInviteCountDownTime(MessageItem messageItem) {
        long countDownEdTime = P2pUtils.getDateSendTime(mContext, messageItem) + 2 * 60 * 60 * 1000;
        boolean isTomorrowMorningTime = P2pUtils.isTomorrowMorningTime(countDownEdTime);
        if (mIsReceivedMsg) {
            Optional.of(messageItem).map(MessageItem::getFirstMessageFileItem)
                    .ifPresent(messageFileItem -> mP2pWaitDescriptionTv.setText(mContext.getString(
                            isTomorrowMorningTime ? R.string.im_chat_big_file_wait_receive_message_date :
                                    R.string.im_chat_big_file_wait_receive_message_time,
                            Formatter.formatFileSize(mContext, messageFileItem.getFileSize()),
                            P2pUtils.getDateToString(countDownEdTime, isTomorrowMorningTime))));
        } else {
            mP2pWaitDescriptionTv.setText(mContext.getString(isTomorrowMorningTime ?
                            R.string.im_chat_big_file_wait_send_message_date :
                            R.string.im_chat_big_file_wait_send_message_time,
                    P2pUtils.getDateToString(countDownEdTime, isTomorrowMorningTime)));
        }
    }

    private void setP2pConnectStatus(P2pConnectStatus p2pConnectStatus) {
        mP2pConnectStatus = p2pConnectStatus;
    }

    /**
     * Chooses the state in priority order. Type 7 becomes TRANSPORT_SUCCESS_COMMENTS and type 4
     * one of the two send failures, chosen by isP2pRestrictStatus, whatever the code. Only other
     * types consult mP2pStatusMap. An invalid code falls back to WAIT, while a valid code missing
     * from the map keeps the previous state. For example, code 1020 on another type becomes
     * CONNECT_LINK_TIMEOUT if isP2pStateValid accepts it.
     */
    private void setP2pView(MessageItem messageItem) {
        int msgType = messageItem.getType();
        int p2pStatus = P2pUtils.getP2pStatus(messageItem);
        if (msgType == 7) {
            setP2pConnectStatus(P2pConnectStatus.TRANSPORT_SUCCESS_COMMENTS);
        } else if (msgType == 4) {
            setP2pConnectStatus(P2pUtils.isP2pRestrictStatus(p2pStatus) ? P2pConnectStatus.RISK_CONTROL_SEND_FAIL :
                    P2pConnectStatus.MTS_SEND_FAIL);
        } else if (P2pUtils.isP2pStateValid(p2pStatus)) {
            P2pConnectStatus p2pConnectStatus = mP2pStatusMap.get(p2pStatus);
            if (p2pConnectStatus == null) {
                LogUtils.error(TAG, "setP2pView p2pConnectStatus null");
            } else {
                setP2pConnectStatus(p2pConnectStatus);
            }
        } else {
            LogUtils.warn(TAG,
                    "setP2pView p2pStatus inValid");
            setP2pConnectStatus(P2pConnectStatus.WAIT);
        }
        LogUtils.info(TAG,"setP2pView msgId = " + messageItem.getId() + ";p2pStatus = " + p2pStatus);
        setP2pViewByStatus(getP2pConnectStatus());
    }

    /**
     * Each view it touches is shown for its states and hidden otherwise, so a call overwrites
     * whatever a previous message left. CONNECT_CANCEL, REJECT and CONNECT_LINK_TIMEOUT share the
     * cancel layout and, on sent rows, the retry button. WAIT_WIFI reuses the connected progress
     * layout, and CONNECT_FAIL alone shows the help icon. TRANSPORT_SUCCESS_COMMENTS hides the
     * base message bubble.
     */
    private void setP2pViewByStatus(P2pConnectStatus p2pConnectStatus) {
        if (mIsReceivedMsg) {
            mP2pTransportSuccessLayout.setVisibility(p2pConnectStatus == P2pConnectStatus.TRANSPORT_SUCCESS
                    ? View.VISIBLE : View.GONE);
        } else {
            mP2pTransportStatusTxt.setVisibility(p2pConnectStatus == P2pConnectStatus.TRANSPORT_SUCCESS_COMMENTS
                    ? View.VISIBLE : View.GONE);
            mP2pCancelRetrySendBtn.setVisibility(p2pConnectStatus == P2pConnectStatus.CONNECT_CANCEL
                    || p2pConnectStatus == P2pConnectStatus.REJECT
                    || p2pConnectStatus == P2pConnectStatus.CONNECT_LINK_TIMEOUT
                    ? View.VISIBLE : View.GONE);
            mP2pRiskControlTxt.setVisibility(p2pConnectStatus == P2pConnectStatus.RISK_CONTROL_SEND_FAIL
                    ? View.VISIBLE : View.GONE);
            // The tips backgrounds depend on the adapter stored at bind time.
            ViewHolderHelper.setTipsMsgBackground(mAdapter, mP2pTransportStatusTxt);
            ViewHolderHelper.setTipsMsgBackground(mAdapter, mP2pRiskControlTxt);
        }
        if (mBaseHolder != null) {
            View messageBodyView = mBaseHolder.getMessageBodyItemView();
            if (messageBodyView != null) {
                messageBodyView.setVisibility(p2pConnectStatus == P2pConnectStatus.TRANSPORT_SUCCESS_COMMENTS
                        ? View.GONE : View.VISIBLE);
            }
        }
        mP2pWaitLayout.setVisibility(p2pConnectStatus == P2pConnectStatus.WAIT ? View.VISIBLE : View.GONE);
        mP2pConnectingLayout.setVisibility(
                p2pConnectStatus == P2pConnectStatus.CONNECTING ? View.VISIBLE : View.GONE);
        mP2pConnectedLayout.setVisibility(
                p2pConnectStatus == P2pConnectStatus.CONNECTED || p2pConnectStatus == P2pConnectStatus.WAIT_WIFI
                        ? View.VISIBLE : View.GONE);
        mP2pLoadingProgressBar.setVisibility(
                p2pConnectStatus == P2pConnectStatus.CONNECTING ? View.VISIBLE : View.GONE);
        mP2pConnectFailLayout.setVisibility(
                p2pConnectStatus == P2pConnectStatus.CONNECT_FAIL ? View.VISIBLE : View.GONE);
        mP2pConnectCancelLayout.setVisibility(
                p2pConnectStatus == P2pConnectStatus.CONNECT_CANCEL
                        || p2pConnectStatus == P2pConnectStatus.REJECT
                        || p2pConnectStatus == P2pConnectStatus.CONNECT_LINK_TIMEOUT ? View.VISIBLE : View.GONE);
        mP2pDescriptionTv.setVisibility(
                p2pConnectStatus == P2pConnectStatus.WAIT || p2pConnectStatus == P2pConnectStatus.CONNECTING
                        || p2pConnectStatus == P2pConnectStatus.CONNECTED ? View.VISIBLE : View.GONE);
        mP2pHelpIv.setVisibility(
                p2pConnectStatus == P2pConnectStatus.CONNECT_FAIL ? View.VISIBLE : View.GONE);
        ViewHolderHelper.setTipsMsgBackground(mAdapter, mP2pDescriptionTv);
    }

    /**
     * Writes the same deadline text as the sent branch of setInviteCountDownTime, without a
     * running timer. It does nothing for received rows or a null message.
     */
    private void setSendFileCountDownTime(MessageItem messageItem) {
        if (mIsReceivedMsg || messageItem == null) {
            return;
        }

        long countDownEdTime = P2pUtils.getDateSendTime(mContext, messageItem) + 2 * 60 * 60 * 1000;
        boolean isTomorrowMorningTime = P2pUtils.isTomorrowMorningTime(countDownEdTime);
        mP2pWaitDescriptionTv.setText(mContext.getString(isTomorrowMorningTime ?
                        R.string.im_chat_big_file_wait_send_message_date :
                        R.string.im_chat_big_file_wait_send_message_time,
                P2pUtils.getDateToString(countDownEdTime, isTomorrowMorningTime)));
    }

    /**
     * Fills only type 2 rows; setTextContent handles type 1. The wait-WLAN flag is cleared when
     * the local state is connected, before the flag is read. A connected transfer therefore keeps
     * the connected text rather than the wait-WLAN deadline.
     */
    private void setSentTips(MessageItem messageItem, int msgType) {
        if (msgType == 2) {
            if (P2pUtils.isP2pConnectedStatus(P2pUtils.getLocalP2pTransferState(messageItem.getId()))) {
                mP2pProgressTxt.setText(R.string.im_chat_big_file_connected_send_message);
                P2pUtils.saveP2pWaitWlanStatus(messageItem.getId(), false);
            }
            if (P2pUtils.isLocalP2pWaitWlan(messageItem.getId())) {
                setWaiteWlanDescription(messageItem, false);
            }

            if (P2pUtils.isP2pLinkTimeOut(messageItem)) {
                mP2pConnectCancelTxt.setText(R.string.im_chat_big_file_send_invite_timeout);
            } else {
                mP2pConnectCancelTxt.setText(R.string.im_chat_big_file_p2p_has_cancelled);
            }

            // A missing or invalid local file shows the lost-file text whether or not there was a
            // connect error. With a valid file, a connect error gives the network error text and
            // anything else the generic send failure.
            String filePath = messageItem.getFirstMessageFileItem().getFileLocalPath();
            if (P2pUtils.isP2pConnectError(messageItem)) {
                if (!FileUtils.isFileValid(filePath)) {
                    mP2pConnectFailTxt.setText(R.string.im_chat_big_file_send_lost_error);
                } else {
                    mP2pConnectFailTxt.setText(R.string.im_chat_big_file_send_network_error);
                }
            } else if (!FileUtils.isFileValid(filePath)) {
                mP2pConnectFailTxt.setText(R.string.im_chat_big_file_send_lost_error);
            } else {
                mP2pConnectFailTxt.setText(R.string.im_chat_big_file_transport_send_fail);
            }
        }
    }

    /**
     * Type 1 mirrors setSentTips with receive strings. The cancel text has a third case when
     * isP2pOtherAccept holds, and the fail text does not check the local file.
     */
    private void setTextContent(MessageItem messageItem) {
        int msgType = messageItem.getType();
        setSentTips(messageItem, msgType);

        if (msgType == 1) {
            if (P2pUtils.isP2pConnectedStatus(P2pUtils.getLocalP2pTransferState(messageItem.getId()))) {
                mP2pProgressTxt.setText(R.string.im_chat_big_file_connected_receive_message);
                P2pUtils.saveP2pWaitWlanStatus(messageItem.getId(), false);
            }
            if (P2pUtils.isLocalP2pWaitWlan(messageItem.getId())) {
                setWaiteWlanDescription(messageItem, true);
            }

            if (P2pUtils.isP2pLinkTimeOut(messageItem)) {
                mP2pConnectCancelTxt.setText(R.string.im_chat_big_file_receive_invite_timeout);
            } else if (P2pUtils.isP2pOtherAccept(messageItem)) {
                mP2pConnectCancelTxt.setText(R.string.im_chat_big_file_p2p_another_receive);
            } else {
                mP2pConnectCancelTxt.setText(R.string.im_chat_big_file_p2p_has_cancelled);
            }
            if (P2pUtils.isP2pConnectError(messageItem)) {
                mP2pConnectFailTxt.setText(R.string.im_chat_big_file_receive_network_error);
            } else {
                mP2pConnectFailTxt.setText(R.string.im_chat_big_file_traansport_receive_fail);
            }
        }
    }

    /**
     * Picks one of four strings from two choices: date or time format, by whether the two-hour
     * deadline falls tomorrow morning, and receive or send, by isReceived. The chosen string goes
     * into the progress text.
     */
    private void setWaiteWlanDescription(MessageItem messageItem, boolean isReceived) {
        long countDownEdTime = P2pUtils.getDateSendTime(mContext, messageItem) + 2 * 60 * 60 * 1000;
        boolean isTomorrowMorningTime = P2pUtils.isTomorrowMorningTime(countDownEdTime);
        int idRes;
        if (isTomorrowMorningTime) {
            if (isReceived) {
                idRes = R.string.im_chat_big_file_wait_wlan_receive_message_date;
            } else {
                idRes = R.string.im_chat_big_file_wait_wlan_send_message_date;
            }
        } else {
            if (isReceived) {
                idRes = R.string.im_chat_big_file_wait_wlan_receive_message_time;
            } else {
                idRes = R.string.im_chat_big_file_wait_wlan_send_message_time;
            }
        }

        mP2pProgressTxt.setText(mContext.getString(idRes,
                P2pUtils.getDateToString(countDownEdTime, isTomorrowMorningTime)));
    }

    /**
     * The row body is JSON for FtsTipData; an unparsable body or tip type 0 leaves the text
     * unchanged. The referenced message is loaded by id and the first result drives the text; if
     * none is found, nothing changes. Send results get only a plain success line. Receive results
     * get a line ending in a clickable check link that scrolls to the referenced message.
     */
    private void showTransferStatusTips(MessageItem messageItem, RecyclerView.Adapter adapter) {
        FtsTipData ftsTipData = JsonUtils.fromJson(messageItem.getBody(), FtsTipData.class);
        if (ftsTipData == null || ftsTipData.getTipType() == 0) {
            return;
        }

        CollectionHelper
                .getValueFromList(P2pUtils.getMessageItemList(
                        Collections.singletonList(ftsTipData.getMsgId())), 0)
                .ifPresent(item -> {
                    if (ftsTipData.isSendResult()) {
                        if (ftsTipData.getTipType() == 2
                                && P2pUtils.isP2pTransportFinish(item)) {
                            mP2pTransportStatusTxt.setText(mContext
                                    .getString(R.string.im_chat_big_file_transport_send_success));
                        }
                    } else {
                        // LinkMovementMethod is required for the ClickableSpan to receive taps.
                        mP2pTransportStatusTxt.setMovementMethod(LinkMovementMethod.getInstance());
                        String checkStr = mContext.getString(R.string.im_chat_big_file_check);
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View textView) {
                                scrollToPosition(ftsTipData.getMsgId(), adapter);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(mContext.getColor(R.color.im_chat_p2p_path));
                                ds.setUnderlineText(false);
                            }
                        };
                        if (ftsTipData.getTipType() == 2
                                && P2pUtils.isP2pTransportFinish(item)) {
                            SpannableString spannableString = new SpannableString(
                                    mContext.getString(
                                            R.string.im_chat_big_file_transport_receive_success_description,
                                            checkStr));
                            // The span covers the last checkStr.length() characters, so it lands
                            // on the link word only if the string resource ends with that
                            // argument. For a 30-character result and a 2-character check word, it
                            // covers indices 28 to 30.
                            int startNum = spannableString.length();
                            spannableString.setSpan(clickableSpan,
                                    startNum - checkStr.length(), startNum, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            mP2pTransportStatusTxt.setText(spannableString);
                        }
                        // Tip type 1 uses the resend-invite string with the same link, but only
                        // while isP2pResendWait holds for the referenced message.
                        if (ftsTipData.getTipType() == 1 && P2pUtils.isP2pResendWait(item)) {
                            SpannableString spannableString = new SpannableString(
                                    mContext.getString(R.string.im_chat_big_file_resend_invite, checkStr));
                            int startNum = spannableString.length();
                            spannableString.setSpan(clickableSpan,
                                    startNum - checkStr.length(), startNum, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            mP2pTransportStatusTxt.setText(spannableString);
                        }
                    }
                });
    }

    /**
     * Runs for connected rows; paused rows also pass the inner check. Progress and lengths prefer
     * the message file item and fall back to the cached P2pTransferInfo when the item's value is
     * not positive. A missing or non-positive cache value leaves the view unchanged.
     */
    private void updateFileStatusToView(MessageItem messageItem) {
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        if (messageFileItem == null) {
            return;
        }

        if (P2pUtils.isP2pConnected(messageItem) || P2pUtils.isP2pConnectPause(messageItem)) {
            int progress = messageFileItem.getLoadProgress();
            int transferSpeed = messageFileItem.getTransSpeed();
            long transferLen = messageFileItem.getTransLen();
            long fileTotalLen = messageFileItem.getFileLen();
            P2pTransferInfo transInfo = P2pUtils.getLocalP2pTransferInfo(messageFileItem.getMessageId());

            // A progress of 0 on the item falls back to the cached progress, which is itself
            // applied only when positive.
            if (progress > 0) {
                mLoadProgressBar.setProgress(progress);
            } else {
                Optional.ofNullable(transInfo).map(P2pTransferInfo::getProgress)
                        .ifPresent(
                                transInfoProgress -> {
                                    if (transInfoProgress > 0) {
                                        mLoadProgressBar.setProgress(transInfoProgress);
                                    }
                                });
            }

            // Speed is written when positive, or when zero and the view is still empty, so a zero
            // reading never replaces a speed already shown. With 1.2 MB/s displayed, a 0 is
            // ignored, while an empty view gets the zero string.
            if (transferSpeed > 0 || (transferSpeed == 0 && TextUtils.isEmpty(mTransferSpeed.getText()))) {
                mTransferSpeed.setText(Formatter.formatFileSize(mContext, transferSpeed) + "/s");
            }

            // The byte text needs both lengths positive; otherwise the cached transfer info is
            // tried.
            if (transferLen > 0 && fileTotalLen > 0) {
                mTransferAndTotalLen.setText(Formatter.formatFileSize(mContext, transferLen) + "/"
                        + Formatter.formatFileSize(mContext, fileTotalLen));
            } else if (transInfo != null) {
                // The cached lengths are boxed and may be null, so null and non-positive values
                // are both skipped.
                Long tranferLength = transInfo.getTransferLen();
                Long totalLength = transInfo.getFileLen();
                if (tranferLength != null && totalLength != null && tranferLength > 0 && totalLength > 0) {
                    mTransferAndTotalLen.setText(Formatter.formatFileSize(mContext, tranferLength) + "/"
                            + Formatter.formatFileSize(mContext, totalLength));
                }
            }
        }
    }

    /**
     * Applies only to received rows at font scale 1.75 or more. The wait layout is hidden, and for
     * codes 1003 and 1022 it is rebuilt so reject sits above accept, 8dp apart. Each button gets
     * width 0, which in ConstraintSet means match constraint, and the layout is shown again. For
     * other codes it stays hidden; below 1.75 its visibility is not touched here.
     */
    private void updateP2pReceivedLayoutparams(MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }

        int p2pStatus = P2pUtils.getP2pStatus(messageItem);

        float fontSizeScale = DensityUtils.getFontSizeScale();

        if (mIsReceivedMsg && fontSizeScale >= 1.75f) {
            mChatMessageItemWaitLayout.setVisibility(View.GONE);
            // p2p received updateView
            if (p2pStatus == 1003
                    || p2pStatus == 1022) {
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(mChatMessageItemWaitLayout);
                constraintSet.constrainWidth(R.id.chat_message_item_wait_reject_p2p, 0);
                constraintSet.constrainWidth(R.id.chat_message_item_wait_accept_p2p, 0);
                // The reject button's end and bottom and the accept button's start and top are
                // cleared first, so only the stacked links set below remain on those anchors.
                constraintSet.clear(R.id.chat_message_item_wait_reject_p2p, ConstraintSet.END);
                constraintSet.clear(R.id.chat_message_item_wait_reject_p2p, ConstraintSet.BOTTOM);
                constraintSet.clear(R.id.chat_message_item_wait_accept_p2p, ConstraintSet.START);
                constraintSet.clear(R.id.chat_message_item_wait_accept_p2p, ConstraintSet.TOP);

                constraintSet.connect(R.id.chat_message_item_wait_reject_p2p, ConstraintSet.BOTTOM,
                        R.id.chat_message_item_wait_accept_p2p, ConstraintSet.TOP,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_8dp));

                constraintSet.connect(R.id.chat_message_item_wait_reject_p2p, ConstraintSet.END,
                        ConstraintSet.PARENT_ID, ConstraintSet.END);
                constraintSet.connect(R.id.chat_message_item_wait_accept_p2p, ConstraintSet.START,
                        ConstraintSet.PARENT_ID, ConstraintSet.START);
                constraintSet.applyTo(mChatMessageItemWaitLayout);

                mChatMessageItemWaitLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * get p2p connect staus
     *
     * @return P2pConnectStatus
     */
    public P2pConnectStatus getP2pConnectStatus() {
        // Reflects the last setP2pView run, from a bind or a 1007 update; before the first one it
        // is WAIT.
        return mP2pConnectStatus;
    }

    /**
     * set image message ststus
     *
     * @param msgStatus msgStatus
     */
    public void setMessageStatus(ImageView msgStatus) {
        // Shows the given status icon only for the two send-failure states; a null view is
        // ignored. Call it after binding, since it reads the stored state.
        Optional.ofNullable(msgStatus).ifPresent(view ->
                view.setVisibility(getP2pConnectStatus() == P2pConnectStatus.RISK_CONTROL_SEND_FAIL
                        || getP2pConnectStatus() == P2pConnectStatus.MTS_SEND_FAIL ? View.VISIBLE : View.GONE));
    }

    /**
     * update view holder
     *
     * @param messageItem messageItem
     * @param eventType eventType
     */
    public void updateViewHolder(MessageItem messageItem, int eventType) {
        // Partial refresh without a rebind; nothing happens without a first file item. Event 1005
        // updates the bar and byte counts only with positive values. Event 1006 writes any
        // non-negative speed, so unlike the bind path a zero speed replaces the one shown. Event
        // 1007 recomputes the state and views and scrolls to the bottom. Other events only log.
        if (messageItem == null) {
            return;
        }
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        if (messageFileItem == null) {
            return;
        }
        if (eventType == 1005) {
            int progress = messageFileItem.getLoadProgress();
            long transferLen = messageFileItem.getTransLen();
            long fileTotalLen = messageFileItem.getFileLen();
            if (progress > 0) {
                mLoadProgressBar.setProgress(progress);
            }
            if (transferLen > 0 && fileTotalLen > 0) {
                mTransferAndTotalLen.setText(Formatter.formatFileSize(mContext, transferLen) + "/"
                        + Formatter.formatFileSize(mContext, fileTotalLen));
            }
        } else if (eventType == 1006) {
            int speed = messageFileItem.getTransSpeed();
            if (speed >= 0) {
                mTransferSpeed.setText(Formatter.formatFileSize(mContext, speed) + "/s");
            }
        } else if (eventType == 1007) {
            // Only state and visibility change here; texts from setTextContent and the countdown
            // keep what the last bind produced.
            setP2pView(messageItem);
            scrollToBottom(messageItem, mAdapter);
        } else {
            LogUtils.info(TAG, "updateViewHolder else");
        }
    }
}
