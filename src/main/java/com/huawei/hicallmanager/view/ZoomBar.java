/*
 * Vertical zoom control that draws an eight-dot ruler, places quick-choice zoom values on it, and
 * draws a circular thumb that shows the current zoom. A tap or a swipe snaps the thumb to a quick
 * choice and notifies the listener. DotsRuler and Thumb each keep a back-reference to the ZoomBar
 * and read its size, padding, margins and zoom through its static accessors; DotsRuler.draw also
 * draws the thumb. Call setMinRatio and setMaxValue before setQuickChoices, because the choices
 * are filtered against those bounds when they are set. On each onLayout the view reads the
 * wide-angle value from MediaEffectClientApi and re-syncs its state; when the layout changed, it
 * also recomputes the padding, dot spacing, margins and thumb position.
 */
package com.huawei.hicallmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.statistical.StatisticalCameraZoom;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hicallmanager.view.rulerutil.VibrateUtil;
import com.huawei.hicallmanager.view.zoombarutil.HandlerThreadUtil;
import com.huawei.hicallmanager.view.zoombarutil.ThumbCircleDrawInfo;
import com.huawei.hicallmanager.view.zoombarutil.ZoomChoice;
import com.huawei.hicallmanager.view.zoombarutil.ZoomUtils;
import com.huawei.hiuikit.widget.seekbar.TypeFaceUtil;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机变焦操作控件
 */
public class ZoomBar extends View {
    private static final String TAG = "ZoomBar";

    /**
     * Draws the dots and then the thumb, and turns a touch Y into a quick-choice index.
     */
    private DotsRuler mDotsRuler = new DotsRuler(this);

    private Thumb mThumb = new Thumb(this);

    /**
     * Set equal to the top margin by updateDotsMarginInPreview so that the quick-choice span is
     * centred; getDotPositionY and getBottomY subtract it.
     */
    private float mPreviewChoicesMarginBottom = 0f;

    private float mPreviewChoicesMarginTop = 0f;

    /**
     * Quick-choice count seen by the previous setCurrentValue call; a change in this count forces
     * a layout.
     */
    private int mQuickChoiceSize = 0;

    /**
     * Zoom shown in the thumb text; changed by onLayout, setCurrentValue and a quick-choice tap.
     */
    private float mCurrentZoom = 1.0f;

    /**
     * Passed into the thumb text drawing and also used as the ruler's lower filter bound.
     */
    private float mMinRatio = 0f;

    private float mDownEventY;

    private float mMoveEventY;

    /**
     * Set in ACTION_MOVE once the finger has travelled more than 50 px from the down point;
     * cleared after ACTION_UP or ACTION_CANCEL.
     */
    private boolean mIsSlideDown = false;

    private boolean mIsSlideUp = false;

    private int mOrientation = 0;

    private boolean mIsDownEventOutside = false;

    /**
     * Called only from onActionUp, and only when a tap or swipe changed the zoom; setCurrentValue
     * and onLayout never call it.
     */
    private OnZoomChangeListener mZoomChangeListener;

    /**
     * When true, the next onLayout skips sending the zoom to the media effect client and clears
     * the flag.
     */
    private boolean mIsZoomValueChanged = false;

    public interface OnZoomChangeListener {
        /**
         * Receives the zoom value of the quick choice that was selected.
         */
        void onZoomChange(float value);
    }

    public ZoomBar(Context context) {
        super(context);
    }

    public ZoomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZoomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Index into the filtered quick-choice list that the thumb sits on; it starts at 1, which
     * matches the default of getQuickChoiceIndex.
     */
    private int mQuickChoiceIndex = 1;

    /**
     * These static accessors are how the nested DotsRuler and Thumb read ZoomBar state through
     * their zoomBar reference.
     */
    public static float getCurrentZoom(ZoomBar bar) {
        return bar.mCurrentZoom;
    }

    public static float getMinRatio(ZoomBar bar) {
        return bar.mMinRatio;
    }

    public static float getPreviewChoicesMarginBottom(ZoomBar bar) {
        return bar.mPreviewChoicesMarginBottom;
    }

    public static float getPreviewChoicesMarginTop(ZoomBar bar) {
        return bar.mPreviewChoicesMarginTop;
    }

    public static Thumb getThumb(ZoomBar bar) {
        return bar.mThumb;
    }

