/*
 * Draws a contact avatar tile: a gradient circle or square, with one letter taken from the display
 * name on top, or a tinted default person icon when the name yields no letter. The constructor
 * picks a letter-to-tile ratio from the shortcut flag and contact type, then loads the shared
 * color tables under INIT_LOCK. setContactDetails stores the identifier and picks the letter, and
 * the identifier's hash selects the matching gradient and letter colors. draw holds the same lock
 * while drawLetterTile paints the background and then calls drawLetter or drawAvatar, both sized
 * and shifted by mScale and mOffset.
 */
package com.huawei.user.drawable;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiservice.R;
import com.huawei.user.manager.ContactPhotoManager;

/**
 * custom drawable of avatar
 *
 */
public class LetterTileDrawable extends TileDrawable {
    private static final int TYPE_DEFAULT = 1;
    // Type of detail contacts and groups
    private static final int TYPE_PERSON_DETAIL = 2;
    // Type of detail devices
    private static final int TYPE_DEVICE_DETAIL = 3;
    // Type of contacts and groups
    private static final int TYPE_PERSON_LIST = 1;
    // Mask for bitwise hash code values
    private static final int HASH_MASK = 4095;
    // Limit of the allowed offset range
    private static final float DEFAULT_OFFSET = 0.5f;
    /**
     * Divisor applied to the tile's short side to get the circle radius; for 96x120 bounds the
     * radius is 48.
     */
    private static final float RADIUS_PARAMETER = 2.0f;
    // 设置字体粗细
    private static final String FONT_FAMILY_MEDIUM = "HwChinese-medium";
    private static final char START_CHAR = '\u4E00';
    private static final char END_CHAR = '\u9FA5';
    /**
     * Passed as both base and pbase to getFraction, so a fraction resource comes back unscaled,
     * for example 50% gives 0.5.
     */
    private static final int DEFAULT_FRACT = 1;
    /**
     * Guards the static tables, which each constructor reloads and draw reads, so a draw never
     * sees a half-loaded set.
     */
    private final static Object INIT_LOCK = new Object();
    /**
     * Reused scratch rect: it holds the text bounds in drawLetter and the icon source rect in
     * drawAvatar.
     */
    private final Rect mRect = new Rect();
    private final Rect mBounds;
    private final Paint mPaint;
    private float mLetterToTileRatio;
    private String mLetters;
    private String mIdentifier = null;
    private int mContactType = TYPE_PERSON_LIST;
    private float mScale = 1.0f;
    private float mOffset = 0.0f;
    private boolean mIsCircle = true;
    private boolean mIsShortcut = false;
    /**
     * These statics are shared by all instances, and each construction overwrites them with values
     * from its own Resources.
     */
    private static volatile int sDefaultAvatarColorForList;
    private static volatile TypedArray sLetterFontColorsForList;
    private static volatile int sDefaultLetterFontColorForList;
    private static volatile TypedArray sGradientStartColorsForList;
    private static volatile TypedArray sGradientEndColorsForList;
    private static volatile int sColorsGroupSize;
    private static volatile int sDefaultGradientColorForList;
    private static volatile Drawable sDefaultPersonAvatar;

    public LetterTileDrawable(@NonNull Resources resources, boolean isShortcut,
        int contactType,
        byte[] contactAccountIcon) {
        mBounds = getBounds();
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mIsShortcut = isShortcut;
        mContactType = contactType;
        // The shortcut check comes first, so a shortcut uses the shortcut ratio even when its
        // contact type is a detail type.
        if (mIsShortcut) {
            mLetterToTileRatio = resources.getFraction(R.dimen.hu_letter_to_tile_ratio_for_Shortcut,
                    DEFAULT_FRACT, DEFAULT_FRACT);
        } else if (isDetailType()) {
            mLetterToTileRatio = resources.getFraction(R.dimen.hu_letter_to_tile_ratio_for_detail,
                    DEFAULT_FRACT, DEFAULT_FRACT);
        } else {
            mLetterToTileRatio = resources.getFraction(R.dimen.hu_letter_to_tile_ratio_for_list,
                    DEFAULT_FRACT, DEFAULT_FRACT);
        }
        synchronized (INIT_LOCK) {
            initializeLocked(resources);
        }
    }

