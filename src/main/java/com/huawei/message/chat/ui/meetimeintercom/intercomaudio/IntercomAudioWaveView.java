package com.huawei.message.chat.ui.meetimeintercom.intercomaudio;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.message.chat.ui.audio.AudioWaveView;

/**
 * The Intercom audio wave view
 */
public class IntercomAudioWaveView extends AudioWaveView {
    /**
     * Not used by any code in this class.
     */
    private static final String TAG = "IntercomAudioWaveView";

    /**
     * Instantiates a new Intercom audio wave view
     *
     * @param context context
     */
    public IntercomAudioWaveView(@NonNull Context context) {
        super(context);
    }

    /**
     * Instantiates a new Intercom audio wave view
     *
     * @param context context
     * @param attrs attrs
     */
    public IntercomAudioWaveView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Intercom audio wave view
     *
     * @param context                  context
     * @param attrs                    attrs
     * @param defStyleAttr defStyleAttr
     */
    public IntercomAudioWaveView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 音波条粗细
     *
     * @param width width
     */
    public void setWaveLineWidth(int width) {
        // These setters only write fields inherited from AudioWaveView; none of them asks for a
        // redraw, so a change shows only on the next draw.
        this.mWaveLineWidth = width;
    }

    /**
     * 音波线高度
     *
     * @param width height
     */
    public void setWaveLineHeight(int width) {
        // The parameter is named width but it sets the line height.
        this.mWaveLineHeight = width;
    }

    /**
     * 录制/播放页面音波大小
     * @param  size size
     */
    public void setRecordWaveSize(int size) {
        this.mRecordWaveSize = size;
    }

    /**
     * 录制音波宽度
     * @param  width width
     */
    public void setRecordWaveWidth(int width) {
        this.mRecordWaveWidth = width;
    }


    /**
     * 音波线最小高度
     * @param  size size
     */
    public void setLineHeightMin(int size) {
        this.mLineHeightMin = size;
    }

    /**
     * 音波线最大高度
     * @param  size size
     */
    public void setLineHeightMax(int size) {
        this.mLineHeightMax = size;
    }

    /**
     * 音波线间距宽度
     * @param  width width
     */
    public void setLineSpaceWidth(int width) {
        this.mLineSpaceWidth = width;
    }

    /**
     * 音波线圆角半径
     * @param  height radius
     */
    public void setLineRadius(int height) {
        // The parameter is named height but it sets the corner radius of each wave line.
        this.mLineRadius = height;
    }

    /**
     * 音波线高度占比
     * @param  ratio ratio
     */
    public void setLineHeightRatio(float ratio) {
        // Stored as given with no range check; any clamping is left to the drawing code in
        // AudioWaveView.
        this.mLineHeightRatio = ratio;
    }


    /**
     * 音波线颜色
     * @param  color color
     */
    public void setLineColor(int color) {
        this.mLineColor = color;
    }
}
