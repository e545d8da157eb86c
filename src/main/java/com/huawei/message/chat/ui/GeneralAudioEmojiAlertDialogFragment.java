/*
 * Full-screen dialog that previews an audio emoji: the image animates and, for APNG files, each
 * animation pass starts the sound through GeneralAudioEmojiPlayer. The static showDialog creates
 * the fragment with emoji, listener and message id. onCreate registers for revoke events,
 * onCreateDialog restores saved state and builds the window, onResume plays, onPause stops and
 * reports to the listener, and onDestroy releases the player and unregisters. mAudioEmoji is the
 * shared signal: once it is null, onResume dismisses and the replay loop stops.
 */
package com.huawei.message.chat.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGParser;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.emoticons.R;
import com.huawei.emoticons.player.GeneralAudioEmojiPlayer;
import com.huawei.emoticons.util.CommonUtils;
import com.huawei.himsg.events.RevokeMsgEvent;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.constant.BuildConstant;

import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AudioEmoji Preview Class
 */
public class GeneralAudioEmojiAlertDialogFragment extends BaseDialogFragment {
    /**
     * LOG TAG
     */
    private static final String TAG = GeneralAudioEmojiAlertDialogFragment.class.getSimpleName();

    /**
     * key message id
     */
    private static final String MESSAGE_ID = "id";

    /**
     * Divisor used to halve sizes when placing the close button.
     */
    private static final int CONST_VALUE_2 = 2;

    /**
     * Bundle key for the emoji stored as JSON.
     */
    private static final String AUDIO_EMOJI = "audio_emoji";

    /**
     * Built once in showDialog and kept; onConfigurationChanged shows it again.
     */
    private AlertDialog dialog;

    /**
     * Current emoji; null means closed, revoked or destroyed, and is read by onResume, the APNG
     * callbacks and the player thread.
     */
    private AudioEmojiItemBean mAudioEmoji;

    /**
     * Emoji in play when the user closed the preview, kept so onPause can still report stop after
     * mAudioEmoji is cleared.
     */
    private AudioEmojiItemBean mClosedAudioEmoji;

    private ImageView mEmojiImage;

    /**
     * True between onResume and onPause; gates restarting the APNG animation.
     */
    private boolean mIsShow = true;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Matched against RevokeMsgEvent ids; saved and restored with the emoji.
     */
    private long mMessageId = 0;

    private AudioEmojiPlayListener mAudioEmojiPlayListener;

    /**
     * Inflated in onCreateDialog; while it is null, onConfigurationChanged does nothing.
     */
    private View mEmojiView;

    private View mClose;

