package com.huawei.meetime.vendor.api.motiondetection;

import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;

public interface MotionRecognitionApi {
    /**
     * The implementation comes from ApiFactory under the "Vendor" key.
     */
    static MotionRecognitionApi create() {
        return ApiFactory.create("Vendor", MotionRecognitionApi.class);
    }

    /**
     * Passed to init, with one method for each event: proximity screen-off and take-off-ear.
     */
    interface CallBack {
        void onTypeProximityScreenOff();
        void onTypeTakeOffEar();
    }

    /**
     * init
     *
     * @param context the application context
     */
    void init(Context context, CallBack callBack);

    /**
     * start cover motion recognition,including Smart cover
     *
     * @param paused is the phone paused looping
     */
    void startCoverMotionRecognition(boolean paused);

    /**
     * stop cover motion recognition,including Smart cover
     *
     * @param paused is the phone paused looping
     */
    void stopCoverMotionRecognition(boolean paused);

    /**
     * start proximity motion recognition,including Take off ear,proximity screen off on handset
     *
     * @param filter is the phone needs filter false to touch
     */
    void startProximityMotionRecognition(boolean filter);

    /**
     * stop proximity motion recognition,including Take off ear,proximity screen off on handset
     *
     * @param paused is the phone paused looping
     */
    void stopProximityMotionRecognition(boolean paused);

}
