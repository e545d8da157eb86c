/*
 * Schedules delayed checks on the ExceptionRadar handler and reports a monitoring event through
 * the shared MonitorApi when a check finds the call UI in an unexpected state. The checks cover
 * three cases: the screen stays off while a call rings, the cover view is still shown after the
 * cover opens or after all calls end, or InCallActivity is still on top with no calls. Each trace
 * method posts a delayed Runnable, and the matching cancel method removes that same Runnable, so
 * cancelling depends on the Runnable constants being single shared instances. init must supply a
 * Context first; the screen-on and UI-hide checks do nothing while sContext is null.
 * isTracingScreenOn and sDisplayListener are static state shared by traceScreenOn, its display
 * listener and its delayed task.
 */
package com.huawei.hicallmanager;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.PowerManager;
import android.view.Display;

import com.android.services.telecom.common.ExceptionRadar;
import com.huawei.meetime.vendor.api.utils.MonitorApi;

import java.util.List;

public class InCallRadar {
    private static final String TAG = ExceptionRadar.TAG;
    /**
     * Time in milliseconds between traceScreenOn and S_SCREEN_ON_TRACE_TASK checking whether the
     * screen has turned on.
     */
    private static final long DELAYMILLS_SCREEN_ON = 1500;
    private static final long DELAYMILLS_UI_HIDE = 2000;
    /**
     * Threshold for isAnswerTimeout, in the same unit as the lag passed in.
     */
    private static final long MAX_TIME_ANSWER = 2500;
    private static final long DELAYMILLS_COVER_HIDE_AFTER_OPEN = 1000;
    private static final long DELAYMILLS_COVER_HIDE_AFTER_DISC = 2000;

    /**
     * Set from the moment traceScreenOn posts its check until that check runs or is cancelled, so
     * a second trace cannot start while one is pending.
     */
    private static boolean isTracingScreenOn = false;

    private static Context sContext;

    /**
     * Holds the listener registered by traceScreenOn so that unregisterScreenOnListener can remove
     * it later.
     */
    private static DisplayManager.DisplayListener sDisplayListener;

    private static final String CALL_ACTIVITY_NAME = InCallActivity.class.getName();

    /**
     * Created once when the class loads and shared by every check.
     */
    private static MonitorApi monitorApi = MonitorApi.create();

    public static String getCallActivityName() {
        return CALL_ACTIVITY_NAME;
    }

    /**
     * Removes only a pending open-cover check; checks posted by traceCoverHideAfterDisconnect are
     * separate lambdas and are not affected.
     */
    public static void cancelConverHideAfterOpenTrace() {
        Log.debug(TAG, "cancelConverHideAfterOpenTrace");
        ExceptionRadar.getInstance().removeCallbacks(CONVER_HIDE_AFTER_OPEN_TASK);
    }

    /**
     * Does nothing unless a trace is pending; otherwise it drops the delayed check, clears the
     * flag and removes the display listener.
     */
    private static void cancelTraceScreenOn() {
        if (isTracingScreenOn) {
            Log.debug(TAG, "canceltraceScreenOn");
            ExceptionRadar.getInstance().removeCallbacks(S_SCREEN_ON_TRACE_TASK);
            isTracingScreenOn = false;
            unregisterScreenOnListener();
        }
    }

    /**
     * Acts only when both a listener and a context exist; nulling the field afterwards makes a
     * repeated call a no-op.
     */
    private static void unregisterScreenOnListener() {
        if (sDisplayListener != null && sContext != null) {
            DisplayManager displayManager = sContext.getSystemService(DisplayManager.class);
            if (displayManager != null) {
                displayManager.unregisterDisplayListener(sDisplayListener);
            }
            sDisplayListener = null;
        }
    }

    public static void cancelTraceUIHide() {
        Log.debug(TAG, "cancelTraceUIHide");
        ExceptionRadar.getInstance().removeCallbacks(S_TRACE_UI_HIDE_TASK);
    }

    public static String getTag() {
        return TAG;
    }

