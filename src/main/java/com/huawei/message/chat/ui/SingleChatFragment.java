/*
 * Runs the one-to-one chat screen on top of MessageChatFragment: it sends text, media, file and
 * card messages, reports typing state, and keeps the title, stranger tips, block state and SMC
 * banner current. Sends build a MessageItem, set up the shared MessageFileHelper for a non-group
 * chat, and pass HwMessageData to HwMsgManager or the upload contract; big files go to P2P behind
 * dialogs. P2P callbacks become messages on mMessageChatHandler, or set shouldNotifyDelay while a
 * long-press menu is open. mThreadId may start at 0 and be filled in later by executor tasks.
 * onStart and onStop register and remove the composing receivers, and onPause sends stop-typing
 * events.
 */
package com.huawei.message.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.caas.messages.engine.hitrans.HwFtsManager;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.meetime.HiCallCheckDialog;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.himsg.calllogsync.SyncCallLogManager;
import com.huawei.himsg.calllogsync.SyncMessageCallLogService;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.MessageSwitchUtil;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.ThreadMessageQuery;
import com.huawei.himsg.model.User;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.himsg.tips.ContactNumberTipUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.himsg.utils.SmcUtils;
import com.huawei.himsg.utils.SystemNotifyUtils;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.hiriskcontrollib.report.ReportHelper;
import com.huawei.hiriskcontrollib.report.ReportType;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.browse.MediaEditBrowserActivity;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hiblacklist.BlackListUpdateCallback;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.R;
import com.huawei.message.animation.recyclerviewitem.ChatItemAnimator;
import com.huawei.message.animation.recyclerviewitem.ItemAnimationHelper;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.viewholder.ViewTypeEnum;
import com.huawei.message.chat.callback.RequestCallBack;
import com.huawei.message.chat.logic.MessageFileViewAgent;
import com.huawei.message.chat.logic.P2pMessageInf;
import com.huawei.message.chat.ui.inputbar.ChatBasicInfoEntity;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.ui.utils.MessagePackageUtils;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.ChatToolBarHelper;
import com.huawei.message.chat.utils.ContactsUtils;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageListScrollHelper;
import com.huawei.message.chat.utils.MessageStrangerTipsUtils;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.chat.utils.MessageVcardHelper;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.message.chat.utils.RedPacketRiskHintHelper;
import com.huawei.message.chat.utils.blocklist.BlockType;
import com.huawei.message.personification.HiVoiceManager;
import com.huawei.message.personification.weldefen.WeldeFenManager;
import com.huawei.message.setting.single.SingleChatSettingActivity;
import com.huawei.uikit.hwrecyclerview.widget.HwChainAnimationHelper;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.utils.CommonUtils;

