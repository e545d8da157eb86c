/*
 * Receives the result of the cold-boot call log query and hands both cursors to a call log
 * fragment. The helper calls callLogCursorQueryFinish, which checks that the fragment and its
 * activity still exist and then posts the display work to the UI thread. If either one is gone,
 * the listener closes both cursors and resets the helper's state.
 */
package com.huawei.hicontacts.calllog;

import android.app.Activity;
import android.database.Cursor;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;

import java.lang.ref.WeakReference;

/**
 * CallLogFragment 监听的回调中间类
 *
 */
public class ColdBootCallLogListener implements ColdBootCallQueryHelper.CootCallLogQueryCallBack {
    private static final String TAG = ColdBootCallLogListener.class.getSimpleName();

    /**
     * Held weakly, so the helper's stored callback does not keep the fragment reachable once
     * nothing else references it.
     */
    private final WeakReference<CallLogFragment> callLogFragmentWeakRe;

    public ColdBootCallLogListener(CallLogFragment callLogFragment) {
        callLogFragmentWeakRe = new WeakReference<>(callLogFragment);
    }

    @Override
    public void callLogCursorQueryFinish(Cursor coldCallLogCursor, Cursor coldDeviceInfoCursor) {
        CallLogFragment callLogFragment = callLogFragmentWeakRe.get();
        // Nobody will consume the cursors, so they are closed here. The reset sets the helper back
        // to NOT_QUERY and drops its stored callback.
        if (callLogFragment == null) {
            CloseUtils.closeQuietly(coldCallLogCursor);
            CloseUtils.closeQuietly(coldDeviceInfoCursor);
            ColdBootCallQueryHelper.getInstance().resetCache();
            return;
        }
        Activity activity = callLogFragment.getActivity();
        if (activity == null) {
            CloseUtils.closeQuietly(coldCallLogCursor);
            CloseUtils.closeQuietly(coldDeviceInfoCursor);
            ColdBootCallQueryHelper.getInstance().resetCache();
            return;
        }
        Log.info(TAG, "cold boot helper query finish");
        // The helper invokes this callback from whatever thread delivered the query result, so the
        // fragment update is posted to the activity's UI thread.
        activity.runOnUiThread(() ->
            callLogFragment.showAllCallLog(coldCallLogCursor, coldDeviceInfoCursor, true));
    }
}
