package com.huawei.hicontacts.callreminder.photomanager;

import android.graphics.drawable.Drawable;

/**
 * Drawable for contact avatar tiles
 *
 */
public abstract class TileDrawable extends Drawable {
    /**
     * Set the scale of {@link #draw} rendering. The default scale of 1.0f means the canvas
     * span the whole width of the specified {@link android.graphics.Rect} in the
     * {@link #setBounds} method. A scale of 0.5f will "zoom out" the canvas by 50%
     * on all sides.
     */
    public abstract void setScale(float scale);

    /**
     * Configure the object source data
     */
    public abstract void setContactDetails(String displayName, String identifier);
}
