/*
 * Draws a placeholder tile for a contact: a circle or rectangle filled with a gradient or solid
 * color, with one of three things on top. Those are a photo decoded from bytes for device view
 * types, a single letter taken from the name, or the tinted default avatar. setContactDetails must
 * run before draw, since it sets the letter and the identifier whose hash picks the color index.
 * The constructor loads color arrays and defaults from resources under INIT_LOCK into both
 * per-instance and static fields. draw does nothing while any array is null, which is the state
 * resetColors leaves behind.
 */
package com.huawei.hicontacts.photo;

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
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.R;

/**
 * A drawable that encapsulates all the functionality needed to display a letter tile to represent
 * a contact image.
 * The letter tile has a square or circular background with a letter taken from the contact's name.
 */
public class LetterTileDrawable extends TileDrawable {
    private static final int TYPE_DEFAULT = 1;

    /**
     * View types passed as contactViewType: 2 and 3 count as detail types, 3 and 4 may show a
     * decoded photo, and 5 uses the account avatar colors.
     */
    private static final int TYPE_PERSON_LIST = 1;

    private static final int TYPE_PERSON_DETAIL = 2;

    private static final int TYPE_DEVICE_DETAIL= 3;

    private static final int TYPE_DEVICE_LIST = 4;

    private static final int TYPE_ACCOUNT_AVATAR = 5;

    /**
     * Divisor turning the shorter side into a radius or half icon size, e.g. 80 px gives 40 px.
     */
    private static final float RADIUS_PARAMETER = 2.0f;

    /**
     * Largest offset magnitude setOffset accepts, as a fraction of tile height.
     */
    private static final float DEFAULT_OFFSET = 0.5f;

    private static final int DEFAULT_FRACT = 1;

    /**
     * Inclusive bounds of the character range getLetters scans for, together with END_CHAR.
     */
    private static final char START_CHAR = 0x4E00;

    private static final char END_CHAR = 0x9FA5;

    /**
     * Keeps the low 12 bits of the hash, so the value is 0 to 4095 and never negative before the
     * modulus.
     */
    private static final int HASH_MASK = 0xfff;

    /**
     * Statics are shared by all instances and rewritten by every constructor under INIT_LOCK, so
     * the most recently loaded Resources win.
     */
    private static volatile Drawable sDefaultPersonAvatar;

    private static volatile TypedArray sLetterFontColorsForList;

    /**
     * Length of the letter font array; pickColorIndex takes the modulus by it, so that array must
     * not be empty.
     */
    private static volatile int sColorsGroupSize;

    private static volatile int sDefaultLetterFontColorForList;

    private static volatile int sDefaultLetterFontColorForDetail;

    private static volatile int sDefaultAvatarColorForList;

    private static volatile int sDefaultAvatarColorForDetail;

    private static volatile int sDefaultGradientColorForList;

    private static volatile int sDefaultPureColorForDetail;

    private final Paint mPaint;

    private final Rect mRect = new Rect();

    private String mIdentifier = null;

    private int mContactType = TYPE_PERSON_LIST;

    private float mScale = 1.0f;

    private float mOffset = 0.0f;

    private boolean mIsCircle = true;

    private boolean mIsShortcut = false;

    /**
     * Fraction of the shorter side used as text size, chosen once in the constructor.
     */
    private float mLetterToTileRatio;

    /**
     * Private copy of the photo bytes, decoded again on every draw.
     */
    private byte[] mPhotoBinaryData;

    /**
     * Bitmap for the current draw; it is recycled right after drawImportSrc draws it.
     */
    private Bitmap mSrcBitmap;

    /**
     * Single character shown on the tile, or null to draw the default avatar instead.
     */
    private String mLetters;

    /**
     * Kept so resetPaint can restore the alpha after Paint.reset clears it.
     */
    private int mAlpha = 255;

    /**
     * Assigned in drawLetterTile only for account avatars and read later in the same draw by
     * drawAvatar.
     */
    private int mAccountAvatarColor;

    /**
     * Per-instance arrays; once resetColors nulls them, this instance draws nothing again.
     */
    private volatile TypedArray mGradientStartColorsForList;

    private volatile TypedArray mGradientEndColorsForList;

    private volatile TypedArray mPureColorsForDetail;

    private static final Object INIT_LOCK = new Object();

