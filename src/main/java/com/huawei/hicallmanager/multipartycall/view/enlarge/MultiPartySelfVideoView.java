/*
 * Shows a night-enhancement button and tip over the local participant's tile in a multi-party
 * video call, and switches low-light enhancement on or off through MediaEffectClientApi. initView
 * finds the views, registers this view as a low-light listener and, if the scene is already
 * low-light, shows the button and tip and restores the last mode. onDetachedFromWindow removes
 * that listener. Show, hide and mode changes are mostly posted as messages to MultiVideoHandler,
 * so a hide can be delayed 5 s and cancelled or re-queued. The button and tip only become visible
 * when CallUtils.isSupportNight() holds and the front camera is active.
 */
package com.huawei.hicallmanager.multipartycall.view.enlarge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.platformapi.mediaeffect.callback.LowLightModeChangeListener;

import java.lang.ref.WeakReference;

public class MultiPartySelfVideoView extends MultiPartyVideoView implements
    LowLightModeChangeListener {
    private static final String TAG = "MultiPartySelfVideoView";
    /**
     * Message codes posted to mHandler; handleMessage maps each pair to a show/hide or on/off call
     * of the matching setter.
     */
    private static final int NIGHT_ENHANCE_BUTTON_SHOW = 20;
    private static final int NIGHT_ENHANCE_BUTTON_HIDE = 21;
    private static final int NIGHT_ENHANCE_TIPS_SHOW = 22;
    private static final int NIGHT_ENHANCE_TIPS_HIDE = 23;
    private static final int NIGHT_ENHANCE_MODE_ON = 24;
    private static final int NIGHT_ENHANCE_MODE_OFF = 25;
    /**
     * Delay in milliseconds (5000 ms = 5 s) before a shown button or tip is hidden again.
     */
    private static final int MAKE_NIGHT_ENHANCE_HIDE_TIME = 5000;
    private ImageView mNightEnhanceButton;
    private View mTipTitleContainer;
    private TextView mTipTitle;
    /**
     * Created at field init; initView re-creates it only if it is null.
     */
    private MultiVideoHandler mHandler = new MultiVideoHandler(this);

    public MultiPartySelfVideoView(Context context) {
        super(context);
    }

    public MultiPartySelfVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiPartySelfVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiPartySelfVideoView(
        Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Static entry points that let the nested handler reach the private setters.
     */
    public static void applyNightEnhanceButton(MultiPartySelfVideoView textView, boolean isShow) {
        textView.setNightEnhanceButton(isShow);
    }

    public static void applyNightEnhanceMode(MultiPartySelfVideoView textView, boolean isShow) {
        textView.setNightEnhanceMode(isShow);
    }

    public static void applyNightEnhanceTips(MultiPartySelfVideoView textView, boolean isShow) {
        textView.setNightEnhanceTips(isShow);
    }

    /**
     * Asked on every call and never cached, so a camera switch takes effect on the next show.
     */
    private boolean isCameraFront() {
        return MediaEffectClientApi.create().isFrontCamera();
    }

    private void setNightEnhanceButton(boolean isShow) {
        Log.info(TAG, "setNightEnhanceButton " + isShow);
        // Visible only when night is supported, the button exists, the front camera is active and
        // isShow is true; for example isShow true with the rear camera gives GONE.
        if (CallUtils.isSupportNight() && mNightEnhanceButton != null) {
            ViewUtils.setViewVisibility(mNightEnhanceButton,
                (isCameraFront() && isShow) ? View.VISIBLE : View.GONE);
        } else {
            ViewUtils.setViewGone(mNightEnhanceButton);
        }
    }

    private void setNightEnhanceTips(boolean isShow) {
        Log.info(TAG, "setNightEnhanceTips " + isShow);
        // The container must be found, but only the title's visibility is changed here.
        if (CallUtils.isSupportNight() && mTipTitle != null && mTipTitleContainer != null) {
            ViewUtils.setViewVisibility(mTipTitle,
                (isCameraFront() && isShow) ? View.VISIBLE : View.GONE);
        } else {
            ViewUtils.setViewGone(mTipTitle);
        }
    }

    /**
     * Turning the mode on also reports a statistic with the auto flag. It shows the tip for 5 s
     * only when the client asks for tips, otherwise it hides the tip. Turning it off resets the
     * text to the "open" prompt and hides the tip.
     */
    private void setNightEnhanceMode(boolean isNightEnhanceMode) {
        Log.info(TAG, "setNightEnhanceMode : " + isNightEnhanceMode);
        if (CallUtils.isSupportNight() && mTipTitle != null && mNightEnhanceButton != null) {
            MediaEffectClientApi.create().enableLowLightEnhance(isNightEnhanceMode);
            mNightEnhanceButton.setSelected(isNightEnhanceMode);
            if (isNightEnhanceMode) {
                mTipTitle.setText(R.string.enter_night_enhancement_mode);
                if (MediaEffectClientApi.create().shouldDisplayNightTips()) {
                    mHandler.removeMessages(NIGHT_ENHANCE_TIPS_HIDE);
                    mHandler.sendEmptyMessage(NIGHT_ENHANCE_TIPS_SHOW);
                    // Any earlier pending TIPS_HIDE is removed above, so this tip gets its full
                    // 5 s window.
                    mHandler.sendEmptyMessageDelayed(NIGHT_ENHANCE_TIPS_HIDE,
                        MAKE_NIGHT_ENHANCE_HIDE_TIME);
                } else {
                    mHandler.sendEmptyMessage(NIGHT_ENHANCE_TIPS_HIDE);
                }
                StatisticalMultiPartyCall.reportNightEnhance(
                    MediaEffectClientApi.create().isAutoNightEnhance());
            } else {
                mTipTitle.setText(R.string.open_night_enhancement_mode);
                mHandler.sendEmptyMessage(NIGHT_ENHANCE_TIPS_HIDE);
            }
        } else {
            ViewUtils.setViewGone(mTipTitle);
            ViewUtils.setViewGone(mNightEnhanceButton);
        }
    }

    /**
     * Acts only in low light. Removing the pending hide before re-posting extends the window on
     * repeated calls: calls at t=0 and t=3 s hide the button at t=8 s, not t=5 s.
     */
    private void displayNightEnhanceBtn() {
        if (MediaEffectClientApi.create().isLowLight()) {
            mHandler.removeMessages(NIGHT_ENHANCE_BUTTON_HIDE);
            mHandler.sendEmptyMessage(NIGHT_ENHANCE_BUTTON_SHOW);
            mHandler.sendEmptyMessageDelayed(NIGHT_ENHANCE_BUTTON_HIDE, MAKE_NIGHT_ENHANCE_HIDE_TIME);
        }
    }

    /**
     * Same timing rule as the button, for the tip title.
     */
    private void displayNightTip() {
        if (MediaEffectClientApi.create().isLowLight()) {
            mHandler.removeMessages(NIGHT_ENHANCE_TIPS_HIDE);
            mHandler.sendEmptyMessage(NIGHT_ENHANCE_TIPS_SHOW);
            mHandler.sendEmptyMessageDelayed(NIGHT_ENHANCE_TIPS_HIDE, MAKE_NIGHT_ENHANCE_HIDE_TIME);
        }
    }

    private void addNightEnhanceButtonListener() {
        if (mNightEnhanceButton != null) {
            mNightEnhanceButton.setOnClickListener(v -> {
                // Reads the previous mode and posts its opposite, so each click toggles it.
                boolean isNightEnhanceMode = MediaEffectClientApi.create().isLastLowLightOn();
                com.huawei.hicallmanager.Log.info(TAG, "mNightEnhanceButton is clicked."
                    + " mIsNightEnhanceMode was " + isNightEnhanceMode);
                if (isNightEnhanceMode) {
                    mHandler.sendEmptyMessage(NIGHT_ENHANCE_MODE_OFF);
                } else {
                    mHandler.sendEmptyMessage(NIGHT_ENHANCE_MODE_ON);
                }
                // Receives the state before the click, so true means the user just turned
                // enhancement off.
                MediaEffectClientApi.create().setUserClickLowLight(isNightEnhanceMode);
            });
        }
    }

    /**
     * The views must be found before setNightEnhanceMode runs, since it does nothing unless the
     * title and button are non-null; the layout is expected to contain the tip title, which is
     * used without a null check.
     */
    private void initLowLightView() {
        mNightEnhanceButton = findViewById(R.id.multiparty_night_enhance);
        mTipTitleContainer = findViewById(R.id.multiparty_tip_title_container);
        mTipTitle = findViewById(R.id.multiparty_tip_title);
        mTipTitle.setText(R.string.open_night_enhancement_mode);
        MediaEffectClientApi.create().addLowLightModeChangeListener(this);
        if (MediaEffectClientApi.create().isLowLight()) {
            displayNightEnhanceBtn();
            if (MediaEffectClientApi.create().shouldDisplayNightTips()) {
                displayNightTip();
            }
            // Restores the on/off state the client last recorded, instead of starting off.
            setNightEnhanceMode(MediaEffectClientApi.create().isLastLowLightOn());
        }
        addNightEnhanceButtonListener();
    }

    @Override
    public void initView() {
        super.initView();
        // Re-creates the handler only if it is null, so pending messages on an existing handler
        // are kept.
        if (mHandler == null) {
            mHandler = new MultiVideoHandler(this);
        }
        initLowLightView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops low-light callbacks to a view that is no longer attached; messages already queued
        // on mHandler are not removed here.
        MediaEffectClientApi.create().removeLowLightModeChangeListener(this);
    }

    @Override
    public void onLowLightModeChanged(boolean isChange) {
        Log.info(TAG, "onLowLightModeChanged: isUserClose=" +
            MediaEffectClientApi.create().isUserCloseLowLight() + ", lastOpen=" +
            MediaEffectClientApi.create().isLastLowLightOn());
        if (isChange) {
            displayNightEnhanceBtn();
            if (MediaEffectClientApi.create().isUserCloseLowLight()) {
                // When the user has closed low light, only the button is offered: no tip and no
                // automatic switch-on.
                return;
            }
            if (MediaEffectClientApi.create().shouldDisplayNightTips()) {
                displayNightTip();
            }
            if (MediaEffectClientApi.create().isAutoNightEnhance()) {
                // Posted rather than called, so it runs after the show messages queued just above.
                mHandler.sendEmptyMessage(NIGHT_ENHANCE_MODE_ON);
            }
        } else {
            // Hides at once; any delayed hide still queued later sets GONE again, which has no
            // further effect.
            mHandler.sendEmptyMessage(NIGHT_ENHANCE_BUTTON_HIDE);
            mHandler.sendEmptyMessage(NIGHT_ENHANCE_TIPS_HIDE);
        }
    }

    @Override
    public void showOrHideButtonsArea(boolean visible) {
        super.showOrHideButtonsArea(visible);
        // The button follows the buttons area but only in low light. Tips are hidden with the area
        // and are not shown again when it reappears.
        setNightEnhanceButton(visible && MediaEffectClientApi.create().isLowLight());
        if (!visible) {
            setNightEnhanceTips(false);
        }
    }

    /**
     * Static and holding only a WeakReference, so queued or delayed messages do not keep the view
     * from being collected.
     */
    public static class MultiVideoHandler extends Handler {
        private final WeakReference<MultiPartySelfVideoView> mVideoLayout;

        public MultiVideoHandler(MultiPartySelfVideoView videoLayout) {
            mVideoLayout = new WeakReference<>(videoLayout);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final MultiPartySelfVideoView videoLayout = mVideoLayout.get();
            // Drops the message if the view has already been collected.
            if (videoLayout == null) {
                return;
            }
            switch (msg.what) {
                case NIGHT_ENHANCE_BUTTON_SHOW:
                    applyNightEnhanceButton(videoLayout, true);
                    break;

                case NIGHT_ENHANCE_BUTTON_HIDE:
                    applyNightEnhanceButton(videoLayout, false);
                    break;

                case NIGHT_ENHANCE_TIPS_SHOW:
                    applyNightEnhanceTips(videoLayout, true);
                    // A statistic is reported for every tip-show message, even if the setter then
                    // leaves the tip GONE.
                    StatisticalMultiPartyCall.reportNightEnhanceTips();
                    break;

                case NIGHT_ENHANCE_TIPS_HIDE:
                    applyNightEnhanceTips(videoLayout, false);
                    break;

                case NIGHT_ENHANCE_MODE_ON:
                    applyNightEnhanceMode(videoLayout, true);
                    break;

                case NIGHT_ENHANCE_MODE_OFF:
                    applyNightEnhanceMode(videoLayout, false);
                    break;

                default:
                    // Logs any code not defined above instead of ignoring it silently.
                    Log.error(TAG, "unknown msg.what=" + msg.what);
                    break;
            }
        }
    }
}
