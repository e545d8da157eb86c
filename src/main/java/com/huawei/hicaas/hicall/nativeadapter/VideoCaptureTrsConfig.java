/*
 * Holds a render type and a template as plain ints set through setters, and translates the render
 * type into the media capture RenderType enum.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import com.huawei.mediacapture.util.RenderType;

public class VideoCaptureTrsConfig {
    private static final int RENDER_TYPE_BT601_FULL = 1;

    private static final int RENDER_TYPE_BT601_LIMIT = 2;

    private int renderType;
    private int template;

    public int getRenderType() {
        return renderType;
    }

    public RenderType getRenderTypeEnum() {
        // 1 maps to full range and 2 to limited range; any other value, including the unset
        // default 0, falls back to full range.
        switch (renderType) {
            case RENDER_TYPE_BT601_FULL:
                return RenderType.BT601_FULL_RANGE;
            case RENDER_TYPE_BT601_LIMIT:
                return RenderType.BT601_LIMIT_RANGE;
            default:
                return RenderType.BT601_FULL_RANGE;
        }
    }

    public int getTemplate() {
        return template;
    }

    public boolean isTemplateValid() {
        // Only template values 1 and 3 count as valid; the unset default 0 does not.
        return (template == 1 || template == 3);
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public void setTemplate(int template) {
        this.template = template;
    }
}
