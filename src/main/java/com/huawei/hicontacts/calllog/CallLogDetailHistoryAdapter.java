/*
 * Feeds call-detail rows to an AbsListView. setPhoneCallDetails copies the incoming array, builds
 * one CallLogDetailItemPresenter per index into mPresenters, and triggers a refresh. getView then
 * reuses a tagged row view or takes one from BackgroundViewCacher, wraps it in a
 * CallLogDetailItemView and binds the presenter stored for that position. getCount and getItem
 * read only the copied array, so no rows show before setPhoneCallDetails runs, and release empties
 * the array again.
 */
package com.huawei.hicontacts.calllog;


import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.huawei.base.utils.DensityUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.utils.BackgroundViewCacher;

import java.util.HashMap;
import java.util.Map;

public class CallLogDetailHistoryAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * Font scale above which getView picks the alternate row layout; getView compares against the
     * same value written inline.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;
    private static final int INVALID_INDEX = -1;
    private static final String TAG = "CallLogDetailHistoryAdapter";
    private CallLogDetailFragment mCallLogDetailFragment;
    private Context mContext;
    /**
     * Presenters keyed by row index, filled by setPhoneCallDetails and looked up by position in
     * getView.
     */
    private Map<Integer, ICallLogDetailItemPresenter> mPresenters = new HashMap();
    /**
     * Starts empty so getCount returns 0 before any data arrives.
     */
    private PhoneCallDetails[] mPhoneCallDetails = new PhoneCallDetails[0];
    private ShareState mState;

    public CallLogDetailFragment getCallLogDetailFragment() {
        return this.mCallLogDetailFragment;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public CallLogDetailHistoryAdapter(@NonNull CallLogDetailFragment fragment, ShareState state) {
        this.mState = state;
        this.mCallLogDetailFragment = fragment;
        this.mContext = fragment.getContext();
    }

    public Context getContext() {
        return this.mContext;
    }

    public int getCount() {
        return this.mPhoneCallDetails.length;
    }

    public PhoneCallDetails getItem(int position) {
        // Out-of-range positions, for example -1 or the array length, log a warning and return
        // null instead of throwing.
        if (position < 0 || position >= this.mPhoneCallDetails.length) {
            Log.warn("CallLogDetailHistoryAdapter", "getItem Array Index Out Of Bounds");
            return null;
        }
        return this.mPhoneCallDetails[position];
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view without a tag cannot carry a CallLogDetailItemView, so it is dropped and
        // a fresh view is taken from the cache.
        if (convertView != null && convertView.getTag() == null) {
            convertView = null;
        }
        CallLogDetailItemView calllogDetailItemView = null;
        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof CallLogDetailItemView) {
                calllogDetailItemView = (CallLogDetailItemView) tag;
            }
        }
        if (calllogDetailItemView == null) {
            BackgroundViewCacher viewCacher = BackgroundViewCacher.getInstance(this.mContext);
            // With a font scale of 1.5 the call_detail_history_item_layout row is used; at 1.45 or
            // below, for example 1.0, call_detail_history_item is used.
            if (DensityUtils.getFontSizeScale() > 1.45f) {
                convertView = viewCacher.getViewFromCache(R.layout.call_detail_history_item_layout);
            } else {
                convertView = viewCacher.getViewFromCache(R.layout.call_detail_history_item);
            }
            calllogDetailItemView = new CallLogDetailItemView(this.mContext, convertView);
            // The tag lets a later getView call reuse this wrapper when the view comes back
            // recycled.
            convertView.setTag(calllogDetailItemView);
        }
        calllogDetailItemView.bindPresenter(this.mPresenters.get(Integer.valueOf(position)));
        // Only the last row hides its divider: with 3 items, position 2 gets false and positions 0
        // and 1 get true.
        if (getCount() == position + 1) {
            calllogDetailItemView.setDividerEnable(false);
        } else {
            calllogDetailItemView.setDividerEnable(true);
        }
        BaseWindow.Companion.setSideRegionSafePadding(convertView);
        return convertView;
    }

    public void release() {
        if (this.mPhoneCallDetails != null) {
            // An empty array makes getCount return 0, so the list shows no rows after the next
            // refresh.
            this.mPhoneCallDetails = new PhoneCallDetails[0];
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle inState) {
    }

    public void setPhoneCallDetails(PhoneCallDetails[] phoneCallDetails, ICallLogDetailHostView view) {
        // Null input keeps the current rows and skips the refresh.
        if (phoneCallDetails == null) {
            return;
        }
        // Copying the array means later writes to the caller's array slots do not change the
        // adapter's rows.
        this.mPhoneCallDetails = new PhoneCallDetails[phoneCallDetails.length];
        System.arraycopy(phoneCallDetails, 0, this.mPhoneCallDetails, 0, phoneCallDetails.length);
        int length = phoneCallDetails.length;
        // Each presenter gets this adapter, its index, its details, the host view and the shared
        // ShareState, so getView can bind purely by position.
        for (int i = 0; i < length; i++) {
            this.mPresenters.put(Integer.valueOf(i), new CallLogDetailItemPresenter(this, i, phoneCallDetails[i], view, this.mState));
        }
        Log.debug("CallLogDetailHistoryAdapter", "setPhoneCallDetails");
        notifyDataSetChanged();
    }
}
