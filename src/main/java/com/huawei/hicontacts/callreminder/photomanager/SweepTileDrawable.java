/*
 * Draws a round contact tile: a ring stroked with a sweep gradient, and inside it either one
 * letter taken from the display name or a photo, with a tinted default avatar when there is no
 * photo. Resource arrays and default colors are static and are loaded under INIT_LOCK by the
 * constructors, and each instance copies the ring colors into its own array. setContactDetails
 * picks the letter. draw paints the ring, then the letter or avatar, while holding INIT_LOCK so
 * resetColors cannot recycle the shared arrays in the middle of a draw. After resetColors, draw
 * paints nothing until a new instance is constructed and reloads them.
 */
package com.huawei.hicontacts.callreminder.photomanager;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.huawei.hicontacts.R;

public class SweepTileDrawable extends TileDrawable {
    private static final float HALF_CIRCLE_DEGREE = 180f;
    private static final int DEFAULT_FRACT = 1;
    private static final char START_CHAR = 0x4E00;
    private static final char END_CHAR = 0x9FA5;
    private static final float RADIUS_PARAMETER = 2.0f;

    /**
     * Guards the static resource fields; initialize, resetColors and draw all run while holding
     * it.
     */
    private static final Object INIT_LOCK = new Object();

    // Private values for resources
    private static volatile Drawable sDefaultPersonAvatarForList;
    private static volatile TypedArray sSweepLetterFontColors;
    private static volatile TypedArray sSweepCircleColors;
    private static volatile TypedArray sSweepGradientColors;
    private static volatile int sDefaultCircleColor;
    private static volatile int sDefaultGradientColor;
    private static volatile int sDefaultAvatarColorForList;
    private static volatile int sDefaultLetterFontColorForList;
    private static volatile float sSweepStrokeWidthForList;

    // Color values for circle and gradient
    private int[] mSweepCircleColorValues;
    private int[] mSweepGradientColorValues;

    // Reused rect for text and bitmap bounds
    private final Rect mRect = new Rect();

    // Private variables
    private float mScale = 1f;
    private float mOffset = 0f;
    private float mLetterToTileRatio = 1.0F;
    private String mLetters;
    private byte[] mPhotoBinaryData;
    /**
     * Stops for the sweep gradient, paired index by index with mSweepCircleColorValues.
     */
    private float[] mCirclePositions;
    private final Paint mPaint = new Paint();

    /**
     * Constructor for the class SweepTileDrawable. Get the default, circle and gradient
     * colors from resources.
     *
     * @param resources The resources for getting the default avatar, colors and stroke width
     */
    public SweepTileDrawable(@NonNull Resources resources) {
        this(resources, null);
    }

    /**
     * Constructor for the class SweepTileDrawable. Get the default, circle and gradient colors from
     * resources and keep a copy of the photo data, if any.
     *
     * @param resources The resources for getting the default avatar, colors and stroke width.
     * @param photoBinaryData The encoded photo to draw, or null to draw the default avatar.
     */
    public SweepTileDrawable(@NonNull Resources resources, byte[] photoBinaryData) {
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        // This is a fraction resource with base and parent base 1, so the result is the raw ratio,
        // later multiplied by the tile's shorter side.
        mLetterToTileRatio = resources.getFraction(R.dimen.letter_to_tile_ratio_for_list, DEFAULT_FRACT, DEFAULT_FRACT);
        // The array is copied so that later changes to the caller's array do not alter the drawn
        // photo.
        mPhotoBinaryData = photoBinaryData != null ? photoBinaryData.clone() : null;
        synchronized (INIT_LOCK) {
            initialize(resources);
        }
    }

