/*
 * Tracks the device's fold posture for the in-call screens and moves the call UI to the other
 * display when the posture no longer suits the activity on screen. One shared instance holds the
 * registered activity, the last known FoldState and a set of listeners. registerFoldStateListener
 * attaches one callback for three fold states. That callback notifies listeners on expand and
 * half-fold transitions, then relaunches the call UI on the other display and finishes the old
 * activity. A second callback, registered separately, reacts only to folding, by asking a content
 * provider to start the outer-screen activity. unregisterFoldListener resets the state to INVALID,
 * so the next event is handled as coming from an unknown posture.
 */
package com.huawei.hicallmanager.foldscreen;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi;
import com.huawei.meetime.vendor.constant.FoldScreenManagerConstant;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Lazily created singleton whose two callbacks and public methods all read and overwrite the same
 * mActivity and mFoldState.
 */
public class FoldScreenPresenter {
    private static final String ACTIVITY_FLAG = "activityFlag";

    private static final String ACTIVITY_LAUNCH_METHOD = "StartActivityOnAssistantScreen";

    private static final String CLASS_NAME = "className";

    private static final String KEY_FOLD_STATE = "fold_state";

    /**
     * Guards only the first creation of the instance in getInstance.
     */
    private static final Object LOCK = new Object();

    private static final String PACKAGE_NAME = "packageName";

    private static final String TAG = FoldScreenPresenter.class.getSimpleName();

    // this content url is invoked under watch module to start activity on outer screen
    private static final String WATCH_ACTIVITY_LAUNCH_PATH = "content://com.huawei.watch.home.ActivityLauncher";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile FoldScreenPresenter mFoldScreenPresenter = null;

    /**
     * Activity that the fold callback acts on; being non-null also means mFoldableStateListener is
     * already registered.
     */
    private Activity mActivity = null;

    /**
     * Last posture seen; INVALID means unknown, either before the first event or after
     * unregisterFoldListener.
     */
    private FoldState mFoldState = FoldState.INVALID;

    /**
     * Used as a concurrent set: the value 0 is only a placeholder, and adding the same listener
     * twice keeps one entry.
     */
    private final ConcurrentHashMap<OnFoldScreenFoldStateChange, Integer> mFoldStateChangeListeners =
            new ConcurrentHashMap<>();

    /**
     * Callback for the half-folded, folded and expanded states registered in
     * registerFoldStateListener.
     */
    private final FoldScreenManagerApi.FoldableStateListener mFoldableStateListener = bundle -> {
        if (!bundle.keySet().contains(KEY_FOLD_STATE)) {
            Log.error(TAG, "bundle don't contains key: " + KEY_FOLD_STATE);
            return;
        }
        // A bundle value of 0, or any value not matched in parseFoldState, becomes INVALID.
        FoldState newState = parseFoldState(BundleHelper.getInt(bundle, KEY_FOLD_STATE, 0));
        // Sets the open-phone tag unless the old state was FOLDED or an unknown state is moving to
        // FOLDED, e.g. EXPAND to HALF_FOLDED sets it while INVALID to FOLDED does not.
        if (mFoldState != FoldState.FOLDED && !(mFoldState == FoldState.INVALID
                && newState == FoldState.FOLDED)) {
            FoldScreenUtil.setOpenPhoneTag(true);
        }
        Log.info(TAG,
                "current fold state: " + mFoldState + ", new state: " + newState + "，InCallActivity = "
                        + (mActivity instanceof InCallActivity));

        // INVALID is treated like EXPAND here, so a first event of HALF_FOLDED still reaches the
        // listeners.
        if ((FoldState.EXPAND.equals(mFoldState) || FoldState.INVALID.equals(mFoldState))
                && FoldState.HALF_FOLDED.equals(newState)) {
            Log.info(TAG, "switch expand to half folded");
            StatisticalHelper.onEvent("9301");
            if (mActivity instanceof InCallActivity) {
                ((InCallActivity) mActivity).updateOrientationMode();
            }
            for (OnFoldScreenFoldStateChange onFoldScreenFoldStateChange : mFoldStateChangeListeners.keySet()) {
                onFoldScreenFoldStateChange.onHalfFold();
            }
        }
        // Mirror of the check above: an unknown old state followed by EXPAND also counts as
        // unfolding.
        if ((FoldState.HALF_FOLDED.equals(mFoldState) || FoldState.INVALID.equals(mFoldState))
                && FoldState.EXPAND.equals(newState)) {
            Log.info(TAG, "switch half folded to expand");
            if (mActivity instanceof InCallActivity) {
                ((InCallActivity) mActivity).updateOrientationMode();
            }
            for (OnFoldScreenFoldStateChange onFoldScreenFoldStateChange : mFoldStateChangeListeners.keySet()) {
                onFoldScreenFoldStateChange.onFoldExpand();
            }
        }

        // Stored before the suitability check, so that startActivity finds a known state and skips
        // its own query.
        mFoldState = newState;
        // Example: InCallActivity with a new state of FOLDED is unsuitable, so the outer-screen
        // activity is started and this one finished; nothing happens while no activity is
        // registered.
        if (!checkActivitySuitState(newState) && mActivity != null) {
            // An activity that is already finishing is left alone, so the other screen is not
            // launched a second time.
            if (mActivity.isFinishing()) {
                Log.info(TAG, "activity is finishing, do nothing");
                return;
            }
            Log.info(TAG, "FoldableStateListener finish, mActivity:" + mActivity);
            startActivity(mActivity);
            mActivity.finish();
        }
    };

