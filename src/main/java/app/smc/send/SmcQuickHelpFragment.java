/*
 * Fragment for a quick-help screen that gathers help content in an embedded web page and sends it
 * from a countdown-controlled button. onCreate takes a shared data builder from
 * QuickHelpDataCache. onCreateView inflates the layout and wires the toolbar, send button, content
 * listener, web view and key-expiry banner. The builder reports selection changes through
 * onQuickHelpContentChanged, which enables or disables the button. A send click runs a chain of
 * blocking checks and dialog steps before the builder sends and reports the next allowed send
 * time, which restarts the button countdown. The countdown's finish callback,
 * updateSendButtonState, re-evaluates the button.
 */
package app.smc.send;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.commonutils.LocationUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.health.h5pro.core.H5ProWebView;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.h5pro.WebbyH5ProLaunchOption;
import com.huawei.meetime.h5pro.utils.H5ProConstant;
import com.huawei.meetime.h5pro.utils.LoadH5Utils;
import com.huawei.meetime.h5probridge.beidou.BeidouService;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.hismc.message.chat.ApplicationMessageItem;
import com.huawei.meetime.hismc.message.chat.CountDownButton;
import com.huawei.meetime.hismc.message.chat.SmcQuickHelpDataBuilder;
import com.huawei.meetime.hismc.message.chat.QuickHelpDataCache;
import com.huawei.meetime.hismc.message.location.LocationService;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.chat.utils.CommonUtils;
import im.smc.SmcCommonUtils;

import java.util.List;
import java.util.Optional;

/**
 * 一键救助界面
 */
public class SmcQuickHelpFragment extends Fragment {
    public static final String TAG = "g1";

    public MeeTimeToolBar toolBar;

    /**
     * Looked up in initSendButton; refreshButtonStateWithCountdown, updateLocationErrorBanner and
     * onQuickHelpContentChanged use it without a null check, so they rely on onCreateView having
     * found it.
     */
    public CountDownButton sendButton;

    /**
     * Set once in onCreate from the cache; holds members, selected items and people count, and
     * builds both the web page parameters and the outgoing datagram. Most methods check it for
     * null first; onQuickHelpContentChanged does not, as it only runs as the listener registered
     * on this builder.
     */
    public SmcQuickHelpDataBuilder quickHelpDataBuilder;

    public View rootView;

    public H5ProWebView webView;

    public View locationErrorBanner;

    public View smcExceptionView;

    public ImageView warningIcon;

    public TextView topText;

    /**
     * 定位开关打开时提前获取当前位置
     */
    private void requestLocation() {
        // With the location switch off nothing is requested; otherwise the SMC service is started
        // before asking for the newest location.
        if (!MsgAndMtUtils.isLocationEnabled(getActivity())) {
            LogUtils.info(TAG, "position switch off");
        } else {
            SmcServiceManager.getInstance().startSmcService();
            LocationService.getInstance().requestNewestLocation(getActivity());
        }
    }

    /**
     * All three banner views are hidden first, so a later call also clears a banner shown earlier;
     * they become visible only when the SMC key is reported expired.
     */
    private void authorizationVerification(){
        smcExceptionView = rootView.findViewById(R.id.top_smc_exception);
        warningIcon = rootView.findViewById(R.id.top_warning_icon);
        topText = rootView.findViewById(R.id.top_text);
        boolean isSmcKeyExpent = SmcHelperApi.create().isSmcKeyExpired();
        smcExceptionView.setVisibility(View.GONE);
        warningIcon.setVisibility(View.GONE);
        topText.setVisibility(View.GONE);
        if (isSmcKeyExpent) {
            smcExceptionView.setVisibility(View.VISIBLE);
            warningIcon.setVisibility(View.VISIBLE);
            topText.setVisibility(View.VISIBLE);
            // Draws the banner above its sibling views in the same parent.
            smcExceptionView.bringToFront();
            // The wording depends on connectivity: one text when a network is available, another
            // when there is none.
            if (NetworkStatusManager.getInstance().isNetworkAvailable()) {
                topText
                        .setText(AppHolder.getInstance().getContext().getResources()
                                .getString(com.huawei.message.R.string.im_message_smc_network_authentication_invalidation_top));
            } else {
                topText.setText(AppHolder.getInstance().getContext().getResources()
                        .getString(com.huawei.message.R.string.im_message_smc_authentication_invalidation_top));
            }
        }
    }


