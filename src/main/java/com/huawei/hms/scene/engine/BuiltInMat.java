/*
 * Built-in material kinds as a plain enum, with MAX declared last.
 */
package com.huawei.hms.scene.engine;

public enum BuiltInMat {
    SKYBOX,
    BACKGROUND,
    PICK,
    OUTLINE,
    SINGLETEX,
    MAX
}
