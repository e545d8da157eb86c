package com.huawei.hicontacts.photo;

import android.graphics.drawable.Drawable;

/**
 * A drawable that encapsulates all the functionality needed to display a letter tile to represent
 * a contact image.
 */
public abstract class TileDrawable extends Drawable {
    public abstract void setScale(float scale);

    public abstract void setOffset(float offset);

    public abstract void setIsCircular(boolean isCircular);

    public abstract void setIsPure(boolean isPure);

    public abstract void setContactDetails(String displayName, String identifier);
}
