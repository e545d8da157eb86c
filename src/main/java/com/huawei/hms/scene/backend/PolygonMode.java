/*
 * Represents polygon rasterization modes as named integer constants. FILL's number comes from
 * native code, and LINE, POINT and MAX follow as FILL+1, FILL+2 and FILL+3, because each
 * constructor call leaves polygonModeNext one past the value it stored. objectToEnum resolves a
 * number to its constant.
 */
package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.PolygonModeJNI;

/**
 * Polygon rasterization mode.
 */
public final class PolygonMode {
    public static final PolygonMode FILL = new PolygonMode("FILL", PolygonModeJNI.getFillMode());
    public static final PolygonMode LINE = new PolygonMode("LINE");
    public static final PolygonMode POINT = new PolygonMode("POINT");
    public static final PolygonMode MAX = new PolygonMode("MAX");
    private static PolygonMode[] polygonModes = new PolygonMode[]{FILL, LINE, POINT, MAX};
    private static int polygonModeNext = 0;
    private final String polygonModeName;
    private final int polygonModeValue;

    private PolygonMode(String name) {
        this(name, polygonModeNext);
    }

    /**
     * Every constant goes through here, so the counter always ends one above the most recently
     * built value, which is what the next one-argument constructor picks up.
     */
    private PolygonMode(String name, int value) {
        this.polygonModeName = name;
        this.polygonModeValue = value;
        polygonModeNext = value + 1;
    }

    /**
     * Returns the constant with the given value.
     *
     * @param value the value to look up
     * @return the matching PolygonMode
     */
    public static PolygonMode objectToEnum(int value) {
        if (value < polygonModes.length && value >= 0 && polygonModes[value].polygonModeValue == value) {
            return polygonModes[value];
        }
        for (PolygonMode e : polygonModes) {
            if (e.polygonModeValue == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("No enum " + PolygonMode.class + " with value " + value);
    }

    public String getPolygonModeName() {
        return this.polygonModeName;
    }

    public int getPolygonModeValue() {
        return this.polygonModeValue;
    }
}
