/*
 * Hosts a multi-step report flow in one fragment container and holds the ReportEntry that the
 * steps fill in. On first creation it shows ReportReasonFragment. Later steps call stepToFragment,
 * which replaces the container and records the fragment's class name as the current tag. The tag
 * and the entry are saved in onSaveInstanceState and restored in onCreate, and the tag decides how
 * back behaves.
 */
package com.huawei.hiriskcontrollib.report;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.caas.messages.aidl.user.model.ReportEntry;
import com.huawei.hiriskcontrollib.R;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * report activity
 *
 */
public class ReportActivity extends BaseAppCompatActivity {
    /**
     * extra of report type
     */
    public static final String EXTRA_TYPE_DATA = "type_data";

    private static final String FRAGMENT_TAG = "fragment_tag";

    private static final String REPORT_ENTRY_TAG = "report_entry";

    /**
     * Simple class name of the last fragment stepped to; onBackPressed compares it with
     * ReportFinishFragment.
     */
    private String mCurrentFragmentTag;

    private Bundle mReportExtra;

    private ReportEntry mReportEntry;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setActivityRingDisplayMode(this);
        this.getWindow().setNavigationBarColor(this.getColor(R.color.emui_color_bg));
        this.getWindow().setStatusBarColor(this.getColor(R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.rc_report_activity);
        // Only a fresh start adds the first step; after recreation the fragment manager restores
        // the shown fragment, so only the tag is read back.
        if (savedInstanceState == null) {
            stepToFragment(new ReportReasonFragment(), false);
        } else {
            mCurrentFragmentTag = BundleHelper.getString(savedInstanceState, FRAGMENT_TAG, null);
        }
        // The entry is read back after recreation, so values set by fragments survive it.
        if (savedInstanceState != null) {
            mReportEntry = savedInstanceState.getParcelable(REPORT_ENTRY_TAG);
        }
        // Covers both a fresh start and a saved state without an entry, so getReportEntry is
        // non-null after onCreate.
        if (mReportEntry == null) {
            mReportEntry = new ReportEntry();
        }
        // Category and account id are written on every create, including after recreation; a
        // missing or non-ReportType extra leaves mReportExtra null.
        Object object = IntentHelper.getParcelableExtra(getIntent(), EXTRA_TYPE_DATA).orElse(null);
        if (object instanceof ReportType) {
            ReportType reportType = (ReportType) object;
            mReportExtra = reportType.getExtraData();
            mReportEntry.setReportCategory(reportType.getCategory());
            mReportEntry.setAccountId(SharedPreferencesUtils.getHmsInfo(getBaseContext()));
        }
    }

    @Override
    public void onBackPressed() {
        // On the finish step, back closes the activity without animation instead of returning to
        // earlier steps.
        if (TextUtils.equals(mCurrentFragmentTag, ReportFinishFragment.class.getSimpleName())) {
            ActivityHelper.finishActivityNotAnimate(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(FRAGMENT_TAG, mCurrentFragmentTag);
        outState.putParcelable(REPORT_ENTRY_TAG, mReportEntry);
        super.onSaveInstanceState(outState);
    }

    /**
     * @param fragment fragment
     * @param isBack whether support back
     */
    public void stepToFragment(Fragment fragment, boolean isBack) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                com.huawei.base.R.anim.activity_start_open_enter, com.huawei.base.R.anim.activity_start_open_exit,
                R.anim.activity_finish_open_enter, com.huawei.base.R.anim.activity_finish_open_exit);
        transaction.replace(R.id.fragment_container, fragment);
        // With isBack false the replaced step is not kept, so back cannot return to it.
        if (isBack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        // Popping the back stack does not change this tag; only this method and onCreate set it.
        mCurrentFragmentTag = fragment.getClass().getSimpleName();
    }

    /**
     * @param fragment fragment
     */
    public void stepToOtherFragment(Fragment fragment) {
        stepToFragment(fragment, true);
    }

    public ReportEntry getReportEntry() {
        return mReportEntry;
    }

    public Bundle getReportExtra() {
        return mReportExtra;
    }
}
