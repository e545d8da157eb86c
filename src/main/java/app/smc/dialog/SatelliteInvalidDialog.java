/*
 * Shows a one-button error notice with the network error text, reusing the fold tips layout with
 * its picture, checkbox and title hidden. One lazily created instance holds the current
 * AlertDialog. Each showDialog dismisses the previous dialog first, so at most one is showing. The
 * confirm button dismisses the dialog and finishes the host when it is a SmcResendMsgActivity.
 */
package app.smc.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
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
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.hismc.message.dialog.SmcResendMsgActivity;
import com.huawei.meetime.vendor.resource.Resource;

import im.smc.DialogHelper;

/**
 * Satellite invalid dialog for resend msg, closing it also finishes the resend activity.
 */
public class SatelliteInvalidDialog {
    public static final Object LOCK = new Object();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile SatelliteInvalidDialog instance = null;
    public AlertDialog dialog;

    public static SatelliteInvalidDialog getInstance() {
        // The outer check avoids locking once the instance exists; the inner check under the lock
        // stops two threads from both creating one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SatelliteInvalidDialog();
                }
            }
        }
        return instance;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Only a SmcResendMsgActivity host is finished; with any other context the dialog just closes.
     */
    private void dismissAndFinish(Context context, View view) {
        dialog.dismiss();
        // finish activity
        if (context instanceof SmcResendMsgActivity) {
            ActivityHelper.finishActivityWithoutAnim((SmcResendMsgActivity) context);
        }
    }

    /**
     * show dialog
     *
     * @param context context
     */
    public void showDialog(Context context) {
        // An Application context cannot host a dialog window, so it is rejected along with invalid
        // contexts.
        if (!ActivityHelper.isValidContext(context) || context instanceof Application) {
            LogUtils.info("SmcCatelliteInvalidDialog", "invalid context");
            return;
        }
        // 先消失弹窗再显示，避免弹窗累加在一起
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // 加载布局，显示弹窗
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.smc_fold_tips_dialog, null);
        ImageView tipsPic = view.findViewById(R.id.tips_pic);
        CheckBox checkBox = view.findViewById(R.id.fold_tips_checkbox);
        TextView title = view.findViewById(R.id.smc_fold_tips_dialog_title);
        TextView textView = view.findViewById(R.id.smc_fold_tips_dialog_text);
        Button confirmBtn = view.findViewById(R.id.fold_tips_button);
        tipsPic.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        textView.setText(R.string.im_message_smc_network_long_error);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        // Not cancelable and not closed by outside touches, so the confirm button is the way out.
        dialog = DialogHelper.getInstance().createDialog(Resource.Style.THEME_EMUI_DIALOG_ALERT, context,
            false, view);
        dialog.setCanceledOnTouchOutside(false);
        // 设置点击回调
        confirmBtn.setOnClickListener(btn -> {
            dismissAndFinish(context, btn);
        });
        confirmBtn.setTextColor(AppHolder.getInstance().getContext().getResources().getColor(R.color.cancel_text_color));
        if (textView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
        // Same thresholds as the fold tips: scale 1.6 only pads the button, while 1.9 also
        // enlarges the text and the button label.
        float scale = DensityUtils.getFontSizeScale();
        // 在中度字体时增大button高度
        if (scale > 1.45f) {
            int btnChange = (int) context.getResources().getDimension(R.dimen.im_chat_margin_8dp);
            confirmBtn.setPadding(0, btnChange, 0, btnChange);
        }
        // 在重度字体时放大文字
        if (scale > 1.75f) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
            confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f);
        }
        dialog.show();
        HaHelper.onEvent("9044");
        LogUtils.info("SmcCatelliteInvalidDialog", "create and show satellite invalid dialog.");
    }
}
