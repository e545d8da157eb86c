package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.widget.DialpadHeaderLayout;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Inflates the dialpad's views ahead of need so that the dialpad opens and its search list fills
 * quickly: the key table and the digits header once, and a few search rows in the background
 * when the user starts typing.
 */
public class DialpadFragmentHelper {
    private static final int PRELOADED_ROW_COUNT = 4;

    private final Context mContext;
    private final ConcurrentLinkedQueue<View> mPreloadedRows = new ConcurrentLinkedQueue<>();
    private View mDialPadButtonsLayout;
    private DialpadHeaderLayout mDialPadHeaderLayout;
    private volatile boolean mIsPreloading;

    public DialpadFragmentHelper(Context context) {
        mContext = context;
    }

    /**
     * The dialpad's key table.
     */
    public View getDialPadButtonsLayout() {
        if (mDialPadButtonsLayout == null && mContext != null) {
            mDialPadButtonsLayout = LayoutInflater.from(mContext).inflate(R.layout.dialpad_buttons_layout, null);
        }
        return mDialPadButtonsLayout;
    }

    /**
     * The header with the dialled digits.
     */
    public DialpadHeaderLayout getDialPadHeaderLayout() {
        if (mDialPadHeaderLayout == null && mContext != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialpad_header_layout, null);
            if (view instanceof DialpadHeaderLayout) {
                mDialPadHeaderLayout = (DialpadHeaderLayout) view;
            }
        }
        return mDialPadHeaderLayout;
    }

    /**
     * A new row of the dialpad's search list: a preloaded one when there is one.
     */
    public View getNewView() {
        View view = mPreloadedRows.poll();
        return view != null ? view : inflateRow();
    }

    /**
     * Inflates a few search rows in the background, once, while the list is still empty.
     */
    public void startInitNewViewInBackground() {
        if (mIsPreloading || mContext == null || !mPreloadedRows.isEmpty()) {
            return;
        }
        mIsPreloading = true;
        ContactsThreadPool.getInstance().execute(() -> {
            for (int i = 0; i < PRELOADED_ROW_COUNT; i++) {
                mPreloadedRows.add(inflateRow());
            }
            mIsPreloading = false;
        });
    }

    /**
     * Drops the prepared views when the dialpad goes.
     */
    public void reset() {
        mPreloadedRows.clear();
        mDialPadButtonsLayout = null;
        mDialPadHeaderLayout = null;
    }

    private View inflateRow() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialpad_search_list_item, null);
    }
}
