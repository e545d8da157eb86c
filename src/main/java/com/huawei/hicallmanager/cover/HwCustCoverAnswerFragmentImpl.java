/*
 * Customizes the cover answer screen from device settings. When HwCustCoverInCallUtils reports a
 * custom cover, the vertical and horizontal builders inflate a layout looked up by name through
 * HwCustInCallUtils; otherwise they return the caller's view. Any exception while looking up or
 * inflating is logged and also falls back to that view, so a caller gets back either the custom
 * view or the one it passed in. Dot-matrix support is decided from the board name system property.
 */
package com.huawei.hicallmanager.cover;

import android.content.Context;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.utils.HwCustInCallUtils;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

public class HwCustCoverAnswerFragmentImpl extends HwCustCoverAnswerFragment {
    private static final String TAG = "HwCustCoverAnswerFragmentImpl";

    public HwCustCoverAnswerFragmentImpl(Context context) {
        super(context);
    }

    @Override
    public boolean isDotMatrixCoverEnable() {
        // The property defaults to "NULL", so the contains checks need no null guard; board names
        // are matched by substring.
        String boardName = SystemPropertiesApi.create().get("ro.board.boardname", "NULL");
        return boardName.contains("DAVINCE") || boardName.contains("EDISON");
    }

    @Override
    public View onCreateViewVer(View preView, LayoutInflater inflater,
            ViewGroup container, boolean isBigCover) {
        View view = preView;
        if (HwCustCoverInCallUtils.haveCustCover()) {
            try {
                int layoutRes = HwCustInCallUtils.getCustomCoverLayout(mContext, "cover_answer_fragment");
                // On that cover with a right-to-left layout, the RTL variant replaces the plain
                // layout id.
                if (HwCustInCallUtils.IS_COVER_234_2363 && HwCustInCallUtils.isWordLandCoverScreenRtlLayout()) {
                    layoutRes = HwCustInCallUtils.getCustomCoverLayout(mContext, "cover_answer_fragment_rtl");
                }
                // A non-positive id means no such layout was found, so control falls through to
                // return preView.
                if (layoutRes > 0 && inflater != null) {
                    return inflater.inflate(layoutRes, container, false);
                }
            } catch (InflateException e) {
                com.huawei.hicallmanager.Log.info(TAG, "onCreateViewVer InflateException Exception");
            } catch (Exception e) {
                com.huawei.hicallmanager.Log.info(TAG, "onCreateViewVer Exception");
            }
        }
        return view;
    }

    @Override
    public View onCreateViewHor(View preView, LayoutInflater inflater,
            ViewGroup container, boolean isBigCover) {
        View view = preView;
        if (HwCustCoverInCallUtils.haveCustCover()) {
            try {
                int layoutRes = HwCustInCallUtils.getCustomCoverLayout(mContext, "cover_answer_fragment_hor");
                if (layoutRes > 0 && inflater != null) {
                    return inflater.inflate(layoutRes, container, false);
                }
            } catch (InflateException e) {
                com.huawei.hicallmanager.Log.info(TAG, "onCreateViewHor InflateException Exception");
            } catch (Exception e) {
                com.huawei.hicallmanager.Log.info(TAG, "onCreateViewHor Exception");
            }
        }
        return view;
    }
}
