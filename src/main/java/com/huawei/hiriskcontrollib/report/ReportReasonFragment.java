/*
 * Lets the user pick the reason for a report. The ReportEntry is read from the host
 * ReportActivity, its category selects one of four reason lists and a prompt string, and one row
 * is inflated per reason. Tapping a row stores that reason's 1-based index within
 * REPORT_REASON_TYPE_ALL as the entry's report type, then moves to ReportWayFragment for
 * categories 1 and 4 or to ReportEvidenceFragment for the rest. The notice row opens
 * ReportNoticeFragment, and every row gathered in mCurveViewList gets the window's safe padding
 * once the view is built.
 */
package com.huawei.hiriskcontrollib.report;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.huawei.caas.messages.aidl.user.model.ReportEntry;
import com.huawei.hiriskcontrollib.R;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a {@link Fragment} subclass that is used for the reason of reporting.
 */
public class ReportReasonFragment extends Fragment {
    private static final String TAG = ReportReasonFragment.class.getSimpleName();

    /**
     * Reasons offered for categories 1 and 3.
     */
    private static final int[] REPORT_REASON_TYPE_GROUP_CHAT = {
        R.string.report_type_cheat,
        R.string.report_type_gamble,
        R.string.report_type_porno,
        R.string.report_type_political,
        R.string.report_type_violent,
        R.string.report_type_crime,
        R.string.report_type_rumor,
        R.string.report_type_spam,
        R.string.report_type_other
    };

    /**
     * Reasons offered for categories 2, 5 and 6.
     */
    private static final int[] REPORT_REASON_TYPE_CIRCLE_STORY = {
        R.string.report_type_cheat,
        R.string.report_type_gamble,
        R.string.report_type_porno,
        R.string.report_type_political,
        R.string.report_type_violent,
        R.string.report_type_crime,
        R.string.report_type_rumor,
        R.string.report_type_spam,
        R.string.report_type_induce_share,
        R.string.report_type_infringement,
        R.string.report_type_other
    };

    /**
     * Reasons offered for category 4.
     */
    private static final int[] REPORT_REASON_TYPE_SINGLE_CHAT = {
        R.string.report_type_cheat,
        R.string.report_type_gamble,
        R.string.report_type_porno,
        R.string.report_type_political,
        R.string.report_type_violent,
        R.string.report_type_crime,
        R.string.report_type_rumor,
        R.string.report_type_spam,
        R.string.report_type_imitate_official,
        R.string.report_type_hacking,
        R.string.report_type_other
    };

    /**
     * Offered for any other category, and also the lookup table for getReasonLocation, so the
     * order of this array sets the numeric report type that is stored.
     */
    private static final int[] REPORT_REASON_TYPE_ALL = {
        R.string.report_type_cheat,
        R.string.report_type_gamble,
        R.string.report_type_porno,
        R.string.report_type_political,
        R.string.report_type_violent,
        R.string.report_type_crime,
        R.string.report_type_rumor,
        R.string.report_type_spam,
        R.string.report_type_induce_share,
        R.string.report_type_imitate_official,
        R.string.report_type_hacking,
        R.string.report_type_infringement,
        R.string.report_type_other
    };


