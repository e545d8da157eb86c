package com.huawei.hicaas.hicall.nativeadapter;

/**
 * State of the call migration (transfer to another device) that this device started: whether it
 * is the source, and when the migration began (SystemClock.elapsedRealtime()).
 */
public final class MigrateInfo {
    private static volatile boolean sIsMigrateSrc;

    private static volatile long sMigrateBeginTime;

    private MigrateInfo() {
    }

    /**
     * Clears the state once a migration has ended.
     */
    public static void init() {
        sIsMigrateSrc = false;
        sMigrateBeginTime = 0L;
    }

    public static boolean getMigrateSrcFlag() {
        return sIsMigrateSrc;
    }

    public static void setMigrateSrcFlag(boolean isMigrateSrc) {
        sIsMigrateSrc = isMigrateSrc;
    }

    public static long getMigrateBeginTime() {
        return sMigrateBeginTime;
    }

    public static void setMigrateBeginTime(long beginTime) {
        sMigrateBeginTime = beginTime;
    }
}