    /**
     * 初始化标题栏
     */
    private void initToolBar() {
        // Runs from both onCreateView and onConfigurationChanged, so it must stay repeatable on
        // the same rootView.
        if (rootView == null) {
            LogUtils.error(TAG, "cant find root view");
            return;
        }

        toolBar = rootView.findViewById(com.huawei.message.R.id.hw_tool_bar);
        if (toolBar == null) {
            LogUtils.error(TAG, "cant find tool bar");
            return;
        }

        Toolbar insideToolbar = toolBar.getDelegateToolBar();
        insideToolbar.setNavigationIcon(com.huawei.message.R.drawable.ic_msg_appbar_back);
        insideToolbar.setTitle(resolveString(R.string.im_smc_quick_help));
        insideToolbar.setSubtitle(resolveString(R.string.im_message_smc_quick_subtitle));
        // Back navigation is delegated to the host activity's back handling.
        insideToolbar.setNavigationOnClickListener(this::onNavigationClicked);
        // getActivity is null while detached; the toolbar is then configured but not installed as
        // the action bar.
        Optional.ofNullable(getActivity())
                .ifPresent(activity -> attachToolbarAsActionBar(insideToolbar, activity));
        LogUtils.info(TAG, "init tool bar");
    }

    /**
     * Uses the platform setActionBar, so it takes the android.widget.Toolbar inside the custom
     * toolbar and not a support-library toolbar.
     */
    public static void attachToolbarAsActionBar(Toolbar toolbar, FragmentActivity activity) {
        activity.setActionBar(toolbar);
    }

    /**
     * Countdown-finish callback: resets the label and enables the button only when at least one
     * item is selected and the location switch is on. For example, three selected items with
     * location off still leave it disabled.
     */
    public final void updateSendButtonState() {
        if (quickHelpDataBuilder == null) {
            LogUtils.error(TAG, "setButtonStateForQuickHelp build is null");
            return;
        }
        boolean hasSelected = !CollectionHelper.isEmpty(quickHelpDataBuilder.getQuickHelpTransmitData().getSelectedItems());
        LogUtils.info(TAG, "set button state on count down finish: " + hasSelected);
        sendButton.setText(R.string.im_smc_send_now);
        boolean isLocationEnabled = MsgAndMtUtils.isLocationEnabled(AppHolder.getInstance().getContext());
        if (hasSelected && isLocationEnabled) {
            sendButton.setEnabled(true);
            LogUtils.info(TAG, "set button state: true");
        } else {
            sendButton.setEnabled(false);
            LogUtils.info(TAG, "set button state: false");
        }
    }

    /**
     * Checks run in order and the first match blocks the send: satellite mode mutex with no toast
     * here, airplane mode with a short toast, then a pending phone-number binding, which also
     * starts the binding flow.
     */
    public static boolean shouldBlockSend() {
        if (SmcCommonUtils.checkSatelliteModeMutex()) {
            return true;
        }
        if (CommonUtils.isAirPlaneMode(AppHolder.getInstance().getContext())) {
            LogUtils.info(TAG, "isAirPlaneMode");
            HiToast.showHiTextToast(AppHolder.getInstance().getContext(),
                    AppHolder.getInstance().getContext().getResources()
                            .getString(R.string.smc_flight_mode_forbid_send_message_text), Toast.LENGTH_SHORT);
            return true;
        }
        if (CaasUtil.isStartBindPhoneNumber(AppHolder.getInstance().getContext())) {
            CaasUtil.startBindPhoneNumber(AppHolder.getInstance().getContext());
            return true;
        }
        return false;
    }

