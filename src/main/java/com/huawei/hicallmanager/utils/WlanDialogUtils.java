/*
 * Builds and shows a bottom-anchored dialog that asks the user to turn on Wi-Fi and Bluetooth and
 * join the same Wi-Fi, with one button that opens wireless settings and one that cancels. The
 * dialog is kept in a single static field that is shared by the create, show, dismiss and query
 * methods. createConnectSameWifiDialog inflates the layout hidden, styles it and wires both button
 * pairs. After layout it picks a horizontal or vertical button row from the text line counts, then
 * reveals the view. The settings button starts settings for a result, and handleResultConnectWifi
 * matches that request code to retry the transfer; showing and cancelling report true and false to
 * the transfer-dialog listener.
 */
package com.huawei.hicallmanager.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.projection.HiCallDeviceTransferDialog;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.utils.DrawableUtils;

/**
 * Connect Wifi dialog utils
 *
 */
public class WlanDialogUtils {
    private static final String TAG = "WlanDialogUtils";
    /**
     * Key of the boolean extra that is set to true on the wireless-settings intent.
     */
    private static final String EXTRA_USE_EMUI = Constants.USE_SPECIFIC_UI;
    private static final String CLASS_NAME_WIRELESS_SETTINGS =
            "com.android.settings.Settings$WirelessSettingsActivity";
    private static final String PACKAGE_NAME_SETTINGS = "com.android.settings";
    private static final String POINT = "\u2022 ";
    /**
     * Request code passed to startActivityForResult by the settings button;
     * handleResultConnectWifi acts only when it receives this same value.
     */
    private static final int REQUEST_WIFI_REQUEST_CODE = 10011;
    /**
     * Once either button's text wraps to this many lines or more, the vertical button column
     * replaces the horizontal row.
     */
    private static final int BUTTON_TEXT_LINE_COUNT = 2;
    /**
     * Written by createConnectSameWifiDialog and read by the show, dismiss and isWifiDialogShowing
     * methods; it is cleared only by a dismiss that completes without BadTokenException.
     */
    private static AlertDialog sMconnectSameWifiDialog;

    private WlanDialogUtils() {}

