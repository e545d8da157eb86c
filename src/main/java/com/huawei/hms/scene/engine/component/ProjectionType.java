package com.huawei.hms.scene.engine.component;

/**
 * enum ProjectionType is used to represent a projection type.
 */
public enum ProjectionType {
    /**
     * The order of the constants fixes their ordinal values.
     */
    PERSPECTIVE,
    ORTHO,
    /**
     * MAX follows the real projection types in declaration order.
     */
    MAX
}