    /**
     * Must run after onCreate has set the builder and after initSendButton, because the registered
     * callback uses sendButton directly.
     */
    public final void bindQuickHelpContentListener() {
        if (quickHelpDataBuilder == null) {
            LogUtils.error(TAG, "setOnQuickHelpContentChange build is null");
            return;
        }
        quickHelpDataBuilder.setOnQuickHelpContentChangeListener(this::onQuickHelpContentChanged);
        LogUtils.info(TAG, "set on quick help data change");
    }

    public final void onLocationErrorBannerClicked(View view) {
        LocationUtils.setLocation(getContext());
    }

    /**
     * Clamps a negative query result to zero, e.g. -5 becomes 0; it is passed as the countdown's
     * time supplier.
     */
    public static long getNextAllowedSendTime() {
        return Math.max(SmcHelperApi.create().queryNextAllowedSendTime(), 0);
    }

    /**
     * Requires a non-empty member list, a non-empty selection and a people count from 1 to 255; a
     * count of 0 or 256 fails.
     */
    public final boolean isQuickHelpDataValid() {
        if (quickHelpDataBuilder == null) {
            LogUtils.error(TAG, "null smc quick help data");
            return false;
        }

        if (CollectionHelper.isEmpty(quickHelpDataBuilder.getQuickHelpTransmitData().getMembers())) {
            LogUtils.error(TAG, "invalid selected members");
            return false;
        }

        if (CollectionHelper.isEmpty(quickHelpDataBuilder.getQuickHelpTransmitData().getSelectedItems())) {
            LogUtils.error(TAG, "invalid selected items");
            return false;
        }

        int peopleNum = quickHelpDataBuilder.getQuickHelpTransmitData().getPeopleNumNeedHelp();
        if (peopleNum <= 0 || peopleNum > 255) {
            LogUtils.error(TAG, "invalid people numbers");
            return false;
        }

        LogUtils.info(TAG, "data valid");
        return true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-resolves the toolbar strings and reloads the web page into the existing rootView; the
        // layout is not inflated again.
        initToolBar();
        loadWebView();
        LogUtils.info(TAG, "on configure changed");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Fetched before onCreateView so that the listener binding and web view loading there can
        // see it.
        quickHelpDataBuilder = QuickHelpDataCache.getInstance().getCachedBuilder();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.smc_quick_help_fragment, container, false);
        locationErrorBanner = rootView.findViewById(R.id.location_error_banner);
        // Order matters: the button is found before the content listener is bound, since that
        // listener touches sendButton, and the web view loads after the builder listener is in
        // place.
        locationErrorBanner.setOnClickListener(this::onLocationErrorBannerClicked);
        initToolBar();
        initSendButton();
        bindQuickHelpContentListener();
        loadWebView();
        authorizationVerification();

        // The superclass result is ignored; the inflated rootView is what the fragment shows.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.info(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause");
        // Paired with initSearchSateManager in onResume so searching only happens while the fragment is
        // visible.
        SmcSendUtils.getInstance().pauseOrResumeSearch();
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        // Needs sendButton from onCreateView; restores any cooldown still running before the
        // location is refreshed and the search manager is started.
        refreshButtonStateWithCountdown();

        requestLocation();

