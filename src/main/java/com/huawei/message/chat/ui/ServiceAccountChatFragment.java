/*
 * Runs the chat screen for an official service account on top of the single-chat base fragment. It
 * decides which bottom bar the user gets (menu, text input, both or neither), gates the
 * conversation behind an enable or bind dialog, and refreshes the account menu from the server on
 * a five-minute timer. For the SMC assistant identity it also drives SMC mode: permission and
 * privacy dialogs, the create and receive button flows, receivers for airplane mode and
 * search-dialog closing, and the trajectory map built from selected messages. Account state
 * (mIdentity, mBindType, mAccountType, mOfficialAccountData, mHint) is written by background tasks
 * and read on the UI thread. The usual path is onCreate reading the identity from the arguments,
 * then onCreateView, then onResume calling checkAccountStatus, which picks the bottom menu
 * refresh, the preview dialog or a server query.
 */
package com.huawei.message.chat.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.commonutils.LocationUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.ViewClickUtil;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoReq;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.contacts.dialpadfeature.dialpad.hicall.HiCallCheckDialog;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.fastengine.fastview.download.utils.PackageUtils;
import com.huawei.himsg.callback.OfficialCallback;
import com.huawei.himsg.coordination.DragViewManager;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.jscard.JsExtendInfoData;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.official.AndroidJsListenerHelper;
import com.huawei.himsg.official.DeviceInfoEntity;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.official.OfficialMenuSearchInfo;
import com.huawei.himsg.official.ServiceAccountMenuInfoEntity;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.smcmodel.SmcTrajectoryMapData;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.BeidouMsgHelper;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.himsg.utils.SmcUtils;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.h5pro.WebbyH5ProLaunchOption;
import com.huawei.meetime.h5pro.utils.H5ProConstant;
import com.huawei.meetime.h5pro.utils.LoadH5Utils;
import com.huawei.meetime.h5pro.utils.PreloadUtils;
import com.huawei.meetime.h5probridge.beidou.BeidouService;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.solvodor.SolvoDorApplyEvent;
import com.huawei.meetime.hismc.framework.templateresource.ReplyResourceManager;
import com.huawei.meetime.location.tool.LocationPrivacyCheckApi;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;
import com.huawei.meetime.platformapi.message.smc.SmcFrameworkHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.utils.UpdateSdkUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.Encryptor;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.constant.BuildConstant;
import com.huawei.message.R;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.ui.inputbar.ServiceAccountInputBarWidget;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.officialaccount.OfficialAccountMenuCallback;
import com.huawei.message.officialaccount.serviceaccount.ServiceAccountChatHelper;
import com.huawei.message.setting.officialaccount.event.UpdateChatEvent;
import com.huawei.message.setting.officialaccount.event.UpdateSettingEvent;
import com.huawei.message.setting.officialaccount.model.OfficialAccountSettingModel;
import com.huawei.message.setting.single.SingleChatSettingActivity;
import com.huawei.message.threads.logic.cache.decorator.ThreadDeleteCacheDecorator;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.model.MemberAvatar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.smc2.SmcFrameworkSettings;

public class ServiceAccountChatFragment extends SingleChatFragment {
    /**
     * Passed under the "from" key by showSetting when it opens the settings activity.
     */
    public static final String FROM_SERVICE_ACCOUNT_CHAT = "from_service_account_chat";
    private static final String TAG = ServiceAccountChatFragment.class.getSimpleName();
    /**
     * refreshMenu compares this with the trimmed messageInputSwitch value. The match is
     * case-sensitive, so " YES " turns the text input on but "yes" does not.
     */
    private static final String ENTRANCE_TYPE_YES = "YES";

    /**
     * Size in dip. initPreviewDialog applies it only when the welcome title wraps onto more than
     * one line.
     */
    private static final float TITLE_FONT_SIZE = 16;

    /**
     * onCreate checks whether this package is installed and, if it is not, starts downloading the
     * engine from the URL in R.string.service_fastapp_download_url.
     */
    private static final String FASTAPP_PACKAGE_NAME = "com.huawei.fastapp";

    /**
     * Corner radius handed to GlideTransformItem in setAvatarImage for the rounded preview
     * picture.
     */
    private static final int RADIUS_DEGREE = 90;

    /**
     * Debounce window in milliseconds used by receiveSmc. notMatchTime holds the wall-clock time
     * of the last failed receive-time check, and taps inside this window are ignored. Example:
     * notMatchTime 10000, tap at 12000 gives 2000 < 3500, so the tap returns early; a tap at 14000
     * gives 4000 and goes on.
     */
    private static final int LONG_TOAST_TIME = 3500;

    /**
     * 轨迹地图最小选择数
     */
    private static final int TRAJECTORY_MAP_MIN_SELECTED = 2;

    /**
     * Action that setTipDetail's link opens when the identity is 1 and the bind type is 2. Every
     * other case opens the user protocol action.
     */
    public static final String CLASS_NAME_ACTION_HI_CALL_SERVICE_AND_PRIVACY =
        "android.huawei.action.HI_CALL_SERVICE_AND_PRIVACY";

    /**
     * 账号是否为快递助手
     */
    private boolean mIsExpressHelper;

    //是否显示重打开的弹框
    private boolean isNeedShowReopenDialog = true;

    /**
     * Read from the "is_smc_send" argument in onCreateView. While true, isShowPrivacy skips the
     * first SMC dialog and the reopen dialog's cancel deletes the SMC thread instead of finishing
     * the activity. Either answer to the reopen dialog clears it.
     */
    private boolean isSmcSend = false;

    /**
     * Saved-state key for isShowSmcPermissionDialog. It is written in onSaveInstanceState and read
     * back in onCreateView, so a recreated fragment does not ask for the contacts permission a
     * second time.
     */
    private static final String IS_SHOW_SMC_PERMISSION_DIALOG = "is_show_smc_permission_dialog";

    /**
     * Set once requestPermissionWhenSmcDisEnabled has shown the contacts permission dialog, so the
     * dialog appears at most once per fragment state.
     */
    private boolean isShowSmcPermissionDialog = false;

    /**
     * smc 时间防重复点击
     */
    private long notMatchTime = 0L;

