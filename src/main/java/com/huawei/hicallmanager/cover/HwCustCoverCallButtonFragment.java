/*
 * Default cover call-button customization: both view builders return the view passed in unchanged,
 * and dot-matrix support reports false. HwCustCoverCallButtonFragmentImpl overrides these with
 * custom layouts.
 */
package com.huawei.hicallmanager.cover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HwCustCoverCallButtonFragment {
    protected Context mContext;
    public HwCustCoverCallButtonFragment(Context context) {
        mContext = context;
    }

    public View onCreateViewVer(View preView, LayoutInflater inflater,
            ViewGroup container, boolean isBigCover) {
        return preView;
    }

    public View onCreateViewHor(View preView, LayoutInflater inflater,
            ViewGroup container, boolean isBigCover) {
        return preView;
    }

    public boolean isDotMatrixCoverEnable() {
        return false;
    }
}
