package com.huawei.hms.scene.engine.res;

import com.huawei.hms.scene.backend.BlendFunction;
import com.huawei.hms.scene.backend.CompareFunction;
import com.huawei.hms.scene.backend.CullingMode;
import com.huawei.hms.scene.backend.MagFilter;
import com.huawei.hms.scene.backend.MinFilter;
import com.huawei.hms.scene.backend.PolygonMode;
import com.huawei.hms.scene.backend.WrapMode;
import com.huawei.hms.scene.jni.MaterialJNI;

/**
 * Material。
 *
 */
public class Material {
    /**
     * This flag records whether this wrapper was given ownership of the native object. It is true
     * for materials created through ResourceManager and false for the wrappers that the setters
     * return.
     */
    transient protected boolean isCMemOwn;
    private transient long materialCPtr;
    /**
     * A private monitor is used so that reads of the native pointer are synchronized without
     * locking on the Material itself.
     */
    private final Object lock = new Object();

    /**
     * Material的构造函数。
     *
     * @param cPtr C++层Material指针。
     * @param cMemoryOwn cPtr指向的C++层内容是否需要在删除java对象时一并删除，true表示需要删除，false反之。
     *
     */
    public Material(long cPtr, boolean cMemoryOwn) {
        // Nothing in this class validates cPtr, so a zero pointer is stored and later passed to
        // native calls unchanged.
        this.isCMemOwn = cMemoryOwn;
        this.materialCPtr = cPtr;
    }

    /**
     * 设置是否启用BaseColorTexOES功能。
     *
     * @param enable 是否启用BaseColorTexOES，true表示启用，false表示不启用。
     *
     */
    public void enableBaseColorTexOES(boolean enable) {
        // The Java object is passed together with its pointer to every native call. This keeps the
        // wrapper reachable for the duration of the call.
        MaterialJNI.enableBaseColorTexOES(this.getCPtr(), this, enable);
    }

    /**
     * 获取C++ materialCPtr指针。
     *
     * @return long 返回C++ materialCPtr指针。
     *
     */
    public long getCPtr() {
        synchronized (lock) {
            return this.materialCPtr;
        }
    }

    /**
     * 是否启用BaseColorTexOES功能。
     *
     * @return boolean 返回是否启用BaseColorTexOES的状态，true表示启用，false表示不启用。
     *
     */
    public boolean isBaseColorTexOES() {
        return MaterialJNI.isBaseColorTexOES(this.getCPtr(), this);
    }

    /**
     * 获取是否开启混合功能。
     *
     * @return boolean 是否开启混合功能。
     *
     */
    public boolean isBlendEnable() {
        return MaterialJNI.isBlendEnable(this.getCPtr(), this);
    }

    /**
     * 获取是否允许写入深度缓冲区。
     *
     * @return boolean 是否允许写入深度缓冲区。
     *
     */
    public boolean isDepthWriteEnable() {
        return MaterialJNI.isDepthWriteEnable(this.getCPtr(), this);
    }

    /**
     * 设置混合模式。
     *
     * @param enable 是否开启混合。
     *
     * @return Material Material对象。
     *
     */
    public Material setBlendEnable(boolean enable) {
        // The returned wrapper never owns the native memory, because it is built with cMemoryOwn
        // false. Ownership stays with whoever created this material. Every setter below follows
        // the same rule.
        return new Material(MaterialJNI.setBlendEnable(this.getCPtr(), this, enable), false);
    }

    /**
     * 设置混合函数。
     *
     * @param srcRGB RGB的源混合函数。
     * @param dstRGB RGB的目标混合函数。
     * @param srcAlpha A的源混合函数。
     * @param dstAlpha A的目标混合函数。
     *
     * @return Material Material对象。
     *
     */
    public Material setBlendFunc(BlendFunction srcRGB, BlendFunction dstRGB, BlendFunction srcAlpha, BlendFunction dstAlpha) {
        // Each enum is converted to its integer value before crossing into native code. A null
        // argument throws NullPointerException here, before the native call is made.
        long result = MaterialJNI.setBlendFunc(this.getCPtr(), this, srcRGB.getBlendFunctionValue(), dstRGB.getBlendFunctionValue(), srcAlpha.getBlendFunctionValue(), dstAlpha.getBlendFunctionValue());
        return new Material(result, false);
    }

    /**
     * 设置正反面消隐方式。
     *
     * @param cullingMode 正反面消隐方式。
     *
     * @return Material Material对象。
     *
     */
    public Material setCullingMode(CullingMode cullingMode) {
        return new Material(MaterialJNI.setCullingMode(this.getCPtr(), this, cullingMode.getCullingModeValue()), false);
    }

    /**
     * 设置深度比较函数。
     *
     * @param depthFunc 深度比较函数。
     *
     * @return Material Material对象。
     *
     */
    public Material setDepthFunc(CompareFunction depthFunc) {
        return new Material(MaterialJNI.setDepthFunc(this.getCPtr(), this, depthFunc.getCompareFunctionValue()), false);
    }

    /**
     * 是否开启深度测试。
     *
     * @param enable 是否开启深度测试。
     *
     * @return Material Material对象。
     *
     */
    public Material setDepthTestEnable(boolean enable) {
        return new Material(MaterialJNI.setDepthTestEnable(this.getCPtr(), this, enable), false);
    }

