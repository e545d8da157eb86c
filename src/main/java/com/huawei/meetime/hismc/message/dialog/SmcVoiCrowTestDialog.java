/*
 * A dialog fragment that wraps an AlertDialog with one or two buttons, set up through the nested
 * builder. Callers fill SmcVoiCrowTestDialogBuilder, build() copies its fields into a new
 * fragment, and showDialog posts showIfActive to the activity's UI thread, which shows the
 * fragment only while the activity is active. onCreateDialog builds the alert from those fields,
 * and each button reports to the optional OnVoiCrowTestClickListener and then dismisses. The
 * fragment also dismisses itself in multi-window mode on a configuration change, in freedom window
 * mode on resume, and on destroy.
 */
package com.huawei.meetime.hismc.message.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.hismc.message.R;

import im.smc.SmcCommonUtils;

public class SmcVoiCrowTestDialog extends BaseDialogFragment {
    public static final String TAG = SmcVoiCrowTestDialog.class.getSimpleName();

    /**
     * These fields are set only by the builder constructor or the setters; the no-argument
     * constructor leaves them all null, and onCreateDialog then takes its fallback because
     * mActivity is null.
     */
    public Context mContext;

    public Activity mActivity;

    public String mMessage;

    public DialogType mDialogType;

    public FragmentManager mFragmentManager;

    public OnVoiCrowTestClickListener mClickListener;

    public SmcVoiCrowTestDialog() {
    }

    /**
     * Copies all six builder fields as they are; nothing here checks them for null.
     */
    public SmcVoiCrowTestDialog(SmcVoiCrowTestDialogBuilder builder) {
        this.setContext(builder.context);
        this.setActivity(builder.activity);
        this.setFragmentManager(builder.fragmentManager);
        this.setDialogType(builder.dialogType);
        this.setMessage(builder.message);
        this.setClickListener(builder.clickListener);
    }

    public static String getLogTag() {
        return TAG;
    }

