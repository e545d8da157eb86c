package com.huawei.message.chat.ui;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.base.utils.msgthreadpool.PriorityRunnable;
import com.huawei.base.utils.msgthreadpool.ThreadPriority;
import com.huawei.himsg.coordination.DragViewManager;
import com.huawei.himsg.coordination.utils.DragUtils;
import com.huawei.himsg.model.AddressedMemberItem;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadMessageQuery;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.MessageQueryObserver;
import com.huawei.message.chat.logic.MessageFileContract;
import com.huawei.message.chat.logic.MessageFileViewAgent;
import com.huawei.message.chat.logic.SingleChatContract;
import com.huawei.message.chat.logic.SingleChatPresenter;
import com.huawei.message.chat.swipetoreply.ISwipeControllerActions;
import com.huawei.message.chat.swipetoreply.SwipeControllerInfo;
import com.huawei.message.chat.ui.audio.AudioPlayModeHintView;
import com.huawei.message.chat.ui.forward.ForwardFinishEvent;
import com.huawei.message.chat.ui.inputbar.InputBarContract;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.ui.statusmanage.SuspendedWindowStatusProcess;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.chat.utils.blocklist.BlockType;
import com.huawei.message.officialaccount.OfficialAccountChatHelper;
import com.huawei.message.officialaccount.serviceaccount.ServiceAccountChatHelper;
import com.huawei.message.personification.utils.PersonificationHelper;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天界面基础Fragment
 *
 */
