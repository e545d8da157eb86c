/*
 * A horizontal ruler-style slider that maps the thumb's x position to one of mValueCount evenly
 * spaced indices, backed either by a BigDecimal range (mValueType 1) or a list of strings
 * (mValueType 2). setValues picks the type, the value count and the big-dot layout; onLayout and
 * the setCurrentValue methods place the thumb from the current index. Touch moves drag the thumb
 * freely, snap the index, vibrate and notify the listener; on release the thumb snaps back onto
 * its index. onDraw draws the Thumb before the dots and labels, so the thumb's width and label
 * bounds can suppress whatever would sit under it. Two animators widen the thumb ring and push
 * labels away from the dots while a drag is active, and RTL layouts mirror values and images.
 */
package com.huawei.hicallmanager.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hicallmanager.view.rulerutil.VibrateUtil;
import com.huawei.hiuikit.widget.seekbar.ShadowUtil;
import com.huawei.hiuikit.widget.seekbar.TypeFaceUtil;
import com.huawei.meetime.vendor.api.view.ViewApi;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RulerSeekBar<br>
 * Special UI seekBar, with two type:range value and string values list<br>
 *
 */
public class RulerSeekBar extends View {

    /**
     * 滑竿类型，根据使用场景填写
     */
    public enum SeekBarType {
        EFFECT_BEAUTY_PORTRAIT_BAR,
        EFFECT_BEAUTY_LEVEL_BAR,
        EFFECT_APERTURE_LEVEL_BAR,
        EFFECT_FILTER_LEVEL_BAR,
        EFFECT_SUPER_NIGHT_ISO_BAR,
        EFFECT_SUPER_NIGHT_SHUTTER_BAR,
        PRO_MENU_SECOND_BAR,
        PRO_MENU_EV,
        PRO_MENU_MF_BAR,
    }

    /**
     * onValueChanged callback on value changed
     */
    public interface OnRulerChangedListener {
        /**
         * 值改变时回调当前选中的值(仅用于列表值滑条)
         *
         * @param valueOption selected value
         */
        void onValueChanged(String valueOption);

        /**
         * 值改变时回调当前值(仅用于范围值滑条)
         *
         * @param valueInRange selected value
         */
        void onValueChanged(BigDecimal valueInRange);
    }

    /**
     * 当开始和结束拖动滑块时的回调
     */
    public interface OnSlideListener {
        /**
         * Called once per gesture, when horizontal movement first exceeds the touch slop, just
         * before the enter animation starts.
         */
        void onEnterSlide();

        /**
         * Called on every ACTION_UP and ACTION_CANCEL, including a plain tap that never entered a
         * slide.
         */
        void onExitSlide();
    }

    private static final String TAG = "RulerSeekBar";

    /**
     * 大点数量可选参数，某些刻度数量能够用大点能够均分的场景
     */
    private static final int[] OPTIONAL_BIG_DOTS_COUNTS = {5, 4};

    /**
     * 尺子上阴影的颜色
     */
    private static final int SHADOW_2_COLOR = 0x99000000;

    /**
     * 尺子上阴影的半径
     */
    private static final int SHADOW_2_RADIUS = 2;

    /**
     * 点和文字的默认颜色
     */
    private static final int DEFAULT_COLOR = -1;

    /**
     * 渐入动画持续时间
     */
    private static final long ENTER_SLIDER_DURATION = 50;

    /**
     * 渐出动画持续时间
     */
    private static final long EXIT_SLIDER_DURATION = 150;

    /**
     * 最大刻度数, 超过此值时展示时均分这些刻度区域
     */
    private static final int MAX_VALUE_COUNT = 100;

    /**
     * 估算的默认区域刻度数量
     */
    private static final int DEFAULT_VALUE_COUNT = 43;

    /**
     * 默认的列表容量
     */
    private static final int DEFAULT_LIST_CAPACITY = 10;

    /**
     * 认为滑动是起效的最小距离
     */
    private static final float TOUCH_SLOP_DP = 2.0f;

    /**
     * 整个尺子所带的文字内容的尺寸
     */
    private static final float VALUE_TEXT_SIZE_DP = 12.0f;

    /**
     * 整个尺子的高度
     */
    private static final float MEASURE_SPEC_DP = 62.0f;

    /**
     * 小填充点的透明度
     */
    private static final int FILLING_SMALL_DOT_ALPHA = 80;

    /**
     * 大点和小点的透明度
     */
    private static final int SMALL_AND_BIG_DOT_ALPHA = 255;

    /**
     * 填充点的数量
     */
    private static final int FILLING_DOTS_COUNT = 3;

    /**
     * 尺子上小点的宽度
     */
    private static final float SMALL_DOT_WIDTH_DP = 1.5f;

    /**
     * 选中时滑块中心点的宽度
     */
    private static final float SELECTED_THUMB_DOT_WIDTH_DP = 5.0f;

    /**
     * 尺子上大点的宽度
     */
    private static final float BIG_DOT_WIDTH_DP = 3.0f;

    /**
     * 滑块圆环的描边宽度
     */
    private static final float THUMB_STROKE_WIDTH_DP = 1.5f;

    /**
     * 当前可选值的序号，单选的场景使用该序号从列表选值，范选的场景使用该序号计算加权值
     */
    private int mValueCurrentIndex;

    /**
     * 可选值的取值类型，此处有两种，一种是范选一种是按序号列表选择
     */
    private int mValueType;

    /**
     * 起始值，范选时必须非null
     */
    private BigDecimal mValueRangeMin;

    /**
     * 最大值，范选时必须非null
     */
    private BigDecimal mValueRangeMax;

    /**
     * 取值之间的差值，为null或0时使用1
     */
    private BigDecimal mValueRangeDelta;

    /**
     * 可选值的总数
     * 例如从0到100，则总数为101， mValueCount 为 101
     */
    private int mValueCount;

    /**
     * 尺子的两边空留出的尺寸
     */
    private int mRulerMarginStartEnd;

    /**
     * 填充大点间的小点的数量
     */
    private int mFillingDotsCount;

    /**
     * 大点的宽度
     */
    private int mBigDotWidth;

    /**
     * 选中时滑块中心点的宽度
     */
    private int mSelectedThumbDotWidth;

    /**
     * 小点的宽度
     */
    private int mSmallDotWidth;

    /**
     * View绘制画笔点
     */
    private Paint mPaintDot;

    /**
     * 绘制刻度文字的画笔
     */
    private TextPaint mPaintValue;

    /**
     * 滑动监听器
     */
    private OnSlideListener mOnSlideListener;

    /**
     * 移动值监听器
     */
    private OnRulerChangedListener mOnRulerChangedListener;

    /**
     * 上一次触摸的位置
     */
    private float mLastTouchX;

    /**
     * 认为滑动是起效的最小移动像素
     */
    private float mTouchSlop;

    /**
     * 滑块圆环的描边宽度
     */
    private int mThumbStrokeWidth;

    /**
     * 开始拖动时滑块放大的动画
     */
    private ValueAnimator mEnterSlideAnimator;

    /**
     * 结束拖动时滑块恢复的动画
     */
    private ValueAnimator mExitSlideAnimator;

    /**
     * 滑块状态
     */
    private Thumb mThumb;

    /**
     * 大点所在的序号
     */
    private int[] mBigDotIndexArray;

    /**
     * 尺子上文字与点之间的文字间隔
     */
    private float mTextOffsetToDots;

