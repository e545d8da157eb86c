package com.huawei.meetime.platformapi.hicallmanager.callback;

import android.app.Activity;

import com.huawei.meetime.platformapi.hicallmanager.model.CallInfo;

/**
 * HiCall监听
 *
 */
public interface HiCallListener {
    /**
     * 通话状态监听
     * 通话前
     */
    interface InCallState{
        /**
         * No callback yet,
         */
        int NO_STATE = -1;

        /**
         * InCallActivity is in the foreground.
         */
        int INCALL = 1;

        /**
         * Unlike NO_STATE and INCALL this value has no note, and callers can only tell it apart by
         * its number 2.
         */
        int NO_CALLS = 2;
    }
    /**
     * 状态改变回调
     *
     * @param inCallState 通话状态 {@link InCallState}
     * @param latestCallInfo 来电数据
     */
    void onCallStateChange(int inCallState, CallInfo latestCallInfo);

    /**
     * These lifecycle hooks mirror Activity callbacks, and onCreate is the only one given the
     * Activity, so an implementation must keep it itself if later hooks need it.
     */
    void onCreate(Activity activity);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
}
