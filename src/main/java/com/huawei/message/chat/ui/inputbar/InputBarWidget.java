/*
 * A chat input bar view that combines text, voice and video input, a reply preview, a sticker
 * board, an extensions panel and a full-screen editor that is inflated on first use. The fragment
 * calls init through the contract returned by getContract, which inflates the layout and wires the
 * listeners. After that, typed text passes through a shared input filter and the text watchers,
 * which enforce the length limit, trigger @ mentions and resize the editor by line count. Voice
 * recording is driven by a touch listener, a RecordPresenter, a 60-second countdown and a
 * main-thread Handler that switches the hint by message code. Stealth, reply, voice and
 * full-screen modes share flags and are reported back to the fragment.
 */
package com.huawei.message.chat.ui.inputbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.EmoticonsView;
import com.huawei.emoticons.listener.EmojiItemToAudioEmojiItemHelper;
import com.huawei.himsg.inputbar.ToolbarListLayoutManager;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.official.OfficialAccountMenuInfoEntity;
import com.huawei.himsg.utils.CountDownUtil;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hiuikit.widget.ViewPagerFix;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.location.tool.LocationPrivacyCheckApi;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.vendor.constant.CompileType;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageMediaAdapter;
import com.huawei.message.chat.adapter.MessageToolbarAdapter;
import com.huawei.message.chat.adapter.MessageToolbarDivider;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.MessageContentResizer;
import com.huawei.message.chat.ui.OfficialAccountChatFragment;
import com.huawei.message.chat.ui.audio.AudioPlayView;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.FloatWindowHelper;
import com.huawei.message.chat.utils.MessageInputBarHelper;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.message.chat.utils.RecordPresenter;
import com.huawei.message.personification.utils.DeviceChatHelper;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.utils.CaptureUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 聊天界面的输入框
 */
public class InputBarWidget extends FrameLayout {
    /**
     * EditText插入文本的类型
     */
    public static final int EDITTEXT_INSERT_TYPE_AT_MEMBER = 1;

    /**
     * 输入框刷新间隔: 单位: ms
     */
    public static final int INPUT_BAR_REFRESH_MILLIS = 300;
    /**
     * Line count at which changeInputBarWidth switches to the wide bar.
     * judgeInputBarWidgetShowByLineCount also sets it as the maximum number of lines.
     * afterTextChanged auto-scrolls the chat only while growing counts stay at or below it.
     */
    private static final int MAX_DISPLAY_INPUT_LINES_IN_EDITTEXT = 6;
    /**
     * Multiplier on one text line height (descent minus ascent) that sizes the edit text in wide
     * bar mode. For example, a 40 px line gives 40 * 5.75 + 0.5 = 230.5 before NumericUtils turns
     * it into the layout height.
     */
    private static final float MAX_LINE_HEIGHT_MULTIPLIER = 5.75f;

    /**
     * 精确到整数
     */
    private static final float ROUNDING_CARRIER = 0.5f;
    private static final String TAG = "InputBarWidget";
    /**
     * Set in initView from the fragment's thread type: 50 sets this flag and 40 sets isInA2pChat.
     * Both are read throughout the class to hide the stealth button, skip composing state or
     * choose the device-chat toolbar.
     */
    protected boolean isDeviceChat;
    protected boolean isInA2pChat;
    private ImageView mAtOfFullScreen;
    protected View mAudioPhotoMixInputBt;
    private ImageView mBackOfFullScreen;
    View mBlockedButtonBar;
    protected View mBottomToolbarContainer;
    protected Context mContext;
    private CountDownUtil mCountDownUtil;
    int mCurrentInputBarHeight;
    protected DeviceChatHelper mDeviceChatHelper;
    /**
     * True when setEditTextContent received exactly "@". The input filter then skips the mention
     * or device-picker trigger once and clears the flag, so restoring a draft of "@" does not open
     * a picker.
     */
    private boolean mDraftIsAt;
    protected View mEditBarContainer;
    protected View mEditTextContainer;
    protected String mEditTextHintContent;
    private ImageView mEmojiOfFullScreen;
    private EmoticonsView mEmoticonsView;
    protected ExtensionsPanel mExtensionsPanel;
    private ExtensionsPanelCallback mExtensionsPanelCallback;
    /**
     * Weak reference to the hosting chat fragment. Most callbacks read it through
     * Optional.ofNullable(mFragment.get()), so a collected fragment turns them into no-ops.
     * initView returns early unless it already holds a fragment with an activity.
     */
    protected WeakReference<MessageChatFragment> mFragment;
    private View mFullScreenBackView;
    private View mFullScreenBt;
    private MeeTimeEmoticonsEditText mFullScreenEditText;
    private FullScreenExtensionsPanelCallback mFullScreenExtensionsPanelCallBack;
    private ImageView mFullScreenIcon;
    private ImageView mFullScreenSendMessageIcon;
    private View mFullScreenView;
    /**
     * Inflated by initFullScreenTypeinView on the first showFullScreenView. Until then
     * mFullScreenView stays null, and the full-screen helpers that check it return early.
     */
    private ViewStub mFullScreenViewStub;
    /**
     * Group id passed to MessageInputBarHelper.deleteAtGroupMember when a deletion may remove a
     * whole @ mention.
     */
    private long mGroupId;
    View mGuideInputBar;
    View mInputBarDisableMask;

    /**
     * 用户输入语音，文本消息，视频通话的输入窗口
     */
    private View mInputBarView;
    /**
     * Minimum height of the edit container plus its top and bottom margins, captured once in
     * initTextInputBar. getInputContainerHeightChange subtracts it from the reply bar's current
     * height to report how far the bar has grown.
     */
    protected int mInputContainerOriginalHeight;
    boolean mIsBurningChecked;
    /**
     * Set by setFirstFromInitDraft and cleared by setEditTextContent on the path that focuses the
     * editor. While it is true, afterTextChanged does not scroll the chat when the line count
     * grows, so restoring a multi-line draft leaves the scroll position alone.
     */
    private boolean mIsFirstFromDraft;
    boolean mIsGroup;
    boolean mIsInMenuMode;
    boolean mIsInStealthMode;
    boolean mIsInVoiceMode;
    protected ConstraintLayout mMenuChatMessageContainer;
    View mMenuInputBar;
    protected View mMenuToTextBt;
    protected View mMenuToTextIcon;
    MessageMediaAdapter mMultiMediaAdapter;
    protected Map<Integer, OfficialAccountMenuInfoEntity> mOfficialMenuInfos;
    private InputBarContract.OnInputBarStatusChangeListener mOnInputBarStatusChangeListener;
    private RecordPresenter mRecordPresenter;
    private RecordPresenter.RecordPresenterCallback mRecordPresenterCallback;
    TextView mReplyMessageAtomicFormTitle;
    View mReplyMessageAtomicFormView;
    TextView mReplyMessageAtomicServiceTitle;
    View mReplyMessageAtomicServiceView;
    private TextView mReplyMessageAudioName;
    ConstraintLayout mReplyMessageAudioViewContainer;
    AudioPlayView mReplyMessageAudioViewPlay;
    protected FrameLayout mReplyMessageBodyContainer;
    ImageView mReplyMessageEmojiImage;
    TextView mReplyMessageEmojiName;
    View mReplyMessageEmojiView;
    ImageView mReplyMessageFileImage;
    TextView mReplyMessageFileName;
    TextView mReplyMessageFileText;
    View mReplyMessageFileView;
    TextView mReplyMessageHttpContent;
    TextView mReplyMessageHttpName;
    TextView mReplyMessageHttpTitle;
    View mReplyMessageHttpView;
    TextView mReplyMessageImageName;
    ConstraintLayout mReplyMessageImageView;
    /**
     * Message being replied to. clearReplyMessageItem nulls it after restoring its audio preview.
     * onClickSendMessage marks the reply valid only while it is non-null.
     */
    MessageItem mReplyMessageItem;
    ImageView mReplyMessageLocationImage;
    TextView mReplyMessageLocationName;
    View mReplyMessageLocationView;
    TextView mReplyMessageLongVideoName;
    View mReplyMessageLongVideoShareView;
    RecyclerView mReplyMessageMultiImage;
    View mReplyMessageMusicShareView;
    TextView mReplyMessageMusicTitle;
    protected TextView mReplyMessageNickName;
    ImageView mReplyMessageOfficialTeletextAvatar;
    TextView mReplyMessageOfficialTeletextContent;
    TextView mReplyMessageOfficialTeletextName;

    /**
     * 官方账号消息回复视图
     */
    View mReplyMessageOfficialTeletextView;
    View mReplyMessageProductShareView;
    TextView mReplyMessageProductTitle;
    TextView mReplyMessageShortVideoName;
    View mReplyMessageShortVideoShareView;
    TextView mReplyMessageText;
    TextView mReplyMessageTextName;
    View mReplyMessageTextView;
    ImageView mReplyMessageVideoMsg;
    ImageView mReplyMessageVideoMsgLeft;
    ConstraintLayout mReplyMessageVideoMsgLeftBody;
    TextView mReplyMessageVideoMsgName;
    ImageView mReplyMessageVideoMsgRight;
    ConstraintLayout mReplyMessageVideoMsgRightBody;
    ConstraintLayout mReplyMessageVideoMsgView;
    protected View mReplyMessageView;
    AudioPlayView mReplyMessageWaveView;
    AudioPlayView mReplyMessageWaveViewLeft;
    AudioPlayView mReplyMessageWaveViewRight;
    View mReplyMessageWebShareView;
    TextView mReplyMessageWebTitle;
    protected View mRootView;

    /**
     * 消息发送按钮
     */
    protected View mSendMessageBt;
    protected MeeTimeEmoticonsEditText mSendMessageEditText;
    protected ImageView mSendMessageIcon;
    private ImageView mStealthOfFullScreen;
    StickerPannelHandler mStickerPannelHandler;
    protected View mTextInputBar;
    protected View mTextInputBarWithReply;
    protected View mTextInputBt;
    protected ImageView mTextInputIcon;
    protected View mTextToMenuBt;
    protected ImageView mTextToMenuIcon;

    /**
     * 内置工具栏滑动页面控件
     */
    ViewPagerFix mToolExpansionViewPager;
    protected MessageToolbarAdapter mToolbarAdapter;
    private MessageToolbarDivider mToolbarDivider;
    private RecyclerView mToolbarItemList;
    protected View mVideoMakeBt;
    protected View mVideoMakeIcon;
    private View mVideoMessageMake;

    /**
     * 输入语音提示文字TextView
     */
    private TextView mVoiceBtText;
    protected View mVoiceInputBar;

    /**
     * 录音切换至语音按钮icon
     */
    protected ImageView mVoiceInputIcon;

    /**
     * 按住说话组件
     */
    private View mVoiceSendBt;
    protected View mVoiceToMenuBt;
    protected ImageView mVoiceToMenuIcon;
    private View mVoiceViewContainer;
    protected int mChatType = 0;
    protected boolean mIsSupportChatMenu = false;
    protected InputBarToolsHelper mInputBarToolsHelper = new InputBarToolsHelper();
    boolean isShowAtIcon = false;
    boolean mIsEnabled = true;
    /**
     * Set by onClickSendMessage when a reply target exists, stealth mode is off and the trimmed
     * text is not empty. clearReplyMessageItem resets it together with the other reply flags.
     */
    boolean mIsReplyMessageItemValid = false;
    String mReplyGlobalMsgId = "";
    boolean mIsInReplyMode = false;
    /**
     * Records that a reply preview was showing when changeIconToStealthMode hid it, so
     * changeIconToNormalMode can show the preview again and restore reply mode on exit.
     */
    boolean mIsReplyMessageCache = false;
    boolean mIsMultiImageAdapterInitiated = false;
    /**
     * Set in initView for thread type 70. It lowers the input filter limit to 200 characters and
     * hides the full-screen stealth button. It also turns off the sticker handler's last
     * constructor flag.
     */
    boolean isWatchChat = false;
    /**
     * Edit-text width the current hint was last fitted to. setInputHintText and the layout
     * listener compare against it, so the hint is only recut when the width really changes.
     */
    int mCurrentEditViewWidth = 0;

    /**
     * 输入框的文本框监听
     */
    TextWatcher mTextWatcher = new MessageInputBarHelper.InputBarWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            String content = editable.toString();
            // Empty content disables both the send button and its icon. Any character, including
            // spaces, enables them.
            if (TextUtils.isEmpty(content)) {
                LogUtils.info(TAG, "afterTextChanged input is empty");
                setEnableSendBt(false);
            } else {
                setEnableSendBt(true);
                LogUtils.info(TAG, "afterTextChanged" + content.length());
            }

            editTextChanging(content);
            // Composing text state is not sent in chats flagged by isInA2pChat. Every other chat
            // reports each change.
            if (!isInA2pChat) {
                sendComposingState(content);
            }
            mDeviceChatHelper.updateFloatMenuState(content);

            int curLineCount = mSendMessageEditText.getDelegateEditText().getLineCount();

