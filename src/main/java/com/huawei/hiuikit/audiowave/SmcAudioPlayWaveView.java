/*
 * Draws an audio waveform as a row of rounded bars, one per volume sample, in a played color or a
 * not-played color. initAudioMsgWave must come first: it stores the samples, audio type, direction
 * and height limits, then calls init, which derives the height ratio from the loudest sample, sets
 * the layout width and picks the colors. onSizeChanged records the measured width that
 * right-to-left drawing anchors on. onDraw then draws either the default wave, the left-to-right
 * split or the right-to-left split, and updatePlayedWaveWidth moves the played boundary and
 * requests a redraw. Bar heights pass through the shared field mWaveLineHeight, which
 * convertToWaveViewData overwrites before each bar is built.
 */
package com.huawei.hiuikit.audiowave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.R;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.resource.Resource;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 音频播放波形视图
 */
public class SmcAudioPlayWaveView extends View {
    private static final String TAG = "SmcAudioPlayWaveView";
    /**
     * Audio type for which initPlayViewColor loads the received-message played and not-played
     * colors.
     */
    private static final int AUDIO_TYPE_RECEIVE_MESSAGE = 2;
    private static final int PCM_AUDIO_PREVIEW_TYPE = 11; // 预览音频类型
    /**
     * Results of getWaveLineType: LEFT means the bar lies wholly inside the played width, RIGHT
     * means it is wholly unplayed, and MIDDLE means the boundary cuts through the bar, so it is
     * drawn as two pieces.
     */
    private static final int WAVE_LINE_TYPE_LEFT = 1;
    private static final int WAVE_LINE_TYPE_RIGHT = 2;
    private static final int WAVE_LINE_TYPE_MIDDLE = 3;
    private static final int VOLUME_ARRAY_DEFAULT_SIZE = 50;

    /**
     * 没有声音时的波形带默认值
     */
    private static final float VOLUME_DEFAULT = 6000;

    /**
     * 声音的阈值（当最大值小于该阈值时认为没有声音）
     */
    private static final short VOLUME_MIN = 200;
    /**
     * Scale used by the BigDecimal divisions in getLineHeightRatio, so the ratio keeps five
     * decimal places.
     */
    private static final int DECIMAL_POINT_AFTER_5_DECIMAL = 5;
    // 波形动画移动方向
    private static final int MOVE_DIRECTION_DEFAULT = 0;
    /**
     * drawPlayWaveView treats any direction other than MOVE_DIRECTION_DEFAULT as right-to-left;
     * only this exact value makes drawDefaultWave reverse the samples.
     */
    private static final int MOVE_DIRECTION_TO_START = 2;

    /**
     * Holds the caller's list reference as passed to initAudioMsgWave, so the in-place reversals
     * in drawDefaultWave act on the caller's list too.
     */
    private List<Short> mAudioWaveDataList = new ArrayList<>();
    private int mAudioType = -1;
    private float mLineHeightRatio;                 // mWaveLineHeight = mLineHeightRatio * volumeData
    private Context mContext;
    private int mWaveLineWidth;                     // 波形条宽度
    private int mViewWidth;                         // 波形条总宽度
    private int mViewHeight;                        // 波形条总高度
    /**
     * Scratch value that convertToWaveViewData rewrites for each bar; it is read right after that
     * call and is meaningless between bars.
     */
    private int mWaveLineHeight = 0;                // 当前波形条高度
    private int mLineSpaceWidth;                    // 波形条间隔宽度
    /**
     * Clamp bounds for bar height; the maximum is also the band in which bars are vertically
     * centered, and it stays 0 until initAudioMsgWave sets it.
     */
    private int mLineHeightMax;
    private int mLineHeightMin;
    private int mMoveDirection;                     // 波形条的移动方向
    private int mLinePlayedColor;                   // 已播放(前景颜色)
    private int mLineNoPlayedColor;                 // 未播放(背景颜色)
    private int mWaveMaxWidth;                      // 波形最大宽度
    private int mLineRadius;
    /**
     * Only drawDefaultWave reads this, choosing the not-played color when true and the played
     * color when false.
     */
    private boolean mIsActivate;
    /**
     * Played boundary in pixels, measured from the start edge of the drawing direction; zero or
     * less selects default drawing.
     */
    private float mPlayedWaveWidth;
    /**
     * Eight corner radii in Path.addRoundRect order: x and y for top-left, top-right,
     * bottom-right, then bottom-left.
     */
    private float[] mLineRadiusList;
    private float[] mLineLeftRadiusList;            // 已播放波形左端要设置的圆角
    private float[] mLineRightRadiusList;           // 未播放段波形右端要设置的圆角

