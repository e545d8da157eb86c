/*
 * Provides a fixed set of line render-queue priority constants whose int values are read from
 * native code through LineRenderQueueJNI when the class initializes, plus a reverse lookup from an
 * int back to its constant. Each constant is built by the two-argument constructor and collected
 * into the lineRenderQueues table, which objectToEnum then searches. The numbers are not written
 * in Java code, so getLineRenderQueueValue and objectToEnum are the way to move between a constant
 * and its number.
 */
package com.huawei.hms.scene.engine.res;

import com.huawei.hms.scene.jni.LineRenderQueueJNI;

/**
 * LineRenderQueue类型。
 *
 */
public class LineRenderQueue {
    /**
     * 层级为PRIORITY_BACKGROUND，背景层级。
     */
    public final static LineRenderQueue PRIORITY_BACKGROUND = new LineRenderQueue("PRIORITY_BACKGROUND", LineRenderQueueJNI.getPRIORITYBACKGROUND());
    /**
     * 层级为PRIORITY_SKIES_EARLY，天空盒早期渲染。
     */
    public final static LineRenderQueue PRIORITY_SKIES_EARLY = new LineRenderQueue("PRIORITY_SKIES_EARLY", LineRenderQueueJNI.getPRIORITYSKIESEARLY());
    /**
     * 层级为PRIORITY_1。
     */
    public final static LineRenderQueue PRIORITY_1 = new LineRenderQueue("PRIORITY_1", LineRenderQueueJNI.getPRIORITY1());
    /**
     * 层级为PRIORITY_2。
     */
    public final static LineRenderQueue PRIORITY_2 = new LineRenderQueue("PRIORITY_2", LineRenderQueueJNI.getPRIORITY2());
    /**
     * 层级为PRIORITY_WORLD_GEOMETRY_1。
     */
    public final static LineRenderQueue PRIORITY_WORLD_GEOMETRY_1 = new LineRenderQueue("PRIORITY_WORLD_GEOMETRY_1", LineRenderQueueJNI.getPRIORITYWORLDGEOMETRY1());
    /**
     * 层级为PRIORITY_3。
     */
    public final static LineRenderQueue PRIORITY_3 = new LineRenderQueue("PRIORITY_3", LineRenderQueueJNI.getPRIORITY3());
    /**
     * 层级为PRIORITY_4。
     */
    public final static LineRenderQueue PRIORITY_4 = new LineRenderQueue("PRIORITY_4", LineRenderQueueJNI.getPRIORITY4());
    /**
     * 层级为PRIORITY_MAIN，主渲染层级。
     */
    public final static LineRenderQueue PRIORITY_MAIN = new LineRenderQueue("PRIORITY_MAIN", LineRenderQueueJNI.getPRIORITYMAIN());
    /**
     * 层级为PRIORITY_6。
     */
    public final static LineRenderQueue PRIORITY_6 = new LineRenderQueue("PRIORITY_6", LineRenderQueueJNI.getPRIORITY6());
    /**
     * 层级为PRIORITY_7。
     */
    public final static LineRenderQueue PRIORITY_7 = new LineRenderQueue("PRIORITY_7", LineRenderQueueJNI.getPRIORITY7());
    /**
     * 层级为PRIORITY_WORLD_GEOMETRY_2。
     */
    public final static LineRenderQueue PRIORITY_WORLD_GEOMETRY_2 = new LineRenderQueue("PRIORITY_WORLD_GEOMETRY_2", LineRenderQueueJNI.getPRIORITYWORLDGEOMETRY2());
    /**
     * 层级为PRIORITY_8。
     */
    public final static LineRenderQueue PRIORITY_8 = new LineRenderQueue("PRIORITY_8", LineRenderQueueJNI.getPRIORITY8());
    /**
     * 层级为PRIORITY_9。
     */
    public final static LineRenderQueue PRIORITY_9 = new LineRenderQueue("PRIORITY_9", LineRenderQueueJNI.getPRIORITY9());
    /**
     * 层级为PRIORITY_SKIES_LATE，天空盒延迟渲染。
     */
    public final static LineRenderQueue PRIORITY_SKIES_LATE = new LineRenderQueue("PRIORITY_SKIES_LATE", LineRenderQueueJNI.getPRIORITYSKIESLATE());
    /**
     * 层级为PRIORITY_OVERLAY，覆盖层级。
     */
    public final static LineRenderQueue PRIORITY_OVERLAY = new LineRenderQueue("PRIORITY_OVERLAY", LineRenderQueueJNI.getPRIORITYOVERLAY());
    /**
     * 层级为PRIORITY_MAX。
     */
    public final static LineRenderQueue PRIORITY_MAX = new LineRenderQueue("PRIORITY_MAX", LineRenderQueueJNI.getPRIORITYMAX());

