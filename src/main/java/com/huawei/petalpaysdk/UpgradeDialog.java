/*
 * Bottom-anchored, non-cancellable prompt with an optional title, a message and up to two buttons
 * whose texts come from public fields. These fields must be set before the first show(), because
 * onCreate reads them then. setContentView in onCreate triggers onContentChanged, which sizes and
 * places the window. The positive button goes to InstallClickListener and the negative button to
 * CancelClickListener, and both act only through the listener field.
 */
package com.huawei.petalpaysdk;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.petalpaycheckoutsdk.R;

/**
 * 升级弹窗提醒
 */
public class UpgradeDialog extends Dialog {
    public static final String logTag = "C";
    /**
     * 消息内容
     */
    public String message;
    /**
     * 消息内容view
     */
    public TextView messageText;
    /**
     * 消息标题
     */
    public String title;
    public String negativeText;
    public Button negativeButton;
    /**
     * 钱包标题
     */
    public TextView titleText;
    public String positiveText;
    public Button positiveButton;
    /**
     * Read by both click listeners, which cast it to PayTaskDialogListener; while it is null,
     * button clicks do nothing.
     */
    public DialogActionListener listener;

    public UpgradeDialog(Context context) {
        super(context, R.style.PetalPay_CustomDialogTheme);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        LogUtil.i(logTag, "onContentChanged called", false);
        Window window = getWindow();
        if (window != null) {
            // 获取属性
            WindowManager.LayoutParams attr = window.getAttributes();
            // With BOTTOM gravity, y is an offset up from the screen bottom, so the dialog sits
            // one margin above the edge.
            attr.gravity = Gravity.BOTTOM;
            Resources resource = getContext().getResources();
            int defaultMargin = resource.getDimensionPixelSize(R.dimen.petalpay_sdk_common_margin_16dp);
            attr.y = defaultMargin;

            int width = PayUtils.getDisplayMetrics(getContext()).widthPixels;
            int height = PayUtils.getDisplayMetrics(getContext()).heightPixels;
            // 横屏时宽度取高度的85%，否则左右各留出边距
            if (width > height) {
                int widthMinus = (int) (0.85 * height);
                attr.width = widthMinus;
            } else {
                int widthMinus = width - 2 * defaultMargin;
                attr.width = widthMinus;
            }

            window.setAttributes(attr);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.custom_upgrade_dialog);

        // Back presses and outside taps are ignored, so the dialog closes only through its
        // buttons.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        negativeButton = (Button) findViewById(R.id.negative_button);
        positiveButton = (Button) findViewById(R.id.positive_button);

        titleText = (TextView) findViewById(R.id.title);
        messageText = (TextView) findViewById(R.id.msg);

        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }

        // An empty message leaves the text view's existing content unchanged.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        // Listeners are attached even to hidden buttons.
        positiveButton.setOnClickListener(new InstallClickListener(this));

        negativeButton.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    public void show() {
        LogUtil.i(logTag, "dialog show", false);
        super.show();
    }

    public interface DialogActionListener {
    }
}
