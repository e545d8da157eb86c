/*
 * Declares the common contract of the avatar drawables: a vertical offset, the name and color key,
 * circle or square shape, scale and selection.
 */
package com.huawei.caasservice.avatar;

import android.graphics.drawable.Drawable;

public abstract class BaseAvatarDrawable extends Drawable {
    public abstract void setOffset(float offset);

    public abstract void setNameAndKey(String name, String key);

    public abstract void setCircle(boolean isCircle);

    public abstract void setScale(float scale);

    public abstract void setSelected(boolean isSelected);
}
