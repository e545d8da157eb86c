/*
 * Shows a full-screen translucent dialog that previews one audio emoji, plays its sound while the
 * image animates, and reports each stage to an optional listener. showDialog sets the emoji and
 * listener before showing, so onCreateDialog can report loading. onResume then loads the image and
 * reports play. For animated PNGs, the sound starts with each animation pass, and the animation
 * restarts while the dialog is visible and the emoji is still set. Tapping the close button or the
 * background stops playback, moves the emoji into mClosedAudioEmoji and clears mAudioEmoji.
 * onPause then reports stop, and onDestroy releases the shared player.
 */
package com.huawei.emoticons.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGParser;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.emoticons.R;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.emoticons.player.GeneralAudioEmojiPlayer;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.utils.UiUtils;

import java.util.Optional;

public class GeneralAudioEmojiAlertDialogFragment extends BaseDialogFragment {
    private static final String AUDIO_EMOJI = "audio_emoji";
    private static final String TAG = "GeneralAudioEmojiAlertDialogFragment";
    private View mEmojiView;
    private View mClose;

    private ImageView mEmojiImage;
    /**
     * True between onResume and onPause; onAnimationEnd checks it before restarting the animation.
     */
    private boolean mIsShow = true;
    private AudioEmojiPlayListener mAudioEmojiPlayListener;
    /**
     * The emoji being previewed. It becomes null after a close tap or onDestroy, which stops the
     * animation loop and makes onResume dismiss instead of replaying.
     */
    private AudioEmojiItemBean mAudioEmoji;
    /**
     * Holds the emoji cleared by a close tap, so onPause can still report stop for it.
     */
    private AudioEmojiItemBean mClosedAudioEmoji;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null) {
            // Without a context, the base dialog is returned with no preview content.
            return super.onCreateDialog(savedInstanceState);
        }

        // On recreation the field starts unset, so the emoji is restored from the JSON written in
        // onSaveInstanceState.
        if (savedInstanceState != null && mAudioEmoji == null) {
            mAudioEmoji = JsonUtils.fromJson(BundleHelper.getString(savedInstanceState,
                    AUDIO_EMOJI, ""), AudioEmojiItemBean.class);
        }

        mEmojiView = LayoutInflater.from(context).inflate(R.layout.em_audio_emoji_preview_layout, null);
        initView(context, mEmojiView);
        // Translucent style and full-screen layout let the background view cover the screen, so a
        // tap anywhere outside the image reaches its close handler.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.Translucent).create();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = dialog.getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lays content out behind a transparent status bar for an edge-to-edge preview.
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                    .SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            win.setStatusBarColor(Color.TRANSPARENT);
        }

        dialog.show();

        // Called after show() so the custom view replaces the layout the AlertDialog installs when
        // it is first shown.
        dialog.setContentView(mEmojiView);
        AudioEmojiPlayListener audioEmojiPlayListener = mAudioEmojiPlayListener;
        // 打开Dialog的时候开始loading
        if (audioEmojiPlayListener != null) {
            audioEmojiPlayListener.loading(mAudioEmoji);
        }

        return dialog;
    }

    private void initView(@NonNull Context context, @NonNull View view) {

        // Square image width is the screen width minus the margin on each side. For example, a
        // 1080 px screen with a 48 px margin gives 984 px.
        int width = UiUtils.getScreenWidth(context) - context.getResources()
                .getDimensionPixelSize(R.dimen.audio_emoji_item_play_margin) * 2;

        if (UiUtils.isInMagicWindow(context)) {
            // In a magic window the width comes from the context's display metrics instead. A
            // missing value gives 0, which skips the resize below.
            width = Optional.ofNullable(context)
                    .map(Context::getResources)
                    .map(Resources::getDisplayMetrics)
                    .map(displayMetrics -> displayMetrics.widthPixels - context.getResources()
                            .getDimensionPixelSize(R.dimen.audio_emoji_item_play_margin) * 2)
                    .orElse(0);
        }

        mEmojiImage = view.findViewById(R.id.audio_emoji);

        if (width > 0) {
            int finalWidth = width;
            // Deferred through the view's message queue so the image's layout params exist when
            // width and height are overwritten.
            mEmojiImage.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = mEmojiImage.getLayoutParams();
                    params.width = finalWidth;
                    params.height = finalWidth;
                    mEmojiImage.setLayoutParams(params);
                    mEmojiImage.postInvalidate();
                }
            });
        }

        mClose = view.findViewById(R.id.audio_emoji_close);

        initEvent();
    }

    private void initEvent() {
        // The close button and the background do the same thing; clearing mAudioEmoji before
        // dismiss lets onPause fall back to mClosedAudioEmoji.
        mClose.setOnClickListener(new View.OnClickListener() {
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

    public static void showDialog(FragmentManager fragmentManager, AudioEmojiItemBean audioEmojiItemBean,
                                  AudioEmojiPlayListener listener) {
        // A null emoji or manager shows nothing and calls no listener method.
        if (audioEmojiItemBean == null || fragmentManager == null) {
            return;
        }

        GeneralAudioEmojiAlertDialogFragment fragment = new GeneralAudioEmojiAlertDialogFragment();
        // The emoji and listener are set before show(), so they are in place when onCreateDialog
        // and onResume run.
        fragment.setAudioEmoji(audioEmojiItemBean);
        fragment.setAudioEmojiPlayListener(listener);
        fragment.show(fragmentManager, TAG);
    }

    private void setAudioEmoji(AudioEmojiItemBean audioEmoji) {
        this.mAudioEmoji = audioEmoji;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsShow = true;
        AudioEmojiItemBean audioEmojiItemBean = mAudioEmoji;
        // Reached after a close tap, or after recreation with nothing restored; the dialog closes
        // instead of replaying.
        if (audioEmojiItemBean == null) {
            this.dismiss();
            return;
        }
        playAudioEmoji(audioEmojiItemBean);
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsShow = false;
        // The no-argument stop halts the shared player whatever it is playing. The listener is
        // then told which emoji stopped, either the current one or the one just closed.
        GeneralAudioEmojiPlayer.getInstance().stop();
        AudioEmojiPlayListener audioEmojiPlayListener = mAudioEmojiPlayListener;
        if (audioEmojiPlayListener != null) {
            AudioEmojiItemBean audioEmojiItemBean = mAudioEmoji != null ? mAudioEmoji : mClosedAudioEmoji;
            if (audioEmojiItemBean != null) {
                audioEmojiPlayListener.stop(audioEmojiItemBean);
            } else {
                audioEmojiPlayListener.failed(audioEmojiItemBean);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the current emoji as JSON; after a close tap the field is null.
        outState.putString(AUDIO_EMOJI, JsonUtils.toJson(mAudioEmoji));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEmojiImage != null) {
            Drawable drawable = mEmojiImage.getDrawable();
            // Stopping the APNG animation prevents its end callback from restarting it after
            // destruction.
            if (drawable instanceof APNGDrawable) {
                ((APNGDrawable) drawable).stop();
            }
        }
        mAudioEmoji = null;
        GeneralAudioEmojiPlayer.getInstance().release();
    }

    /**
     * An invalid context, an empty image path or a missing image view each report failed and
     * dismiss. Otherwise play is reported before the image loads, and the path decides between the
     * APNG loader and Glide.
     */
    private void playAudioEmoji(@NonNull AudioEmojiItemBean audioEmojiItemBean) {
        Context context = getContext();
        if (!ActivityHelper.isValidContext(context)) {
            AudioEmojiPlayListener audioEmojiPlayListener = mAudioEmojiPlayListener;
            if (audioEmojiPlayListener != null) {
                audioEmojiPlayListener.failed(mAudioEmoji);
            }
            dismiss();
            return;
        }
        String imagePath = audioEmojiItemBean.getImage();
        if (TextUtils.isEmpty(imagePath) || mEmojiImage == null) {
            AudioEmojiPlayListener audioEmojiPlayListener = mAudioEmojiPlayListener;
            if (audioEmojiPlayListener != null) {
                audioEmojiPlayListener.failed(mAudioEmoji);
            }
            dismiss();
            return;
        }
        AudioEmojiPlayListener audioEmojiPlayListener = mAudioEmojiPlayListener;
        // 显示Dialog后，准备显示动画的时候进入play
        if (audioEmojiPlayListener != null) {
            audioEmojiPlayListener.play(mAudioEmoji);
        }
        if (APNGParser.isAPNG(imagePath)) {
            loadApngImage(context, imagePath);
        } else {
            Glide.with(context).load(imagePath).into(mEmojiImage);
        }
    }

    private void loadApngImage(@NonNull Context context, @NonNull String imagePath) {
        APNGDrawable apngDrawable = APNGDrawable.fromFile(imagePath);
        // One loop per pass makes every pass end in onAnimationEnd, which restarts it manually.
        // Each restart fires onAnimationStart again, so the sound replays with every loop.
        apngDrawable.setLoopLimit(1);
        apngDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                // The player work goes through ThreadExecutor rather than running inside the
                // animation callback. mAudioEmoji is read when the task runs, so a close tap that
                // already cleared it prevents the sound.
                ThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AudioEmojiItemBean audioEmoji = mAudioEmoji;
                        if (audioEmoji != null) {
                            GeneralAudioEmojiPlayer.getInstance()
                                    .initEmoji(audioEmoji)
                                    .play(context);
                        }
                    }
                });
            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                // 仅在Dialog显示中且表情未清空时重新播放动画
                if (mIsShow && mAudioEmoji != null) {
                    apngDrawable.reset();
                    apngDrawable.start();
                }
            }
        });
        mEmojiImage.setImageDrawable(apngDrawable);
    }

    /**
     * Must be set before the dialog is created to receive the loading callback.
     */
    public void setAudioEmojiPlayListener(AudioEmojiPlayListener audioEmojiPlayListener) {
        this.mAudioEmojiPlayListener = audioEmojiPlayListener;
    }

    /**
     * Callbacks follow the dialog's lifecycle: loading on creation, then play on resume, then stop
     * on pause, or failed when the image cannot be shown.
     */
    public interface AudioEmojiPlayListener {
        void play(AudioEmojiItemBean audioEmojiItemBean);

        void loading(AudioEmojiItemBean audioEmojiItemBean);

        void stop(AudioEmojiItemBean audioEmojiItemBean);

        void failed(AudioEmojiItemBean audioEmojiItemBean);
    }
}
