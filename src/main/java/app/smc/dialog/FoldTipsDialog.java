/*
 * Shows a tips dialog on a folded fold-screen device before letting a caller's action run, and
 * runs that action at once on any other device. showIfNeeded checks the fold state and product
 * support, loads the stored skip flag into skipRemind on first use, and then either runs the
 * action or inflates the dialog. The dialog's button goes through onConfirm, which saves the
 * checkbox choice, dismisses the dialog and runs the action. skipRemind is shared state: the
 * preference-change listener keeps it in step, and the clear listener resets it to false. Both
 * listeners are registered when the Holder instance is built.
 */
package app.smc.dialog;

import android.annotation.SuppressLint;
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
import com.huawei.meetime.util.SharedPreferencesUtils;

import im.smc.DialogHelper;

import java.util.LinkedHashMap;

/**
 * Tips dialog shown when a foldable device is in the folded state.
 */
public class FoldTipsDialog {
    public static final String TAG = "p";
    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    /**
     * Three states: null until showIfNeeded first reads preferences, then true or false.
     * onConfirm, onPreferenceChanged and resetSkipFlag each update it.
     */
    public Boolean skipRemind = null;
    public CheckBox checkBox;
    public TextView textView;
    public TextView titleView;
    public Button button;

    public FoldTipsDialog() {
        // Through getInstance the constructor runs only once, when Holder is first loaded, so
        // these listeners are added once.
        prefListener = this::onPreferenceChanged;
        MsgAutoClearSpUtils.addOnSpChangeListener(AppHolder.getInstance().getContext(), prefListener);
        MsgAutoClearSpUtils.addOnClearSpListener(this::resetSkipFlag);
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static FoldTipsDialog getInstance() {
        return FoldTipsDialog.Holder.get();
    }

    /**
     * show fold tips dialog if need in fold mode
     *
     * @param con          context
     * @param onAllowRun   runnable run after the tips are confirmed or skipped
     * @param cancelable   set dialog cancelable
     */
    public void showIfNeeded(Context con, Runnable onAllowRun, boolean cancelable) {
        // Both early returns drop the action: with a bad context or a null runnable, nothing runs
        // and no dialog appears.
        if (!ActivityHelper.isValidContext(con)) {
            LogUtils.warn(TAG, "invalid context!");
            return;
        }
        if (onAllowRun == null) {
            LogUtils.info(TAG, "invalid Runnable!");
            return;
        }
        LogUtils.info(TAG, "decideToShowFoldTips isNeedFoldTips " + SmcServiceManager.getInstance().isProductSupported());
        // The dialog needs all three: a fold-screen device, not currently unfolded, and a
        // supported product. Any other case falls through to run the action at the end.
        if (UiUtils.isFoldScreen(con)
                && !UiUtils.isUnfoldedState(con) && SmcServiceManager.getInstance().isProductSupported()) {
            // Preferences are read only while the cache is empty; later calls rely on the
            // listeners to keep skipRemind current.
            if (skipRemind == null) {
                skipRemind = MsgAutoClearSpUtils.getBoolean(con, "skip_remind_of_smc_fold_tips", false);
            }
            if (skipRemind) {
                LogUtils.info(TAG, "should not remind fold tips avoid any more");
                onAllowRun.run();
                return;
            }
            // Views are stored in fields so adjustFontSize and onConfirm can reach them; a new
            // dialog replaces them, and they are cleared once the dialog's view is detached.
            @SuppressLint("InflateParams") View view = View.inflate(con, R.layout.smc_fold_tips_dialog, null);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    clearViews(v);
                }
            });
            checkBox = view.findViewById(R.id.fold_tips_checkbox);
            titleView = view.findViewById(R.id.smc_fold_tips_dialog_title);
            textView = view.findViewById(R.id.smc_fold_tips_dialog_text);
            button = view.findViewById(R.id.fold_tips_button);
            // The theme is looked up by name at run time, and getIdentifier returns 0 when no
            // resource has that name.
            int style = con.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
            AlertDialog dialog = DialogHelper.getInstance().createDialog(style, con, cancelable, view);
            dialog.setCanceledOnTouchOutside(false);
            // The lambda captures this call's context, dialog and runnable, so each shown dialog
            // confirms with its own action.
            button.setOnClickListener(btn -> onConfirm(con, dialog, onAllowRun, btn));
            // Must come after the findViewById calls, because adjustFontSize works on the view
            // fields set just above.
            adjustFontSize(con);
            dialog.show();
            reportEvent();
            return;
        }
        onAllowRun.run();
    }

    /**
     * Sends the analytics event for a shown reminder, tagged with the account value read from
     * shared preferences.
     */
    public final void reportEvent() {
        LogUtils.info(TAG, "fold tips reminder dialogEvent");
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("accountId",
                SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        HaHelper.onEvent("9038", hashMap);
    }

    /**
     * The preference is written only when the checkbox differs from the cached flag. For example,
     * cached false with the box ticked stores true, while an unchanged box skips the write. The
     * action then runs after dismiss.
     */
    private void onConfirm(Context con, AlertDialog dialog, Runnable onAllowRun, View btn) {
        if (skipRemind != checkBox.isChecked()) {
            skipRemind = checkBox.isChecked();
            LogUtils.info(TAG, "would remind next time: " + skipRemind);
            // The write is asynchronous, but skipRemind is already updated, so an immediate next
            // showIfNeeded sees the new choice.
            MsgAutoClearSpUtils.putAsync(con, "skip_remind_of_smc_fold_tips", checkBox.isChecked());
        }
        dialog.dismiss();
        onAllowRun.run();
    }

    /**
     * Keeps the cache in step with writes made elsewhere. Other keys are ignored, and a missing
     * key reads as false.
     */
    private void onPreferenceChanged(SharedPreferences sp, String key) {
        if (TextUtils.equals(key, "skip_remind_of_smc_fold_tips")) {
            skipRemind = sp.getBoolean("skip_remind_of_smc_fold_tips", false);
            LogUtils.info(TAG, "refresh should skip remind: " + skipRemind);
        }
    }

    private void clearViews(View root) {
        // Only the dialog whose views are still held clears them, so a newer dialog keeps its own.
        if (checkBox != null && checkBox == root.findViewById(R.id.fold_tips_checkbox)) {
            checkBox = null;
            titleView = null;
            textView = null;
            button = null;
        }
    }

    private void resetSkipFlag() {
        // Sets false rather than null, so the next showIfNeeded shows the dialog without reading
        // preferences again.
        skipRemind = Boolean.FALSE;
    }

    public final void adjustFontSize(Context con) {
        // For example, scale 1.5 only pads the button, scale 2.0 also applies the fixed text
        // sizes, and at 1.45 or below nothing changes.
        float scale = DensityUtils.getFontSizeScale();
        // 在中度字体时增大button高度
        if (scale > 1.45f) {
            float margin = con.getResources().getDimension(R.dimen.im_chat_margin_8dp);
            button.setPadding(0, (int) margin, 0, (int) margin);
        }
        // 在重度字体时放大文字
        if (scale > 1.75f) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40f);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f);
        }
    }

    /**
     * static holder
     */
    public static class Holder {

        /**
         * Created when Holder is first used; the JVM runs this initializer once and thread-safely,
         * so construction is lazy and single.
         */
        public static final FoldTipsDialog instance = new FoldTipsDialog();

        public static FoldTipsDialog get() {
            return Holder.instance;
        }
    }
}
