/*
 * Provides a beauty-level slider view that inflates beauty_layout into itself and sets up a ruler
 * seek bar for whole levels from 0 to BEAUTY_MAX_COUNT. Each value change does four things: it
 * updates the content description, schedules a delayed spoken announcement through
 * AccessibilityHandler, notifies the BeautyStateListener, and queues a task that saves the level
 * to device-protected preferences and applies it with beautyFace. Slide start and end are
 * forwarded to the listener as level-adjust start and end. When the view becomes visible on the
 * front camera, restoreBeautifyLevel reads the saved level and reapplies it through
 * setBeautyLevel.
 */
package com.huawei.mediaeffect.beauty;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hiuikit.widget.seekbar.MsgRulerSeekBar;
import com.huawei.mediaeffect.R;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyStateListener;
import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyView;
import com.huawei.meetime.vendor.api.view.ViewApi;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Optional;

/**
 * Seek bar beauty
 */
public class SeekBarBeautyView extends BeautyView {
    /**
     * Opened from the device-protected storage context, so the saved level lives in
     * device-protected storage rather than credential-protected storage.
     */
    private static final String MEDIA_EFFECT_PREFS_NAME = "MediaEffectPrefsFile";
    /**
     * Written on every slider change and read back by restoreBeautifyLevel.
     */
    private static final String BEFORE_BEAUTY_LEVEL_KEY = "BEFORE_BEAUTY";
    private static final String TAG = "SeekBarBeautyView";
    /**
     * Used when no level has been saved yet, so the first restore applies level 0.
     */
    private static final int DEFAULT_BEAUTY_LEVEL = 0;
    private static final int BEAUTY_MAX_COUNT = 10;
    // Delay before the level change is announced for accessibility.
    private static final int BEAUTY_LEVEL_CHANGE_MESSAGE_DELAY = 100;
    /**
     * Message code for the handler; handleMessage ignores any message with another code.
     */
    private static final int BEAUTY_LEVEL_CHANGE_MESSAGE = 1000;
    private final Context mContext;
    private final AccessibilityHandler mAccessibilityHandler;
    private final SharedPreferences mEffectSharedPreferences;
    /**
     * Assigned in initBeautyView. Each constructor must finish that call before creating
     * AccessibilityHandler, which captures this reference at construction.
     */
    private MsgRulerSeekBar mRulerSeekBar;
    /**
     * Null until setStateChangeListener is called. Every callback is wrapped in Optional, so
     * having no listener makes each notification a no-op.
     */
    private BeautyStateListener beautyStateListener;
    private final MsgRulerSeekBar.OnRulerChangedListener mRulerChangedListener =
        new MsgRulerSeekBar.OnRulerChangedListener() {
            @Override
            public void onEnterSlide() {
                LogUtils.info(TAG, "onEnterSlide");
                Optional.ofNullable(beautyStateListener).ifPresent(BeautyStateListener::onLevelAdjustStart);
            }

            @Override
            public void onExitSlide() {
                LogUtils.info(TAG, "onExitSlide");
                Optional.ofNullable(beautyStateListener).ifPresent(BeautyStateListener::onLevelAdjustEnd);
            }

            @Override
            public void onValueChanged(BigDecimal bigDecimal, boolean isFromUser) {
                if (bigDecimal == null) {
                    return;
                }
                // Rounds the ruler value to the nearest whole level, for example 3.6 becomes 4 and
                // 3.4 becomes 3. Listeners, preferences and beautyFace all receive this same int.
                int newRulerValue = Math.round(bigDecimal.floatValue());
                LogUtils.info(TAG, "onValueChanged BigDecimal value =" + newRulerValue);
                // Runs inline on the listener's thread; only the preference write and the effect
                // call below are handed to ThreadExecutor.
                adaptAccessibility(newRulerValue);
                Optional.ofNullable(beautyStateListener).ifPresent(listener -> listener.onLevelChanged(newRulerValue));
                // The level is persisted before beautyFace is called, and both steps run inside
                // one queued task.
                ThreadExecutor.getInstance().execute(
                    () -> {
                        mEffectSharedPreferences
                            .edit()
                            .putInt(BEFORE_BEAUTY_LEVEL_KEY, newRulerValue)
                            .apply();
                        MediaEffectClientApi.create().beautyFace(newRulerValue);
                    });
            }
        };

