/*
 * Draws a contact avatar as a colored circle or square tile, with a photo, a letter or a tinted
 * default icon on top. Colors come from static typed arrays that loadColors fills under LOCK
 * during construction. The tile color index is derived from the hash of the key passed to
 * setNameAndKey. Each draw holds the same lock, decodes imageBytes, passes the result through
 * ContactPhotoManager2.makeCircularBitmap when circle is set, and hands off to drawAvatar. Types 2
 * and 3 use solid detail colors; other types use a two-color list gradient.
 */
package com.huawei.caasservice.avatar;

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

import com.huawei.hwcaasservice.R;

public class LetterAvatarDrawable extends BaseAvatarDrawable {
    /**
     * Shared across instances and reassigned on every construction; indexed by the same
     * key-derived index as letterFontColors.
     */
    public static volatile TypedArray gradientStartColors;

    public static volatile TypedArray gradientEndColors;

    public static volatile TypedArray letterFontColors;

    /**
     * Solid tile colors for detail types.
     */
    public static volatile TypedArray pureColors;

    /**
     * Shared default icon; drawAvatar tints it in place.
     */
    public static volatile Drawable defaultDrawable;

    public static volatile int defaultGradientColor;

    public static volatile int defaultLetterColor;

    public static volatile int defaultAvatarColor;

    public static volatile int defaultDetailLetterColor;

    public static volatile int defaultDetailPureColor;

    public static volatile int defaultDetailAvatarColor;

    /**
     * Length of letterFontColors and the modulus for the color index, so it must not be zero.
     */
    public static volatile int colorCount;

    public static final Object LOCK = new Object();

    /**
     * Stays 0 when the constructor receives null Resources.
     */
    public float letterRatio;

    public Bitmap bitmap;

    public final Rect srcRect = new Rect();

    public String letter;

    /**
     * Hashed to choose the color index; null or empty selects index 0.
     */
    public String colorKey = null;

    /**
     * 2 and 3 are detail types; only 3 draws the photo.
     */
    public int type = 1;

    public float scale = 1.0f;

    public float offset = 0.0f;

    public boolean circle = true;

    public boolean shortcut = false;

    public final Paint paint = new Paint();

    public byte[] imageBytes;

    @Override
    public void setOffset(float offset) {
        if (!(offset >= -0.5f) || !(offset <= 0.5f)) {
            throw new IllegalArgumentException();
        }
        this.offset = offset;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void setSelected(boolean isSelected) {
    }

    @Override
    public void setCircle(boolean isCircle) {
        this.circle = isCircle;
    }

    /**
     * Unlike HonorAvatarDrawable, every array and color is reloaded on each call with no null
     * checks, replacing the shared values for all instances. Callers hold LOCK.
     */
    public static void loadColors(Resources res) {
        gradientStartColors = res.obtainTypedArray(R.array.gradient_start_colors_for_list);
        gradientEndColors = res.obtainTypedArray(R.array.gradient_end_colors_for_list);
        letterFontColors = res.obtainTypedArray(R.array.letter_font_colors_for_list);
        pureColors = res.obtainTypedArray(R.array.pure_colors_for_detail);

        defaultGradientColor = res.getColor(R.color.default_gradient_color_for_list);
        defaultDetailPureColor = res.getColor(R.color.default_pure_color_for_detail);
        defaultLetterColor = res.getColor(R.color.default_letter_font_color_for_list);
        defaultDetailLetterColor = res.getColor(R.color.default_letter_font_color_for_detail);
        defaultAvatarColor = res.getColor(R.color.default_avatar_color_for_list);
        defaultDetailAvatarColor = res.getColor(R.color.default_avatar_color_for_detail);
        defaultDrawable = res.getDrawable(R.drawable.ic_default_avatar_for_caas);

        // Taken from the letter color array, so every color lookup index stays below this count.
        colorCount = letterFontColors.length();
    }

    // Types 2 and 3 use the detail styling.
    public final boolean isDetail() {
        return type == 2
                || type == 3;
    }

    @SuppressLint("AvoidMax/Min")
    public final void drawAvatar(Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);

        Rect bounds = getBounds();
        // Pick a stable color index from the key's hash.
        int color;
        if (TextUtils.isEmpty(colorKey)) {
            color = 0;
        } else {
            // The mask already yields 0..4095, and the remainder picks the index: a masked value
            // of 4095 with 6 colors gives 3. A colorCount of zero makes this throw
            // ArithmeticException.
            color = Math.abs(colorKey.hashCode() & 0xfff) % colorCount;
        }

        int firstColor;
        int endColor;
        // Detail tiles are one solid color, so the gradient has identical ends.
        if (this.isDetail()) {
            firstColor = pureColors.getColor(color, defaultDetailPureColor);
            endColor = firstColor;
        } else {
            firstColor = gradientStartColors.getColor(color, defaultGradientColor);
            endColor = gradientEndColors.getColor(color, defaultGradientColor);
        }

        LinearGradient linearGradient = new LinearGradient(0, 0, bounds.width(),
                bounds.height(), firstColor, endColor, Shader.TileMode.CLAMP);

        paint.setShader(linearGradient);
        // Holds the shorter side, and the circle's radius is half of it: bounds of 100×80 give 40.
        int radius = bounds.width() > bounds.height() ? bounds.height() : bounds.width();
        if (circle) {
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius / 2f, paint);
        } else {
            canvas.drawRect(bounds, paint);
        }

