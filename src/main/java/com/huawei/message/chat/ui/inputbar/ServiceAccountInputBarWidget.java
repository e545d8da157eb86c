/*
 * Drives the bottom bar of a service-account chat: it switches between a menu bar, a text input
 * bar, a guide bar that asks the user to turn the account on, and a panel of create, receive and
 * tutoring actions. Mode methods such as onlyMenuMode or inputAndMenuMode only toggle the
 * visibility of the bars inherited from InputBarWidgetHelper, while mIsInMenuMode and
 * mIsInVoiceMode record which bar is active. The guide flow runs from the turn-on button through
 * enableOfficialAccountId, an optional bind step, and then refreshPage or statusError, which
 * return to the UI thread through the fragment's activity. initView must run first, because it
 * stores the peer account id and the fold state that later calls read.
 */
package com.huawei.message.chat.ui.inputbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.himsg.callback.OfficialCallback;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.utils.SmcUtils;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.TextSizeUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.BubblePopupWindow;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.ServiceAccountChatFragment;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.setting.officialaccount.event.UpdateSettingEvent;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Function：消息输入框widget
 */
public class ServiceAccountInputBarWidget extends InputBarWidgetHelper {
    private static final String TAG = ServiceAccountInputBarWidget.class.getSimpleName();

    /**
     * Size passed to TextSizeUtils.refreshTextSize for the three labels of the create, receive and
     * tutoring panel.
     */
    private static final int MENU_TEXT_SIZE = 16; // menu文字大小

    /**
     * Enable status written to the database in refreshPage once the account has been turned on.
     */
    private static final int TURN_ON = 0;

    /**
     * One week in milliseconds (7 × 24 × 3600 × 1000 = 604,800,000); refreshRedDot clears a
     * pending receive count older than this.
     */
    private static final long WEEK_TIME = 604_800_000L;

    /**
     * Created lazily by showTips and released by destroy, so at most one bubble exists per widget.
     */
    private BubblePopupWindow popTips = null;

    private HwProgressBar mHwProgressBar;

    private HwButton mTurnOn;

    /**
     * Account type given to showGuideWidget; a value of 1 combined with bind type 2 selects a
     * different button label, tip text and privacy page.
     */
    private int mIdentity;

    /**
     * Set by initView and again by showGuideWidget; after enabling succeeds, 2 adds a bind call
     * and 0 refreshes the page at once.
     */
    private int mBindType;

    private String mPeerAccountId;

    private TextView smcMore;

    private ConstraintLayout smcCreate;

    private ConstraintLayout smcCreateLayout;

    private ConstraintLayout smcTutoring;

    private ImageView smcRedDot;

    private TextView smcCreateImage;

    private TextView smcCreateText;

    private LinearLayout createLinearlayout;

    private LinearLayout receiveLinearlayout;

    private LinearLayout moreLinearlayout;

    private TextView smcReceiveText;

    private TextView smcReceiveImage;

    private ConstraintLayout smcReceive;

    /**
     * Computed only by setFoldState, called from initView; it picks the fold or unfold variant of
     * the receive label and red dot, so before initView the unfold variants are used.
     */
    private boolean isFold = false;

    /**
     * Created on the first offline tap of the turn-on button and reused for later ones.
     */
    private HiCallNoNetworkDialog mHiCallNoNetworkDialog;

    public ServiceAccountInputBarWidget(@NonNull Context context) {
        super(context);
    }

