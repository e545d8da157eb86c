/*
 * Draws a contact avatar tile: a ring, or a filled square for square shortcuts, painted with a
 * sweep gradient. Inside it goes the decoded contact photo, one letter taken from the display
 * name, or a tinted default avatar. Resources shared by every instance (default avatar drawables,
 * color typed arrays, colors, stroke widths) live in static fields that the constructor loads
 * under INIT_LOCK. Each instance copies the gradient colors into its own int arrays.
 * setContactDetails must run before draw for a letter to appear; draw decodes the photo bytes on
 * each call and then takes either the square path or the ring path.
 */
package com.huawei.hicontacts.photo;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.EmuiFeatureManager;

/**
 * Class that renders a contact photo using a Canvas. This photo is generated using a sweep
 * gradient with preset colors and renders a single letter on top of it if a letter is available
 * (otherwise uses the default avatar image)
 */
public class SweepTileDrawable extends TileDrawable {
    /**
     * Inclusive bounds of the character range getLetters searches; any char from START_CHAR to
     * END_CHAR can become the tile letter.
     */
    private static final char START_CHAR = 0x4E00;
    private static final char END_CHAR = 0x9FA5;
    /**
     * Guards the static caches: the constructor loads them, resetColors recycles them and draw
     * reads them, each while holding this lock.
     */
    private static final Object INIT_LOCK = new Object();
    private static final int TYPE_PERSON_LIST = 1;
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_PERSON_DETAIL = 2;
    /**
     * Divisor 2, used to halve widths, heights, stroke widths and spaces into centers, radii and
     * insets.
     */
    private static final float RADIUS_PARAMETER = 2f;
    /**
     * setOffset accepts offsets only in the closed range from -DEFAULT_OFFSET to DEFAULT_OFFSET.
     */
    private static final float DEFAULT_OFFSET = 0.5f;
    private static final int DEFAULT_FRACT = 1;
    private static final int TYPE_DEVICE_DETAIL = 3;
    /**
     * Rotation applied to the ring's sweep gradient about the tile center in drawDrawable.
     */
    private static final float HALF_CIRCLE_DEGREE = 180f;
    private static final int TYPE_DEVICE_LIST = 4;
    private static final int HASH_MASK = 0xfff;
    private final Rect mRect = new Rect();
    private boolean mIsShortcut = false;
    private boolean mIsCircle = true;
    private int mContactType = TYPE_PERSON_LIST;
    /**
     * The single character to draw, set by getLetters; when it is null, the letter-or-avatar
     * branches draw the default avatar instead.
     */
    private String mLetters;
    private float mScale = 1.0f;
    /**
     * Vertical shift, as a fraction of the tile size, applied to the letter and the default
     * avatar; setOffset limits its range.
     */
    private float mOffset = 0.0f;
    private float mLetterToTileRatio = 1.0f;
    private final Paint mPaint = new Paint();
    private Bitmap mSrcBitmap;
    /**
     * Encoded photo bytes, decoded again on each draw call; null means there is no photo.
     */
    private byte[] mPhotoBinaryData;
    private static volatile Drawable sDefaultPersonAvatarForList;
    private static volatile Drawable sDefaultPersonAvatarForDetail;
    private static volatile int sDefaultCircleColor;
    private static volatile int sDefaultGradientColor;
    private static volatile int sDefaultAvatarColorForList;
    private static volatile int sDefaultAvatarColorForDetail;
    private static volatile int sDefaultLetterFontColorForList;
    private static volatile int sDefaultLetterFontColorForDetail;
    private static volatile float sSweepStrokeWidthForList;
    private static volatile float sSweepStrokeWidthForDetail;
    private static volatile float sSweepSpace;
    private static volatile TypedArray sSweepCircleColors;
    private static volatile TypedArray sSweepGradientColors;
    private static volatile TypedArray sSweepLetterFontColors;
    /**
     * Stop positions for the sweep and linear gradients. Their lengths (four and three) must match
     * the number of colors in the matching typed arrays, or the gradient constructors throw.
     */
    private float[] mCirclePosition;
    private float[] mGradientPosition;
    private int[] mSweepCircleColorValues;
    private int[] mSweepGradientColorValues;

    public SweepTileDrawable(@NonNull Resources res, boolean isShortcut, int contactType) {
        this(res, isShortcut, contactType, null);
    }

    public SweepTileDrawable(@NonNull Resources res,
            boolean isShortcut, int contactType, byte[] photoBinaryData) {
        this(res, isShortcut, contactType, photoBinaryData, true);
    }

