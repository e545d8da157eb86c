/*
 * Drives the settings screen for one official account. It takes the account data and ids from the
 * hosting activity's intent or from saved state, shows a profile card, and switches between an
 * enabled layout (mute and pin switches, stop row) and a disabled layout (start row) according to
 * the isUse flag. User actions go to OfficialAccountSettingPresenter. Results come back as
 * UiHandler messages on the main looper or as EventBus UpdateSettingEvent posts, and both end in
 * the update...AndView methods. The more-settings rows, the report item and the privacy and
 * protocol links show only when isBeidouMsgHelper() is true. The presenter must be bound in
 * onCreate before onCreateView reads the statuses through it.
 */
package com.huawei.message.setting.officialaccount.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.ViewClickUtil;
import com.huawei.hicontacts.calllog.CustomizeLinkMovementMethod;
import com.huawei.himsg.cache.AccountDataCache;
import com.huawei.himsg.callback.OfficialCallback;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.jscard.JsUniversalCardTemplateData;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiriskcontrollib.report.ReportType;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.FamilyName;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hiuikit.widget.NoUnderLineSpan;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.h5pro.WebbyH5ProLaunchOption;
import com.huawei.meetime.h5pro.utils.H5ProConstant;
import com.huawei.meetime.h5pro.utils.LoadH5Utils;
import com.huawei.meetime.h5probridge.beidou.BeidouService;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.platformapi.message.smc.SmcFrameworkHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageChatActivity;
import com.huawei.message.setting.officialaccount.OfficialAccountSettingContract;
import com.huawei.message.setting.officialaccount.auth.AuthStatusStrategy;
import com.huawei.message.setting.officialaccount.auth.NoAuthReq;
import com.huawei.message.setting.officialaccount.auth.OpenIdAuthReq;
import com.huawei.message.setting.officialaccount.auth.OtherAuthReq;
import com.huawei.message.setting.officialaccount.auth.PhoneAuthReq;
import com.huawei.message.setting.officialaccount.event.UpdateChatEvent;
import com.huawei.message.setting.officialaccount.event.UpdateSettingEvent;
import com.huawei.message.setting.officialaccount.presenter.OfficialAccountSettingPresenter;
import com.huawei.message.threads.logic.ThreadListManager;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.message.utils.ExpressHelperUtil;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.smc2.SmcFrameworkSettings;

/**
 * Implements the View side of OfficialAccountSettingContract, and getContract returns the fragment
 * itself, so the presenter calls these methods on it directly.
 */
