package com.huawei.meetime.vendor.api.motiondetection;

import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;

public interface MotionDetectionManagerApi {
    /**
     * The implementation comes from ApiFactory under the "Vendor" key.
     */
    static MotionDetectionManagerApi create() {
        return ApiFactory.create("Vendor", MotionDetectionManagerApi.class);
    }

    /**
     * A result holder with public mutable fields that each start at 0, so a listener sees 0 for
     * any field that is never set.
     */
    class MotionRecoResult {
        public int mMotionType = 0;

        public int mRecoResult = 0;

        public int mMotionDirection = 0;
    }

    /**
     * listen motion action when stand-by screen
     */
    public interface MotionDetectionListener {
        /**
         * A callback at the end of motion detection of Stand-by screen ,the type
         * of this is decided by the reason issued by motion detection API.
         *
         * @param motionRecoResult
         *            {@link MotionRecoResult}
         */
        void notifyMotionRecoResult(MotionRecoResult motionRecoResult);
    }

    /**
     * get instance.
     */
    void getMotionDetectionManager(Context context);

    /**
     * judge supported detection of motion.
     *
     * @return true if supported the detection of motion.
     */
    boolean isMotionRecoApkExist(Context context);

    /**
     * start the detection of app motions.
     *
     * @param type {@link MotionTypeAppsApi}
     * @return true if started successfully, or false if failed or an exception occurs.
     */
    boolean startMotionAppsReco(int type);

    /**
     * stop the detection of app motions.
     *
     * @param type {@link MotionTypeAppsApi}
     * @return true if stopped successfully, or false if failed or an exception occurs.
     */
    boolean stopMotionAppsReco(int type);

    /**
     * add the listener to detect motion actions.
     *
     * @param listener {@link MotionDetectionListener}
     */
    void addMotionListener(MotionDetectionListener listener);

    /**
     * remove the listener to detect motion actions.
     */
    void removeMotionListener(MotionDetectionListener listener);

    /**
     * Unlike start and stop, this returns nothing, so a failed teardown is not reported to the
     * caller.
     */
    void destroy();
}