    /**
     * 尺子上文字与点之间的文字初始间隔
     * 当未选中当前调节项的时候文字与点之间的间隔情况
     * 通过拖动动画变化到 mTextOffsetScaled
     */
    private float mTextOffsetOrigin;

    /**
     * 尺子上文字与点之间的文字放大时候的间隔
     */
    private float mTextOffsetScaled;

    /**
     * 尺子上文字大小
     */
    private float mValueTextSize;

    /**
     * 尺子上文字的旋转角度
     */
    private int mTitleOrientation;

    /**
     * 尺子上文字的前缀描述
     */
    private String mTitlePrefix;

    /**
     * 获取下方的滑条上的刻度值文本的枚举列表
     */
    private List<String> mValueOptions = new ArrayList<>(DEFAULT_LIST_CAPACITY);

    /**
     * 是否正在调节中
     */
    private boolean mIsInSelect = false;

    /**
     * 是否正在长按中
     */
    private boolean mIsOnLongPress = false;

    /**
     * 可显示范围开始处的图标
     */
    private Bitmap mTitleImageStart;

    /**
     * 可显示范围结束处的图标
     */
    private Bitmap mTitleImageEnd;

    /**
     * Scratch flag reused for each dot inside drawDotWithTitle; it only has meaning during that
     * call.
     */
    private boolean mIsDrawText;

    /**
     * Title orientations that are not a multiple of 180 (for example 90) get an extra vertical
     * shift before rotating, so the turned text stays clear of the dots.
     */
    private static final int ORIENTATION_180 = 180;

    private static final float RATIO_HALF = 0.5f;

    /**
     * When fewer dots than this are shown, every dot is big and three filler dots are drawn
     * between neighbours.
     */
    private static final int FILLING_DOTS_THRESHOLD = 13;

    private static final float RULER_MARGIN_START_END_DP = 2.5f;

    /**
     * Resting distance from the dot row up to the label centre; the enter animation moves it
     * toward TEXT_OFFSET_SCALED_DP.
     */
    private static final float TEXT_OFFSET_ORIGIN_DP = 26.0f;

    private static final float TEXT_OFFSET_SCALED_DP = 31.0f;

    /**
     * Divisor used for halving widths, offsets and radii.
     */
    private static final int NUMBER_DOUBLE = 2;

    /**
     * All four constructors delegate to initialize; no styled attributes are read from attrs.
     */
    public RulerSeekBar(Context context) {
        super(context);
        initialize(context);
    }

