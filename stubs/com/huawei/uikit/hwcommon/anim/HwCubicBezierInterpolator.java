/*
 * Stand-in for com.huawei.uikit.hwcommon.anim.HwCubicBezierInterpolator (maker's UI widget library), which no registry serves:
 * a plain PathInterpolator with the members the app calls.
 */
package com.huawei.uikit.hwcommon.anim;

public class HwCubicBezierInterpolator extends android.view.animation.PathInterpolator {
    public HwCubicBezierInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        super(controlX1, controlY1, controlX2, controlY2);
    }
}