public abstract class MessageChatFragment extends Fragment implements BaseView<SingleChatPresenter,
        SingleChatContract.View>, MessageFileContract.View, ISwipeControllerActions {
    private static final String TAG = MessageChatFragment.class.getSimpleName();
    boolean isStartForEvidence;
    int mChatType;
    private boolean mIsVeryLongTextMessageBubbleVisible;
    HwButton mBtnJoin;
    View mBtnJoinLoading;
    private Bundle mBundle;
    View mChatMultiPartyView;
    protected String mComId;
    int mThreadType;
    protected long mThreadId;
    protected SingleChatPresenter mPresenter;
    String mContactName;
    String mPeerPhoneNumber;
    protected String mPeerAccountId;
    String mUserId;
    protected InputBarWidgetHelper mInputBarWidget;
    protected ConstraintLayout mRootLayout;
    protected ConstraintLayout mSubRootLayout;
    protected Context mContext;
    protected MessageListAdapter mMessageListAdapter;
    protected HwRecyclerView mMessageRecyclerView;
    protected String mWallPaperUri;
    ThreadMessageQuery mMessageQuery;
    private CountDownLatch mUpdateThreadCount;
    private SwipeControllerInfo swipeControllerInfo;
    protected int mDeviceType;
    protected OfficialAccountChatHelper mOfficialChatHelper;
    protected ServiceAccountChatHelper mServiceAccountChatHelper;
    MessageFileViewAgent mMessageFileAgent;
    MessageQueryObserver mMessageFileViewObserver;
    private MessageContentResizer mContentResizer;
    AlertDialog mDeleteProcessDialog;
    ImageView mDeviceStatusView;
    AlertDialog mDownloadWarningDialog;
    AlertDialog mDownloadingDialog;
    long mEndMsgId;
    long mStartMsgId;
    protected FragmentTouchListener mFragmentTouchListener;
    HwScrollbarView mHwScrollbarView;
    QuickScrollLayoutManager mLayoutManager;
    protected MessageChatCaptureHandler mMessageChatCaptureHandler;
    MessageChatHandler mMessageChatHandler;
    MessageChatHelper mMessageChatHelper;
    MessageCapabilityManager mMsgCapManager;
    protected PersonificationHelper mPersonificationHelper;
    protected TextView mRecipientName;
    protected TextView mRecipientPhoneNumber;
    private View mRoot;
    long mStartDeleteTime;
    protected View mToolbarMoreBt;
    View mTopHeaderContainter;
    View mTopHeaderUserProfileView;
    TextView mTvJoin;
    AudioPlayModeHintView mAudioPlayModeLayout;

    boolean mIsSendMsg = false;//是否发送消息，区分是否有发送消息
    boolean mIsUserInGroup = false;
    BlockType mIsMasked = BlockType.UNKONWN;
    int mMessageCount = 0;
    int mAccessibilityCount = 0;
    long mSpecificMsgId = -1L;
    AtomicBoolean mIsForbidMsgRead = new AtomicBoolean(false);
    String mThreadInputState = "";
    int mClickTipsStatus = 0;
    boolean mIsShowMenu = false;
    int mUnReadMsgCount = -1;
    long mFirstUnReadMsgId = -1L;
    String mQuoteGlobalMsgId = "";
    /**
     * Concurrent map because members may be added and read from different threads.
     */
    Map<String, AddressedMemberItem> mAddressedMembersMap = new ConcurrentHashMap<>();
    private boolean mIsChatFragmentShown = true;
    private boolean mIsSelectSengSmcMsg = false;
    private long mOperateWindowShowMsgId;
    private List<ImageView> mMapImageViewList;

    /**
     * Only dismisses a dialog that exists and is showing.
     */
    public void dismissDeleteProgress() {
        if (mDeleteProcessDialog != null && mDeleteProcessDialog.isShowing()) {
            mDeleteProcessDialog.dismiss();
        }
    }

    public void dismissDownloadWarningDialog() {
        DragUtils.dismissDialog(mDownloadWarningDialog);
    }

    public void dismissDownloadingDialog() {
        DragUtils.dismissDialog(mDownloadingDialog);
    }

    public void dispatchEvent(MotionEvent event) {
        if (mFragmentTouchListener != null) {
            mFragmentTouchListener.dispatchTouchEvent(event);
        }
    }

    public void dispatchTouchEvent(MotionEvent event) {
        // A null event or a missing swipe controller drops the event entirely, so the
        // bubble-visibility check below also depends on the swipe controller existing.
        if (event == null || swipeControllerInfo == null) {
            return;
        }
        swipeControllerInfo.dispatchTouchEvent(event);
        // The long-text bubble visibility is sampled only on ACTION_DOWN, so it stays fixed for
        // the whole gesture that follows.
        if (mLayoutManager != null && mMessageRecyclerView != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            mIsVeryLongTextMessageBubbleVisible = MessageUtils.isVeryLongTextMessageBubbleVisible(
                    mMessageRecyclerView, mLayoutManager);
        }
    }

    @Override
    public void downloadFile(@NonNull FileMediaKey key) {
        // The key is logged through formatLogInfo rather than in full.
        LogUtils.info(TAG, "downloadFile " + key.formatLogInfo());
        mMessageFileAgent.getPresenter().getContract().download(key);
    }

    public void enterMultiSelectForTrajectoryMap(int type) {
        if (mMessageListAdapter == null || mMessageRecyclerView == null || mToolbarMoreBt == null) {
            LogUtils.error(TAG, "enterMultiSelectForTrajectoryMap is null");
            return;
        }
        List<Long> selectedMsgItems = new ArrayList<>();
        MessageItem messageItem = mMessageListAdapter.getPosMessageItem(type);
        // Stays 0 when no item is found at the given position or its id is negative; in that case
        // nothing is preselected and the list is scrolled to whatever position the adapter reports
        // for id 0.
        long messageItemId = 0L;
        if (messageItem != null && messageItem.getId() >= 0) {
            selectedMsgItems.add(messageItem.getId());
            messageItemId = messageItem.getId();
            SmcMapLocationData locationData = JsonUtils.fromJson(messageItem.getBody(), SmcMapLocationData.class);
            if (locationData != null) {
                // Only updated when the body parses into location data; otherwise the value left
                // from an earlier selection is passed to the adapter.
                mIsSelectSengSmcMsg = locationData.isSend();
            }
        }
        // The toolbar is updated and the more button shown before the adapter enters
        // trajectory-map mode; the scroll afterwards keeps the chosen message in view.
        updateToolBar(type);
        mToolbarMoreBt.setVisibility(View.VISIBLE);
        mMessageListAdapter.enterCheckTrajectoryMapMode(selectedMsgItems, mIsSelectSengSmcMsg);
        int trajectoryMapPos = mMessageListAdapter.getMessageItemPosition(messageItemId);
        mMessageRecyclerView.scrollToPosition(trajectoryMapPos);
        LogUtils.info(TAG, "SelectForTrajectoryMap mIsSelectSengSmcMsg:" + mIsSelectSengSmcMsg);
    }

    public void exitMultiSelectForEvidence(boolean sendAttachmentFlag) {
        MessageChatHelper.exitMultiSelectForEvidence(this, mMessageListAdapter, sendAttachmentFlag);
    }

    public Map<String, AddressedMemberItem> getAddressedMembersMap() {
        return mAddressedMembersMap;
    }

    public int getChatType() {
        return mChatType;
    }

    public int getClickTipsStatus() {
        return mClickTipsStatus;
    }

    public String getComId() {
        return mComId;
    }

    public String getContactName() {
        return mContactName;
    }

    public MessageContentResizer getContentResizer() {
        return mContentResizer;
    }

    public String getCurrentUserId() {
        return mUserId;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * Returns an empty draft by default.
     */
    public String getDraftMessageFromSP() {
        return "";
    }

    public long getEndMsgId() {
        return mEndMsgId;
    }

    public long getFirstUnReadMsgId() {
        return mFirstUnReadMsgId;
    }

    /**
     * -1 means no group; chats that belong to a group are expected to override this.
     */
    public long getGroupId() {
        return -1;
    }

    public InputBarContract.Fragment getInputBarContract() {
        // A new contract object is returned on every call.
        return new FragmentContractForInputBar();
    }

    public InputBarWidgetHelper getInputBarWidget() {
        return mInputBarWidget;
    }

    // try not to using this value as much as possible
    public boolean getIsChatFragmentShown() {
        return mIsChatFragmentShown;
    }

    public List<ImageView> getMapImageViewList() {
        return mMapImageViewList;
    }

    public boolean getMasked() {
        // Only BLOCK counts as masked; UNKONWN and any other value report false.
        return BlockType.BLOCK.equals(mIsMasked);
    }

    public boolean getMenuStatus() {
        return mIsShowMenu;
    }

    public MessageCapabilityManager getMessageCapabilityManager() {
        return mMsgCapManager;
    }

    public int getMessageCount() {
        return mMessageCount;
    }

    public MessageFileViewAgent getMessageFileAgent() {
        return mMessageFileAgent;
    }

    public Optional<MessageListAdapter> getMessageListAdapter() {
        return Optional.ofNullable(mMessageListAdapter);
    }

    public ThreadMessageQuery getMessageQuery() {
        return mMessageQuery;
    }

    public RecyclerView getMessageRecyclerView() {
        return mMessageRecyclerView;
    }

    // try not to using this temp value as much as possible
    public boolean getMsgSendFlag() {
        return mIsSendMsg;
    }

    public OfficialAccountChatHelper getOfficialChatHelper() {
        return mOfficialChatHelper;
    }

    public long getOperateWindowShowMsgId() {
        return mOperateWindowShowMsgId;
    }

    public String getPeerAccountId() {
        return mPeerAccountId;
    }

    public String getPeerPhoneNumber() {
        return mPeerPhoneNumber;
    }

    public PersonificationHelper getPersonificationHelper() {
        return mPersonificationHelper;
    }

    public String getQuoteGlobalMsgId() {
        return mQuoteGlobalMsgId;
    }

    public TextView getRecipientName() {
        return mRecipientName;
    }

    public View getRecyclerView() {
        return mMessageRecyclerView;
    }

    public ServiceAccountChatHelper getSerciceAccountChatHelper() {
        return mServiceAccountChatHelper;
    }

    public long getSpecificMsgId() {
        return mSpecificMsgId;
    }

    public long getStartMsgId() {
        return mStartMsgId;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public int getThreadType() {
        return mThreadType;
    }

    public int getUnReadMsgCount() {
        return mUnReadMsgCount;
    }

    public CountDownLatch getUpdateThreadCount() {
        return mUpdateThreadCount;
    }

    public boolean getUserGroupStatus() {
        return mIsUserInGroup;
    }

    public String getWallPaperUri() {
        return mWallPaperUri;
    }

    public MessageQueryObserver getmMessageFileViewObserver() {
        return mMessageFileViewObserver;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ForwardFinishEvent messageEvent) {
        // Forward finish leaves multi-select, marks that a message was sent, and saves the
        // multi-select state into mBundle for the suspended window.
        LogUtils.info(TAG, "handleEvent() mBundle is not null : " + (mBundle != null));
        cancelUpdateToolBar(false);
        setMsgSendFlag(true);
        SuspendedWindowStatusProcess.getInstance().onSaveMultiSelectMode(mBundle, isInMultiSelectMode());
    }
    public abstract void handleGallerySelectResult(@NonNull Intent data);

    public abstract void handleMessageAudioResultImpl(AudioEntity result);

    public abstract void handleMessageLocationResult(Intent data);

    public abstract void handleMessageSelectResult(@NonNull Intent data, boolean videoSelect,
        boolean resolutionThumb);

    public abstract void handleMessageVideoResult(Intent data);

    public abstract void handlePickContactResult(Intent data);

    public abstract void handleSelectContactNumberResult(Intent data);

    public void handleSplitScreenUnreadMessage() {
        // Clears the read guard first; otherwise initReadAllMessage would return early and unread
        // messages shown in split screen would never be marked read.
        mIsForbidMsgRead.set(false);
        initReadAllMessage(null);
    }

    public void handleThreadContentObserverResult() {
        mMessageChatHelper.handleObserverResult(this, mToolbarMoreBt, mPresenter);
        // Once the thread id is known the observer is unregistered, so this result is handled for
        // one thread only; with id 0 the observer stays registered.
        if (mThreadId != 0L) {
            unRegisterThreadObserver();
        }
    }

    public void hideAudioPlayModeHint() {
        // Assumes the hint layout has been created; there is no null check.
        mAudioPlayModeLayout.hidePlayModeView();
    }

    public void hideExtentionPanel() {
        if (mInputBarWidget != null) {
            mInputBarWidget.getContract().hideInputPanel();
        }
    }

    public void hideFloatMenu() {
        // The menu-hide call is made only while the menu is flagged as shown, which avoids
        // redundant calls on the adapter.
        if (mMessageListAdapter != null && mIsShowMenu) {
            mMessageListAdapter.hideFloatMenu();
        }
    }

    public void hideOperateWindow() {
        if (mMessageListAdapter != null && mIsShowMenu) {
            mMessageListAdapter.hideOperateWindow();
            // -1 marks that no message currently has its operate window open.
            setOperateWindowShowMsgId(-1);
            onFloatMenuHidden();
        }
    }

    public void hideProgress() {
        // The presenter's deleted-messages state is reset before the dialog is dismissed, so it is
        // cleared even when dismissal is deferred.
        mPresenter.setDeletedMessages(false);
        // Enforces a minimum on-screen time of 500 ms for the delete progress dialog, measured
        // from mStartDeleteTime. If deletion finished sooner, dismissal is deferred by a fixed 500
        // ms via message 212 on mMessageChatHandler rather than by the remaining time; e.g.
        // finishing after 120 ms leaves the dialog up until about 620 ms.
        if ((SystemClock.uptimeMillis() - mStartDeleteTime) < 500L) {
            mMessageChatHandler.sendEmptyMessageDelayed(212, 500L);
        } else {
            dismissDeleteProgress();
        }
    }

    public abstract void initAccountId2UserMap();

    public void initAnimationBeforeSend() {
        // Records animation parameters from the list, input bar and root view before a message is
        // sent.
        MessageChatHelper.initAnimationParamsBeforeSend(mMessageRecyclerView, mInputBarWidget, getView());
    }

    public void initBasicView(View view) {
        // A null view leaves every header field unset, so later callers must handle nulls.
        if (view == null) {
            LogUtils.error(TAG, "initBasicView, params is null");
            return;
        }

        mRootLayout = view.findViewById(R.id.message_chat_root_layout);

        mTopHeaderContainter = view.findViewById(R.id.chat_top_header);
        mRecipientName = view.findViewById(R.id.chat_top_user_name);
        mRecipientPhoneNumber = view.findViewById(R.id.chat_top_user_number);
        initToolbar(view);
        mDeviceStatusView = view.findViewById(R.id.device_status);

        mChatMultiPartyView = view.findViewById(R.id.chat_multi_party_header);
        mTvJoin = view.findViewById(R.id.tv_join);
        mBtnJoin = view.findViewById(R.id.btn_join);
        mBtnJoinLoading = view.findViewById(R.id.chat_join_multi_party_loading);
        mTopHeaderUserProfileView = view.findViewById(R.id.chat_top_user_profile);
        initTopHeaderParams();
        //添加对应内容description
        mTopHeaderUserProfileView.setFocusable(true);
        View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                if (host == null || info == null) {
                    LogUtils.error(TAG, "onInitializeAccessibilityNodeInfo, params is null");
                    return;
                }

                super.onInitializeAccessibilityNodeInfo(host, info);
                // The description is taken from the recipient name each time the node info is
                // built, so renames are read out without resetting the delegate.
                host.setContentDescription(mRecipientName.getText());
                // Only the first node-info build sends the focus event, so the header is announced
                // once and does not pull accessibility focus again on later rebuilds.
                if (mAccessibilityCount == 0) {
                    host.sendAccessibilityEvent(128);
                    mAccessibilityCount++;
                }
            }
        };
        mTopHeaderUserProfileView.setAccessibilityDelegate(accessibilityDelegate);
        // On devices where isHwPhone is false, a repeated click on the header scrolls the list up
        // by one full view height; a single click does nothing.
        if (!SystemPropertiesUtil.isHwPhone()) {
            mTopHeaderUserProfileView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                    LogUtils.info(TAG, "onDuplicateClick");
                    if (mMessageRecyclerView != null) {
                        // A negative dy scrolls toward older messages, e.g. a height of 1200 px
                        // scrolls by -1200.
                        mMessageRecyclerView.scrollBy(0, mMessageRecyclerView.getHeight() * -1);
                    }
                }

                @Override
                public void onNormalClick(View view) {

                }
            });

        }
    }

    public abstract void initChat();

    public void initDraftMessage() {
        LogUtils.info(TAG, "initDraftMessage isStartForEvidence:" + isStartForEvidence);
        // Draft loading is skipped entirely in evidence mode, so no draft is restored there.
        if (isStartForEvidence) {
            return;
        }
        // The item carries only thread id and type; it is built here so the background task does
        // not read fragment fields that may change afterwards.
        final MessageItem messageItem = new MessageItem();
        messageItem.setThreadId(mThreadId);
        messageItem.setThreadType(mThreadType);
        ThreadExecutor.getInstance().execute(() -> runDraftMessageTask(messageItem));
    }

    public void initDraftMessageInterface() {
        LogUtils.info(TAG, "initDraftMessageInterface");
        initDraftMessage();
    }

    /**
     * 设置拖拽监听器（发送分享数据）
     */
    public void initDragDropListener() {
        DragViewManager dragViewManager = new DragViewManager(getContext());
        dragViewManager.setDragDropListener(info -> onDragDropped(info));
        if (null != mSubRootLayout) {
            mSubRootLayout.setOnDragListener(dragViewManager);
        }
    }

    public void initInputBarWidgetContent() {
        // Saved input state is restored only for an existing thread; a new chat (id 0) clears
        // comment-reply mode instead.
        if (mThreadId != 0L && mInputBarWidget != null) {
            mInputBarWidget.getContract().initThreadInputState(mThreadInputState, mQuoteGlobalMsgId);
            if (mThreadInputState.contains("VOICE_STATE")) {
                // Posted to the input bar so voice state is restored after the current layout pass
                // rather than during initialization.
                mInputBarWidget.post(() -> restoreVoiceState());
            }
        } else {
            isCommentReply("");
        }
    }

    public void initMessageChatCaptureHandler(boolean isNeedVideoMsg) {
        LogUtils.info(TAG, "initMessageChatCaptureHandler:isNeedVideoMsg:" + isNeedVideoMsg);
        if (mMessageChatCaptureHandler != null) {
            mMessageChatCaptureHandler.initVideoMsgRecordView(mRoot, mThreadId, isNeedVideoMsg);
        } else {
            LogUtils.error(TAG, "mMessageChatCaptureHandler is null");
        }
    }

    public abstract void initMessageRecyclerView(View view);

    public void initPersonificationHelper() {
        mPersonificationHelper = new PersonificationHelper(this);
        PersonificationUtil.updateHuaweiAT(mContext.getApplicationContext());
    }

    public void initPresenter() {
        // Does nothing when the fragment is not attached to an activity, leaving the presenter
        // uninitialized.
        Optional.ofNullable(getActivity()).ifPresent(activity -> initPresenterWith(activity));
    }

    public void initReadAllMessage(List<MessageItem> list) {
        // Skips the read pass when there is no thread yet (id 0), when a non-null list is empty,
        // or when a pass is already running or reading is forbidden. A null list is allowed
        // through and passed on to readAllMessages.
        if (mThreadId == 0 || (list != null && list.isEmpty()) || mIsForbidMsgRead.get()) {
            LogUtils.warn(TAG, "return initReadAllMessage");
            return;
        }
        // Set before the task is queued so a second call cannot schedule another pass; the flag
        // stays set here and is only cleared elsewhere, for example by
        // handleSplitScreenUnreadMessage.
        mIsForbidMsgRead.set(true);
        MsgThreadExecutor.getInstance().execute(new PriorityRunnable(() -> readAllMessages(list)),
                ThreadPriority.IMMEDIATE);
    }

    public void initRecyclerViewListener() {
        // Scroll, touch and fling listeners are all attached here; call once to avoid duplicate
        // listeners.
        addScrollListener();
        addOnTouchListener();
        addOnFlingListener();
    }

    public abstract void initRestrictView();

    /**
     * Requires mMessageRecyclerView to be set already, since the scrollbar is bound to it here.
     */
    public void initScrollbarView(View root) {
        mHwScrollbarView = root.findViewById(R.id.chat_message_list_scrollbar);
        // Safe padding is applied before the scrollbar is bound, so it is laid out inside the
        // window's safe area; the scrollbar is brought to front so it is drawn above the list.
        BaseWindow.Companion.setWholeViewSafePadding(mContext, mHwScrollbarView);
        mHwScrollbarView.bringToFront();
        HwScrollbarHelper.bindRecyclerView(mMessageRecyclerView, mHwScrollbarView, false);
    }

    public abstract void initSubView();
}
