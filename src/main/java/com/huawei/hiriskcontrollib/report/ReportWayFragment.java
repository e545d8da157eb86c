/*
 * Shows the ways a report can be made: the notice row opens ReportNoticeFragment, and the feedback
 * row opens ReportEvidenceFragment, both through the host ReportActivity. The notice, feedback and
 * prompt views get the window's safe padding after the click handlers are bound.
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

import com.huawei.hiriskcontrollib.R;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a {@link Fragment} subclass that is used for displaying the ways to report.
 */
public class ReportWayFragment extends Fragment {
    private View mRootView;
    private Activity mActivity;

    public ReportWayFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so the click handlers and the padding helper can reach the host later.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.rc_report_way_fragment, container, false);
        initToolbar();
        initView();
        return mRootView;
    }

    private void initToolbar() {
        HwToolbar toolbar = mRootView.findViewById(R.id.msg_hwtoolbar);
        // The action bar title is set only when the host is an AppCompatActivity.
        if (mActivity instanceof AppCompatActivity) {
            UiUtils.initActionBar(getString(R.string.rc_report_title), toolbar, mActivity, true);
        }
    }

    private void initView() {
        View reportContainer = mRootView.findViewById(R.id.report_notice);
        reportContainer.setOnClickListener((v) -> {
            startNoticeFragment();
        });

        // The prompt view is not clickable; it is looked up only so it gets the safe padding
        // below.
        View reportWayContainer = mRootView.findViewById(R.id.report_way_choose_notice);
        View feedbackContainer = mRootView.findViewById(R.id.report_way_item_feedback_container);
        feedbackContainer.setOnClickListener((v) -> {
            startEvidenceFragment();
        });

        // Apply the window's safe padding to these views.
        List<View> viewList = new ArrayList<>();
        viewList.add(reportContainer);
        viewList.add(feedbackContainer);
        viewList.add(reportWayContainer);
        adjustViewMargin(viewList);
    }

    private void adjustViewMargin(@NonNull List<View> viewList) {
        for (View view : viewList) {
            BaseWindow.Companion.setWholeViewSafePadding(mActivity, view);
        }
    }

    private void startEvidenceFragment() {
        // Does nothing unless the host is a ReportActivity, which swaps in the next screen.
        if (mActivity instanceof ReportActivity) {
            ((ReportActivity) mActivity).stepToOtherFragment(new ReportEvidenceFragment());
        }
    }

    private void startNoticeFragment() {
        if (mActivity instanceof ReportActivity) {
            ((ReportActivity) mActivity).stepToOtherFragment(new ReportNoticeFragment());
        }
    }
}