    /**
     * Reset the cached colors.
     */
    public static void resetColors() {
        synchronized (INIT_LOCK) {
            if (sSweepCircleColors != null) {
                // Each TypedArray may be recycled only once. The fields are nulled right after, so
                // a second call skips them and initialize knows to reload them.
                sSweepCircleColors.recycle();
            }
            if (sSweepGradientColors != null) {
                sSweepGradientColors.recycle();
            }
            if (sSweepLetterFontColors != null) {
                sSweepLetterFontColors.recycle();
            }
            sSweepCircleColors = null;
            sSweepGradientColors = null;
            sSweepLetterFontColors = null;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        synchronized (INIT_LOCK) {
            // multiUnEmptyOr returns true when any of the arrays is null, which happens after
            // resetColors and before a new constructor reloads them; the whole draw is then
            // skipped.
            if (multiUnEmptyOr(sSweepCircleColors, sSweepGradientColors, sSweepLetterFontColors)) {
                return;
            }
            drawDrawable(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        mPaint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // The round tile leaves its corners unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
    }

    @Override
    public void setContactDetails(String displayName, String lookupKey) {
        // Only the display name is used; lookupKey is ignored.
        getLetters(displayName);
    }

    private void initialize(Resources resources) {
        // Each static array is loaded only while it is null, but the default colors and stroke
        // width below are re-read on every construction.
        if (sDefaultPersonAvatarForList == null) {
            sDefaultPersonAvatarForList =
                    resources.getDrawable(R.drawable.ic_default_avatar_for_honor_list);
        }
        if (sSweepCircleColors == null) {
            sSweepCircleColors = resources.obtainTypedArray(R.array.sweep_circle_colors);
        }
        if (sSweepGradientColors == null) {
            sSweepGradientColors = resources.obtainTypedArray(R.array.sweep_gradient_colors);
        }
        if (sSweepLetterFontColors == null) {
            sSweepLetterFontColors = resources.obtainTypedArray(R.array.sweep_list_letter_colors);
        }

        // Extract default values from resources
        sDefaultCircleColor = resources.getColor(R.color.sweep_circle_default_color);
        sDefaultGradientColor = resources.getColor(R.color.sweep_gradient_default_color);
        sDefaultAvatarColorForList = resources.getColor(R.color.sweep_list_avatar_default_color);
        sDefaultLetterFontColorForList =
                resources.getColor(R.color.sweep_list_letter_default_color);
        sSweepStrokeWidthForList =
                resources.getDimensionPixelSize(R.dimen.sweep_stroke_width_for_list);

        // Extract circle colors from resources no matter whether use them or not
        mSweepCircleColorValues = new int[sSweepCircleColors.length()];
        for (int i = 0, l = sSweepCircleColors.length(); i < l; ++i) {
            mSweepCircleColorValues[i] = sSweepCircleColors.getColor(i, sDefaultCircleColor);
        }

        // Extract gradient colors from resources so that can bind with corresponding position
        mSweepGradientColorValues = new int[sSweepGradientColors.length()];
        for (int i = 0, l = sSweepGradientColors.length(); i < l; ++i) {
            mSweepGradientColorValues[i] = sSweepGradientColors.getColor(i, sDefaultGradientColor);
        }

        // Define color positions of the sweep gradient
        mCirclePositions = new float[] { 0f, 0.5f, 0.8f, 1f };
    }

    private void drawDrawable(Canvas canvas) {
        // Draw the gradient circle, then the letter or the avatar inside it
        mPaint.setStrokeWidth(sSweepStrokeWidthForList);
        mPaint.setColor(0xFF00FF00);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        Rect bounds = getBounds();
        // The gradient center and the arc rectangle use only the bounds' width and height,
        // measured from (0,0).
        SweepGradient sweepGradient = new SweepGradient(bounds.width() / RADIUS_PARAMETER,
                bounds.height() / RADIUS_PARAMETER, mSweepCircleColorValues, mCirclePositions);
        Matrix gradientMatrix = new Matrix();
        // Rotating 180 degrees about the center moves the gradient's starting point from 3 o'clock
        // to 9 o'clock.
        gradientMatrix.setRotate(HALF_CIRCLE_DEGREE, bounds.width() / RADIUS_PARAMETER,
                bounds.height() / RADIUS_PARAMETER);
        sweepGradient.setLocalMatrix(gradientMatrix);
        mPaint.setShader(sweepGradient);
        // A stroke is centered on its path, so the rectangle is inset by half the stroke width on
        // each side. With a 4 px stroke in a 100 px tile the rectangle spans 2 to 98, and the ring
        // reaches the edge without clipping. A sweep from 0 to 360 closes the circle.
        canvas.drawArc(
                new RectF(
                        sSweepStrokeWidthForList / RADIUS_PARAMETER,
                        sSweepStrokeWidthForList / RADIUS_PARAMETER,
                        bounds.width() - sSweepStrokeWidthForList / RADIUS_PARAMETER,
                        bounds.height() - sSweepStrokeWidthForList / RADIUS_PARAMETER),
                0,
                360,
                false,
                mPaint);
        // The shader is cleared so the letter and the bitmap use the plain paint instead of the
        // gradient.
        mPaint.setShader(null);
        if (mLetters != null) {
            drawLetter(canvas, bounds);
        } else {
            drawAvatar(canvas);
        }
    }

    private void drawLetter(Canvas canvas, Rect bounds) {
        int left;
        if (bounds.width() > bounds.height()) {
            left = bounds.height();
        } else {
            left = bounds.width();
        }
        // The text size scales with the shorter side of the tile. A 100x80 tile with ratio 0.5 and
        // scale 1 gives 40 px text.
        mPaint.setTextSize(mScale * mLetterToTileRatio * left);
        mPaint.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
        mPaint.getTextBounds(mLetters, 0, mLetters.length(), mRect);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        mPaint.setColor(sDefaultLetterFontColorForList);
        // getTextBounds measures relative to the baseline, so subtracting exactCenterY puts the
        // glyph's visual center on the tile center, shifted by mOffset times the height.
        canvas.drawText(
                mLetters,
                0,
                mLetters.length(),
                bounds.centerX(),
                bounds.centerY() + mOffset * bounds.height() - mRect.exactCenterY(),
                mPaint);
    }

    private void drawAvatar(Canvas canvas) {
        int drawableWidth, drawableHeight;
        Rect bounds = copyBounds();
        int length;
        if (bounds.width() > bounds.height()) {
            length = bounds.height();
        } else {
            length = bounds.width();
        }
        // The stroke width is truncated to whole pixels and then doubled; half of that, one stroke
        // width, is taken off each side below.
        float realBorderWidth = ((int) sSweepStrokeWidthForList) * RADIUS_PARAMETER;
        int radius = (int) (mScale * length / RADIUS_PARAMETER);
        // Example: 100x100 bounds at the origin, scale 1 and a 4 px stroke give radius 50 and the
        // rectangle 4,4,96,96, which keeps the picture inside the ring.
        bounds.set(
                (int)
                        (bounds.centerX()
                                - radius
                                + realBorderWidth / RADIUS_PARAMETER),
                (int)
                        (bounds.centerY()
                                - radius
                                + realBorderWidth / RADIUS_PARAMETER
                                + mOffset * length),
                (int)
                        (bounds.centerX()
                                + radius
                                - realBorderWidth / RADIUS_PARAMETER),
                (int)
                        (bounds.centerY()
                                + radius
                                - realBorderWidth / RADIUS_PARAMETER
                                + mOffset * length));
        Bitmap bitmap = null;
        if (mPhotoBinaryData != null) {
             bitmap =
                    BitmapFactory.decodeByteArray(mPhotoBinaryData, 0, mPhotoBinaryData.length);
            // Undecodable photo data yields no bitmap
            drawableWidth = bitmap != null ? bitmap.getWidth() : 0;
            drawableHeight = bitmap != null ? bitmap.getHeight() : 0;
        } else {
            // setTint changes the shared static drawable, so the default avatar of every instance
            // uses this tint.
            sDefaultPersonAvatarForList.setTint(sDefaultAvatarColorForList);
            bitmap = ContactPhotoManager.drawableToBitmap(sDefaultPersonAvatarForList).orElse(null);
            drawableWidth = sDefaultPersonAvatarForList.getIntrinsicWidth();
            drawableHeight = sDefaultPersonAvatarForList.getIntrinsicHeight();
        }
        // The source rectangle covers the decoded photo size, or the avatar's intrinsic size, and
        // drawBitmap scales it into the inset bounds. Without a bitmap only the ring remains.
        mRect.set(0, 0, drawableWidth, drawableHeight);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, mRect, bounds, mPaint);
        }
    }

    /**
     * Takes the last CJK ideograph in the name; if there is none, takes the first character,
     * upper-cased, only when it is an ASCII letter. Otherwise mLetters is cleared, so the default
     * avatar is drawn.
     */
    private void getLetters(String displayName) {
        // Examples: "Anna" gives "A", "9 Lives" gives null, and a name with ideographs anywhere in
        // it uses the last one.
        mLetters = null;
        if (displayName != null && displayName.length() > 0) {
            for (int i = displayName.length() - 1; i >= 0; i--) {
                char current = displayName.charAt(i);
                if (current >= START_CHAR && current <= END_CHAR) {
                    mLetters = String.valueOf(current);
                    return;
                }
            }
            char first = displayName.charAt(0);
            if (isEnglishLetter(first)) {
                mLetters = String.valueOf(Character.toUpperCase(first));
            }
        }
    }

    /**
     * Returns true as soon as any array is null, and false only when all of them are loaded.
     */
    private boolean multiUnEmptyOr(@NonNull TypedArray... targets) {
        for (TypedArray type : targets) {
            if (type == null) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEnglishLetter(char c) {
        if ('A' <= c && c <= 'Z' || 'a' <= c && c <= 'z') {
            return true;
        }
        return false;
    }
}
