/*
 * Wraps one native scene-graph entity, named by a pair of native pointers for the scene and the
 * entity, and forwards every operation to EntityJNI. The add, has and remove calls change or query
 * which components the native entity carries. Each get call asks the native side for a component
 * and returns null when it reports 0; otherwise it builds a new lightweight Java wrapper from this
 * entity's two pointers. Both pointers are read through getters that synchronize on one lock.
 * Parent and child links live on the native side, and getParent wraps the pointer it receives in a
 * new non-owning Entity.
 */
package com.huawei.hms.scene.engine.component;

import com.huawei.hms.scene.core.utils.EntityVector;
import com.huawei.hms.scene.engine.animation.AnimatorComponent;
import com.huawei.hms.scene.fluid3d.FluidComponent;
import com.huawei.hms.scene.jni.EntityJNI;
import com.huawei.hms.scene.math.Box;
import com.huawei.hms.scene.particle.component.ParticleComponent;
import com.huawei.hms.scene.physics.ColliderComponent;
import com.huawei.hms.scene.physics.ConeTwistConstraint;
import com.huawei.hms.scene.physics.FixedConstraint;
import com.huawei.hms.scene.physics.Generic6DofConstraint;
import com.huawei.hms.scene.physics.HingeConstraint;
import com.huawei.hms.scene.physics.Point2PointConstraint;
import com.huawei.hms.scene.physics.RigidBody;
import com.huawei.hms.scene.physics.SpringConstraint;

/**
 * Entity class.
 *
 */
public final class Entity {
    /**
     * Guards the reads of sceneCPtr and entityCPtr in getSceneCPtr and getCPtr. Because it is
     * private and final, no outside code can lock on it.
     */
    private final Object lock = new Object();

    /**
     * The native scene pointer, passed first to most EntityJNI calls. It is set in the
     * constructor, and transient keeps it out of Java serialization.
     */
    private transient long sceneCPtr;

    /**
     * The native entity pointer. Every wrapper built by a get method receives this value, not the
     * component pointer the native lookup returns.
     */
    private transient long entityCPtr;

    /**
     *
     * @param priority Long value for priority, which has to be added
     *
     * @return void
     *
     */
    public void addPriorityComponent(long priority) {
        // Sends the given priority to its own native entry. The no-argument overload below calls a
        // separate entry with no value.
        EntityJNI.addPriorityComponent1(this.getSceneCPtr(), this.getCPtr(), priority);
    }

