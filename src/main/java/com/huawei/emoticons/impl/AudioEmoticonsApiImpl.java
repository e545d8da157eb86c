/*
 * Implements AudioEmoticonsApi, annotated as an API definition and singleton. Calls depend on
 * order: obtainEmoticonsView stores the panel view that buildEmoticonsKeyboard needs, and
 * buildEmoticonsKeyboard stores the StickerViewCallBack that setAudioEmojiMessageListener needs.
 * Both are kept as weak references, so a later call does nothing if its reference was never set.
 * initEmoticonLib initializes the loader with the application context and loads the emoji data on
 * MsgThreadExecutor. showApngImage plays an APNG once with its sound and records the item, so
 * stopAudioEmoji can stop that audio later.
 */
package com.huawei.emoticons.impl;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGParser;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.EmoticonsLoader;
import com.huawei.emoticons.EmoticonsView;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.listener.StickerViewCallBack;
import com.huawei.emoticons.player.GeneralAudioEmojiPlayer;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.platformapi.emoticons.AudioEmoticonsApi;
import com.huawei.meetime.platformapi.emoticons.listener.AudioEmojiListener;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmoticonsConfig;
import com.huawei.meetime.platformapi.emoticons.view.EmoticonsPanelView;

import java.lang.ref.WeakReference;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Audio entry display class
 */
@ApiDefine(uri = AudioEmoticonsApi.class)
@Singleton
public class AudioEmoticonsApiImpl implements AudioEmoticonsApi {
    private static final String TAG = "AudioEmoticonsService";

    /**
     * The item whose audio showApngImage started most recently; each new start overwrites it, so
     * stopAudioEmoji targets only the latest item.
     */
    private AudioEmojiItemBean mAudioEmojiItemBean;

    /**
     * Set by buildEmoticonsKeyboard. setAudioEmojiMessageListener does nothing while this is unset
     * or cleared.
     */
    private WeakReference<StickerViewCallBack> mWeakRefStickerViewCallBack;

    /**
     * Set by obtainEmoticonsView; buildEmoticonsKeyboard returns early while this is still null.
     */
    private WeakReference<EmoticonsPanelView> mWeakRefEmoticonsPanelView;

    /**
     * Build emoticons keyboard.
     * @param activity Current App Activity
     * @param config Config object for build emoticons keyboard
     */
    @Override
    public void buildEmoticonsKeyboard(FragmentActivity activity, AudioEmoticonsConfig config) {
        // Returns without building when the activity or config is null, or when no panel view has
        // been obtained yet.
        if (activity == null) {
            LogUtils.error(TAG, "activity is null");
            return;
        }
        if (config == null) {
            LogUtils.error(TAG, "config is null");
            return;
        }
        if (mWeakRefEmoticonsPanelView == null) {
            return;
        }
        EmoticonsPanelView emoticonsPanelView = mWeakRefEmoticonsPanelView.get();
        StickerViewCallBack stickerViewCallBack = new StickerViewCallBack(emoticonsPanelView);
        mWeakRefStickerViewCallBack = new WeakReference<>(stickerViewCallBack);
        // The background mode argument depends on the config: a default UI mode of 1 passes 0, and
        // any other value passes 1.
        new EmoticonsKeyboard.Builder(stickerViewCallBack)
                .bindActivity(activity)
                .setEmoticonShowType(257)
                .setMaxInputSize(2000)
                .setAudioEmoticonsConfig(config)
                .build()
                .setBackground(new ColorDrawable(activity.getResources()
                        .getColor(config.getBackgroundColorResId(), null)),
                        config.getDefaultUiMode() == 1 ? 0 : 1);
    }

    /**
     * Initialize Emotions library
     * @param bkgColor value passed on to the local emoji info loading
     */
    @Override
    public void initEmoticonLib(String bkgColor) {
        // The loader is initialized synchronously. initData and then loadLocalEmojiInfo run in
        // that order on a MsgThreadExecutor thread.
        LogUtils.info(TAG, "initEmoticonLib");
        EmoticonsLoader.getInstance().init(AppHolder.getInstance().getContext());
        MsgThreadExecutor.getInstance().execute(() -> {
            EmoticonsLoader.getInstance().initData();
            EmoticonsLoader.getInstance().loadLocalEmojiInfo(bkgColor);
        });
    }

