/*
 * Shows a confirmation dialog with a title, a message, two buttons and a checkbox row, and reports
 * each click to an optional CheckBoxListener. Its texts come from one string array whose slots are
 * fixed by the *_INDEX constants. showDialog is the entry point: it rejects a null array or
 * manager, stores the array and listener on a new instance, then shows it. onCreate turns dialog
 * display off when the array is null, and onCreateDialog builds the AlertDialog, inflates the
 * checkbox layout and wires the button, checkbox and show listeners. The array and listener are
 * kept only in fields set before show, so a fragment rebuilt by the framework starts with both
 * null.
 */
package com.huawei.hiuikit.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.R;

/**
 * 带有单个checkbox的dialog组件
 *
 */
public class AlertDialogWithSingleCheckBox extends BaseDialogFragment {

    /**
     * mStrings[0] 标识了提示框的标题
     */
    public static final int TITLE_STRING_ID_INDEX = 0;

    /**
     * mStrings[1] 标识了提示框的中间显示内容的区域
     */
    public static final int CONTENT_STRING_ID_INDEX = 1;

    /**
     * mStrings[2] 标识了提示框的上面一个按钮的显示文字
     */
    public static final int POSITIVE_STRING_ID_INDEX = 2;

    /**
     * mStrings[3] 标识了提示框的下面一个按钮的显示文字
     */
    public static final int NEGATIVE_STRING_ID_INDEX = 3;

    /**
     * mStrings[4] 标识了提示框的checkbox的显示文字
     */
    public static final int CHECKBOX_STRING_ID_INDEX = 4;

    /**
     * 总共有5个子词条，包括标题、内容、上下按钮、checkbox
     */
    public static final int DIALOG_STRINGS_COUNT = 5;

    /**
     * Used both as the log tag and as the fragment tag passed to show().
     */
    private static final String TAG = AlertDialogWithSingleCheckBox.class.getSimpleName();

    private CheckBoxListener mCheckBoxListener;
    /**
     * Slots are read by the *_INDEX constants, and the array may be shorter than
     * DIALOG_STRINGS_COUNT.
     */
    private String[] mStrings;

    /**
     * Each getter returns null when the array is null or too short for its slot. For example, a
     * three-element array {title, message, positive} yields null for both the negative button text
     * and the checkbox text, so those parts show empty.
     */
    private String getCheckBoxString() {
        if (mStrings != null && mStrings.length > CHECKBOX_STRING_ID_INDEX) {
            return mStrings[CHECKBOX_STRING_ID_INDEX];
        }
        return null;
    }

    private String getMessageString() {
        if (mStrings != null && mStrings.length > CONTENT_STRING_ID_INDEX) {
            return mStrings[CONTENT_STRING_ID_INDEX];
        }
        return null;
    }

    private String getNegativeButtonString() {
        if (mStrings != null && mStrings.length > NEGATIVE_STRING_ID_INDEX) {
            return mStrings[NEGATIVE_STRING_ID_INDEX];
        }
        return null;
    }

    private String getPositiveButtonString() {
        if (mStrings != null && mStrings.length > POSITIVE_STRING_ID_INDEX) {
            return mStrings[POSITIVE_STRING_ID_INDEX];
        }
        return null;
    }

    private String getTitleString() {
        if (mStrings != null && mStrings.length > TITLE_STRING_ID_INDEX) {
            return mStrings[TITLE_STRING_ID_INDEX];
        }
        return null;
    }

    /**
     * 设置监听器对象
     *
     * @param checkBoxListener 监听器参数，返回点击后回调函数
     */
    private void setListener(CheckBoxListener checkBoxListener) {
        this.mCheckBoxListener = checkBoxListener;
    }

    /**
     * 设置字词条数组
     *
     * @param strings string数组，包含上下按钮文字及内容、title、checkbox的文字
     */
    private void setStrings(String[] strings) {
        this.mStrings = strings;
    }