public class OfficialAccountSettingFragment extends CommSettingBaseFragment implements
        OfficialAccountSettingContract.View {
    private static final String TAG = "OfficialAccountSettingFragment";

    private static final String OFFICIAL_ACCOUNT_DATA = "official_account_data";

    private static final String USE_STATUS = "use_status";

    private static final String MUTE_STATUS = "mute_status";

    private static final String STICK_TOP_STATUS = "stick_top_status";

    /**
     * Zero-width space that setSmcProtocolSpan appends to the privacy text, so the string always
     * ends with one character that lies outside every clickable span.
     */
    private static final String PLACEEMPTY = "\u200b";

    /**
     * The value String.indexOf returns when a substring is absent; setSmcProtocolSpan then skips
     * the spans for that link.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * Written by markThreadReadState to ThreadItem.setRead when it marks a helper thread as read;
     * a read value of 0 is what selects a thread for marking.
     */
    private static final int READ_MESSAGE_READ_NUM = 1;

    /**
     * Milliseconds to wait, after a confirmation dialog is cancelled, before the switch is flipped
     * back to its previous state.
     */
    private static final long SWITCH_RESET_DELAY = 300;

    private static final float APP_LOCATION_FONT_SIZE = 12f;

    /**
     * Font scale cap for the privacy text: above it, initSmcPrivacy fixes the size in dp at 12 ×
     * 1.7 = 20.4.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.7f;

    /**
     * Keys under which initAuthStatusFuncMap stores one AuthStatusStrategy each in
     * funAuthStatusMap.
     */
    private static final int NO_AUTH_CODE = 0;

    private static final int OPENID_AUTH_CODE = 1;

    private static final int PHONE_AUTH_CODE = 2;

    private static final int OTHER_AUTH_CODE = 3;

    /**
     * Official Account Setting UI Handler
     */
    public static class UiHandler extends Handler {
        /**
         * Message codes read by handleMessage. For code 1, obj carries OfficialAccountData; for
         * codes 2 to 4 it carries a Boolean; codes 5 to 7 carry nothing.
         */
        public static final int MSG_UPDATE_VIEW_BY_OFFICIAL_ACCOUNT_DATA = 1;

        public static final int MSG_UPDATE_USE_STATUS = 2;

        public static final int MSG_UPDATE_MUTE_STATUS = 3;

        public static final int MSG_UPDATE_STICK_TOP_STATUS = 4;

        public static final int MSG_START_USE = 5;

        public static final int MSG_STOP_USE = 6;

        public static final int MSG_STOP_USE_NETWORK_ERROR = 7;

        /**
         * Weak, so a message still queued after the fragment is gone does not keep the fragment in
         * memory; handleMessage drops such messages.
         */
        WeakReference<OfficialAccountSettingFragment> fragmentWeakReference;

        public UiHandler(OfficialAccountSettingFragment fragment) {
            // Bound to the main looper, so each handled message updates views on the UI thread,
            // whatever thread sent it.
            super(Looper.getMainLooper());
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            OfficialAccountSettingFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return;
            }

            // A fragment that is no longer attached has no activity and may have no views, so the
            // update is skipped.
            if (!fragment.isAdded()) {
                return;
            }

            switch (msg.what) {
                case MSG_UPDATE_VIEW_BY_OFFICIAL_ACCOUNT_DATA:
                    OfficialAccountData officialAccountData = (OfficialAccountData) msg.obj;
                    if (officialAccountData != null) {
                        fragment.updateOfficialAccountDataAndView(officialAccountData);
                    }
                    break;
                case MSG_UPDATE_USE_STATUS:
                    // instanceof also rejects null, so a message without a Boolean leaves the
                    // state unchanged; the same holds for the mute and pin cases.
                    if (msg.obj instanceof Boolean) {
                        fragment.updateUseStatusAndView((Boolean) msg.obj);
                    }
                    break;
                case MSG_UPDATE_MUTE_STATUS:
                    if (msg.obj instanceof Boolean) {
                        fragment.updateMuteStatusAndView((Boolean) msg.obj);
                    }
                    break;
                case MSG_UPDATE_STICK_TOP_STATUS:
                    if (msg.obj instanceof Boolean) {
                        fragment.updateStickTopStatusAndView((Boolean) msg.obj);
                    }
                    break;
                case MSG_START_USE:
                    fragment.switchToStartUse();
                    break;
                case MSG_STOP_USE:
                    fragment.switchToStopUse();
                    break;
                case MSG_STOP_USE_NETWORK_ERROR:
                    fragment.stopUseNetworkError();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created together with the fragment and handed to the presenter in bindPresenter; this one
     * instance serves the fragment's whole life.
     */
    private UiHandler mHandler = new UiHandler(this);

    /**
     * Null before bindPresenter runs, when onCreate found no activity, and after unbindPresenter.
     * Callers go through Optional or a null check for that reason.
     */
    private OfficialAccountSettingPresenter<UiHandler> mPresenter;

    /**
     * 官方帐号资料
     */
    private OfficialAccountData mOfficialAccountData;

    /**
     * 官方号ID
     */
    private String mOfficialAccountId;

    /**
     * 官方号名字
     */
    private String mOfficialAccountName;

    /**
     * 官方号简介
     */
    private String mOfficialAccountDesc;

    /**
     * 官方号url
     */
    private String mOfficialAccountUrl;

    /**
     * 是否来自“扫一扫”任务
     */
    private boolean mIsFromSweepTask;

    /**
     * 任务id
     */
    private int mTaskId;

    /**
     * the type of official account
     */
    private int mOfficialAccountType;

    /**
     * 官方帐号身份标识
     */
    private int mOfficialAccountIdentity;

    /**
     * Ids sent to the report screen. They are filled from the intent, and queryBeidouInfo replaces
     * them if mThreadId is still negative when the report item is clicked.
     */
    private String mAccountId;

    private String mComId;

    /**
     * Set to -1 by extractFromIntent when the intent has no thread id. Any negative value makes
     * the report click look the thread up first.
     */
    private long mThreadId;

    private View mView;

    private Context mContext;

    private HwProgressBar mHwProgressBar;

    /**
     * 介绍部分 -- 头像
     */
    private ImageView mIntroductionAvatarView;

    /**
     * 介绍部分 -- 名称
     */
    private TextView mIntroductionNameView;

    /**
     * 介绍部分 -- 简介
     */
    private TextView mIntroductionDescView;

    /**
     * 免打扰
     */
    private HwSwitch mMuteSwitchView;

    /**
     * 置顶
     */
    private HwSwitch mStickTopSwitchView;

    /**
     * 免打扰图标
     */
    private ImageView mMuteIconView;

    /**
     * 查看详情
     */
    private View mViewDetailsView;

    /**
     * 启用跳转聊天
     */
    private View mOpenUseView;

    /**
     * 停用帮助
     */
    private View mStopUseView;

    private TextView mStopUseTextView;

    /**
     * 已启用显示布局
     */
    private LinearLayout mSettingEnableLinearLayout;

    /**
     * 未启用显示布局
     */
    private LinearLayout mSettingDisableLinearLayout;

    /**
     * 协议与隐私布局
     */
    private LinearLayout mSettingPrivacyLinearLayout;

    /**
     * 助手启用后才显示的布局
     */
    private LinearLayout mSettingStopLinearLayout;

    /**
     * -1 means the bind type has not been loaded yet, and that alone makes isNeedQuery request
     * data. A value of 0 makes the start row enable the account through OfficialAccountDbManager
     * before it opens the chat.
     */
    private int mOfficialAccountBindType = -1;

    /**
     * 启用/停用状态标记位
     */
    private int isUse = -1;

    /**
     * 免打扰状态标记位
     */
    private boolean isMute;

    /**
     * 置顶会话状态标记位
     */
    private boolean isStickToTop;

    private int mThreadType;

    /**
     * Static, so every instance of the fragment shares the map. initAuthStatusFuncMap refills the
     * same four keys on each onCreateView, replacing the earlier entries.
     */
    private static HashMap<Integer, AuthStatusStrategy> funAuthStatusMap = new HashMap<>();

    /**
     * Optional rows looked up in initMoreSettings; updateMoreSettingsView null-checks each one
     * before setting its visibility.
     */
    private View mBeidouFaqContainer;

    private View mBeidouBuyContainer;

    private View mBeidouRejectMsgContainer;

    private View mBeidouPermissionContainer;

    private View mComplainReportItem;

    private View mComplainDivider;

    @Override
    @NonNull
    public OfficialAccountSettingContract.View getContract() {
        return this;
    }

    /**
     * Creates the presenter only while an activity is attached, gives it the UI handler for
     * replies, and binds this fragment as its view.
     */
    @Override
    public void bindPresenter() {
        Optional.ofNullable(getActivity())
            .ifPresent(activity -> {
                mPresenter = new OfficialAccountSettingPresenter<>(mHandler, activity);
                mPresenter.bindView(this);
            });
    }

    /**
     * Unbinds and drops the presenter, so later callbacks that test mPresenter do nothing. Calling
     * this a second time is harmless.
     */
    @Override
    public void unbindPresenter() {
        if (mPresenter != null) {
            mPresenter.unBindView();
            mPresenter = null;
        }
    }

    /**
     * Order matters here. mContext and the presenter must exist before extractFromIntent, and all
     * three run before onCreateView, whose initData reads the ids and asks the presenter for
     * statuses.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        bindPresenter();
        extractFromIntent();
    }

    /**
     * Views are built before initData because initData may update them at once. The isRegistered
     * check prevents a second EventBus registration when the view is recreated, since
     * onDestroyView unregisters. dealSmcServiceAccount runs last so it sees the isUse value that
     * initData set.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.im_single_chat_express_setting_fragment, container,
            false);
        initAuthStatusFuncMap();
        initView(mView);
        initData(savedInstanceState);
        adjustCurveScreen(mView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
        dealSmcServiceAccount();
        return mView;
    }

    /**
     * Adjusts the margins of the scroll layout for curved screens.
     *
     * @param view view
     */
    private void adjustCurveScreen(View view) {
        List<View> relativeViews = new ArrayList<>();
        relativeViews.add(view.findViewById(R.id.hi_official_account_setting_over_scroll_layout));
        RingUtil.adjustMargin(getActivity(), relativeViews);
    }

    private void initAuthStatusFuncMap() {
        NoAuthReq noAuthReq = new NoAuthReq();
        OpenIdAuthReq openIdAuthReq = new OpenIdAuthReq();
        PhoneAuthReq phoneAuthReq = new PhoneAuthReq();
        OtherAuthReq otherAuthReq = new OtherAuthReq();
        funAuthStatusMap.put(NO_AUTH_CODE, noAuthReq);
        funAuthStatusMap.put(OPENID_AUTH_CODE, openIdAuthReq);
        funAuthStatusMap.put(PHONE_AUTH_CODE, phoneAuthReq);
        funAuthStatusMap.put(OTHER_AUTH_CODE, otherAuthReq);
    }

    /**
     * Saves the loaded account data, when present, and the three status flags. On recreation
     * initData restores these instead of asking the presenter again.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (mOfficialAccountData != null) {
            outState.putParcelable(OFFICIAL_ACCOUNT_DATA, mOfficialAccountData);
        }

        outState.putInt(USE_STATUS, isUse);
        outState.putBoolean(MUTE_STATUS, isMute);
        outState.putBoolean(STICK_TOP_STATUS, isStickToTop);
        super.onSaveInstanceState(outState);
    }

    /**
     * Unregisters here, mirroring the registration in onCreateView, so no event reaches a fragment
     * whose views are gone.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        unbindPresenter();
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread. It applies only when the event names this
     * screen's account id and that id is not empty; it then switches layouts through
     * updateUseStatusAndView. A null getIsUpdate() changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUseStatus(UpdateSettingEvent useStatusEvent) {
        if (useStatusEvent != null && !TextUtils
            .isEmpty(useStatusEvent.getOfficialAccountId()) && TextUtils
            .equals(mOfficialAccountId, useStatusEvent.getOfficialAccountId())) {
            updateUseStatusAndView(useStatusEvent.getIsUpdate());
        }
    }

    /**
     * Each missing piece (toolbar, delegate toolbar, activity, action bar) ends setup early and
     * leaves mMuteIconView null. The custom view's title is hidden, and the mute icon starts
     * hidden until updateMuteView or a switch change shows it.
     */
    private void initToolbar(View view) {
        MeeTimeToolBar toolbar = view.findViewById(R.id.msg_hwtoolbar);
        if (toolbar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar.");
            return;
        }
        Toolbar delegateToolbar = toolbar.getDelegateToolBar();
        if (delegateToolbar == null) {
            LogUtils.error(TAG, "can not get delegateToolBar.");
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        UiUtils.initActionBar("", delegateToolbar, activity, true);
        delegateToolbar
            .setNavigationContentDescription(
                getResources().getText(R.string.im_message_delete_dialog_back));
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.msg_hwtoolbar_title_item_with_mute_layout);
        mMuteIconView = actionBar.getCustomView().findViewById(R.id.chat_setting_mute);
        mMuteIconView.setVisibility(View.GONE);
        TextView titleView = actionBar.getCustomView().findViewById(R.id.action_bar_title);
        titleView.setVisibility(View.GONE);
    }

    /**
     * initMoreSettings already applies row visibility using the isUse and identity values known at
     * this moment, and isUse is still -1 on a fresh start. initData applies the visibility again
     * once the flags are set.
     */
    private void initView(View view) {
        initToolbar(view);
        initIntroduction(view);
        initViewDetails(view);
        initMuteSwitch(view);
        initStickTopSwitch(view);
        initClearHistory(view);
        initReport(view);
        initStopUse(view);
        initOpenUse(view);
        initSettingEnableLayout(view);
        initSettingDisableLayout(view);
        initStopUseLoading(view);
        initBetaView(view);
        initMoreSettings(view);
        initSmcPrivacy(view);
    }

    /**
     * Swaps the beta badge image only in the China area; elsewhere the image from the layout
     * stays.
     */
    private void initBetaView(View view) {
        ImageView betaImage = view.findViewById(R.id.hi_express_beta);
        if (CommonUtils.isChinaArea()){
            betaImage.setImageResource(R.drawable.ic_express_beta_chinese);
        }
    }

    private void initStopUseLoading(View view) {
        mHwProgressBar = view.findViewById(R.id.stop_use_loading);
        mStopUseTextView = view.findViewById(R.id.hi_stop_use_text_view);
    }

    private void initSettingEnableLayout(View view) {
        mSettingEnableLinearLayout = view.findViewById(R.id.hi_official_account_settings_enable_layout);
        mSettingStopLinearLayout = view.findViewById(R.id.hi_official_account_settings_stop_view);
    }

    private void initSettingDisableLayout(View view) {
        mSettingDisableLinearLayout = view.findViewById(R.id.hi_official_account_settings_disable_layout);
        mSettingPrivacyLinearLayout = view.findViewById(R.id.hi_official_account_protocol_privacy_layout);
    }

    private void initIntroduction(View view) {
        // 名片部分
        mIntroductionAvatarView = view.findViewById(R.id.hi_official_account_setting_avatar_view);
        mIntroductionNameView = view.findViewById(R.id.hi_official_account_setting_name_text_view);
        mIntroductionDescView = view.findViewById(R.id.hi_official_account_setting_description_text_view);
    }

    private void initViewDetails(View view) {
        mViewDetailsView = view.findViewById(R.id.hi_official_account_setting_view_details_view);
        mViewDetailsView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            // Logs the analytics event first, then opens the chat. For the express helper the fast
            // app must also be installed; otherwise only an error is logged.
            @Override
            public void onNormalClick(View view) {
                LinkedHashMap<String, String> maps = new LinkedHashMap<>();
                maps.put("SERVICE_NAME", mOfficialAccountName);
                HaHelper.onEvent("1408", maps);
                if (isExpressHelper() && !ExpressHelperUtil.isInstallFastapp(mContext)) {
                    LogUtils.error(TAG, "initViewDetails no install fastapp.");
                    return;
                }
                tryStartMessageChatActivity();
            }
        });
    }

    private void initMuteSwitch(View view) {
        mMuteSwitchView = view.findViewById(R.id.hi_official_account_setting_mute_switch_view);
        // For the helper, turning mute on needs confirmation in showMuteDialog, so nothing is
        // stored yet. Turning mute off, and any change for other accounts, is stored at once: the
        // icon follows the switch, the express helper also reports selectType 0 for on and 1 for
        // off, and the presenter persists the value.
        mMuteSwitchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isBeidouMsgHelper() && isChecked) {
                showMuteDialog(isChecked);
            } else {
                isMute = isChecked;
                mMuteIconView.setVisibility(isMute ? View.VISIBLE : View.GONE);
                if (isExpressHelper()) {
                    LinkedHashMap<String, String> maps = new LinkedHashMap<>();
                    if (isChecked) {
                        maps.put("selectType", "0");
                    } else {
                        maps.put("selectType", "1");
                    }
                    maps.put("SERVICE_NAME", mOfficialAccountName);
                    HaHelper.onEvent("1409", maps);
                }
                Optional.ofNullable(mPresenter)
                    .ifPresent(presenter -> presenter.getContract()
                    .updateMuteStatusToModel(mOfficialAccountData, isMute));
            }
        });
    }

    private void initStickTopSwitch(View view) {
        mStickTopSwitchView = view.findViewById(
                R.id.hi_official_account_setting_stick_top_switch_view);
        // Every change is stored immediately. The express helper reports selectType the same way
        // as the mute switch does.
        mStickTopSwitchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isStickToTop = isChecked;
            if (isExpressHelper()) {
                LinkedHashMap<String, String> maps = new LinkedHashMap<>();
                if (isChecked) {
                    maps.put("selectType", "0");
                } else {
                    maps.put("selectType", "1");
                }
                maps.put("SERVICE_NAME", mOfficialAccountName);
                HaHelper.onEvent("1410", maps);
            }
            Optional.ofNullable(mPresenter)
                    .ifPresent(presenter -> presenter.getContract()
                            .updateStickTopStatusToModel(mOfficialAccountData, isStickToTop));
        });
    }

    /**
     * The click only asks for confirmation; the clearing happens in the dialog's confirm callback.
     */
    private void initClearHistory(View view) {
        View clearHistoryView = view
            .findViewById(R.id.hi_official_account_setting_clear_history_layout);
        clearHistoryView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                showClearHistoryDialog();
            }
        });
    }

    private void initStopUse(View view) {
        mStopUseView = view.findViewById(R.id.hi_official_account_setting_stop_use_layout);
        mStopUseView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                showStopDialog();
            }
        });
    }

    /**
     * If either view is missing from the layout, the item gets no listener; updateMoreSettingsView
     * still null-checks both views.
     */
    private void initReport(View view) {
        mComplainReportItem = view.findViewById(R.id.report_complain_item);
        mComplainDivider = view.findViewById(R.id.report_complain_divider);
        if (mComplainReportItem == null || mComplainDivider == null) {
            return;
        }
        mComplainReportItem.setOnClickListener(v -> {
            if (ViewClickUtil.isInvalidClick(v)) {
                LogUtils.info(TAG, "isInvalidClick return");
                return;
            }
            // The event id depends on whether the thread type marks a chat with a device.
            HaHelper.onEvent(isChattingWithDevice() ? "5008" : "1112");
            Bundle bundle = new Bundle();
            // The bundle is filled after this lookup, so it carries the ids that queryBeidouInfo
            // just set. If the lookup fails, the intent's values are sent, possibly with a
            // negative thread id.
            if (mThreadId < 0) {
                queryBeidouInfo();
            }
            bundle.putLong("thread_id", mThreadId);
            bundle.putString("account_id", mAccountId);
            bundle.putString("com_id", mComId);
            MessageReportHelper.startSingleChatReportActivity(
                    this, new ReportType(5, bundle, true), false);
        });
    }

    /**
     * Takes the account id and com id from the cached satellite account and gets or creates the
     * matching thread id with type 40. If any input is missing, all three fields stay as they
     * were.
     */
    private void queryBeidouInfo() {
        Optional<OfficialAccountData> satelliteAccountDataOpt = AccountDataCache.getInstance()
                .getSatelliteAccountData();
        if (!satelliteAccountDataOpt.isPresent()) {
            LogUtils.error(TAG, "satelliteAccountDataOpt is null.");
            return;
        }
        if (AppHolder.getInstance().getContext() == null) {
            LogUtils.error(TAG, "context is null.");
            return;
        }
        mAccountId = satelliteAccountDataOpt.get().getOfficialAccountId();
        mComId = satelliteAccountDataOpt.get().getComId();
        mThreadId = MessageDbManager.getOrCreateThreadId(AppHolder.getInstance().getContext(), mComId,
                "", mAccountId, 40);
    }

    private void initOpenUse(View view) {
        mOpenUseView = view.findViewById(R.id.hi_official_account_settings_open_use_layout);
        mOpenUseView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            // The helper path builds a ThreadItem from mOfficialAccountData and hands it to
            // ActivityStartUtils instead of opening the chat directly, then hides the
            // receive-message switch. Other accounts go through initOpenUseDetails.
            @Override
            public void onNormalClick(View view) {
                LinkedHashMap<String, String> maps = new LinkedHashMap<>();
                maps.put("SERVICE_NAME", mOfficialAccountName);
                HaHelper.onEvent("1418", maps);
                if (isExpressHelper() && !ExpressHelperUtil.isInstallFastapp(mContext)) {
                    LogUtils.error(TAG, "initOpenUse no install fastapp.");
                    return;
                }
                if (isBeidouMsgHelper()) {
                    ThreadItem item = new ThreadItem();
                    item.setAccountId(mOfficialAccountData.getOfficialAccountId());
                    item.setRecipientIds(mOfficialAccountData.getComId());
                    item.setAccountType(mOfficialAccountData.getOfficialAccountType());
                    item.setType(40);
                    item.setAccountIdentity(mOfficialAccountData.getOfficialAccountIentity());
                    ActivityStartUtils.isLoadingBeiDouFirstAuthorizationActivity(
                            AppHolder.getInstance().getContext(), item);
                    SmcSpHelperApi.create().hideReceiveMsgSwitch();
                } else {
                    initOpenUseDetails();
                }
            }
        });
    }

    /**
     * Bind type 0 needs an enable call first. On success the chat opens and the local enable
     * status is updated. On error a toast is posted through runOnUiThread, so it is built on the
     * main thread whichever thread calls back. Any other bind type, including -1, opens the chat
     * directly.
     */
    private void initOpenUseDetails() {
        if (mOfficialAccountBindType == 0) {
            OfficialAccountDbManager
                .enableOfficialAccount(mOfficialAccountId, 2, new OfficialCallback() {
                    @Override
                    public void success(int resultCode, String msg, Bundle data) {
                        LogUtils.info(TAG, "enableOfficialAccount success resultCode = " + resultCode);
                        tryStartMessageChatActivity();
                        OfficialAccountDbManager
                            .updateOfficialAccountEnableStatus(mOfficialAccountId, 0, 0);
                    }

                    @Override
                    public void error(int errorCode, String msg) {
                        LogUtils.error(TAG, "enableOfficialAccount error resultCode = " + errorCode);
                        Optional.ofNullable(getActivity())
                            .ifPresent(activity ->activity.runOnUiThread(() ->
                            HiToast.makeHiText(mContext, R.string.txt_service_repuest_failure,
                                0).show()));
                    }
                });
        } else {
            tryStartMessageChatActivity();
        }
    }

    /**
     * The guide and FAQ rows both open the same H5 package through LoadH5Utils, with different
     * page arguments. The guide also passes JSON built from whether the device switch is enabled.
     */
    private void initMoreSettings(View view) {
        mBeidouFaqContainer = view.findViewById(R.id.helper_more_setting);
        mBeidouBuyContainer = view.findViewById(R.id.helper_more_setting_buy_container);
        mBeidouRejectMsgContainer = view.findViewById(R.id.hi_official_account_setting_reject_msg_container);
        mBeidouPermissionContainer = view.findViewById(R.id.helper_more_setting_beidou_permission_container);
        View guideView = view.findViewById(R.id.helper_more_setting_guide);
        guideView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                JsUniversalCardTemplateData.ParamsInfo info =
                    new JsUniversalCardTemplateData.ParamsInfo(isSupportBeidouDevice());
                info.setParams("");
                LoadH5Utils.loadH5WithLaunchOption(new WebbyH5ProLaunchOption(H5ProConstant.BEIDOU_PACKAGE_NAME,
                    "2", BeidouService.class, JsonUtils.toJson(info)));
            }
        });
        View buyView = view.findViewById(R.id.helper_more_setting_buy);
        buyView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
            }
        });
        View faqView = view.findViewById(R.id.helper_more_setting_faq);
        faqView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                LoadH5Utils.loadH5WithLaunchOption(new WebbyH5ProLaunchOption(H5ProConstant.BEIDOU_PACKAGE_NAME,
                    "0", BeidouService.class, ""));
            }
        });
        initOtherSetting(view);
        updateMoreSettingsView();
    }

    /**
     * Visibility follows the helper identity and isUse. For example, a helper with isUse = 0 and
     * the receive-message flag set shows the FAQ, permission, reject-message, report and divider
     * rows but hides the privacy layout. With isUse = 1 the reject row hides and the privacy
     * layout shows. For other accounts all of these rows are hidden. The buy row is always hidden.
     */
    private void updateMoreSettingsView() {
        boolean content = isBeidouMsgHelper();
        if (mBeidouFaqContainer != null) {
            mBeidouFaqContainer.setVisibility(content ? View.VISIBLE : View.GONE);
        }
        if (mBeidouPermissionContainer != null) {
            mBeidouPermissionContainer.setVisibility(content ? View.VISIBLE : View.GONE);
        }
        if (mBeidouBuyContainer != null) {
            mBeidouBuyContainer.setVisibility(View.GONE);
        }
        if (mBeidouRejectMsgContainer != null) {
            mBeidouRejectMsgContainer.setVisibility(content && isUse == 0
                && SmcSpHelperApi.create().isShowReceiveMsgSwitch() ? View.VISIBLE : View.GONE);
        }
        if (mComplainDivider != null) {
            mComplainDivider.setVisibility(content ? View.VISIBLE : View.GONE);
        }
        if (mComplainReportItem != null) {
            mComplainReportItem.setVisibility(content ? View.VISIBLE : View.GONE);
        }
        mSettingPrivacyLinearLayout.setVisibility(isUse == 1 && content
            ? View.VISIBLE : View.GONE);
    }

    /**
     * The reject switch gets its saved state before its listener is attached, so loading that
     * state never opens the dialog.
     */
    private void initOtherSetting(View view) {
        View permissionManageView = view
            .findViewById(R.id.hi_official_account_setting_permission_manage);
        permissionManageView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                Intent intent = new Intent(getActivity(), OfficialAccountMoreSettingActivity.class);
                intent.putExtra("from", "is_beidou");
                intent.putExtra("official_account_id", mOfficialAccountId);
                ActivityHelper.startActivity(getContext(), intent);
            }
        });
        HwSwitch rejectMsgSwitchView = view.findViewById(R.id.hi_official_account_setting_reject_msg);
        rejectMsgSwitchView.setChecked(SmcSpHelperApi.create().isReceiveMsg());
        rejectMsgSwitchView.setOnCheckedChangeListener(((buttonView, isChecked) ->
            showRejectMsgDialog(buttonView, isChecked)));
    }

    /**
     * Above the cap, the size is set in dp, which ignores the user's font scale, so the text stays
     * at 20.4 dp. At or below the cap, the size from the layout is kept.
     */
    private void initSmcPrivacy(View view) {
        TextView smcPrivacyTextView = view.findViewById(R.id.hicall_beidou_privacy);
        // 字体缩放大于1.7时，固定文字大小
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            float curSize = 12f;
            smcPrivacyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, curSize * MAX_FONT_SIZE_SCALE);
        }
        setSmcProtocolSpan(smcPrivacyTextView);
    }

    /**
     * A missing extras bundle is treated as empty. Parcelled data is copied by updateData, but
     * mOfficialAccountId is read afterwards, so the plain extra replaces the parcel's id and
     * becomes empty when that extra is absent. Missing thread, account and recipient extras become
     * -1, "" and "".
     */
    private void extractFromIntent() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Bundle bundle = IntentHelper.getExtras(activity.getIntent()).orElse(new Bundle());
        if (bundle.getParcelable(OFFICIAL_ACCOUNT_DATA) instanceof OfficialAccountData) {
            mOfficialAccountData = bundle.getParcelable(OFFICIAL_ACCOUNT_DATA);
            updateData();
        }
        mOfficialAccountId = bundle.getString("official_account_id", "");
        mIsFromSweepTask = bundle.getBoolean("is_sweep_task", false);
        mTaskId = bundle.getInt("task_id", 0);
        mThreadId = bundle.getLong("thread_id", -1);
        mAccountId = bundle.getString("account_id", "");
        mComId = bundle.getString("recipient_id", "");
    }

    /**
     * Restored state takes precedence over presenter queries; on a fresh start, the value each
     * presenter getter returns becomes the flag. If any card field is missing, the data is loaded
     * asynchronously and the views update when it arrives. Otherwise the card is drawn now, and
     * the layouts too if isUse is known (not -1).
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Parcelable data = savedInstanceState
                .getParcelable(OFFICIAL_ACCOUNT_DATA);
            if (data instanceof OfficialAccountData) {
                mOfficialAccountData = (OfficialAccountData) data;
                updateData();
            }
            isUse = savedInstanceState.getInt(USE_STATUS);
            isMute = savedInstanceState.getBoolean(MUTE_STATUS);
            isStickToTop = savedInstanceState.getBoolean(STICK_TOP_STATUS);
        } else {
            updateData();
            Optional.ofNullable(mPresenter)
                .ifPresent(presenter -> isUse = presenter.getContract()
                .getUseStatusThenUpdateView(mOfficialAccountId));
            Optional.ofNullable(mPresenter)
                .ifPresent(presenter -> isMute = presenter.getContract()
                .getMuteStatusThenUpdateView(mOfficialAccountId));
            Optional.ofNullable(mPresenter)
                    .ifPresent(presenter -> isStickToTop = presenter.getContract()
                            .getStickTopStatusThenUpdateView(mOfficialAccountId));
        }
        LogUtils.info(TAG, "initData isUse: " + isUse);
        if (isNeedQuery()) {
            loadOfficialAccountData();
        } else {
            updateIntroductionView();
            if (isUse != -1) {
                updateSettingStatusLayout();
                updateMoreSettingsView();
            }
        }
    }

    /**
     * True when anything the card or the start logic needs is missing: the data object, avatar
     * URL, name or description, or a bind type still at -1.
     */
    private Boolean isNeedQuery() {
        if (mOfficialAccountData == null) {
            return true;
        }

        if (TextUtils.isEmpty(mOfficialAccountUrl)) {
            return true;
        }

        if (TextUtils.isEmpty(mOfficialAccountName)) {
            return true;
        }

        if (TextUtils.isEmpty(mOfficialAccountDesc)) {
            return true;
        }

        if (mOfficialAccountBindType == -1) {
            return true;
        }

        return false;
    }

    /**
     * Requires both the identity and the account type to match; isBeidouMsgHelper checks only the
     * identity.
     */
    private boolean isExpressHelper() {
        return mOfficialAccountIdentity == OfficialAccountDbManager.OfficialAccountIdentity
            .TYPE_OFFICIAL_ACCOUNT_EXPRESS_HELPER.getValue()
            && mOfficialAccountType == OfficialAccountDbManager.OfficialAccountType
            .TYPE_MEETIME_ASSISTANTS_ACCOUNT.getValue();
    }

    private boolean isBeidouMsgHelper() {
        return mOfficialAccountIdentity == OfficialAccountDbManager.OfficialMeeTimeIdentity
                .TYPE_MEETIME_SMC_ASSISTANTS.getValue();
    }

    private boolean isChattingWithDevice() {
        return mThreadType == 50;
    }

    private boolean isSupportBeidouDevice() {
        return SmcHelperApi.create().isSmcSwitchEnabled();
    }

    /**
     * Copies the card fields from mOfficialAccountData; with null data the previous values stay.
     */
    private void updateData() {
        if (mOfficialAccountData != null) {
            mOfficialAccountId = mOfficialAccountData.getOfficialAccountId();
            mOfficialAccountUrl = mOfficialAccountData.getUrl();
            mOfficialAccountName = mOfficialAccountData.getOfficialAccountName();
            mOfficialAccountDesc = mOfficialAccountData.getOfficialAccountDesc();
            mOfficialAccountType = mOfficialAccountData.getOfficialAccountType();
            mOfficialAccountIdentity = mOfficialAccountData.getOfficialAccountIentity();
            mOfficialAccountBindType = mOfficialAccountData.getOfficialAccountBindType();
        }
    }

    /**
     * Returns without loading if the fragment is detached, the presenter is unbound or there is no
     * id. The result arrives asynchronously; UiHandler's MSG_UPDATE_VIEW_BY_OFFICIAL_ACCOUNT_DATA
     * case is the path here that applies loaded data.
     */
    private void loadOfficialAccountData() {
        if (getActivity() == null || mPresenter == null
            || TextUtils.isEmpty(mOfficialAccountId)) {
            LogUtils.error(TAG, "load official account data error");
            return;
        }

        mPresenter.getOfficialAccountDataAsyncThenUpdateView(mOfficialAccountId);
    }

    private void updateIntroductionView() {
        if (mIntroductionDescView != null) {
            setAvatar(mIntroductionAvatarView, mOfficialAccountUrl);
        }
        if (mIntroductionNameView != null) {
            mIntroductionNameView.setText(mOfficialAccountName);
        }
        if (mIntroductionDescView != null) {
            mIntroductionDescView.setText(mOfficialAccountDesc);
        }
    }

    /**
     * Loads the URL as a bitmap, center-cropped and then circle-cropped, into the given view
     * without animation. An empty URL leaves the view as it is.
     */
    private void setAvatar(ImageView avatarView, String avatarUrl) {
        if (mContext == null) {
            LogUtils.warn(TAG, "setAvatar mContext Null!");
            return;
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(mContext)
                .asBitmap()
                .load(avatarUrl)
                .dontAnimate()
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                        @Nullable Transition<? super Bitmap> transition) {
                        avatarView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        }
    }

    /**
     * isUse has three states. A value of 1 shows the enabled layout and syncs both switches from
     * the flags, while 0 and the unknown -1 both show the disabled layout.
     */
    private void updateSettingStatusLayout() {
        if (isUse == 1) {
            showSettingEnableLayout();
            updateMuteView();
            updateStickTopView();
        } else {
            showSettingDisableLayout();
        }
    }

    /**
     * Maps true to 1 and false to 0, then refreshes both the layouts and the more-settings rows. A
     * null value is ignored and leaves isUse unchanged.
     */
    private void updateUseStatusAndView(Boolean isUseChanged) {
        if (isUseChanged != null) {
            if (isUseChanged) {
                isUse = 1;
            } else {
                isUse = 0;
            }
            updateSettingStatusLayout();
            updateMoreSettingsView();
        }
    }

    private void updateMuteStatusAndView(Boolean isMuteChanged) {
        if (isMuteChanged != null) {
            isMute = isMuteChanged;
            updateMuteView();
        }
    }

    private void updateStickTopStatusAndView(Boolean isStickToTopChanged) {
        if (isStickToTopChanged != null) {
            isStickToTop = isStickToTopChanged;
            updateStickTopView();
        }
    }

    /**
     * When the state changes, setChecked re-runs the mute listener. That either stores the value
     * again through the presenter or, for the helper turning mute on, calls showMuteDialog, which
     * returns at once because isMute already equals the new state.
     */
    private void updateMuteView() {
        if (mMuteIconView != null) {
            mMuteIconView.setVisibility(isMute ? View.VISIBLE : View.GONE);
        }
        if (mMuteSwitchView != null) {
            mMuteSwitchView.setChecked(isMute);
        }
    }

    private void updateStickTopView() {
        if (mStickTopSwitchView != null) {
            mStickTopSwitchView.setChecked(isStickToTop);
        }
    }

    /**
     * Replaces the data and refreshes all three areas. If isUse is still -1 at this point, the
     * disabled layout is shown.
     */
    private void updateOfficialAccountDataAndView(OfficialAccountData officialAccountData) {
        this.mOfficialAccountData = officialAccountData;
        updateData();

        // 1 更新名片
        updateIntroductionView();

        // 2 更新开启状态
        updateSettingStatusLayout();

        // 3 更新更多设置
        updateMoreSettingsView();
    }

    /**
     * For the helper, the local agreement and dialog flags are reset first. With data at hand, a
     * spinner replaces the stop label, the stop row is disabled until switchToStopUse or
     * stopUseNetworkError restores it, and an UpdateChatEvent(false) is posted. Without data, it
     * is fetched by id and blocked afterwards, with no spinner and no event; with no id either,
     * nothing more happens.
     */
    private void blockUseStatus(boolean isReport) {
        if (mContext == null) {
            return;
        }

        if (isBeidouMsgHelper()) {
            SmcSpHelperApi.create().saveBeidouPrivacyAgreeStatus(mContext, 0);
            SmcSpHelperApi.create().saveIsFirstSmcDialogAgree(mContext, false);
            SmcSpHelperApi.create().hideReceiveMsgSwitch();
            SmcFrameworkSettings.putValue("show_no_new_smc_first_syn_dialog", Boolean.TRUE);
        }

        if (mOfficialAccountData == null) {
            if (!TextUtils.isEmpty(mOfficialAccountId)) {
                Optional.ofNullable(mPresenter)
                    .ifPresent(presenter -> presenter.getContract()
                    .getOfficialAccountDataAsync(mOfficialAccountId, officialAccountData -> presenter
                        .getContract().blockUse(officialAccountData, mContext, isReport)));
            }
        } else {
            mHwProgressBar.setVisibility(View.VISIBLE);
            mStopUseView.setEnabled(false);
            mStopUseTextView.setVisibility(View.GONE);
            Optional.ofNullable(mPresenter)
                .ifPresent(presenter -> presenter.getContract()
                .blockUse(mOfficialAccountData, mContext, isReport));
            EventBus.getDefault().post(new UpdateChatEvent(false));
        }
    }

    private void showStopDialog() {
        GeneralAlertDialogFragment.Listener confirmListener =
            new GeneralAlertDialogFragment.Listener() {
                @Override
                public void onCancel() {
                    LinkedHashMap<String, String> maps = new LinkedHashMap<>();
                    maps.put("SERVICE_NAME", mOfficialAccountName);
                    HaHelper.onEvent("1414", maps);
                    LogUtils.info(TAG, "stop use helper, cancel called");
                }

                @Override
                public void onConfirm() {
                    if (isExpressHelper()) {
                        HaHelper.onEvent("1415");
                    }
                    LinkedHashMap<String, String> maps = new LinkedHashMap<>();
                    maps.put("OFFICIAL_ACCOUNT_NAME", mOfficialAccountName);
                    HaHelper.onEvent("1604", maps);
                    // Only confirming stops use, and it passes false for isReport.
                    blockUseStatus(false);
                }
            };
        // Index 0 is left null. Index 1 holds the message, which differs for the helper on a
        // device with the switch enabled, and indexes 2 and 3 hold the button labels.
        String[] diaFields = new String[4];
        if (isBeidouMsgHelper() && isSupportBeidouDevice()) {
            diaFields[1] =
                getString(R.string.im_beidou_account_setting_stop_notice);
        } else {
            diaFields[1] =
                    getString(R.string.im_express_helper_stop_confirm);
        }
        diaFields[2] = getString(android.R.string.ok);
        diaFields[3] = getString(android.R.string.cancel);
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(diaFields, getFragmentManager(),
            confirmListener);
    }

    private void showClearHistoryDialog() {
        GeneralAlertDialogFragment.Listener confirmListener =
            new GeneralAlertDialogFragment.Listener() {
                @Override
                public void onCancel() {
                    LogUtils.info(TAG, "clear history dialog, cancel called");
                    LinkedHashMap<String, String> maps = new LinkedHashMap<>();
                    maps.put("SERVICE_NAME", mOfficialAccountName);
                    HaHelper.onEvent("1412", maps);
                }

                @Override
                public void onConfirm() {
                    LogUtils.info(TAG, "clear history dialog, confirm called");
                    LinkedHashMap<String, String> maps = new LinkedHashMap<>();
                    maps.put("SERVICE_NAME", mOfficialAccountName);
                    HaHelper.onEvent("1413", maps);
                    if (mPresenter != null) {
                        // Asks the presenter to clear the history by account id; once the
                        // presenter is unbound, confirming does nothing.
                        mPresenter.getContract().clearHistory(mOfficialAccountId);
                    }
                }
            };
        String[] diaFields = new String[4];
        diaFields[1] =
            getString(R.string.im_message_single_alert_clear_history);
        diaFields[2] = getString(android.R.string.ok);
        diaFields[3] = getString(android.R.string.cancel);
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(diaFields, getFragmentManager(),
            confirmListener);
    }

    /**
     * Resets mute and pin to off, opens the chat, then shows the enabled layout. If a switch was
     * on, unchecking it re-runs its listener, which writes false to the model through the
     * presenter.
     */
    private void switchToStartUse() {
        isMute = false;
        isStickToTop = false;
        isUse = 1;

        tryStartMessageChatActivity();

        if (mSettingEnableLinearLayout != null && mSettingDisableLinearLayout != null) {
            showSettingEnableLayout();
            mMuteIconView.setVisibility(View.GONE);
            mMuteSwitchView.setChecked(false);
            mStickTopSwitchView.setChecked(false);
        }
        updateMoreSettingsView();
    }

    /**
     * Also ends the in-progress state that blockUseStatus set: the label returns, the spinner
     * hides and the stop row is enabled again.
     */
    private void switchToStopUse() {
        isMute = false;
        isStickToTop = false;
        isUse = 0;
        if (mSettingEnableLinearLayout != null && mSettingDisableLinearLayout != null) {
            showSettingDisableLayout();
            mMuteIconView.setVisibility(View.GONE);
        }
        if (mStopUseTextView != null) {
            mStopUseTextView.setVisibility(View.VISIBLE);
        }
        if (mHwProgressBar != null) {
            mHwProgressBar.setVisibility(View.GONE);
        }
        if (mStopUseView != null) {
            mStopUseView.setEnabled(true);
        }
        updateMoreSettingsView();
    }

    /**
     * Only the assistants account type gets a disabled layout; for any other type both layouts end
     * up hidden.
     */
    private void showSettingDisableLayout() {
        LogUtils.info(TAG, "show setting disable layout");
        if (mOfficialAccountType == OfficialAccountDbManager.OfficialAccountType
                .TYPE_MEETIME_ASSISTANTS_ACCOUNT.getValue()) {
            mSettingDisableLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mSettingDisableLinearLayout.setVisibility(View.GONE);
        }
        mSettingEnableLinearLayout.setVisibility(View.GONE);
    }

    /**
     * The stop section inside the enabled layout shows only for the assistants account type.
     */
    private void showSettingEnableLayout() {
        LogUtils.info(TAG, "show setting enable layout");
        if (mOfficialAccountType == OfficialAccountDbManager.OfficialAccountType
                .TYPE_MEETIME_ASSISTANTS_ACCOUNT.getValue()) {
            mSettingStopLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mSettingStopLinearLayout.setVisibility(View.GONE);
        }
        mSettingEnableLinearLayout.setVisibility(View.VISIBLE);
        mSettingDisableLinearLayout.setVisibility(View.GONE);
    }

    /**
     * Undoes the spinner state from blockUseStatus, leaves isUse and the layouts unchanged, then
     * shows a failure toast.
     */
    private void stopUseNetworkError() {
        if (mStopUseTextView != null) {
            mStopUseTextView.setVisibility(View.VISIBLE);
        }
        if (mHwProgressBar != null) {
            mHwProgressBar.setVisibility(View.GONE);
        }
        if (mStopUseView != null) {
            mStopUseView.setEnabled(true);
        }
        HiToast.makeHiText(mContext,
            getResources().getString(R.string.add_voip_user_voip_operation_failed_warning),
            0)
            .show();
    }

    /**
     * Without data, it fetches the data by id and opens the chat only if the fetch returns data,
     * keeping that data for later calls. With neither data nor an id, nothing happens.
     */
    private void tryStartMessageChatActivity() {
        if (getActivity() == null) {
            LogUtils.error(TAG, "activity is null");
            return;
        }
        if (mOfficialAccountData == null) {
            if (!TextUtils.isEmpty(mOfficialAccountId)) {
                Optional.ofNullable(mPresenter)
                    .ifPresent(presenter -> presenter.getContract()
                    .getOfficialAccountDataAsync(mOfficialAccountId, officialAccountData -> {
                        if (officialAccountData != null) {
                            mOfficialAccountData = officialAccountData;
                            startMessageChatActivity();
                        }
                    }));
            }

        } else {
            startMessageChatActivity();
        }
    }

    /**
     * Needs both the account id and the com id from the data. The activity class is resolved by
     * name, so a missing class is only logged. With FLAG_ACTIVITY_CLEAR_TOP, if the chat activity
     * is already in the task, the activities above it are closed.
     */
    private void startMessageChatActivity() {
        if (mOfficialAccountData == null || mContext == null) {
            return;
        }
        String officialAccountId = mOfficialAccountData.getOfficialAccountId();
        String comId = mOfficialAccountData.getComId();
        if (TextUtils.isEmpty(officialAccountId) || TextUtils.isEmpty(comId)) {
            return;
        }
        try {
            Class<?> clazz = Class.forName(MessageChatActivity.MESSAGE_CHAT);
            Intent intent = new Intent(mContext, clazz);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("recipient_id", comId);
            intent.putExtra("thread_type", 40);
            intent.putExtra("account_id", officialAccountId);
            intent.putExtra("device_type", DeviceTypeEnum.UNKNOWN.value());
            intent.putExtra("account_type", mOfficialAccountData.getOfficialAccountType());
            intent.putExtra("extra_is_from", 3);
            intent.putExtra("sweep_task", mIsFromSweepTask);
            intent.putExtra("task_id", mTaskId);
            int officialAccountIdentity = mOfficialAccountData.getOfficialAccountIentity();
            intent.putExtra("official_account_identity", officialAccountIdentity);
            intent.putExtra("recipient_name", mOfficialAccountName);
            LocationFeatureInstallUtils.startActivity(mContext, intent);
        } catch (ClassNotFoundException e) {
            LogUtils.error("Class not found.");
        }
    }

    /**
     * Runs on the background executor and reads isUse when the task runs, not when it is queued.
     * The cloud request is made only for an enabled helper on a device whose switch is on.
     */
    private void dealSmcServiceAccount() {
        ThreadExecutor.getInstance()
            .execute(() -> {
                if (isUse == 1) {
                    if (isSupportBeidouDevice() && isBeidouMsgHelper()) {
                        //控制刷新北斗奖励信息
                        SmcFrameworkHelperApi.create().getRewardConfigInfoFromCloud(3);
                    }
                }
            });
    }

    /**
     * The early return, taken when the flag already matches, stops a loop when updateMuteView sets
     * the switch. Cancel flips the switch back after 300 ms, which re-runs the listener with the
     * opposite value, so its off branch stores false. Confirm stores the new value and shows the
     * icon.
     */
    private void showMuteDialog(boolean isChecked) {
        if (isMute == isChecked) {
            LogUtils.warn(TAG, "showMuteDialog no need to show");
            return;
        }
        GeneralAlertDialogFragment.Listener confirmListener =
                new GeneralAlertDialogFragment.Listener() {
                    @Override
                    public void onCancel() {
                        LogUtils.info(TAG, "mute dialog, cancel called");
                        Handler handler = new Handler();
                        handler.postDelayed(() -> mMuteSwitchView.setChecked(!isChecked), SWITCH_RESET_DELAY);
                    }

                    @Override
                    public void onConfirm() {
                        LogUtils.info(TAG, "mute dialog, confirm called");
                        isMute = isChecked;
                        mMuteIconView.setVisibility(isMute ? View.VISIBLE : View.GONE);
                        Optional.ofNullable(mPresenter)
                                .ifPresent(presenter -> presenter.getContract()
                                        .updateMuteStatusToModel(mOfficialAccountData, isMute));
                    }
                };
        String[] diaFields = new String[4];
        diaFields[1] =
                getString(R.string.im_beidou_account_setting_mute_notice);
        diaFields[2] = getString(android.R.string.ok);
        diaFields[3] = getString(android.R.string.cancel);
        GeneralAlertDialogFragment
                .showDialogWithRedConfirmButton(diaFields, getFragmentManager(), confirmListener);
    }

    /**
     * Turning receiving on is saved at once, with no dialog. Turning it off needs confirmation:
     * confirm saves false and marks the helper thread read, while cancel re-checks the switch
     * after 300 ms, which re-runs this method with true and saves true again.
     */
    private void showRejectMsgDialog(CompoundButton rejectSwitchView, boolean isChecked) {
        if (rejectSwitchView == null) {
            return;
        }
        if (isChecked) {
            SmcSpHelperApi.create().setReceiveMsg(isChecked);
            return;
        }
        GeneralAlertDialogFragment.Listener confirmListener =
            new GeneralAlertDialogFragment.Listener() {
                @Override
                public void onCancel() {
                    LogUtils.info(TAG, "reject msg dialog, cancel called");
                    Handler handler = new Handler();
                    handler.postDelayed(() -> rejectSwitchView.setChecked(!isChecked), SWITCH_RESET_DELAY);
                }

                @Override
                public void onConfirm() {
                    LogUtils.info(TAG, "reject msg dialog, confirm called");
                    SmcSpHelperApi.create().setReceiveMsg(isChecked);
                    markThreadReadState();
                }
            };
        String[] diaFields = new String[4];
        diaFields[1] =
            getString(R.string.im_beidou_account_setting_reject_msg_notice);
        diaFields[2] = getString(android.R.string.ok);
        diaFields[3] = getString(android.R.string.cancel);
        GeneralAlertDialogFragment
            .showDialog(diaFields, getFragmentManager(), confirmListener);
    }

    /**
     * Acts on the first thread whose identity is the helper's and leaves the loop there, whether
     * or not that thread was unread. An unread item (read 0) is updated in memory at once and
     * persisted on the background executor.
     */
    private void markThreadReadState() {
        List<ThreadItem> threadItemList = ThreadListManager.getInstance().getThreadList();
        if (CollectionHelper.isEmpty(threadItemList)) {
            LogUtils.error(TAG, "markThreadReadState threadList is null.");
            return;
        }
        for (ThreadItem item : threadItemList) {
            if (item == null || item.getAccountIdentity() !=
                    OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS.getValue()) {
                continue;
            }
            if (item.getRead() == 0) {
                LogUtils.info(TAG, "markThreadReadState thread is read.");
                item.setRead(READ_MESSAGE_READ_NUM);
                item.setUnreadMessageCount(0);
                ThreadExecutor.getInstance().execute(() ->
                        ThreadPresenter.getInstance().getContract().markThreadReadState(item));
            }
            break;
        }
    }

    /**
     * Formats the text with both link labels, then puts a clickable span and a medium typeface
     * span over each label it finds. A label that the localized text does not contain stays plain.
     */
    private void setSmcProtocolSpan(TextView textView) {
        if (mContext == null) {
            LogUtils.warn(TAG, "setMeeTimeProtocolSpan mContext Null!");
            return;
        }
        String smcPrivacyText = getString(R.string.hicall_privacy_and_protocol,
            getString(R.string.smc_beidou_message_user),
            getString(R.string.smc_beidou_message_privacy));
        // 末尾追加零宽占位字符
        SpannableString privacySpanString = new SpannableString(smcPrivacyText + PLACEEMPTY);

        // Indexes are found in the text without the trailing zero-width character; because that
        // character is only appended at the end, they are also valid in the span string. For
        // example, a 6-character label at index 20 gets spans over [20, 26).
        int startIndexForPrivacy = smcPrivacyText
            .indexOf(getString(R.string.smc_beidou_message_privacy));
        if (startIndexForPrivacy != INVALID_INDEX) {
            NoUnderLineSpan noUnderLineClickSpan =
                new NoUnderLineSpan(mContext) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // start privacy content activity
                        LoginUtils.startPrivacyActivity(mContext,
                                "android.huawei.action.HI_CALL_SMC_SERVICE_AND_PRIVACY", false, false);
                    }
                };
            int endIndexForPrivacy = startIndexForPrivacy + getString(R.string.smc_beidou_message_privacy).length();
            privacySpanString.setSpan(noUnderLineClickSpan, startIndexForPrivacy, endIndexForPrivacy,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Typeface clickTypeFace = Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL);
            TypefaceSpan clickTypeFaceSpan = new TypefaceSpan(clickTypeFace);
            privacySpanString
                .setSpan(clickTypeFaceSpan, startIndexForPrivacy, endIndexForPrivacy,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int startIndexForAgreement = smcPrivacyText
                .indexOf(getString(R.string.smc_beidou_message_user));
        if (startIndexForAgreement != INVALID_INDEX) {
            int endIndexForAgreement = startIndexForAgreement
                    + getString(R.string.smc_beidou_message_user).length();
            privacySpanString.setSpan(new NoUnderLineSpan(mContext) {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // start agreement content activity
                            LoginUtils.startPrivacyActivity(mContext,
                                    "android.huawei.action.HI_CALL_SMC_USER_PROTOCOL", false, false);
                        }
                    }, startIndexForAgreement, endIndexForAgreement,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Typeface clickTypeFace = Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL);
            TypefaceSpan clickTypeFaceSpan = new TypefaceSpan(clickTypeFace);
            privacySpanString
                .setSpan(clickTypeFaceSpan, startIndexForAgreement, endIndexForAgreement,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The movement method is what makes the clickable spans respond to touch.
        textView.setText(privacySpanString);
        textView.setMovementMethod(CustomizeLinkMovementMethod.getInstance(mContext));
    }
}