    public SmcAudioPlayWaveView(Context context) {
        this(context, null);
    }

    public SmcAudioPlayWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmcAudioPlayWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Scales a sample by mLineHeightRatio and clamps it. For example, ratio 0.01 and sample 3000
     * give 30. The minimum is applied last, so negative or tiny samples rise to mLineHeightMin,
     * and the minimum wins if it exceeds the maximum.
     */
    private void convertToWaveViewData(short volumeData) {
        mWaveLineHeight = (int) (volumeData * mLineHeightRatio);
        if (mWaveLineHeight > mLineHeightMax) {
            mWaveLineHeight = mLineHeightMax;
        }
        if (mWaveLineHeight < mLineHeightMin) {
            mWaveLineHeight = mLineHeightMin;
        }
    }

    /**
     * 绘制默认的波形图
     *
     * @param canvas 画布
     * @param volumeDataList 波形图数据集合
     */
    private void drawDefaultWave(Canvas canvas, List<Short> volumeDataList) {
        // Bar i starts at i * (width + space) from x = 0, and every bar gets one color chosen by
        // mIsActivate.
        Paint paint = new Paint();

        // 判断波形动画移动方向是否是从右到左
        if (mMoveDirection == MOVE_DIRECTION_TO_START) {
            // Reversal puts the last sample at x = 0; the second reversal below restores the order
            // for later draws and for the caller.
            Collections.reverse(volumeDataList);
        }

        int valueInitWidth = 0;
        for (int i = 0; i < volumeDataList.size(); i++) {
            int left = valueInitWidth;
            convertToWaveViewData(volumeDataList.get(i));
            // Centers the bar in a band of mLineHeightMax, not the view height: with a max of 40
            // and a height of 10, top is 15 and bottom is 25.
            float top = (mLineHeightMax - mWaveLineHeight) / 2.0F;
            BigDecimal bigValueLeft = new BigDecimal(left);
            BigDecimal bigWaveLineHeight = new BigDecimal(mWaveLineHeight);
            BigDecimal bigWaveLineWidth = new BigDecimal(mWaveLineWidth);
            BigDecimal bigValueTop = new BigDecimal(top);
            float right = bigValueLeft.add(bigWaveLineWidth).floatValue();
            float bottom = bigValueTop.add(bigWaveLineHeight).floatValue();
            RectF rectF = new RectF(left, top, right, bottom);
            paint.setColor(mIsActivate ? mLineNoPlayedColor : mLinePlayedColor);
            canvas.drawRoundRect(rectF, mLineRadius, mLineRadius, paint);
            valueInitWidth += (mWaveLineWidth + mLineSpaceWidth);
        }

        // 判断波形动画移动方向是否是从右到左
        if (mMoveDirection == MOVE_DIRECTION_TO_START) {
            Collections.reverse(volumeDataList);
        }
    }

