/*
 * Holds a content resolver, a number, an int type and a mark string from construction, then passes
 * all four unchanged to NumberMarkUtil.mark when run, so the marking can be handed to another
 * thread or executor.
 */
package com.huawei.hicallmanager.numbermark;

import android.content.ContentResolver;

public class MarkRunnable implements Runnable {
    private ContentResolver mContentResolver;
    private String mNumber;
    private int mType;
    private String mPhoneMark;

    public MarkRunnable(final ContentResolver contentResolver, final String number,
                        final int type, final String phoneMark) {
        mContentResolver = contentResolver;
        mNumber = number;
        mType = type;
        mPhoneMark = phoneMark;
    }

    @Override
    public void run() {
        NumberMarkUtil.mark(mContentResolver, mNumber, mType, mPhoneMark);
    }
}