    @SuppressLint("ResourceType")
    public LetterTileDrawable(@NonNull Resources res, boolean isShortcut, int contactViewType,
                              byte[] photoBinaryData) {
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mIsShortcut = isShortcut;
        mContactType = contactViewType;
        // Copied so later changes to the caller's array do not alter what is drawn.
        mPhotoBinaryData = photoBinaryData == null ? null : photoBinaryData.clone();
        // A shortcut takes precedence over the detail or list ratio.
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

        // Static color fields are written here and read in draw, so both use the same lock.
        synchronized (INIT_LOCK) {
            initializeLocked(res);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        synchronized (INIT_LOCK) {
            // Any null array, e.g. after resetColors, makes draw a no-op.
            if (multiUnEmptyOr(mGradientStartColorsForList, mGradientEndColorsForList,
                sLetterFontColorsForList, mPureColorsForDetail)) {
                return;
            }

            final Rect bounds = getBounds();
            if (!isVisible() || bounds.isEmpty()) {
                return;
            }

            // Decoded on every draw because the previous bitmap may have been recycled after
            // drawing.
            Bitmap photo = null;
            if (mPhotoBinaryData != null) {
                photo = BitmapFactory.decodeByteArray(mPhotoBinaryData, 0, mPhotoBinaryData.length);
            }

            // Circular tiles get the photo rounded; square tiles use it as decoded.
            if (mIsCircle) {
                mSrcBitmap = ContactPhotoManager.createRoundPhotoWithScale(photo, isDetailType(),
                    0).orElse(null);
            } else {
                mSrcBitmap = photo;
            }
            drawLetterTile(canvas);
        }
    }

    @Override
    public int getOpacity() {
        // A circle leaves transparent corners; a square fills its bounds.
        return mIsCircle ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
        // Stored as well as applied, because resetPaint wipes the paint after each foreground
        // draw.
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        mPaint.setColorFilter(filter);
    }

    /**
     * Scale for the letter/picture to be drawn on the background.
     *
     * @param scale Scale as a percent of the canvas size
     */
    @Override
    public void setScale(float scale) {
        mScale = scale;
    }

    /**
     * Offset the letter/picture by a percentage of the height of the canvas. Positive values moves
     * the image downwards while negative values moves the image upwards.
     * Values outside [-0.5, 0.5] reset the offset to 0.
     *
     * @param offset Percentage offset
     */
    @Override
    public void setOffset(float offset) {
        // E.g. 0.3 is kept, while 0.7 or -0.6 reset the offset to 0.
        if (offset >= -DEFAULT_OFFSET && offset <= DEFAULT_OFFSET) {
            mOffset = offset;
        } else {
            mOffset = 0.0f;
        }
    }

    /**
     * Whether to draw a square for the letter/picture background or a circle
     *
     * @param isCircular Draws a circular background if true, square otherwise
     */
    @Override
    public void setIsCircular(boolean isCircular) {
        mIsCircle = isCircular;
    }

    @Override
    public void setIsPure(boolean isPure) { }

    /**
     * Details of the contact to be drawn. The name is used to pick the letter shown on the tile;
     * when no letter can be taken from it, the default avatar image is drawn.
     * The identifier is used to pick the tile colors.
     *
     * @param displayName Name of contact
     * @param identifier String that can be any unique contact identifier
     */
    @Override
    public void setContactDetails(String displayName, String identifier) {
        mIdentifier = identifier;
        getLetters(displayName);
    }

    @SuppressLint("AvoidMax/Min")
    private void drawAvatar(Canvas canvas) {
        // Detail types use the detail tint, account avatars the color read in drawLetterTile, and
        // all others the list tint.
        sDefaultPersonAvatar.setTint(isDetailType() ? sDefaultAvatarColorForDetail
            : (mContactType == TYPE_ACCOUNT_AVATAR ? mAccountAvatarColor : sDefaultAvatarColorForList));
        Bitmap bitmap = ContactPhotoManager.drawableToBitmap(sDefaultPersonAvatar).orElse(null);
        if(bitmap == null){
            return;
        }
        final Rect bounds = copyBounds();
        final int minDimension =
                bounds.width() > bounds.height() ? bounds.height() : bounds.width();
        // Half the icon side: a 100x80 bounds at scale 1 gives 40, i.e. an 80x80 square centered
        // and then shifted down by offset times height.
        int iconSize = (int) (minDimension * mScale / RADIUS_PARAMETER);
        bounds.set(bounds.centerX() - iconSize,
            (int) (bounds.centerY() - iconSize + mOffset * bounds.height()),
            bounds.centerX() + iconSize,
            (int) (bounds.centerY() + iconSize + mOffset * bounds.height()));
        // Source rectangle is the drawable's intrinsic size, scaled into the target square.
        mRect.set(0,0,sDefaultPersonAvatar.getIntrinsicWidth(),sDefaultPersonAvatar.getIntrinsicHeight());
        canvas.drawBitmap(bitmap, mRect, bounds, mPaint);
        // Reset drops per-draw paint state; alpha, color filter and flags set on the drawable are kept.
        resetPaint();
    }

    private void drawImportSrc(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        final Rect bounds = copyBounds();

        final int minDimension =
                bounds.width() > bounds.height() ? bounds.height() : bounds.width();
        // Same centered square as drawAvatar, but the offset is not applied to the photo.
        int iconSize = (int) (minDimension * mScale / RADIUS_PARAMETER);
        bounds.set(bounds.centerX() - iconSize,
                bounds.centerY() - iconSize,
                bounds.centerX() + iconSize,
                bounds.centerY() + iconSize);

        int drawWidth = mSrcBitmap.getWidth();
        int drawHeight = mSrcBitmap.getHeight();
        mRect.set(0, 0, drawWidth, drawHeight);
        // Skips drawing a bitmap that has already been recycled.
        if (!mSrcBitmap.isRecycled()) {
            canvas.drawBitmap(mSrcBitmap, mRect, bounds, mPaint);
        }
    }

    private void drawLetter(Canvas canvas, Rect bounds, int colorIndex) {
        final int minDimension =
                bounds.width() > bounds.height() ? bounds.height() : bounds.width();
        // E.g. scale 1, ratio 0.5 and a shorter side of 80 px give 40 px text.
        mPaint.setTextSize(mScale * mLetterToTileRatio * minDimension);
        mPaint.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
        // Measures the glyph so its vertical center can be aligned below.
        mPaint.getTextBounds(mLetters, 0, mLetters.length(), mRect);
        if (isDetailType()) {
            mPaint.setColor(sDefaultLetterFontColorForDetail);
        } else {
            // List letters take their color from the same index as the background, falling back to
            // the default.
            mPaint.setColor(sLetterFontColorsForList.getColor(colorIndex,
                sDefaultLetterFontColorForList));
        }
        // Baseline is moved by the glyph's center (negative above the baseline), so the letter
        // sits centered vertically, then shifted by the offset.
        canvas.drawText(mLetters, 0, mLetters.length(), bounds.centerX(),
            bounds.centerY() + mOffset * bounds.height() - mRect.exactCenterY(), mPaint);
        resetPaint();
    }

    private void resetPaint() {
        final ColorFilter filter = mPaint.getColorFilter();
        // Paint.reset clears everything, so the alpha, color filter and bitmap flags are put back
        // by hand.
        mPaint.reset();
        mPaint.setAlpha(mAlpha);
        mPaint.setColorFilter(filter);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
    }

    @SuppressLint("AvoidMax/Min")
    private void drawLetterTile(Canvas canvas) {
        // Set on every draw because resetPaint from the previous draw cleared alignment and
        // anti-aliasing.
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);

        final Rect bounds = getBounds();
        // The same index selects the background and the letter colors, so one contact always gets
        // matching pairs.
        int colorIndex = pickColorIndex();
        final int startColor;
        final int endColor;
        if (isDetailType()) {
            // Detail tiles are one solid color, since the start and end colors are equal.
            startColor = mPureColorsForDetail.getColor(colorIndex, sDefaultPureColorForDetail);
            endColor = startColor;
        } else {
            if (mContactType != TYPE_ACCOUNT_AVATAR) {
                startColor = mGradientStartColorsForList.getColor(
                    colorIndex, sDefaultGradientColorForList);
                endColor = mGradientEndColorsForList.getColor(colorIndex, sDefaultGradientColorForList);
            } else {
                // Account avatars use fixed colors and their own avatar tint used by drawAvatar.
                Resources resources = HiContactsApp.getContext().getResources();
                // Must be read here, before drawAvatar runs, which tints with this value.
                mAccountAvatarColor = resources.getColor(R.color.contact_account_avatar_color);
                int color_account_avatar_color_bg = resources.getColor(R.color.contact_account_avatar_color_bg);
                startColor = color_account_avatar_color_bg;
                endColor = color_account_avatar_color_bg;
            }
        }

        // Diagonal gradient from the top-left to the bottom-right across the tile's width and
        // height.
        LinearGradient linearGradient = new LinearGradient(0, 0, bounds.width(), bounds.height(),
            startColor, endColor, LinearGradient.TileMode.CLAMP);
        mPaint.setShader(linearGradient);

        final int minDimension =
                bounds.width() > bounds.height() ? bounds.height() : bounds.width();
        if (mIsCircle) {
            // Radius is half the shorter side, so non-square bounds get a centered circle.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), minDimension / RADIUS_PARAMETER,
                mPaint);
        } else {
            canvas.drawRect(bounds, mPaint);
        }

