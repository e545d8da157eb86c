/*
 * Holds the settings for one floating action button animation: the background's current and target
 * values, a duration, a path interpolator, a map of drawables keyed by string, and keys for the
 * down and up animations. It is a plain mutable holder with a getter and a setter per field and no
 * validation. Until a setter runs, the floats and duration read as 0 and the object fields as
 * null.
 */
package com.huawei.hwfabengine;

import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import java.util.HashMap;

public class FloatingActionButtonAnimatorItem {

    private float backgroundCurrentValue;

    private float backgroundToValue;

    /**
     * No range check is made, so a negative or zero duration is stored as given.
     */
    private int duration;

    private String downAnimationKey;

    private PathInterpolator pathInterpolator;

    /**
     * Kept by reference: the getter returns the same map instance that was passed to the setter.
     */
    private HashMap<String, Drawable> resourceDrawableMap;

    private String upAnimationKey;

    public float getBackgroundCurrentValue() {
        return this.backgroundCurrentValue;
    }

    public float getBackgroundToValue() {
        return this.backgroundToValue;
    }

    public String getDownAnimationKey() {
        return this.downAnimationKey;
    }

    public int getDuration() {
        return this.duration;
    }

    public PathInterpolator getPathInterpolator() {
        return this.pathInterpolator;
    }

    public HashMap<String, Drawable> getResourceDrawableMap() {
        return this.resourceDrawableMap;
    }

    public String getUpAnimationKey() {
        return this.upAnimationKey;
    }

    public void setBackgroundCurrentValue(float f) {
        this.backgroundCurrentValue = f;
    }

    public void setBackgroundToValue(float f) {
        this.backgroundToValue = f;
    }

    public void setDownAnimationKey(String str) {
        this.downAnimationKey = str;
    }

    public void setDuration(int i) {
        this.duration = i;
    }

    public void setPathInterpolator(PathInterpolator pathInterpolator2) {
        this.pathInterpolator = pathInterpolator2;
    }

    /**
     * The map is not copied, so later changes the caller makes to it are seen through
     * getResourceDrawableMap.
     */
    public void setResourceDrawableMap(HashMap<String, Drawable> hashMap) {
        this.resourceDrawableMap = hashMap;
    }

    public void setUpAnimationKey(String str) {
        this.upAnimationKey = str;
    }
}
