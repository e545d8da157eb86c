/*
 * Decides whether the battery level calls for a low-battery warning before the given action runs,
 * and either runs the action at once or shows a one-button dialog that runs it when tapped.
 * decideToShowReminder compares the device battery percentage with a threshold read from
 * SmcServiceManager's capability code. showWarningReminder builds the dialog from a shared layout
 * and sizes it for large font scales. dialogEvent then records an analytics event for each dialog
 * shown. The class is a single shared instance, and its two view fields hold references only while
 * a dialog is being built.
 */
package com.huawei.meetime.hismc.message.batteryreminder;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.haf.common.utils.PowerUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.hismc.message.utils.DialogUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.resource.Resource;

import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Optional;

public class BatteryReminderManager {
    private static final String TAG = BatteryReminderManager.class.getSimpleName();
    /**
     * A battery reading equal to this value means no reading was obtained; such a reading skips
     * the warning and runs the action directly.
     */
    private static final int BATTERY_INVALID_VALUE = -1;
    private static final float BUTTON_FONT_SIZE = 16f;

    private static final float CONTENT_FONT_SIZE = 14f;
    /**
     * Font scales above 1.75 switch the dialog text to fixed sizes: 14 × 2.0 = 28dip for the
     * content and 16 × 2.0 = 32dip for the button.
     */
    private static final float FIRST_GRADE_FONT_SIZE_SCALE_FOR_OLDER_PEOPLE = 1.75f;
    /**
     * Font scales above 1.45 add vertical padding to the button; a scale of 1.6 gets the padding
     * but keeps the default text sizes, because it stays below 1.75.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;
    /**
     * Declared double so that batteryWarningValue / BATTERY_FULL_VALUE is floating-point division:
     * a threshold of 20 gives 0.2 rather than the integer 0.
     */
    private static final double BATTERY_FULL_VALUE = 100f;
    private static final float DEFAULT_MAXIMUM_FONT = 2.0f;
    private Button hwButton;
    private TextView textContent;

    /**
     * The JVM creates INSTANCE only when getInstance first touches SingletonHolder, and class
     * initialisation makes that creation happen once, even across threads.
     */
    private static class SingletonHolder {
        private static final BatteryReminderManager INSTANCE = new BatteryReminderManager();
    }

    public static BatteryReminderManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private BatteryReminderManager() {

    }

    /**
     * 在低电量弹窗时使用，会判断是否弹窗，根据场景选择窗口背景
     *
     * @param runnable           派发事件
     * @param context            窗口上下文
     * @param needBackgroundFilm 弹窗是否先黑屏再弹出的标识，按需传递
     */
    public void decideToShowReminder(Runnable runnable, Context context, boolean needBackgroundFilm) {
        LogUtils.info(TAG, "decideToShowReminder");
        // An invalid context returns before anything else, so the runnable is dropped rather than
        // run.
        if (!ActivityHelper.isValidContext(context)) {
            LogUtils.error(TAG, "context is invalid");
            return;
        }
        int sysBatteryPercent = PowerUtil.getBatteryPercent(context);
        // The capability code is used here as the warning threshold in percent.
        int batteryWarningValue = SmcServiceManager.getInstance().getCapabilityCode();
        LogUtils.info(TAG, "sysBatteryPercent is " + sysBatteryPercent + " batteryWarningValue is " + batteryWarningValue);
        // 未获取到有效电量信息或者电量足够，直接发送
        if (sysBatteryPercent == BATTERY_INVALID_VALUE || sysBatteryPercent > batteryWarningValue) {
            // The runnable may be null; the dialog button also tolerates a null runnable.
            Optional.ofNullable(runnable).ifPresent(Runnable::run);
            return;
        }
        // Reached when the reading is at or below the threshold: with a threshold of 20, a reading
        // of 20 shows the dialog, while 21 runs the action directly. From here on the action waits
        // for the dialog button.
        showWarningReminder(context, runnable, getWarningString(context, batteryWarningValue), needBackgroundFilm);
    }

    private void showWarningReminder(Context context, Runnable runnable, String warningText, boolean needBackgroundFilm) {
        LogUtils.info(TAG, "showWarningReminder");
        // The layout is inflated with no parent, and its picture, checkbox and title are hidden,
        // so only the warning text and one button remain.
        View rootView = View.inflate(context, R.layout.smc_fold_tips_dialog, null);
        ImageView tipsPic = rootView.findViewById(R.id.tips_pic);
        CheckBox dontShowReminder = rootView.findViewById(R.id.fold_tips_checkbox);
        TextView title = rootView.findViewById(R.id.smc_fold_tips_dialog_title);
        // Stored in fields because the font-scale adjustments below reuse them; they are
        // cleared once the dialog is shown.
        textContent = rootView.findViewById(R.id.smc_fold_tips_dialog_text);
        hwButton = rootView.findViewById(R.id.fold_tips_button);
        tipsPic.setVisibility(View.GONE);
        dontShowReminder.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        textContent.setText(warningText);
        AlertDialog alertDialog =
                DialogUtils.getInstance().getAlertDialog(Resource.Style.THEME_EMUI_DIALOG_ALERT, context,
                        needBackgroundFilm, rootView);
        // An outside touch neither dismisses the dialog nor runs the action; the button click
        // dismisses the dialog first and then runs the action.
        alertDialog.setCanceledOnTouchOutside(false);
        hwButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            Optional.ofNullable(runnable).ifPresent(Runnable::run);
        });

        // Margins are cleared only when the text view's layout params support margins; any other
        // params type is left as it is.
        if (textContent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textContent.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
        }
        float fontSizeScale = DensityUtils.getFontSizeScale();
        if (fontSizeScale > MAX_FONT_SIZE_SCALE) {
            // The dimension is read in pixels and truncated to int before it is applied to the
            // button's top and bottom.
            int paddingSize = (int) context.getResources().getDimension(R.dimen.im_chat_margin_8dp);
            hwButton.setPadding(0, paddingSize, 0, paddingSize);
        }
        if (fontSizeScale > FIRST_GRADE_FONT_SIZE_SCALE_FOR_OLDER_PEOPLE) {
            textContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Double.valueOf(CONTENT_FONT_SIZE * DEFAULT_MAXIMUM_FONT).floatValue());
            hwButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Double.valueOf(BUTTON_FONT_SIZE * DEFAULT_MAXIMUM_FONT).floatValue());
        }

        // show() is called after all sizing, so the dialog first appears with the adjusted sizes.
        // Clearing the fields afterwards does not affect the click listener, which captures
        // alertDialog and runnable rather than the fields.
        alertDialog.show();
        textContent = null;
        hwButton = null;
        // An event is reported once per dialog shown; nothing is reported when the action runs
        // directly.
        dialogEvent();
    }

    private String getWarningString(Context context, int batteryWarningValue) {
        // With no resources the warning text is empty, and the dialog is still shown.
        if (context.getResources() == null) {
            return "";
        }
        // Formats the threshold as a locale-dependent percentage and inserts it into the string
        // resource; for example, 20 becomes 0.2 and then "20%" in an English locale.
        return context.getResources().getString(R.string.im_message_smc_low_battery,
                NumberFormat.getPercentInstance().format(batteryWarningValue / BATTERY_FULL_VALUE));
    }

    private void dialogEvent() {
        LogUtils.info(TAG, "battery reminder dialogEvent");
        // The account identifier is read from shared preferences through the application context
        // held by AppHolder, not through the dialog's context.
        LinkedHashMap<String, String> keys = new LinkedHashMap<>();
        keys.put("accountId", SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        HaHelper.onEvent("9043", keys);
    }

}
