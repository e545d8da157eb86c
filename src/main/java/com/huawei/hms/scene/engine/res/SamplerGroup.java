package com.huawei.hms.scene.engine.res;

import com.huawei.hms.scene.backend.MagFilter;
import com.huawei.hms.scene.backend.MinFilter;
import com.huawei.hms.scene.backend.WrapMode;

/**
 * SamplerGroup。
 *
 */
public class SamplerGroup {

    private Texture texture = null;

    /**
     * The fields default to LINEAR filtering, but every constructor overwrites them. The wrap
     * modes have no field default.
     */
    private MinFilter minFilter = MinFilter.LINEAR;

    private MagFilter magFilter = MagFilter.LINEAR;

    private WrapMode sWrap;

    private WrapMode tWrap;

    private WrapMode rWrap;

    /**
     * SamplerGroup的构造函数。
     *
     * @param texture 纹理贴图。
     * @param minFilter 纹理采样器缩小过滤。
     * @param magFilter 纹理采样器放大过滤。
     * @param sWrap wrap属性，用于设置贴图在S方向的平铺模式。
     * @param tWrap wrap属性，用于设置贴图在T方向的平铺模式。
     * @param rWrap wrap属性，用于设置贴图在R方向的平铺模式。
     *
     */
    public SamplerGroup(Texture texture, MinFilter minFilter, MagFilter magFilter, WrapMode sWrap, WrapMode tWrap,
        WrapMode rWrap) {
        // Null arguments are stored unchanged. The matching get*Index method then throws
        // NullPointerException, because it dereferences the enum.
        this.texture = texture;
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.sWrap = sWrap;
        this.tWrap = tWrap;
        this.rWrap = rWrap;
    }

    /**
     * SamplerGroup的构造函数。
     *
     */
    public SamplerGroup() {
        // The default sampler has no texture, LINEAR filtering in both directions, and REPEAT
        // wrapping on all three axes.
        this(null, MinFilter.LINEAR, MagFilter.LINEAR, WrapMode.REPEAT, WrapMode.REPEAT, WrapMode.REPEAT);
    }

    /**
     * 获取纹理采样器“放大”过滤。
     *
     * @return magFilter 返回纹理采样器“放大”过滤。
     *
     */
    public MagFilter getMagFilter() {
        return this.magFilter;
    }

    /**
     * 获取纹理采样器“放大”过滤的索引。
     *
     * @return int 返回纹理采样器“放大”过滤的索引。
     *
     */
    public int getMagFilterIndex() {
        // This returns the enum's integer value, which is the form used when the sampler is
        // crossed into native code.
        return this.magFilter.getMagFilterValue();
    }

    /**
     * 获取纹理采样器“缩小”过滤。
     *
     * @return minFilter 返回纹理采样器“缩小”过滤。
     *
     */
    public MinFilter getMinFilter() {
        return this.minFilter;
    }

    /**
     * 获取纹理采样器“缩小”过滤的索引。
     *
     * @return int 返回纹理采样器“缩小”过滤的索引。
     *
     */
    public int getMinFilterIndex() {
        return this.minFilter.getMinFilterValue();
    }

    /**
     * 获取wrap属性。
     * wrap属性，用于设置贴图在R方向的平铺模式。
     *
     * @return rWrap 返回wrap属性。
     *
     */
    public WrapMode getRWrap() {
        return this.rWrap;
    }

    /**
     * 获取wrap R属性的索引。
     *
     * @return int 返回wrap R属性的索引。
     *
     */
    public int getRWrapIndex() {
        // This throws NullPointerException if rWrap was set to null.
        return this.rWrap.getWrapModeValue();
    }

    /**
     * 获取wrap属性。
     * wrap属性，用于设置贴图在S方向的平铺模式。
     *
     * @return sWrap 返回wrap属性。
     *
     */
    public WrapMode getSWrap() {
        return this.sWrap;
    }

    /**
     * 获取wrap S属性的索引。
     *
     * @return int 返回wrap S属性的索引。
     *
     */
    public int getSWrapIndex() {
        return this.sWrap.getWrapModeValue();
    }