    public static boolean isPointInThumb(ZoomBar bar, float touchY) {
        return bar.isInThumb(touchY);
    }

    /**
     * Eight-dot ruler laid out from the bottom of the view upward. Quick choice i sits on dot i*7,
     * so with two choices they take dots 0 and 7, the two ends.
     */
    public static class DotsRuler {
        /**
         * Dot offset between two adjacent quick choices
         */
        private static final int QUICK_CHOICE_INDEX_OFFSET_IN_PREVIEW = 7;

        /**
         * Max distance in dots between a touch point and a quick choice for the quick choice to respond
         */
        private static final int QUICK_CHOICE_RESPONSE_AREA = 3;

        /**
         * Dots total count
         */
        private static final int DOTS_TOTAL_COUNT = 8;

        /**
         * Title value text size
         */
        private static final float TEXT_SIZE = AppUtil.dpToPixel(9);

        private TextPaint paintValue;

        /**
         * Colour, style and width are set again before each dot is drawn.
         */
        private Paint paintDot = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Half the view width; used as the x of every dot and of the thumb centre.
         */
        private float centerX;

        /**
         * Interval between two dots
         */
        private float dotsSpace;

        private ZoomBar zoomBar;

        /**
         * Already filtered: within [minValue, maxValue] and free of duplicate values.
         */
        @NonNull
        private List<ZoomChoice> quickChoices = new ArrayList<>(0);

        /**
         * Read only inside setQuickChoices, so a bound changed later does not re-filter choices
         * that are already stored.
         */
        private float minValue = 0f;

        private float maxValue = 1f;

        /**
         * Dot index for each quick choice, in list order: 0, 7, 14 and so on.
         */
        private List<Integer> quickChoiceIndexs = new ArrayList<>(0);

        public DotsRuler(@NonNull ZoomBar zoomBar) {
            paintDot.setStyle(Paint.Style.STROKE);
            paintDot.setAntiAlias(true);
            paintDot.setColor(Color.WHITE);
            paintDot.setShadowLayer(5.0f, 0.0f, 0.0f, 0x40000000);
            paintValue = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paintValue.setColor(Color.WHITE);
            paintValue.setTextSize(TEXT_SIZE);
            paintValue.setTextAlign(Paint.Align.CENTER);
            paintValue.setShadowLayer(5.0f, 0.0f, 0.0f, 0x40000000);
            paintValue.setTypeface(TypeFaceUtil.getNormalFont());
            paintValue.setFakeBoldText(false);
            this.zoomBar = zoomBar;
        }

        /**
         * Reset ruler state
         *
         * @param dotsRuler DotsRuler
         */
        public static void resetState(DotsRuler dotsRuler) {
            // Rebuilds the dot indexes from the stored choices; ZoomBar.onLayout calls this when
            // the layout changed.
            dotsRuler.setState();
        }

        /**
         * Filter quick choice data which validated
         *
         * @param quickChoices quickChoices
         * @param minValue minValue
         * @param maxValue maxValue
         * @return Filtered quick choice data
         */
        @NonNull
        public static List<ZoomChoice> filterQuickChoices(@NonNull List<ZoomChoice> quickChoices,
                                                          float minValue, float maxValue) {
            List<ZoomChoice> validQuickChoices = new ArrayList<>(quickChoices.size());
            for (ZoomChoice quickChoice : quickChoices) {
                final float zoomValue = quickChoice.getZoomValue();
                // Both bounds are inclusive, so a choice equal to min or max is kept.
                if ((zoomValue < minValue) || (zoomValue > maxValue)) {
                    continue;
                }
                // Duplicates are compared with ZoomUtils.floatEqual; the first occurrence is kept
                // and the input order is preserved.
                if (isZoomValueExisted(validQuickChoices, zoomValue)) {
                    continue;
                }
                validQuickChoices.add(quickChoice);
            }
            return validQuickChoices;
        }