    public static MonitorApi getMonitorApi() {
        return monitorApi;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Changes only the flag; it leaves any posted task and the registered listener as they are.
     */
    public static void setTracingScreenOn(boolean isTracingScreenOn) {
        InCallRadar.isTracingScreenOn = isTracingScreenOn;
    }

    public static void cancelScreenOnTrace() {
        cancelTraceScreenOn();
    }

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * The comparison is strict, so a lag of 2500 is not a timeout but 2501 is.
     */
    public static boolean isAnswerTimeout(long timeLag) {
        return timeLag > MAX_TIME_ANSWER;
    }

    public static void quit() {
        ExceptionRadar.getInstance().quit();
    }

    /**
     * Removing before posting restarts the one-second window, so repeated cover opens leave a
     * single pending check.
     */
    public static void traceConverHideAfterOpen() {
        Log.debug(TAG, "traceConverHideAfterOpen");
        ExceptionRadar
                .getInstance()
                .removeCallbacks(CONVER_HIDE_AFTER_OPEN_TASK
                );
        ExceptionRadar.getInstance().postDelayed(CONVER_HIDE_AFTER_OPEN_TASK
                , DELAYMILLS_COVER_HIDE_AFTER_OPEN);
    }

    /**
     * Each call posts a new lambda, so several checks can be pending at once and this class cannot
     * cancel any of them.
     */
    public static void traceCoverHideAfterDisconnect() {
        Log.debug(TAG, "traceCoverHideAfterDisconnect");

        ExceptionRadar.getInstance().postDelayed(() -> {
                    if (HiCallCoverModeManager.getInstance().hasChildView()
                            && CallList.getInstance().getCallCount() == 0) {
                        monitorApi.sendEvent(907003008,
                                "Cover no hide after disconnect!");
                    }
                }
                , DELAYMILLS_COVER_HIDE_AFTER_DISC);
    }


    /**
     * Reports when the cover view still has children one second after the cover opened and the
     * cover is still reported open.
     */
    private static final Runnable CONVER_HIDE_AFTER_OPEN_TASK = () -> {
        if (HiCallCoverModeManager.getInstance().hasChildView() && CallUtils.isCoverOpen()) {
            monitorApi.sendEvent(907003008,
                    "Cover no hide after open cover!");
        }
    };


    /**
     * Returns at once when there is no context or a trace is already pending.
     */
    public static void traceScreenOn() {
        if (sContext == null || isTracingScreenOn) {
            return;
        }

        PowerManager powerManager = sContext.getSystemService(PowerManager.class);
        ProximitySensor proximitySensor = InCallPresenter.getInstance().getProximitySensor();

        // Starts tracing only when the screen is off (or PowerManager is unavailable) and a call
        // is ringing. It skips tracing when an active call holds the proximity lock, because the
        // screen is then expected to stay off.
        if ((powerManager == null || !powerManager.isScreenOn()) &&
                CallList.getInstance().hasRingCall() &&
                !(CallList.getInstance().hasActiveCall() &&
                proximitySensor != null && proximitySensor.isProximityLockAcquired())) {

            Log.debug(TAG, "traceScreenOn");
            final DisplayManager displayManager = sContext.getSystemService(DisplayManager.class);
            if (displayManager != null) {
                // The listener unregisters itself once the default display turns on, and is
                // otherwise removed when the delayed check fires or the trace is cancelled.
                unregisterScreenOnListener();
                displayManager.registerDisplayListener(sDisplayListener = new DisplayManager.DisplayListener() {
                    @Override
                    public void onDisplayAdded(int displayId) {

                    }

                    @Override
                    public void onDisplayChanged(int displayId) {
                        Log.debug(TAG, "onDisplayChanged");
                        // Only the default display reaching STATE_ON ends the trace early.
                        // cancelScreenOnTrace removes the pending check and the listener, and the
                        // direct unregister also removes this listener when the flag was already
                        // cleared.
                        if (displayId == Display.DEFAULT_DISPLAY) {
                            Display mainDisplay = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
                            if (mainDisplay != null && mainDisplay.getState() == Display.STATE_ON) {
                                cancelScreenOnTrace();
                                displayManager.unregisterDisplayListener(this);
                            }
                        }
                    }

                    @Override
                    public void onDisplayRemoved(int displayID) {

                    }
                },null);
            }

            // Posted even when no DisplayManager was available, so the delayed check still runs
            // without an early exit.
            ExceptionRadar.getInstance().postDelayed(S_SCREEN_ON_TRACE_TASK, DELAYMILLS_SCREEN_ON);
            isTracingScreenOn = true;
        }
    }

    /**
     * Runs 1.5 s after traceScreenOn unless cancelled first. It reports only if the screen is
     * still off, and in every case removes the listener and clears the flag so that a new trace
     * can start.
     */
    private static final Runnable S_SCREEN_ON_TRACE_TASK = new Runnable() {
        @Override
        public void run() {
            if (sContext == null) {
                return;
            }

            PowerManager powerManager = sContext.getSystemService(PowerManager.class);
            if (powerManager != null && !powerManager.isScreenOn()) {
                monitorApi.sendEvent(907003004,
                        "A call comes, but screen not turn on!");
                Log.debug(TAG, "A call comes, but screen not turn on!");
            }

            unregisterScreenOnListener();
            setTracingScreenOn(false);
        }
    };

    public static void traceUIHide() {
        Log.debug(TAG, "traceUIHide");

        // Unlike traceConverHideAfterOpen, this does not remove a pending copy of the task before
        // posting.
        ExceptionRadar.getInstance().postDelayed(S_TRACE_UI_HIDE_TASK, DELAYMILLS_UI_HIDE);
    }

    private static final Runnable S_TRACE_UI_HIDE_TASK = new Runnable() {
        @Override
        public void run() {
            if (sContext == null) {
                return;
            }
            ActivityManager activityManager = sContext.getSystemService(ActivityManager.class);
            // Asks for only the most recent task; the class name of its top activity is compared
            // with InCallActivity.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks != null && tasks.size() > 0) {
                String topActivity = tasks.get(0).topActivity.getClassName();
                Log.debug(TAG, "TopActivity: " + topActivity);
                // Reports when InCallActivity is still on top two seconds later although CallList
                // holds zero calls.
                if (topActivity.equals(getCallActivityName()) && CallList.getInstance().getCallCount() == 0) {
                    getMonitorApi().sendEvent(907003007, "No connection, but ui not hide!");
                }
            }
        }
    };
}