    /**
     * 绘制播放过程中的波形条（ltr）
     *
     * @param canvas 画布对象
     * @param volumeDataList 音量数组
     * @param playedWaveWidth 已播放的波形条宽度
     */
    private void drawPlayWaveLtr(Canvas canvas, List<Short> volumeDataList, float playedWaveWidth) {
        // Bars run from x = 0. Bar i spans from i * (w + s) to the offset returned by
        // getPositionWaveSpaceWidth(i). With w = 4 and s = 2, bar 1 spans 6 to 10.
        int valueInitWidth = 0;
        for (int i = 0; i < volumeDataList.size(); i++) {
            int left = valueInitWidth;
            convertToWaveViewData(volumeDataList.get(i));
            float top = (mLineHeightMax - mWaveLineHeight) / 2.0F;
            BigDecimal bigValueTop = new BigDecimal(top);
            BigDecimal bigWaveLineHeight = new BigDecimal(mWaveLineHeight);
            float bottom = bigValueTop.add(bigWaveLineHeight).floatValue();
            // With a played width of 8, bar 0 (right edge 4) is LEFT, bar 1 (right edge 10) is
            // MIDDLE and bar 2 (right edge 16) is RIGHT.
            int positionLineType = getWaveLineType(i, playedWaveWidth);
            if (positionLineType == WAVE_LINE_TYPE_MIDDLE) {
                // 绘制左半部分已播放波形条
                RectF lineLtrRectF = new RectF(left, top, playedWaveWidth, bottom);
                drawSingleWaveLine(canvas, lineLtrRectF, mLinePlayedColor, mLineLeftRadiusList);

                // 绘制右半部分未播放波形条
                int positionWaveSpaceWidth = getPositionWaveSpaceWidth(i);
                // The unplayed piece runs from the boundary to the bar's right edge and rounds
                // only its right corners, so the split bar still looks like one rounded bar.
                float ltrRightLineLeft = playedWaveWidth;
                float ltrRightLineRight = positionWaveSpaceWidth;
                RectF lineRtlRectF = new RectF(ltrRightLineLeft, top, ltrRightLineRight, bottom);
                drawSingleWaveLine(canvas, lineRtlRectF, mLineNoPlayedColor, mLineRightRadiusList);
            } else {
                BigDecimal bigValueLeft = new BigDecimal(left);
                BigDecimal bigWaveLineWidth = new BigDecimal(mWaveLineWidth);
                float right = bigValueLeft.add(bigWaveLineWidth).floatValue();

                RectF lineRectF = new RectF(left, top, right, bottom);
                if (positionLineType == WAVE_LINE_TYPE_LEFT) {
                    drawSingleWaveLine(canvas, lineRectF, mLinePlayedColor, mLineRadiusList);
                } else {
                    drawSingleWaveLine(canvas, lineRectF, mLineNoPlayedColor, mLineRadiusList);
                }
            }

            valueInitWidth += (mWaveLineWidth + mLineSpaceWidth);
        }
    }

    /**
     * 绘制播放过程中的波形条(rtl)
     *
     * @param canvas 画布对象
     * @param volumeDataList 音量数组
     * @param playedWaveWidth 已播放的波形条宽度
     */
    private void drawPlayWaveRtl(Canvas canvas, List<Short> volumeDataList, float playedWaveWidth) {
        // Mirror image of the left-to-right case: sample 0 sits at the right edge mViewWidth and
        // bars step leftward. The list is not reversed here, and the anchor is 0 until
        // onSizeChanged has run.
        int valueInitWidth = mViewWidth;
        for (int i = 0; i < volumeDataList.size(); i++) {
            int right = valueInitWidth;
            convertToWaveViewData(volumeDataList.get(i));
            float top = (mLineHeightMax - mWaveLineHeight) / 2.0F;
            BigDecimal bigValueTop = new BigDecimal(top);
            BigDecimal bigWaveLineHeight = new BigDecimal(mWaveLineHeight);
            float bottom = bigValueTop.add(bigWaveLineHeight).floatValue();
            int positionLineType = getWaveLineType(i, playedWaveWidth);
            // Offsets are measured from the right edge. With mViewWidth 100, w = 4, s = 2 and a
            // played width of 8, bar 1 spans 90 to 94. Its played piece spans 92 to 94 with
            // rounded right corners, and its unplayed piece spans 90 to 92 with rounded left
            // corners.
            if (positionLineType == WAVE_LINE_TYPE_MIDDLE) {
                BigDecimal bigViewWidth = new BigDecimal(mViewWidth);
                BigDecimal bigPlayedWaveWidth = new BigDecimal(playedWaveWidth);
                float leftLineLeft = bigViewWidth.subtract(bigPlayedWaveWidth).floatValue();
                float leftLineRight = right;
                // 绘制右半部分已播放波形条
                RectF lineLtrRectF = new RectF(leftLineLeft, top, leftLineRight, bottom);
                drawSingleWaveLine(canvas, lineLtrRectF, mLinePlayedColor, mLineRightRadiusList);

                // 绘制左半部分未播放波形条
                BigDecimal bigValueRight = bigViewWidth;
                float leftLneLeft = bigValueRight.subtract(bigPlayedWaveWidth).floatValue();
                int positionWaveSpaceWidth = getPositionWaveSpaceWidth(i);
                BigDecimal bigPositionWaveSpaceWidth = new BigDecimal(positionWaveSpaceWidth);
                float leftRightLineRight = bigValueRight.subtract(bigPositionWaveSpaceWidth).floatValue();

                RectF lineRtlRectF = new RectF(leftRightLineRight, top, leftLneLeft, bottom);
                drawSingleWaveLine(canvas, lineRtlRectF, mLineNoPlayedColor, mLineLeftRadiusList);
            } else {
                // A whole bar: its left edge is the current right anchor minus the bar width.
                BigDecimal bigValueRight = new BigDecimal(right);
                BigDecimal bigWaveLineWidth = new BigDecimal(mWaveLineWidth);
                float left = bigValueRight.subtract(bigWaveLineWidth).floatValue();

                RectF lineRectF = new RectF(left, top, right, bottom);
                if (positionLineType == WAVE_LINE_TYPE_LEFT) {
                    drawSingleWaveLine(canvas, lineRectF, mLinePlayedColor, mLineRadiusList);
                } else {
                    drawSingleWaveLine(canvas, lineRectF, mLineNoPlayedColor, mLineRadiusList);
                }
            }

            valueInitWidth -= (mWaveLineWidth + mLineSpaceWidth);
        }
    }