    public SweepTileDrawable(@NonNull Resources res,
            boolean isShortcut, int contactType, byte[] photoBinaryData, boolean isCircle) {
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mIsShortcut = isShortcut;
        mContactType = contactType;
        // Cloned so that later changes to the caller's array do not alter the photo that is drawn.
        mPhotoBinaryData = photoBinaryData != null ? photoBinaryData.clone() : null;
        mIsCircle = isCircle;
        // The shortcut ratio wins over the detail ratio when both apply; getFraction with base and
        // pbase of 1 returns the fraction's plain value.
        if (mIsShortcut) {
            mLetterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_for_Shortcut,
                    DEFAULT_FRACT, DEFAULT_FRACT);
        } else if (isDetailType()) {
            mLetterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_for_detail,
                    DEFAULT_FRACT, DEFAULT_FRACT);
        } else {
            mLetterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_for_list,
                    DEFAULT_FRACT, DEFAULT_FRACT);
        }
        // The static caches are shared across instances and threads, so loading them is serialized
        // with resetColors and draw.
        synchronized (INIT_LOCK) {
            initialize(res);
        }
    }

    /**
     * ASCII letters only; used by the fallback branch of getLetters.
     */
    private static boolean isEnglishLetter(char ch) {
        return 'A' <= ch && ch <= 'Z' || 'a' <= ch && ch <= 'z';
    }

    /**
     * Resets the cached sweep color arrays.
     */
    public static void resetColors() {
        synchronized (INIT_LOCK) {
            if (sSweepCircleColors != null) {
                sSweepCircleColors.recycle();
            }
            if (sSweepGradientColors != null) {
                sSweepGradientColors.recycle();
            }
            if (sSweepLetterFontColors != null) {
                sSweepLetterFontColors.recycle();
            }
            // After recycling, the fields are nulled so the next constructor reloads them; until
            // that happens, draw returns without painting.
            sSweepCircleColors = null;
            sSweepGradientColors = null;
            sSweepLetterFontColors = null;
        }
    }

    /**
     * Drawables and typed arrays load only while their static field is null, but the default
     * colors and sizes are re-read on every construction. The color arrays are then copied into
     * this instance's int arrays, with the default color used for any entry that cannot be read as
     * a color.
     */
    private void initialize(Resources resources) {
        if (sDefaultPersonAvatarForList == null) {
            sDefaultPersonAvatarForList = resources.getDrawable(
                    R.drawable.ic_honor_default_avatar_for_list);
        }
        if (sDefaultPersonAvatarForDetail == null) {
            sDefaultPersonAvatarForDetail = resources.getDrawable(
                    R.drawable.ic_honor_default_avatar_for_detail);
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
        sDefaultCircleColor = resources.getColor(R.color.sweep_circle_default_color);
        sDefaultGradientColor = resources.getColor(R.color.sweep_gradient_default_color);
        sDefaultAvatarColorForList = resources.getColor(R.color.sweep_list_avatar_default_color);
        sDefaultAvatarColorForDetail = resources.getColor(R.color
                .sweep_detail_avatar_default_color);
        sDefaultLetterFontColorForList = resources.getColor(R.color.sweep_list_letter_default_color);
        sDefaultLetterFontColorForDetail = resources.getColor(R.color
                .sweep_detail_letter_default_color);
        sSweepStrokeWidthForList = resources.getDimensionPixelSize(R.dimen
                .sweep_stroke_width_for_list);
        sSweepStrokeWidthForDetail = resources.getDimensionPixelSize(R.dimen
                .sweep_stroke_width_for_detail);
        sSweepSpace = resources.getDimensionPixelSize(R.dimen.sweep_space_for_detail);
        mSweepCircleColorValues = new int[sSweepCircleColors.length()];
        for (int index = 0; index < sSweepCircleColors.length(); index++) {
            mSweepCircleColorValues[index] = sSweepCircleColors.getColor(index,
                    sDefaultCircleColor);
        }
        mSweepGradientColorValues = new int[sSweepGradientColors.length()];
        for (int index = 0; index < sSweepGradientColors.length(); index++) {
            mSweepGradientColorValues[index] = sSweepGradientColors.getColor(index,
                    sDefaultGradientColor);
        }
        mCirclePosition = new float[]{0.0F, 0.5F, 0.8F, 1.0F};
        mGradientPosition = new float[]{0.0F, 0.5F, 1.0F};
    }

    @Override
    public void setIsPure(boolean isPure) {

    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        synchronized (INIT_LOCK) {
            // If resetColors has nulled any typed array, nothing is drawn until a new instance
            // reloads them.
            if (multiUnEmptyOr(
                    sSweepCircleColors, sSweepGradientColors, sSweepLetterFontColors)
            ) {
                return;
            }
            Bitmap bitmap = null;
            // decodeByteArray returns null for bytes it cannot decode, and such a tile is then
            // drawn as if it had no photo.
            if (mPhotoBinaryData != null) {
                bitmap = BitmapFactory.decodeByteArray(mPhotoBinaryData, 0,
                        mPhotoBinaryData.length);
            }
            // Circular tiles crop the photo through ContactPhotoManager, and an empty Optional
            // becomes null; square tiles use the decoded bitmap as is.
            if (mIsCircle) {
                mSrcBitmap = ContactPhotoManager
                        .createRoundPhotoWithScale(bitmap, isDetailType(), 0)
                        .orElse(null);
            } else {
                mSrcBitmap = bitmap;
            }
            // Only square shortcuts take the filled-square path; every other combination draws the
            // ring.
            if (mIsShortcut && !mIsCircle) {
                drawSquareDrawable(canvas);
                return;
            }
            drawDrawable(canvas);
        }
    }

    private void drawSquareDrawable(Canvas canvas) {
        // The square, letter and avatar below are painted only when no photo bitmap exists.
        if (mSrcBitmap == null) {
            Rect bounds = getBounds();
            mPaint.setColor(Color.GREEN);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            // The gradient is centered on the tile, for example at (50, 50) for 100x100 bounds,
            // and fills the whole rectangle. The shader is cleared afterwards so the letter or
            // avatar is not painted with it.
            SweepGradient sweepGradient = new SweepGradient(bounds.width() / RADIUS_PARAMETER,
                    bounds.height() / RADIUS_PARAMETER,
                    mSweepCircleColorValues, mCirclePosition);
            mPaint.setShader(sweepGradient);
            RectF rectF = new RectF(0, 0, bounds.width(), bounds.height());
            canvas.drawRect(rectF, mPaint);
            mPaint.setShader(null);
            if (mLetters != null) {
                drawLetter(canvas, bounds);
            } else {
                drawAvatar(canvas);
            }
        }
    }

    private void drawDrawable(Canvas canvas) {
        float strokeWidth;
        if (isDetailType()) {
            strokeWidth = sSweepStrokeWidthForDetail;
        } else {
            strokeWidth = sSweepStrokeWidthForList;
        }
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(Color.GREEN);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        Rect bounds = getBounds();
        SweepGradient sweepGradient = new SweepGradient(bounds.width() / RADIUS_PARAMETER,
                bounds.height() / RADIUS_PARAMETER, mSweepCircleColorValues, mCirclePosition);
        Matrix matrix = new Matrix();
        // Rotating the sweep 180 degrees about the tile center makes its first color stop start on
        // the left side instead of the right.
        matrix.setRotate(HALF_CIRCLE_DEGREE, bounds.width() / RADIUS_PARAMETER,
                bounds.height() / RADIUS_PARAMETER);
        sweepGradient.setLocalMatrix(matrix);
        mPaint.setShader(sweepGradient);
        // The rect is inset by half the stroke so the stroke stays inside the bounds: with 100x100
        // bounds and a 4px stroke, the arc rect spans 2 to 98 on each axis.
        RectF rectF = new RectF(strokeWidth / RADIUS_PARAMETER, strokeWidth / RADIUS_PARAMETER,
                bounds.width() - strokeWidth / RADIUS_PARAMETER, bounds.height()
                - strokeWidth / RADIUS_PARAMETER);
        canvas.drawArc(rectF, 0f, 360f, false, mPaint);
        mPaint.setShader(null);
        // With the theme feature on and a photo present, the photo replaces the letter and avatar.
        // The bitmap is recycled right after drawing, and the next draw decodes a new one.
        if (EmuiFeatureManager.isHonorThemeSupport() && mSrcBitmap != null) {
            if (mContactType == TYPE_DEVICE_DETAIL) {
                drawBg(canvas, bounds);
            }
            drawImportSrc(canvas);
            mSrcBitmap.recycle();
        } else {
            // Detail tiles get the filled gradient disc behind the letter or avatar; list tiles
            // show only the ring.
            if (isDetailType()) {
                drawBg(canvas, bounds);
            }
            if (mLetters != null) {
                drawLetter(canvas, bounds);
            } else {
                drawAvatar(canvas);
            }
        }
    }

    private void drawBg(Canvas canvas, Rect bounds) {
        // Smallest tile side, reduced below by the stroke and gap before halving. For example, a
        // 100x80 tile with a 4px stroke and 6px space gives a disc radius of (80 - 4 - 6) / 2 =
        // 35.
        int radius = (bounds.width() > bounds.height() ? bounds.height() : bounds.width());
        float strokeWidth;
        if (isDetailType()) {
            strokeWidth = sSweepStrokeWidthForDetail;
        } else {
            strokeWidth = sSweepStrokeWidthForList;
        }
        LinearGradient linearGradient = new LinearGradient(0, 0, bounds.width(), bounds.height(),
                mSweepGradientColorValues, mGradientPosition, Shader.TileMode.CLAMP);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShader(linearGradient);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), (radius
                - strokeWidth - sSweepSpace) / RADIUS_PARAMETER, mPaint);
        mPaint.setShader(null);
    }

    private void drawLetter(Canvas canvas, Rect bounds) {
        int size = (bounds.width() > bounds.height() ? bounds.height() : bounds.width());
        // Text size scales with the smaller tile side: mScale 1, a ratio of 0.5 and a 100px tile
        // give 50px text.
        mPaint.setTextSize(mScale * mLetterToTileRatio * size);
        // The typeface is set before getTextBounds, so those bounds are measured with the same
        // typeface that draws the letter.
        mPaint.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
        mPaint.getTextBounds(mLetters, 0, mLetters.length(), mRect);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        if (isDetailType()) {
            mPaint.setColor(sDefaultLetterFontColorForDetail);
        } else if (mIsShortcut && !mIsCircle) {
            mPaint.setColor(sDefaultLetterFontColorForDetail);
        } else {
            mPaint.setColor(sDefaultLetterFontColorForList);
        }
        // getTextBounds measures relative to the baseline, so subtracting mRect.exactCenterY puts
        // the glyph's center on the tile center. A glyph spanning -30 to 0 has center -15, so the
        // baseline lands 15px below center; letterOffset then shifts it by a fraction of the
        // height.
        float letterOffset = mOffset * bounds.height();
        canvas.drawText(mLetters, 0, mLetters.length(),
                bounds.centerX(), bounds.centerY() + letterOffset - mRect.exactCenterY(), mPaint);
    }

    private void drawAvatar(Canvas canvas) {
        Rect tmpRect = copyBounds();
        boolean isDetail = isDetailType();
        int index = (tmpRect.width() > tmpRect.height()) ? tmpRect.height() : tmpRect.width();
        int strokeWidth = (int) (isDetail ? sSweepStrokeWidthForDetail : sSweepStrokeWidthForList);
        // Gap kept between the avatar and the tile edge: twice the stroke for list tiles, or
        // stroke plus sSweepSpace for detail tiles.
        float space = strokeWidth * RADIUS_PARAMETER;
        if (isDetail) {
            space = strokeWidth + sSweepSpace;
        }
        int radius = (int) (mScale * index / RADIUS_PARAMETER);
        // For a 100x100 list tile with scale 1 and a 4px stroke: radius 50 and space 8, so left
        // and right come to 4 and 96. Top and bottom also get index * mOffset added, which moves
        // the avatar down for positive offsets.
        float leftSpace = tmpRect.centerX() - radius + (space / RADIUS_PARAMETER);
        float topSpace = tmpRect.centerY() - radius + (space / RADIUS_PARAMETER)
                + index * mOffset;
        float rightSpace = tmpRect.centerX() + radius - (space / RADIUS_PARAMETER);
        float bottomSpace = tmpRect.centerY() + radius - (space / RADIUS_PARAMETER)
                + index * mOffset;
        tmpRect.set((int) leftSpace, (int) topSpace, (int) rightSpace, (int) bottomSpace);
        int width = isDetail ? sDefaultPersonAvatarForDetail.getIntrinsicWidth() :
                sDefaultPersonAvatarForList.getIntrinsicWidth();
        int height = isDetail ? sDefaultPersonAvatarForDetail.getIntrinsicHeight() :
                sDefaultPersonAvatarForList.getIntrinsicHeight();
        mRect.set(0, 0, width, height);
        // The default drawables are static and shared, so the tint set here stays on them for
        // every instance until the next avatar draw tints them again.
        if (isDetail) {
            sDefaultPersonAvatarForDetail.setTint(sDefaultAvatarColorForDetail);
        } else if (mIsShortcut && !mIsCircle) {
            sDefaultPersonAvatarForList.setTint(sDefaultAvatarColorForDetail);
        } else {
            sDefaultPersonAvatarForList.setTint(sDefaultAvatarColorForList);
        }
        // The drawable's full intrinsic size (mRect) is drawn into the computed rectangle; nothing
        // is drawn if the conversion yields no bitmap.
        Bitmap bitmap = ContactPhotoManager.drawableToBitmap(isDetail
                ? sDefaultPersonAvatarForDetail : sDefaultPersonAvatarForList).orElse(null);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, mRect, tmpRect, mPaint);
        }
    }

    /**
     * Uses the same inset geometry as drawAvatar but ignores mOffset, so the photo stays centered;
     * mSrcBitmap must be non-null when this is called.
     */
    private void drawImportSrc(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        Rect tmpRect = copyBounds();
        boolean isDetail = isDetailType();
        int index = (tmpRect.width() > tmpRect.height()) ? tmpRect.height() : tmpRect.width();
        int strokeWidth = (int) (isDetail ? sSweepStrokeWidthForDetail : sSweepStrokeWidthForList);
        float space = strokeWidth * RADIUS_PARAMETER;
        if (isDetail) {
            space = strokeWidth + sSweepSpace;
        }
        int radius = (int) (mScale * index / RADIUS_PARAMETER);
        float leftSpace = tmpRect.centerX() - radius + (space / RADIUS_PARAMETER);
        float topSpace = tmpRect.centerY() - radius + (space / RADIUS_PARAMETER);
        float rightSpace = tmpRect.centerX() + radius - (space / RADIUS_PARAMETER);
        float bottomSpace = tmpRect.centerY() + radius - (space / RADIUS_PARAMETER);
        tmpRect.set((int) leftSpace, (int) topSpace, (int) rightSpace, (int) bottomSpace);
        int width = mSrcBitmap.getWidth();
        int height = mSrcBitmap.getHeight();
        mRect.set(0, 0, width, height);
        // Drawing a recycled bitmap throws, so a recycled source is skipped.
        if (!mSrcBitmap.isRecycled()) {
            canvas.drawBitmap(mSrcBitmap, mRect, tmpRect, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
    }

    @Override
    public void setOffset(float offset) {
        // Guava's checkArgument throws IllegalArgumentException for offsets outside -0.5 to 0.5,
        // and mOffset then stays unchanged.
        Preconditions.checkArgument(offset >= -DEFAULT_OFFSET && offset <= DEFAULT_OFFSET);
        mOffset = offset;
    }

    @Override
    public void setContactDetails(String displayName, String phoneticName) {
        // Only the display name is used; the phonetic name has no effect on the tile.
        getLetters(displayName);
    }

    @Override
    public void setIsCircular(boolean isCircular) {
        mIsCircle = isCircular;
    }

    /**
     * Scans the name from its last character backwards and takes the first char within START_CHAR
     * to END_CHAR. Only when none is found does it fall back to the first character, upper-cased
     * if it is an ASCII letter, so "bob" gives "B". A null or empty name, or one matching neither
     * rule, leaves mLetters as it was.
     */
    private void getLetters(String displayName) {
        if (displayName != null && displayName.length() > 0) {
            for (int i = displayName.length() - 1; i >= 0; i--) {
                char ch = displayName.charAt(i);
                if (ch < START_CHAR || ch > END_CHAR) {
                    continue;
                } else {
                    mLetters = String.valueOf(ch);
                    return;
                }
            }
            char displayNameCh = displayName.charAt(0);
            if (isEnglishLetter(displayNameCh)) {
                mLetters = String.valueOf(Character.toUpperCase(displayNameCh));
            }
        }
    }

    /**
     * Person and device detail tiles share the detail stroke, letter ratio and colors, and also
     * the background disc.
     */
    private boolean isDetailType() {
        return mContactType == TYPE_PERSON_DETAIL || mContactType == TYPE_DEVICE_DETAIL;
    }

    /**
     * Returns true as soon as any argument is null, which tells draw to skip painting.
     */
    private boolean multiUnEmptyOr(@NonNull TypedArray... array) {
        for (TypedArray everyArray : array) {
            if (everyArray == null) {
                return true;
            }
        }
        return false;
    }
}
