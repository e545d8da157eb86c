/*
 * Draws a progress mask with an ImageView child that shows a bitmap. The top (1 − progress) share
 * of the bitmap is filled with a translucent light or dark tint and the bottom share with
 * mProgressColor. setProgress, showProgress and resetProgress turn the mask on and ask for a
 * redraw. onDraw then sizes the bitmap to the view, paints both rounded rectangles into it and
 * invalidates the child, while hideProgress turns the mask off. The dark tint is used whenever
 * updateBackgroundMode set dark mode or CommonUtils reports night mode.
 */
package com.huawei.emoticons.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.emoticons.R;
import com.huawei.emoticons.util.CommonUtils;

/**
 * 带进度遮罩的视图
 */
public class ProgressView extends FrameLayout {
    /**
     * ARGB tint for the unfilled share in light mode; the dark value below shares its alpha byte.
     */
    private static final int DEFAULT_COLOR = 0x61ffffff;

    private static final int DEFAULT_DARK_COLOR = 0x61181818;

    // 背景圆角
    private float mBackgroundRadius;

    private Paint mDefaultPaint;

    private RectF mDefaultRectF;

    /**
     * Being transparent, the filled share is drawn as clear, so only the unfilled share shows a
     * tint.
     */
    private int mProgressColor = Color.TRANSPARENT;

    private Paint mProgressPaint;

    /**
     * Fraction from 0 to 1, kept in range by setProgress.
     */
    private float mProgress = 0.0f;

    private ImageView mProgressView;

    private RectF mProgressRectF;

    /**
     * Draws into the bitmap shown by mProgressView; a new one is made when the size changes.
     */
    private Canvas mProgressCanvas;

    /**
     * onDraw paints nothing while this is false.
     */
    private boolean mIsNeedShowProgress;

    private Handler mUiHandler;

    private volatile boolean mIsDarkMode = false;

    public ProgressView(@NonNull Context context) {
        super(context);
        // Main-thread handler used to hand the new bitmap to the child view.
        mUiHandler = new Handler(Looper.getMainLooper());
        init(context);
    }

    public ProgressView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mUiHandler = new Handler(Looper.getMainLooper());
        init(context);
    }

    public ProgressView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mUiHandler = new Handler(Looper.getMainLooper());
        init(context);
    }

    public ProgressView(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mUiHandler = new Handler(Looper.getMainLooper());
        init(context);
    }

    private void init(Context context) {
        // Paints are set up before the context check, so they exist even with a null context. In
        // that case the radius stays 0 and mProgressView stays null, and onDraw returns early.
        initPaint();
        if (context == null) {
            return;
        }
        mBackgroundRadius = context.getResources()
                .getDimension(R.dimen.em_emoji_click_bg_radius);
        initView(context);
    }

    private void initPaint() {
        mDefaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDefaultPaint.setFilterBitmap(true);
        mDefaultPaint.setAntiAlias(true);
        mDefaultPaint.setDither(true);
        mDefaultPaint.setStyle(Paint.Style.FILL);

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setFilterBitmap(true);
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setDither(true);

        initPaintColor();
    }

    private void initPaintColor() {
        if (mIsDarkMode || CommonUtils.isNightMode()) {
            mDefaultPaint.setColor(DEFAULT_DARK_COLOR);
        } else {
            mDefaultPaint.setColor(DEFAULT_COLOR);
        }

        mProgressPaint.setColor(mProgressColor);
    }

    private void initView(Context context) {
        mProgressView = new ImageView(context);
        // A FrameLayout skips onDraw by default; this turns it back on.
        setWillNotDraw(false);
    }

    private void updatePaintColor() {
        if (mIsDarkMode || CommonUtils.isNightMode()) {
            mDefaultPaint.setColor(DEFAULT_DARK_COLOR);
        } else {
            mDefaultPaint.setColor(DEFAULT_COLOR);
        }
    }

    public void hideProgress() {
        if (mProgressView != null) {
            mProgressView.setVisibility(GONE);
        }
        // With the flag off, onDraw stops painting; the child keeps its last bitmap but is hidden.
        mIsNeedShowProgress = false;
        postInvalidate();
    }

    /**
     * 是否显示进度条
     *
     * @return true 显示 false 不显示
     */
    public boolean isShowProgress() {
        return mIsNeedShowProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        // 没有需要显示的进度条，直接返回
        if (!mIsNeedShowProgress) {
            return;
        }
        if (mProgressView == null) {
            return;
        }
        // Colors are read again on each draw, so a night-mode change shows without a call to
        // updateBackgroundMode.
        updatePaintColor();
        // Example: height 100 and progress 0.3 give a tinted share from 0 to 70 and a filled share
        // from 70 to 100.
        mDefaultRectF = new RectF(0, 0, width, (1 - mProgress) * height);
        mProgressRectF = new RectF(0, (1 - mProgress) * height, width, height);
        // A new bitmap is made on the first draw or when the child's size differs from this
        // view's. The child is removed and added again so it is attached as the last child.
        if (mProgressCanvas == null || mProgressView.getWidth() != width || mProgressView.getHeight() != height) {
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mProgressCanvas = new Canvas(bitmap);
            // The bitmap is handed to the child through the main-thread handler.
            mUiHandler.post(() -> mProgressView.setImageBitmap(bitmap));
            removeView(mProgressView);
            addView(mProgressView);
            mProgressView.setVisibility(VISIBLE);
        }
        // Clears the last frame so a shrinking share leaves nothing behind.
        mProgressCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mProgressCanvas.drawRoundRect(mDefaultRectF, mBackgroundRadius, mBackgroundRadius, mDefaultPaint);
        mProgressCanvas.drawRoundRect(mProgressRectF, mBackgroundRadius, mBackgroundRadius, mProgressPaint);
        // The child must redraw to show the new bitmap contents.
        mProgressView.postInvalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        postInvalidate();
    }

    public void resetProgress() {
        mProgress = 0.0f;

        // 重置为0之后进度条不会消失
        showProgress();
    }

    public void setBackgroundRadius(float backgroundRadius) {
        mBackgroundRadius = backgroundRadius;
    }

    /**
     * 设置进度
     *
     * @param progress 0-1之间的值
     */
    public void setProgress(float progress) {
        // Out-of-range values are clamped: 1.5 becomes 1.0 and -0.2 becomes 0.
        mProgress = progress;

        if (mProgress < 0) {
            mProgress = 0.0f;
        }

        if (mProgress > 1.0f) {
            mProgress = 1.0f;
        }
        // The first progress value also turns the mask on, without a separate showProgress call.
        if (!mIsNeedShowProgress) {
            mIsNeedShowProgress = true;

            if (mProgressView != null) {
                mProgressView.setVisibility(VISIBLE);
            }
        }

        // 调用onDraw回调重新绘制
        postInvalidate();
    }

    public void showProgress() {
        if (mProgressView != null) {
            mProgressView.setVisibility(VISIBLE);
        }
        mIsNeedShowProgress = true;
        // 调用onDraw回调重新绘制
        postInvalidate();
    }

    /**
     * 更新背景模式
     *
     * @param isDarkMode 是否为深色模式
     */
    public void updateBackgroundMode(boolean isDarkMode) {
        // Acts only on a change, avoiding needless redraws.
        if (mIsDarkMode != isDarkMode) {
            mIsDarkMode = isDarkMode;
            updatePaintColor();
            // 调用onDraw回调重新绘制
            postInvalidate();
        }
    }
}
