/*
 * Compound view holding two hint containers, one for pulling up and one for pulling down, inflated
 * from a layout into itself. Callers pick a state with the public methods, each of which sets both
 * containers at once. INVISIBLE keeps a container's space in the layout, while GONE frees it.
 */
package com.huawei.message.chat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.message.R;

/**
 * VideoMessagePullTips
 */
public class ChatVideoMsgPullHintView extends ConstraintLayout {
    private static final String TAG = ChatVideoMsgPullHintView.class.getSimpleName();

    /**
     * Found by id in initHintView; every public method touches both containers, so they must exist
     * before any call, which the constructor ensures.
     */
    private ConstraintLayout mVideoMsgPullUpHintView;

    private ConstraintLayout mVideoMsgPullDownHintView;

    private Context mContext;

    /**
     * The shorter constructors pass null attributes and a default style of 0 on to the full one,
     * which does the inflation.
     */
    public ChatVideoMsgPullHintView(@NonNull Context context) {
        this(context, null);
    }

    public ChatVideoMsgPullHintView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatVideoMsgPullHintView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initHintView();
    }

    private void initHintView() {
        // Inflating with this as root attaches the layout here and returns this view, so the
        // lookups below search the new children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.im_chat_video_message_pull_hint, this);
        mVideoMsgPullUpHintView = view.findViewById(R.id.video_msg_pull_up_hint_container);
        mVideoMsgPullDownHintView = view.findViewById(R.id.video_msg_pull_down_hint_container);
        // The view starts with neither hint visible.
        hidePullUpDownTips();
    }

    /**
     * 隐藏上拉和下拉提示，设置View占用位置
     */
    public void hidePullUpDownTips() {
        mVideoMsgPullUpHintView.setVisibility(View.INVISIBLE);
        mVideoMsgPullDownHintView.setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏上拉和下拉提示，不占用View位置
     */
    public void hidePullUpDownTipsGone() {
        mVideoMsgPullUpHintView.setVisibility(View.GONE);
        mVideoMsgPullDownHintView.setVisibility(View.GONE);
    }

    /**
     * 显示下拉提示
     */
    public void showPullDownTips() {
        mVideoMsgPullUpHintView.setVisibility(View.INVISIBLE);
        mVideoMsgPullDownHintView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示上拉提示，设置设置下拉占用位置
     */
    public void showPullUpTips() {
        mVideoMsgPullUpHintView.setVisibility(View.VISIBLE);
        mVideoMsgPullDownHintView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示上拉提示，隐藏下拉提示不占用位置
     */
    public void showPullUpTipsGone() {
        mVideoMsgPullUpHintView.setVisibility(View.VISIBLE);
        mVideoMsgPullDownHintView.setVisibility(View.GONE);
    }
}
