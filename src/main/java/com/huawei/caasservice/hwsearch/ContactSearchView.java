/*
 * A SearchView that can paint a solid color strip behind itself, spanning its left and right
 * margins. setBackGroundEx(true) copies the color of a ColorDrawable background into
 * colorBackground and turns off the parent's child clipping, so drawing outside the view's bounds
 * stays visible; setBackGroundEx(false) clears the copy and turns clipping back on. draw then
 * paints that copy, shifted left by the left margin and widened by both margins, before the normal
 * SearchView drawing.
 */
package com.huawei.caasservice.hwsearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.SearchView;

/**
 * Contact SearchView
 */
public class ContactSearchView extends SearchView {
    public Drawable colorBackground;

    /**
     * @param context context
     */
    public ContactSearchView(Context context) {
        this(context, null);
    }

    /**
     * @param context context
     * @param attrs   attrs
     */
    public ContactSearchView(Context context, AttributeSet attrs) {
        // Passing the platform searchViewStyle attribute keeps the default SearchView theme
        // styling when no style is given.
        this(context, attrs, android.R.attr.searchViewStyle);
    }

    /**
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public ContactSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes  defStyleRes
     */
    public ContactSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing extra is drawn until setBackGroundEx(true) has stored a color, nor when layout
        // params lack margins or there is no background.
        if (colorBackground != null && canvas != null) {
            ViewGroup.LayoutParams lp = this.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mll = (ViewGroup.MarginLayoutParams) lp;
                Drawable background = this.getBackground();
                if (background != null) {
                    Rect bounds = background.getBounds();
                    // With bounds 0 to 300 and margins of 16 on each side, the strip is 0 to 332;
                    // translated by -16, it covers -16 to 316 in view coordinates, which spans
                    // both margins.
                    colorBackground.setBounds(bounds.left, bounds.top,
                            bounds.right + mll.leftMargin + mll.rightMargin, bounds.bottom);
                    // save and restore undo the translation, so super.draw paints at the normal
                    // origin.
                    canvas.save();
                    canvas.translate(-mll.leftMargin, 0);
                    colorBackground.draw(canvas);
                    canvas.restore();
                }
            }
        }
        // The strip is drawn first, so the search view's own content sits on top of it.
        super.draw(canvas);
    }

    /**
     * set SearchView Background
     *
     * @param background background
     */
    public void setBackGroundEx(boolean background) {
        boolean flag = false;
        ViewParent viewParent = this.getParent();
        ViewGroup viewGroup = null;
        if (viewParent instanceof ViewGroup) {
            viewGroup = (ViewGroup) viewParent;
        }

        if (background) {
            Drawable drawable = this.getBackground();
            // Only a ColorDrawable can be copied; for any other background, neither the strip nor
            // parent clipping changes.
            if (!(drawable instanceof ColorDrawable)) {
                return;
            }
            // A new ColorDrawable is used, so the setBounds call in draw does not move the view's
            // own background.
            ColorDrawable bgColorDrawable = new ColorDrawable(((ColorDrawable) drawable).getColor());
            this.colorBackground = bgColorDrawable;

            if (viewGroup == null) {
                return;
            }
            // With clipping on, the parent would cut off the strip where it extends into the
            // margins outside this view.
            viewGroup.setClipChildren(flag);
        } else {
            // Clearing the strip restores the parent's clipping; without a ViewGroup parent, only
            // the field is reset.
            this.colorBackground = null;
            if (viewGroup == null) {
                return;
            } else {
                flag = true;
            }
            viewGroup.setClipChildren(flag);
        }
    }
}
