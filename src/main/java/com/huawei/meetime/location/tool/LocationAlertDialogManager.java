/*
 * Builds and shows the modal location privacy notices and turns the user's answer into a
 * permission result for the caller. Each public show method inflates its own layout and formats a
 * localized notice around the privacy statement text. It then makes that substring a link that
 * opens the privacy screen through LocationPermissionPrivacyUtil, and hands the view to one shared
 * dialog builder. That builder shows a non-cancelable dialog: agree records consent and requests
 * the location permissions, and cancel reports a denial. Both outcomes end in the caller's
 * RequestLocationPermissionsCallback. All members are static and the constructor is private.
 */
package com.huawei.meetime.location.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.location.R;
import com.huawei.meetime.location.utils.NoDuplicateSpannableClick;
import com.huawei.meetime.vendor.constant.Constants;

import java.util.List;
import java.util.Locale;

public class LocationAlertDialogManager {
    private static final String TAG = LocationAlertDialogManager.class.getSimpleName();

    /**
     * A theme name rather than a resource id; showLocationServiceNoticeDialog resolves it at run
     * time with getIdentifier.
     */
    private static final String THEME_DIALOG_ALERT = Constants.THEME_DIALOG_ALERT;

    /**
     * Action set on the privacy screen intent when the user taps the privacy statement link.
     */
    private static final String ACTION_HI_CALL_LOCATION_SERVICE_AND_PRIVACY = "com.huawei.meetime.action.HI_CALL_LOCATION_SERVICE_AND_PRIVACY";

    /**
     * The value is a sans-serif family; both spans combine it with Typeface.BOLD.
     */
    private static final String TYPEFACE_SERIF_MEDIUM = "sans-serif-medium";

    private LocationAlertDialogManager() {
    }

