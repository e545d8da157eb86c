package com.huawei.hms.scene.engine.res;

/**
 * RenderInfo。
 *
 */
public class RenderInfo {

    /**
     * Both flags default to false through the no-argument constructor.
     */
    private boolean preservedEnable;

    private boolean outlineEnable;

    /**
     * 构造函数。
     *
     */
    public RenderInfo() {
        // The default is to disable both the preserved flag and the outline.
        this(false, false);
    }

    /**
     * 构造函数。
     *
     * @param preservedEnable preserved启用标志。
     * @param outlineEnable 轮廓启用标志。
     *
     */
    public RenderInfo(boolean preservedEnable, boolean outlineEnable) {
        // This is a plain value holder with no validation; either flag can be changed later
        // through the setters.
        this.preservedEnable = preservedEnable;
        this.outlineEnable = outlineEnable;
    }

    /**
     * 获取轮廓启用标志。
     *
     * @return boolean 返回轮廓启用标志，true表示启用，false表示不启用。
     *
     */
    public boolean isOutlineEnable() {
        return outlineEnable;
    }

    /**
     * 获取preserved启用标志。
     *
     * @return boolean 返回preserved启用标志，true表示启用，false表示不启用。
     *
     */
    public boolean isPreservedEnable() {
        return preservedEnable;
    }

    /**
     * 设置轮廓启用标志。
     *
     * @param outlineEnable 轮廓启用标志。
     *
     */
    public void setOutlineEnable(boolean outlineEnable) {
        this.outlineEnable = outlineEnable;
    }

    /**
     * 设置preserved启用标志。
     *
     * @param preservedEnable preserved启用标志。
     *
     */
    public void setPreservedEnable(boolean preservedEnable) {
        this.preservedEnable = preservedEnable;
    }
}
