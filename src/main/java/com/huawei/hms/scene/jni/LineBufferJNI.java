/*
 * Declares native calls that build and edit a line buffer. Points can be appended, edited by
 * index, counted and cleared, and color, tiling and width can be set for the whole buffer or for
 * one point. Each call passes a native line buffer handle and the LineBuffer wrapper. In most
 * numbered pairs the 0 form applies to the whole buffer and the 1 form takes a long index;
 * setTiling is the reverse, with setTiling0 indexed and setTiling1 not.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.engine.res.LineBuffer;
import com.huawei.hms.scene.math.Element;
import com.huawei.hms.scene.math.Vector3;
import com.huawei.hms.scene.math.Vector4;

public class LineBufferJNI {
     public static native void addPoint0(long pNativeLineBufferComponent, LineBuffer lineBuffer, Vector3 point);
     /**
      * Adds a point together with two extra floats, lindw and uvx; addPointElement takes a single
      * Element instead.
      */
     public static native void addPoint1(long pNativeLineBufferComponent, LineBuffer lineBuffer, Vector3 point, float lindw, float uvx);
     public static native void addPointElement(long pNativeLineBufferComponent, LineBuffer lineBuffer,  Element element);
     public static native void setColor0(long pNativeLineBufferComponent, LineBuffer lineBuffer,  Vector4 color);
     public static native void setColor1(long pNativeLineBufferComponent, LineBuffer lineBuffer, long index,  Vector4 color);
     public static native void setTiling0(long pNativeLineBufferComponent, LineBuffer lineBuffer, long index, float tiling);
     public static native void setTiling1(long pNativeLineBufferComponent, LineBuffer lineBuffer, float tiling);
     public static native void lockUVTiling(long pNativeLineBufferComponent, LineBuffer lineBuffer, boolean enbale);
     public static native void editPoint(long pNativeLineBufferComponent, LineBuffer lineBuffer, long index, Vector3 point);
     public static native void setNormal0(long pNativeLineBufferComponent, LineBuffer lineBuffer, Vector3 normal);
     public static native void setAntiAliasingFactor(long pNativeLineBufferComponent, LineBuffer lineBuffer, float factor);
     public static native void setLineWidth0(long pNativeLineBufferComponent, LineBuffer lineBuffer, float width);
     public static native void setLineWidth1(long pNativeLineBufferComponent, LineBuffer lineBuffer, long index, float width);
     /**
      * The point count is returned as a long, the same type as the index taken by editPoint and
      * the indexed setters.
      */
     public static native long getPointsSize(long pNativeLineBufferComponent, LineBuffer lineBuffer);
     public static native void setLineNeedAntiAliasing(long pNativeLineBufferComponent, LineBuffer lineBuffer, boolean needAA);
     public static native void clearPoints(long pNativeLineBufferComponent, LineBuffer lineBuffer);
     /**
      * getMode returns a long, while setMode takes an int.
      */
     public static native long getMode(long pNativeLineBufferComponent, LineBuffer lineBuffer);
     public static native void setMode(long pNativeLineBufferComponent, LineBuffer lineBuffer, int mode);
}
