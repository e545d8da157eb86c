/*
 * Shared int and string constants for the preview screens; the click codes are the values
 * FullImageClickEvent carries and DragPreviewFragment switches on.
 */
package com.huawei.preview.drag.util;

public class PreviewConstants {
    // 布局横向标识
    public static final int LANDSCAPE = 1;

    // 布局横向反标识
    public static final int REVERSE_LANDSCAPE = 3;

    // 预览单击标识
    public static final int SINGLE_CLICK = 1;

    // 预览长按标识
    public static final int LONG_CLICK = 2;

    public static final String DIVIDER = "/";

    public static final String TOPIC_ID = "topic_id";

    public static final String DELETE_ALL = "delete all";

    /**
     * 图像备注动态类型
     */
    public static final String IMAGE_NOTE_DYNAMIC = "image_note_dynamic";
}