    public ServiceAccountInputBarWidget(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shared by the menu and text toggles, their icons, the text input button and the turn-on
     * button; repeated clicks go to onDuplicateClick, which does nothing.
     */
    private NoDuplicateClickListener mBtnClickListener = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view == null) {
                return;
            }
            int viewId = view.getId();
            if (viewId == R.id.chat_menu_to_text || viewId == R.id.chat_menu_to_text_icon) {
                switchMenuToText();
            } else if (viewId == R.id.chat_text_to_menu || viewId == R.id.chat_text_to_menu_icon) {
                switchTextToMenu();
            } else if (viewId == R.id.bottom_turn_on) {
                // Offline, the request is not sent: the no-network dialog is shown through the
                // fragment's parent manager, and only if the fragment is still alive.
                boolean isNetworkAvailable = NetworkStatusManager.getInstance().isNetworkAvailable();
                if (!isNetworkAvailable) {
                    if (mHiCallNoNetworkDialog == null) {
                        mHiCallNoNetworkDialog = new HiCallNoNetworkDialog();
                    }
                    MessageChatFragment messageChatFragment = mFragment.get();
                    if (messageChatFragment != null) {
                        CommonUtilMethods.showFragment(messageChatFragment.getParentFragmentManager(),
                                mHiCallNoNetworkDialog, HiCallNoNetworkDialog.class.getName());
                    }
                } else {
                    // Hiding the button while the progress bar shows keeps the user from starting
                    // a second request; statusError swaps them back on failure.
                    mHwProgressBar.setVisibility(View.VISIBLE);
                    mTurnOn.setVisibility(View.GONE);
                    enableOfficialAccountId();
                }
                // The analytics event is logged in both branches, whether or not a request was
                // started.
                HaHelper.onEvent("1394");
            } else {
                LogUtils.info(TAG, "unsupported view id.");
            }
        }

        @Override
        public void onDuplicateClick() {
        }
    };

    /**
     * Leaves the menu bar: in voice mode it returns to the voice layout and scrolls the messages
     * to the bottom, otherwise it shows the text bar and its switch back to the menu.
     */
    public void switchMenuToText() {
        mMenuInputBar.setVisibility(View.GONE);
        LogUtils.info(TAG, "menu input bar set gone");
        refreshMenuModel(false);
        if (mIsInVoiceMode) {
            changeToVoiceMode();
            Optional.ofNullable(mFragment.get())
                .ifPresent(messageChatFragment -> messageChatFragment.getInputBarContract().scrollMessageViewToBottom());
        } else {
            mTextInputBar.setVisibility(View.VISIBLE);
            mTextInputBarWithReply.setVisibility(View.VISIBLE);
            mTextToMenuBt.setVisibility(View.VISIBLE);
            MessageChatFragment fragment = mFragment.get();
            if (fragment != null) {
                // The hint comes from the service-account fragment, so it is set again each time
                // the text bar comes back.
                refreshInputHint(fragment);
            }
            if (mExtensionsPanel != null) {
                mExtensionsPanel.onClickEditText();
            }
        }
    }

    /**
     * Reverse of switchMenuToText: shows the menu and its message container and hides the toolbar
     * and the text bar.
     */
    private void switchTextToMenu() {
        mMenuInputBar.setVisibility(View.VISIBLE);
        mMenuChatMessageContainer.setVisibility(View.VISIBLE);
        mBottomToolbarContainer.setVisibility(View.GONE);
        mTextInputBar.setVisibility(View.GONE);
        // The keyboard and any open extensions panel are closed so they do not cover the menu that
        // has just been shown.
        Optional.ofNullable(mFragment.get())
                .map(MessageChatFragment::getActivity)
                .ifPresent(KeyboardHelper::hideKeyboard);
        if (mExtensionsPanel.isShowingPanel()) {
            mExtensionsPanel.hideInputPanel();
        }
        refreshMenuModel(true);
    }

    /**
     * Builds the create, receive and tutoring panel in place of every other bar, looking up its
     * views again on each call and wiring one shared listener to all three actions when it is not
     * null.
     */
    public void smcMode(final NoDuplicateClickListener clickListener) {
        String tag = TAG;
        LogUtils.info(tag, "enter smcMode");
        mBottomToolbarContainer.setVisibility(View.GONE);
        mMenuInputBar.setVisibility(View.GONE);
        mTextInputBar.setVisibility(View.GONE);
        mGuideInputBar.setVisibility(View.GONE);
        smcCreateLayout = findViewById(R.id.smc_create_layout);
        smcCreateLayout.setVisibility(View.VISIBLE);
        smcCreateImage = findViewById(R.id.smc_create_image);
        smcCreateText = findViewById(R.id.smc_create_text);
        smcMore = findViewById(R.id.smc_tutoring_text);
        smcCreate = findViewById(R.id.smc_create);
        smcCreate.setVisibility(View.VISIBLE);
        smcReceive = findViewById(R.id.smc_receive);
        createLinearlayout = findViewById(R.id.linear_create);
        receiveLinearlayout = findViewById(R.id.linear_receive);
        moreLinearlayout = findViewById(R.id.linear_more);
        // The fold state chooses which of two red-dot views is tracked; refreshRedDot looks it up
        // again the same way.
        smcRedDot = findViewById(isFold ? R.id.smc_receive_red_dot : R.id.smc_receive_unfold_red_dot);
        smcTutoring = findViewById(R.id.smc_tutoring);
        LinearLayout foldLinearLayout = findViewById(R.id.smc_receive_fold_layout);
        LinearLayout unfoldLinearLayout = findViewById(R.id.smc_receive_unfold_layout);
        if (clickListener != null) {
            smcCreate.setOnClickListener(clickListener);
            smcReceive.setOnClickListener(clickListener);
            smcTutoring.setOnClickListener(clickListener);
        }

        boolean isSupportSmc = SmcHelperApi.create().isSupportReceiveSmc();
        LogUtils.info(tag, "enter smcMode isSupportReceiveMsg:" + isSupportSmc + ", isFold: " + isFold);
        // When receiving is not supported the receive action is hidden and handleVerticalBar
        // removes the inner margins of its neighbours; otherwise the action is enabled or greyed
        // out and the red dot is refreshed.
        if (isSupportSmc) {
            smcReceive.setVisibility(View.VISIBLE);
            // 处理折叠与展开的展现
            handleFoldScreenView(foldLinearLayout, unfoldLinearLayout);
            boolean canReceiveSmc = SmcUtils.canReceiveSmc(mContext);
            if (!canReceiveSmc) {
                smcDisableReceive();
            } else {
                smcEnableReceive();
            }
            refreshRedDot();
        } else {
            smcReceive.setVisibility(View.GONE);
            // 处理竖线
            handleVerticalBar();
        }
        // Creation is enabled or greyed out separately from receiving, according to
        // SmcUtils.checkCanCreateNewSmcMsg.
        boolean move = SmcUtils.checkCanCreateNewSmcMsg(mContext);
        if (!move) {
            // 不可创建新信息
            smcDisableNew();
        } else {
            smcEnableNew();
        }
        // 修改超长字号
        modifyTextSize();
    }

    /**
     * Shows the red dot on the receive action only while a stored pending count is positive and
     * the last receive time is less than a week old; a stale count is reset to 0.
     */
    public void refreshRedDot() {
        boolean isSupportReceiveSmc = SmcHelperApi.create().isSupportReceiveSmc();
        String tag = TAG;
        LogUtils.info(tag, "isSupportReceiveMsg: " + isSupportReceiveSmc + "isFold: " + isFold);
        if (!isSupportReceiveSmc) {
            return;
        }
        smcRedDot = findViewById(isFold ? R.id.smc_receive_red_dot : R.id.smc_receive_unfold_red_dot);
        if (smcRedDot == null) {
            return;
        }
        int smcNumberToReceive = SharedPreferencesHelper.getSmcNumberToReceive(mContext);
        if (smcNumberToReceive > 0) {
            long lastReceiveTime = SharedPreferencesHelper.getSmcReceiveTime(mContext);
            // 超过一周未接收则清除红点
            boolean isMoreThanWeek = Math.abs(System.currentTimeMillis() - lastReceiveTime) > WEEK_TIME;
            LogUtils.info(tag, "enter showRedDot number:" + smcNumberToReceive + " lastReceiveTime:"
                    + lastReceiveTime + " isMoreThanWeek:" + isMoreThanWeek);
            if (isMoreThanWeek) {
                SharedPreferencesHelper.putSmcNumberToReceive(mContext, 0);
                Optional.ofNullable(smcRedDot).ifPresent(redDot -> redDot.setVisibility(View.GONE));
            } else {
                Optional.ofNullable(smcRedDot).ifPresent(redDot -> redDot.setVisibility(View.VISIBLE));
            }
        } else {
            LogUtils.info(tag, "enter showRedDot number:" + smcNumberToReceive);
            Optional.ofNullable(smcRedDot).ifPresent(redDot -> redDot.setVisibility(View.GONE));
        }
    }

    /**
     * Only records the flag; switchMenuToText reads it to decide between the voice and text
     * layouts.
     */
    public void refreshVoiceModel(boolean isInVoiceMode) {
        mIsInVoiceMode = isInVoiceMode;
    }

    /**
     * Besides leaving voice mode through the overrides below, this tells the extensions panel that
     * the edit text is being used, as switchMenuToText does.
     */
    @Override
    public void switchVoiceToText() {
        exitVoiceMode();
        if (mExtensionsPanel != null) {
            mExtensionsPanel.onClickEditText();
        }
    }

    /**
     * With official menu entries loaded, the voice layout shows a button back to the menu instead
     * of the video button.
     */
    @Override
    public void changeToVoiceMode() {
        super.changeToVoiceMode();
        if (mOfficialMenuInfos != null && mOfficialMenuInfos.size() > 0) {
            mVoiceToMenuBt.setVisibility(View.VISIBLE);
            mVideoMakeBt.setVisibility(View.GONE);
        }
    }

    /**
     * Brings back the text-to-menu switch only when menu entries exist, so an account without
     * menus gets no switch.
     */
    @Override
    public void exitVoiceMode() {
        super.exitVoiceMode();
        if (mOfficialMenuInfos != null && mOfficialMenuInfos.size() > 0) {
            mTextToMenuBt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when the receive action is hidden: create loses its right margin and tutoring its left
     * margin, so the two remaining items sit side by side with no gap for a divider; params of any
     * other type are left unchanged.
     */
    private void handleVerticalBar() {
        if (smcCreate.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams createParams = (ConstraintLayout.LayoutParams) smcCreate.getLayoutParams();
            createParams.rightMargin = 0;
            smcCreate.setLayoutParams(createParams);
        }
        if (smcTutoring.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams moreParams = (ConstraintLayout.LayoutParams) smcTutoring.getLayoutParams();
            moreParams.leftMargin = 0;
            smcTutoring.setLayoutParams(moreParams);
        }
    }

    /**
     * Exactly one of the two receive layouts is visible, chosen by isFold.
     */
    private void handleFoldScreenView(LinearLayout foldLinearLayout, LinearLayout unfoldLinearLayout) {
        if (isFold) {
            unfoldLinearLayout.setVisibility(View.GONE);
            foldLinearLayout.setVisibility(View.VISIBLE);
        } else {
            unfoldLinearLayout.setVisibility(View.VISIBLE);
            foldLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 强引导输入框
     *
     * @param context 上下文
     * @param bindType 绑定类型
     * @param accountType 代理类型
     */
    public void showGuideWidget(Context context, int bindType, int accountType) {
        // Shows the guide bar and wires the turn-on button; the stored identity and bind type also
        // decide what the click does in enableOfficialAccountId.
        mGuideInputBar.setVisibility(VISIBLE);
        mBindType = bindType;
        mIdentity = accountType;
        mTurnOn = mRootView.findViewById(R.id.bottom_turn_on);
        mTurnOn.setOnClickListener(mBtnClickListener);
        mHwProgressBar = mRootView.findViewById(R.id.turn_on_loading);

        // On a tablet or an unfolded foldable outside the magic window, the button and its
        // progress bar get the same column-based width, so swapping them on click does not shift
        // the layout.
        if ((MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(context))
            && !UiUtils.isInMagicWindow(context)) {
            MessageColumnUtils mcu = MessageColumnUtils.getInstance();
            mcu.init(context, 1001);
            ViewGroup.LayoutParams layoutParams = mTurnOn.getLayoutParams(); // 强引导按钮的布局参数
            layoutParams.width = mcu.getWidth(2007);
            mTurnOn.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams mProgressLayoutParams = mHwProgressBar.getLayoutParams(); // 加载动画的布局参数
            mProgressLayoutParams.width = mcu.getWidth(2007);
            mHwProgressBar.setLayoutParams(mProgressLayoutParams);
        }
        if (mIdentity == 1 && mBindType == 2) {
            mTurnOn.setText(mContext.getString(R.string.im_express_turn_on_reminder));
        } else {
            mTurnOn.setText(mContext.getString(R.string.im_express_helper_turn_on));
        }
        TextView tipDetail = mRootView.findViewById(R.id.bottom_tip_detail);
        // Builds the tip under the button, in which the agreement name is a link.
        setTipDetail(tipDetail, mBindType);
    }

    /**
     * Applies the fixed menu size to the panel labels; above a font scale of 1.45 each
     * icon-and-label row turns vertical, so a scale of 1.5 stacks them while 1.3 keeps them side
     * by side.
     */
    private void modifyTextSize() {
        TextSizeUtils.refreshTextSize(smcReceiveText, MENU_TEXT_SIZE);
        TextSizeUtils.refreshTextSize(smcCreateText, MENU_TEXT_SIZE);
        TextSizeUtils.refreshTextSize(smcMore, MENU_TEXT_SIZE);
        if (1.45f < DensityUtils.getFontSizeScale()) {
            createLinearlayout.setOrientation(LinearLayout.VERTICAL);
            receiveLinearlayout.setOrientation(LinearLayout.VERTICAL);
            moreLinearlayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Picks one of three tip texts by identity and bind type, formats the agreement name into it,
     * and makes that name a tappable span.
     */
    private void setTipDetail(TextView textView, int bindType) {
        String tipText;
        int subStart;
        String subString;
        if (mIdentity == 1 && bindType == 2) {
            tipText = mContext.getString(R.string.express_assistant_privacy_statement,
                mContext.getString(R.string.hicall_service_and_privacy));
            // lastIndexOf finds the formatted name inside the full text, so that only the name is
            // styled and clickable.
            subStart = tipText.lastIndexOf(mContext.getString(R.string.hicall_service_and_privacy));
            subString = mContext.getString(R.string.hicall_service_and_privacy);
        } else if (bindType == 2) {
            tipText = mContext.getString(R.string.im_express_helper_authorize,
                mContext.getString(R.string.im_express_helper_user_protocol));
            subStart = tipText.lastIndexOf(mContext.getString(R.string.im_express_helper_user_protocol));
            subString = mContext.getString(R.string.im_express_helper_user_protocol);
        } else {
            tipText = mContext.getString(R.string.im_message_agree,
                mContext.getString(R.string.im_express_helper_user_protocol));
            subStart = tipText.lastIndexOf(mContext.getString(R.string.im_express_helper_user_protocol));
            subString = mContext.getString(R.string.im_express_helper_user_protocol);
        }
        // 避免数据异常，未匹配上协议，设置起始位置为0
        if (subStart < 0 || subStart > tipText.length()) {
            subStart = 0;
        }
        SpannableString ss = new SpannableString(tipText);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                LogUtils.info(TAG, "onClick");
                // The tapped link opens the service-and-privacy page for identity 1 with bind type
                // 2 and the user protocol page in every other case, matching the text chosen
                // above.
                if (mIdentity == 1 && bindType == 2) {
                    LoginUtils.startPrivacyActivity(mContext, "android.huawei.action.HI_CALL_SERVICE_AND_PRIVACY",
                        true, false);
                } else {
                    LoginUtils.startPrivacyActivity(mContext, "android.huawei.action.HI_CALL_SERVICE_USER_PROTOCOL",
                        true, false);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link keeps the turn-on colour and loses its underline, so it reads as styled
                // text rather than a default link.
                ds.setColor(mContext.getColor(R.color.im_turn_on_bg));
                ds.setUnderlineText(false);
            }
        }, subStart, subStart + subString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link could not be tapped.
        textView.setMovementMethod(LinkMovementMethod.getInstance()); // 必须设置
    }

    /**
     * Sends the enable request from a ThreadExecutor task; on success bind type 2 goes on to
     * bindOfficialAccountId, 0 goes straight to refreshPage, and any other value is only logged.
     */
    private void enableOfficialAccountId() {
        ThreadExecutor.getInstance().execute(() -> {
            OfficialAccountDbManager.enableOfficialAccount(mPeerAccountId, 2,
                new OfficialCallback() {
                    @Override
                    public void success(int resultCode, String desc, Bundle responseBundle) {
                        LogUtils.info(TAG, "enableOfficialAccount success resultCode = " + resultCode);
                        if (mBindType == 2) {
                            bindOfficialAccountId();
                        } else if (mBindType == 0) {
                            refreshPage();
                        } else {
                            LogUtils.info(TAG, "mBindType = " + mBindType);
                        }
                    }

                    @Override
                    public void error(int resultCode, String desc) {
                        LogUtils.info(TAG, "enableOfficialAccount error resultCode = " + resultCode);
                        statusError();
                    }
                });
        });
    }

    /**
     * Second step for bind type 2, started from the enable callback; it ends in refreshPage or
     * statusError just like the enable step.
     */
    private void bindOfficialAccountId() {
        OfficialAccountDbManager.bindOfficialAccount(mPeerAccountId, mBindType, new OfficialCallback() {
            @Override
            public void success(int resultCode, String desc, Bundle responseBundle) {
                LogUtils.info(TAG, "bindOfficialAccount success resultCode = " + resultCode);
                refreshPage();
            }

            @Override
            public void error(int resultCode, String desc) {
                LogUtils.info(TAG, "bindOfficialAccount error resultCode = " + resultCode);
                statusError();
            }
        });
    }

    /**
     * The fragment refresh and the settings event run on the UI thread only while the fragment and
     * its activity exist; the preference and database updates below run on the calling thread in
     * every case.
     */
    private void refreshPage() {
        Optional.ofNullable(mFragment.get())
                .flatMap(messageChatFragment -> Optional.ofNullable(messageChatFragment.getActivity()))
                .ifPresent(activity -> activity.runOnUiThread(() -> {
                    Fragment fragment = mFragment.get();
                    if (fragment instanceof ServiceAccountChatFragment) {
                        ((ServiceAccountChatFragment) fragment).setAccountStartAndRefreshPage(null);
                    }
                    // 更新设置页面的页面状态
                    EventBus.getDefault().post(new UpdateSettingEvent(mPeerAccountId, true));
                }));
        // 更新Sp状态
        SharedPreferencesUtils.put(mContext, "official_account_setting_use_status_" + mPeerAccountId, 1);
        // Stores per account that it is in use, and records the user-agreement consent globally,
        // under a key that does not include the account id.
        SharedPreferencesHelper.put(mContext, "agree_service_accounts_user_agreement", true);
        // 更新数据库状态，再次进入会话不再强引导
        OfficialAccountDbManager.updateOfficialAccountEnableStatus(mPeerAccountId, 0, TURN_ON);
    }

    /**
     * Undoes the loading state by swapping the progress bar back to the turn-on button, then shows
     * a failure toast; if the fragment or activity is gone, nothing is shown.
     */
    private void statusError() {
        Optional.ofNullable(mFragment.get())
                .flatMap(messageChatFragment -> Optional.ofNullable(messageChatFragment.getActivity()))
                .ifPresent(activity -> activity.runOnUiThread(() -> {
                    mHwProgressBar.setVisibility(View.GONE);
                    mTurnOn.setVisibility(View.VISIBLE);
                    // 请求失败Toast提示
                    HiToast.makeHiText(mContext, R.string.txt_service_repuest_failure, Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Greys out the create action and makes it unclickable; views are looked up when missing so
     * this works before smcMode has run.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void smcDisableNew() {
        LogUtils.info(TAG, "smcDisableNew");
        if (smcCreate == null || smcCreateImage == null) {
            smcCreate = findViewById(R.id.smc_create);
            smcCreateImage = findViewById(R.id.smc_create_image);
            smcCreateText = findViewById(R.id.smc_create_text);
        }
        smcCreateText.setTextColor(getResources().getColor(R.color.msg_name_selector_color, getContext().getTheme()));
        smcCreate.setClickable(false);
        smcCreateImage.setBackground(getResources().getDrawable(R.drawable.ic_add_appbar_disable, getContext().getTheme()));
    }

    /**
     * Same as smcDisableNew for the receive action; the label id depends on isFold, so the fold
     * state must already be set.
     */
    public void smcDisableReceive() {
        LogUtils.info(TAG, "smcDisableReceive with isFold: " + isFold);
        if (smcReceive == null || smcReceiveImage == null) {
            smcReceive = findViewById(R.id.smc_receive);
            smcReceiveImage = findViewById(R.id.smc_receive_image);
            smcReceiveText = findViewById(isFold ? R.id.smc_receive_text : R.id.smc_receive_unfold_text);
        }
        smcReceiveText.setTextColor(getResources().getColor(R.color.msg_name_selector_color, getContext().getTheme()));
        smcReceive.setClickable(false);
        smcReceiveImage.setBackground(getResources().getDrawable(R.drawable.receive_icon_disable, getContext().getTheme()));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void smcEnableNew() {
        LogUtils.info(TAG, "smcEnableNew");
        if (smcCreate == null || smcCreateImage == null) {
            smcCreate = findViewById(R.id.smc_create);
            smcCreateImage = findViewById(R.id.smc_create_image);
            smcCreateText = findViewById(R.id.smc_create_text);
        }
        smcCreateText.setTextColor(getResources().getColor(R.color.emui_text_primary, getContext().getTheme()));
        smcCreateImage.setBackground(getResources().getDrawable(R.drawable.ic_add_appbar, getContext().getTheme()));
        smcCreate.setClickable(true);
    }

    /**
     * Enables the receive action and adds a one-shot layout listener that shows the receive tip
     * once the view has been laid out, when its visibility and clickability can be checked.
     */
    public void smcEnableReceive() {
        LogUtils.info(TAG, "smcEnableReceive with isFold: " + isFold);
        if (smcReceive == null || smcReceiveImage == null) {
            smcReceive = findViewById(R.id.smc_receive);
            smcReceiveImage = findViewById(R.id.smc_receive_image);
            smcReceiveText = findViewById(isFold ? R.id.smc_receive_text : R.id.smc_receive_unfold_text);
        }
        smcReceiveText.setTextColor(getResources().getColor(R.color.emui_text_primary, getContext().getTheme()));
        smcReceiveImage.setBackground(getResources().getDrawable(R.drawable.receive_icon, getContext().getTheme()));
        smcReceive.setClickable(true);
        smcReceive.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                LogUtils.info(TAG, "addOnLayoutChangeListener");
                showReceiveSmcMessageTips();
                // The listener removes itself after the first layout change, so each call shows
                // the tip at most once from here.
                smcReceive.removeOnLayoutChangeListener(this);
            }
        });
    }

    public void refreshMenuModel(boolean isInMenuMode) {
        mIsInMenuMode = isInMenuMode;
    }

    /**
     * Only a service-account fragment supplies a hint; for other fragments, or when the fragment
     * has no context, the hint is left as it is.
     */
    @Override
    public void refreshInputHint(MessageChatFragment chatFragment) {
        if (chatFragment instanceof ServiceAccountChatFragment) {
            String hint = ((ServiceAccountChatFragment) chatFragment).getHint();
            Context context = chatFragment.getContext();
            if (context != null) {
                setInputHintText(hint);
            }
        }
    }

    private void setFoldState() {
        // Folded means a foldable device that is not unfolded; any other device is treated as
        // unfolded.
        isFold = UiUtils.isFoldScreen(mContext) && !UiUtils.isUnfoldedState(mContext);
        LogUtils.info(TAG, "setFoldState isFold: " + isFold);
    }

    /**
     * Runs a chain of guards: the receive action must be visible and clickable, no bubble may be
     * showing, and something must have been sent. A forced tip is shown before the
     * already-received check; otherwise it needs not yet received and
     * CommonUtils.isNeedShowReceiveTips before it shows.
     */
    public void showReceiveSmcMessageTips() {
        String tag = TAG;
        LogUtils.info(tag, "showReceiveSmcMessageTips");
        if (smcReceive == null || smcReceive.getVisibility() != View.VISIBLE || !smcReceive.isClickable()) {
            LogUtils.info(tag, "showReceiveSmcMessageTips not right state, return");
            return;
        }
        if (popTips != null && popTips.isShowing()) {
            LogUtils.info(tag, "popTips isShowing, return");
            return;
        }
        // 判断是否收到消息
        boolean hasSmcSend = SharedPreferencesHelper.getHasSmcSend(mContext);
        if (!hasSmcSend) {
            LogUtils.info(tag, "showReceiveSmcMessageTips no new message send, return");
            return;
        }
        // 判断是否本次必须弹出文案
        boolean isMustShow = CommonUtils.isMustShowReceiveTips(mContext);
        if (isMustShow) {
            showTips(true);
            return;
        }
        // 判断是否已接收消息
        boolean hasSmcReceived = SharedPreferencesHelper.getHasSmcReceived(mContext);
        if (hasSmcReceived) {
            LogUtils.info(tag, "showReceiveSmcMessageTips has received, return");
            return;
        }

        // 判断是否需要显示文案
        boolean isNeedShow = CommonUtils.isNeedShowReceiveTips(mContext);
        if (!isNeedShow) {
            LogUtils.info(tag, "showReceiveSmcMessageTips return");
            return;
        }
        // Only the optional path stores the show time, which CommonUtils.isNeedShowReceiveTips may
        // read for the next decision.
        showTips(false);
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferencesHelper.putShowTipsTime(mContext, currentTimeMillis);
        LogUtils.info(tag, "showReceiveSmcMessageTips end");
    }

    /**
     * Formats the message name into the tip text, anchors the bubble above the receive action,
     * then updates the counters that limit later tips.
     */
    private void showTips(boolean isMustShow) {
        if (popTips == null) {
            popTips = new BubblePopupWindow(mContext);
        }
        // 拼接文字
        String originalContent = AppHolder.getInstance().getContext().getString(R.string.im_smc_receive_smc_message);
        String tips = AppHolder.getInstance().getContext().getResources().getString(R.string.im_smc_receive_smc_tips,
                originalContent);
        // 构造tips
        popTips.setType(13);
        popTips.showBySelfAdaption(smcReceive, Gravity.TOP, tips);
        // 弹出后记录已经弹出的次数
        if (isMustShow) {
            // After a forced tip the count goes up; once CommonUtils.isShowStipulateTime says the
            // limit is reached, clearing the sent flag makes showReceiveSmcMessageTips stop at its
            // sent check.
            CommonUtils.addNeedShowReceiveTipsTimes(mContext);
            boolean isShowTime = CommonUtils.isShowStipulateTime(mContext);
            if (isShowTime) {
                // 不再弹出提示
                SharedPreferencesHelper.putHasSmcSend(mContext, false);
            }
        } else {
            // On the optional path the forced-tip count is raised only when the stored show count
            // equals exactly 2.
            int times = SharedPreferencesHelper.getReceiveSmcTipsShowTimes(mContext);
            if (times == 2) {
                CommonUtils.addNeedShowReceiveTipsTimes(mContext);
            }
        }
    }

    /**
     * Replaces the guide bar with the menu bar, the state after the account has been turned on.
     */
    public void showMenuInputBar() {
        LogUtils.info(TAG, "showMenuInputBar");
        mMenuInputBar.setVisibility(VISIBLE);
        mGuideInputBar.setVisibility(GONE);
        refreshMenuModel(true);
    }

    /**
     * 工智会话初始化
     *
     * @param peerAccountId 工智账号id
     * @param bindType 绑定类型
     */
    public void initView(String peerAccountId, int bindType) {
        // Must run before the mode and panel methods: it stores the peer id used by the enable and
        // bind requests and sets isFold before any fold-dependent lookup.
        LogUtils.info(TAG, "initView");
        mPeerAccountId = peerAccountId;
        mBindType = bindType;
        mVideoMakeBt.setVisibility(View.GONE);
        mVoiceToMenuBt.setVisibility(GONE);
        mAudioPhotoMixInputBt.setVisibility(View.GONE);
        mMenuToTextBt.setOnClickListener(mBtnClickListener);
        setFoldState();
        mMenuToTextIcon = mRootView.findViewById(R.id.chat_menu_to_text_icon);
        mMenuToTextIcon.setOnClickListener(mBtnClickListener);
        mTextToMenuBt.setOnClickListener(mBtnClickListener);
        mTextToMenuIcon.setOnClickListener(mBtnClickListener);
        smcMore = findViewById(R.id.smc_tutoring_text);
        smcCreate = findViewById(R.id.smc_create);
        smcCreate.setVisibility(View.VISIBLE);
        createLinearlayout = findViewById(R.id.linear_create);
        moreLinearlayout = findViewById(R.id.linear_more);
        mAudioPhotoMixInputBt.setVisibility(View.GONE);
        mBottomToolbarContainer.setVisibility(View.GONE);
        mTextInputBt.setOnClickListener(mBtnClickListener);
        // Optional.of throws on a null value, unlike the ofNullable calls elsewhere, so the
        // fragment must still be alive here.
        Optional.of(mFragment.get())
                .ifPresent(messageChatFragment -> messageChatFragment.getSerciceAccountChatHelper().initServiceAccountBottomMenu(mRootView));
        // Ends with every bar hidden; the caller then picks a mode such as onlyMenuMode or
        // needOpenServiceMode.
        noInputAndMenuMode();
    }

    /**
     * Swaps to the menu first, then reloads mOfficialMenuInfos for the fragment's peer account,
     * which the voice-mode overrides check before showing menu buttons.
     */
    public void refreshOfficialMenuBar(Context context, boolean isMenuShow) {
        if (context == null) {
            return;
        }
        refreshMenuView(isMenuShow);
        Optional.ofNullable(mFragment.get())
                .ifPresent(messageChatFragment -> {
                    OfficialAccountDbManager  officialAccountDbManager = OfficialAccountDbManager.getInstance();
                    if (officialAccountDbManager != null) {
                        mOfficialMenuInfos = OfficialAccountMenuManager.getInstance()
                                .getOfficialMenuMap(messageChatFragment.getPeerAccountId());
                    }
                });
    }

    /**
     * The swap happens only when the text bar is visible; if the menu or guide bar is already
     * showing, this does nothing.
     */
    private void refreshMenuView(boolean isMenuShow) {
        if (!isMenuShow) {
            LogUtils.info(TAG, "refreshMenuView no need refresh menu bar");
            return;
        }
        if (mTextInputBar.getVisibility() == VISIBLE) {
            mBottomToolbarContainer.setVisibility(View.GONE);
            mTextInputBar.setVisibility(View.GONE);
            mMenuInputBar.setVisibility(VISIBLE);
            mMenuChatMessageContainer.setVisibility(VISIBLE);
            refreshMenuModel(true);
        }
    }

    /**
     * Menu bar without the switch to text, for accounts that have menus but no text input.
     */
    public void onlyMenuMode() {
        LogUtils.info(TAG, "onlyMenuMode");
        mBottomToolbarContainer.setVisibility(GONE);
        mMenuInputBar.setVisibility(VISIBLE);
        mMenuToTextBt.setVisibility(View.GONE);
        mTextInputBar.setVisibility(GONE);
        mGuideInputBar.setVisibility(GONE);
        refreshMenuModel(true);
    }

    /**
     * Text bar without the switch to menu; unlike the menu modes it leaves mIsInMenuMode
     * unchanged.
     */
    public void onlyInputMode() {
        LogUtils.info(TAG, "onlyInputMode");
        mBottomToolbarContainer.setVisibility(GONE);
        mMenuInputBar.setVisibility(GONE);
        mTextInputBar.setVisibility(VISIBLE);
        mTextToMenuBt.setVisibility(View.GONE);
        mGuideInputBar.setVisibility(GONE);
    }

    /**
     * Shows only the guide bar, the state before showGuideWidget fills in its button and tip.
     */
    public void needOpenServiceMode() {
        LogUtils.info(TAG, "needOpenServiceMode");
        mBottomToolbarContainer.setVisibility(GONE);
        mMenuInputBar.setVisibility(GONE);
        mTextInputBar.setVisibility(GONE);
        mGuideInputBar.setVisibility(VISIBLE);
    }

    /**
     * Menu bar with its switch to text visible, so the user can move between the two bars.
     */
    public void inputAndMenuMode() {
        LogUtils.info(TAG, "inputAndMenuMode");
        mBottomToolbarContainer.setVisibility(GONE);
        mMenuInputBar.setVisibility(VISIBLE);
        mMenuToTextBt.setVisibility(View.VISIBLE);
        mTextInputBar.setVisibility(GONE);
        mGuideInputBar.setVisibility(GONE);
        refreshMenuModel(true);
    }

    /**
     * Hides every bar; initView uses it as the neutral starting state.
     */
    public void noInputAndMenuMode() {
        LogUtils.info(TAG, "noInputAndMenuMode");
        mBottomToolbarContainer.setVisibility(GONE);
        mMenuInputBar.setVisibility(GONE);
        mTextInputBar.setVisibility(GONE);
        mGuideInputBar.setVisibility(GONE);
    }

    /**
     * Opens on the text bar with its switch back to the menu, yet still sets the menu-mode flag to
     * true.
     */
    public void inputAndMenuHasDraftMode() {
        LogUtils.info(TAG, "inputAndMenuHasDraftMode");
        mMenuToTextIcon = mRootView.findViewById(R.id.chat_menu_to_text_icon);
        mBottomToolbarContainer.setVisibility(GONE);
        mMenuInputBar.setVisibility(GONE);
        mTextInputBar.setVisibility(VISIBLE);
        mTextToMenuBt.setVisibility(View.VISIBLE);
        mGuideInputBar.setVisibility(GONE);
        refreshMenuModel(true);
    }

    /**
     * Releases the bubble and drops the reference, so a later showTips creates a new one.
     */
    public void destroy() {
        LogUtils.info(TAG, "popTips destroy");
        if (popTips != null) {
            popTips.destroy();
            popTips = null;
        }
    }
}