        /**
         * Get Quick Choice index based on current zoom value
         *
         * @param currentZoom Current zoom value
         * @param quickChoices choices
         * @return Quick Choice index
         */
        public static int getQuickChoiceIndex(float currentZoom,
                                              @NonNull List<ZoomChoice> quickChoices) {
            // Stays 1 for an empty list or for a zoom below the first choice. For values [0.6,
            // 1.0]: zoom 0.5 gives 1, zoom 0.8 gives 0, zoom 1.0 gives 1.
            int result = 1;
            final int quickChoiceSize = quickChoices.size();
            for (int i = 0; i < quickChoiceSize; i++) {
                // The 1e-07 tolerance lets a zoom equal to a choice select it. The loop stops at
                // the first value above the zoom, so it relies on the choices being in ascending
                // order.
                if (currentZoom > (quickChoices.get(i).getZoomValue() - 1e-07f)) {
                    result = i;
                } else {
                    break;
                }
            }
            return result;
        }

        /**
         * Get Quick Choice index of QuickChoices array after valided, default is 1
         *
         * @param currentZoom currentZoom
         * @return Quick Choice index
         */
        public int getQuickChoiceIndex(float currentZoom) {
            return getQuickChoiceIndex(currentZoom, quickChoices);
        }

        private static boolean isZoomValueExisted(@NonNull List<ZoomChoice> quickChoices,
                                                  float zoomValue) {
            for (ZoomChoice quickChoice : quickChoices) {
                if (ZoomUtils.floatEqual(quickChoice.getZoomValue(), zoomValue)) {
                    return true;
                }
            }
            return false;
        }

        private List<Integer> getQuickChoiceIndexs(
                @NonNull List<ZoomChoice> quickChoices) {
            List<Integer> quickChoiceIndexs = new ArrayList<>(quickChoices.size());
            // An empty list yields no dot indexes, so no dot is drawn as a quick-choice dot.
            if (quickChoices.size() == 0) {
                return quickChoiceIndexs;
            }
            final int quickChoiceSize = quickChoices.size();
            for (int index = 0; index < quickChoiceSize; index++) {
                quickChoiceIndexs.add(index * QUICK_CHOICE_INDEX_OFFSET_IN_PREVIEW);
            }
            return quickChoiceIndexs;
        }

        public void draw(@NonNull Canvas canvas) {
            // Only dots 0 to 7 are drawn, spaced dotsSpace apart upward from the bottom padding;
            // the preview margins are not applied here.
            for (int dotIndex = 0; dotIndex < DOTS_TOTAL_COUNT; dotIndex++) {
                final float dotY = zoomBar.getHeight() - zoomBar.getPaddingBottom()
                        - dotIndex * dotsSpace;
                drawScaleLine(canvas, dotIndex, dotY, quickChoiceIndexs);
            }
            // The thumb is drawn after the dots so that it sits on top of them.
            Thumb.draw(ZoomBar.getThumb(zoomBar), canvas, centerX);
        }

        public void drawScaleLine(Canvas canvas, int index, float y, List<Integer> quickChoiceIndexs) {
            // dots covered by the thumb are skipped
            if (ZoomBar.isPointInThumb(zoomBar, y)) {
                Log.info(TAG, "Touch point is in the Thumb, ignore ");
                return;
            }
            // A dot that holds a quick choice is drawn as a big white dot.
            if (quickChoiceIndexs.contains(index)) {
                drawScaleLine(canvas, ZoomUtils.RULER_BIG_DOT_RADIUS, 1, y);
                return;
            }

            // Small dots are drawn only below the last quick-choice dot. With choices at 0 and 7,
            // dots 1 to 6 are small. With a single choice, latestQuickIndex is 0 and only dot 0 is
            // drawn.
            int latestQuickIndex = 0;
            if (quickChoiceIndexs.size() > 1) {
                latestQuickIndex = quickChoiceIndexs.get(quickChoiceIndexs.size() - 1);
            }
            if (index < latestQuickIndex) {
                drawScaleLine(canvas, ZoomUtils.RULER_SMALL_DOT_RADIUS, 0, y);
            }
        }

        private void drawScaleLine(Canvas canvas, float circleRadius, int type, float scaleY) {
            paintDot.setStrokeWidth(1);
            paintDot.setStyle(Paint.Style.FILL);
            // type 1: quick choice dot in white, otherwise translucent dot
            if (type == 1) {
                paintDot.setColor(Color.WHITE);
            } else {
                paintDot.setColor(0x33FFFFFF);
            }
            paintDot.setShadowLayer(5.0f, 0.0f, 0.0f, 0x40000000);
            canvas.drawCircle(centerX, scaleY, circleRadius, paintDot);
        }

