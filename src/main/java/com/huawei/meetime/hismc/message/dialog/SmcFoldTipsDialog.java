/*
 * Decides whether to show a tip before running a caller's action on a fold-screen device, and runs
 * the action directly when no tip is needed. The tip's button saves the checkbox choice to skip
 * future tips and then runs the action. The choice is cached in shouldSkipRemind: it is read
 * lazily from preferences, refreshed by a change listener and reset by a clear listener. Both
 * listeners are registered once, when the singleton is built. The view fields exist only while a
 * dialog is being built; setDarkMode must run before they are cleared.
 */
package com.huawei.meetime.hismc.message.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.utils.MsgAutoClearSpUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.hismc.message.utils.DialogUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.LinkedHashMap;

/**
 * 折叠屏提示弹窗
 *
 */
public class SmcFoldTipsDialog {
    private static final String TAG = "SmcFoldTipsDialog";
    /**
     * Preference key for the skip choice, and the only key the change listener reacts to.
     */
    private static final String SKIP_REMIND = "skip_remind_of_smc_fold_tips";

    private static final float MAX_FONT_SIZE_SCALE = 1.45f;
    private static final float FIRST_GRADE_FONT_SIZE_SCALE_FOR_OLDER_PEOPLE = 1.75f;
    private static final float DEFAULT_MAXIMUM_FONT = 2.0f;
    private static final float CONTENT_FONT_SIZE = 14.0f;
    private static final float BUTTON_FONT_SIZE = 16.0f;
    private static final float TITLE_FONT_SIZE = 20.0f;

    /**
     * Boxed so that null means not yet read from preferences.
     */
    private Boolean shouldSkipRemind;
    /**
     * These four fields are set only while decideToShowFoldTips builds a dialog, so setDarkMode
     * can reach the views; they are null at other times.
     */
    private CheckBox checkBox;
    private TextView textTitle;
    private TextView textContent;
    private Button button;

    /**
     * Keeps the cached choice in step when the key changes, for example after putAsync writes it;
     * changes to other keys are ignored.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener onClearSpListener = (sp, key) -> {
        if (TextUtils.equals(key, SKIP_REMIND)) {
            shouldSkipRemind = sp.getBoolean(SKIP_REMIND, false);
            LogUtils.info(TAG, "refresh should skip remind: " + shouldSkipRemind);
        }
    };

    /**
     * The constructor runs once, through InstanceHolder, so each listener is added only once.
     */
    private SmcFoldTipsDialog() {
        MsgAutoClearSpUtils.addOnSpChangeListener(AppHolder.getInstance().getContext(), onClearSpListener);
        MsgAutoClearSpUtils.addOnClearSpListener(this::resetStatus);
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, which creates the
     * singleton lazily and only once.
     */
    private static class InstanceHolder {
        private static final SmcFoldTipsDialog INSTANCE = new SmcFoldTipsDialog();
    }

    public static SmcFoldTipsDialog getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 验证跳过和展示弹窗
     *
     * @param context           上下文
     * @param runnable          弹窗后执行内容
     * @param noTipsAfterDialog 传给 DialogUtils 创建弹窗的参数
     */
    public void decideToShowFoldTips(Context context, Runnable runnable, boolean noTipsAfterDialog) {
        // An invalid context or a null runnable returns without running anything, so the caller's
        // action does not happen.
        if (!ActivityHelper.isValidContext(context)) {
            LogUtils.warn(TAG, "invalid context!");
            return;
        }
        if (runnable == null) {
            LogUtils.info(TAG, "invalid Runnable!");
            return;
        }
        LogUtils.info(TAG, "decideToShowFoldTips isNeedFoldTips " + SmcServiceManager.getInstance().isProductSupported());

        // The tip is shown only on a fold screen that is folded and where the product is
        // supported; for example, an unfolded fold screen runs the action at once.
        if (!UiUtils.isFoldScreen(context) || UiUtils.isUnfoldedState(context)
                || !SmcServiceManager.getInstance().isProductSupported()) {
            runnable.run();
            return;
        }
        // Read from preferences only the first time it is needed; after that the listeners keep it
        // current.
        if (shouldSkipRemind == null) {
            shouldSkipRemind = MsgAutoClearSpUtils.getBoolean(context, SKIP_REMIND, false);
        }
        // Not null here, because the lines above fill it when it is null.
        if (shouldSkipRemind) {
            LogUtils.info(TAG, "should not remind fold tips avoid any more");
            runnable.run();
            return;
        }
        View dialogView = View.inflate(context, R.layout.smc_fold_tips_dialog, null);
        checkBox = dialogView.findViewById(R.id.fold_tips_checkbox);
        textTitle = dialogView.findViewById(R.id.smc_fold_tips_dialog_title);
        textContent = dialogView.findViewById(R.id.smc_fold_tips_dialog_text);
        button = dialogView.findViewById(R.id.fold_tips_button);
        // getIdentifier returns 0 if the named theme is not found.
        int alertDialogId = context.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog dialog = DialogUtils.getInstance().getAlertDialog(alertDialogId, context,
                noTipsAfterDialog, dialogView);
        dialog.setCanceledOnTouchOutside(false);
        // The lambda uses this local copy because the checkBox field is cleared before the button
        // can be pressed.
        CheckBox tipsCheckBox = checkBox;
        button.setOnClickListener(view -> {
            // A preference write happens only when the checkbox differs from the cached choice,
            // and the cache is updated first.
            if (shouldSkipRemind != tipsCheckBox.isChecked()) {
                shouldSkipRemind = tipsCheckBox.isChecked();
                LogUtils.info(TAG, "would remind next time: " + shouldSkipRemind);
                MsgAutoClearSpUtils.putAsync(context, SKIP_REMIND, tipsCheckBox.isChecked());
            }
            // Once the tip is shown, this click is the only place here that runs the caller's
            // action, and it runs after the dismiss.
            dialog.dismiss();
            runnable.run();
        });
        // Applies the font-scale sizing; this must happen before the view fields are cleared
        // below.
        setDarkMode(context);
        // Clearing these fields means the singleton holds no views of the shown dialog.
        checkBox = null;
        textTitle = null;
        textContent = null;
        button = null;
        dialog.show();
        // 埋点
        dialogEvent();
    }

    /**
     * Called only after show, with the accountId read from preferences through the application
     * context.
     */
    private void dialogEvent() {
        LogUtils.info(TAG, "fold tips reminder dialogEvent");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("accountId", SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        HaHelper.onEvent("9038", params);
    }

    /**
     * Adjusts padding and sizes from the font scale: above 1.45 the button gets vertical padding
     * from im_chat_margin_8dp; above 1.75 the title becomes 20 × 2.0 = 40 dip, the text and
     * checkbox 28 dip, and the button 32 dip. Needs the view fields to be set.
     */
    private void setDarkMode(Context context) {
        float fontSizeScale = DensityUtils.getFontSizeScale();
        if (fontSizeScale > MAX_FONT_SIZE_SCALE) {
            int translationY = (int) context.getResources()
                    .getDimension(R.dimen.im_chat_margin_8dp);
            button.setPadding(0, translationY, 0, translationY);
        }
        if (fontSizeScale > FIRST_GRADE_FONT_SIZE_SCALE_FOR_OLDER_PEOPLE) {
            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    TITLE_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
            textContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    CONTENT_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    CONTENT_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    BUTTON_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
        }
    }

    /**
     * Run by the clear listener; it sets false rather than null, so preferences are not read again
     * afterwards.
     */
    private void resetStatus() {
        shouldSkipRemind = false;
    }
}
