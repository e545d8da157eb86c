package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.BackEndSupportJNI;

/**
 * Graphics back end of the scene kit; the value comes from the native engine.
 */
public final class BackEndSupport {
    public static final BackEndSupport OPENGLES = new BackEndSupport("OPENGLES", BackEndSupportJNI.getOpenGLES());

    private static final BackEndSupport[] VALUES = {OPENGLES};

    private static int next = 0;

    private final String name;

    private final int value;

    private BackEndSupport(String name) {
        this(name, next);
    }

    private BackEndSupport(String name, int value) {
        this.name = name;
        this.value = value;
        next = value + 1;
    }

    /**
     * The constant with that native value.
     *
     * @throws IllegalArgumentException for a value no constant has
     */
    public static BackEndSupport objectToEnum(int value) {
        if (value >= 0 && value < VALUES.length && VALUES[value].value == value) {
            return VALUES[value];
        }
        for (BackEndSupport constant : VALUES) {
            if (constant.value == value) {
                return constant;
            }
        }
        throw new IllegalArgumentException("No enum " + BackEndSupport.class + " with value " + value);
    }

    public final int getBackEndSupportValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