        public float getDotPositionY(int index) {
            final float marginBottom = ZoomBar.getPreviewChoicesMarginBottom(zoomBar);
            // For example, height 800, bottom padding 50, margin 0 and dotsSpace 100 put dot 7 at
            // y 50.
            return zoomBar.getHeight() - zoomBar.getPaddingBottom() - marginBottom
                    - index * dotsSpace;
        }

        private void setState() {
            quickChoiceIndexs = getQuickChoiceIndexs(quickChoices);
        }

        public void setWidthAndHeight(float ruleWidth, float rulerHeight) {
            // All dots and the thumb are centred horizontally.
            centerX = ruleWidth * 0.5f;
            float height = rulerHeight;
            // Divides by 7 so that the eight dots span the full ruler height, e.g. a height of 700
            // gives 100 px per step.
            dotsSpace = height / (DOTS_TOTAL_COUNT - 1);
        }

        public void setPaintColor(@ColorInt int color) {
            paintValue.setColor(color);
            paintDot.setColor(color);
        }

        public void setMinValue(float value) {
            minValue = value;
        }

        public void setMaxValue(float value) {
            maxValue = value;
        }

        public float getEachQuickChoiceDistance() {
            // Pixel distance between adjacent quick choices: seven dot steps.
            return dotsSpace * QUICK_CHOICE_INDEX_OFFSET_IN_PREVIEW;
        }

        public ZoomChoice getQuickChoice(int index) {
            // Returns null for an index at or beyond the list size.
            if (index < quickChoices.size()) {
                return quickChoices.get(index);
            }
            return null;
        }

        public float getQuickChoicePosition(int index) {
            // The dot indexes are rebuilt from the choices each time; an index out of range falls
            // back to dot 0.
            List<Integer> quickChoiceIndexs = getQuickChoiceIndexs(quickChoices);
            int offset = 0;
            if (index < quickChoiceIndexs.size()) {
                offset = quickChoiceIndexs.get(index);
            }
            return getDotPositionY(offset);
        }

        public int getQuickChoiceIndexByPosition(float y) {
            // Dot steps above the bottom padding, truncated toward zero; the margins are ignored.
            // Example: 650 px with dotsSpace 100 gives offset 6.
            int offset = (int) ((zoomBar.getHeight() - zoomBar.getPaddingBottom() - y) / dotsSpace);
            final int size = quickChoiceIndexs.size();
            for (int index = 0; index < size; index++) {
                int currentOffset = Math.abs(quickChoiceIndexs.get(index) - offset);
                // The first choice within 3 dots wins. Offset 6 matches dot 7 (choice 1); offset 3
                // matches dot 0 first; offsets that fit no choice return -1.
                if (currentOffset <= QUICK_CHOICE_RESPONSE_AREA) {
                    return index;
                }
            }
            return -1;
        }

        /**
         * ZoomBar uses this and getBottomY to build the band in which ACTION_DOWN is accepted.
         */
        public float getTopY() {
            final float marginTop = ZoomBar.getPreviewChoicesMarginTop(zoomBar);
            return zoomBar.getPaddingTop() + marginTop;
        }

        public float getBottomY() {
            final float marginBottom = ZoomBar.getPreviewChoicesMarginBottom(zoomBar);
            return zoomBar.getHeight() - zoomBar.getPaddingBottom() - marginBottom;
        }

        public int getQuickChoiceSize() {
            return quickChoices.size();
        }

        /**
         * The choices are filtered against the current min and max. The view is neither redrawn
         * nor re-laid out here.
         */
        public void setQuickChoices(List<ZoomChoice> quickChoiceList) {
            if (quickChoiceList == null) {
                this.quickChoices = new ArrayList<>(0);
            } else {
                this.quickChoices = filterQuickChoices(quickChoiceList, minValue, maxValue);
            }
            quickChoiceIndexs = getQuickChoiceIndexs(quickChoices);
        }

    }

    /**
     * Circular thumb centred on currentPositionY; its text is drawn by
     * ZoomUtils.drawThumbCircleZoomText.
     */
    public static class Thumb {
        private float currentPositionY;

        /**
         * Thumb diameter; it also sets the hit range in isInThumb and the margin of the touch
         * band.
         */
        private float thumbWidth = ZoomUtils.THUMB_WIDTH_DEFAULT;

