package com.huawei.message.chat.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.newfeaturefirstonline.NewFeatureFirstOnlineManager;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.logic.MessageFileContract;
import com.huawei.message.chat.logic.MessageFilePresenter;
import com.huawei.message.chat.logic.MessageFileViewAgent;
import com.huawei.message.chat.logic.SingleChatContract;
import com.huawei.message.chat.logic.SingleChatPresenter;
import com.huawei.message.chat.swipetoreply.ISwipeControllerActions;
import com.huawei.message.chat.ui.audio.ChatVoiceHintView;
import com.huawei.message.chat.ui.inputbar.ChatBasicInfoEntity;
import com.huawei.message.chat.ui.inputbar.InputBarContract;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.ui.statusmanage.SuspendedWindowStatusProcess;
import com.huawei.message.chat.utils.AudioPlayViewUtil;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.personification.utils.PersonificationHelper;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Basic class of single chat fragment.
 */
public abstract class MessageChatFragment extends Fragment implements BaseView<SingleChatPresenter,
        SingleChatContract.View>, MessageFileContract.View, ISwipeControllerActions {
    protected long mThreadId;

    protected Activity mActivity;

    protected Context mContext;

    protected HwRecyclerView mMessageRecyclerView;

    MessageFileViewAgent mMessageFileAgent;

    View mHintCoverView;

    int mChatType;

    int mThreadType;

    boolean mIsMuteNotification = false;

    boolean mIsServiceAccount = false;

    boolean mIsStrange = false;

    boolean isStartForEvidence = false;

    boolean mIsQuickJoinCanceled;

    /**
     * Latest message count in this chat.
     */
    int mMessageCount = 0;

    /**
     * Count before loading new data.
     */
    int mLastMessageCount = 0;

    /**
     * New loaded message number after loading old data.
     */
    int mNewMsgCount;

    String mLocalPhoneNumber;

    String mPeerPhoneNumber;

    long mMinMsgId = 0L;

    long mStartMsgId;

    boolean mCanLoadMore = true;

    QuickScrollLayoutManager mLayoutManager;

    View mNewMessagesTipsView;

    boolean mIsShowMenu = false;

    private int mHeaderIconNumber = 0;

    protected PersonificationHelper mPersonificationHelper;

    boolean shouldNotifyDelay;

    protected boolean mIsNewConversation;

    private MessageContentResizer mContentResizer;

    boolean mIsAddressedMemberEdit = false;

    protected boolean mIsFirstLoad = true;

    MessageCapabilityManager mMsgCapManager;

    private int mOldComposingState = 0;

    protected MessageListAdapter mMessageListAdapter;

    protected MessageChatCaptureHandler mMessageChatCaptureHandler;

    protected ConstraintLayout mRootLayout;

    FrameLayout mMessageListOverScrollContainer;

    View mTopHeaderContainter;

    View mTopHeaderUserProfileView;

    ImageView mDeviceStatusView;

    protected GuideTipsPresenter mGuideTipsPresenter;

    protected TextView mRecipientName;

    protected TextView mRecipientPhoneNumber;

    protected View mToolbarMoreBt;

    View mAnimationPanelView;

    protected LinearLayout mNoMessageView;

    // input bar chat info
    ChatBasicInfoEntity mChatBasicInfo;

    protected InputBarWidgetHelper mInputBarWidget;

    ChatVoiceHintView mVoiceHintView;

    public static class HomeWatcherReceiver extends BroadcastReceiver {
        private HomeWatcherReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtils.error(MessageChatFragment.getLogTag(), "onReceive, intent is null.");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, action)) {
                String reason = IntentHelper.getStringExtra(intent, "reason").orElse(null);
                // Only the recent apps and home key reasons close the floating video window; other
                // system dialog closes are ignored.
                if (TextUtils.equals("recentapps", reason) || TextUtils.equals("homekey", reason)) {
                    // 关闭小窗。
                    FloatVideoPlayManager.getInstance().closeFloatingWindow();
                }
            }
        }
    }

    public class SingleContractViewImpl implements SingleChatContract.View {
        private SingleContractViewImpl() {
        }

        /**
         * Returns true when the fragment is no longer usable, and callers then skip every UI
         * update.
         */
        private boolean checkActivity() {
            if (!ActivityHelper.isFragmentActive(MessageChatFragment.this) || isDetached()) {
                LogUtils.info(getLogTag(), "updateMessageList unActive");
                return true;
            }
            return false;
        }

        private void updateDeviceChat() {
            if (mChatType == 2 && mInputBarWidget != null) {
                mInputBarWidget.getDeviceChatHelper().updateUnReadMsgCount(mThreadId);
            }
        }

        private void sendEventBusMessage() {
            if (mActivity instanceof MessageChatActivity && mThreadType == 0) {
                ((MessageChatActivity) mActivity).sendEventBusMessage(mThreadId);
                LogUtils.info(getLogTag(), "updateMessageList threadId VALUE : " + mThreadId);
            }
        }

        private void updateAudioConvertPositionFlash(int changeType) {
            // The flash position is only updated when this refresh was not started by audio
            // playback. An audio-triggered refresh just clears the flag, so it is used once.
            if (!getFromPlayAudio(MessageChatFragment.this)) {
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                if (changeType == 2) {
                    AudioVideoUtil.setAudioConvertPositionFlash(mLayoutManager, mMessageRecyclerView,
                        mMessageListAdapter, firstVisibleItemPosition, getAudioConverting(MessageChatFragment.this));
                }
            } else {
                setIsFromPlayAudio(MessageChatFragment.this, false);
            }
        }

        private void checkErrorCode(List<MessageItem> messages) {
            MessageUtils.checkErrorCode(messages).ifPresent(msg -> {
                showKickedErrorDialog(msg.getId(), msg.getErrorCode(), mThreadId);
            });
        }

        @Override
        public void updateMessageList(List<MessageItem> messages, int changeType) {
            if (checkActivity()) {
                return;
            }
            updateDeviceChat();
            if (messages == null) {
                return;
            }
            // An empty list with changeType 1 is dropped before any counters or the adapter
            // change, so the current list and mNewMsgCount stay as they were.
            if (changeType == 1 && messages.size() == 0) {
                return;
            }
            mNewMsgCount = messages.size();
            LogUtils.info(getLogTag(), "updateMessageList mNewMsgCount = " + mNewMsgCount);
            // More history can be loaded only while a known smallest message id exists and is
            // below the start id; a zero mMinMsgId always turns loading off. For example mMinMsgId
            // 5 and mStartMsgId 9 allow it, 9 and 9 do not.
            mCanLoadMore = mMinMsgId != 0L && mMinMsgId < mStartMsgId;
            int listSize = messages.size();
            // Chain animation is switched off for these list changes.
            if ((changeType == 1
                || changeType == 4
                || changeType == 2
                && listSize - mMessageListAdapter.getItemCount() == 1) && listSize > 0) {
                if (mMessageRecyclerView != null) {
                    mMessageRecyclerView.setChainAnimationEnabled(false);
                }
            }
            // The file presenter supplies the loading progress that the adapter needs, so without
            // it the list is left unchanged.
            MessageFilePresenter presenter = mMessageFileAgent.getPresenter();
            if (presenter == null) {
                LogUtils.error(getLogTag(), "updateMessageList: MessageFilePresenter is null!");
                return;
            }
            Map<FileMediaKey, Integer> loadingProgress = presenter.getContract().getLoadingProgress();
            // changeList returns the first changed position, which drives how notifyUi reloads and
            // scrolls the list.
            int startPos = mMessageListAdapter.changeList(messages, changeType, loadingProgress);
            updateAudioConvertPositionFlash(changeType);
            showTipsViewOnDataChangeFor(MessageChatFragment.this, messages, changeType);
            // On the first load of an existing conversation, startPos -1 replaces the adapter
            // position, and the flag is cleared so later loads keep their real position.
            if (!mIsNewConversation && mIsFirstLoad) {
                startPos = -1;
                mIsFirstLoad = false;
            }
            // With no float menu open the change is shown at once; otherwise the refresh is held
            // back until the menu closes.
            if (!mIsShowMenu) {
                notifyUi(startPos, changeType);
                return;
            }

            // While the float menu is shown, only the earliest changed position is remembered.
            if (getStartPos(MessageChatFragment.this) == 0 || startPos < getStartPos(MessageChatFragment.this)) {
                setStartPos(MessageChatFragment.this, startPos);
                setChangeType(MessageChatFragment.this, changeType);
                // A changeType 3 change sets the flag so notifyUi later does a full
                // notifyDataSetChanged. It is OR-ed in, so a later change of another type never
                // clears it.
                shouldNotifyDelay |= changeType == 3;
            }

            LogUtils.info(getLogTag(), "showing float menu, lock update, startPos:"
                + getStartPos(MessageChatFragment.this) + ", changeType:"
                + getChangeType(MessageChatFragment.this) + ", hasDelete:" + shouldNotifyDelay);
        }

        @Override
        public void notifyUi(int startPos, int changeType) {
            // A null or empty adapter list ends here; the counters and the reload below are then
            // left untouched.
            List<MessageItem> data = mMessageListAdapter.getData();
            if (data == null) {
                if (isShowNoMessageView(MessageChatFragment.this)) {
                    showNoMessageViewFor(MessageChatFragment.this);
                }
                return;
            }
            if (data.size() == 0 && isShowNoMessageView(MessageChatFragment.this)) { // data size is zero
                showNoMessageViewFor(MessageChatFragment.this);
                return;
            }
            mNoMessageView.setVisibility(View.GONE);
            mMessageRecyclerView.setVisibility(View.VISIBLE);
            // Changes that came in while the float menu was open are flushed with one full
            // refresh, and the flag is reset so this happens only once.
            if (shouldNotifyDelay) {
                mMessageListAdapter.notifyDataSetChanged();
                shouldNotifyDelay = false;
            }
            // The old count is stored before the new one is read, so the next step can compare
            // counts before and after this refresh.
            mLastMessageCount = mMessageCount;
            mMessageCount = data.size();
            // Service account chats cache a view for every message, so the cache grows with the
            // list size.
            if (mIsServiceAccount) {
                mMessageRecyclerView.setItemViewCacheSize(mMessageCount);
            }
            reloadMessageListFor(MessageChatFragment.this, startPos, changeType);
            LogUtils.info(getLogTag(), "notifyUi: mIsStrange=" + mIsStrange + ", isQuickJoinCanceled="
                + mIsQuickJoinCanceled + ", size:" + data.size());
            MessageChatFragment.invokeMessageListUIAdaptation(MessageChatFragment.this);
            updateNotifyActionReplyFlagToFalse();
            checkErrorCode(data);
            // Multi-select state is not synced when the chat was opened for evidence.
            if (!isStartForEvidence) {
                SuspendedWindowStatusProcess.getInstance()
                    .updateMultiSelectMode(data, mMessageListAdapter, MessageChatFragment.this.mMsgCapManager);
            }
            sendEventBusMessage();
        }

        @Override
        public void processMessengerCommand(String command) {
            if (mInputBarWidget != null) {
                mInputBarWidget.getDeviceChatHelper().processMessengerCommand(command);
            }
        }

        @Override
        public void insertResponse(int preErrCode, boolean isReject, String describe, String ssLabel) {
            LogUtils.info(getLogTag(), "insertResponse, errorCode: " + preErrCode + ", isDisResult: " + isReject +
                    ", chatType: " + mChatType);
            // Only chat type 2 with a response that was not rejected passes the description and
            // label on; every other case sends just the error code.
            if (mChatType == 2 && !isReject) {
                mPersonificationHelper.insertResponse(preErrCode, describe, ssLabel);
            } else {
                mPersonificationHelper.insertResponse(preErrCode);
            }
        }
    }

    public class FragmentContractForInputBar implements InputBarContract.Fragment {
        private FragmentContractForInputBar() {
        }

        @Override
        public void sendComposingState(boolean isOn) {
            sendComposingStateEvent(isOn);
        }

        @Override
        public void sendComposingState(String status) {
            sendComposingStateEvent(status);
        }

        @Override
        public void setMsgSendFlag(boolean flag) {
            MessageChatFragment.this.setMsgSendFlag(flag);
        }

        @Override
        public void showBurningTips() {
            LogUtils.info(getLogTag(), "showBurningTips");
            // The tips are shown when the burning tips flag is set or the stealth tips status
            // equals 2.
            if (GuideTipsPresenterKt.isShowBurningTips(mContext)
                || GuideTipsPresenterKt.getStealthTipsShowStatus(AppHolder.getInstance()
                .getContext()) == 2) {
                MessageChatHelper.showBurningTips(mContext, getBurningCheckbox(MessageChatFragment.this),
                    mGuideTipsPresenter);
            }
        }

        @Override
        public void handleMessageAudioResult(AudioEntity audioEntity) {
            handleMessageAudioResultImpl(audioEntity);
        }

        @Override
        public void updateAudioWaveView(short splWave) {
            MessageChatFragment.this.updateAudioWaveView(splWave);
        }

        @Override
        public void onClickSendMessage(String msgContent) {
            // Sending a message turns off the first-online prompt for this feature before the
            // message is handled.
            NewFeatureFirstOnlineManager.getInstance().setFeatureFirstOnlineInvalid(
                "is_satellite_feature_first_online", "send message");
            onClickSendMessageImpl(msgContent);
        }

        @Override
        public void scrollMessageViewToPosition(int configChangePos) {
            scrollToSpecificPosition(configChangePos);
        }

        @Override
        public void scrollMessageViewToBottom() {
            scrollToRecyclerViewBottom(mMessageCount);
        }

        @Override
        public boolean getAddressedMemberEditFlag() {
            return mIsAddressedMemberEdit;
        }

        @Override
        public void setAddressedMemberEditFlag(boolean isEdit) {
            mIsAddressedMemberEdit = isEdit;
        }

        @Override
        public ChatBasicInfoEntity getChatBasicInfo() {
            return mChatBasicInfo;
        }

        @Override
        public ConstraintLayout getRootView() {
            return mRootLayout;
        }

        @Override
        public View getTopHeaderView() {
            return mTopHeaderContainter;
        }

        @Override
        public View getMessageRecyclerView() {
            return mMessageListOverScrollContainer;
        }

        @Override
        public void changeVoiceInputHintVisibility(boolean visibility, int voiceType) {
            if (visibility) {
                AudioPlayViewUtil.showVoiceInputHint(mHintCoverView, mVoiceHintView, voiceType);
            } else {
                invokeHideVoiceInputHint(MessageChatFragment.this);
            }
        }

        @Override
        public void updateCountDownTime(int countDownTime) {
            updateCountDownTimeFor(MessageChatFragment.this, countDownTime);
        }

        @Override
        public void setWindowTouchState() {
            FragmentActivity activity = getActivity();
            if (activity instanceof MessageChatActivity) {
                ((MessageChatActivity) activity).setWindowDisableTouch();
            }
        }

        @Override
        public void afterKeyboardOrPanelHide() {
            MessageChatHelper.resetAnimationPanelHeight(0, mAnimationPanelView);
        }

        @Override
        public void afterPanelShow(int panelHeight) {
            MessageChatHelper.resetAnimationPanelHeight(getContext(), mAnimationPanelView, panelHeight);
        }

        @Override
        public void afterKeyBoardShow() {
            MessageChatHelper.resetAnimationPanelHeight(0, mAnimationPanelView);
        }

        @Override
        public void setIsFromToolbarClick(boolean isFromToolbarClick) {
            MessageChatFragment.setIsFromToolBarClick(MessageChatFragment.this, isFromToolbarClick);
        }

        @Override
        public void pauseAudioPlay() {
            AudioPlayViewUtil.pauseAudioPlayImpl(mMessageListAdapter);
        }

        @Override
        public void changeInputBarCapability(MessageChatFragment fragment, int inputPanelPortFlag) {
            MessageChatHelper.changeInputBarCapability(MessageChatFragment.this, inputPanelPortFlag, mInputBarWidget);
        }
    }

    public void updateRecipientView(int state, int contentType) {
        LogUtils.info("updateRecipientView : state : " + state + ", contentType is : " + contentType
            + ", is mute : " + mIsMuteNotification);
        // Composing state is never shown in multi-select mode or when chatting with yourself.
        if (mMessageListAdapter != null && mMessageListAdapter.isInMultiSelectMode()
            || ChatUtils.isSelfChatting(mPeerPhoneNumber, mContext)) {
            LogUtils.info("Do not show composing state in multi select mode");
            return;
        }
        // State 1 means the peer is composing. The subtitle is swapped only on a change from 0 to
        // 1, so repeated 1 events just restart the delayed clear.
        if (state == 1) {
            if (mOldComposingState == 0 && !MessageChatHelper.isSelfChatting(mLocalPhoneNumber, mPeerPhoneNumber)) {
                mRecipientPhoneNumber.setEllipsize(TextUtils.TruncateAt.END);
                mRecipientPhoneNumber.setText(MessageUtils.getRecipientName(mContext, contentType));
                mRecipientPhoneNumber.setVisibility(View.VISIBLE);
                MessageChatHelper.setTitleToFitMuteIcon(mIsMuteNotification, mTopHeaderUserProfileView,
                    mRecipientName, this, mHeaderIconNumber);
            }
            mOldComposingState = 1;
            clearComposingStateDelayed(contentType);
        } else {
            // The title is restored only when leaving state 1, and any other state value counts as
            // not composing.
            if (mOldComposingState == 1) {
                mRecipientPhoneNumber.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                refreshChatTitle();
                MessageChatHelper.setTitleToFitMuteIcon(mIsMuteNotification, mTopHeaderUserProfileView,
                    mRecipientName, this, mHeaderIconNumber);
            }
            mOldComposingState = 0;
        }
    }

    /**
     * Keyboard and panel are hidden before the resizer is told, so the content layout follows the
     * hidden keyboard before the toolbar switches.
     */
    public void updateUiAfterMultiSelect(int enterSelectState) {
        KeyboardHelper.hideKeyboard(getActivity());
        hideExtentionPanel();
        mContentResizer.onKeyboardHiding();
        mNewMessagesTipsView.setVisibility(View.GONE);
        Optional.ofNullable(mMessageChatCaptureHandler).ifPresent(handler -> resetCaptureHandler(handler));
        updateToolBar(enterSelectState);
    }

    public void updateSelectorModeToolbar(boolean isSelectorMode) {
        MessageChatHelper.updateSelectorModeToolbar(this, mToolbarMoreBt, isSelectorMode);
    }

    /**
     * Update the tips for unknown contacts after changing the data.
     * If all messages have been loaded, show the tips for unknown contacts.
     *
     * @param loadDataCount It indicates which mode of data
     */
    public void updateStrangerTips(int loadDataCount) {
        // Tips are only added for unknown contacts after all history has loaded, which means
        // mCanLoadMore is false.
        if (!mIsStrange || mCanLoadMore || mMessageListAdapter == null) {
            return;
        }
        // The tips add one item to the list. When that happens during a load-more of mode 4, the
        // new message count is raised by one so the scroll offset still lands on the right
        // message.
        if (mMessageListAdapter.addStrangerTipsToList(null, mIsQuickJoinCanceled)
            && loadDataCount == 4 && isLoadingMore()) {
            // Add 1 to the number of new messages after inserting the tips
            mNewMsgCount++;
        }
    }

    public void updateToolBarTitle(int selectState) {
        if (isStartForEvidence) {
            return;
        }
        MessageChatHelper.setTitleToFitMultipleSelection(mRecipientName);
        mRecipientName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        // The selected count is worked out by the capability manager from the adapter selection.
        // It picks the plural form and is also filled into the text, e.g. 3 gives the text for
        // three selected.
        int selectQuantity = mMsgCapManager.getSelectQuantity(mMessageListAdapter.getSelectedList());
        Resources resources = mContext.getResources();
        mRecipientName.setText(resources.getQuantityString(R.plurals.im_chat_multiple_have_selected_number,
            selectQuantity, selectQuantity));
        mRecipientPhoneNumber.setVisibility(View.GONE);
        mDeviceStatusView.setVisibility(View.GONE);
    }
}
