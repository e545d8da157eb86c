/*
 * Draws a contact avatar as a gradient ring around a decoded photo, a single letter or a tinted
 * default icon, or, for square shortcuts, as a filled placeholder tile. The constructor loads
 * shared colors, dimensions and icon drawables into static fields under LOCK and builds
 * per-instance color arrays from them. Each draw also runs under LOCK and decodes imageBytes into
 * bitmap. That bitmap goes through ContactPhotoManager2.makeCircularBitmap when circle is set,
 * then drawing passes to drawPlaceholder or drawSweep. Those in turn call drawGradientCircle,
 * drawLetter or drawIconAvatar. A single Paint is reused by every step, so each step sets the
 * style and shader it needs and clears the shader afterwards.
 */
package com.huawei.caasservice.avatar;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

import com.huawei.caasservice.util.AvatarBitmaps;
import com.huawei.hwcaasservice.R;

public class HonorAvatarDrawable extends BaseAvatarDrawable {
    /**
     * Shared by all instances and written by loadResources; volatile makes a write by one thread
     * visible to reads in another thread's draw.
     */
    public static volatile int detailAvatarColor;

    public static volatile float listStrokeWidth;

    public static volatile float detailStrokeWidth;

    public static volatile float detailSpace;

    /**
     * Icon drawables shared by every instance; drawIconAvatar tints them in place, so the last
     * tint set applies to whichever instance draws next.
     */
    public static volatile Drawable listAvatarDrawable;

    public static volatile Drawable detailAvatarDrawable;

    /**
     * Loaded only while still null, so the first Resources seen keeps supplying them;
     * loadResources copies them into sweepColors and linearColors.
     */
    public static volatile TypedArray circleColors;

    public static volatile TypedArray gradientColors;

    public static volatile TypedArray letterColors;

    public static volatile int circleDefaultColor;

    public static volatile int gradientDefaultColor;

    public static volatile int listLetterDefaultColor;

    public static volatile int listAvatarDefaultColor;

    public static volatile int detailLetterDefaultColor;

    /**
     * Guards loading in the constructor and the whole of draw, and is shared across instances.
     */
    public static final Object LOCK = new Object();

    /**
     * Built from circleColors; it must hold as many entries as gradientPositions (four), because
     * SweepGradient rejects color and position arrays of unequal length.
     */
    public int[] sweepColors;

    public float[] gradientPositions;

    /**
     * Built from gradientColors; it must match linearPositions in length (three) for
     * LinearGradient.
     */
    public int[] linearColors;

    public float[] linearPositions;

    /**
     * Text size as a fraction of the shorter bound side; the constructor sets it from resources.
     */
    public float letterRatio = 1.0f;

    /**
     * Null until setNameAndKey finds a usable character; while null, the icon is drawn instead of
     * text.
     */
    public String letter;

    /**
     * Rebuilt from imageBytes on every draw and recycled once drawn.
     */
    public Bitmap bitmap;

    /**
     * Scratch rect reused for measured text bounds and for bitmap source rectangles.
     */
    public final Rect srcRect = new Rect();

    public float scale = 1.0f;

    public float offset = 0.0f;

    /**
     * Combined with circle false, this switches draw to the square placeholder and to the detail
     * letter and icon colors.
     */
    public boolean shortcut = false;

    public boolean circle = true;

    /**
     * 1 by default; 2 and 3 select detail styling, and 3 also puts the gradient disc behind a
     * photo.
     */
    public int type = 1;

    public final Paint paint = new Paint();

