/*
 * A Runnable that, when run, shows a short toast with the stored string resource id on the stored
 * activity, and does nothing when the activity is null.
 */
package com.huawei.hicontacts.editor;

import android.app.Activity;
import android.widget.Toast;

/**
* Shows a short toast on the given activity.
**/
public class ToastRunnableImp implements Runnable {
        private Activity mActivity;
        private int mToastTextId;
        public ToastRunnableImp(final Activity activity, final int toastTextId){
            mToastTextId = toastTextId;
            mActivity = activity;
        }
        @Override
        public void run() {
            if (mActivity != null) {
                Toast.makeText(mActivity, mToastTextId,
                    Toast.LENGTH_SHORT).show();
            }
        }
}