    /**
     *
     * @return void
     *
     */
    public void addPriorityComponent() {
        // Adds the priority component without an explicit priority, so any starting value is
        // decided on the native side.
        EntityJNI.addPriorityComponent0(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     * Records whether this wrapper was created as the owner of the native entity. getParent always
     * passes false here.
     */
    protected transient boolean isCMemOwn;

    /**
     *
     * @param entityCPtr Cptr of entity
     *
     * @param isCMemOwn Whether memory is own
     *
     * @param sceneCPtr Cptr of scene
     *
     */
    public Entity(long entityCPtr, boolean isCMemOwn, long sceneCPtr) {
        // Neither pointer is checked, so a 0 pointer is stored as given and passed to every later
        // native call.
        this.isCMemOwn = isCMemOwn;
        this.entityCPtr = entityCPtr;
        this.sceneCPtr = sceneCPtr;
    }

    /**
     *
     * @return void
     *
     */
    public void addAnimatorComponent() {
        // A freshly created entity answers null from getAnimatorComponent until the native side
        // reports the component, so this call must come first.
        EntityJNI.addAnimatorComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return void
     *
     */
    public void addCameraComponent() {
        EntityJNI.addCameraComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @param child Entity
     *
     * @return void
     *
     */
    public void addChild(Entity child) {
        // child must be non-null, because its pointer is read through its own lock before the
        // native call. The link is made within this entity's scene.
        EntityJNI.addChild(this.getSceneCPtr(), this.getCPtr(), child.getCPtr());
    }

    /**
     *
     * @return void
     *
     */
    public void addColliderComponent() {
        EntityJNI.addColliderComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return void
     *
     */
    public void addConeTwistConstraintComponent() {
        EntityJNI.addConeTwistConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return void
     *
     */
    public void addFixedConstraintComponent() {
        EntityJNI.addFixedConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return void
     *
     */
    public void addFluidComponent() {
        EntityJNI.addFluidComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return void
     *
     */
    public void addGeneric6DofConstraintComponent() {
        EntityJNI.addGeneric6DofConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return void
     *
     */
    public void addHingeConstraintComponent() {
        EntityJNI.addHingeConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return void
     *
     */
    public void addLightComponent() {
        EntityJNI.addLightComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return void
     *
     */
    public void addLineComponent() {
        EntityJNI.addLineComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return void
     *
     */
    public void addModelIdComponent() {
        EntityJNI.addModelIdComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return void
     *
     */
    public void addPoint2PointConstraintComponent() {
        EntityJNI.addPoint2PointConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return void
     *
     */
    public void addRenderableComponent() {
        EntityJNI.addRenderableComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return void
     *
     */
    public void addRigidBodyComponent() {
        EntityJNI.addRigidBodyComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return void
     *
     */
    public void addSpringConstraintComponent() {
        EntityJNI.addSpringConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return void
     *
     */
    public void addTransformComponent() {
        EntityJNI.addTransformComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return AnimatorComponent
     *
     */
    public AnimatorComponent getAnimatorComponent() {
        long ptr = EntityJNI.getAnimatorComponent(this.getSceneCPtr(), this.getCPtr());
        // The returned pointer is only compared with 0. The new AnimatorComponent addresses the
        // component through this entity's scene and entity pointers.
        return (ptr == 0) ? null : new AnimatorComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Box
     *
     */
    public Box getBox() {
        // The Box comes straight from the native layer, and no null check is made here.
        return EntityJNI.getBox(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Long value of long
     *
     */
    public long getCPtr() {
        // The synchronized block makes this 64-bit read atomic and visible across threads, which a
        // plain read of a non-volatile long does not guarantee.
        synchronized (lock) {
            return entityCPtr;
        }
    }

    /**
     *
     * @return CameraComponent
     *
     */
    public CameraComponent getCameraComponent() {
        long ptr = EntityJNI.getCameraComponent(this.getSceneCPtr(), this.getCPtr());
        // Same pattern as every component getter: 0 means no camera component and yields null.
        // Otherwise each call builds a new CameraComponent, so two calls give two distinct
        // objects.
        return (ptr == 0) ? null : new CameraComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return EntityVector of children
     *
     */
    public EntityVector getChildren() {
        // The children arrive as an EntityVector produced by the native layer, and no wrapping
        // happens on this side.
        return EntityJNI.getChildren(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return ColliderComponent
     *
     */
    public ColliderComponent getColliderComponent() {
        long ptr = EntityJNI.getColliderComponent(this.getSceneCPtr(), this.getCPtr());
        // The collider wrapper receives the entity pointer rather than ptr, so the physics classes
        // also look the component up by entity.
        return (ptr == 0) ? null : new ColliderComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return ConeTwistConstraint
     *
     */
    public ConeTwistConstraint getConeTwistConstraintComponent() {
        long ptr = EntityJNI.getConeTwistConstraintComponent(this.getSceneCPtr(), this.getCPtr());
        return (ptr == 0) ? null : new ConeTwistConstraint(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return FixedConstraint
     *
     */
    public FixedConstraint getFixedConstraintComponent() {
        long ptr = EntityJNI.getFixedConstraintComponent(this.getSceneCPtr(), this.getCPtr());
        return (ptr == 0) ? null : new FixedConstraint(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return FluidComponent
     *
     */
    public FluidComponent getFluidComponent() {
        long ptr = EntityJNI.getFluidComponent(this.getSceneCPtr(), this.getCPtr());
        // The fluid wrapper is built like the others, from the scene and entity pointers, only
        // after a non-zero lookup.
        return (ptr == 0) ? null : new FluidComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Generic6DofConstraint
     *
     */
    public Generic6DofConstraint getGeneric6DofConstraintComponent() {
        long ptr = EntityJNI.getGeneric6DofConstraintComponent(this.getSceneCPtr(), this.getCPtr());
        return (ptr == 0) ? null : new Generic6DofConstraint(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return EntityJNI handle
     *
     */
    public long getHandle() {
        // Unlike most methods here, getHandle, getName, isActive and setName pass the entity
        // pointer together with this object instead of the scene pointer.
        return EntityJNI.getHandle(this.getCPtr(), this);
    }

    /**
     *
     * @return HingeConstraint
     *
     */
    public HingeConstraint getHingeConstraintComponent() {
        long ptr = EntityJNI.getHingeConstraintComponent(this.getSceneCPtr(), this.getCPtr());
        return (ptr == 0) ? null : new HingeConstraint(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return LightComponent
     *
     */
    public LightComponent getLightComponent() {
        long ptr = EntityJNI.getLightComponent(this.getSceneCPtr(), this.getCPtr());
        return (ptr == 0) ? null : new LightComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return LineComponent
     *
     */
    public LineComponent getLineComponent() {
        long ptr = EntityJNI.getLineComponent(this.getSceneCPtr(), this.getCPtr());
        return (ptr == 0) ? null : new LineComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return ModelIdComponent
     *
     */
    public ModelIdComponent getModelIdComponent() {
        long ptr = EntityJNI.getModelIdComponent(this.getSceneCPtr(), this.getCPtr());
        return (ptr == 0) ? null : new ModelIdComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Name of Entity
     *
     */
    public String getName() {
        // The name is read by entity pointer and Java object alone, with no scene pointer.
        return EntityJNI.getName(this.getCPtr(), this);
    }

    /**
     *
     * @return Entity
     *
     */
    public Entity getParent() {
        long ptr = EntityJNI.getParent(this.getSceneCPtr(), this.getCPtr());
        // Unlike the component getters, this wraps the returned pointer itself, with isCMemOwn
        // false and this entity's scene pointer. When the native call yields 0, as for an entity
        // without a parent, the result is null.
        return (ptr == 0) ? null : new Entity(ptr, false, this.getSceneCPtr());
    }

    /**
     *
     * @return ParticleComponent
     *
     */
    public ParticleComponent getParticleComponent() {
        long ptr = EntityJNI.getParticleComponent(this.getSceneCPtr(), this.getCPtr());
        // The particle wrapper is built the same way, and null comes back while the native lookup
        // yields 0.
        return (ptr == 0) ? null : new ParticleComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Point2PointConstraint
     *
     */
    public Point2PointConstraint getPoint2PointConstraintComponent() {
        long ptr = EntityJNI.getPoint2PointConstraintComponent(this.getSceneCPtr(), this.getCPtr());
        return (ptr == 0) ? null : new Point2PointConstraint(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return PriorityComponent
     *
     */
    public PriorityComponent getPriorityComponent() {
        long ptr = EntityJNI.getPriorityComponent(this.getSceneCPtr(), this.getCPtr());
        // Returns null while the native lookup gives 0, whichever addPriorityComponent overload
        // might later add the component.
        return (ptr == 0) ? null : new PriorityComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return RenderableComponent
     *
     */
    public RenderableComponent getRenderableComponent() {
        long ptr = EntityJNI.getRenderableComponent(this.getSceneCPtr(), this.getCPtr());
        return (ptr == 0) ? null : new RenderableComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return RigidBody
     *
     */
    public RigidBody getRigidBodyComponent() {
        long ptr = EntityJNI.getRigidBodyComponent(this.getSceneCPtr(), this.getCPtr());
        return (ptr == 0) ? null : new RigidBody(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return sceneCPtr value
     *
     */
    public long getSceneCPtr() {
        // The same synchronized read as getCPtr, on the same lock. The two pointers are still read
        // in two separate blocks, not as one pair.
        synchronized (lock) {
            return sceneCPtr;
        }
    }

    /**
     *
     * @return SpringConstraint
     *
     */
    public SpringConstraint getSpringConstraintComponent() {
        long ptr = EntityJNI.getSpringConstraintComponent(this.getSceneCPtr(), this.getCPtr());
        return (ptr == 0) ? null : new SpringConstraint(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return TransformComponent
     *
     */
    public TransformComponent getTransformComponent() {
        long ptr = EntityJNI.getTransformComponent(this.getSceneCPtr(), this.getCPtr());
        return (ptr == 0) ? null : new TransformComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of AnimatorComponent
     *
     */
    public boolean hasAnimatorComponent() {
        // Asks the native side directly and builds no wrapper object, so it gives a yes or no
        // without the null check a get call needs.
        return EntityJNI.hasAnimatorComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of CameraComponent
     *
     */
    public boolean hasCameraComponent() {
        return EntityJNI.hasCameraComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of ColliderComponent
     *
     */
    public boolean hasColliderComponent() {
        return EntityJNI.hasColliderComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of ConeTwistConstraintComponent
     *
     */
    public boolean hasConeTwistConstraintComponent() {
        return EntityJNI.hasConeTwistConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of FixedConstraintComponent
     *
     */
    public boolean hasFixedConstraintComponent() {
        return EntityJNI.hasFixedConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of FluidComponent
     *
     */
    public boolean hasFluidComponent() {
        // Queries the native side with both pointers, matching the pattern of the other has
        // methods.
        return EntityJNI.hasFluidComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of Generic6DofConstraintComponent
     *
     */
    public boolean hasGeneric6DofConstraintComponent() {
        return EntityJNI.hasGeneric6DofConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of HingeConstraintComponent
     *
     */
    public boolean hasHingeConstraintComponent() {
        return EntityJNI.hasHingeConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of LightComponent
     *
     */
    public boolean hasLightComponent() {
        return EntityJNI.hasLightComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of ModelIdComponent
     *
     */
    public boolean hasModelIdComponent() {
        return EntityJNI.hasModelIdComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of Point2PointConstraintComponent
     *
     */
    public boolean hasPoint2PointConstraintComponent() {
        return EntityJNI.hasPoint2PointConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of RenderableComponent
     *
     */
    public boolean hasRenderableComponent() {
        return EntityJNI.hasRenderableComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of RigidBodyComponent
     *
     */
    public boolean hasRigidBodyComponent() {
        return EntityJNI.hasRigidBodyComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of SpringConstraintComponent
     *
     */
    public boolean hasSpringConstraintComponent() {
        return EntityJNI.hasSpringConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of TransformComponent
     *
     */
    public boolean hasTransformComponent() {
        // A true result here means getTransformComponent will build a wrapper, as long as nothing
        // removes the component in between.
        return EntityJNI.hasTransformComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     *
     * @return Boolean of entity
     *
     */
    public boolean isActive() {
        // The active state is read by entity pointer and this object, while setActive below also
        // passes the scene pointer.
        return EntityJNI.isActive(this.getCPtr(), this);
    }

    /**
     * Removal happens on the native side. Any AnimatorComponent wrapper handed out earlier still
     * holds this entity's pointers, and later get calls return null while the native lookup gives
     * 0.
     */
    public void removeAnimatorComponent() {
        EntityJNI.removeAnimatorComponent(this.getSceneCPtr(), this.getCPtr());
    }

    public void removeCameraComponent() {
        EntityJNI.removeCameraComponent(this.getSceneCPtr(), this.getCPtr());
    }

    public void removeColliderComponent() {
        EntityJNI.removeColliderComponent(this.getSceneCPtr(), this.getCPtr());
    }

    public void removeConeTwistConstraintComponent() {
        EntityJNI.removeConeTwistConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    public void removeFixedConstraintComponent() {
        EntityJNI.removeFixedConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     * Removes the fluid component natively, and hasFluidComponent reports the result afterwards.
     */
    public void removeFluidComponent() {
        EntityJNI.removeFluidComponent(this.getSceneCPtr(), this.getCPtr());
    }

    public void removeGeneric6DofConstraintComponent() {
        EntityJNI.removeGeneric6DofConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    public void removeHingeConstraintComponent() {
        EntityJNI.removeHingeConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    public void removeLightComponent() {
        EntityJNI.removeLightComponent(this.getSceneCPtr(), this.getCPtr());
    }

    public void removeLineComponent() {
        EntityJNI.removeLineComponent(this.getSceneCPtr(), this.getCPtr());
    }

    public void removeModelIdComponent() {
        EntityJNI.removeModelIdComponent(this.getSceneCPtr(), this.getCPtr());
    }

    public void removePoint2PointConstraintComponent() {
        EntityJNI.removePoint2PointConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     * Removes the priority component added by either addPriorityComponent overload, through a
     * single native entry.
     */
    public void removePriorityComponent() {
        EntityJNI.removePriorityComponent(this.getSceneCPtr(), this.getCPtr());
    }

    public void removeRenderableComponent() {
        EntityJNI.removeRenderableComponent(this.getSceneCPtr(), this.getCPtr());
    }

    public void removeRigidBodyComponent() {
        EntityJNI.removeRigidBodyComponent(this.getSceneCPtr(), this.getCPtr());
    }

    public void removeSpringConstraintComponent() {
        EntityJNI.removeSpringConstraintComponent(this.getSceneCPtr(), this.getCPtr());
    }

    /**
     * Removes the transform natively, and getTransformComponent returns null while the native
     * lookup then gives 0.
     */
    public void removeTransformComponent() {
        EntityJNI.removeTransformComponent(this.getSceneCPtr(), this.getCPtr());
    }

    public void setActive(boolean isActive) {
        // Both pointers are passed, unlike in isActive, which reads the state without the scene
        // pointer.
        EntityJNI.setActive(this.getSceneCPtr(), this.getCPtr(), isActive);
    }

    /**
     *
     * @param name Name to be set
     *
     * @return void
     *
     */
    public void setName(String name) {
        // The name goes to the native entity, and getName reads it back through the same
        // pointer-plus-object form.
        EntityJNI.setName(this.getCPtr(), this, name);
    }

    public void setParent(Entity parent) {
        // parent must be non-null, because its pointer is read before the native call. Unlike in
        // addChild, the receiver here is the child, and both calls use this entity's scene
        // pointer.
        EntityJNI.setParent(this.getSceneCPtr(), this.getCPtr(), parent.getCPtr());
    }
}