        // Cleared so the letter or avatar is not painted with the background gradient.
        mPaint.setShader(null);

        // Square non-shortcut tiles show only the background.
        if (!mIsCircle && !mIsShortcut) {
            return;
        }

        // Device types show the photo if one was decoded; otherwise the letter, or the avatar when
        // no letter was found.
        if ((mContactType == TYPE_DEVICE_DETAIL || mContactType == TYPE_DEVICE_LIST) &&
                null != mSrcBitmap) {
            drawImportSrc(canvas);
            // Freed right away; the next draw decodes a fresh bitmap from mPhotoBinaryData.
            mSrcBitmap.recycle();
        } else if (null != mLetters) {
            drawLetter(canvas, bounds, colorIndex);
        } else {
            drawAvatar(canvas);
        }
    }

    private boolean isDetailType() {
        return mContactType == TYPE_PERSON_DETAIL || mContactType == TYPE_DEVICE_DETAIL;
    }

    /**
     * Returns true when any argument is null, despite the name.
     */
    private boolean multiUnEmptyOr(@NonNull TypedArray... args) {
        for (TypedArray unEmpty : args) {
            if (unEmpty == null) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEnglishLetter(char letter) {
        return ('A' <= letter && letter <= 'Z') || ('a' <= letter && letter <= 'z');
    }

    /**
     * Picks the letter shown on the tile: the last CJK character of the name, otherwise the
     * first character in upper case if it is an English letter. Otherwise it is cleared.
     */
    private void getLetters(String name) {
        // Empty or null names, or names without a letter, clear mLetters.
        mLetters = null;
        if (name == null || name.length() <= 0) {
            return;
        }

        // Scans from the end, so the last CJK character wins, e.g. "Anna 李" gives "李".
        for (int i = name.length() - 1; i >= 0; i--) {
            char c = name.charAt(i);
            if (START_CHAR <= c && c <= END_CHAR) {
                mLetters = String.valueOf(c);
                return;
            }
        }

        // Without CJK, only the first character counts: "bob" gives "B", while "1bob" leaves
        // mLetters null.
        char letter = name.charAt(0);
        if (isEnglishLetter(letter)) {
            mLetters = String.valueOf(Character.toUpperCase(letter));
        }
    }

    private int pickColorIndex() {
        // An empty identifier gives index 0; a hash of 0x12345 masks to 837, which is 7 with 10
        // colors.
        return TextUtils.isEmpty(mIdentifier) ? 0 :
                Math.abs(mIdentifier.hashCode() & HASH_MASK) % sColorsGroupSize;
    }

    private void initializeLocked(Resources resources) {
        mGradientStartColorsForList = resources.obtainTypedArray(R.array.gradient_start_colors_for_list);
        mGradientEndColorsForList = resources.obtainTypedArray(R.array.gradient_end_colors_for_list);
        mPureColorsForDetail = resources.obtainTypedArray(R.array.pure_colors_for_detail);
        sLetterFontColorsForList = resources
                .obtainTypedArray(R.array.letter_font_colors_for_list);
        sDefaultGradientColorForList = resources.getColor(R.color.default_gradient_color_for_list);
        sDefaultPureColorForDetail = resources.getColor(R.color.default_pure_color_for_detail);
        sDefaultLetterFontColorForList
                = resources.getColor(R.color.default_letter_font_color_for_list);
        sDefaultLetterFontColorForDetail
                = resources.getColor(R.color.default_letter_font_color_for_detail);
        sDefaultAvatarColorForList = resources.getColor(R.color.default_avatar_color_for_list);
        sDefaultAvatarColorForDetail = resources.getColor(R.color.default_avatar_color_for_detail);
        sDefaultPersonAvatar = resources.getDrawable(R.drawable.ic_contact_default_avatar);
        // Group size comes from the letter font array, yet the same index is also used on the
        // gradient and detail arrays.
        sColorsGroupSize = sLetterFontColorsForList.length();
    }

    /**
     * Also nulls the static letter font array, which stops every instance from drawing until a new
     * constructor reloads it; this instance's own arrays stay null.
     */
    public void resetColors() {
        synchronized (INIT_LOCK) {
            mGradientStartColorsForList = null;
            mGradientEndColorsForList = null;
            sLetterFontColorsForList = null;
            mPureColorsForDetail = null;
        }
    }
}