    /**
     * Configures the window only after show(): full size, centred, with content laid out behind a
     * transparent status bar. The listener is then told the emoji is loading.
     */
    private void showDialog(@Nullable final Context context) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.Translucent).create();
        }
        Window window = dialog.getWindow();

        turnOffBlurring(window);

        dialog.show();
        dialog.setContentView(mEmojiView);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        // The translucent status flag must be cleared for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setStatusBarColor(Color.TRANSPARENT);

        if (mAudioEmojiPlayListener != null) {
            mAudioEmojiPlayListener.loading(mAudioEmoji);
        }
    }

    /**
     * Returns silently on a null emoji or manager. The listener may be null, since each use is
     * null-checked. The tag lets checkNeedHideDiglog find this fragment.
     */
    public static void showDialog(FragmentManager manager, AudioEmojiItemBean audioEmoji,
        AudioEmojiPlayListener listener,
        long messageId) {
        if (audioEmoji == null || manager == null) {
            return;
        }
        final GeneralAudioEmojiAlertDialogFragment fragment = new GeneralAudioEmojiAlertDialogFragment();
        fragment.setAudioEmoji(audioEmoji);
        fragment.setAudioEmojiPlayListener(listener);
        fragment.bindMessageId(messageId);
        fragment.show(manager, TAG);
    }

    /**
     * check need hide the dialog
     *
     * @param manager FragmentManager
     */
    public static void checkNeedHideDiglog(FragmentManager manager) {
        if (manager == null) {
            return;
        }
        Fragment fragment = manager.findFragmentByTag(GeneralAudioEmojiAlertDialogFragment.TAG);
        if (fragment instanceof GeneralAudioEmojiAlertDialogFragment) {
            GeneralAudioEmojiAlertDialogFragment emojiFragment = (GeneralAudioEmojiAlertDialogFragment) fragment;
            emojiFragment.dismiss();
        }
    }

    private void setAudioEmoji(AudioEmojiItemBean audioEmoji) {
        mAudioEmoji = audioEmoji;
    }

    public void setAudioEmojiPlayListener(AudioEmojiPlayListener audioEmojiPlayListener) {
        mAudioEmojiPlayListener = audioEmojiPlayListener;
    }

    private void initEvent() {
        // Close button and background tap act alike: stop this emoji's sound, keep it in
        // mClosedAudioEmoji for onPause, clear mAudioEmoji so the replay loop ends, then dismiss.
        // initEvent runs on each initView call and replaces both listeners.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudioEmoji != null) {
                    GeneralAudioEmojiPlayer.getInstance().stop(mAudioEmoji);
                }
                mClosedAudioEmoji = mAudioEmoji;
                mAudioEmoji = null;
                dismiss();
            }
        });

        mEmojiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAudioEmoji != null) {
                    GeneralAudioEmojiPlayer.getInstance().stop(mAudioEmoji);
                }
                mClosedAudioEmoji = mAudioEmoji;
                mAudioEmoji = null;
                dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsShow = false;

        // Stops whatever the shared player is playing, not only this emoji.
        GeneralAudioEmojiPlayer.getInstance().stop();
        // Player is not idle, it stop the playing
        if (mAudioEmojiPlayListener != null) {
            AudioEmojiItemBean audioEmoji = mAudioEmoji != null ? mAudioEmoji : mClosedAudioEmoji;
            if (audioEmoji != null) {
                mAudioEmojiPlayListener.stop(audioEmoji);
            } else {
                // Reached when no emoji was set or closed, so the listener gets failed with a
                // null argument here.
                mAudioEmojiPlayListener.failed(audioEmoji);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null here after a close, a revoke while paused, or a failed restore, so the dialog
        // closes instead of playing.
        mIsShow = true;
        if (mAudioEmoji == null) {
            dismiss();
            return;
        }
        playAudioEmoji(mAudioEmoji);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Context context = getContext();
        if (context == null) {
            // Without a context the default dialog is returned; mEmojiView then stays null.
            return super.onCreateDialog(savedInstanceState);
        }
        // A recreated fragment did not get setAudioEmoji, so the emoji and message id come back
        // from the bundle. The listener is not saved, so after recreation it is null.
        if (savedInstanceState != null && mAudioEmoji == null) {
            String json = BundleHelper.getString(savedInstanceState, AUDIO_EMOJI, "");
            mMessageId = BundleHelper.getLong(savedInstanceState, MESSAGE_ID, 0);
            mAudioEmoji = JsonUtils.fromJson(json, AudioEmojiItemBean.class);
        }

        mEmojiView = LayoutInflater.from(context).inflate(R.layout.em_audio_emoji_preview_layout, null);

        initView(context, mEmojiView);
        showDialog(context);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores what onCreateDialog needs to rebuild the preview after recreation.
        outState.putString(AUDIO_EMOJI, JsonUtils.toJson(mAudioEmoji));
        outState.putLong(MESSAGE_ID, mMessageId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the APNG ends its callbacks. Clearing mAudioEmoji makes a pending player task
        // skip playing before the player is released.
        if (mEmojiImage != null) {
            Drawable drawable = mEmojiImage.getDrawable();
            if (drawable instanceof APNGDrawable) {
                ((APNGDrawable) drawable).stop();
            }
        }
        mAudioEmoji = null;
        GeneralAudioEmojiPlayer.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for RevokeMsgEvent; paired with the unregister in onDestroy.
        EventUtils.eventBusRegister(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final FragmentActivity activity = getActivity();
        if (mEmojiView == null || !ActivityHelper.isActivityActive(activity)) {
            return;
        }
        // Outside split screen and on the main menu the preview closes like the close button, but
        // without setting mClosedAudioEmoji. Otherwise sizes are recomputed and the dialog is
        // shown again, with the full-size layout posted so it runs after show.
        if (!DisplayShareUtils.isNeedSplitScreen(activity) && DisplayShareUtils.isMainMenu(activity)) {
            if (mAudioEmoji != null) {
                GeneralAudioEmojiPlayer.getInstance().stop(mAudioEmoji);
            }
            mAudioEmoji = null;
            dismiss();
        } else {
            initView(activity, mEmojiView);
            if (dialog != null) {
                dialog.show();
                mMainHandler.post(() -> dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Views are looked up once, since this also runs on configuration changes. Both views start
     * GONE; if any size is not positive, the method returns and they stay hidden. The image
     * becomes a square emojiWidth wide, applied in a post after layout.
     */
    private void initView(@NonNull Context context, @NonNull View emojiView) {
        // 获取预览图显示图片
        if (mEmojiImage == null) {
            mEmojiImage = emojiView.findViewById(R.id.audio_emoji);
        }

        // 获取关闭按钮
        if (mClose == null) {
            mClose = emojiView.findViewById(R.id.audio_emoji_close);
        }

        initEvent();

        mClose.setContentDescription(context.getString(R.string.hicall_cancel));
        mClose.setVisibility(View.GONE);
        mEmojiImage.setVisibility(View.GONE);
        int screenHeight = UiUtils.getScreenHeightForMagic(context);
        int emojiWidth = CommonUtils.getPlayingAudioEmojiWidth(context);
        // Resolves to 0 if the resources are unavailable, which triggers the early return below.
        int closeWidth = Optional.ofNullable(context)
            .map(Context::getResources)
            .map(res -> res.getDimensionPixelSize(R.dimen.audio_emoji_full_preview_close_width))
            .orElse(0);
        if (screenHeight <= 0 || emojiWidth <= 0 || closeWidth <= 0) {
            return;
        }
        mEmojiImage.post(() -> {
            ViewGroup.LayoutParams params = mEmojiImage.getLayoutParams();
            params.width = emojiWidth;
            params.height = emojiWidth;
            mEmojiImage.setLayoutParams(params);
            mEmojiImage.setVisibility(View.VISIBLE);
            mEmojiImage.postInvalidate();
        });
        if (MessageColumnUtils.IS_TABLET || UiUtils.isFoldScreen(context) || UiUtils.isInMultiWindowMode(
            getActivity())) {
            // 平板 和 Fold尽量保证关闭按钮距离中心点的位置在 0.25 处，由于关闭按钮使用Margin从底部为依托，所以距离顶部为 0.75
            mClose.post(() -> {
                // Example: screenHeight 2000, emojiWidth 600, closeWidth 80 gives toCenter (2000 -
                // 600) / 2 / 2 = 350 and bottomMargin 350 - 40 = 310. A margin of 0 or less, or
                // non-ConstraintLayout params, leaves the close button GONE.
                int toCenter = (screenHeight - emojiWidth) / CONST_VALUE_2 / CONST_VALUE_2;
                int bottomMargin = toCenter - closeWidth / CONST_VALUE_2;
                ViewGroup.LayoutParams closeLayoutParams = mClose.getLayoutParams();
                if (bottomMargin > 0 && closeLayoutParams instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) closeLayoutParams).bottomMargin = bottomMargin;
                    mClose.setLayoutParams(closeLayoutParams);
                    mClose.setVisibility(View.VISIBLE);
                    mClose.postInvalidate();
                }
            });
        } else {
            // On phones the close button keeps its layout margins and is simply shown.
            mClose.setVisibility(View.VISIBLE);
        }
    }

    private void initializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        if (host == null || info == null) {
            LogUtils.error(TAG, "initializeAccessibilityNodeInfo, params is null!");
            return;
        }
        // Accessibility services see the image as a clickable TextView.
        info.setClassName(TextView.class.getName());
        info.setClickable(true);
    }

    private void loadApngImage(@NonNull final Context context, @NonNull final String filePath) {
        final APNGDrawable apngDrawable = APNGDrawable.fromFile(filePath);
        // Loop limit 1 makes each pass end, and onAnimationEnd restarts it only while shown with
        // an emoji set, so hiding or closing stops the loop. Each start, restarts included, plays
        // the sound on a worker thread.
        apngDrawable.setLoopLimit(1);
        apngDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                if (mIsShow && mAudioEmoji != null) {
                    apngDrawable.reset();
                    apngDrawable.start();
                }
            }

            @Override
            public void onAnimationStart(Drawable drawable) {
                ThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Read once so the null check and the play call see the same value while
                        // the main thread may clear it.
                        AudioEmojiItemBean audioEmoji = mAudioEmoji;
                        if (audioEmoji != null) {
                            GeneralAudioEmojiPlayer.getInstance()
                                .initEmoji(audioEmoji)
                                .play(context);
                        }
                    }
                });
            }
        });
        mEmojiImage.setImageDrawable(apngDrawable);
    }

    /**
     * 统一的音效表情播放逻辑
     *
     * @param emojiItem 资源包item
     */
    private void playAudioEmoji(@NonNull AudioEmojiItemBean emojiItem) {
        Context context = getContext();
        // Each failure path reports failed to the listener and dismisses.
        if (!ActivityHelper.isValidContext(context)) {
            if (mAudioEmojiPlayListener != null) {
                mAudioEmojiPlayListener.failed(mAudioEmoji);
            }
            dismiss();
            return;
        }

        String path = emojiItem.getImage();
        if (TextUtils.isEmpty(path) || mEmojiImage == null) {
            if (mAudioEmojiPlayListener != null) {
                mAudioEmojiPlayListener.failed(mAudioEmoji);
            }
            dismiss();
            return;
        }

        // Uses the area-specific name and falls back to the generic name when it is empty.
        String cn = CommonUtils.isChinaArea() ? emojiItem.getZhName() : emojiItem.getEnName();
        String name = TextUtils.isEmpty(cn) ? emojiItem.getName() : cn;
        mEmojiImage.setContentDescription(name);
        mEmojiImage.setAccessibilityPaneTitle("");
        mEmojiImage.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                initializeAccessibilityNodeInfo(host, info);
            }
        });

        // The listener hears play before the image loads; only the APNG path starts the sound,
        // from onAnimationStart.
        if (mAudioEmojiPlayListener != null) {
            mAudioEmojiPlayListener.play(mAudioEmoji);
        }
        if (APNGParser.isAPNG(path)) {
            // APNG
            loadApngImage(context, path);
            return;
        }

        // Other image formats are loaded through Glide
        Glide.with(context).load(path).into(mEmojiImage);
    }

    private void turnOffBlurring(Window window) {
        // On EMUI 11 or later the blur-behind flag is cleared through the vendor API, and the
        // edited attributes are written back.
        if (BuildConstant.VERSION_EMUI_SDK_INT >= BuildConstant.VERSION_CODES_EMUI_11_0) {
            WindowManager.LayoutParams params = window.getAttributes();
            WindowManagerApi.create().clearHwBlurBehindFlag(params);
            window.setAttributes(params);
        }
    }

    /**
     * listen revoke message
     *
     * @param msg revoke message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(RevokeMsgEvent msg) {
        if (msg == null) {
            return;
        }
        // Events for other messages are ignored.
        if (msg.getMessageId() != mMessageId) {
            return;
        }
        // Dismisses while resumed; otherwise the emoji is cleared so the null check in onResume
        // dismisses the dialog.
        if (isResumed()) {
            dismiss();
        } else {
            mAudioEmoji = null;
        }
    }

    /**
     * audio emoji play listener
     */
    public interface AudioEmojiPlayListener {
        /**
         * play success
         *
         * @param emoji AudioEmojiItemBean
         */
        void play(AudioEmojiItemBean emoji);

        /**
         * play failed
         *
         * @param emoji AudioEmojiItemBean
         */
        void failed(AudioEmojiItemBean emoji);

        /**
         * play stop
         *
         * @param emoji AudioEmojiItemBean
         */
        void stop(AudioEmojiItemBean emoji);

        /**
         * loading
         *
         * @param emoji AudioEmojiItemBean
         */
        void loading(AudioEmojiItemBean emoji);
    }

    /**
     * bind messageId
     *
     * @param messageId messageId
     */
    public void bindMessageId(long messageId) {
        // Compared with revoke events in onGetMessage and saved with the instance state.
        mMessageId = messageId;
    }
}
