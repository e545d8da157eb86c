/*
 * Holds one process-wide HiShareInf that callers fetch with getPlugin; until setInterface installs
 * a real one, a built-in fallback answers every call as if no share exists. The integer constants
 * give the return codes and share states that implementations report.
 */
package com.huawei.caas.plugin;

import com.huawei.caas.common.utils.HwLogUtil;

@SuppressWarnings("HideUtilityClassConstructor")
public class HiSharePlugin {
    private static final String TAG = "HiSharePlugin";

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    public static final int SHARE_STATE_IDLE = 0;
    public static final int SHARE_STATE_INVITING = 1;
    public static final int SHARE_STATE_WAIT_CONFIRM = 2;
    public static final int SHARE_STATE_IN_SHARE = 3;
    public static final int SHARE_STATE_IN_SKETCH = 4;
    public static final int SHARE_STATE_WAIT_SKETCH_CONFIRM = 5;

    /**
     * Volatile so that a plugin installed on one thread is seen by getPlugin on others; the
     * fallback reports no share present and state idle, and returns FAILED for every action.
     */
    private static volatile HiShareInf sInstance = new HiShareInf() {
        @Override
        public boolean isPresent(int shareId) {
            return false;
        }

        @Override
        public int rejectShare(int shareId) {
            HwLogUtil.d(TAG, "No plugin, rejectShare do nothing");
            return FAILED;
        }

        @Override
        public int closeShare(int shareId) {
            HwLogUtil.d(TAG, "No plugin, closeShare do nothing");
            return FAILED;
        }

        @Override
        public int cancelShare(int shareId) {
            HwLogUtil.d(TAG, "No plugin, cancelShare do nothing");
            return FAILED;
        }

        @Override
        public int getShareState(int shareId) {
            return SHARE_STATE_IDLE;
        }
    };

    public interface HiShareInf {
        boolean isPresent(int shareId);

        int rejectShare(int shareId);

        int closeShare(int shareId);

        int cancelShare(int shareId);

        int getShareState(int shareId);
    }

    private HiSharePlugin() {
    }

    public static void setInterface(HiShareInf hiShareInf) {
        // Null is ignored, so getPlugin never returns null once the class is loaded.
        if (hiShareInf != null) {
            sInstance = hiShareInf;
        }
    }

    public static HiShareInf getPlugin() {
        return sInstance;
    }
}
