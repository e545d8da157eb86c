package com.huawei.hms.scene.backend;

/**
 * How a texture's image is used; values as the native engine numbers them (bit flags).
 */
public final class ImageUsage {
    public static final ImageUsage COLOR_ATTACHMENT = new ImageUsage("COLOR_ATTACHMENT", 1);

    private final String name;

    private final int value;

    private ImageUsage(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public final int getImageUsageValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