    public RulerSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public RulerSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public RulerSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        // A new provider instance is returned on each request.
        return new RulerSeekBarAccessibilityNodeProvider();
    }

    /**
     * 根据显示的点数计算大点位置和填充点数量
     * 当总数小于FILLING_DOTS_THRESHOLD时所有点都为大点，点之间绘制填充点
     *
     * @param count 总数
     */
    private void updateDotsIndex(int count) {
        // The count passed in is the shown dot count, not the value count. For example, 11 shown
        // dots leave mBigDotIndexArray null, so drawDotWithTitle treats each of them as big and
        // puts three fillers in each gap.
        if (count < FILLING_DOTS_THRESHOLD) {
            // 填充点总是为3
            mBigDotIndexArray = null;
            mFillingDotsCount = 3;
        } else {
            // 大点之间是没有填充点的
            mFillingDotsCount = 0;
            // Text rulers spread big dots evenly or symmetrically; image rulers place them only at
            // both ends, where the icons go.
            if (isTitleText()) {
                mBigDotIndexArray = getBigDotIndexArray(count);
            } else {
                // 图标滑条只有首尾两个大点
                mBigDotIndexArray = new int[] {0, count - 1};
            }
            Log.debug(TAG, "mValueCount=" + count + ", mBigDotIndexArray=" + Arrays.toString(mBigDotIndexArray));
        }
    }

    /**
     * Stores the context in AppUtil before any dp-to-pixel conversion; clearContext releases that
     * reference again.
     */
    private void initialize(Context context) {
        AppUtil.setContext(context);
        mThumbStrokeWidth = AppUtil.dpToPixel(THUMB_STROKE_WIDTH_DP);
        mRulerMarginStartEnd = AppUtil.dpToPixel(RULER_MARGIN_START_END_DP);
        mBigDotWidth = AppUtil.dpToPixel(BIG_DOT_WIDTH_DP);
        mSelectedThumbDotWidth = AppUtil.dpToPixel(SELECTED_THUMB_DOT_WIDTH_DP);
        mSmallDotWidth = AppUtil.dpToPixel(SMALL_DOT_WIDTH_DP);
        mTextOffsetOrigin = AppUtil.dpToPixel(TEXT_OFFSET_ORIGIN_DP);
        mTextOffsetScaled = AppUtil.dpToPixel(TEXT_OFFSET_SCALED_DP);
        mValueTextSize = AppUtil.dpToPixel(VALUE_TEXT_SIZE_DP);
        mTouchSlop = AppUtil.dpToPixel(TOUCH_SLOP_DP);
        mThumb = new Thumb();
        // Labels start at the resting offset; the two animators move mTextOffsetToDots between the
        // origin and scaled values.
        mTextOffsetToDots = mTextOffsetOrigin;

        mPaintValue = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mPaintValue.setColor(DEFAULT_COLOR);
        mPaintValue.setTextSize(mValueTextSize);
        mPaintValue.setTextAlign(Paint.Align.CENTER);
        mPaintValue.setShadowLayer(SHADOW_2_RADIUS, 0, 0, SHADOW_2_COLOR);
        mPaintValue.setTypeface(TypeFaceUtil.getNormalFont());
        mPaintValue.setFakeBoldText(false);

        mPaintDot = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDot.setStyle(Paint.Style.STROKE);
        mPaintDot.setAntiAlias(true);
        mPaintDot.setShadowLayer(SHADOW_2_RADIUS, 0, 0, SHADOW_2_COLOR);

        // Maps progress 0..1 onto both the thumb ring width and the label offset. With 26dp and
        // 31dp offsets, progress 0.5 puts labels at 28.5dp.
        mEnterSlideAnimator = ValueAnimator.ofFloat(0, 1);
        mEnterSlideAnimator.setDuration(ENTER_SLIDER_DURATION);
        mEnterSlideAnimator.setInterpolator(new DecelerateInterpolator());
        mEnterSlideAnimator.addUpdateListener(animation -> {
            if (animation != null && animation.getAnimatedValue() instanceof Float) {
                float value = (Float) animation.getAnimatedValue();
                mThumb.setOpenProgress(value);
                mTextOffsetToDots = mTextOffsetOrigin + (mTextOffsetScaled - mTextOffsetOrigin) * value;
                invalidate();
            }
        });
        // Runs 0..1 like the enter animator but applies 1 - value, so the ring and label offset
        // shrink back to rest.
        mExitSlideAnimator = ValueAnimator.ofFloat(0, 1);
        mExitSlideAnimator.setDuration(EXIT_SLIDER_DURATION);
        mExitSlideAnimator.setInterpolator(new FastOutSlowInInterpolator());
        mExitSlideAnimator.addUpdateListener(animation -> {
            if (animation != null && animation.getAnimatedValue() instanceof Float) {
                float value = (Float) animation.getAnimatedValue();
                mThumb.setOpenProgress(1 - value);
                mTextOffsetToDots = mTextOffsetOrigin + (mTextOffsetScaled - mTextOffsetOrigin) * (1 - value);
                invalidate();
            }
        });
    }

    /**
     * Usable width excludes both paddings and both ruler margins, split into mValueCount - 1
     * steps. Example: width 1000, no padding, margin 10 and 50 values give a step of 980 / 49 =
     * 20, so index 3 sits at 0 + 60 + 10 = 70.
     */
    private float getCenterXByValueIndex(int valueIndex) {
        float itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - mRulerMarginStartEnd * NUMBER_DOUBLE)
                * 1.0f / (mValueCount - 1);
        return getPaddingLeft() + valueIndex * itemWidth + mRulerMarginStartEnd;
    }

    /**
     * 获取文本绘制基线，使文字在centerY处垂直居中
     */
    public static float getDrawTextBaseLine(Paint paint, float centerY) {
        // The baseline places the vertical middle of the font box at centerY. Example: top -10 and
        // bottom 3 give a height of 13, so the baseline is centerY - 6.5 + 10 = centerY + 3.5.
        if (paint == null) {
            return 0f;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return centerY - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;
    }

    /**
     * Inverse of getCenterXByValueIndex, rounded to the nearest step. Example: step 20 and start
     * 10 map x = 75 to round(65 / 20) = round(3.25) = 3.
     */
    private int getValueIndexByCenterX(float centerX) {
        float itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - mRulerMarginStartEnd * NUMBER_DOUBLE)
                * 1.0f / (mValueCount - 1);
        float startX = getPaddingLeft() + mRulerMarginStartEnd;
        return Math.round((centerX - startX) / itemWidth);
    }

    /**
     * dx is measured from mLastTouchX. Before the slop is passed, mLastTouchX is not updated, so
     * small moves add up from the down point until one exceeds the slop.
     */
    private void onActionMove(MotionEvent event) {
        float dx = event.getX() - mLastTouchX;
        if (!mIsInSelect) {
            if (!(Math.abs(dx) > mTouchSlop)) {
                return;
            }
            mIsInSelect = true;
            if (mOnSlideListener != null) {
                mOnSlideListener.onEnterSlide();
            }
            mEnterSlideAnimator.start();
        }
        // The thumb follows the finger continuously; only the index snaps, inside
        // updateThumbCenterX.
        updateThumbCenterX(mThumb.getCenterX() + dx);
        mLastTouchX = event.getX();
        invalidate();
    }

    /**
     * Returns false without vibrating or notifying when the index is unchanged. Otherwise it
     * returns true, even when no listener is set or the list index is out of range.
     */
    private boolean notifyValueChanged(int valueWillChangeTo) {
        if (valueWillChangeTo == mValueCurrentIndex) {
            return false;
        }

        doSeekBarVibrate(valueWillChangeTo);
        // Range mode computes min + delta * index, or max - delta * index in RTL, where the ruler
        // runs backwards. Example: min 0, delta 0.5 and index 4 give 2.0; in RTL with max 10 the
        // same index gives 8.0.
        if (mValueType == 1) {
            BigDecimal value;
            if (AppUtil.isLayoutDirectionRTL()) {
                value = mValueRangeMax.subtract(mValueRangeDelta.multiply(new BigDecimal(valueWillChangeTo)));
            } else {
                value = mValueRangeMin.add(mValueRangeDelta.multiply(new BigDecimal(valueWillChangeTo)));
            }
            if (mOnRulerChangedListener != null) {
                mOnRulerChangedListener.onValueChanged(value);
            }
            Log.info(TAG, "notifyValueChanged " + value);
        } else if (mValueType == 2) {
            // 防止从别的地方写入了值异常导致的crash
            int length = mValueOptions.size();
            if (valueWillChangeTo >= 0 && valueWillChangeTo < length) {
                String value = mValueOptions.get(valueWillChangeTo);
                if (mOnRulerChangedListener != null) {
                    mOnRulerChangedListener.onValueChanged(value);
                }
                Log.info(TAG, "notifyValueChanged " + value);
            } else {
                Log.error(TAG, "notifyValueChanged failed, index " + valueWillChangeTo + " is invalid, length:" + length);
            }
        } else {
            Log.error(TAG, "notifyValueChanged failed, unknown mValueType " + mValueType);
        }
        return true;
    }

    /**
     * 绘制尺子
     *
     * @param canvas 画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The width handed on excludes padding and both margins, matching the spacing used by
        // getCenterXByValueIndex.
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight() - mRulerMarginStartEnd * NUMBER_DOUBLE;
        int height = getHeight();
        drawRuler(canvas, width, height);
    }

    private void drawRuler(Canvas canvas, int width, int height) {
        // More than 100 values are shown as 43 dots. The dot row's y is the bottom edge minus
        // bottom padding minus half the unscaled thumb width, so the resting ring fits above the
        // bottom edge.
        int length = getShownDotsCount(mValueCount);
        // 点之间的间距
        float dotsIntervalDistance = width * 1.0f / (length - 1);
        // 尺子上点的Y坐标
        float rulerEndX = getHeight() - getPaddingBottom() - mThumb.getThumbWidth() / 2;

        // 先绘制选中点, 处于thumb范围内的点将不被绘制以免遮挡thumb
        mThumb.onDraw(canvas, dotsIntervalDistance, rulerEndX);

        // 逐个绘制点直到结尾
        for (int i = 0; i < length; ++i) {
            // Dots are drawn after the thumb because the thumb's range and label bounds decide
            // which dots and labels are skipped.
            drawDotWithTitle(canvas, i, rulerEndX, dotsIntervalDistance, length);
        }
    }

    /**
     * Fillers split one dot gap into equal parts. Example: a gap of 30 with three fillers puts
     * them at +7.5, +15 and +22.5; any that fall under the thumb are skipped.
     */
    private void drawFillingDots(Canvas canvas, float currentDotX, float currentDotY, float dotSpanDistance, int fillingDotsInnerSpaceCnt) {
        // 绘制滑块起效区间时的填充部分
        if (fillingDotsInnerSpaceCnt == 0) {
            return;
        }
        for (int i = 1; i < fillingDotsInnerSpaceCnt + 1; ++i) {
            // 根据间距计算等分位置
            float x = currentDotX + i * dotSpanDistance / (fillingDotsInnerSpaceCnt + 1);
            if (mThumb.isOutOfThumbRange(x)) {
                drawDot(canvas, mSmallDotWidth, FILLING_SMALL_DOT_ALPHA, x, currentDotY);
            }
        }
    }

    /**
     * 绘制单个刻度点，大点还绘制填充点及其标题（文字或图标）
     */
    private void drawDotWithTitle(Canvas canvas, int index, float dotY,
        float dotDistance, int length) {
        // dotX uses the shown-dot spacing, which differs from the value spacing when more than 100
        // values are shown as 43 dots.
        float dotX = getPaddingLeft() + index * dotDistance + mRulerMarginStartEnd;
        // A null array means every dot is big; otherwise only listed indices are big, and the
        // others are drawn small with no fillers or titles.
        if (mBigDotIndexArray != null) {
            boolean isBigDot = false;
            for (int bigDotIndex : mBigDotIndexArray) {
                if (index == bigDotIndex) {
                    isBigDot = true;
                    break;
                }
            }
            if (!isBigDot) {
                // 非大点只绘制小点
                if (mThumb.isOutOfThumbRange(dotX)) {
                    drawDot(canvas, mSmallDotWidth, SMALL_AND_BIG_DOT_ALPHA, dotX, dotY);
                }
                return;
            }
        }
        // 绘制大点, 大点位置总是和文字对应的
        if (mThumb.isOutOfThumbRange(dotX)) {
            drawDot(canvas, mBigDotWidth, SMALL_AND_BIG_DOT_ALPHA, dotX, dotY);
        }

        // 最后一个大点后面不画填充点
        drawFillingDots(canvas, dotX, dotY, dotDistance, index == length - 1 ? 0 : mFillingDotsCount);

        // Text titles are drawn only while no start or end image is set; otherwise the image path
        // is taken.
        if (isTitleText()) {
            if (mFillingDotsCount != 0) {
                // When filling dots are in use, only the first and last dots get text; otherwise
                // every big dot gets text.
                mIsDrawText = index == 0 || index == length - 1;
            } else {
                mIsDrawText = true;
            }
            if (!mIsDrawText) {
                return;
            }
            // Converts a shown-dot index back to a value index. Example: 201 values shown as 43
            // dots map dot 21 to 21 * 200 / 42 = 100 with integer division.
            String text = getText(index * (mValueCount - 1) / (length - 1));
            canvas.save();
            // For turned text the canvas is shifted up by half of (text width + prefix width -
            // text size), so longer text is lifted further above the dots.
            if (mTitleOrientation % ORIENTATION_180 != 0) {
                int prefixLength = mTitlePrefix != null ? (int) mPaintValue.measureText(mTitlePrefix) : 0;
                int textLength = (int) mPaintValue.measureText(text);
                canvas.translate(0, -(textLength + prefixLength - mValueTextSize) * RATIO_HALF);
            }
            // Rotation pivots on the label centre, so the text turns in place above its dot.
            canvas.rotate(-mTitleOrientation, dotX, dotY - mTextOffsetToDots);
            drawDotText(canvas, dotX, getDrawTextBaseLine(mPaintValue, dotY - mTextOffsetToDots), text);
            canvas.restore();
        } else {
            drawDotImage(canvas, index, dotX, dotY, length);
        }
    }

    /**
     * 绘制每一个点
     *
     * @param canvas             Canvas
     * @param dotSize            点的宽度
     * @param dotAlpha           透明度
     * @param dotX               点的X坐标
     * @param dotY               点的Y坐标
     */
    private void drawDot(Canvas canvas, float dotSize, int dotAlpha, float dotX, float dotY) {
        // 实心点
        mPaintDot.setStrokeWidth(1);
        // mPaintDot is shared with the thumb's ring drawing, so width, colour, alpha, style and
        // shadow are all reset here for each dot.
        mPaintDot.setColor(DEFAULT_COLOR);
        mPaintDot.setAlpha(dotAlpha);
        mPaintDot.setStyle(Paint.Style.FILL);
        // Only fully opaque dots cast the dark shadow; the faint fillers get a transparent shadow
        // colour.
        if (dotAlpha == SMALL_AND_BIG_DOT_ALPHA) {
            mPaintDot.setShadowLayer(SHADOW_2_RADIUS, 0, 0, SHADOW_2_COLOR);
        } else {
            mPaintDot.setShadowLayer(SHADOW_2_RADIUS, 0, 0, 0);
        }
        canvas.drawCircle(dotX, dotY, dotSize / NUMBER_DOUBLE, mPaintDot);
    }

    /**
     * 在首尾位置绘制图标
     *
     * @param canvas Canvas
     * @param position 位置
     * @param dotX   点的X坐标
     * @param dotY   点的Y坐标
     * @param length Max Position
     */
    private void drawDotImage(Canvas canvas, int position, float dotX, float dotY, int length) {
        // Only the first and last positions draw an image, each offset by half its width on both
        // axes around the point above the dot, so it is centred when the bitmap is square.
        int x = (int) dotX;
        int y = (int) (dotY - mTextOffsetToDots);
        canvas.save();
        canvas.rotate(-mTitleOrientation, x, y);
        if (position == 0 && mTitleImageStart != null) {
            int offset = mTitleImageStart.getWidth() / NUMBER_DOUBLE;
            canvas.drawBitmap(mTitleImageStart, x - offset, y - offset, null);
        } else if (position == length - 1 && mTitleImageEnd != null) {
            int offset = mTitleImageEnd.getWidth() / NUMBER_DOUBLE;
            canvas.drawBitmap(mTitleImageEnd, x - offset, y - offset, null);
        }
        canvas.restore();
    }

    /**
     * 绘制文字
     *
     * @param canvas   Canvas
     * @param textLeft 文字中心的X坐标
     * @param dotY     文字基线坐标
     * @param text     文字
     */
    private void drawDotText(Canvas canvas, float textLeft, float dotY, String text) {
        // Without a prefix the label is drawn only if its span keeps the required gap from the
        // thumb's own label span.
        mPaintValue.setTypeface(TypeFaceUtil.getNormalFont());
        float itemTextWidth = mPaintValue.measureText(text);
        if (mTitlePrefix != null) {
            drawTitleWithPrefix(canvas, textLeft, text, dotY, itemTextWidth);
        } else if (mThumb.isOutOfThumbText(textLeft - itemTextWidth / NUMBER_DOUBLE,
                textLeft + itemTextWidth / NUMBER_DOUBLE)) {
            canvas.drawText(text, textLeft, dotY, mPaintValue);
        }
    }

    /**
     * Prefix and value are tested as one combined span against the thumb label, and their order
     * swaps in RTL, with the prefix drawn in the italic font.
     */
    private void drawTitleWithPrefix(Canvas canvas, float textLeft, String text,
        float dotY, float itemTextWidth) {
        // 绘制文字前缀
        mPaintValue.setTypeface(TypeFaceUtil.getNormalItalicFont());
        float prefixTextWidth = mPaintValue.measureText(mTitlePrefix);
        if (mThumb.isOutOfThumbText(
                textLeft - itemTextWidth / NUMBER_DOUBLE - prefixTextWidth / NUMBER_DOUBLE,
                textLeft + itemTextWidth / NUMBER_DOUBLE + prefixTextWidth / NUMBER_DOUBLE)) {
            if (AppUtil.isLayoutDirectionRTL()) {
                canvas.drawText(mTitlePrefix, textLeft + prefixTextWidth / NUMBER_DOUBLE, dotY, mPaintValue);
            } else {
                canvas.drawText(mTitlePrefix, textLeft - itemTextWidth / NUMBER_DOUBLE, dotY, mPaintValue);
            }
            // 绘制文字
            mPaintValue.setTypeface(TypeFaceUtil.getNormalFont());
            if (AppUtil.isLayoutDirectionRTL()) {
                canvas.drawText(text, textLeft - itemTextWidth / NUMBER_DOUBLE, dotY, mPaintValue);
            } else {
                canvas.drawText(text, textLeft + prefixTextWidth / NUMBER_DOUBLE, dotY, mPaintValue);
            }
        }
    }

    /**
     * 布局后根据当前序号更新滑块位置
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The view width is known only after layout, so the thumb position is recomputed here from
        // the stored index.
        super.onLayout(changed, left, top, right, bottom);
        mThumb.setCenterX(getCenterXByValueIndex(mValueCurrentIndex));

        Log.info(TAG, "onLayout update dirty thumb center x to " + mThumb.getCenterX());
    }

    /**
     * 设置控件的高度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 62dp whatever the parent asks; the width spec is passed
        // through unchanged.
        int height = AppUtil.dpToPixel(MEASURE_SPEC_DP);

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 处理滑动事件
     *
     * @param event 事件体
     * @return 总是返回true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, including null, so the view keeps receiving the rest of
        // the gesture.
        if (event == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts outside slide mode and records the down x as the reference
                // for the slop check.
                mLastTouchX = event.getX();
                mIsInSelect = false;
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                // Without a slide the tap position becomes the thumb position. There is no break,
                // so execution continues into the ACTION_CANCEL branch, which snaps the thumb to
                // its index.
                if (!mIsInSelect) {
                    // 点击不会触发move，把点击的地方当成一次Move事件处理,
                    updateThumbCenterX(event.getX());
                }
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that entered slide mode runs the exit animation; the enter
                // animation is cancelled first so the two cannot fight over the thumb width.
                if (mIsInSelect) {
                    mIsInSelect = false;
                    mEnterSlideAnimator.cancel();
                    mExitSlideAnimator.start();
                }
                // Snaps the thumb from the finger position to the exact x of the chosen index.
                mThumb.setCenterX(getCenterXByValueIndex(mValueCurrentIndex));
                if (mOnSlideListener != null) {
                    mOnSlideListener.onExitSlide();
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 释放操作界面中对静态变量持有的Context的引用关系，若无此操作，会导致对Context的引用无法释放
     */
    public void clearContext() {
        // Clears the context that initialize stored in AppUtil.
        AppUtil.setContext(null);
    }

    /**
     * 获取序号对应的中心x坐标
     *
     * @param position 位置
     * @return 中心x坐标
     */
    public static float getCenterXOf(RulerSeekBar rulerSeekBar, int position) {
        // Static bridges used by the inner Thumb class to reach private state of its owning view.
        return rulerSeekBar.getCenterXByValueIndex(position);
    }

    /**
     * 获取序号对应的显示文本
     *
     * @param position 位置
     * @return 序号对应的显示文本
     */
    public static String getValueTextOf(RulerSeekBar rulerSeekBar, int position) {
        return rulerSeekBar.getText(position);
    }

    /**
     * List mode returns an empty string for an index outside the list. Range mode formats the
     * integer part with the default NumberFormat, so min 0, delta 0.5 and position 3 give 1.5,
     * shown as "1".
     */
    private String getText(int position) {
        if (mValueType == 2) {
            return (position >= 0 && position < mValueOptions.size()) ? mValueOptions.get(position) : "";
        }
        if (AppUtil.isLayoutDirectionRTL()) {
            return NumberFormat.getInstance().format
                    (mValueRangeMax.subtract(mValueRangeDelta.multiply(new BigDecimal(position))).intValue());
        }
        return NumberFormat.getInstance().format
                (mValueRangeMin.add(mValueRangeDelta.multiply(new BigDecimal(position))).intValue());
    }

    public void setOnRulerChangedListener(OnRulerChangedListener listener) {
        this.mOnRulerChangedListener = listener;
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.mOnSlideListener = onSlideListener;
    }

    /**
     * In RTL the two drawables swap ends, so location goes to the end and brightness to the start.
     * Once either image is set, isTitleText turns false and the ruler draws images instead of
     * text.
     */
    public void setTitleImage(Drawable location, Drawable brightness) {
        if (location != null) {
            if (AppUtil.isLayoutDirectionRTL()) {
                mTitleImageEnd = ShadowUtil.createShadowBitmap(location);
            } else {
                mTitleImageStart = ShadowUtil.createShadowBitmap(location);
            }
        }
        if (brightness != null) {
            if (AppUtil.isLayoutDirectionRTL()) {
                mTitleImageStart = ShadowUtil.createShadowBitmap(brightness);
            } else {
                mTitleImageEnd = ShadowUtil.createShadowBitmap(brightness);
            }
        }
    }

    /**
     * Gives a click on a big-dot index and a gear slip everywhere else. When the array is null
     * (fewer than 13 shown dots), every change gives a gear slip.
     */
    private void doSeekBarVibrate(int valueWillChangeTo) {
        if (mBigDotIndexArray != null) {
            for (int bigDotIndex : mBigDotIndexArray) {
                if (bigDotIndex == valueWillChangeTo) {
                    VibrateUtil.doClick();
                    return;
                }
            }
        }
        VibrateUtil.doGearSlip();
    }

    /**
     * 更新thumb位置，并尝试通知外面回调
     *
     * @param centerX thumb所在中心点
     * @return 是否通知了外面回调
     */
    private boolean updateThumbCenterX(float centerX) {
        // The clamp in setCenterX runs first, so the derived index stays within 0..mValueCount -
        // 1. notifyValueChanged compares against the old index, so it must run before
        // mValueCurrentIndex is updated.
        mThumb.setCenterX(centerX);
        int valueIndex = getValueIndexByCenterX(mThumb.getCenterX());
        boolean hasNotify = notifyValueChanged(valueIndex);
        mValueCurrentIndex = valueIndex;
        Log.info(TAG, "updateThumbCenterX centerX=" + mThumb.getCenterX() + ", mValueCurrentIndex=" + mValueCurrentIndex);
        return hasNotify;
    }

    /**
     * 修改滑条的进度
     *
     * @param newCenterX 新的进度
     */
    public void setCurrentValue(BigDecimal newCenterX) {
        // Range mode only: it needs setValues with a range first. It floors to an index without
        // notifying or invalidating. Example: min 0, delta 0.5 and value 1.7 give 3.4, so index 3.
        if (newCenterX == null) {
            return;
        }
        if (AppUtil.isLayoutDirectionRTL()) {
            mValueCurrentIndex = mValueRangeMax.subtract(newCenterX).divide(mValueRangeDelta,
                    BigDecimal.ROUND_FLOOR).intValue();
        } else {
            mValueCurrentIndex = newCenterX.subtract(mValueRangeMin).divide(mValueRangeDelta,
                    BigDecimal.ROUND_FLOOR).intValue();
        }
        mThumb.setCenterX(getCenterXByValueIndex(mValueCurrentIndex));
    }

    /**
     * 设置滑条初始坐标，文字是在OnDraw时定位的
     * 文字滑条的位置
     *
     * @param option 滑条的文字
     */
    public void setCurrentValue(String option) {
        // 选中文字
        mValueCurrentIndex = mValueOptions.indexOf(option);
        // An option missing from the list gives index -1, and Thumb.setCenterX then clamps the
        // thumb to the first dot.
        mThumb.setCenterX(getCenterXByValueIndex(mValueCurrentIndex));
        postInvalidate();
    }

    /**
     * Switches to range mode. The bounds are stored as given, and mValueCount and the dot layout
     * are rebuilt from them.
     */
    public void setValues(BigDecimal valueMin, BigDecimal valueMax, BigDecimal deltaValue) {
        mValueType = 1;
        mValueRangeMin = valueMin;
        mValueRangeMax = valueMax;
        mValueRangeDelta = deltaValue;

        // 当设置为0时无意义，修改为1
        if (deltaValue == null || deltaValue.floatValue() == 0) {
            mValueRangeDelta = new BigDecimal(1);
        } else {
            mValueRangeDelta = deltaValue;
        }

        // The null check uses the caller's deltaValue, so a null delta returns here even though
        // mValueRangeDelta has already been replaced with 1.
        if (deltaValue == null || valueMin == null) {
            return;
        }
        // The count floors the span divided by the step, plus one. Example: 0 to 10 with step 0.5
        // gives 21 values; with step 3 it gives 4 values (0, 3, 6, 9).
        mValueCount = mValueRangeMax.subtract(valueMin).divide(mValueRangeDelta, BigDecimal.ROUND_FLOOR).intValue() + 1;
        int showCount = getShownDotsCount(mValueCount);
        updateDotsIndex(showCount);
    }

    /**
     * 设置列表值，RTL时倒序
     *
     * @param valueOptions 可选值列表
     */
    public void setValues(List<String> valueOptions) {
        // Switches to list mode. In RTL the list is copied in reverse by inserting each option at
        // the front, so the first option appears on the right.
        if (valueOptions == null) {
            return;
        }
        mValueType = 2;
        mValueOptions.clear();
        List<String> options = valueOptions;
        List<String> reversedOptions = new ArrayList<>(valueOptions.size());
        if (AppUtil.isLayoutDirectionRTL()) {
            for (String option : valueOptions) {
                reversedOptions.add(0, option);
            }
            options = reversedOptions;
        }
        mValueOptions.addAll(options);
        mValueCount = mValueOptions.size();
        updateDotsIndex(getShownDotsCount(mValueCount));
    }

    /**
     * More than 100 values are shown as 43 evenly spread dots.
     */
    private int getShownDotsCount(int totalCount) {
        if (totalCount > MAX_VALUE_COUNT) {
            // 超过最大刻度数时显示默认数量的点
            return DEFAULT_VALUE_COUNT;
        } else {
            return totalCount;
        }
    }

    /**
     * The ruler counts as a text ruler only while neither end image is set.
     */
    private boolean isTitleText() {
        return mTitleImageStart == null && mTitleImageEnd == null;
    }

    /**
     * getBigDotWidth
     *
     * @param rulerSeekBar RulerSeekBar
     */
    public static int getBigDotWidth(RulerSeekBar rulerSeekBar) {
        // The static accessors below let Thumb read the owner's private fields and helpers.
        return rulerSeekBar.mBigDotWidth;
    }

    /**
     * isOnLongPress
     *
     * @param rulerSeekBar RulerSeekBar
     */
    public static boolean isOnLongPress(RulerSeekBar rulerSeekBar) {
        return rulerSeekBar.mIsOnLongPress;
    }

    /**
     * isInSelect
     *
     * @param rulerSeekBar RulerSeekBar
     */
    public static boolean isInSelect(RulerSeekBar rulerSeekBar) {
        return rulerSeekBar.mIsInSelect;
    }

    /**
     * getPaintDot
     *
     * @param rulerSeekBar RulerSeekBar
     */
    public static Paint getPaintDot(RulerSeekBar rulerSeekBar) {
        return rulerSeekBar.mPaintDot;
    }

    /**
     * getLogTag
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * getPaintValue
     *
     * @param rulerSeekBar RulerSeekBar
     */
    public static TextPaint getPaintValue(RulerSeekBar rulerSeekBar) {
        return rulerSeekBar.mPaintValue;
    }

    /**
     * getThumbStrokeWidth
     *
     * @param rulerSeekBar RulerSeekBar
     */
    public static int getThumbStrokeWidth(RulerSeekBar rulerSeekBar) {
        return rulerSeekBar.mThumbStrokeWidth;
    }

    /**
     * getSelectedThumbDotWidth
     *
     * @param rulerSeekBar RulerSeekBar
     */
    public static int getSelectedThumbDotWidth(RulerSeekBar rulerSeekBar) {
        return rulerSeekBar.mSelectedThumbDotWidth;
    }

    /**
     * getValueCurrentIndex
     *
     * @param rulerSeekBar RulerSeekBar
     */
    public static int getValueCurrentIndex(RulerSeekBar rulerSeekBar) {
        return rulerSeekBar.mValueCurrentIndex;
    }

    /**
     * getValueTextSize
     *
     * @param rulerSeekBar RulerSeekBar
     */
    public static float getValueTextSize(RulerSeekBar rulerSeekBar) {
        return rulerSeekBar.mValueTextSize;
    }

    /**
     * getTextOffsetToDots
     *
     * @param rulerSeekBar RulerSeekBar
     */
    public static float getTextOffsetToDots(RulerSeekBar rulerSeekBar) {
        return rulerSeekBar.mTextOffsetToDots;
    }

    /**
     * getTitleOrientation
     *
     * @param rulerSeekBar RulerSeekBar
     */
    public static int getTitleOrientation(RulerSeekBar rulerSeekBar) {
        return rulerSeekBar.mTitleOrientation;
    }

    /**
     * getTitlePrefix
     *
     * @param rulerSeekBar RulerSeekBar
     */
    public static String getTitlePrefix(RulerSeekBar rulerSeekBar) {
        return rulerSeekBar.mTitlePrefix;
    }

    /**
     * getValueCount
     *
     * @param rulerSeekBar RulerSeekBar
     */
    public static int getValueCount(RulerSeekBar rulerSeekBar) {
        return rulerSeekBar.mValueCount;
    }

    /**
     * hasTitleText
     *
     * @param rulerSeekBar RulerSeekBar
     */
    public static boolean hasTitleText(RulerSeekBar rulerSeekBar) {
        return rulerSeekBar.isTitleText();
    }

    /**
     * 计算大点的位置，优先均分，其次对称分布，否则只有首尾两个大点
     *
     * @param count 总数
     */
    private static int[] getBigDotIndexArray(int count) {
        // Tries 5 big dots first, then 4, and accepts the first layout whose remaining dots divide
        // evenly into the gaps. Example: 21 dots give 0, 5, 10, 15, 20; 22 dots fail with 5 and
        // give 0, 7, 14, 21 with 4.
        for (int randomCount : OPTIONAL_BIG_DOTS_COUNTS) {
            // 大点之间的间隔数
            int spaceCount = randomCount - 1;
            // 除大点外剩余的点数
            int oddNumber = count - randomCount;
            if (oddNumber % spaceCount == 0) {
                // 均匀分布
                int[] bigDotIndexArray = new int[randomCount];
                int split = oddNumber / spaceCount;
                bigDotIndexArray[0] = 0;
                bigDotIndexArray[spaceCount] = count - 1;
                for (int i = 1; i < spaceCount; i++) {
                    bigDotIndexArray[i] = bigDotIndexArray[i - 1] + split + 1;
                }
                return bigDotIndexArray;
            }
        }
        // 对称情况
        int[] oneMoreArray = checkMirrorWithOneMoreDot(count);
        if (oneMoreArray.length > 0) {
            return oneMoreArray;
        }
        int[] twoMoreArray = checkMirrorWithTwoMoreDots(count);
        if (twoMoreArray.length > 0) {
            return twoMoreArray;
        }
        return new int[] { 0, count - 1 };
    }

    /**
     * 剩余点数按间隔数取余为2时，对称地放置大点
     */
    private static int[] checkMirrorWithTwoMoreDots(int count) {
        // Only reached when no even or one-extra layout fits. Example with 5 big dots: 27 dots
        // give a remainder of 2 and a split of 5, so the indices are 0, 6, 13, 20, 26 and the two
        // middle gaps each take one extra dot.
        for (int randomCount : OPTIONAL_BIG_DOTS_COUNTS) {
            int spaceCount = randomCount - 1;
            int oddNumber = count - randomCount;
            if (oddNumber % spaceCount == 2) {
                if (spaceCount % 2 == 0) {
                    // 中间两个间隔各多一个点
                    int[] bigDotIndexArray = new int[randomCount];
                    int split = oddNumber / spaceCount;
                    bigDotIndexArray[0] = 0;
                    bigDotIndexArray[spaceCount] = count - 1;
                    int mirrorIndex = spaceCount / 2;
                    for (int i = 1; i < spaceCount; i++) {
                        bigDotIndexArray[i] = bigDotIndexArray[i - 1] + split + 1;
                        if (i == mirrorIndex) {
                            bigDotIndexArray[i] = bigDotIndexArray[i] + 1;
                        }
                        if (i == mirrorIndex + 1) {
                            bigDotIndexArray[i] = bigDotIndexArray[i] + 1;
                        }
                    }
                    return bigDotIndexArray;
                } else if (spaceCount % 2 != 0) {
                    // 首尾两个间隔各多一个点
                    int[] bigDotIndexArray = new int[randomCount];
                    int split = oddNumber / spaceCount;
                    bigDotIndexArray[0] = 0;
                    bigDotIndexArray[spaceCount] = count - 1;
                    for (int i = 1; i < spaceCount; i++) {
                        bigDotIndexArray[i] = bigDotIndexArray[i - 1] + split + 1;
                        if (i == 1) {
                            bigDotIndexArray[i] = bigDotIndexArray[i] + 1;
                        }
                        // Odd gap count (4 big dots, 3 gaps): the first inner dot shifts right and
                        // the last inner dot mirrors it from the end, so the first and last gaps grow.
                        // Example: count 18, split 4, indices 0,6,11,17.
                        if (i == randomCount - 2) {
                            bigDotIndexArray[i] = bigDotIndexArray[spaceCount] - split - 2;
                        }
                    }
                    return bigDotIndexArray;
                }
            }
        }
        return new int[]{};
    }

    /**
     * Applies only to an odd number of gaps, which among the options means 4 big dots. The middle
     * gap takes the spare dot. Example: 14 dots give a split of 3 and indices 0, 4, 9, 13.
     */
    private static int[] checkMirrorWithOneMoreDot(int count) {
        for (int randomCount : OPTIONAL_BIG_DOTS_COUNTS) {
            // 大点之间的间隔数
            int spaceCount = randomCount - 1;
            // 除大点外剩余的点数
            int oddNumber = count - randomCount;
            if (oddNumber % spaceCount == 1) {
                if (spaceCount % 2 != 0) {
                    int[] bigDotIndexArray = new int[randomCount];
                    int split = oddNumber / spaceCount;
                    bigDotIndexArray[0] = 0;
                    bigDotIndexArray[spaceCount] = count - 1;
                    for (int i = 1; i < spaceCount; i++) {
                        bigDotIndexArray[i] = bigDotIndexArray[i - 1] + split;
                        bigDotIndexArray[i] = bigDotIndexArray[i] + 1;
                        if (randomCount / 2 == i) {
                            bigDotIndexArray[i] = bigDotIndexArray[i] + 1;
                        }
                    }
                    return bigDotIndexArray;
                }
            }
        }
        return new int[] {};
    }

    /**
     * Exposes the host view as a single node that can take focus and be clicked; virtual child ids
     * return null.
     */
    public class RulerSeekBarAccessibilityNodeProvider extends AccessibilityNodeProvider {
        private RulerSeekBarAccessibilityNodeProvider() {
        }

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            Log.info(RulerSeekBar.getLogTag(), " Accessibility createAccessibilityNodeInfo virtualViewId = " + virtualViewId);
            if (virtualViewId == View.NO_ID) {
                AccessibilityNodeInfo accessibilityNodeInfo = AccessibilityNodeInfo.obtain(RulerSeekBar.this);
                accessibilityNodeInfo.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
                accessibilityNodeInfo.addAction(AccessibilityNodeInfo.ACTION_CLICK);
                RulerSeekBar.this.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
                return accessibilityNodeInfo;
            } else {
                return null;
            }
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            // Focus requests for the host are routed through ViewApi; every other action goes to
            // the default provider.
            if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS && virtualViewId == View.NO_ID) {
                ViewApi.create().requestAccessibilityFocus(RulerSeekBar.this);
                return true;
            }
            return super.performAction(virtualViewId, action, arguments);
        }
    }

    /**
     * 滑块
     */
    public class Thumb {
        /**
         * The ring rests at 24dp and grows to 36dp while sliding; labels must keep at least a 5dp
         * gap from the thumb's label.
         */
        private final int thumbOriginWidth = AppUtil.dpToPixel(24);

        private final int thumbScaledWidth = AppUtil.dpToPixel(36);

        private final float textOverlapOffset = AppUtil.dpToPixel(5f);

        /**
         * thumb的中心x坐标
         */
        private float centerX;

        /**
         * thumb是否被隐藏
         */
        private boolean isHidden;

        /**
         * thumb的渲染宽度
         */
        private float drawWidth = thumbOriginWidth;

        /**
         * thumb四周文字的开始位置（描述的是文字，不是直线）
         */
        private float textBeginX;

        /**
         * thumb四周文字的结束位置（描述的是文字，不是直线）
         */
        private float textEndX;

        private Thumb() {
        }

        /**
         * 获取中心x坐标
         */
        public float getCenterX() {
            return centerX;
        }

        /**
         * 获取Thumb的尺寸
         */
        public int getThumbWidth() {
            // Returns the resting width, not the animated one, so the dot row's y stays fixed
            // while the ring grows.
            return thumbOriginWidth;
        }

        /**
         * 隐藏
         */
        public void hide() {
            // While hidden, the thumb draws nothing and every range or overlap check reports
            // outside.
            isHidden = true;
        }

        /**
         * 绘制
         *
         * @param canvas       Canvas
         * @param dotWidth     点之间的间距
         * @param thumbCenterY Thumb的Y坐标
         */
        public void onDraw(Canvas canvas, float dotWidth, float thumbCenterY) {
            // 隐藏时不绘制
            if (isHidden) {
                return;
            }
            // The shared dot paint is reset completely here because drawDot leaves it in FILL
            // style with its own alpha.
            mPaintDot.setShadowLayer(SHADOW_2_RADIUS, 0, 0, SHADOW_2_COLOR);
            mPaintDot.setStrokeWidth(getThumbStrokeWidth(RulerSeekBar.this));
            mPaintDot.setStyle(Paint.Style.STROKE);
            mPaintDot.setAlpha(255);
            mPaintDot.setColor(DEFAULT_COLOR);
            // Half the stroke is taken off the radius so the ring's outer edge matches drawWidth.
            // Example: 36dp wide with a 1.5dp stroke gives a radius of 17.25dp.
            canvas.drawCircle(centerX, thumbCenterY,
                    (drawWidth / NUMBER_DOUBLE - getThumbStrokeWidth(RulerSeekBar.this) / 2.0f),
                    mPaintDot);
            mPaintDot.setStyle(Paint.Style.FILL);
            // A big-dot-sized centre is filled first; the second circle enlarges it to the
            // selected size during a slide or long press.
            canvas.drawCircle(centerX, thumbCenterY, getBigDotWidth(RulerSeekBar.this) / 2, mPaintDot);
            if (isInSelect(RulerSeekBar.this) || isOnLongPress(RulerSeekBar.this)) {
                canvas.drawCircle(centerX, thumbCenterY, getSelectedThumbDotWidth(RulerSeekBar.this) / 2, mPaintDot);
            } else {
                canvas.drawCircle(centerX, thumbCenterY, getBigDotWidth(RulerSeekBar.this) / 2, mPaintDot);
            }
            // The label anchor for the right-edge check is the snapped index position, not the
            // current thumb x.
            final int centerXint = (int) getCenterXOf(RulerSeekBar.this, getValueCurrentIndex(RulerSeekBar.this));
            // 未拖动时绘制当前值的文字
            if (hasTitleText(RulerSeekBar.this) && !isInSelect(RulerSeekBar.this) && !isOnLongPress(RulerSeekBar.this)) {
                drawThumbTitle(canvas, thumbCenterY, centerX, centerXint);
            } else {
                // Infinite bounds make isOutOfThumbText true for any finite span, so no ruler
                // label is hidden while the thumb shows no label.
                textBeginX = Float.POSITIVE_INFINITY;
                textEndX = Float.POSITIVE_INFINITY;
            }
        }

        /**
         * The label is kept inside the view. The left check uses the thumb x and clamps the centre
         * to half the text width; the right check uses the snapped x and clamps to the width minus
         * half the text width.
         */
        private void drawThumbTitle(Canvas canvas, float thumbCenterY, float centerX,
            int centerXint) {
            // 绘制文字, 文字超出控件两端时特殊处理
            String text = getValueTextOf(RulerSeekBar.this, getValueCurrentIndex(RulerSeekBar.this));
            getPaintValue(RulerSeekBar.this).setTypeface(TypeFaceUtil.getBlackFont());
            getPaintValue(RulerSeekBar.this).setFakeBoldText(false);
            float itemTextWidth = getPaintValue(RulerSeekBar.this).measureText(text);
            if (centerX - itemTextWidth / NUMBER_DOUBLE < 0) {
                centerX = (int) (itemTextWidth / NUMBER_DOUBLE);
            } else if (centerXint + itemTextWidth / NUMBER_DOUBLE > RulerSeekBar.this.getWidth()) {
                centerX = (int) (RulerSeekBar.this.getWidth() - itemTextWidth / NUMBER_DOUBLE);
            }
            float textLeft = centerX - itemTextWidth / NUMBER_DOUBLE;

            // These bounds are what isOutOfThumbText tests ruler labels against during the dot
            // pass that follows.
            textBeginX = textLeft;
            textEndX = centerX + itemTextWidth / NUMBER_DOUBLE;

            canvas.save();
            // The same vertical compensation as the ruler labels, so turned thumb text lines up
            // with them.
            if (getTitleOrientation(RulerSeekBar.this) % ORIENTATION_180 != 0) {
                int prefixLength = getTitlePrefix(RulerSeekBar.this) != null ? (int) getPaintValue(RulerSeekBar.this)
                    .measureText(getTitlePrefix(RulerSeekBar.this)) : 0;
                canvas.translate(0, -(prefixLength + itemTextWidth - getValueTextSize(RulerSeekBar.this)) * RATIO_HALF);
            }
            canvas.rotate(-getTitleOrientation(RulerSeekBar.this), centerX, thumbCenterY
                - getTextOffsetToDots(RulerSeekBar.this));
            if (getTitlePrefix(RulerSeekBar.this) != null) {
                // 绘制文字前缀
                getPaintValue(RulerSeekBar.this).setTypeface(TypeFaceUtil.getBoldItalicFont());
                float prefixTextWidth = getPaintValue(RulerSeekBar.this).measureText(getTitlePrefix(RulerSeekBar.this));
                if (AppUtil.isLayoutDirectionRTL()) {
                    canvas
                        .drawText(getTitlePrefix(RulerSeekBar.this), centerX + prefixTextWidth / NUMBER_DOUBLE,
                            getDrawTextBaseLine(getPaintValue(RulerSeekBar.this),
                                thumbCenterY - getTextOffsetToDots(RulerSeekBar.this)),
                            getPaintValue(RulerSeekBar.this));
                } else {
                    canvas.drawText(getTitlePrefix(RulerSeekBar.this), textLeft, getDrawTextBaseLine(getPaintValue(RulerSeekBar.this),
                                    thumbCenterY - getTextOffsetToDots(RulerSeekBar.this)),
                            getPaintValue(RulerSeekBar.this));
                }
                // 绘制文字
                getPaintValue(RulerSeekBar.this).setTypeface(TypeFaceUtil.getBlackFont());
                if (AppUtil.isLayoutDirectionRTL()) {
                    canvas.drawText(text, textLeft, getDrawTextBaseLine(getPaintValue(RulerSeekBar.this),
                    thumbCenterY - getTextOffsetToDots(RulerSeekBar.this)),
                    getPaintValue(RulerSeekBar.this));
                } else {
                    canvas
                        .drawText(text, centerX + prefixTextWidth / NUMBER_DOUBLE,
                            getDrawTextBaseLine(getPaintValue(RulerSeekBar.this),
                                thumbCenterY - getTextOffsetToDots(RulerSeekBar.this)),
                            getPaintValue(RulerSeekBar.this));
                }
            } else {
                canvas.drawText(text, centerX, getDrawTextBaseLine(getPaintValue(RulerSeekBar.this),
                                thumbCenterY - getTextOffsetToDots(RulerSeekBar.this)),
                        getPaintValue(RulerSeekBar.this));
            }
            canvas.restore();
        }

        /**
         * 点是否在thumb的范围之外
         *
         * @param x 要比较的点的横坐标
         * @return true:点在thumb范围之外或thumb被隐藏
         */
        public boolean isOutOfThumbRange(float x) {
            // Both ends are exclusive of the ring. Example: centre 100 and width 24 hide dots
            // strictly between 88 and 112.
            return isHidden || x <= centerX - drawWidth / NUMBER_DOUBLE
                || x >= centerX + drawWidth / NUMBER_DOUBLE;
        }

        /**
         * thumb是否与文字重叠
         *
         * @param leftX  文字所占空间的最左
         * @param rightX 文字所占空间的最右
         * @return true:thumb不重叠文字
         */
        public boolean isOutOfThumbText(float leftX, float rightX) {
            // The span counts as clear only when it ends at least 5dp before the thumb label or
            // starts at least 5dp after it.
            return isHidden || leftX - textOverlapOffset >= textEndX
                || rightX + textOverlapOffset <= textBeginX;
        }

        /**
         * 设置中心线的x坐标
         *
         * @param centerX 中心线的x坐标
         */
        public void setCenterX(float centerX) {
            // The position is clamped between the x of index 0 and the x of the last index, so a
            // drag past either end pins the thumb there.
            float minX = getCenterXOf(RulerSeekBar.this, 0);
            float maxX = getCenterXOf(RulerSeekBar.this, getValueCount(RulerSeekBar.this) - 1);
            if (centerX < minX) {
                this.centerX = minX;
            } else if (centerX > maxX) {
                this.centerX = maxX;
            } else {
                this.centerX = centerX;
            }
        }

        /**
         * 设置动画进度
         *
         * @param progress 动画进度, 0~1
         */
        public void setOpenProgress(float progress) {
            // The width is interpolated linearly. Example: progress 0.5 gives 24 + 0.5 * 12 =
            // 30dp.
            this.drawWidth = thumbOriginWidth + progress * (thumbScaledWidth - thumbOriginWidth);
        }

        /**
         * 显示
         */
        public void show() {
            // Makes the thumb draw again and affect the dot and label checks.
            isHidden = false;
        }
    }
}
