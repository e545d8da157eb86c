/*
 * Shows the privacy statement versions: a link for the current version and one for an older
 * version whose date is formatted for the device locale. The current-version link starts the
 * privacy activity through LoginUtils. The history link opens ProtocolWebActivity with a URL built
 * from a string resource, the UI language and a version key. onCreate applies a theme, lays out
 * the screen and sets the toolbar up as the action bar with zero top padding in multi-window mode,
 * and onConfigurationChanged redoes that padding.
 */
package com.huawei.meetime.privacy;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.InsetsListener;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.LanguageUtil;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.Calendar;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class PrivacyUpdateActivity extends BaseActivity {
    private static final String TAG = "PrivacyUpdateActivity";
    /**
     * Version key placed in the history URL, while historyVerDate1124 holds the same version's
     * date for display as year, zero-based month and day.
     */
    private final String privacyHistoryVersion1124 = "20211124";
    private final int[] historyVerDate1124 = new int[]{2021, 10, 24};
    /**
     * Set in onCreate only when the toolbar is found, so it can stay null, which
     * onConfigurationChanged checks.
     */
    private Toolbar mToolbar;
    private static final int DEFAULT_NUM_CAPACITY = 50;

    /**
     * Assigned in onCreate before initViews, because the click listeners use it.
     */
    private Context mContext;
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;

    private void initViews() {
        TextView currentVersion = (TextView) findViewById(R.id.current_version);
        currentVersion.setText(getString(R.string.protocol_history_version, getString(R.string.protocol_current_version)));
        currentVersion.setTextColor(ContextCompat.getColor(this, R.color.basic_theme_color));
        // NoDuplicateClickListener routes repeated taps to onDuplicateClick, which is empty here,
        // so those taps do nothing.
        currentVersion.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                LoginUtils.startHiCallPrivacyActivity(mContext, "android.huawei.action.HI_CALL_SERVICE_AND_PRIVACY", false, false);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        TextView historyVersion = (TextView) findViewById(R.id.history_version);
        // The language is read once, when the views are built, and captured by the history
        // listener. onConfigurationChanged does not rebuild the views, so the URL keeps that
        // language.
        String lang = LanguageUtil.getLanguage(LoginUtils.getLocale());
        String updateTime1124 = getUpdateTime(historyVerDate1124);
        historyVersion.setText(getString(R.string.protocol_history_version, updateTime1124));
        historyVersion.setTextColor(ContextCompat.getColor(this, R.color.basic_theme_color));
        historyVersion.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                Intent intent = new Intent(mContext, ProtocolWebActivity.class);
                // The string resource is formatted with the language and the version key to give
                // the URL passed as "web_url".
                intent.putExtra("web_url", mContext.getString(R.string.meetime_history_privacy_uri, lang, privacyHistoryVersion1124));
                ActivityHelper.startActivity(mContext, intent);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }


    /**
     * Turns a {year, month, day} array into a locale-formatted date. Calendar.MONTH is zero-based,
     * so the month element is one less than the calendar month. The calendar starts at the current
     * time and only its date fields change. Because the start and end times are the same,
     * formatDateRange prints a single date with its year and no time.
     */
    private String getUpdateTime(int[] date) {
        Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
        calendar.set(Calendar.YEAR, date[ZERO]);
        calendar.set(Calendar.MONTH, date[ONE]);
        calendar.set(Calendar.DATE, date[TWO]);
        long time = calendar.getTimeInMillis();

        // Only the initial capacity; the builder grows if the text is longer.
        StringBuilder sb = new StringBuilder(DEFAULT_NUM_CAPACITY);
        Formatter fmt = new Formatter(sb, Locale.getDefault());
        return DateUtils.formatDateRange(this, fmt, time, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR, null).toString();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        if (mToolbar != null) {
            // The top padding becomes the status bar height, or 0 in multi-window mode.
            int statusBarSize = isInMultiWindowMode() ? 0 : AppUtils.getStatusBarHeight(this);
            mToolbar.setPadding(mToolbar.getPaddingLeft(), statusBarSize, mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
            mToolbar.invalidate();
        } else {
            LogUtils.error(TAG, "can not get mToolbar.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme style is applied before setContentView, so the inflated views get its
        // attributes.
        getTheme().applyStyle(R.style.HiCallPrivacyTheme, true);
        setContentView(R.layout.hicall_update_layout);
        LinearLayout hicallUpdateLayout = findViewById(R.id.about_layout);
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), hicallUpdateLayout);
        // The content and safe padding are already set at this point, and a missing intent
        // finishes the activity before the rest is built.
        if (getIntent() == null) {
            finish();
            return;
        }
        mContext = this;
        new InsetsListener(R.id.apply_cutout, this, R.id.hwtoolbar);

        MeeTimeToolBar meeTimeToolBar = findViewById(R.id.hwtoolbar);
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meeTimeToolBar.");
            return;
        }
        // initViews runs only when the MeeTime toolbar exists, because the early return above
        // skips it otherwise.
        initViews();
        mToolbar = meeTimeToolBar.getDelegateToolBar();
        if (mToolbar == null) {
            LogUtils.error(TAG, "can not get mToolbar.");
            return;
        }
        // Keeps the top padding the layout gave the toolbar, except in multi-window mode where it
        // is set to 0. onConfigurationChanged later uses the measured status bar height instead.
        int statusBarSize = mToolbar.getPaddingTop();
        int paddingTop = isInMultiWindowMode() ? 0 : statusBarSize;
        mToolbar.setPadding(mToolbar.getPaddingLeft(), paddingTop, mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
        mToolbar.invalidate();
        setActionBar(mToolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        LoginUtils.setImmersive(this);
        UiUtils.setActivityUseNotchScreen(this, true);
    }
}
