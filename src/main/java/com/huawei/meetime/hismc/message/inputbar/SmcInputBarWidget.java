/*
 * Builds the bottom input bar of the Smc chat screen on top of InputBarWidgetHelper. It hides the
 * call buttons, sets up picture and voice entries from the support flags, and turns the send area
 * into a button that knows about waiting times. In send mode (mWidgetMode other than 1), a
 * quick-message list fills the edit box, the user may switch to a free-typing USER_INPUT mode, and
 * a one-second tick asks SmcHelperApi how long remains before the next send. In reply mode
 * (mWidgetMode 1), reply templates come from ReplyResourceManager, either at once, through a
 * change callback or after a poll timeout, and a CountDownTimer gates the reply button. Flags and
 * mode must be set before initView builds the views, and the button listeners can only be attached
 * after initView, because they attach to mSendButton.
 */
package com.huawei.meetime.hismc.message.inputbar;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import smcinput.SmcTemplateStore;
import app.smc2.SmcUtils2;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.smcmodel.SmcContentType;
import com.huawei.himsg.utils.MsgAutoClearSpUtils;
import com.huawei.himsg.utils.SmcUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.solvodor.ApplySolvoDor;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.framework.templateresource.ReplyResourceManager;
import com.huawei.meetime.hismc.framework.templateresource.SendResourceManager;
import com.huawei.meetime.hismc.framework.templateresource.SmcMsgResourceItem;
import com.huawei.meetime.hismc.framework.templateresource.TemplateSendResource;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.hismc.message.dialog.SmcVoiCrowTestDialog;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.MessageMediaHelper;

import app.smc.dialog.SmcUnsupportedModeDialog;
import app.smc.send.VoiceRecordPreviewDialog;
import app.smc2.FontSizeUtils;
import im.smc.SmcCommonUtils;
import smc2.SmcEncryptor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements ReplyResourceChangeListener so that in reply mode it can be registered with
 * ReplyResourceManager while templates load. It is removed again once the templates are bound or
 * the load is reported as failed.
 */
public class SmcInputBarWidget extends InputBarWidgetHelper implements ReplyResourceManager.ReplyResourceChangeListener {
    private static final String TAG = "SmcInputBarWidget";
    /**
     * Set by setSupportSmcSendPic. Together with mSupportSmcSendAudio it decides which media entry
     * initView builds: popup, photo-only, voice-only or none.
     */
    private boolean mSupportSmcSendPic;
    /**
     * Set through setIsSmcMsgAllowed and read both when views are built and at tap time. It gates
     * free text input, sending pictures and voice, and the hint wording. Setting it does not by
     * itself refresh any view.
     */
    private boolean mIsSmcMsgAllowed;
    private boolean mSupportSmcSendAudio;
    /**
     * When true, updateSendButtonEnabled leaves the button enabled without checking the text
     * again, once the earlier checks have passed.
     */
    private boolean mIncludeLocation;

    private ImageView mPhotoIcon;

    private FrameLayout mSendIconLayout;

    private ConstraintLayout mSendButtonLayout;

    private RelativeLayout mSendButton;

    /**
     * One RecyclerView for both modes: it holds a QuickMsgListAdapter in send mode and a
     * ReplyMsgListAdapter in reply mode.
     */
    private RecyclerView mQuickMsgList; // 固定消息列表

    private View mLoadingProgressView;

    private TextView mLoadingTextView;

    private ImageView mResultNotFoundIcon;

    private TextView mRetryTextView;

    /**
     * Receives reply entries from loadDefaultReplyMessages or onReplyResourceChanged in the order
     * they are added. bindReplyAdapter wraps this same list.
     */
    private List<SmcMsgResourceItem> mReplyItems = new ArrayList<>();

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the widget. It carries only the reply poll runnable.
     */
    private Handler mReplyHandler = new Handler();

