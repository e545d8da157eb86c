/*
 * Hosts the stranger contact settings screen. On creation it copies the launch intent's extras
 * into fields and passes them as arguments to a single StrangerContactSettingsFragment added under
 * a fixed tag, then styles the window. Activity results are handed on to that fragment, and
 * configuration changes first refresh language resources.
 */
package com.huawei.hicontacts.stranger.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseActivity;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.Optional;

/**
 * activity for stranger settings fragment
 *
 */
public class StrangerContactSettingsActivity extends BaseActivity {
    /**
     * fragment name
     */
    public static final String STRANGE_CONTACT_FRAGMENT_TAG = "fragment_strange_contact_settings";

    private static final String TAG = "StrangerContactSettingsActivity";

    /**
     * These fields cache intent extras between isValidIntent and initFragment. isValidIntent must
     * run first, or the fragment receives null and false values.
     */
    private String mRequestDmq;

    private boolean mIsSavedContact;

    private boolean mIsFriendContact;

    private String mAccountId;

    private String mPhoneNumber;

    private String mNickName;

    private String mGroupName;

    private int mWhereIsFrom;

    private String mApplyId;

    private boolean mIsFromRequest;

    /**
     * check invoker intent valid or not
     *
     * @return return result
     */
    private boolean isValidIntent() {
        // Only a null intent makes this fail. A missing extra just takes the helper's fallback,
        // such as false for the booleans and 0 for where_is_from.
        Intent intent = getIntent();
        if (intent == null) {
            Log.info(TAG, "Not valid intent");
            return false;
        }

        // The extra keys read here are the same keys written into the fragment's arguments in
        // initFragment, so renaming one side breaks the hand-off.
        mIsSavedContact = IntentHelper.getBooleanExtra(intent, "is_normal_contact", false);
        mIsFriendContact = IntentHelper.getBooleanExtra(intent, "is_friend_contact", false);
        mAccountId = IntentHelper.getStringExtra(intent, "account_id");
        mPhoneNumber = IntentHelper.getStringExtra(intent, "phone_number");
        mNickName = IntentHelper.getStringExtra(intent, "contact_display_name");
        mGroupName = IntentHelper.getStringExtra(intent, "group_name");
        mRequestDmq = IntentHelper.getStringExtra(intent, "request_dmq");
        mWhereIsFrom = IntentHelper.getIntExtra(intent, "where_is_from", 0);
        mApplyId = IntentHelper.getStringExtra(intent, "apply_id");

        return true;
    }

    /**
     * init fragment
     * if view is from group,retention info will be set
     */
    private void initFragment() {
        Bundle bundle = new Bundle();

        bundle.putString("request_dmq", mRequestDmq);
        bundle.putBoolean("is_normal_contact", mIsSavedContact);
        bundle.putBoolean("is_friend_contact", mIsFriendContact);
        bundle.putString("account_id", mAccountId);
        bundle.putString("phone_number", mPhoneNumber);
        bundle.putString("contact_display_name", mNickName);
        bundle.putString("group_name", mGroupName);
        // from_group is read straight from the intent here rather than cached by isValidIntent.
        bundle.putBoolean("from_group", IntentHelper.getBooleanExtra(getIntent(), "from_group", false));
        bundle.putInt("where_is_from", mWhereIsFrom);
        bundle.putString("apply_id", mApplyId);

        // After recreation the fragment manager restores the earlier fragment with its arguments,
        // so this tag check keeps a second copy from being added.
        if (getSupportFragmentManager().findFragmentByTag(STRANGE_CONTACT_FRAGMENT_TAG) == null) {
            Fragment fragment = new StrangerContactSettingsFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.stranger_contact_fragment_container, fragment,
                    STRANGE_CONTACT_FRAGMENT_TAG);
            // Commits even if the activity state was already saved, accepting that the change may
            // be lost instead of throwing IllegalStateException.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes each result on to the tagged fragment, so results of activities it started reach
        // its own onActivityResult.
        Optional.of(getSupportFragmentManager().findFragmentByTag(STRANGE_CONTACT_FRAGMENT_TAG))
            .ifPresent(fragment -> fragment.onActivityResult(requestCode, resultCode, data));
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Language resources are refreshed before the superclass handles the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initFragment, because the transaction places the fragment
        // in stranger_contact_fragment_container from this layout.
        setContentView(R.layout.activity_stranger_contact_settings);

        if (!isValidIntent()) {
            // Finishing here skips fragment creation and window styling.
            finish();
            return;
        }
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        initFragment();
        Window window = getWindow();
        window.setStatusBarColor(getColor(R.color.colorSubBackground));
        getWindow().setNavigationBarColor(getColor(R.color.colorSubBackground));
        getWindow().setBackgroundDrawableResource(R.color.contacts_windows_background);
    }
}