        paint.setShader(null);
        // A square tile that is not a shortcut shows only the background.
        if (!circle && !shortcut) {
            return;
        }
        // Only type 3 shows a photo; type 2 with a photo still shows the letter or icon.
        if (type == 3 && bitmap != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            Rect rect = copyBounds();
            radius = rect.width() > rect.height() ? rect.height() : rect.width();
            // The photo box is scale × half the shorter side around the center, with no inset:
            // side 100 and scale 0.9 give a 90 px square.
            int rectRadius = (int) (scale * radius / 2f);
            rect.set(rect.centerX() - rectRadius, rect.centerY() - rectRadius,
                    rect.centerX() + rectRadius,
                    rect.centerY() + rectRadius);
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            srcRect.set(0, 0, imageWidth, imageHeight);
            if (!bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, srcRect, rect, paint);
            }
            // Recycled after drawing; the next draw decodes a fresh one.
            bitmap.recycle();
        } else {
            if (letter != null) {
                radius = bounds.width() > bounds.height() ? bounds.height() : bounds.width();
                // The text size is scale × letterRatio × the shorter side.
                paint.setTextSize(scale * letterRatio * radius);
                paint.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
                paint.getTextBounds(letter, 0, letter.length(), srcRect);

                if (isDetail()) {
                    paint.setColor(defaultDetailLetterColor);
                } else {
                    // List letters use the same index as the tile, so each tile color pairs with
                    // its letter color.
                    paint.setColor(letterFontColors.getColor(color, defaultLetterColor));
                }
                // Subtracting exactCenterY of the text bounds centers the glyph vertically, and
                // offset × height moves it, e.g. 0.1 × 100 = 10 px down.
                canvas.drawText(letter, 0, letter.length(), bounds.centerX(),
                        bounds.centerY() + offset * bounds.height() - srcRect.exactCenterY(), paint);
            } else {
                // Tints the shared drawable, which affects every instance until the next tint.
                defaultDrawable.setTint(isDetail() ? defaultDetailAvatarColor : defaultAvatarColor);
                Bitmap defaultBitmap = ContactPhotoManager2.drawableToBitmap(defaultDrawable);
                Rect rect = copyBounds();
                radius = rect.width() > rect.height() ? rect.height() : rect.width();
                int rectRadius = (int) (scale * radius / 2f);
                // The icon moves by offset × the height, whereas HonorAvatarDrawable uses the
                // shorter side.
                rect.set(rect.centerX() - rectRadius,
                        (int) (rect.centerY() - rectRadius + offset * rect.height()),
                        rect.centerX() + rectRadius,
                        (int) (rect.centerY() + rectRadius + offset * rect.height()));
                int iconWidth = defaultDrawable.getIntrinsicWidth();
                int iconHeight = defaultDrawable.getIntrinsicHeight();
                srcRect.set(0, 0, iconWidth, iconHeight);
                canvas.drawBitmap(defaultBitmap, srcRect, rect, paint);
            }
        }
    }

    @Override
    public void setNameAndKey(String name, String key) {
        colorKey = key;
        if (name == null || name.length() <= 0) {
            return;
        }
        // Prefer the last CJK character, otherwise the uppercased first Latin letter.
        String letters = null;
        for (int i = name.length() - 1; i >= 0; i--) {
            char c = name.charAt(i);
            if (c >= '\u4E00' && c <= '\u9FA5') {
                letters = String.valueOf(c);
                break;
            }
        }
        if (letters != null) {
            letter = letters;
            return;
        }
        char c = name.charAt(0);
        boolean isLetters = ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z');
        if (isLetters) {
            char upperCase = Character.toUpperCase(c);
            letters = String.valueOf(upperCase);
        }
        if (letters != null) {
            letter = letters;
        }
    }

    /**
     * With null res the constructor returns before letterRatio and loadColors, so letterRatio
     * stays 0. draw then returns early unless another instance has already loaded the shared
     * arrays.
     */
    public LetterAvatarDrawable(Resources res, boolean shortcut, int type, byte[] imageBytes) {
        paint.setFilterBitmap(true);
        paint.setDither(true);
        this.shortcut = shortcut;
        this.type = type;
        // The passed imageBytes are kept, so draw decodes the photo from them on each draw.
        this.imageBytes = imageBytes;
        if (res == null) {
            return;
        }
        letterRatio = res.getFraction(shortcut ? R.dimen.letter_to_tile_ratio_for_Shortcut
                : isDetail() ? R.dimen.letter_to_tile_ratio_for_detail :
                        R.dimen.letter_to_tile_ratio_for_list, 1, 1);
        // Holds the same lock as draw, because loadColors replaces shared static values.
        synchronized (LOCK) {
            loadColors(res);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        synchronized (LOCK) {
            if (gradientStartColors == null || gradientEndColors == null
                    || letterFontColors == null || pureColors == null) {
                return;
            }
            Rect bounds = getBounds();
            if (!isVisible() || bounds.isEmpty()) {
                return;
            }
            Bitmap image;
            if (imageBytes != null) {
                image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            } else {
                image = null;
            }
            bitmap = circle ? ContactPhotoManager2.makeCircularBitmap(image, isDetail()) : image;
            drawAvatar(canvas);
        }
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the circle leaves the corners unpainted and setAlpha
        // changes the paint.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
