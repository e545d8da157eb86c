/*
 * Hosts contact selection. loadFragment reuses the ContactSelectFragment already in the fragment
 * manager or builds one from mBundle, registers this activity as its completion listener and
 * places it in the container. When a result is built, addExtraData copies the fragment's selected
 * names, nicknames and account IDs into the result bundle under the ContactSelector keys.
 */
package com.huawei.himsg.selector.contact;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.himsg.R;
import com.huawei.himsg.selector.base.BaseSelectActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectActivity extends BaseSelectActivity {
    private static final String TAG = "ContactSelectActivity";
    private static final String CONTACT_SELECT_FRAGMENT_TAG = "contact_select_fragment_tag";
    protected ContactSelectFragment mMainFragment;

    @Override
    public void loadFragment() {
        // The lookup by tag lets a fragment restored after recreation be reused instead of adding
        // a second one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
            CONTACT_SELECT_FRAGMENT_TAG);
        if (fragment instanceof ContactSelectFragment) {
            mMainFragment = (ContactSelectFragment) fragment;
        } else {
            mMainFragment = ContactSelectFragment.newInstance(mBundle);
        }
        // Runs on both paths, so a restored fragment also reports to this activity instance.
        mMainFragment.setCompleteListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mMainFragment, CONTACT_SELECT_FRAGMENT_TAG);
        // Commits synchronously even if state was already saved, so the fragment is attached when
        // loadFragment returns.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void addExtraData(@NonNull Bundle resultData) {
        // Nothing is added before loadFragment has set the fragment.
        if (mMainFragment == null) {
            return;
        }
        List<String> selectName = mMainFragment.getSelectedName();
        // Each list is copied into an ArrayList for putStringArrayList; a null list leaves its key
        // out of the bundle.
        if (selectName != null) {
            resultData.putStringArrayList(ContactSelector.CONTACT_SELECT_NAME,
                new ArrayList<>(selectName));
        }
        List<String> selectNickName = mMainFragment.getSelectedNickName();
        if (selectNickName != null) {
            resultData.putStringArrayList(ContactSelector.CONTACT_SELECT_NICK_NAME,
                new ArrayList<>(selectNickName));
        }
        List<String> selectAccountId = mMainFragment.getSelectedAccountIds();
        if (selectAccountId != null) {
            resultData.putStringArrayList(ContactSelector.CONTACT_SELECT_ACCOUNT_ID,
                new ArrayList<>(selectAccountId));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the change, so it works with the
        // updated resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
