/*
 * Enum-like set of line modes, each pairing a name with an integer value, with lookup from a value
 * back to its mode.
 */
package com.huawei.hms.scene.engine.res;

import com.huawei.hms.scene.jni.LineModeJNI;

public class LineMode {
    /**
     * DEFAULT's value comes from native code; its constructor then sets lineModeNext to that value
     * plus one, so DOTTED, declared next, takes it: a native 0 gives DEFAULT 0 and DOTTED 1.
     */
    public static final LineMode DEFAULT = new LineMode("DEFAULT", LineModeJNI.getLineMode());
    public static final LineMode DOTTED = new LineMode("DOTTED");
    private static int lineModeNext = 0;
    private static LineMode[] lineModes = {DEFAULT, DOTTED};
    private final String lineModeName;
    private final int lineModeValue;

    private LineMode(String lineModeName) {
        this(lineModeName, lineModeNext);
    }

    private LineMode(String lineModeName, int lineModeValue) {
        this.lineModeName = lineModeName;
        this.lineModeValue = lineModeValue;
        lineModeNext = lineModeValue + 1;
    }

    public static LineMode objectToEnum(int value) {
        LineMode[] modes = lineModes;
        // Fast path when the array position equals the value; otherwise a linear scan, and an
        // unknown value throws.
        if (value < modes.length && value >= 0) {
            LineMode lineMode = modes[value];
            if (lineMode.lineModeValue == value) {
                return lineMode;
            }
        }
        for (LineMode mode : modes) {
            if (mode.lineModeValue == value) {
                return mode;
            }
        }
        throw new IllegalArgumentException("No enum " + LineMode.class + " with value " + value);
    }

    public String getLineModeName() {
        return this.lineModeName;
    }

    public int getLineModeValue() {
        return this.lineModeValue;
    }
}
