/*
 * Default cover call-card customization. Unlike the answer and button hooks, it builds views
 * itself by inflating the shared vertical or horizontal call-card layout. Its other hooks report
 * no custom cover, return INVALID_RESOURCE for both window backgrounds, and leave init and
 * showCoverTip empty.
 */
package com.huawei.hicallmanager.cover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hicallmanager.R;

public class HwCustCoverCallCardFragment {
    /**
     * Returned by both background getters to mean that no custom background resource is set.
     */
    private static final int INVALID_RESOURCE = -1;
    protected Context mContext;

    public HwCustCoverCallCardFragment(Context context) {
        mContext = context;
    }

    public void init(View preView) {
    }

    public View onCreateViewVer(LayoutInflater inflater, ViewGroup container, boolean isBigCover) {
        // A null inflater yields a null view.
        if (inflater == null) {
            return null;
        }
        return inflater.inflate(R.layout.cover_call_card_content, container, false);
    }

    public View onCreateViewHor(LayoutInflater inflater, ViewGroup container, boolean isBigCover) {
        if (inflater == null) {
            return null;
        }
        return inflater.inflate(R.layout.cover_call_card_content_hor, container, false);
    }

    public boolean hasCustCover() {
        return false;
    }

    public int getCustCoverWindowBgVer() {
        return INVALID_RESOURCE;
    }

    public int getCustCoverWindowBgHor() {
        return INVALID_RESOURCE;
    }

    public boolean isDotMatrixCoverEnable() {
        return false;
    }

    public void showCoverTip(TextView coverTip, boolean isDisconnected, CharSequence label) {
    }
}
