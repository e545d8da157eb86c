/*
 * Inflates a fixed hint layout into this ConstraintLayout and switches it between two hints shown
 * while recording a video message: a cancel hint with its icon and a too-short hint whose text is
 * filled with a seconds value. All three constructors end in the same inflation step, so the child
 * view fields are set before any show or hide call. hideVideoMsgHint only hides the container and
 * leaves the icons and text as they were until the next show.
 */
package com.huawei.capture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.R;

import java.util.Locale;

/**
 * Capture video msg hint view
 *
 */

public class CaptureVideoMsgHintView extends ConstraintLayout {
    /**
     * Base size handed to UiUtils.adapterOlderPersonFont for the hint text.
     */
    private static final float HINT_FONT_SIZE = 14;
    private static final String TAG = CaptureVideoMsgHintView.class.getSimpleName();

    // time unit is Second
    private static final int THREE_SECONDS = 3;
    private Context mContext;
    private ConstraintLayout mVideoMsgHintContainer;
    private ImageView mVideoMsgCancelHintImage;
    private ImageView mVideoMsgShortHintImage;
    private TextView mVideoMsgHintText;

    /**
     * Constructor function
     * @param context context
     */
    public CaptureVideoMsgHintView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Constructor function
     * @param context context
     * @param attrs attrs
     */
    public CaptureVideoMsgHintView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor function
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public CaptureVideoMsgHintView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LogUtils.info(TAG, "init capture video msg view.");
        // Inflating attaches the layout to this view, so the findViewById calls below search its
        // new children; if they ran first the fields would stay null and the show and hide methods
        // would throw NullPointerException.
        LayoutInflater.from(mContext).inflate(R.layout.ms_capture_video_msg_hint_layout, this);
        mVideoMsgHintContainer = findViewById(R.id.video_msg_record_hint_container);
        mVideoMsgCancelHintImage = findViewById(R.id.video_msg_record_cancel_icon);
        mVideoMsgShortHintImage = findViewById(R.id.video_msg_record_too_short_icon);
        mVideoMsgHintText = findViewById(R.id.video_msg_record_hint_text);
        UiUtils.adapterOlderPersonFont(mVideoMsgHintText, HINT_FONT_SIZE);
    }

    /**
     * hide video msg hint.
     */
    public void hideVideoMsgHint() {
        mVideoMsgHintContainer.setVisibility(View.GONE);
    }

    /**
     * show record cancel hint.
     */
    public void showRecordCancelHint() {
        mVideoMsgHintContainer.setVisibility(View.VISIBLE);
        // Only one of the two icons is visible at a time; each show method sets both, so switching
        // from one hint to the other leaves no stale icon showing.
        mVideoMsgShortHintImage.setVisibility(View.GONE);
        mVideoMsgCancelHintImage.setVisibility(View.VISIBLE);
        mVideoMsgHintText.setText(R.string.im_single_chat_audio_tips_slide_down);
    }

    /**
     * show record short hint.
     */
    public void showRecordShortHint() {
        mVideoMsgHintContainer.setVisibility(View.VISIBLE);
        mVideoMsgShortHintImage.setVisibility(View.VISIBLE);
        mVideoMsgCancelHintImage.setVisibility(View.GONE);
        // Locale.ROOT keeps the number formatting the same whatever the device locale; the
        // resource's format placeholder receives THREE_SECONDS, that is 3.
        mVideoMsgHintText.setText(String.format(Locale.ROOT,
            getResources().getString(R.string.ms_video_msg_record_time_short_hint), THREE_SECONDS));
    }
}
