/*
 * Ties the red-packet bag indicator to call state and to one activity's lifecycle. Call state
 * changes update RedPktMgr's in-call flag and the group id or calling number, and they register or
 * remove this object as the lucky-count listener. The lifecycle hooks do the same on start and
 * stop and toggle whether pages may pop up. onCreate must run first: it creates the bag view
 * manager, holds the activity through a weak reference and registers a screen-on receiver, and
 * onDestroy releases all three. Lucky-count refreshes are posted to the activity's UI thread and
 * end in showRedPktIconAnimate, which shows the bag only when no red-packet page is in front.
 */
package com.huawei.redpacket;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.platformapi.hicallmanager.callback.HiCallListener;
import com.huawei.meetime.platformapi.hicallmanager.model.CallInfo;
import com.huawei.meetime.platformapi.message.redpacket.RedPktHelperApi;
import com.huawei.redpacket.utils.RedPktBagViewManager;
import com.huawei.redpacket.utils.RedPktUtil;

import java.lang.ref.WeakReference;

public class RedPktHiCallListener implements HiCallListener, RedPktHelperApi.RefreshLuckyListener {

    private static final String TAG = RedPktHiCallListener.class.getSimpleName();

    private static final String VIDEO_RED_PKT_ACTIVITY =
            "com.huawei.meetime.OpenVideoPktAbilityShellActivity";

    /**
     * Set in onCreate and cleared in onDestroy; while it is null, refreshes and show requests
     * return early.
     */
    private RedPktBagViewManager mRedPktBagViewManager;

    private BroadcastReceiver mScreenOnReceiver;

    /**
     * Held weakly so this listener does not keep a destroyed activity alive.
     */
    private WeakReference<Activity> mActivityRef;

    @Override
    public void onCallStateChange(int newState, CallInfo callInfo) {
        LogUtils.info(TAG, "newState: " + newState);
        // A null call or state -1 gets the same teardown as state 2, without touching the group id
        // or number.
        if (callInfo == null || newState == -1) {
            LogUtils.info(TAG, "callList or new state is null");
            RedPktMgr.getInstance().setInCall(false);
            RedPktUtil.closeRedPktOpenPage(false);
            RedPktMgr.getInstance().removeRefreshLuckyListener();
            return;
        }
        // Runs for every state, so a call with a state other than 1 or 2 still updates the group
        // id or calling number.
        initGroupIdOrThreadId(callInfo);
        switch (newState) {
            case 1:
                LogUtils.info(TAG, "Call is connected ");
                RedPktMgr.getInstance().setInCall(true);
                // Registering here lets lucky-count changes during the call reach refreshLuckyNum.
                RedPktMgr.getInstance().setRefreshLuckyListener(this);
                break;
            case 2:
                LogUtils.info(TAG, "Call is over ");
                RedPktMgr.getInstance().setInCall(false);
                RedPktUtil.closeRedPktOpenPage(false);
                RedPktMgr.getInstance().removeRefreshLuckyListener();
                break;
            default:
                break;
        }
    }

    private void initGroupIdOrThreadId(CallInfo callInfo) {
        String groupId = callInfo.getGroupId();
        // A multi-party call with no group id clears the calling number and sets no group id.
        if (callInfo.isMultiPartyCaasVoip() && TextUtils.isEmpty(groupId)) {
            LogUtils.info(TAG, "this is global call ");
            RedPktMgr.getInstance().setCallingPhoneNumber(null);
            return;
        }
        // A group id takes precedence; the phone number is used only when there is no group id.
        if (!TextUtils.isEmpty(groupId)) {
            RedPktMgr.getInstance().setGroupId(groupId);
            LogUtils.info(TAG, "  GroupId  " + groupId);
        } else {
            String callingPhoneNum = callInfo.getPhoneNumber();
            if (!TextUtils.isEmpty(callingPhoneNum)) {
                RedPktMgr.getInstance().setCallingPhoneNumber(callingPhoneNum);
                LogUtils.info(TAG, "set calling phone number");
            } else {
                LogUtils.warn(TAG, "empty phone number");
            }
        }
    }

    /**
     * Returns true only when the app is in the foreground and the top component's name contains
     * the video red-packet activity name, meaning that page is in front.
     */
    private boolean isTopActivity() {
        if (AppHolder.getInstance().isAppInForeground()) {
            String topActivity =
                    ActivityHelper.getComponentName(AppHolder.getInstance()
                            .getContext()).orElse(null);
            if (!TextUtils.isEmpty(topActivity) && topActivity.contains(
                    VIDEO_RED_PKT_ACTIVITY)) {
                LogUtils.info(TAG, "isTopActivity, red packet is showing. Do not show bag.");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Activity activity) {
        LogUtils.info(TAG, "onCreate");
        mRedPktBagViewManager = new RedPktBagViewManager(activity);
        mActivityRef = new WeakReference<>(activity);
        // Reacts only to screen-on; when the video red-packet page is on top, refreshLuckyNum(0,
        // false) takes the hide branch and removes the bag.
        mScreenOnReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = IntentHelper.getAction(intent).orElse(null);
                if (!TextUtils.equals(Intent.ACTION_SCREEN_ON, action)) {
                    return;
                }
                LogUtils.info(TAG, "ScreenOnReceiver ACTION_SCREEN_ON");
                if (isTopActivity()) {
                    refreshLuckyNum(0, false);
                }
            }
        };
        registerScreenOnReceiver();
    }