        SmcSendUtils.getInstance().initSearchSateManager(getContext());
        super.onResume();
    }

    /**
     * Fragment has no such callback, so this runs only when called explicitly; on regaining focus
     * it re-evaluates the button and the location banner.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.info(TAG, "onWindowFocusChanged, hasFocus :" + hasFocus);
        if (hasFocus) {
            updateLocationErrorBanner();
        }
    }

    public final String resolveString(int resourceId) {
        Context context = getContext();
        // Falls back to the application context while the fragment is detached, so titles still
        // resolve.
        return context != null ? context.getResources().getString(resourceId) :
                AppHolder.getInstance().getContext().getResources().getString(resourceId);
    }

    public final void loadWebView() {
        // Looked up again on each call; it returns early when the layout has no web view or the
        // builder is missing.
        webView = rootView == null ? null : rootView.findViewById(R.id.quick_help_web_view);
        if (webView == null || quickHelpDataBuilder == null) {
            LogUtils.error(TAG, "cant find web view or build is null");
            return;
        }

        // The builder's load parameters are serialized to JSON and passed with the launch option
        // into the embedded page.
        WebbyH5ProLaunchOption launchOption = new WebbyH5ProLaunchOption(H5ProConstant.BEIDOU_PACKAGE_NAME,
                "3", BeidouService.class,
                JsonUtils.toJson(quickHelpDataBuilder.buildLoadH5Params()));
        LoadH5Utils.loadEmbedH5(launchOption, webView);
        LogUtils.info(TAG, "load h5 view");
    }

    public final void initSendButton() {
        if (rootView == null) {
            LogUtils.error(TAG, "cant find root view");
            return;
        }

        sendButton = rootView.findViewById(com.huawei.message.R.id.smc_send_button);
        if (sendButton == null) {
            LogUtils.error(TAG, "cant find tool bar");
            return;
        }

        LogUtils.info(TAG, "init send view");
        sendButton.setOnClickListener(this::onSendClicked);
        // Starts disabled; it is enabled later by the content listener, the countdown finish or a
        // focus change.
        sendButton.setEnabled(false);
    }

    public final void onSendClicked(View view) {
        sendQuickHelpMessage();
    }

    public final void onNavigationClicked(View view) {
        Optional.ofNullable(getActivity()).ifPresent(FragmentActivity::onBackPressed);
    }

    /**
     * 内容变化回调
     * 
     * @param selectedItems 选择项
     * @param peopleNum 人数
     * @return 校验合理结果
     */
    public final int onQuickHelpContentChanged(List selectedItems, int peopleNum) {
        int res;
        // A null list logs a different message from an empty one; both disable the button and
        // return 3.
        if (CollectionHelper.isEmpty(selectedItems)) {
            String errorLog = selectedItems == null ? "null selected items" : "nothing selected";
            LogUtils.warn(TAG, errorLog);
            sendButton.setEnabled(false);
            res = 3;
        } else {
            boolean isLocationEnabled = MsgAndMtUtils.isLocationEnabled(AppHolder.getInstance().getContext());
            // 恢复固定占位byte位
            ApplicationMessageItem.resetInputTextBits();
            // 换算余额
            if (ApplicationMessageItem.calculateTextBalance(true,
                    quickHelpDataBuilder.getQuickHelpTransmitData().getMembers().size(),
                    selectedItems.size()) < 0) {
                LogUtils.warn(TAG, "selected items exceed");
                HiToast.makeHiText(getActivity() != null ? getActivity() : AppHolder.getInstance().getContext(),
                        R.string.im_smc_message_exceed_toast, Toast.LENGTH_SHORT).show();
                // Even when the selection exceeds the balance, the button is enabled if no
                // countdown is running and location is on; the result is 1.
                if (!sendButton.isCountingDown() && isLocationEnabled) {
                    sendButton.setEnabled(true);
                }
                res = 1;
            } else if (peopleNum <= 0 || peopleNum > 255) {
                LogUtils.warn(TAG, "invalid people num");
                res = 6;
            } else {
                // The button is enabled only outside a running countdown, so a cooldown is never
                // cut short; the result is 0.
                if (!sendButton.isCountingDown() && isLocationEnabled) {
                    sendButton.setEnabled(true);
                }
                LogUtils.info(TAG, "quick help data validity check success");
                res = 0;
            }
        }
        return res;
    }

    public final void updateLocationErrorBanner() {
        if (quickHelpDataBuilder == null) {
            LogUtils.error(TAG, "locationErrorShow build is null");
            return;
        }

        boolean isLocationEnabled = MsgAndMtUtils.isLocationEnabled(AppHolder.getInstance().getContext());
        boolean hasSelected = !CollectionHelper.isEmpty(quickHelpDataBuilder.getQuickHelpTransmitData().getSelectedItems());
        LogUtils.info(TAG,
                "set button state on count down finish: " + hasSelected + ", isLocationEnabled:" + isLocationEnabled);
        // 未处于倒计时状态时先启用按钮
        if (!sendButton.isCountingDown()) {
            sendButton.setEnabled(true);
            sendButton.setText(R.string.im_smc_send_now);
            sendButton.setEnabled(hasSelected);
        }

        // With location off the button is disabled even during a countdown, and the banner that
        // opens location settings is shown.
        if (!isLocationEnabled) {
            sendButton.setEnabled(false);
            locationErrorBanner.setVisibility(View.VISIBLE);
        } else {
            locationErrorBanner.setVisibility(View.GONE);
        }
    }

    public final void sendQuickHelpMessage() {
        LogUtils.info(TAG, "onClickSendMessage");
        if (shouldBlockSend()) {
            return;
        }

        // The analytics event is recorded once the blocking checks pass, before the window-mode
        // and permission checks.
        HaHelper.onEvent("9007");
        Activity activity = getActivity();
        // The window-mode check runs only for an active activity; otherwise it is skipped and
        // sending continues.
        if (ActivityHelper.isActivityActive(activity)) {
            int windowMode = UiUtils.getCurrentWindowMode(activity);
            LogUtils.info(SmcQuickHelpFragment.TAG, "windowMode is:" + windowMode);
            if (SmcHelperApi.create().isDisableSendSmcMsgMode(windowMode)) {
                // 当前窗口模式不允许发送消息
                SmcHelperApi.create().showSmcBarredSendDialogFragment(getFragmentManager(), windowMode);
                return;
            }
        }
        // 是否有发送权限
        if (activity != null && !SmcSendUtils.checkLocationPrivacy(activity)) {
            LogUtils.info(SmcQuickHelpFragment.TAG, "send permission denied");
            LocationService.getInstance().setLocationValid(false);
            return;
        }
        if (isQuickHelpDataValid()) {
            // Requests a fresh location before the dialogs and datagram building start.
            requestLocation();
            if (quickHelpDataBuilder == null) {
                LogUtils.error(TAG, "onClickSendMessage build is null");
                return;
            }

            // Each step is handed to the next call as a Runnable, so the datagram is built only
            // inside the reminder step, which itself runs inside the fold-tips step.
            SmcHelperApi.create().decideToShowFoldTips(new Runnable() {
                @Override
                public void run() {
                    LogUtils.info(TAG, "resend quick help message with low power reminder.");
                    SmcHelperApi.create().decideToShowReminder(new Runnable() {
                        @Override
                        public void run() {
                            // The builder reports the next send time through
                            // refreshSendIntervalTime, which restarts the button countdown.
                            quickHelpDataBuilder.buildDataGramToSend(getContext(), this::refreshSendIntervalTime);
                        }

                        private void refreshSendIntervalTime(int nextSendTime) {
                            LogUtils.info(TAG, "refresh send interval time");
                            // Guards against the callback arriving when no button was found.
                            if (sendButton != null) {
                                sendButton.scheduleCountDown(nextSendTime, this::queryNextAllowedTime,
                                        SmcQuickHelpFragment.this::updateSendButtonState);
                            }
                        }

                        // Same zero clamp as getNextAllowedSendTime, e.g. -1 becomes 0.
                        private long queryNextAllowedTime() {
                            return Math.max(SmcHelperApi.create().queryNextAllowedSendTime(), 0);
                        }
                    }, activity, false);
                }
            }, activity, false);
        } else {
            LogUtils.error(TAG, "quick help data info invalid");
        }
    }

    public final void refreshButtonStateWithCountdown() {
        LogUtils.info(TAG, "refresh button state");
        // Seeds the countdown with the clamped next allowed send time; getNextAllowedSendTime
        // supplies later times and updateSendButtonState runs when it ends.
        sendButton.scheduleCountDown(Math.max(SmcHelperApi.create().queryNextAllowedSendTime(), 0),
                SmcQuickHelpFragment::getNextAllowedSendTime, this::updateSendButtonState);
    }
}