    /**
     * Fold-only callback; it launches the outer screen but never finishes an activity.
     */
    private final FoldScreenManagerApi.FoldableStateListener mFoldedStateListener = bundle -> {
        if (!bundle.keySet().contains(KEY_FOLD_STATE)) {
            Log.error(TAG, "Bundle don't contains key: " + KEY_FOLD_STATE);
            return;
        }

        FoldState newState = parseFoldState(BundleHelper.getInt(bundle, KEY_FOLD_STATE, 0));
        Log.info(TAG, "Old fold state: " + mFoldState + ", new state: " + newState);

        // The three old states listed cover every value except FOLDED, so any move into FOLDED
        // from another state opens the outer screen.
        if ((FoldState.INVALID.equals(mFoldState) || FoldState.EXPAND.equals(mFoldState) ||
                FoldState.HALF_FOLDED.equals(mFoldState)) && FoldState.FOLDED.equals(newState)) {
            Log.info(TAG, "Switch expand or half foled to folded");
            showOuterScreenInCall();
        }
        // Written unconditionally, which also updates the state that mFoldableStateListener
        // compares against.
        mFoldState = newState;
    };

    private FoldScreenPresenter() {
    }

    /**
     * InCallActivity suits EXPAND and HALF_FOLDED, InCallOuterScreenActivity suits only FOLDED; a
     * null or any other activity is never suitable.
     */
    private boolean checkActivitySuitState(FoldState state) {
        if (mActivity instanceof InCallActivity) {
            return FoldState.EXPAND.equals(state) || FoldState.HALF_FOLDED.equals(state);
        } else if (mActivity instanceof InCallOuterScreenActivity) {
            return FoldState.FOLDED.equals(state);
        }
        return false;
    }

    public static FoldScreenPresenter getInstance() {
        if (mFoldScreenPresenter == null) {
            synchronized (LOCK) {
                if (mFoldScreenPresenter == null) {
                    mFoldScreenPresenter = new FoldScreenPresenter();
                }
            }
        }
        return mFoldScreenPresenter;
    }

    /**
     * Maps the platform constants to FoldState; any unmatched value yields INVALID.
     */
    private FoldState parseFoldState(int state) {
        if (state == FoldScreenManagerConstant.FOLD_STATE_HALF_FOLDED) {
            return FoldState.HALF_FOLDED;
        } else if (state == FoldScreenManagerConstant.FOLD_STATE_FOLDED) {
            return FoldState.FOLDED;
        } else if (state == FoldScreenManagerConstant.FOLD_STATE_EXPAND) {
            return FoldState.EXPAND;
        } else {
            return FoldState.INVALID;
        }
    }

