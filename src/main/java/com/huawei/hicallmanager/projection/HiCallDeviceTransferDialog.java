/*
 * Shows a bottom-anchored dialog listing nearby devices that the current call can be moved to, and
 * runs discovery, retry and cancellation around it. The static show() builds a new fragment,
 * stores it as the shared instance and adds it to the activity's fragment manager. onCreateDialog
 * registers the object with the call-state, discovery, transfer-error, transfer, assistant,
 * incoming-call, screen-share and device-auth dispatchers and with a Wi-Fi network callback, and
 * onDestroyView removes every one of them. Rows are copied from the
 * HiCallDeviceDiscoveredPresenter list into mDeviceList and pushed to the adapter. A main-looper
 * DialogHandler runs a ten-second discovery timeout and refind requests. Hiding the dialog also
 * cancels any transfer in progress and resets the shared transfer state in
 * HiCallDeviceTransferredUtil.
 */
package com.huawei.hicallmanager.projection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppUtils;
import com.huawei.hicallmanager.BgColorChangeClickableSpan;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.VTCallButtonFragment;
import com.huawei.hicallmanager.sharescreen.IHiCallShareListener;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.utils.WlanDialogUtils;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.utils.DrawableUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shares one static instance reference and one static change listener, so a second show() replaces
 * the instance that getInstance() returns. Each view field stays null until getAlertDialog binds
 * it, which is why every view update below checks for null first.
 */
