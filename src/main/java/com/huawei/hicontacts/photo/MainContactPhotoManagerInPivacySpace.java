package com.huawei.hicontacts.photo;

import android.content.ContentResolver;
import android.content.Context;

/**
 * This class provides background control for photo manager in main space of pivacy.
 */
class MainContactPhotoManagerInPivacySpace extends ContactPhotoManagerImpl {
    private ContentResolver mContentResolver = null;

    public MainContactPhotoManagerInPivacySpace(Context context) {
        super(context);

        if (null != context) {
            mContentResolver = context.getContentResolver();
        }
    }

    /**
     * Starts the thread and make sure it's running.
     */
    @Override
    public void startLoaderThread() {
        // Without a resolver no thread is started and mLoaderThread stays null; repeated calls
        // never start a second thread.
        if (null == mLoaderThread && null != mContentResolver) {
            mLoaderThread = new LoaderThread(mContentResolver);
            mLoaderThread.start();
        }
    }
}