    public final AlertDialog createAlertDialog() {
        // Looks up the alert theme by name; getIdentifier returns 0 when the name is not found,
        // and AlertDialog.Builder then uses its default dialog theme.
        int style = mContext.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, style);
        // With back-cancel and outside-touch cancel both off, the dialog closes only through its
        // buttons or the fragment's own dismiss paths.
        builder.setCancelable(false);
        builder.setMessage(mMessage);
        // Any type other than DIALOG_TYPE_DOUBLE_BTN, including null, gets the single "known"
        // button, which is wired to the confirm listener.
        if (mDialogType == DialogType.DIALOG_TYPE_DOUBLE_BTN) {
            builder.setNegativeButton(SmcCommonUtils.getColoredText(R.string.cancel_dialog,
                    R.color.meetime_green), new CancelClickListener());
            builder.setPositiveButton(SmcCommonUtils.getColoredText(R.string.str_ok,
                    R.color.meetime_green), new ConfirmClickListener());
        } else {
            builder.setPositiveButton(SmcCommonUtils.getColoredText(R.string.dialog_button_known,
                    R.color.meetime_green), new ConfirmClickListener());
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Checks the activity state at the moment of showing; when reached through showDialog, this
     * runs on the UI thread.
     */
    public final void showIfActive() {
        if (ActivityHelper.isActivityActive(mActivity)) {
            this.show(mFragmentManager, TAG);
        }
    }

    public final void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Private, so the context can be set only through the builder constructor; createAlertDialog
     * needs it for the theme lookup and the builder.
     */
    private void setContext(Context context) {
        this.mContext = context;
    }

    public final void setMessage(String message) {
        this.mMessage = message;
    }

    public final void setDialogType(DialogType dialogType) {
        this.mDialogType = dialogType;
    }

    public final void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    public final void setClickListener(OnVoiCrowTestClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change into multi-window mode closes the dialog instead of redrawing it.
        if (DisplayShareUtils.isInMultiWindowMode(mActivity)) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // With no active activity, the fragment dismisses itself and returns the base dialog, so
        // no message or buttons appear.
        if (mActivity == null || !ActivityHelper.isActivityActive(mActivity)) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        return createAlertDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the dialog closes whenever the fragment resumes in freedom
        // window mode.
        if (DisplayShareUtils.isFreedomWindowMode(mActivity)) {
            dismiss();
        }
    }

    /**
     * Both null checks only log and return, so nothing is shown; runOnUiThread runs at once when
     * already on the UI thread and posts otherwise.
     */
    public void showDialog() {
        if (mActivity == null) {
            LogUtils.error(TAG, "showDialog: mActivity is null");
            return;
        }
        if (mFragmentManager == null) {
            LogUtils.error(TAG, "showDialog：mManager is null");
            return;
        }
        mActivity.runOnUiThread(() -> showIfActive());
    }

    /**
     * 定义弹窗按钮类型
     */
    public enum DialogType {
        /**
         * 一个按钮
         */
        DIALOG_TYPE_SINGLE_BTN,
        /**
         * 两个按钮
         */
        DIALOG_TYPE_DOUBLE_BTN
    }

    /**
     * 定义弹窗点击事件回调
     */
    public interface OnVoiCrowTestClickListener {
        /**
         * 点击确认按钮回调
         */
        default void onConfirmClick() {
            // Both callbacks default to logging only, so an implementer can override just the one
            // it needs.
            LogUtils.debug(SmcVoiCrowTestDialog.getLogTag(), "onConfirmClick: ");
        }

        /**
         * 点击取消按钮回调
         */
        default void onCancelClick() {
            LogUtils.debug(SmcVoiCrowTestDialog.getLogTag(), "onCancelClick: ");
        }
    }

    /**
     * 弹窗 builder
     */
    public static final class SmcVoiCrowTestDialogBuilder {
        /**
         * These public fields stay null until their setters are called, and build() passes them on
         * unchecked.
         */
        public Context context;

        public Activity activity;

        public String message;

        public DialogType dialogType;

        public FragmentManager fragmentManager;

        public OnVoiCrowTestClickListener clickListener;

        /**
         * 默认构造方法
         */
        public SmcVoiCrowTestDialogBuilder() {
            // Only logs; all fields start as null.
            LogUtils.debug(SmcVoiCrowTestDialog.getLogTag(), "constructor is begin.");
        }

        /**
         * 设置activity
         *
         * @param activity activity
         * @return SmcVoiCrowTestDialogBuilder
         */
        @NonNull
        public SmcVoiCrowTestDialogBuilder setActivity(@NonNull Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * 设置context
         *
         * @param context context
         * @return SmcVoiCrowTestDialogBuilder
         */
        @NonNull
        public SmcVoiCrowTestDialogBuilder setContext2(@NonNull Context context) {
            // The context must be set before the dialog is shown, because createAlertDialog reads
            // its resources.
            this.context = context;
            return this;
        }

        /**
         * 设置提示文本
         *
         * @param message message
         * @return SmcVoiCrowTestDialogBuilder
         */
        @NonNull
        public SmcVoiCrowTestDialogBuilder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置弹窗按钮类型
         *
         * @param dialogType dialogType
         * @return SmcVoiCrowTestDialogBuilder
         */
        @NonNull
        public SmcVoiCrowTestDialogBuilder setDialogType(@NonNull DialogType dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        /**
         * 设置FragmentManager
         *
         * @param fragmentManager fragmentManager
         * @return SmcVoiCrowTestDialogBuilder
         */
        @NonNull
        public SmcVoiCrowTestDialogBuilder setFragmentManager(@NonNull FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        /**
         * 设置弹窗点击事件监听器
         *
         * @param clickListener clickListener
         * @return SmcVoiCrowTestDialogBuilder
         */
        public SmcVoiCrowTestDialogBuilder setClickListener(@Nullable OnVoiCrowTestClickListener clickListener) {
            // Unlike the other setters this accepts null; the click handlers then skip the
            // callback but still dismiss.
            this.clickListener = clickListener;
            return this;
        }

        /**
         * 创建SmcVoiCrowTestDialog对象并返回
         *
         * @return SmcVoiCrowTestDialog
         */
        public SmcVoiCrowTestDialog build() {
            // Each call makes a new fragment from the current fields, so one builder can produce
            // several dialogs.
            return new SmcVoiCrowTestDialog(this);
        }
    }

    /**
     * An inner class, so it reads the fragment's current listener when clicked; dismiss runs
     * whether or not a listener is set.
     */
    public class ConfirmClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            if (mClickListener != null) {
                mClickListener.onConfirmClick();
            }
            dismiss();
        }
    }

    public class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            // Same rule as confirm: the listener is optional and the dialog always closes after a
            // cancel click.
            if (mClickListener != null) {
                mClickListener.onCancelClick();
            }
            dismiss();
        }
    }
}
