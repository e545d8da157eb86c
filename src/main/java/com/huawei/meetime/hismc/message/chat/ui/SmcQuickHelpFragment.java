/*
 * Runs the quick help screen. It shows a toolbar, an embedded H5 page, a location-error banner, an
 * expired-key banner and a countdown send button. onCreate takes the shared
 * SmcQuickHelpDataBuilder from SmcQuickHelpDataCache. The builder feeds the H5 launch parameters,
 * holds the selected items, members and number of people, and receives a content-change listener
 * that checks these values and switches the send button on or off. A send click passes through
 * window-mode, location-privacy and data checks, then two chained prompts, before the builder
 * builds and sends the datagram and reports a countdown for the button. The button state is worked
 * out again on resume, on window focus and whenever a countdown ends.
 */
package com.huawei.meetime.hismc.message.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.commonutils.LocationUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.health.h5pro.core.H5ProWebView;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.h5pro.WebbyH5ProLaunchOption;
import com.huawei.meetime.h5pro.utils.LoadH5Utils;
import com.huawei.meetime.h5probridge.beidou.BeidouService;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.hismc.message.chat.ApplicationMessageItem;
import com.huawei.meetime.hismc.message.chat.CountDownButton;
import com.huawei.meetime.hismc.message.chat.SmcQuickHelpDataBuilder;
import com.huawei.meetime.hismc.message.chat.SmcQuickHelpDataCache;
import com.huawei.meetime.hismc.message.location.LocationService;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;

import java.util.Optional;

/**
 * smc quick help fragment
 */
