/*
 * A Drawable that paints a contact avatar tile: a circular or square background, then either one
 * letter taken from the display name or a fallback image. The fallback is the caller's photo
 * bytes, or else a shared default person avatar tinted per draw. Colors come from resource arrays
 * kept in static fields; every constructor reloads them under INIT_LOCK, and draw reads them under
 * the same lock. The identifier is hashed to pick the same color index from each array, so one
 * contact always gets the same background and letter color pair. Callers set the name and
 * identifier through setContactDetails before the tile is drawn.
 */
package com.huawei.hicontacts.callreminder.photomanager;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.R;

/**
 * Draw for avatars without contact pictures.  This follows some rules to choose a background
 * color from a pre-defined set, and draws either a letter from the contact's
 * name, or the default avatar.
 */
public class LetterTileDrawable extends TileDrawable {
    /**
     * Base values for fraction resources.
     */
    private static final int DEFAULT_FRACT = 1;

    /* All Chinese characters are between these two chars in the unicode. */
    private static final char START_CHAR = 19968;

    /**
     * Upper end of the inclusive range tested in getLetters.
     */
    private static final char END_CHAR = 40869;

    /**
     * Divides a diameter to get a radius.
     */
    private static final float RADIUS_PARAMETER = 2.0F;

    private static final String FONT_FAMILY_MEDIUM = "HwChinese-medium";

    /**
     * Color groups and configurations.
     */
    private static volatile int sColorsGroupSize;

    /**
     * Shared by every instance; replaced by each constructor and tinted again on each draw that
     * uses it.
     */
    private static volatile Drawable sDefaultPersonAvatar;

    private static volatile TypedArray sGradientStartColorsForList;

    private static volatile TypedArray sGradientEndColorsForList;

    private static volatile TypedArray sLetterFontColorsForList;

    private static volatile TypedArray sPureColorsForDetail;

    private static volatile int sDefaultGradientColorForList;

    private static volatile int sDefaultLetterFontColorForList;

    private static volatile int sDefaultAvatarColorForList;

    /**
     * Mask applied to the identifier hash code
     */
    private static final int HASH_MASK = 0xFFF;

    /**
     * Guards the static fields against a constructor reloading them while another instance is
     * drawing.
     */
    private static final Object INIT_LOCK = new Object();

    /**
     * Scratch rectangle reused for the measured text bounds in drawLetter and as the bitmap source
     * rectangle in drawAvatar.
     */
    private final Rect mRect = new Rect();

    /**
     * One paint serves the background, the letter and the bitmap, so shader, color and alpha are
     * reset between those uses.
     */
    private final Paint mPaint;

    private float mLetterToTileRatio;

    /**
     * Null means the tile draws an image instead of a letter.
     */
    private String mLetters;

    private String mIdentifier = null;

    /**
     * Nothing in this class reassigns mScale or mOffset, so tiles draw at full size with no
     * vertical shift.
     */
    private float mScale = DEFAULT_FRACT;

    private float mOffset = 0.0F;

    private boolean mIsCircle = true;

    private byte[] mPhotoBinaryData;

    private boolean mIsAccountAvatar;

    /* Draw for avatars without contact pictures */
    public LetterTileDrawable(@NonNull Resources resources) {
        this(resources, null);
    }

    /**
     * Draw for avatars use binary data
     */
    public LetterTileDrawable(@NonNull Resources resources, byte[] photoBinaryData) {
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mLetterToTileRatio = resources.getFraction(R.dimen.letter_to_tile_ratio_for_list,
                DEFAULT_FRACT, DEFAULT_FRACT);
        // The array is cloned so later changes by the caller do not alter what this tile decodes.
        mPhotoBinaryData = (photoBinaryData == null) ? null : photoBinaryData.clone();
        synchronized (INIT_LOCK) {
            initializeLocked(resources);
        }
    }

    /**
     * Draw for account avatar without contact pictures
     */
    public LetterTileDrawable(@NonNull Resources resources, boolean isAccountAvatar) {
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mLetterToTileRatio = resources.getFraction(R.dimen.letter_to_tile_ratio_for_list,
                DEFAULT_FRACT, DEFAULT_FRACT);
        // The account constructor never sets photo bytes, so account tiles without a letter draw
        // the shared default avatar.
        mIsAccountAvatar = isAccountAvatar;
        synchronized (INIT_LOCK) {
            initializeLocked(resources);
        }
    }