    /**
     * A CJK character found from the right wins over any Latin letter. If neither is present, or
     * the name is null or empty, mLetters is cleared, so the default avatar is shown.
     */
    private void getLetters(String displayName) {
        mLetters = null;
        if (displayName != null && displayName.length() > 0) {
            // The scan runs right to left, so "Tom 王小明" yields '明'.
            for (int i = displayName.length() - 1; i >= 0; i--) {
                // 从右往左遍历首次碰到中文 并判断是否是中文生僻字
                // 核心方法:获取字符串中某个位置的字符
                char character = displayName.charAt(i);
                if (character >= START_CHAR && character <= END_CHAR) {
                    mLetters = String.valueOf(character);
                    return;
                }
            }
            // Runs only when no character fell in the CJK range; for example "anna Li" yields "A".
            for (int i = 0; i < displayName.length(); i++) {
                // 从左往右遍历  首次碰到英文字符 并进行英文字符大写处理
                char character = displayName.charAt(i);
                if (isEnglishLetter(character)) {
                    mLetters = String.valueOf(Character.toUpperCase(character));
                    return;
                }
            }
        }
    }

    private static boolean isEnglishLetter(char c) {
        return 'A' <= c && c <= 'Z' || 'a' <= c && c <= 'z';
    }

    @SuppressLint("AvoidMax/Min")
    private void drawLetterTile(Canvas canvas) {
        // 文本居中对齐
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        // One index picks both gradient colors and the letter color, so they always come from the
        // same slot of their arrays.
        int color = pickColorIndex();
        int startColorId = sGradientStartColorsForList.getColor(color,
                sDefaultGradientColorForList);
        int endColorId = sGradientEndColorsForList.getColor(color, sDefaultGradientColorForList);
        // The gradient runs diagonally from (0,0) to (width,height) in canvas coordinates, and
        // CLAMP holds the end colors beyond that span.
        LinearGradient linearGradient = new LinearGradient(0, 0, mBounds.width(),
                mBounds.height(), startColorId, endColorId, Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient);
        // The shorter side keeps the circle inside non-square bounds.
        int size = mBounds.width() > mBounds.height() ? mBounds.height() : mBounds.width();
        if (mIsCircle) {
            canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), size / RADIUS_PARAMETER, mPaint);
        } else {
            canvas.drawRect(mBounds, mPaint);
        }
        // Clearing the shader makes the letter draw in its solid color and the icon bitmap draw
        // without the gradient.
        mPaint.setShader(null);
        if (!TextUtils.isEmpty(mLetters)) {
            drawLetter(canvas, mBounds, color);
        } else {
            drawAvatar(canvas);
        }
    }

    @SuppressLint("AvoidMax/Min")
    private void drawAvatar(Canvas canvas) {
        Rect bounds = copyBounds();
        int bitmapRatio = bounds.width() > bounds.height() ? bounds.height() : bounds.width();
        // Half the side of the target square: a short side of 100 with mScale 0.6 gives 30, so a
        // 60x60 square is centered and then moved down by height times mOffset.
        int scaleDiameter = (int) (bitmapRatio * mScale / 2);
        bounds.set(bounds.centerX() - scaleDiameter,
                (int) (bounds.centerY() - scaleDiameter + bounds.height() * mOffset),
                bounds.centerX() + scaleDiameter,
                (int) (bounds.centerY() + scaleDiameter + bounds.height() * mOffset));
        // The intrinsic size sets the source rect below, so the whole icon is scaled into the
        // target square.
        int width = sDefaultPersonAvatar.getIntrinsicWidth();
        int height = sDefaultPersonAvatar.getIntrinsicHeight();
        // The tint is applied before the bitmap is created, so the bitmap carries it.
        sDefaultPersonAvatar.setTint(sDefaultAvatarColorForList);
        Bitmap bitmap = ContactPhotoManager.drawableToBitmap(sDefaultPersonAvatar)
                .orElse(null);
        mRect.set(0, 0, width, height);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, mRect, bounds, mPaint);
        }
    }

    @SuppressLint("AvoidMax/Min")
    private void drawLetter(Canvas canvas, Rect bounds, int letterColorIndex) {
        int shortSide = bounds.width() > bounds.height() ? bounds.height() : bounds.width();
        // A short side of 100, mScale 1 and ratio 0.5 give 50 px text.
        mPaint.setTextSize(shortSide * mScale * mLetterToTileRatio);
        // 设置字体粗细
        mPaint.setTypeface(Typeface.create(FONT_FAMILY_MEDIUM, Typeface.NORMAL));
        mPaint.getTextBounds(mLetters, 0, mLetters.length(), mRect);
        mPaint.setColor(sLetterFontColorsForList.getColor(letterColorIndex,
                sDefaultLetterFontColorForList));
        float x = bounds.centerX();
        // exactCenterY of the glyph bounds is negative relative to the baseline, so subtracting it
        // lowers the baseline by half the glyph height and centers the glyph vertically.
        float y = bounds.centerY() + bounds.height() * mOffset - mRect.exactCenterY();
        canvas.drawText(mLetters, 0, mLetters.length(), x, y, mPaint);
    }

    private int pickColorIndex() {
        // String hashCode HASH_MASK 4095
        return mIdentifier == null || mIdentifier.isEmpty() || sColorsGroupSize == 0 ? 0
                : Math.abs(mIdentifier.hashCode() & HASH_MASK) % sColorsGroupSize;
    }

    private static void initializeLocked(Resources resources) {
        sGradientStartColorsForList = resources.obtainTypedArray(
                R.array.msg_st_gradient_start_colors_for_list);
        sGradientEndColorsForList = resources.obtainTypedArray(
                R.array.msg_st_gradient_end_colors_for_list);
        sLetterFontColorsForList = resources.obtainTypedArray(
                R.array.msg_letter_font_colors_for_list);
        sDefaultGradientColorForList = resources.getColor(
                R.color.msg_default_gradient_color_for_list);
        sDefaultLetterFontColorForList = resources.getColor(
                R.color.msg_default_letter_font_color_for_list);
        sDefaultAvatarColorForList = resources.getColor(R.color.msg_default_avatar_color_for_list);
        sDefaultPersonAvatar = resources.getDrawable(R.drawable.ic_contact_default_avatar);
        // The group size comes from the letter color array only, and pickColorIndex uses it as the
        // modulus for all three arrays.
        sColorsGroupSize = sLetterFontColorsForList.length();
    }

    @Override
    public void draw(Canvas canvas) {
        synchronized (INIT_LOCK) {
            // Returns true when any table is null, in which case nothing is drawn.
            if (multiUnEmptyOr(sGradientStartColorsForList, sGradientEndColorsForList,
                    sLetterFontColorsForList)) {
                return;
            }
            final Rect bounds = getBounds();
            // Skipped when hidden or when the bounds have no area, so no gradient is built for a
            // zero-size tile.
            if (!isVisible() || bounds.isEmpty()) {
                return;
            }
            drawLetterTile(canvas);
        }
    }

    /**
     * True as soon as one argument is null; false when none are.
     */
    private boolean multiUnEmptyOr(@NonNull TypedArray... typedArrays) {
        for (TypedArray typedArray : typedArrays) {
            if (typedArray == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        // The one paint draws both background and letter, so alpha applies to the whole tile.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Likewise applies to the gradient, the letter and the icon bitmap.
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Circular tiles leave their corners unpainted, so only square tiles report opaque.
        return mIsCircle ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    @Override
    public void setContactDetails(String displayName, String identifier) {
        // Color and letter change only on the next draw; this method does not call invalidateSelf.
        mIdentifier = identifier;
        getLetters(displayName);
    }

    @Override
    public void setOffset(float offset) {
        // Accepts -0.5 to 0.5 inclusive; NaN fails both comparisons and is rejected too.
        if (!(offset >= -DEFAULT_OFFSET && offset <= DEFAULT_OFFSET)) {
            throw new IllegalArgumentException("offset is not invalid, please check your code");
        }
        mOffset = offset;
    }

    @Override
    public void setScale(float scale) {
        // Not range-checked; it scales the letter text size and the icon square.
        mScale = scale;
    }

    @Override
    public void setIsCircular(boolean isCircular) {
        // Also switches getOpacity between translucent and opaque.
        mIsCircle = isCircular;
    }

    @Override
    public void setIsPure(boolean isPure) {
    }

    /**
     * Detail types 2 and 3 use the detail ratio; every other value, including the list type 1,
     * falls to the list ratio.
     */
    private boolean isDetailType() {
        return mContactType == TYPE_PERSON_DETAIL || mContactType == TYPE_DEVICE_DETAIL;
    }
}