public class HiCallDeviceTransferDialog extends DialogFragment implements InCallListenerDispatcher.InCallStateListener,
        InCallListenerDispatcher.HiCallNearbyDeviceDiscoverListener,
        InCallListenerDispatcher.HiCallDeviceTransferErrorListener,
        InCallListenerDispatcher.HiCallDeviceTransferListener, InCallListenerDispatcher.HiAiAssistantListener,
        InCallListenerDispatcher.IncomingCallListener, DmsdpProjectionManager.DmsdpDeviceAuthListener,
        IHiCallShareListener {
    private static final int ALL_SCREENS = 100;

    /**
     * Used both as the count "one" and as the offset from a list size to its last index.
     */
    private static final int COUNT_VALUE = 1;

    private static final int DEFAULT_LIST_SIZE = 10;

    /**
     * Discovery timeout in milliseconds: if no device arrives within ten seconds of starting
     * discovery, MSG_DISCOVER_TIMEOUT switches the dialog to its no-device view.
     */
    private static final long DEFAULT_TIMEOUT = 10000;

    private static final int INVALID_POSITION = -1;

    private static final int INVALID_VALUE = -1;

    /**
     * LAND_SCAPE and PORTRAIT_MODE are percentages of the usable screen height;
     * setDeviceDialogList picks one of them by orientation to cap the list height.
     */
    private static final int LAND_SCAPE = 70;

    private static final int MSG_DISCOVER_TIMEOUT = 1001;

    private static final int MSG_REFOUND_DEVICE = 1002;

    private static final String NEWLINE_STRING = System.lineSeparator();

    /**
     * A zero-width space appended after the retry text. It makes the spannable one character
     * longer than the formatted text, so a link that ends at the very end of that text still
     * passes the end < length check in setRetryFindDeviceSpan.
     */
    private static final String PLACEHOLDER = "\u200B";

    private static final int PORTRAIT_MODE = 80;

    private static final String TAG = "HiCallDeviceTransferDialog";

    /**
     * Static, so it outlives any single dialog. It receives true from onCreateDialog and false
     * only from the back key and the cancel button; the other dismissal paths in this class do not
     * call it.
     */
    private static TransferDialogChangeListener sDialogChangeListener;

    /**
     * The last instance created by show(), which is the one getInstance() returns.
     */
    private static HiCallDeviceTransferDialog sHiCallDeviceTransferDialog;

    /**
     * Set by show(). When the framework recreates the fragment without going through show(), it
     * stays null until onCreateDialog falls back to getActivity().
     */
    private Activity mActivity = null;

    private HiCallDeviceListAdapter mAdapter;

    /**
     * When true, checkShowDeviceDialog attaches a listener to the adapter that stops the assistant
     * when a TV answers an incoming call.
     */
    private boolean mIsAddDeviceItemListener = false;

    /**
     * When true, a change from in-call to incoming does not hide the dialog (see onStateChange).
     */
    private boolean mIsAnswerIncomingCall = false;

    private Button mCancelButton;

    private ConnectivityManager mConnectivityManger;

    /**
     * The first Wi-Fi SSID that the network callback sees after registration. Any later different
     * SSID counts as a network change and starts a new device search.
     */
    private String mCurrentWifiSsid;

    private ListView mDeviceListView;

    private DialogHandler mDialogHandler;

    /**
     * The rows actually shown. It is refilled from the presenter by showDeviceDialog, trimmed by
     * clearNotTransferringItem, and given to the adapter by reference.
     */
    private final List<DeviceItem> mDeviceList = new ArrayList<>(DEFAULT_LIST_SIZE);

    /**
     * Called in insertion order by notifyDialogDismiss on each dismiss(), and emptied in
     * onDestroyView.
     */
    private final List<OnDismissDialogListener> mDismissListener = new ArrayList<>(DEFAULT_LIST_SIZE);

    private TextView mNoFindDeviceText;

    private ProgressBar mProgressBar;

    private TextView mRetryFindDeviceMeasureText;

    private TextView mRetryFindDeviceText;

    private ImageView mSearchImg;

    private TextView mStateText;

    /**
     * Registered only for networks that have both Wi-Fi transport and internet capability. It may
     * run off the main thread, so it hands refinds to the main-looper handler instead of touching
     * views.
     */
    private final ConnectivityManager.NetworkCallback mWifiChangeListener = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            NetworkInfo networkInfo = getConnectivityManger(HiCallDeviceTransferDialog.this).getNetworkInfo(network);
            // A network that is reported available but is not connected yet is ignored, so no SSID
            // is recorded from it.
            if (networkInfo == null || !networkInfo.isConnected()) {
                Log.debug(TAG, "mWifiChangeListener network info is invalid, return.");
                return;
            }
            Log.info(TAG, "mWifiChangeListener onAvailable, networkInfo = " + networkInfo);
            String currentSsid = null;
            WifiManager wifiManager = (WifiManager) InCallApp.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            if (wifiManager != null) {
                wifiInfo = wifiManager.getConnectionInfo();
            }
            if (wifiInfo == null) {
                Log.debug(TAG, "mWifiChangeListener wifiInfo is invalid, return.");
                return;
            }
            // The first callback only records the SSID. For example, with a stored SSID of "A", a
            // later callback for "B" sends MSG_REFOUND_DEVICE and stores "B", while another
            // callback for "A" does nothing.
            if (TextUtils.isEmpty(mCurrentWifiSsid)) {
                setCurrentWifiSsid(HiCallDeviceTransferDialog.this, wifiInfo.getSSID());
            } else {
                currentSsid = wifiInfo.getSSID();
                if (!mCurrentWifiSsid.equals(currentSsid)) {
                    Log.debug(TAG, "mWifiChangeListener, wlan has changed, start device find again.");
                    getDialogHandler(HiCallDeviceTransferDialog.this).sendEmptyMessage(MSG_REFOUND_DEVICE);
                    setCurrentWifiSsid(HiCallDeviceTransferDialog.this, currentSsid);
                }
            }
        }
    };

    /**
     * Inflates the dialog layout inside a themed context, binds every view field, and only then
     * calls checkShowDeviceDialog, because the show* methods it calls need those fields. Returns
     * null if the layout does not inflate.
     */
    private AlertDialog getAlertDialog(int themeStyleId) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(mActivity, themeStyleId);
        LayoutInflater inflater = LayoutInflater.from(contextThemeWrapper);
        // Pass null as the parent view because its going in the dialog layout.
        View view = inflater.inflate(R.layout.hi_call_device_transfer_dialog, null);
        if (view == null) {
            return null;
        }
        RelativeLayout relativeLayout = view.findViewById(R.id.call_transfer_dialog_relay);
        if (relativeLayout != null) {
            relativeLayout.setBackground(DrawableUtils.getCustomDrawable(
                    CallUtils.getSystemDimensionPixelSize(mActivity, Resource.Attr.DEFAULT_CORNER_RADIUS_L)));
        }
        // Sets the rounded background again and then tints it: with blur enabled it uses the
        // transfer-dialog colour, and otherwise it uses the default colour.
        setDialogRelayBgd(view);
        mDeviceListView = view.findViewById(R.id.dialog_list);
        mStateText = view.findViewById(R.id.text_device_discovering_hint);
        mNoFindDeviceText = view.findViewById(R.id.text_no_find_device);
        mCancelButton = view.findViewById(R.id.bt_cancel);
        mRetryFindDeviceText = view.findViewById(R.id.text_retry_find_device_and_help);
        mRetryFindDeviceMeasureText = view.findViewById(R.id.text_retry_find_device_and_help_measuer);
        mSearchImg = view.findViewById(R.id.device_search_image);
        mProgressBar = view.findViewById(R.id.dialog_progressbar);
        setNoFindDeviceText();
        setRetryFindDeviceSpan(mRetryFindDeviceText);
        setViewOnClickListener();
        AlertDialog alertDialog = new AlertDialog.Builder(contextThemeWrapper).setView(view).create();
        // Touches outside the dialog are ignored, so the dialog closes only through the cancel
        // button, the back key or the event handlers below, each of which runs the cleanup in
        // hideDialog or dismiss.
        alertDialog.setCanceledOnTouchOutside(false);
        if (alertDialog.getWindow() != null) {
            // Without blur, the window's own background is made transparent so that only the
            // rounded layout background shows.
            if (!CallUtils.getBlurFeatureEnabled()) {
                alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            }
            alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        // The back key is consumed (returns true) and follows the same path as the cancel button:
        // it hides the dialog, clears the answer-fragment flag and tells the change listener
        // false. Every other key returns false, so the dialog handles it as usual.
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                hideDialog();
                HiCallDeviceTransferredUtil.setIsTransferredFromAnswerFrag(false);
                if (sDialogChangeListener != null) {
                    sDialogChangeListener.onTransferDialogStateChange(false);
                }
                return true;
            }
            return false;
        });
        checkShowDeviceDialog();
        return alertDialog;
    }

    public static HiCallDeviceTransferDialog getInstance() {
        return sHiCallDeviceTransferDialog;
    }

    /**
     * Always creates a new fragment and overwrites the static reference, so getInstance() returns
     * this newest dialog. The showing flag is set right after the transaction is committed, before
     * onCreateDialog runs.
     */
    public static HiCallDeviceTransferDialog show(@NonNull Activity activity, boolean isAddDeviceItemListener,
            boolean isAnswerUnlockedIncomingCall) {
        sHiCallDeviceTransferDialog = new HiCallDeviceTransferDialog();
        sHiCallDeviceTransferDialog.mActivity = activity;
        sHiCallDeviceTransferDialog.mIsAddDeviceItemListener = isAddDeviceItemListener;
        sHiCallDeviceTransferDialog.mIsAnswerIncomingCall = isAnswerUnlockedIncomingCall;
        sHiCallDeviceTransferDialog.mDialogHandler = new DialogHandler(sHiCallDeviceTransferDialog);
        sHiCallDeviceTransferDialog.show(sHiCallDeviceTransferDialog.mActivity.getFragmentManager(), TAG);
        HiCallDeviceTransferredUtil.setIsShowingTransferDialog(true);
        return sHiCallDeviceTransferDialog;
    }

    public static TransferDialogChangeListener getTransferDialogChangeListener() {
        return sDialogChangeListener;
    }

    public static void setTransferDialogChangeListener(TransferDialogChangeListener dialogChangeListener) {
        sDialogChangeListener = dialogChangeListener;
    }

    @Override
    public void show(FragmentManager fragmentManager, @Nullable String tag) {
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public void addDismissListener(OnDismissDialogListener listener) {
        if (listener != null) {
            mDismissListener.add(listener);
        }
    }

    @Override
    public void dismiss() {
        HiCallDeviceTransferredUtil.setIsVoiceControl(false);
        super.dismissAllowingStateLoss();
        notifyDialogDismiss();
        HiCallDeviceTransferredUtil.setIsShowingTransferDialog(false);
    }

    /**
     * The sequence used by the cancel, back, call-state and share-state paths: close the dialog,
     * send the statistics event, then cancel any transfer and clear the device state.
     */
    public void hideDialog() {
        dismiss();
        StatisticalHelper.onEvent("1540");
        cancelTransfer();
    }

    /**
     * Runs only after the dialog has been dismissed. When a call is being transferred, a pending
     * target device is first sent a disconnect event with its deviceId, and its stored item is
     * cleared. A cancel-migrate event is then sent for the call.
     */
    private void cancelTransfer() {
        DeviceItem deviceItem;
        Call call = CallList.getInstance().getTransferringCall();
        if (call != null) {
            deviceItem = HiCallDeviceTransferredUtil.getNeedTransferDeviceItem();
            if (deviceItem != null) {
                Log.debug(TAG, "cancelTransfer:" + deviceItem);
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceItem.getDeviceId());
                TelecomAdapter.getInstance().sendCallEvent(call.getId(),
                        "huawei.voip.event.EVENT_DISCONNECT_DMSDP_DEVICE", bundle);
                HiCallDeviceTransferredUtil.clearNeedTransferDeviceItem(false, null);
            }
            TelecomAdapter.getInstance().sendCallEvent(call.getId(), "huawei.telephony.event.CANCEL_MIGRATE", null);
        }
        // The transfer state is reset to 0 even when no call was transferring.
        HiCallDeviceTransferredUtil.setTransferState(0);
        HiCallDeviceDiscoveredPresenter.getInstance().clearTransferState();
        HiCallDeviceDiscoveredPresenter.getInstance().clearTransferErrorReasonOfDeviceItem();
        // The discovered-device lists are cleared only when there is no incoming call, so an
        // incoming call keeps its device list for later use.
        if (CallList.getInstance().getIncomingCall() == null) {
            Log.info(TAG, "cancelTransfer list. clear list.");
            HiCallDeviceTransferredUtil.clearDeviceItem();
            HiCallDeviceDiscoveredPresenter.getInstance().clearDeviceItemList();
        }
    }

    private void notifyDialogDismiss() {
        mDismissListener.forEach(OnDismissDialogListener::onDismiss);
    }

    /**
     * Keeps at most one row: the last item in the list whose transfer state is 1 or 4, taken as a
     * copy because the list is then cleared. For example, the states [0, 1, 0] leave a single row
     * built from the second item. The adapter is updated only when a row survives.
     */
    private void clearNotTransferringItem() {
        if (mDeviceList == null) {
            return;
        }
        DeviceItem transferringItem = null;
        for (DeviceItem item : mDeviceList) {
            if (item.getTransferState() == 1 || item.getTransferState() == 4) {
                transferringItem = item.copy();
            }
        }
        mDeviceList.clear();
        if (transferringItem != null) {
            mDeviceList.add(transferringItem);
        }
        if (!mDeviceList.isEmpty()) {
            mAdapter.updateDeviceList(mDeviceList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Gets the ConnectivityManager once and reuses it. The callback is registered on every call,
     * and unListenWifiStateChange undoes it.
     */
    private void listenToWifiStateChange() {
        if (mConnectivityManger == null) {
            ConnectivityManager sysService = InCallApp.getContext().getSystemService(ConnectivityManager.class);
            mConnectivityManger = sysService instanceof ConnectivityManager ? sysService : null;
        }
        NetworkRequest wifiNetWorkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        if (mConnectivityManger != null) {
            mConnectivityManger.registerNetworkCallback(wifiNetWorkRequest, mWifiChangeListener);
        }
    }

    /**
     * Handles a voice-assistant selection. The index comes from the extras, defaults to -1 and is
     * rejected when negative or not below the list size. Any other index is passed to the adapter as it is.
     */
    private void onAssistantControl(Bundle extras) {
        if (extras == null) {
            Log.debug(TAG, "handleVoiceControlMigrate return for extras null");
            return;
        }
        int deviceIndex = extras.getInt("EVENT_VOICE_ANSWER_CALL_INDEX", INVALID_POSITION);
        Log.info(TAG, "onAssistantControl, device index = " + deviceIndex);
        if (deviceIndex < 0 || deviceIndex > mDeviceList.size() - COUNT_VALUE) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.selectTransferItem(deviceIndex);
        }
    }

    /**
     * Reached from the discovery timeout. After trimming, a virtual camera that is still in use
     * sends the dialog back to the list view, which adds that camera again. Otherwise the
     * no-device view is shown only if nothing was kept; a kept row that is still transferring
     * leaves the current view as it is.
     */
    private void onLoadDeviceItemFailed() {
        clearNotTransferringItem();
        if (HiCallDeviceTransferredUtil.getUsingVirCamera() != null
                && !HiCallDeviceTransferredUtil.isVirtualCameraLost()) {
            showDeviceDialog();
            return;
        }
        if (mDeviceList == null || mDeviceList.isEmpty()) {
            showNoDeviceDialog();
        }
    }

    /**
     * Closes this dialog through the full cancel path before opening the "connect to the same
     * Wi-Fi" dialog on the same activity.
     */
    private void onNoFindDevicesClick() {
        hideDialog();
        HiCallDeviceTransferredUtil.setIsTransferredFromAnswerFrag(false);
        WlanDialogUtils.createConnectSameWifiDialog(mActivity);
    }

    /**
     * Static entry points so that DialogHandler, which holds only a weak reference, can call the
     * private handlers.
     */
    public static void handleLoadDeviceItemFailed(HiCallDeviceTransferDialog dialog) {
        dialog.onLoadDeviceItemFailed();
    }

    public static void showDiscoveryDialog(HiCallDeviceTransferDialog dialog) {
        dialog.showStartDiscoveryDialog();
    }

    /**
     * If the presenter already holds devices, the list is shown at once. Otherwise the discovering
     * view starts together with the ten-second timeout. The timeout is scheduled only when a
     * handler exists, which show() and onCreateDialog both make sure of.
     */
    private void checkShowDeviceDialog() {
        if (!HiCallDeviceDiscoveredPresenter.getInstance().getDeviceItemList().isEmpty()) {
            showDeviceDialog();
        } else {
            if (mDialogHandler != null) {
                showStartDiscoveryDialog();
                mDialogHandler.sendEmptyMessageDelayed(MSG_DISCOVER_TIMEOUT, DEFAULT_TIMEOUT);
            }
        }
        // Runs after any list update, but the adapter exists only if showDeviceDialog has created
        // it, so with no devices yet the listener is not added here.
        if (mIsAddDeviceItemListener && mAdapter != null) {
            mAdapter.addDeviceItemListener(HiCallDeviceTransferredUtil::stopHIAIAssistantWhenIncomingCallAnswerByTv);
        }
    }

    /**
     * Sizes the list to fit on screen and creates the adapter on first use. It does nothing for an
     * empty list or when the list is not inside a RelativeLayout.
     */
    private void setDeviceDialogList() {
        if (mDeviceListView != null) {
            if (mDeviceList.isEmpty() || !(mDeviceListView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                return;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDeviceListView.getLayoutParams();
            boolean isLandscape = AppUtils.isLandscape(mActivity);
            int screenHeight = AppUtils.getAccurateScreenHeight(mActivity.getSystemService(WindowManager.class));
            int statusBarHeight = AppUtils.getStatusBarHeight(mActivity);
            // The height cap is a percentage of the screen minus the status bar. For example, 2400
            // px - 100 px = 2300, and 70% gives 1610. Taking away a 150 title, 150 button and 10
            // divider leaves 1300. Three rows of 200 need 600, so the height is min(1300, 600) =
            // 600.
            int screenOnRulerHeight = screenHeight - statusBarHeight;
            int maxListHeight = screenOnRulerHeight * (isLandscape ? PORTRAIT_MODE : LAND_SCAPE) / 100;
            int titleHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.dialog_bt_title_height);
            int cancelHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.dialog_bt_button_height);
            int dividerHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.dialog_divide_view_height);
            int listHeight = mActivity.getResources().getDimensionPixelSize(
                    R.dimen.dialog_list_land_max_height) * mDeviceList.size();
            int listModifyHeight = maxListHeight - titleHeight - cancelHeight - dividerHeight;
            params.height = Math.min(listModifyHeight, listHeight);
            mDeviceListView.setLayoutParams(params);
            mDeviceListView.setVisibility(View.VISIBLE);
            if (mAdapter == null) {
                mAdapter = new HiCallDeviceListAdapter(mDeviceList, mActivity);
                mDeviceListView.setAdapter(mAdapter);
            }
            mAdapter.updateDeviceList(mDeviceList);
            // With exactly one row while a transfer is running, the row shows the current transfer
            // state, because the copied list carries no live progress.
            if (mDeviceList.size() == COUNT_VALUE) {
                if (HiCallDeviceTransferredUtil.isTransferring()) {
                    mAdapter.updateTransferState(mDeviceList.get(0), HiCallDeviceTransferredUtil.getTransferState());
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setDialogRelayBgd(View view) {
        RelativeLayout relativeLayout = view.findViewById(R.id.call_transfer_dialog_relay);
        if (relativeLayout != null && mActivity != null) {
            relativeLayout.setBackground(DrawableUtils.getCustomDrawable(
                    CallUtils.getSystemDimensionPixelSize(mActivity, Resource.Attr.DEFAULT_CORNER_RADIUS_L)));
            Drawable drawable = relativeLayout.getBackground();
            if (drawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                if (CallUtils.getBlurFeatureEnabled()) {
                    gradientDrawable.setColor(mActivity.getResources().getColor(R.color.hicall_transfer_dialog_bg,
                            null));
                } else {
                    gradientDrawable.setColor(mActivity.getResources().getColor(
                            R.color.hicall_transfer_dialog_default_bg, null));
                }
            }
        }
    }

    private void setNoFindDeviceText() {
        if (mActivity != null && mNoFindDeviceText != null) {
            String noFindDevicesStr = mActivity.getResources().getString(R.string.hicall_drift_no_find_device);
            noFindDevicesStr = noFindDevicesStr.toUpperCase(Locale.ROOT);
            mNoFindDeviceText.setText(noFindDevicesStr);
        } else {
            Log.warn(TAG, "setNoFindDeviceText():mActivity  || mNoFindDeviceText is null");
        }
    }

    /**
     * Posted to the text view so that both line counts are read after layout. When the real text
     * wraps to exactly one more line than the measuring copy, a line separator is put before the
     * help part so that the help part starts on its own line.
     */
    private void setRetryFindDeviceSpan(TextView helpTextView) {
        Log.info(TAG, "setRetryFindDeviceSpan++");
        if (mActivity != null && mRetryFindDeviceMeasureText != null) {
            mRetryFindDeviceText.post(() -> {
                int rows = mRetryFindDeviceMeasureText.getLineCount();
                int linesCount = mRetryFindDeviceText.getLineCount();
                String retryHelp = mActivity.getResources().getString(R.string.transfer_help);
                String retry = mActivity.getResources().getString(R.string.transfer_no_device_retry);
                if (rows == linesCount - COUNT_VALUE) {
                    Log.info(TAG, "setRetryFindDeviceSpan");
                    retryHelp = NEWLINE_STRING + retryHelp;
                }
                // The retry string is a format string whose argument is the help part. The help
                // part's position in the result sets the span range that is made clickable and
                // coloured.
                String helpText = String.format(Locale.ROOT, retry, retryHelp);
                SpannableString spannableString = new SpannableString(helpText + PLACEHOLDER);
                int start = 0;
                if (!TextUtils.isEmpty(retryHelp)) {
                    start = helpText.indexOf(retryHelp);
                }
                int end = start + retryHelp.length();
                // If the help part is empty or not found, or the range fails these bounds, the
                // whole view becomes clickable instead of a span.
                if (mActivity != null && start >= 0 && end > 0 && end < spannableString.length()) {
                    BgColorChangeClickableSpan span = new BgColorChangeClickableSpan(mActivity,
                            () -> onNoFindDevicesClick());
                    spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(
                            R.color.basic_theme_color));
                    spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    helpTextView.setOnClickListener(view -> onNoFindDevicesClick());
                }
                helpTextView.setText(spannableString);
                helpTextView.setContentDescription(spannableString);
                // With TalkBack on, the whole view is also clickable, so activating the view
                // triggers the same action as the link.
                if (AccessibilityUtil.isTalkBackEnabled(mActivity)) {
                    helpTextView.setOnClickListener(view -> onNoFindDevicesClick());
                }
                // Needed for the clickable span to receive touches at all.
                helpTextView.setMovementMethod(new BgColorChangeClickableSpan.LinkTouchMovementMethod());
            });
        }
    }

    private void setViewOnClickListener() {
        // The search image only asks the handler for a refind; the handler does the clearing and
        // the view switching.
        ViewUtils.setViewOnClickListener(mSearchImg, view -> {
            if (mDialogHandler != null) {
                mDialogHandler.sendEmptyMessage(MSG_REFOUND_DEVICE);
            }
        });
        ViewUtils.setViewOnClickListener(mCancelButton, view -> {
            hideDialog();
            HiCallDeviceTransferredUtil.setIsTransferredFromAnswerFrag(false);
            if (sDialogChangeListener != null) {
                sDialogChangeListener.onTransferDialogStateChange(false);
            }
        });
        ViewUtils.setViewOnClickListener(mNoFindDeviceText, view -> onNoFindDevicesClick());
    }

    /**
     * Rebuilds the rows from the presenter each time. While there is an incoming call, only
     * devices of type 7 are kept. A virtual camera in use is added when it is not lost and not
     * already in the list, as judged by DeviceItem equality.
     */
    private void showDeviceDialog() {
        Log.info(TAG, "showDeviceDialog");
        mDeviceList.clear();
        mDeviceList.addAll(HiCallDeviceDiscoveredPresenter.getInstance().getDeviceItemList());
        if (CallList.getInstance().getIncomingCall() != null) {
            mDeviceList.removeIf(e -> e.getDeviceType() != 7);
        }
        DeviceItem deviceItem = HiCallDeviceTransferredUtil.getUsingVirCamera();
        if (deviceItem != null && !mDeviceList.contains(deviceItem) && !HiCallDeviceTransferredUtil.isVirtualCameraLost()) {
            mDeviceList.add(deviceItem);
        }
        setDeviceDialogList();
        if (mNoFindDeviceText != null) {
            mNoFindDeviceText.setVisibility(View.VISIBLE);
        }
        if (mStateText != null) {
            mStateText.setVisibility(View.GONE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        hideDialogText();
    }

    /**
     * Shows the retry view: the search image and the retry text with its link are visible, the
     * list, the progress bar and the hint are hidden. The measuring text stays INVISIBLE rather
     * than GONE so it still gets laid out for the line-count comparison.
     */
    private void showNoDeviceDialog() {
        Log.info(TAG, "showNoDeviceDialog");
        if (mSearchImg != null) {
            mSearchImg.setVisibility(View.VISIBLE);
        }
        if (mRetryFindDeviceMeasureText != null) {
            mRetryFindDeviceMeasureText.setVisibility(View.INVISIBLE);
        }
        if (mRetryFindDeviceText != null) {
            mRetryFindDeviceText.setVisibility(View.VISIBLE);
            setRetryFindDeviceSpan(mRetryFindDeviceText);
        }
        if (mStateText != null) {
            mStateText.setVisibility(View.GONE);
        }
        if (mDeviceListView != null) {
            mDeviceListView.setVisibility(View.GONE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mNoFindDeviceText != null) {
            mNoFindDeviceText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the discovering state: the hint with progress is visible, the list is hidden, and
     * hideDialogText removes the retry views.
     */
    private void showStartDiscoveryDialog() {
        Log.info(TAG, "showStartDiscoveryDialog");
        if (mStateText != null) {
            mStateText.setText(R.string.discovering_devices);
            mStateText.setVisibility(View.VISIBLE);
        }
        if (mDeviceListView != null) {
            mDeviceListView.setVisibility(View.GONE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        if (mNoFindDeviceText != null) {
            mNoFindDeviceText.setVisibility(View.VISIBLE);
        }
        hideDialogText();
    }

    private void hideDialogText() {
        if (mSearchImg != null) {
            mSearchImg.setVisibility(View.GONE);
        }
        if (mRetryFindDeviceText != null) {
            mRetryFindDeviceText.setVisibility(View.GONE);
        }
        if (mRetryFindDeviceMeasureText != null) {
            mRetryFindDeviceMeasureText.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the video-call button fragment to hide its buttons immediately, and does so only when
     * the host is an InCallActivity.
     */
    private void hideVtCallButtonFragment() {
        Activity activity = getActivity();
        if (activity instanceof InCallActivity) {
            VTCallButtonFragment vtCallButtonFragment = ((InCallActivity) activity).getVTCallButtonFragment();
            if (vtCallButtonFragment != null) {
                vtCallButtonFragment.sendMsgForHidingInCallButtonsWithNoDelay();
            }
        }
    }

    private void unListenWifiStateChange() {
        if (mConnectivityManger != null) {
            mConnectivityManger.unregisterNetworkCallback(mWifiChangeListener);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.info(TAG, "onCreateDialog.");
        if (mActivity == null) {
            mActivity = getActivity();
        }
        if (mDialogHandler == null) {
            mDialogHandler = new DialogHandler(this);
        }
        InCallPresenter.getInstance().addInCallStateListener(this);
        InCallListenerDispatcher.getInstance().addHiCallDeviceDiscoverListener(this);
        InCallListenerDispatcher.getInstance().addHiCallDeviceTransferErrorListener(this);
        InCallListenerDispatcher.getInstance().addHiCallDeviceTransferListener(this);
        InCallListenerDispatcher.getInstance().addHiAiAssistantListener(this);
        InCallListenerDispatcher.getInstance().addIncomingCallListener(this);
        ShareScreenManager.getInstance().addHiCallShareListener(this);
        DmsdpProjectionManager.getInstance().addDmsdpDeviceAuthListener(this);
        HiCallDeviceTransferredUtil.setTransferFragmentShowing(true);
        if (sDialogChangeListener != null) {
            sDialogChangeListener.onTransferDialogStateChange(true);
        }
        listenToWifiStateChange();
        hideVtCallButtonFragment();
        return getAlertDialog(CallUtils.getDialogThemeId());
    }

    @Override
    public void onDestroyView() {
        Log.info(TAG, "onDestroyView.");
        // The pending discovery timeout is removed so that it cannot switch views after the
        // dialog's views are gone.
        super.onDestroyView();
        if (mDialogHandler.hasMessages(MSG_DISCOVER_TIMEOUT)) {
            mDialogHandler.removeMessages(MSG_DISCOVER_TIMEOUT);
        }
        if (mAdapter != null) {
            mAdapter.clearDeviceItemListener();
        }
        // This cleanup runs on every teardown, whether or not hideDialog ran, so the presenter's
        // transfer state and error reasons are always reset.
        HiCallDeviceDiscoveredPresenter.getInstance().clearTransferState();
        HiCallDeviceDiscoveredPresenter.getInstance().clearTransferErrorReasonOfDeviceItem();
        mDismissListener.clear();
        InCallPresenter.getInstance().removeInCallStateListener(this);
        InCallListenerDispatcher.getInstance().removeHiCallDeviceDiscoverListener(this);
        InCallListenerDispatcher.getInstance().removeHiCallDeviceTransferErrorListener(this);
        InCallListenerDispatcher.getInstance().removeHiCallDeviceTransferListener(this);
        InCallListenerDispatcher.getInstance().removeHiAiAssistantListener(this);
        InCallListenerDispatcher.getInstance().removeIncomingCallListener(this);
        ShareScreenManager.getInstance().removeHiCallShareListener(this);
        DmsdpProjectionManager.getInstance().removeDmsdpDeviceAuthListener(this);
        HiCallDeviceTransferredUtil.setTransferFragmentShowing(false);
        HiCallDeviceTransferredUtil.setIsShowingTransferDialog(false);
        unListenWifiStateChange();
    }

    @Override
    public void onDeviceDiscovered() {
        if (HiCallDeviceDiscoveredPresenter.getInstance().isDeviceEmpty()) {
            Log.debug(TAG, "onDeviceDiscovered deviceList isEmpty");
            return;
        }
        if (mDialogHandler.hasMessages(MSG_DISCOVER_TIMEOUT)) {
            mDialogHandler.removeMessages(MSG_DISCOVER_TIMEOUT);
        }
        showDeviceDialog();
    }

    @Override
    public void onDmsdpDeviceAuth() {
        dismiss();
    }

    @Override
    public void onIncomingCall(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState, Call call) {
        onStateChange(oldState, newState, CallList.getInstance());
    }

    @Override
    public void onShareStateChange(int oldState, int screen, boolean isIncomingCallExist) {
        // A screen share started from a multi-party call never closes the dialog. Otherwise only a
        // change whose screen value is 2 hides it.
        if (ShareScreenManager.getInstance().isStartFromMultiParty()) {
            Log.info(TAG, "onShareStateChange isStartFromMultiParty, return");
            return;
        }
        if (screen == 2) {
            hideDialog();
        }
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            CallList callList) {
        Log.debug(TAG, "onStateChange oldState = " + oldState + ",newState = " + newState);
        // Hides the dialog when every call has ended, or when a call in progress receives a new
        // incoming call, unless the dialog was opened to answer an incoming call.
        if (newState == InCallPresenter.InCallState.NO_CALLS || (oldState == InCallPresenter.InCallState.INCALL
                && newState == InCallPresenter.InCallState.INCOMING && !mIsAnswerIncomingCall)) {
            hideDialog();
        }
    }

    @Override
    public void onTransferError(String reason) {
        // The adapter attaches the reason to its rows; the dialog stays open.
        Log.error(TAG, "deviceTransferFailed, reason = " + reason);
        if (mAdapter != null) {
            mAdapter.setErrorReason(reason);
        }
    }

    @Override
    public void onTransferStateChange(int oldState, int newState) {
        Log.info(TAG, "onTransferStateChange, oldState = " + oldState + ", newState = " + newState);
        // Updates are ignored unless the device is transferred, transferring, failed, or using the
        // virtual camera. A newState of 0 always gets through, so a reset still reaches the
        // adapter.
        if (!HiCallDeviceTransferredUtil.isTransferredOrTransferring() && !HiCallDeviceTransferredUtil.isTransferFailed()
                && !HiCallDeviceTransferredUtil.isUsingVirtualCamera() && newState != 0) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.updateTransferState(HiCallDeviceTransferredUtil.getTransferredDeviceItem(), newState);
        }
        // A finished transfer, or the util's dismiss request, closes the dialog without the cancel
        // path, so the transfer that is in place is kept.
        if (HiCallDeviceTransferredUtil.isTransferred() || HiCallDeviceTransferredUtil.getIsNeedDismissTransferDialog()) {
            dismiss();
        }
    }

    @Override
    public void onVoiceControl(int commandType, Bundle extras) {
        Log.debug(TAG, "onVoiceControl commandType = " + commandType);
        // Only commandType -1 carries a device selection; every other command is only logged.
        if (commandType == -1) {
            onAssistantControl(extras);
        }
    }

    /**
     * Static accessors used by the network callback and DialogHandler to reach private state.
     */
    public static ConnectivityManager getConnectivityManger(HiCallDeviceTransferDialog dialog) {
        return dialog.mConnectivityManger;
    }

    public static String getCurrentWifiSsid(HiCallDeviceTransferDialog dialog) {
        return dialog.mCurrentWifiSsid;
    }

    public static List getDeviceList(HiCallDeviceTransferDialog dialog) {
        return dialog.mDeviceList;
    }

    public static DialogHandler getDialogHandler(HiCallDeviceTransferDialog dialog) {
        return dialog.mDialogHandler;
    }

    public static void setCurrentWifiSsid(HiCallDeviceTransferDialog dialog, String ssid) {
        dialog.mCurrentWifiSsid = ssid;
    }

    public static void clearNotTransferringItems(HiCallDeviceTransferDialog dialog) {
        dialog.clearNotTransferringItem();
    }

    /**
     * Runs on the main looper, so the views are always touched on the UI thread. The weak
     * reference lets the dialog be garbage-collected while messages are still queued; such
     * messages are then dropped.
     */
    public static class DialogHandler extends Handler {
        private final WeakReference<HiCallDeviceTransferDialog> mDialogRef;

        public DialogHandler(HiCallDeviceTransferDialog dialog) {
            super(Looper.getMainLooper());
            mDialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Log.info(TAG, "handleMessage, what = " + msg.what);
            super.handleMessage(msg);
            final HiCallDeviceTransferDialog dialog = mDialogRef.get();
            if (dialog == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DISCOVER_TIMEOUT:
                    handleLoadDeviceItemFailed(dialog);
                    break;
                case MSG_REFOUND_DEVICE:
                    // A refind reloads devices for the active call, if there is one, and drops
                    // every row that is not transferring. If nothing is left, the discovering view
                    // comes back and the ten-second timeout restarts. The old timeout is removed
                    // first so that only one is pending.
                    Call call = CallList.getInstance().getActiveCall();
                    if (call != null) {
                        HiCallDeviceDiscoveredPresenter.getInstance().startLoadDevices(call.getId(), true);
                    }
                    clearNotTransferringItems(dialog);
                    // refound
                    if (getDeviceList(dialog) == null || getDeviceList(dialog).isEmpty()) {
                        showDiscoveryDialog(dialog);
                        removeMessages(MSG_DISCOVER_TIMEOUT);
                        sendEmptyMessageDelayed(MSG_DISCOVER_TIMEOUT, DEFAULT_TIMEOUT);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called from dismiss() after the dismissal has been requested; registered through
     * addDismissListener and cleared in onDestroyView.
     */
    public interface OnDismissDialogListener {
        void onDismiss();
    }

    /**
     * Receives true when the dialog is created and false when the user closes it with the back key
     * or the cancel button.
     */
    public interface TransferDialogChangeListener {
        void onTransferDialogStateChange(boolean isShow);
    }
}
