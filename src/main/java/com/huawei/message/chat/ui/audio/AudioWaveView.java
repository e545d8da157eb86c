/*
 * Draws a recording's volume levels as a row of rounded vertical bars, one per stored sample,
 * showing only the newest samples that fit the wave width. addVolumeData appends non-zero samples
 * and requests a redraw, and clearAudioWave empties the list. Each onDraw copies the list, picks
 * the LTR or RTL routine and walks from the newest sample backwards. Just before each bar is
 * drawn, its sample is turned into a clamped height in the shared mWaveLineHeight field.
 */
package com.huawei.message.chat.ui.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.message.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioWaveView extends View {
    private static final String TAG = "AudioWaveView";
    private static final int VOLUME_ARRAY_DEFAULT_SIZE = 50;
    /**
     * Volume that maps to a full-height bar; mLineHeightRatio is derived from it.
     */
    private static final float VOLUME_DEFAULT = 5600f;

    private Context mContext;

    //OnDraw会多次处理绘制数据，掩盖掉后，数据也不用再处理
    protected int mRecordWaveSize = 0;

    /**
     * Bounds of the sample range the last draw covered; LTR stores the newest index here and the
     * oldest drawn one in dataEndPosition, RTL the other way round.
     */
    private int dataStartPosition = 0;

    private int dataEndPosition = 0;

    //控制波形图线的宽度，高度，颜色和圆角
    protected int mWaveLineWidth;
    /**
     * Height of the bar currently being drawn, written by convertToWaveViewData and read right
     * after by the draw loops.
     */
    protected int mWaveLineHeight;

    //录音波形区域宽度
    protected int mRecordWaveWidth;

    //线之间的宽度
    protected int mLineSpaceWidth;
    protected int mLineColor;

    //控制语音图的高度
    protected int mLineHeightMin;
    protected int mLineHeightMax;
    /**
     * Pixels of bar height per unit of volume, so a volume of VOLUME_DEFAULT gives mLineHeightMax.
     */
    protected float mLineHeightRatio;

    //控制波形圆角
    protected int mLineRadius;

    private Paint mPaint;

    /**
     * Every non-zero sample since the last clear, oldest first; only the tail is drawn.
     */
    private List<Short> mRecordVolumeDataList = new ArrayList<>(VOLUME_ARRAY_DEFAULT_SIZE);

    public AudioWaveView(@NonNull Context context) {
        this(context, null);
    }

    public AudioWaveView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioWaveView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LogUtils.info(TAG, "initView");
        //初始化宽度，高度，颜色,圆角,画笔
        mWaveLineWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.im_message_chat_audio_wave_line_width);
        mLineSpaceWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.im_message_chat_audio_wave_line_space);
        mLineColor = mContext.getResources().getColor(R.color.emui_primary_dark, mContext.getTheme());
        mLineHeightMax = mContext.getResources().getDimensionPixelSize(
                R.dimen.im_message_chat_audio_wave_line_height_max);
        mLineHeightMin = mContext.getResources().getDimensionPixelSize(
                R.dimen.im_message_chat_audio_wave_line_height_min);
        // VOLUME_DEFAULT is a float, so this is float division; with a 40 px maximum the ratio is
        // about 0.00714.
        mLineHeightRatio = NumericUtils.convertDoubleToFloat(mLineHeightMax / VOLUME_DEFAULT);
        mLineRadius = mContext.getResources().getDimensionPixelSize(
                R.dimen.im_message_chat_audio_wave_line_radius);
        //多次进行onDraw，多次处理显示数据巨大浪费，直接进行首尾掩盖
        mRecordWaveWidth = mContext.getResources().getDimensionPixelSize(R.dimen.im_message_chat_audio_hit_wave_width);
        // Bars start every width-plus-gap step from x = 0 up to the area width inclusive: a 100 px
        // area with 2 px bars and 3 px gaps gives 100 / 5 + 1 = 21 bars.
        mRecordWaveSize = mRecordWaveWidth / (mWaveLineWidth + mLineSpaceWidth) + 1;

        //初始化了画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mLineColor);
    }

    public void addVolumeData(short volumeData) {
        //当数据为0的时候不应该进行数组值的存储和显示
        if (volumeData != 0) {
            //每次将数据存到数组的末尾
            mRecordVolumeDataList.add(volumeData);
            invalidate();
            convertToWaveViewData(volumeData);
        }
    }

    /**
     * Stores the result in mWaveLineHeight rather than returning it; ratio 0.00714 and volume 2800
     * give 20 px, while small or negative volumes rise to mLineHeightMin and loud ones drop to
     * mLineHeightMax.
     */
    private void convertToWaveViewData(short volumeData) {
        //根据当前值换算线条的高度信息，并在最大和最小值的边界情况进行处理
        mWaveLineHeight = (int) (volumeData * mLineHeightRatio);
        //保证线条高度不会越界
        if (mWaveLineHeight > mLineHeightMax) {
            mWaveLineHeight = mLineHeightMax;
        }

        //保证线条高度不会越界
        if (mWaveLineHeight < mLineHeightMin) {
            mWaveLineHeight = mLineHeightMin;
        }
    }

    public void clearAudioWave() {
        LogUtils.info(TAG, "clearAudioWave ");
        mRecordVolumeDataList.clear();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        LogUtils.info(TAG, "onDraw: isHardwareAccelerated is " + canvas.isHardwareAccelerated());
        super.onDraw(canvas);
        //录制过程中，实时绘制音频的波形
        drawRect(canvas);
    }

    private void drawRect(Canvas canvas) {
        // Works on a snapshot so appends made during a draw don't change the list being walked.
        List<Short> volumeDataList = copyVolumeDatas();
        if (volumeDataList == null || volumeDataList.isEmpty()) {
            return;
        }

        //支持RTL模式下的波形绘制
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            drawRecordWaveViewRtl(canvas, volumeDataList);
        } else {
            drawRecordWaveView(canvas, volumeDataList);
        }
    }

    private List<Short> copyVolumeDatas() {
        List<Short> copiedDataList = new ArrayList<Short>();
        for (Short element : mRecordVolumeDataList) {
            copiedDataList.add(element);
        }
        return copiedDataList;
    }

    private void drawRecordWaveView(Canvas canvas, List<Short> volumeDataList) {
        if (volumeDataList == null || volumeDataList.isEmpty()) {
            LogUtils.info(TAG, "drawRecordWaveView: volumeDataList is empty, return.");
            return;
        }
        // Only the newest mRecordWaveSize samples are drawn: 30 samples and 21 slots give indices
        // 29 down to 9, the newest bar at x = 0 and each older one a step to the right.
        int index = volumeDataList.size();
        if (index <= mRecordWaveSize) {
            dataEndPosition = 0;
        } else {
            dataEndPosition = index - mRecordWaveSize;
        }
        dataStartPosition = index - 1;
        int  i = 0;
        for (int k = dataStartPosition; k >= dataEndPosition; k--) {
            CollectionHelper.getValueFromList(volumeDataList, k).ifPresent(t -> {
                convertToWaveViewData(t);
            });
            // Centres the bar vertically within the maximum height: max 40 and height 20 give a
            // top of 10.
            float paddingTop = (mLineHeightMax - mWaveLineHeight) / 2.0f;
            RectF rectF = new RectF(i, paddingTop, i + mWaveLineWidth, paddingTop + mWaveLineHeight);
            canvas.drawRoundRect(rectF, mLineRadius, mLineRadius, mPaint);
            i += mWaveLineWidth + mLineSpaceWidth;
        }
    }

    private void drawRecordWaveViewRtl(Canvas canvas, List<Short> volumeDataList) {
        if (volumeDataList == null || volumeDataList.isEmpty()) {
            LogUtils.info(TAG, "drawRecordWaveViewRtl: volumeDataList is empty, return.");
            return;
        }
        int index = volumeDataList.size();
        dataEndPosition = index - 1;
        if (index <= mRecordWaveSize) {
            dataStartPosition = 0;
        } else {
            dataStartPosition = index - mRecordWaveSize;
        }
        // Same samples as the LTR routine, but the newest bar ends at the right edge and older
        // ones step leftwards.
        int i = mRecordWaveWidth;
        for (int k = dataEndPosition; k >= dataStartPosition; k--) {
            CollectionHelper.getValueFromList(volumeDataList, k).ifPresent(t -> {
                convertToWaveViewData(t);
            });
            float paddingTop = (mLineHeightMax - mWaveLineHeight) / 2.0f;
            RectF rectF = new RectF(i - mWaveLineWidth, paddingTop, i, paddingTop + mWaveLineHeight);
            canvas.drawRoundRect(rectF, mLineRadius, mLineRadius, mPaint);
            i -= (mWaveLineWidth + mLineSpaceWidth);
        }
    }
}
