package com.huawei.user.drawable;

import android.graphics.drawable.Drawable;

/**
 * Abstract drawable that draws the contact tile.
 * Contains various setters that apply the scale of the tiles and a color according to the contact.
 */
public abstract class TileDrawable extends Drawable {
    /**
     * Sets an offset for the scale of the background tile drawn.
     *
     * @param offset offset
     */
    public abstract void setOffset(float offset);

    /**
     * Sets the scale for the background tile drawn.
     *
     * @param scale scale
     */
    public abstract void setScale(float scale);

    /**
     * Sets the contact details for the drawable.
     *
     * @param displayName display Name
     * @param identifier identifier, unique contact identification
     */
    public abstract void setContactDetails(String displayName, String identifier);

    /**
     * Sets whether the scale of the tile to be drawn is in a circular or square form.
     *
     * @param isCircular true, set the form of scale to circular; false, set the form of scale to square
     */
    public abstract void setIsCircular(boolean isCircular);

    /**
     * Sets the pure flag of the tile.
     *
     * @param isPure pure flag
     */
    public abstract void setIsPure(boolean isPure);
}
