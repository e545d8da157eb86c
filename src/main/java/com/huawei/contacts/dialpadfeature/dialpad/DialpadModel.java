/*
 * Checks in the background whether call recordings exist. initCallRecord stores the context and
 * starts a task on the thread-pool executor. The task scans the recording folders and, back on the
 * main thread, writes its result into the flag that hasCallRecord reads. Until the task finishes,
 * hasCallRecord returns false.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.contacts.dialpadfeature.dialpad.util.CallRecordUtils;
import com.huawei.hicontacts.utils.ContactsUtils;
import java.io.File;
import java.lang.ref.WeakReference;

public class DialpadModel {
    private static final String FILE_TYPE_NOMEDIA = ".nomedia";
    private Context mContext;
    /**
     * Set only by the task's onPostExecute; it stays false if the model is collected before the
     * scan ends.
     */
    private boolean mShowCallRecord = false;

    public boolean hasCallRecord() {
        return this.mShowCallRecord;
    }

    public void initCallRecord(Context context) {
        this.mContext = context;
        // mContext must be assigned before the task starts, because doInBackground reads it.
        new CallRecordTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    public static final class CallRecordTask extends AsyncTask<Integer, Integer, Boolean> {
        /**
         * Weak so that a slow scan does not keep the model alive.
         */
        private WeakReference<DialpadModel> mWeakRef;

        private CallRecordTask(DialpadModel dialpadModel) {
            this.mWeakRef = new WeakReference<>(dialpadModel);
        }

        @Override
        public Boolean doInBackground(Integer... numArr) {
            DialpadModel dialpadModel = this.mWeakRef.get();
            if (dialpadModel == null) {
                return false;
            }
            String[] recordStoragePaths = CallRecordUtils.getRecordStoragePaths(dialpadModel.mContext);
            if (recordStoragePaths == null || recordStoragePaths.length == 0) {
                return false;
            }
            // Look for any recording file other than the ".nomedia" marker
            boolean hasRecordFile = false;
            for (String path : recordStoragePaths) {
                // list() returns null for a missing path or a non-directory, and that case is
                // treated like an empty folder.
                String[] fileNames = new File(path).list();
                if (fileNames != null && fileNames.length > 0) {
                    int length = fileNames.length;
                    int index = 0;
                    while (true) {
                        if (index >= length) {
                            break;
                        }
                        String fileName = fileNames[index];
                        if (fileName != null && !fileName.contentEquals(".nomedia")) {
                            hasRecordFile = true;
                            break;
                        }
                        index++;
                    }
                }
            }
            // Files alone are not enough, because the recorder app must also be installed. A
            // folder holding only ".nomedia" gives false.
            if (!hasRecordFile || !ContactsUtils.isCallRecorderInstalled(dialpadModel.mContext)) {
                return false;
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean bool) {
            DialpadModel dialpadModel = this.mWeakRef.get();
            if (dialpadModel != null && bool != null) {
                dialpadModel.mShowCallRecord = bool;
            }
        }
    }
}
