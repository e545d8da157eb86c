/*
 * Loads one contact and broadcasts it to a set of listeners, either through an AndroidX Loader
 * keyed by a lookup URI or directly from ContactStorage by id. loadUri restarts the loader only
 * when the URI changes or a reload is forced; otherwise it re-sends the cached contact.
 * loadTimestamp marks that a result has been delivered, so a listener added later receives the
 * cached contact at once. Removing the last listener, or calling resetLoadedFlagForSplit, clears
 * that mark, and new listeners then wait for the next delivery.
 */
package com.huawei.hicontacts.detail;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.model.ContactLoader;
import com.huawei.hicontacts.model.ContactStorage;
import com.huawei.hicontacts.numbermark.YellowPageContactUtil;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.Objects;

import java.util.HashSet;
import java.util.Iterator;

public class ContactLoaderModel implements IContactLoaderModel {
    private static final String LOADER_ARG_CONTACT_URI = "contactUri";
    private static final int LOADER_DETAILS = 1;
    private static final String TAG = "ContactLoaderModel";
    private Contact mContactData;
    private Context mContext;
    /**
     * A HashSet, so adding the same listener twice registers it once, and the notification order
     * is not fixed.
     */
    private HashSet<ContactLoader.ContactLoadedListener> mContactLoaderListeners;
    private final LoaderManager.LoaderCallbacks<Contact> mDetailLoaderListener = new LoaderManager.LoaderCallbacks<Contact>() {
        @Override
        public void onLoaderReset(@NonNull Loader<Contact> loader) {
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Contact> loader, Contact data) {
            Log.info(ContactLoaderModel.TAG, "onLoadFinished");
            if (data != null) {
                // Drops results whose requested URI is not the current mLookupUri, such as a late
                // result from a URI that loadUri has since replaced; when mLookupUri is null,
                // every result is accepted.
                if (ContactLoaderModel.this.mLookupUri == null || ContactLoaderModel.this.mLookupUri.equals(data.getRequestedUri())) {
                    // A contact that failed to load is cached as null, and listeners are still
                    // notified with null.
                    ContactLoaderModel.this.mContactData = !data.isLoaded() ? null : data;
                    ContactLoaderModel.this.loadTimestamp = System.currentTimeMillis();
                    ContactLoaderModel contactLoaderModel = ContactLoaderModel.this;
                    contactLoaderModel.notifyContactLoaded(contactLoaderModel.mContactData);
                }
            }
        }

        @Override
        public Loader<Contact> onCreateLoader(int id, Bundle args) {
            Uri lookupUri = args == null ? null : (Uri) BundleHelper.getSafeParcelable(args, ContactLoaderModel.LOADER_ARG_CONTACT_URI);
            // Yellow-page URIs get a loader with the first three flags false; every other URI gets
            // all four flags true.
            if (YellowPageContactUtil.isYellowPageUri(lookupUri)) {
                return new ContactLoader(ContactLoaderModel.this.mContext, lookupUri, false, false, false, true);
            }
            return new ContactLoader(ContactLoaderModel.this.mContext, lookupUri, true, true, true, true);
        }
    };
    private long loadTimestamp;
    private Uri mLookupUri;

    public ContactLoaderModel(Context context) {
        if (context != null) {
            // With a null context, mContext stays null and is passed on to every ContactLoader
            // this model creates.
            this.mContext = context.getApplicationContext();
        }
        this.mContactLoaderListeners = new HashSet<>();
    }

    private void notifyContactLoaded(Contact contactData) {
        Log.info(TAG, "notifyContactLoaded size = " + this.mContactLoaderListeners.size());
        Iterator<ContactLoader.ContactLoadedListener> it = this.mContactLoaderListeners.iterator();
        while (it.hasNext()) {
            it.next().onContactLoaded(contactData);
        }
    }

    @Override
    public void loadExsitContactFromApplication(long contactId) {
        Log.info(TAG, "loadExsitContactFromApplication id = " + contactId);
        // An id of -1 means there is nothing to fetch; the contact is taken from storage, stamped,
        // broadcast, and then storage is reset.
        if (contactId != -1) {
            this.mContactData = ContactStorage.getContact(contactId);
            this.loadTimestamp = System.currentTimeMillis();
            notifyContactLoaded(this.mContactData);
            ContactStorage.resetContact();
        }
    }

    @Override
    public void resetLoadedFlagForSplit() {
        this.loadTimestamp = 0;
    }

    @Override
    public void addContactLoaderListener(ContactLoader.ContactLoadedListener listener) {
        if (listener == null) {
            return;
        }
        this.mContactLoaderListeners.add(listener);
        long currentTimeMis = System.currentTimeMillis();
        long loadTimestamp = this.loadTimestamp;
        // Replays only after a stamped load. For example, after a reset the stamp is 0, so the new
        // listener waits for the next notification.
        if (currentTimeMis > loadTimestamp && loadTimestamp > 0) {
            listener.onContactLoaded(this.mContactData);
        }
    }

    @Override
    public void removeContactLoaderListener(ContactLoader.ContactLoadedListener listener) {
        this.mContactLoaderListeners.remove(listener);
        // Once the set is empty the stamp is cleared, so a later listener does not get stale data
        // replayed.
        if (this.mContactLoaderListeners.size() == 0) {
            this.loadTimestamp = 0;
        }
    }

    @Override
    public void loadUri(Uri lookupUri, boolean forceLoad, LoaderManager loadManager) {
        // Without a URI change or forceLoad, the cached contact, possibly null, is re-sent to
        // every listener.
        if (!Objects.equal(lookupUri, this.mLookupUri) || forceLoad) {
            Log.info(TAG, "load new data");
            this.mLookupUri = lookupUri;
            // A null loadManager still records the new URI but starts no load and keeps the old
            // cached contact.
            if (loadManager != null) {
                if (this.mLookupUri == null) {
                    // The literal 1 is the same loader id used by restartLoader below.
                    loadManager.destroyLoader(1);
                    this.mContactData = null;
                    return;
                }
                Bundle lookupArgs = new Bundle();
                lookupArgs.putParcelable(LOADER_ARG_CONTACT_URI, this.mLookupUri);
                // restartLoader drops any running load for this id, so onCreateLoader runs again
                // with the new URI argument.
                loadManager.restartLoader(1, lookupArgs, this.mDetailLoaderListener);
                return;
            }
            return;
        }
        Log.info(TAG, "load Data from cache");
        notifyContactLoaded(this.mContactData);
    }
}
