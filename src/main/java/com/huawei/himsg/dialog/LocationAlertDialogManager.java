/*
 * Shows a location-service notice dialog and turns the user's answer into a location permission
 * request. showLocationNoticeDialog inflates the dialog body and formats the notice text with
 * three inserted phrases. It marks two of them bold and the privacy phrase as a link to the
 * privacy statement screen. showLocationServiceNoticeDialog then builds, shows and returns the
 * themed dialog: agreeing stores consent and requests permissions, reporting through
 * RequestLocationPermissionsCallback, while cancelling reports denial at once.
 */
package com.huawei.himsg.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.login.LoginUtils;

import java.util.List;
import java.util.Locale;

/**
 * LocationAlertDialogManager: a class for a dialog to choose whether to allow checking location
 * information in the device.
 *
 */

public class LocationAlertDialogManager {
    private static final String TAG = "LocationAlertDialogManager";

    /**
     * Action string handed to LoginUtils.startPrivacyActivity when the privacy link is tapped.
     */
    private static final String ACTION_HI_CALL_LOCATION_SERVICE_AND_PRIVACY
            = "com.huawei.meetime.action.HI_CALL_LOCATION_SERVICE_AND_PRIVACY";
    private static final String TYPEFACE_SERIF_MEDIUM = "sans-serif-medium";
    /**
     * Looked up by name at runtime; getIdentifier returns 0 when no style of that name exists.
     */
    private static final String THEME_EMUI_DIALOG_ALERT = "androidhwext:style/Theme.Emui.Dialog.Alert";

    private LocationAlertDialogManager() {
    }

