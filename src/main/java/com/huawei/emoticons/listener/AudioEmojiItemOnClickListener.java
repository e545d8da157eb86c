/*
 * Handles taps, long presses and key-ups on audio emoji items. A tap sends the emoji through the
 * hosting AudioEmojiFragment. A long press opens a popup preview above the item, and the sound
 * starts on a worker thread only once the APNG animation begins. The listener's own lock guards
 * mCurrentPlayAudioEmoji and mIsStopPlayer, which the main thread and the worker thread both
 * touch. stopPlay is the shared teardown and runs on a new preview, on popup dismissal, on audio
 * focus loss and on key-up.
 */
package com.huawei.emoticons.listener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGParser;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.emoticons.R;
import com.huawei.emoticons.adapter.AudioEmojiItemAdapter;
import com.huawei.emoticons.entity.EmojiMessageBean;
import com.huawei.emoticons.fragment.AudioEmojiFragment;
import com.huawei.emoticons.player.GeneralAudioEmojiPlayer;
import com.huawei.emoticons.util.CommonUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmoticonsConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class AudioEmojiItemOnClickListener implements AudioEmojiItemAdapter.OnItemClickListener {
    private static final String TAG = "AudioEmojiItemOnClickListener";

    /**
     * Milliseconds after a preview is dismissed during which isValidTouch returns false.
     */
    private static final long MIN_INTERVAL_TIME = 100;

    /**
     * Length of the array that getLocationInWindow fills with x and y.
     */
    private static final int X_Y_POINT_SIZE = 2;

    private static final int NUMBER_VALUE_TWO = 2;

    /**
     * Pixel metrics below are loaded on the first calculationPoint call and reused on every later
     * call.
     */
    private float mScreenWidth;

    private float mShowViewWidth;

    private float mShowViewHeight;

    private float mPaddingDistance;

    private int mMarginMinStart;

    private int mMarginDivide;

    private boolean mHasInitEmojiPreview;

    /**
     * Uptime of the last popup dismissal; starting at zero lets the first touch pass once uptime
     * reaches 100 ms.
     */
    private long mLastPreviewDismissTime = 0;

    private View mAudioEmojiPopView;

    private View mAudioEmojiCursor;

    private View mAudioEmojiItemBodyView;

    private TextView mAudioEmojiName;

    private ImageView mAudioEmojiItemPopPlayView;

    private Fragment mFragment;

    private Context mContext;

    private PopupWindow mPopupWindow;

    /**
     * Emoji whose preview and sound are active; null means none. The worker thread reads it under
     * the lock, so writes that race with playback also take the lock.
     */
    private AudioEmojiItemBean mCurrentPlayAudioEmoji;

    private EmojiMessageBean mCurrentEmojiMessage;

    /**
     * Held so stopPlay can unregister the sound callback and stop this drawable.
     */
    private APNGDrawable mApngDrawable;

    private AudioEmoticonsConfig mAudioEmoticonsConfig;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set on key-up or focus loss; while true, only a forced long press opens a preview. Writes
     * take the lock so the check-and-clear in onItemLongClick is atomic.
     */
    private volatile boolean mIsStopPlayer;

    /**
     * The config must be non-null, since isMute and isResponseUiModeChanged are called on it
     * without a check.
     */
    public AudioEmojiItemOnClickListener(Fragment fragment, Context context,
            AudioEmoticonsConfig audioEmoticonsConfig) {
        mFragment = fragment;
        mContext = context;
        mAudioEmoticonsConfig = audioEmoticonsConfig;
    }

    /**
     * Makes accessibility services treat the preview body as a clickable text element, so its
     * content description (the emoji name) is announced.
     */
    private View.AccessibilityDelegate mAccessibilityDelegate = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            if (host == null || info == null) {
                LogUtils.info(TAG, "host or info is null");
                return;
            }
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName(TextView.class.getName());
            info.setClickable(true);
        }
    };

    /**
     * audioEmoji start playing notification callback
     * */
    private Animatable2Compat.AnimationCallback mAudioEmojiPlayCallback =
            new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationStart(Drawable drawable) {
            LogUtils.info(TAG, "onAnimationStart: start audio play");
            // Sound starts only when the APNG animation starts, so picture and audio begin
            // together. Playback runs off the main thread. The field is read and playback started
            // under the same lock that stopPlay holds while clearing it on the main thread.
            ThreadExecutor.getInstance().execute(() -> {
                synchronized (AudioEmojiItemOnClickListener.this) {
                    AudioEmojiItemBean playAudioEmoji = mCurrentPlayAudioEmoji;
                    if (playAudioEmoji != null) {
                        GeneralAudioEmojiPlayer.getInstance().initEmoji(playAudioEmoji)
                                .play(mContext, mAudioEmoticonsConfig.isMute(), mOnAudioFocusListener);
                    }
                }
            });
        }

        @Override
        public void onAnimationEnd(Drawable drawable) {
        }
    };

    /**
     * Focus gain needs no action; focus loss tears the preview down.
     */
    private GeneralAudioEmojiPlayer.OnAudioFocusListener mOnAudioFocusListener =
            new GeneralAudioEmojiPlayer.OnAudioFocusListener() {
        @Override
        public void onFocusObtain() {
        }

        @Override
        public void onFocusLose() {
            // Posted so stopPlay, which changes views and the popup, runs on the main looper.
            mMainHandler.post(() -> {
                synchronized (AudioEmojiItemOnClickListener.this) {
                    mIsStopPlayer = true;
                }
                stopPlay();
            });
        }
    };

    /**
     * Replaces any current preview with one for audioEmoji: it stops the old one, records the new
     * bean, builds the views on first use and shows the popup. The sound is not started here.
     */
    private void handleAudioEmojiPreview(@NonNull View view, @NonNull EmojiMessageBean audioEmoji, boolean isDarkMode) {
        LogUtils.info(TAG, "handleAudioEmojiPreview: audioEmoji = " + audioEmoji.getName());
        // Close the audio emoji preview first, then play the new one
        stopPlay();

        mCurrentEmojiMessage = audioEmoji;
        // Only an AudioEmojiItemBean payload can be previewed; any other payload clears both
        // fields, so nothing shows and later taps fall through to sending.
        if (mCurrentEmojiMessage.getData() instanceof AudioEmojiItemBean) {
            mCurrentPlayAudioEmoji = (AudioEmojiItemBean) mCurrentEmojiMessage.getData();
        } else {
            LogUtils.warn(TAG, "handleAudioEmojiPreview: fail, data is error");
            mCurrentPlayAudioEmoji = null;
            mCurrentEmojiMessage = null;
        }
        if (mCurrentPlayAudioEmoji == null) {
            return;
        }
        Context context = mContext;
        if (!ActivityHelper.isContextActive(context)) {
            LogUtils.warn(TAG, "handleSoundEmoPreview fail, context is null");
            return;
        }
        // The preview views are inflated once and reused; they are inflated again only if one of
        // the checked references is null.
        if (mAudioEmojiItemPopPlayView == null || mAudioEmojiPopView == null || mAudioEmojiName == null
                || mAudioEmojiCursor == null) {
            mAudioEmojiPopView = LayoutInflater.from(context).inflate(R.layout.em_audio_emoji_item_preview, null);
            mAudioEmojiItemPopPlayView = mAudioEmojiPopView.findViewById(R.id.item_emoji_image);
            mAudioEmojiItemBodyView = mAudioEmojiPopView.findViewById(R.id.item_emoji_body);
            mAudioEmojiName = mAudioEmojiPopView.findViewById(R.id.item_emoji_name);
            mAudioEmojiCursor = mAudioEmojiPopView.findViewById(R.id.triangle_cursor);
        }
        // Example: in the China area with an empty zh name, the name falls back to getName().
        String audioEmojiName = CommonUtils.isChinaArea()
                ? mCurrentPlayAudioEmoji.getZhName()
                : mCurrentPlayAudioEmoji.getEnName();
        if (TextUtils.isEmpty(audioEmojiName)) {
            audioEmojiName = mCurrentPlayAudioEmoji.getName();
        }
        mAudioEmojiItemBodyView.setContentDescription(audioEmojiName);
        mAudioEmojiItemBodyView.setAccessibilityDelegate(mAccessibilityDelegate);
        // The popup is shown and positioned before its colours and content are set.
        // initShowPopViewLocation also attaches mAudioEmojiPopView as the content view.
        initShowPopViewLocation(view);
        initShowPopViewBackground(context, isDarkMode);
        initEvent();
        showAudioEmojiPreview(context, view, mCurrentPlayAudioEmoji);
    }

    /**
     * Tapping the preview sends the message only if its data is still the same bean object being
     * played, then closes the preview either way.
     */
    private void initEvent() {
        if (mAudioEmojiPopView != null) {
            mAudioEmojiPopView.setOnClickListener(view -> {
                if (mCurrentEmojiMessage != null && mCurrentPlayAudioEmoji != null) {
                    if (mCurrentEmojiMessage.getData() == mCurrentPlayAudioEmoji) {
                        sendAudioEmojiMessage(mCurrentEmojiMessage);
                    }
                    stopPlay();
                }
            });
        }
    }

    /**
     * When the config does not follow UI mode changes, the dark variants are used whatever
     * isDarkMode says.
     */
    private void initShowPopViewBackground(@NonNull Context context, boolean isDarkMode) {
        if (!mAudioEmoticonsConfig.isResponseUiModeChanged()) {
            mAudioEmojiItemBodyView.setBackgroundResource(R.drawable.em_audio_emoji_item_preview_bg_only_dark);
            mAudioEmojiCursor.setBackgroundResource(R.drawable.em_triangle_cursor_only_dark);
            mAudioEmojiName.setTextColor(
                    context.getResources().getColor(R.color.emui_color_text_primary_dark, null));
        } else {
            if (isDarkMode) {
                mAudioEmojiItemBodyView.setBackgroundResource(R.drawable.em_audio_emoji_item_preview_bg_dark);
                mAudioEmojiCursor.setBackgroundResource(R.drawable.em_triangle_cursor_dark);
                mAudioEmojiName.setTextColor(
                        context.getResources().getColor(R.color.emui_color_text_primary_dark, null));
            } else {
                mAudioEmojiItemBodyView.setBackgroundResource(R.drawable.em_audio_emoji_item_preview_bg);
                mAudioEmojiCursor.setBackgroundResource(R.drawable.em_triangle_cursor);
                mAudioEmojiName.setTextColor(
                        context.getResources().getColor(R.color.emui_color_text_primary, null));
            }
        }
    }

    /**
     * Creates the popup once and shows it at the computed point. It is not focusable and is
     * dismissed by outside touches.
     */
    private void initShowPopViewLocation(View view) {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mPopupWindow.setFocusable(false);
        mPopupWindow.setContentView(mAudioEmojiPopView);
        // Fully transparent background, so only the preview layout is visible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));

        mPopupWindow.setOutsideTouchable(true);
        int[] popViewLocation = calculationPoint(view);
        mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, popViewLocation[0], popViewLocation[1]);
        mPopupWindow.update();
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.info(TAG, "onDismiss: stop audio emoji");
                // Recording the time lets isValidTouch reject the touch that dismissed the popup
                // and any within 100 ms of it.
                mLastPreviewDismissTime = SystemClock.uptimeMillis();
                stopPlay();
            }
        });
    }

    /**
     * Returns the popup's top-left in window coordinates: centred over the item, placed above it
     * by the preview height plus padding, and clamped between the side margins. Example: an item
     * at (300, 800) with width 100, and a preview 200 wide and 150 high with padding 10, gives
     * (250, 640).
     */
    private int[] calculationPoint(View view) {
        int[] point = {0, 0};
        Context context = mContext;
        if (!ActivityHelper.isContextActive(context)) {
            return point;
        }
        int[] location = new int[X_Y_POINT_SIZE];
        view.getLocationInWindow(location);
        float showViewStartX = location[0];
        float showViewStartY = location[1];
        float originViewWidth = view.getWidth();
        // The dimension cache is filled only on the first call, so mScreenWidth keeps its first
        // value.
        if (!mHasInitEmojiPreview) {
            mHasInitEmojiPreview = true;
            mScreenWidth = UiUtils.getScreenWidth(context);
            mShowViewWidth = context.getResources().getDimensionPixelSize(R.dimen.audio_emoji_item_preview_width);
            mShowViewHeight = context.getResources().getDimensionPixelSize(R.dimen.audio_emoji_item_preview_height);
            mPaddingDistance = context.getResources().getDimensionPixelSize(R.dimen.audio_emoji_item_preview_padding);
            mMarginMinStart = context.getResources()
                    .getDimensionPixelSize(R.dimen.audio_emoji_item_preview_margin_min_start);
            mMarginDivide = context.getResources()
                    .getDimensionPixelSize(R.dimen.audio_emoji_item_preview_margin_divide);
            LogUtils.info(TAG, "calculationPoint witdh = " + mShowViewWidth + ", height = "
                    + mShowViewHeight + ", distace = " + mPaddingDistance + ", mMarginDivide = " + mMarginDivide);
        }
        // Center the preview area horizontally over the pressed item
        float popViewStartX = showViewStartX + (originViewWidth - mShowViewWidth) / NUMBER_VALUE_TWO;
        float popViewStartY = showViewStartY - mShowViewHeight - mPaddingDistance;
        // x coordinate of center point
        float anchorViewCenterX = (int) popViewStartX + mShowViewWidth / NUMBER_VALUE_TWO;
        point[0] = (int) popViewStartX;
        point[1] = (int) popViewStartY;

        // Left clamp: a negative start, such as an item at the screen edge, is pulled in to the
        // minimum margin.
        if (popViewStartX < mMarginMinStart) {
            // Starting position of preview window
            point[0] = mMarginMinStart;
        }
        // Right clamp. With a screen 1080 wide, a preview 200 wide and a margin of 16, x is capped
        // at 864.
        if (point[0] > mScreenWidth - mShowViewWidth - mMarginMinStart) {
            point[0] = (int) (mScreenWidth - mShowViewWidth - mMarginMinStart);
        }
        if (mAudioEmojiCursor != null) {
            // Align the cursor with the center of the pressed item
            float cursorStartX = (int) anchorViewCenterX - point[0] - mAudioEmojiCursor.getWidth() / NUMBER_VALUE_TWO;
            // Posted so it runs after the popup lays out. Y is set only once the body has a
            // height, so the cursor overlaps the body's bottom by mMarginDivide.
            mAudioEmojiCursor.post(() -> {
                mAudioEmojiCursor.setX(cursorStartX);
                if (mAudioEmojiItemBodyView != null && mAudioEmojiItemBodyView.getHeight() > 0) {
                    mAudioEmojiCursor.setY(mAudioEmojiItemBodyView.getHeight() - mMarginDivide);
                }
                mAudioEmojiCursor.invalidate();
            });
        }
        return point;
    }

    @Override
    public void onItemClick(EmojiMessageBean audioEmoji) {
        if (mCurrentPlayAudioEmoji != null && mPopupWindow != null
                && mPopupWindow.isShowing()) {
            stopPlay();
        } else {
            sendAudioEmojiMessage(audioEmoji);
        }
    }

    @Override
    public void onItemKeyUp() {
        synchronized (AudioEmojiItemOnClickListener.this) {
            mIsStopPlayer = true;
        }
        stopPlay();
        GeneralAudioEmojiPlayer.getInstance().release();
    }

    @Override
    public void onItemLongClick(View view, EmojiMessageBean audioEmoji, boolean isDarkMode, boolean isForce) {
        if (audioEmoji == null || view == null || !audioEmoji.isValid()) {
            return;
        }
        if (mCurrentPlayAudioEmoji != null && audioEmoji.getThumbName().equals(mCurrentPlayAudioEmoji.getThumbName())) {
            return;
        }
        synchronized (AudioEmojiItemOnClickListener.this) {
            if (isForce || !mIsStopPlayer) {
                mIsStopPlayer = false;
            } else {
                return;
            }
        }
        handleAudioEmojiPreview(view, audioEmoji, isDarkMode);
    }

    @Override
    public boolean isValidTouch() {
        return SystemClock.uptimeMillis() - mLastPreviewDismissTime >= MIN_INTERVAL_TIME;
    }

    @Override
    public void startDownloadEmojiItem(int position, String thumbnail) {
        if (mFragment instanceof AudioEmojiFragment) {
            AudioEmojiFragment audioEmojiFragment = (AudioEmojiFragment) mFragment;
            audioEmojiFragment.startDownloadEmojiItem(position, thumbnail);
        }
    }

    /**
     * Sends through the fragment and logs analytics event "1052" with type and name joined by an
     * underscore, e.g. type "a" and name "b" give "a_b". Nothing is sent or logged for a null bean
     * or another fragment type.
     */
    private void sendAudioEmojiMessage(EmojiMessageBean messageBean) {
        if (messageBean == null) {
            LogUtils.warn(TAG, "sendAudioEmojiMessage: failed, messageBean == null");
            return;
        }
        if (mFragment instanceof AudioEmojiFragment) {
            LogUtils.info(TAG, "sendAudioEmojiMessage: emoji type = " + messageBean.getType() + ", name = "
                    + messageBean.getName() + ", version = " + messageBean.getVersion());
            AudioEmojiFragment voiceEmojiFragment = (AudioEmojiFragment) mFragment;
            voiceEmojiFragment.sendAudioEmojiMessage(messageBean);

            // Data buried point
            Map<String, String> paramMap = new LinkedHashMap<>();
            paramMap.put("audioEmojiName", messageBean.getType() + "_" + messageBean.getName());
            HaHelper.onEvent("1052", paramMap);
        }
    }

    // Audio Emoji - preview
    private void showAudioEmojiPreview(@NonNull Context context, @NonNull View originView,
            @NonNull AudioEmojiItemBean audioEmoji) {
        // With no image there is nothing to preview: an open popup is dismissed, and its dismiss
        // listener runs stopPlay.
        if (!audioEmoji.isExistImage()) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            return;
        }
        String curPlayImagePath = audioEmoji.getImage();
        mAudioEmojiPopView.setVisibility(View.VISIBLE);
        mAudioEmojiItemPopPlayView.setVisibility(View.VISIBLE);
        // Only APNG files get the callback that starts the sound. A non-APNG image is loaded by
        // Glide and starts no sound from this class.
        if (APNGParser.isAPNG(curPlayImagePath)) {
            mApngDrawable = APNGDrawable.fromFile(curPlayImagePath);
            mApngDrawable.registerAnimationCallback(mAudioEmojiPlayCallback);
            mAudioEmojiItemPopPlayView.setImageDrawable(mApngDrawable);
        } else {
            Glide.with(context).load(curPlayImagePath).into(mAudioEmojiItemPopPlayView);
        }
        mAudioEmojiName.setText(CommonUtils.isChinaArea()
                ? audioEmoji.getZhName() : audioEmoji.getEnName());
    }

    /**
     * Can run repeatedly, since each step checks its target first. Dismissing the popup calls
     * stopPlay again through onDismiss, and that second call stops because the popup is no longer
     * showing.
     */
    private void stopPlay() {
        LogUtils.info(TAG, "stopPlay");
        // The field is copied and cleared under the lock before the player is stopped with the
        // local copy. A null here still reaches the player's stop call.
        AudioEmojiItemBean playAudioEmoji;
        synchronized (AudioEmojiItemOnClickListener.this) {
            playAudioEmoji = mCurrentPlayAudioEmoji;
            mCurrentPlayAudioEmoji = null;
        }
        GeneralAudioEmojiPlayer.getInstance().stop(playAudioEmoji);
        if (playAudioEmoji != null) {
            LogUtils.info(TAG, "stopPlay audioEmoji = " + playAudioEmoji.getName());
        }
        mCurrentEmojiMessage = null;
        if (mApngDrawable != null) {
            // Unregistering first keeps a later start of this drawable from starting sound.
            mApngDrawable.unregisterAnimationCallback(mAudioEmojiPlayCallback);
            mApngDrawable.stop();
            mApngDrawable = null;
        }
        // The views are hidden, not released, so the next preview can reuse them.
        if (mAudioEmojiPopView != null) {
            mAudioEmojiPopView.setVisibility(View.INVISIBLE);
        }
        if (mAudioEmojiItemPopPlayView != null) {
            mAudioEmojiItemPopPlayView.setVisibility(View.INVISIBLE);
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * This method is responsible for adding or not adding black mode when external configuration data changes.
     *
     * @param isDarkMode If you need to switch to black background
     */
    public void updatePopViewBackgroundMode(boolean isDarkMode) {
        // Repaints only a preview that is currently open; a closed one picks up the mode on its
        // next long press.
        if (mPopupWindow != null && mPopupWindow.isShowing() && ActivityHelper.isValidContext(mContext)) {
            initShowPopViewBackground(mContext, isDarkMode);
        }
    }
}
