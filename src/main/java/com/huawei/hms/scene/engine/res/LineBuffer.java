/*
 * Wraps a native line buffer that holds the points of a line and how they are drawn. Points are
 * added, edited by index or cleared; width, colour and tiling apply to the whole line or, with the
 * index overloads, to the entry at that index; the normal, mode, UV tiling lock and anti-aliasing
 * settings complete it. Each call reads the handle via getCPtr and passes it to LineBufferJNI
 * along with the wrapper itself.
 */
package com.huawei.hms.scene.engine.res;

import com.huawei.hms.scene.jni.LineBufferJNI;
import com.huawei.hms.scene.math.Element;
import com.huawei.hms.scene.math.Vector3;
import com.huawei.hms.scene.math.Vector4;

public class LineBuffer
{
    private final Object lock = new Object();
    protected transient boolean isCMemOwn;
    private transient long lineBufferCPtr;

    public void addPoint(Vector3 vector3)
    {
        LineBufferJNI.addPoint0(getCPtr(), this, vector3);
    }

    public void setColor(Vector4 vector4) {
        LineBufferJNI.setColor0(getCPtr(), this, vector4);
    }

    public void setLineWidth(float width)
    {
        LineBufferJNI.setLineWidth0(getCPtr(), this, width);
    }

    /**
     * Indexed form; setTiling(float) goes to a separate native call without an index.
     */
    public void setTiling(long index, float tiling) {
        LineBufferJNI.setTiling0(getCPtr(), this, index, tiling);
    }

    /**
     * Unlike the one-argument addPoint, this overload gives the new point its own width and
     * tiling.
     */
    public void addPoint(Vector3 vector3, float lineWidth, float tiling)
    {
        LineBufferJNI.addPoint1(getCPtr(), this, vector3, lineWidth, tiling);
    }

    public void setColor(long index, Vector4 vector4) {
        LineBufferJNI.setColor1(getCPtr(), this, index, vector4);
    }

    public void setLineWidth(long index, float width) {
        LineBufferJNI.setLineWidth1(getCPtr(), this, index, width);
    }

    public void setTiling(float tiling)
    {
        LineBufferJNI.setTiling1(getCPtr(), this, tiling);
    }

    public LineBuffer(long cptr, boolean cmemOwn) {
        this.isCMemOwn = cmemOwn;
        this.lineBufferCPtr = cptr;
    }

    public void addPointElement(Element element) {
        LineBufferJNI.addPointElement(getCPtr(), this, element);
    }


    public void clearPoints() {
        LineBufferJNI.clearPoints(getCPtr(), this);
    }

    public void editPoint(long index, Vector3 vector3)
    {
        LineBufferJNI.editPoint(getCPtr(), this, index, vector3);
    }

    public long getCPtr() {
        long cPtr;
        synchronized (lock) {
            cPtr = this.lineBufferCPtr;
        }
        return cPtr;
    }

    /**
     * Returns the raw native mode number rather than a LineMode.
     */
    public long getMode() {
        return LineBufferJNI.getMode(getCPtr(), this);
    }

    public long getPointsSize() {
        return LineBufferJNI.getPointsSize(getCPtr(), this);
    }

    public void lockUVTiling(boolean locked) {
        LineBufferJNI.lockUVTiling(getCPtr(), this, locked);
    }

    public void setAntiAliasingFactor(float factor) {
        LineBufferJNI.setAntiAliasingFactor(getCPtr(), this, factor);
    }

    public void setLineNeedAntiAliasing(boolean needAntiAliasing) {
        LineBufferJNI.setLineNeedAntiAliasing(getCPtr(), this, needAntiAliasing);
    }

    public void setMode(LineMode lineMode) {
        // The mode crosses as its numeric value, so DOTTED sends one more than DEFAULT.
        LineBufferJNI.setMode(getCPtr(), this, lineMode.getLineModeValue());
    }

    public void setNormal(Vector3 vector3) {
        LineBufferJNI.setNormal0(getCPtr(), this, vector3);
    }
}