public class SmcQuickHelpFragment extends Fragment {
    private static final String TAG = SmcQuickHelpFragment.class.getSimpleName();
    /**
     * Upper limit on the number of people needing help; both the listener and checkDataValidity
     * accept only 1 to 255.
     */
    private static final int MAX_PEOPLE_NUM = 255;
    private MeeTimeToolBar meetimeToolBar;
    private CountDownButton sendButton;
    private H5ProWebView webView;
    private View rootView;
    /**
     * Taken once in onCreate and may be null, since the cache returns whatever its weak reference
     * still holds; each method that uses it checks for null first.
     */
    private SmcQuickHelpDataBuilder smcQuickHelpDataBuilder;
    private View mSmcExceptionTips;
    private ImageView mSmcExpiredWarningIcon;
    private View smcExpiredTips;
    private TextView mSmcExpiredText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Must be read before onCreateView, which registers the listener and builds the H5
        // parameters from it.
        smcQuickHelpDataBuilder = SmcQuickHelpDataCache.getInstance().getData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reuses the existing rootView: only the toolbar is set up again and the H5 page reloaded,
        // with no new inflation.
        initToolBar();
        initQuickHelpH5Views();
        LogUtils.info(TAG, "on configure changed");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.smc_quick_help_fragment, container, false);
        mSmcExceptionTips = rootView.findViewById(R.id.location_error_banner);
        mSmcExceptionTips.setOnClickListener(view -> LocationUtils.setLocation((getContext())));
        // initSendView has to find sendButton before any listener callback can touch it, and
        // rootView must be inflated before these steps because each looks up its views there.
        initToolBar();
        initSendView();
        setOnQuickHelpContentChange();
        initQuickHelpH5Views();
        authorizationVerification();
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        // Before the fragment becomes active, lets the button resume any wait still pending
        // between sends, restarts the service if location is on, and prepares the search state
        // manager.
        refreshSendButtonState();
        restartService();
        SmcSendUtils.getInstance().initSearchSateManager(getContext());
        super.onResume();
    }

    /**
     * Fragment has no such callback, so this runs only when the host calls it; on gaining focus it
     * checks the location switch again, which may have changed in settings.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.info(TAG, "onWindowFocusChanged, hasFocus :" + hasFocus);
        if (hasFocus) {
            locationErrorShow();
        }
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause");
        SmcSendUtils.getInstance().pauseOrResumeSearch();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        LogUtils.info(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Enables the button only when items are selected, no countdown is running and location is on;
     * the banner is shown exactly when location is off.
     */
    private void locationErrorShow() {
        if (smcQuickHelpDataBuilder == null) {
            LogUtils.error(TAG, "locationErrorShow build is null");
            return;
        }
        boolean isLocationEnabled = MsgAndMtUtils.isLocationEnabled(AppHolder.getInstance().getContext());
        boolean isValid = !CollectionHelper.isEmpty(
                smcQuickHelpDataBuilder.getQuickHelpTransmitData().getSelectedItems());

        LogUtils.info(TAG, "set button state on count down finish: " + isValid + ", isLocationEnabled:"
                + isLocationEnabled);
        if (!sendButton.isCountingDown()) {
            sendButton.setEnabled(true);
        }
        sendButton.setText(R.string.im_smc_send_now);
        sendButton.setEnabled(isValid && !sendButton.isCountingDown());
        if (!isLocationEnabled) {
            // Location off overrides the earlier result, keeping the button off even with valid
            // items.
            sendButton.setEnabled(false);
            mSmcExceptionTips.setVisibility(View.VISIBLE);
        } else {
            mSmcExceptionTips.setVisibility(View.GONE);
        }
    }

    /**
     * Can run more than once, for example on a configuration change; it stops early if rootView or
     * the toolbar is not there. Back navigation goes to the activity's onBackPressed.
     */
    private void initToolBar() {
        if (rootView == null) {
            LogUtils.error(TAG, "cant find root view");
            return;
        }
        meetimeToolBar = rootView.findViewById(com.huawei.message.R.id.hw_tool_bar);
        if (meetimeToolBar == null) {
            LogUtils.error(TAG, "cant find tool bar");
            return;
        }
        Toolbar toolbar = meetimeToolBar.getDelegateToolBar();
        toolbar.setNavigationIcon(com.huawei.message.R.drawable.ic_msg_appbar_back);
        toolbar.setTitle(getStringResource(R.string.im_smc_quick_help));
        toolbar.setSubtitle(getStringResource(R.string.im_message_smc_quick_subtitle));
        toolbar.setNavigationOnClickListener(view -> Optional.ofNullable(getActivity()).ifPresent(Activity::onBackPressed));
        Optional.ofNullable(getActivity()).ifPresent(it -> it.setActionBar(toolbar));
        LogUtils.info(TAG, "init tool bar");
    }

    /**
     * All three banner views are hidden first, so an unexpired key leaves them gone. When the key
     * has expired, the text depends on network availability, and bringToFront draws the banner
     * above its siblings.
     */
    private void authorizationVerification() {
        smcExpiredTips = rootView.findViewById(R.id.top_smc_exception);
        mSmcExpiredWarningIcon = rootView.findViewById(R.id.top_warning_icon);
        mSmcExpiredText = rootView.findViewById(R.id.top_text);
        boolean isExpired = SmcHelperApi.create().isSmcKeyExpired();
        smcExpiredTips.setVisibility(View.GONE);
        mSmcExpiredWarningIcon.setVisibility(View.GONE);
        mSmcExpiredText.setVisibility(View.GONE);
        if (isExpired) {
            smcExpiredTips.setVisibility(View.VISIBLE);
            mSmcExpiredWarningIcon.setVisibility(View.VISIBLE);
            mSmcExpiredText.setVisibility(View.VISIBLE);
            smcExpiredTips.bringToFront();
            if (NetworkStatusManager.getInstance().isNetworkAvailable()) {
                mSmcExpiredText.setText(AppHolder.getInstance().getContext().getResources().getString(
                    com.huawei.message.R.string.im_message_smc_network_authentication_invalidation_top));
            } else {
                mSmcExpiredText.setText(AppHolder.getInstance().getContext().getResources().getString(
                    com.huawei.message.R.string.im_message_smc_authentication_invalidation_top));
            }
        }
    }

    private void initSendView() {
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
        sendButton.setOnClickListener(view -> onClickSendMessage());
        // Starts disabled; the listener, the countdown finish or the focus check enables it later.
        sendButton.setEnabled(false);
    }

    private void setOnQuickHelpContentChange() {
        if (smcQuickHelpDataBuilder == null) {
            LogUtils.error(TAG, "setOnQuickHelpContentChange build is null");
            return;
        }
        // Return codes: 3 nothing selected, 1 selection over the text balance, 6 people count
        // outside 1 to 255, 0 valid. On code 1 a toast appears, but the button is still enabled
        // under the same conditions as on success. On code 6 the button is left as it was.
        smcQuickHelpDataBuilder.setOnQuickHelpContentChangeListener((selectedItems, peopleNumNeedHelp) -> {
            if (CollectionHelper.isEmpty(selectedItems)) {
                LogUtils.warn(TAG, selectedItems == null ? "null selected items" : "nothing selected");
                sendButton.setEnabled(false);
                return 3;
            }
            boolean isLocationEnabled = MsgAndMtUtils.isLocationEnabled(AppHolder.getInstance().getContext());
            // The balance depends on the number of members and of selected items; below zero means
            // the selection does not fit.
            int remain = ApplicationMessageItem.calculateTextBalance(true,
                    smcQuickHelpDataBuilder.getQuickHelpTransmitData().getMembers().size(), selectedItems.size());
            if (remain < 0) {
                LogUtils.warn(TAG, "selected items exceed");
                HiToast.makeHiText(getActivity() != null ? getActivity() : AppHolder.getInstance().getContext(),
                        R.string.im_smc_message_exceed_toast, 0).show();
                if (!sendButton.isCountingDown() && isLocationEnabled) {
                    sendButton.setEnabled(true);
                }
                return 1;
            }
            if (peopleNumNeedHelp <= 0 || peopleNumNeedHelp > MAX_PEOPLE_NUM) {
                LogUtils.warn(TAG, "invalid people num");
                return 6;
            }
            if (!sendButton.isCountingDown() && isLocationEnabled) {
                sendButton.setEnabled(true);
            }
            LogUtils.info(TAG, "quick help data validity check success");
            return 0;
        });
        LogUtils.info(TAG, "set on quick help data change");
    }

    /**
     * The checks run in this order: a barred window mode shows a dialog (checked only when the
     * activity is active), a denied location privacy check marks the location invalid, and invalid
     * data stops the send. restartService then asks for a fresh location before sending.
     */
    private void onClickSendMessage() {
        LogUtils.info(TAG, "onClickSendMessage");
        HaHelper.onEvent("9007");
        final Activity activity = getActivity();
        if (ActivityHelper.isActivityActive(activity)) {
            final int windowMode = UiUtils.getCurrentWindowMode(activity);
            LogUtils.info(TAG, "windowMode is:" + windowMode);
            // sending is barred in this window mode
            if (SmcHelperApi.create().isDisableSendSmcMsgMode(windowMode)) {
                SmcHelperApi.create().showSmcBarredSendDialogFragment(getFragmentManager(), windowMode);
                return;
            }
        }
        if (activity != null && !SmcSendUtils.checkLocationPrivacy(activity)) {
            LogUtils.info(TAG, "send permission denied");
            LocationService.getInstance().setLocationValid(false);
            return;
        }
        if (!checkDataValidity()) {
            LogUtils.error(TAG, "quick help data info invalid");
            return;
        }
        restartService();
        if (smcQuickHelpDataBuilder == null) {
            LogUtils.error(TAG, "onClickSendMessage build is null");
            return;
        }
        // The fold-tip and low-power-reminder helpers each take the next step as a Runnable, so
        // the datagram is built only inside both. The builder's callback hands over a countdown,
        // and when it ends the button state is set again.
        SmcHelperApi.create().decideToShowFoldTips(new Runnable() {
            @Override
            public void run() {
                LogUtils.info(TAG, "resend quick help message with low power reminder.");
                SmcHelperApi.create().decideToShowReminder(new Runnable() {
                    @Override
                    public void run() {
                        smcQuickHelpDataBuilder.buildDataGramToSend(getContext(), (countDown) -> {
                            LogUtils.info(TAG, "refresh send interval time");
                            if (sendButton != null) {
                                sendButton.scheduleCountDown(countDown,
                                        () -> Math.max(SmcHelperApi.create().queryNextAllowedSendTime(), 0),
                                        () -> setButtonStateForQuickHelp());
                            }
                        });
                    }
                }, activity, false);
            }
        }, activity, false);
    }

    /**
     * Does nothing while location is off; otherwise it starts the service and requests the latest
     * location.
     */
    private void restartService() {
        if (!MsgAndMtUtils.isLocationEnabled(getActivity())) {
            LogUtils.info(TAG, "position switch off");
            return;
        }
        SmcServiceManager.getInstance().startSmcService();
        LocationService.getInstance().requestNewestLocation(getActivity());
    }

    private void initQuickHelpH5Views() {
        webView = (H5ProWebView) rootView.findViewById(R.id.quick_help_web_view);
        if (webView == null || smcQuickHelpDataBuilder == null) {
            LogUtils.error(TAG, "cant find web view or build is null");
            return;
        }
        // The builder's H5 parameters go to the page as JSON.
        final WebbyH5ProLaunchOption launchOption = new WebbyH5ProLaunchOption(
                "com.huawei.meetime.webby.beidou", "3",
                BeidouService.class, JsonUtils.toJson(smcQuickHelpDataBuilder.buildLoadH5Params()));
        LoadH5Utils.loadEmbedH5(launchOption, webView);
        LogUtils.info(TAG, "load h5 view");
    }

    /**
     * Negative wait times from the query are raised to 0, so -5 becomes 0. The supplier queries
     * again each time it is called, and the finish callback sets the button state again.
     * sendButton must already have been found in onCreateView.
     */
    private void refreshSendButtonState() {
        LogUtils.info(TAG, "refresh button state");
        sendButton.scheduleCountDown(
                Math.max(SmcHelperApi.create().queryNextAllowedSendTime(), 0),
                () -> Math.max(SmcHelperApi.create().queryNextAllowedSendTime(), 0),
                () -> setButtonStateForQuickHelp());
    }

    /**
     * Unlike locationErrorShow, this ignores any countdown and leaves the banner alone: the button
     * is on only when items are selected and location is on.
     */
    private void setButtonStateForQuickHelp() {
        if (smcQuickHelpDataBuilder == null) {
            LogUtils.error(TAG, "setButtonStateForQuickHelp build is null");
            return;
        }
        boolean isValid = !CollectionHelper.isEmpty(
                smcQuickHelpDataBuilder.getQuickHelpTransmitData().getSelectedItems());

        LogUtils.info(TAG, "set button state on count down finish: " + isValid);
        sendButton.setText(R.string.im_smc_send_now);

        boolean isLocationEnabled = MsgAndMtUtils.isLocationEnabled(AppHolder.getInstance().getContext());

        if (isValid && isLocationEnabled) {
            sendButton.setEnabled(true);
            LogUtils.info(TAG, "set button state: true");
        } else {
            sendButton.setEnabled(false);
            LogUtils.info(TAG, "set button state: false");
        }
    }

    /**
     * Checks a non-null builder, members, selected items and a people count from 1 to 255,
     * stopping at the first failure; 0 and 256 are rejected, 1 and 255 pass.
     */
    private boolean checkDataValidity() {
        if (smcQuickHelpDataBuilder == null) {
            LogUtils.error(TAG, "null smc quick help data");
            return false;
        }

        if (CollectionHelper.isEmpty(smcQuickHelpDataBuilder.getQuickHelpTransmitData().getMembers())) {
            LogUtils.error(TAG, "invalid selected members");
            return false;
        }

        if (CollectionHelper.isEmpty(smcQuickHelpDataBuilder.getQuickHelpTransmitData().getSelectedItems())) {
            LogUtils.error(TAG, "invalid selected items");
            return false;
        }

        int peopleNum = smcQuickHelpDataBuilder.getQuickHelpTransmitData().getPeopleNumNeedHelp();
        if (peopleNum <= 0 || peopleNum > MAX_PEOPLE_NUM) {
            LogUtils.error(TAG, "invalid people numbers");
            return false;
        }
        LogUtils.info(TAG, "data valid");
        return true;
    }

    /**
     * When getContext returns null, falls back to the application context so the strings still
     * load.
     */
    private String getStringResource(int res) {
        final Context context = getContext();
        return context != null ? context.getResources().getString(res) : AppHolder.getInstance().getContext()
                .getResources().getString(res);
    }

}