    private Activity mActivity;
    private View mRootView;
    private ReportEntry mReportEntry;
    private TextView mChooseNotice;
    /**
     * Filled by initView and showReasons, then padded by adjustViewMargin, which therefore has to
     * run after them.
     */
    private List<View> mCurveViewList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.rc_report_reason_fragment, container, false);

        // If the host is not a ReportActivity, the entry stays null: the toolbar keeps its default
        // icon and no reason rows are built.
        if (mActivity instanceof ReportActivity) {
            mReportEntry = ((ReportActivity) mActivity).getReportEntry();
        }

        initToolbar();
        initView();
        // Runs last because mCurveViewList is only complete after initView.
        adjustViewMargin();
        return mRootView;
    }

    private void adjustViewMargin() {
        for (View view : mCurveViewList) {
            BaseWindow.Companion.setWholeViewSafePadding(mActivity, view);
        }
    }

    private void initToolbar() {
        HwToolbar toolbar = mRootView.findViewById(R.id.msg_hwtoolbar);
        if (mActivity instanceof AppCompatActivity) {
            UiUtils.initActionBar(getString(R.string.rc_report_title), toolbar, mActivity, true);

            if (mReportEntry == null) {
                return;
            }

            int category = mReportEntry.getReportCategory();
            // Categories 2 and 5 get the cancel icon instead of the default navigation icon.
            if ((category == 2) || (category == 5)) {
                toolbar.setNavigationIcon(R.drawable.rc_toolbar_cancel);
            }
        }
    }

    private void initView() {
        // initialize the notice part.
        final View container = mRootView.findViewById(R.id.report_notice);
        container.setOnClickListener((v) -> {
            startNoticeFragment();
        });

        if (mReportEntry != null) {
            int category = mReportEntry.getReportCategory();
            int[] reasonsType;
            int select;

            switch (category) {
                case 1:
                case 3:
                    reasonsType = REPORT_REASON_TYPE_GROUP_CHAT;
                    select = R.string.rc_report_choose_reason_group;
                    break;
                case 4:
                    reasonsType = REPORT_REASON_TYPE_SINGLE_CHAT;
                    select = R.string.rc_report_choose_reason_single;
                    break;
                case 2:
                case 5:
                case 6:
                    reasonsType = REPORT_REASON_TYPE_CIRCLE_STORY;
                    select = R.string.rc_report_choose_reason_content;
                    break;
                default:
                    reasonsType = REPORT_REASON_TYPE_ALL;
                    select = R.string.rc_report_choose_reason_content;
            }

            mChooseNotice = mRootView.findViewById(R.id.report_choose_reason);
            mChooseNotice.setText(select);
            // Categories 1 and 4 go through the report-way screen after a reason is picked; every
            // other category goes straight to evidence.
            boolean showWay = (category == 1) || (category == 4);

            LinearLayout reasonsListContainer = mRootView.findViewById(R.id.report_reason_container);
            showReasons(reasonsType, showWay, reasonsListContainer);
        }

        mCurveViewList.add(container);
        mCurveViewList.add(mChooseNotice);
    }

    private void showReasons(int[] reasonTypes, boolean isStepToWay, @NonNull final LinearLayout container) {
        for (int i = 0; i < reasonTypes.length; i++) {
            // Inflated without a parent and added to the container at the end of each loop pass.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.rc_report_reason_item,
                null);
            TextView reasonTitle = view.findViewById(R.id.report_item_title);
            View reasonContainer = view.findViewById(R.id.report_item_container);
            reasonTitle.setText(reasonTypes[i]);

            // A final copy of the index for the click lambda below.
            final int position = i;
            reasonContainer.setOnClickListener(v -> {
                setReportReasonType(reasonTypes[position]);
                if (isStepToWay) {
                    startReportWayFragment();
                } else {
                    startEvidenceFragment();
                }
            });

            // The divider is hidden on the last row only, so the list has no trailing line.
            if (position == reasonTypes.length - 1) {
                View bottomLine = view.findViewById(R.id.report_item_divider);
                if (bottomLine != null) {
                    bottomLine.setVisibility(View.GONE);
                }
            }

            container.addView(view);
            mCurveViewList.add(reasonContainer);
        }
    }

    private void setReportReasonType(int reasonId) {
        if (mReportEntry != null) {
            mReportEntry.setReportType(getReasonLocation(reasonId));
        }
    }

    /**
     * Looks the string id up in the full list: report_type_spam sits at index 7 and gives 8, and
     * report_type_other gives 13. An id not found also gives 13, the same value as "other".
     */
    private int getReasonLocation(int reasonId) {
        for (int i = 0; i < REPORT_REASON_TYPE_ALL.length; i++) {
            if (REPORT_REASON_TYPE_ALL[i] == reasonId) {
                return i + 1;
            }
        }
        return REPORT_REASON_TYPE_ALL.length;
    }

    /**
     * Navigation happens only when the host is a ReportActivity; otherwise the tap does nothing.
     */
    private void startReportWayFragment() {
        if (mActivity instanceof ReportActivity) {
            ((ReportActivity) mActivity).stepToOtherFragment(new ReportWayFragment());
        }
    }

    private void startEvidenceFragment() {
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