    /**
     * 提示框的外联接口
     *
     * @param hsmDialogStrings string字符串数组
     * @param manager manager从哪个fragment发起该事务
     * @param checkBoxListener 监听器对象
     */
    public static void showDialog(
            String[] hsmDialogStrings, FragmentManager manager, CheckBoxListener checkBoxListener) {
        // The listener may be null, because every callback below checks it before use.
        if (hsmDialogStrings == null || manager == null) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }

        AlertDialogWithSingleCheckBox alertDialogWithSingleCheckBox = new AlertDialogWithSingleCheckBox();
        alertDialogWithSingleCheckBox.setStrings(hsmDialogStrings);
        alertDialogWithSingleCheckBox.setListener(checkBoxListener);
        alertDialogWithSingleCheckBox.show(manager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null array here means showDialog did not set it (for example after the fragment was
        // rebuilt). Turning showsDialog off keeps the fragment from building a dialog out of null
        // texts.
        if (mStrings == null) {
            LogUtils.info(TAG, "mStrings is null");
            setShowsDialog(false);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // getIdentifier returns 0 when the theme name is not found, and a theme id of 0 makes
        // AlertDialog.Builder fall back to the context's default alert theme.
        int styleId = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), styleId)
                .setTitle(getTitleString())
                .setMessage(getMessageString());
        builder.setPositiveButton(getPositiveButtonString(), (dialog, which) -> {
            if (mCheckBoxListener != null) {
                mCheckBoxListener.onConfirm();
            }
        });
        // onCancel runs before dismiss(), so the listener is told before the fragment is removed.
        builder.setNegativeButton(getNegativeButtonString(), (dialog, which) -> {
            if (mCheckBoxListener != null) {
                mCheckBoxListener.onCancel();
            }
            dismiss();
        });
        final AlertDialog dialog = builder.create();
        // The inflated layout has no parent and becomes the dialog's custom view below the
        // message. It must be set before the dialog is shown.
        View layout = dialog.getLayoutInflater().inflate(R.layout.alert_dialog_with_checkbox, null);
        dialog.setView(layout);

        final CheckBox checkBox = layout.findViewById(R.id.do_not_tips_again);
        TextView textView = layout.findViewById(R.id.do_not_tips_again_text);
        textView.setText(getCheckBoxString());
        // By the time this click listener runs, the click has already toggled the box, so
        // isChecked() reports the new state. The state is reported only on clicks, not when the
        // dialog closes.
        checkBox.setOnClickListener(itemView -> {
            if (mCheckBoxListener != null) {
                mCheckBoxListener.onCheckClick(checkBox.isChecked());
            }
        });

        // The buttons are colored here because AlertDialog creates its buttons only when it is
        // shown, so getButton would find nothing earlier.
        dialog.setOnShowListener(dialogInterface -> {
            FragmentActivity activity = getActivity();
            // Coloring is skipped when the fragment has no activity or is no longer active,
            // because the color lookup needs a live activity.
            if (activity == null || !ActivityHelper.isFragmentActive(this)) {
                LogUtils.error(TAG, "onCreateDialog: inactive");
                return;
            }
            // 设置两个按钮的文字颜色
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColorStateList(activity, R.color.msg_dialog_confirm_button_text_color));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColorStateList(activity, R.color.msg_dialog_confirm_button_text_color));
        });
        // A dismiss is requested when the host activity is not active. The dialog is still
        // returned because this method must return a non-null Dialog.
        if (!ActivityHelper.isActivityActive(getActivity())) {
            dismiss();
        }
        return dialog;
    }

    /**
     * checkbox 的监听器回调函数成员
     */
    public interface CheckBoxListener {
        /**
         * 确定控件的回调
         */
        void onConfirm();

        /**
         * 取消控件的回调
         */
        void onCancel();

        /**
         * checkbox 的回调
         *
         * @param isChecked 判断控件是否勾选
         */
        void onCheckClick(boolean isChecked);
    }
}