        private Paint paintDot;

        private Paint paintValue;

        private ZoomBar zoomBar;

        private int thumbAlpha = 255;

        /**
         * Passed through ThumbCircleDrawInfo to the text drawing.
         */
        private int textOrientation = 0;

        public Thumb(ZoomBar zoomBar) {
            paintDot = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintDot.setStyle(Paint.Style.STROKE);
            paintDot.setAntiAlias(true);
            paintDot.setColor(Color.WHITE);
            paintDot.setShadowLayer(5.0f, 0.0f, 0.0f, 0x40000000);
            paintValue = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paintValue.setColor(Color.WHITE);
            paintValue.setTextAlign(Paint.Align.CENTER);
            paintValue.setShadowLayer(5.0f, 0.0f, 0.0f, 0x40000000);
            paintValue.setTypeface(TypeFaceUtil.getNormalFont());
            paintValue.setFakeBoldText(false);
            this.zoomBar = zoomBar;
        }

        /**
         * Draw the thumb
         *
         * @param thumb Thumb
         * @param canvas canvas
         * @param centerX centerX
         */
        public static void draw(@NonNull Thumb thumb, @NonNull Canvas canvas, float centerX) {
            // Static entry point that DotsRuler.draw uses to draw the thumb.
            thumb.drawThumb(canvas, centerX);
        }

        /**
         * Draw the thumb circle and its zoom text
         *
         * @param canvas canvas
         */
        private void drawThumb(@NonNull Canvas canvas, float centerX) {
            paintDot.setShadowLayer(5.0f, 0.0f, 0.0f, 0x40000000);
            paintDot.setStrokeWidth(ZoomUtils.THUMB_STROKE_WIDTH);
            paintDot.setStyle(Paint.Style.STROKE);
            paintDot.setAlpha(thumbAlpha);
            // The radius is reduced by THUMB_STROKE_RADIUS so that the stroked ring stays within
            // thumbWidth.
            canvas.drawCircle(centerX, currentPositionY,
                    thumbWidth * 0.5f - ZoomUtils.THUMB_STROKE_RADIUS, paintDot);
            paintDot.setStyle(Paint.Style.FILL);

            // Carries the centre, the current zoom, the min ratio, the view's scaleY and the text
            // orientation for the zoom text.
            final ThumbCircleDrawInfo drawInfo = new ThumbCircleDrawInfo(
                    new PointF(centerX, currentPositionY), ZoomBar.getCurrentZoom(zoomBar),
                    ZoomBar.getMinRatio(zoomBar), zoomBar.getScaleY(), textOrientation);
            ZoomUtils.drawThumbCircleZoomText(canvas, paintValue, drawInfo);
        }

        public float getWidth() {
            return thumbWidth;
        }

        public void setCurrentY(float doubleValue) {
            currentPositionY = doubleValue;
        }

        public void setOrientation(int orientation) {
            textOrientation = orientation;
        }

        public void setPaintColor(int color) {
            paintValue.setColor(color);
            paintDot.setColor(color);
        }

        /**
         * Top edge of the thumb: its centre minus half its width. getBottom adds the half width
         * instead.
         */
        public float getTop() {
            return currentPositionY - getWidth() * 0.5f;
        }

        public float getBottom() {
            return currentPositionY + getWidth() * 0.5f;
        }
    }

    /**
     * Open interval widened by 1e-07 on each side; DotsRuler uses it to skip covered dots, and
     * onActionUpInInitial uses it to ignore taps on the thumb.
     */
    private boolean isInThumb(float touchY) {
        return touchY > mThumb.getTop() - 1e-07f
                && touchY < mThumb.getBottom() + 1e-07f;
    }

    private boolean isZoomValueChanged() {
        return mIsZoomValueChanged;
    }

    /**
     * The old zoom is saved first so that the listener fires only when the zoom actually changed.
     */
    private void onActionUp(float touchY) {
        float oldZoomValue = mCurrentZoom;
        onActionUpInInitial(touchY);

        if (mZoomChangeListener != null && !ZoomUtils.floatEqual(oldZoomValue, mCurrentZoom)) {
            mZoomChangeListener.onZoomChange(mCurrentZoom);
        }
        Log.info(TAG, "onActionUp");
    }

