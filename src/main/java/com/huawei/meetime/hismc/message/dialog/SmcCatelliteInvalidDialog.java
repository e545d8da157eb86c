/*
 * Singleton that shows one alert telling the user the network has been unavailable for a long
 * time. It reuses the fold-tips layout with the picture, checkbox and title hidden.
 * showCatelliteInvalidDialog dismisses any earlier dialog before building a new one, so at most
 * one is held. isShowing reads that held dialog. The dialog's button dismisses it and finishes the
 * host when it is an SmcResendMsgActivity. Padding and text sizes follow the system font scale.
 */
package com.huawei.meetime.hismc.message.dialog;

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
import com.huawei.meetime.hismc.message.utils.DialogUtils;
import com.huawei.meetime.vendor.resource.Resource;

/**
 * 长时间处于弱覆盖重试窗提示弹窗
 *
 */
public class SmcCatelliteInvalidDialog {
    private static final String TAG = "SmcCatelliteInvalidDialog";

    /**
     * Created lazily by getInstance and never replaced.
     */
    private static SmcCatelliteInvalidDialog invalidDialog;

    /**
     * Cleared when a new dialog replaces it or its button is pressed, so isShowing also asks the
     * dialog itself whether it is showing.
     */
    private AlertDialog mSatelliteInvalidDialog;

    /**
     * Font scale above which the button gets extra vertical padding.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    /**
     * Font scale above which text and button sizes are fixed: content 14 × 2.0 = 28 dip, button 16
     * × 2.0 = 32 dip.
     */
    private static final float FIRST_GRADE_FONT_SIZE_SCALE_FOR_OLDER_PEOPLE = 1.75f;

    private static final float DEFAULT_MAXIMUM_FONT = 2.0f;

    private static final float CONTENT_FONT_SIZE = 14.0f;

    private static final float BUTTON_FONT_SIZE = 16.0f;

    /**
     * Applied as dip, not sp, so the content size does not grow with the font scale on its own.
     */
    private static final float TEXT_SIZE_SP = 16.0f;

    private static final float TEXT_NORMAL_SIZE = 1.0f;

    private SmcCatelliteInvalidDialog() {

    }

    /**
     * 获取单例实例
     *
     */
    public static SmcCatelliteInvalidDialog getInstance() {
        // The lock is taken only while the instance is still null; the second check inside stops
        // two threads from each creating one.
        if (invalidDialog == null) {
            synchronized (SmcCatelliteInvalidDialog.class) {
                if (invalidDialog == null) {
                    invalidDialog = new SmcCatelliteInvalidDialog();
                }
            }
        }

        return invalidDialog;
    }

    /**
     * 获取弹窗的显示状态
     *
     */
    public boolean isShowing() {
        return mSatelliteInvalidDialog != null && mSatelliteInvalidDialog.isShowing();
    }

    /**
     * 显示网络长时间不可用的弹窗提示
     *
     * @param context context
     */
    public void showCatelliteInvalidDialog(final Context context) {
        // An Application context is refused as well as an invalid one, since the dialog has to be
        // attached to an activity window.
        if (!ActivityHelper.isValidContext(context) || context instanceof Application) {
            LogUtils.info(TAG, "invalid context");
            return;
        }
        // Dismisses an earlier dialog so only the newest one is held and reported by isShowing.
        if (mSatelliteInvalidDialog != null) {
            mSatelliteInvalidDialog.dismiss();
            mSatelliteInvalidDialog = null;
        }
        View dialogView = View.inflate(context, R.layout.smc_fold_tips_dialog, null);
        ImageView image = dialogView.findViewById(R.id.tips_pic);
        CheckBox checkBox = dialogView.findViewById(R.id.fold_tips_checkbox);
        TextView title = dialogView.findViewById(R.id.smc_fold_tips_dialog_title);
        TextView textContent = dialogView.findViewById(R.id.smc_fold_tips_dialog_text);
        Button button = dialogView.findViewById(R.id.fold_tips_button);
        // Of the shared layout, only the text and the button are used here.
        image.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        textContent.setText(R.string.im_message_smc_network_long_error);
        textContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_SP);
        int alertDialogId = Resource.Style.THEME_EMUI_DIALOG_ALERT;
        mSatelliteInvalidDialog = DialogUtils.getInstance().getAlertDialog(alertDialogId, context, false, dialogView);
        // Local copy lets the click lambda dismiss exactly this dialog, even after the field has
        // been replaced by a later call.
        AlertDialog dialog = mSatelliteInvalidDialog;
        dialog.setCanceledOnTouchOutside(false);
        button.setOnClickListener(view -> {
            dialog.dismiss();
            mSatelliteInvalidDialog = null;
            if (context instanceof SmcResendMsgActivity) {
                ActivityHelper.finishActivityWithoutAnim((SmcResendMsgActivity) context);
            }
        });
        // The colour comes from the application context's resources, not from the passed context.
        button.setTextColor(AppHolder.getInstance().getContext().getResources().getColor(R.color.cancel_text_color));
        // Margins are cleared only when the layout params support them; otherwise the layout's own
        // params stay as they are.
        if (textContent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) textContent.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
        // Example: at scale 1.5 only the button padding changes; at 2.0 the content becomes 28 dip
        // and the button 32 dip, replacing the 16 dip set above.
        float fontSizeScale = DensityUtils.getFontSizeScale();
        if (fontSizeScale > MAX_FONT_SIZE_SCALE) {
            int translationY = (int) context.getResources().getDimension(R.dimen.im_chat_margin_8dp);
            button.setPadding(0, translationY, 0, translationY);
        }
        if (fontSizeScale > FIRST_GRADE_FONT_SIZE_SCALE_FOR_OLDER_PEOPLE) {
            textContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    CONTENT_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    BUTTON_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
        }
        mSatelliteInvalidDialog.show();
        // Sent only after show, so it counts dialogs actually displayed.
        HaHelper.onEvent("9044");
        LogUtils.info(TAG, "create and show satellite invalid dialog.");
    }
}