    /**
     * Kept apart from the paint because the drawing steps call setColor, which replaces the paint
     * alpha; it is reapplied to the ring, the placeholder and the letter.
     */
    private int drawAlpha = 255;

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
     * Drawables and typed arrays are loaded only once per process, but colors and dimensions are
     * reread on every call. Callers hold LOCK. The method then fills this instance's color arrays
     * from the shared typed arrays.
     */
    public final void loadResources(Resources res) {
        if (listAvatarDrawable == null) {
            listAvatarDrawable = res.getDrawable(R.drawable.ic_honor_avatar_for_list_for_caas);
        }
        if (detailAvatarDrawable == null) {
            detailAvatarDrawable = res.getDrawable(R.drawable.ic_honor_avatar_for_detail_for_caas);
        }
        if (circleColors == null) {
            circleColors = res.obtainTypedArray(R.array.sweep_circle_colors);
        }
        if (gradientColors == null) {
            gradientColors = res.obtainTypedArray(R.array.sweep_gradient_colors);
        }
        if (letterColors == null) {
            letterColors = res.obtainTypedArray(R.array.sweep_list_letter_colors);
        }

        circleDefaultColor = res.getColor(R.color.sweep_circle_default_color);
        gradientDefaultColor = res.getColor(R.color.sweep_gradient_default_color);
        listAvatarDefaultColor = res.getColor(R.color.sweep_list_avatar_default_color);
        detailAvatarColor = res.getColor(R.color.sweep_detail_avatar_default_color);
        listLetterDefaultColor = res.getColor(R.color.sweep_list_letter_default_color);
        detailLetterDefaultColor = res.getColor(R.color.sweep_detail_letter_default_color);
        listStrokeWidth = res.getDimensionPixelSize(R.dimen.sweep_stroke_width_for_list);
        detailStrokeWidth = res.getDimensionPixelSize(R.dimen.sweep_stroke_width_for_detail);
        detailSpace = res.getDimensionPixelSize(R.dimen.sweep_space_for_detail);

        // Any entry that cannot be read as a color falls back to circleDefaultColor.
        sweepColors = new int[circleColors.length()];
        for (int i = 0, size = circleColors.length(); i < size; i++) {
            sweepColors[i] = circleColors.getColor(i, circleDefaultColor);
        }

        linearColors = new int[gradientColors.length()];
        for (int i = 0, size = gradientColors.length(); i < size; i++) {
            linearColors[i] = gradientColors.getColor(i, gradientDefaultColor);
        }

        // Stop positions for the ring sweep and the disc gradient; their lengths fix how many
        // colors the arrays above must hold.
        this.gradientPositions = new float[]{0.0F, 0.5F, 0.8F, 1.0F};
        this.linearPositions = new float[]{0.0F, 0.5F, 1.0F};
    }

    /**
     * Callers must ensure letter is non-null. The text size is scale × letterRatio × the shorter
     * side; for example 1.0 × 0.4 × 100 gives 40 px.
     */
    public final void drawLetter(Canvas canvas, Rect rect) {
        int rectHeight = rect.width() > rect.height() ? rect.height() : rect.width();
        paint.setTextSize(scale * letterRatio * rectHeight);
        paint.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
        // The measured bounds are relative to the baseline, so subtracting their exactCenterY
        // below puts the glyph's visual center on the rect's center.
        paint.getTextBounds(letter, 0, letter.length(), srcRect);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        // Detail types and square shortcuts use the detail letter color; every other case uses the
        // list color.
        if (isDetail()) {
            paint.setColor(detailLetterDefaultColor);
        } else if (shortcut && !circle) {
            paint.setColor(detailLetterDefaultColor);
        } else {
            paint.setColor(listLetterDefaultColor);
        }
        // setColor has just replaced the alpha with the color's own, so that alpha is scaled by
        // drawAlpha: 255 with a drawAlpha of 128 gives 128.
        paint.setAlpha(paint.getAlpha() * drawAlpha / 255);
        // offset moves the letter by a fraction of the height; 0.1 on a 100 px rect moves it 10 px
        // down.
        canvas.drawText(letter, 0, letter.length(), rect.centerX(),
                rect.centerY() + offset * rect.height() - srcRect.exactCenterY(), paint);
    }

    /**
     * Fills a disc inside the ring with a diagonal gradient running from (0,0) to (width,height).
     * The radius leaves room for the stroke and the detail gap: shorter side 100, stroke 4 and gap
     * 6 give (100 − 4 − 6) / 2 = 45. Both callers reach it only for detail types.
     */
    public final void drawGradientCircle(Canvas canvas, Rect rect) {
        int rectHeight = rect.width() > rect.height() ? rect.height() : rect.width();
        float strokeWidth = isDetail() ? detailStrokeWidth : listStrokeWidth;
        LinearGradient shader = new LinearGradient(0, 0, rect.width(), rect.height(),
                linearColors, linearPositions, Shader.TileMode.CLAMP);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(shader);
        canvas.drawCircle(rect.centerX(), rect.centerY(), (rectHeight - strokeWidth - detailSpace)
                / 2.0f, paint);
        // Clears the shader so later text and bitmap draws on the shared paint are not shaded.
        paint.setShader(null);
    }

