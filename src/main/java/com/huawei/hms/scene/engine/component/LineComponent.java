package com.huawei.hms.scene.engine.component;

import com.huawei.hms.scene.engine.res.LineBuffer;
import com.huawei.hms.scene.jni.LineComponentJNI;

/**
 * The LineComponent class defines line rendering properties for lines connected through points.
 */
public final class LineComponent
{
    /**
     * The scene and entity handles are kept as given and never changed or released here, so this
     * wrapper must not outlive the native scene.
     */
    private long entityCPtr;

    public LineComponent(long sceneCPtr, long entityCPtr) {
        this.sceneCPtr = sceneCPtr;
        this.entityCPtr = entityCPtr;
    }

    private long sceneCPtr;

    /**
     * Get the line buffer.
     *
     * @return {@link LineBuffer}, or null if there is none.
     */
    public LineBuffer getLineBuffer()
    {
        long lineBuffer = LineComponentJNI.getLineBuffer(this.sceneCPtr, this.entityCPtr);
        // A zero handle means no buffer is set, and the wrapper returned otherwise is non-owning
        // (false), so dropping it never frees the native buffer.
        return lineBuffer == 0 ? null : new LineBuffer(lineBuffer, false);
    }

    /**
     * Set the line buffer.
     *
     * @param lineBuffer {@link LineBuffer}.
     */
    public void setLineBuffer(LineBuffer lineBuffer)
    {
        // A null lineBuffer throws NullPointerException here, before any native call is made.
        LineComponentJNI.setLineBuffer(this.sceneCPtr, this.entityCPtr, lineBuffer.getCPtr());
    }
}