    /**
     * Returns early when the touch is on the thumb, near no quick choice, or on the choice already
     * selected; otherwise it moves the thumb, takes the choice's zoom and gives click feedback.
     */
    private void onActionUpInInitial(float touchY) {
        if (isInThumb(touchY)) {
            return;
        }
        int quickChoiceIndex = mDotsRuler.getQuickChoiceIndexByPosition(touchY);
        if (quickChoiceIndex == -1) {
            return;
        }
        if (quickChoiceIndex == mQuickChoiceIndex) {
            return;
        }
        mQuickChoiceIndex = quickChoiceIndex;

        // Index 1 with two choices maps to dot 7, the top of the span.
        float positionY = mDotsRuler.getQuickChoicePosition(mQuickChoiceIndex);

        mThumb.setCurrentY(positionY);
        ZoomChoice zoomChoice = mDotsRuler.getQuickChoice(mQuickChoiceIndex);
        if (zoomChoice != null) {
            mCurrentZoom = zoomChoice.getZoomValue();
        }

        // Runs only when the selection actually changed.
        VibrateUtil.doClick();
    }

    private void setState() {
        DotsRuler.resetState(mDotsRuler);
    }

    private void updateDotsMarginInPreview() {
        // Example: a ruler height of 700 with two choices gives a quick-choice distance of 700 and
        // a margin of 0; one choice gives 350, and three give -350.
        float marginTopAndBottom = (getHeight() - getPaddingBottom() - getPaddingTop()
                - mDotsRuler.getEachQuickChoiceDistance() * (mDotsRuler.getQuickChoiceSize() - 1))
                * 0.5f;
        mPreviewChoicesMarginTop = mPreviewChoicesMarginBottom = marginTopAndBottom;
    }

    private void updateThumbY() {
        float positionY;
        // With fewer than two choices, the thumb stays on dot 0.
        if (mDotsRuler.getQuickChoiceSize() > 1) {
            positionY = mDotsRuler.getQuickChoicePosition(mQuickChoiceIndex);
        } else {
            positionY = mDotsRuler.getDotPositionY(0);
        }
        mThumb.setCurrentY(positionY);
    }

