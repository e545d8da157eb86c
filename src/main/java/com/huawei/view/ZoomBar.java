/*
 * A vertical zoom selector view that draws a column of eight dots, marks the dots that match a
 * list of quick zoom choices, and draws a round thumb that shows the current zoom. DotsRuler owns
 * the choices and the geometry, and turns zoom values or touch Y coordinates into choice indexes
 * and dot positions; Thumb keeps its centre Y and draws itself with the zoom text. A layout pass
 * sets the padding, the dot spacing and the margins, then places the thumb, so setMinRatio and
 * setMaxValue should run before setQuickChoices, and a layout pass should follow. A tap or short
 * swipe, settled on ACTION_UP, jumps the thumb to the nearest choice, updates the zoom and
 * notifies the listener.
 */
package com.huawei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hiuikit.widget.seekbar.TypeFaceUtil;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.view.rulerutil.AppUtil;
import com.huawei.view.rulerutil.VibrateUtil;
import com.huawei.view.zoombarutil.HandlerThreadUtil;
import com.huawei.view.zoombarutil.ThumbCircleDrawInfo;
import com.huawei.view.zoombarutil.ZoomChoice;
import com.huawei.view.zoombarutil.ZoomUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ZoomBar extends View {
    /**
     * Tolerance used when comparing a Y coordinate or zoom value with a boundary, so that a value
     * sitting exactly on an edge counts as inside.
     */
    private static final float COORDINATE_DOT = 1e-07F;

    private static final String TAG = "ZoomBar";

    /**
     * 定义down和move事件的Y坐标，用来判定是向上还是向下的滑动
     */
    private float mMoveEventY;

    /**
     * Y of the last ACTION_DOWN; the swipe check in ACTION_MOVE and the target Y in
     * setActionUpEvent are both measured from it.
     */
    private float mDownEventY;

    /**
     * Normal font weight
     */
    private static final int WEIGHT_NORMAL = 400;

    /**
     * Both margins are set to the same value by updateDotsMarginInPreview and are read by
     * DotsRuler through the static getters at the end of the class.
     */
    private float mPreviewChoicesMarginBottom = 0;

    private float mPreviewChoicesMarginTop = 0;

    /**
     * 快捷点大小
     */
    private int mQuickChoiceSize = 0;

    /**
     * Current zoom point
     */
    private float mCurrentZoom = 1;

    /**
     * Passed to DotsRuler as the lowest allowed choice and to the thumb text drawing through
     * getMinRatio.
     */
    private float mMinRatio = 0;

    /**
     * Starts at 0 and is only returned by getOrientation; the thumb keeps its own text
     * orientation.
     */
    private int mOrientation = 0;

    /**
     * 标记向下或向上的滑动标志
     */
    private boolean mIsSlideDown = false;

    /**
     * Both slide flags are set during ACTION_MOVE and cleared after ACTION_UP or ACTION_CANCEL has
     * been handled, so each gesture starts with neither set.
     */
    private boolean mIsSlideUp = false;

    /**
     * 判断DOWN事件是否在缩放条范围外。
     */
    private boolean mIsDownEventOutside = false;

    /**
     * 缩放倍数是否已改变
     */
    private boolean mIsZoomValueChanged = false;

    /**
     * 广角的比值
     */
    private float mWideAngleValue = ZoomUtils.getWideAngleRatio();

    /**
     * 缩放线
     */
    private DotsRuler mDotsRuler = new DotsRuler(this);

    /**
     * 缩放条:当前放大和缩小倍数的比值线
     */
    private Thumb mThumb = new Thumb(this);

    /**
     * 快捷点index
     */
    private int mQuickChoiceIndex = 0;

    /**
     * May be null; onActionUp checks for that before calling it.
     */
    private OnZoomChangeListener mZoomChangeListener;

    public ZoomBar(@NonNull Context context) {
        super(context);
    }

    public ZoomBar(@NonNull Context context,
                   @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ZoomBar(@NonNull Context context,
                   @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * @return 当前缩放倍数
     */
    public float getZoomValue() {
        return mCurrentZoom;
    }

    public boolean isZoomValueChanged() {
        return mIsZoomValueChanged;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        // DotsRuler.draw paints the dots and then the thumb, so the thumb is drawn over the dots.
        mDotsRuler.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed,
                            int left,
                            int top,
                            int right,
                            int bottom) {
        // width/height may have be changed
        LogUtils.info(TAG, "onLayout");
        super.onLayout(changed, left, top, right, bottom);

        // Each layout pass resets the current zoom to the stored wide angle value and moves the
        // thumb to the matching choice.
        float wideAngleValue = getWideAngleValue();

        if (!ZoomUtils.floatEqual(mCurrentZoom, wideAngleValue)) {
            mCurrentZoom = wideAngleValue;
        }

        // setCurrentValue looks up the choice index for the value and places the thumb; because
        // mCurrentZoom already equals the value, its forceLayout branch runs only if the index or
        // the number of choices changed.
        setCurrentValue(wideAngleValue);
        HandlerThreadUtil.runOnMainThread(this::invalidate);
        // When no zoom change has been flagged, the wide angle value is sent to the media effect
        // client on a background executor; otherwise the flag is used up here and cleared, so the
        // next layout pass sends the value again.
        if (!isZoomValueChanged()) {
            // 设置广角的初始状态
            ThreadExecutor.getInstance()
                          .execute(
                                  () -> MediaEffectClientApi.create()
                                                            .wideAngle(
                                                                    wideAngleValue));
        } else {
            setZoomValueChanged(false);
        }

        // The geometry below depends only on the view size, so it runs only when the layout bounds
        // changed.
        if (!changed) {
            LogUtils.info(TAG, "onLayout, not need to init");
            return;
        }
        // Reserves 28 dp above and below the dots; every Y computed later subtracts these
        // paddings.
        int height = AppUtil.dpToPixel(28.0F,
                AppHolder.getInstance().getContext());
        setPadding(0, height, 0, height);

        // Rebuilds the dot indexes of the choices before they are used to find positions.
        setState();

        mQuickChoiceIndex = DotsRuler.readQuickChoiceIndex(mDotsRuler, mCurrentZoom);

        // Usable height between the paddings; setWidthAndHeight splits it into seven gaps for the
        // eight dots, and it must run before the margins and the thumb Y, which both use the dot
        // spacing.
        float realSpace = getHeight() - getPaddingBottom() - getPaddingTop();
        mDotsRuler.setWidthAndHeight(getWidth(), realSpace);
        updateDotsMarginInPreview();
        // Runs last because the thumb position depends on the bottom margin set just above.
        updateThumbY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ignore touches while disabled
        if (!isEnabled()) {
            // Returning false does not consume the gesture, so no later events of it arrive here.
            return false;
        }

        if (event == null) {
            LogUtils.warn(TAG, "event is null");
            return true;
        }

        /**
         * Down,Move,Up事件处理
         */
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /**
                 * 记录按下的Y坐标，判断是否在缩放条范围外
                 */
                mDownEventY = event.getY();
                // A press counts as outside when it is more than one thumb width below the lowest
                // choice dot or above the top margin line; with bottom Y 800 and thumb width 40, a
                // press at Y 850 is outside.
                final boolean isBelowBottom =
                        mDownEventY > DotsRuler.readBottomY(mDotsRuler) + mThumb.getWidth();
                final boolean isUpTop =
                        mDownEventY < DotsRuler.readTopY(mDotsRuler) - mThumb.getWidth();
                mIsDownEventOutside = isUpTop || isBelowBottom;

                // Returning false on ACTION_DOWN drops the whole gesture, so MOVE and UP for it
                // are not delivered.
                if (mIsDownEventOutside) {
                    mIsDownEventOutside = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:

                /**
                 * 强制认为ZoomBar如果是向上或者是向下的滑动，如果滑动距离大于某个值，就指定为向上还是向下的意图
                 */
                mMoveEventY = event.getY();
                // A vertical move of more than 50 px from the press marks the gesture as a swipe;
                // both flags can end up set if the finger goes both ways, and then
                // setActionUpEvent favours the downward one.
                if ((mMoveEventY > mDownEventY) && (mMoveEventY - mDownEventY
                        > 50.0F) && !mIsDownEventOutside) {
                    mIsSlideDown = true;
                }
                if ((mDownEventY > mMoveEventY) && (mDownEventY - mMoveEventY
                        > 50.0F) && !mIsDownEventOutside) {
                    mIsSlideUp = true;
                }
                // Move events only update the flags; the thumb does not follow the finger.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsDownEventOutside) {
                    mIsDownEventOutside = false;
                    return false;
                }

                /**
                 * 根据mIsSlideDown和mIsSlideUp的情况处理抬手事件并回调
                 */
                setActionUpEvent();

                /**
                 * 这里重置标志位。
                 */
                mIsSlideUp = false;
                mIsSlideDown = false;
                break;
            default:
                break;
        }
        // Reached for DOWN inside the bar, UP, CANCEL and other actions; returning true on DOWN is
        // what makes the view receive the rest of the gesture.
        mIsDownEventOutside = false;
        return true;
    }

    /**
     * 根据按下的Y坐标和滑动方向处理抬手事件
     */
    private void setActionUpEvent() {
        // A swipe is treated as a tap 100 px past the press point in the swipe direction; a press
        // at Y 500 followed by a downward swipe is handled as a tap at Y 600, which lies farther
        // from the top and so maps to a lower dot.
        if (mIsSlideDown) {
            onActionUp(mDownEventY + 100.0F);
        } else if (mIsSlideUp) {
            onActionUp(mDownEventY - 100.0F);
        } else {
            onActionUp(mDownEventY);
        }
    }

    /**
     * 设置刻度和拖动块的颜色
     */
    public void setColor(int color) {
        mDotsRuler.setPaintColor(color);
        mThumb.setPaintColor(color);
        // postInvalidate schedules a redraw on the UI thread, so this can be called from other
        // threads.
        postInvalidate();
    }

    private void setState() {
        mDotsRuler.setState();
    }

    /**
     * 更新快捷点的位置
     */
    private void updateDotsMarginInPreview() {
        // With n choices there are n - 1 gaps, each seven dot spaces long; with a usable height of
        // 700 px the dot spacing is 100 px and each gap is 700 px.
        int dotsCount = DotsRuler.readQuickChoiceSize(mDotsRuler) - 1;
        float distance = DotsRuler.readEachQuickChoiceDistance(mDotsRuler);
        float yAxisSpace = (float) (getHeight() - getPaddingBottom() - getPaddingTop());
        float otherSpace = dotsCount * distance;

        // Half of the height left after the gaps goes to each side; with 700 px and one choice the
        // gaps take 0 px and each margin is 350 px, and with two choices the gap fills the 700 px
        // and both margins are 0.
        mPreviewChoicesMarginBottom = 0.5F * (yAxisSpace - otherSpace);

        mPreviewChoicesMarginTop = 0.5F * (yAxisSpace - otherSpace);
    }

    public void setMaxValue(float max) {
        mDotsRuler.setMaxValue(max);
    }

    public void setMinRatio(float min) {
        // Stored here and in DotsRuler; the ruler uses it only when setQuickChoices filters the
        // list, so it must be set before the choices.
        mMinRatio = min;
        mDotsRuler.setMinValue(mMinRatio);
    }

    /**
     * 在放大和缩小之间加拖动条
     */
    private void updateThumbY() {
        /**
         * 只有一个快捷点时，拖动块放在第一个刻度点
         */
        if (DotsRuler.readQuickChoiceSize(mDotsRuler) > 1) {
            // With two or more choices the thumb sits on the dot of the current choice; otherwise
            // it sits on dot 0, the bottom dot after the margin.
            float positionY = DotsRuler.readQuickChoicePosition(mDotsRuler, mQuickChoiceIndex);
            Thumb.updateCurrentY(mThumb, positionY);
        } else {
            Thumb.updateCurrentY(mThumb, DotsRuler.readDotPositionY(mDotsRuler, 0));
        }
    }

    /**
     * Y坐标是否在拖动块范围内。
     */
    private boolean isInThumb(float y) {
        // Open interval from the thumb top to its bottom, widened by COORDINATE_DOT on each side.
        return y > mThumb.getTop() - COORDINATE_DOT && y < mThumb.getBottom() + COORDINATE_DOT;
    }

    private void onActionUp(float y) {
        // The zoom is captured before the change so the listener fires only when the value really
        // moved, not when the tap picks the same choice.
        float oldZoom = mCurrentZoom;
        onActionUpInInitial(y);
        if (mZoomChangeListener != null && !ZoomUtils.floatEqual(oldZoom, mCurrentZoom)) {
            mZoomChangeListener.onZoomChange(mCurrentZoom);
        }
        LogUtils.info(TAG, "onActionUp");
    }

    /**
     * Moves the thumb to the quick choice near the ACTION_UP position
     */
    private boolean onActionUpInInitial(float y) {
        // A tap on the thumb itself changes nothing; only taps on other parts of the bar move it.
        if (!isInThumb(y)) {
            int quickChoiceIndexByPosition =
                    DotsRuler.readQuickChoiceIndexByPosition(mDotsRuler, y);
            // -1 means no choice dot lies within three dots of the tap; tapping near the current
            // choice also leaves everything unchanged.
            if (quickChoiceIndexByPosition == -1 || quickChoiceIndexByPosition == mQuickChoiceIndex) {
                return false;
            }

            // The index, the thumb Y and the zoom are updated together so that the thumb and the
            // value stay in step; the redraw is left to a later invalidate.
            mQuickChoiceIndex = quickChoiceIndexByPosition;
            float positionY = DotsRuler.readQuickChoicePosition(mDotsRuler, mQuickChoiceIndex);
            Thumb.updateCurrentY(mThumb, positionY);
            // 根据当前快捷点更新缩放倍数
            Optional<ZoomChoice> zoomChoice = DotsRuler.readQuickChoice(mDotsRuler, mQuickChoiceIndex);
            // Optional.get throws NoSuchElementException when no element is present.
            ZoomChoice tempZoomChoice = zoomChoice.get();
            if (tempZoomChoice != null) {
                mCurrentZoom = tempZoomChoice.getZoomValue();
            }

            // Gives haptic feedback only when the thumb actually moved to another choice.
            VibrateUtil.doClick();
            return true;
        }
        return false;
    }

    /**
     * set the ZoomChangeListener
     */
    public void setOnZoomChangeListener(
            OnZoomChangeListener onZoomChangeListener) {
        mZoomChangeListener = onZoomChangeListener;
    }

    /**
     * 在预览时设置快捷点
     *
     * @param choicesList 快捷点列表
     */
    public void setQuickChoices(List<ZoomChoice> choicesList) {
        // The list is filtered against the ruler's current min and max and its dot indexes
        // rebuilt; the thumb is not moved until setCurrentValue or the next layout.
        DotsRuler.applyQuickChoices(mDotsRuler, choicesList);
    }

    /**
     * @return mOrientation
     */
    public int getOrientation() {
        return mOrientation;
    }

    /**
     * @return mWideAngleValue
     */
    public float getWideAngleValue() {
        return mWideAngleValue;
    }

    public void setWideAngleStatus(float value) {
        mWideAngleValue = value;
    }

    /**
     * set current value
     */
    public void setCurrentValue(float value) {
        // Old index and choice count are kept so a change in either, or in the value, can be
        // detected below.
        int lastChoiceIndex = mQuickChoiceIndex;
        int lastQuickChoiceSize = mQuickChoiceSize;
        mQuickChoiceIndex = DotsRuler.readQuickChoiceIndex(mDotsRuler, value);
        mQuickChoiceSize = DotsRuler.readQuickChoiceSize(mDotsRuler);
        // forceLayout only marks the view for the next layout pass, in which onLayout will reset
        // the zoom to the wide angle value.
        if (lastChoiceIndex != mQuickChoiceIndex || !ZoomUtils.floatEqual(
                value, mCurrentZoom) || mQuickChoiceSize != lastQuickChoiceSize) {
            /**
             * 被动更新当前值
             */
            mCurrentZoom = value;

            /**
             * 标记View需要重新布局
             */
            forceLayout();
        }
        // The thumb is placed even when nothing changed, so a call after new choices or a new size
        // still puts it on the right dot.
        updateThumbY();
    }

    /**
     * set the Zoom Value Changed
     */
    public void setZoomValueChanged(boolean isChange) {
        mIsZoomValueChanged = isChange;
    }

    /**
     *
     * the interface of OnZoomChangeListener
     *
     */
    public interface OnZoomChangeListener {
        void onZoomChange(float value);
    }

    /**
     * Draw state for the round thumb: its centre Y, its size, the paints and the text orientation,
     * with a link back to the bar to read the current zoom and the min ratio.
     */
    public static class Thumb {
        /**
         * 滑动块可视区域
         */
        private float mThumbWidth;

        /**
         * 画笔
         */
        private Paint mPaintDot;

        private Paint mPaintValue;

        /**
         * 纵向位置
         */
        private float mCurrentPositionY;

        /**
         * 滑动按钮的透明度
         */
        private int mTthumbAlpha;

        private ZoomBar mZoomBar;

        /**
         * 文字方向。
         */
        private int mTextOrientation;

        public Thumb(ZoomBar zoomBar) {
            // initialized
            mTthumbAlpha = 255;
            mThumbWidth = ZoomUtils.THUMB_WIDTH_DEFAULT;
            mTextOrientation = 0;
            // With a null bar the paints and the back link stay null, so drawing or setting the
            // colour would fail; only the size and alpha are set.
            if (zoomBar == null) {
                return;
            }

            // paint ruler scale dot line
            mPaintDot = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintDot.setStyle(Paint.Style.STROKE);
            mPaintDot.setAntiAlias(true);
            mPaintDot.setColor(Color.WHITE);
            mPaintDot.setShadowLayer(5.0F, 0f, 0f,
                    1073741824);

            mPaintValue = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mPaintValue.setColor(Color.WHITE);

            mPaintValue.setTextAlign(Paint.Align.CENTER);
            mPaintValue.setShadowLayer(5.0F, 0f, 0f,
                    1073741824);
            mPaintValue.setTypeface(getNormalFont());
            mPaintValue.setFakeBoldText(false);

            mZoomBar = zoomBar;
        }

        /**
         * Static entry used by ZoomBar to move the thumb centre; it does not redraw.
         */
        public static void updateCurrentY(Thumb thumb, float position) {
            thumb.setCurrentY(position);
        }

        public static void drawThumbOn(Thumb thumb, Canvas canvas,
                                       float dotsCenterX) {
            thumb.drawThumb(canvas, dotsCenterX);
        }

        private void drawThumb(Canvas canvas, float dotsCenterX) {
            /**
             * 先用Stroke模式画滑动按钮的外圆，再用FILL模式画内部。
             */
            mPaintDot.setShadowLayer(5.0F, 0f, 0f,
                    1073741824);
            // Outer ring radius is half the thumb width minus THUMB_STROKE_RADIUS, so the stroke
            // stays within the thumb bounds used by getTop and getBottom.
            mPaintDot.setStrokeWidth(ZoomUtils.THUMB_STROKE_WIDTH);
            mPaintDot.setStyle(Paint.Style.STROKE);
            mPaintDot.setAlpha(mTthumbAlpha);

            /**
             * 画外部圆
             */
            canvas.drawCircle(dotsCenterX, mCurrentPositionY,
                    mThumbWidth * 0.5F - ZoomUtils.THUMB_STROKE_RADIUS,
                    mPaintDot);
            mPaintDot.setStyle(Paint.Style.FILL);

            // draw circle and zoom text
            ThumbCircleDrawInfo circleInfo =
                    new ThumbCircleDrawInfo(new PointF(dotsCenterX, mCurrentPositionY),
                            getCurrentZoom(mZoomBar),
                            getMinRatio(mZoomBar),
                            mZoomBar.getScaleY(),
                            mTextOrientation);
            ZoomUtils.drawThumbCircleZoomText(canvas, mPaintValue, circleInfo);
        }

        private Typeface getNormalFont() {
            return Typeface.create(Typeface.SANS_SERIF, WEIGHT_NORMAL, false);
        }

        private void setCurrentY(float position) {
            mCurrentPositionY = position;
        }

        public void setPaintColor(int color) {
            mPaintValue.setColor(color);
            mPaintDot.setColor(color);
        }

        public void setOrientation(int orientation) {
            mTextOrientation = orientation;
        }

        /**
         * The thumb is round, so its width also serves as its height in getTop and getBottom.
         */
        public float getWidth() {
            return mThumbWidth;
        }

        /**
         * 拖动块上边缘纵坐标
         */
        public float getTop() {
            // The thumb is centred on mCurrentPositionY; with centre 400 and width 40 the top is
            // 380 and the bottom 420.
            return mCurrentPositionY - getWidth() * 0.5F;
        }

        /**
         * 拖动块下边缘纵坐标
         */
        public float getBottom() {
            return mCurrentPositionY + getWidth() * 0.5F;
        }
    }

    /**
     * 缩放刻度尺
     */
    public static class DotsRuler {

        /**
         * Holds the choice list, their dot indexes and the dot spacing, and turns between zoom
         * values, choice indexes, dot indexes and Y coordinates.
         */
        private ZoomBar mZoomBar;

        private static final float TEXT_SIZE_NINE = 9.0f;

        /**
         * 刻度尺宽度/2
         */
        private float mCenterX;

        /**
         * 相邻刻度点间距
         */
        private float mDotsSpace;

        /**
         * How many dots in the screen
         */
        private static final int DOTS_TOTAL_COUNT = 8;

        /**
         * 画笔
         */
        private Paint mPaintDot;

        private TextPaint mPaintValue;

        /**
         * 快捷点的点击响应范围（刻度点数）
         */
        private static final int QUICK_CHOICE_RESPONSE_AREA = 3;

        /**
         * 快捷点列表
         */
        @NonNull
        private List<ZoomChoice> mQuickChoices = new ArrayList<>();

        /**
         * 最小值
         */
        private float mMinValue = 0;

        /**
         * 最大值
         */
        private float mMaxValue = 1;

        /**
         * Each choice sits this many dots above the previous one: choice i maps to dot i * 7, so
         * with eight dots only choices 0 and 1 land on drawn dots.
         */
        private static final int QUICK_CHOICE_INDEX_OFFSET_IN_PREVIEW = 7;

        /**
         * 快捷点对应的刻度点index
         */
        private List<Integer> mQuickChoiceIndexs = new ArrayList<>();

        /**
         * Computed once when the class is loaded, from the application context held by AppHolder.
         */
        private static final float TEXT_SIZE = AppUtil.dpToPixel(TEXT_SIZE_NINE,
                AppHolder.getInstance()
                         .getContext());

        public DotsRuler(ZoomBar zoomBar) {
            // paint ruler scale dot line
            if (zoomBar == null) {
                return;
            }
            mPaintDot = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintDot.setStyle(Paint.Style.STROKE);
            mPaintDot.setAntiAlias(true);
            mPaintDot.setColor(Color.WHITE);

            // shadow
            mPaintDot.setShadowLayer(5.0F, 0f, 0f,
                    1073741824);

            // text scale value
            // paint mid text scale value
            mPaintValue = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mPaintValue.setColor(Color.WHITE);
            mPaintValue.setTextSize(TEXT_SIZE);
            mPaintValue.setTextAlign(Paint.Align.CENTER);

            // shadow
            mPaintValue.setShadowLayer(5.0F, 0f, 0f,
                    1073741824);
            mPaintValue.setTypeface(TypeFaceUtil.getNormalFont());
            mPaintValue.setFakeBoldText(false);

            mZoomBar = zoomBar;
        }

        /**
         * 快捷功能点个数
         */
        private int getQuickChoiceSize() {
            return mQuickChoices.size();
        }

        public static int getQuickChoiceIndex(float value, List<ZoomChoice> zooms) {
            // The index starts at 0. It is also the result when no choice is reached.
            int index = 0;
            for (int i = 0, n = zooms.size(); i < n; i++) {
                ZoomChoice zoomPoint = zooms.get(i);
                if (zoomPoint == null) {
                    continue;
                }
                float temp = zoomPoint.getZoomValue();
                // A choice counts as reached when value exceeds its zoom minus a small tolerance.
                // The loop stops at the first choice above value, so the result is the last choice
                // at or below it. With choices 1, 2 and 5 and value 3, the loop stops at 5 and
                // returns 1. An empty list, or a value below the first choice, returns the
                // starting 0.
                if (!(value > temp - COORDINATE_DOT)) {
                    break;
                }
                index = i;
            }
            return index;
        }

        private int getQuickChoiceIndex(float value) {
            return getQuickChoiceIndex(value, mQuickChoices);
        }

        /**
         * CollectionHelper returns an Optional, so an index out of range is meant to give an empty
         * result instead of throwing.
         */
        private Optional<ZoomChoice> getQuickChoice(int index) {
            return CollectionHelper.getValueFromList(mQuickChoices, index);
        }

        /**
         * 获取快捷点的Y坐标
         */
        private float getQuickChoicePosition(int index) {
            /**
             * index越界时取第一个刻度点
             */
            List<Integer> quickChoiceIndexs = getQuickChoiceIndexs(mQuickChoices);
            // The indexes are recomputed from the current list; an index past the end, or a
            // negative index that fails in List.get, is not mapped to dot 0 except for the first
            // case.
            if (index < quickChoiceIndexs.size()) {
                return getDotPositionY(quickChoiceIndexs.get(index));
            }
            return getDotPositionY(0);
        }

        /**
         * 获取坐标点附近的ZoomChoice对象index
         *
         * @param y 当前放大或者缩小的坐标点
         * @return 放大倍率ZoomChoice对象的index，没有则为-1
         */
        private int getQuickChoiceIndexByPosition(float y) {

            // Distance from the tap to the bottom padding line, not to dot 0, so the bottom margin
            // is not subtracted here.
            float distanceToBottom =
                    mZoomBar.getHeight() - mZoomBar.getPaddingBottom() - y;

            // The distance is truncated to a dot count; with a dot spacing of 100 and the bottom
            // line at 800, a tap at Y 400 gives dot 4.
            int dstQuickPointIndex =
                    (mDotsSpace != 0) ? (int) (distanceToBottom / mDotsSpace) : 0;
            int iterationNum = mQuickChoiceIndexs.size();
            // Returns the first choice whose dot lies within three dots; for dot 4, choice 0 at
            // dot 0 is four away and choice 1 at dot 7 is three away, so 1 is returned.
            for (int i = 0;i < iterationNum;i++) {
                if (Math.abs(mQuickChoiceIndexs.get(i) - dstQuickPointIndex)
                        <= QUICK_CHOICE_RESPONSE_AREA) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Dot 0 sits on the bottom margin line and each higher index moves one dot spacing up.
         */
        private float getDotPositionY(int index) {
            return (mZoomBar.getHeight() - mZoomBar.getPaddingBottom())
                    - getPreviewChoicesMarginBottom(mZoomBar)
                    - index * mDotsSpace;
        }

        /**
         * Same Y as dot 0; touch handling uses it as the lower edge of the bar.
         */
        private float getBottomY() {
            float bottomMargin = getPreviewChoicesMarginBottom(mZoomBar);
            return mZoomBar.getHeight() - mZoomBar.getPaddingBottom() - bottomMargin;
        }

        /**
         * Upper edge used by touch handling: the top padding plus the top margin.
         */
        private float getTopY() {
            float topMargin = getPreviewChoicesMarginTop(mZoomBar);
            return mZoomBar.getPaddingTop() + topMargin;
        }

        /**
         * 相邻两个快捷点间距
         */
        private float getEachQuickChoiceDistance() {
            return mDotsSpace * QUICK_CHOICE_INDEX_OFFSET_IN_PREVIEW;
        }

        private List<Integer> getQuickChoiceIndexs(@NonNull List<ZoomChoice> quickChoices) {
            List<Integer> quickChoiceIndexs = new ArrayList<>();
            // An empty list gives no indexes, so no dot is drawn as a choice.
            if (quickChoices.size() == 0) {
                return quickChoiceIndexs;
            }
            int offset = QUICK_CHOICE_INDEX_OFFSET_IN_PREVIEW;
            // Choice positions depend only on their order in the list, not on their zoom values.
            for (int i = 0, n = quickChoices.size(); i < n; i++) {
                quickChoiceIndexs.add(i * offset);
            }
            return quickChoiceIndexs;
        }

        /**
         * Uses ZoomUtils.floatEqual, so values that differ only by float error count as the same.
         */
        private static boolean isZoomValueExisted(List<ZoomChoice> existingList,
                                           float newValue) {
            for (ZoomChoice zoomPoint : existingList) {
                if (zoomPoint == null) {
                    continue;
                }
                float zoomValue = zoomPoint.getZoomValue();
                if (ZoomUtils.floatEqual(zoomValue, newValue)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 去除不支持的倍率
         *
         * @param quickChoices 倍率列表
         * @param minValue    支持的最小值
         * @param maxValue    支持的最大值
         */
        public static List<ZoomChoice> filterQuickChoices(
                @NonNull List<ZoomChoice> quickChoices,
                float minValue,
                float maxValue) {
            // Keeps the input order and, among duplicates, the first one; with choices 1, 2, 2, 10
            // and a range of 0.5 to 5, the result is 1, 2.
            List<ZoomChoice> filterQuickChoices = new ArrayList<>(quickChoices.size());
            for (ZoomChoice zoomPoint : quickChoices) {
                if (zoomPoint == null) {
                    continue;
                }
                float zoomValue = zoomPoint.getZoomValue();
                // Both ends of the range are inclusive.
                if (zoomValue < minValue || zoomValue > maxValue) {
                    continue;
                }
                if (isZoomValueExisted(filterQuickChoices, zoomValue)) {
                    continue;
                }
                filterQuickChoices.add(zoomPoint);
            }
            return filterQuickChoices;
        }

        public void setWidthAndHeight(float viewWidth, float freeHeight) {
            mCenterX = viewWidth * 0.5F;
            // Eight dots leave seven gaps, so a usable height of 700 px gives a spacing of 100 px.
            mDotsSpace = freeHeight / (DOTS_TOTAL_COUNT - 1);
        }

        private void setQuickChoices(List<ZoomChoice> quickChoices) {
            // A null list is treated as empty; any other list is filtered with the min and max set
            // so far.
            if (quickChoices == null) {
                mQuickChoices = new ArrayList<>(0);
            } else {
                mQuickChoices =
                        filterQuickChoices(quickChoices, mMinValue, mMaxValue);
            }
            // The dot indexes are always rebuilt with the list so that drawing and hit testing use
            // the same choices.
            mQuickChoiceIndexs = getQuickChoiceIndexs(mQuickChoices);
        }

        public void setPaintColor(int color) {
            mPaintValue.setColor(color);
            mPaintDot.setColor(color);
        }

        public void draw(Canvas canvas) {
            // Dots are drawn upward from the bottom padding line at every dot spacing.
            for (int i = 0; i < DOTS_TOTAL_COUNT; i++) {
                float y = mZoomBar.getHeight() - mZoomBar.getPaddingBottom() - i * mDotsSpace;
                drawScaleLine(canvas, i, y, mQuickChoiceIndexs);
            }
            // The thumb is drawn after the dots so it covers them.
            Thumb.drawThumbOn(getThumb(mZoomBar), canvas, mCenterX);
        }

        /**
         * 画放大和缩小的每一个值对应刻点。
         *
         * @param canvas           画布
         * @param quickChoiceIndex 快捷功能点对应的刻度点index
         */
        private void drawScaleLine(Canvas canvas,
                                   int index,
                                   float y,
                                   List<Integer> quickChoiceIndex) {

            // Under the Thumb, not draw
            if (isPointInThumb(mZoomBar, y)) {
                // Dots under the thumb are skipped so the thumb is not drawn on top of a visible
                // dot.
                LogUtils.info(TAG, "Touch point is in the Thumb, ignore ");
                return;
            }
            // Choice dots are drawn large and opaque; others are small and translucent and appear
            // only below the dot of the last choice when there are two or more; with indexes 0 and
            // 7, dots 1 to 6 are small, and with one choice no small dots appear.
            if (quickChoiceIndex.contains(index)) {
                drawScaleLine(canvas, ZoomUtils.RULER_BIG_DOT_RADIUS, 1, y);
            } else {
                int minIndexOfHadOneTimes = quickChoiceIndex.size() > 1
                        ? quickChoiceIndex.get(quickChoiceIndex.size() - 1)
                        : 0;
                if (index < minIndexOfHadOneTimes) {
                    drawScaleLine(canvas, ZoomUtils.RULER_SMALL_DOT_RADIUS, 0, y);
                }
            }
        }

        private void drawScaleLine(Canvas canvas,
                                   float circleRadius,
                                   int colorIndex,
                                   float y) {
            mPaintDot.setStrokeWidth(1);
            mPaintDot.setStyle(Paint.Style.FILL);
            // Each dot sets its own fill colour, so the colour from setPaintColor is replaced
            // here.
            if (colorIndex == 1) {
                mPaintDot.setColor(0xffffffff); // 白
            } else {
                mPaintDot.setColor(0x33ffffff); // 半透明白
            }

            mPaintDot.setShadowLayer(5.0F, 0f, 0f,
                    1073741824);

            // 画大小点的圆心
            canvas.drawCircle(mCenterX, y, circleRadius, mPaintDot);
        }

        public static float readBottomY(DotsRuler dotsRuler) {
            return dotsRuler.getBottomY();
        }

        public static float readDotPositionY(DotsRuler dotsRuler, int quickChoiceIndex) {
            return dotsRuler.getDotPositionY(quickChoiceIndex);
        }

        public static float readEachQuickChoiceDistance(DotsRuler dotsRuler) {
            return dotsRuler.getEachQuickChoiceDistance();
        }

        /**
         * Raw Optional; the caller assigns it to Optional<ZoomChoice> unchecked.
         */
        public static Optional readQuickChoice(DotsRuler dotsRuler, int quickChoiceIndex) {
            return dotsRuler.getQuickChoice(quickChoiceIndex);
        }

        public static int readQuickChoiceIndex(DotsRuler dotsRuler, float currentZoom) {
            return dotsRuler.getQuickChoiceIndex(currentZoom);
        }

        public static int readQuickChoiceIndexByPosition(DotsRuler dotsRuler, float y) {
            return dotsRuler.getQuickChoiceIndexByPosition(y);
        }

        public static float readQuickChoicePosition(DotsRuler dotsRuler, int index) {
            return dotsRuler.getQuickChoicePosition(index);
        }

        public static int readQuickChoiceSize(DotsRuler dotsRuler) {
            return dotsRuler.getQuickChoiceSize();
        }

        public static float readTopY(DotsRuler dotsRuler) {
            return dotsRuler.getTopY();
        }

        /**
         * Rebuilds the choice dot indexes from the current list, as setQuickChoices does after
         * filtering.
         */
        public void setState() {
            mQuickChoiceIndexs = getQuickChoiceIndexs(mQuickChoices);
        }

        public void setMaxValue(float maxValue) {
            mMaxValue = maxValue;
        }

        public void setMinValue(float minValue) {
            mMinValue = minValue;
        }

        /**
         * Raw List; it is passed on unchecked and filtered in setQuickChoices.
         */
        public static void applyQuickChoices(DotsRuler dotsRuler, List quickChoices) {
            dotsRuler.setQuickChoices(quickChoices);
        }
    }

    /**
     * @param y
     * @return true if y in thumb
     */
    public static boolean isPointInThumb(ZoomBar zoomBar, float y) {
        // Used by DotsRuler to skip dots that lie under the thumb.
        return zoomBar.isInThumb(y);
    }

    /**
     * get the Thumb
     *
     * @return mThumb
     */
    public static Thumb getThumb(ZoomBar zoomBar) {
        // Gives DotsRuler.draw the thumb of the same bar so it can draw it after the dots.
        return zoomBar.mThumb;
    }

    /**
     * get the current Zoom
     *
     * @return mCurrentZoom
     */
    public static float getCurrentZoom(ZoomBar zoomBar) {
        return zoomBar.mCurrentZoom;
    }

    /**
     * get the min Ratio
     *
     * @return mMinRatio
     */
    public static float getMinRatio(ZoomBar zoomBar) {
        return zoomBar.mMinRatio;
    }

    /**
     * get the preview choices margin top
     *
     * @return PreviewChoicesMarginTop
     */
    public static float getPreviewChoicesMarginTop(ZoomBar zoomBar) {
        return zoomBar.mPreviewChoicesMarginTop;
    }

    /**
     * get the preview choices margin bottom
     *
     * @return mPreviewChoicesMarginBottom
     */
    public static float getPreviewChoicesMarginBottom(ZoomBar zoomBar) {
        return zoomBar.mPreviewChoicesMarginBottom;
    }
}
