/*
 * Shows a one-button tip dialog with an image, a title and a content text, built from a custom
 * layout inside a themed AlertDialog. Callers use showDialog, which attaches a new instance to the
 * given FragmentManager. onCreateDialog builds the view, sizes the image for tablets or unfolded
 * foldables, and caps font sizes when the system font scale is large. The dialog is dismissed by
 * its button, or when the configuration changes and DisplayShareUtils reports the main menu in
 * front with no split screen needed.
 */
package com.huawei.message.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;

/**
 * 无卫星提示弹窗
 */
public class SmcNoSatelliteTipsDialog extends BaseDialogFragment {
    private static final String TAG = SmcNoSatelliteTipsDialog.class.getSimpleName();

    // title size
    private static final float TITLE_FONT_SIZE = 20f;

    // content size
    private static final float CONTENT_FONT_SIZE = 14f;

    // button size
    private static final float BUTTON_FONT_SIZE = 16f;

    /**
     * Font-scale threshold, and also the cap multiplier applied to the base sizes in setFontSize.
     */
    private static final float FONT_SCALE = 1.45f;

    /**
     * Passed as the format argument of the content string in onCreateDialog.
     */
    private static final int DEFAULT_ANGLED = 180;

    /**
     * 根据fontScale调整三个TextView的字体大小
     *
     * @param activity Activity
     * @param title title
     * @param content content
     * @param button button
     */
    private static void setFontSize(Activity activity, TextView title, TextView content, Button button) {
        // Above 1.45 the sizes are set in dip, which font scale does not affect, so text stops
        // growing. With a scale of 2.0 the title becomes 20 × 1.45 = 29dp, content 20.3dp and
        // button 23.2dp. At or below 1.45 the layout's own sizes stay unchanged.
        float fontScale = DensityUtils.getFontSizeScale();
        if (fontScale > FONT_SCALE) {
            int buttonPadding = (int) activity.getResources().getDimension(R.dimen.im_chat_margin_8dp);
            // Sets the vertical padding to the 8dp dimension and the horizontal padding to 0,
            // giving the larger button text more room.
            button.setPadding(0, buttonPadding, 0, buttonPadding);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZE * FONT_SCALE);
            content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CONTENT_FONT_SIZE * FONT_SCALE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BUTTON_FONT_SIZE * FONT_SCALE);
        }
    }

    /**
     * 展示无卫星提示弹窗
     *
     * @param manager manager
     */
    public static void showDialog(FragmentManager manager) {
        // A null manager only logs and returns, so no dialog is shown.
        if (manager == null) {
            LogUtils.error(TAG, "showDialog manager is null");
            return;
        }
        SmcNoSatelliteTipsDialog dialog = new SmcNoSatelliteTipsDialog();
        // TAG is the fragment tag, so the instance can be found again through the manager.
        dialog.show(manager, TAG);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FragmentActivity activity = getActivity();
        // Closes the tip when, after a configuration change, the main menu is in front and split
        // screen is not needed.
        if (DisplayShareUtils.isMainMenuInFront(activity) && !DisplayShareUtils.isNeedSplitScreen(activity)) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // If the activity is not active, the base class's default dialog is returned without the
        // custom layout, which avoids using a finishing activity for inflation and resources.
        if (!ActivityHelper.isActivityActive(activity)) {
            return super.onCreateDialog(savedInstanceState);
        }
        View view = View.inflate(activity, R.layout.smc_no_satellite_tips_layout, null);
        ImageView img = view.findViewById(R.id.tips_pic);

        // 平板或折叠屏展开态设置不同宽度
        if ((MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(activity))
                && !UiUtils.isInMagicWindow(activity)) {
            // On a tablet or unfolded foldable outside magic window, the image gets a square size,
            // with width and height both taken from the same column width.
            MessageColumnUtils messageColumnUtils = MessageColumnUtils.getInstance();
            messageColumnUtils.init(activity, 1001);
            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            layoutParams.width = messageColumnUtils.getWidth(2007);
            layoutParams.height = messageColumnUtils.getWidth(2007);
            img.setLayoutParams(layoutParams);
        }
        TextView title = view.findViewById(R.id.smc_no_satellite_tips_dialog_title);
        title.setText(R.string.im_message_smc_satellite_no_receipt_tips_title);
        TextView content = view.findViewById(R.id.smc_no_satellite_tips_dialog_content);
        content.setText(activity.getResources().getString(
                R.string.im_message_smc_satellite_no_receipt_tips_content, DEFAULT_ANGLED));
        Button button = view.findViewById(R.id.no_satellite_tips_button);
        // The theme is resolved by resource name at runtime. If the name is not found,
        // getIdentifier returns 0 and the builder falls back to the activity's default alert
        // theme.
        int alertDialogTheme = activity.getResources().getIdentifier(
                ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);

        // 创建弹窗
        Dialog dialog = new AlertDialog.Builder(activity, alertDialogTheme).setView(view).create();
        // A tap outside does not close the tip, so it only closes through its button, back, or the
        // configuration rule above.
        dialog.setCanceledOnTouchOutside(false);
        // 设置按钮点击事件，点击后关闭弹窗
        button.setOnClickListener(v -> dismiss());
        // This runs after the views are found and their texts set, so the size overrides apply to
        // the final views.
        setFontSize(activity, title, content, button);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