    /**
     * 获取wrap属性。
     * wrap属性，用于设置贴图在T方向的平铺模式。
     *
     * @return tWrap 返回wrap属性。
     *
     */
    public WrapMode getTWrap() {
        return this.tWrap;
    }

    /**
     * 获取wrap T属性的索引。
     *
     * @return int 返回wrap T属性的索引。
     *
     */
    public int getTWrapIndex() {
        return this.tWrap.getWrapModeValue();
    }

    /**
     * 获取Texture属性。
     *
     * @return 返回Texture属性。
     *
     */
    public Texture getTexture() {
        return this.texture;
    }

    /**
     * 将纹理采样器的“放大”过滤设置为指定值。
     *
     * @param magFilter 纹理采样器“放大”过滤。
     *
     */
    public void setMagFilter(MagFilter magFilter) {
        this.magFilter = magFilter;
    }

    /**
     * 将纹理采样器的“放大”过滤设置为指定值。
     *
     * @param magFilter 纹理采样器“放大”过滤的索引。
     *
     */
    public void setMagFilterWithIndex(int magFilter) {
        // The index is mapped back to an enum. An unknown index follows the failure behaviour of
        // MagFilter.objectToEnum.
        this.magFilter = MagFilter.objectToEnum(magFilter);
    }

    /**
     * 将纹理采样器的“缩小”过滤设置为指定值。
     *
     * @param minFilter 纹理采样器“缩小”过滤。
     *
     */
    public void setMinFilter(MinFilter minFilter) {
        this.minFilter = minFilter;
    }

    /**
     * 将纹理采样器的“缩小”过滤设置为指定值。
     *
     * @param minFilter 纹理采样器“缩小”过滤的索引。
     *
     */
    public void setMinFilterWithIndex(int minFilter) {
        this.minFilter = MinFilter.objectToEnum(minFilter);
    }

    /**
     * 将wrap属性设置为指定值，该属性用于设置贴图在R方向的平铺模式。
     *
     * @param rWrap wrap属性，用于设置贴图在R方向的平铺模式。
     *
     */
    public void setRWrap(WrapMode rWrap) {
        this.rWrap = rWrap;
    }

    /**
     * 将wrap属性设置为指定值，该属性用于设置贴图在R方向的平铺模式。
     *
     * @param rWrap wrap属性，用于设置贴图在R方向的平铺模式的索引。
     *
     */
    public void setRWrapWithIndex(int rWrap) {
        // The lookup goes through WrapMode.objetcToEnum, named as it stands. The S and T setters
        // below use it too.
        this.rWrap = WrapMode.objetcToEnum(rWrap);
    }

    /**
     * 将wrap属性设置为指定值，该属性用于设置贴图在S方向的平铺模式。
     *
     * @param sWrap wrap属性，用于设置贴图在S方向的平铺模式。
     *
     */
    public void setSWrap(WrapMode sWrap) {
        this.sWrap = sWrap;
    }

    /**
     * 将wrap属性设置为指定值，该属性用于设置贴图在S方向的平铺模式。
     *
     * @param sWrap wrap属性，用于设置贴图在S方向的平铺模式的索引。
     *
     */
    public void setSWrapWithIndex(int sWrap) {
        this.sWrap = WrapMode.objetcToEnum(sWrap);
    }

    /**
     * 将wrap属性设置为指定值，该属性用于设置贴图在T方向的平铺模式。
     *
     * @param tWrap wrap属性，用于设置贴图在T方向的平铺模式。
     *
     */
    public void setTWrap(WrapMode tWrap) {
        this.tWrap = tWrap;
    }

    /**
     * 将wrap属性设置为指定值，该属性用于设置贴图在T方向的平铺模式。
     *
     * @param tWrap wrap属性，用于设置贴图在T方向的平铺模式的索引。
     *
     */
    public void setTWrapWithIndex(int tWrap) {
        this.tWrap = WrapMode.objetcToEnum(tWrap);
    }

    /**
     * 设置Texture属性。
     *
     * @param texture 纹理。
     *
     */
    public void setTexture(Texture texture) {
        // The texture is held by reference only; this class neither copies nor releases it.
        this.texture = texture;
    }

}
