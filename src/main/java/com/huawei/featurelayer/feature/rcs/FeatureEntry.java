/*
 * Registry that AppFeatureLoader instantiates by class name through its Context constructor. It
 * maps a requested interface name to a matching implementation. loadFeature compares the name
 * against each interface's canonical name in turn. On the first match it returns a newly built
 * implementation, except for ICommonUtilsProvider, which is served from
 * CommonUtilsProvider.getInstance(). Unknown names are logged and yield null, which
 * AppFeatureLoader then reports as a load failure.
 */
package com.huawei.featurelayer.feature.rcs;

import android.content.Context;
import android.util.Log;

import com.android.contacts.appfeature.rcs.RcsContactsApplication;
import com.android.contacts.appfeature.rcs.calllog.RcsCallLogDetailFragment;
import com.android.contacts.appfeature.rcs.detail.RcsContactDetailAdapter;
import com.android.contacts.appfeature.rcs.detail.RcsContactDetailFragment;
import com.android.contacts.appfeature.rcs.detail.UceContactDetailAdapter;
import com.android.contacts.appfeature.rcs.dialpad.RcsDialpadFragment;
import com.android.contacts.appfeature.rcs.list.RcsContactDataMultiSelectFragment;
import com.android.contacts.appfeature.rcs.list.RcsContactDataMultiselectAdapter;
import com.android.contacts.appfeature.rcs.list.RcsContactEntryListFragment;
import com.android.contacts.appfeature.rcs.list.RcsContactListItemView;
import com.android.contacts.appfeature.rcs.list.RcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.list.RcsDefaultContactListAdapter;
import com.android.contacts.appfeature.rcs.list.RcsFavoritesAndGroupsAdapter;
import com.android.contacts.appfeature.rcs.list.RcsFrequentContactMultiselectListLoader;
import com.android.contacts.appfeature.rcs.list.RcsNonEmptyGroupListLoader;
import com.android.contacts.appfeature.rcs.provider.ICommonUtilsProvider;
import com.android.contacts.appfeature.rcs.provider.IRcsContactsApplication;
import com.android.contacts.appfeature.rcs.provider.calllog.IRcsCallLogDetailFragment;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailAdapter;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailFragment;
import com.android.contacts.appfeature.rcs.provider.detail.IUceContactDetailAdapter;
import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactDataMultiSelectFragment;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactDataMultiselectAdapter;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactEntryListFragment;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactListItemView;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.provider.list.IRcsDefaultContactListAdapter;
import com.android.contacts.appfeature.rcs.provider.list.IRcsFavoritesAndGroupsAdapter;
import com.android.contacts.appfeature.rcs.provider.list.IRcsFrequentContactMultiselectListLoader;
import com.android.contacts.appfeature.rcs.provider.list.IRcsNonEmptyGroupListLoader;
import com.android.contacts.appfeature.rcs.util.CommonUtilsProvider;
import com.huawei.featurelayer.AppFeatureLoader;
import com.huawei.featurelayer.IFeature;
import com.huawei.featurelayer.IFeatureEntry;

public final class FeatureEntry extends IFeatureEntry {

    private static final String TAG = "FeatureEntry";

    /**
     * Required by AppFeatureLoader.loadFeatureEntry, which looks up exactly this Context
     * constructor; removing it makes every load return null.
     */
    public FeatureEntry(Context context) {
        super(context);
    }

    @Override
    public IFeature loadFeature(String iFeatureClazz) {
        // A null name would throw at the first equals call. AppFeatureLoader filters out nulls
        // before calling, but direct callers must do so themselves.
        Log.i(TAG, "getFeature: " + iFeatureClazz);

        // Names are matched exactly against getCanonicalName(), so callers must pass the canonical
        // dotted form; nested types use a dot, not '$'.
        if (iFeatureClazz.equals(IRcsCallLogDetailFragment.class.getCanonicalName())) {
            // Each branch builds a new instance, so two loads of the same name never share an
            // object.
            return new RcsCallLogDetailFragment();

        } else if (iFeatureClazz.equals(IRcsContactDetailAdapter.class.getCanonicalName())) {
            return new RcsContactDetailAdapter();

        } else if (iFeatureClazz.equals(IUceContactDetailAdapter.class.getCanonicalName())) {
            return new UceContactDetailAdapter();

        } else if (iFeatureClazz.equals(IRcsContactDetailFragment.class.getCanonicalName())) {
            return new RcsContactDetailFragment();

        } else if (iFeatureClazz.equals(IRcsDialpadFragment.class.getCanonicalName())) {
            return new RcsDialpadFragment();

        } else if (iFeatureClazz.equals(IRcsContactDataMultiselectAdapter.class.getCanonicalName())) {
            return new RcsContactDataMultiselectAdapter();

        } else if (iFeatureClazz.equals(IRcsContactDataMultiSelectFragment.class.getCanonicalName())) {
            return new RcsContactDataMultiSelectFragment();

        } else if (iFeatureClazz.equals(IRcsContactEntryListFragment.class.getCanonicalName())) {
            return new RcsContactEntryListFragment();

        } else if (iFeatureClazz.equals(IRcsContactListItemView.class.getCanonicalName())) {
            return new RcsContactListItemView();

        } else if (iFeatureClazz.equals(IRcsContactMultiSelectionActivity.class.getCanonicalName())) {
            return new RcsContactMultiSelectionActivity();

        } else if (iFeatureClazz.equals(IRcsDefaultContactListAdapter.class.getCanonicalName())) {
            return new RcsDefaultContactListAdapter();

        } else if (iFeatureClazz.equals(IRcsFavoritesAndGroupsAdapter.class.getCanonicalName())) {
            return new RcsFavoritesAndGroupsAdapter();

        } else if (iFeatureClazz
                .equals(IRcsFrequentContactMultiselectListLoader.class.getCanonicalName())) {
            return new RcsFrequentContactMultiselectListLoader();

        } else if (iFeatureClazz.equals(IRcsNonEmptyGroupListLoader.class.getCanonicalName())) {
            return new RcsNonEmptyGroupListLoader();

        } else if (iFeatureClazz.equals(IRcsContactsApplication.class.getCanonicalName())) {
            return new RcsContactsApplication();

        } else if (iFeatureClazz.equals(ICommonUtilsProvider.class.getCanonicalName())) {
            // Unlike the other branches, this one returns the shared instance from getInstance()
            // rather than a new object.
            return CommonUtilsProvider.getInstance();

        } else {
            // Unmatched names return null rather than throwing; AppFeatureLoader logs this as a
            // failed load.
            Log.i(TAG, "noClazz");
            return null;
        }
    }

    /**
     * Static, so it is shared across all FeatureEntry instances; releaseFeature resets it to null.
     */
    private static IFeatureEntry mInstance;

    @Override
    public int releaseFeature(IFeature iFeature) {
        // Logs the feature, clears mInstance and always returns AppFeatureLoader.SUCCESS; the
        // argument itself is not otherwise used.
        Log.v(TAG, "releaseFeature: " + iFeature);
        mInstance = null;
        return AppFeatureLoader.SUCCESS;
    }
}