    // 回复资源未就绪时，定时按加载失败处理
    private Runnable mReplyPollRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs REPLY_POLL_INTERVAL_MS after loadDefaultReplyMessages found no usable resource.
            // Handling the failure message calls unregisterReplyListener, which removes pending
            // posts of this runnable from mReplyHandler, including the copy queued on the next
            // line.
            mUiHandler.sendEmptyMessage(HANDLER_MSG_REPLY_LOAD_FAILED);
            mReplyHandler.postDelayed(this, REPLY_POLL_INTERVAL_MS);
        }
    };

    /**
     * Supplies the tip text, the length check and the editable count. updateTipAndSendState does
     * nothing beyond capping lines while this is null.
     */
    private OnTextChangeListener mTextChangeListener;

    /**
     * Receives the trimmed text with the current template code and version, only after every
     * pre-send check in the send button listener has passed.
     */
    private OnSendButtonClickListener mSendClickListener;

    /**
     * Called directly by the listener that the reply CountDownTimer installs in onFinish.
     */
    private OnReplyButtonClickListener mReplyClickListener;

    /**
     * Runs mCountDownTickRunnable for the send-mode wait display.
     */
    private Handler mCountDownHandler = new Handler();

    /**
     * Created on the same thread as mCountDownHandler, so both share a looper. It only queues
     * removal of the tick runnable (see scheduleCountDownClear).
     */
    private Handler mClearHandler = new Handler();

    private boolean mIsCountingDown;

    private Runnable mCountDownTickRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick first queries the remaining wait and only then re-posts itself one period
            // later. When the wait reaches zero, updateCountDown queues a removal that cancels
            // this re-post.
            updateCountDown();
            mCountDownHandler.postDelayed(this, COUNTDOWN_TICK_PERIOD_MS);
        }
    };

    private ImageView mSendIconView;

    private TextView mSendTextView;

    /**
     * Holds the latest voice preview dialog built by startSmcSession. Each session replaces the
     * reference.
     */
    private VoiceRecordPreviewDialog mChatSession;

    private View mQuickMsgContainer;

    private ImageView mQuickMsgIcon;

    private Button mQuickMsgButton;

    /**
     * Set to true only in onReplyItemClick. From then on updateSendButtonEnabled returns early,
     * and the reply timer's onFinish enables the button through updateSendButtonState.
     */
    private boolean mIsReplySelected;

    // 添加一个Handler作为成员变量
    private final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Case 0 is HANDLER_MSG_REPLY_RESOURCE_READY and case 1 is
            // HANDLER_MSG_REPLY_LOAD_FAILED. This handler is bound to the main looper, so the view
            // changes below run on the main thread whichever thread sends the message.
            switch (msg.what) {
                case 0:
                    // Binds first, then hides the loading views and drops the listener, so later
                    // resource changes no longer add items to mReplyItems.
                    bindReplyAdapter();
                    mLoadingTextView.setVisibility(View.GONE);
                    mLoadingProgressView.setVisibility(View.GONE);
                    unregisterReplyListener();
                    break;
                case 1:
                    // Stops both the poll runnable and the change listener before showing the
                    // failure state, so a late resource change cannot bind a list over the retry
                    // view.
                    unregisterReplyListener();
                    showReplyLoadFailed();
                    mQuickMsgList.setVisibility(View.GONE);
                    break;
                default:
                    LogUtils.info(TAG, "mReplyHandler, do nothing.");
                    break;
            }
        }
    };

    /**
     * Set by setWidgetMode. A value of -1 makes loadDefaultReplyMessages use the built-in default
     * reply strings instead of ReplyResourceManager data.
     */
    private int mReplyVersion;

    private PopupWindow mPopupWindow;

    private View mPopupView;

    private TextView mSendPictureText;

    private TextView mSendVoiceText;

    private ImageView mSendPicIcon;

    private ImageView mSendVoiceIcon;

    /**
     * 1 selects reply mode everywhere in the widget, and any other value selects send mode. It is
     * read by initView, so it must be set before that.
     */
    private int mWidgetMode;

    private TextView mInputTipText;

    /**
     * Null until showClearInputDialog first reads the stored preference. After that the cached
     * value is used and updated whenever the dialog's checkbox changes it.
     */
    private Boolean mShouldNotRemindClearInputText;

    /**
     * Gates the voice path in checkMediaAvailability. It also decides whether the popup's voice
     * entry closes the popup on tap.
     */
    private boolean mIsVoiCrowTestAvailable;

    /**
     * Checked when sending and before picking media. In send mode without a contact, the send
     * button can be enabled while keeping the disabled background.
     */
    private boolean mHasSelectedContact;

    /**
     * Set by the reply-mode constructor. startReplyCountDownTimer multiplies it by 1000, so 30
     * gives a 30 000 ms timer.
     */
    private long mReplyCountDownMillis;

    /**
     * Starts true, so a reply picked before any timer tick gets the active background. onTick
     * clears it and onFinish sets it again.
     */
    private boolean mReplyCountDownOver = true;

    /**
     * 默认为合并模式
     */
    private SmcContentType mSmcContentMode = SmcContentType.SYSTEM_AND_INPUT;

    /**
     * 待执行的快捷消息选择操作，退出输入态后执行
     */
    private Runnable mPendingAction;

    /**
     * Starts from SmcTemplateStore, so a template chosen earlier is still passed to the send
     * listener if none is picked now. applyQuickMessage writes both values back.
     */
    private int mSendTemplateCode = SmcTemplateStore.getSendTemplateCode();

    private int mSendTemplateVersion = SmcTemplateStore.getSendTemplateVersion();

    private static final String VOICE_SMC_STATUS_ENABLE = "voice_enabled";

    private static final String VOICE_SMC_STATUS_APPLY = "voice_need_apply";

    /**
     * Results of onVoiceCrowTestResult that have their own tip text. Any other non-zero result
     * shows the network-error tip.
     */
    private static final int VOICE_SMC_CODE_GRAY_TIME_CAN_NOT_USE = 20001;

    private static final int VOICE_SMC_CODE_GRAY_TIME_END = 20002;

    private static final int VOICE_SMC_CODE_GRAY_TIME_PAUSE = 20003;

    private static final int RESET_HEIGHT = -2;

    /**
     * Applied through an InputFilter.LengthFilter in initSendButton, which cuts typed or pasted
     * text beyond 100 characters.
     */
    private static final int SMC_INPUT_CHAR_LIMIT = 100;

    /**
     * MsgAutoClearSpUtils key that stores the choice in the clear-input dialog not to be asked
     * again.
     */
    private static final String SKIP_REMIND_OF_CHAT_MESSAGE = "skip_remind_of_chat_message";

    /**
     * Shared by the send-wait tick and the reply CountDownTimer interval.
     */
    private static final int COUNTDOWN_TICK_PERIOD_MS     = 1000;

    /**
     * Delay before the poll runnable reports that the reply load failed.
     */
    private static final int REPLY_POLL_INTERVAL_MS = 2000;

    private static final int HANDLER_MSG_REPLY_RESOURCE_READY = 0;

    private static final int HANDLER_MSG_REPLY_LOAD_FAILED = 1;

    public SmcInputBarWidget(@NonNull Context context) {
        super(context);
    }

    public SmcInputBarWidget(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reply-mode constructor. It stores the countdown value used by startReplyCountDownTimer and
     * by the reply checks when sending.
     */
    public SmcInputBarWidget(@NonNull Context context, long replyCountDownMillis) {
        super(context);
        this.mReplyCountDownMillis = replyCountDownMillis;
    }

    /**
     * Asks before leaving USER_INPUT mode while text is typed. Both the skip path and the OK
     * button call exitUserInputMode first and then mPendingAction, so the picked template fills
     * the box after the mode and hint are reset. Cancel leaves the mode, the text and the stored
     * action as they were.
     */
    private void showClearInputDialog() {
        // Reads the preference only once. The default false means the dialog is shown on first
        // use.
        if (mShouldNotRemindClearInputText == null) {
            mShouldNotRemindClearInputText = MsgAutoClearSpUtils.getBoolean(getContext(), SKIP_REMIND_OF_CHAT_MESSAGE, false);
        }
        if (mShouldNotRemindClearInputText) {
            exitUserInputMode();
            if (mPendingAction != null) {
                mPendingAction.run();
            }
            LogUtils.info(TAG, "should not remind showClearInputTextDialog() any more");
            return;
        }

        // mFragment.get() must return a fragment that has a context here. The dialog theme is
        // looked up by name, and getIdentifier returns 0 when no such resource exists.
        Context mainActivity = mFragment.get().getContext();
        int theme = mainActivity.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, theme);

        View view = View.inflate(mainActivity, R.layout.general_tips_dialog_with_check_box_layout, null);
        TextView textView = view.findViewById(R.id.chat_message_dialog_text);
        if (textView != null) {
            textView.setHighlightColor(mainActivity.getColor(R.color.hi_stranger_entry_avatar_bg));
            textView.setText(mainActivity.getString(R.string.im_smc_clear_chat_input_text_tip));
            textView.setVisibility(View.VISIBLE);
        }
        CheckBox checkBox = view.findViewById(R.id.chat_message_checkbox);

        AlertDialog.Builder positiveButton = builder.setView(view).setPositiveButton(getResources().getString(android.R.string.ok),
                (dialog, id) -> {
                    LogUtils.info(TAG, "showClearInputTextDialog(), onConfirm");
                    exitUserInputMode();
                    if (mPendingAction != null) {
                        mPendingAction.run();
                    }
                    // Writes the preference only when the checkbox differs from the cached value.
                    // The write is asynchronous, so the cache set here is what later calls in this
                    // widget see.
                    if (mShouldNotRemindClearInputText != checkBox.isChecked()) {
                        mShouldNotRemindClearInputText = checkBox.isChecked();
                        LogUtils.info(TAG,
                                "should not remind showClearInputTextDialog() any more " + mShouldNotRemindClearInputText);
                        MsgAutoClearSpUtils.putAsync(getContext(), SKIP_REMIND_OF_CHAT_MESSAGE, mShouldNotRemindClearInputText);
                    }
                    HaHelper.onEvent("9539");
                });

        AlertDialog alertDialog = positiveButton.setNegativeButton(getResources().getString(android.R.string.cancel),
                (dialog, id) -> {
                    LogUtils.info(TAG, "showClearInputTextDialog(), onCancel");
                }).create();

        // Button colours are applied in the show listener, when getButton can return the created
        // buttons.
        alertDialog.setOnShowListener(dialog -> {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mainActivity.getColor(R.color.message_confirm_text_color));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mainActivity.getColor(R.color.message_confirm_text_color));
        });
        // Outside touches do not dismiss the dialog, so only the buttons or a cancel such as back
        // can close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Replaces the loading views with the not-found icon and a retry link. Tapping the link runs
     * initQuickMsgList again.
     */
    private void showReplyLoadFailed() {
        mLoadingTextView.setVisibility(View.GONE);
        mLoadingProgressView.setVisibility(View.GONE);
        mResultNotFoundIcon.setVisibility(View.VISIBLE);
        mRetryTextView.setVisibility(View.VISIBLE);
        setLoadFailedText(mRetryTextView);
    }

    /**
     * Send-mode list source: the template resource for the current language tag. A tap goes to
     * onQuickMessageClick, which decides whether the user must first confirm discarding typed
     * text.
     */
    private void initQuickMsgAdapter(RecyclerView quickMsgList) {
        String languageTag = SmcUtils2.getCurrentLanguageTag();
        TemplateSendResource templateResource = SendResourceManager.getInstance()
                .getSendMsgResource(languageTag);
        QuickMsgListAdapter msgListAdapter = new QuickMsgListAdapter(templateResource);
        quickMsgList.setAdapter(msgListAdapter);
        msgListAdapter.setOnItemClickListener((view, smcMsgResourceItem, groupId) -> {
            onQuickMessageClick(view, smcMsgResourceItem, groupId);
        });
    }

    /**
     * Acts only when the edit container is a ConstraintLayout. It copies the container's current
     * constraints, clears those of the edit text, pins it to the parent's top, start and end,
     * applies the set, and then re-checks the send button. Other container types keep their layout
     * and skip that re-check.
     */
    private void setupInputTipLayout() {
        if (mEditTextContainer instanceof ConstraintLayout) {
            ConstraintLayout constraintLayout = (ConstraintLayout) mEditTextContainer;
            ConstraintSet set = new ConstraintSet();
            set.clear(R.id.input_tip);
            set.clone(constraintLayout);
            set.clear(R.id.chat_message_edit_text);
            set.connect(R.id.chat_message_edit_text, ConstraintSet.TOP,
                    ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.TOP);
            set.connect(R.id.chat_message_edit_text, ConstraintSet.START,
                    ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.START);
            set.connect(R.id.chat_message_edit_text, ConstraintSet.END,
                    ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.END);
            set.applyTo(constraintLayout);
            updateSendButtonEnabled();
        }
    }

    /**
     * Also the retry entry point of the failure link. It needs mSendButton and mRootView already
     * set. It resets the loading and failure views, sizes the toolbar, and then loads either reply
     * templates or quick messages, depending on mWidgetMode.
     */
    private void initQuickMsgList() {
        LogUtils.info(TAG, "initQuickMsgList");
        // The button starts enabled but with the disabled background. The countdown and
        // updateSendButtonEnabled settle both later.
        mSendButton.setEnabled(true);
        mSendButton.setBackgroundResource(R.drawable.smc_chat_bottom_send_button_disable_bg);
        mQuickMsgList = mRootView.findViewById(R.id.chat_bottom_toolbar_list);
        mQuickMsgList.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mQuickMsgList.setLayoutManager(layoutManager);

        mLoadingProgressView = mRootView.findViewById(R.id.smc_text_loading_progress);
        mLoadingTextView = mRootView.findViewById(R.id.smc_loading_text);
        mResultNotFoundIcon = mRootView.findViewById(R.id.result_not_found_icon);
        mRetryTextView = mRootView.findViewById(R.id.smc_retry_text);

        FrameLayout toolbarContainer = mRootView.findViewById(R.id.chat_bottom_toolbar);
        ViewGroup.LayoutParams toolbarLayoutParams = toolbarContainer.getLayoutParams();
        mResultNotFoundIcon.setVisibility(View.GONE);
        mRetryTextView.setVisibility(View.GONE);

        if (toolbarLayoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)toolbarLayoutParams;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Ratio of the current density to the device's stable density, for example 640 over
            // 320 gives 2.0.
            float scale = mContext.getResources().getConfiguration().densityDpi
                    / (DisplayMetrics.DENSITY_DEVICE_STABLE * 1.0f);
            int internalExpectHeight = mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.bottom_smc_input_panel_height);
            BigDecimal internalExpect = new BigDecimal(internalExpectHeight);
            BigDecimal scaleBig = new BigDecimal(scale);
            // Above scale 1 the panel height is divided by the scale and truncated: a 600 px
            // dimension becomes 300 px at 2.0 and 400 px at 1.5. At or below 1 the dimension is
            // used unchanged. The quotient keeps internalExpect's scale of 0, so it is always a
            // whole number.
            layoutParams.height = scale > 1f ? internalExpect.divide(scaleBig, RoundingMode.DOWN).intValue() : internalExpectHeight;
            toolbarContainer.setLayoutParams(layoutParams);
        }

        // 回复模式
        if (mWidgetMode == 1) {
            // The listener is registered before loading, so a resource change that arrives during
            // the load still reaches onReplyResourceChanged. bindReplyAdapter or the failure path
            // removes it again.
            ReplyResourceManager.getInstance().addReplyResourceChangeListener(this);
            loadDefaultReplyMessages();
        } else {
            initQuickMsgAdapter(mQuickMsgList);
        }
    }

    /**
     * Used when both pictures and voice are supported: the add icon opens a popup with a picture
     * entry and a voice entry instead of the single media button.
     */
    private void initVoicePopup() {
        mPopupView = LayoutInflater.from(mContext).inflate(R.layout.im_chat_voice_popup, null);
        // Created focusable, so the popup takes key focus while it is shown.
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSendPictureText = mPopupView.findViewById(R.id.send_picture);
        mSendVoiceText = mPopupView.findViewById(R.id.send_voice);
        mSendPicIcon = mPopupView.findViewById(R.id.send_pic_img);
        mSendVoiceIcon = mPopupView.findViewById(R.id.send_voice_img);

        mSendPictureText.setOnClickListener((view) -> {
            onPictureMenuClick(view);
        });
        mSendVoiceText.setOnClickListener((view) -> {
            onVoiceMenuClick(view);
        });
        LogUtils.info(TAG, "support voice, change button to popupmenu");
        mTextToMenuIcon.setImageResource(R.drawable.ic_im_message_toolbar_add);
        mTextToMenuBt.setVisibility(View.VISIBLE);
        mTextToMenuIcon.setVisibility(View.VISIBLE);
        mAudioPhotoMixInputBt.setVisibility(View.GONE);
        // The picture entry follows mIsSmcMsgAllowed. The voice entry is greyed only when the
        // VoiCrowTest is available and Smc messages are not allowed: available true with allowed
        // false gives (false, false), while available false always gives an enabled voice entry.
        updateButtonEnabledColors(mIsSmcMsgAllowed, !(mIsVoiCrowTestAvailable && !mIsSmcMsgAllowed));
    }

    private void onPictureMenuClick(View view) {
        onSelectImageClick(view);
        mPopupWindow.dismiss();
    }

    /**
     * The popup stays open when the VoiCrowTest is not yet available, while the dialog from
     * checkMediaAvailability is shown.
     */
    private void onVoiceMenuClick(View view) {
        onSelectImageClick(view);
        if(mIsVoiCrowTestAvailable) {
            mPopupWindow.dismiss();
        }
    }

    private void initVoiceOnlyButton() {
        mTextToMenuBt.setVisibility(View.GONE);
        mTextToMenuIcon.setVisibility(View.GONE);
        mAudioPhotoMixInputBt.setVisibility(View.VISIBLE);
        mVoiceInputIcon.setVisibility(View.VISIBLE);
        mPhotoIcon.setVisibility(View.GONE);
        mAudioPhotoMixInputBt.setOnClickListener((view) -> {
            // A detached View with the send_voice id makes onSelectImageClick and handleMediaClick
            // take the voice branch, the same as a tap on the popup's voice entry.
            View voiceView = new View(mContext);
            voiceView.setId(R.id.send_voice);
            onSelectImageClick(voiceView);
        });
    }

    /**
     * Picture only: the mixed button shows the photo icon, and setPhotoIcon picks the normal or
     * disabled drawable from mIsSmcMsgAllowed.
     */
    private void initPhotoButton() {
        LogUtils.info(TAG, "initSmcSelectImageBtn");
        mTextToMenuBt.setVisibility(View.GONE);
        mTextToMenuIcon.setVisibility(View.GONE);
        mAudioPhotoMixInputBt.setVisibility(View.VISIBLE);
        mVoiceInputIcon.setVisibility(View.GONE);
        mPhotoIcon = mRootView.findViewById(R.id.chat_message_photo_icon);
        mPhotoIcon.setVisibility(View.VISIBLE);
        setupAudioButtonAccessibility();
        LogUtils.info(TAG, "mIsSmcMsgAllowed: " + mIsSmcMsgAllowed);
        setPhotoIcon(mIsSmcMsgAllowed);
        mAudioPhotoMixInputBt.setOnClickListener((view) -> {
            onSelectImageClick(view);
        });
    }

    /**
     * Reports the mixed media button to accessibility services as a clickable Button that offers a
     * click action.
     */
    private void setupAudioButtonAccessibility() {
        mAudioPhotoMixInputBt.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                if (view == null || info == null) {
                    Log.e(TAG, "initializeAccessibilityNodeInfo, params is null!");
                    return;
                }
                info.setClassName(Button.class.getName());
                info.setClickable(true);
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
        });
    }

    /**
     * Called only when text editing is supported and the widget is not in reply mode. The
     * switch-back container is shown only when Smc messages are allowed. The icon and the
     * text-input button both go to mToolbarClickListener.
     */
    private void initQuickMsgButton() {
        mQuickMsgContainer = mRootView.findViewById(com.huawei.message.R.id.chat_text_to_quickmsg);
        mQuickMsgIcon = mRootView.findViewById(com.huawei.message.R.id.chat_text_to_quickmsg_icon);
        mQuickMsgButton = mRootView.findViewById(com.huawei.message.R.id.quick_message_to_text_button);
        if (mIsSmcMsgAllowed) {
            mQuickMsgIcon.setContentDescription(mContext.getResources()
                    .getString(R.string.im_message_smc_select_quick_msg_send));
            mQuickMsgContainer.setVisibility(View.VISIBLE);
        } else {
            mQuickMsgContainer.setVisibility(View.GONE);
        }
        mQuickMsgIcon.setVisibility(View.VISIBLE);
        mQuickMsgButton.setVisibility(View.VISIBLE);
        mQuickMsgIcon.setOnClickListener(mToolbarClickListener);
        mQuickMsgButton.setOnClickListener(mToolbarClickListener);
    }

    /**
     * Order matters. mSendButton is found before initQuickMsgList uses it. mInputTipText is found
     * before disableInputEdit and exitUserInputMode hide it. The countdown for the mode starts
     * last, with the edit box disabled.
     */
    private void initSendButton() {
        mSendIconLayout = mTextInputBar.findViewById(R.id.chat_message_send_icon_layout);
        mSendButtonLayout = mTextInputBar.findViewById(R.id.smc_send_button);
        mSendButton = mTextInputBar.findViewById(R.id.smc_message_send_bt);
        // In send mode the touch area is set to fixed dimension resources. Reply mode keeps the
        // size from the layout.
        if (mWidgetMode != 1) {
            // 调整响应区域大小
            ViewGroup.LayoutParams params = mSendButton.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.im_message_chat_item_width_largest);
            params.height = getResources().getDimensionPixelSize(R.dimen.im_chat_message_forward_send_button_height);
            mSendButton.setLayoutParams(params);
        }
        mSendButtonLayout.setVisibility(View.VISIBLE);
        mSendIconLayout.setVisibility(View.GONE);

        mSendMessageEditText.getDelegateEditText().setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(SMC_INPUT_CHAR_LIMIT)
        });

        initQuickMsgList();

        mInputTipText = mRootView.findViewById(R.id.input_tip);
        // 初始化智能体提示英文过长折行文字显示布局
        setupInputTipLayout();

        disableInputEdit();
        exitUserInputMode();
        // Send mode starts the wait tick at once. Reply mode starts the CountDownTimer from the
        // constructor value.
        if (mWidgetMode != 1) {
            startToCountDown(0);
        } else {
            startReplyCountDownTimer();
        }
    }

    /**
     * Quick-message state: the edit box cannot be typed into and the tip line is hidden until the
     * user switches to text input.
     */
    private void disableInputEdit() {
        mSendMessageEditText.getDelegateEditText().setEnabled(false);
        mInputTipText.setVisibility(View.GONE);
    }

    /**
     * Hides the quick-message toolbar and shows the tip line. selectAll and the tip refresh are
     * posted, so they run on a later pass of the view's message queue, after the hint and keyboard
     * changes made here.
     */
    private void enterUserInputLayout() {
        mBottomToolbarContainer.setVisibility(View.GONE);
        mInputTipText.setVisibility(View.VISIBLE);
        // 不显示编辑框提示语
        mSendMessageEditText.getDelegateEditText().setHint("");
        KeyboardHelper.showKeyboard(mFragment.get().getActivity(), mSendMessageEditText.getDelegateEditText());
        post(this::selectAllInput);
        post(this::refreshTipOnInputStart);
    }

    /**
     * Reverses enterUserInputLayout: toolbar visible, tip hidden, keyboard hidden. The hint offers
     * free text only when text editing is supported and Smc messages are allowed.
     */
    private void showQuickMessageHint() {
        mBottomToolbarContainer.setVisibility(View.VISIBLE);
        mInputTipText.setVisibility(View.GONE);
        int quickMessageHintResId =
            SmcEncryptor.getInstance().isSupportTextEditable() && mIsSmcMsgAllowed
            ? R.string.im_smc_input_choose_quick_msg_or_text
            : R.string.im_message_smc_select_quick_msg_send;
        String hint = AppHolder.getInstance().getContext().getResources().getString(quickMessageHintResId);
        mSendMessageEditText.getDelegateEditText().setHint(hint);
        KeyboardHelper.hideKeyboard(mFragment.get().getActivity());
    }

    /**
     * Any positive value from queryNextAllowedSendTime counts as restricted. Zero or a negative
     * value means sending is allowed now.
     */
    private boolean isSendTimeRestricted() {
        int intervalTime = SmcHelperApi.create().queryNextAllowedSendTime();
        return (intervalTime > 0);
    }

    /**
     * The remaining wait is kept in a local, so the posted lambda shows the same value that was
     * tested. For example, 12 shows "12s" and disables the button, while 0 restores the icon and
     * schedules the tick to stop.
     */
    private void updateCountDown() {
        int intervalTime = SmcHelperApi.create().queryNextAllowedSendTime();
        if (intervalTime > 0) {
            mSendIconView.post(() -> showCountDownSeconds(intervalTime));
            mIsCountingDown = true;
        } else {
            mSendIconView.post(this::showSendIconState);
            mIsCountingDown = false;
            if (mCountDownHandler != null && mCountDownTickRunnable != null) {
                scheduleCountDownClear();
            }
        }
        LogUtils.info(TAG, "isCountDown:" + mIsCountingDown + " remainSendTime:" + intervalTime);
    }

    /**
     * Shows a whole-second label in place of the icon and turns the button off. Turning it back on
     * is left to the tip refresh that showSendIconState schedules.
     */
    public void showCountDownSeconds(int intervalTime) {
        String textContent =  intervalTime + "s";
        mSendTextView.setText(textContent);
        mSendIconView.setVisibility(View.GONE);
        mSendTextView.setVisibility(View.VISIBLE);
        disableSendButton();
    }

    private void showSendIconState() {
        // Only changes visibility. The enabled state comes from the refresh queued below, which
        // runs updateSendButtonEnabled.
        mSendIconView.setVisibility(View.VISIBLE);
        mSendTextView.setVisibility(View.GONE);
        // 倒计时结束后刷新编辑框提示
        scheduleTipRefresh();
    }

    /**
     * Each call starts a new CountDownTimer. onTick keeps the button in its countdown look, and
     * onFinish restores the icon and sends taps to mReplyClickListener.
     */
    public void startReplyCountDownTimer() {
        LogUtils.info(TAG, "start to reply count down");
        // mReplyCountDownMillis is multiplied by 1000 here, so 30 gives a 30 s timer ticking every
        // COUNTDOWN_TICK_PERIOD_MS. A value of 0 or less makes CountDownTimer call onFinish at
        // once.
        new CountDownTimer(1000 * mReplyCountDownMillis, COUNTDOWN_TICK_PERIOD_MS) {
            @Override
            public void onTick(long remainTime) {
                mReplyCountDownOver = false;
                showReplyRemainTime(remainTime);
            }

            @Override
            public void onFinish() {
                mReplyCountDownOver = true;
                mSendIconView.setVisibility(View.VISIBLE);
                mSendTextView.setVisibility(View.GONE);
                updateSendButtonState();
                // Replaces the per-tick listener that showed the remaining-time toast with one
                // that calls mReplyClickListener.click directly.
                mSendButton.setOnClickListener(new NoDuplicateClickListener() {
                    @Override
                    public void onNormalClick(View view) {
                        mReplyClickListener.click();
                    }

                    @Override
                    public void onDuplicateClick() {
                    }
                });
            }
        }.start();
        LogUtils.info(TAG, "isReplyCountDownOver:" + mReplyCountDownOver);
    }

    /**
     * Used when the reply timer ends: the button is enabled with the active background only if a
     * reply has been picked, and disabled otherwise.
     */
    private void updateSendButtonState() {
        if (mIsReplySelected) {
            mSendButton.setBackgroundResource(R.drawable.smc_chat_bottom_send_button_bg);
            mSendButton.setEnabled(true);
        } else {
            mSendButton.setBackgroundResource(R.drawable.smc_chat_bottom_send_button_disable_bg);
            mSendButton.setEnabled(false);
        }
    }

    /**
     * Turns the remaining milliseconds into whole seconds by truncation, so 29 990 ms shows "29s".
     * The button stays enabled but styled as disabled, and a tap reports the attempt and shows a
     * plural toast with those seconds.
     */
    private void showReplyRemainTime(long remainTime) {
        long time = remainTime / 1000;
        try {
            // Parsing narrows the long to an int. A value outside the int range throws
            // NumberFormatException, which is logged and leaves the views unchanged.
            int intervalCount = Integer.parseInt(String.valueOf(time));
            mSendTextView.setText(intervalCount + "s");
            mSendIconView.setVisibility(View.GONE);
            mSendTextView.setVisibility(View.VISIBLE);
            mSendButton.setBackgroundResource(R.drawable.smc_chat_bottom_send_button_disable_bg);
            mSendButton.setEnabled(true);
            // A new listener is installed on every tick, so the toast always quotes the seconds of
            // the latest tick.
            mSendButton.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    HaHelper.onEvent("9019");
                    LogUtils.info(TAG, "HA reported EVENT_REPLY_REMAIN_TIME success.");
                    SmcUtils.reportReplyEvent("10003", mSendTemplateCode, mReplyVersion);
                    HiToast.showHiTextToast(mContext, mContext.getResources()
                            .getQuantityString(R.plurals.im_message_smc_reply_interval, intervalCount, intervalCount), Toast.LENGTH_SHORT);
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "get intervalTime fail by NumberFormatException");
        }
    }

    /**
     * One listener for the menu icon, the switch-to-text button and the switch-back icon, chosen
     * by view id. NoDuplicateClickListener sends repeated taps to the empty onDuplicateClick.
     */
    private final NoDuplicateClickListener mToolbarClickListener = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View view) {
            LogUtils.info(TAG, "onNormalClick");
            if (view == null) {
                return;
            }
            int id = view.getId();
            if (id == R.id.chat_text_to_menu || id == R.id.chat_text_to_menu_icon) {
                LogUtils.info(TAG, "change mBottomToolbarContainer visible status");
                toggleQuickMessagePanel();
            } else if (id == R.id.quick_message_to_text_button) {
                LogUtils.info(TAG, "quick_message_to_text_button is clicked");
                LogUtils.info(TAG, "mIsSmcMsgAllowed = " + mIsSmcMsgAllowed);
                // 智能体不可用时不切换到输入态
                if (!mIsSmcMsgAllowed) {
                    // 已使用过输入态时弹toast提示
                    boolean isUserInputUsed = SmcSpHelperApi.create().isUserInputUsed();
                    LogUtils.info(TAG, "isUserInputUsed = " + isUserInputUsed);
                    if (isUserInputUsed && mContext != null) {
                        HiToast.makeHiText(mContext, mContext.getString(
                                R.string.smc_no_network_use_toast), Toast.LENGTH_LONG).show();
                    }
                    return;
                }

                // Records that text input has been used. Once it is set, later taps made while Smc
                // messages are not allowed show the no-network toast above instead of returning
                // silently.
                LogUtils.info(TAG, "setUserInputUsed true");
                SmcSpHelperApi.create().setUserInputUsed(true);

                // Hides the switch button and enables the edit box before entering USER_INPUT
                // mode, which then shows the keyboard on that box.
                mQuickMsgButton.setVisibility(View.GONE);
                mSendMessageEditText.getDelegateEditText().setEnabled(true);
                enterUserInputMode();
            } else if (id == R.id.chat_text_to_quickmsg_icon) {
                LogUtils.info(TAG, "chat_text_to_quickmsg_icon is clicked");
                mSendMessageEditText.getDelegateEditText().setEnabled(false);
                mQuickMsgButton.setVisibility(View.VISIBLE);
                // The mode is reset only when it was USER_INPUT. The edit box is disabled and the
                // switch button shown either way.
                if (getSmcContentMode() == SmcContentType.USER_INPUT) {
                    exitUserInputMode();
                }
                HaHelper.onEvent("9538");
            } else {
                LogUtils.error(TAG, "onNormalClick. invalid id: " + view.getId());
            }
        }

        @Override
        public void onDuplicateClick() {
        }
    };

    /**
     * Posted by scheduleTipRefresh. It reads the current text and runs the tip and send-state
     * logic again.
     */
    private void refreshTipOnTextChange() {
        String content = mSendMessageEditText.getDelegateEditText().getText().toString();
        updateTipAndSendState(content);
    }

    /**
     * Posted by setIncludeLocation, because the location flag changes the send rules without
     * changing the text.
     */
    private void refreshTipOnLocationChange() {
        String content = mSendMessageEditText.getDelegateEditText().getText().toString();
        updateTipAndSendState(content);
    }

    /**
     * The only variant that null-checks the edit box and its text. It is posted after the contact
     * selection changes.
     */
    private void refreshTipIfTextPresent() {
        if (mSendMessageEditText != null && mSendMessageEditText.getDelegateEditText().getText() != null) {
            String content = mSendMessageEditText.getDelegateEditText().getText().toString();
            updateTipAndSendState(content);
        }
    }

    /**
     * Posted from enterUserInputLayout, so the tip reflects any text already in the box when
     * typing starts.
     */
    private void refreshTipOnInputStart() {
        String content = mSendMessageEditText.getDelegateEditText().getText().toString();
        updateTipAndSendState(content);
    }

    /**
     * Central refresh: the listener formats the tip and sorts the length into a type. Only in
     * USER_INPUT mode does an EXCEEDED result force the button off; otherwise
     * updateSendButtonEnabled applies the usual rules. With no listener, only the three-line cap
     * is applied.
     */
    private void updateTipAndSendState(String content) {
        mSendMessageEditText.getDelegateEditText().setMaxLines(3);
        if (mTextChangeListener != null) {
            mTextChangeListener.textChange(content);
            mTextChangeListener.editableNum();
            SpannableString tip = mTextChangeListener.tip(content);
            mInputTipText.setText(tip);
            EnterablTextLengthModel canSend = mTextChangeListener.isExceed(content);
            RemainingEnterableLengthType remainingEnterableLengthType = canSend.getType();
            // 智能体单独输入态下，对内容长度做校验，校验不通过时，禁用发送按钮
            if (getSmcContentMode() == SmcContentType.USER_INPUT
                    && remainingEnterableLengthType == RemainingEnterableLengthType.EXCEEDED) {
                LogUtils.info(TAG, "mSmcContentMode == SmcContentType.USER_INPUT && content is EXCEEDED");
                disableSendButton();
            } else {
                LogUtils.info(TAG, "content is not EXCEEDED");
                updateSendButtonEnabled();
            }
        }
    }

    /**
     * The pick is stored in mPendingAction so it can run after a confirmation. In USER_INPUT mode
     * with typed text, the dialog asks first. With an empty box the mode is left and the pick
     * applied at once. In the default mode it is applied directly.
     */
    private void onQuickMessageClick(View view, SmcMsgResourceItem value, int groupId) {
        // The adapter's groupId becomes the template version inside applyQuickMessage.
        mPendingAction = () -> applyQuickMessage(value, groupId);
        if (getSmcContentMode() == SmcContentType.USER_INPUT) {
            boolean canForceSwitch =
                mSendMessageEditText.getDelegateEditText().getText().toString().length() > 0;
            if (canForceSwitch) {
                showClearInputDialog();
            } else {
                exitUserInputMode();
                if (mPendingAction != null) {
                    mPendingAction.run();
                }
            }
        } else {
            if (mPendingAction != null) {
                mPendingAction.run();
            }
        }
    }

    /**
     * Fills the edit box with the template text. The template id becomes the code when it parses
     * as an integer; otherwise the previous code is kept. Code and version are saved to
     * SmcTemplateStore for later sends.
     */
    private void applyQuickMessage(SmcMsgResourceItem value, int version) {
        LogUtils.info(TAG, "mQuickMsgListener is called");
        mSendMessageEditText.getDelegateEditText().setText(value.getValue());
        try {
            mSendTemplateCode = Integer.parseInt(value.getId());
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "loadSendMsg inputTemplateCode fail by NumberFormatException");
        }
        mSendTemplateVersion = version;
        SmcTemplateStore.setSendTemplateCode(mSendTemplateCode);
        SmcTemplateStore.setSendTemplateVersion(mSendTemplateVersion);
        LogUtils.info(TAG, "loadSendMsg sendTemplateCode = " + mSendTemplateCode
                + " sendTemplateVersion " + mSendTemplateVersion);
        adjustInputHeight();
        // The cursor moves to the end whenever the template text is not empty.
        if (mSendMessageEditText.getDelegateEditText().getText().toString().length() >= 1) {
            mSendMessageEditText.getDelegateEditText().setSelection(
                mSendMessageEditText.getDelegateEditText().getText().toString().length());
        }
    }

    /**
     * Sets the default combined mode first, then restores the quick-message toolbar, hint and
     * hidden keyboard.
     */
    private void exitUserInputMode() {
        mSmcContentMode = SmcContentType.SYSTEM_AND_INPUT;
        showQuickMessageHint();
    }

    /**
     * Picking a reply enables the button at once. While the reply timer runs, each tick puts the
     * disabled background back, so the active selector is applied here only when
     * mReplyCountDownOver is true. The reply code is stored separately through
     * setReplyTemplateCode.
     */
    private void onReplyItemClick(View view, SmcMsgResourceItem value) {
        mSendMessageEditText.getDelegateEditText().setText(value.getValue());
        adjustInputHeight();
        mIsReplySelected = true;
        try {
            mSendTemplateCode = Integer.parseInt(value.getId());
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "replyMsgAdapter inputTemplateCode fail by NumberFormatException");
        }
        SmcTemplateStore.setReplyTemplateCode(mSendTemplateCode);
        mSendButton.setEnabled(true);
        if (mReplyCountDownOver) {
            mSendButton.setBackgroundResource(R.drawable.ic_smc_message_toolbar_send_selector);
        }
        if (mSendMessageEditText.getDelegateEditText().getText().toString().length() >= 1) {
            mSendMessageEditText.getDelegateEditText().setSelection(
                mSendMessageEditText.getDelegateEditText().getText().toString().length());
        }
    }

    /**
     * 重置高度 解决：智能体专属输入态，输入框两行后，输入换行“中文、英文”，输入框高度未及时跟随调整
     * 问题。
     */
    private void adjustInputHeight() {
        int lineCount = mSendMessageEditText.getDelegateEditText().getLineCount();
        // Only text of two or more lines with a font scale above 1 gets a fixed height. Single
        // lines and normal font scales leave the height alone.
        if (lineCount < 2) {
            return;
        }
        float fontScale = mContext.getResources().getConfiguration().fontScale;
        if (fontScale > 1) {
            int maxHeight = DensityUtils.dp2px(mContext, 78);
            mSendMessageEditText.getDelegateEditText().setHeight(MathUtils.max(maxHeight, RESET_HEIGHT));
        }
    }

    /**
     * The retry link covers the last actionFiled.length() characters of the formatted tip, so the
     * format string must end with its argument. For example, a 28-character tip with a
     * 12-character action gives a span from 16 to 28.
     */
    private void setLoadFailedText(TextView textView) {
        HaHelper.onEvent("9015");
        LogUtils.info(TAG, "HA reported EVENT_LOAD_REPLY_MSG_FAIL success.");
        // LinkMovementMethod is what lets the ClickableSpan below receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        String actionFiled = getResources().getString(R.string.im_message_smc_click_retry);
        String tipText = getResources().getString(R.string.im_message_smc_loading_failed,
                actionFiled);
        SpannableStringBuilder style = new SpannableStringBuilder(tipText);
        // 设置超链接字段、超链接事件、展示样式
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                initQuickMsgList();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.basic_meetime_color, null));
            }
        }, tipText.length() - actionFiled.length(), tipText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(style);
    }

    /**
     * Cancels any pending poll runnable and removes this widget from ReplyResourceManager. It is
     * used on both the success and the failure path.
     */
    private void unregisterReplyListener() {
        if (mReplyHandler != null && mReplyPollRunnable != null) {
            mReplyHandler.removeCallbacks(mReplyPollRunnable);
        }
        ReplyResourceManager.getInstance().removeReplyResourceChangeListener(this);
    }

    /**
     * Wraps mReplyItems in a new adapter and shows the list, with taps going to onReplyItemClick.
     * Removing the listener here also covers the paths in loadDefaultReplyMessages that load at
     * once and never go through mUiHandler.
     */
    private void bindReplyAdapter() {
        LogUtils.info(TAG, "Loading reply completed.");
        ReplyMsgListAdapter replyMsgAdapter = new ReplyMsgListAdapter(mReplyItems);
        mQuickMsgList.setVisibility(View.VISIBLE);
        mQuickMsgList.setAdapter(replyMsgAdapter);
        replyMsgAdapter.setOnItemClickListener((view, value) -> {
            onReplyItemClick(view, value);
        });
        ReplyResourceManager.getInstance().removeReplyResourceChangeListener(this);
    }

    /**
     * Checks run in order, and the first that fails decides: a reply already picked leaves the
     * button as it is; checkCanCreateNewSmcMsg false, empty trimmed text, a send wait in send mode
     * or isReplyTimeOver in reply mode each disable it.
     */
    private void updateSendButtonEnabled() {
        LogUtils.info(TAG, "setEnableSendButton isIncludeLocation:" + mIncludeLocation + " isHasContact:" + mHasSelectedContact);
        if (mSendButton == null) {
            return;
        }
        if (mIsReplySelected) {
            return;
        }
        boolean isAvailableRemainSmcMsgNumbers = SmcUtils.checkCanCreateNewSmcMsg(mContext);
        if (!isAvailableRemainSmcMsgNumbers) {
            mSendButton.setEnabled(false);
            return;
        }

        if (mSendMessageEditText == null || TextUtils.isEmpty(
                mSendMessageEditText.getDelegateEditText().getText().toString().trim())) {
            mSendButton.setEnabled(false);
            return;
        }

        // isNewReplyMode is true for every mode other than 1. Because && binds tighter than ||,
        // the condition reads as (send mode and waiting) or (reply mode and isReplyTimeOver).
        boolean isNewReplyMode = mWidgetMode != 1;
        if (isNewReplyMode && isSendTimeRestricted() || (mWidgetMode == 1
                && isReplyTimeOver())) {
            mSendButton.setEnabled(false);
            return;
        }

        mSendButton.setEnabled(true);
        if (isNewReplyMode) {
            // In send mode without a contact the button stays enabled but keeps the disabled
            // background, so a tap reaches the send listener, which shows the select-contact
            // toast.
            if (!mHasSelectedContact) {
                mSendButton.setBackgroundResource(R.drawable.smc_chat_bottom_send_button_disable_bg);
                return;
            } else {
                mSendButton.setBackgroundResource(R.drawable.ic_smc_message_toolbar_send_selector);
            }
        }
        // With a location attached the button stays enabled whatever the text. Otherwise the
        // enabled state and background follow whether the trimmed text is empty, and empty text
        // has already returned above.
        if (mIncludeLocation) {
            mSendButton.setEnabled(true);
            return;
        } else {
            if (mSendMessageEditText == null) {
                return;
            }
            boolean isEditEmpty = TextUtils.isEmpty(mSendMessageEditText.getDelegateEditText().getText().toString().trim());
            mSendButton.setEnabled(!isEditEmpty);
            if (!isEditEmpty) {
                mSendButton.setBackgroundResource(R.drawable.smc_chat_bottom_send_button_bg);
            } else {
                mSendButton.setBackgroundResource(R.drawable.smc_chat_bottom_send_button_disable_bg);
            }
        }
    }

    private boolean isReplyTimeOver() {
        LogUtils.info(TAG, "isReplyTimeOver :" + (mReplyCountDownMillis > 0));
        return mReplyCountDownMillis > 0;
    }

    /**
     * Only the enabled flag changes. The background is left as it is.
     */
    private void disableSendButton() {
        LogUtils.info(TAG, "setDisableSendButton");
        if (mSendButton == null) {
            return;
        }
        mSendButton.setEnabled(false);
    }

    private void selectAllInput() {
        mSendMessageEditText.getDelegateEditText().selectAll();
    }

    /**
     * Builds a new VoiceRecordPreviewDialog bound to the chat fragment and its activity, then
     * shows it through showPreviewDialogSafely.
     */
    public void startSmcSession() {
        MessageChatFragment fragment = getMessageChatFragment();
        VoiceRecordPreviewDialog.Builder builder = new VoiceRecordPreviewDialog.Builder();
        builder.setActivity(fragment.getActivity())
                .setChatFragment(fragment);
        mChatSession = builder.build();
        mChatSession.showPreviewDialogSafely();
    }

    /**
     * Shared entry for picture and voice taps. It stops when SmcHelperApi reports the device as
     * occupied or when no chat fragment is found, reports a tap event by id, and passes on to
     * handleMediaSelect.
     */
    private void onSelectImageClick(View view) {
        LogUtils.info(TAG, "click select image btn");
        if (view == null) {
            return;
        }
        // 判断有通话占用则直接返回
        if (SmcHelperApi.create().isOccupied()) {
            LogUtils.error(TAG, "isOccupied");
            return;
        }
        MessageChatFragment fragment = getMessageChatFragment();
        if (fragment == null) {
            LogUtils.error(TAG, "fragment is NULL ");
            return;
        }
        int id = view.getId();
        // The chat_message_voice_bt id is counted with the picture entry here and throughout the
        // media path.
        if (id == R.id.send_picture || id == R.id.chat_message_voice_bt) {
            HaHelper.onEvent("9530");
        }
        if (id == R.id.send_voice) {
            HaHelper.onEvent("9547");
        }
        handleMediaSelect(fragment, view);
    }

    /**
     * Result 0 stores the enabled voice status, sets the flag and repaints the popup. Any other
     * result stores the need-to-apply status and picks a tip by code. Either way a one-button
     * dialog shows the tip.
     */
    public void onVoiceCrowTestResult(int result) {
        String tip = "";
        if (result == 0) {
            tip = AppHolder.getInstance().getContext().getResources()
                    .getString(R.string.smc_picture_crowd_test_conditions_of_use);
            SmcSpHelperApi.create().setVoiceSmcStatus(VOICE_SMC_STATUS_ENABLE);
            setVoiCrowTestAvailable(true);
            LogUtils.info(TAG, "mIsSmcMsgAllowed = " + mIsSmcMsgAllowed);

            // Once the test is available, both popup entries follow mIsSmcMsgAllowed.
            updateButtonEnabledColors(mIsSmcMsgAllowed, mIsSmcMsgAllowed);
        } else {
            SmcSpHelperApi.create().setVoiceSmcStatus(VOICE_SMC_STATUS_APPLY);
            if (result == VOICE_SMC_CODE_GRAY_TIME_CAN_NOT_USE) {
                tip = AppHolder.getInstance().getContext().getResources()
                        .getString(R.string.smc_picture_crowd_test_try_again_tomorrow);
            } else if (result == VOICE_SMC_CODE_GRAY_TIME_END) {
                tip = AppHolder.getInstance().getContext().getResources()
                        .getString(R.string.smc_picture_crowd_test_prompt_after_end);
            } else if (result == VOICE_SMC_CODE_GRAY_TIME_PAUSE) {
                tip = AppHolder.getInstance().getContext().getResources()
                        .getString(R.string.smc_picture_crowd_test_prompt_after_paused);
            } else {
                tip = AppHolder.getInstance().getContext().getResources()
                        .getString(R.string.im_smc_crowd_test_network_error);
            }
        }
        showVoiCrowTestDialog(SmcVoiCrowTestDialog.DialogType.DIALOG_TYPE_SINGLE_BTN, tip, null);
    }

    /**
     * Confirm in the two-button application dialog starts the apply flow through ApplySolvoDor.
     */
    private final SmcVoiCrowTestDialog.OnVoiCrowTestClickListener mVoiCrowTestClickListener =
            new SmcVoiCrowTestDialog.OnVoiCrowTestClickListener() {
                @Override
                public void onConfirmClick() {
                    LogUtils.info(TAG, "SmcVoiceCrowTestDialog-onConfirmClick");
                    ApplySolvoDor.solvoDorApply(3, null);
                }
            };

    /**
     * Does nothing unless the chat fragment, its activity, context and fragment manager all exist.
     * The listener is null for one-button dialogs.
     */
    private void showVoiCrowTestDialog(SmcVoiCrowTestDialog.DialogType mode,
                                       String content, SmcVoiCrowTestDialog.OnVoiCrowTestClickListener listener) {
        Fragment fragment = getMessageChatFragment();
        if (fragment == null) {
            LogUtils.error(TAG, "fragment is null");
            return;
        }
        if (fragment.getActivity() == null) {
            LogUtils.error(TAG, "getActivity is null");
            return;
        }

        if (fragment.getContext() == null) {
            LogUtils.error(TAG, "getContext is null");
            return;
        }

        if (fragment.getFragmentManager() == null) {
            LogUtils.error(TAG, "getFragmentManager is null");
            return;
        }
        SmcVoiCrowTestDialog.SmcVoiCrowTestDialogBuilder smcVoiceCrowTestDialogBuilder
                = new SmcVoiCrowTestDialog.SmcVoiCrowTestDialogBuilder();
        smcVoiceCrowTestDialogBuilder.setActivity(fragment.getActivity())
                .setContext2(fragment.getContext())
                .setFragmentManager(fragment.getFragmentManager())
                .setDialogType(mode)
                .setMessage(content)
                .setClickListener(listener);
        smcVoiceCrowTestDialogBuilder.build()
                .showDialog();
    }

    /**
     * Three gates come before any media work: a barred window mode, checked only while the
     * activity is active; checkMediaAvailability; then the low-battery check, which runs
     * handleMediaClick only on approval.
     */
    private void handleMediaSelect(MessageChatFragment fragment, View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (ActivityHelper.isActivityActive(fragment.getActivity())) {
            int windowMode = UiUtils.getCurrentWindowMode(fragment.getActivity());
            LogUtils.debug(TAG, "windowMode is:" + windowMode);
            if (SmcHelperApi.create().isDisableSendSmcMsgMode(windowMode)) {
                SmcHelperApi.create().showSmcBarredSendDialogFragment(fragment.getFragmentManager(), windowMode);
                return;
            }
        }
        if (checkMediaAvailability(id)) {
            return;
        }
        // 低电量检测通过后处理图片/语音选择
        Runnable onApproved = () -> {
            handleMediaClick(id, fragment);
        };
        SmcHelperApi.create()
                .lowBatteryDetectOnClickPicIcon(onApproved, fragment.getActivity(), false);
    }

    // 具体点选图片/语音的处理方法
    private void handleMediaClick(int id, MessageChatFragment fragment) {
        // Runs after low-battery approval. Without a contact it shows a toast and reports by id.
        // Pictures need storage access; otherwise the permission dialog of type 3 is shown and
        // selection resumes in onGranted. Voice clears the edit box and opens the recording
        // preview.
        LogUtils.info(TAG, "lowBatteryDetectOnClickPicIcon Runnable");
        if (!mHasSelectedContact) {
            LogUtils.error(TAG, "no contact selected");
            HiToast.makeHiText(mContext, R.string.im_smc_select_contact_toast, Toast.LENGTH_SHORT).show();
            if (id == R.id.send_picture || id == R.id.chat_message_voice_bt) {
                HaHelper.onEvent("9531");
            } else if (id == R.id.send_voice) {
                HaHelper.onEvent("9548");
            }
            return;
        }
        if (id == R.id.send_picture || id == R.id.chat_message_voice_bt) {
            boolean hasStoragePermission = SmcSpHelperApi.create().hasStorageAccess();
            LogUtils.info(TAG, "hasStoragePermission = " + hasStoragePermission);
            if (!hasStoragePermission) {
                showPermissionRequest(3, getMessageChatFragment());
            } else {
                MessageMediaHelper.selectMediaFromSmc(fragment, false, false, false, false);
                SmcServiceManager.getInstance().setCompressPreload(true);
            }
        }
        if (id == R.id.send_voice) {
            mSendMessageEditText.getDelegateEditText().setText("");
            startSmcSession();
            SmcServiceManager.getInstance().setVoiceCompressPreload(true);
        }
    }

    /**
     * On grant it starts picture selection only when the fragment is a MessageChatFragment, but
     * sets the compression preload flag in every case. Denial does nothing.
     */
    private void showPermissionRequest(int type, Fragment fragment) {
        SmcHelperApi.create().showSmcPermissionDialog(type, fragment.getFragmentManager(), new PermissionCallBack() {
            @Override
            public void onGranted() {
                if (fragment instanceof MessageChatFragment) {
                    MessageMediaHelper.selectMediaFromSmc((MessageChatFragment)fragment, false, false, false, false);
                }
                SmcServiceManager.getInstance().setCompressPreload(true);
            }

            @Override
            public void onDenied() {
            }
        });
        LogUtils.info(TAG, "showPermissionDialog type" + type);
    }

    /**
     * Returns true to stop the media flow. For voice without the VoiCrowTest, the network state
     * chooses between a one-button reminder and a two-button apply dialog; with it, a not-allowed
     * state shows the no-network toast. Picture ids stop with that toast when not allowed. Other
     * ids pass.
     */
    private boolean checkMediaAvailability(int id) {
        if (id == R.id.send_voice) {
            // 首先判断是不是已申请成功，如果没有申请成功，显示“语音发送提示”浮窗
            if (!mIsVoiCrowTestAvailable) {
                // 判断网络是否可用
                if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                    LogUtils.info(TAG, "mIsVoiCrowTestAvailable is false, network is not available");
                    String tip = AppHolder.getInstance().getContext().getResources()
                            .getString(R.string.smc_voice_crowd_test_networking_remind);
                    showVoiCrowTestDialog(SmcVoiCrowTestDialog.DialogType.DIALOG_TYPE_SINGLE_BTN, tip, null);
                } else {
                    LogUtils.info(TAG, "mIsVoiCrowTestAvailable is false, network is available");
                    String tip = AppHolder.getInstance().getContext().getResources()
                            .getString(R.string.smc_voice_crowd_test_apply_for);
                    showVoiCrowTestDialog(SmcVoiCrowTestDialog.DialogType.DIALOG_TYPE_DOUBLE_BTN, tip, mVoiCrowTestClickListener);
                }
                // 返回true表示不继续执行发图或者语音流程
                return true;
            } else {
                // 已可发送语音时，判断智能体当前是否可用
                if (!mIsSmcMsgAllowed) {
                    LogUtils.info(TAG, "mIsVoiCrowTestAvailable is true, mIsSmcMsgAllowed is false");
                    HiToast.makeHiText(AppHolder.getInstance().getContext(),
                            AppHolder.getInstance().getContext().getResources().getString(R.string.smc_no_network_use_toast),
                            Toast.LENGTH_LONG).show();
                    return true;
                } else {
                    LogUtils.info(TAG, "mIsVoiCrowTestAvailable is true, mIsSmcMsgAllowed is true");
                }
            }
        } else if (id == R.id.chat_message_voice_bt || id == R.id.send_picture) {
            // 智能体不可用时无法发送图片，对其进行提示
            if (!mIsSmcMsgAllowed) {
                LogUtils.info(TAG, "Picture can not be sent, mIsSmcMsgAllowed is false");
                HiToast.makeHiText(AppHolder.getInstance().getContext(),
                        AppHolder.getInstance().getContext().getResources().getString(R.string.smc_no_network_use_toast),
                                Toast.LENGTH_LONG).show();
                return true;
            } else {
                LogUtils.info(TAG, "Picture can be sent, mIsSmcMsgAllowed is true");
            }
        }
        return false;
    }


    /**
     * Runs the tip and send-state refresh on every text change, after the base class has handled
     * it.
     */
    @Override
    public void editTextChanging(String text) {
        super.editTextChanging(text);
        updateTipAndSendState(text);
    }

    @Override
    public void changeInputBarWidth(int width, int endMargin) {

    }

    /**
     * 设置是否已选择联系人
     *
     * @param selected 是否已选择联系人
     */
    public void setContactSelected(boolean selected) {
        mHasSelectedContact = selected;
        if (mTextChangeListener != null) {
            mTextChangeListener.editableNum();
        }
        // The refresh is posted, so it runs after the caller returns and sees the new flag.
        post(this::refreshTipIfTextPresent);
    }

    /**
     * Contract used by updateTipAndSendState: textChange receives each text, tip builds the
     * spannable shown under the input, and isExceed sorts the length into a type. EXCEEDED
     * disables sending only in USER_INPUT mode.
     */
    public interface OnTextChangeListener {
        void textChange(String s);

        int editableNum();

        SpannableString tip(String s);

        EnterablTextLengthModel isExceed(String s);
    }

    public interface OnSendButtonClickListener {
        void click(String text, int templateCode, int templateVersion);
    }

    public interface OnReplyButtonClickListener {
        void click();
    }

    /**
     * Callback while reply mode is loading. It fetches the resource for mReplyVersion and the
     * current language and orders it by the comma-separated sort string: "3,1,2" adds ids 3, 1 and
     * 2 in that order, with a null text where a key is missing. An empty map or sort string
     * returns and leaves any pending poll to report failure.
     */
    @Override
    public void onReplyResourceChanged() {
        if (mReplyHandler == null) {
            return;
        }
        Map<String, String> replyResource = ReplyResourceManager.getInstance()
                .getReplyMsgResource(
                mReplyVersion, SmcUtils2.getCurrentLanguageTag());
        LogUtils.info(TAG, "onReplyResourceChanged getReplyMsgResource, version = " + mReplyVersion);
        if (!CollectionHelper.isEmpty(replyResource)) {
            String replySortStr = ReplyResourceManager
                    .getInstance().getReplySortStr(mReplyVersion);
            if (TextUtils.isEmpty(replySortStr)) {
                LogUtils.error(TAG, "onReplyResourceChanged replySortStr is null");
                return;
            }
            String[] itemIndexArray = replySortStr.split(",");
            for (String index : itemIndexArray) {
                mReplyItems.add(new SmcMsgResourceItem(index, replyResource.get(index)));
            }
            LogUtils.info(TAG, "onReplyResourceChanged finish");
            mUiHandler.sendEmptyMessage(HANDLER_MSG_REPLY_RESOURCE_READY);
        }
    }

    /**
     * Shows the loading state first. Version -1 uses the built-in default reply strings, with list
     * positions as ids ("0", "1" and so on). Otherwise a ready resource with a sort string is
     * bound at once, and anything missing posts the poll runnable while the listener registered in
     * initQuickMsgList waits for a change.
     */
    private boolean loadDefaultReplyMessages() {
        mQuickMsgList.setVisibility(View.GONE);
        mLoadingProgressView.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        if (mReplyVersion == -1) {
            LogUtils.info(TAG, "The version cannot be used, get default reply msg.");
            List<Integer> list = ReplyResourceManager.getInstance().getDefaultReplyMsg();
            for (int index = 0; index < list.size(); index++) {
                SmcMsgResourceItem resourceItem = new SmcMsgResourceItem(
                        String.valueOf(index), getResources().getString(list.get(index)));
                mReplyItems.add(resourceItem);
            }
            bindReplyAdapter();
            mLoadingTextView.setVisibility(View.GONE);
            mLoadingProgressView.setVisibility(View.GONE);
        } else {
            Map<String, String> replyResource = ReplyResourceManager.getInstance()
                    .getReplyMsgResource(mReplyVersion, SmcUtils2.getCurrentLanguageTag());
            LogUtils.info(TAG, "getReplyMsgResource, version = " + mReplyVersion);
            if (!CollectionHelper.isEmpty(replyResource)) {
                String replySortStr = ReplyResourceManager.getInstance().getReplySortStr(
                        mReplyVersion);
                if (TextUtils.isEmpty(replySortStr)) {
                    LogUtils.error(TAG, "loadDefaultReplyMessages replySortStr is null");
                    mReplyHandler.postDelayed(mReplyPollRunnable, REPLY_POLL_INTERVAL_MS);
                    return false;
                }
                String[] itemIndexArray = replySortStr.split(",");
                for (String index : itemIndexArray) {
                    mReplyItems.add(new SmcMsgResourceItem(index, replyResource.get(index)));
                }
                bindReplyAdapter();
                mLoadingTextView.setVisibility(View.GONE);
                mLoadingProgressView.setVisibility(View.GONE);
            } else {
                mReplyHandler.postDelayed(mReplyPollRunnable, REPLY_POLL_INTERVAL_MS);
            }
        }
        return false;
    }

    /**
     * Does nothing before initVoicePopup has inflated mPopupView. A disabled voice entry keeps its
     * icon but drops its alpha to 0.4, while a disabled picture entry switches to the disabled
     * drawable.
     */
    public void updateButtonEnabledColors(boolean isPicEnable, boolean isVoiceEnable) {
        if (mPopupView == null) {
            LogUtils.error(TAG, "judgeButtonEnabled, mPopupWindowView is null");
            return;
        } else if (mSendPictureText == null || mSendVoiceText == null) {
            mSendPictureText = mPopupView.findViewById(R.id.send_picture);
            mSendPicIcon = mPopupView.findViewById(R.id.send_pic_img);
            mSendVoiceText = mPopupView.findViewById(R.id.send_voice);
            mSendVoiceIcon = mPopupView.findViewById(R.id.send_voice_img);
        }
        LogUtils.info(TAG, "judgeButtonEnabled, isPicEnable:" + isPicEnable + ", isVoiEnable:" + isVoiceEnable);
        if (isPicEnable) {
            mSendPictureText.setTextColor(getResources().getColor(R.color.emui_text_primary,
                    getContext().getTheme()));
            mSendPicIcon.setImageResource(R.drawable.ic_im_message_toolbar_media);
        } else {
            mSendPictureText.setTextColor(getResources().getColor(R.color.msg_name_selector_color,
                    getContext().getTheme()));
            mSendPicIcon.setImageResource(R.drawable.ic_im_message_toolbar_media_disable);
        }

        if (isVoiceEnable) {
            mSendVoiceText.setTextColor(getResources().getColor(R.color.emui_text_primary,
                    getContext().getTheme()));
            mSendVoiceIcon.setAlpha(1.0f);
        } else {
            mSendVoiceText.setTextColor(getResources().getColor(R.color.msg_name_selector_color,
                    getContext().getTheme()));
            mSendVoiceIcon.setAlpha(0.4f);
        }
    }

    /**
     * Must run after the support flags, mWidgetMode and mIsSmcMsgAllowed are set. It picks the
     * popup, photo-only, voice-only or no media entry. mSendTextView and mSendIconView are found
     * before initSendButton, because the countdown started there uses them.
     */
    public void initView() {
        LogUtils.info(TAG, "initView");
        // 视频、语音通话按钮不显示
        mVideoMakeBt.setVisibility(View.GONE);
        mVoiceToMenuBt.setVisibility(View.GONE);
        if (mSupportSmcSendPic && mSupportSmcSendAudio) {
            initVoicePopup();
        } else if (mSupportSmcSendPic) {
            initPhotoButton();
        } else if (mSupportSmcSendAudio) {
            initVoiceOnlyButton();
        } else {
            mTextToMenuBt.setVisibility(View.GONE);
            mAudioPhotoMixInputBt.setVisibility(View.GONE);
        }

        mTextToMenuBt.setOnClickListener(mToolbarClickListener);
        mTextToMenuIcon.setOnClickListener(mToolbarClickListener);

        // 支持文本可编辑并且不是回复模式才初始化
        if (SmcEncryptor.getInstance().isSupportTextEditable() && mWidgetMode != 1) {
            initQuickMsgButton();
        }
        mSendTextView = mTextInputBar.findViewById(R.id.smc_chat_message_send_text);
        updateSendTextSize();
        mSendIconView = mTextInputBar.findViewById(R.id.smc_chat_message_send_icon);
        if (mSendMessageBt != null) {
            mSendMessageBt.setOnClickListener(mToolbarClickListener);
        }
        if (mSendMessageIcon != null) {
            mSendMessageIcon.setOnClickListener(mToolbarClickListener);
        }

        initSendButton();
    }

    /**
     * Large font sizes get a scaled 12 sp label; otherwise a fixed 16 sp is used, so the countdown
     * text fits the send button.
     */
    public void updateSendTextSize() {
        if (FontSizeUtils.isLargeFontSize()) {
            FontSizeUtils.setTextSizeScaled(mSendTextView, 12.0f, 1.45f);
        } else {
            FontSizeUtils.setTextSize2(mSendTextView, 16.0f);
        }
    }

    /**
     * With audio support, the menu icon opens the popup above itself. yoff = 16 - popup height -
     * icon height, so 200 px and 48 px give -232, and the popup's bottom sits 16 px below the
     * icon's top, shifted 16 px left. Without audio support it switches the quick-message toolbar
     * on or off, hiding the extension panel when opening it.
     */
    private void toggleQuickMessagePanel() {
        if (SmcHelperApi.create().isSupportSmcSendAudio()) {
            // Measuring with UNSPECIFIED gives the popup a measured height before it has ever been
            // shown.
            mPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            int yoff = 16 - mPopupView.getMeasuredHeight() - mTextToMenuIcon.getHeight();
            mPopupWindow.showAsDropDown(mTextToMenuIcon, -16, yoff);
        } else {
            LogUtils.info(TAG, "change mBottomToolbarContainer visible status");
            if (mBottomToolbarContainer == null) {
                return;
            }
            if (mBottomToolbarContainer.getVisibility() == GONE) {
                mExtensionsPanel.hideInputPanel();
            }
            mBottomToolbarContainer.setVisibility(mBottomToolbarContainer.getVisibility()
                    == VISIBLE ? GONE : VISIBLE);
        }
    }

    /**
     * Applies only when mContext is a FragmentActivity. It returns true after showing the
     * unsupported-mode dialog, so the send tap stops there.
     */
    private boolean showWindowModeDialogIfNeeded() {
        if (!(mContext instanceof FragmentActivity)) {
            return false;
        }
        FragmentActivity activity = (FragmentActivity) mContext;
        int windowMode = UiUtils.getCurrentWindowMode(activity);
        LogUtils.info(TAG, "windowMode is:" + windowMode);
        if (!SmcSendUtils.isRewardFailureCode(windowMode)) {
            return false;
        }
        SmcUnsupportedModeDialog.showUnsupportedDialog(
                activity.getSupportFragmentManager(), windowMode);
        return true;
    }

    /**
     * Queued on mClearHandler, which shares the looper of mCountDownHandler, so the removal runs
     * after mCountDownTickRunnable has finished and re-posted itself. A direct removal inside
     * updateCountDown would come before that re-post and leave the tick running.
     */
    private void scheduleCountDownClear() {
        mClearHandler.post(this::removeCountDownCallbacks);
    }

    private void removeCountDownCallbacks() {
        mCountDownHandler.removeCallbacks(mCountDownTickRunnable);
    }

    /**
     * 延迟指定时间后开始刷新发送倒计时
     *
     * @param csTime 延迟毫秒数
     */
    public void startToCountDown(long csTime) {
        LogUtils.info(TAG, "startToCountDown");
        // Removing first keeps a single tick chain no matter how often this is called. A send tap
        // passes 100, and a refused send or initSendButton passes 0.
        mCountDownHandler.removeCallbacks(mCountDownTickRunnable);
        mCountDownHandler.postDelayed(mCountDownTickRunnable, csTime);
    }

    /**
     * Must be called before initView, which reads the mode, and before the reply list loads, which
     * reads the version.
     */
    public void setWidgetMode(int mode, int version) {
        this.mWidgetMode = mode;
        mReplyVersion = version;
    }

    /**
     * Only shows the switch container and sets the combined hint. It does not change
     * mSmcContentMode or enable the edit box.
     */
    public void showUserInputLayout() {
        LogUtils.info(TAG, "showUserInputLayout");
        if (mQuickMsgContainer != null) {
            mQuickMsgContainer.setVisibility(View.VISIBLE);
        }
        setInputHintText(AppHolder.getInstance().getContext().getResources()
                .getString(R.string.im_smc_input_choose_quick_msg_or_text));
    }

    /**
     * Sets the mode before the layout change, so refreshes posted from enterUserInputLayout
     * already see USER_INPUT.
     */
    private void enterUserInputMode() {
        mSmcContentMode = SmcContentType.USER_INPUT;
        enterUserInputLayout();
    }

    /**
     * Sets the mode without touching any view, unlike enterUserInputMode and exitUserInputMode.
     */
    public void setSmcContentMode(SmcContentType mode) {
        mSmcContentMode = mode;
    }

    public SmcContentType getSmcContentMode() {
        return mSmcContentMode;
    }

    /**
     * 设置智能体输入框提示语
     *
     * @param resId 资源ID（未使用）
     */
    public void setHint(int resId) {
        if (mSendMessageEditText == null) {
            return;
        }
        // In USER_INPUT mode the hint stays as enterUserInputLayout left it, which is empty.
        if (getSmcContentMode() == SmcContentType.USER_INPUT) {
            return;
        }
        // Reply mode always uses the select-quick-message text. Send mode offers free text only
        // when text editing is supported and Smc messages are allowed.
        int quickMessageHintResId =
            mWidgetMode == 1
            ? R.string.im_message_smc_select_quick_msg_send
            : SmcEncryptor.getInstance().isSupportTextEditable() && mIsSmcMsgAllowed
            ? R.string.im_smc_input_choose_quick_msg_or_text
            : R.string.im_message_smc_select_quick_msg_send;
        String hint = AppHolder.getInstance().getContext().getResources().getString(quickMessageHintResId);
        mSendMessageEditText.post(() -> setHintText(hint));
    }

    private void setHintText(String hint) {
        LogUtils.info(TAG, "hint: " + hint);
        mSendMessageEditText.getDelegateEditText().setHint(hint);
    }

    public void setOnTextChangeListener(OnTextChangeListener textChangeListener) {
        this.mTextChangeListener = textChangeListener;
    }

    /**
     * Returns the untrimmed text, or an empty string before the edit box exists. The send path
     * trims on its own.
     */
    public String getInputString() {
        if (mSendMessageEditText == null) {
            return "";
        }
        return mSendMessageEditText.getDelegateEditText().getText().toString();
    }

    /**
     * Moves the cursor to the end of the new text.
     */
    public void setInputString(String text) {
        if (mSendMessageEditText == null) {
            return;
        }
        mSendMessageEditText.getDelegateEditText().setText(text);
        mSendMessageEditText.getDelegateEditText().setSelection(
                mSendMessageEditText.getDelegateEditText().getText().toString().length());
    }

    /**
     * A null listener is stored but leaves the earlier button listener in place. Checks run in
     * order: satellite mutex, airplane mode, phone-number binding, window mode, selected contact,
     * then the allow check in SmcSendUtils. A refused send refreshes the countdown at once, an
     * accepted one after 100 ms.
     */
    public void setOnSendButtonClickListener(OnSendButtonClickListener listener) {
        this.mSendClickListener = listener;
        if (mSendClickListener == null) {
            return;
        }
        mSendButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (SmcCommonUtils.checkSatelliteModeMutex()) {
                    return;
                }
                if (CommonUtils.isAirPlaneMode(mContext)) {
                    LogUtils.info(TAG, "isAirPlaneMode");
                    HiToast.showHiTextToast(AppHolder.getInstance().getContext(),
                            AppHolder.getInstance().getContext().getResources()
                            .getString(R.string.smc_flight_mode_forbid_send_message_text), Toast.LENGTH_SHORT);
                    return;
                }
                if (CaasUtil.isStartBindPhoneNumber(mContext)) {
                    CaasUtil.startBindPhoneNumber(mContext);
                    return;
                }
                if (showWindowModeDialogIfNeeded()) {
                    return;
                }
                if (!mHasSelectedContact) {
                    HiToast.makeHiText(AppHolder.getInstance().getContext(),
                            com.huawei.message.R.string.im_smc_select_contact_toast, Toast.LENGTH_SHORT).show();
                    return;
                }
                SmcSendUtils.prepareSend();
                boolean canSend = SmcSendUtils.checkAllowSendAndShowToast();
                if (!canSend) {
                    startToCountDown(0);
                } else {
                    String inputText = mSendMessageEditText.getDelegateEditText().getText().toString().trim();
                    mSendClickListener.click(inputText, mSendTemplateCode, mSendTemplateVersion);
                    startToCountDown(100);
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * Same checks as sending, without the satellite, window-mode and contact checks. After a reply
     * is sent the event is reported and the reply timer restarts. The timer's onFinish later
     * replaces this listener.
     */
    public void setOnReplyButtonClickListener(OnReplyButtonClickListener listener) {
        this.mReplyClickListener = listener;
        if (mReplyClickListener == null) {
            return;
        }
        mSendButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (CommonUtils.isAirPlaneMode(mContext)) {
                    LogUtils.info(TAG, "isAirPlaneMode");
                    HiToast.showHiTextToast(AppHolder.getInstance().getContext(),
                            AppHolder.getInstance().getContext().getResources()
                            .getString(R.string.smc_flight_mode_forbid_send_message_text), Toast.LENGTH_SHORT);
                    return;
                }
                if (CaasUtil.isStartBindPhoneNumber(mContext)) {
                    CaasUtil.startBindPhoneNumber(mContext);
                    return;
                }
                SmcSendUtils.prepareSend();
                if (isReplyTimeOver()) {
                    startReplyCountDownTimer();
                    return;
                }
                listener.click();
                SmcUtils.reportReplyEvent("10000", mSendTemplateCode,
                        mReplyVersion);
                startReplyCountDownTimer();
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * Location changes the send rules, so the editable count and the posted tip refresh both run
     * again.
     */
    public void setIncludeLocation(boolean isIncludeLocation) {
        this.mIncludeLocation = isIncludeLocation;
        if (mTextChangeListener != null) {
            mTextChangeListener.editableNum();
        }
        post(this::refreshTipOnLocationChange);
    }

    public void setSupportSmcSendPic(boolean isSupportSmcSendPic) {
        this.mSupportSmcSendPic = isSupportSmcSendPic;
    }

    /**
     * Also called from showSendIconState when the send wait ends. It skips when no edit box
     * exists.
     */
    public void scheduleTipRefresh() {
        if (mSendMessageEditText == null) {
            return;
        }
        post(this::refreshTipOnTextChange);
    }

    /**
     * true selects the normal media drawable and false the disabled one. initPhotoButton passes
     * mIsSmcMsgAllowed.
     */
    public void setPhotoIcon(boolean isHideAll) {
        LogUtils.info(TAG, "setPhotoIcon");
        if (mPhotoIcon == null) {
            LogUtils.error(TAG, "setPhotoIcon, mPhotoIcon is null");
            return;
        }
        if (isHideAll) {
            mPhotoIcon.setImageResource(R.drawable.ic_im_message_toolbar_media);
        } else {
            mPhotoIcon.setImageResource(R.drawable.ic_im_message_toolbar_media_disable);
        }
    }

    /**
     * Ignored in USER_INPUT mode, so outside callers cannot reopen the toolbar while the user is
     * typing.
     */
    public void setQuickMessagePanelVisibility(boolean isVisibility) {
        if (mBottomToolbarContainer == null) {
            return;
        }
        if (getSmcContentMode() == SmcContentType.USER_INPUT) {
            return;
        }
        int visibility = isVisibility ? View.VISIBLE : View.GONE;
        mBottomToolbarContainer.setVisibility(visibility);
    }

    public void setSupportSmcSendAudio(boolean isSupportSmcSendAudio) {
        this.mSupportSmcSendAudio = isSupportSmcSendAudio;
    }

    /**
     * 设置当前智能体是否可用
     *
     * @param isSmcMsgAllowed 当前智能体是否可用
     */
    public void setIsSmcMsgAllowed(boolean isSmcMsgAllowed) {
        mIsSmcMsgAllowed = isSmcMsgAllowed;
    }

    /**
     * 获取当前智能体是否可用的开关状态
     * @return 当前智能体是否可用
     */
    public boolean isSmcMsgAllowed() {
        return mIsSmcMsgAllowed;
    }

    /**
     * Only stores the flag. onVoiceCrowTestResult repaints the popup itself after setting it.
     */
    public void setVoiCrowTestAvailable(boolean isVoiCrowTestAvailable) {
        this.mIsVoiCrowTestAvailable = isVoiCrowTestAvailable;
    }
}
