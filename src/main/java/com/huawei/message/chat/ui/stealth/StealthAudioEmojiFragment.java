/*
 * Shows a single audio-emoji message full screen and plays its animation and sound. The message
 * arrives as JSON in the fragment arguments. onCreateView inflates the layout and calls initIcon,
 * initView, initEvent and extractMessage in that order; extractMessage parses the message and asks
 * EmojiIconsManager for the emoji asynchronously. The result is posted to the UI thread and
 * rendered either as a looping APNG, whose start triggers the sound on a background thread, or as
 * a static image through Glide. mIsMute and mHasPlayEnable are shared between the click handlers,
 * the lifecycle callbacks and the animation callbacks, and they decide whether sound plays and
 * whether the loop continues.
 */
package com.huawei.message.chat.ui.stealth;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGParser;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.entity.EmojiMessageBean;
import com.huawei.emoticons.player.GeneralAudioEmojiPlayer;
import com.huawei.emoticons.util.CommonUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.message.R;
import com.huawei.message.chat.utils.AudioEmojiMessageUtils;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class StealthAudioEmojiFragment extends StealthBaseFragment implements View.OnClickListener {

    private static final String TAG = "StealthAudioEmojiFragment";
    /**
     * 循环播放一次
     */
    private static final int LOOP_ONCE = 1;

    /**
     * 实时消息互动表情视图
     */
    private View mAudioEmojiItemView;

    /**
     * 实时消息互动表情背景图
     */
    private ImageView mAudioEmojiImage;

    /**
     * 停止重放按钮
     */
    private ImageView mPlayorStopButton;

    /**
     * 表情加载进度条
     */
    private HwProgressBar mAudioEmojiHwProgressBar;

    /**
     * 标示所播放音效表情的image
     */
    private AudioEmojiItemBean mAudioEmojiItemBean;

    /**
     * 播放或停止图标
     */
    private final Map<Boolean, Integer> mAudioEmojiPlayIconMap = new HashMap<>();

    /**
     * 静音开关
     */
    private boolean mIsMute = true;

    /**
     * 是否播放过表情
     */
    private boolean mHasPlayEnable = false;

    /**
     * 音效表情文件解析转换成音效表情消息对象
     */
    private EmojiMessageBean mEmojiMessage;

    /**
     * The inflated root. initView looks up its child views from it, so it must be set before
     * initView runs.
     */
    private View view;

    /**
     * Presents the emoji image to accessibility services as clickable text, so its content
     * description is announced and it can be activated. Null arguments are logged and the default
     * setup is skipped.
     */
    private View.AccessibilityDelegate mAccessibilityDelegate = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            if (host == null || info == null) {
                LogUtils.error(TAG,
                    "onInitializeAccessibilityNodeInfo, params is null");
                return;
            }
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName(TextView.class.getName());
            info.setClickable(true);
        }
    };

    /**
     * 展示音效表情
     */
    private void showAudioEmoji() {
        // Without a parsed emoji message nothing is requested. The callback can arrive after the
        // fragment has left its activity, so it checks getActivity before posting to the UI
        // thread.
        if (mEmojiMessage != null) {
            EmojiIconsManager.getInstance()
                .obtainAudioEmojiItem(new EmojiIconsManager.ObtainAudioEmojiCallback(mEmojiMessage.getType(),
                    mEmojiMessage.getThumbName()) {
                    @Override
                    public void obtain(AudioEmojiItemBean bean) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAudioEmoji(bean);
                            }
                        });
                    }
                });
        }
    }

    /**
     * Renders a fetched bean. It ignores invalid beans, beans without an image, and beans whose
     * thumb name differs from the current message's. This drops late callbacks that belong to a
     * different emoji.
     */
    private void showAudioEmoji(AudioEmojiItemBean bean) {
        if (bean == null || !bean.isValid() || mEmojiMessage == null) {
            return;
        }
        if (!bean.isExistImage()) {
            return;
        }
        if (!bean.getThumbName().equals(mEmojiMessage.getThumbName())) {
            return;
        }

        // The bean is kept before the context check, so onResume can render it again even if the
        // context is not valid at this moment.
        this.mAudioEmojiItemBean = bean;
        Context context = getContext();
        if (!ActivityHelper.isValidContext(context)) {
            return;
        }
        // 国内显示中文名称
        String name;
        // In the China area the Chinese name is used, elsewhere the English name. If that name is
        // empty, the bean's file name becomes the content description instead.
        if (CommonUtils.isChinaArea()) {
            name = bean.getZhName();
        } else {
            name = bean.getEnName();
        }
        // 如果名称不存在，则读取表情文件名称
        String contentDesc = TextUtils.isEmpty(name) ? bean.getName() : name;
        mAudioEmojiImage.setContentDescription(contentDesc);
        mAudioEmojiImage.setAccessibilityDelegate(mAccessibilityDelegate);
        if (mAudioEmojiItemBean.isExistImage()) {
            mAudioEmojiItemView.setVisibility(View.VISIBLE);
            // 隐藏表情加载进度条
            mAudioEmojiHwProgressBar.setVisibility(View.GONE);
            // Animated PNGs get the play/stop control and sound. Any other image is loaded
            // statically with the control hidden but still taking up space.
            if (APNGParser.isAPNG(mAudioEmojiItemBean.getImage())) {
                // 播放APNG表情
                playApngImage(context);
            } else {
                mPlayorStopButton.setVisibility(View.INVISIBLE);
                Glide.with(context).load(mAudioEmojiItemBean.getImage()).into(mAudioEmojiImage);
            }
        }
    }

    /**
     * 播放APNG表情
     *
     * @param context 上下文
     */
    private void playApngImage(final Context context) {
        // Enables playback again after onPause cleared the flag. This is how onResume restarts the
        // animation through showAudioEmoji.
        mHasPlayEnable = true;
        mPlayorStopButton.setVisibility(View.VISIBLE);
        final APNGDrawable apngDrawable = APNGDrawable.fromFile(mAudioEmojiItemBean.getImage());
        // Each run plays once. onAnimationEnd restarts it by hand, so looping stops once the flag
        // is cleared, the bean is released or the item view is hidden.
        apngDrawable.setLoopLimit(LOOP_ONCE);
        apngDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                if (mAudioEmojiItemBean == null
                    || mAudioEmojiItemView.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (!mHasPlayEnable) {
                    return;
                }
                apngDrawable.reset();
                apngDrawable.start();
            }

            @Override
            public void onAnimationStart(Drawable drawable) {
                // The sound runs off the UI thread on every animation start, honouring the current
                // mute flag.
                ThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The bean is read once into a local, so the null check and the player
                        // both use the same value even if onDestroy clears the field meanwhile.
                        AudioEmojiItemBean tmpBean = mAudioEmojiItemBean;
                        if (tmpBean == null
                            || mAudioEmojiItemView.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        if (!mHasPlayEnable) {
                            return;
                        }
                        GeneralAudioEmojiPlayer.getInstance().initEmoji(tmpBean).play(context, mIsMute);
                    }
                });
            }
        });
        mAudioEmojiImage.setImageDrawable(apngDrawable);
    }

    /**
     * Flips mIsMute and returns a string resource for the new state: ms_video_play when sound
     * turns on, ms_video_pause when it turns off. Callers must read mIsMute only after this call.
     */
    private int getAudioPlayResId() {
        int id;
        if (mIsMute) {
            mIsMute = false;
            id = R.string.ms_video_play;
        } else {
            mIsMute = true;
            id = R.string.ms_video_pause;
        }
        return id;
    }

    private void checkAudioPlay() {
        // If the message needs the revoke dialog, the toggle is skipped entirely, and mute state,
        // icon and player are left unchanged.
        if (messageItem != null && MessageChatHelper.needShowRevokeDialog(messageItem.getId(), getActivity())) {
            return;
        }
        int resId = getAudioPlayResId();
        Optional.ofNullable(getActivity())
                .ifPresent(activity -> mPlayorStopButton.setContentDescription(getActivity().getString(resId)));
        GeneralAudioEmojiPlayer.getInstance().switchAudioPlay(mIsMute);
        // The icon map is keyed by the new mute flag: true gives the play_off icon and false gives
        // play_on. initIcon must have filled the map before the first click.
        mPlayorStopButton.setImageResource(mAudioEmojiPlayIconMap.get(mIsMute));
    }

    private void initView() {
        // Views are looked up only on the first call and reused afterwards. The item view is
        // hidden on every call, so callers that already show an emoji must make it visible again.
        if (mAudioEmojiItemView == null) {
            mAudioEmojiItemView = view.findViewById(R.id.stealth_info_audio_emoji_item);
        }
        if (mAudioEmojiImage == null) {
            mAudioEmojiImage = view.findViewById(R.id.stealth_info_audio_emoji_image);
        }
        if (mPlayorStopButton == null) {
            mPlayorStopButton = view.findViewById(R.id.stealth_info_play_stop_button);
        }
        if (mAudioEmojiHwProgressBar == null) {
            mAudioEmojiHwProgressBar = view.findViewById(R.id.audio_emoji_loading_progress);
        }

        mAudioEmojiItemView.setVisibility(View.GONE);
        Context context = getContext();
        if (context == null) {
            return;
        }
        // In multi-window mode the screen height comes from getScreenHeightForMagic instead of
        // getScreenHeight.
        int displayHeight = UiUtils.getScreenHeight(context);
        if (UiUtils.isInMultiWindowMode(getActivity())) {
            displayHeight = UiUtils.getScreenHeightForMagic(context);
        }
        int displayImgWidth = CommonUtils.getPlayingAudioEmojiWidth(context);
        int btnPaddingTop = getResources().getDimensionPixelSize(R.dimen.im_stealth_info_audio_emoji_btn_top);
        int btnHeight = getResources().getDimensionPixelSize(R.dimen.im_stealth_info_audio_emoji_btn_width);
        // This is half of the vertical space left after the square image, the button's top padding
        // and the button height. For example, (2400 - 800 - 100 - 100) >> 1 = 700.
        int layoutTopPadding = (displayHeight - displayImgWidth - btnPaddingTop - btnHeight) >> 1;

        // The layout is changed only when all three values are positive. It is posted so that the
        // parent has a location when its offset is read.
        if (displayImgWidth > 0 && layoutTopPadding > 0 && btnHeight > 0) {
            mAudioEmojiImage.post(() -> {
                ViewGroup.LayoutParams layoutParams = mAudioEmojiImage.getLayoutParams();
                layoutParams.width = displayImgWidth;
                layoutParams.height = displayImgWidth;
                ViewParent parent = mAudioEmojiImage.getParent();
                if (parent instanceof View && layoutParams instanceof RelativeLayout.LayoutParams) {
                    // The parent's location at index 1 is subtracted from the top margin, so the
                    // image lands at the computed offset even when the parent does not start at
                    // that origin.
                    int[] viewLocation = UiUtils.getViewLocation((View) parent);
                    ((RelativeLayout.LayoutParams) layoutParams)
                            .setMargins(0, layoutTopPadding - viewLocation[1], 0, 0);
                    mAudioEmojiImage.setLayoutParams(layoutParams);
                    mAudioEmojiImage.postInvalidate();
                }
            });
        }
    }

    private void initEvent() {
        mPlayorStopButton.setOnClickListener(this);
        mAudioEmojiImage.setOnClickListener(this);
        mAudioEmojiItemView.setOnClickListener(this);
    }

    /**
     * Sets up the mute-to-icon mapping that checkAudioPlay reads. It is cleared first, so calling
     * it again does not leave old entries.
     */
    private void initIcon() {
        mAudioEmojiPlayIconMap.clear();
        mAudioEmojiPlayIconMap.put(false, R.drawable.ic_im_chat_audio_emoji_play_on);
        mAudioEmojiPlayIconMap.put(true, R.drawable.ic_im_chat_audio_emoji_play_off);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        view = inflater.inflate(R.layout.im_stealth_info_audio_emoji_layout, container, false);
        initIcon();
        initView();
        initEvent();
        extractMessage();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Renders the last fetched bean again, which restarts the APNG and its sound after
        // onPause. Before the first fetch the bean is null and nothing happens.
        showAudioEmoji(mAudioEmojiItemBean);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止APNG播放
        Drawable drawable = mAudioEmojiImage.getDrawable();
        if (drawable instanceof APNGDrawable) {
            ((APNGDrawable) drawable).stop();
        }
        // 停止语音播放
        GeneralAudioEmojiPlayer.getInstance().stop();
        // Clearing this flag stops the APNG end callback from restarting the loop and stops the
        // start callback from playing sound.
        mHasPlayEnable = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        // Clearing the bean makes any animation callback still pending return early. The drawable
        // is detached, and the shared player is released.
        mAudioEmojiItemBean = null;
        if (mAudioEmojiImage != null) {
            mAudioEmojiImage.setImageDrawable(null);
        }
        GeneralAudioEmojiPlayer.getInstance().release();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            LogUtils.error(TAG, "onClick, view is null");
            return;
        }
        int id = view.getId();
        if (id == R.id.stealth_info_play_stop_button) {// 停止重放
            checkAudioPlay();
        } else if (id == R.id.stealth_info_audio_emoji_image) {// 停止重放
            checkAudioPlay();
        } else if (id == R.id.stealth_info_audio_emoji_item) {// 停止重放
            // Tapping the surrounding item only mutes when sound is on. It never unmutes, unlike
            // the button and the image, which toggle in both directions.
            if (!mIsMute) {
                checkAudioPlay();
            }
        } else {
            LogUtils.info(TAG, "other click");
        }
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // initView recomputes the image layout for the new screen size but also hides the item.
        // The block below shows it again if an emoji was already rendered.
        if (view != null) {
            initView();
        }
        if (mAudioEmojiItemBean != null) {
            mAudioEmojiItemView.setVisibility(View.VISIBLE);
            // 隐藏表情加载进度条
            mAudioEmojiHwProgressBar.setVisibility(View.GONE);
        }
    }

    private void extractMessage() {
        // The argument is JSON for the whole message. An empty string leaves messageItem as it was
        // and skips the parse.
        Bundle arguments = getArguments();
        String json = BundleHelper.getString(arguments, "stealth_info_message", "");
        if (!TextUtils.isEmpty(json)) {
            messageItem = JsonUtils.fromJson(json, MessageItem.class);
        }
        if (messageItem != null) {
            // The emoji message bean is derived from the message body. If it is null, the
            // showAudioEmoji call below does nothing.
            mEmojiMessage =
                AudioEmojiMessageUtils.obtainEmojiMessageBean(messageItem.getBody());
        }
        showAudioEmoji();
    }
}
