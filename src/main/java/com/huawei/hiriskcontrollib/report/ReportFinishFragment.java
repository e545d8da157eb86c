/*
 * Shows the closing screen of the report flow that ReportEvidenceFragment steps to after sending.
 * The layout is inflated, the toolbar is given the report title when the host is an
 * AppCompatActivity, and the finish button closes the whole host activity without an animation.
 */
package com.huawei.hiriskcontrollib.report;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.hiriskcontrollib.R;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;

import huawei.android.widget.HwToolbar;

public class ReportFinishFragment extends Fragment {
    private static final String TAG = "ReportFinishFragment";
    private Activity mActivity;

    private View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The activity is captured here because initToolbar and initView, called from
        // onCreateView, use it.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstance) {
        mRootView = inflater.inflate(R.layout.rc_report_finish_fragment, container, false);
        initToolbar();
        initView();
        return mRootView;
    }

    private void initToolbar() {
        HwToolbar toolbar = mRootView.findViewById(R.id.msg_hwtoolbar);
        if (mActivity instanceof AppCompatActivity) {
            UiUtils.initActionBar(getString(R.string.rc_report_title), toolbar, mActivity, true);
        }
    }

    private void initView() {
        mRootView.findViewById(R.id.report_finish_btn).setOnClickListener(view -> {
            // Finishing the activity ends the whole report flow rather than popping back to the
            // evidence screen.
            ActivityHelper.finishActivityNotAnimate(mActivity);
        });
        View view = mRootView.findViewById(R.id.report_finish_notice);
        // Safe padding keeps the notice clear of screen cutouts and rounded corners.
        BaseWindow.Companion.setWholeViewSafePadding(mActivity, view);
    }
}
