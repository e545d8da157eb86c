package com.huawei.hms.scene.engine.res;

import com.huawei.hms.scene.backend.VertexAttributeType;
import com.huawei.hms.scene.jni.VertexBufferJNI;
import com.huawei.hms.scene.math.Vector3;

/**
 * This class provides the vertex buffer operating tool.
 * As the basic container for vertex data, VertexBuffer describes the group of attributes for each vertex when the mesh is drawn.
 */
public class VertexBuffer {

    private final Object lock = new Object();

    /**
     * Whether the object itself has the C-side memory bound.
     */
    protected transient boolean isCMemOwn;

    /**
     * The C-side start address of memory held by the object.
     */
    private transient long vertexBufferCPtr;

    /**
     * A constructor of the object.
     *
     * @param vertexBufferCPtr The C-side start address of memory held by the object.
     * @param vertexBufferCMemOwn Whether the object itself has the C-side memory bound.
     */
    public VertexBuffer(long vertexBufferCPtr, boolean vertexBufferCMemOwn) {
        // Ownership is fixed at construction. Wrappers made by the builder-style methods below
        // always pass false.
        this.isCMemOwn = vertexBufferCMemOwn;
        this.vertexBufferCPtr = vertexBufferCPtr;
    }

    /**
     * Adds an attribute to a vertex buffer.
     * @param type Vertex attribute type.
     * @param vertexStream Vertex stream data.
     * @return A vertex buffer wrapping the pointer returned by the native layer.
     */
    public VertexBuffer addAttribute(VertexAttributeType type, VertexStream vertexStream) {
        // Both the type and the stream must be non-null; the stream object itself is handed to the
        // native layer, not a copy of its fields.
        return new VertexBuffer(VertexBufferJNI.addAttribute(getCPtr(), this, type.getVertexAttrValue(), vertexStream), false);
    }

    /**
     * Adds the data buffer to a vertex buffer.
     * @param buffer Vertices of the model.
     * @return A vertex buffer wrapping the pointer returned by the native layer.
     */
    public VertexBuffer addBuffer(Buffer buffer) {
        return new VertexBuffer(VertexBufferJNI.addBuffer(getCPtr(), this, buffer.getCPtr()), false);
    }

    /**
     * Begins the vertex buffer.
     * @param vertexCount Total number of vertices.
     * @return A vertex buffer wrapping the pointer returned by the native layer.
     */
    public VertexBuffer beginVertexBuffer(long vertexCount) {
        // Begins a build sequence that is closed by endVertexBuffer. Each step returns a new
        // non-owning wrapper instead of this instance.
        return new VertexBuffer(VertexBufferJNI.beginVertexBuffer(getCPtr(), this, vertexCount), false);
    }

    /**
     * Ends the vertex buffer.
     * @return A vertex buffer wrapping the pointer returned by the native layer.
     */
    public VertexBuffer endVertexBuffer() {
        return new VertexBuffer(VertexBufferJNI.endVertexBuffer(getCPtr(), this), false);
    }

    /**
     * Returns the number of bytes contained in the specified vertex buffer.
     * @return The number of bytes contained in the specified vertex buffer.
     */
    public long getBufferSize() {
        return VertexBufferJNI.getBufferSize(getCPtr(), this);
    }

    /**
     * Obtains the C-side start address of memory held by the object.
     *
     * @return The C-side start address of memory held by the object.
     */
    public long getCPtr() {
        // Reads the address under the lock so that a 64-bit read is never torn across threads.
        synchronized(lock) {
            return vertexBufferCPtr;
        }
    }

    public long getVertexCount() {
        return VertexBufferJNI.getVertexCount(getCPtr(), this);
    }

    public VertexBuffer setMax(Vector3 max) {
        // Sets the maximum corner of the bounds; setMin sets the opposite corner. Both return
        // non-owning wrappers.
        return new VertexBuffer(VertexBufferJNI.setMax(getCPtr(), this, max), false);
    }

    public VertexBuffer setMin(Vector3 min) {
        return new VertexBuffer(VertexBufferJNI.setMin(getCPtr(), this, min), false);
    }

    /**
     * Updates the vertex buffer data.
     */
    public void submit() {
        VertexBufferJNI.submit(getCPtr(), this);
    }
}