    /**
     * Opens the privacy screen with showRegionProtocol true and showDisagreeButton false. A null
     * context is only logged and nothing is started.
     */
    public static void actionPrivacyStatement(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "actionTranslateNotice: context is null!");
            return;
        }
        LocationPermissionPrivacyUtil.startPrivacyActivity(context, ACTION_HI_CALL_LOCATION_SERVICE_AND_PRIVACY, true, false);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Builds the span for the privacy statement link. onDuplicateClick has an empty body, so only
     * onNormalClick acts, by opening the privacy screen for this activity. The link is drawn in
     * fab_fg_color with a bold medium face and no underline.
     */
    private static ClickableSpan getDuoquClickSpan(final Activity activity) {
        return new NoDuplicateSpannableClick() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                LocationAlertDialogManager.actionPrivacyStatement(activity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                if (paint == null) {
                    return;
                }
                // ClickableSpan's own updateDrawState sets the link color and turns underlining
                // on, so it must run first; the color and underline set after it then override
                // those values.
                super.updateDrawState(paint);
                paint.setColor(activity.getResources().getColor(R.color.fab_fg_color, activity.getTheme()));
                paint.setUnderlineText(false);
                paint.setTypeface(Typeface.create(TYPEFACE_SERIF_MEDIUM, Typeface.BOLD));
            }
        };
    }

    private static StyleSpan getDuoquStyleSpan(final Activity activity) {
        return new StyleSpan(Typeface.BOLD) {
            @Override
            public void updateDrawState(final TextPaint paint) {
                if (paint == null) {
                    return;
                }
                super.updateDrawState(paint);
                paint.setFakeBoldText(true);
                paint.setColor(activity.getResources().getColor(R.color.describe_view_color, activity.getTheme()));
                paint.setTypeface(Typeface.create(TYPEFACE_SERIF_MEDIUM, Typeface.BOLD));
            }
        };
    }

    /**
     * showLocationNoticeDialog
     *
     * @param activity activity
     * @param callback callback
     * @return AlertDialog
     */
    public static AlertDialog showLocationNoticeDialog(@NonNull Activity activity, RequestLocationPermissionsCallback callback) {
        // Builds the notice text by inserting the statement string into the template with
        // String.format and Locale.ENGLISH, so the device locale does not change the formatting.
        // The statement string is then searched for again to find where the link span goes.
        LogUtils.info(TAG, "showLocationNoticeDialog");
        View contentView = View.inflate(activity, R.layout.msg_map_location_alert_layout, null);
        String text = activity.getApplicationContext().getResources()
                .getString(R.string.msg_location_alert_location_privacy_statement);
        String privacyNoticeText = String.format(Locale.ENGLISH, activity.getApplicationContext()
                .getResources().getString(R.string.msg_location_alert_privacy_notice_text_latest), text);
        SpannableString agreePrivacyNoticeSpanString = new SpannableString(privacyNoticeText);
        int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        // The link span is set only when the statement string is found; otherwise the notice shows
        // as plain text. Example: a template "Read %s" with the statement "Privacy Statement"
        // gives "Read Privacy Statement", and the span covers characters 5 to 22 (5 + 17). Only
        // the first occurrence is linked.
        if (privacyNoticeText.indexOf(text) >= 0) {
            agreePrivacyNoticeSpanString.setSpan(getDuoquClickSpan(activity),
                    privacyNoticeText.indexOf(text),
                    privacyNoticeText.indexOf(text) + text.length(), flags);
        }

        TextView describeView = contentView.findViewById(R.id.location_alert_describe_view);
        // Only this layout's extra description view is recolored; the map-changed notice has no
        // such step.
        describeView.setTextColor(ContextCompat.getColor(activity, R.color.describe_view_color));

        TextView agreeDescribeView = contentView.findViewById(R.id.location_alert_agree_describe_view);
        agreeDescribeView.setText(agreePrivacyNoticeSpanString);
        agreeDescribeView.setTextColor(ContextCompat.getColor(activity, R.color.agree_describe_view_color));
        // A transparent highlight stops a colored block from flashing behind the link when it is
        // pressed. LinkMovementMethod is required, or the ClickableSpan never receives taps.
        agreeDescribeView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        agreeDescribeView.setMovementMethod(LinkMovementMethod.getInstance());

        // The dialog comes back already shown; the caller keeps it so
        // LocationPermissionPrivacyUtil can re-show it later.
        return showLocationServiceNoticeDialog(contentView, activity,
                callback, R.string.hicall_meetime_location_service);
    }

    private static AlertDialog showLocationServiceNoticeDialog(
            View contentView,
            Activity activity,
            final RequestLocationPermissionsCallback callback,
            int title) {
        // Shared builder for both notices: it wraps the activity in the alert theme, installs the
        // button logic, colors the buttons once the dialog appears, and shows it before returning.
        LogUtils.warn(TAG, "showLocationServiceNoticeDialog");
        // With a null type and package, getIdentifier needs a fully qualified name, and it returns
        // 0 when the name does not resolve.
        int theme = activity.getResources().getIdentifier(THEME_DIALOG_ALERT, null, null);
        ContextThemeWrapper dialogThemeWrapper = new ContextThemeWrapper(activity, theme);
        // setCancelable(false) removes back-key and outside-touch dismissal, so the user can leave
        // only through one of the two buttons, and each button reaches the callback.
        AlertDialog alertDialog = new AlertDialog.Builder(dialogThemeWrapper)
                .setTitle(title)
                .setCancelable(false)
                .setView(contentView)
                .setPositiveButton(R.string.msg_chat_location_alert_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.warn(getTag(), "showLocationServiceNoticeDialog: click positive");
                        // Consent is stored before the permission request, so it stays recorded
                        // even if the system permission prompt is then denied. Both notices write
                        // this same location privacy flag.
                        LocationPermissionPrivacyUtil.saveLocationPrivacyIsAgree(activity, true);
                        // The system grant or denial is forwarded one-for-one to the caller's
                        // callback; the list of denied permissions is dropped.
                        PermissionManager.getInstance(activity).requestRelatedPermissions(
                                PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS,
                                new CheckPermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        LogUtils.info(TAG, "checkPermission: onGranted");
                                        callback.onGranted();
                                    }

                                    @Override
                                    public void onDenied(List<String> list) {
                                        LogUtils.info(TAG, "checkPermission: onDenied");
                                        callback.onDenied();
                                    }
                                });
                    }
                })
                .setNegativeButton(R.string.msg_chat_location_alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.warn(getTag(), "showLocationServiceNoticeDialog: click negative.");
                        // Cancel reports a denial without touching the stored consent flag, and no
                        // permission request is made.
                        callback.onDenied();
                    }
                })
                .create();
        // Button colors are applied in the show listener because the dialog's buttons can be
        // looked up only once it is showing.
        alertDialog.setOnShowListener(dialog -> {
            TextView nb = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            nb.setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
            TextView pb = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            pb.setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
        });
        alertDialog.show();
        return alertDialog;
    }

    /**
     * showMapChangedPrivacyNoticeDialog
     *
     * @param activity activity
     * @param callback callback
     * @return AlertDialog
     */
    public static AlertDialog showMapChangedPrivacyNoticeDialog(@NonNull Activity activity,
            RequestLocationPermissionsCallback callback) {
        // Follows the same steps as showLocationNoticeDialog but with the map-change layout,
        // template and title, and without recoloring a description view. The agree button still
        // saves only the location privacy flag.
        LogUtils.info(TAG, "showMapChangedPrivacyNoticeDialog");
        View contentView = View.inflate(activity, R.layout.msg_map_mapfeature_notice_layout, null);
        String text = activity.getApplicationContext().getResources()
                .getString(R.string.msg_location_alert_location_privacy_statement);
        String privacyNoticeText = String.format(Locale.ENGLISH, activity.getApplicationContext()
                .getResources().getString(R.string.hicall_privacy_change_notification_text), text);
        SpannableString agreePrivacyNoticeSpanString = new SpannableString(privacyNoticeText);

        // The index is computed once and reused for both span bounds; index > -1 is the same test
        // as >= 0.
        int index = privacyNoticeText.indexOf(text);
        if (index > -1) {
            agreePrivacyNoticeSpanString.setSpan(getDuoquClickSpan(activity), index, text.length() + index,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView agreeDescribeView = contentView.findViewById(R.id.location_alert_agree_describe_view);
        agreeDescribeView.setText(agreePrivacyNoticeSpanString);
        agreeDescribeView.setTextColor(ContextCompat.getColor(activity, R.color.agree_describe_view_color));
        agreeDescribeView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        agreeDescribeView.setMovementMethod(LinkMovementMethod.getInstance());

        return showLocationServiceNoticeDialog(contentView, activity,
                callback, R.string.hicall_privacy_change_notification);
    }

    /**
     * Receives the notice outcome: onGranted after the location permissions are granted, and
     * onDenied after a system denial or the cancel button.
     */
    public interface RequestLocationPermissionsCallback {
        void onGranted();

        void onDenied();
    }
}
