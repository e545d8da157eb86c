/*
 * Shows the report notice screen, whose toolbar has a cancel icon that sends the host activity
 * back. The activity is cached in onCreate and used in onCreateView both for the toolbar and for
 * the window safe padding applied to the content and signature views.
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

/**
 * This is a {@link Fragment} subclass that is used to display notice information.
 */
public class ReportNoticeFragment extends Fragment {
    private static final String TAG = "ReportNoticeFragment";

    private View mRootView;
    private Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so onCreateView and the navigation click handler can use it without calling
        // getActivity again.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.rc_report_notice_fragment, container, false);

        initToolbar();

        View noticeContainer = mRootView.findViewById(R.id.report_notice_content);
        View signView = mRootView.findViewById(R.id.report_notice_sign);

        // Both the notice text and the signature get the window's safe padding so they stay clear
        // of screen cutouts and curved edges.
        BaseWindow.Companion.setWholeViewSafePadding(mActivity, noticeContainer);
        BaseWindow.Companion.setWholeViewSafePadding(mActivity, signView);

        return mRootView;
    }

    private void initToolbar() {
        HwToolbar toolbar = mRootView.findViewById(R.id.msg_hwtoolbar);
        // The action bar and cancel icon are set up only when the host is an AppCompatActivity;
        // otherwise the toolbar keeps its inflated state with no navigation handler.
        if (mActivity instanceof AppCompatActivity) {
            UiUtils.initActionBar(getString(R.string.rc_report_notice), toolbar, mActivity, false);
            toolbar.setNavigationIcon(R.drawable.rc_toolbar_cancel);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards the back call in case the fragment was created without an attached
                    // activity.
                    if (mActivity != null) {
                        mActivity.onBackPressed();
                    }
                }
            });
        }
    }
}
