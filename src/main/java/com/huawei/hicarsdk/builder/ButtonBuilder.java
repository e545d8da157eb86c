/*
 * Collects the settings of one button as typed entries in a Bundle. Each setter writes one key and
 * returns the builder so calls chain, and build hands back that same Bundle.
 */
package com.huawei.hicarsdk.builder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.huawei.hicarsdk.constant.ConstantEx;

public class ButtonBuilder {
    /**
     * Holds every button entry. The two-argument constructor replaces it with the caller's bundle
     * when that bundle is non-null.
     */
    private Bundle mButtonBundle = new Bundle();
    private Context mContext;

    public ButtonBuilder(Context context) {
        this.mContext = context;
    }

    /**
     * A non-null bundle is adopted as it is, so later setters write into the caller's own bundle.
     * A null bundle keeps the fresh empty one.
     */
    public ButtonBuilder(Context context, Bundle bundle) {
        this.mContext = context;
        if (bundle != null) {
            this.mButtonBundle = bundle;
        }
    }

    public ButtonBuilder index(int i) {
        this.mButtonBundle.putInt("index", i);
        return this;
    }

    public ButtonBuilder hangUp() {
        return hangUp(true);
    }

    public ButtonBuilder hangUp(boolean isHangUp) {
        this.mButtonBundle.putBoolean("hangUp", isHangUp);
        return this;
    }

    public ButtonBuilder icon(Bitmap bitmap) {
        this.mButtonBundle.putParcelable("icon", bitmap);
        return this;
    }

    public ButtonBuilder activityIntent(Intent intent) {
        this.mButtonBundle.putParcelable("activityIntent", intent);
        return this;
    }

    public ButtonBuilder action(Bundle bundle) {
        this.mButtonBundle.putParcelable("action", bundle);
        return this;
    }

    public ButtonBuilder text(String str) {
        this.mButtonBundle.putString("text", str);
        return this;
    }

    /**
     * Writes the resource id under iconId, a key separate from the icon key used by the Bitmap
     * overload, so both entries can be present at once.
     */
    public ButtonBuilder icon(int i) {
        this.mButtonBundle.putInt("iconId", i);
        return this;
    }

    public ButtonBuilder iconText(String str) {
        this.mButtonBundle.putString("iconText", str);
        return this;
    }

    public ButtonBuilder iconColor(int i) {
        this.mButtonBundle.putInt("iconColor", i);
        return this;
    }

    /**
     * Returns the builder's own bundle rather than a copy, so later setter calls still change a
     * bundle already handed out.
     */
    public Bundle build() {
        return this.mButtonBundle;
    }

    public ButtonBuilder style(ConstantEx.ButtonStyle buttonStyle) {
        // A null style falls back to CHIPS, so the style key always holds the int value of an enum
        // constant.
        if (buttonStyle == null) {
            buttonStyle = ConstantEx.ButtonStyle.CHIPS;
        }
        this.mButtonBundle.putInt("style", buttonStyle.getValue());
        return this;
    }
}