    /**
     * Get min zoom value
     *
     * @return Min zoom value
     */
    public float getMinZoomValue() {
        return mMinRatio;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public float getZoomValue() {
        return mCurrentZoom;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mDotsRuler.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.info(TAG, "onLayout");
        super.onLayout(changed, left, top, right, bottom);
        // read the current wide angle value from the media effect client
        float zoom = MediaEffectClientApi.create().getWideAngleValue();
        // Keeps the view in step with the wide-angle value that the client currently reports.
        if (!ZoomUtils.floatEqual(mCurrentZoom, zoom)) {
            mCurrentZoom = zoom;
        }
        setCurrentValue(zoom);
        // Redraws through HandlerThreadUtil.runOnMainThread.
        HandlerThreadUtil.runOnMainThread(this::invalidate);
        // Unless setZoomValueChanged(true) was called, the zoom is sent back through wideAngle and
        // reported to StatisticalCameraZoom via ThreadExecutor; otherwise only the flag is
        // cleared.
        if (!isZoomValueChanged()) {
            ThreadExecutor.getInstance().execute(() -> {
                MediaEffectClientApi.create().wideAngle(zoom);
                StatisticalCameraZoom.reportVoipCameraZoom(getContext(), zoom, true);
            });
        } else {
            setZoomValueChanged(false);
        }
        // The geometry below is recomputed only when the view's bounds changed.
        if (!changed) {
            Log.debug(TAG, "onLayout, not need to init");
            return;
        }

        // Vertical padding around the dots
        setPadding(0, AppUtil.dpToPixel(28), 0, AppUtil.dpToPixel(28));

        // Order matters: the dot indexes, then the selected index, then the dot spacing, and only
        // then the margins and thumb position, which depend on the spacing.
        setState();
        mQuickChoiceIndex = mDotsRuler.getQuickChoiceIndex(mCurrentZoom);
        final float rulerHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        mDotsRuler.setWidthAndHeight(getWidth(), rulerHeight);
        updateDotsMarginInPreview();

        updateThumbY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so it does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        if (event == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownEventY = event.getY();
                // A down touch is accepted only within one thumb width beyond the quick-choice
                // span. Returning false rejects it, so the view receives no further events of that
                // gesture.
                if ((mDownEventY > mDotsRuler.getBottomY() + mThumb.getWidth())
                        || (mDownEventY < mDotsRuler.getTopY() - mThumb.getWidth())) {
                    mIsDownEventOutside = true;
                } else {
                    mIsDownEventOutside = false;
                }
                if (mIsDownEventOutside) {
                    mIsDownEventOutside = false;
                    return false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDownEventOutside) {
                    mIsDownEventOutside = false;
                    return false;
                }
                // A swipe moves the target 100 px from the down point in the swipe direction; a
                // downward swipe moves it lower, toward smaller choice indexes. Without a swipe,
                // the down point itself is used.
                if (mIsSlideDown) {
                    onActionUp(mDownEventY + 100.0f);
                } else if (mIsSlideUp) {
                    onActionUp(mDownEventY - 100.0f);
                } else {
                    onActionUp(mDownEventY);
                }
                mIsSlideUp = false;
                mIsSlideDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveEventY = event.getY();
                // The 50 px threshold separates a swipe from a tap. If both directions are seen,
                // the downward one is checked first on ACTION_UP.
                if ((mMoveEventY > mDownEventY) && ((mMoveEventY - mDownEventY) > 50)
                        && !mIsDownEventOutside) {
                    mIsSlideDown = true;
                }
                if ((mDownEventY > mMoveEventY) && ((mDownEventY - mMoveEventY) > 50)
                        && !mIsDownEventOutside) {
                    mIsSlideUp = true;
                }
                return true;
            default:
                mIsDownEventOutside = false;
                return true;
        }
        mIsDownEventOutside = false;
        return true;
    }

    /**
     * Both the dot and thumb paints are recoloured, and a redraw is posted, which may be done from
     * any thread.
     */
    public void setColor(@ColorInt int color) {
        mDotsRuler.setPaintColor(color);
        mThumb.setPaintColor(color);
        postInvalidate();
    }

    /**
     * Set current zoom
     *
     * @param zoom Zoom value of this ZoomBar
     */
    public void setCurrentValue(float zoom) {
        // quick choice size, before initialization, default is 0
        int oldQuickChoiceSize = mQuickChoiceSize;

        // The count is refreshed from the ruler so that a later call can tell whether the choices
        // changed.
        mQuickChoiceSize = mDotsRuler.getQuickChoiceSize();

        int quickChoiceIndex = mDotsRuler.getQuickChoiceIndex(zoom);
        boolean isQuickChoiceIndexChanged = mQuickChoiceIndex != quickChoiceIndex;
        mQuickChoiceIndex = quickChoiceIndex;
        // forceLayout only marks the view; it does not itself schedule a layout pass.
        if (isQuickChoiceIndexChanged
                || !ZoomUtils.floatEqual(zoom, mCurrentZoom)
                || mQuickChoiceSize != oldQuickChoiceSize) {
            mCurrentZoom = zoom;
            forceLayout();
        }
        // The thumb is moved even when nothing changed, which keeps it in step with
        // mQuickChoiceIndex.
        updateThumbY();
    }

    /**
     * Set max zoom value
     *
     * @param max Max value of this ZoomBar
     */
    public void setMaxValue(float max) {
        mDotsRuler.setMaxValue(max);
    }

    /**
     * Set ZoomBar min zoom value
     *
     * @param min Min zoom value of this ZoomBar
     */
    public void setMinRatio(float min) {
        // This value is both the thumb's text ratio and the ruler's filter lower bound; set it
        // before setQuickChoices.
        mMinRatio = min;
        mDotsRuler.setMinValue(min);
    }

    public void setOnZoomChangeListener(OnZoomChangeListener listener) {
        mZoomChangeListener = listener;
    }

    /**
     * Set quick choices
     *
     * @param quickChoiceList Quick choices
     */
    public void setQuickChoices(List<ZoomChoice> quickChoiceList) {
        // Call this after setMinRatio and setMaxValue.
        mDotsRuler.setQuickChoices(quickChoiceList);
    }

    /**
     * Pass true to make the next onLayout skip sending the zoom back to the media effect client.
     */
    public void setZoomValueChanged(boolean zoomValueChanged) {
        mIsZoomValueChanged = zoomValueChanged;
    }
}