    /**
     * createConnectSameWifiDialog
     *
     * @param activity activity
     */
    public static void createConnectSameWifiDialog(Activity activity) {
        // No dialog is built for a missing or finishing activity, because showing a window on it
        // would fail.
        if (activity == null || activity.isFinishing()) {
            Log.info(TAG, "createConnectSameWifiDialog(): Activity = null or isFinishing");
            return;
        }
        // The themed context is used both to inflate the view and for the builder, so the layout
        // and the dialog share the dialog theme.
        Context context = new ContextThemeWrapper(activity, CallUtils.getDialogThemeId());
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.hi_call_device_wlan_dialog, null);
        if (view == null) {
            return;
        }
        // The view stays hidden until the posted runnables have run, so the horizontal row is
        // never seen before the layout choice is made.
        ViewUtils.setViewInvisible(view);
        RelativeLayout transferDialogContentLayout = view.findViewById(R.id.relative_wlan_dialog_bg);
        if (transferDialogContentLayout != null) {
            transferDialogContentLayout.setBackground(
                    DrawableUtils.getCustomDrawable(
                            CallUtils.getSystemDimensionPixelSize(
                                    activity,
                                    Resource.Attr.DEFAULT_CORNER_RADIUS_L)));
        }
        // This recolors the background that was just set, so it must run after the custom drawable
        // is applied; otherwise it would tint the layout's original background.
        setDialogRelayBgd(activity, view);
        Button button = view.findViewById(R.id.button_setting);
        // The horizontal and vertical pairs get the same handlers because only one pair is visible
        // at a time.
        setButtonEvent(activity, button, true);
        Button button2 = view.findViewById(R.id.button_cancel);
        setButtonEvent(activity, button2, false);
        Button verticalButton = view.findViewById(R.id.vertical_button_setting);
        setButtonEvent(activity, verticalButton, true);
        Button verticalButton2 = view.findViewById(R.id.vertical_button_cancel);
        setButtonEvent(activity, verticalButton2, false);
        LinearLayout verticalButtonParent =
                view.findViewById(R.id.layout_vertical_button);
        RelativeLayout buttonParent =
                view.findViewById(R.id.relative_horizontal_button);
        // The post defers this until after layout, so getLineCount reflects the wrapped text. For
        // example, a settings label that wraps to 2 lines gives 2, which is not below 2, so the
        // vertical column is used.
        buttonParent.post(
                () ->
                        setButtonDisplay(
                                view,
                                buttonParent,
                                verticalButtonParent,
                                button.getLineCount(),
                                button2.getLineCount()));
        // This makes the whole view visible once layout has happened; until then it stays hidden
        // from the earlier call.
        verticalButtonParent.post(() -> ViewUtils.setViewVisible(view));
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context)
                        .setView(view);
        // The step texts are filled in before the dialog is created, so they are already present
        // when it first shows.
        setDialogMessage(view, activity);
        sMconnectSameWifiDialog = builder.create();
        if (sMconnectSameWifiDialog == null) {
            return;
        }
        // A tap outside the dialog does not close it, so the user has to press one of the buttons.
        sMconnectSameWifiDialog.setCanceledOnTouchOutside(false);
        if (sMconnectSameWifiDialog.getWindow() != null) {
            // The window background is made transparent only when blur is off; with blur on, the
            // theme's window background is kept.
            if (!CallUtils.getBlurFeatureEnabled()) {
                sMconnectSameWifiDialog.getWindow().setBackgroundDrawableResource(
                        R.color.transparent);
            }
            sMconnectSameWifiDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        showConnectWifiDialog();
    }

    private static void setDialogRelayBgd(Context context, View view) {
        final RelativeLayout transferDialogContentLayout =
                view.findViewById(R.id.relative_wlan_dialog_bg);
        if (transferDialogContentLayout != null) {
            final Drawable transferDialogContentDrawable =
                    transferDialogContentLayout.getBackground();
            // The color is applied only to a GradientDrawable, and any other drawable type is left
            // unchanged; the color resource depends on whether blur is enabled.
            if (transferDialogContentDrawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) transferDialogContentDrawable;
                if (CallUtils.getBlurFeatureEnabled()) {
                    gradientDrawable.setColor(
                            context.getResources()
                                    .getColor(R.color.hicall_transfer_dialog_bg, null));
                } else {
                    gradientDrawable.setColor(context.getResources()
                            .getColor(R.color.hicall_transfer_dialog_default_bg, null));
                }
            }
        }
    }


    /**
     * isSettingPage chooses between the settings behaviour and the cancel behaviour; a null button
     * or activity is skipped, so a layout without one pair still works.
     */
    private static void setButtonEvent(Activity activity, View view, boolean isSettingPage) {
        if (view == null || activity == null) {
            Log.info(TAG, "setButtonEvent():view || activity is null");
            return;
        }
        if (isSettingPage) {
            ViewUtils.setViewOnClickListener(view, v -> {
                // The dialog is dismissed before settings is launched, so it is no longer showing
                // when the settings result comes back.
                dismissConnectWifiDialog();
                Intent intent = new Intent();
                intent.setClassName(PACKAGE_NAME_SETTINGS, CLASS_NAME_WIRELESS_SETTINGS);
                intent.putExtra(EXTRA_USE_EMUI, true);
                ActivityHelper.startActivityForResult(activity, intent, REQUEST_WIFI_REQUEST_CODE);
            });
        } else {
            ViewUtils.setViewOnClickListener(view, v -> {
                dismissConnectWifiDialog();
                // The listener may be null, in which case cancel only dismisses the dialog.
                HiCallDeviceTransferDialog.TransferDialogChangeListener transferDialogChangeListener =
                        HiCallDeviceTransferDialog.getTransferDialogChangeListener();
                if (transferDialogChangeListener != null) {
                    transferDialogChangeListener.onTransferDialogStateChange(false);
                }
            });
        }
    }

    private static void setButtonDisplay(
            View view,
            RelativeLayout horizontalButtonLayout,
            LinearLayout verticalButtonLayout,
            int settingsButtonLine,
            int cancelButtonLine) {
        if (view == null || verticalButtonLayout == null || horizontalButtonLayout == null) {
            Log.info(TAG, "setButtonDisplay():view is null");
            return;
        }
        // Both counts must be below 2 to keep the horizontal row. For example, counts of 1 and 1
        // just reveal the view, while 1 and 3 hide the row and show the column.
        if (settingsButtonLine < BUTTON_TEXT_LINE_COUNT
                && cancelButtonLine < BUTTON_TEXT_LINE_COUNT) {
            ViewUtils.setViewVisible(view);
        } else {
            ViewUtils.setViewGone(horizontalButtonLayout);
            ViewUtils.setViewVisible(verticalButtonLayout);
        }
    }

    private static void setDialogMessage(View view, Activity activity) {
        TextView msgView1 = view.findViewById(R.id.find_device_step1);
        TextView msgView2 = view.findViewById(R.id.find_device_step2);
        TextView msgView3 = view.findViewById(R.id.find_device_step3);
        // Tablets get the pad wording and other devices get the phone wording; each line is
        // prefixed with a bullet and a space.
        if (DeviceUtils.IS_TABLET) {
            msgView1.setText(POINT + activity.getResources().getString(R.string.transfer_turn_on_wifi_on_pad));
            msgView2.setText(POINT + activity.getResources().getString(R.string.transfer_connect_pad_to_same_wifi));
            msgView3.setText(POINT + activity.getResources().getString(R.string.transfer_turn_on_bluetooth_on_pad));
        } else {
            msgView1.setText(POINT + activity.getResources().getString(R.string.transfer_turn_on_wifi_on_phone));
            msgView2.setText(POINT + activity.getResources().getString(R.string.transfer_connect_phone_to_same_wifi));
            msgView3.setText(POINT + activity.getResources().getString(R.string.transfer_turn_on_bluetooth_on_phone));
        }
    }

    /**
     * dismissConnectWifiDialog
     */
    public static void dismissConnectWifiDialog() {
        // When nothing is showing this does nothing; if dismiss throws BadTokenException, the
        // field keeps the dialog.
        if (sMconnectSameWifiDialog != null && sMconnectSameWifiDialog.isShowing()) {
            try {
                sMconnectSameWifiDialog.dismiss();
                sMconnectSameWifiDialog = null;
            } catch (WindowManager.BadTokenException e) {
                Log.debug(TAG, "dismissConnectWifiDialog():is not valid; is your activity running");
            }
        }
    }

    /**
     * handleResultConnectWifi
     *
     * @param activity activity
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param intent intent
     */
    public static void handleResultConnectWifi(
            Activity activity, int requestCode, int resultCode, Intent intent) {
        // The result code is only logged; any result carrying the matching request code triggers
        // the transfer retry, including a cancel from settings.
        Log.info(TAG, "handleResultConnectWifi():resultCode=" + resultCode);
        if (requestCode == REQUEST_WIFI_REQUEST_CODE) {
            // The retry uses the first call in CallList together with fixed flag values.
            HiCallDeviceTransferredUtil.requestTransferIfAvailable(activity,
                    CallList.getInstance().getFirstCall(), true, false, false,
                    true);
        }
    }

    /**
     * isWifiAvailable
     *
     * @param context context
     * @return true if wifi is available
     */
    public static boolean isWifiAvailable(Activity context) {
        if (context == null) {
            Log.debug(TAG, "isWifiAvailable():context = null");
            return false;
        }
        // The instanceof check also covers a null service, and in that case the method returns
        // false.
        Object connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager instanceof ConnectivityManager) {
            NetworkInfo info = ((ConnectivityManager) connectivityManager)
                    .getActiveNetworkInfo();
            // Only the active network's type is checked: true for Wi-Fi, and false when there is
            // no active network or it is another type.
            return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
        }
        return false;
    }

    /**
     * isWifiDialogShowing
     *
     * @return true if the dialog is showing
     */
    public static boolean isWifiDialogShowing() {
        return sMconnectSameWifiDialog != null
                && sMconnectSameWifiDialog.isShowing();
    }

    private static void showConnectWifiDialog() {
        // Nothing happens when no dialog has been created or it is already showing, so the
        // listener is not told twice.
        if (sMconnectSameWifiDialog == null || sMconnectSameWifiDialog.isShowing()) {
            return;
        }
        try {
            // The listener receives true only after show returns; on BadTokenException it is not
            // notified.
            sMconnectSameWifiDialog.show();
            HiCallDeviceTransferDialog.TransferDialogChangeListener transferDialogChangeListener =
                    HiCallDeviceTransferDialog.getTransferDialogChangeListener();
            if (transferDialogChangeListener != null) {
                transferDialogChangeListener.onTransferDialogStateChange(true);
            }
        } catch (WindowManager.BadTokenException e) {
            Log.debug(TAG, "showConnectWifiDialog():is not valid; is your activity running");
        }
    }
}