    /**
     * Constant name as passed to the constructor, e.g. "PRIORITY_MAIN"; it is only read back by
     * getLineRenderQueueName.
     */
    private final String lineRenderQueueName;
    /**
     * Priority number obtained from the native side; objectToEnum matches on this field.
     */
    private final int lineRenderQueueValue;
    /**
     * Lookup table in declaration order. Java runs static initializers top to bottom, so each of
     * the sixteen constants above already exists when this array is built and no slot is null.
     */
    private static LineRenderQueue[] lineRenderQueues = {LineRenderQueue.PRIORITY_BACKGROUND, LineRenderQueue.PRIORITY_SKIES_EARLY, LineRenderQueue.PRIORITY_1, LineRenderQueue.PRIORITY_2, LineRenderQueue.PRIORITY_WORLD_GEOMETRY_1, LineRenderQueue.PRIORITY_3, LineRenderQueue.PRIORITY_4, LineRenderQueue.PRIORITY_MAIN, LineRenderQueue.PRIORITY_6, LineRenderQueue.PRIORITY_7, LineRenderQueue.PRIORITY_WORLD_GEOMETRY_2, LineRenderQueue.PRIORITY_8, LineRenderQueue.PRIORITY_9, LineRenderQueue.PRIORITY_SKIES_LATE, LineRenderQueue.PRIORITY_OVERLAY, LineRenderQueue.PRIORITY_MAX,};

    /**
     * Counter read by the one-argument constructor. Static initializers run in textual order, so
     * this assignment runs after the sixteen constants above have each updated the counter, and it
     * holds 0 once class initialization ends.
     */
    private static int lineRenderQueueNext = 0;

    /**
     * Takes the counter's current value as its number; the delegated constructor then moves the
     * counter on by one.
     */
    private LineRenderQueue(String value) {
        this(value, LineRenderQueue.lineRenderQueueNext);
    }

    /**
     * Both constructors end here. It stores the name and value and sets the shared counter to
     * value + 1, so a later one-argument construction continues from this number; e.g. a value of
     * 4 leaves the counter at 5.
     */
    private LineRenderQueue(String name, int value) {
        this.lineRenderQueueValue = value;
        this.lineRenderQueueName = name;
        LineRenderQueue.lineRenderQueueNext = (value + 1);
    }

    /**
     * 根据LineRenderQueue的value获取LineRenderQueue对象。
     *
     * @param value LineRenderQueue的value。
     *
     * @return LineRenderQueue 返回结果
     *
     */
    public static LineRenderQueue objectToEnum(int value) {
        // Fast path for when the numbers run 0, 1, 2 and so on in declaration order, so the value
        // is also the array index. The bounds tests come before the array access, so -1 or 16
        // never index the array, and the equality test rejects a slot whose number differs from
        // its position.
        if (value < LineRenderQueue.lineRenderQueues.length && value >= 0 && LineRenderQueue.lineRenderQueues[value].lineRenderQueueValue == value) {
            return LineRenderQueue.lineRenderQueues[value];
        }
        // Fallback linear scan over every entry; if two constants carry the same number, the one
        // earlier in the array is returned.
        for (LineRenderQueue entry : LineRenderQueue.lineRenderQueues) {
            if (entry.lineRenderQueueValue == value) {
                return entry;
            }
        }
        // Reached only when no constant carries the value; the message names the class and the
        // rejected number.
        throw new IllegalArgumentException("No enum " + LineRenderQueue.class + " with value " + value);
    }

    /**
     * 获取LineRenderQueue的Name属性。
     *
     * @return String 返回LineRenderQueue的Name属性。
     *
     */
    public String getLineRenderQueueName() {
        return this.lineRenderQueueName;
    }

    /**
     * 获取LineRenderQueue的value属性。
     *
     * @return int 返回LineRenderQueue的value属性。
     *
     */
    public int getLineRenderQueueValue() {
        return this.lineRenderQueueValue;
    }

}