import app.smc2.SmcFrameworkSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class SingleChatFragment extends MessageChatFragment implements P2pMessageInf {
    private static final String TAG = "SingleChatFragment";
    /**
     * Number of inner margins added to the summed label widths in displayLayoutGetHigh. With a
     * margin of 8 px and labels of 100, 120 and 90 px, the needed row width is 310 + 8 * 2 = 326
     * px.
     */
    private static final int LAYOUT_SUM_INNER_MARGIN = 2;
    /**
     * Minimum gap, in SystemClock.uptimeMillis milliseconds, between two non-empty typing
     * notifications from sendComposingStateEvent(String). Steady typing therefore produces at most
     * one event every 8 seconds.
     */
    private static final long SEND_COMPOSING_STATE_TIME_INTERVAL = 8000;

    /**
     * Minimum difference between two CaasUtil.getCurServerTime readings for handleContactNumberTip
     * to run again. A call that arrives 100 or less after the last accepted run does nothing.
     */
    private static final long TIME_DELAYED_SECONDS = 100;
    /**
     * Values held in mSmcUpdateStatus. authorizationVerification computes one per call and
     * refreshes the adapter only when it differs from the stored one.
     */
    private static final int SMC_TIPS_HIDE = 0;
    private static final int SMC_TIPS_DISPLAY = 1;

    /**
     * Request code used by showSetting. onActivityResult applies handleResultFromSetting only for
     * this code, with RESULT_OK and non-null data.
     */
    private static final int REQUEST_CODE_SETTING = 103;

    // 是否首次查询黑名单
    protected boolean isFirstQueryBlack = true;

    /**
     * SMC banner views, bound by initExceptionTips. Until then mSmcExceptionTips is null and
     * authorizationVerification returns without touching any of them.
     */
    protected View mSmcExceptionTips;

    protected ImageView mSmcWarningIcon;

    protected ImageView mSmcLocationSettings;

    protected TextView mSmcText;

    protected TextView mSmcLocationSettingsText;

    /**
     * Set on each authorizationVerification call to whether the banner state changed since the
     * previous call.
     */
    private boolean isSmcNeedUpdateAdapter;

    /**
     * Passed to the adapter once, in initMessageRecyclerView, so it must be set before that call
     * to have any effect.
     */
    protected boolean isSmcMode = false;

    // Smc提示当前的显示状态
    private int mSmcUpdateStatus = SMC_TIPS_HIDE;

    /**
     * True only for OfficialAccountChatFragment instances (set in initSubView). It supplies a
     * fallback contact name, keeps the bare name in a stranger title and is forwarded to the
     * settings screen.
     */
    private boolean mIsMeetimeTeam = false;

    /**
     * Number picked in the contact-number chooser. While it is non-empty, the next runOnResume
     * skips the contact-number tip refresh and clears it, so one pick suppresses exactly one
     * refresh.
     */
    private String mSelectNumber = "";

    /**
     * Container of the stranger tips row. Its first layout with a positive width triggers
     * displayLayoutGetHigh, and onConfigurationChanged measures it again after each configuration
     * change.
     */
    private LinearLayout mStrangerTipsViewLayout;

    /**
     * Two alternative arrangements of the stranger action buttons.
     * MessageStrangerTipsUtils.displayLayoutOrientation picks one from the measured widths.
     */
    private LinearLayout mStrangerAddHorizontalLayout;

    private LinearLayout mStrangerAddVerticalLayout;

    /**
     * Horizontal-layout labels whose text widths getStringTotalWidth adds up.
     */
    private TextView mStrangerComplainHorizontalTextView;

    private TextView mStrangershieldHorizontalTextView;

    private TextView mStrangerQuickJoinHorizontalTextView;

    // 弹窗
    private AlertDialog mBigFileCancelDialog;

    /**
     * Big-file confirmation dialog returned by P2pUtils. It is kept together with the mobile-data
     * and cancel dialogs so that dismissAllDialogs can close them and drop the references.
     */
    private AlertDialog mBigFileDialog;

    private AlertDialog mBigFileMobileDialog;

    /**
     * Replaced only when no network-change dialog is showing, because showNetworkChangeDialog
     * checks isShowing first; a second pause state does not stack a second dialog.
     */
    private AlertDialog mNetworkChangeDialog;

    /**
     * Server time of the last accepted handleContactNumberTip run. It is checked and written
     * inside synchronized(this), because that method is started from both ThreadExecutor and
     * MsgThreadExecutor.
     */
    private long mLastHandleTime = 0;

    /**
     * Shared by two methods. showNoNetDialog creates it once and reuses it, while
     * checkNetworkAvailable replaces it with a fresh instance on every failure; onPause dismisses
     * whichever instance is current.
     */
    private HiCallCheckDialog mNetworkDialog;

    // 上次发送正在输入状态的时间
    private long mLastSendComposingStateTime = 0;

    // P2P传输的最新状态
    private int mP2pTransportState;

    // 选择聊天证据时隐藏过陌生人提示
    private boolean mIsFirstOpen = false;

    /**
     * SharedPreferences key that holds the process id which last set up call-log syncing in
     * initSyncCallLogService.
     */
    private static final String MEETIME_SYNC_CALL_LOG_FLAG = "meetime_sync_call_log_flag";

    /**
     * Whether call-log syncing has been started since the permission was last seen. A resume
     * without the permission resets it, so a later grant starts syncing again.
     */
    private boolean isCallLogPermissionGranted = false;

    /**
     * Cached result of tryLoginBeforeSendingMessage. While it is false, the voice and video
     * buttons only retry the login and return, so the call itself needs another tap once the login
     * succeeds.
     */
    private boolean isBindPhone = false;

    /**
     * Kept so that onPause can close the shield confirmation with dismissAllowingStateLoss.
     */
    private GeneralAlertDialogFragment mShieldDialog;

    /**
     * Created in initMessageRecyclerView only when the SMC setting asks for it and no new SMC
     * message can be created. It is handed to the adapter and dismissed in onDestroyView if still
     * added.
     */
    private DialogFragment mNoNewSmcFirstSynDialog;

    /**
     * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
     * creates the fragment. addToBlackListError posts here, so the limit toast appears on that
     * thread even when the error callback runs elsewhere.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 黑名单数量达到上限
                case 60:
                    HiToast.makeHiText(mActivity, R.string.block_contact_reach_upper_limit, Toast.LENGTH_LONG).show();
                    break;
                default:
                    LogUtils.info(getLogTag(), "handleMessage default");
                    break;
            }
        }
    };

    /**
     * Single listener for the six stranger-tip buttons. Each action has a horizontal and a
     * vertical copy of its view, and both ids lead to the same branch. Clicks that
     * NoDuplicateClickListener treats as duplicates reach the empty onDuplicateClick and are
     * ignored.
     */
    private NoDuplicateClickListener mClickListener = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view == null) {
                return;
            }
            int id = view.getId();
            if (id == R.id.stranger_shield_contacts_text_vertical
                    || id == R.id.stranger_shield_contacts_text_horizontal) {
                HaHelper.onEvent("1657");
                InputBarWidgetHelper inputBarWidget = mInputBarWidget;
                if (inputBarWidget != null) {
                    inputBarWidget.hideKeyboardAndExtensionsPanel();
                }

                // Shielding needs the network. Without it the no-network dialog opens and no
                // confirmation is shown; confirming the shield dialog leads to addToBlackList.
                if (triggerCheckNetworkAvailable(SingleChatFragment.this)) {
                    triggerShieldDialog(SingleChatFragment.this);
                }
            } else if (id == R.id.stranger_add_to_contacts_text_vertical
                    || id == R.id.stranger_add_to_contacts_text_horizontal) {
                HaHelper.onEvent("1658");
                // Opens the contact detail page for the peer with an empty nickname and group
                // name. The mark is the mark_info argument, or empty when that argument is absent.
                AccountUtils.AccountInfo accountInfo = new AccountUtils.AccountInfo();
                accountInfo.setAccountId(mPeerAccountId);
                accountInfo.setUserNickName("");
                accountInfo.setGroupName("");
                accountInfo.setPhoneNumber(mPeerPhoneNumber);
                accountInfo.setMarkInfo(BundleHelper.getString(getArguments(), "mark_info", ""));
                AccountUtils.gotoContactDetailPage(mContext, accountInfo, isGroup());
            } else if (id == R.id.stranger_complain_text_vertical
                    || id == R.id.stranger_complain_text_horizontal) {
                HaHelper.onEvent("1656");
                // The report screen receives the thread id, peer account, phone number and com id
                // through this bundle.
                Bundle bundle = new Bundle();
                bundle.putLong("thread_id", mThreadId);
                bundle.putString("account_id", mPeerAccountId);
                bundle.putString("phone_num", mPeerPhoneNumber);
                bundle.putString("com_id", mComId);
                MessageReportHelper.startSingleChatReportActivity(SingleChatFragment.this,
                        new ReportType(5, bundle), true);
            } else {
                LogUtils.info(getLogTag(), "onClick. id: " + id);
            }
        }

        @Override
        public void onDuplicateClick() {
        }
    };

    /**
     * Static forwarder to the private showStopDialog, called from the input bar listener built in
     * initInputBarListener.
     */
    public static void triggerStopDialog(SingleChatFragment singleChatFragment) {
        singleChatFragment.showStopDialog();
    }

    /**
     * Static accessor used by the global layout listener in initStrangerChatView to read the tips
     * layout.
     */
    public static LinearLayout getStrangerTipsViewLayout(SingleChatFragment singleChatFragment) {
        return singleChatFragment.mStrangerTipsViewLayout;
    }

    public static void triggerDoNormalClickForVideo(SingleChatFragment singleChatFragment) {
        singleChatFragment.doNormalClickForVideo();
    }

    /**
     * Steps run in order. The keyboard is hidden first. A missing network opens the no-network
     * dialog, and a false isBindPhone retries the login and stops; only with both in place is the
     * video call placed. The dialer gets the number from SystemNotifyUtils.getContactNumber, while
     * the number list holds the raw peer number and the name list stays empty.
     */
    private void doNormalClickForVideo() {
        KeyboardHelper.hideKeyboard(getActivity());
        // 判断网络是否可用
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            showNoNetDialog();
            return;
        }
        // 判断用户是否绑定有效手机号
        if (!isBindPhone) {
            isNeedBindPhoneNumber();
            return;
        }

        String phoneNumber = SystemNotifyUtils.getContactNumber(mPeerAccountId, mPeerPhoneNumber);

        // 获取用户的手机号码
        List<String> phoneNumbers = new ArrayList<>();
        phoneNumbers.add(mPeerPhoneNumber);
        List<String> contactNamesList = new ArrayList<>();
        // 视频单呼
        ChatUtils.makeCall(mContext, phoneNumbers, contactNamesList, phoneNumber, true);
        // HA上报：视频单呼
        HaHelper.onEvent("1103");
    }

    /**
     * Refreshes isBindPhone from tryLoginBeforeSendingMessage, or sets it to false when there is
     * no message manager. Callers read the field, not the returned value.
     */
    private boolean isNeedBindPhoneNumber() {
        LogUtils.info(TAG, "isNeedBindPhoneNumber ");
        // 判断是否需要绑定手机号
        IMessageManager messageInstance = HiMsgManagerFactory.getMessageInstance().orElse(null);
        if (messageInstance != null) {
            isBindPhone = messageInstance.tryLoginBeforeSendingMessage();
            return isBindPhone;
        }
        isBindPhone = false;
        return false;
    }

    /**
     * Static forwarder to checkNetworkAvailable, used from anonymous listeners.
     */
    public static boolean triggerCheckNetworkAvailable(SingleChatFragment singleChatFragment) {
        return singleChatFragment.checkNetworkAvailable();
    }

    /**
     * Returns true when the network is available. Otherwise a new no-network HiCallCheckDialog
     * replaces mNetworkDialog and is shown, and false tells the caller to stop.
     */
    private boolean checkNetworkAvailable() {
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            LogUtils.info(TAG, "Network is not Available ");
            mNetworkDialog = HiCallCheckDialog.newInstance("NetWorkDisableNormal");
            CommonUtilMethods.showFragment(getFragmentManager(), mNetworkDialog, "HiCallCheckDialog");
            return false;
        }
        return true;
    }

    // 处理发送聊天室消息时，正在输入状态（CMD消息）的发送
    @Override
    public void sendComposingStateEvent(String text) {
        // Sends a typing notification for text input (chat state 1). Nothing is sent while mComId
        // is empty. An empty text resets the timer and sends a stop event, while non-empty text is
        // throttled. Example: keystrokes at uptime 10000, 15000 and 18500 send at 10000, skip
        // 15000 because 5000 < 8000, and send at 18500 because 8500 ≥ 8000.
        if (TextUtils.isEmpty(mComId)) {
            return;
        }
        long currentTime = SystemClock.uptimeMillis();

        if (TextUtils.isEmpty(text)) {
            // 将上次发送的时间重置 保证后续输入时 能立即发送正在输入状态的消息
            mLastSendComposingStateTime = 0;
        } else {
            if ((currentTime - mLastSendComposingStateTime) < SEND_COMPOSING_STATE_TIME_INTERVAL) {
                return;
            }
            mLastSendComposingStateTime = currentTime;
        }
        HwMessageData messageData = getMsgDataForComposingState(1);
        LogUtils.info("sendComposingStateEvent : input length : " + (text == null ? 0 : text.length()));
        // The flag tells sendComposingState whether typing is ongoing; it is false exactly when
        // the text is empty.
        MessageDbManager.getInstance().sendComposingState(messageData, !TextUtils.isEmpty(text));
    }

    /**
     * Voice variant (chat state 2). isVoice is passed straight through without throttling, and
     * sendExitComposingStateEvent passes false to end it.
     */
    @Override
    public void sendComposingStateEvent(boolean isVoice) {
        if (TextUtils.isEmpty(mComId)) {
            return;
        }
        HwMessageData messageData = getMsgDataForComposingState(2);
        MessageDbManager.getInstance().sendComposingState(messageData, isVoice);
    }

    /**
     * Text send path. It creates the MessageItem and converts it to HwMessageData, with delivery
     * reports always on and display reports on only when MessageDeliveryHelper enables them. It
     * then adds comment-reply data, sets up the send animation and sends. Afterwards it clears the
     * input, the reply target, comment-reply mode and the @-member map; in magic-window mode it
     * also clears the draft. An empty mComId stops it before anything is built.
     */
    @Override
    public void onClickSendMessageImpl(String text) {
        if (TextUtils.isEmpty(mComId)) {
            LogUtils.warn(TAG, "mComId is empty.");
            return;
        }
        if (isInStealthMode()) {
            mAddressedMembersMap.clear();
        }
        MessageItem messageItem = createMessageObj(text);
        HwMessageData messageData = MessageItemUtil.convertToMessageData(messageItem, false, false, false);
        if (MessageDeliveryHelper.getInstance().isDisplayEnable()) {
            messageData.setDisplayEnable(1);
        }
        messageData.setDeliveryEnable(1);
        setCommentsReplyData(messageData, messageItem);
        mAnimateTextView.setText(text);
        MessageChatHelper.initAnimationParamsBeforeSend(mMessageRecyclerView, mInputBarWidget, getView());
        LogUtils.info(TAG,
                "Sending message: threadId is:" + messageData.getThreadId() + ", recipientNumber:"
                        + LogUtils.toLogSafePhoneNumber(messageData.getRecipientPhoneNumber()) + ", recipientId:"
                        + LogUtils.toLogSafeId(messageData.getRecipientAccountId()) + ", sendAddress:"
                        + LogUtils.toLogSafeId(messageData.getSender()) + ", sendPhoneNumber:"
                        + LogUtils.toLogSafePhoneNumber(messageData.getSenderPhoneNumber()) + ", senderAccountId:"
                        + LogUtils.toLogSafeId(messageData.getSenderAccountId()) + ", deviceType:" + mDeviceType);
        MessageChatHelper.sendHaInfo(String.valueOf(messageItem.getContentType()), mInputBarWidget, Boolean.FALSE);
        sendMessage(messageData);
        if (mInputBarWidget != null) {
            mInputBarWidget.getContract().setEditTextContent("", true);
        }
        setMsgSendFlag(true);
        if (mInputBarWidget != null && mInputBarWidget.isReplyMessageItemValid()) {
            mInputBarWidget.clearReplyMessageItem();
        }
        setCommentReplyMode(false);
        mAddressedMembersMap.clear();
        if (UiUtils.isInMagicWindow(mContext)) {
            clearDraftSendMessage();
        }
    }

    /**
     * Only text messages (content type 1) sent in comment-reply mode carry the story comment text,
     * comment id and topic id from the fragment arguments, each defaulting to empty, with option
     * type 11. Every other message is left unchanged.
     */
    private void setCommentsReplyData(HwMessageData messageData, MessageItem messageItem) {
        // 回复动态评论的文本消息需要携带评论信息
        if (isInCommentReplyMode() && messageItem.getContentType() == 1) {
            HaHelper.onEvent("7124");
            Bundle arguments = getArguments();
            messageData.setStoryCommentText(BundleHelper.getString(arguments, "storyCommentContent", ""));
            messageData.setStoryCommentId(BundleHelper.getString(arguments, "storyCommentId", ""));
            messageData.setStoryTopicId(BundleHelper.getString(arguments, "storyTopicId", ""));
            messageData.setMsgOptionType(11);
        }
    }

    /**
     * Sends nothing when messageData is null, when there is no message manager, or when the login
     * check fails (the keyboard is then hidden). When mThreadId is 0, the thread is first looked
     * up by recipient phone number on ThreadExecutor, and its id is stored in mThreadId and in
     * messageData. The send happens in that same task, so the thread id is set before HwMsgManager
     * sends.
     */
    public void sendMessage(HwMessageData messageData) {
        if (messageData == null) {
            LogUtils.warn(TAG, "sendMessage messageData is null.");
            return;
        }
        IMessageManager messageManager = HiMsgManagerFactory.getMessageInstance().orElse(null);
        if (messageManager == null) {
            return;
        }
        if (!messageManager.tryLoginBeforeSendingMessage()) {
            KeyboardHelper.hideKeyboard(getActivity());
            return;
        }
        if (mThreadId == 0) {
            // 还没有会话时先查询并更新会话，再发送
            ThreadExecutor.getInstance().execute(() -> {
                mThreadId = MessageDbHelper.queryAndUpdateThreadType(messageData.getRecipientPhoneNumber(), 0);
                messageData.setThreadId(mThreadId);
                HwMsgManager.sendMessage(messageData);
            });
        } else {
            HwMsgManager.sendMessage(messageData);
        }
    }

    /**
     * Returns the localized report-notice label when the name is empty and this is the official
     * team chat. In every other case, including a null context, contactName comes back unchanged.
     */
    @Override
    public String checkMeetimeTeamContactName(Context context, String contactName) {
        if ((context != null) && TextUtils.isEmpty(contactName) && mIsMeetimeTeam) {
            return context.getString(R.string.rc_report_notice_sign);
        }
        return contactName;
    }

    /**
     * Refreshes the screen on resume. With a known thread, the thread row is reloaded on
     * ThreadExecutor to update mThreadTag, and the mute and audio icons are refreshed back on the
     * UI thread. During a phone call or active voice audio, the capture handler's video-message
     * tips are turned off. Thread type 0 queries the block state; other types update the stranger
     * tips. The adapter is redrawn unless the type is 40 or audio is playing.
     */
    @Override
    public void runOnResume() {
        LogUtils.info(TAG, "runOnResume");
        syncCallLogWhenHasPermission();
        if (mThreadId != 0) {
            ThreadExecutor.getInstance().execute(() -> {
                MessageDbManager.getInstance().queryThreadById(mThreadId)
                        .ifPresent(threadItem -> {
                            mThreadTag = threadItem.getGroupTag();
                            if (mActivity != null) {
                                mActivity.runOnUiThread(() -> {
                                    refreshNoBotherView(ThreadUtils.getMute(mThreadTag));
                                    refreshAudioPlayIcon(true);
                                });
                            }
                        });
            });
        }
        // mSelectNumber acts as a one-shot flag: a pending pick is consumed here instead of
        // refreshing the tip.
        if (TextUtils.isEmpty(mSelectNumber)) {
            ThreadExecutor.getInstance().execute(() -> {
                handleContactNumberTip();
            });
        } else {
            mSelectNumber = "";
        }
        mIsQuickJoinCanceled = MessageChatHelper.isQuickJoinContactsCanceled(mPeerAccountId, mContext);
        if ((mMessageChatCaptureHandler != null) && (TelephonyUtil.isTelephonyCalling(AppHolder.getInstance().getContext())
                || AudioFocusManager.isVoiceActive())) {
            LogUtils.info(TAG, "its calling, wont open camera by slide");
            mMessageChatCaptureHandler.updateVideoMsgTipsViewForNew(false);
            mMessageChatCaptureHandler.setIsShowVideoMsgTipsAlways(false);
        }
        LogUtils.info(TAG, "mThreadType:" + mThreadType);
        if (mThreadType == 0) {
            queryBlockList();
        } else {
            updateStrangerChatPage(mIsStrange, mIsQuickJoinCanceled);
        }
        if ((mMessageListAdapter != null) && (mThreadType != 40)
            && !AudioVideoUtil.getIsPlayingAudio()) {
            mMessageListAdapter.notifyDataSetChanged();
            LogUtils.info(TAG, "contact change need refresh");
        }
        MessageListScrollHelper.relocatingMessage(mLayoutManager);

        // 如果语音组件未初始化，则初始化语音
        if (!HiVoiceManager.getInstance().isInited()) {
            HiVoiceManager.getInstance().create(mContext);
        }

        // 通知联系人观察者处理联系人变更
        ObserverMgrProxyApi.create().makeChangeImmediately(true);
    }

    /**
     * Starts call-log syncing once per permission grant. The first resume with call-log permission
     * runs initSyncCallLogService and sets the flag; later resumes do nothing until a resume
     * without the permission clears the flag.
     */
    private void syncCallLogWhenHasPermission() {
        if (PermissionsUtil.hasCallLogPermissions(mContext)) {
            if (!isCallLogPermissionGranted) {
                initSyncCallLogService(AppHolder.getInstance().getContext());
                isCallLogPermissionGranted = true;
            }
        } else {
            isCallLogPermissionGranted = false;
        }
    }

    /**
     * Runs the initial sync, registers the call-log observer, then compares the stored process id
     * with the current one. Example: stored 4120 and current 5233 differ, so a second sync runs; a
     * stored 0 means nothing was recorded yet, so it is skipped. The current pid is written
     * afterwards, so a later run in the same process skips the second sync.
     */
    private void initSyncCallLogService(Context context) {
        LogUtils.info(TAG, "init sync call log service");

        // 初始化通话记录的同步
        SyncMessageCallLogService.getInstance().handleSync("first_sync_sys_time");

        // 监听通话记录变化
        SyncCallLogManager.getsInstance().registerCallLogObserver(context);

        // 记录的进程号与当前进程不同时，再同步一次通话记录
        int processFlag = SharedPreferencesUtils.getInt(context, MEETIME_SYNC_CALL_LOG_FLAG, 0);
        int pid = android.os.Process.myPid();
        if (processFlag != 0 && processFlag != pid) {
            LogUtils.info(TAG, "history call log process id: " + processFlag);
            SyncMessageCallLogService.getInstance().handleSync("after_first_sync_sys_call_log");
        }
        SharedPreferencesUtils.put(context, MEETIME_SYNC_CALL_LOG_FLAG, pid);
    }

    /**
     * Closes the network-change dialog and every big-file dialog that is showing. All three
     * big-file references are dropped whether or not they were showing. Called from onDestroyView.
     */
    private void dismissAllDialogs() {
        LogUtils.info(TAG, "dismissAllDialogs");
        dismissNetworkChangeDialog();
        // P2P 大文件提示框
        if (null != mBigFileDialog && mBigFileDialog.isShowing()) {
            mBigFileDialog.dismiss();
        }
        // P2P 大文件流量提示框
        if (null != mBigFileMobileDialog && mBigFileMobileDialog.isShowing()) {
            mBigFileMobileDialog.dismiss();
        }
        // P2P 大文件取消框
        if (null != mBigFileCancelDialog && mBigFileCancelDialog.isShowing()) {
            mBigFileCancelDialog.dismiss();
        }
        mBigFileCancelDialog = null;
        mBigFileMobileDialog = null;
        mBigFileDialog = null;
    }

    /**
     * A dialog that is held but not showing keeps its reference. showNetworkChangeDialog then
     * replaces it, because it checks isShowing rather than null alone.
     */
    private void dismissNetworkChangeDialog() {
        if (null != mNetworkChangeDialog && mNetworkChangeDialog.isShowing()) {
            mNetworkChangeDialog.dismiss();
            mNetworkChangeDialog = null;
        }
    }

    /**
     * Posted to the header view so its width is measured before getChatTitleMaxWidth reads it.
     * Skipped in multi-select mode unless the fragment was opened to pick chat evidence. After the
     * title is set, the audio play icon is shown when audio does not play through the speaker.
     */
    private void setAdapterTextViewSize(String chatInputViewHint) {
        mTopHeaderUserProfileView.post(() -> {
            if (isInMultiSelectMode() && !isStartForEvidence) {
                return;
            }
            int width = getChatTitleMaxWidth();
            ChatToolBarHelper
                    .setTextViewShow(mRecipientName, mTopHeaderUserProfileView, chatInputViewHint, width, mIsStrange);
            if (!AudioVideoUtil.isAudioPlayUseSpeakerphone()) {
                setShowAudioPlayView(true);
            }
        });
    }

    /**
     * 获取ChatTitle最大宽度
     *
     * @return int ChatTitle最大宽度
     */
    private int getChatTitleMaxWidth() {
        // Starts from the header width minus its margins and subtracts space for the icons that
        // sit beside the title. Example: a 600 px header with 40 px margins, a 20 px mute icon, a
        // 24 px audio icon and a 4 px gap gives 560 - 24 - 28 = 508 px when muted and not on
        // speaker.
        LogUtils.info(TAG,
                "getChatTitleMaxWidth mIsMuteNotification " + mIsMuteNotification + " isAudioPlayUseSpeakerphone "
                        + AudioVideoUtil.isAudioPlayUseSpeakerphone());
        Context context = AppHolder.getInstance().getContext();
        int margin4 = context.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_4dp);
        int muteSiz = context.getResources().getDimensionPixelOffset(R.dimen.im_message_title_no_bother_size) + margin4;
        int showAudioPlayView = context.getResources().getDimensionPixelOffset(R.dimen.im_top_header_audio_mode_icon_size)
                + margin4;
        int width = mTopHeaderUserProfileView.getWidth()
                - ChatToolBarHelper.getViewMarginSize(mTopHeaderUserProfileView);

        if (mIsMuteNotification) {
            width -= muteSiz;
        }
        if (!AudioVideoUtil.isAudioPlayUseSpeakerphone()) {
            width -= showAudioPlayView;
        }
        return width;
    }

    /**
     * 获取联系人名称显示的最大宽度
     *
     * @return 最大宽度
     */
    public int getMaxWidth() {
        // Content width is the screen width, or the width without curved edges, minus start and
        // end padding. From it come two button-plus-margin slots and one more button, another
        // button when the more button is visible, and the mute icon with its margin when the
        // thread is muted. Example: 1080 content, 96 px buttons and a 4 px margin give 1080 - 200
        // - 96 = 784, then 688 with the more button shown.
        int screenWidth = UiUtils.getScreenWidth(mContext);
        Resources resources = mContext.getResources();
        int contentWidth = (UiUtils.isCurvedSide() ? UiUtils.getScreenWidthWithoutSideWidth(mContext) : screenWidth)
                - resources.getDimensionPixelOffset(R.dimen.emui_dimens_default_start)
                - resources.getDimensionPixelOffset(R.dimen.emui_dimens_default_end);
        int buttonSize = resources.getDimensionPixelOffset(R.dimen.im_chat_toolbar_button_size);
        int margin4 = resources.getDimensionPixelOffset(R.dimen.im_chat_margin_4dp);
        int muteSize = resources.getDimensionPixelOffset(R.dimen.im_message_chat_no_bother_size) + margin4;
        int width = contentWidth - (margin4 + buttonSize) * 2 - buttonSize;
        if (mToolbarMoreBt.getVisibility() == View.VISIBLE) {
            width -= buttonSize;
        }
        return ThreadUtils.getMute(Long.valueOf(mThreadTag)) ? width - muteSize : width;
    }

    /**
     * Passes this conversation's com id, peer phone, peer account, thread type and device type to
     * MessageDbManager. checkIfInsertRiskHintSystemMsg uses it when no thread id is known yet.
     */
    public long getOrCreateThreadId() {
        return MessageDbManager
                .getOrCreateThreadMsgCount(mComId, mPeerPhoneNumber, mPeerAccountId, mThreadType, mDeviceType);
    }

    /**
     * The shared MessageFileHelper gets a fresh non-group MessageItem before handleLocationResult
     * reads the intent. It is a singleton, so it must be set up here rather than relying on an
     * earlier chat's state.
     */
    @Override
    public void handleMessageLocationResult(Intent intent) {
        LogUtils.info(TAG, "handleMessageLocationResult");
        MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
        MessageItem messageItem = createMessageObj("");
        MessageChatHelper
                .sendHaInfo(String.valueOf(7), mInputBarWidget, Boolean.FALSE);
        messageFileHelper.setMessageItem(messageItem);
        messageFileHelper.setIsGroup(false);
        messageFileHelper.handleLocationResult(intent);
    }

    /**
     * Gallery send, run on ThreadExecutor. Original quality counts when either the intent flag or
     * the preview screen's static send status is set. That static status is reset to false at
     * once, so it does not carry into the next selection. The built list reaches sendFiles on the
     * UI thread, and only when mContext is an Activity.
     */
    @Override
    public void handleGallerySelectResult(@NonNull Intent intent) {
        ThreadExecutor.getInstance().execute(() -> {
            MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
            MessageItem messageItem = createMessageObj("");
            messageFileHelper.setMessageItem(messageItem);
            messageFileHelper.setIsGroup(false);
            List<MediaEntity> mediaEntities = MessageUtils.getGalleryData(intent);
            boolean isSelectOrigin = IntentHelper
                    .getBooleanExtra(intent, "user_select_original_option", false);
            boolean isPreviewSend = MediaEditBrowserActivity.isOriginSendStatus();
            MediaEditBrowserActivity.setOriginSendStatus(false);
            LogUtils.info("isSelectOrigin:" + isSelectOrigin + " isPreviewSend:" + isPreviewSend);
            boolean isSelectOriginAndPreviewSend = isSelectOrigin || isPreviewSend;
            // Example: an original-quality image (media type 1) of size 40000000 exceeds 32000000
            // and becomes type -1, so it is sent as a file. A 20000000 image, or a large non-GIF
            // image without original quality, keeps type 1.
            for (MediaEntity mediaEntity : mediaEntities) {
                if ((isSelectOriginAndPreviewSend || CommonUtils.isGifFile(mediaEntity, true))
                        && mediaEntity.getSize() > 32000000L
                        && mediaEntity.getMediaType() == 1) {
                    // 超过大小上限的原图和GIF图片按文件发送
                    mediaEntity.setMediaType(-1);
                }
                LogUtils.info(TAG,
                        "handleGallerySelectResult path = " + LogUtils.toLogSafeString(mediaEntity.getPath()));
            }
            List<HwMessageData> msgParamsList = messageFileHelper
                    .constructSendFilesData(mediaEntities, isSelectOriginAndPreviewSend);
            LogUtils.info("single chat handleMessageSelectResult: msgData.size=" + msgParamsList.size());
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(() -> sendFiles(false, messageFileHelper, messageItem, msgParamsList));
            }
        });
    }

    /**
     * Shared handler for the file picker and the media browser. File picks go through
     * getSendFileDataList with isLocalFileSelect as its flag. Media picks apply the same oversize
     * rule as the gallery path, but the original flag comes only from the browse intent extra.
     * Unlike the gallery path, this one also sets the chat type on the helper.
     */
    @Override
    public void handleMessageSelectResult(@NonNull Intent intent, boolean isFileSelect, boolean isLocalFileSelect) {
        ThreadExecutor.getInstance().execute(() -> {
            List<HwMessageData> msgParamsList;
            MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
            MessageItem messageItem = createMessageObj("");
            messageFileHelper.setMessageItem(messageItem);
            messageFileHelper.setIsGroup(false);
            messageFileHelper.setChatType(mChatType);
            if (isFileSelect) {
                msgParamsList = isLocalFileSelect ? messageFileHelper.getSendFileDataList(intent, mContext, true)
                        : messageFileHelper.getSendFileDataList(intent, mContext, false);
            } else {
                List<MediaEntity> mediaEntities = messageFileHelper.getMediaData(intent);
                boolean isSelectOrigin = IntentHelper.getBooleanExtra(intent,
                        "browse select original option", false);
                for (MediaEntity mediaEntity : mediaEntities) {
                    boolean isSelectOriginAndGifFile = isSelectOrigin
                            || CommonUtils.isGifFile(mediaEntity, true);
                    if (isSelectOriginAndGifFile && mediaEntity.getSize() > 32000000L
                            && mediaEntity.getMediaType() == 1) {
                        // 超过大小上限的原图和GIF图片按文件发送
                        mediaEntity.setMediaType(-1);
                    }
                    LogUtils.info(TAG,
                            "handleMessageSelectResult path = " + LogUtils.toLogSafeString(mediaEntity.getPath()));
                }
                msgParamsList = messageFileHelper.constructSendFilesData(mediaEntities, isSelectOrigin);
            }
            LogUtils.info("single chat handleMessageSelectResult: msgData.size=" + msgParamsList.size());
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(() -> sendFiles(isFileSelect, messageFileHelper, messageItem, msgParamsList));
            }
        });
    }

    /**
     * 发送多个多媒体信息
     *
     * @param isFileSelect 是否通过文件选择发送
     * @param messageFileHelper MessageFileHelper
     * @param messageItem 消息对象
     * @param msgParamsList List<HwMessageData> 信息对象队列
     */
    @Override
    public void sendFiles(boolean isFileSelect, MessageFileHelper messageFileHelper, MessageItem messageItem,
                          List<HwMessageData> msgParamsList) {
        // Returns without sending when messageItem is null or the list is empty. Null entries get
        // no analytics event, but the whole list, including them, is passed to
        // handleHwMessageData.
        if (messageItem == null || CollectionHelper.isEmpty(msgParamsList)) {
            LogUtils.error(TAG, "sendFiles, params is null");
            return;
        }
        for (HwMessageData hwMessageData : msgParamsList) {
            if (hwMessageData != null) {
                MessageChatHelper.sendHaInfo(
                        String.valueOf(MessageChatHelper.getContentTypeByMediaType(hwMessageData.getMsgContentType())),
                        mInputBarWidget, Boolean.FALSE);
            }
        }
        handleHwMessageData(messageItem, msgParamsList, isFileSelect);
    }

    /**
     * Splits the list into small and big files. Big files need P2P support, no roaming, and a
     * message that is neither stealth nor burn-after-reading; in each other case a tip explains
     * the reason. Small files are sent whatever happens to the big ones.
     */
    private void handleHwMessageData(MessageItem messageItem, List<HwMessageData> msgParamsList, boolean isFileSelect) {
        MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
        List<HwMessageData> smallList = new ArrayList<>();
        List<HwMessageData> bigList = new ArrayList<>();
        messageFileHelper.convertFileListToBigListAndSmallList(msgParamsList, smallList, bigList);
        LogUtils.info("single chat smallList size: " + smallList.size() + " .bigList size: " + bigList.size());

        if (bigList.size() > 0) {
            if (AppConfig.getInstance().isSupportP2pTransfer()) {
                if (P2pUtils.isRoaming(mContext)) {
                    P2pUtils.showTipsDialog(mContext,
                            mContext.getResources().getString(R.string.im_chat_big_file_local_unsupport_p2p));
                } else if (!(MessageFileHelper.isStealthMessage(messageItem.getMsgOpt()) || MessageFileHelper
                        .isBurningMessage(messageItem.getMsgOpt()
                        ))) {
                    // The dialog is told whether small files are being sent too. On OK, mobile
                    // data leads to a second confirmation; other networks send the big files over
                    // P2P once the login check passes. The returned dialog is kept for
                    // dismissAllDialogs.
                    P2pUtils
                            .showBigFileDialog(getContext(), smallList.size() > 0, new P2pUtils.PreviewCallback() {

                                @Override
                                public void onOk() {
                                    if (NetworkStatusManager.getInstance().isMobileNetwork()) {
                                        showBigFileMobileDialog(getContext(), bigList, mMessageFileAgent, isFileSelect);
                                    } else {
                                        boolean isAccountAvailable = HiMsgManagerFactory.getMessageInstance()
                                                .map(IMessageManager::tryLoginBeforeSendingMessage)
                                                .orElse(false);
                                        if (isAccountAvailable) {
                                            P2pUtils.sendP2pFile(getContext(), mMessageFileAgent, bigList, false,
                                                    isFileSelect);
                                        }
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            }).ifPresent(dialog -> mBigFileDialog = dialog);
                } else {
                    P2pUtils.showTipsDialog(mContext,
                            mContext.getResources().getString(R.string.im_chat_big_file_stealth_tips));
                }
            } else {
                P2pUtils.showTipsDialog(mContext, mContext.getResources()
                        .getString(R.string.im_chat_big_file_send_error_supp_service_unknown));
            }
        }
        if (smallList.size() > 0) {
            sendFileByMts(isFileSelect, messageFileHelper, smallList);
        }
    }

    /**
     * File-picker sends upload through the file agent's presenter contract, and nothing is sent if
     * the presenter or contract is missing. Media sends go through
     * MessageFileHelper.sendFileMessage.
     */
    private void sendFileByMts(boolean isFileSelect, MessageFileHelper messageFileHelper,
                               List<HwMessageData> smallList) {
        if (isFileSelect) {
            if (mMessageFileAgent.getPresenter() != null
                    && mMessageFileAgent.getPresenter().getContract() != null) {
                mMessageFileAgent.getPresenter().getContract().upload(mContext, smallList);
            }
        } else {
            messageFileHelper.sendFileMessage(smallList);
        }
    }

    /**
     * Video-message result: the JSON extra is parsed into a MediaEntity, and a missing extra or
     * JSON that does not parse sends nothing. The duration is reported to analytics before the
     * helper is set up and handleVideoMsgResult receives the entity.
     */
    @Override
    public void handleMessageVideoResult(Intent intent) {
        LogUtils.info(TAG, "handle video msg result.");
        Optional stringExtra = IntentHelper.getStringExtra(intent, "selected media");
        if (stringExtra != null && stringExtra.isPresent()) {
            MediaEntity mediaEntity = JsonUtils
                    .fromJson((String) stringExtra.get(), MediaEntity.class);
            if (mediaEntity == null) {
                return;
            }
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("isGroup", "0");
            map.put("duration", String.valueOf(mediaEntity.getDuration()));
            HaHelper.onEvent("1367", map);
            MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
            MessageItem messageItem = createMessageObj("");
            MessageChatHelper.sendHaInfo(String.valueOf(31), mInputBarWidget, Boolean.FALSE);
            messageFileHelper.setMessageItem(messageItem);
            messageFileHelper.setIsGroup(false);
            messageFileHelper.handleVideoMsgResult(mediaEntity);
        }
    }

    /**
     * Voice-message send. It reports the duration, sets up the helper for a non-group chat with
     * the current chat type, and passes the entity to handleAudioResult.
     */
    @Override
    public void handleMessageAudioResultImpl(AudioEntity audioEntity) {
        if (audioEntity == null) {
            LogUtils.error(TAG, "handleMessageAudioResultImpl, audioEntity is null");
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("isGroup", "0");
        map.put("duration", String.valueOf(audioEntity.getAudioDuration()));
        HaHelper.onEvent("1069", map);
        MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
        MessageItem messageItem = createMessageObj("");
        MessageChatHelper.sendHaInfo(String.valueOf(2), mInputBarWidget, Boolean.FALSE);
        messageFileHelper.setMessageItem(messageItem);
        messageFileHelper.setIsGroup(false);
        messageFileHelper.setChatType(mChatType);
        messageFileHelper.handleAudioResult(audioEntity, "1");
    }

    /**
     * 保存草稿
     *
     * @param uuid 信息id
     */
    @Override
    public void saveDraftSendMessage(String uuid) {
        // Runs on ThreadExecutor. When the conversation has no messages yet, a thread is created
        // first so the draft has a thread id. The parent then builds mDraftMessage, which is
        // stored with service type 5 and takes the database id when the insert returns a positive
        // one.
        ThreadExecutor.getInstance().execute(() -> {
            // 没有消息时需要先创建会话
            if (mMessageCount == 0) {
                MessageChatHelper.createThreadByPeerId(mComId, mPeerPhoneNumber, mPeerAccountId)
                        .ifPresent(threadId -> {
                            mThreadId = threadId;
                        });
            }
            super.saveDraftSendMessage(uuid);
            MessageItem draftMessage = mDraftMessage;
            if (draftMessage == null) {
                LogUtils.error(TAG, "draft message is null");
                return;
            }
            draftMessage.setServiceType(5);
            long messageId = mPresenter.getContract().insertDraftSendMsg(draftMessage);
            if (messageId > 0) {
                draftMessage.setId(messageId);
            }
        });
    }

    /**
     * Only records the picked number; runOnResume consumes it.
     */
    @Override
    public void handleSelectContactNumberResult(Intent intent) {
        LogUtils.info(TAG, "handleContactNumberSelectResult enter");
        if (intent == null) {
            return;
        }
        mSelectNumber = IntentHelper.getStringExtra(intent, "extra_contact_selected_number").orElse("");
        LogUtils
                .info(TAG,
                        "handleContactNumberSelectResult. mSelectNumber: " + LogUtils.toLogSafePhoneNumber(mSelectNumber));
    }

    /**
     * Stranger chats and chats with oneself have all their contact-number tips deleted; otherwise
     * the tip is rebuilt on MsgThreadExecutor.
     */
    @Override
    public void updateContactNumberTips() {
        LogUtils.info(TAG, "updateContactNumberTips enter. isStrange:" + mIsStrange);
        if (mIsStrange || MessageChatHelper.isSelfChatting(mLocalPhoneNumber, mPeerPhoneNumber)) {
            ContactNumberTipUtils.deleteAllContactNumberTips(mThreadId);
        } else {
            MsgThreadExecutor.getInstance().execute(() -> {
                handleContactNumberTip();
            });
        }
    }

    /**
     * Builds a ThreadItem snapshot of the conversation and lets ContactNumberTipUtils handle the
     * tip, throttled by server time. Example: with the last run at 5000, a call at 5080 gives 80,
     * not above 100, and is dropped; a call at 5150 gives 150 and runs. The check and the update
     * happen together under the fragment lock, so two executors cannot both pass. A returned
     * thread id is adopted only when none was known.
     */
    private void handleContactNumberTip() {
        ThreadItem threadItem = new ThreadItem();
        threadItem.setId(mThreadId);
        threadItem.setType(mThreadType);
        threadItem.setStranger(mIsStrange);
        threadItem.setAccountId(mPeerAccountId);
        threadItem.setPhoneNumber(mPeerPhoneNumber);
        threadItem.setRecipientIds(mComId);
        long now = CaasUtil.getCurServerTime();
        LogUtils.info(TAG, "handleContactNumberTip. curTime:" + now + ", mLastHandleTime:" + mLastHandleTime);
        boolean isHandle;
        synchronized (this) {
            isHandle = (now - mLastHandleTime) > TIME_DELAYED_SECONDS;
            if (isHandle) {
                mLastHandleTime = now;
            }
        }
        if (isHandle) {
            long newThreadId = ContactNumberTipUtils.handleContactNumberTipForOpenChatActivity(mContext, threadItem);
            if ((mThreadId == 0) && (newThreadId != 0)) {
                mThreadId = newThreadId;
            }
        }
    }

    /**
     * 构造聊天输入状态数据
     *
     * @param chatState 1- 输入状态 2- 语音状态
     * @return 聊天输入状态数据
     */
    private HwMessageData getMsgDataForComposingState(int chatState) {
        // The sender comes from the group manager's current user when there is one, and is left
        // unset otherwise. The message has service type 5 and the requested state as content type,
        // with the peer's account, phone, com id and device type as recipient.
        HwMessageData messageData = new HwMessageData();
        User currentUser
                = HiMsgManagerFactory.getGroupInstance().flatMap(manager -> manager.getCurrentUser()).orElse(null);
        if (currentUser != null) {
            messageData.setSenderAccountId(currentUser.getId());
            messageData.setSender(currentUser.getComId());
        }
        messageData.setMsgServiceType(5);
        messageData.setMsgContentType(chatState);
        messageData.setSenderPhoneNumber(mLocalPhoneNumber);
        messageData.setRecipientAccountId(mPeerAccountId);
        messageData.setRecipientPhoneNumber(mPeerPhoneNumber);
        messageData.setRecipient(mComId);
        messageData.setRecipientDevType(mDeviceType);
        return messageData;
    }

    /**
     * Adds the divider drawable as item decoration and attaches the chain animation, using the
     * divider height and a minimum gap. If the drawable cannot be loaded, neither is applied.
     */
    private void setDecoration() {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext,
                mLayoutManager.getOrientation());
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_msg_divider, null);
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
            mMessageRecyclerView.addItemDecoration(dividerItemDecoration);
            int drawableHeight = drawable.getIntrinsicHeight();
            int minHeight = mContext.getResources().getDimensionPixelSize(R.dimen.msg_recycler_view_min_divider);
            HwChainAnimationHelper helper = new HwChainAnimationHelper(drawableHeight, minHeight);
            helper.attachToRecyclerView(mMessageRecyclerView, mLayoutManager);
        }
    }

    /**
     * Watches the threads table and its descendant URIs with mThreadsObserver; onDestroyView
     * unregisters it.
     */
    private void initThreadObserver() {
        mContext.getContentResolver().registerContentObserver(MessageTable.Threads.CONTENT_URI, true, mThreadsObserver);
    }

    /**
     * 查询是否在用户的黑名单列表中
     */
    public void queryBlockList() {
        // The relation query runs on ThreadExecutor. Only the first call scrolls to the bottom,
        // and only when the chat was not opened from search; every call clears the first-query
        // flag.
        ThreadExecutor.getInstance().execute(() -> {
            mPresenter.getContract().queryBlackListByRelation(mUserId, mPeerAccountId);
        });
        if (!mIsFirstFromSearch && isFirstQueryBlack) {
            scrollToRecyclerViewBottom(getMessageCount());
        }
        isFirstQueryBlack = false;
    }

    /**
     * Binds the SMC banner views; authorizationVerification does nothing until this has run.
     */
    public void initExceptionTips(View rootView) {
        mSmcExceptionTips = rootView.findViewById(R.id.im_smc_top_exception_tips);
        mSmcWarningIcon = rootView.findViewById(R.id.top_smc_warning_icon);
        mSmcLocationSettings = rootView.findViewById(R.id.top_smc_location_settings);
        mSmcText = rootView.findViewById(R.id.top_smc_text);
        mSmcLocationSettingsText = rootView.findViewById(R.id.top_smc_location_settings_text);
    }

    /**
     * Builds the message list. The adapter is in edit mode when picking evidence and gets the SMC
     * flag. The layout manager prefetches 50 items, left and right text holders get pools of 12,
     * and add and move animations last 350 ms with no change animations. The capability manager,
     * scrollbar and stranger views are set up afterwards.
     */
    @Override
    public void initMessageRecyclerView(View rootView) {
        if (rootView == null) {
            LogUtils.error(TAG, "initMessageRecyclerView, rootView is null");
            return;
        }
        mNoMessageView = rootView.findViewById(R.id.no_message_container);
        mMessageRecyclerView = rootView.findViewById(R.id.chat_message_list);
        mMessageListOverScrollContainer = rootView.findViewById(R.id.message_over_scroll_container);
        mMessageListAdapter = new MessageListAdapter(mContext, this, null, mAccountId2UserMap);
        if (isStartForEvidence) {
            mMessageListAdapter.enterEditMode();
        }
        mMessageListAdapter.setSmcMode(isSmcMode);
        mLayoutManager = new QuickScrollLayoutManager(mContext);
        mLayoutManager.setInitialPrefetchItemCount(50);
        mMessageRecyclerView.setLayoutManager(mLayoutManager);
        mMessageRecyclerView.setItemViewCacheSize(-1);
        mMessageRecyclerView.setAdapter(mMessageListAdapter);
        mMessageRecyclerView.getRecycledViewPool().setMaxRecycledViews(ViewTypeEnum.TEXT_LEFT.getValue(), 12);
        mMessageRecyclerView.getRecycledViewPool().setMaxRecycledViews(ViewTypeEnum.TEXT_RIGHT.getValue(), 12);
        mMessageListAdapter.setLayoutManager(mLayoutManager);
        initRecyclerViewListener();
        setDecoration();
        ChatItemAnimator itemAnimator = new ChatItemAnimator();
        itemAnimator.setHwRecyclerView(mMessageRecyclerView);
        itemAnimator.setAddDuration(350L);
        itemAnimator.setMoveDuration(350L);
        itemAnimator.setSupportsChangeAnimations(false);
        mMessageRecyclerView.setItemAnimator(itemAnimator);
        mMsgCapManager = new MessageCapabilityManager(this, getContext(), rootView);
        initScrollbarView(rootView);
        initStrangerChatView(rootView);
        // The no-new-SMC dialog is prepared only when the SMC setting (default true) asks for it
        // and no new SMC message can be created. It is not shown here; it is given to the adapter.
        boolean isNeedShow = SmcFrameworkSettings.getBoolean("show_no_new_smc_first_syn_dialog", true);
        boolean isCanNewSmcMsg = SmcUtils.checkCanCreateNewSmcMsg(mContext);
        LogUtils.info(TAG,
                "initMessageRecyclerView  isNeedShow = " + isNeedShow + " isCanNewSmcMsg = " + isCanNewSmcMsg);
        if (isNeedShow && !isCanNewSmcMsg) {
            mNoNewSmcFirstSynDialog = SmcHelperApi.create().getNoNewSmcDialog();
            mMessageListAdapter.setNoNewSmcFirstSynDialog(mNoNewSmcFirstSynDialog);
        }
    }

    /**
     * Decides the SMC banner. With the switch off, the banner is hidden. A valid key with location
     * off shows the warning and a settings link. An expired key shows a warning whose text depends
     * on network availability, without the link. Example: a first call with an expired key yields
     * DISPLAY, which differs from the stored HIDE, so the list is redrawn; an identical second
     * call leaves the list alone.
     */
    public void authorizationVerification() {
        if (null == mSmcExceptionTips) {
            return;
        }
        boolean resultSmcKeyExpired = SmcHelperApi.create().isSmcKeyExpired();
        boolean resultLocationEnabled = MsgAndMtUtils.isLocationEnabled(mContext);
        LogUtils.info(TAG, "isSmcKeyExpired:" + resultSmcKeyExpired + " isLocationEnabled:" + resultLocationEnabled);
        int smcUpdateStatus = SMC_TIPS_HIDE;
        // 判断Smc开关是否开启
        if (SmcHelperApi.create().isSmcSwitchEnabled()) {
            if (!resultSmcKeyExpired) {
                // smcKey未过期，如果未开启定位，则显示定位异常的相关提示
                if (!resultLocationEnabled) {
                    // 未开启定位提示
                    mSmcExceptionTips.setVisibility(View.VISIBLE);
                    mSmcWarningIcon.setVisibility(View.VISIBLE);
                    // 显示“前往设置”的图标
                    mSmcLocationSettings.setVisibility(View.VISIBLE);
                    // 显示提示语
                    mSmcText.setVisibility(View.VISIBLE);
                    mSmcText.setText(mContext.getResources().getString(R.string.im_chat_location_not_turn_on));
                    // 显示“设置”的相关文本
                    mSmcLocationSettingsText.setVisibility(View.VISIBLE);
                    mSmcLocationSettingsText.setText(mContext.getResources().getString(R.string.im_chat_location_set));
                    smcUpdateStatus = SMC_TIPS_DISPLAY;
                } else {
                    // 已开启定位，隐藏Smc的异常提示模块
                    mSmcExceptionTips.setVisibility(View.GONE);
                }
            } else {
                // smcKey过期，则显示key过期的相关提示
                mSmcExceptionTips.setVisibility(View.VISIBLE);
                mSmcWarningIcon.setVisibility(View.VISIBLE);
                mSmcLocationSettings.setVisibility(View.GONE);
                mSmcText.setVisibility(View.VISIBLE);
                if (NetworkStatusManager.getInstance().isNetworkAvailable()) {
                    mSmcText.setText(mContext.getResources()
                            .getString(R.string.im_message_smc_network_authentication_invalidation_top));
                } else {
                    mSmcText.setText(mContext.getResources()
                            .getString(R.string.im_message_smc_authentication_invalidation_top));
                }
                // 隐藏“设置”的相关文本
                mSmcLocationSettingsText.setVisibility(View.GONE);
                smcUpdateStatus = SMC_TIPS_DISPLAY;
            }
        } else {
            mSmcExceptionTips.setVisibility(View.GONE);
        }
        // 只针对Smc状态发生变化的时候,才触发AdapterUpdate
        if (smcUpdateStatus != mSmcUpdateStatus) {
            mSmcUpdateStatus = smcUpdateStatus;
            isSmcNeedUpdateAdapter = true;
        } else {
            isSmcNeedUpdateAdapter = false;
        }
        if (isSmcNeedUpdateAdapter) {
            if (mMessageListAdapter != null) {
                mMessageListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The input bar's listener checks the network and then opens the unblock confirmation. It is
     * installed in initInputBarWidget after the parent has built the widget.
     */
    private void initInputBarListener() {
        NoDuplicateClickListener noDuplicateClickListener = new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (triggerCheckNetworkAvailable(SingleChatFragment.this)) {
                    triggerStopDialog(SingleChatFragment.this);
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        };

        if (mInputBarWidget != null) {
            mInputBarWidget.initView(noDuplicateClickListener);
        }
    }

    /**
     * Applies the settings result. It can close the chat, update the thread tag and mute state
     * (setting mIsUpdateFromSetting), and apply a new background. A close request does not stop
     * the later steps.
     */
    private void handleResultFromSetting(Intent data) {
        if (IntentHelper.getBooleanExtra(data, "exit chat because not in chat any more", false)) {
            ActivityHelper.finishActivity(mContext);
        }
        if (IntentHelper.getBooleanExtra(data, "should update tag from setting", false)) {
            long updatedTag = IntentHelper.getLongExtra(data, "updated tag from setting", 0);
            mIsUpdateFromSetting = true;
            LogUtils.info(TAG, "handleResultFromSetting, new single tag:" + updatedTag);
            this.mThreadTag = updatedTag;
            this.mIsMuteNotification = ThreadUtils.getMute(updatedTag);
        }
        IntentHelper.getStringExtra(data, "current_background_uri").ifPresent(uri -> {
            mWallpaper.setImage(mActivity, mPeerAccountId, uri);
            this.mWallPaperUri = uri;
            LogUtils.info(TAG, "set background:" + LogUtils.toLogSafePhoneNumber(uri));
        });
    }

    @Override
    public void initInputBarWidget(View rootView, Bundle savedInstanceState) {
        super.initInputBarWidget(rootView, savedInstanceState);
        initInputBarListener();
    }

    /**
     * Opens single-chat settings for a result, passing the conversation details; the story launch
     * fields are added only when storyLaunchInfo exists. Nothing happens when the fragment has no
     * activity.
     */
    public void showSetting() {
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_stranger", mIsStrange);
            bundle.putLong("thread_id", mThreadId);
            bundle.putString("account_id", mPeerAccountId);
            bundle.putString("phone_number", mPeerPhoneNumber);
            bundle.putBoolean("is meetime team", mIsMeetimeTeam);
            bundle.putString("recipient_id", mComId);
            bundle.putInt("chat_type", mChatType);
            bundle.putInt("device_type", mDeviceType);
            bundle.putInt("thread_type", mThreadType);
            bundle.putString("recipient_name", mContactName);
            bundle.putString("mark_info",
                    BundleHelper.getString(getArguments(), "mark_info", ""));
            if (mIsUserRestrict) {
                bundle.putString("user_restrict", ReportHelper.getUserRestrictString(mContext));
            }
            Optional.ofNullable(storyLaunchInfo).ifPresent(storyLaunchInfoTwo -> {
                bundle.putBoolean("isLaunchFromStory", true);
                bundle.putString("storyLaunchTopicId",
                        storyLaunchInfoTwo.getCurrentTopicId());
                bundle.putString("storyLaunchUserId", storyLaunchInfoTwo.getUserId());
                bundle.putInt("storyLaunchViewMode", storyLaunchInfoTwo.getStoryViewMode());
                bundle.putBoolean("storyLaunchCommentsOpen", storyLaunchInfoTwo.isCommentsOpen());
            });
            Intent intent = new Intent(activity, SingleChatSettingActivity.class);
            if (mThreadType != 50) {
                HaHelper.onEvent("1105");
            }
            intent.putExtras(bundle);
            ActivityHelper.startActivityForResult(activity, intent, REQUEST_CODE_SETTING);
        });
    }

    /**
     * Each toolbar button uses its own NoDuplicateClickListener. The more button opens settings,
     * and voice and video go through the static forwarders to the call methods.
     */
    @Override
    public void setToolbarBtClickListener() {
        mToolbarMoreBt.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                showSetting();
            }

            @Override
            public void onDuplicateClick() {
            }
        });

        mToolbarVoiceBt.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                SingleChatFragment.triggerDoNormalClick(SingleChatFragment.this);
            }

            @Override
            public void onDuplicateClick() {
            }
        });

        mToolbarVideoBt.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                SingleChatFragment.triggerDoNormalClickForVideo(SingleChatFragment.this);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * Voice-call counterpart of doNormalClickForVideo, with the same checks in the same order.
     * Only the video flag (false here) and the analytics event differ.
     */
    private void doNormalClick() {
        KeyboardHelper.hideKeyboard(getActivity());
        // 判断网络是否可用
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            showNoNetDialog();
            return;
        }
        // 判断用户是否绑定有效手机号
        if (!isBindPhone) {
            isNeedBindPhoneNumber();
            return;
        }

        String phoneNumber = SystemNotifyUtils.getContactNumber(mPeerAccountId, mPeerPhoneNumber);

        // 获取用户的手机号码
        List<String> phoneNumbers = new ArrayList<>();
        phoneNumbers.add(mPeerPhoneNumber);
        List<String> contactNamesList = new ArrayList<>();
        // 语音单呼
        ChatUtils.makeCall(mContext, phoneNumbers, contactNamesList, phoneNumber, false);
        // HA上报：语音单呼
        HaHelper.onEvent("1101");
    }

    /**
     * Reuses the existing no-network dialog when there is one, including an instance created by
     * checkNetworkAvailable.
     */
    private void showNoNetDialog() {
        LogUtils.info(TAG, "Network is not Available ");
        if (mNetworkDialog == null) {
            mNetworkDialog = HiCallCheckDialog.newInstance("NetWorkDisableNormal");
        }
        CommonUtilMethods.showFragment(getFragmentManager(), mNetworkDialog, "HiCallCheckDialog");
    }

    /**
     * Unblock confirmation: confirming calls removeFromBlockList, and cancelling only logs.
     * showDialogFragment receives the strings in the order title, message, OK, cancel.
     */
    private void showStopDialog() {
        String title = getString(R.string.im_message_unshield);
        String txt2Txt;
        if (AppConfig.getInstance().isSupportStoryFeature()) {
            txt2Txt = getString(R.string.hicontact_unblocked_shield_discovery_tips);
        } else {
            txt2Txt = getString(R.string.hicontact_unblocked_shield_discovery_tips);
        }
        String btn1Txt = getString(android.R.string.ok);
        String btn2Txt = getString(android.R.string.cancel);
        String[] mailArray = {title, txt2Txt, btn1Txt, btn2Txt};
        GeneralAlertDialogFragment.Listener mConfirmLister = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onConfirm() {
                LogUtils.info(getLogTag(), "showStopDialog(), onConfirm");
                removeFromBlockList();
            }

            @Override
            public void onCancel() {
                LogUtils.info(getLogTag(), "showStopDialog(), onCancel");
            }
        };
        GeneralAlertDialogFragment.showDialogFragment(mailArray, getFragmentManager(), mConfirmLister);
    }

    /**
     * Update stranger chat page and return true if called any place that need to refresh message list
     *
     * @param isStranger boolean
     * @param isQuickJoinCanceled boolean
     * @return boolean
     */
    public boolean updateStrangerChatPage(boolean isStranger, boolean isQuickJoinCanceled) {
        // Shows or hides the quick-join bar, passes the stranger state to WatchChatFragment, moves
        // the new-message tip and, unless the bar was cancelled, binds it to the capture handler.
        // Stranger tips join the list only after loading has finished, and the thread's added-tips
        // record is then deleted. For non-strangers the tips are removed. The return value says
        // whether adapter data changed; it is false with no changes when the adapter or bar view
        // is missing.
        LogUtils.info(TAG, "updateStrangerChatPage isStranger:" + isStranger);
        boolean changeAdapterData = false;
        if ((mMessageListAdapter == null) || (mStrangerQuickJoinView == null)) {
            return changeAdapterData;
        }
        if (isStranger) {
            mStrangerQuickJoinView.setVisibility(isQuickJoinCanceled ? View.GONE : View.VISIBLE);
        } else {
            mStrangerQuickJoinView.setVisibility(View.GONE);
        }

        // watch only
        if (this instanceof WatchChatFragment) {
            LogUtils.info(TAG, "updateStrangerChatPage watch");
            ((WatchChatFragment) this).changeInputBarStatus(isStranger);
        }
        updateTipsParams();
        if (mMessageChatCaptureHandler != null) {
            if (!isQuickJoinCanceled) {
                mMessageChatCaptureHandler.initDialogView(mStrangerQuickJoinView, true);
            }
        }

        if (isStranger) {
            // 消息加载完成后才添加陌生人提示
            if (!mCanLoadMore && !mIsFirstLoad) {
                changeAdapterData = mMessageListAdapter.addStrangerTipsToList(null, isQuickJoinCanceled);

                mMessageListAdapter.adjustHeaderHeightForStrangerTips(!isQuickJoinCanceled);

                ThreadExecutor.getInstance().execute(() -> {
                    // 删除陌生人会话的添加提示
                    MessageSwitchUtil.deleteStrangerThreadAddedTips(mThreadId);
                });
            }
        } else {
            // 非陌生人移除陌生人提示
            changeAdapterData = mMessageListAdapter.removeStrangerTipsFromList(null);
        }
        return changeAdapterData;
    }

    public void refreshTitle() {
        refreshChatTitle();
    }

    /**
     * 选择联系人回调
     *
     * @param data 回调数据
     */
    @Override
    public void handlePickContactResult(Intent data) {
        // Contact-card send. On ThreadExecutor, the picked contact's phone is read and written to
        // a vCard file; if any step yields nothing, no message is sent. The card is uploaded
        // through the file agent, the same way as a picked file.
        ThreadExecutor.getInstance().execute(() -> {
            IntentHelper.getData(data).ifPresent(pickUri -> {
                MessageVcardHelper.retrieveContactPhone(mContext, pickUri).ifPresent(contactPhone -> {
                    MessageVcardHelper.saveSimpleContactIntoVcardFile(mContext, pickUri, contactPhone)
                            .ifPresent(vcardFile -> {
                                MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
                                // 初始化消息对象
                                MessageItem messageItem = createMessageObj("");
                                MessageChatHelper.sendHaInfo(String.valueOf(13), mInputBarWidget, Boolean.FALSE);
                                messageFileHelper.setMessageItem(messageItem);
                                messageFileHelper.setIsGroup(false);

                                List<HwMessageData> msgParamsList = messageFileHelper.getSendFileDataList(vcardFile,
                                        MessageVcardHelper.getVcardFileName(contactPhone), mContext);
                                mMessageFileAgent.getPresenter().getContract().upload(mContext, msgParamsList);
                            });
                });
            });
        });
    }

    /**
     * Strangers only. On ThreadExecutor, a thread is created if needed, and the risk-hint system
     * message is inserted when RedPacketRiskHintHelper says that thread should show it.
     */
    private void checkIfInsertRiskHintSystemMsg() {
        if (!mIsStrange) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            if (mThreadId == 0) {
                mThreadId = getOrCreateThreadId();
            }
            if (mThreadId > 0 && RedPacketRiskHintHelper.shouldShowStrangerRiskSystemMsg(mThreadId)) {
                RedPacketRiskHintHelper.insertStrangerRiskSystemHint(mThreadId, mPeerAccountId, mDeviceType);
            }
        });
    }

    /**
     * Rebuilds the map entries for the local and peer users. A chat counts as a stranger chat only
     * for thread types 0, 50 and 70 with a peer other than oneself, and then only when the peer
     * user was not found. Example: type 0 with no peer user gives a stranger; type 40 never does.
     */
    @Override
    public void initAccountId2UserMap() {
        mAccountId2UserMap.clear();
        ChatUtils.getUser(mUserId, mLocalPhoneNumber, null, false, false)
                .ifPresent(user -> mAccountId2UserMap.put(mUserId, user));
        ChatUtils.getUser(mPeerAccountId, mPeerPhoneNumber, null, false, false)
                .ifPresent(user -> mAccountId2UserMap.put(mPeerAccountId, user));
        if (((mThreadType != 0) && (mThreadType != 50) && (mThreadType != 70))
                || TextUtils.equals(mUserId, mPeerAccountId)) {
            mIsStrange = false;
        } else {
            // 未查询到对端用户即为陌生人
            mIsStrange = !mAccountId2UserMap.containsKey(mPeerAccountId);
        }
        updateContactName();
        refreshChatTitle();
    }

    /**
     * Marks the official team chat and builds the basic chat info as a non-group chat with group
     * id -1.
     */
    @Override
    public void initSubView() {
        if (this instanceof OfficialAccountChatFragment) {
            mIsMeetimeTeam = true;
        }
        mChatBasicInfo = new ChatBasicInfoEntity.Builder().setComId(mComId)
                .ifGroup(false)
                .setGroupId(-1L)
                .setThreadId(mThreadId)
                .build();
        mNotifyAction = BundleHelper.getString(getArguments(), "notify_action", "");
    }

    /**
     * When the peer is really oneself (its MeeTime number is this device's), that number becomes
     * the local number, and a device type of 0 takes the peer's value. The message query is built
     * afterwards, so it uses the corrected local number.
     */
    @Override
    public void initValues() {
        super.initValues();
        User selfUser = ChatUtils.getUser(mPeerAccountId, mPeerPhoneNumber, false).orElse(null);
        // 与自己聊天时，使用对端的畅连号码作为本机号码
        if (selfUser != null && ChatUtils.isSelfChatting(selfUser.getMeetimeNumber(), mContext)) {
            mLocalPhoneNumber = selfUser.getMeetimeNumber();
            if (mDeviceType == 0) {
                mDeviceType = selfUser.getDeviceType();
            }
        }
        mMessageQuery = new ThreadMessageQuery.Builder().localAccountId(mUserId)
                .localPhoneNumber(mLocalPhoneNumber)
                .peerAccountId(mPeerAccountId)
                .peerPhoneNumber(mPeerPhoneNumber)
                .threadId(mThreadId)
                .peerComId(mComId)
                .isGroup(false)
                .build();
        mIsCleanedMessage = BundleHelper.getBoolean(getArguments(), "message_cleaned", false);
        LogUtils.info(TAG,
                "onCreate: threadId: " + mThreadId + ",unReadMsgCount: " + mUnReadMsgCount + ", PeerAccountId: "
                        + LogUtils.toLogSafePhoneNumber(mPeerAccountId) + ", mPeerPhoneNumber: "
                        + LogUtils.toLogSafePhoneNumber(mPeerPhoneNumber) + ", mComId: "
                        + LogUtils.toLogSafePhoneNumber(mComId) + ", mDeviceType: " + mDeviceType + ", mChatType: "
                        + mChatType + ", mIsStrange: " + mIsStrange);
    }

    /**
     * Voice and video buttons are hidden when chatting with oneself or picking evidence. Registers
     * the thread observer, which onDestroyView unregisters, and then checks for the risk hint.
     */
    @Override
    public void initChat() {
        LogUtils.info(TAG, "initChat.");
        if (TextUtils.equals(mUserId, mPeerAccountId) || isStartForEvidence) {
            mToolbarVoiceBt.setVisibility(View.GONE);
            mToolbarVideoBt.setVisibility(View.GONE);
        } else {
            mToolbarVoiceBt.setVisibility(View.VISIBLE);
            mToolbarVideoBt.setVisibility(View.VISIBLE);
        }
        if (mInputBarWidget != null) {
            mInputBarWidget.setIsGroup(false);
        }

        if (ThreadUtils.getMute(mThreadTag)) {
            refreshNoBotherView(true);
        } else {
            refreshNoBotherView(false);
        }
        refreshChatTitle();
        initThreadObserver();
        checkIfInsertRiskHintSystemMsg();
    }

    @Override
    public void initDraftMessageInterface() {
        LogUtils.info(TAG, "initDraftMessageInterface");
    }

    /**
     * Thread type 0 goes through the block-list query. Other types update the stranger tips and
     * redraw the list only when the adapter data changed.
     */
    @Override
    public void determineQuickJoinWindow() {
        LogUtils.info(TAG, "determineQuickJoinWindow mIsStrange:" + mIsStrange);
        if (mThreadType == 0) {
            queryBlockList();
        } else {
            if (updateStrangerChatPage(mIsStrange, mIsQuickJoinCanceled)) {
                LogUtils.info(TAG, "updateStrangerChatPage: need refresh");
                refreshMessageListForPart();
            }
        }
    }

    /**
     * 选择聊天证据或多选模式时返回true，表示不再刷新标题
     *
     * @return 是否已处理
     */
    private boolean handleEvidence() {
        // Returns true to stop the title refresh in three cases. In evidence mode the title
        // becomes the evidence prompt, and stranger tips are hidden, with mIsFirstOpen remembering
        // this. In multi-select mode the title is left as it is. When the name view does not
        // exist, nothing is refreshed. Evidence mode needs both title views; without the phone
        // view it falls through to the multi-select check.
        if (isStartForEvidence && mRecipientName != null && mRecipientPhoneNumber != null) {
            LogUtils.info(TAG, "select chat evidence.");
            mRecipientName.setText(mContext.getResources().getString(R.string.msg_select_chat_evidence));
            mRecipientPhoneNumber.setVisibility(View.GONE);
            LogUtils.info(TAG, "select chat evidence mIsStrange:" + mIsStrange);
            if (mIsStrange && mStrangerQuickJoinView != null) {
                mIsFirstOpen = true;
                LogUtils.info(TAG, "select chat evidence refreshChatTitle hideStrangerTips");
                hideStrangerTips();
            }
            return true;
        }
        if (mRecipientName != null) {
            return mMessageListAdapter != null && mMessageListAdapter.isInMultiSelectMode();
        }
        return true;
    }

    /**
     * Builds the title from the formatted peer number, forced left-to-right in RTL locales.
     * Strangers show a nickname line under the title, or only the number, and get the default
     * wallpaper; tips hidden for evidence picking are shown again here. Contacts show the name, or
     * else the number, and an empty name and number are only logged.
     */
    @Override
    public void refreshChatTitle() {
        if (handleEvidence()) {
            return;
        }

        String formatNumber = PhoneNumberUtil.getFormatNumber(mPeerPhoneNumber);
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            formatNumber = CaasUtil.forceLeftToRight(formatNumber);
            mToolBarBackImage.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        if (mIsStrange) {
            setAdapterTextViewSize(formatNumber);
            if (!TextUtils.isEmpty(mContactName)) {
                MessageChatHelper
                        .setSingleChatContactNameEllipsize(mContext.getResources().getString(
                                com.huawei.himsg.R.string.msg_search_item_user_nick_name, mContactName), getMaxWidth(),
                                mRecipientPhoneNumber);
                mRecipientPhoneNumber.setVisibility(View.VISIBLE);
                MessageChatHelper.setInputTextHint(mInputBarWidget, mContactName);
                if (mIsMeetimeTeam || MessageChatHelper.isSelfChatting(mLocalPhoneNumber, mPeerPhoneNumber)) {
                    mRecipientName.setText(mContactName);
                    mRecipientPhoneNumber.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(formatNumber)) {
                mRecipientPhoneNumber.setVisibility(View.GONE);
                String contactNumber = com.huawei.message.chat.utils.CommonUtils.convertPhoneNumber(formatNumber);
                MessageChatHelper.setInputTextHint(mInputBarWidget, contactNumber);
            } else {
                String contactNumber = com.huawei.message.chat.utils.CommonUtils.convertPhoneNumber(formatNumber);
                MessageChatHelper.setInputTextHint(mInputBarWidget, contactNumber);
            }

            if (mIsFirstOpen) {
                if ((mStrangerQuickJoinView != null) && (mStrangerQuickJoinView.getVisibility() != View.VISIBLE)) {
                    displayStrangerTips();
                }
            }
            if (mWallpaper != null) {
                mWallpaper.setImage(mActivity, mPeerAccountId, "");
            }
        } else {
            if (!TextUtils.isEmpty(mContactName)) {
                setAdapterTextViewSize(mContactName);
                mRecipientPhoneNumber.setVisibility(View.GONE);
                MessageChatHelper.setInputTextHint(mInputBarWidget, mContactName);
            } else if (!TextUtils.isEmpty(formatNumber)) {
                mRecipientName.setText(formatNumber);
                mRecipientPhoneNumber.setVisibility(View.GONE);
                MessageChatHelper.setInputTextHint(mInputBarWidget, formatNumber);
            } else {
                LogUtils.info(TAG, "cancelUpdateToolBar, name and number is null");
            }
        }
    }

    /**
     * Inverse of hideStrangerTips. It clears the saved cancelled state, refreshes the tips and the
     * list, binds the capture handler's dialog view again, and shows the bar.
     */
    private void displayStrangerTips() {
        mIsQuickJoinCanceled = false;
        MessageChatHelper.deleteQuickJoinContactsState(mPeerAccountId, mContext);
        updateStrangerChatPage(mIsStrange, mIsQuickJoinCanceled);
        refreshMessageListForPart();
        if (mMessageChatCaptureHandler != null) {
            mMessageChatCaptureHandler.initDialogView(mStrangerQuickJoinView, false);
        }
        // 显示陌生人添加提示
        if (mStrangerQuickJoinView != null) {
            mStrangerQuickJoinView.setVisibility(View.VISIBLE);
            updateTipsParams();
        }
    }

    /**
     * hide stranger chat tips
     */
    private void hideStrangerTips() {
        // Saves the cancelled state for the peer, which runOnResume reads back through
        // isQuickJoinContactsCanceled, so later resumes keep the bar hidden. It then refreshes the
        // tips and the list and removes the capture handler's dialog view.
        mIsQuickJoinCanceled = true;
        MessageChatHelper.saveQuickJoinContactsState("Canceled", mPeerAccountId, mContext);
        updateStrangerChatPage(mIsStrange, mIsQuickJoinCanceled);
        refreshMessageListForPart();
        if (mMessageChatCaptureHandler != null) {
            mMessageChatCaptureHandler.removeDialogView();
        }
        // 隐藏陌生人添加提示
        if (mStrangerQuickJoinView != null) {
            mStrangerQuickJoinView.setVisibility(View.GONE);
            updateTipsParams();
        }
    }

    /**
     * When the quick-join bar is visible, the new-message tip is placed relative to it; otherwise
     * a visible tip goes back to its default top margin.
     */
    private void updateTipsParams() {
        if (mStrangerQuickJoinView != null && mStrangerQuickJoinView.getVisibility() == View.VISIBLE) {
            MessagePackageUtils.updateNewMessageParams(mStrangerQuickJoinView, mNewMessagesTipsView, mContext);
        } else if (mNewMessagesTipsView != null && mNewMessagesTipsView.getVisibility() == View.VISIBLE) {
            MessagePackageUtils.setNewMessageTipsParams(mNewMessagesTipsView,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_new_messages_tips_margin_top));
        }
    }

    /**
     * Calls notifyDataSetChanged, which redraws every row; mMessageListAdapter must already exist.
     */
    private void refreshMessageListForPart() {
        mMessageListAdapter.notifyDataSetChanged();
    }

    /**
     * The name comes from the user map, or else is loaded synchronously by account id. For
     * non-strangers an empty result falls back to the converted phone number, while strangers can
     * keep an empty name. Groups and thread type 40 are left alone.
     */
    public void updateContactName() {
        if (isGroup() || (mThreadType == 40)) {
            return;
        }
        User user = mAccountId2UserMap.get(mPeerAccountId);
        if (user != null) {
            mContactName = user.getName();
        } else {
            LogUtils.info(TAG, "update stanger user name by accountId : " + mIsStrange);
            mContactName = AvatarLoader.getInstance(mContext).loadAccountNameSync(mPeerAccountId);
        }
        if (TextUtils.isEmpty(mContactName) && !mIsStrange) {
            LogUtils.info(TAG, "can't update contactName by user map or account id");
            mContactName = com.huawei.message.chat.utils.CommonUtils.convertPhoneNumber(mPeerPhoneNumber);
        }
    }

    /**
     * Picks the horizontal or vertical button layout by comparing the needed width (labels plus
     * two margins) with the available width. After the next layout it passes the bar height to the
     * adapter and scrolls if a searched message would be covered.
     */
    private void displayLayoutGetHigh(float width) {
        boolean isLayoutNotNull = (mStrangerAddHorizontalLayout != null) && (mStrangerAddVerticalLayout != null);
        boolean isAdapterNotNull = (mStrangerQuickJoinView != null) && (mMessageListAdapter != null);
        if (isLayoutNotNull && isAdapterNotNull && (mContext != null)) {
            int margin = mContext.getResources().getDimensionPixelSize(R.dimen.stranger_add_to_contacts_text_margin);
            float realWidth = getStringTotalWidth() + (margin * LAYOUT_SUM_INNER_MARGIN);
            LogUtils.info(TAG, "displayLayoutGetHigh(),realWidth=" + realWidth + ", tipsViewWidth=" + width);
            MessageStrangerTipsUtils
                    .displayLayoutOrientation(realWidth, width, mStrangerAddHorizontalLayout, mStrangerAddVerticalLayout);
            mStrangerQuickJoinView.post(() -> {
                int strangerHeight = mStrangerQuickJoinView.getHeight();
                mMessageListAdapter.setChatInfoViewHigh(strangerHeight);
                LogUtils.info(TAG, "displayLayoutGetHigh(),mStrangerQuickJoinView height is " + strangerHeight);
                scrollListWithStrangerHeight();
            });
        }
    }

    /**
     * Places the searched message just below the bar by using the bar's height as the scroll
     * offset.
     */
    private void scrollListWithStrangerHeight() {
        if (needScrollList()) {
            mLayoutManager.scrollToPositionWithOffset(mSpecificMsgPos, mStrangerQuickJoinView.getHeight());
        }
    }

    /**
     * 从搜索定位到的消息被陌生人提示遮挡时需要滚动
     *
     * @return 是否需要滚动
     */
    private boolean needScrollList() {
        // Applies only when the bar is shown and the chat was opened on a searched message id
        // above 0. Position 0 always scrolls. Otherwise the heights of rows 0 through the position
        // that have views are added up. Example: rows of 60, 80 and 50 give 190, which is below a
        // 220 bar, so the list scrolls.
        if (mIsQuickJoinCanceled) {
            return false;
        }
        int strangerHeight = mStrangerQuickJoinView.getHeight();
        long specificMsgId = BundleHelper.getLong(getArguments(), "search_message_id", -1L);
        LogUtils.i(TAG, "specificMsgId :" + specificMsgId);
        if (specificMsgId <= 0) {
            return false;
        }
        int position = mSpecificMsgPos;
        if (position == 0) {
            return true;
        }
        LogUtils.i(TAG, "specificMsgPos :" + position);
        int itemHeight = 0;
        for (; position >= 0; position--) {
            View itemView = mMessageListAdapter.getMsgItemView(position).orElse(null);
            if (itemView != null) {
                itemHeight += itemView.getHeight();
            }
        }
        LogUtils.i(TAG, "height :" + strangerHeight + " itemHeight :" + itemHeight);
        return itemHeight < strangerHeight;
    }

    private float getStringTotalWidth() {
        float width1 = MessageStrangerTipsUtils.getStringWidth(mStrangerComplainHorizontalTextView);
        float width2 = MessageStrangerTipsUtils.getStringWidth(mStrangershieldHorizontalTextView);
        float width3 = MessageStrangerTipsUtils.getStringWidth(mStrangerQuickJoinHorizontalTextView);
        return (width1 + width2 + width3);
    }

    public static void triggerDisplayLayoutGetHigh(SingleChatFragment singleChatFragment, float width) {
        singleChatFragment.displayLayoutGetHigh(width);
    }

    /**
     * Finds the quick-join bar (hidden at first, margins adjusted for the display) and wires the
     * buttons of both layouts to mClickListener. It then waits for the first layout with a
     * positive width to choose the button orientation. The listener removes itself at that point,
     * so later width changes rely on onConfigurationChanged.
     */
    private void initStrangerChatView(View rootView) {
        mStrangerQuickJoinView = rootView.findViewById(R.id.stranger_add_to_contacts_view);
        mStrangerAddHorizontalLayout = rootView.findViewById(R.id.stranger_add_to_contacts_horizontal);
        mStrangerAddVerticalLayout = rootView.findViewById(R.id.stranger_add_to_contacts_vertical);
        RingUtil.adjustMargin(getActivity(), mStrangerQuickJoinView);
        mStrangerQuickJoinView.setVisibility(View.GONE);
        LogUtils.info(TAG,
                "initStrangerChatView: mIsQuickJoinCanceled:" + mIsQuickJoinCanceled + ", mIsStrange:" + mIsStrange);

        // 陌生人提示各按钮设置点击监听
        mStrangerComplainHorizontalTextView = rootView.findViewById(R.id.stranger_complain_text_horizontal);
        TextView strangerComplainVerticalTextView = rootView.findViewById(R.id.stranger_complain_text_vertical);
        mStrangerComplainHorizontalTextView.setOnClickListener(mClickListener);
        strangerComplainVerticalTextView.setOnClickListener(mClickListener);

        mStrangershieldHorizontalTextView = rootView.findViewById(R.id.stranger_shield_contacts_text_horizontal);
        TextView strangershieldVerticalTextView = rootView.findViewById(R.id.stranger_shield_contacts_text_vertical);
        mStrangershieldHorizontalTextView.setOnClickListener(mClickListener);
        strangershieldVerticalTextView.setOnClickListener(mClickListener);
        mStrangerQuickJoinHorizontalTextView = rootView.findViewById(R.id.stranger_add_to_contacts_text_horizontal);
        TextView strangerAddVerticalTextView = rootView.findViewById(R.id.stranger_add_to_contacts_text_vertical);
        mStrangerQuickJoinHorizontalTextView.setOnClickListener(mClickListener);
        strangerAddVerticalTextView.setOnClickListener(mClickListener);

        mStrangerTipsViewLayout = rootView.findViewById(R.id.stranger_add_to_contacts_thread);
        ViewTreeObserver viewTreeObserver = mStrangerTipsViewLayout.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    float fromText = getStrangerTipsViewLayout(SingleChatFragment.this).getWidth();
                    if (fromText > 0) {
                        triggerDisplayLayoutGetHigh(SingleChatFragment.this, fromText);
                        getStrangerTipsViewLayout(SingleChatFragment.this).getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        initStrangerChatTextSize(rootView);
    }

    /**
     * Above a font scale of 1.75, every stranger label is fixed at 24.5 dp, which the system font
     * scale no longer enlarges. Example: scale 2.0 gives 24.5 dp, while 1.5 keeps the size from
     * the layout.
     */
    private void initStrangerChatTextSize(View rootView) {
        TextView textView = rootView.findViewById(R.id.im_message_stranger_unknown_risks_exist);
        TextView strangerComplainHorizontalTextView = rootView.findViewById(R.id.stranger_complain_text_horizontal);
        TextView strangerComplainVerticalTextView = rootView.findViewById(R.id.stranger_complain_text_vertical);
        TextView strangerShieldHorizontalTextView = rootView.findViewById(R.id.stranger_shield_contacts_text_horizontal);
        TextView strangerShieldVerticalTextView = rootView.findViewById(R.id.stranger_shield_contacts_text_vertical);
        TextView horizontalTextView = rootView.findViewById(R.id.stranger_add_to_contacts_text_horizontal);
        TextView verticalTextView = rootView.findViewById(R.id.stranger_add_to_contacts_text_vertical);
        if (DensityUtils.getFontSizeScale() > 1.75F) {
            // 系统字号缩放大于1.75时，设置固定字号为24.5
            float fixedTextSize = 24.5F;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fixedTextSize);
            strangerComplainHorizontalTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fixedTextSize);
            strangerComplainVerticalTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fixedTextSize);
            strangerShieldHorizontalTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fixedTextSize);
            strangerShieldVerticalTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fixedTextSize);
            horizontalTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fixedTextSize);
            verticalTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fixedTextSize);
        }
    }

    public static void triggerDoNormalClick(SingleChatFragment singleChatFragment) {
        singleChatFragment.doNormalClick();
    }

    /**
     * 显示使用移动网络发送大文件的弹窗
     *
     * @param context context
     * @param messageDataList messageDataList
     * @param messageFileAgent messageFileAgent
     * @param isFileSelect isFileSelect
     */
    @Override
    public void showBigFileMobileDialog(Context context, List<HwMessageData> messageDataList,
                                        MessageFileViewAgent messageFileAgent, boolean isFileSelect) {
        // Keeps the dialog for dismissAllDialogs; it is also called from the big-file OK handler
        // when on mobile data.
        P2pUtils.showP2pMobileSendDialog(context, messageDataList, messageFileAgent, isFileSelect).ifPresent(dialog -> {
            mBigFileMobileDialog = dialog;
        });
    }

    /**
     * 显示取消P2P传输的弹窗
     *
     * @param context context
     * @param messageAdapter messageAdapter
     * @param msgId msgId
     * @param isFileSelect isFileSelect
     */
    @Override
    public void showCancelP2pTransportDialog(Context context, RecyclerView.Adapter messageAdapter, long msgId,
                                             boolean isFileSelect) {
        // Called from initP2pCancelDialog when the fragment is opened with the cancel action; the
        // dialog is kept for dismissAllDialogs.
        P2pUtils.showCancelP2pTransportDialog(context, messageAdapter, msgId, isFileSelect).ifPresent(dialog -> {
            mBigFileCancelDialog = dialog;
        });
    }

    /**
     * Sent at once, with the row in arg1 and the speed in arg2.
     */
    private void sendTransferSpeedMessage(int msgType, int position, int speed) {
        Message speedMessage = Message.obtain();
        speedMessage.what = msgType;
        speedMessage.arg1 = position;
        speedMessage.arg2 = speed;
        mMessageChatHandler.sendMessage(speedMessage);
    }

    /**
     * Status updates are delayed by 100 ms, while speed and progress messages are sent at once.
     */
    private void sendTransferStatusMessage(int msgType, int position, int status) {
        Message messageItemStatus = Message.obtain();
        messageItemStatus.what = msgType;
        messageItemStatus.arg1 = position;
        messageItemStatus.arg2 = status;
        mMessageChatHandler.sendMessageDelayed(messageItemStatus, 100);
    }

    /**
     * The row travels in arg1 and the rest in a Bundle, because the progress and two long lengths
     * do not fit the int arguments.
     */
    private void sendProgressMessage(int msgType, int position, int progress, long textLength, long transLen) {
        Message progressMessage = Message.obtain();
        progressMessage.what = msgType;
        progressMessage.arg1 = position;
        Bundle bundle = new Bundle();
        bundle.putInt("key_progress", progress);
        bundle.putLong("key_translen", transLen);
        bundle.putLong("key_filelen", textLength);
        progressMessage.setData(bundle);

        mMessageChatHandler.sendMessage(progressMessage);
    }

    /**
     * P2P传输状态变化回调
     *
     * @param messageId messageId
     * @param sdkState sdkState
     */
    @Override
    public void onStateChanged(long messageId, int sdkState) {
        // Records the state first. A paused connection loads the message and offers the
        // network-change dialog, and a state that is neither paused nor pending closes it. With a
        // long-press menu open, state 1012 on the menu's message hides the menu, and refreshes
        // wait on shouldNotifyDelay. Otherwise connected or resend-wait states post message 209
        // for the row, provided the message is in the list.
        LogUtils.info(TAG, "onStateChanged = " + sdkState);
        mP2pTransportState = sdkState;

        if (P2pUtils.isP2pConnectPauseStatus(sdkState)) {
            List<Long> messageIds = new ArrayList<>();
            messageIds.add(messageId);
            List<MessageItem> messageItems
                    = MessageDbManager.getInstance().queryMessagesByMsgIdList(messageIds).orElse(
                    Collections.emptyList());
            CollectionHelper
                    .getValueFromList(messageItems, 0)
                    .ifPresent(message -> {
                        showNetworkChangeDialog(message, mMessageListAdapter);
                    });
        }
        if (!P2pUtils.isP2pConnectPauseStatus(sdkState) && !P2pUtils.isP2pTaskPendingStatus(sdkState)) {
            dismissNetworkChangeDialog();
        }

        if (getMenuStatus()) {
            if (sdkState == 1012 && messageId == getOperateWindowShowMsgId()) {
                hideOperateWindow();
            }
            // 如果正在长按操作，则先保存状态，隐藏弹窗后再去刷新列表
            shouldNotifyDelay = true;
        } else {
            if (P2pUtils.isP2pConnectedStatus(sdkState) || P2pUtils.isP2pResendWaitStatus(sdkState)) {
                int position = mMessageListAdapter.getSpecificItemPosition(messageId);
                if (position < 0) {
                    return;
                }
                sendTransferStatusMessage(209, position, sdkState);
            }
        }
    }

    /**
     * P2P传输进度变化回调
     *
     * @param messageId messageId
     * @param percent percent
     * @param transLen transLen
     * @param textLength textLength
     */
    @Override
    public void onP2pProgressChanged(long messageId, double percent, long transLen, long textLength) {
        // Uses the locally stored transfer state when it is valid. The adapter always gets the
        // progress; the handler gets message 205 for state 1012 or 204 for state 1011, and nothing
        // while a long-press menu is open. percent is truncated, so 37.9 becomes 37. Messages not
        // in the list are ignored.
        int position = mMessageListAdapter.getMessageItemPosition(messageId);
        if (position < 0) {
            return;
        }
        int p2pTransferState = P2pUtils.getLocalP2pTransferState(messageId);
        if (P2pUtils.isP2pStateValid(p2pTransferState)) {
            mP2pTransportState = p2pTransferState;
        }
        int progress = (int) percent;
        P2pUtils.setP2pProgressValue(position, progress, textLength, transLen, mMessageListAdapter);
        if (getMenuStatus()) {
            // 如果正在长按操作，则先保存状态，隐藏弹窗后再去刷新列表
            shouldNotifyDelay = true;
        } else {
            if (mP2pTransportState == 1012) {
                // textLength and transLen are passed in the slots of the same names, so each value
                // reaches the bundle under its own key.
                sendProgressMessage(205, position, progress, textLength,
                        transLen);
            }
            if (mP2pTransportState == 1011) {
                sendProgressMessage(204, position, progress, textLength,
                        transLen);
            }
        }
    }

    /**
     * P2P传输速度变化回调
     *
     * @param messageId messageId
     * @param speed speed
     */
    @Override
    public void onSpeedUpdated(long messageId, int speed) {
        // Same pattern for speed: the adapter value is set first, and message 206 is posted unless
        // a long-press menu is open. Messages not in the list are ignored.
        int position = mMessageListAdapter.getMessageItemPosition(messageId);
        if (position < 0) {
            return;
        }
        P2pUtils.setP2pTransferSpeedValue(position, speed, mMessageListAdapter);
        if (getMenuStatus()) {
            // 如果正在长按操作，则先保存状态，隐藏弹窗后再去刷新列表
            shouldNotifyDelay = true;
        } else {
            sendTransferSpeedMessage(206, position, speed);
        }
    }

    /**
     * No dialog appears once the user chose to wait for WLAN or allowed mobile data for this
     * message. Message types 1 and 2 open the dialog with true and false; any other type shows
     * nothing.
     */
    private void showNetworkChangeDialog(MessageItem messageItem, RecyclerView.Adapter msgAdapter) {
        // 已选择等待WLAN或允许使用移动网络时不再弹窗
        if (P2pUtils.isLocalP2pWaitWlan(messageItem.getId()) || P2pUtils
                .isLocalP2pAllowMobileNetwork(messageItem.getId())) {
            return;
        }
        if (mNetworkChangeDialog == null || !mNetworkChangeDialog.isShowing()) {
            if (messageItem.getType() == 1) {
                P2pUtils.showNetworkChangeDialog(mContext, msgAdapter, messageItem, true).ifPresent(dialog -> {
                    mNetworkChangeDialog = dialog;
                });
            }
            if (messageItem.getType() == 2) {
                P2pUtils.showNetworkChangeDialog(mContext, msgAdapter, messageItem, false).ifPresent(dialog -> {
                    mNetworkChangeDialog = dialog;
                });
            }
        }
    }

    @Override
    public boolean isMessageBlocked() {
        return mIsUserRestrict;
    }

    @Override
    public boolean isNeedInitInputBarWidgetDelay() {
        LogUtils.info(TAG, "isNeedInitInputBarWidgetDelay");
        return true;
    }

    /**
     * When restricted, shows the restriction toast and returns true so the caller can stop.
     * Otherwise it returns false with no side effect.
     */
    @Override
    public boolean isRestrict() {
        if (!mIsUserRestrict) {
            return false;
        }
        String restrictString = ReportHelper.getUserRestrictString(mContext);
        HiToast.makeHiText(mContext, restrictString, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * The input bar is enabled only for users who are not restricted, and restricted users get the
     * more button greyed out and disabled. Word wrap is reset once, on the first entry.
     */
    @Override
    public void initRestrictView() {
        if (mInputBarWidget != null) {
            // 封禁用户不能发消息
            mInputBarWidget.changeInputBarCapability(!mIsUserRestrict);
            if (isFirstTimeEnterPage) {
                isFirstTimeEnterPage = false;
                LogUtils.info(TAG, "isFirstTimeEnterPage true");
                mInputBarWidget.resetEditTextWordWrap();
            }
        }
        if (mIsUserRestrict) {
            MessageChatHelper.setToolbarIsAshAndUnEnable(mContext, mToolbarMoreBt, mToolbarMoreImage, false);
        } else {
            MessageChatHelper.setToolbarIsAshAndUnEnable(mContext, mToolbarMoreBt, mToolbarMoreImage, true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Registers the composing receivers each time the fragment starts, and retries the login check
     * while the phone is not yet bound.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerComposingStateListener();
        if (!isBindPhone) {
            isNeedBindPhoneNumber();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterComposingStateListener();
    }

    /**
     * Both keys route to mMessageChatHandler; onStop removes them by the same keys.
     */
    private void registerComposingStateListener() {
        CaasKitMsgDispatcher.getInstance().registerReceiver("receiver_composing_view", mMessageChatHandler);
        CaasKitMsgDispatcher.getInstance().registerReceiver("receiver_single_chat_view", mMessageChatHandler);
    }

    private void unRegisterComposingStateListener() {
        CaasKitMsgDispatcher.getInstance().unregisterReceiver("receiver_composing_view");
        CaasKitMsgDispatcher.getInstance().unregisterReceiver("receiver_single_chat_view");
    }

    /**
     * On leaving the screen, the peer is told that typing and voice have stopped. It also sets the
     * resend flag for item animations, closes the shield and network dialogs, and terminates the
     * voice manager, which runOnResume creates again when needed.
     */
    @Override
    public void onPause() {
        super.onPause();
        ObserverMgrProxyApi.create().makeChangeImmediately(false);
        sendExitComposingStateEvent();
        ItemAnimationHelper.setIsResendFlag(true);
        dismissDialogFragment(mShieldDialog);
        dismissDialogFragment(mNetworkDialog);
        HiVoiceManager.getInstance().terminate(mContext);
    }

    /**
     * Dismisses only a dialog that is showing. dismissAllowingStateLoss lets the dismissal go
     * through even after the state has been saved.
     */
    private void dismissDialogFragment(DialogFragment dialogFragment) {
        if (dialogFragment != null && dialogFragment.getDialog() != null
                && dialogFragment.getDialog().isShowing()) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Sends the text stop with an empty string, which also resets the throttle, then the voice
     * stop. Both are skipped when mComId is empty.
     */
    private void sendExitComposingStateEvent() {
        sendComposingStateEvent("");
        sendComposingStateEvent(false);
    }

    /**
     * Apart from the settings result, every activity result rechecks on MsgThreadExecutor whether
     * the first message is empty. The codes are also passed to WeldeFenManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.info(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SETTING) {
            handleResultFromSetting(data);
        }
        MsgThreadExecutor.getInstance().execute(() -> {
            mIsCleanedMessage = MessageDbManager.getInstance().isFirstMessageItemEmpty(mThreadId);
        });
        WeldeFenManager.onActivityResult(requestCode, resultCode);
    }

    /**
     * In a magic window the keyboard and panels are closed. The stranger button layout is measured
     * again after the new layout, because its one-time listener has already been removed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mInputBarWidget != null && UiUtils.isInMagicWindow(mContext)) {
            mInputBarWidget.hideKeyboardAndExtensionsPanel();
        }
        if (mStrangerTipsViewLayout == null) {
            LogUtils.info(TAG, "mStrangerTipsViewLayout is null");
            return;
        }
        mStrangerTipsViewLayout.post(() -> displayLayoutGetHigh(mStrangerTipsViewLayout.getWidth()));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // 根据参数处理P2P传输的弹窗操作
        initP2pCancelDialog();
        return rootView;
    }

    /**
     * Handles notification actions passed as arguments. Cancel opens the cancel dialog;
     * allow-cell-data and wait-WLAN call HwFtsManager and save the choice for the message. Each
     * action closes the network-change dialog. msg_id defaults to -1, and p2p_message_type 1 sets
     * isFileSelect.
     */
    private void initP2pCancelDialog() {
        long messageId = BundleHelper.getLong(getArguments(), "msg_id", -1);
        boolean isFileSelect = BundleHelper.getInt(getArguments(), "p2p_message_type", -1) == 1;
        if (BundleHelper.getBoolean(getArguments(), "p2p_action_cancel", false)) {
            showCancelP2pTransportDialog(mContext, mMessageListAdapter, messageId, isFileSelect);
            dismissNetworkChangeDialog();
        }
        if (BundleHelper.getBoolean(getArguments(), "p2p_action_allow_cell_data", false)) {
            HwFtsManager.allowCellData(mContext, messageId);
            P2pUtils.saveP2pAllowMobileNetwork(messageId, true);
            dismissNetworkChangeDialog();
        }
        if (BundleHelper.getBoolean(getArguments(), "p2p_action_wait_wlan", false)) {
            HwFtsManager.waitWifiConnect(messageId);
            P2pUtils.saveP2pWaitWlanStatus(messageId, true);
            dismissNetworkChangeDialog();
            mMessageListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets p2p_action_cancel in the arguments, so a recreated view does not open the cancel
     * dialog again from initP2pCancelDialog.
     */
    @Override
    public void onDestroyView() {
        LogUtils.info(TAG, "onDestroyView");
        unRegisterThreadObserver();
        dismissAllDialogs();
        if ((mNoNewSmcFirstSynDialog != null) && mNoNewSmcFirstSynDialog.isAdded()) {
            mNoNewSmcFirstSynDialog.dismissAllowingStateLoss();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putBoolean("p2p_action_cancel", false);
        }
        super.onDestroyView();
    }

    /**
     * 输入框显示键盘
     */
    @Override
    public void showKeyBoardView() {
        if (mInputBarWidget != null) {
            mInputBarWidget.getContract().showKeyboard();
        }
    }

    /**
     * 屏蔽模式：屏蔽对方的单聊消息
     */
    public synchronized void blockMessageFromOthersMode() {
        // Hides the stranger tips on every call; the rest runs only on a change into BLOCK. It
        // shows the blocked input bar, clears the draft, disables capture, inserts a block tip
        // into the thread on ThreadExecutor and updates multi-select. It is synchronized like
        // normalNoBlackedMode, so the two never interleave on mIsMasked.
        hideStrangerTips();
        if (BlockType.BLOCK.equals(mIsMasked)) {
            return;
        }
        LogUtils.info(TAG, "blockMessageFromOthersMode");
        if (mInputBarWidget != null) {
            mInputBarContainer.setVisibility(View.VISIBLE);
            mInputBarWidget.blockMessageFromOthersMode();
            clearDraftSendMessage();
        }
        if (mMessageChatCaptureHandler != null) {
            initMessageChatCaptureHandler(false);
        }
        ThreadExecutor.getInstance().execute(() -> {
            ThreadItem threadItem = new ThreadItem();
            threadItem.setId(mThreadId);
            threadItem.setType(mThreadType);
            threadItem.setStranger(mIsStrange);
            threadItem.setAccountId(mPeerAccountId);
            threadItem.setPhoneNumber(mPeerPhoneNumber);
            threadItem.setRecipientIds(mComId);
            mPresenter.getContract().insertBlockListTip(threadItem);
        });
        mMsgCapManager.updateMultiSelectView();
        mIsMasked = BlockType.BLOCK;
    }

    /**
     * 正常模式：未屏蔽的单聊消息
     */
    public synchronized void normalNoBlackedMode() {
        // Shows stranger tips for strangers outside evidence picking and hides them in every other
        // case. Then, only on a change into NORMAL, it restores the input bar and draft and
        // enables capture again unless multi-select is active.
        if (mIsStrange && !isStartForEvidence) {
            displayStrangerTips();
        } else {
            hideStrangerTips();
        }
        if (BlockType.NORMAL.equals(mIsMasked)) {
            return;
        }
        LogUtils.info(TAG, "normalNoBlackedMode");
        if (mInputBarWidget != null) {
            mInputBarContainer.setVisibility(View.VISIBLE);
            mInputBarWidget.normalNoBlackedMode();
            initDraftMessage();
        }
        if (mMessageChatCaptureHandler != null) {
            initMessageChatCaptureHandler(!isInMultiSelectMode());
        }
        mMsgCapManager.updateMultiSelectView();
        mIsMasked = BlockType.NORMAL;
    }

    public static void triggerAddToBlackList(SingleChatFragment singleChatFragment) {
        singleChatFragment.addToBlackList();
    }

    /**
     * Adds the peer phone to the block list with the manual-add scenario on ThreadExecutor.
     * Success switches to blocked mode and errors restore normal mode; both happen on the UI
     * thread through the static forwarders.
     */
    private void addToBlackList() {
        final int addToBlackListScenario = ContactsUtils.Scenario.MANUALLY_ADDED_BY_USERS.getAddMode();
        ThreadExecutor.getInstance().execute(() -> {
            mPresenter.getContract().addToBlackList(mUserId, mPeerPhoneNumber, addToBlackListScenario,
                    new BlackListUpdateCallback() {
                        @Override
                        public void success(int resultCode, String errorMessage, @Nullable Bundle bundle) {
                            LogUtils.info(getLogTag(), "addToBlackList(), onSuccess resultCode:" + resultCode + "  " +
                                    "message:" + errorMessage);
                            triggerAddToBlackListSuccess(SingleChatFragment.this);
                        }

                        @Override
                        public void error(int errorCode, String errorMessage) {
                            LogUtils.d(getLogTag(), "resultCode:" + errorCode + "  " + "message:" + errorMessage);
                            triggerAddToBlackListError(SingleChatFragment.this, errorCode);
                        }
                    });
        });
    }

    /**
     * Confirming leads to addToBlackList; the dialog is kept so onPause can close it.
     */
    private void showShieldDialog() {
        String[] blockArray = {getString(R.string.hicontact_contact_detail_shield),
            getString(R.string.hicontact_detail_shield_discovery_tips),
            getString(android.R.string.ok), getString(android.R.string.cancel)};
        GeneralAlertDialogFragment.Listener mBlockLister = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onConfirm() {
                triggerAddToBlackList(SingleChatFragment.this);
            }

            @Override
            public void onCancel() {
                LogUtils.info(getLogTag(), "showShieldDialog(), Cancel");
            }
        };
        // 显示确认屏蔽对话框
        mShieldDialog = GeneralAlertDialogFragment.showDialogFragmentWithRedConfirmButton(blockArray, getFragmentManager(),
                mBlockLister);
    }

    public static void triggerShieldDialog(SingleChatFragment singleChatFragment) {
        singleChatFragment.showShieldDialog();
    }

    /**
     * Error 20202 also queues the limit toast on handler. Every error returns the screen to normal
     * mode, on the UI thread when mContext is an Activity.
     */
    private void addToBlackListError(int errorCode) {
        if (errorCode == 20202) {
            LogUtils.info(TAG, "BlackListUpgrade.MORE_THAN_FILE");
            // 在界面上提示黑名单数量已达上限
            Message message = Message.obtain();
            message.what = 60;
            handler.sendMessage(message);
        }
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    normalNoBlackedMode();
                }
            });
        }
        LogUtils.info(TAG, "addToBlackList(), onFailure");
    }

    public static void triggerAddToBlackListError(SingleChatFragment singleChatFragment, int errorCode) {
        singleChatFragment.addToBlackListError(errorCode);
    }

    /**
     * Switches to blocked mode on the UI thread, and only when mContext is an Activity.
     */
    private void addToBlackListSuccess() {
        // 屏蔽成功后刷新界面
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    blockMessageFromOthersMode();
                }
            });
        }
    }

    public static void triggerAddToBlackListSuccess(SingleChatFragment singleChatFragment) {
        singleChatFragment.addToBlackListSuccess();
    }

    /**
     * 从黑名单中移出，解除屏蔽
     */
    public void removeFromBlockList() {
        // Shows loading on the block button, then removes the block on ThreadExecutor. Success
        // returns to normal mode and scrolls to the bottom, and failure restores blocked mode.
        // Both run on the UI thread, and only when mContext is an Activity.
        LogUtils.info(TAG, "removeFromBlockList: mPeerAccountId:" + LogUtils.toLogSafePhoneNumber(mPeerAccountId)
                + " mPeerPhoneNumber:" + LogUtils.toLogSafePhoneNumber(mPeerPhoneNumber));

        if (mInputBarWidget != null) {
            // 加载中
            mInputBarWidget.blockedButoonLoadingMode();
        }
        ThreadExecutor.getInstance().execute(() -> {
            mPresenter.getContract()
                    .removeFromBlockList(mUserId, mPeerAccountId, mPeerPhoneNumber, new RequestCallBack() {
                        @Override
                        public void onSuccess() {
                            LogUtils.info(getLogTag(), "removeFromBlockList successed");
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).runOnUiThread(() -> {
                                    normalNoBlackedMode();
                                    // 解除屏蔽后滚动到底部
                                    getInputBarContract().scrollMessageViewToBottom();
                                });
                            }
                        }

                        @Override
                        public void onFailure() {
                            // 失败，恢复屏蔽状态
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).runOnUiThread(() -> {
                                    blockMessageFromOthersMode();
                                });
                            }
                            LogUtils.info(getLogTag(), "removeFromBlockList failed");
                        }
                    });
        });
    }

    /**
     * Static so that anonymous listeners and callbacks can log under the same tag.
     */
    public static String getLogTag() {
        return TAG;
    }
}