    /**
     * 是否允许写入深度缓冲区。
     *
     * @param enable 是否允许写入深度缓冲区。
     *
     * @return Material Material对象。
     *
     */
    public Material setDepthWriteEnable(boolean enable) {
        return new Material(MaterialJNI.setDepthWriteEnable(this.getCPtr(), this, enable), false);
    }

    /**
     * 设置多边形渲染模式。
     *
     * @param polygonMode 渲染模式。
     *
     * @return Material Material对象。
     *
     */
    public Material setPloygonMode(PolygonMode polygonMode) {
        // The method name keeps the spelling "Ploygon" of the native entry point it calls.
        return new Material(MaterialJNI.setPloygonMode(this.getCPtr(), this, polygonMode.getPolygonModeValue()), false);
    }

    /**
     * 设置采样器组。
     *
     * @param name 采样器组在shader中的变量名字。
     * @param samplerGroup 需要设置的采样器组。
     *
     * @return Material Material对象。
     *
     */
    public Material setSamplerGroup(String name, SamplerGroup samplerGroup) {
        // The SamplerGroup object itself is handed to native code, not an integer index. Its
        // getters such as getMinFilterIndex expose values that native code can read.
        return new Material(MaterialJNI.setSamplerGroup(this.getCPtr(), this, name, samplerGroup), false);
    }

    /**
     * 是否开启模板测试。
     *
     * @param enable 模板测试的状态，true表示启用，false表示关闭。
     *
     * @return Material Material对象。
     *
     */
    public Material setStencilEnable(boolean enable) {
        return new Material(MaterialJNI.setStencilEnable(this.getCPtr(), this, enable), false);
    }

    /**
     * 设置模板测试函数。
     *
     * @param stencilFunc 模版测试使用的函数。
     * @param stencilRef 模板测试的参考值。
     * @param stencilMask 模板测试的掩码。
     *
     * @return Material Material对象。
     *
     */
    public Material setStencilFunc(CompareFunction stencilFunc, long stencilRef, long stencilMask) {
        // The stencil reference and mask are passed as long values, so values up to the unsigned
        // 32-bit range can be given without any sign trick.
        return new Material(MaterialJNI.setStencilFunc(this.getCPtr(), this, stencilFunc.getCompareFunctionValue(), stencilRef, stencilMask), false);
    }

    /**
     * 设置模板掩码。
     *
     * @param stencilMask 模板掩码。
     *
     * @return Material Material对象。
     *
     */
    public Material setStencilMask(long stencilMask) {
        return new Material(MaterialJNI.setStencilMask(this.getCPtr(), this, stencilMask), false);
    }

    /**
     * 更新采样器放大过滤的模式。
     *
     * @param samplerUniformName 采样器在shader中的变量名字。
     * @param filter 采样器放大过滤的模式。
     *
     * @return Material Material对象。
     *
     */
    public Material updateSamplerMagFilter(String samplerUniformName, MagFilter filter) {
        return new Material(MaterialJNI.updateSamplerMagFilter(this.getCPtr(), this, samplerUniformName, filter.getMagFilterValue()), false);
    }

    /**
     * 更新采样器缩小过滤的模式。
     *
     * @param samplerUniformName 采样器在shader中的变量名字。
     * @param filter 采样器缩小过滤的模式。
     *
     * @return Material Material对象。
     *
     */
    public Material updateSamplerMinFilter(String samplerUniformName, MinFilter filter) {
        return new Material(MaterialJNI.updateSamplerMinFilter(this.getCPtr(), this, samplerUniformName, filter.getMinFilterValue()), false);
    }

    /**
     * 更新采样器r方向平铺的模式。
     *
     * @param samplerUniformName 采样器在shader中的变量名字。
     * @param wrapMode 采样器r方向平铺的模式。
     *
     * @return Material Material对象。
     *
     */
    public Material updateSamplerRWrapMode(String samplerUniformName, WrapMode wrapMode) {
        return new Material(MaterialJNI.updateSamplerRWrapMode(this.getCPtr(), this, samplerUniformName, wrapMode.getWrapModeValue()), false);
    }
    /**
     * 更新采样器s方向平铺的模式。
     *
     * @param samplerUniformName 采样器在shader中的变量名字。
     * @param wrapMode 采样器s方向平铺的模式。
     *
     * @return Material Material对象。
     *
     */
    public Material updateSamplerSWrapMode(String samplerUniformName, WrapMode wrapMode) {
        return new Material(MaterialJNI.updateSamplerSWrapMode(this.getCPtr(), this, samplerUniformName, wrapMode.getWrapModeValue()), false);
    }
    /**
     * 更新采样器t方向平铺的模式。
     *
     * @param samplerUniformName 采样器在shader中的变量名字。
     * @param wrapMode 采样器t方向平铺的模式。
     *
     * @return Material Material对象。
     *
     */
    public Material updateSamplerTWrapMode(String samplerUniformName, WrapMode wrapMode) {
        return new Material(MaterialJNI.updateSamplerTWrapMode(this.getCPtr(), this, samplerUniformName, wrapMode.getWrapModeValue()), false);
    }

    /**
     * 设置纹理贴图。
     *
     * @param samplerUniformName 采样器在shader中的变量名字。
     * @param texture 纹理。
     *
     * @return Material Material对象。
     *
     */
    public Material updateTexture(String samplerUniformName, Texture texture) {
        // Only the texture's native pointer is passed here. A null texture throws
        // NullPointerException before the native call.
        return new Material(MaterialJNI.updateTexture(this.getCPtr(), this, samplerUniformName, texture.getCPtr()), false);
    }
}
