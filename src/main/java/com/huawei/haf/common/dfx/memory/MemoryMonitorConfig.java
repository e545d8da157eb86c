package com.huawei.haf.common.dfx.memory;

/**
 * PSS memory thresholds used for memory monitoring.
 */
public final class MemoryMonitorConfig {
    // Default margin in MB added to the base and kill thresholds to get the GC thresholds
    public static final int PSS_MB_CHANGE_VALUE = 5;

    /**
     * Values are fixed at construction; the class has no setters, so a config can be shared
     * without copying.
     */
    private final int mBasePssThreshold;

    /**
     * Base threshold plus the change value.
     */
    private final int mFirstGcThreshold;

    private final int mKillPssThreshold;

    /**
     * Kill threshold plus the change value.
     */
    private final int mLastGcThreshold;

    /**
     * Creates a config that uses {@link #PSS_MB_CHANGE_VALUE} as the change value.
     * @param basePssThreshold base PSS threshold
     * @param killPssThreshold kill PSS threshold
     */
    public MemoryMonitorConfig(int basePssThreshold, int killPssThreshold) {
        // Delegating keeps the derived GC thresholds computed in one place, so the two
        // constructors cannot drift apart.
        this(basePssThreshold, killPssThreshold, PSS_MB_CHANGE_VALUE);
    }

    /**
     * @param basePssThreshold base PSS threshold
     * @param killPssThreshold kill PSS threshold
     * @param changeValue value added to both thresholds to get the GC thresholds
     */
    public MemoryMonitorConfig(int basePssThreshold, int killPssThreshold, int changeValue) {
        this.mBasePssThreshold = basePssThreshold;
        this.mFirstGcThreshold = basePssThreshold + changeValue;
        this.mKillPssThreshold = killPssThreshold;
        // Both GC thresholds use the same margin, so each stays exactly changeValue above its
        // partner; for example base 300, kill 500, change 5 gives 305 and 505. No ordering between
        // base and kill is checked, and a negative change puts a GC threshold below its partner.
        this.mLastGcThreshold = killPssThreshold + changeValue;
    }

    public int getBasePssThreshold() {
        return this.mBasePssThreshold;
    }

    public int getFirstGcThreshold() {
        return this.mFirstGcThreshold;
    }

    public int getKillPssThreshold() {
        return this.mKillPssThreshold;
    }

    public int getLastGcThreshold() {
        return this.mLastGcThreshold;
    }
}
