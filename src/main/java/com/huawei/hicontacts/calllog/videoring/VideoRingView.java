/*
 * Inflates and controls the video ringtone prompt card. initRootView inflates the layout into
 * rootView, wires the two buttons to the bound presenter, and enlarges text for large font scales.
 * Visibility is toggled on the inner content view, not the root. Until initRootView has built it,
 * show and hide do nothing, isVideoRingViewShow returns false and getVideoRingView is empty.
 */
package com.huawei.hicontacts.calllog.videoring;

import static com.huawei.hicontacts.calllog.videoring.VideoRingConstants.VIDEO_RING_TAG;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.ContactsUtils;

import java.util.Optional;

public class VideoRingView implements IVideoRingView {
    private static final String TAG = VIDEO_RING_TAG + " " + VideoRingView.class.getSimpleName();
    private static final float GUIDANCE_FONT_SIZE = 14f;
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;
    private final LayoutInflater inflater;
    private final ViewGroup viewGroup;
    /**
     * The inflated card handed to the presenter; empty until initRootView builds it.
     */
    private View rootView;
    /**
     * Inner child whose visibility stands for whether the prompt is shown.
     */
    private ConstraintLayout ringVideoContentView;
    private IVideoRingPresenter videoRingPresenter;

    /**
     * 构造方法.
     *
     * @param viewGroup    视频彩铃提示view根布局
     * @param layoutInflater layoutInflater
     */
    public VideoRingView(ViewGroup viewGroup, LayoutInflater layoutInflater) {
        this.viewGroup = viewGroup;
        this.inflater = layoutInflater;
    }

    @Override
    public void bindVideoRingPresenter(IVideoRingPresenter videoRingPresenter) {
        this.videoRingPresenter = videoRingPresenter;
    }

    @Override
    public Optional<View> getVideoRingView() {
        return Optional.ofNullable(rootView);
    }

    /**
     * 隐藏提示view.
     */
    @Override
    public void hideVideoRingView() {
        Optional.ofNullable(ringVideoContentView).ifPresent(contentView -> {
            contentView.setVisibility(View.GONE);
        });
    }

    @Override
    public boolean isVideoRingViewShow() {
        return ringVideoContentView != null && ringVideoContentView.getVisibility()
                == View.VISIBLE;
    }

    /**
     * 展示提示view.
     */
    @Override
    public void showVideoRingView() {
        Optional.ofNullable(ringVideoContentView).ifPresent(contentView -> {
            contentView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * 初始化xml相关属性.
     */
    @Override
    public void initRootView() {
        // Without a parent or inflater nothing is built, and the other methods stay no-ops.
        if (viewGroup == null || inflater == null) {
            return;
        }
        // With attachToRoot false the parent only supplies layout params; the caller decides where
        // rootView is added.
        rootView = inflater.inflate(R.layout.video_ringtone_tips_view, viewGroup, false);
        ringVideoContentView = rootView.findViewById(R.id.video_ringtone_content_view);
        TextView gotoSettings = rootView.findViewById(R.id.go_to_settings);
        gotoSettings.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                // A click does nothing unless ContactsUtils.isPiplAndChildAgree returns true;
                // clicks flagged as duplicates are ignored by the empty onDuplicateClick.
                if (!ContactsUtils.isPiplAndChildAgree()) {
                    Log.info(TAG, "pipl not agree or is child account");
                    return;
                }
                Optional.ofNullable(videoRingPresenter).ifPresent(IVideoRingPresenter::clickGotoSettings);
            }
        });
        TextView noThanks = rootView.findViewById(R.id.no_thanks);
        noThanks.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                if (!ContactsUtils.isPiplAndChildAgree()) {
                    Log.info(TAG, "pipl not agree or is child account");
                    return;
                }
                Optional.ofNullable(videoRingPresenter).ifPresent(IVideoRingPresenter::clickNoThanks);
            }
        });
        // 大字体看一下如果按钮展示不下会自动换行
        float fontScale = DensityUtils.getFontSizeScale();
        // Example: at fontScale 2.0, which is above 1.45, all four texts are set to 14 × 1.45 =
        // 20.3 dip; at 1.45 or below the layout's own sizes stand.
        if (fontScale > MAX_FONT_SIZE_SCALE) {
            gotoSettings.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            noThanks.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            TextView title = rootView.findViewById(R.id.video_ringtone_title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            TextView des = rootView.findViewById(R.id.video_ringtone_des);
            des.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
    }
}
