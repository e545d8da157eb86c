package huawei.android.graphics.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/*
 * Stand-in for the system extension huawei.android.graphics.drawable.HwEventBadge of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwEventBadge extends Drawable {
    private static final int BADGE_COLOR = 0xFFFA2A2D;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int size;

    private int count;

    public HwEventBadge(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (18 * density);
        paint.setColor(BADGE_COLOR);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
        setBounds(0, 0, size, size);
    }

    /**
     * The number shown; 0 or less hides the badge.
     */
    public void setBadgeCount(int count) {
        this.count = count;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        String text = count > 99 ? "99+" : String.valueOf(count);
        float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return count <= 0 ? 0 : size;
    }

    @Override
    public int getIntrinsicHeight() {
        return count <= 0 ? 0 : size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