    public final void drawSweep(Canvas canvas) {
        float stroke = isDetail() ? detailStrokeWidth : listStrokeWidth;
        paint.setStrokeWidth(stroke);
        // The solid color only supplies the alpha; the sweep shader supplies the hues.
        paint.setColor(0xFF00FF00);
        paint.setAlpha(drawAlpha);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        final Rect bounds = getBounds();
        SweepGradient sweep = new SweepGradient(bounds.width() / 2.0f, bounds.height() / 2.0f,
                sweepColors, gradientPositions);
        Matrix matrix = new Matrix();
        // A SweepGradient starts along the positive x axis (3 o'clock), so rotating 180° about the
        // center starts it at 9 o'clock.
        matrix.setRotate(180.0f, bounds.width() / 2.0f, bounds.height() / 2.0f);
        sweep.setLocalMatrix(matrix);
        paint.setShader(sweep);
        // The arc is inset by half the stroke so the whole stroke lies inside the bounds: width
        // 100 and stroke 4 give an oval from 2 to 98.
        RectF rect = new RectF(stroke / 2.0f, stroke / 2.0f, bounds.width() - stroke / 2.0f,
                bounds.height() - stroke / 2.0f);
        canvas.drawArc(rect, 0.0f, 360.0f, false, paint);
        paint.setShader(null);

        // Photos are drawn only when AvatarBitmaps.IS_HONOR is set; otherwise the letter or icon
        // path runs even when a bitmap exists.
        if (AvatarBitmaps.IS_HONOR && bitmap != null) {
            // Type 3 puts the gradient disc behind the photo, while type 2 shows the photo inside
            // the ring only.
            if (type == 3) {
                drawGradientCircle(canvas, bounds);
            }

            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            Rect bitmapBounds = copyBounds();
            boolean isDetail = isDetail();
            int bitmapWidth = bitmapBounds.width() > bitmapBounds.height()
                    ? bitmapBounds.height() : bitmapBounds.width();
            // The inset is the gap plus the stroke for detail types and twice the stroke for
            // lists. With a shorter side of 100, scale 1, list stroke 4 and center 50, space is 8
            // and the box spans 4 to 96.
            int offset = (int) (isDetail ? detailStrokeWidth : listStrokeWidth);
            float space = isDetail ? detailSpace + offset : offset * 2.0f;
            int bitmapRadius = (int) (scale * bitmapWidth / 2f);
            bitmapBounds.set((int) (bitmapBounds.centerX() - bitmapRadius + space / 2f),
                    (int) (bitmapBounds.centerY() - bitmapRadius + space / 2f),
                    (int) (bitmapBounds.centerX() + bitmapRadius - space / 2f),
                    (int) (bitmapBounds.centerY() + bitmapRadius - space / 2f));
            // The whole bitmap is used as the source and scaled into the inset box.
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            srcRect.set(0, 0, imageWidth, imageHeight);
            if (!bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, srcRect, bitmapBounds, paint);
            }
            // Recycled right after drawing; the next draw builds a new bitmap from imageBytes.
            bitmap.recycle();
        } else {
            // Detail types get the gradient disc behind the letter or icon.
            if (isDetail()) {
                drawGradientCircle(canvas, bounds);
            }
            if (letter != null) {
                drawLetter(canvas, bounds);
            } else {
                drawIconAvatar(canvas);
            }
        }
    }

    /**
     * Draws the shared default icon in the same inset box as the photo, moved down by offset × the
     * shorter side; 0.1 on a side of 100 gives 10 px. The drawable is tinted in place and
     * converted by ContactPhotoManager2.drawableToBitmap. It is then scaled into the box from a
     * source rect of its intrinsic size.
     */
    public final void drawIconAvatar(Canvas canvas) {
        Rect bitmapBounds = copyBounds();
        boolean isDetail = isDetail();
        int bitmapWidth = bitmapBounds.width() > bitmapBounds.height()
                ? bitmapBounds.height() : bitmapBounds.width();
        int offset = (int) (isDetail ? detailStrokeWidth : listStrokeWidth);
        float space = isDetail ? detailSpace + offset : offset * 2.0f;
        int bitmapRadius = (int) (scale * bitmapWidth / 2f);
        bitmapBounds.set((int) (bitmapBounds.centerX() - bitmapRadius + space / 2f),
                (int) (bitmapBounds.centerY() - bitmapRadius + space / 2f + this.offset * bitmapWidth),
                (int) (bitmapBounds.centerX() + bitmapRadius - space / 2f),
                (int) (bitmapBounds.centerY() + bitmapRadius - space / 2f + this.offset * bitmapWidth));
        int avatarWidth = isDetail
                ? detailAvatarDrawable.getIntrinsicWidth()
                : listAvatarDrawable.getIntrinsicWidth();
        int avatarHeight = isDetail
                ? detailAvatarDrawable.getIntrinsicHeight()
                : listAvatarDrawable.getIntrinsicHeight();
        srcRect.set(0, 0, avatarWidth, avatarHeight);
        // List icons take the detail color for square shortcuts, matching the choice drawLetter
        // makes.
        if (isDetail) {
            detailAvatarDrawable.setTint(detailAvatarColor);
        } else {
            listAvatarDrawable.setTint(shortcut && !circle
                    ? detailAvatarColor : listAvatarDefaultColor);
        }
        canvas.drawBitmap(ContactPhotoManager2.drawableToBitmap(isDetail
                ? detailAvatarDrawable : listAvatarDrawable), srcRect, bitmapBounds, paint);
    }

    /**
     * key is ignored here. A null or empty name leaves letter unchanged.
     */
    @Override
    public void setNameAndKey(String name, String key) {
        if (name == null || name.length() <= 0) {
            return;
        }
        // Prefer the last CJK character, otherwise the uppercased first Latin letter.
        String letters = null;
        // A name whose last two characters are both in U+4E00..U+9FA5 yields the final one.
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
        // Only the first character is tried: "alice" gives "A", while "1bob" leaves letter as it
        // was (null on a new instance).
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
     * imageBytes is cloned, so later changes in the caller's array do not reach drawing. type must
     * be assigned before isDetail is used to pick letterRatio, and shortcut selects the shortcut
     * ratio whatever the type.
     */
    public HonorAvatarDrawable(@NonNull Resources res, boolean shortcut, int type,
                               byte[] imageBytes, boolean circle) {
        paint.setFilterBitmap(true);
        paint.setDither(true);
        this.shortcut = shortcut;
        this.type = type;
        this.imageBytes = imageBytes == null ? null : imageBytes.clone();
        this.circle = circle;
        letterRatio = res.getFraction(shortcut ? R.dimen.letter_to_tile_ratio_for_Shortcut
                : isDetail() ? R.dimen.letter_to_tile_ratio_for_detail :
                        R.dimen.letter_to_tile_ratio_for_list, 1, 1);
        // The static resources are shared, so loading them takes the same lock that draw holds.
        synchronized (LOCK) {
            loadResources(res);
        }
    }

    // Types 2 and 3 use the detail styling.
    public final boolean isDetail() {
        return type == 2
                || type == 3;
    }

    /**
     * Used only for square shortcuts; it draws nothing when a bitmap exists, so this mode never
     * shows a photo. Otherwise it fills the full bounds with an unrotated sweep gradient and draws
     * the letter or icon on top.
     */
    public final void drawPlaceholder(Canvas canvas) {
        if (bitmap != null) {
            return;
        }
        Rect bounds = getBounds();
        paint.setColor(0xFF00FF00);
        paint.setAlpha(drawAlpha);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        SweepGradient sweep = new SweepGradient(bounds.width() / 2.0f, bounds.height() / 2.0f,
                sweepColors, gradientPositions);
        paint.setShader(sweep);
        canvas.drawRect(new RectF(0, 0, bounds.width(), bounds.height()), paint);
        paint.setShader(null);

        if (letter != null) {
            drawLetter(canvas, bounds);
        } else {
            drawIconAvatar(canvas);
        }
    }

    /**
     * Drawing is skipped until the shared typed arrays are loaded. BitmapFactory.decodeByteArray
     * returns null for data it cannot decode; with circle off, that null sends drawSweep to the
     * letter or icon path.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        synchronized (LOCK) {
            if (circleColors == null || gradientColors == null || letterColors == null) {
                return;
            }

            Bitmap image;
            if (imageBytes != null) {
                image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            } else {
                image = null;
            }
            bitmap = circle ? ContactPhotoManager2.makeCircularBitmap(image, isDetail()) : image;
            // Square shortcuts use the filled placeholder; every other case draws the ring.
            if (shortcut && !circle) {
                drawPlaceholder(canvas);
            } else {
                drawSweep(canvas);
            }
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Stored separately because the drawing steps call setColor, which overwrites the paint alpha.
     */
    @Override
    public void setAlpha(int alpha) {
        drawAlpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
