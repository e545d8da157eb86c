/*
 * Shows a full-screen dialog on the outer screen with a frame animation above a tip text, and
 * dismisses itself about 3260 ms after it is created. onCreate inflates the layout, sizes the
 * text, configures the window, starts the animation and posts the dismiss runnable on a handler it
 * owns. onStop stops the animation, cancels the runnable and drops both handler and runnable.
 * setTipsText only has an effect once onCreate has found the text view, so callers set the text
 * after show().
 */
package com.huawei.hicallmanager.foldscreen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.uikit.hwtextview.widget.HwTextView;

// 折叠屏外屏打开手机tips提示对话框
public class FoldOpenPhoneTipsDialog extends Dialog {
    // 系统延长时间(毫秒)
    private static final int SYSTEM_DELAYED_TIME = 3000+260;

    private static final String TAG = "FoldOpenPhoneTipsDialog";

    private HwTextView openTipsText;

    private ImageView openPhone;

    private Context mContext;

    private Handler mHandler = new Handler();

    private AnimationDrawable animationDrawable;

    /**
     * Auto-dismiss happens only when the dialog was built with the outer-screen activity as its
     * context, that activity is not finishing and the dialog is still showing; with any other
     * context the dialog stays until dismissed elsewhere.
     */
    private Runnable mRunnable = () -> {
        if (mContext instanceof InCallOuterScreenActivity && !((InCallOuterScreenActivity) mContext).isFinishing()
            && isShowing()) {
            dismiss();
        }
    };

    public FoldOpenPhoneTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * A square outer-screen device gets a fixed text height from resources; every other device
     * gets a wrap-content height. When layout params are missing, the height is left unchanged.
     */
    private void setTipsTextHeight() {
        if (openTipsText == null) {
            Log.error(TAG, "openTipsText is null");
            return;
        }
        if (FoldScreenUtil.isOutScreenSquareFoldDevice()) {
            if (mContext == null || mContext.getResources() == null) {
                Log.error(TAG, "mContext or getResources null");
                return;
            }
            // getDimension returns a float in pixels, which the cast truncates, so 120.7 becomes
            // 120.
            int lineHeight = (int) mContext.getResources().getDimension(R.dimen.fold_outer_tip_open_text_height);
            openTipsText.setHeight(lineHeight);
        } else {
            ViewGroup.LayoutParams layoutParams = openTipsText.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                openTipsText.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * When the window or its decor view is missing, this returns before reporting the launch point
     * and before changing any flags.
     */
    private void setWindowLayoutParams() {
        Window window = getWindow();
        if (window == null || window.getDecorView() == null) {
            return;
        }
        //reportPoint
        CallUtils.reportPointForInCallUILaunch(1);
        //全屏
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Removing the decor padding lets the content reach the screen edges together with the
        // full-screen and no-limits flags.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The vendor configuration runs before width and height are overwritten, so the
        // MATCH_PARENT values below take effect over any size it sets; setAttributes then applies
        // the changed attributes to the window.
        WindowManagerApi.create().configInCallActivity(lp, false);

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructor normally stores the context, and the dialog's own context is used only
        // if that is null.
        if (mContext == null) {
            mContext = getContext();
        }
        setContentView(R.layout.fold_open_phone_tips_dialog);

        openTipsText = findViewById(R.id.text_open_phone_tips);
        setTipsTextHeight();

        openPhone = findViewById(R.id.image_open_phone);

        setWindowLayoutParams();

        // The animation is kept only when the drawable resource inflates to an AnimationDrawable;
        // otherwise start and stop are skipped.
        if (openPhone != null) {
            openPhone.setImageResource(R.drawable.anim_outer_screen_tips);
            Drawable drawable = openPhone.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                animationDrawable = (AnimationDrawable) openPhone.getDrawable();
            }
        }

        if (animationDrawable != null) {
            animationDrawable.start();
        }

        // The auto-dismiss timer starts at creation, which happens on the first show().
        if (mHandler != null && mRunnable != null) {
            mHandler.postDelayed(mRunnable, SYSTEM_DELAYED_TIME);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.debug(TAG, "onStop()");
        if (animationDrawable != null) {
            animationDrawable.stop();
        }

        // Cancelling the runnable keeps a stopped dialog from being dismissed later by the timer.
        // Nulling both fields means no later code path here can post it again.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
    }

    /**
     * Setting Tips Text
     *
     * @param tipsText text
     */
    public void setTipsText(String tipsText) {
        // Null or empty text keeps the layout's default tip, and calls made before onCreate do
        // nothing because the view is not yet found.
        Log.info(TAG, "setTipsText()" + tipsText);
        if (openTipsText != null && !TextUtils.isEmpty(tipsText)) {
            openTipsText.setText(tipsText);
        }
    }
}
