/*
 * Light kinds; LightComponent.getType maps unknown native codes to MAX.
 */
package com.huawei.hms.scene.engine.component;

/**
 * LightType enum.
 *
 */
public enum LightType {
    DIRECTIONAL,
    POINT,
    SPOT,
    MAX;
}