    /**
     * describe location service notice dialog for messaging.
     *
     * @param context activity
     * @param callback the callback of request location permissions
     * @return the object of the location service notice dialog
     */
    public static AlertDialog showLocationNoticeDialog(@NonNull final Activity context,
            RequestLocationPermissionsCallback callback) {
        LogUtils.i(TAG, "showLocationNoticeDialog");

        View view = View.inflate(context, R.layout.msg_map_location_alert_layout, null);

        String netStr = context.getApplicationContext().getResources()
                .getString(R.string.msg_location_alert_internet_access);
        String locationStr = context.getApplicationContext().getResources()
                .getString(R.string.msg_location_alert_location_permission);
        String privacyStr = context.getApplicationContext().getResources()
                .getString(R.string.msg_location_alert_location_privacy_statement);
        // The template gets the three phrases as format arguments; the spans below are placed by
        // finding each phrase again in the result.
        String privacyNoticeStr = String
                .format(Locale.ENGLISH, context.getApplicationContext().getResources()
                                .getString(R.string.msg_location_alert_privacy_notice_text),
                        netStr, locationStr,
                        privacyStr);
        SpannableString userPrivacyString = new SpannableString(privacyNoticeStr);
        // indexOf finds only the first occurrence. If the notice is "Uses X and Y" and netStr is
        // "X", the span covers 5 to 6. A phrase the template leaves out stays unstyled instead of
        // giving an invalid range.
        if (privacyNoticeStr.indexOf(netStr) >= 0) {
            userPrivacyString.setSpan(getDuoquStyleSpan(context),
                    privacyNoticeStr.indexOf(netStr),
                    privacyNoticeStr.indexOf(netStr) + netStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (privacyNoticeStr.indexOf(locationStr) >= 0) {
            userPrivacyString.setSpan(getDuoquStyleSpan(context),
                    privacyNoticeStr.indexOf(locationStr),
                    privacyNoticeStr.indexOf(locationStr) + locationStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Only this phrase gets a ClickableSpan; the other two are styling only.
        if (privacyNoticeStr.indexOf(privacyStr) >= 0) {
            userPrivacyString.setSpan(getDuoquClickSpan(context),
                    privacyNoticeStr.indexOf(privacyStr),
                    privacyNoticeStr.indexOf(privacyStr) + privacyStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView textView = view.findViewById(R.id.location_alert_describe_view);
        textView.setTextColor(ContextCompat.getColor(context, R.color.describe_view_color));

        TextView agreeTextView = view.findViewById(R.id.location_alert_agree_describe_view);
        agreeTextView.setText(userPrivacyString);
        agreeTextView.setTextColor(ContextCompat.getColor(context, R.color.agree_describe_view_color));
        // A transparent highlight stops the link from drawing a colored background while pressed.
        agreeTextView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        // Without a movement method the ClickableSpan would never receive taps.
        agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        return showLocationServiceNoticeDialog(view, context, callback);
    }

    /**
     * Each call returns a new span. Setting one span object on two ranges of the same text would
     * only move it, leaving just the later range styled.
     */
    private static StyleSpan getDuoquStyleSpan(final Activity context) {
        return new StyleSpan(Typeface.BOLD) {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                // A null paint is ignored before super is called.
                if (textPaint == null) {
                    return;
                }
                super.updateDrawState(textPaint);
                // Fake bold is added on top of the bold medium typeface and the describe-view
                // color.
                textPaint.setFakeBoldText(true);
                textPaint.setColor(context.getResources()
                        .getColor(R.color.describe_view_color, context.getTheme()));
                textPaint.setTypeface(Typeface.create(TYPEFACE_SERIF_MEDIUM, Typeface.BOLD));
            }
        };
    }

    private static ClickableSpan getDuoquClickSpan(final Activity context) {
        // Tapping the span opens the privacy statement through actionPrivacyStatement.
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                actionPrivacyStatement(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                if (textPaint == null) {
                    return;
                }
                super.updateDrawState(textPaint);
                textPaint.setColor(context.getResources()
                        .getColor(R.color.fab_fg_color, context.getTheme()));
                // Removes the default link underline; the link color comes from the fab foreground
                // color.
                textPaint.setUnderlineText(false);
                textPaint.setTypeface(Typeface.create(TYPEFACE_SERIF_MEDIUM, Typeface.BOLD));
            }
        };
    }


    /**
     * start privacy statement activity.
     *
     * @param context context
     */
    public static void actionPrivacyStatement(Context context) {
        // A null context is logged and ignored, so no screen is started.
        if (context == null) {
            LogUtils.i(TAG, "actionTranslateNotice: context is null!");
            return;
        }
        LoginUtils.startPrivacyActivity(context, ACTION_HI_CALL_LOCATION_SERVICE_AND_PRIVACY,
                true, false);
    }

    private static AlertDialog showLocationServiceNoticeDialog(View view, final Activity context,
            final RequestLocationPermissionsCallback callback) {
        LogUtils.w(TAG, "showLocationServiceNoticeDialog");
        // themeId is 0 if the named style is not found.
        int themeId = context.getResources().getIdentifier(THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, themeId));
        AlertDialog dialog = builder.setTitle(R.string.hicall_meetime_location_service)
                .setView(view)
                .setPositiveButton(R.string.msg_chat_location_alert_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.w(TAG, "showLocationServiceNoticeDialog: click positive");
                        // Consent is saved before the permission request, so it stays recorded
                        // whatever the user then decides about the permissions.
                        com.huawei.meetime.location.tool.LocationPermissionPrivacyUtil
                                .saveLocationPrivacyIsAgree(context, true);
                        // The system result goes straight to the caller's callback as onGranted or
                        // onDenied; the list of denied permissions is not passed on.
                        PermissionManager.getInstance(context).requestRelatedPermissions(
                                PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS, new CheckPermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        LogUtils.i(TAG, "checkPermission: onGranted");
                                        callback.onGranted();
                                    }

                                    @Override
                                    public void onDenied(List<String> permissionList) {
                                        LogUtils.i(TAG, "checkPermission: onDenied");
                                        callback.onDenied();
                                    }
                                });
                    }
                })
                .setNegativeButton(R.string.msg_chat_location_alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.w(TAG, "showLocationServiceNoticeDialog: click negative.");
                        // Cancelling reports denial without saving consent or requesting any
                        // permission.
                        callback.onDenied();
                    }
                }).create();
        // The buttons are recolored in the show listener because AlertDialog creates its buttons
        // only when it is first shown.
        dialog.setOnShowListener(ard -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(context, R.color.basic_theme_color));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(context, R.color.basic_theme_color));
        });
        dialog.show();
        // The dialog is returned already showing, so the caller can dismiss it later.
        return dialog;
    }

    /**
     * RequestLocationPermissionsCallback, the callback interface of request location permissions
     */
    public interface RequestLocationPermissionsCallback {
        /**
         * the callback function for granted.
         */
        void onGranted();

        /**
         * the callback function for denied.
         */
        void onDenied();
    }
}
