/*
 * Asks the user to confirm a power-related action before it proceeds and grants at once if they
 * earlier chose not to be reminded again. The process-wide instance caches that choice in
 * shouldSkipRemind. The cache is loaded lazily from an auto-clearing preference store, refreshed
 * by a preference-change listener and reset to false by a clear listener, and both listeners are
 * registered once in the constructor. requestPowerAvoid either calls onGranted directly or builds
 * a dialog whose text carries a clickable details link. OK may persist the checkbox choice before
 * granting, and Cancel denies.
 */
package com.huawei.meetime.hismc.message.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.utils.MsgAutoClearSpUtils;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.hismc.message.guide.PowerAvoidDetailsActivity;
import com.huawei.meetime.hismc.message.utils.DialogUtils;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;

/**
 * 功率防爆提醒dialog
 *
 */
public class SmcPowerBurstAvoidDialog {
    private static final String TAG = SmcPowerBurstAvoidDialog.class.getSimpleName();
    private static final String SKIP_REMIND = "skip_remind_of_smc_power_avoid";
    /**
     * null means not yet read from storage; true means the dialog is skipped.
     */
    private Boolean shouldSkipRemind;
    /**
     * This field is overwritten on every request. The positive listener captures its own local
     * copy, so an earlier dialog still reads its own box.
     */
    private CheckBox checkBox;

    private SmcPowerBurstAvoidDialog() {
        // onClearSpListener is declared further down but is already non-null here, because field
        // initializers run before the constructor body.
        MsgAutoClearSpUtils.addOnSpChangeListener(AppHolder.getInstance().getContext(), onClearSpListener);
        MsgAutoClearSpUtils.addOnClearSpListener(this::resetStatus);
    }

    /**
     * get instance
     *
     * @return SmcPowerBurstAvoidDialog
     */
    public static SmcPowerBurstAvoidDialog getInstance() {
        // The holder class defers construction, and the listener registration with it, until first
        // use; class initialization makes this thread-safe.
        return SmcPowerBurstAvoidDialog.InstanceHolder.INSTANCE;
    }

    /**
     * 申请功率防爆确认，已选择不再提醒时直接授权
     *
     * @param context       context
     * @param callback      callBack
     * @param isBackProcess 是否后台进程入口
     */
    public void requestPowerAvoid(Context context, PermissionCallBack callback, boolean isBackProcess) {
        // Both early returns exit without calling the callback, so the caller gets neither result.
        if (!ActivityHelper.isValidContext(context)) {
            LogUtils.warn(TAG, "invalid context!");
            return;
        }
        if (callback == null) {
            LogUtils.info(TAG, "invalid callback!");
            return;
        }
        if (shouldSkipRemind == null) {
            // This is read from storage only once; afterwards the listeners keep the cached value
            // current.
            shouldSkipRemind = MsgAutoClearSpUtils.getBoolean(context, SKIP_REMIND, false);
        }
        if (shouldSkipRemind) {
            LogUtils.info(TAG, "should not remind power avoid any more");
            callback.onGranted();
            return;
        }
        int theme = context.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder powerAvoidDialogBuilder = new AlertDialog.Builder(context, theme);
        @SuppressLint("InflateParams") View dialogView =
            View.inflate(context, R.layout.smc_power_burst_avoid_dialog, null);
        initText(context, dialogView);
        checkBox = dialogView.findViewById(R.id.power_avoid_checkbox);
        final CheckBox dialogCheckBox = checkBox;
        AlertDialog powerAvoidDialog = powerAvoidDialogBuilder
            .setView(dialogView)
            .setPositiveButton(getColoredString(android.R.string.ok,
                R.color.meetime_green), (dialog, which) -> {
                // shouldSkipRemind is non-null at this point, so comparing it against the boolean
                // unboxes without failing. For example, with a stored false and a checked box, the
                // cache becomes true and is written asynchronously, and the next request grants
                // with no dialog.
                if (shouldSkipRemind != dialogCheckBox.isChecked()) {
                    shouldSkipRemind = dialogCheckBox.isChecked();
                    LogUtils.info(TAG, "would remind next time: " + shouldSkipRemind);
                    MsgAutoClearSpUtils.putAsync(context, SKIP_REMIND, dialogCheckBox.isChecked());
                }
                callback.onGranted();
            })
            .setNegativeButton(getColoredString(android.R.string.cancel, R.color.meetime_green),
                (dialog, which) -> callback.onDenied())
            .create();
        DialogUtils.getInstance().setBackProcess(powerAvoidDialog, isBackProcess, context);
        powerAvoidDialog.setCanceledOnTouchOutside(false);
        powerAvoidDialog.show();
    }

    private void initText(Context context, View dialogView) {
        if (context == null || dialogView == null) {
            return;
        }
        String text
            = context.getString(R.string.smc_power_burst_avoid_dialog_text);
        String viewDetails = context.getString(R.string.smc_power_burst_avoid_dialog_view_details);
        // The link text is inserted into the template's format slot, and its position locates the
        // span. With a template such as "See %s" and link text "View details", showText is "See
        // View details" and the span covers indices 4 to 16.
        String showText = String.format(text, viewDetails);
        int startIndex = showText.indexOf(viewDetails);
        SpannableString spannableString = new SpannableString(showText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (widget == null) {
                    LogUtils.warn(TAG, "invalid click view!");
                    return;
                }
                LogUtils.info(TAG, "go to smc pa details activity");
                // The details screen opens only when the dialog was requested with an Activity
                // context; otherwise the click is only logged.
                if (context instanceof Activity) {
                    LogUtils.info(TAG, "is activity");
                    Intent intent = new Intent((Activity) context, PowerAvoidDetailsActivity.class);
                    ActivityHelper.startActivity(context, intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (ds == null) {
                    LogUtils.warn(TAG, "invalid paint!");
                    return;
                }
                // super applies the default link color and underline, so the overrides must come
                // after it.
                super.updateDrawState(ds);
                // 设置文本颜色
                ds.setColor(context.getColor(R.color.meetime_green));
                // 去除下划线
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, startIndex, startIndex + viewDetails.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView powerAvoidDialogText = dialogView.findViewById(R.id.smc_power_avoid_dialog_text);
        if (powerAvoidDialogText != null) {
            // This color fills the link's background while it is pressed.
            powerAvoidDialogText.setHighlightColor(context.getColor(
                R.color.hi_stranger_entry_avatar_bg));
            powerAvoidDialogText.setText(spannableString);
            powerAvoidDialogText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @NonNull
    private SpannableString getColoredString(int strRes, int colorRes) {
        Context appContext = AppHolder.getInstance().getContext();
        String str = appContext.getString(strRes);
        SpannableString coloredStr = new SpannableString(str);
        coloredStr.setSpan(new ForegroundColorSpan(appContext.getColor(colorRes)), 0,
            coloredStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return coloredStr;
    }

    /**
     * Setting false rather than null makes the next request show the dialog without re-reading
     * storage.
     */
    private void resetStatus() {
        shouldSkipRemind = false;
    }

    /**
     * 监听sp变化，刷新是否跳过提醒的状态
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener onClearSpListener = (sp, key) -> {
        if (TextUtils.equals(key, SKIP_REMIND)) {
            shouldSkipRemind = sp.getBoolean(key, false);
            LogUtils.info(TAG, "refresh should skip remind: " + shouldSkipRemind);
        }
    };

    private static class InstanceHolder {
        private static final SmcPowerBurstAvoidDialog INSTANCE = new SmcPowerBurstAvoidDialog();
    }
}