    /**
     * Null listeners are ignored, as are all calls on devices that are neither double-display fold
     * nor landscape half-fold devices.
     */
    public void addFoldScreenFoldStateChangeListener(OnFoldScreenFoldStateChange listener) {
        if (listener == null || (!FoldScreenUtil.isDoubleDisplayFoldDevice() &&
                !FoldScreenUtil.isLandHalfFoldDevice())) {
            return;
        }
        mFoldStateChangeListeners.put(listener, 0);
    }

    /**
     * Rejects null activities and activities in multi-window mode.
     */
    public void registerFoldStateListener(Activity activity) {
        if (activity == null || UiUtils.isInMultiWindowMode(activity)) {
            Log.error(TAG, "Invalid null activity");
            return;
        }

        // Proceeds only for a double-display fold device in portrait or a landscape half-fold
        // device in landscape.
        if (!((FoldScreenUtil.isDoubleDisplayFoldDevice() && AppUtil.isCurrentPortraitMode())
                || (FoldScreenUtil.isLandHalfFoldDevice() && AppUtils.isLandscape(InCallApp.getContext())))) {
            Log.info(TAG, "Not double display fold device");
            return;
        }
        // On double-display devices, removes the fold-only callback so that the two callbacks do
        // not both react to folding.
        if (FoldScreenUtil.isDoubleDisplayFoldDevice()) {
            Log.info(TAG, "registerFoldStateListener, unregisterFoldedStateListener");
            unregisterFoldedStateListener();
        }
        Log.info(TAG, "Listener is registered for activity: " + activity.getClass().getPackage().getName());
        // The callback is registered once, when no activity is held; later calls only swap the
        // target activity.
        if (mActivity == null) {
            FoldScreenUtil.registerFoldableStateListener(mFoldableStateListener,
                    FoldScreenManagerConstant.FOLD_STATE_HALF_FOLDED);
            FoldScreenUtil.registerFoldableStateListener(mFoldableStateListener,
                    FoldScreenManagerConstant.FOLD_STATE_FOLDED);
            FoldScreenUtil.registerFoldableStateListener(mFoldableStateListener,
                    FoldScreenManagerConstant.FOLD_STATE_EXPAND);
        }
        mActivity = activity;
    }

    /**
     * Kept apart from registerFoldStateListener, which removes this callback again on
     * double-display devices.
     */
    public void registerFoldedStateListener() {
        Log.info(TAG, "RegisterFoldedStateListener LISTENER_TYPE_FOLD");
        FoldScreenUtil.registerFoldableStateListener(mFoldedStateListener,
                FoldScreenManagerConstant.LISTENER_TYPE_FOLD);
    }

    public void removeFoldScreenFoldStateChangeListener(OnFoldScreenFoldStateChange listener) {
        if (listener != null) {
            mFoldStateChangeListeners.remove(listener);
        }
    }

