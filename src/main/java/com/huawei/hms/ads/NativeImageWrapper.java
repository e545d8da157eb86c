/*
 * Adapts a NormalListenerAccessTag to the ImageInfo interface, exposing its drawable, a scale
 * captured once at construction, and a check against a URI string.
 */
package com.huawei.hms.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.ads.inner.SeniorListenerAccessTag;
import com.huawei.hms.ads.nativead.ImageInfo;

public class NativeImageWrapper implements ImageInfo {

    private NormalListenerAccessTag image;

    private float scale;


    public NativeImageWrapper(NormalListenerAccessTag image) {
        this.image = image;
        // The scale is read once here into a primitive field; the no-argument constructor never
        // sets it, so it stays 0.0f there.
        this.scale = (float) image.getScale();
    }

    public NativeImageWrapper() {
        image = new SeniorListenerAccessTag();
    }

    public boolean matchesUri(String uri){
        if (image == null) {
            return false;
        }
        Uri imageUri = image.getUri();
        // Matches only on exact string equality with the URI's toString; a null image or URI gives
        // false.
        return imageUri != null && TextUtils.equals(uri, imageUri.toString());
    }

    @Override
    public Drawable getDrawable() {
        return image == null ? null : image.getDrawable();
    }

    @Override
    public float getScale()  {
        return scale;
    }

}