    /**
     * Registered on mContext in onCreateView only for the SMC identity with the SMC switch on, and
     * unregistered in onDestroyView under the same condition. An airplane-mode change re-runs the
     * banner and button checks through updateBannersAndButton, which posts them to the UI thread.
     */
    private BroadcastReceiver mAirModeChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                LogUtils.info(TAG, "ACTION_AIRPLANE_MODE_CHANGED");
                updateBannersAndButton();
            }
        }
    };

    /**
     * 搜索状态销毁弹框事件
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        // Triggered by the local "action_dialog_close_search" broadcast. The red dot is redrawn
        // only in SMC mode, and the whole message list is rebound so that visible cards pick up
        // changed state.
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info(TAG, "closeDialogReceiver");
            refreshRedDot();
            if (mMessageListAdapter != null) {
                mMessageListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Registered on the host activity in onCreate and removed in onDestroy. On a connectivity
     * change it only logs whether the network is available; any other action is ignored.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            LogUtils.info(TAG, "mIntentReceiver onReceive");
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(IntentHelper.getAction(intent).orElse(null))) {
                boolean isAvailable = NetworkStatusManager.getInstance().isNetworkAvailable();
                LogUtils.info(TAG, "mIntentReceiver isAvailable:" + isAvailable);
            }
        }
    };

    /**
     * Preview dialog built in initDialogWindow. It stays null until requestSuccess first needs it.
     * Callers check isShowing before building another one, so two preview dialogs are never
     * stacked.
     */
    private AlertDialog mAlertDialog;

    /**
     * mTurnOn and mHwProgressBar swap visibility during an enable or bind request. The button is
     * hidden and the spinner shown while the request runs, and both are restored on an error or
     * when the network is missing.
     */
    private Button mTurnOn;

    private ImageView mServiceTipPic;

    private HwProgressBar mHwProgressBar;

    /*
     * 提示
     */
    private String mHint = "";

    /*
     * 绑定类型
     */
    private int mBindType = 0;

    /*
     * 账号类型
     */
    private int mAccountType = 0;

    /*
     * 账号身份
     */
    private int mIdentity = 0;

    /**
     * Loaded lazily on a background thread in checkAccountStatus and then reused, so later status
     * checks do not re-read the database. initAccountStatus reads its bind type, account type,
     * identity and statuses to pick the page state.
     */
    private OfficialAccountData mOfficialAccountData;

    /**
     * Scrollable body of the preview dialog. updateScrollMaxHeight may shrink it so the whole
     * dialog fits on screen.
     */
    private ScrollView mScrollView;

    private ServiceAccountInputBarWidget mServiceAccountInputBarWidget;

    /**
     * One-shot timer whose onFinish starts it again, which makes it fire every
     * TRY_REFRESH_MENU_TIME. It is created in onCreate, started in each onResume, and cancelled
     * and nulled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Menu update time last applied to the bar. refreshMenuBar redraws only when the menu manager
     * reports a newer value, unless the refresh is forced.
     */
    private long mCurrentUpdateTime;

    /**
     * Server time of the last successful menu refresh, stored in SharedPreferences under the peer
     * account id itself. checkIsUpdateTime and the timer compare the current server time against
     * it.
     */
    private long mLastTryUpdateTime;

    /**
     * 300000 ms, that is five minutes. It serves as the timer period and as the staleness
     * threshold in checkIsUpdateTime.
     */
    private static final long TRY_REFRESH_MENU_TIME = 300000;

    /**
     * Fragment arguments. onCreate assigns them before calling dealSmcServiceAccount, which reads
     * the identity from them, and onCreateView assigns them again.
     */
    private Bundle mBundle;

    /**
     * Dialog returned by showSmcFirstDialog. onDestroyView dismisses it allowing state loss,
     * because that may run after the state has been saved.
     */
    private DialogFragment mSmcFirstSynDialog;

    /**
     * True by default and reset to true at the end of every onResume. onAllPermissionGranted sets
     * it to false when the new SMC chat page has opened, so onDestroyView leaves the SMC service
     * running and the next onResume restores the supported screen orientation.
     */
    private boolean isNeedStopSmc = true;

    /**
     * IS_CONTACTS and IS_LOCATION are the permission kinds passed to showSmcPermissionDialog.
     */
    private static final int IS_CONTACTS = 0;

    private static final int IS_LOCATION = 1;

    //开启时无网络的提示框
    private HiCallNoNetworkDialog mHiCallNoNetworkDialog;

    /**
     * 定位永久隐私授权dialog
     */
    private LocationPrivacyCheckApi locationPrivacyCheck;

    /**
     * 服务号菜单信息
     */
    private Map<Integer, ServiceAccountMenuInfoEntity> mOfficialMenuInfos;

    /**
     * 点击button
     * 定义button数据click接口
     */
    private NoDuplicateClickListener mBtnClickListener = new NoDuplicateClickListener() {
        // One listener serves the preview dialog's two buttons and the SMC location-settings icon
        // and text. Repeated taps reach the empty onDuplicateClick. A null view or an unknown id
        // only returns or logs.
        @Override
        public void onNormalClick(View view) {
            if (view == null) {
                return;
            }
            int id = view.getId();
            // Without a network the dialog is shown lazily and reused, and the turn-on button
            // stays visible. Otherwise enableOfficialAccount replaces the button with the spinner.
            if (id == R.id.turn_on) {
                // 显示无网弹框
                if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                    if (mHiCallNoNetworkDialog == null) {
                        mHiCallNoNetworkDialog = new HiCallNoNetworkDialog();
                    }
                    mHiCallNoNetworkDialog.show(getParentFragmentManager(), HiCallNoNetworkDialog.class.getName());
                } else {
                    enableOfficialAccount();
                }
            } else if (id == R.id.turn_on_later) {
                // Dismissing also runs the listener set in initDialogWindow, which posts the same
                // guide call when the stored use status is not 1.
                mAlertDialog.dismiss();
                if (mServiceAccountInputBarWidget != null) {
                    Optional.ofNullable(getActivity()).ifPresent(
                        activity -> activity.runOnUiThread(() -> {
                                mServiceAccountInputBarWidget.showGuideWidget(
                                    mContext, mBindType, mIdentity);
                            }
                        )
                    );
                }
                HaHelper.onEvent("1393");
            } else if (id == R.id.top_smc_location_settings || id == R.id.top_smc_location_settings_text) {
                // These two views are wired up only for the SMC identity in onCreateView.
                LocationUtils.setLocation(mContext);
            } else {
                LogUtils.info(TAG, "unsupported view id.");
            }
        }

        @Override
        public void onDuplicateClick() {
        }
    };

    /**
     * Keeps the concrete widget in mServiceAccountInputBarWidget. updateMenu, showInputWidget,
     * judgeButtonVisible and onResume dereference it without a null check, so they must run after
     * this call.
     */
    @Override
    public InputBarWidgetHelper createInputBarWidget() {
        mServiceAccountInputBarWidget = new ServiceAccountInputBarWidget(getContext());
        return mServiceAccountInputBarWidget;
    }

    /**
     * Delivered on the main thread by EventBus. Only scenario 1 shows the applying dialog, whose
     * text comes from getApplyFailText for the event's apply status; any other scenario is only
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void solvoDorApply(SolvoDorApplyEvent event) {
        if (event == null) {
            LogUtils.error(TAG, "solvoDorApply, event is null");
            return;
        }
        int scenario = event.getScenario();
        LogUtils.info(TAG, "SolvoDorApply, scenario = " + scenario);
        if (scenario != 1) {
            LogUtils.info(TAG, "solvoDorApply, scenario is not crowd test");
            return;
        }

        SmcHelperApi smcHelperApi = SmcHelperApi.create();
        smcHelperApi.showSolvoDorApplyingDialog(
            getChildFragmentManager(), smcHelperApi.getApplyFailText(event.getApplyStatus(), mContext));
    }

    /**
     * Returns the current input hint. It is "" until refreshMenu sets the express-helper text or
     * the first message tip.
     */
    public String getHint() {
        return mHint;
    }

    /**
     * super.initChat runs first so the base toolbar and input fields exist before the menu cache
     * is loaded and the voice and video buttons are hidden. mHint may still be "" at this point,
     * because refreshMenu fills it in later from a background load.
     */
    @Override
    public void initChat() {
        super.initChat();
        initOfficialAccountInfo();
        mToolbarVoiceBt.setVisibility(View.GONE);
        mToolbarVideoBt.setVisibility(View.GONE);
        MessageChatHelper.setInputTextHint(mInputBarWidget, mHint);
    }

    /**
     * For the SMC identity, the saved input state is read from SharedPreferences keyed by the
     * thread id. A saved voice state is cleared and written back empty before super runs, so the
     * SMC chat never reopens in voice mode.
     */
    @Override
    public void initInputBarWidget(View inputBarWidget, Bundle savedInstanceState) {
        if (mIdentity == OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS.getValue()) {
            mThreadInputState = SharedPreferencesHelper.getString(getActivity(), String.valueOf(mThreadId), "");
            LogUtils.info(TAG, "initInputBarWidget mThreadInputState " + mThreadInputState);
            if (mThreadInputState.contains("VOICE_STATE")) {
                mThreadInputState = "";
                MessageChatHelper.saveThreadInputState(mContext, mThreadId, mThreadInputState);
            }
        }
        super.initInputBarWidget(inputBarWidget, savedInstanceState);
        LogUtils.info(TAG, "initInputBarWidget");
        mServiceAccountInputBarWidget.initView(mPeerAccountId, mBindType);
    }

    @Override
    public void initValues() {
        super.initValues();
    }

    @Override
    public boolean isNeedInitInputBarWidgetDelay() {
        LogUtils.info(TAG, "isNeedInitInputBarWidgetDelay");
        return false;
    }

    /**
     * True only after refreshMenu has seen identity 1 with account type 2. Nothing in this class
     * sets it back to false.
     */
    public boolean ismIsExpressHelper() {
        return mIsExpressHelper;
    }

    /**
     * Does nothing when mComId is empty. Otherwise it converts the typed text to protocol data and
     * attaches a JSON extra with the device id and locale. The message is sent only if the message
     * manager's login check passes; if the check fails, the keyboard is hidden instead. The input
     * field is cleared and the send flag set whatever the outcome.
     */
    @Override
    public void onClickSendMessageImpl(String message) {
        if (TextUtils.isEmpty(mComId)) {
            LogUtils.info(TAG, "mComId is empty.");
            return;
        }

        MessageItem messageItem = createMessageObj(message);
        HwMessageData protoMsg = MessageItemUtil.convertToMessageData(messageItem, false, false, true);
        mAnimateTextView.setText(message);
        OfficialMenuSearchInfo menuSearchInfo = new OfficialMenuSearchInfo();
        menuSearchInfo.setDeviceId(TelephonyUtil.getDeviceId());
        // The country is lower-cased with the default locale. Example: language "en" and country
        // "US" give "en_us".
        String locale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().toLowerCase(
            Locale.getDefault());
        menuSearchInfo.setLocale(locale);
        protoMsg.setExtraMsg(JsonUtils.toJson(menuSearchInfo));
        MessageChatHelper.initAnimationParamsBeforeSend(mMessageRecyclerView, mInputBarWidget, getView());
        LogUtils.info(TAG,
                "Sending message: threadId is:" + protoMsg.getThreadId() + ", recipientNumber:"
                    + LogUtils.toLogSafePhoneNumber(protoMsg.getRecipientPhoneNumber()) + ", recipientId:"
                    + LogUtils.toLogSafeId(protoMsg.getRecipientAccountId()) + ", sendAddress:"
                    + LogUtils.toLogSafeId(protoMsg.getSender()) + ", sendPhoneNumber:"
                    + LogUtils.toLogSafePhoneNumber(protoMsg.getSenderPhoneNumber()) + ", senderAccountId:"
                    + LogUtils.toLogSafeId(protoMsg.getSenderAccountId()) + ", deviceType:" 
                    + mDeviceType);
        MessageChatHelper.sendHaInfo(String.valueOf(messageItem.getContentType()), mInputBarWidget, false);

        // When no message manager instance is present, nothing is sent, but the field below is
        // still cleared.
        HiMsgManagerFactory.getMessageInstance().ifPresent(messageManager -> {
            if (messageManager.tryLoginBeforeSendingMessage()) {
                HwMsgManager.sendMessage(protoMsg);
            } else {
                KeyboardHelper.hideKeyboard(getActivity());
            }
        });
        mInputBarWidget.getContract().setEditTextContent("", true);
        setMsgSendFlag(true);
    }

    /**
     * The menu bar is redrawn with curIsHasMenu false after a configuration change. With the SMC
     * switch on, the submenu popup and SMC dialogs are dismissed. The dialog scroll height is
     * recomputed, which does nothing unless the preview dialog is showing.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateMenu(false);
        if (SmcHelperApi.create().isSmcSwitchEnabled()) {
            ServiceAccountChatHelper serviceAccountChatHelper = getSerciceAccountChatHelper();
            if (serviceAccountChatHelper != null) {
                serviceAccountChatHelper.dismissSubmenuPopupWindow();
            }
            SmcHelperApi.create().dismissDialog(mContext);
        }
        updateScrollMaxHeight();
    }

    /**
     * Marks the base fragment as a service account, downloads the fast-app engine if its package
     * is missing, and builds the refresh timer without starting it (onResume starts it). mBundle
     * must be set before dealSmcServiceAccount runs, since that method reads the identity from it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        mIsServiceAccount = true;
        if (!PackageUtils.isInstallByPackage(mContext, FASTAPP_PACKAGE_NAME)) {
            String url = getString(R.string.service_fastapp_download_url);
            FastSDKEngine.downloadEngine(mContext, url, code -> {
                // A non-zero code is treated as a failed download. On success the list adapter is
                // rebound so that visible cards are redrawn.
                if (code != 0) {
                    LogUtils.info(TAG, "fastapp download failure");
                } else {
                    LogUtils.info(TAG, "fastapp download succeeded");
                    if (mMessageListAdapter != null) {
                        mMessageListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        // The tick interval equals the total duration, so onTick has nothing to do; all the work
        // is in onFinish.
        mCountDownTimer = new CountDownTimer(TRY_REFRESH_MENU_TIME, TRY_REFRESH_MENU_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Requests the menu only when the server clock is past mLastTryUpdateTime. The
                // database lookup and request run on the message thread pool.
                if (CaasUtil.getCurServerTime() > mLastTryUpdateTime) {
                    MsgThreadExecutor.getInstance().execute(() ->
                        updateServiceAccountMenuInfo(mPeerAccountId, false));
                }
                // The null check matters because onDestroy nulls the field. Calling start again
                // here is what makes the timer repeat.
                if (mCountDownTimer != null) {
                    mCountDownTimer.start();
                }
            }
        };

        dealSmcServiceAccount();

        // 注册网络变化广播
        registerNetWorkBroadCast();
    }

    /**
     * Logs an analytics event with the service name, flags the adapter as a service account,
     * resets the SMC receive status, and stores the encrypted com id, the thread id and the
     * encrypted peer id for SMC use. The identity, account type and is_smc_send flag are read only
     * while the activity is active. Registering with EventBus is guarded so that a recreated view
     * does not register twice; onDestroyView unregisters it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        LinkedHashMap<String, String> customValues = new LinkedHashMap<>();
        customValues.put("SERVICE_NAME", mContactName);
        HaHelper.onEvent("1603", customValues);
        mMessageListAdapter.setServiceAccount(true);
        SmcUtils.setIsInReceiveStatus(false);
        SharedPreferencesUtils.put(getContext(), "smc_com_id", Encryptor.encrypt(mComId));
        SharedPreferencesUtils.put(getContext(), "smc_thread_id", mThreadId);
        SharedPreferencesUtils.put(getContext(), "smc_peer_account_id", Encryptor.encrypt(mPeerAccountId));
        mBundle = getArguments();
        if (ActivityHelper.isActivityActive(getActivity())) {
            mIdentity = BundleHelper.getInt(mBundle, "official_account_identity",
                OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_ACCOUNT_DEFAULT.getValue());
            mAccountType = BundleHelper.getInt(mBundle, "account_type",
                OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_OFFICIAL_ACCOUNT.getValue());
            isSmcSend = BundleHelper.getBoolean(mBundle, "is_smc_send", false);
            // Identity 1 allows drag and drop with text only. The global flag set here is cleared
            // again in onDestroy.
            if (mIdentity == 1) {
                // 拖拽内容仅支持纯文本
                isSupportDragDrop = true;
                DragViewManager.setIsOnlySupportDragText(true);
            } else {
                isSupportDragDrop = false;
            }

            if (mIdentity == OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS.getValue()) {
                // Restores the permission-dialog flag from saved state, then preloads the H5
                // package if SMC features may be shown, wires the location-settings views, and
                // runs checkPermission. The two receivers are registered only while the SMC switch
                // is on.
                isShowSmcPermissionDialog = BundleHelper.getBoolean(
                    savedInstanceState, IS_SHOW_SMC_PERMISSION_DIALOG, false);
                if (SmcHelperApi.create().isAllowSmcFeatureDisplay()) {
                    PreloadUtils.directPreloadH5(H5ProConstant.BEIDOU_PACKAGE_NAME);
                }
                initExceptionTips(rootView);
                mSmcLocationSettings.setOnClickListener(mBtnClickListener);
                mSmcLocationSettingsText.setOnClickListener(mBtnClickListener);
                checkPermission();
                if (SmcHelperApi.create().isSmcSwitchEnabled()) {
                    registerAirModeChangeListener();
                    registerSearchSateCloseReceiver();
                }
            }
            LogUtils.info(TAG, "mIdentity is:" + mIdentity + " isSmcSend is:" + isSmcSend);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * Unlike showKeyBoardView, this method does not check the widget for null.
     */
    public void switchMenuToText() {
        LogUtils.info(TAG, "switchMetnuToText.");
        mServiceAccountInputBarWidget.switchMenuToText();
    }

    /**
     * Overrides the base keyboard request so that the service-account bar switches from menu to
     * text mode.
     */
    @Override
    public void showKeyBoardView() {
        if (mServiceAccountInputBarWidget != null) {
            mServiceAccountInputBarWidget.switchMenuToText();
        }
    }

    /**
     * 显示设置界面
     */
    @Override
    public void showSetting() {
        // Opens the chat settings activity with both official_account_id and account_id set to the
        // peer account id, plus the thread id and the com id as recipient_id.
        // FLAG_ACTIVITY_CLEAR_TOP is set on the intent.
        LogUtils.info(TAG, "showSetting");
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        HaHelper.onEvent("1407");
        Intent intent = new Intent(activity, SingleChatSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", FROM_SERVICE_ACCOUNT_CHAT);
        bundle.putString("official_account_id", mPeerAccountId);
        bundle.putLong("thread_id", mThreadId);
        bundle.putString("account_id", mPeerAccountId);
        bundle.putString("recipient_id", mComId);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityHelper.startActivity(activity, intent);
    }

    /**
     * The toolbar "more" button launches the trajectory map while trajectory-map selection mode is
     * on, and opens settings otherwise.
     */
    @Override
    public void setToolbarBtClickListener() {
        if (mToolbarMoreBt == null) {
            return;
        }
        mToolbarMoreBt.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (isInTrajectoryMapMode()) {
                    HaHelper.onEvent("1702");
                    startTrajectoryMap();
                } else {
                    showSetting();
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * 企业账号修改会话，触发关闭界面.
     *
     * @param event updateChatEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateChat(UpdateChatEvent event) {
        // Acts only when isUpdate is false. It then finishes the host activity without animation,
        // unless the host's class name is the main menu activity.
        if (event == null) {
            LogUtils.error(TAG, "onUpdateChat, updateChatEvent is null");
            return;
        }
        LogUtils.info(TAG, "onUpdateChat" + event.getIsUpdate());
        if (!event.getIsUpdate()) {
            FragmentActivity context = getActivity();
            if (context == null) {
                return;
            }
            if (!"com.huawei.meetime.MainMenuActivity".equals(context.getClass().getName())) {
                ActivityHelper.finishActivityWithoutAnim(context);
            }
        }
    }

    /**
     * The timer is cancelled and nulled so that a pending onFinish cannot start it again. Teardown
     * also dismisses the submenu, releases the update callback, clears the text-only drag flag set
     * in onCreateView, and unregisters the network receiver and the SMC listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        ServiceAccountChatHelper serviceAccountChatHelper = getSerciceAccountChatHelper();
        if (serviceAccountChatHelper != null) {
            serviceAccountChatHelper.dismissSubmenuPopupWindow();
        }
        UpdateSdkUtils.releaseUpdateCallBack();
        DragViewManager.setIsOnlySupportDragText(false);
        unRegisterNetWorkBroadCast();
        SmcUtils.unRegisterSmcListener(getActivity());
    }

    /**
     * Unregisters from EventBus before the view goes away. For the SMC identity the SMC service is
     * stopped unless onAllPermissionGranted opened the new chat page. The receivers are
     * unregistered under the same switch check that registered them.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mIdentity == OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS.getValue()) {
            LogUtils.info(TAG, "onDestroyView isNeedStopSmc " + isNeedStopSmc);
            // isNeedStopSmc is false only when the new SMC chat page was just started, so the
            // service keeps running for that page.
            if (isNeedStopSmc) {
                SmcHelperApi.create().stopSmcService();
                SmcHelperApi.create().unregisterSmcCallBack();
            }
            if (SmcHelperApi.create().isSmcSwitchEnabled()) {
                unRegisterAirModeChangeListener();
                unRegisterSearchSateCloseReceiver();
            }
        }
        // The first-sync dialog is dismissed only while it is attached, then the field is dropped
        // so nothing holds the old view.
        if (mSmcFirstSynDialog != null && mSmcFirstSynDialog.isAdded()) {
            mSmcFirstSynDialog.dismissAllowingStateLoss();
        }
        mSmcFirstSynDialog = null;
        super.onDestroyView();
    }

    /**
     * Each resume restores orientation when coming back from the new SMC chat page, re-checks the
     * account status with isUpdateData true, records the menu manager's current update time as the
     * baseline, starts the refresh timer, restores the saved input mode, redraws the menu, runs
     * the SMC callback and reward checks, and rebinds the list.
     */
    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        super.onResume();
        LogUtils.info(TAG, "onResume isNeedStopSmc " + isNeedStopSmc);
        // isNeedStopSmc is still false only on the first resume after the new SMC chat page locked
        // the orientation. This puts back the orientation the app supports.
        if (isSmcMode && !isNeedStopSmc) {
            Optional.ofNullable(getActivity()).ifPresent(activity -> {
                int oldOrientation = activity.getRequestedOrientation();
                int newOrientation = AppUtils.getSupportedScreenOrientation(activity);
                if (oldOrientation != newOrientation) {
                    LogUtils.info(TAG, "reset setRequestedOrientation orientation:" + newOrientation);
                    activity.setRequestedOrientation(newOrientation);
                }
            });
        }
        // Reset after the check above so that the next onDestroyView stops SMC again, unless the
        // new-chat flow clears it once more.
        isNeedStopSmc = true;
        mServiceAccountInputBarWidget.showReceiveSmcMessageTips();
        checkAccountStatus(true);
        // mCurrentUpdateTime becomes the baseline against which refreshMenuBar compares newer menu
        // versions.
        if (OfficialAccountMenuManager.getInstance() != null) {
            mCurrentUpdateTime =
                OfficialAccountMenuManager.getInstance().getOfficialMenuUpdateTime(mPeerAccountId);
        }

        LogUtils.info(TAG, "update menu time : " + mCurrentUpdateTime + ", last try time : " + mLastTryUpdateTime);

        // Restarting on every resume begins a new five-minute countdown. CountDownTimer.start
        // cancels and reschedules a timer that is already running.
        if (mCountDownTimer != null) {
            mCountDownTimer.start();
        }
        Optional.ofNullable(getActivity()).ifPresent(
            activity -> activity.runOnUiThread(() -> {
                showInputWidget();
                updateMenu(false);
            })
        );
        HaHelper.onEvent("1390");

        if (mIdentity == OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS.getValue()
            && SmcHelperApi.create().isSmcSwitchEnabled()) {
            SmcHelperApi.create().registerSmcCallBack();
            dealSmcReward();
        }
        refreshRedDot();

        if (mMessageListAdapter != null) {
            mMessageListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Saves the permission-dialog flag so that onCreateView can restore it after recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(IS_SHOW_SMC_PERMISSION_DIALOG, isShowSmcPermissionDialog);
        super.onSaveInstanceState(outState);
    }

    /**
     * For the SMC identity it calls disableByUserOperation. The location service is unregistered
     * for every identity.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtils.info(TAG, "onStop");
        if (mIdentity == OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS.getValue()) {
            SmcHelperApi.create().disableByUserOperation();
        }
        SmcHelperApi.create().unregisterLocationService();
    }

    /**
     * 取消（开始）关闭会话事件
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUseStatus(UpdateSettingEvent event) {
        // Reacts only to events for this peer account. It clears the Beidou first-enter flag so
        // that showReopenDialog is not suppressed by it, then re-checks the status using the
        // event's isUpdate as isUpdateData. A stop event also hides the keyboard.
        // enableOfficialAccount and bindOfficialAccountId post this event themselves, so this
        // fragment receives its own success notice as well.
        if (event == null || TextUtils.isEmpty(event.getOfficialAccountId())) {
            return;
        }

        if (TextUtils.equals(mPeerAccountId, event.getOfficialAccountId())) {
            BeidouMsgHelper.getInstance().setIsFirstEnter(false);
            checkAccountStatus(event.getIsUpdate());
            if (!event.getIsUpdate()) {
                KeyboardHelper.hideKeyboard(getActivity());
            }
        }
    }

    /**
     * Only a gained focus on the SMC identity does anything. The banners and create/receive
     * buttons are re-evaluated, for example after the user returns from the system settings.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.info(TAG, "onWindowFocusChanged");

        if (hasFocus && mIdentity == OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS
            .getValue()) {
            updateBannersAndButton();

            // The reward tips check here uses mPeerAccountId, as dealSmcServiceAccount does.
            if (SmcHelperApi.create().isSmcSwitchEnabled() && SmcSpHelperApi.create().checkSmcUseStatus(mPeerAccountId)) {
                SmcHelperApi.create().showRewardTipsDialog(getChildFragmentManager(), getActivity());
            }
        }
    }

    /**
     * Hides the phone-number line and skips the update while multi-select mode owns the toolbar.
     * The name is resolved on a background thread in this order: the existing mContactName, then
     * the "recipient_name" argument, then the account name from the database. The text is then set
     * on the UI thread.
     */
    @Override
    public void refreshChatTitle() {
        if (mRecipientPhoneNumber != null) {
            mRecipientPhoneNumber.setVisibility(View.GONE);
        }
        if (mRecipientName == null) {
            return;
        }
        // The database lookup on the next lines runs even when mContactName is already set; the
        // result is only used to fill an empty name.
        if (mMessageListAdapter != null && mMessageListAdapter.isInMultiSelectMode()) {
            return;
        }
        MsgThreadExecutor.getInstance().execute(() -> {
            OfficialAccountData accountData =
                OfficialAccountDbManager.queryOfficialAccountById(mPeerAccountId).orElse(null);
            if (TextUtils.isEmpty(mContactName)) {
                mContactName = BundleHelper.getString(getArguments(), "recipient_name", "");
                if (TextUtils.isEmpty(mContactName) && accountData != null) {
                    mContactName = accountData.getOfficialAccountName();
                }
            }
            ActivityHelper.runOnUiThread(getActivity(), () -> {
                LogUtils.info(TAG, "RecipientName content: " + mContactName);
                mRecipientName.setText(mContactName);
            });
        });
    }

    /**
     * A thread id of 0 means no local thread exists yet, so the title is left alone.
     */
    @Override
    public void runOnResume() {
        LogUtils.info(TAG, "runOnResume");
        super.runOnResume();
        if (mThreadId != 0L) {
            refreshChatTitle();
        }
    }

    /**
     * updateServiceAccountMenuInfo
     *
     * @param accountId account id
     * @param isRefreshBottomBar is refresh bottom bar
     */
    private void updateServiceAccountMenuInfo(String accountId, boolean isRefreshBottomBar) {
        // Runs on the caller's thread; every shown caller is on the message thread pool. If no
        // local account row exists, nothing is requested.
        LogUtils.info(TAG, "updateServiceAccountMenuInfo");
        OfficialAccountDbManager.queryOfficialAccountById(accountId)
            .ifPresent(officialAccount -> requestAndUpdateMenuInfo(isRefreshBottomBar, officialAccount));
    }

    private int getScreenHeight() {
        int sh = UiUtils.getScreenHeight(mContext, true);
        if (UiUtils.isInMagicWindow(mContext)) {
            sh = UiUtils.getScreenHeightForMagic(mContext);
        }
        return sh;
    }

    private int getNavBarHeight() {
        int navHeight = 0;
        if (AppUtils.isNavigationBarExist(mContext)) {
            navHeight = AppUtils.getNavigationHeight(mContext, false);
        }
        return navHeight;
    }

    /**
     * Caps the scroll body so that the whole preview dialog fits between the status and navigation
     * bars. It only shrinks the view and never grows it back, and does nothing unless the dialog
     * is showing. Posting to the scroll view lets the dialog finish layout first, so its measured
     * widths and heights are real.
     */
    private void updateScrollMaxHeight() {
        LogUtils.info(TAG, "updateScrollMaxHeight.");
        if (mAlertDialog == null || !mAlertDialog.isShowing() || mScrollView == null) {
            return;
        }
        mScrollView.post(() -> {
                if (mContext == null) {
                    LogUtils.error(TAG, "mContext is null");
                    return;
                }
                Resources resources = mContext.getResources();
                if (resources == null) {
                    LogUtils.error(TAG, "resource is null");
                    return;
                }
                int sh = CommonUtils.getScreenHeight(mContext);
                int statusBar = AppUtils.getStatusBarHeight(mContext);
                int navBar = CommonUtils.getNavBarHeight(mContext);
                // Example: screen 2400 px, status bar 100 and navigation bar 120 give 2180 px to
                // share between the title block, the picture and the scroll body.
                int maxHeight = sh - statusBar - navBar;

                int picWidth = resources.getDimensionPixelOffset(R.dimen.im_chat_tip_pic_default_height);

                // 有预览图
                if (mAlertDialog != null) {
                    Window window = mAlertDialog.getWindow();
                    // Uses the decor view's laid-out width. Before layout it would be 0, which is
                    // why the whole block is posted.
                    if (window != null) {
                        // The picture is square with the laid-out dialog width minus 24 dp on each
                        // side.
                        picWidth = window.getDecorView().getWidth() - 2 * resources.getDimensionPixelOffset(
                            R.dimen.im_chat_margin_24dp);
                        LogUtils.info(TAG + " mAlertDialog", "picWidth: " + picWidth);
                    }
                }
                // Tablet and unfolded layouts outside the magic window use the column width
                // instead, matching the square size set in setTipPicWidth.
                if ((MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) &&
                    !UiUtils.isInMagicWindow(mContext)) {
                    MessageColumnUtils messageColumnUtils = MessageColumnUtils.getInstance();
                    messageColumnUtils.init(mContext, 1001);
                    picWidth = messageColumnUtils.getWidth(2007);
                    LogUtils.info(TAG + " mAlertDialog", "IS_TABLET picWidth: " + picWidth);
                }
                // Example with a 40 px headline, 72 px for 24dp and a 120 px button: 80 + 288 +
                // 120 = 488. With a 900 px picture the cap becomes 2180 - 488 - 900 = 792, so a
                // 1000 px body is cut to 792 and a 700 px one is left alone.
                int topTitle = resources.getDimensionPixelOffset(R.dimen.emui_text_size_headline8) * 2 +
                    resources.getDimensionPixelOffset(R.dimen.im_chat_margin_24dp) *
                        4 + resources.getDimensionPixelOffset(R.dimen.im_chat_turn_on);
                maxHeight = maxHeight - topTitle - picWidth;
                int nowHeight = mScrollView.getHeight();
                LogUtils.info(TAG + " mAlertDialog", "height: " + nowHeight + " maxHeight:" + maxHeight);
                if (nowHeight > maxHeight) {
                    ViewGroup.LayoutParams layPm = mScrollView.getLayoutParams();
                    layPm.height = maxHeight;
                    mScrollView.setLayoutParams(layPm);
                    LogUtils.info(TAG + " mAlertDialog", "mScrollView.height: " + maxHeight);
                }
            }
        );
    }

    /**
     * Chooses the bottom bar after the account is known to be active. For the SMC identity it
     * syncs reply resources in the background, turns on SMC mode when the switch is on, and posts
     * the no-input, no-menu mode after it. For other identities it calls refreshMenu with the
     * given data, or loads the row on a background thread when data is null.
     */
    private void getDataAndrefreshBottomMenu(OfficialAccountData item) {
        LogUtils.info(TAG, "getDataAndrefreshBottomMenu mIdentity: " + mIdentity);
        if (mIdentity == OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS.getValue()) {
            ThreadExecutor.getInstance().execute(() -> {
                ReplyResourceManager.getInstance().syncReplyResource(false);
            });
            if (getActivity() == null) {
                LogUtils.info(TAG, "getDataAndrefreshBottomMenu: getActivity() == null");
                return;
            }
            // Both this post and refreshBottomUIMenu go through runOnUiThread, so smcMode is
            // applied before noInputAndMenuMode. When the caller is already on the UI thread, both
            // run immediately in this same order.
            getActivity().runOnUiThread(() -> {
                boolean smcSwitchEnabled = SmcHelperApi.create().isSmcSwitchEnabled();
                LogUtils.info(TAG, "getDataAndrefreshBottomMenu: isSmcSwitchEnabled " + smcSwitchEnabled);
                if (smcSwitchEnabled) {
                    setSmcModeWhenScmEnabled();
                }
            });
            refreshBottomUIMenu(false, false, "");
            return;
        }
        if (item != null) {
            refreshMenu(item);
        } else {
            MsgThreadExecutor.getInstance().execute(() -> {
                refreshMenu(
                    OfficialAccountDbManager.queryOfficialAccountById(mPeerAccountId).orElse(null));
            });
        }
    }

    /**
     * 更新banner/button
     */
    private void updateBannersAndButton() {
        // Hops to the UI thread because callers include the airplane-mode receiver and the
        // background status check. The base authorization banner is updated before the buttons.
        Optional.ofNullable(getActivity()).ifPresent(
            activity -> activity.runOnUiThread(
                () -> {
                    authorizationVerification();
                    judgeButtonVisible();
                }
            )
        );
    }

    /**
     * Builds the welcome dialog from the account row: the spinner and turn-on button (widened to
     * the column width on large layouts), description, "later" button, privacy link, title and
     * optional preview picture. The scroll view must be found and the dialog shown before
     * updateScrollMaxHeight runs, because that method returns early otherwise.
     */
    @SuppressLint("ResourceAsColor")
    private void initPreviewDialog(OfficialAccountData officialAccountData) {
        if (!ActivityHelper.isActivityActive(getActivity())) {
            return;
        }
        LogUtils.info(TAG, "initPreviewDialog.");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.ServiceDialog);

        View previewDialogView = LayoutInflater.from(mContext).inflate(R.layout.im_card_open_express_tip, null);
        mHwProgressBar = previewDialogView.findViewById(R.id.turn_on_loading);
        mServiceTipPic = previewDialogView.findViewById(R.id.tip_pic);
        mTurnOn = previewDialogView.findViewById(R.id.turn_on);
        mTurnOn.setOnClickListener(mBtnClickListener);
        if ((MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) &&
            !UiUtils.isInMagicWindow(mContext)) {
            MessageColumnUtils messageColumnUtils = MessageColumnUtils.getInstance();
            messageColumnUtils.init(mContext, 1001);
            ViewGroup.LayoutParams layoutParams = mTurnOn.getLayoutParams();
            layoutParams.width = messageColumnUtils.getWidth(2007);
            mTurnOn.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams hwProgressBarLayoutParams = mHwProgressBar.getLayoutParams();
            hwProgressBarLayoutParams.width = messageColumnUtils.getWidth(2007);
            mHwProgressBar.setLayoutParams(hwProgressBarLayoutParams);
        }
        TextView tipContent = previewDialogView.findViewById(R.id.tip_content);
        String desc = officialAccountData.getOfficialAccountDesc();
        tipContent.setText(desc);
        HwButton turnOnLater = previewDialogView.findViewById(R.id.turn_on_later);
        turnOnLater.setOnClickListener(mBtnClickListener);
        TextView tipDetail = previewDialogView.findViewById(R.id.tip_detail);
        setTipDetail(tipDetail, officialAccountData.getOfficialAccountBindType());
        TextView tipTitle = previewDialogView.findViewById(R.id.tip_title);
        tipTitle.setText(getString(R.string.im_message_helper_welcome, officialAccountData.getOfficialAccountName()));
        // The line count is known only after layout, hence the post. A title that wraps is shrunk
        // to TITLE_FONT_SIZE.
        tipTitle.post(() -> {
            int lineCount = tipTitle.getLineCount();
            if (lineCount > 1) {
                tipTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZE);
            }
        });
        JsExtendInfoData jsExtendInfoData =
            JsonUtils.fromJson(officialAccountData.getExtendInfo(), JsExtendInfoData.class);
        // Only the first preview URL is loaded, and only when the list is non-empty and that entry
        // is non-empty. Otherwise the layout's own image stays.
        if (jsExtendInfoData != null && !CollectionHelper.isEmpty(jsExtendInfoData.getPreviewsUrl())
            && !TextUtils.isEmpty(jsExtendInfoData.getPreviewsUrl().get(0))) {
            setAvatarImage(mServiceTipPic, jsExtendInfoData.getPreviewsUrl().get(0));
        }

        setTipPicWidth();

        mScrollView = previewDialogView.findViewById(R.id.tip_scrollview);

        initDialogWindow(previewDialogView, builder);

        // 更新scroll 的最大高度
        updateScrollMaxHeight();
    }

    /**
     * Registers mThreadsObserver for the threads URI and its descendants. requestSuccess calls
     * this after deleting the local thread and resetting mThreadId to 0.
     */
    private void initThreadObserver() {
        mContext.getContentResolver().registerContentObserver(MessageTable.Threads.CONTENT_URI, true, mThreadsObserver);
    }

    /**
     * Sizes the picture as a square of the column width on tablet or unfolded layouts outside the
     * magic window; otherwise the layout's own size is kept.
     */
    private void setTipPicWidth() {
        if (mServiceTipPic == null) {
            return;
        }

        if ((MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) &&
            !UiUtils.isInMagicWindow(mContext)) {
            MessageColumnUtils messageColumnUtils = MessageColumnUtils.getInstance();
            messageColumnUtils.init(mContext, 1001);
            ViewGroup.LayoutParams layoutParams = mServiceTipPic.getLayoutParams();
            layoutParams.width = messageColumnUtils.getWidth(2007);
            layoutParams.height = messageColumnUtils.getWidth(2007);
            mServiceTipPic.setLayoutParams(layoutParams);
            LogUtils.info(TAG + " mAlertDialog", "mServiceTipPic.width: " + layoutParams.width);
        }
    }

    /**
     * Creates and shows the preview dialog, centred and wrap-content, with blur turned off. The
     * status-bar and system-UI flags are changed after show, once the window is attached.
     */
    private void initDialogWindow(View previewDialogView, AlertDialog.Builder builder) {
        LogUtils.info(TAG, "initDialogWindow.");
        mAlertDialog = builder.setView(previewDialogView).create();

        // 取消本次弹框，输入框重新显示为正常状态
        mAlertDialog.setOnDismissListener(dialog -> {
            // The default of -1 means no status has been stored yet. Any status other than 1
            // (started) brings back the guide widget when the dialog closes, so a cancelled dialog
            // still shows the user how to turn the account on.
            int userStatus = SharedPreferencesUtils.getInt(
                mContext, "official_account_setting_use_status_"
                    + mPeerAccountId, -1);
            if (mServiceAccountInputBarWidget != null) {
                if (userStatus != 1) {
                    Optional.ofNullable(getActivity()).ifPresent(
                        activity -> activity.runOnUiThread(
                            () -> {
                                    mServiceAccountInputBarWidget.showGuideWidget(mContext, mBindType, mIdentity);
                            }
                        )
                    );
                }
            }
        });

        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;

        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        turnOffBlurring(window);
        mAlertDialog.show();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Clears the blur-behind flag on a copy of the window attributes and writes them back. This
     * happens only when the vendor SDK level is at least the VERSION_CODES_EMUI_11_0 constant.
     */
    private void turnOffBlurring(Window window) {
        if (BuildConstant.VERSION_EMUI_SDK_INT >= BuildConstant.VERSION_CODES_EMUI_11_0) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            WindowManagerApi.create().clearHwBlurBehindFlag(attributes);
            window.setAttributes(attributes);
        }
    }

    /**
     * setTipDetail 隐私声明 个人信息和权限
     *
     * @param tipDetail text
     * @param bindType 绑定类型
     */
    private void setTipDetail(TextView tipDetail, int bindType) {
        // Builds one of three sentences around a link phrase and makes only that phrase clickable.
        // lastIndexOf picks the last occurrence, so the same words earlier in the sentence stay
        // plain. The formatted sentence must contain the phrase; if it does not, the start index
        // is -1 and setSpan rejects the range. Example: "Agree to %s" with "User Agreement" gives
        // start 9 and end 23.
        String totalText;
        int textColorStart;
        String searchString;
        if (mIdentity == 1 && bindType == 2) {
            totalText = mContext.getString(R.string.express_assistant_privacy_statement,
                mContext.getString(R.string.hicall_service_and_privacy));
            textColorStart = totalText.lastIndexOf(mContext.getString(R.string.hicall_service_and_privacy));
            searchString = mContext.getString(R.string.hicall_service_and_privacy);
        } else if (bindType == 2) {
            totalText = mContext.getString(R.string.im_express_helper_authorize,
                mContext.getString(R.string.im_express_helper_user_protocol));
            textColorStart = totalText.lastIndexOf(mContext.getString(R.string.im_express_helper_user_protocol));
            searchString = mContext.getString(R.string.im_express_helper_user_protocol);
        } else {
            totalText = mContext.getString(R.string.im_message_agree,
                mContext.getString(R.string.im_express_helper_user_protocol));
            textColorStart = totalText.lastIndexOf(mContext.getString(R.string.im_express_helper_user_protocol));
            searchString = mContext.getString(R.string.im_express_helper_user_protocol);
        }

        SpannableString spaceString = new SpannableString(totalText);
        spaceString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The click target follows the same identity and bind-type test as the text, so
                // the link opens the document it names.
                if (mIdentity == 1 && bindType == 2) {
                    LoginUtils.startPrivacyActivity(mContext, CLASS_NAME_ACTION_HI_CALL_SERVICE_AND_PRIVACY,
                        true, false);
                } else {
                    LoginUtils.startPrivacyActivity(mContext,
                        "android.huawei.action.HI_CALL_SERVICE_USER_PROTOCOL", true, false);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getColor(R.color.im_turn_on_bg));
                ds.setUnderlineText(false);
            }
        }, textColorStart, textColorStart + searchString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipDetail.setText(spaceString);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
        tipDetail.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Decides the bottom bar mode from the account row and also overwrites mIdentity and
     * mAccountType. A null row hides both input and menu but keeps the current hint. Text input
     * comes from the express-helper case or from an extendInfo switch of YES. The first message
     * tip replaces any hint. The menu is dropped only when the cache is empty and the row's menu
     * JSON is missing or empty; in that case the menu follows the express input flag.
     */
    private void refreshMenu(OfficialAccountData officialAccountData) {
        if (officialAccountData == null) {
            refreshBottomUIMenu(false, false, mHint);
            return;
        }
        mIdentity = officialAccountData.getOfficialAccountIentity();
        mAccountType = officialAccountData.getOfficialAccountType();
        boolean isHasMenu = true;
        boolean isHasInput = false;
        // Identity 1 with account type 2 counts as the express helper. Example: such an account
        // with no menu data ends with input true and menu true, so initDraft(true) shows both.
        if (mIdentity == 1 && mAccountType == 2) {
            isHasInput = true;
            mIsExpressHelper = true;
            mHint = mContext.getResources().getString(R.string.im_express_input_hide_words);
            LogUtils.info(TAG, "It is EXPRESS ASSISTANTS page.");
        }
        // 无菜单信息时，菜单显示与快递助手的输入状态一致
        boolean isExpressInput = isHasInput;
        String extendInfo = officialAccountData.getExtendInfo();
        // Example: a non-express account with messageInputSwitch "YES" and no menu data ends with
        // input true and menu false, so only the text field is shown.
        if (!TextUtils.isEmpty(extendInfo)) {
            JsExtendInfoData jsExtendInfoData = JsonUtils.fromJson(extendInfo, JsExtendInfoData.class);
            if (jsExtendInfoData != null) {
                String messageInputSwitch = jsExtendInfoData.getMessageInputSwitch();
                if (!TextUtils.isEmpty(messageInputSwitch) && ENTRANCE_TYPE_YES.equals(messageInputSwitch.trim())) {
                    isHasInput = true;
                }
                List<String> messageTips = jsExtendInfoData.getMessageTips();
                if (!CollectionHelper.isEmpty(messageTips)) {
                    mHint = messageTips.get(0);
                }
            }
        }
        // A non-empty cached menu map keeps isHasMenu true without parsing the row's JSON. A JSON
        // list that parses to null or to empty counts the same as missing menu data.
        if (mOfficialMenuInfos == null || mOfficialMenuInfos.size() < 1) {
            String menuInfo = officialAccountData.getMenuInfo();
            if (!TextUtils.isEmpty(menuInfo)) {
                Type type = new OfficialAccountMenuManager
                    .ServiceAccountMenuToken().getType();
                List<ServiceAccountMenuInfoEntity> serviceAccountMenuInfo = JsonUtils.fromJson(menuInfo, type);
                if (serviceAccountMenuInfo == null || serviceAccountMenuInfo.size() <= 0) {
                    LogUtils.info(TAG, "serviceAccountMenuInfoList is null");
                    isHasMenu = isExpressInput;
                }
            } else {
                LogUtils.info(TAG, "menuinfo is null");
                isHasMenu = isExpressInput;
            }
        }
        LogUtils.info(TAG, "isHasMenu:" + isHasMenu);
        // 菜单消息还是文本消息
        refreshBottomUIMenu(isHasInput, isHasMenu, mHint);
    }

    /**
     * An empty cached menu map starts a background reload: the cache is rebuilt from the database
     * row and the bar redrawn; if that fails, the menu is requested from the server. A non-empty
     * map is refreshed from the server only when it is older than five minutes. A null map
     * triggers neither branch.
     */
    private void initOfficialAccountInfo() {
        if (OfficialAccountDbManager.getInstance() != null) {
            mOfficialMenuInfos =
                OfficialAccountMenuManager.getInstance().getServiceAccountMenuMap(mPeerAccountId);
            if (mOfficialMenuInfos != null && mOfficialMenuInfos.size() == 0) {
                MsgThreadExecutor.getInstance().execute(() -> {
                    if (queryOfficialAndRefreshMenuCache(mPeerAccountId)) {
                        ActivityHelper.runOnUiThread(getActivity(), () -> updateMenu(true));
                    } else {
                        updateServiceAccountMenuInfo(mPeerAccountId, true);
                    }
                });
            }
        }

        // checkIsUpdateTime also loads mLastTryUpdateTime from preferences, which the timer's
        // onFinish compares against later.
        if (checkIsUpdateTime()) {
            if (mOfficialMenuInfos != null && mOfficialMenuInfos.size() != 0) {
                MsgThreadExecutor.getInstance().execute(() -> updateServiceAccountMenuInfo(mPeerAccountId, true));
            }
        }
    }

    /**
     * Returns false when the account row is missing or the menu manager reports that the cache
     * refresh did not succeed.
     */
    private boolean queryOfficialAndRefreshMenuCache(String officialAccountId) {
        OfficialAccountData officialAccountData =
            OfficialAccountDbManager.queryOfficialAccountById(officialAccountId).orElse(null);
        if (officialAccountData != null) {
            return OfficialAccountMenuManager.getInstance()
                .refreshServiceAccountMenuInfoCache(officialAccountData);
        } else {
            LogUtils.error(TAG, "queryOfficialAndRefreshMenuCache officialAccountData is null ");
        }
        return false;
    }

    /**
     * Reads the last-try time stored under the peer account id and reports whether more than five
     * minutes have passed. Example: now 1000000 and stored 600000 give 400000 > 300000, so the
     * result is true.
     */
    private boolean checkIsUpdateTime() {
        mLastTryUpdateTime = SharedPreferencesUtils.getLong(mContext, mPeerAccountId);
        if (CaasUtil.getCurServerTime() - mLastTryUpdateTime > TRY_REFRESH_MENU_TIME) {
            LogUtils.info(TAG, "checkUpdateTime retry update menu info and refresh menu bar");
            return true;
        }
        return false;
    }

    /**
     * Redraws when the manager holds a newer menu version or when the caller forces it. Only then
     * are the baseline and try time advanced and persisted. Example: baseline 100 and manager 150
     * redraw and store 150; equal values without forcing change nothing, so the timer asks again
     * five minutes later.
     */
    private void refreshMenuBar(boolean isFromMainFragment) {
        if (OfficialAccountMenuManager.getInstance().getOfficialMenuUpdateTime(mPeerAccountId) > mCurrentUpdateTime
            || isFromMainFragment) {
            Optional.ofNullable(getActivity()).ifPresent(
                activity -> activity.runOnUiThread(() -> {
                        LogUtils.info(TAG, "refresh menu");
                        updateMenu(isFromMainFragment);
                    }
                )
            );
            mCurrentUpdateTime =
                OfficialAccountMenuManager.getInstance().getOfficialMenuUpdateTime(mPeerAccountId);
            mLastTryUpdateTime = CaasUtil.getCurServerTime();
            SharedPreferencesUtils.put(mContext, mPeerAccountId, mLastTryUpdateTime);
        }
    }

    /**
     * update menu bar
     *
     * @param curIsHasMenu curIsHasMenu
     */
    private void updateMenu(boolean curIsHasMenu) {
        // The curIsHasMenu flag reaches the widget only while the edit text is empty and the bar
        // is in menu mode. Example: a typed draft makes it false even when the caller passes true.
        // The chat helper's menu is refreshed in every case.
        String text = mServiceAccountInputBarWidget.getContract().getEditTextContent();
        boolean isEmpty = TextUtils.isEmpty(text);
        boolean isInMenuMode = mServiceAccountInputBarWidget.getContract().isInMenuMode();

        // 刷新菜单栏
        mServiceAccountInputBarWidget.refreshOfficialMenuBar(mContext, curIsHasMenu && isEmpty && isInMenuMode);
        ServiceAccountChatHelper serciceAccountChatHelper = getSerciceAccountChatHelper();
        if (serciceAccountChatHelper != null) {
            serciceAccountChatHelper.refreshServiceAccountMenu(mContext);
        }
    }

    /**
     * Shows the spinner in place of the button, then asks the presenter on the message thread pool
     * to enable the account with code 2. The analytics event is sent at once, before the result is
     * known. On success the next step depends on the bind type: 2 goes on to binding, 0 marks the
     * account started, and other values are only logged. On error the button is restored and a
     * toast shown.
     */
    private void enableOfficialAccount() {
        mHwProgressBar.setVisibility(View.VISIBLE);
        mTurnOn.setVisibility(View.GONE);
        MsgThreadExecutor.getInstance().execute(() -> {
            mPresenter.getContract().enableOfficialAccount(mPeerAccountId, 2, new OfficialCallback() {
                @Override
                public void success(int resultCode, String titile, Bundle extra) {
                    LogUtils.info(TAG, "enableOfficialAccount success resultCode = " + resultCode);
                    // For bind type 2 the spinner stays up, because bindOfficialAccountId finishes
                    // the flow.
                    if (mBindType == 2) {
                        bindOfficialAccountId();
                    } else if (mBindType == 0) {
                        Optional.ofNullable(getActivity()).ifPresent(
                            activity -> activity.runOnUiThread(() -> {
                                    setAccountStartAndRefreshPage(null);
                                    if (mAlertDialog.isShowing()) {
                                        mAlertDialog.dismiss();
                                    }
                                }
                            )
                        );
                        // Persists agreement and the started state in preferences, the settings
                        // model and the database. The posted event also reaches this fragment's
                        // onUpdateUseStatus, which re-checks the account status.
                        SharedPreferencesHelper.put(mContext, "agree_service_accounts_user_agreement",
                            Boolean.TRUE);
                        OfficialAccountSettingModel.updateUseState(mPeerAccountId, true);
                        EventBus.getDefault().post(new UpdateSettingEvent(mPeerAccountId, true));
                        OfficialAccountDbManager.updateOfficialAccountEnableStatus(mPeerAccountId, 0, 0);
                    } else {
                        LogUtils.info(TAG, "mBindType = " + mBindType);
                    }
                }

                // Both the button restore and the toast run on the UI thread, since the callback's
                // thread is not fixed here.
                @Override
                public void error(int resultCode, String errorString) {
                    LogUtils.info(TAG, "enableOfficialAccount error resultCode = " + resultCode);
                    Optional.ofNullable(getActivity()).ifPresent(
                        activity -> activity.runOnUiThread(() -> {
                                mHwProgressBar.setVisibility(View.GONE);
                                mTurnOn.setVisibility(View.VISIBLE);
                                HiToast.makeHiText(
                                        mContext, R.string.txt_service_repuest_failure,
                                        Toast.LENGTH_SHORT).show();
                            }
                        )
                    );
                }
            });
        });
        bindServiceHaInfo();
    }

    /**
     * Always logs the bind event with the service name. Identity 1 with the assistants account
     * type also logs a second event.
     */
    private void bindServiceHaInfo() {
        LinkedHashMap<String, String> customValues = new LinkedHashMap<>();
        customValues.put("SERVICE_NAME", mContactName);
        HaHelper.onEvent("1600", customValues);
        if (mIdentity == 1 && mAccountType
            == OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_ASSISTANTS_ACCOUNT.getValue()) {
            HaHelper.onEvent("1392");
        }
    }

    /**
     * Second step for bind-type-2 accounts, called from the enable success callback. Without a
     * network it shows the check dialog and restores the button so the user can retry. On success
     * it finishes the started state the same way as bind type 0 and then reports the sweep task.
     */
    private void bindOfficialAccountId() {
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            HiCallCheckDialog hiCallCheckDialog = HiCallCheckDialog.newInstance("NetWorkDisableNormal");
            CommonUtilMethods.showFragment(getFragmentManager(), hiCallCheckDialog,
                "HiCallCheckDialog");
            Optional.ofNullable(getActivity()).ifPresent(
                activity -> activity.runOnUiThread(() -> {
                        // 无网络情况下，恢复绑定的背景，恢复可点击
                        mHwProgressBar.setVisibility(View.GONE);
                        mTurnOn.setVisibility(View.VISIBLE);
                    }
                )
            );
            return;
        }
        // The bind type passed here is mBindType, which is always 2 on this path.
        mPresenter.getContract().bindOfficialAccount(mPeerAccountId, mBindType, new OfficialCallback() {
            @Override
            public void success(int resultCode, String titile, Bundle extra) {
                LogUtils.info(TAG, "bindOfficialAccount success resultCode = " + resultCode);
                Optional.ofNullable(getActivity()).ifPresent(
                    activity -> activity.runOnUiThread(() -> {
                            setAccountStartAndRefreshPage(null);
                            if (mAlertDialog.isShowing()) {
                                LogUtils.info(TAG, "dialog dismiss");
                                mAlertDialog.dismiss();
                            }
                        }
                    )
                );
                SharedPreferencesHelper.put(mContext, "agree_service_accounts_user_agreement", Boolean.TRUE);
                OfficialAccountSettingModel.updateUseState(mPeerAccountId, true);
                OfficialAccountDbManager.updateOfficialAccountEnableStatus(mPeerAccountId, 0, 0);
                // Here the database is updated before the event is posted, so the status re-check
                // triggered by the event sees the new enable status.
                EventBus.getDefault().post(new UpdateSettingEvent(mPeerAccountId, true));
                dispatchTaskStatus();
            }

            // Storing use status 0 makes the preview dialog's dismiss listener bring back the
            // guide widget.
            @Override
            public void error(int resultCode, String errorString) {
                LogUtils.info(TAG, "bindOfficialAccount error resultCode = " + resultCode);
                Optional.ofNullable(getActivity()).ifPresent(
                    activity -> activity.runOnUiThread(() -> {
                            mHwProgressBar.setVisibility(View.GONE);
                            mTurnOn.setVisibility(View.VISIBLE);
                            HiToast.makeHiText(mContext, R.string.txt_service_repuest_failure,
                                Toast.LENGTH_SHORT).show();
                        }
                    )
                );
                // 绑定失败，将使用状态改为未开启状态
                SharedPreferencesUtils.put(mContext, "official_account_setting_use_status_" + mPeerAccountId,
                    0);
            }
        });
    }

    /**
     * Acts only when the host intent carries sweep_task true. The task_id extra, defaulting to 0,
     * is then reported as successfully changed.
     */
    private void dispatchTaskStatus() {
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            if (IntentHelper.getBooleanExtra(activity.getIntent(), "sweep_task", false)) {
                int taskId = IntentHelper.getIntExtra(activity.getIntent(), "task_id", 0);
                AndroidJsListenerHelper.getInstance().onTaskStatusChange(taskId, true);
            }
        });
    }

    /**
     * Builds the menu request: account id, device type, locale with a lower-cased country (for
     * example "zh_cn"), the current server time, and a JSON device block with the app version and
     * phone model. Success redraws on the UI thread. A failure is only logged, so the try time is
     * not advanced and the timer retries.
     */
    private void requestAndUpdateMenuInfo(boolean isFromMainFragment, OfficialAccountData data) {
        OfficialAccountMenuInfoReq req = new OfficialAccountMenuInfoReq();
        req.setOfficialAccountId(data.getOfficialAccountId());
        req.setDeviceType(AccountUtils.getDeviceType());
        // 获取当前手机语言，国家码转换为小写
        String language = Locale.getDefault().getLanguage()
            + "_" + Locale.getDefault().getCountry().toLowerCase(Locale.getDefault());
        req.setLanguage(language);
        LogUtils.info(TAG, "request menu info with languange : " + language);
        req.setUpdateTime(CaasUtil.getCurServerTime());
        DeviceInfoEntity deviceInfo = new DeviceInfoEntity();
        deviceInfo.setPrdVer(CaasUtil.getAppVersion(AppHolder.getInstance().getContext()));
        String model = TelephonyUtil.getSystemModel();  //获取手机型号
        deviceInfo.setPhoneType(model);

        req.setDeviceInfo(JsonUtils.toJson(deviceInfo));

        mPresenter.getContract().requestOfficialAccountMenuInfo(req, new OfficialAccountMenuCallback() {
            @Override
            public void onFailure() {
                LogUtils.error(TAG, "faile request official menu info");
            }

            @Override
            public void onSuccess() {
                ActivityHelper.runOnUiThread(getActivity(), () -> {
                    LogUtils.info(TAG, "refresh menu bar isFromMainFragment :" + isFromMainFragment);
                    refreshMenuBar(isFromMainFragment);
                });
            }
        });
    }

    /**
     * 刷新底部菜单UI
     *
     * @param isHasInput isHasInput
     * @param isHasMenu ishasMenu
     * @param messageTip messageTip
     */
    private void refreshBottomUIMenu(boolean isHasInput, boolean isHasMenu, String messageTip) {
        // Maps the two flags onto four widget modes, and exactly one branch runs for any pair.
        // Both true uses initDraft with the menu, input only uses initDraft without it, menu only
        // uses onlyMenuMode, and neither uses noInputAndMenuMode. The last two scroll to the
        // bottom here; the input modes scroll inside initDraft.
        LogUtils.info(TAG, "refreshBottomUIMenu: isHasInput:" + isHasInput + " isHasMenu:" + isHasMenu
            + " messageTip:" + messageTip);
        Optional.ofNullable(getActivity()).ifPresent(
            activity -> activity.runOnUiThread(() -> {
                    if (mServiceAccountInputBarWidget == null) {
                        return;
                    }
                    if (isHasInput && isHasMenu) {
                        initDraft(true, messageTip);
                    }

                    if (isHasInput && !isHasMenu) {
                        initDraft(false, messageTip);
                    }

                    if (isHasMenu && !isHasInput) {
                        mServiceAccountInputBarWidget.onlyMenuMode();
                        scrollToRecyclerViewBottom();
                    }

                    if (!isHasMenu && !isHasInput) {
                        mServiceAccountInputBarWidget.noInputAndMenuMode();
                        scrollToRecyclerViewBottom();
                    }
                }
            )
        );
    }

    /**
     * Scrolls only when the list is already at the bottom and no specific message is the jump
     * target (mSpecificMsgId <= 0). A user reading older messages or a jump to a message is
     * therefore left undisturbed.
     */
    private void scrollToRecyclerViewBottom() {
        if (mMessageRecyclerView != null) {
            boolean isReachedEnd = !mMessageRecyclerView.canScrollVertically(1);
            if (isReachedEnd && mSpecificMsgId <= 0) {
                LogUtils.info(TAG, "scrollToRecyclerViewBottom  mMessageCount: " + mMessageCount);
                scrollToRecyclerViewBottom(mMessageCount);
            }
        }
    }

    /**
     * Asks the server for the account by id on the message thread pool. The callback reads the
     * JSON under the "result" key and hands the parsed row to requestSuccess. Missing extras or a
     * failed parse are logged and dropped, and an error shows a toast.
     */
    private void requestBindService() {
        // 获取用户账号信息
        MsgThreadExecutor.getInstance().execute(() -> {
            mPresenter.getContract().officialAccountQueryById(mPeerAccountId,
                new OfficialCallback() {
                    @Override
                    public void success(int resultCode, String message, Bundle extra) {
                        if (extra == null) {
                            LogUtils.error(TAG, "requestBindService, extra is null");
                            return;
                        }
                        String string = extra.getString("result");
                        OfficialAccountData officialAccountData =
                            GsonUtils.parseObject(string, OfficialAccountData.class);
                        LogUtils.info(TAG, "officialAccountQueryById success resultCode = " + resultCode);
                        // requestSuccess reads the statuses directly, so missing data is dropped.
                        if (officialAccountData == null) {
                            LogUtils.error(TAG, "requestBindService, officialAccountData is null");
                            return;
                        }
                        requestSuccess(officialAccountData);
                    }

                    @Override
                    public void error(int resultCode, String errorString) {
                        LogUtils.info(TAG, "officialAccountQueryById error resultCode = " + resultCode);
                        Optional.ofNullable(getActivity()).ifPresent(
                            activity -> activity.runOnUiThread(() ->
                                HiToast.makeHiText(mContext, R.string.txt_service_repuest_failure,
                                    Toast.LENGTH_SHORT).show())
                            );
                    }
                });
        });
    }

    /**
     * Enable status 0 with bind status 0 marks the account started. Any other pair shows the
     * preview dialog (unless one is already up) and stores use status 0. If the list has items and
     * a thread exists, the local thread is also deleted on a background thread. Example: enable 1
     * and bind 0 lead to the preview dialog.
     */
    private void requestSuccess(OfficialAccountData officialAccountData) {
        if (officialAccountData.getEnableStatus() == 0 && officialAccountData.getBindStatus() == 0) {
            setAccountStartAndRefreshPage(officialAccountData);
        } else {
            Optional.ofNullable(getActivity()).ifPresent(
                activity -> activity.runOnUiThread(() -> {
                        if (mAlertDialog != null && mAlertDialog.isShowing()) {
                            return;
                        }
                        initPreviewDialog(officialAccountData);
                    }
                )
            );

            // 未使用状态
            SharedPreferencesUtils.put(mContext, "official_account_setting_use_status_" + mPeerAccountId, 0);
            // Deletion goes through the delete cache, the message database and the MTS manager.
            // Back on the UI thread the observer is re-registered, mThreadId is reset to 0 and the
            // adapter is cleared, so the screen shows an empty chat.
            if (mMessageListAdapter != null && mMessageListAdapter.getItemCount() > 0
                && mThreadId > 0) {
                MsgThreadExecutor.getInstance().execute(() -> {
                    long[] removeM = new long[] {mThreadId};
                    LogUtils.info(TAG, "requestSuccess");

                    ThreadDeleteCacheDecorator.getInstance().operateDelChat(removeM);

                    MessageDataManager.getInstance().deleteThreadByThreadIds(removeM);
                    HwMtsManager.getInstance().onMessageDelete(mThreadId, 2);

                    Optional.ofNullable(getActivity()).ifPresent(
                        activity -> activity.runOnUiThread(
                            () -> {
                                    initThreadObserver();
                                    mThreadId = 0;
                                    if (mMessageListAdapter != null) {
                                        mMessageListAdapter.clearData();
                                        mMessageListAdapter.notifyDataSetChanged();
                                    }
                            }
                        )
                    );
                }
                );
            }
        }
    }

    /**
     * 设置账号为开启状态并刷新页面
     *
     * @param officialAccountData officialAccountData
     */
    public void setAccountStartAndRefreshPage(OfficialAccountData officialAccountData) {
        // Use status 1 is written first, so the dismiss listener that reads it does not bring back
        // the guide widget. Passing null makes the non-SMC path reload the row from the database.
        // The dialog is dismissed only when the input bar widget exists.
        SharedPreferencesUtils.put(
            mContext, "official_account_setting_use_status_" + mPeerAccountId, 1);
        getDataAndrefreshBottomMenu(officialAccountData);

        if (mServiceAccountInputBarWidget != null) {
            Optional.ofNullable(getActivity()).ifPresent(
                activity -> activity.runOnUiThread(() -> {
                        if (mAlertDialog != null && mAlertDialog.isShowing()) {
                            mAlertDialog.dismiss();
                        }
                    }
                )
            );
        }
    }

    /**
     * Loads the draft on a background thread and applies it on the widget's UI queue.
     * isRefreshedDraft is set before the query, so only the first call per screen does anything,
     * and a later call with a different hasMenu value is ignored. The hint is set only when
     * non-empty. A draft body is put back into the edit text in either mode.
     */
    private void initDraft(boolean hasMenu, String messageTip) {
        LogUtils.info(TAG, "initDraft");
        MessageItem item = new MessageItem();
        item.setThreadId(mThreadId);
        item.setThreadType(mThreadType);

        ThreadExecutor.getInstance().execute(() -> {
                if (isRefreshedDraft) {
                    return;
                }
                isRefreshedDraft = true;

                // 草稿
                mDraftMessage = mPresenter.getContract().queryDraftSendMsg(item);
                mServiceAccountInputBarWidget.post(() -> {
                        if (!TextUtils.isEmpty(messageTip)) {
                            mServiceAccountInputBarWidget.setInputHintText(messageTip);
                        }
                        if (hasMenu) {
                            if (mDraftMessage != null && !TextUtils.isEmpty(mDraftMessage.getBody())) {
                                // 显示菜单按钮输入框和草稿内容
                                mServiceAccountInputBarWidget.inputAndMenuHasDraftMode();
                            } else {
                                // 显示菜单按钮和输入框
                                mServiceAccountInputBarWidget.inputAndMenuMode();
                                scrollToRecyclerViewBottom();
                            }
                        } else {
                            mServiceAccountInputBarWidget.onlyInputMode();
                            scrollToRecyclerViewBottom();
                        }
                        if (mDraftMessage != null && !TextUtils.isEmpty(mDraftMessage.getBody())) {
                            mServiceAccountInputBarWidget.getContract()
                                .setEditTextContent(mDraftMessage.getBody(), true);
                        }
                    }
                );
            }
        );
    }

    /**
     * Loads the preview picture with full disk caching and a fallback drawable on error.
     * Centre-crop is applied before the rounded-corner transform, so all four corners are rounded
     * on the cropped image.
     */
    @SuppressLint("CheckResult")
    private void setAvatarImage(ImageView imageView, String avatarPath) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.error(R.drawable.ic_im_courier_assistant_bg);
        GlideTransformItem glideTransformItem = new GlideTransformItem();
        glideTransformItem.setContext(mContext);
        glideTransformItem.setTransformType(1001);
        glideTransformItem.setRadius(RADIUS_DEGREE);
        GlideCornerTransform glideCornerTransform = new GlideCornerTransform(glideTransformItem);
        glideCornerTransform.setRoundCorner(true, true, true, true);
        options.transform(new CenterCrop(), glideCornerTransform);
        Glide.with(mContext).load(avatarPath)
            .apply(options).into(imageView);
    }

    /**
     * Registered on the host activity. If there is no activity yet, nothing is registered, and the
     * matching unregister then fails with IllegalArgumentException, which is caught and logged.
     */
    private void registerNetWorkBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (getActivity() != null && mIntentReceiver != null) {
            getActivity().registerReceiver(mIntentReceiver, filter);
        }
    }

    /**
     * The catch covers the case where the receiver was never registered.
     */
    private void unRegisterNetWorkBroadCast() {
        if (getActivity() != null && mIntentReceiver != null) {
            try {
                getActivity().unregisterReceiver(mIntentReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "unregister network broadCast error, error msg = " + e.getMessage());
            }
        }
    }

    /**
     * 处理SMC服务号
     */
    private void dealSmcServiceAccount() {
        // Runs from onCreate with mBundle already set. Only the SMC identity registers the
        // listener and sets isSmcMode, which refreshRedDot and onResume depend on. When the switch
        // is on and the peer account's use status is set, it removes the notification, checks
        // Beidou status and fetches the reward config (argument 2) in the background.
        LogUtils.info(TAG, "dealSmcServiceAccount");
        FragmentActivity context = getActivity();
        if (!ActivityHelper.isActivityActive(context)) {
            LogUtils.error(TAG, "deal smc service account: activity is not active");
            return;
        }
        mIdentity = BundleHelper.getInt(mBundle, "official_account_identity",
            OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_ACCOUNT_DEFAULT.getValue());
        LogUtils.info(TAG, "mIdentity :" + mIdentity);
        if (mIdentity == OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS.getValue()) {
            SmcUtils.registerSmcListener(context);
            isSmcMode = true;
            // The SMC use status is checked with the peer account id here.
            if (SmcHelperApi.create().isSmcSwitchEnabled() &&
                SmcSpHelperApi.create().checkSmcUseStatus(mPeerAccountId)) {
                SmcHelperApi.create().solvoDorNotifyRemove();
                checkBeiDouStatus(context);
                MsgThreadExecutor.getInstance().execute(
                        () -> SmcFrameworkHelperApi.create().getRewardConfigInfoFromCloud(2));
            }
        }
    }

    /**
     * Runs only while the SMC use status for the peer is set: it shows any pending reward tips,
     * then checks for an update.
     */
    private void dealSmcReward() {
        LogUtils.info(TAG, "dealSmcReward");
        if (SmcSpHelperApi.create().checkSmcUseStatus(mPeerAccountId)) {
            dealSmcRewardTipsDialog();
            checkSmcUpdateVersion();
        }
    }

    /**
     * Runs on the message thread pool, and getActivity is read there, so it may be null if the
     * fragment has detached.
     */
    private void checkSmcUpdateVersion() {
        MsgThreadExecutor.getInstance().execute(
                () -> {
                    LogUtils.info(TAG, "checkSmcUpdateVersion");
                    SmcHelperApi.create().checkUpdateVersion(getActivity());
                }
        );
    }

    /**
     * The dialog appears when either a reward tip or an update tip is pending. The prompted
     * message id is cleared either way.
     */
    private void dealSmcRewardTipsDialog() {
        if (SmcFrameworkHelperApi.create().hasRewardTip() || SmcFrameworkHelperApi.create().hasUpdateVersionTip()) {
            SmcHelperApi.create().showRewardTipsDialog(getChildFragmentManager(), getActivity());
        }
        SmcFrameworkHelperApi.create().removeRewardTipPromptedMsgId();
    }

    private void checkBeiDouStatus(Context context) {
        SmcHelperApi.create().checkBeiDouStatus(context, getChildFragmentManager());
    }

    /**
     * Stores show_smc_first_syn_dialog true for non-first dialogs; checkAccountStatus then stops
     * offering the reopen dialog. When the first-time dialog is granted, a Beidou status check
     * follows. Otherwise the tap that led here resumes: create when isSendMsg is true, receive
     * when it is false. Denial does nothing.
     */
    private void showSmcFirstDialog(boolean isNeedStartChat, boolean isFirst, boolean isSendMsg) {
        if (!isFirst) {
            SmcFrameworkSettings.putValue("show_smc_first_syn_dialog", Boolean.TRUE);
        }
        SmcHelperApi.create().setDialogShowStatus(isFirst);
        mSmcFirstSynDialog = SmcHelperApi.create().showSmcFirstDialog(
            getFragmentManager(), isSmcSend, new PermissionCallBack() {
                @Override
                public void onGranted() {
                    LogUtils.info(TAG, "isNeedStartChat:"
                        + isNeedStartChat + "isFirst: " + isFirst);
                    //开启会话
                    if (isNeedStartChat) {
                        startMessageChatActivity();
                    }
                    if (isFirst) {
                        SmcHelperApi.create().checkBeiDouStatus(mContext, null);
                    }  else {
                        if (isSendMsg) {//发送新消息
                            clickSmcCreateButton();
                        } else {
                            clickSmcReceiveButton();
                        }
                    }
                }

                @Override
                public void onDenied() {

                }
            }
        );
    }

    /**
     * Gets or creates the thread of type 40 for this com id and peer on the message thread pool,
     * then opens the chat with a ThreadItem copying this screen's account fields and the
     * application context.
     */
    private void startMessageChatActivity() {
        MsgThreadExecutor.getInstance().execute(() -> {
            Context context = AppHolder.getInstance().getContext();
            long threadId = MessageDbManager.getOrCreateThreadId(
                context, mComId, "",
                mPeerAccountId, 40);

            ThreadItem threadItem = new ThreadItem();
            threadItem.setAccountId(mPeerAccountId);
            threadItem.setAddress(mComId);
            threadItem.setAccountType(mAccountType);
            threadItem.setType(40);
            threadItem.setAccountIdentity(mIdentity);
            threadItem.setContactName(mContactName);
            threadItem.setId(threadId);
            ActivityStartUtils.startMessageChatActivity(context, threadItem, false);
        });
    }

    /**
     * Registered on mContext with an airplane-mode filter. The unregister below catches
     * IllegalArgumentException in case registration never happened.
     */
    private void registerAirModeChangeListener() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        mContext.registerReceiver(mAirModeChangeBroadcastReceiver, filter);
    }

    /**
     * Returns true, which makes the caller stop, while the Beidou privacy flag for the peer is
     * unset. The first dialog is shown unless this is an SMC-send launch, and the callback is
     * registered if the switch is on. The dialog's grant callback then re-runs the create or
     * receive action.
     */
    private boolean isShowPrivacy(boolean isSendMsg) {
        if (!BeidouMsgHelper.getInstance().getBeidouPrivacySp(mPeerAccountId)) {
            if (!isSmcSend) {
                showSmcFirstDialog(false, false, isSendMsg);
            }
            LogUtils.info(TAG, "The first authorization dialog box is displayed.");
            if (SmcHelperApi.create().isSmcSwitchEnabled()) {
                SmcHelperApi.create().registerSmcCallBack();
            }
            return true;
        }
        return false;
    }

    /**
     * True means a status dialog was shown and the caller must stop.
     */
    private boolean isShowSmcStatusDialog(Context context) {
        return SmcHelperApi.create().isShowSmcStatusDialog(context, getChildFragmentManager());
    }

    /**
     * Enables or disables the create and receive buttons independently, each from its own SMC
     * utility check.
     */
    private void judgeButtonVisible() {
        if (!SmcUtils.checkCanCreateNewSmcMsg(mContext)) {
            mServiceAccountInputBarWidget.smcDisableNew();
        } else {
            mServiceAccountInputBarWidget.smcEnableNew();
        }
        if (!SmcUtils.canReceiveSmc(mContext)) {
            mServiceAccountInputBarWidget.smcDisableReceive();
        } else {
            mServiceAccountInputBarWidget.smcEnableReceive();
        }
    }

    /**
     * The catch covers the case where the receiver was never registered.
     */
    private void unRegisterAirModeChangeListener() {
        try {
            mContext.unregisterReceiver(mAirModeChangeBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "unRegisterAirModeChangeListener");
        }
    }

    /**
     * Uses the application context, so this registration is not tied to the activity; the
     * unregister below uses the same context.
     */
    private void registerSearchSateCloseReceiver() {
        LogUtils.info(TAG, "registerSearchSateCloseReceiver");
        IntentFilter closeDialogFilter = new IntentFilter();
        closeDialogFilter.addAction("action_dialog_close_search");
        LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext())
            .registerReceiver(closeDialogReceiver, closeDialogFilter);
    }

    private void unRegisterSearchSateCloseReceiver() {
        LogUtils.info(TAG, "unRegisterSearchSateCloseReceiver");
        LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext())
            .unregisterReceiver(closeDialogReceiver);
    }

    /**
     * Three cases, tested in order. Beidou authorization is needed and privacy is not agreed: show
     * the first-time dialog. The switch is off: ask for the contacts permission. Otherwise:
     * register the SMC callback and open phone-number binding if required.
     */
    private void checkPermission() {
        if (ActivityStartUtils.isJudgmisisentBeiDouAuuthorization(mPeerAccountId)
            && !BeidouMsgHelper.getInstance().getBeidouPrivacySp(mPeerAccountId)) {
            showSmcFirstDialog(false, true, true);
        }  else if (!SmcHelperApi.create().isSmcSwitchEnabled()) {
            // 场景：smc总开关为off状态。 目的：未开启过通信录开关，则弹出通信录权限
            requestPermissionWhenSmcDisEnabled();
        }  else {
            SmcHelperApi.create().registerSmcCallBack();
            // 判断是否需要弹出绑定手机号框
            if (CaasUtil.isStartBindPhoneNumber(mContext)) {
                CaasUtil.startBindPhoneNumber(mContext);
            }
        }
    }

    /**
     * SMC总开关为off状态。弹出通讯录权限
     */
    private void requestPermissionWhenSmcDisEnabled() {
        // Shows the dialog only when contacts access is missing, the "smc_contacts_reminder" flag
        // is unset, and the dialog has not been shown in this saved state. Both callbacks are
        // empty, so the flag alone prevents a repeat.
        boolean isContactsAccess = SmcSpHelperApi.create().hasContactsAccess();
        boolean isContactsPermission = SharedPreferencesUtils.getBoolean(mContext, "smc_contacts_reminder");
        if (!isContactsAccess && !isContactsPermission && !isShowSmcPermissionDialog) {
            isShowSmcPermissionDialog = true;
            SmcHelperApi.create().showSmcPermissionDialog(IS_CONTACTS, getFragmentManager(),
                new PermissionCallBack() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied() {

                    }
                });
        }
    }

    /**
     * Runs on the message thread pool and loads the status row only once. The row's name, identity
     * and com id replace the current fields. The SMC identity takes its own branch and returns.
     * Other identities go straight to the bottom menu when use status is 1; otherwise they need
     * the row and continue in initAccountStatus.
     */
    private void checkAccountStatus(boolean isUpdateData) {
        MsgThreadExecutor.getInstance().execute(() -> {
            if (mOfficialAccountData == null) {
                mOfficialAccountData =
                    OfficialAccountDbManager.queryOfficialAccountStatusById(mPeerAccountId).orElse(null);
            }
            if (mOfficialAccountData != null) {
                mContactName = mOfficialAccountData.getOfficialAccountName();
                mIdentity = mOfficialAccountData.getOfficialAccountIentity();
                mComId = mOfficialAccountData.getComId();
            }
            if (mIdentity == OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS.getValue()) {
                boolean isShowSmcFirstSynDialog =
                        SmcFrameworkSettings.getBoolean("show_smc_first_syn_dialog", false);
                LogUtils.info(TAG, "isShowSmcFirstSynDialog:" + isShowSmcFirstSynDialog
                        + "isNeedUpdate:" + isUpdateData + "isNeedShowReopenDialog:" + isNeedShowReopenDialog);
                // The reopen prompt needs all four conditions: use status 0, the first-sync flag
                // unset, isUpdateData true, and the guard flag still true. The guard is cleared
                // before showing and restored by either dialog answer, so at most one prompt is
                // pending at a time.
                if (SmcSpHelperApi.create().getUseStatusFromSp(mPeerAccountId) == 0
                        && !isShowSmcFirstSynDialog && isUpdateData && isNeedShowReopenDialog) {
                    isNeedShowReopenDialog = false;
                    showReopenDialog();
                }

                // Runs on every SMC status check, even when the reopen prompt was shown.
                updateBannersAndButton();
                getDataAndrefreshBottomMenu(mOfficialAccountData);
                return;
            }

            // A missing value reads as -1, which falls through to initAccountStatus like 0 does.
            int userStatus = SharedPreferencesUtils.getInt(mContext,
                    "official_account_setting_use_status_" + mPeerAccountId, -1);
            if (userStatus == 1) {
                LogUtils.info(TAG, "userStatus:" + userStatus);
                getDataAndrefreshBottomMenu(null);
            } else {
                if (mOfficialAccountData == null) {
                    LogUtils.error(TAG, "officialAccountData is null");
                    return;
                }
                initAccountStatus();
            }
        });
    }

    /**
     * Runs on the UI thread and is skipped while the preview dialog is up. It copies the type
     * fields from the cached row, then follows a table keyed by bind type and status. Bind 0:
     * enable 0 goes to the menu, enable 1 to the preview, other values to a server query. Bind 2:
     * enable 0 with bind 0 goes to the menu, bind 1 to the preview, others to a query. Other bind
     * types are only logged.
     */
    private void initAccountStatus() {
        Activity activity = getActivity();
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                return;
            }
            mBindType = mOfficialAccountData.getOfficialAccountBindType();
            mAccountType = mOfficialAccountData.getOfficialAccountType();
            mIdentity = mOfficialAccountData.getOfficialAccountIentity();
            int enableStatus = mOfficialAccountData.getEnableStatus();
            int bindStatus = mOfficialAccountData.getBindStatus();

            LogUtils.info(TAG, "bindType:" + mBindType + " enableStatus:"
                + enableStatus + " bindStatus:" + bindStatus);
            // Example: bind type 2 with enable 1 and bind 0 matches neither of the first two
            // branches, so requestBindService asks the server for fresh statuses.
            if (mBindType == 0) {
                if (enableStatus == 0) {
                    getDataAndrefreshBottomMenu(null);
                } else if (enableStatus == 1) {
                    requestSuccess(mOfficialAccountData);
                } else {
                    requestBindService();
                }
            } else if (mBindType == 2) {
                // 如果是绑定类型的账号必须enableStatus == 0且绑定成功
                if (enableStatus == 0 && bindStatus == 0) {
                    getDataAndrefreshBottomMenu(null);
                } else if (bindStatus == 1) {
                    requestSuccess(mOfficialAccountData);
                } else {
                    requestBindService();
                }
            } else {
                LogUtils.info(TAG, "bindType is:" + mBindType);
            }
        });
    }

    /**
     * Last gate before the SMC action. Only a grant continues to onAllPermissionGranted with the
     * same isCreate; denial does nothing.
     */
    private void showRequestPowerAvoidDialog(boolean isCreate) {
        SmcHelperApi.create().requestPowerBurstAvoid(getActivity(), new PermissionCallBack() {
            @Override
            public void onGranted() {
                onAllPermissionGranted(isCreate);
            }

            @Override
            public void onDenied() {

            }
        }, false);
    }

    /**
     * Shows the airplane-mode toast check, then stores the encrypted com id, thread id and
     * encrypted peer id again for the SMC pages. Create opens the new chat page, clearing
     * isNeedStopSmc on success, and with location on locks the orientation and starts the service
     * and a location request. Receive goes to the receive page.
     */
    private void onAllPermissionGranted(boolean isCreate) {
        SmcHelperApi.create().isAirplaneModeOnShowToast();
        SharedPreferencesUtils.put(getContext(), "smc_com_id", Encryptor.encrypt(mComId));
        SharedPreferencesUtils.put(getContext(), "smc_thread_id", mThreadId);
        SharedPreferencesUtils.put(getContext(), "smc_peer_account_id", Encryptor.encrypt(mPeerAccountId));
        LogUtils.info(TAG, "set beidou info comId:" + LogUtils.toLogSafeId(mComId) + " threadId:"
                + LogUtils.toLogSafeId(String.valueOf(mThreadId)) + " peerAccountId:"
                + LogUtils.toLogSafeId(mPeerAccountId));

        if (isCreate) {
            if (CommonUtils.startToSmcNewChatPage(getContext())) {
                isNeedStopSmc = false;
            }

            // Pad products lock to landscape and every other product to portrait. The service
            // starts only when location is enabled.
            if (MsgAndMtUtils.isLocationEnabled(mContext)) {
                mActivity.setRequestedOrientation(
                    AppUtils.isSmcPadProduct() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                SmcHelperApi.create().startSmcService();
                SmcHelperApi.create().requestNewestLocation(mContext);
            }
        } else {
            startToSmcReceiveChatPage();
        }
    }

    /**
     * Skipped when the activity is inactive or the Beidou first-enter flag is set;
     * onUpdateUseStatus clears that flag.
     */
    private void showReopenDialog() {
        if (!ActivityHelper.isActivityActive((mActivity))) {
            return;
        }
        if (BeidouMsgHelper.getInstance().isIsFirstEnter()) {
            return;
        }

        String[] texts = {null, getString(R.string.im_message_smc_reopen), getString(android.R.string.ok),
                          getString(android.R.string.cancel)};
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(texts, getFragmentManager(),
            new GeneralAlertDialogFragment.Listener() {
            // Offers the first-time dialog again and clears isSmcSend, so a later cancel finishes
            // the activity instead of deleting the thread.
            @Override
            public void onConfirm() {
                isNeedShowReopenDialog = true;
                showSmcFirstDialog(false, true, true);
                isSmcSend = false;
                LogUtils.info(TAG, "showReopenDialog onConfirm.");
            }

            // An SMC-send launch deletes its thread, which also finishes the activity. Any other
            // launch just closes the activity.
            @Override
            public void onCancel() {
                isNeedShowReopenDialog = true;
                if (isSmcSend) {
                    isSmcSend = false;
                    deleteSmcThread();
                } else {
                    ActivityHelper.finishActivity(mContext);
                }
                LogUtils.info(TAG, "showReopenDialog cancel.");
            }
        });
    }

    /**
     * 进入SMC接收页面
     */
    private void startToSmcReceiveChatPage() {
        // Marks the receive status, which onCreateView resets to false. It locks the orientation
        // the opposite way round in code from onAllPermissionGranted but to the same result:
        // portrait except on pad products. Then it queries reply messages.
        LogUtils.info(TAG, "enter startToSmcReceiveChatPage");
        SmcUtils.setIsInReceiveStatus(true);
        mActivity.setRequestedOrientation(
                !AppUtils.isSmcPadProduct() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        SmcHelperApi.create().queryReplySmcMsg(getActivity());
    }

    /**
     * SMC开关开启时设置SMC模式
     */
    private void setSmcModeWhenScmEnabled() {
        // Installs SMC mode on the input bar with one click handler. Pending phone-number binding
        // overrides every button. Create, receive and tutoring go to their own flows. Receive also
        // drops taps that ViewClickUtil reports as invalid.
        mServiceAccountInputBarWidget.smcMode(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (CaasUtil.isStartBindPhoneNumber(mContext)) {
                    CaasUtil.startBindPhoneNumber(mContext);
                    return;
                }
                if (view.getId() == R.id.smc_create) {
                    clickSmcCreateButton();
                } else if (view.getId() == R.id.smc_receive) {
                    if (ViewClickUtil.isInvalidClick(view)) {
                        return;
                    }

                    receiveSmc();
                } else if (view.getId() == R.id.smc_tutoring) {
                    showPopMenu(view);
                } else {
                    LogUtils.info(TAG, "other view clicked");
                }
            }

            @Override
            public void onDuplicateClick() {
             //快速点击后，不做任务处理
            }
        });
    }

    /**
     * The submenu popup exists only when the chat helper is present.
     */
    private void showPopMenu(View view) {
        ServiceAccountChatHelper serviceAccountChatHelper = getSerciceAccountChatHelper();
        if (serviceAccountChatHelper == null) {
            return;
        }
        serviceAccountChatHelper.showSubPopUpMenuSmc(view);
    }

    /**
     * Airplane mode blocks the receive flow with a toast. Missing location access opens the
     * permission dialog, and a grant re-runs this method, so the airplane check happens again.
     * With access it continues to the privacy check with isCreate false.
     */
    private void clickSmcReceiveButton() {
        if (CommonUtils.isAirPlaneMode(mContext)) {
            LogUtils.info(TAG, "clickSmcReceiveButton isAirPlaneMode");
            HiToast.makeHiText(mContext, R.string.smc_flight_mode_forbid_send_message_text, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        boolean isLocation = SmcSpHelperApi.create().hasLocationAccess();
        LogUtils.info(TAG, "clickSmcReceiveButton isLocation:" + isLocation);
        if (!isLocation) {
            SmcHelperApi.create().showSmcPermissionDialog(IS_LOCATION, getFragmentManager(),
                new PermissionCallBack() {
                @Override
                public void onGranted() {
                    HaHelper.onEvent("9039");
                    clickSmcReceiveButton();
                }

                @Override
                public void onDenied() {
                    HaHelper.onEvent("9040");
                }
            });
        } else {
            LogUtils.info(TAG, "showSmcPermissionDialog isLocation");
            showPrivacyCheckDialog(false);
        }
    }

    /**
     * 判断用户是否同意益位置隐私声明
     * 未同意，弹出隐私授权弹框
     * 同意，创建/接收SMC信息
     *
     * @param isCreate true表示创建SMC信息，false表示接收SMC信息
     */
    private void showPrivacyCheckDialog(boolean isCreate) {
        // Creates the privacy checker lazily and stops if none is available. The activity flag is
        // set before the dialog. After consent, a barred window mode shows the barred dialog;
        // otherwise the fold tips, then the reminder, then the power-avoid dialog run in order,
        // each passing a runnable to the next.
        if (locationPrivacyCheck == null) {
            locationPrivacyCheck = ChatUtils.getLocationPrivacyCheck();
        }
        if (locationPrivacyCheck == null) {
            return;
        }
        ActivityHelper.setBooleanToActivity(getActivity(), "bei_dou_location_privacy_check",
            true);
            locationPrivacyCheck.showPrivacyCheckDialog(getActivity(), () -> {
                    Activity activity = getActivity();
                    if (!ActivityHelper.isActivityActive(activity)) {
                        return;
                    }
                    int curMode = UiUtils.getCurrentWindowMode(activity);
                    LogUtils.info(TAG, "windowMode is:" + curMode);
                    // The current window mode is read inside the callback, since the user may
                    // change it while the privacy dialog is open.
                    if (SmcHelperApi.create().isDisableSendSmcMsgMode(curMode)) {
                        SmcHelperApi.create().showSmcBarredSendDialogFragment(getFragmentManager(), curMode);
                    } else {
                        SmcHelperApi.create().decideToShowFoldTips(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.info(TAG, "location permission is granted");
                                        SmcHelperApi.create().decideToShowReminder(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showRequestPowerAvoidDialog(isCreate);
                                                    }
                                                },
                                                mContext, false);
                                    }
                                },
                                mContext, false);
                    }
                }
            );
    }

    /**
     * Gates run in this order: occupied or satellite mode, status dialog, privacy, airplane mode,
     * contacts access, location access. Each permission grant calls this method again, so all
     * earlier gates are checked again. Only when every gate passes does the privacy check run with
     * isCreate true.
     */
    private void clickSmcCreateButton() {
        if (SmcHelperApi.create().isOccupied() || SmcHelperApi.create().isTurnOnSatelliteModeSwitch()) {
            return;
        }
        if (isShowSmcStatusDialog(mContext)) {
            return;
        }
        // 第一次点击，弹框隐私声明
        if (isShowPrivacy(true)) {
            return;
        }
        if (CommonUtils.isAirPlaneMode(mContext)) {
            LogUtils.info(TAG, "isAirPlaneMode");
            HiToast.makeHiText(mContext, R.string.smc_flight_mode_forbid_send_message_text, Toast.LENGTH_SHORT)
                .show();
            return;
        }

        boolean isContactsAccess = SmcSpHelperApi.create().hasContactsAccess();
        boolean isLocationAccess = SmcSpHelperApi.create().hasLocationAccess();
        LogUtils.info(TAG, "isContacts:" + isContactsAccess + " isLocation:" + isLocationAccess);
        if (!isContactsAccess) {
            SmcHelperApi.create().showSmcPermissionDialog(IS_CONTACTS,
                getFragmentManager(), new PermissionCallBack() {
                    @Override
                    public void onGranted() {
                        clickSmcCreateButton();
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            LogUtils.info(TAG, "showSmcPermissionDialog isContacts");
        } else if (!isLocationAccess) {
            SmcHelperApi.create().showSmcPermissionDialog(IS_LOCATION,
                getFragmentManager(), new PermissionCallBack() {
                    @Override
                    public void onGranted() {
                        clickSmcCreateButton();
                    }

                    @Override
                    public void onDenied() {
                    }
                });
        } else {
            //判断用户是否同意益位置隐私声明
            // 未同意，弹出隐私授权弹框
            // 同意，创建新的SMC信息
            showPrivacyCheckDialog(true);
        }
    }

    private void receiveSmc() {
        HaHelper.onEvent("9025");
        // Analytics and the has-received flag are recorded before any gate, so they are set even
        // when a gate stops the receive flow.
        SharedPreferencesHelper.putHasSmcReceived(mContext, true);

        if (SmcHelperApi.create().isTurnOnSatelliteModeSwitch()) {
            return;
        }
        if (isShowSmcStatusDialog(mContext)) {
            return;
        }
        // 第一次点击，弹框隐私声明
        if (isShowPrivacy(false)) {
            return;
        }
        boolean isNetworkAvailable = NetworkStatusManager.getInstance().isNetworkAvailable();
        LogUtils.info(TAG, "enter receiveSmc isNetworkAvailable:" + isNetworkAvailable);
        // Math.abs keeps a wall-clock change backwards from producing a negative gap that would
        // pass the check.
        long tmpTime = Math.abs(System.currentTimeMillis() - notMatchTime);
        if (tmpTime < LONG_TOAST_TIME) {
            LogUtils.info(TAG, "isMatchReceiveTime not match, double click, return");
            return;
        }
        if (!SmcHelperApi.create().isMatchReceiveTime()) {
            LogUtils.info(TAG, "isMatchReceiveTime not match, return");
            notMatchTime = System.currentTimeMillis();
            return;
        }
        clickSmcReceiveButton();
    }

    /**
     * Deletes the SMC thread of type 40 and then finishes the activity, both from the message
     * thread pool.
     */
    private void deleteSmcThread() {
        MsgThreadExecutor.getInstance().execute(() -> {
                MessageDbHelper.deleteSmcThread(mPeerAccountId, mComId, 40);
                ActivityHelper.finishActivity(mContext);
            }
        );
    }

    /**
     * The red dot belongs to SMC mode, so it is redrawn only when isSmcMode is set.
     */
    private void refreshRedDot() {
        if (mServiceAccountInputBarWidget == null) {
            return;
        }

        if (isSmcMode) {
            mServiceAccountInputBarWidget.refreshRedDot();
        }
    }

    /**
     * Restores the saved bar mode: a menu state shows the menu, and a voice state sets the voice
     * model and then switches to text. A member-mention edit forces text mode unless the state was
     * voice. mThreadInputState must be non-null here.
     */
    private void showInputWidget() {
        LogUtils.info(TAG, "mThreadInputState is " + mThreadInputState);
        if (mThreadInputState.contains("MENU_STATE")) {
            mServiceAccountInputBarWidget.refreshMenuModel(true);
        } else if (mThreadInputState.contains("VOICE_STATE")) {
            mServiceAccountInputBarWidget.refreshVoiceModel(true);
            mServiceAccountInputBarWidget.switchMenuToText();
        } else {
            LogUtils.info(TAG, "not menu or voice mode");
        }
        if (mIsAddressedMemberEdit && !mThreadInputState.contains("VOICE_STATE")) {
            LogUtils.info(TAG, "isAddressedMemberEdit.");
            mServiceAccountInputBarWidget.switchMenuToText();
        }
    }

    /**
     * Launches the H5 trajectory page with the JSON payload, leaves selection mode through
     * cancelUpdateToolBar(false), and scrolls to the bottom when the last item needs it.
     */
    private void startH5TrajectoryMap(String smcTrajectoryMapData) {
        WebbyH5ProLaunchOption h5ProLaunchOption =
            new WebbyH5ProLaunchOption(H5ProConstant.BEIDOU_PACKAGE_NAME, "7",
                BeidouService.class, smcTrajectoryMapData);
        LoadH5Utils.loadH5WithLaunchOption(h5ProLaunchOption);
        cancelUpdateToolBar(false);
        judgeScrollToBottomByLastItem();
    }

    /**
     * Builds the map payload on the message thread pool. With fewer than two selected messages it
     * shows the plural toast instead. If received messages come from more than one phone number, a
     * confirm dialog runs first; otherwise the map opens directly.
     */
    private void startTrajectoryMap() {
        MsgThreadExecutor.getInstance().execute(() -> {
                if (mMessageListAdapter != null && mContext != null) {
                    List<MessageItem> messageItemList = mMessageListAdapter.getSelectedList();
                    // CollectionHelper.isEmpty covers a null selection as well as an empty one.
                    if (CollectionHelper.isEmpty(messageItemList) || messageItemList.size() < 2) {
                        Optional.ofNullable(getActivity()).ifPresent(
                            activity -> activity.runOnUiThread(() -> {
                                    HiToast.makeHiText(mContext,
                                        mContext.getResources().getQuantityString(
                                            R.plurals.im_message_smc_trajectory_map_selection_toast,
                                            TRAJECTORY_MAP_MIN_SELECTED,
                                            TRAJECTORY_MAP_MIN_SELECTED),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                }
                            )
                        );
                        return;
                    }

                    List<SmcTrajectoryMapData.TrajectoryMapUserData> trajectoryUserDataList = new ArrayList<>();
                    Map<String, String> marketingNameMap = new HashMap<>();
                    SmcTrajectoryMapData data = new SmcTrajectoryMapData();
                    Map<String, String> contactsMap = new HashMap<>();
                    initTrajectoryMapData(messageItemList, trajectoryUserDataList, marketingNameMap, data, contactsMap);

                    String smcTrajectoryMapData = JsonUtils.toJson(data);

                    LogUtils.info(TAG, "select messageItemList size:" + messageItemList.size()
                        + " contactsMap.size:" + contactsMap.size());
                    Optional.ofNullable(getActivity()).ifPresent(
                        activity -> activity.runOnUiThread(() -> {
                                // Example: two messages from phone A and one from phone B give a
                                // contactsMap size of 2, so the confirm dialog appears; messages
                                // from A only go straight to the map.
                                if (contactsMap.size() > 1) {
                                    showTrajectoryMapDialog(smcTrajectoryMapData);
                                } else {
                                    startH5TrajectoryMap(smcTrajectoryMapData);
                                }
                            }
                        )
                    );
                } else {
                    LogUtils.info(TAG, "mMessageListAdapter or mContext is null");
                }
            }
        );
    }

    /**
     * Fills the caller's containers in one pass, skipping null items and items without location
     * data. Every kept item adds coordinates, flags, details and the send time. Received items
     * also record the sender phone, a display name (contact name, else nickname), the device
     * marketing name and a photo. The current user's name, photo and marketing name are added at
     * the end.
     */
    private void initTrajectoryMapData(List<MessageItem> messageItemList,
        List<SmcTrajectoryMapData.TrajectoryMapUserData> trajectoryUserDataList,
        Map<String, String> marketingNameMap,
        SmcTrajectoryMapData data,
        Map<String, String> contactsMap) {
        boolean isContactsAccess = SmcSpHelperApi.create().hasContactsAccess();
        for (MessageItem messageItem : messageItemList) {
            if (messageItem == null) {
                continue;
            }
            SmcMapLocationData smcMapLocationData = MessageItemUtil.getSmcMapLocationData(messageItem);
            if (smcMapLocationData == null) {
                continue;
            }
            SmcTrajectoryMapData.TrajectoryMapUserData trajectoryMapUserData =
                new SmcTrajectoryMapData.TrajectoryMapUserData();
            trajectoryMapUserData.setDetails(smcMapLocationData.getSubTitle());
            trajectoryMapUserData.setLatitude(smcMapLocationData.getLatitude());
            trajectoryMapUserData.setLatitudeFlag(smcMapLocationData.getLatitudeFlag());
            trajectoryMapUserData.setLongitude(smcMapLocationData.getLongitude());
            trajectoryMapUserData.setLongitudeFlag(smcMapLocationData.getLongitudeFlag());
            trajectoryMapUserData.setSendTime(messageItem.getSentDate());

            // Sent items carry coordinates only, because the current user's identity is set once
            // on data below.
            if (!smcMapLocationData.isSend()) {
                if (!TextUtils.isEmpty(smcMapLocationData.getFromPhone())
                    && !contactsMap.containsKey(smcMapLocationData.getFromPhone())) {
                    contactsMap.put(smcMapLocationData.getFromPhone(), smcMapLocationData.getFromPhone());
                }

                String contactsName = AccountNameUtils.getNumberName(
                    AppHolder.getInstance().getContext(), smcMapLocationData.getFromActId(),
                    smcMapLocationData.getFromPhone(), isContactsAccess, false);

                if (TextUtils.isEmpty(contactsName)) {
                    contactsName = smcMapLocationData.getFromNickName();
                }
                trajectoryMapUserData.setName(contactsName);
                String marketingName = smcMapLocationData.getMarketingName();
                trajectoryMapUserData.setMarketingName(marketingName);
                if (!TextUtils.isEmpty(marketingName) && !marketingNameMap.containsKey(marketingName)) {
                    marketingNameMap.put(marketingName, marketingName);
                }
                setPhotoUri(trajectoryMapUserData, smcMapLocationData.getFromActId());
            }
            trajectoryUserDataList.add(trajectoryMapUserData);
        }
        String myMarketingName = LoginUtils.getMarketingName(AppHolder.getInstance().getContext());
        String photoUriByUidUidAndHashFromDB =
            HiSharedPreferencesUtils.getMtAccountPhoto(AppHolder.getInstance().getContext());
        String accountNickName = HiSharedPreferencesUtils.getMtNickName(AppHolder.getInstance().getContext());

        // The send flag comes from the adapter's selection state, not from the individual items.
        data.setSend(mMessageListAdapter.isInSelectSmcSend());
        data.setCurrentName(accountNickName);
        data.setCurrentPhotoUri(photoUriByUidUidAndHashFromDB);
        data.setCurrentMarketingName(myMarketingName);
        data.setTrajectoryMapDataList(trajectoryUserDataList);
        List<String> marketingNameList = new ArrayList<>();
        // marketingNameMap is a HashMap used to drop duplicates, so the resulting list has no
        // guaranteed order.
        marketingNameMap.forEach((marketingrName, marketingNameValue) -> {
            marketingNameList.add(marketingNameValue);
        });
        data.setMarketingNameList(marketingNameList);
    }

    /**
     * Prefers the full photo URI and falls back to the thumbnail when it is empty. An unknown
     * account id leaves the photo unset.
     */
    private void setPhotoUri(SmcTrajectoryMapData.TrajectoryMapUserData trajectoryMapUserData, String actId) {
        Optional<MemberAvatar> optionalMemberAvatar =
            AvatarLoader.getInstance(AppHolder.getInstance().getContext()).getMember(actId);
        if (optionalMemberAvatar.isPresent()) {
            String photoUri = TextUtils.isEmpty(optionalMemberAvatar.get().getPhotoUri())
                ? optionalMemberAvatar.get().getPhotoThumbUri() : optionalMemberAvatar.get().getPhotoUri();
            trajectoryMapUserData.setPhotoUri(photoUri);
        }
    }

    /**
     * 显示轨迹地图选择对话框
     */
    private void showTrajectoryMapDialog(String smcTrajectoryMapData) {
        // Asks before showing a map that mixes several senders. Confirm logs an event and opens
        // the map; cancel only logs. Nothing is shown while the activity is inactive.
        if (!ActivityHelper.isActivityActive((mActivity))) {
            return;
        }

        String message = getString(R.string.im_message_smc_trajectory_map_continue_prompt);
        String ok = getString(android.R.string.ok);
        String cancel = getString(android.R.string.cancel);
        String[] text = {null, message, ok, cancel};
        GeneralAlertDialogFragment.showDialog(text, getFragmentManager(), new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onConfirm() {
                HaHelper.onEvent("1711");
                startH5TrajectoryMap(smcTrajectoryMapData);
                LogUtils.info(TAG, "msg showTrajectoryMapDialog onConfirm.");
            }

            @Override
            public void onCancel() {
                HaHelper.onEvent("1712");
                LogUtils.info(TAG, "msg showTrajectoryMapDialog cancel.");
            }
        });
    }

}
