/*
 * Numbered selection box drawn by hand. The constructor reads colors, sizes and text from styled
 * attributes, then init builds the paints and a click handler. A click does not toggle on its own:
 * the SelectListener is asked about the state the box would take, and the box flips only when it
 * returns true. onDraw paints a border (only while unselected), then a filled rounded rectangle
 * whose color follows the selection, then the text centred inside (only while selected), all sized
 * from the values stored by onSizeChanged.
 */
package com.huawei.mediaselector.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.R;

public class TextCheckBox extends View {
    private static final String TAG = TextCheckBox.class.getSimpleName();

    /**
     * 宿主实现该接口，处理TextCheckBox的被选中逻辑
     *
     */
    public interface SelectListener {
        /**
         * 通知用户点击，是否处理该点击事件
         * 返回true代表该操作已被宿主处理，有效，将更新TextCheckBox的选中状态
         * 返回false代表该操作被宿主拒绝，无效，不更新TextCheckBox的选中状态
         *
         * @param willSelect boolean true代表该TextCheckBox即将被选中，false代表该TextCheckBox
         * @return boolean 返回true代表该操作已被宿主处理
         */
        boolean onSelect(boolean willSelect);
    }

    private static final float DEFAULT_TEXT_SIZE = 14f;

    /**
     * Inset in raw pixels, not converted by density, applied to every rounded rectangle and to the
     * text bounds.
     */
    private static final int PADDING = 5;

    /**
     * Default corner radius in dp, converted to pixels when the radius attribute is absent;
     * STROKE_WIDTH below works the same way.
     */
    private static final int ROUND_RADIUS = 4;

    private static final int STROKE_WIDTH = 1;

    /**
     * Extra touch margin in dp around the box, applied once the view is attached in init.
     */
    private static final float CHECKBOX_CLICK_AREA_EXPEND = 12;
    /**
     * Set only by onSizeChanged; both stay 0 until the first layout, so drawing before then uses
     * zero sizes.
     */
    private int mWidth;
    private int mHeight;
    private Paint mSolidPaint;
    private Paint mStrokePaint;
    private SelectListener mSelectListener;
    private Paint mTextPaint;
    private boolean mIsSelected = false;
    /**
     * Tracks setEnabled for the border color only. It starts false, so the border uses the
     * disabled color until setEnabled(true) is called.
     */
    private boolean mIsEnabled = false;
    private String mText;
    private int mBackgroundColorSelect;
    private int mBackgroundColorNormal;
    private float mStrokeWidth;
    private float mRadius;
    private float mTextSize;
    private int mTextColor;

    public TextCheckBox(Context context) {
        this(context, null);
    }

    public TextCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextCheckBox(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray is recycled in the finally block, so it is released even if reading an
        // attribute throws.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextCheckBox);
        try {
            mBackgroundColorNormal = array.getColor(R.styleable.TextCheckBox_backgroundColorNormal, getResources()
                    .getColor(R.color.ms_text_check_box_un_select_color, null));
            mBackgroundColorSelect = array.getColor(R.styleable.TextCheckBox_backgroundColorSelect, getResources()
                    .getColor(R.color.ms_text_check_box_select_color));
            // Text size falls back to 14sp, and stroke width and radius fall back to their dp
            // defaults; each is converted to pixels by DensityUtils.
            mTextSize = array.getDimension(R.styleable.TextCheckBox_textSize, DensityUtils.sp2px(context,
                    DEFAULT_TEXT_SIZE));
            mTextColor = array.getColor(R.styleable.TextCheckBox_textColor, getResources()
                    .getColor(R.color.ms_text_check_box_text_color, null));
            mText = array.getString(R.styleable.TextCheckBox_text);
            mStrokeWidth =
                    array.getDimension(R.styleable.TextCheckBox_strokeWidth, DensityUtils.dp2px(context, STROKE_WIDTH));
            mRadius = array.getDimension(R.styleable.TextCheckBox_radius, DensityUtils.dp2px(context, ROUND_RADIUS));
        } finally {
            array.recycle();
        }
        // init must follow attribute parsing, because the paints take the stroke width, text size,
        // text color and background color read above.
        init();
    }