    /**
     * Load audio emoji
     * @param audioEmojiItemBean emoji item bean
     * @param audioEmojiDisplayListener listener to display emoji
     */
    @Override
    public void loadAudioEmoji(@NonNull AudioEmojiItemBean audioEmojiItemBean,
                               AudioEmojiListener.AudioEmojiDisplayListener audioEmojiDisplayListener) {
        // The callback is keyed by the bean's type and thumb name. A null result, or a null
        // display listener, means nothing is shown.
        EmojiIconsManager.getInstance().obtainAudioEmojiItem
                (new EmojiIconsManager.ObtainAudioEmojiCallback(audioEmojiItemBean.getType(),
                        audioEmojiItemBean.getThumbName()) {
                    @Override
                    public void obtain(AudioEmojiItemBean audioEmojiItemBean) {
                        if (audioEmojiItemBean == null) {
                            return;
                        }
                        Optional.ofNullable(audioEmojiDisplayListener).ifPresent(displayListener ->
                                displayListener.onShowEmoji(audioEmojiItemBean));
                    }
                });
    }

    /**
     * Get emoticons panel view
     * @param context context
     * @return EmoticonsPanelView
     */
    @Override
    public EmoticonsPanelView obtainEmoticonsView(Context context) {
        // Every call creates a new view and replaces the weak reference, so buildEmoticonsKeyboard
        // binds to the most recently obtained view.
        EmoticonsView emoticonsView = new EmoticonsView(context);
        mWeakRefEmoticonsPanelView = new WeakReference<>(emoticonsView);
        return emoticonsView;
    }

    /**
     * Set audio emoji message listener
     * @param audioEmojiMessageListener audio emoji message listener
     */
    @Override
    public void setAudioEmojiMessageListener(AudioEmojiListener.AudioEmojiMessageListener audioEmojiMessageListener) {
        // Does nothing if buildEmoticonsKeyboard has not run yet or its callback is no longer
        // reachable.
        if (mWeakRefStickerViewCallBack == null) {
            return;
        }
        Optional.ofNullable(mWeakRefStickerViewCallBack.get()).ifPresent(stickerViewCallBack ->
                stickerViewCallBack.setAudioEmojiMessageListener(audioEmojiMessageListener));
    }

    @Override
    public void showApngImage(@NonNull Context context, @NonNull ImageView holder,
        @NotNull AudioEmojiItemBean audioEmojiItemBean, AudioEmojiListener.AudioEmojiPlayListener audioEmojiPlayListener) {
        if (APNGParser.isAPNG(audioEmojiItemBean.getImage())) {
            final APNGDrawable apngDrawable = APNGDrawable.fromFile(audioEmojiItemBean.getImage());
            apngDrawable.setLoopLimit(1);
            apngDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                // Belongs to this drawable's callback. It is set at the first loop end so that the
                // silent restarts neither replay the audio nor notify the listener again.
                private boolean mIsLoopEnded;

                @Override
                public void onAnimationStart(Drawable drawable) {
                    LogUtils.info("onAnimationStart");
                    if (mIsLoopEnded) {
                        return;
                    }
                    // The item is recorded before playback starts so that stopAudioEmoji can stop
                    // it. Player initialization and play run on a ThreadExecutor thread.
                    AudioEmoticonsApiImpl.this.mAudioEmojiItemBean = audioEmojiItemBean;
                    ThreadExecutor.getInstance().execute(() -> {
                        if (audioEmojiItemBean == null) {
                            return;
                        }
                        GeneralAudioEmojiPlayer.getInstance().initEmoji(audioEmojiItemBean)
                                .play(context, true);
                    });
                }

                @Override
                public void onAnimationEnd(Drawable drawable) {
                    LogUtils.info("onAnimationEnd");
                    // After its single loop ends, the drawable is restarted silently so it stays
                    // visible and moving, while the audio is stopped and the listener is told
                    // once that playback ended.
                    apngDrawable.reset();
                    apngDrawable.start();
                    if (mIsLoopEnded) {
                        return;
                    }
                    mIsLoopEnded = true;
                    AudioEmoticonsApiImpl.this.stopAudioEmoji();
                    Optional.ofNullable(audioEmojiPlayListener).ifPresent(listener -> listener.onPlayEnd());
                }
            });
            // Setting the drawable on the view is what lets the APNG animation, and so the
            // callbacks above, take place.
            holder.setImageDrawable(apngDrawable);
        } else {
            // Glide loads the same image source into the view without any animation callback.
            Glide.with(context)
                .load(audioEmojiItemBean.getImage())
                .into(holder);
        }
    }

    @Override
    public void stopAudioEmoji() {
        GeneralAudioEmojiPlayer.getInstance().stop(mAudioEmojiItemBean);
    }
}
