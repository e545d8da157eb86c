/*
 * Edit button for the preview area: each accepted click asks the CallBack for the current media
 * and routes it, images to startPhotoEditActivity and videos to openPetalEditor, either at once or
 * after a MediaBrowserDialogFragment prompt. Nothing happens until setClickLister supplies a
 * callback. The same callback also drives visibility, since setVisibility hides the button
 * whenever the current media is a GIF.
 */
package com.huawei.mediaselector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.browse.MediaBrowserDialogFragment;
import com.huawei.utils.CommonUtils;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 预览区域视频编辑按钮
 *
 */
public class MediaEditTextView extends TextView {
    private static final String TAG = "MediaEditTextView";

    /**
     * Kept so the video prompt dialog can reach the hosting FragmentActivity.
     */
    private Context mContext;

    /**
     * Null until setClickLister is called; both the click handling and the GIF visibility check
     * skip their work while it is null.
     */
    private CallBack mCallback;

    public interface CallBack {
        /**
         * 对当前预览区域的媒体[图片,视频]进行编辑
         */
        default void startPhotoEditActivity(String path) {

        }

        /**
         * 点击编辑的时候，是否要先选中当前媒体
         *
         * @return 是否
         */
        default boolean selectCurrentMedia() {
            return true;
        }

        /**
         * 跳转编辑
         *
         * @param path 路径
         */
        default void openPetalEditor(String path) {
        }

        /**
         * 保存
         *
         * @param flag 标记
         */
        default void saveSp(boolean flag) {
        }

        /**
         * 取消
         */
        default void onNegativeClick() {
        }

        /**
         * 获取当前媒体
         *
         * @return 当前媒体
         */
        Optional<MediaEntity> getCurrentMediaEntity();

        /**
         * 是否需要提示用户前往Petal Editor编辑图片
         *
         * @return 状态
         */
        default boolean isNotRemindOpenPetalEditor() {
            return true;
        }
    }

    /**
     * NoDuplicateClickListener routes accepted clicks to onNormalClick and repeated ones to
     * onDuplicateClick, which does nothing here.
     */
    private NoDuplicateClickListener mNoDuplicateClickListener = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View v) {
            // selectCurrentMedia acts as a gate: returning false cancels the whole edit action. An
            // empty Optional from getCurrentMediaEntity also ends the click without any action.
            if (mCallback != null && mCallback.selectCurrentMedia()) {
                mCallback.getCurrentMediaEntity()
                        .ifPresent(mediaEntity -> {
                            // 如果是视频，跳转编辑
                            if (mediaEntity.isVideo()) {
                                // When isNotRemindOpenPetalEditor is true, which is its default,
                                // the editor opens at once; otherwise the user is prompted first.
                                if (mCallback.isNotRemindOpenPetalEditor()) {
                                    mCallback.openPetalEditor(mediaEntity.getPath());
                                } else {
                                    MediaBrowserDialogFragment mediaBrowserDialogFragment =
                                            MediaBrowserDialogFragment.newInstance(1, mediaEntity.getPath(),
                                                    true, new MediaBrowserDialogFragment.MediaBrowserDialogCallback() {
                                                @Override
                                                public void openPetalEditor(String videoPath, boolean flag) {
                                                    // The dialog's flag is handed to saveSp before the
                                                    // editor opens with the path the dialog reports.
                                                    mCallback.saveSp(flag);
                                                    mCallback.openPetalEditor(videoPath);
                                                }

                                                @Override
                                                public void onNegativeClick() {
                                                    mCallback.onNegativeClick();
                                                }
                                            });
                                    // The prompt is shown only when the view's context is a
                                    // FragmentActivity, because it needs its support
                                    // FragmentManager; in any other context the click ends without
                                    // a dialog.
                                    if (mContext instanceof FragmentActivity) {
                                        mediaBrowserDialogFragment.showDialog(((FragmentActivity) mContext)
                                                .getSupportFragmentManager());
                                    }
                                }
                            } else {
                                // Every media that is not a video goes to the photo edit entry
                                // point.
                                mCallback.startPhotoEditActivity(mediaEntity.getPath());
                            }
                        });
            }
        }

        @Override
        public void onDuplicateClick() {
            // nothing to do.
        }
    };

    public MediaEditTextView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public MediaEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public MediaEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * All three constructors end here, so each instance handles clicks through the same listener.
     */
    private void init() {
        setOnClickListener(mNoDuplicateClickListener);
    }

    public void setClickLister(CallBack callback) {
        this.mCallback = callback;
    }

    @Override
    public void setVisibility(int visibility) {
        // AtomicInteger serves as a mutable holder the lambda below can change, because locals
        // captured by a lambda must be effectively final.
        AtomicInteger finalVisibility = new AtomicInteger(visibility);
        // 如果当前可以显示，检测图片是否是GIF
        if (visibility == VISIBLE && mCallback != null) {
            mCallback.getCurrentMediaEntity().ifPresent(mediaEntity -> {
                boolean isGif = CommonUtils.isGifFile(mediaEntity, false);
                if (isGif) {
                    // For example, setVisibility(VISIBLE) with a GIF as the current media ends in
                    // GONE.
                    finalVisibility.set(GONE);
                }
            });
        }
        super.setVisibility(finalVisibility.get());
    }
}