            // Scrolls the chat to the bottom only when the editor grew by a line or more and still
            // fits in six lines. The keyboard must also be meant to show and the change must not
            // come from a draft restore. The scroll is posted so it runs after the new line is
            // laid out.
            if (!mIsFirstFromDraft && mIsShowKeyboard && curLineCount > mPreMessageLineCount
                    && curLineCount <= MAX_DISPLAY_INPUT_LINES_IN_EDITTEXT) {
                mSendMessageEditText.getDelegateEditText().post(() -> Optional.ofNullable(mFragment.get())
                        .ifPresent(fragment -> fragment.getInputBarContract().scrollMessageViewToBottom()));
            }
            // 行数在单行与多行之间切换，或之前行数为0时，恢复输入框的正常高度
            if ((mPreMessageLineCount == 1 && curLineCount > 1) || (mPreMessageLineCount > 1 && curLineCount == 1)
                    || mPreMessageLineCount == 0) {
                LogUtils.info(TAG, "afterTextChanged setEditTextNormalHeight");
                setEditTextNormalHeight();
            }
            // Stored so the next change can compare against it, both for the scroll check and for
            // the single/multi-line switch.
            mPreMessageLineCount = curLineCount;
        }

        @Override
        public void onTextChanged(CharSequence chars, int start, int before, int count) {
            // A net shrink with before == 1 means exactly one character was removed, for example a
            // backspace with before 1 and count 0. That case is handed to the mention deletion
            // helper with the text captured before the change, at the start offset.
            if (count - before < 0 && before == 1) {
                // 触发删除@人的操作
                deleteAtGroupMember(mSendMessageEditText.getDelegateEditText(), getBeforeContent(), start);
            }
            if (isInFullScreenMode()) {
                return; // 宽键入模式的不用切换单行多行逻辑
            }
            // The count may still be stale here because layout has not run for the new text. The
            // next branch covers the emoji case where it reads 0.
            int lineCount = mSendMessageEditText.getDelegateEditText().getLineCount();
            // 输入表情，行数为0
            if (lineCount == 0 && !TextUtils.isEmpty(chars) && !isDeviceChat) {
                // 在post中重新取值
                post(() -> judgeInputBarWidgetShowByLineCount(
                        mSendMessageEditText.getDelegateEditText().getLineCount()));
                return;
            }
            // Otherwise the count read now decides the layout. In a tablet magic window with a
            // large font it picks the maximum lines; elsewhere it switches between the wide and
            // normal bar.
            judgeInputBarWidgetShowByLineCount(lineCount);
        }
    };

    /**
     * Main-looper handler that turns message codes into UI changes. Codes 1 and 2 show the voice
     * hint with types 3 and 4. Code 3 ends a countdown, 4 refreshes the remaining seconds, 5
     * follows a finished recording and 11 re-enables the record button.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.info("handleMessage: msg.what is " + msg.what);
            switch (msg.what) {
                case 1:
                    changeVoiceInputHintVisibility(true, 3);
                    break;
                case 2:
                    changeVoiceInputHintVisibility(true, 4);
                    break;
                // The 60-second limit was reached while the button was held. The hint is hidden
                // and the recorder stopped; mIsAutoSend, set by the countdown finish, keeps later
                // move events from showing the hint again.
                case 3:
                    // 倒计时结束，隐藏提示
                    hideVoiceHint();
                    if (mRecordPresenter != null) {
                        mRecordPresenter.stopRecording();
                    }
                    break;
                case 4:
                    updateCountDownTime();
                    break;
                // Posted at the end of recordFinished. If the recording was too short, only the
                // flag is cleared and the hint is left for the 500 ms runnable queued by
                // sendHintMessageByType(1). In both cases the presenter and countdown are
                // released.
                case 5:
                    if (mIsAudioTooShort) {
                        mIsAudioTooShort = false;
                    } else {
                        hideVoiceHint();
                    }
                    destroyRecordPresenter();
                    break;
                // Sent 300 ms (INPUT_BAR_REFRESH_MILLIS) after a press in handleAudioButtonDown.
                // It ends the window in which further presses return without recording.
                case 11:
                    isAudioEnable = true;
                    break;
                default:
                    LogUtils.info("default case.");
            }
        }
    };
    /**
     * Whether setEditTextContent should open the keyboard. It is reset to true after the keyboard
     * path runs, and afterTextChanged requires it before auto-scrolling.
     */
    private boolean mIsShowKeyboard = true;
    private boolean isRecording = false;
    private int mPreMessageLineCount = 0;
    private int mkeyboardLandHeight = 0;
    private boolean mIsInWideBarMode = false;
    private boolean mIsCommentReplyMessageCache = false;
    /**
     * Whole seconds left of the 60-second recording limit, as last reported by the countdown tick.
     * It is -1 before the first tick and after any reset. handleAudioButtonUp captures it to
     * decide whether the recording was too short.
     */
    private int mCountDownTime = -1;
    private boolean mIsCountDown = false;
    private boolean mIsAutoSend = false;
    /**
     * Set when a release or the measured duration shows the clip was too short. recordFinished
     * then deletes the file, and handler code 5 leaves the hint to the delayed runnable instead of
     * hiding it.
     */
    private boolean mIsAudioTooShort = false;
    private boolean mIsCalling = false;
    /**
     * Press debounce: cleared on each accepted press and set again by handler code 11 after 300
     * ms. A second press inside that window returns immediately.
     */
    private boolean isAudioEnable = true;
    /**
     * Hides the voice hint. sendHintMessageByType posts it 500 ms after the type-1 "too short"
     * hint so that the hint stays visible briefly.
     */
    private Runnable runnable;
    private View.OnTouchListener mAudioTouchListener;
    private NoDuplicateClickListener mClickListenter;
    private TextWatcher mFullTextWatcher;
    private InputFilter mInputFilter;
    private NoDuplicateClickListener mFullScreenClickListenter;
    private View.OnLayoutChangeListener mLayoutChangeListener;
    private GuideTipsPresenter mGuideTipsPresenter;
    LocationPrivacyCheckApi locationPrivacyCheck;

    /**
     * 类的构造函数
     *
     * @param context 当前的上下文
     */
    public InputBarWidget(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 类的构造函数
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public InputBarWidget(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        runnable = () -> hideVoiceHint();

        // Touch handler for the hold-to-talk button. A press starts recording. Moving more than
        // the slip threshold away from the press point switches the label to release-to-cancel,
        // and releasing there discards the clip. The other input icons stay disabled while the
        // finger is down.
        mAudioTouchListener = new View.OnTouchListener() {
            private float downY;
            private int maxHeightSlip = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view == null || event == null) {
                    return true;
                }
                // The slip threshold is read from resources on the first touch and cached in the
                // listener, since resources are not needed before the view is touched.
                if (maxHeightSlip == 0) {
                    maxHeightSlip = NumericUtils.convertFloatToInt(getResources().getDimension(
                            R.dimen.im_message_chat_audio_max_slip_height));
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Any voice message that is playing is paused before a new recording
                        // starts.
                        MessageInputBarHelper.pauseAudioPlay(mFragment); // 按下语音输入触发停止播放语音
                        handleAudioButtonDown();
                        downY = event.getY();
                        MessageInputBarHelper.setEnableInputBarOtherIcons(false, mTextInputBt, mTextInputIcon,
                                mVideoMakeBt, mVoiceToMenuBt);
                        HaHelper.onEvent("1064");
                        break;
                    case MotionEvent.ACTION_UP:
                        // Vertical distance between press and release in either direction. Above
                        // maxHeightSlip the recording is discarded; otherwise it is stopped and
                        // may be sent.
                        float upY = Math.abs(downY - event.getY());
                        handleAudioButtonUp(maxHeightSlip, upY);
                        MessageInputBarHelper.setEnableInputBarOtherIcons(true, mTextInputBt, mTextInputIcon,
                                mVideoMakeBt, mVoiceToMenuBt);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveY = Math.abs(downY - event.getY());
                        handleAudioButtonMove(maxHeightSlip, moveY);
                        MessageInputBarHelper.setEnableInputBarOtherIcons(false, mTextInputBt, mTextInputIcon,
                                mVideoMakeBt, mVoiceToMenuBt);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        handleAudioButtonCancel();
                        MessageInputBarHelper.setEnableInputBarOtherIcons(true, mTextInputBt, mTextInputIcon,
                                mVideoMakeBt, mVoiceToMenuBt);
                        break;
                    default:
                        break;
                }
                // Every event is consumed, including null ones, so the button never passes touches
                // on to its parent.
                return true;
            }
        };

        // Dispatches clicks from both each button container and its icon by view id. Taps reported
        // through onDuplicateClick are ignored.
        mClickListenter = new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                if (view == null) {
                    return;
                }
                int viewId = view.getId();
                if (viewId == R.id.chat_message_send_bt || viewId == R.id.chat_message_send_icon) {
                    onClickSendMessage();
                } else if (viewId == R.id.chat_message_text_bt || viewId == R.id.chat_message_text_icon) {
                    switchVoiceToText();
                } else if (viewId == R.id.chat_message_voice_bt || viewId == R.id.chat_message_voice_icon) {
                    switchTextToVoice();
                } else if (viewId == R.id.chat_message_full_screen_bt
                        || viewId == R.id.chat_message_full_screen_icon) {
                    showFullScreenView();
                    HaHelper.onEvent("1018");
                } else if (viewId == R.id.chat_message_video_make_button
                        || viewId == R.id.chat_message_video_icon) {
                    // Video messages cannot be started in stealth mode. The button is also hidden
                    // by changeIconToStealthMode.
                    if (!mIsInStealthMode) {
                        MessageMediaHelper.makeVideoMsg(getContext(), mIsGroup);
                        HaHelper.onEvent("5038");
                    }
                } else {
                    LogUtils.info(TAG, "onNormalClick. invalid id: " + viewId);
                }
            }
        };

        // Watcher for the full-screen editor. It only toggles the full-screen send icon and, in
        // group chats, hands single-character deletions to the mention deletion logic. Line-count
        // resizing does not apply in full-screen mode.
        mFullTextWatcher = new MessageInputBarHelper.InputBarWatcher() {
            @Override
            public void afterTextChanged(@NonNull Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    mFullScreenSendMessageIcon.setEnabled(false);
                } else {
                    mFullScreenSendMessageIcon.setEnabled(true);
                }
            }

            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                if (mIsGroup && count - before < 0 && before == 1) {
                    deleteAtGroupMember(mFullScreenEditText.getDelegateEditText(), getBeforeContent(), start);
                }
            }
        };

        // Filter shared by the normal and full-screen editors. It swallows text that resolves to a
        // local image, caps total length and triggers the @ member or device picker. It also
        // truncates pasted text without splitting surrogate pairs or emoji.
        mInputFilter = new InputFilter() {
            @Override
            public CharSequence filter(@NonNull CharSequence source, int start, int end, @NonNull Spanned dest,
                    int dstart, int dend) {
                LogUtils.info(TAG, "input filter");
                // Text that resolves to a local image file, such as a keyboard sending a sticker
                // path or URI, is sent as an image emoticon and nothing is inserted.
                if (procIfInput3rdEmoticon(source.toString())) {
                    return "";
                }
                // 当前已有的字符数为：dest.length() - (dend - dstart)
                int remainLength = (isWatchChat ? 200 : 5574) - (dest.length() - (dend - dstart));
                if (remainLength <= 0) {
                    return "";
                }
                MessageChatFragment fragment = mFragment.get();
                if (fragment != null) {
                    ChatBasicInfoEntity chatInfo = fragment.getInputBarContract().getChatBasicInfo();
                    // Without chat info from the fragment, nothing is inserted at all.
                    if (chatInfo == null) {
                        return "";
                    }
                    boolean isGroup = chatInfo.isGroup();
                    boolean needSpecificMemberAddress = CommonUtils.needSpecificMemberAddressRequired(source, start,
                            end, dstart, dend);
                    // In stealth mode, or right after a draft of exactly "@" is restored, no
                    // picker is triggered. mDraftIsAt is cleared below either way.
                    if (!mIsInStealthMode && !mDraftIsAt) {
                        // In a group, text that CommonUtils judges to need a member address opens
                        // the member picker with the current content.
                        if (isGroup && needSpecificMemberAddress) {
                            String content = getContract().getEditTextContent();
                            MessageInputBarHelper.specificMemberAddress(mFragment.get(), content);
                        } else if (fragment.getChatType() == 0) {
                            mDeviceChatHelper.updateDeviceSelectWindow(needSpecificMemberAddress
                                    && PersonificationUtil.isSupportPersonification()
                                    && PersonificationUtil.isSupportPersonificationAt());
                        } else {
                            LogUtils.info(TAG, "do not trigger @ action in message board.");
                        }
                    }
                    mDraftIsAt = false;
                }
                // A null return keeps the source unchanged. For example, with 4 characters of room
                // and 3 being typed, nothing is cut.
                if (remainLength >= end - start) {
                    return null;
                }
                // With 4 characters of room and 10 pasted from start 0, position is 4. If the
                // character at index 3 is the high half of a surrogate pair, the cut moves to 3 so
                // the pair stays whole. If that leaves nothing, empty is returned, and the emoji
                // helper may move the cut further.
                int position = start + remainLength;
                if (Character.isHighSurrogate(source.charAt(position - 1))) {
                    --position;
                    if (position == start) {
                        return "";
                    }
                }
                // 避免表情符号被截断
                return source.subSequence(start,
                        MessageInputBarHelper.updatePositionIfEmoji(source.toString(), position, start));
            }
        };

        // Click handler for the full-screen editor's back, @, stealth, emoji and send icons.
        mFullScreenClickListenter = new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(@NonNull View view) {
                int tmpViewId = view.getId();
                if (tmpViewId == R.id.full_screen_back_icon) {
                    HaHelper.onEvent("1019");
                    hideFullScreenTypeinView();
                } else if (tmpViewId == R.id.chat_message_at_icon) {
                    HaHelper.onEvent("1051");
                    // The "@" is inserted at the cursor, so it passes through mInputFilter and can
                    // open the member picker like a typed "@".
                    Editable text = mFullScreenEditText.getDelegateEditText().getText();
                    if (text != null) {
                        text.insert(mFullScreenEditText.getDelegateEditText().getSelectionStart(), "@");
                    }
                } else if (tmpViewId == R.id.chat_message_stealth_icon) {
                    HaHelper.onEvent("1020");
                    if (mIsInStealthMode) {
                        exitStealthMode();
                    } else {
                        changeToStealthMode(true);
                    }
                } else if (tmpViewId == R.id.chat_message_emoji_icon) {
                    HaHelper.onEvent("1021");
                    // The sticker panel is opened only when the extensions panel accepts touches.
                    // The sticker handler and the full-screen emoji icon are refreshed in every
                    // case.
                    if (mExtensionsPanel.isSupportTouch()) {
                        mExtensionsPanel.onClickPanelButton(ExtensionsPanelType.STICKER);
                    }
                    mStickerPannelHandler.refresh();
                    mFullScreenExtensionsPanelCallBack.refreshFullScreenStickIcon();
                } else if (tmpViewId == R.id.full_screen_send_icon) {
                    HaHelper.onEvent("1022");
                    // The full-screen editor is closed first, which copies its text back to the
                    // normal editor. Posting the send defers it until that switch has run, so
                    // getEditTextContent reads the normal editor.
                    hideFullScreenTypeinView();
                    // 隐藏全屏键入后，将发送消息post到消息队列中
                    if (mFullScreenView != null) {
                        mFullScreenView.post(() -> onClickSendMessage());
                    } else {
                        onClickSendMessage();
                    }
                } else {
                    LogUtils.info(TAG, "onClick. invalid id: " + tmpViewId);
                }
            }
        };

        // Runs on every layout of the normal edit text. It refits the hint after width changes and
        // closes the floating menu.
        mLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                int measuredWidth = mSendMessageEditText.getMeasuredWidth();
                // The hint is refitted only when the edit text has a real width that differs from
                // the last fitted width. This also completes a hint that setInputHintText stored
                // while the width was 0.
                if (measuredWidth > 0 && measuredWidth != mCurrentEditViewWidth) {
                    setInputHintText(mEditTextHintContent);
                }
                Optional.ofNullable(mFragment).ifPresent(reference -> {
                    MessageChatFragment fragment = reference.get();
                    // In freedom window mode the fragment's floating menu survives layout changes;
                    // in any other mode an open menu is hidden.
                    if (!UiUtils.isFreedomWindowMode(fragment) && fragment != null && fragment.getMenuStatus()) {
                        fragment.hideFloatMenu();
                    }
                });
            }
        };

        // The presenter exists only if at least one of the stealth or floating-window tips is
        // still due. Every later use checks it for null.
        if (GuideTipsPresenterKt.isShowStealthTips(context) || GuideTipsPresenterKt.isShowFloatWindowTips(context)) {
            mGuideTipsPresenter = new GuideTipsPresenter(context);
        }
        // Cached so dismissLocationDialog can close the location privacy dialog through the same
        // helper.
        locationPrivacyCheck = mInputBarToolsHelper.getLocationPrivacyCheckApi();
    }

    /**
     * 发送录音中的输入状态
     */
    private void sendComposingState(boolean isRecording) {
        Optional.ofNullable(mFragment.get())
                .ifPresent(fragment -> fragment.getInputBarContract().sendComposingState(isRecording));
    }

    /**
     * 发送文本输入中的输入状态
     */
    private void sendComposingState(String content) {
        Optional.ofNullable(mFragment.get())
                .ifPresent(fragment -> fragment.getInputBarContract().sendComposingState(content));
    }

    /**
     * 磁贴态编辑框行数改变层高
     *
     * @param currLineCount currLineCount
     */
    private void autoAdjustMaxEditLinesInMagic(int currLineCount) {
        mkeyboardLandHeight = SharedPreferencesHelper.getInt(mContext, "key_soft_keyboard_land_height", 0);
        int currentTotalLine = 0;
        if (mkeyboardLandHeight > 0) {
            currentTotalLine = MessageInputBarHelper.calcMaxLinesNum(mContext, mkeyboardLandHeight,
                    mSendMessageEditText, mBottomToolbarContainer, mEditTextContainer);
        }
        MessageInputBarHelper
                .autoAdjustMaxEditLinesInMagic(currLineCount, currentTotalLine, mSendMessageEditText, this);
        LogUtils.info(TAG, "autoAdjustMaxEditLinesInMagic");
        setEditTextNormalHeight();
    }

    /**
     * 宽键入模式转换到常规键入模式
     */
    private void backToNormalInput() {
        if (!mIsInWideBarMode) {
            return;
        }
        LogUtils.info(TAG, "backToNormalInput");
        setEditTextNormalHeight();
        mFullScreenBt.setVisibility(View.GONE);
        mIsInWideBarMode = false;
    }

    /**
     * Triggered by the cancel button on the reply preview. It clears the reply state and tells the
     * fragment to drop its send flag and comment-reply mode.
     */
    private void cancelReplyMessage() {
        clearReplyMessageItem();
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            fragment.setMsgSendFlag(false);
            fragment.setCommentReplyMode(false);
        });
    }

    /**
     * 录音时，发送消息来显示倒计时提示
     */
    private void changeCountDownTime() {
        sendHintMessageByType(4);
    }

    /**
     * Restores the normal colours and icons after stealth mode. If stealth had hidden a reply, it
     * shows the reply again, restores comment-reply mode from the cache and scrolls to the newest
     * message. Non-device chats also get the normal toolbar and pager pages.
     */
    private void changeIconToNormalMode() {
        int containerBgColor = R.color.im_chat_bottom_extensions_container_bg;
        mBottomToolbarContainer.setBackground(new ColorDrawable(getResources().getColor(containerBgColor, null)));
        // The reply background without rounded corners is used while the reply preview sits above
        // the text bar.
        if (mIsReplyMessageCache) {
            mReplyMessageView.setVisibility(View.VISIBLE);
            mTextInputBar.setBackground(getResources().getDrawable(R.drawable.bg_im_message_toolbar_no_corner, null));
            mIsReplyMessageCache = false;
            mIsInReplyMode = true;
            Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
                fragment.setCommentReplyMode(mIsCommentReplyMessageCache);
                mIsCommentReplyMessageCache = false;
                // The cached comment-reply flag is cleared once handed back, so a later stealth
                // cycle starts from the fragment's current state.
                fragment.scrollToRecyclerViewBottom(mFragment.get().getMessageCount());
            });
        } else {
            mTextInputBar.setBackground(getResources().getDrawable(R.drawable.bg_im_message_toolbar, null));
        }
        mVoiceViewContainer.setBackground(getResources().getDrawable(R.drawable.bg_im_message_toolbar, null));
        mEditTextContainer.setBackground(getResources().getDrawable(R.drawable.ic_im_toolbar_button, null));
        mTextInputIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_im_message_toolbar_keyboard, null));
        mSendMessageIcon.setImageDrawable(getResources()
                .getDrawable(R.drawable.ic_im_message_toolbar_send_selector, null));
        mVoiceInputIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_im_message_toolbar_voice, null));
        mSendMessageEditText.getDelegateEditText()
                .setHintTextColor(getResources().getColor(R.color.im_chat_message_edit_hint, null));
        mSendMessageEditText.getDelegateEditText()
                .setTextColor(getResources().getColor(R.color.emui_color_primary, null));
        mVoiceSendBt.setBackground(getResources().getDrawable(R.drawable.ic_im_toolbar_voice_button, null));
        mFullScreenIcon.setImageDrawable(getResources()
                .getDrawable(R.drawable.ic_im_message_toolbar_full_screen, null));
        mVoiceBtText.setTextColor(getResources().getColor(R.color.im_chat_bottom_voice_bt_text, null));
        mVideoMakeBt.setVisibility(View.VISIBLE);
        mStickerPannelHandler.updateBackground(new ColorDrawable(getResources()
                .getColor(containerBgColor, null)), 1);
        mExtensionsPanel.setBackground(new ColorDrawable(getResources().getColor(containerBgColor, null)));
        // Device chats keep their own toolbar, so only other chats rebuild the toolbar and notify
        // the pager.
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            if (!isDeviceChat) {
                MessageInputBarHelper.refreshToolBar(fragment, isShowAtIcon, mExtensionsPanel, mToolbarAdapter);
                onStealthModeChanged(false);
            }
        });
    }

    /**
     * Applies the dark stealth look. An active reply is cached and hidden, together with the
     * fragment's comment-reply mode, because replies are not shown in stealth. The video button is
     * hidden and, outside device chats, the private toolbar is loaded.
     */
    private void changeIconToStealthMode() {
        int stealthBgColor = R.color.im_bottom_toolbar_color_black;
        mBottomToolbarContainer.setBackground(new ColorDrawable(getResources().getColor(stealthBgColor, null)));
        if (mIsInReplyMode) {
            mIsReplyMessageCache = true;
            mIsInReplyMode = false;
            Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
                mIsCommentReplyMessageCache = fragment.isInCommentReplyMode();
                fragment.setCommentReplyMode(false);
            });
            mReplyMessageView.setVisibility(View.GONE);
        }
        mTextInputBar.setBackground(getResources().getDrawable(R.drawable.bg_im_message_toolbar_stealth, null));
        mVoiceViewContainer.setBackground(getResources().getDrawable(R.drawable.bg_im_message_toolbar_private, null));
        mEditTextContainer.setBackground(getResources().getDrawable(R.drawable.bg_im_message_edit_stealth, null));
        mTextInputIcon.setImageDrawable(getResources()
                .getDrawable(R.drawable.ic_im_message_toolbar_keyboard_private, null));
        mSendMessageIcon.setImageDrawable(getResources()
                .getDrawable(R.drawable.ic_im_message_toolbar_send_selector_private, null));
        mVoiceInputIcon.setImageDrawable(getResources()
                .getDrawable(R.drawable.ic_im_message_toolbar_voice_private, null));
        mSendMessageEditText.getDelegateEditText()
                .setHintTextColor(getResources().getColor(R.color.im_bottom_toolbar_color_hint_private, null));
        mSendMessageEditText.getDelegateEditText()
                .setTextColor(getResources().getColor(R.color.emui_color_primary_dark, null));
        // The private full-screen icon is only swapped in outside night mode. In night mode the
        // icon keeps whichever drawable it already has.
        if (!com.huawei.utils.CommonUtils.isNightMode(AppHolder.getInstance().getContext())) {
            mFullScreenIcon.setImageDrawable(getResources()
                    .getDrawable(R.drawable.ic_im_message_toolbar_full_screen_private, null));
        }
        mVoiceSendBt.setBackground(getResources().getDrawable(R.drawable.ic_im_toolbar_voice_button_private, null));
        mVoiceBtText.setTextColor(getResources().getColor(R.color.im_bottom_toolbar_text_color_private, null));
        mVideoMakeBt.setVisibility(View.GONE);
        mStickerPannelHandler.updateBackground(new ColorDrawable(getResources()
                .getColor(stealthBgColor, null)), 0);
        mExtensionsPanel.setBackground(new ColorDrawable(getResources().getColor(stealthBgColor, null)));
        if (!isDeviceChat) {
            MessageInputBarHelper.refreshPrivateToolBar(mToolbarAdapter);
            onStealthModeChanged(true);
        }
    }

    /**
     * When ThreadSplitScreenHelper reports that split status must be updated, the split-screen
     * widget's bars are switched into voice mode to match this one.
     */
    private void changeSplitVoiceMode() {
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            if (!ThreadSplitScreenHelper.isUpdateSplitStatus(fragment)) {
                return;
            }
            InputBarWidget splitInputBarWidget = ThreadSplitScreenHelper.getSplitInputBarWidget();
            if (splitInputBarWidget.mTextInputBarWithReply != null) {
                splitInputBarWidget.mTextInputBarWithReply.setVisibility(View.GONE);
            }
            if (splitInputBarWidget.mVoiceInputBar != null) {
                splitInputBarWidget.mVoiceInputBar.setVisibility(View.VISIBLE);
            }
            if (splitInputBarWidget.mVoiceToMenuBt != null) {
                splitInputBarWidget.mVoiceToMenuBt.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 宽键入模式下改变输入框
     */
    private void changeToWideBarInput() {
        // Entering wide bar mode shows the full-screen button and, after layout, fixes the edit
        // height. The early return keeps repeated line-count events from re-posting the resize.
        if (mIsInWideBarMode) {
            return;
        }
        mFullScreenBt.setVisibility(View.VISIBLE);
        mIsInWideBarMode = true;
        // Posted so the line count reflects the layout that produced the threshold count.
        post(() -> {
            int currentLineNum = mSendMessageEditText.getDelegateEditText().getLineCount();
            LogUtils.info(TAG, "changeToWideBarInput lineCount:" + currentLineNum);
            // A single-line editor keeps its current height; only multi-line content gets the
            // fixed 5.75-line height.
            if (currentLineNum <= 1) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = mSendMessageEditText.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                Paint.FontMetricsInt fontMetrics = mSendMessageEditText.getDelegateEditText().getPaint()
                        .getFontMetricsInt();
                int lineHeight = fontMetrics.descent - fontMetrics.ascent;
                ConstraintLayout.LayoutParams editTextLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
                editTextLayoutParams.height = NumericUtils
                        .convertFloatToInt(lineHeight * MAX_LINE_HEIGHT_MULTIPLIER + ROUNDING_CARRIER);
                mSendMessageEditText.setLayoutParams(editTextLayoutParams);
            }
            Optional.ofNullable(mFragment.get()).ifPresent(
                    fragment -> fragment.getInputBarContract().scrollMessageViewToBottom());
        });
    }

    /**
     * Forwards the hint visibility and hint type to the fragment. The type values come from the
     * handler cases and the move logic.
     */
    private void changeVoiceInputHintVisibility(boolean isVisible, int showingType) {
        LogUtils.info(TAG, "changeVoiceInputHintVisibility: visibility is " + isVisible + ", showingType is "
                + showingType);
        Optional.ofNullable(mFragment.get()).ifPresent(fragment ->
                fragment.getInputBarContract().changeVoiceInputHintVisibility(isVisible, showingType));
    }

    /**
     * Resets the input bar's top margin to 0. hideFullScreenTypeinView calls it on tablets in
     * split-and-front mode to undo updateTopBarTopMargin from showFullScreenView.
     */
    private void clearTopBarTopMargin() {
        if (mInputBarView == null) {
            LogUtils.warn(TAG, "clearTopBarTopMargin mInputBarView is null.");
            return;
        }
        ViewGroup.LayoutParams layoutParams = mInputBarView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            params.topMargin = 0;
            mInputBarView.setLayoutParams(params);
        }
    }

    /**
     * Lets the helper remove a whole @ mention when one of its characters was deleted, using the
     * fragment's addressed-member map. The result is passed on so the device-chat helper can also
     * drop the nearest mention.
     */
    private void deleteAtGroupMember(EditText editText, String beforeContent, int start) {
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> MessageInputBarHelper.deleteAtNearestContent(
                MessageInputBarHelper.deleteAtGroupMember(editText, beforeContent, start, mGroupId,
                        fragment.getAddressedMembersMap()), mDeviceChatHelper));
    }

    /**
     * 释放录音资源并取消倒计时
     */
    private void destroyRecordPresenter() {
        // Releases the recorder and clears the recording flag and callback. It then cancels and
        // drops the countdown, resetting the remaining seconds to -1. Each step is guarded by a
        // null check, so repeated calls are harmless.
        if (mRecordPresenter != null) {
            mRecordPresenter.releaseRecording();
            isRecording = false;
            mRecordPresenter = null;
            mRecordPresenterCallback = null;
        }
        LogUtils.info(TAG, "destroyRecordPresenter mCountDownUtil = " + mCountDownUtil);
        LogUtils.info(TAG, "destroyRecordPresenter mCountDownTime = " + mCountDownTime);

        if (mCountDownUtil != null) {
            mCountDownTime = -1;
            mCountDownUtil.cancel();
            mCountDownUtil = null;
            mIsCountDown = false;
        }
    }

    /**
     * Reverses changeSplitVoiceMode on the split-screen widget. It shows its text bars, hides its
     * menu switch and restores its reply preview from the draft's quoted message id.
     */
    private void exitSplitVoiceMode() {
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            if (!ThreadSplitScreenHelper.isUpdateSplitStatus(fragment)) {
                return;
            }
            InputBarWidget splitInputBarWidget = ThreadSplitScreenHelper.getSplitInputBarWidget();
            if (splitInputBarWidget.mTextInputBarWithReply != null) {
                splitInputBarWidget.mTextInputBarWithReply.setVisibility(View.VISIBLE);
            }
            if (splitInputBarWidget.mVoiceInputBar != null) {
                splitInputBarWidget.mVoiceInputBar.setVisibility(View.GONE);
            }
            if (splitInputBarWidget.mTextInputBar != null) {
                splitInputBarWidget.mTextInputBar.setVisibility(View.VISIBLE);
            }
            if (splitInputBarWidget.mTextToMenuBt != null) {
                splitInputBarWidget.mTextToMenuBt.setVisibility(View.GONE);
            }
            MessageInputBarHelper.restoreReplyStateByDraftQuoteGlobalMsgId(
                    splitInputBarWidget.getMessageChatFragment(), splitInputBarWidget.mIsInStealthMode);
        });
    }

    /**
     * Applies the dark look to the full-screen editor and hides its @ button. It does nothing
     * before the editor has been inflated.
     */
    private void fullScreenChangeToStealthMode() {
        if (mFullScreenView == null) {
            return;
        }
        mFullScreenBackView.setBackground(getResources()
                .getDrawable(R.drawable.im_full_screen_background_private, null));
        findViewById(R.id.full_screen_at_bt).setVisibility(View.GONE);
        mFullScreenEditText.getDelegateEditText()
                .setHintTextColor(getResources().getColor(R.color.im_bottom_toolbar_color_hint_private, null));
        mFullScreenEditText.getDelegateEditText()
                .setTextColor(getResources().getColor(R.color.emui_color_primary_dark, null));
        mBackOfFullScreen.setImageDrawable(getResources().getDrawable(R.drawable.im_full_screen_exit_private, null));
        mInputBarToolsHelper.setmStealthOfFullScreenDrawableInfo(true, mStealthOfFullScreen, mContext,
                getResources());
        mEmojiOfFullScreen.setImageDrawable(getResources()
                .getDrawable(R.drawable.ic_im_message_toolbar_emoji_private, null));
        MessageToolbarDivider.changeLeftMargin(mFullScreenView.findViewById(R.id.full_screen_stealth_bt), 0);
        // On tablets, unfolded foldables and full-expand displays the emoji button keeps the
        // divider margin, so spacing matches the bottom toolbar.
        if (MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(getContext())
                || DisplayShareUtils.isFullExpandState()) {
            MessageToolbarDivider.changeLeftMargin(mFullScreenView.findViewById(R.id.full_screen_emoji_bt),
                    mToolbarDivider.getToolbarDividerMargin());
        }
    }

    /**
     * Restores the normal full-screen look. Only group chats get the @ button back, and button
     * margins are adjusted for wide screens.
     */
    private void fullScreenExitStealthMode() {
        if (mFullScreenView == null) {
            return;
        }
        mFullScreenBackView.setBackground(getResources().getDrawable(R.drawable.im_full_screen_background, null));
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            if (fragment.isGroup()) {
                findViewById(R.id.full_screen_at_bt).setVisibility(View.VISIBLE);
                MessageToolbarDivider.changeLeftMargin(mFullScreenView.findViewById(R.id.full_screen_stealth_bt),
                        getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_8dp));
                if (MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(getContext())
                        || DisplayShareUtils.isFullExpandState()) {
                    MessageToolbarDivider.changeLeftMargin(
                            mFullScreenView.findViewById(R.id.full_screen_stealth_bt),
                            mToolbarDivider.getToolbarDividerMargin());
                    MessageToolbarDivider.changeLeftMargin(mFullScreenView.findViewById(R.id.full_screen_emoji_bt),
                            mToolbarDivider.getToolbarDividerMargin());
                }
            } else {
                MessageToolbarDivider.changeLeftMargin(mFullScreenView.findViewById(R.id.full_screen_stealth_bt), 0);
                if (MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(getContext())
                        || DisplayShareUtils.isFullExpandState()) {
                    MessageToolbarDivider.changeLeftMargin(mFullScreenView.findViewById(R.id.full_screen_emoji_bt),
                            mToolbarDivider.getToolbarDividerMargin());
                }
            }
        });
        mFullScreenEditText.getDelegateEditText()
                .setHintTextColor(getResources().getColor(R.color.im_bottom_toolbar_color_hint, null));
        mFullScreenEditText.getDelegateEditText()
                .setTextColor(getResources().getColor(R.color.emui_color_primary, null));
        mBackOfFullScreen.setImageDrawable(getResources().getDrawable(R.drawable.im_full_screen_exit, null));
        mAtOfFullScreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_im_message_toolbar_at, null));
        mInputBarToolsHelper.setmStealthOfFullScreenDrawableInfo(false, mStealthOfFullScreen, mContext,
                getResources());
        mFullScreenExtensionsPanelCallBack.refreshFullScreenStickIcon();
    }

    /**
     * Called on ACTION_CANCEL. It resets the label, hides the hint, clears the composing state and
     * releases the recorder without sending anything.
     */
    private void handleAudioButtonCancel() {
        mVoiceBtText.setText(R.string.im_single_chat_voice_input_hint);
        changeVoiceInputHintVisibility(false, 0);
        sendComposingState(false);
        mVoiceSendBt.setPressed(false);
        destroyRecordPresenter();
    }

    /**
     * Starts a recording on press unless the debounce, a missing fragment, an ongoing phone or
     * voice call, an active recording or a missing microphone permission prevents it.
     */
    private void handleAudioButtonDown() {
        LogUtils.info(TAG, "handleAudioButtonDown");
        if (!isAudioEnable) {
            return;
        }
        isAudioEnable = false;
        mMainHandler.sendEmptyMessageDelayed(11, INPUT_BAR_REFRESH_MILLIS);
        MessageChatFragment fragment = mFragment.get();
        if (fragment == null) {
            LogUtils.warn(TAG, "handleAudioButtonDown. fragment is null.");
            return;
        }
        // A floating video window is closed before recording so the two do not play and record at
        // once.
        FloatVideoPlayManager manager = FloatVideoPlayManager.getInstance();
        if (manager.isPlayWindowShown()) {
            manager.closeFloatingWindow();
        }

        // During a call no recording is started. The button still appears pressed so the matching
        // release can reset it through mIsCalling.
        if (TelephonyUtil.isTelephonyCalling(fragment.getContext())
                || com.huawei.utils.CommonUtils.isVoiceCommunicationActive(fragment.getContext())) {
            HiToast.makeHiText(fragment.getContext(), R.string.ms_media_effect_calling, Toast.LENGTH_SHORT).show();
            mIsCalling = true;
            mVoiceBtText.setText(R.string.im_single_chat_audio_tips_release_send);
            mVoiceSendBt.setPressed(true);
            return;
        }

        // A recording already in progress is left untouched instead of starting a second
        // presenter.
        if (mRecordPresenter != null && mRecordPresenter.isActiveRecord()) {
            return;
        }
        mIsAudioTooShort = false; // 按下后初始化为false
        mRecordPresenterCallback = new RecordingPanelCallback();
        Optional.ofNullable(fragment.getContext()).ifPresent(context -> {
            mRecordPresenter = new RecordPresenter(context, mRecordPresenterCallback);
            // Without permission the presenter asks for it and is released at once. The press does
            // not record, and the user must press again after granting.
            if (!mRecordPresenter.isPermission()) {
                LogUtils.info(TAG, "handleAudioButtonDown : there is no audio permission.");
                mRecordPresenter.checkAudioPermission();
                mIsAudioTooShort = false;
                destroyRecordPresenter();
            } else if (mRecordPresenter != null) {
                mRecordPresenter.startRecording("1");
                // 启动录音倒计时
                handleCountDown();
                sendComposingState(true);
                isRecording = true;
                mVoiceSendBt.setPressed(true);
            }
        });
    }

    /**
     * While the finger moves, the label and hint type follow the distance from the press point. A
     * call in progress or a recorder without permission leaves the UI unchanged.
     */
    private void handleAudioButtonMove(int maxSlipHeight, float instantSlip) {
        LogUtils.info(TAG, "handleAudioButtonMove: mIsCountDown is " + mIsCountDown + ", mIsAutoSend is "
                + mIsAutoSend);
        if (mIsCalling) {
            return;
        }
        if (mRecordPresenter != null && mRecordPresenter.isPermission()) {
            // After the countdown finished, the recording has already been stopped, so the pressed
            // look and hint are cleared instead of updated.
            if (mIsAutoSend) {
                mVoiceBtText.setText(R.string.im_single_chat_voice_input_hint);
                changeVoiceInputHintVisibility(false, 0);
                mVoiceSendBt.setPressed(false);
            } else {
                float actualSlip = instantSlip - maxSlipHeight;
                if (actualSlip > 0) {
                    // 向上滑动到一定值，按钮上文字变成松手取消
                    mVoiceBtText.setText(R.string.im_single_chat_audio_tips_release_cancel);
                } else {
                    mVoiceBtText.setText(R.string.im_single_chat_audio_tips_release_send);
                }
                // Hint type 1 when past the cancel threshold, 4 while the last ten seconds are
                // counting down, and 2 otherwise.
                changeVoiceInputHintVisibility(true, actualSlip > 0 ? 1 : mIsCountDown ? 4 : 2);
                mVoiceSendBt.setPressed(true);
            }
        }
    }

    /**
     * Handles the release. It ends any call placeholder and resets the countdown state, then
     * either discards the recording after an upward slip or stops it, marking too-short clips
     * first.
     */
    private void handleAudioButtonUp(int maxSlipHeight, float instantSlip) {
        LogUtils.info(TAG, "handleAudioButtonUp");
        if (mIsCalling) {
            mIsCalling = false;
            mVoiceBtText.setText(R.string.im_single_chat_voice_input_hint);
            mVoiceSendBt.setPressed(false);
            return;
        }

        mIsAutoSend = false;
        mIsCountDown = false;
        // The remaining seconds are captured before the reset so isRecordTimeShort can judge the
        // clip that just ended.
        int curCountDownTime = mCountDownTime;
        mCountDownTime = -1;
        if (mCountDownUtil != null) {
            mCountDownUtil.cancel();
        }
        if (mRecordPresenter != null && mRecordPresenter.isPermission()) {
            if (instantSlip - maxSlipHeight > 0) {
                // 有手势滑动需要删除录音文件
                destroyRecordPresenter();
                hideVoiceHint();
            } else {
                // Too-short clips still call stopRecording. recordFinished then deletes the file
                // because mIsAudioTooShort is set.
                if (isRecordTimeShort(curCountDownTime)) {
                    mIsAudioTooShort = true;
                    LogUtils.info(TAG, "handleAudioButtonUp: the time is too short.");
                    sendHintMessageByType(1);
                }
                mRecordPresenter.stopRecording();
            }
        }
    }

    /**
     * Creates the countdown if needed and starts it. initCountDown reuses an existing timer.
     */
    private void handleCountDown() {
        LogUtils.info(TAG, "handleCountDown");
        initCountDown();
        if (mCountDownUtil != null) {
            mCountDownUtil.start();
        }
    }

    private void hideHintAfterFinishCountDown() {
        sendHintMessageByType(3);
    }

    /**
     * 隐藏话筒状态的显示文字提示
     */
    private void hideVoiceHint() {
        LogUtils.info(TAG, "hideVoiceHint");
        mVoiceBtText.setText(R.string.im_single_chat_voice_input_hint);
        changeVoiceInputHintVisibility(false, 0);
        sendComposingState(false);
        mVoiceSendBt.setPressed(false);
    }

    /**
     * 重置录音状态标识
     */
    private void initAudioRecordFlag() {
        LogUtils.info(TAG, "initAudioRecordFlag");
        mIsAudioTooShort = false;
        isRecording = false;
        mIsAutoSend = false;
        mIsCountDown = false;
        mIsCalling = false;
        mCountDownTime = -1;
    }

    /**
     * Builds the horizontal toolbar list with scrolling disabled, an adapter bound to this widget
     * and the divider decoration. It returns early without a fragment or activity.
     */
    private void initBottomToolbar(View view) {
        MessageChatFragment fragment = mFragment.get();
        if (fragment == null || fragment.getActivity() == null) {
            LogUtils.warn(TAG, "initBottomToolbar. Bound fragment is null.");
            return;
        }
        mToolbarAdapter = new MessageToolbarAdapter(mContext, this);
        ToolbarListLayoutManager manager = new ToolbarListLayoutManager(fragment.getActivity(),
                RecyclerView.HORIZONTAL, false);
        manager.setScrollHorizontallyEnabled(false);
        manager.setScrollVerticallyEnabled(false);
        mToolbarItemList = (RecyclerView) view.findViewById(R.id.chat_bottom_toolbar_list);
        mToolbarItemList.setLayoutManager(manager);
        mToolbarItemList.setAdapter(mToolbarAdapter);
        mToolbarDivider = getToolbarDivider(fragment.getActivity());
        mToolbarItemList.addItemDecoration(mToolbarDivider);
    }

    private void initContainerView(View view) {
        mBottomToolbarContainer = view.findViewById(R.id.chat_bottom_toolbar);
        mInputBarDisableMask = view.findViewById(R.id.im_chat_disable_mask);
    }

    /**
     * 初始化录音倒计时
     */
    private void initCountDown() {
        // Builds a countdown only if none exists: 60 seconds total, one tick per second. The tick
        // stores the whole seconds left, and from ten seconds down it switches to countdown
        // display; the finish marks the recording as auto-sent.
        LogUtils.info(TAG, "initCountDown");
        if (mCountDownUtil != null) {
            return;
        }
        long timeOutCountDownInterval = 1000L;
        long timeOutTotal = 60000L;
        long timeOutBeginTime = 0L;
        int countDownTimeLimited = 10;
        mCountDownUtil = CountDownUtil.getCountDownTimer().setTotalTime(timeOutTotal)
                .setCountDownInterval(timeOutCountDownInterval).setBeginTime(timeOutBeginTime)
                .setTickDelegate(millisUntilFinished -> {
                    // For example, a tick at 9,500 ms left gives 9,500 / 1000 = 9, which is at
                    // most 10, so mIsCountDown is set and handler code 4 shows 9.
                    mCountDownTime = NumericUtils.convertLongToInt(millisUntilFinished / timeOutCountDownInterval);
                    LogUtils.info(TAG, "onTick:, mCountDownTime is " + mCountDownTime);
                    if (mCountDownTime <= countDownTimeLimited) {
                        LogUtils.info(TAG, "onTick: begin to count down ");
                        mIsCountDown = true;
                        changeCountDownTime();
                    }
                }).setFinishDelegate(() -> {
                    LogUtils.info(TAG, "initCountDown: onFinish");
                    mIsCountDown = false;
                    mIsAutoSend = true;
                    hideHintAfterFinishCountDown();
                });
    }

    /**
     * Binds the extensions panel to the normal edit text and fragment and loads the toolbar. It
     * requires mSendMessageEditText, so initTextInputBar must already have run.
     */
    private void initExtensionsPanel(View view, MessageChatFragment fragment) {
        if (fragment.getActivity() == null) {
            return;
        }
        mExtensionsPanel = (ExtensionsPanel) view.findViewById(R.id.im_chat_bottom_extensions_container);
        mExtensionsPanelCallback = new ExtensionsPanelCallback();
        mExtensionsPanel.init(mSendMessageEditText.getDelegateEditText(), fragment, mExtensionsPanelCallback);
        refreshToolBar(fragment);
    }

    /**
     * Inflates the full-screen editor from its stub and wires its filter, watcher, emoticon
     * sending and icon clicks. It runs once; after it, mFullScreenView is non-null and
     * showFullScreenView skips it.
     */
    private void initFullScreenTypeinView() {
        mFullScreenView = mFullScreenViewStub.inflate();
        mFullScreenBackView = mFullScreenView.findViewById(R.id.full_screen_view);
        mFullScreenEditText = (MeeTimeEmoticonsEditText) mFullScreenView.findViewById(R.id.full_screen_input_message);
        // The same filter as the normal editor, so the length limit and mention triggers apply in
        // full screen too.
        mFullScreenEditText.getDelegateEditText().setFilters(new InputFilter[]{mInputFilter});
        mFullScreenEditText.getDelegateEditText().addTextChangedListener(mFullTextWatcher);
        mFullScreenEditText.setEmojiScaleSize(1.65F);
        mFullScreenEditText.getDelegateEditText().setHint(mEditTextHintContent);
        mFullScreenEditText.setSendEmoticon(uri -> mStickerPannelHandler.sendImageEmotionUri(uri));
        UiUtils.setEmoticonsEditTextStyle(mFullScreenEditText, mContext);
        mBackOfFullScreen = (ImageView) mFullScreenView.findViewById(R.id.full_screen_back_icon);
        mBackOfFullScreen.setOnClickListener(mFullScreenClickListenter);
        mAtOfFullScreen = (ImageView) mFullScreenView.findViewById(R.id.chat_message_at_icon);
        mAtOfFullScreen.setOnClickListener(mFullScreenClickListenter);
        mInputBarToolsHelper.initToolBarLayout(mFragment, mFullScreenView, mToolbarDivider, getContext());
        mStealthOfFullScreen = (ImageView) mFullScreenView.findViewById(R.id.chat_message_stealth_icon);
        mStealthOfFullScreen.setOnClickListener(mFullScreenClickListenter);
        // The stealth button is hidden for A2P chats, device chats that support the chat menu, and
        // watch chats (&& binds before ||). The emoji button then loses its left margin.
        if (isInA2pChat || isDeviceChat && mIsSupportChatMenu || isWatchChat) {
            mFullScreenView.findViewById(R.id.full_screen_stealth_bt).setVisibility(View.GONE);
            MessageToolbarDivider.changeLeftMargin(mFullScreenView.findViewById(R.id.full_screen_emoji_bt), 0);
        }
        mEmojiOfFullScreen = (ImageView) mFullScreenView.findViewById(R.id.chat_message_emoji_icon);
        mEmojiOfFullScreen.setOnClickListener(mFullScreenClickListenter);
        mFullScreenSendMessageIcon = (ImageView) mFullScreenView.findViewById(R.id.full_screen_send_icon);
        if (isDeviceChat && mIsSupportChatMenu) {
            mFullScreenSendMessageIcon.setImageResource(R.drawable.ic_im_command_toolbar_send_selector);
        }
        mFullScreenSendMessageIcon.setOnClickListener(mFullScreenClickListenter);
        mFullScreenExtensionsPanelCallBack = new FullScreenExtensionsPanelCallback();
        MessageInputBarHelper.adjustCurveScreen(mFullScreenView);
    }

    /**
     * Looks up every reply preview view, initialises the audio views and hides the preview. The
     * cancel button clears the reply through cancelReplyMessage.
     */
    private void initReplyBottomView(View view) {
        mReplyMessageView = view.findViewById(R.id.chat_message_reply_bottom_view);
        mReplyMessageView.setVisibility(View.GONE);
        mReplyMessageNickName = (TextView) view.findViewById(R.id.im_chat_message_reply_msg_nick_name);
        mReplyMessageBodyContainer = (FrameLayout) view.findViewById(R.id.im_chat_message_reply_msg_body_container);
        mReplyMessageTextView = view.findViewById(R.id.im_chat_message_reply_bottom_text_view);
        mReplyMessageText = (TextView) view.findViewById(R.id.im_chat_message_reply_bottom_text);
        mReplyMessageTextName = (TextView) view.findViewById(R.id.im_chat_message_reply_text_name);
        mReplyMessageImageView = (ConstraintLayout) view.findViewById(R.id.im_chat_message_reply_bottom_media_view);
        mReplyMessageImageName = (TextView) view.findViewById(R.id.im_chat_message_reply_media_name);
        mReplyMessageMultiImage = (RecyclerView) view.findViewById(R.id.im_chat_message_reply_bottom_multi_media);
        mReplyMessageVideoMsgView = (ConstraintLayout) view
                .findViewById(R.id.im_chat_message_reply_bottom_video_msg_view);
        mReplyMessageVideoMsgName = (TextView) view.findViewById(R.id.im_chat_message_reply_video_msg_name);
        mReplyMessageVideoMsgLeftBody = (ConstraintLayout) view
                .findViewById(R.id.im_chat_message_reply_video_left_body);
        mReplyMessageVideoMsgRightBody = (ConstraintLayout) view
                .findViewById(R.id.im_chat_message_reply_video_right_body);
        mReplyMessageVideoMsgLeft = (ImageView) view.findViewById(R.id.im_chat_message_reply_bottom_video_msg_left);
        mReplyMessageVideoMsgRight = (ImageView) view.findViewById(R.id.im_chat_message_reply_bottom_video_msg_right);
        mReplyMessageWaveViewLeft = (AudioPlayView) view
                .findViewById(R.id.im_chat_message_reply_bottom_wave_view_left);
        mReplyMessageWaveViewRight = (AudioPlayView) view
                .findViewById(R.id.im_chat_message_reply_bottom_wave_view_right);
        mReplyMessageWaveViewLeft.initView(2);
        mReplyMessageWaveViewRight.initView(2);
        mReplyMessageAudioViewContainer = (ConstraintLayout) view
                .findViewById(R.id.im_chat_message_reply_bottom_audio_view);
        mReplyMessageAudioName = (TextView) view.findViewById(R.id.im_chat_message_reply_audio_name);
        mReplyMessageAudioViewPlay = (AudioPlayView) view.findViewById(R.id.im_chat_message_reply_bottom_audio);
        mReplyMessageAudioViewPlay.initView(1);
        mReplyMessageLocationView = view.findViewById(R.id.im_chat_message_reply_bottom_location_view);
        mReplyMessageLocationImage = (ImageView) view.findViewById(R.id.im_chat_message_reply_bottom_location_image);
        mReplyMessageLocationName = (TextView) view.findViewById(R.id.im_chat_message_reply_location_name);
        mReplyMessageFileView = view.findViewById(R.id.im_chat_message_reply_bottom_file_view);
        mReplyMessageFileImage = (ImageView) view.findViewById(R.id.im_chat_message_reply_file_image);
        mReplyMessageFileName = (TextView) view.findViewById(R.id.im_chat_message_reply_file_name);
        mReplyMessageFileText = (TextView) view.findViewById(R.id.im_chat_message_reply_file_text);
        mReplyMessageEmojiView = view.findViewById(R.id.im_chat_message_reply_bottom_emoji_view);
        mReplyMessageEmojiName = (TextView) view.findViewById(R.id.im_chat_message_reply_emoji_name);
        mReplyMessageEmojiImage = (ImageView) view.findViewById(R.id.im_chat_message_reply_bottom_emoji_image);
        mReplyMessageOfficialTeletextName = (TextView) view.findViewById(R.id.im_chat_message_reply_official_name);
        mReplyMessageOfficialTeletextContent = (TextView) view
                .findViewById(R.id.chat_message_item_share_meetime_reply_content);
        mReplyMessageOfficialTeletextAvatar = (ImageView) view
                .findViewById(R.id.chat_message_item_share_meetime_reply_avatar);
        initShareMsgReplyView(view);
        ((FrameLayout) view.findViewById(R.id.im_chat_message_reply_bottom_cancel))
                .setOnClickListener(cancelView -> cancelReplyMessage());
    }

    private void initShareMsgReplyView(View view) {
        mReplyMessageHttpView = view.findViewById(R.id.im_chat_message_reply_bottom_http_view);
        mReplyMessageHttpName = (TextView) view.findViewById(R.id.im_chat_message_reply_http_name);
        mReplyMessageHttpTitle = (TextView) view.findViewById(R.id.im_chat_message_reply_http_title);
        mReplyMessageHttpContent = (TextView) view.findViewById(R.id.im_chat_message_reply_http_content);
        mReplyMessageWebShareView = view.findViewById(R.id.im_chat_message_reply_bottom_share_web_view);
        mReplyMessageWebTitle = (TextView) view.findViewById(R.id.im_chat_message_reply_share_web_name);
        mReplyMessageAtomicServiceView = view.findViewById(R.id.im_chat_message_reply_bottom_atomic_service_view);
        mReplyMessageAtomicServiceTitle = (TextView) view
                .findViewById(R.id.im_chat_message_reply_atomic_service_name);
        mReplyMessageAtomicFormView = view.findViewById(R.id.im_chat_message_reply_bottom_atomic_form_view);
        mReplyMessageAtomicFormTitle = (TextView) view.findViewById(R.id.im_chat_message_reply_atomic_form_name);
        mReplyMessageProductShareView = view.findViewById(R.id.im_chat_message_reply_bottom_share_product_view);
        mReplyMessageProductTitle = (TextView) view.findViewById(R.id.im_chat_message_reply_product_share_name);
        mReplyMessageMusicShareView = view.findViewById(R.id.im_chat_message_reply_bottom_share_music_view);
        mReplyMessageMusicTitle = (TextView) view.findViewById(R.id.im_chat_message_reply_music_share_name);
        mReplyMessageShortVideoShareView = view.findViewById(R.id.im_chat_message_reply_short_video_share_view);
        mReplyMessageShortVideoName = (TextView) view.findViewById(R.id.im_chat_message_reply_short_video_name);
        mReplyMessageLongVideoShareView = view.findViewById(R.id.im_chat_message_reply_bottom_share_long_video);
        mReplyMessageLongVideoName = (TextView) view.findViewById(R.id.im_chat_message_reply_share_long_video_name);
        mReplyMessageOfficialTeletextView = view
                .findViewById(R.id.im_chat_message_reply_bottom_official_teletext_view);
    }

    /**
     * Creates the sticker handler for the normal editor. The last flag is false for watch chats
     * and for device chats whose helper does not support multimedia messages.
     */
    private void initStickerKeyBoard(View view, MessageChatFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        mEmoticonsView = (EmoticonsView) view.findViewById(R.id.im_stickerlib_view_layout);
        mStickerPannelHandler = new StickerPannelHandler(activity, fragment, mEmoticonsView,
                mSendMessageEditText.getDelegateEditText(),
                !isWatchChat && (!isDeviceChat || getDeviceChatHelper().isSupportMultiMediaMsg()));
        mStickerPannelHandler.setEeventCallback(new EmoticonsEventCallback());
    }

    /**
     * Wires the normal text bar. The send controls start disabled, the editor gets the watcher,
     * filter and layout listener, and the container's original height is recorded. It also resets
     * stealth mode and stores "0-" plus the peer id under is_stealth_message.
     */
    private void initTextInputBar(View view) {
        mEditBarContainer = view.findViewById(R.id.chat_bottom_editbar_containter);
        mTextInputBarWithReply = view.findViewById(R.id.chat_bottom_input_bar_with_reply);
        mTextInputBar = view.findViewById(R.id.chat_bottom_editview);
        mTextInputBt = view.findViewById(R.id.chat_message_text_bt);
        mTextInputBt.setOnClickListener(mClickListenter);
        mTextToMenuBt = view.findViewById(R.id.chat_text_to_menu);
        mTextToMenuBt.setOnClickListener(mClickListenter);
        mTextToMenuIcon = (ImageView) view.findViewById(R.id.chat_text_to_menu_icon);
        mTextToMenuIcon.setOnClickListener(mClickListenter);
        mTextInputIcon = (ImageView) view.findViewById(R.id.chat_message_text_icon);
        mTextInputIcon.setOnClickListener(mClickListenter);
        mSendMessageBt = view.findViewById(R.id.chat_message_send_bt);
        mSendMessageBt.setEnabled(false);
        mSendMessageBt.setOnClickListener(mClickListenter);
        mSendMessageIcon = (ImageView) view.findViewById(R.id.chat_message_send_icon);
        mSendMessageIcon.setOnClickListener(mClickListenter);
        mSendMessageIcon.setEnabled(false);
        mSendMessageEditText = (MeeTimeEmoticonsEditText) view.findViewById(R.id.chat_message_edit_text);
        mSendMessageEditText.getDelegateEditText().addTextChangedListener(mTextWatcher);
        // setFilters replaces any filters set by the layout, so mInputFilter is the only one on
        // this editor.
        mSendMessageEditText.getDelegateEditText().setFilters(new InputFilter[]{mInputFilter});
        mSendMessageEditText.setEmojiScaleSize(1.65F);
        mSendMessageEditText.setSendEmoticon(uri -> mStickerPannelHandler.sendImageEmotionUri(uri));
        mSendMessageEditText.getDelegateEditText().addOnLayoutChangeListener(mLayoutChangeListener);
        // Chat type 2 keeps the editor's own style instead of the shared emoticon style.
        if (mChatType != 2) {
            UiUtils.setEmoticonsEditTextStyle(mSendMessageEditText, mContext);
        }
        mEditTextContainer = view.findViewById(R.id.chat_message_edit_container);
        ViewGroup.LayoutParams layoutParams = mEditTextContainer.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
            mInputContainerOriginalHeight = mEditTextContainer.getMinimumHeight() + params.topMargin
                    + params.bottomMargin;
        }
        mFullScreenBt = view.findViewById(R.id.chat_message_full_screen_bt);
        mFullScreenBt.setOnClickListener(mClickListenter);
        mFullScreenIcon = (ImageView) view.findViewById(R.id.chat_message_full_screen_icon);
        mFullScreenIcon.setOnClickListener(mClickListenter);
        // Each init starts outside stealth mode. The stored value is overwritten for the current
        // peer only when a peer id exists.
        mIsInStealthMode = false;
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            if (!TextUtils.isEmpty(fragment.getPeerAccountId())) {
                SharedPreferencesHelper.put(mContext, "is_stealth_message", "0-" + fragment.getPeerAccountId());
            }
        });
    }

    /**
     * Attaches the tools pager adapter. initView skips this for A2P chats, which leaves the pager
     * without an adapter, and onStealthModeChanged then does nothing.
     */
    private void initToolExpansionContainer(View view) {
        mToolExpansionViewPager = (ViewPagerFix) view.findViewById(R.id.im_tool_view_pager);
        MessageChatFragment fragment = mFragment.get();
        if (fragment == null || fragment.getActivity() == null) {
            LogUtils.warn(TAG, "initToolExpansionContainer. Bound fragment is null.");
            return;
        }
        ToolsPagersAdapter adapter = new ToolsPagersAdapter(fragment.getParentFragmentManager(), this);
        mToolExpansionViewPager.setAdapter(adapter);
    }

    private void initVideoInputBar(View view) {
        mVideoMakeBt = view.findViewById(R.id.chat_message_video_make_button);
        mVideoMakeIcon = view.findViewById(R.id.chat_message_video_icon);
        mVideoMakeBt.setOnClickListener(mClickListenter);
        mVideoMakeIcon.setOnClickListener(mClickListenter);
        mVideoMakeBt.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the layout into this view and runs the init steps in order. Text input comes before
     * the sticker and extensions panels because both bind to mSendMessageEditText. It returns
     * early without a fragment, activity or context.
     */
    private void initView(@NonNull Context context) {
        MessageChatFragment fragment = mFragment.get();
        if (fragment == null || fragment.getActivity() == null || context == null) {
            LogUtils.warn(TAG, "initView. Bound fragment is null.");
            return;
        }
        // Thread types are read once here; the flags set below are not refreshed if the fragment
        // later changes type.
        isInA2pChat = fragment.getThreadType() == 40;
        isDeviceChat = fragment.getThreadType() == 50;
        isWatchChat = fragment.getThreadType() == 70;
        mRootView = LayoutInflater.from(context).inflate(R.layout.im_chat_input_bar_widget, this, true);
        mFullScreenViewStub = (ViewStub) mRootView.findViewById(R.id.im_chat_full_screen_view_stub);
        mInputBarView = mRootView.findViewById(R.id.chat_bottom_input_bar_container);
        mVideoMessageMake = findViewById(R.id.chat_message_video_make_button);
        initContainerView(mRootView);
        initTextInputBar(mRootView);
        initVoiceInputBar(mRootView);
        initVideoInputBar(mRootView);
        initBottomToolbar(mRootView);
        initStickerKeyBoard(mRootView, fragment);
        initExtensionsPanel(mRootView, fragment);
        if (!isInA2pChat) {
            initToolExpansionContainer(mRootView);
        }
        initReplyBottomView(mRootView);
        FloatWindowHelper.initFloatWindowTip(mGuideTipsPresenter, mVideoMessageMake, getContext(), mIsGroup);
        initBottomMenuBar(mRootView);
        // The widget must already be attached under a parent that itself has a parent, because
        // getParent() is dereferenced here. The grandparent hosts the device-chat @ view.
        ViewParent parent = getParent().getParent();
        if (parent instanceof ViewGroup) {
            mDeviceChatHelper.initAtDeviceView((ViewGroup) parent);
        }
    }

    /**
     * Wires the voice bar and hold-to-talk button and starts in text mode with the button
     * unpressed. Device chats without multimedia support show the masked voice icon.
     */
    private void initVoiceInputBar(View view) {
        mVoiceInputBar = view.findViewById(R.id.chat_bottom_voice_view);
        mVoiceSendBt = view.findViewById(R.id.chat_message_voice_container);
        mVoiceInputIcon = (ImageView) view.findViewById(R.id.chat_message_voice_icon);
        mVoiceInputIcon.setOnClickListener(mClickListenter);
        if (isDeviceChat && !getDeviceChatHelper().isSupportMultiMediaMsg()) {
            mVoiceInputIcon.setImageDrawable(getResources()
                    .getDrawable(R.drawable.ic_im_message_toolbar_voice_mask, null));
        }
        mVoiceToMenuIcon = (ImageView) view.findViewById(R.id.chat_voice_to_menu_icon);
        mVoiceToMenuIcon.setOnClickListener(mClickListenter);
        mVoiceBtText = (TextView) view.findViewById(R.id.chat_message_voice_bt_hint_text);
        mVoiceSendBt.setOnTouchListener(mAudioTouchListener);
        mAudioPhotoMixInputBt = view.findViewById(R.id.chat_message_voice_bt);
        mVoiceToMenuBt = view.findViewById(R.id.chat_voice_to_menu);
        mAudioPhotoMixInputBt.setOnClickListener(mClickListenter);
        mVoiceToMenuBt.setOnClickListener(mClickListenter);
        mVoiceViewContainer = view.findViewById(R.id.chat_bottom_voice_view);
        mIsInVoiceMode = false;
        mVoiceSendBt.setPressed(false);
    }

    /**
     * A clip counts as too short when no tick arrived yet (-1) or the last tick reported 60 or 59
     * seconds left. For example, a release at 59 counts, while one at 58 does not.
     */
    private boolean isRecordTimeShort(int countDownTime) {
        return countDownTime == -1 || countDownTime == 59 || countDownTime == 60;
    }

    /**
     * 根据行数判断输入框的显示方式
     *
     * @param currLineCount 当前行数
     */
    private void judgeInputBarWidgetShowByLineCount(int currLineCount) {
        float fontSize = DensityUtils.getFontSizeScale();
        if (mContext != null && UiUtils.isInMagicWindow(mContext) && MessageColumnUtils.IS_TABLET
                && fontSize > 1.0f) {
            autoAdjustMaxEditLinesInMagic(currLineCount);
        } else {
            changeInputBarWidth(currLineCount, MAX_DISPLAY_INPUT_LINES_IN_EDITTEXT);
            mSendMessageEditText.getDelegateEditText().setMaxLines(MAX_DISPLAY_INPUT_LINES_IN_EDITTEXT);
        }
    }

    /**
     * Tells the tools pager adapter to rebuild its pages for stealth or normal mode; it is skipped
     * when no ToolsPagersAdapter is set.
     */
    private void onStealthModeChanged(boolean isStealthMode) {
        if (mToolExpansionViewPager != null) {
            PagerAdapter adapter = mToolExpansionViewPager.getAdapter();
            if (adapter instanceof ToolsPagersAdapter) {
                ((ToolsPagersAdapter) adapter).notifyChanged(mToolExpansionViewPager, isStealthMode);
            }
        }
    }

    /**
     * 处理第三方输入法输入的图片表情
     *
     * @param content 输入内容
     * @return 是否作为图片表情处理
     */
    private boolean procIfInput3rdEmoticon(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        String filePath = content;
        boolean isValidLocalFilePath = com.huawei.utils.CommonUtils.isValidLocalFilePath(filePath);
        if (!isValidLocalFilePath) {
            filePath = FileHelper.getFilePathFromUri(mContext, Uri.parse(filePath));
            isValidLocalFilePath = com.huawei.utils.CommonUtils.isValidLocalFilePath(filePath);
        }
        if (isValidLocalFilePath) {
            PermissionManager permissionManager = PermissionManager.getInstance(getContext());
            List<String> permissions = PermissionContactsUtil.FILE_REQUEST_PERMISSIONS;
            // Without file permission, the permission is requested and the emoticon is sent from
            // onGranted if its size is valid. True is returned right away, so the text is dropped
            // even if permission is later denied.
            if (!permissionManager.checkRelationPermission(permissions)) {
                LogUtils.info(TAG, "no file request permission");
                String requestFilePath = filePath;
                PermissionManager.getInstance(getContext())
                        .requestRelatedPermissions(permissions, new CheckPermissionCallback() {
                            @Override
                            public void onDenied(List<String> deniedPermissions) {
                                LogUtils.error(TAG, "file request permission grant fail");
                            }

                            @Override
                            public void onGranted() {
                                LogUtils.info(TAG, "file request permission grant");
                                if (com.huawei.utils.CommonUtils.isValidSize(
                                        CaptureUtils.getBitmapFileSize(requestFilePath))) {
                                    sendImageEmoticon(requestFilePath);
                                }
                            }
                        });
                return true;
            }
        }
        // Files that fail the size check return false, so their path text is inserted as ordinary
        // input.
        if (isValidLocalFilePath
                && com.huawei.utils.CommonUtils.isValidSize(CaptureUtils.getBitmapFileSize(filePath))) {
            sendImageEmoticon(filePath);
            return true;
        }
        return false;
    }

    /**
     * Posts the given code to mMainHandler. For code 1 (too short) it also queues the hint-hiding
     * runnable 500 ms later, so the short hint is seen briefly.
     */
    private void sendHintMessageByType(int hintMessageType) {
        LogUtils.info(TAG, "sendHintMessageByType: hintMessageType is " + hintMessageType);
        Message msg = Message.obtain();
        msg.what = hintMessageType;
        mMainHandler.sendMessage(msg);
        if (hintMessageType == 1) {
            mMainHandler.postDelayed(runnable, 500L);
        }
    }

    /**
     * Wraps a file path in a MediaEntity with media type 1 and hands it to the sticker handler for
     * sending.
     */
    private void sendImageEmoticon(String path) {
        MediaEntity entity = new MediaEntity.Builder().build();
        entity.setPath(path);
        entity.setMediaType(1);
        mStickerPannelHandler.handleSendImageEmoticon(entity);
        LogUtils.info(TAG, "send image emoticon from 3rd inputmethod");
    }

    private void setEditTextNormalHeight() {
        MessageInputBarHelper.setEditTextNormalHeight(mContext, mSendMessageEditText);
    }

    /**
     * Recomputes toolbar item offsets and reapplies the stealth or normal full-screen look. It is
     * used after configuration changes and does nothing outside full-screen mode or before the
     * toolbar exists.
     */
    private void setFullScreenItemMargin() {
        if (!isInFullScreenMode()) {
            return;
        }
        if (mToolbarDivider == null || mToolbarItemList == null) {
            LogUtils.error(TAG, "setFullScreenItemMargin mToolbarDivider or mToolbarItemList is null.");
            return;
        }
        View toolbarItemView = mToolbarDivider.getToolbarItemView();
        if (toolbarItemView == null) {
            LogUtils.warn(TAG, "setFullScreenItemMargin toolbarItemView is null.");
            return;
        }
        Rect rect = new Rect(0, 0, 0, 0);
        mToolbarDivider.setItemOffsets(rect, toolbarItemView, mToolbarItemList);
        LogUtils.info(TAG, "setFullScreenItemMargin margin = " + mToolbarDivider.getToolbarDividerMargin());
        if (mIsInStealthMode) {
            fullScreenChangeToStealthMode();
        } else {
            fullScreenExitStealthMode();
        }
    }

    private void showOrHideBurningSwitchLayout(boolean isShow) {
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> fragment.showOrHideBurningSwitchLayout(isShow));
    }

    private void updateCountDownTime() {
        Optional.ofNullable(mFragment.get())
                .ifPresent(fragment -> fragment.getInputBarContract().updateCountDownTime(mCountDownTime));
    }

    /**
     * 按下回车键时发送消息
     */
    public void actionDownKeycodeEnter() {
        onClickSendMessage();
    }

    /**
     * 根据显示的行数，切换宽键入模式或常规键入模式
     *
     * @param lineNum 显示的行数
     * @param MAX_DISPLAY_INPUT_LINES_IN_EDITTEXT 切换到宽键入模式的行数
     */
    public void changeInputBarWidth(int lineNum, int MAX_DISPLAY_INPUT_LINES_IN_EDITTEXT) {
        if (lineNum >= MAX_DISPLAY_INPUT_LINES_IN_EDITTEXT) {
            changeToWideBarInput();
        } else {
            backToNormalInput();
        }
    }

    /**
     * 切换到私密模式
     *
     * @param isShowBurning 是否显示阅后即焚开关
     */
    public void changeToStealthMode(boolean isShowBurning) {
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            if (!TextUtils.isEmpty(fragment.getPeerAccountId())) {
                SharedPreferencesHelper.put(mContext, "is_stealth_message", "1-" + fragment.getPeerAccountId());
            }
        });
        changeIconToStealthMode();
        fullScreenChangeToStealthMode();
        mIsInStealthMode = true;
        showOrHideBurningSwitchLayout(isShowBurning);
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            MessageInputBarHelper.changeStealthModeFlag(fragment, mIsInStealthMode);
            MessageInputBarHelper.showStealthTip(mTextInputBar, findViewById(R.id.chat_message_stealth_icon), this,
                    mGuideTipsPresenter, fragment);
        });
        // Reports stealth as true to the status listener, which receives it through
        // getInputBarMaskIsVisible.
        updateInputBarListenerValue(mIsInStealthMode);
    }

    /**
     * 切换到语音输入模式
     */
    public void changeToVoiceMode() {
        mTextInputBarWithReply.setVisibility(View.GONE);
        mVoiceInputBar.setVisibility(View.VISIBLE);
        mVoiceToMenuBt.setVisibility(View.GONE);
        Optional.ofNullable(mFragment.get()).map(Fragment::getActivity)
                .ifPresent(KeyboardHelper::hideKeyboard);
        if (mExtensionsPanel.isShowingPanel()) {
            mExtensionsPanel.hideInputPanel();
        }
        mIsInVoiceMode = true;
        sendComposingState("");
        HaHelper.onEvent("1063");
        if (mGuideTipsPresenter != null) {
            // With camera permission, and when the CompileType check allows it, the camera tip is
            // retried and the presenter started. Otherwise the floating-window tip is posted after
            // the voice bar is laid out.
            if (FloatWindowHelper.isHaveCameraPermission(getContext()) && !CompileType.isHonorT()) {
                FloatWindowHelper.retryToShowCameraTip(mGuideTipsPresenter, mVideoMessageMake, getContext());
                mGuideTipsPresenter.start();
            } else {
                mVoiceInputBar.post(() -> mGuideTipsPresenter.showFloatWindowTips());
            }
        }
        changeSplitVoiceMode();
    }

    public boolean checkIsWatchChat() {
        return isWatchChat;
    }

    /**
     * 清除回复的消息
     */
    public void clearReplyMessageItem() {
        mIsReplyMessageItemValid = false;
        mIsInReplyMode = false;
        mIsReplyMessageCache = false;
        mReplyGlobalMsgId = "";
        mReplyMessageView.setVisibility(View.GONE);
        MessageInputBarHelper.restoreReplyAudioSingleLine(mReplyMessageItem, mReplyMessageAudioName,
                mReplyMessageAudioViewPlay, mReplyMessageAudioViewContainer);
        mReplyMessageItem = null;
        mReplyMessageNickName.setVisibility(View.GONE);
        mReplyMessageBodyContainer.removeAllViews();
        mReplyMessageBodyContainer.setVisibility(View.GONE);
        mTextInputBar.setBackground(getResources().getDrawable(R.drawable.bg_im_message_toolbar, null));
        if (!mIsInStealthMode) {
            updateInputBarListenerValue(mIsInReplyMode);
        }
        mInputBarToolsHelper.clearSplitReplyMessageItem(mFragment.get());
    }

    /**
     * When no soft keyboard is showing, Enter and DPAD_CENTER send the message on key down and are
     * consumed on key up as well. Every other key, or any key while the keyboard is up, is
     * dispatched normally.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (!(mContext instanceof Activity)) {
            return super.dispatchKeyEvent(event);
        }
        boolean isKeyboardShow = KeyboardHelper.getSoftKeyboardHeight((Activity) mContext) > 0;
        LogUtils.info(TAG, "dispatchKeyEvent isKeyboardShow : " + isKeyboardShow);
        if (!isKeyboardShow && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                actionDownKeycodeEnter();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Called from afterTextChanged with the full text; here it only logs.
     */
    public void editTextChanging(String content) {
        LogUtils.info("editTextChanging");
    }

    /**
     * 退出私密模式
     */
    public void exitStealthMode() {
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            if (!TextUtils.isEmpty(fragment.getPeerAccountId())) {
                SharedPreferencesHelper.put(mContext, "is_stealth_message", "0-" + fragment.getPeerAccountId());
            }
        });
        changeIconToNormalMode();
        fullScreenExitStealthMode();
        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.stop();
        }
        mIsInStealthMode = false;
        showOrHideBurningSwitchLayout(false);
        fullScreenExitStealthMode();
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            MessageInputBarHelper.changeStealthModeFlag(fragment, mIsInStealthMode);
            MessageInputBarHelper.restoreReplyStateByDraftQuoteGlobalMsgId(fragment, mIsInStealthMode);
            if (fragment.canScrollToRecyclerViewBottom()) {
                fragment.getInputBarContract().scrollMessageViewToBottom();
            }
        });
        // While a reply was restored the listener is not told anything; otherwise it receives
        // false.
        if (!mIsInReplyMode) {
            updateInputBarListenerValue(mIsInStealthMode);
        }
    }

    /**
     * 退出语音输入模式
     */
    public void exitVoiceMode() {
        mVoiceInputBar.setVisibility(View.GONE);
        mTextInputBarWithReply.setVisibility(View.VISIBLE);
        mTextInputBar.setVisibility(View.VISIBLE);
        mTextToMenuBt.setVisibility(View.GONE);
        mIsInVoiceMode = false;

        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.stop();
        }

        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            refreshInputHint(fragment);
            MessageInputBarHelper.restoreReplyStateByDraftQuoteGlobalMsgId(fragment, mIsInStealthMode);
        });

        exitSplitVoiceMode();
    }

    /**
     * 获取会话输入框的接口
     *
     * @return InputBarContract.Widget
     */
    public InputBarContract.Widget getContract() {
        return new InputBarContractForFragment();
    }

    public DeviceChatHelper getDeviceChatHelper() {
        return mDeviceChatHelper;
    }

    public ExtensionsPanel getExtensionsPanel() {
        return mExtensionsPanel;
    }

    public MessageChatFragment getMessageChatFragment() {
        return mFragment != null ? mFragment.get() : null;
    }

    public MessageItem getReplyMessageItem() {
        return mReplyMessageItem;
    }

    public String getThreadInputState() {
        return "";
    }

    public MessageToolbarDivider getToolbarDivider(@NonNull Context context) {
        return new MessageToolbarDivider(context);
    }

    /**
     * 隐藏全屏键入界面
     */
    public void hideFullScreenTypeinView() {
        if (mFullScreenView == null) {
            return;
        }
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> fragment.getActivity().runOnUiThread(() -> {
            if (mFullScreenEditText.getDelegateEditText().getText() != null) {
                MessageInputBarHelper.updateFullScreenEditText(getContext(), mFullScreenEditText,
                        mSendMessageEditText);
                mStickerPannelHandler.updateEditText(mSendMessageEditText);
                mExtensionsPanel.init(mSendMessageEditText.getDelegateEditText(), fragment,
                        mExtensionsPanelCallback);
            }
            fragment.getInputBarContract().scrollMessageViewToBottom();
            if (DisplayShareUtils.isSupportSplitAndInFront(mContext) && DisplayShareUtils.isTablet()) {
                clearTopBarTopMargin();
            }
            mEditBarContainer.setVisibility(View.VISIBLE);
            mBottomToolbarContainer.setVisibility(View.VISIBLE);
            mFullScreenView.setVisibility(View.GONE);
            // Posted so the line count is read after the normal editor is visible again and laid
            // out.
            post(() -> judgeInputBarWidgetShowByLineCount(
                    mSendMessageEditText.getDelegateEditText().getLineCount()));
            MessageInputBarHelper.setWidgetHeightForFullScreenTypein(ViewGroup.LayoutParams.WRAP_CONTENT, this);
            refreshToolbarAutomatically();
        }));
        EmojiItemToAudioEmojiItemHelper.setFullScree(false);
    }

    public void initBottomMenuBar(View view) {
        if (view == null) {
            LogUtils.error(TAG, "initBottomMenuBar, rootView is null");
            return;
        }
        mMenuToTextBt = view.findViewById(R.id.chat_menu_to_text);
        mMenuToTextBt.setOnClickListener(mClickListenter);
        mMenuInputBar = view.findViewById(R.id.chat_bottom_menu_view);
        mGuideInputBar = view.findViewById(R.id.chat_bottom_guide_view);
        mBlockedButtonBar = view.findViewById(R.id.chat_blocked_list_view);
        mMenuChatMessageContainer = (ConstraintLayout) view.findViewById(R.id.official_menu_message_container);
    }

    public void initDraftMessage(MessageChatFragment fragment, MessageItem item, String draft) {
    }

    public void initThreadInputBarState(String threadId, String inputState) {
    }

    public boolean isInBurningMode() {
        return mIsBurningChecked;
    }

    public boolean isInFullScreenMode() {
        return MessageInputBarHelper.isInFullScreenMode(mFullScreenView);
    }

    /**
     * 点击发送按钮，发送文本消息
     */
    public void onClickSendMessage() {
        String content = getContract().getEditTextContent();
        if (mReplyMessageItem != null && !mIsInStealthMode && !TextUtils.isEmpty(content.trim())) {
            mIsReplyMessageItemValid = true;
        }
        if (!MessageInputBarHelper.sendTextMessage(mFragment, content)) {
            mSendMessageEditText.getDelegateEditText().setText("");
        }
        mDeviceChatHelper.hideFloatWindow();
    }

    public boolean onEditTextOnDragEvent(DragEvent event) {
        if (event != null && mSendMessageEditText != null && mSendMessageEditText.getDelegateEditText() != null) {
            return mSendMessageEditText.getDelegateEditText().onDragEvent(event);
        }
        return false;
    }

    /**
     * 刷新chatType
     *
     * @param chatType chatType
     */
    public void refreshChatType(int chatType) {
        this.mChatType = chatType;
    }

    /**
     * 刷新公众号会话的输入提示内容
     *
     * @param fragment 会话界面
     */
    public void refreshInputHint(MessageChatFragment fragment) {
        if (fragment instanceof OfficialAccountChatFragment) {
            String inputHintContent = ((OfficialAccountChatFragment) fragment).getHint();
            Context context = fragment.getContext();
            if (context != null && !TextUtils.isEmpty(inputHintContent)) {
                setInputHintText(
                        context.getResources().getString(R.string.im_message_toolbar_input_hint, inputHintContent));
            }
        }
    }

    public void refreshToolBar(MessageChatFragment fragment) {
        MessageInputBarHelper.refreshToolBar(fragment, isShowAtIcon, mExtensionsPanel, mToolbarAdapter);
    }

    /**
     * 根据会话类型和私密模式刷新工具栏
     */
    public void refreshToolbarAutomatically() {
        if (isDeviceChat && mFragment.get() != null) {
            if (mIsInStealthMode) {
                mDeviceChatHelper.refreshDeviceChatPrivateToolBar(mExtensionsPanel, mToolbarAdapter);
            } else {
                mDeviceChatHelper.refreshDeviceChatToolBar(mExtensionsPanel, mToolbarAdapter);
            }
        } else if (mIsInStealthMode) {
            MessageInputBarHelper.refreshPrivateToolBar(mToolbarAdapter);
        } else {
            Optional.ofNullable(mFragment.get()).ifPresent(fragment ->
                    MessageInputBarHelper.refreshToolBar(fragment, isShowAtIcon, mExtensionsPanel, mToolbarAdapter));
        }
    }

    public void registerInputBarStatusChangeListener(
            InputBarContract.OnInputBarStatusChangeListener onInputBarStatusChangeListener) {
        this.mOnInputBarStatusChangeListener = onInputBarStatusChangeListener;
    }

    public void resetCustomEmojiCallback() {
        if (mStickerPannelHandler != null) {
            mStickerPannelHandler.resetCustomEmojiCallback();
        }
    }

    public void resetEditTextWordWrap(MeeTimeEmoticonsEditText editText) {
        LogUtils.info(TAG, "resetEditTextWordWrap");
    }

    /**
     * 恢复键盘焦点
     *
     * @param isShow 是否展示键盘
     */
    public void restoreKeyboard(boolean isShow) {
        if (getContract().getCurrentInputEditText() != null) {
            getContract().getCurrentInputEditText().setCursorVisible(true);
        }
        if (isShow) {
            postDelayed(() -> getContract().showKeyboard(), ExtensionsPanel.getIntervalsTimes());
        }
    }

    public void setEnableSendBt(boolean isEnable) {
        mSendMessageBt.setEnabled(isEnable);
        mSendMessageIcon.setEnabled(isEnable);
    }

    /**
     * 设置群组id
     *
     * @param groupId groupId
     */
    public void setGroupId(long groupId) {
        mGroupId = groupId;
    }

    /**
     * 更新输入框mask的高度
     *
     * @param height 输入框mask高度
     */
    public void setInputBarMaskHeight(int height) {
        ViewGroup.LayoutParams viewLayoutParams = mInputBarDisableMask.getLayoutParams();
        if (!(viewLayoutParams instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewLayoutParams;
        layoutParams.height = height;
        LogUtils.info(TAG, "setInputBarMaskHeight height:" + height);
        mInputBarDisableMask.setLayoutParams(layoutParams);
    }

    /**
     * 设置输入框的提示语
     *
     * @param hint 提示内容
     */
    public void setInputHintText(String hint) {
        if (TextUtils.isEmpty(hint)) {
            LogUtils.info(TAG, "empty hint text.");
            return;
        }

        int viewWidth = mSendMessageEditText.getMeasuredWidth();

        if (viewWidth == 0) {
            LogUtils.info(TAG, "edit text 0 width.");
            mEditTextHintContent = hint;
            return;
        }
        if (TextUtils.equals(hint, mEditTextHintContent) && !isInA2pChat && (viewWidth == mCurrentEditViewWidth)) {
            return;
        }
        mEditTextHintContent = hint;
        mCurrentEditViewWidth = viewWidth;
        Runnable setHintRunnable = () -> {
            // A hint at least as wide as the view is cut by the helper; otherwise it is set whole.
            // Either way the normal height is reapplied.
            if (NumericUtils.convertFloatToInt(mSendMessageEditText.getDelegateEditText().getPaint()
                    .measureText(hint)) >= viewWidth) {
                String cutOffText = MessageInputBarHelper
                        .calculateCutOffIndex(mSendMessageEditText.getDelegateEditText(), hint);
                mSendMessageEditText.getDelegateEditText().setHint(cutOffText);
            } else {
                mSendMessageEditText.getDelegateEditText().setHint(hint);
            }
            LogUtils.info(TAG, "setInputHintText setEditTextNormalHeight");
            setEditTextNormalHeight();
        };
        // When the display needs split screen the hint is applied at once; otherwise it is posted
        // to the editor's queue.
        if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
            setHintRunnable.run();
        } else {
            mSendMessageEditText.getDelegateEditText().post(setHintRunnable);
        }
    }

    /**
     * 设置群聊标识
     *
     * @param isGroup 群聊标识
     */
    public void setIsGroup(boolean isGroup) {
        mIsGroup = isGroup;
    }

    /**
     * 显示全屏键入界面
     */
    public void showFullScreenView() {
        if (mFullScreenView == null) {
            initFullScreenTypeinView();
            if (mIsInStealthMode) {
                fullScreenChangeToStealthMode();
            }
        }
        // When the more-functions panel is open outside stealth, the editor is tapped after the
        // panel interval so the keyboard replaces that panel.
        if (!mIsInStealthMode && mExtensionsPanel.getCurrentShowingPanelType() == ExtensionsPanelType.MORE_FUNCTION) {
            postDelayed(() -> mExtensionsPanel.onClickEditText(), ExtensionsPanel.getIntervalsTimes());
        }
        mFullScreenExtensionsPanelCallBack.refreshFullScreenStickIcon();
        MessageInputBarHelper.setWidgetHeightForFullScreenTypein(ViewGroup.LayoutParams.MATCH_PARENT, this);
        if (DisplayShareUtils.isSupportSplitAndInFront(mContext) && DisplayShareUtils.isTablet()) {
            DisplayShareUtils.updateTopBarTopMargin(mInputBarView, mContext);
        }
        mFullScreenView.setVisibility(View.VISIBLE);
        mEditBarContainer.setVisibility(View.GONE);
        mBottomToolbarContainer.setVisibility(View.GONE);
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            if (mSendMessageEditText.getDelegateEditText().getText() != null) {
                SpannableString message = EmoticonsKeyboard.formatSpanableStr(getContext(),
                        mSendMessageEditText.getDelegateEditText(),
                        mSendMessageEditText.getDelegateEditText().getText().toString(), 1.65F);
                mFullScreenEditText.getDelegateEditText().setText(message);
                if (!TextUtils.isEmpty(message)) {
                    mFullScreenEditText.getDelegateEditText()
                            .setSelection(mSendMessageEditText.getDelegateEditText().getSelectionStart());
                }
                mFullScreenEditText.getDelegateEditText().requestFocus();
                mStickerPannelHandler.updateEditText(mFullScreenEditText);
                mExtensionsPanel.init(mFullScreenEditText.getDelegateEditText(), mFragment.get(),
                        mFullScreenExtensionsPanelCallBack);
            }
        });
        EmojiItemToAudioEmojiItemHelper.setFullScree(true);
        resetEditTextWordWrap(mFullScreenEditText);
    }

    /**
     * Delegates to the helper with the guide tips presenter and device-chat helper; onResume
     * restarts the tips.
     */
    public void stop() {
        MessageInputBarHelper.executeStop(mGuideTipsPresenter, mDeviceChatHelper);
    }

    /**
     * Counterpart of stop: the guide tips start again when the chat is shown.
     *
     * @param isChatFragmentShown whether the chat fragment is the one shown
     */
    public void onResume(boolean isChatFragmentShown) {
        if (isChatFragmentShown && mGuideTipsPresenter != null) {
            mGuideTipsPresenter.start();
        }
    }

    /**
     * 切换为语音输入
     */
    public void switchTextToVoice() {
        changeToVoiceMode();
    }

    /**
     * 切换为文本输入
     */
    public void switchVoiceToText() {
        exitVoiceMode();
        if (mExtensionsPanel != null) {
            mExtensionsPanel.onClickEditText();
        }
    }

    /**
     * 更新群组用户映射
     *
     * @param groupUserMap 群组用户映射
     */
    public void updateGroupUserMap(Map<String, User> groupUserMap) {
        MessageInputBarHelper.updateGroupUserMap(groupUserMap, mIsGroup);
    }

    public void updateInputBarListenerValue(boolean isVisible) {
        if (mOnInputBarStatusChangeListener != null) {
            mOnInputBarStatusChangeListener.getInputBarMaskIsVisible(isVisible);
        }
    }

    /**
     * 录音结果回调类
     */
    public class RecordingPanelCallback implements RecordPresenter.RecordPresenterCallback {
        private RecordingPanelCallback() {
        }

        @Override
        public void recordFinished(AudioEntity entity) {
            LogUtils.info(TAG, "recordFinished. isRecording: " + isRecording);
            if (entity == null) {
                return;
            }
            if (mCountDownUtil != null) {
                mCountDownUtil.cancel();
            }
            // Under the CompileType build check, a clip whose formatted duration is under one
            // second is also marked too short, with the same short hint as a quick release.
            if (CompileType.isHonor()) {
                int audioDuration = AudioVideoUtil.formatAudioVideoDuration(entity.getAudioDuration());
                LogUtils.info(TAG, "recordFinished. audioDuration: " + audioDuration);
                if (!mIsAudioTooShort && audioDuration < 1) {
                    mIsAudioTooShort = true;
                    sendHintMessageByType(1);
                }
            }
            if (isRecording) {
                if (mIsAudioTooShort) {
                    LogUtils.info(TAG, "recordFinished: the time is too short.");
                    FileUtils.deleteFile(entity.getAudioPath());
                } else {
                    Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
                        LogUtils.info(TAG, "recordFinished: handleMessageAudioResult.");
                        fragment.getInputBarContract().handleMessageAudioResult(entity);
                        fragment.getInputBarContract().setMsgSendFlag(true);
                        fragment.getInputBarContract().changeInputBarCapability(fragment, 123);
                    });
                }
            } else {
                FileUtils.deleteFile(entity.getAudioPath());
            }
            // 录音结束，发一个消息去隐藏提示
            Message msg = Message.obtain();
            msg.what = 5;
            mMainHandler.sendMessage(msg);
        }

        @Override
        public void updateAudioWaveView(short volume) {
            Optional.ofNullable(mFragment.get())
                    .ifPresent(fragment -> fragment.getInputBarContract().updateAudioWaveView(volume));
        }
    }

    /**
     * 提供给会话界面的输入框接口实现
     */
    public class InputBarContractForFragment implements InputBarContract.Widget {
        @Override
        public void changeEditTextFocus(boolean isGetFocus) {
            // Works on whichever editor is active, full screen or normal.
            View currentEditText = getContract().getCurrentInputEditText();
            if (currentEditText == null) {
                return;
            }
            if (isGetFocus) {
                currentEditText.requestFocus();
            } else {
                currentEditText.clearFocus();
            }
        }

        @Override
        public void changeInputHintForBurning(boolean isBurning, boolean isBurningChecked) {
            if (mChatType == 2) {
                LogUtils.info(TAG, "changeInputHintForBurning:is device chat.");
                return;
            }
            Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
                String contactName = fragment.getContactName();
                boolean isGroup = fragment.isGroup();
                if (TextUtils.isEmpty(contactName)) {
                    if (!isGroup) {
                        InputBarWidget.this.setInputHintText(AppHolder.getInstance().getContext().getResources()
                                .getString(R.string.im_single_chat_input_hint));
                    }
                } else if (isBurning && isBurningChecked) {
                    InputBarWidget.this.setInputHintText(AppHolder.getInstance().getContext().getResources()
                            .getString(R.string.im_message_toolbar_input_burning_hint));
                } else {
                    String name = contactName;
                    if (!isGroup && fragment.getRecipientName() != null) {
                        name = fragment.getRecipientName().getText().toString();
                    }
                    InputBarWidget.this.setInputHintText(AppHolder.getInstance().getContext().getResources()
                            .getString(R.string.im_message_toolbar_input_hint, name));
                }
            });
        }

        @Override
        public void destroyAudioRecord() {
            mMainHandler.removeCallbacksAndMessages(null);
            if (mCountDownUtil != null) {
                mCountDownUtil.cancel();
                mCountDownUtil = null;
            }
            destroyRecordPresenter();
            hideVoiceHint();
            initAudioRecordFlag();
        }

        @Override
        public void dismissLocationDialog() {
            mInputBarToolsHelper.closePrivacyCheckDialog(locationPrivacyCheck);
            mDeviceChatHelper.deInit();
        }

        @Override
        public EditText getCurrentInputEditText() {
            if (isFullScreenTypein()) {
                return mFullScreenEditText.getDelegateEditText();
            } else {
                return mSendMessageEditText.getDelegateEditText();
            }
        }

        @Override
        public String getEditTextContent() {
            Editable editText;
            if (isFullScreenTypein()) {
                editText = mFullScreenEditText.getDelegateEditText().getText();
            } else {
                editText = mSendMessageEditText.getDelegateEditText().getText();
            }
            return editText == null ? "" : editText.toString();
        }

        @Override
        public int getInputContainerHeightChange() {
            return mTextInputBarWithReply.getHeight() - mInputContainerOriginalHeight;
        }

        @Override
        public void hideInputPanel() {
            mExtensionsPanel.hideInputPanel();
        }

        @Override
        public void init(@NonNull Context context) {
            InputBarWidget.this.mContext = context;
            initView(context);
        }

        @Override
        public void initThreadInputState(String threadId, String inputState) {
            initThreadInputBarState(threadId, inputState);
        }

        @Override
        public void insertToEditText(int type, String content) {
            if (type == EDITTEXT_INSERT_TYPE_AT_MEMBER) {
                if (InputBarWidget.this.isInFullScreenMode()) {
                    Editable text = mFullScreenEditText.getDelegateEditText().getText();
                    if (text != null) {
                        text.insert(mFullScreenEditText.getDelegateEditText().getSelectionStart(), content);
                    }
                    mFullScreenEditText.getDelegateEditText().requestFocus();
                } else {
                    Editable text = mSendMessageEditText.getDelegateEditText().getText();
                    if (text != null) {
                        text.insert(mSendMessageEditText.getDelegateEditText().getSelectionStart(), content);
                    }
                    mSendMessageEditText.getDelegateEditText().requestFocus();
                }
                if (mExtensionsPanel != null) {
                    mExtensionsPanel.onClickEditText();
                }
            } else {
                Editable text = mSendMessageEditText.getDelegateEditText().getText();
                if (text != null) {
                    text.insert(mSendMessageEditText.getDelegateEditText().getText().length(), content);
                }
                mSendMessageEditText.getDelegateEditText().requestFocus();
            }
        }

        @Override
        public boolean isFullScreenTypein() {
            return InputBarWidget.this.isInFullScreenMode();
        }

        @Override
        public boolean isInMenuMode() {
            return mIsInMenuMode;
        }

        @Override
        public boolean isInReplyMode() {
            return mIsInReplyMode;
        }

        @Override
        public boolean isInStealthMode() {
            return mIsInStealthMode;
        }

        @Override
        public boolean isInVoiceMode() {
            return mIsInVoiceMode;
        }

        @Override
        public boolean isInputBarMaskVisible() {
            return mInputBarDisableMask.getVisibility() == View.VISIBLE;
        }

        @Override
        public boolean isReplyBarVisible() {
            return mTextInputBarWithReply.getVisibility() == View.VISIBLE;
        }

        @Override
        public boolean isShowingPanel() {
            return mExtensionsPanel.isShowingPanel();
        }

        @Override
        public void onConfigurationChanged() {
            setFullScreenItemMargin();
            if (mToolbarAdapter != null) {
                mToolbarAdapter.notifyDataSetChanged();
            }
            if (mGuideTipsPresenter != null) {
                mGuideTipsPresenter.stop();
            }
            if (InputBarWidget.this.isInFullScreenMode()) {
                return;
            }
            InputBarWidget.this.post(() -> {
                LogUtils.info(TAG, "onConfigurationChanged");
                judgeInputBarWidgetShowByLineCount(mSendMessageEditText.getDelegateEditText().getLineCount());
            });
        }

        @Override
        public void onToolbarClicked(int id) {
            LogUtils.info(TAG, "toolBarClicked: id is " + id);
            if (mIsInVoiceMode) {
                exitVoiceMode();
            }
            mInputBarToolsHelper.onToolbarClickedWithSwitch(InputBarWidget.this, id);
        }

        @Override
        public void quitFullScreenModeTypein() {
            hideFullScreenTypeinView();
        }

        @Override
        public void quitStealthMode() {
            exitStealthMode();
        }

        /**
         * 设置editText内容
         *
         * @param content 输入内容
         * @param isShowKeyboard 是否显示键盘
         */
        @Override
        public void setEditTextContent(CharSequence content, boolean isShowKeyboard) {
            MessageChatFragment fragment = mFragment.get();
            if (fragment == null) {
                LogUtils.warn(TAG, "setEditTextContent. Bound fragment is null.");
                return;
            }
            LogUtils.info(TAG, "setEditTextContent:should show keyboard is " + isShowKeyboard);
            mIsShowKeyboard = isShowKeyboard;
            mDraftIsAt = "@".equals(content);
            SpannableString message = EmoticonsKeyboard.formatSpanableStr(fragment.getContext(),
                    mSendMessageEditText.getDelegateEditText(), content, 1.65F);
            mSendMessageEditText.getDelegateEditText().setText(message);
            if (!TextUtils.isEmpty(message)) {
                mSendMessageEditText.getDelegateEditText().setSelection(message.length());
                if ((mExtensionsPanel.isShowingPanel() || mIsInVoiceMode)
                        && (!isDeviceChat || !getDeviceChatHelper().isSupportMultiMediaMsg())) {
                    KeyboardHelper.hideKeyboard(fragment.getActivity());
                } else {
                    if (mIsShowKeyboard) {
                        mExtensionsPanel.onClickEditText();
                    }
                    // The keyboard request is one-shot: after this path the flag is true again and
                    // the draft marker is cleared.
                    mIsShowKeyboard = true;
                    mIsFirstFromDraft = false;
                    changeEditTextFocus(true);
                    if (fragment.isGroup() && !fragment.getUserGroupStatus()) {
                        changeEditTextFocus(false);
                    }
                }
            }
            // Outside device chats the fragment's addressed-member edit flag is reset after every
            // content change.
            if (!isDeviceChat) {
                fragment.getInputBarContract().setAddressedMemberEditFlag(false);
            }
        }

        @Override
        public void setFirstFromInitDraft() {
            mIsFirstFromDraft = true;
        }

        @Override
        public void setIsBurningChecked(boolean isChecked) {
            mIsBurningChecked = isChecked;
            if (isChecked) {
                Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
                    if (!TextUtils.isEmpty(fragment.getPeerAccountId())) {
                        SharedPreferencesHelper.put(mContext, "is_burning_message",
                                "1-" + fragment.getPeerAccountId());
                    }
                });
            } else {
                Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
                    if (!TextUtils.isEmpty(fragment.getPeerAccountId())) {
                        SharedPreferencesHelper.put(mContext, "is_burning_message",
                                "0-" + fragment.getPeerAccountId());
                    }
                });
            }
        }

        @Override
        public void showAudioMode() {
            changeToVoiceMode();
        }

        @Override
        public void showKeyboard() {
            if (mExtensionsPanel != null) {
                mExtensionsPanel.onClickEditText();
            }
        }

        @Override
        public void showStealthMode() {
            changeToStealthMode(true);
        }
    }

    /**
     * 表情面板的事件回调
     */
    public class EmoticonsEventCallback implements StickerPannelHandler.IEmotcionEventCallback {
        private EmoticonsEventCallback() {
        }

        @Override
        public void afterAudioEmojiSend() {
            if (isInFullScreenMode()) {
                hideFullScreenTypeinView();
            }
            Optional.ofNullable(mFragment.get()).ifPresent(fragment ->
                    fragment.getInputBarContract().changeInputBarCapability(fragment, 121));
        }

        @Override
        public void beforeKeyboardShow() {
            if (mIsInVoiceMode) {
                exitVoiceMode();
            }
        }

        @Override
        public void beforeStickerShown() {
            if (mIsInVoiceMode) {
                exitVoiceMode();
            }
        }

        @Override
        public void onImageEmotionSend() {
            // Analytics for an image emoticon carry the message type and group flag. In stealth
            // mode the burning state is added and a different event id is used.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("messageType", String.valueOf(6));
            params.put("isGroup", mIsGroup ? "1" : "0");
            if (getContract().isInStealthMode()) {
                params.put("is_burning", mIsBurningChecked ? "on" : "off");
                HaHelper.onEvent("1036", params);
            } else {
                HaHelper.onEvent("1016", params);
            }
            if (isInFullScreenMode()) {
                hideFullScreenTypeinView();
            }
            Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
                fragment.getInputBarContract().changeInputBarCapability(fragment, 122);
                fragment.setMsgSendFlag(true);
            });
        }
    }

    /**
     * ExtensionsPanel的响应事件回调
     */
    public class ExtensionsPanelCallback implements ExtensionsPanel.LayoutCallBack {
        private ExtensionsPanelCallback() {
        }

        @Override
        public void afterKeyBoardShow() {
        }

        @Override
        public void afterPanelShow() {
            Optional.ofNullable(mFragment.get())
                    .ifPresent(fragment ->
                            fragment.getInputBarContract().afterPanelShow(mExtensionsPanel.getMeasuredHeight()));
        }

        @Override
        public void beforeKeyBoardShow() {
            if (mIsInVoiceMode) {
                exitVoiceMode();
            }
        }

        @Override
        public void beforePanelShow() {
            if (mIsInVoiceMode) {
                exitVoiceMode();
            }

            Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
                if (fragment.canScrollToRecyclerViewBottom()) {
                    fragment.getInputBarContract().scrollMessageViewToBottom();
                    // When the chat can scroll, afterPanelShow is called again after the resizer's
                    // enter duration so the fragment sees the panel's final height.
                    InputBarWidget.this.postDelayed(this::afterPanelShow,
                            MessageContentResizer.getDurationEnterTime());
                }
            });
        }

        @Override
        public void onStickerHidden() {
            Optional.ofNullable(mEmoticonsView).ifPresent(EmoticonsView::hide);
            Optional.ofNullable(mFragment.get())
                    .ifPresent(fragment -> fragment.getInputBarContract().afterKeyboardOrPanelHide());
        }

        @Override
        public void refreshToolbar() {
            refreshToolbarAutomatically();
        }

        @Override
        public void scrollMessageViewToBottom() {
            Optional.ofNullable(mFragment.get())
                    .ifPresent(fragment -> fragment.getInputBarContract().scrollMessageViewToBottom());
        }
    }

    /**
     * 全屏键入时ExtensionsPanel的响应事件回调
     */
    public class FullScreenExtensionsPanelCallback implements ExtensionsPanel.LayoutCallBack {
        @Override
        public void afterKeyBoardShow() {
            Optional.ofNullable(mFragment.get())
                    .ifPresent(fragment -> fragment.getInputBarContract().afterKeyBoardShow());
        }

        @Override
        public void afterPanelShow() {
            Optional.ofNullable(mFragment.get())
                    .ifPresent(fragment ->
                            fragment.getInputBarContract().afterPanelShow(mExtensionsPanel.getMeasuredHeight()));
        }

        @Override
        public void beforeKeyBoardShow() {
            if (mIsInVoiceMode) {
                exitVoiceMode();
            }
        }

        @Override
        public void beforePanelShow() {
            if (mIsInVoiceMode) {
                exitVoiceMode();
            }
        }

        @Override
        public void onStickerHidden() {
            Optional.ofNullable(mFragment.get())
                    .ifPresent(fragment -> fragment.getInputBarContract().afterKeyboardOrPanelHide());
        }

        /**
         * 刷新全屏键入界面的表情图标
         */
        public void refreshFullScreenStickIcon() {
            // Sets the full-screen emoji icon from stealth mode and the panel currently showing.
            MessageInputBarHelper.refreshFullScreenStickIcon(mIsInStealthMode, mExtensionsPanel, mEmojiOfFullScreen);
        }

        @Override
        public void refreshToolbar() {
            refreshToolbarAutomatically();
        }

        @Override
        public void scrollMessageViewToBottom() {
        }
    }
}
