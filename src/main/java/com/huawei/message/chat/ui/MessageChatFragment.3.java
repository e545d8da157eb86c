package com.huawei.message.chat.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.story.model.StoryLaunchInfo;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.viewholder.ViewHolderHelper;
import com.huawei.message.chat.logic.MessageFileContract;
import com.huawei.message.chat.logic.SingleChatContract;
import com.huawei.message.chat.logic.SingleChatPresenter;
import com.huawei.message.chat.swipetoreply.ISwipeControllerActions;
import com.huawei.message.chat.ui.inputbar.ExtensionsPanel;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.ui.utils.MessagePackageUtils;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageCommonUtils;
import com.huawei.message.chat.utils.MessageInputBarHelper;
import com.huawei.message.chat.utils.MessageReportUtil;
import com.huawei.message.officialaccount.OfficialAccountChatHelper;
import com.huawei.message.officialaccount.serviceaccount.ServiceAccountChatHelper;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.message.wallpaper.ui.WallpaperImageView;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MessageChatFragment extends Fragment implements BaseView<SingleChatPresenter, SingleChatContract.View>,
    MessageFileContract.View, ISwipeControllerActions {
    private static final String TAG = MessageChatFragment.class.getSimpleName();
    protected View mBurningMsgSwitchLayout;
    private boolean mIsBurningSwitchOn = false;
    HwScrollbarView mHwScrollbarView;
    View mTopHeaderContainter;
    View mTopHeaderUserProfileView;
    protected InputBarWidgetHelper mInputBarWidget;
    protected WallpaperImageView mWallpaper;
    View mNewMessagesTipsView;
    TextView mNumberView;
    private CheckBox mBurningCheckbox;
    private TextView mBurningCheckboxTxt;
    private boolean mIsFromFa;
    private int mChangeType;
    float mTouchDownX;
    float mTouchDownY;
    float mDistanceX;
    float mDistanceY;
    private boolean isAudioConverting;

    protected long mThreadId;

    protected Context mContext;

    MessageItem mDraftMessage;
    protected SingleChatPresenter mPresenter;
    protected Activity mActivity;

    protected HwRecyclerView mMessageRecyclerView;

    protected MessageListAdapter mMessageListAdapter;

    protected int mDeviceType;
    int mChatType;
    int mThreadType;
    boolean mIsAddressedMemberEdit;
    View mToolBarBackLayout;
    ImageView mToolBarBackImage;

    protected View mToolbarCircleBt;
    View mToolbarCircleBtDot;
    View mToolbarCircleTips;
    protected View mToolbarMoreBt;
    protected View mToolbarVoiceBt;
    protected View mToolbarVideoBt;
    HwProgressBar mToolbarLoading;
    ImageView mToolbarVideoImage;
    ImageView mToolbarVoiceImage;
    ImageView mToolbarMoreImage;
    boolean mIsLoadingMore;
    View mStrangerQuickJoinView;
    View mChatMultiPartyView;
    TextView mAnimateTextView;
    View mAnimationPanelView;
    boolean mIsStrange;
    boolean isStartForEvidence;
    boolean mIsUserInGroup = false;
    boolean mIsCancelDialog = false;
    AtomicBoolean mIsForbidMsgRead = new AtomicBoolean(false);
    protected OfficialAccountChatHelper mOfficialChatHelper;
    protected ServiceAccountChatHelper mServiceAccountChatHelper;

    protected final boolean isSupportStoryFeature = AppConfig.getInstance().isSupportStoryFeature();
    protected StoryLaunchInfo storyLaunchInfo;
    String mThreadInputState = "";
    boolean isRefreshedDraft = false;
    /**
     * -1 means the unread count has not been set.
     */
    int mUnReadMsgCount = -1;

    /**
     * 获取是否正在进行音频转换
     *
     * @param fragment fragment
     * @return boolean boolean
     */
    public static boolean getAudioConverting(MessageChatFragment fragment) {
        return fragment.isAudioConverting;
    }

    /**
     * 获取阅后即焚勾选框
     *
     * @param fragment fragment
     * @return CheckBox checkbox
     */
    public static CheckBox getBurningCheckbox(MessageChatFragment fragment) {
        return fragment.mBurningCheckbox;
    }

    /**
     * change Type
     *
     * @param fragment fragment
     * @return int type
     */
    public static int getChangeType(MessageChatFragment fragment) {
        return fragment.mChangeType;
    }

    private void initA2pChatMenuHelper() {
        mOfficialChatHelper = new OfficialAccountChatHelper(this);
        mServiceAccountChatHelper = new ServiceAccountChatHelper(this);
    }

    private void initAnimationHelperViewLayer(View maskView) {
        mAnimateTextView = (TextView) maskView.findViewById(R.id.sent_item_animation_helper);
        mAnimateTextView.setMaxWidth(ViewHolderHelper.getBubbleMaxWidth(getContext(), false));
        mAnimationPanelView = maskView.findViewById(R.id.animation_bottom_panel_layer);
    }

    private void initBurningView(View view) {
        mBurningMsgSwitchLayout = view.findViewById(R.id.chat_burning_msg_switch);
        mBurningCheckbox = mBurningMsgSwitchLayout.findViewById(R.id.chat_message_burning_checkbox);
        mBurningCheckboxTxt = mBurningMsgSwitchLayout.findViewById(R.id.chat_message_burning_checkbox_description);
        // The checkbox starts from the stored switch value and reports it. The input bar is
        // updated through post, so the sync waits until the widget has been laid out.
        mBurningCheckbox.setChecked(mIsBurningSwitchOn);
        MessageReportUtil.sendBurningCheckedHaEvent(mIsBurningSwitchOn);
        if (mInputBarWidget != null) {
            mInputBarWidget.post(() -> syncBurningStateToInputBar());
        }
        mBurningMsgSwitchLayout.findViewById(R.id.chat_message_burning_container)
            .setOnClickListener(v -> onBurningContainerClick(v));
        adapterOlderPersonFont();
    }

    /**
     * When KEEP_COMMENT_REPLY is set, the mode is read from the passed bundle. Otherwise it is
     * read from the fragment arguments, and entering reply mode clears the thread's saved input
     * state so it cannot compete with the comment.
     */
    private void initCommentReplyState(Bundle arguments) {
        if (BundleHelper.getBoolean(arguments, "KEEP_COMMENT_REPLY", false)) {
            setCommentReplyMode(BundleHelper.getBoolean(arguments, "isStoryCommentReply", false));
        } else {
            setCommentReplyMode(BundleHelper.getBoolean(getArguments(), "isStoryCommentReply", false));
            if (isInCommentReplyMode()) {
                MessageChatHelper.saveThreadInputState(mContext, mThreadId, "");
            }
        }
    }

    private void initMessageData() {
        registerMessageFileViewObserver();
    }

    private void initNewMessagesTipsView(View view) {
        mNewMessagesTipsView = view.findViewById(R.id.im_chat_new_messages_tips_view);
        mNumberView = (TextView) view.findViewById(R.id.im_chat_new_messages_number);
        MessageCommonUtils.setNewMessageTextViewSize(mNumberView);
        MessagePackageUtils.initNewMessageParams(mThreadType,
                                                 mStrangerQuickJoinView,
                                                 mChatMultiPartyView,
                                                 mNewMessagesTipsView,
                                                 mContext);
    }

    /**
     * Story launch info is created only when isLaunchFromStory is set. A null value later means
     * the chat was not opened from a story. Missing keys default to -1 for the view mode and to
     * empty strings.
     */
    private void initStoryValues(Bundle bundle) {
        if (BundleHelper.getBoolean(bundle, "isLaunchFromStory", false)) {
            storyLaunchInfo = new StoryLaunchInfo();
            storyLaunchInfo.setStoryViewMode(BundleHelper.getInt(bundle, "storyLaunchViewMode", -1));
            storyLaunchInfo.setUserId(BundleHelper.getString(bundle, "storyLaunchUserId", ""));
            storyLaunchInfo.setCurrentTopicId(BundleHelper.getString(bundle, "storyLaunchTopicId", ""));
            storyLaunchInfo.setCommentsOpen(BundleHelper.getBoolean(bundle, "storyLaunchCommentsOpen", false));
        }
    }

    private void initThreadInputState() {
        // Input state is keyed in preferences by the thread id as a string. It is skipped for
        // thread id 0 and while in comment-reply mode, because the reply content replaces it.
        if (mThreadId != 0 && !isInCommentReplyMode()) {
            mThreadInputState = SharedPreferencesHelper.getString(getActivity(), String.valueOf(mThreadId), "");
            MessageChatHelper.initThreadInputState(this, mThreadInputState);
        }
    }

    private void initToolbar(View view) {
        mToolBarBackImage = view.findViewById(R.id.chat_top_back_image);
        mToolBarBackLayout = view.findViewById(R.id.chat_top_back_bt);
        // The split layout is refreshed before the back listener is attached and before the FA
        // flag is read, and the FA flag later decides how finishChat closes the screen.
        refreshSplitLayout(false);
        mIsFromFa = BundleHelper.getBoolean(getArguments(), "fa_form_pick_hi_message_chat", false);
        mToolBarBackLayout.setOnClickListener(v -> onToolbarBackClick(v));

        mToolbarMoreBt = view.findViewById(R.id.chat_top_more_bt);
        mToolbarVoiceBt = view.findViewById(R.id.chat_top_voice_bt);
        mToolbarVideoBt = view.findViewById(R.id.chat_top_video_bt);
        mToolbarLoading = view.findViewById(R.id.chat_message_item_status);
        mToolbarVideoImage = view.findViewById(R.id.chat_top_video_bt_image);
        mToolbarVoiceImage = view.findViewById(R.id.chat_top_voice_bt_image);
        mToolbarMoreImage = view.findViewById(R.id.chat_top_more_bt_image);
        mToolbarCircleBt = view.findViewById(R.id.chat_top_circle_bt);
        // The circle button's visibility is changed only for group members, outside evidence mode,
        // in thread type 10. It then follows the story feature switch. In every other case the
        // layout's own visibility stays.
        if (mIsUserInGroup && !isStartForEvidence && mThreadType == 10) {
            mToolbarCircleBt.setVisibility(isSupportStoryFeature ? View.VISIBLE : View.GONE);
        }
        mToolbarCircleBtDot = view.findViewById(R.id.chat_top_circle_bt_dot);
        mToolbarCircleTips = view.findViewById(R.id.chat_top_circle_tips_image);
    }

    private void initTopHeaderParams() {
        // Both the profile view and the context must be present, otherwise the method logs and
        // leaves the layout unchanged.
        if (mTopHeaderUserProfileView == null || mContext == null) {
            LogUtils.error(TAG, "initTopHeaderParams mTopHeaderUserProfileView or mContext is null.");
            return;
        }
        ViewGroup.LayoutParams layoutParams = mTopHeaderUserProfileView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // The start margin depends on whether split mode is supported and in front. The params
            // are written back only when they are margin params.
            if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
                marginLayoutParams.setMarginStart(mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.emui_dimens_default_start));
            } else {
                marginLayoutParams.setMarginStart(mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_margin_4dp));
            }
            mTopHeaderUserProfileView.setLayoutParams(layoutParams);
        }
    }

    private void initWallpaper() {
        LogUtils.info(TAG, "initWallpaper mThreadType:" + mThreadType + ",mIsStrange:" + mIsStrange
                      + ",isStartForEvidence:" + isStartForEvidence);
        // Only thread types 0 and 10 get a wallpaper. Every other type returns before anything is
        // measured.
        if (mThreadType != 0 && mThreadType != 10) {
            return;
        }
        final String currentWallPaperId = getWallPaperId();

        // Stranger chats always get the wallpaper id with an empty URI and skip the header
        // measurement.
        if (mIsStrange) {
            mWallpaper.setImage(mActivity, currentWallPaperId, "");
            return;
        }
        // The header is measured unconstrained so its natural height is known before layout, and
        // the wallpaper can be offset below it.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTopHeaderContainter.measure(widthMeasureSpec, hightMeasureSpec);
        int topHeaderHeight = mTopHeaderContainter.getMeasuredHeight();
        mWallpaper.setTopHeaderHeight(topHeaderHeight);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Optional<String> wallpaperUriStr = IntentHelper.getStringExtra(activity.getIntent(), "thread_wallpaper");
        // A wallpaper URI passed in the launching intent overrides the default derived from the
        // current wallpaper id.
        final String mWallPaperUri = wallpaperUriStr.orElseGet(() -> getDefaultWallpaperUri(currentWallPaperId));

        LogUtils.info(TAG, "get wallpaperUri :" + LogUtils.toLogSafeName(mWallPaperUri));
        // An empty URI falls back to setting the image by id. Only a non-empty URI goes through
        // the path that uses the header height.
        if (TextUtils.isEmpty(mWallPaperUri)) {
            mWallpaper.setImage(mActivity, currentWallPaperId, mWallPaperUri);
        } else {
            setWallpaper(currentWallPaperId, topHeaderHeight, mWallPaperUri);
        }
    }

    /**
     * True only in comment-reply mode with non-empty comment text in the arguments. In that case
     * the comment is applied as the reply message along with the given last body text.
     */
    private boolean isCommentReply(String lastBodyText) {
        String commentText = BundleHelper.getString(getArguments(), "storyCommentContent", "");
        if (!isInCommentReplyMode() || TextUtils.isEmpty(commentText)) {
            return false;
        }
        setCommentReplyMessage(commentText, lastBodyText, true);
        LogUtils.info(TAG, "handle comment reply message");
        return true;
    }

    // 以下消息操作类型视为重要消息
    private boolean isImportantMessages(MessageItem message) {
        // The check matches the operation code alone; no other field of the message is examined.
        return message.getMsgOpt() == 1
               || message.getMsgOpt() == 5
               || message.getMsgOpt() == 6
               || message.getMsgOpt() == 12
               || message.getMsgOpt() == 19
               || message.getMsgOpt() == 20;
    }

    private boolean isNeedShowTipsView(List<MessageItem> messages, int reminder) {
        // Only a reminder value of exactly 1 can show the tips view. needReminding is not
        // evaluated for other values.
        return reminder == 1 && needReminding(messages);
    }

    private boolean isShowNoMessageView() {
        // Evidence mode never shows the no-message view. Otherwise it is shown only for the
        // service and official account fragment subclasses.
        if (isStartForEvidence) {
            return false;
        }
        return this instanceof ServiceAccountChatFragment || this instanceof OfficialAccountChatFragment;
    }

    private boolean isUpdateSplitInputText() {
        long splitThreadId = ThreadSplitScreenHelper.getSplitThreadId();
        InputBarWidgetHelper mSplitInputBarToolView = ThreadSplitScreenHelper.getSplitInputBarWidget();
        // True only when the split-screen pane shows this same thread, both thread ids are
        // non-zero, and the split pane's input bar is a different instance from this one. A zero
        // id on either side means no thread, so two empty panes never count as matching.
        return splitThreadId != 0 && mThreadId != 0 && splitThreadId == mThreadId && mInputBarWidget != null
               && mSplitInputBarToolView != null && mSplitInputBarToolView != mInputBarWidget;
    }

    private boolean onMessageListTouch(View touchView, MotionEvent event) {
        // A null event is ignored and not forwarded to the scrollbar helper.
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = event.getX();
                mTouchDownY = event.getY();
                MessageChatHelper.hidePanelDelayByRecyclerAnimator(mInputBarWidget, mMessageRecyclerView);
                break;

            case MotionEvent.ACTION_MOVE:
                mMessageListAdapter.hideSelectHandleView();
                if (isGroup()) {
                    hanledSlideLeftSate(event);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel are handled alike, so an interrupted gesture still clears the
                // slide-left state and is measured against the last down point.
                resetSlideLeftStatus();

                float currentX = event.getX();
                float currentY = event.getY();

                mDistanceX = currentX - mTouchDownX;
                mDistanceY = currentY - mTouchDownY;

                // 列表已到顶部且明显向下滑动时加载更早的消息
                boolean canScrollUp = mMessageRecyclerView.canScrollVertically(-1);
                // Loading older messages needs three things: a mostly vertical gesture, more than
                // 20 pixels of downward travel, and a list that cannot scroll further up. The flag
                // is set before the query so a second release cannot start a duplicate load. For
                // example, a down of (100, 50) and an up of (110, 80) give dx = 10 and dy = 30,
                // which loads if the list is at its top.
                if (Math.abs(mDistanceY) > Math.abs(mDistanceX)
                    && mDistanceY > 20.0f
                    && !canScrollUp
                    && !isLoadingMore()) {
                    mIsLoadingMore = true;
                    queryThreadMinMsgId(true);
                }
                break;

            default:
                break;
        }
        // Every event is forwarded to the scrollbar helper whatever its action. Returning false
        // leaves the event for the RecyclerView's own scrolling and clicks.
        HwScrollbarHelper.onScrollableViewTouchEvent(mMessageRecyclerView, mHwScrollbarView, event);
        return false;
    }

    private void finishChat(FragmentActivity activity) {
        // There are three exits. Launching from the FA pick flow finishes without animation and
        // then also runs the normal back handling. Launching from a story finishes without
        // animation, returns to the message tab of the main page and skips back handling. Any
        // other launch only performs back handling.
        if (mIsFromFa) {
            ActivityHelper.finishActivityWithoutAnim(activity);
        } else {
            if (storyLaunchInfo != null) {
                ActivityHelper.finishActivityWithoutAnim(activity);
                MainPageUtils.goToMainActivityWithBackAnimation(getContext(),
                                                                IAppContract.TabsType.MESSAGE.getIndex());
                return;
            }
        }
        activity.onBackPressed();
    }

    private void onCancelUpdateBackClick(View view) {
        // Nothing happens when the fragment is no longer attached to an activity.
        Optional.ofNullable(getActivity()).ifPresent(activity -> finishChat(activity));
    }

    private static Optional queryCurrentUser(IGroupManager iGroupManager) {
        return iGroupManager.getCurrentUser();
    }

    private void sendClipData(ClipData result) {
        Intent sharedFileIntent = new Intent();
        sharedFileIntent.setClipData(result);
        handleMessageSelectResult(sharedFileIntent, true, true);
    }

    private void handleThirdAppResult(Intent intent) {
        setMsgSendFlag(true);
        // Intent 中直接携带 ClipData 的文件
        if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
            Intent sharedFileIntent = new Intent();
            sharedFileIntent.setClipData(intent.getClipData());
            handleMessageSelectResult(sharedFileIntent, true, true);
        } else if (MessageInputBarHelper.isHasItemsFromExtras(intent)) {
            // 由 extras 构造 ClipData 后发送
            Optional<ClipData> clipD = MessageInputBarHelper.constructClipDataFromExtras(intent);
            clipD.ifPresent(clipData -> sendClipData(clipData));
        } else {
            LogUtils.warn(TAG, "third file app return empty data!");
        }
    }

    private void syncBurningStateToInputBar() {
        // Call only with a non-null input bar. Unlike the click handler, this method does no null
        // check.
        mInputBarWidget.getContract().setIsBurningChecked(mIsBurningSwitchOn);
        mInputBarWidget.getContract().changeInputHintForBurning(isInStealthMode(), mIsBurningSwitchOn);
    }

    private void onBurningContainerClick(View view) {
        // The checkbox toggles first and the field copies its new state. The input bar hint and
        // the saved per-thread status then follow that same value.
        mBurningCheckbox.setChecked(!mBurningCheckbox.isChecked());
        mIsBurningSwitchOn = mBurningCheckbox.isChecked();
        if (mInputBarWidget != null) {
            mInputBarWidget.getContract().setIsBurningChecked(mIsBurningSwitchOn);
            mInputBarWidget.getContract().changeInputHintForBurning(isInStealthMode(), mIsBurningSwitchOn);
        }
        MessageChatHelper.saveBurningSwitchStatus(mThreadId, mIsBurningSwitchOn);
    }

    private void refreshDraftMessage(MessageItem newMessage) {
        // 草稿只刷新一次
        if (isRefreshedDraft) {
            return;
        }
        isRefreshedDraft = true;
        mDraftMessage = mPresenter.getContract().queryDraftSendMsg(newMessage);
        String draftText = getDraftMessageFromSP();
        // The draft text stored in preferences takes precedence. The presenter's draft body is
        // used only when preferences hold nothing and the queried draft has a non-zero id.
        if (TextUtils.isEmpty(draftText)) {
            if (mDraftMessage == null || mDraftMessage.getId() == 0) {
                LogUtils.info(TAG, "No draft message");
                return;
            }
            if (mDraftMessage != null) {
                draftText = mDraftMessage.getBody();
            } else {
                draftText = "";
            }
        }

        // Comment-reply state is checked before the draft is applied. When a story comment is
        // pending, it takes over the input and the ordinary draft is not restored.
        checkAndInitCommentReply();
        if (isCommentReply(draftText)) {
            return;
        }

        // Any non-empty draft marks the input as being edited. The keyboard is then shown with a
        // delay so the restored text is in place first.
        mIsAddressedMemberEdit = !TextUtils.isEmpty(draftText);
        if (mIsAddressedMemberEdit && mInputBarWidget != null) {
            ExtensionsPanel.setIsShowKeyboardDelayed(true);
            mInputBarWidget.initDraftMessage(this,
                                             mDraftMessage,
                                             mThreadInputState);
        }
    }

    private void onShareInfoDropped(ShareInfo shareInfo) {
        handleDragAndDrop(shareInfo);
    }

    private void showStealthModeInInputBar() {
        mInputBarWidget.getContract().showStealthMode();
    }

    private void showAudioModeInInputBar() {
        mInputBarWidget.getContract().showAudioMode();
    }

    /**
     * The presenter must exist before bindPresenter runs, since binding uses this new instance.
     */
    private void createPresenter(FragmentActivity activity) {
        mPresenter = new SingleChatPresenter(activity, this);
        bindPresenter();
    }

    /**
     * A null message list uses the overload without messages. The read-forbid flag is cleared
     * afterwards in both cases. The unread count passed on is -1 until it has been assigned.
     */
    private void markThreadAsRead(List<MessageItem> message) {
        LogUtils.info(TAG, "initReadAllMessage");
        ThreadItem thread = new ThreadItem();
        thread.setId(mThreadId);
        thread.setDeviceType(mDeviceType);
        thread.setChatType(mChatType);
        thread.setType(mThreadType);
        thread.setUnreadMessageCount(mUnReadMsgCount);
        if (message != null) {
            mPresenter.getContract().remarkThreadToRead(thread, message, mIsCancelDialog);
        } else {
            mPresenter.getContract().remarkThreadToRead(thread, mIsCancelDialog);
        }
        mIsForbidMsgRead.set(false);
        LogUtils.info(TAG, "initReadAllMessage end");
    }
}