    public SeekBarBeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mEffectSharedPreferences = mContext
            .createDeviceProtectedStorageContext()
            .getSharedPreferences(MEDIA_EFFECT_PREFS_NAME, Context.MODE_PRIVATE);
        // Passes a dimension resource as the horizontal padding for the ruler.
        initBeautyView(context,
            context.getResources().getDimensionPixelSize(R.dimen.voip_vt_bottom_button_layout_start_margin));
        mAccessibilityHandler = new AccessibilityHandler(context, mRulerSeekBar);
    }

    /**
     * A horizontalMargin of -1 leaves the ruler's own padding unchanged; any other value becomes
     * both its start and end padding.
     */
    public SeekBarBeautyView(Context context, int horizontalMargin) {
        super(context);
        mContext = context;
        mEffectSharedPreferences = mContext
            .createDeviceProtectedStorageContext()
            .getSharedPreferences(MEDIA_EFFECT_PREFS_NAME, Context.MODE_PRIVATE);

        initBeautyView(context, horizontalMargin);
        mAccessibilityHandler = new AccessibilityHandler(context, mRulerSeekBar);
    }

    /**
     * Sets the description immediately but debounces the spoken announcement. Any pending message
     * is removed and a new one is posted 100 ms later. Example: levels 3, 4 and 5 arriving 30 ms
     * apart produce one announcement of level 5, 100 ms after the last change.
     */
    private void adaptAccessibility(int rulerValue) {
        String beautyAccessibilityDescription = String.format(Locale.ROOT,
            getResources().getString(R.string.beauty_level), rulerValue);
        mRulerSeekBar.setContentDescription(beautyAccessibilityDescription);
        if (mAccessibilityHandler.hasMessages(BEAUTY_LEVEL_CHANGE_MESSAGE)) {
            mAccessibilityHandler.removeMessages(BEAUTY_LEVEL_CHANGE_MESSAGE);
        }
        Message message = mAccessibilityHandler.obtainMessage(BEAUTY_LEVEL_CHANGE_MESSAGE,
            beautyAccessibilityDescription);
        mAccessibilityHandler.sendMessageDelayed(message, BEAUTY_LEVEL_CHANGE_MESSAGE_DELAY);
    }

    /**
     * Configures the range, the initial description and the change listener, but no current value.
     * The saved level is applied later, when the view becomes visible.
     */
    private void initBeautifySeekBar() {
        Optional.ofNullable(mRulerSeekBar).ifPresent(rulerSeekBar -> {
            rulerSeekBar.setTitleImage(null, null);
            rulerSeekBar.setValues(new BigDecimal(0), new BigDecimal(BEAUTY_MAX_COUNT), new BigDecimal(1));
            rulerSeekBar.setContentDescription(String.format(Locale.ROOT,
                getResources().getString(R.string.beauty_level), 0));
            rulerSeekBar.setOnRulerChangedListener(mRulerChangedListener);
        });
    }

    /**
     * Inflating with this as the root attaches the layout to this view, so the ruler is looked up
     * inside this view.
     */
    private void initBeautyView(Context context, int horizontalMargin) {
        View beautyView = LayoutInflater
            .from(context)
            .inflate(R.layout.beauty_layout, this);
        mRulerSeekBar = beautyView.findViewById(R.id.ruler_seek_bar);
        if (horizontalMargin != -1) {
            mRulerSeekBar.setPaddingRelative(horizontalMargin, this.getPaddingTop(),
                horizontalMargin, this.getPaddingBottom());
        }
        initBeautifySeekBar();
    }

    /**
     * Only a change to VISIBLE triggers a restore; INVISIBLE and GONE do nothing.
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        LogUtils.debug(TAG, "onVisibilityChanged, visibility:" + visibility);
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            restoreBeautifyLevel();
        }
    }

    @Override
    public void restoreBeautifyLevel() {
        if (mEffectSharedPreferences == null) {
            LogUtils.error(TAG, "preferences is null");
            return;
        }
        // The saved level is only restored for the front camera.
        if (!MediaEffectClientApi.create().isFrontCamera()) {
            LogUtils.error(TAG, "restoreBeautifyLevel, not front camera");
            return;
        }
        int defaultLevelBefore = mEffectSharedPreferences.getInt(BEFORE_BEAUTY_LEVEL_KEY, DEFAULT_BEAUTY_LEVEL);
        setBeautyLevel(defaultLevelBefore);
    }

    @Override
    public void setBeautyLevel(int beautyLevel) {
        LogUtils.info(TAG, "set seek bar value:" + beautyLevel);
        Optional.ofNullable(mRulerSeekBar).ifPresent(view -> {
            mRulerSeekBar.setContentDescription(String.format(Locale.ROOT,
                getResources().getString(R.string.beauty_level), beautyLevel));
            mRulerSeekBar.setCurrentValue(new BigDecimal(beautyLevel));
            mRulerSeekBar.requestLayout();
        });
        // Apply the level to the beauty effect
        MediaEffectClientApi.create().beautyFace(beautyLevel);
    }

    /**
     * Keeps a single listener; each call replaces the previous one, and passing null stops
     * notifications.
     */
    @Override
    public void setStateChangeListener(BeautyStateListener listener) {
        beautyStateListener = listener;
    }

    /**
     * Handler that announces beauty level changes for accessibility.
     */
    public static class AccessibilityHandler extends Handler {

        /**
         * Weak references mean a pending delayed message does not keep the context or the seek bar
         * reachable. If either has been collected, the message is dropped.
         */
        WeakReference<Context> contextReference;
        WeakReference<MsgRulerSeekBar> seekBarReference;

        public AccessibilityHandler(Context context, MsgRulerSeekBar rulerSeekBar) {
            // Bound to the main looper, so handleMessage runs on the UI thread no matter which
            // thread posted the message.
            super(Looper.getMainLooper());
            contextReference = new WeakReference<>(context);
            seekBarReference = new WeakReference<>(rulerSeekBar);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Context context = contextReference.get();
            MsgRulerSeekBar seekBar = seekBarReference.get();
            if (context == null || seekBar == null) {
                LogUtils.error(TAG, "handleMessage return for invalid reference");
                return;
            }
            if (msg.what != BEAUTY_LEVEL_CHANGE_MESSAGE) {
                return;
            }
            // Returns without announcing unless an accessibility manager exists and reports
            // accessibility as enabled.
            AccessibilityManager am = context.getSystemService(AccessibilityManager.class);
            if (am == null || !am.isEnabled()) {
                return;
            }
            // Moves accessibility focus to the seek bar before speaking. If msg.obj is not a
            // String, only the focus request happens.
            ViewApi.create().requestAccessibilityFocus(seekBar);
            Object msgObject = msg.obj;
            if (msgObject instanceof String) {
                String typeHintContent = (String) msgObject;
                seekBar.announceForAccessibility(typeHintContent);
                LogUtils.debug(TAG, "speak " + typeHintContent);
            }
        }
    }
}
