package com.huawei.hms.scene.engine;

import com.huawei.hms.scene.core.utils.EntityVector;
import com.huawei.hms.scene.engine.component.Entity;
import com.huawei.hms.scene.engine.component.SystemBase;
import com.huawei.hms.scene.engine.res.Texture;
import com.huawei.hms.scene.jni.SceneJNI;
import com.huawei.hms.scene.math.Vector3;
import com.huawei.hms.scene.math.Vector4;
import com.huawei.hms.scene.physics.PhysicsSystem;

import java.util.ArrayList;
import java.util.Map;

/**
 * Java handle for a native scene; entities created from it carry its handle.
 */
public final class Scene {
    /**
     * Guards reads of the native handle so every thread sees the same pointer value.
     */
    private final Object lock = new Object();

    /**
     * Adds a child entity to the given parent entity.
     *
     * @param parent
     *            Parent entity handle
     * @param child
     *            Child entity handle
     */
    public void addChild(Entity parent, Entity child) {
        // Unlike most calls here, only handles are passed and no Java object travels with the
        // call.
        SceneJNI.addChild(this.getCPtr(), parent.getCPtr(), child.getCPtr());
    }

    /**
     * Clears the scene
     */
    public void clearScene() {
        SceneJNI.clearScene(getCPtr(), this);
    }

    /**
     * Creates an entity with default components that can be used as the root object
     * of the scene
     *
     * @param name
     *            specifies names made up of letters and digits
     * @return Returns the entity if it is created successfully, or null if the
     *         entity fails to be created
     */
    public Entity createEntity(String name) {
        long cPtr = SceneJNI.createEntity(getCPtr(), this, name);
        // Zero means creation failed; entities carry the scene pointer so later calls can reach
        // their scene.
        return cPtr == 0 ? null : new Entity(cPtr, false, getCPtr());
    }

    /**
     * Destroys an entity.
     *
     * @param entity
     *            Entity handle to be destroyed
     */
    public void destroyEntityFrom(Entity entity) {
        SceneJNI.destroyEntity(getCPtr(), this, entity.getCPtr());
    }

    public void disableSHCoefs() {
        SceneJNI.disableSHCoefs(getCPtr(), this);
    }

    /**
     * Returns the currently active camera entity.
     *
     * @return Returns the active camera entity.
     */
    public Entity getActiveCamera() {
        long cPtr = SceneJNI.getActiveCamera(getCPtr(), this);
        return cPtr == 0 ? null : new Entity(cPtr, false, getCPtr());
    }

    /**
     * Gets a specified system.
     *
     * @param systemType
     *            system Specifies the system to be obtained.
     * @return Returns the physics system if requested and available, otherwise null.
     */
    public SystemBase getSystem(SystemType systemType) {
        long cPtr = SceneJNI.getSystem(getCPtr(), this, systemType.getSystemTypeValue());
        // Only PHYSICS is wrapped; any other system type returns null even when the native system
        // exists.
        return systemType.equals(SystemType.PHYSICS) && cPtr != 0 ? new PhysicsSystem(cPtr, false, getCPtr()) : null;
    }

    /**
     * Obtains the entity with the specified handle.
     *
     * @param handleId
     *            Entity handle number
     * @return Returns the entity.
     */
    public Entity getEntityByHandle(long handleId) {
        long cPtr = SceneJNI.getEntityByHandle(getCPtr(), this, handleId);
        return cPtr == 0 ? null : new Entity(cPtr, false, getCPtr());
    }

    /**
     * gets a collection of light entities
     *
     * @return {@link EntityVector}
     */
    public EntityVector getLightEntities() {
        return SceneJNI.getLightEntities(getCPtr(), this);
    }

    /**
     * Searches for the parent object handle of a specified child object handle.
     *
     * @param child
     *            Child object entity handle.
     * @return Returns the found parent object entity handle, or null if the search
     *         fails.
     */
    public Entity getParent(Entity child) {
        // Zero means the child has no parent or the lookup failed.
        long cPtr = SceneJNI.getParent(getCPtr(), child.getCPtr());
        return cPtr == 0 ? null : new Entity(cPtr, false, getCPtr());
    }

    /**
     * GetPoseInfo
     *
     * @param skeletonEntity
     *            entity whose pose information is read
     * @return Map<String, Float>
     */
    public Map<String, Float> getPoseinfo(Entity skeletonEntity) {
        return SceneJNI.getPoseInfo(getCPtr(), skeletonEntity.getCPtr());
    }

    /**
     * Checks whether the pose component exists for the given entity.
     *
     * @param animationEntity
     *            entity to check
     * @return If the pose component exist, return true, else return false
     */
    public boolean hasPose(Entity animationEntity) {
        return SceneJNI.hasPose(getCPtr(), animationEntity.getCPtr());
    }

    /**
     * Removes a specified object from the scene.
     *
     * @param entity
     *            Entity to be removed
     */
    public void removeEntity(Entity entity) {
        SceneJNI.removeEntity(getCPtr(), this, entity.getCPtr());
    }

