/*
 * Creates, edits and deletes a native graphics pipeline state. newGraphicPipelineState returns a
 * long and deleteGraphicPipelineState takes one back. Every accessor takes a long together with
 * the GraphicPipelineState object and reads or writes one setting: source and destination blend
 * factors for color and alpha, RGB and alpha blend equations, blend, depth-write and depth-test
 * switches, the compare function, culling and polygon mode.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.backend.GraphicPipelineState;

public final class GraphicPipelineStateJNI {
    /**
     * Nothing in these declarations frees native state automatically; release goes through
     * deleteGraphicPipelineState.
     */
    public static native long newGraphicPipelineState();

    public static native void deleteGraphicPipelineState(long jarg1);

    /**
     * Blend factors, equations, compare, culling and polygon values travel as plain ints with no
     * Java-side range check; BlendFunctionJNI, BlendEquationJNI, CompareFunctionJNI and
     * CullingModeJNI expose native int getters with matching names.
     */
    public static native int getSrcColor(long jarg1, GraphicPipelineState graphicPipelineState);

    public static native void setSrcColor(long jarg1, GraphicPipelineState graphicPipelineState, int value);

    public static native int getSrcAlpha(long jarg1, GraphicPipelineState graphicPipelineState);

    public static native void setSrcAlpha(long jarg1, GraphicPipelineState graphicPipelineState, int value);

    public static native int getDstColor(long jarg1, GraphicPipelineState graphicPipelineState);

    public static native void setDstColor(long jarg1, GraphicPipelineState graphicPipelineState, int value);

    public static native int getDstAlpha(long jarg1, GraphicPipelineState graphicPipelineState);

    public static native void setDstAlpha(long jarg1, GraphicPipelineState graphicPipelineState, int value);

    public static native int getRgbEquation(long jarg1, GraphicPipelineState graphicPipelineState);

    public static native void setRgbEquation(long jarg1, GraphicPipelineState graphicPipelineState, int value);

    public static native int getAlphaEquation(long jarg1, GraphicPipelineState graphicPipelineState);

    public static native void setAlphaEquation(long jarg1, GraphicPipelineState graphicPipelineState, int value);

    /**
     * The three on/off switches use boolean getters named get...En rather than is..., paired with
     * set...En setters.
     */
    public static native boolean getBlendEn(long jarg1, GraphicPipelineState graphicPipelineState);

    public static native void setBlendEn(long jarg1, GraphicPipelineState graphicPipelineState, boolean enabled);

    public static native boolean getDepthWriteEn(long jarg1, GraphicPipelineState graphicPipelineState);

    public static native void setDepthWriteEn(long jarg1, GraphicPipelineState graphicPipelineState, boolean enabled);

    public static native boolean getDepthTestEn(long jarg1, GraphicPipelineState graphicPipelineState);

    public static native void setDepthTestEn(long jarg1, GraphicPipelineState graphicPipelineState, boolean enabled);

    public static native int getCompare(long jarg1, GraphicPipelineState graphicPipelineState);

    public static native void setCompare(long jarg1, GraphicPipelineState graphicPipelineState, int value);

    /**
     * CullingModeJNI offers four culling getters: front, back, none, and front and back.
     */
    public static native int getCulling(long jarg1, GraphicPipelineState graphicPipelineState);

    public static native void setCulling(long jarg1, GraphicPipelineState graphicPipelineState, int value);

    public static native int getPolygon(long jarg1, GraphicPipelineState graphicPipelineState);

    public static native void setPolygon(long jarg1, GraphicPipelineState graphicPipelineState, int value);
}