    private static boolean isEnglishLetter(char character) {
        return ('A' <= character && character <= 'Z') || ('a' <= character && character <= 'z');
    }

    @SuppressLint("AvoidMax/Min")
    private void drawAvatar(Canvas canvas) {
        int width;
        int height;
        Rect rect = copyBounds();
        int diameter = rect.width() > rect.height() ? rect.height() : rect.width();
        // With 100x80 bounds and scale 1, the diameter is 80 and the radius 40, giving an 80x80
        // square centered in the bounds.
        int imageRadius = (int) (diameter * mScale / RADIUS_PARAMETER);

        rect.set(rect.centerX() - imageRadius,
                (int) (rect.centerY() - imageRadius + mOffset * rect.height()),
                rect.centerX() + imageRadius,
                (int) (rect.centerY() + imageRadius + mOffset * rect.height()));

        Bitmap bitmap;
        // Fall back to the tinted default avatar if there's no photo binary data
        if (mPhotoBinaryData != null) {
            // Bytes are decoded on every draw; if they are not a valid image the decode returns
            // null and nothing is drawn.
            bitmap = BitmapFactory.decodeByteArray(mPhotoBinaryData, 0, mPhotoBinaryData.length);
            if (bitmap != null) {
                height = bitmap.getHeight();
                width = bitmap.getWidth();
            } else {
                height = 0;
                width = 0;
            }
        } else {
            // The shared default avatar is tinted on each draw. Account tiles use the account
            // avatar color instead of sDefaultAvatarColorForList.
            sDefaultPersonAvatar.setTint(mIsAccountAvatar ? HiContactsApp.getContext().getResources()
                    .getColor(R.color.account_avatar_color) : sDefaultAvatarColorForList);
            // drawableToBitmap resets the bounds of the shared avatar to its intrinsic size before
            // rasterizing it.
            bitmap = ContactPhotoManager.drawableToBitmap(sDefaultPersonAvatar).orElse(null);
            width = sDefaultPersonAvatar.getIntrinsicWidth();
            height = sDefaultPersonAvatar.getIntrinsicHeight();
        }
        // The source rectangle covers the whole bitmap, so it is scaled to fill the centered
        // square.
        mRect.set(0, 0, width, height);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, mRect, rect, mPaint);
        }
    }

    private void drawLetter(Canvas canvas, Rect rect, int colorIndex) {
        int textWidth = rect.width() > rect.height() ? rect.height() : rect.width();
        // Text size scales with the smaller side of the tile, keeping the letter inside the
        // circle.
        mPaint.setTextSize(mScale * mLetterToTileRatio * textWidth);
        mPaint.setTypeface(Typeface.create(FONT_FAMILY_MEDIUM, Typeface.NORMAL));
        mPaint.getTextBounds(mLetters, 0, mLetters.length(), mRect);
        mPaint.setColor(sLetterFontColorsForList.getColor(colorIndex,
                sDefaultLetterFontColorForList));
        // Subtracting the vertical center of the measured glyph bounds from the tile center places
        // the glyph itself in the middle, not its baseline.
        canvas.drawText(mLetters, 0, mLetters.length(), rect.centerX(),
                rect.centerY() + mOffset * rect.height() - mRect.exactCenterY(), mPaint);
    }

    @SuppressLint("AvoidMax/Min")
    private void drawLetterTile(Canvas canvas) {
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        final Rect bounds = getBounds();
        // The same index is used for the gradient and the letter color, keeping each pair matched.
        int colorIndex = pickColorIndex();
        int startColor;
        int endColor;
        if (mIsAccountAvatar) {
            // Account tiles use the account colors without changing the shared static colors.
            Resources resources = HiContactsApp.getContext().getResources();
            startColor = resources.getColor(R.color.account_avatar_color_bg);
            endColor = startColor;
        } else {
            startColor = sGradientStartColorsForList.getColor(colorIndex,
                    sDefaultGradientColorForList);
            endColor = sGradientEndColorsForList.getColor(colorIndex, sDefaultGradientColorForList);
        }

        // The gradient runs diagonally from the top-left corner to the bottom-right corner;
        // account tiles use equal end colors, giving a flat fill.
        LinearGradient linearGradient = new LinearGradient(0,
                0, bounds.width(), bounds.height(), startColor, endColor, Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient);

        // Draw contact background
        int diameter = bounds.width() > bounds.height() ? bounds.height() : bounds.width();
        if (mIsCircle) {
            canvas.drawCircle(bounds.centerX(), bounds.centerY(),
                    diameter / RADIUS_PARAMETER, mPaint);
        } else {
            canvas.drawRect(bounds, mPaint);
        }
        // The shader is cleared so the letter and the image are not painted with the gradient.
        mPaint.setShader(null);
        if (mLetters != null) {
            drawLetter(canvas, bounds, colorIndex);
        } else {
            drawAvatar(canvas);
        }
    }

    private void getLetters(String displayName) {
        // A null or empty name, or one without a letter, clears mLetters, so the default avatar is
        // drawn.
        mLetters = null;
        // The default avatar is drawn for a null or empty name.
        if (displayName == null || displayName.length() <= 0) {
            return;
        }
        /* Take the last Chinese character of the display name, if any */
        for (int letterIndex = displayName.length() - 1; letterIndex >= 0; --letterIndex) {
            char displayNameChar = displayName.charAt(letterIndex);
            // Scanning runs from the end, so the last Chinese character wins even when Latin text
            // comes first.
            if (displayNameChar >= START_CHAR && displayNameChar <= END_CHAR) {
                mLetters = String.valueOf(displayNameChar);
                return;
            }
        }
        /* Otherwise use the first character when it is an English letter */
        char firstChar = displayName.charAt(0);
        // With no Chinese character, "lisa" gives "L", while "3com" leaves mLetters null and the
        // image is drawn.
        if (isEnglishLetter(firstChar)) {
            mLetters = String.valueOf(Character.toUpperCase(firstChar));
        }
    }

    /**
     * Must run under INIT_LOCK. The color group size comes from the letter color array, so the
     * gradient arrays need at least that many entries for the index to stay in range.
     */
    private static void initializeLocked(Resources resources) {
        sGradientStartColorsForList = resources.obtainTypedArray(
                R.array.gradient_start_colors_for_list);
        sGradientEndColorsForList = resources.obtainTypedArray(
                R.array.gradient_end_colors_for_list);
        sLetterFontColorsForList = resources.obtainTypedArray(
                R.array.letter_font_colors_for_list);
        sPureColorsForDetail = resources.obtainTypedArray(
                R.array.pure_colors_for_detail);
        sDefaultGradientColorForList =
                resources.getColor(R.color.default_gradient_color_for_list);
        sDefaultLetterFontColorForList =
                resources.getColor(R.color.default_letter_font_color_for_list);
        sDefaultAvatarColorForList =
                resources.getColor(R.color.default_avatar_color_for_list);
        sDefaultPersonAvatar = resources.getDrawable(R.drawable.ic_contact_default_avatar);
        sColorsGroupSize = sLetterFontColorsForList.length();
    }

    /**
     * Returns true when any of the given arrays is null, which makes draw skip painting.
     */
    private boolean multiUnEmptyOr(@NonNull TypedArray ... typedArray) {
        for (TypedArray colorArray : typedArray) {
            if (colorArray == null) {
                return true;
            }
        }
        return false;
    }

    private int pickColorIndex() {
        // The mask keeps the hash in 0 to 4095 before the modulo; "abc" hashes to 96354, masked to
        // 2146, giving index 2 with 8 colors. An empty identifier always uses index 0.
        return TextUtils.isEmpty(mIdentifier) ? 0 : Math.abs(
                (mIdentifier.hashCode() & HASH_MASK) % sColorsGroupSize);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing holds the lock so the static arrays cannot be swapped midway.
        synchronized (INIT_LOCK) {
            if (multiUnEmptyOr(sGradientStartColorsForList, sGradientEndColorsForList,
                    sLetterFontColorsForList, sPureColorsForDetail)) {
                return;
            }

            final Rect bounds = getBounds();
            // Invisible tiles and empty bounds draw nothing.
            if (!isVisible() || bounds.isEmpty()) {
                return;
            }
            drawLetterTile(canvas);
        }
    }

    @Override
    public void setScale(float scale) {
        /* No need to scale default image */
    }

    @Override
    public void setContactDetails(String displayName, String identifier) {
        // Letters are recomputed on each call, so passing a new name replaces the previous letter
        // or clears it.
        mIdentifier = identifier;
        getLetters(displayName);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter go to the shared paint used by every drawing step.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Circular tiles leave their corners unpainted, so only square tiles report opaque.
        return mIsCircle ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }
}