    /**
     * Set the provided texture for the scene background.
     *
     * @param texture
     *            The provided texture.
     */
    public void setBackground(Texture texture) {
        SceneJNI.setBackground(getCPtr(), this, texture.getCPtr(), texture);
    }

    /**
     * Set a transform that is applied to the scene background projection.
     *
     * @param begin
     *            The transform vector.
     */
    public void setBackgroundTransform(Vector4 begin) {
        SceneJNI.setBackgroundTransform(getCPtr(), this, begin);
    }

    /**
     * set OES texture for the entity baseColor texture.
     */
    public void setBaseColorOES(Texture texture) {
        SceneJNI.setBaseColorTextureOES(getCPtr(), this, texture.getCPtr(), texture);
    }

    /**
     * Change the fluid texture in 3DFluid's material.
     *
     * @param texture
     *            fluid texture, or null to clear it
     */
    public void setFluidTexture(Texture texture) {
        // A null texture is sent as handle 0, which clears the fluid texture instead of throwing.
        if (texture != null) {
            SceneJNI.setFluidTexture(getCPtr(), this, texture.getCPtr(), texture);
        } else {
            SceneJNI.setFluidTexture(getCPtr(), this, 0L, texture);
        }
    }

    /**
     * Set the texture for irradiance. If the texture is set, the scene will use the
     * given texture to calculate the sum of the diffuse lights. The texture may be
     * a cube texture, then the texture type should be CUBEMAP.
     *
     * @param texture That represents the texture for the irradiance of the scene.
     *                If setting the texture to null, then the default irradiance would be used.
     */
    public void setIrradiance(Texture texture) {
        // Handle 0 falls back to the default irradiance.
        if (texture != null) {
            SceneJNI.setIrradiance(getCPtr(), this, texture.getCPtr(), texture);
        } else {
            SceneJNI.setIrradiance(getCPtr(), this, 0L, texture);
        }
    }

    /**
     * Set mirror to scene objects.
     *
     * @param enable
     *            whether mirroring is enabled
     */
    public void setMirror(boolean enable) {
        SceneJNI.setMirror(getCPtr(), this, enable);
    }

    /**
     * Add a child nodes into the specifed parent node.
     *
     * @param parentNode
     *            parent entity
     * @param childNode
     *            child entity
     */
    public void setParent(Entity parentNode, Entity childNode) {
        SceneJNI.setParent(getCPtr(), parentNode.getCPtr(), childNode.getCPtr());
    }

    /**
     * Sets the weight of the skeletal node-related animation.
     *
     * @param animationEntity
     *            specifies the entity with the pose component
     * @param weight
     *            Weight parameters
     */
    public void setPoseWeights(Entity animationEntity, Map<String, Float> weight) {
        SceneJNI.setPoseWeights(getCPtr(), animationEntity.getCPtr(), weight);
    }

    /**
     * Set the texture for radiance. If the texture is set, the scene will use the
     * given texture to calculate the specular lights. The texture usually should be
     * a cubemap texture, then the texture type should be CUBEMAP.
     *
     * @param texture That represents the texture for the radiance of the scene. If
     *                setting the texture to null, then the default radiance would
     *                be used.
     */
    public void setRadiance(Texture texture) {
        // Handle 0 falls back to the default radiance.
        if (texture != null) {
            SceneJNI.setRadiance(getCPtr(), this, texture.getCPtr(), texture);
        } else {
            SceneJNI.setRadiance(getCPtr(), this, 0L, texture);
        }
    }

    /**
     * Set the Spherical Harmonics Coefficient vectors for the scene.
     *
     * @param list A vector3 data which includes the Spherical Harmonics Coefficient
     *             vectors.
     */
    public void setSHCoefficients(ArrayList<Vector3> list) {
        SceneJNI.setSHCoefficients(getCPtr(), this, list);
    }

    /**
     * Set the texture for the skybox. If both the background and skybox are set,
     * then the background will overlay the skybox. The texture here would usually
     * be a cube texture, in which case the textype should be CUBEMAP.
     *
     * @param texture That represents the texture for the skybox of the scene. The
     *                skybox would not be rendered if setting skybox param to null.
     */
    public void setSkybox(Texture texture) {
        // Handle 0 turns off skybox rendering.
        if (texture != null) {
            SceneJNI.setSkybox(getCPtr(), this, texture.getCPtr(), texture);
        } else {
            SceneJNI.setSkybox(getCPtr(), this, 0L, texture);
        }
    }

    protected transient boolean isCMemOwn;
    private transient long sceneCPtr;

    /**
     * The constructor only wraps the handle and neither validates it nor takes ownership beyond
     * the flag.
     */
    public Scene(long cPtr, boolean isCMemOwn) {
        this.isCMemOwn = isCMemOwn;
        sceneCPtr = cPtr;
    }

    public long getCPtr() {
        synchronized (lock) {
            return sceneCPtr;
        }
    }
}