    /**
     * 绘制播放波形图
     *
     * @param canvas 绘画对象
     * @param volumeDataList 波形图数据集合
     * @param playedWaveWidth 已播放音频波形条的宽度
     */
    private void drawPlayWaveView(Canvas canvas, List<Short> volumeDataList, float playedWaveWidth) {
        // A null or empty list draws nothing, so the view stays blank until samples arrive.
        if (volumeDataList == null || volumeDataList.isEmpty()) {
            LogUtils.info(TAG, "drawPlayWaveView: volumeDataList is empty, return.");
            return;
        }

        // 默认加载状态
        if (playedWaveWidth <= 0) {
            drawDefaultWave(canvas, volumeDataList);
        } else if (mMoveDirection == MOVE_DIRECTION_DEFAULT) {
            // 通过移动方向判断绘制规则
            drawPlayWaveLtr(canvas, volumeDataList, playedWaveWidth);
        } else {
            drawPlayWaveRtl(canvas, volumeDataList, playedWaveWidth);
        }
    }

    private void drawRect(Canvas canvas) {
        drawPlayWaveView(canvas, mAudioWaveDataList, mPlayedWaveWidth);
    }

    /**
     * 绘制单个波形条
     *
     * @param canvas 画布
     * @param rectf 矩形对象
     * @param color 颜色
     * @param radiusList 弧集合
     */
    private void drawSingleWaveLine(Canvas canvas, RectF rectf, int color, float[] radiusList) {
        // A Path with per-corner radii is used instead of drawRoundRect so that split pieces can
        // round only one side.
        Paint paint = new Paint();
        paint.setColor(color);
        Path path = new Path();
        path.addRoundRect(rectf, radiusList, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /**
     * 根据已有值循环迭代找到最大值对象
     *
     * @param volumeDataList 音量数据集
     * @return 迭代出来的最大值对象
     */
    private Short findMaxData(List<Short> volumeDataList) {
        // Starts at 0, so an empty list or an all-negative list yields 0, which getLineHeightRatio
        // treats as silence.
        Short maxData = 0;
        for (int i = 0; i < volumeDataList.size(); i++) {
            if (maxData < volumeDataList.get(i)) {
                maxData = volumeDataList.get(i);
            }
        }
        return maxData;
    }

    /**
     * Sets the ratio to mLineHeightMax divided by the loudest sample, so that sample fills the
     * band exactly. With a max of 40 and a loudest sample of 8000, the ratio is 0.00500. If the
     * loudest sample is 200 or less, the divisor is 6000 instead, so quiet audio draws as short
     * bars: 40 / 6000 gives 0.00667, and sample 150 becomes 1, which is then clamped to the
     * minimum.
     */
    private void getLineHeightRatio(List<Short> volumeDataList) {
        Short maxData = findMaxData(volumeDataList);
        BigDecimal value = new BigDecimal(mLineHeightMax);

        if (maxData != 0 && maxData > VOLUME_MIN) {
            mLineHeightRatio = value.divide(new BigDecimal(maxData), DECIMAL_POINT_AFTER_5_DECIMAL,
                    RoundingMode.HALF_UP).floatValue();
        } else {
            mLineHeightRatio = value.divide(new BigDecimal(VOLUME_DEFAULT), DECIMAL_POINT_AFTER_5_DECIMAL,
                    RoundingMode.HALF_UP).floatValue();
        }
    }

    /**
     * Offset of the far edge of bar position from the start edge: (position + 1) bar widths plus
     * position gaps. With w = 4 and s = 2, position 2 gives 12 + 4 = 16.
     */
    private int getPositionWaveSpaceWidth(int position) {
        return (mWaveLineWidth * (position + 1)) + (mLineSpaceWidth * position);
    }

    /**
     * Because a bar's far edge minus w is its near edge, MIDDLE holds exactly when the boundary
     * lies strictly inside the bar. A boundary that falls in a gap makes the next bar RIGHT.
     */
    private int getWaveLineType(int position, float playedWaveWidth) {
        int positionWaveSpaceWidth = getPositionWaveSpaceWidth(position);
        float waveSpaceWidth = new BigDecimal(positionWaveSpaceWidth).floatValue();
        float waveWidth = new BigDecimal(mWaveLineWidth).floatValue();
        if (waveSpaceWidth <= playedWaveWidth) {
            return WAVE_LINE_TYPE_LEFT;
        } else if (waveSpaceWidth > playedWaveWidth && waveSpaceWidth < (playedWaveWidth + waveWidth)) {
            return WAVE_LINE_TYPE_MIDDLE;
        } else {
            return WAVE_LINE_TYPE_RIGHT;
        }
    }

    /**
     * Builds the three radius layouts (all corners, the left pair, the right pair) from
     * mLineRadius as it stands when this runs.
     */
    private void initPaintRadius() {
        float[] radiusList = {mLineRadius, mLineRadius, mLineRadius, mLineRadius, mLineRadius, mLineRadius,
                mLineRadius, mLineRadius};
        float[] leftRadiusList = {mLineRadius, mLineRadius, 0, 0, 0, 0, mLineRadius, mLineRadius};
        float[] rightRadiusList = {0, 0, mLineRadius, mLineRadius, mLineRadius, mLineRadius, 0, 0};
        mLineRadiusList = radiusList;
        mLineLeftRadiusList = leftRadiusList;
        mLineRightRadiusList = rightRadiusList;
    }

    private void initPlayViewColor() {
        // Any other audio type only logs, and the colors keep their previous values.
        switch (mAudioType) {
            case AUDIO_TYPE_RECEIVE_MESSAGE:
                mLinePlayedColor = mContext.getResources().getColor(R.color.im_chat_message_audio_receive_played_wave,
                        mContext.getTheme());
                mLineNoPlayedColor = mContext.getResources().getColor(R.color.im_chat_message_audio_receive_no_played_wave,
                        mContext.getTheme());
                break;
            case PCM_AUDIO_PREVIEW_TYPE:
                // The played color comes from the theme's colorSecondary, resolved through a
                // wrapper with the EMUI style. The not-played color follows night mode.
                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(mContext, Resource.Style.THEME_EMUI);
                TypedValue typedValue = new TypedValue();
                contextThemeWrapper.getTheme().resolveAttribute(android.R.attr.colorSecondary, typedValue, true);
                mLinePlayedColor = contextThemeWrapper.getColor(typedValue.resourceId);
                int preview_dialog_no_play_audio_light_color = mContext.getResources().getColor(
                        R.color.preview_dialog_no_play_audio_light_color);
                int preview_dialog_no_play_audio_dark_color = mContext.getResources().getColor(
                        R.color.preview_dialog_no_play_audio_dark_color);
                mLineNoPlayedColor = UiUtils.isNightMode() ? preview_dialog_no_play_audio_dark_color :
                        preview_dialog_no_play_audio_light_color;
                break;
            default:
                LogUtils.info(TAG, "initPlayViewColor: audio type is invalid.");
        }
    }

    /**
     * Runs from the constructor. It loads bar width, gap, minimum height and radius, then builds
     * the radius arrays from that radius.
     */
    private void initView() {
        mWaveLineWidth = mContext.getResources().getDimensionPixelSize(R.dimen.preview_audio_wave_line_width);
        mLineSpaceWidth = mContext.getResources().getDimensionPixelSize(R.dimen.audio_wave_line_space);
        mLineHeightMin = mContext.getResources().getDimensionPixelSize(R.dimen.audio_wave_line_height_min);
        mLineRadius = mContext.getResources().getDimensionPixelSize(R.dimen.audio_wave_line_radius);
        initPaintRadius();
    }

    /**
     * Depends on mLineHeightMax having been set, as initAudioMsgWave does beforehand; otherwise
     * the ratio is 0 and every bar clamps to the minimum height. It also needs the view to already
     * have layout params, because it writes their width.
     */
    public void init() {
        if (mAudioWaveDataList == null) {
            LogUtils.info(TAG, "init: audioWaveDataList is null.");
            return;
        }

        // 根据波形值，算出比例
        getLineHeightRatio(mAudioWaveDataList);

        // The layout width comes from the caller's maximum wave width; requestLayout below applies
        // it together with the recomputed ratio.
        getLayoutParams().width = mWaveMaxWidth;
        LogUtils.info(TAG, "mLineSpaceWidth: " + mLineSpaceWidth);
        initPlayViewColor();
        this.requestLayout();
    }

    /**
     * The order matters: the type, samples and height limits must all be in place before init
     * computes the ratio and colors. The minimum height set here replaces the one loaded in
     * initView.
     */
    public void initAudioMsgWave(int audioType, int waveMaxWidth, List<Short> volumeDataList, int moveDirection) {
        mAudioType = audioType;
        mWaveMaxWidth = waveMaxWidth;
        mAudioWaveDataList = volumeDataList;
        mMoveDirection = moveDirection;
        mLineRadius = mContext.getResources().getDimensionPixelSize(R.dimen.audio_wave_line_radius);
        if (audioType == PCM_AUDIO_PREVIEW_TYPE) {
            mLineHeightMax = mContext.getResources().getDimensionPixelSize(R.dimen.smc_preview_audio_wave_line_height_max);
        } else {
            mLineHeightMax = mContext.getResources().getDimensionPixelSize(R.dimen.guide_tips_summary_margin_start);
        }

        mLineHeightMin = mContext.getResources().getDimensionPixelSize(R.dimen.smc_preview_audio_wave_line_height_min);
        LogUtils.info(TAG, "init: audioType is " + mAudioType);
        init();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A null canvas skips drawing entirely.
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
        drawRect(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The measured width becomes the right anchor for right-to-left drawing, and invalidate
        // redraws with it.
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();
        invalidate();
        LogUtils.info(TAG, "onSizeChanged: newWidth is " + w + ", oldWidth is " + oldw
                + ", mViewWidth is " + mViewWidth);
    }

    /**
     * 更新播放过程中已播放波形条的宽度
     *
     * @param playedWaveWidth 已播放波形条的宽度
     * @param moveDirection 移动方向
     * @param isActivate 是否出现失活状态
     */
    public void updatePlayedWaveWidth(float playedWaveWidth, int moveDirection, boolean isActivate) {
        // The direction given here replaces the one from initAudioMsgWave, so one call can also
        // flip the layout. invalidate schedules the redraw with the new boundary.
        LogUtils.info(TAG, "updatePlayedWaveWidth moveDirection is " + moveDirection +
                ", isActivate is " + isActivate);
        mPlayedWaveWidth = playedWaveWidth;
        mMoveDirection = moveDirection;
        mIsActivate = isActivate;
        invalidate();
    }
}
