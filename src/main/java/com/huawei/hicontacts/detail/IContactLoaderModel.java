/*
 * Declares how a contact is loaded, by uri through a supplied LoaderManager or by contact id, and
 * how ContactLoader listeners join and leave the loaded results.
 */
package com.huawei.hicontacts.detail;

import android.net.Uri;

import androidx.loader.app.LoaderManager;

import com.huawei.hicontacts.model.ContactLoader;

public interface IContactLoaderModel {
    void loadUri(Uri uri, boolean deep, LoaderManager loaderManager);

    void loadExsitContactFromApplication(long contactId);

    void removeContactLoaderListener(ContactLoader.ContactLoadedListener listener);

    void addContactLoaderListener(ContactLoader.ContactLoadedListener listener);

    void resetLoadedFlagForSplit();
}
