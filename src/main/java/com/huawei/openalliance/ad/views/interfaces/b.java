/*
 * Extends g_2 with a single Code overload that accepts a Drawable.
 */
package com.huawei.openalliance.ad.views.interfaces;

import android.graphics.drawable.Drawable;

public interface b extends g_2 {

    void Code(Drawable drawable);
}
