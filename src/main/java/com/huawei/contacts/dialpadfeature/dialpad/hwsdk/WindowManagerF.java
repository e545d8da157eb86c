/*
 * Static wrapper that forwards a display-size query, with its type, display type and Point, to
 * WindowManagerEx, passing on any RemoteException.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hwsdk;

import android.graphics.Point;
import android.os.RemoteException;

import com.huawei.android.app.WindowManagerEx;

public class WindowManagerF {

    public static final int GET_DISPLAY_SIZE_TYPE_INITIAL = 0;

    public static void getDisplaySize(int type, int displayType, Point point) throws RemoteException {
        WindowManagerEx.getDisplaySize(type, displayType ,point);
    }
}