    private void dragStroke(Canvas canvas) {
        // The border is drawn only while unselected, with one color when enabled and another when
        // disabled.
        if (!mIsSelected) {
            if (mIsEnabled) {
                mStrokePaint.setColor(getResources().getColor(R.color.emui_color_bg_floating));
            } else {
                mStrokePaint.setColor(getResources().getColor(R.color.emui_color_divider_horizontal_dark));
            }
            canvas.drawRoundRect(PADDING, PADDING, mWidth - 2 * PADDING, mHeight - 2 * PADDING, mRadius,
                    mRadius, mStrokePaint);
        }
    }

    private void drawBackGround(Canvas canvas) {
        if (!mIsSelected) {
            mSolidPaint.setColor(mBackgroundColorNormal);
        } else {
            mSolidPaint.setColor(mBackgroundColorSelect);
        }
        // The fill is drawn after the border on the same rectangle, so it paints over the border's
        // inner half.
        canvas.drawRoundRect(PADDING, PADDING, mWidth - 2 * PADDING, mHeight - 2 * PADDING, mRadius,
                mRadius, mSolidPaint);
    }

    private void drawText(Canvas c) {
        if (mIsSelected) {
            RectF rect = new RectF(PADDING, PADDING, mWidth - 2 * PADDING, mHeight - 2 * PADDING);
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            // distance shifts the baseline so the font's top-to-bottom box is centred on the
            // rectangle. For example, top -20 and bottom 5 give 25/2 - 5 = 7.5, so the glyph box
            // runs from centerY - 12.5 to centerY + 12.5.
            float distance = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            float baseline = rect.centerY() + distance;
            c.drawText(mText, rect.centerX(), baseline, mTextPaint);
        }
    }

    private void init() {
        // A missing or empty text attribute defaults to the number 1.
        if (TextUtils.isEmpty(mText)) {
            mText = String.valueOf(1);
        }
        // post delays the touch-area expansion until the view is attached and the queued task runs
        // on its thread.
        post(() -> UiUtils.expandTouchArea(this, DensityUtils.dp2px(getContext(), CHECKBOX_CLICK_AREA_EXPEND)));
        setClickable(true);
        setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The listener receives the would-be state, !mIsSelected. With no listener set, or
                // with a false reply, the click leaves the box as it was.
                if (mSelectListener != null && mSelectListener.onSelect(!mIsSelected)) {
                    toggle();
                }
            }

            @Override
            public void onDuplicateClick() {

            }
        });

        mSolidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSolidPaint.setColor(mBackgroundColorNormal);
        mSolidPaint.setStyle(Paint.Style.FILL);

        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setColor(getResources().getColor(R.color.emui_color_bg_floating));
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void toggle() {
        mIsSelected = !mIsSelected;
        // invalidate schedules onDraw so the new state shows.
        invalidate();
    }

    public boolean isChecked() {
        return mIsSelected;
    }

    @Override
    public void onDraw(Canvas canvas) {
        LogUtils.info(TAG, "onDraw: mWidth: " + mWidth + ", mHeight:" + mHeight);
        dragStroke(canvas);
        drawBackGround(canvas);
        drawText(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        LogUtils.info(TAG, "onSizeChanged: mWidth: " + mWidth + ", mHeight:" + mHeight);
    }

    /**
     * Changes the state without invalidating, so the box shows the new state on its next redraw
     * from any other cause.
     */
    public void setChecked(boolean checked) {
        mIsSelected = checked;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Mirrored for dragStroke, which picks the border color from this flag.
        mIsEnabled = enabled;
    }

    public void setSelectListener(SelectListener selectListener) {
        mSelectListener = selectListener;
    }

    /**
     * 用于动态调整数据显示
     *
     * @param showText 显示序号信息
     */
    public void setText(String showText) {
        // Changes the shown number at runtime; the text appears only while the box is selected.
        mText = showText;
        invalidate();
    }
}
