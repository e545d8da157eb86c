package com.huawei.hms.scene.engine.component;

import com.huawei.hms.scene.engine.res.IndexBuffer;
import com.huawei.hms.scene.engine.res.Material;
import com.huawei.hms.scene.engine.res.VertexBuffer;
import com.huawei.hms.scene.jni.RenderableComponentJNI;
import com.huawei.hms.scene.math.Box;

/**
 * A RenderableComponent is for setting and getting for rendering attributes of an entity.
 */
public final class RenderableComponent
{
    /**
     * Both handles are copied once in the constructor and never reset, so every call targets the
     * same entity.
     */
    private long entityCPtr;
    private long sceneCPtr;

    public RenderableComponent(final long ptrScene, final long ptrEntity) {
        sceneCPtr = ptrScene;
        entityCPtr = ptrEntity;
    }

    /**
     * Get the bounding box of the model.
     *
     * @return Box of model.
     * @see Box
     */

    public Box getBoudingBox()
    {
        // The method name is spelled as the native binding spells it, so renaming one side breaks
        // the link.
        return RenderableComponentJNI.getBoudingBox(this.sceneCPtr, this.entityCPtr);
    }

    /**
     * Get the material used by the model.
     *
     * @return The Material of the model, or null if there is none.
     * @see Material
     */
    public Material getMaterial()
    {
        long material = RenderableComponentJNI.getMaterial(this.sceneCPtr, this.entityCPtr);
        // A zero handle yields null; any non-zero handle is wrapped as non-owning, so the native
        // material is never deleted through this object.
        return material == 0 ? null : new Material(material, false);
    }

    /**
     * Check whether the model should cast shadows.
     *
     * @return A boolean value.
     */
    public boolean isCastShadow()
    {
        return RenderableComponentJNI.isCastShadow(this.sceneCPtr, this.entityCPtr);
    }

    /**
     * Check whether the model is displayed with outlines.
     *
     * @return A boolean value.
     */
    public boolean isOutline()
    {
        return RenderableComponentJNI.isOutline(this.sceneCPtr, this.entityCPtr);
    }

    /**
     * Check whether the model should receive shadows from other models.
     *
     * @return A boolean value.
     */
    public boolean isReceiveShadow()
    {
        return RenderableComponentJNI.isReceiveShadow(this.sceneCPtr, this.entityCPtr);
    }

    /**
     * Set whether the model should cast shadows.
     *
     * @param castShadow
     */
    public void setCastShadow(final boolean castShadow) {
        RenderableComponentJNI.setCastShadow(this.sceneCPtr, this.entityCPtr, castShadow);
    }

    /**
     * Set index buffer.
     *
     * @param indexBuffer see {@link IndexBuffer}
     */
    public void setIndexBuffer(IndexBuffer indexBuffer) {

        // Only the raw handle crosses to native code, so the IndexBuffer object keeps no link to
        // this component; a null argument throws before the call.
        RenderableComponentJNI.setIndexBuffer(this.sceneCPtr, this.entityCPtr, indexBuffer.getCPtr());
    }

    /**
     * Set the Material of the model. The model uses the specified Material for rendering.
     *
     * @param peMat
     */
    public void setMaterial(Material peMat) {

        // A null material throws NullPointerException before the native call, so materials cannot
        // be cleared through this method.
        RenderableComponentJNI.setMaterial(this.sceneCPtr, this.entityCPtr, peMat.getCPtr());
    }

    /**
     * Set whether the model is displayed with the outline.
     *
     * @param isOutline
     */
    public void setOutline(final boolean isOutline)
    {
        RenderableComponentJNI.setOutline(this.sceneCPtr, this.entityCPtr, isOutline);
    }

    /**
     * Set whether the model should receive shadows from other models.
     *
     * @param receiveShadow
     */
    public void setReceiveShadow(final boolean receiveShadow)
    {
        RenderableComponentJNI.setReceiveShadow(this.sceneCPtr, this.entityCPtr, receiveShadow);
    }

    /**
     * Set vertex buffer.
     *
     * @param vertexBuffer see {@link VertexBuffer}
     */
    public void setVertexBuffer(final VertexBuffer vertexBuffer)
    {
        // A null vertex buffer throws NullPointerException before the native call.
        RenderableComponentJNI.setVertexBuffer(this.sceneCPtr, this.entityCPtr, vertexBuffer.getCPtr());
    }
}
