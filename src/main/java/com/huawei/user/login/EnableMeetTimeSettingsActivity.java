/*
 * Hosts the MeetTime settings flow. onCreate tints the status and navigation bars, enables drawing
 * into the notch area, inflates the layout and then places the main settings fragment. On a fresh
 * start that fragment is created and committed under TAG; after recreation it is found again by
 * the same tag, so mMainFragment points to the restored instance. The privacy fragment registers
 * itself through setSelectedFragment, and onBackPressed copies its gender and birthday into the
 * main fragment's arguments before the default back handling runs.
 */
package com.huawei.user.login;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuserlib.R;

public class EnableMeetTimeSettingsActivity
        extends BaseAppCompatActivity
        implements EnableMeetTimeSettingsPrivacyFragment.BackHandlerInterface {
    private static final String TAG = "EnableMeetTimeSettingsActivity";

    public static final String PERSONAL_INFO_SETTINGS_GENDER = "person info settings gender";

    public static final String PERSONAL_INFO_SETTINGS_BIRTHDAY = "person info settings birthday";

    public static final int USER_INFO_FORBIDDEN = 20403;

    /**
     * Set in replaceFragment; stays null after recreation if the fragment found under TAG is
     * missing or of another type.
     */
    private EnableMeetTimeSettingsFragment mMainFragment;

    /**
     * The last privacy fragment that called setSelectedFragment from its onStart; while it is
     * null, onBackPressed skips the hand-off of gender and birthday.
     */
    private EnableMeetTimeSettingsPrivacyFragment selectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(getColor(R.color.emui_color_bg));
        window.setNavigationBarColor(getColor(R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.hu_enable_meet_time_settings_activity);
        replaceFragment(savedInstanceState);
    }

    private void replaceFragment(Bundle savedInstanceState) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (savedInstanceState == null) {
            mMainFragment = new EnableMeetTimeSettingsFragment();
            transaction.add(mMainFragment, TAG);
            transaction.replace(R.id.fragment_container, mMainFragment);
            transaction.commit();
        } else {
            Fragment fragment = fragmentManager.findFragmentByTag(TAG);
            if (fragment instanceof EnableMeetTimeSettingsFragment) {
                mMainFragment = (EnableMeetTimeSettingsFragment) fragment;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (selectedFragment != null) {
            Bundle bundle = new Bundle();
            // These are the same keys that the privacy fragment's extractArgs reads from its own
            // arguments.
            bundle.putInt(PERSONAL_INFO_SETTINGS_GENDER, selectedFragment.getStatus().gender);
            bundle.putString(PERSONAL_INFO_SETTINGS_BIRTHDAY, selectedFragment.getBirthday());
            mMainFragment.setArguments(bundle);
        }
        super.onBackPressed();
    }

    @Override
    public void setSelectedFragment(EnableMeetTimeSettingsPrivacyFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }
}
