/*
 * Stand-in for the maker's transition library's cubic Bezier curve
 * (com.huawei.hwtransition.interpolator.CubicBezierInterpolator): the platform's PathInterpolator
 * with the same two control points.
 */
package com.huawei.hwtransition.interpolator;

import android.view.animation.PathInterpolator;

public class CubicBezierInterpolator extends PathInterpolator {
    public CubicBezierInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        super(controlX1, controlY1, controlX2, controlY2);
    }
}
