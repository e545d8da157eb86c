/*
 * Shows one audio emoji as an image that fills this frame, and hides itself again when playback
 * finishes. display hides the frame, chooses a spoken name, sets up accessibility, hands the image
 * view and the item to the emoticon API with this view as the play listener, then makes the frame
 * visible. The API's onPlayEnd callback then calls hide.
 */
package com.huawei.hicallmanager.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.commonutils.CommonUtils;
import com.huawei.meetime.platformapi.emoticons.AudioEmoticonsApi;
import com.huawei.meetime.platformapi.emoticons.listener.AudioEmojiListener;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;

public class AudioEmojiPreview extends FrameLayout implements AudioEmojiListener.AudioEmojiPlayListener {
    private static final String TAG = "AudioEmojiPreview";
    private Activity mActivity;
    private ImageView mAudioEmojiView;

    public AudioEmojiPreview(@NonNull Context context) {
        this(context, null);
    }

    public AudioEmojiPreview(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioEmojiPreview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every context gets a child image view; mActivity is set only for an Activity context.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        initView();
    }

    private void initView() {
        // The single child stretches with FIT_XY to fill the whole frame, so the emoji takes the
        // frame's size and aspect.
        mAudioEmojiView = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mAudioEmojiView.setLayoutParams(lp);
        mAudioEmojiView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(mAudioEmojiView);
    }

    private void initializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        if (view == null || accessibilityNodeInfo == null) {
            Log.e(TAG, "initializeAccessibilityNodeInfo, params is null!");
            return;
        }
        // Accessibility services are told the image is a clickable text node.
        accessibilityNodeInfo.setClassName(TextView.class.getName());
        accessibilityNodeInfo.setClickable(true);
    }

    public void display(AudioEmojiItemBean audioEmojiItemBean) {
        // Hiding first means an item with no image leaves the frame hidden instead of still
        // showing the previous emoji.
        hide();
        if (TextUtils.isEmpty(audioEmojiItemBean.getImage())) {
            return;
        }
        String emojiName;
        // Chinese name in the China area and English name elsewhere; if the chosen one is empty,
        // the item's generic name is used.
        if (CommonUtils.isChinaArea()) {
            emojiName = audioEmojiItemBean.getZhName();
        } else {
            emojiName = audioEmojiItemBean.getEnName();
        }
        if (TextUtils.isEmpty(emojiName)) {
            emojiName = audioEmojiItemBean.getName();
        }
        mAudioEmojiView.setContentDescription(emojiName);
        mAudioEmojiView.setAccessibilityPaneTitle("");
        // A new delegate is attached on each call, replacing the previous one.
        mAudioEmojiView.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                initializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
            }
        });
        AudioEmoticonsApi.create().showApngImage(getContext(), mAudioEmojiView, audioEmojiItemBean, this);
        setVisibility(VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the frame measured and laid out, so hiding does not shift the views
        // around it.
        setVisibility(INVISIBLE);
    }

    @Override
    public void onPlayEnd() {
        hide();
    }
}
