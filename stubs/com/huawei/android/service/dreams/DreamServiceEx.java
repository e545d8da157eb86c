package com.huawei.android.service.dreams;

/*
 * Stand-in for the system extension com.huawei.android.service.dreams.DreamServiceEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class DreamServiceEx {
    protected DreamServiceEx() {
    }

    /**
     * The app cannot see whether a screen saver runs; it is taken as not running.
     */
    public static boolean isDreaming() throws android.os.RemoteException {
        return false;
    }
}