    @Override
    public void onStart() {
        LogUtils.info(TAG, "onStart");
        // Re-registers this object as the listener that onStop removed, and refreshes the start
        // context while the activity is still alive.
        RedPktMgr.getInstance().setRefreshLuckyListener(this);
        if (mActivityRef != null && mActivityRef.get() != null) {
            RedPktMgr.getInstance().setStartFaContext(mActivityRef.get());
        }
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        RedPktMgr.getInstance().setCanPopUpFaPage(true);
        // Shows or hides the bag for the count RedPktMgr already holds, since changes made while
        // stopped were not delivered here.
        showRedPktIconAnimate(RedPktMgr.getInstance().getLuckyRedPktNum());
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause");
    }

    @Override
    public void onStop() {
        LogUtils.info(TAG, "onStop");
        RedPktMgr.getInstance().setCanPopUpFaPage(false);
        // From here until onStart, lucky-count changes are not delivered to this object.
        RedPktMgr.getInstance().removeRefreshLuckyListener();
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        mRedPktBagViewManager = null;
        // The receiver is unregistered from the activity it was registered on, and the reference
        // is then cleared so later refreshes return early.
        if (mActivityRef != null && mActivityRef.get() != null) {
            if (mScreenOnReceiver != null) {
                mActivityRef.get().unregisterReceiver(mScreenOnReceiver);
                mScreenOnReceiver = null;
            }
            mActivityRef.clear();
            mActivityRef = null;
        }
    }

    @Override
    public void refreshLuckyNum(final int redPktNum, final boolean isShowClickRedPktImg) {
        LogUtils.info(TAG, "refreshLuckyNum() " + redPktNum);
        if (mRedPktBagViewManager == null) {
            LogUtils.info(TAG, "The redPktLayout is null");
            return;
        }
        if (mActivityRef == null || mActivityRef.get() == null) {
            LogUtils.info(TAG, "mActivityRef null or mActivityRef.get() null");
            return;
        }

        // View changes are posted to the activity's UI thread, because this may be called from
        // other threads.
        mActivityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.info(TAG,
                        "videoRedPktBottom post isShowClickRedPktImg " + isShowClickRedPktImg);
                // The bag is shown only when the flag is set and the count is positive. For
                // example, (3, true) calls showRedPktIconAnimate(3), which can still hide the bag,
                // while (0, false) or (3, false) hides it directly.
                if (isShowClickRedPktImg && redPktNum > 0) {
                    showIconAnimate(RedPktHiCallListener.this, redPktNum);
                } else {
                    RedPktBagViewManager bagViewManager =
                            getBagViewManager(RedPktHiCallListener.this);
                    if (bagViewManager != null) {
                        bagViewManager.hideBag();
                    }
                    closeIconAnimate(RedPktHiCallListener.this);
                }
            }
        });
    }

    private void registerScreenOnReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // Does nothing unless onCreate has already set both the activity and the receiver.
        if (mActivityRef != null && mActivityRef.get() != null && mScreenOnReceiver != null) {
            mActivityRef.get().registerReceiver(mScreenOnReceiver, intentFilter);
        }
    }

    private void showRedPktIconAnimate(int redPktNum) {
        if (mRedPktBagViewManager == null) {
            LogUtils.info(TAG, "redPktLayout is null");
            return;
        }
        // Checked in order: a red-packet page on top, then a zero count, then a non-empty current
        // page name; each of these hides the bag, and only when all three pass is it shown with
        // the count.
        if (isTopActivity()) {
            LogUtils.info(TAG, "showRedPktIconAnimate, red packet is showing. Do not show bag.");
            mRedPktBagViewManager.hideBag();
            return;
        }
        if (redPktNum == 0) {
            LogUtils.info(TAG, "The redList is null");
            mRedPktBagViewManager.hideBag();
            return;
        }
        if (!TextUtils.isEmpty(RedPktMgr.getInstance().getCurrentFaPageName())) {
            LogUtils.info(TAG, "CurrentPage is not null ");
            mRedPktBagViewManager.hideBag();
            return;
        }
        mRedPktBagViewManager.showBag(redPktNum);
    }

    /**
     * Only logs; it changes no view.
     */
    private void closeRedPktIconAnimate() {
        LogUtils.info(TAG, "The redPktLayout is opened");
    }

    /**
     * Static accessors that expose this private state and behavior to the anonymous Runnable and
     * to other callers; a null listener throws NullPointerException.
     */
    public static RedPktBagViewManager getBagViewManager(RedPktHiCallListener listener) {
        return listener.mRedPktBagViewManager;
    }

    public static void closeIconAnimate(RedPktHiCallListener listener) {
        listener.closeRedPktIconAnimate();
    }

    public static void showIconAnimate(RedPktHiCallListener listener, int redPktNum) {
        listener.showRedPktIconAnimate(redPktNum);
    }

    public static String getTag() {
        return TAG;
    }

    public static boolean checkTopActivity(RedPktHiCallListener listener) {
        return listener.isTopActivity();
    }
}