    /**
     * Asks a content provider to start InCallOuterScreenActivity in a new task; a null result is
     * only logged.
     */
    public void showOuterScreenInCall() {
        Uri uri = Uri.parse(WATCH_ACTIVITY_LAUNCH_PATH);
        Bundle extras = new Bundle();
        extras.putString(PACKAGE_NAME, "com.huawei.meetime");
        extras.putString(CLASS_NAME, InCallOuterScreenActivity.class.getName());
        extras.putInt(ACTIVITY_FLAG, Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle result = InCallApp.getContext().getContentResolver().call(uri, ACTIVITY_LAUNCH_METHOD, null, extras);
        if (result != null) {
            // Marks the phone as collapsed only when the open-phone tag was set earlier.
            if (FoldScreenUtil.isOpenPhoneTag()) {
                Log.info(TAG, "showOuterScreenInCall setIsCollapsePhone");
                FoldScreenUtil.setIsCollapsePhone(true);
            }
            Log.info(TAG, "showOuterScreenInCall result:" + BundleHelper.getBoolean(result, "result", false));
        } else {
            Log.error(TAG, "showOuterScreenInCall with null result");
        }
        Log.info(TAG, "showOuterScreenInCall mFoldState:" + mFoldState);
        // An unknown state is replaced by a direct query of the current posture, so that later
        // callbacks compare against a real value.
        if (FoldState.INVALID.equals(mFoldState)) {
            mFoldState = parseFoldState(FoldScreenManagerApi.create().getFoldableState());
            Log.info(TAG, "showOuterScreenInCall parseFoldState mFoldState:" + mFoldState);
        }
    }

    /**
     * Launches the counterpart of the given activity: from the inner call screen to the outer
     * screen through the content provider, or from the outer screen to the inner call screen
     * through an intent.
     */
    public void startActivity(Activity activity) {
        if (activity instanceof InCallActivity) {
            Uri uri = Uri.parse(WATCH_ACTIVITY_LAUNCH_PATH);
            Bundle extras = new Bundle();
            extras.putString(PACKAGE_NAME, "com.huawei.meetime");
            extras.putString(CLASS_NAME, InCallOuterScreenActivity.class.getName());
            extras.putInt(ACTIVITY_FLAG, Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle result = activity.getContentResolver().call(uri, ACTIVITY_LAUNCH_METHOD, null, extras);
            if (result != null) {
                if (FoldScreenUtil.isOpenPhoneTag()) {
                    FoldScreenUtil.setIsCollapsePhone(true);
                }
                Log.info(TAG, "start out activity result: " + BundleHelper.getBoolean(result, "result", false));
            } else {
                Log.error(TAG, "start out activity with null result");
            }
        } else if (activity instanceof InCallOuterScreenActivity) {
            try {
                Log.info(TAG, "start inner activity");
                ActivityOptions activityOptions = ActivityOptions.makeBasic();
                // Display 0 is the default display, so the inner call screen opens there rather
                // than on the outer screen.
                activityOptions.setLaunchDisplayId(0);
                activity.startActivity(InCallPresenter.getInstance().getInCallIntent(false),
                        activityOptions.toBundle());
                // Clears the collapsed flag and sets the open-phone tag once the inner screen has
                // been started.
                FoldScreenUtil.setIsCollapsePhone(false);
                FoldScreenUtil.setOpenPhoneTag(true);
            } catch (ActivityNotFoundException e) {
                Log.error(TAG, "activity not found");
            }
        } else {
            String packegeName = activity == null ? "null" : activity.getPackageName();
            Log.error(TAG, "unknown activity: " + packegeName);
        }
        // Same fallback as in showOuterScreenInCall, applied after either branch or after an
        // unknown activity.
        if (FoldState.INVALID.equals(mFoldState)) {
            mFoldState = parseFoldState(FoldScreenManagerApi.create().getFoldableState());
        }
    }

    /**
     * Only the activity registered most recently can unregister; a call from an older activity
     * that was already replaced leaves the registration in place.
     */
    public void unregisterFoldListener(Activity activity) {
        if (activity == null) {
            Log.error(TAG, "Invalid null activity");
            return;
        }
        Log.info(TAG, "unregisterFoldListener Enter");
        if (activity == mActivity) {
            FoldScreenUtil.unregisterFoldableStateListener(mFoldableStateListener);
            // Resetting both fields lets the next registerFoldStateListener register the callback
            // again and treat the next event as coming from an unknown state.
            mFoldState = FoldState.INVALID;
            mActivity = null;
        }
    }

    /**
     * Removes only the fold-only callback; mActivity and mFoldState are left unchanged.
     */
    public void unregisterFoldedStateListener() {
        Log.info(TAG, "UnregisterFoldedStateListener LISTENER_TYPE_FOLD");
        FoldScreenUtil.unregisterFoldableStateListener(mFoldedStateListener);
    }

    /**
     * Inner Interface Class
     */
    public interface OnFoldScreenFoldStateChange {
        /**
         * Callback when the device switches from expand to half folded
         */
        void onHalfFold();

        /**
         * Callback when the device switches from half folded to expand
         */
        void onFoldExpand();
    }

    /**
     *
     * States of fold screen
     *
     */
    public enum FoldState {
        // the fold screen is half fold
        HALF_FOLDED,
        // the fold screen is fold
        FOLDED,
        // the fold screen is expand
        EXPAND,
        // the fold screen is invalid
        INVALID
    }
}
