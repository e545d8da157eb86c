/*
 * Connects the app to an external video editor package: it checks whether the editor supports a
 * direct connection, launches it on a local video file, and receives the edited video path back
 * through a content observer. registerContentObserver must run first, because checkIsSuport
 * reports false and openPetalEditor does nothing while the observer field is null. The support
 * check runs as an AsyncTask that queries the editor's exportable provider off the main thread and
 * reports to the listener from onPostExecute, where a version-code check can replace the query
 * result. release unregisters the observer so that it can be registered again later.
 */
package com.huawei.mediaeditor.widget;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppCheckUtils;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.mediaeditor.listener.PetalEditorListener;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;

public class PetalEditorWidget {

    private static final String TAG = "PentalEditorWidget";

    private static final String PETAL_EDIT_LAUNCHER_ACTIVITY = "com.huawei.videoeditor.uri.VideoEditorLauncherActivity";

    private static final String FILE_PROVIDER_AUTHORITY = "com.huawei.meetime.fileprovider";

    private static final String PATH_SEPERATOR = "/";

    private static final String ENCODED_PATH_SEPERATOR = "%2F";

    private static final String PETAL_APP_SCHEME = "video.edit://";

    private static final String MEDIA_TYPE = "?type=video";

    private static final String PETAL_APP_ACTION = "com.huawei.videoeditor.action.DIRECT_CONNECT";

    private static final int LIST_SIZE = 1;

    private static final String CALLING_PACKAGE = "callingPackage";

    private static final String SOURCE = "source";

    private static final String TOAST_CONTENT = "ToastContent";

    private static final String LIMIT_TIME_LENGTH = "LimitTimeLen";

    private static final String EQUAL = "=";

    private static final String SUPPORT_PETAL_CONNECTION = "1";

    private static final String COLUMN_SUPPORTED_DIRECT_CONNECTION = "supportedDirectConnect";

    private static final String INPUT_FILE_PATH = "input-file-path";

    private static final String IS_NORMAL = "isNormal";

    /**
     * Minimum editor version code; on Android Q and later, when the legality check passes, an
     * installed editor at or above it is reported as supported whatever the provider query
     * returned.
     */
    private static final long SUPPORT_PETAL_VERSION_CODE = 120104300;

    private Context mContext;

    private PetalEditorListener mListener;

    private VideoEditContentObserver mVideoEditContentObserver;

    private VideoEditQueryTask mVideoEditQueryTask;

    /**
     * A null argument leaves both fields null, so every public method later returns without
     * acting.
     */
    public PetalEditorWidget(Context context, PetalEditorListener listener) {
        if (context == null || listener == null) {
            return;
        }
        this.mContext = context;
        this.mListener = listener;
    }

    public void checkIsSuport() {
        if (mContext == null || mListener == null) {
            return;
        }

        // With no registered observer, support is reported as false synchronously, without
        // querying the provider.
        if (mVideoEditContentObserver == null) {
            mListener.isSupportPetalEditor(false);
            return;
        }
        if (mVideoEditQueryTask == null || mVideoEditQueryTask.getStatus() != AsyncTask.Status.PENDING) {
            mVideoEditQueryTask = new VideoEditQueryTask(mContext, mListener);
        }
        // An AsyncTask runs only once, so a fresh task is created once the previous one has been
        // started.
        mVideoEditQueryTask.execute();
    }

    /**
     * Builds an explicit intent to the editor's launcher activity carrying the caller's package
     * name, a source marker and a one-element URI list, then starts it.
     */
    public void openPetalEditor(String path, long LimitTimeLen, String ToastContent) {
        if (mContext == null || mListener == null) {
            return;
        }

        if (mVideoEditContentObserver == null) {
            return;
        }

        if (!CommonUtils.isValidVideo(path)) {
            LogUtils.error(TAG, "video path is not valid, hence return");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(CALLING_PACKAGE, mContext.getPackageName());
        intent.putExtra(SOURCE, IS_NORMAL);
        // The two extras are sent only together: for example, a limit of 30 with empty toast text
        // sends neither, and so does a limit of zero or less.
        if (!TextUtils.isEmpty(ToastContent) && LimitTimeLen > 0) {
            intent.putExtra(LIMIT_TIME_LENGTH, LimitTimeLen);
            intent.putExtra(TOAST_CONTENT, ToastContent);
        }
        intent.setClassName("com.huawei.videoeditor", PETAL_EDIT_LAUNCHER_ACTIVITY);

        Uri srcUri;
        // Above Android Q the file is shared through the app's FileProvider, with read and write
        // grants; on Q and below the path is embedded in a custom-scheme URI instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            srcUri = FileProvider.getUriForFile(mContext.getApplicationContext(), FILE_PROVIDER_AUTHORITY,
                    new File(path));
            // Grant flags apply to URIs in the ClipData, so the URI is set there as well as in the
            // list extra.
            intent.setClipData(ClipData.newRawUri("", srcUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            srcUri = Uri.parse(PETAL_APP_SCHEME + path.replace(PATH_SEPERATOR, ENCODED_PATH_SEPERATOR) + MEDIA_TYPE);
        }

        ArrayList<Uri> uriList = new ArrayList<>(LIST_SIZE);
        uriList.add(srcUri);
        intent.putParcelableArrayListExtra(INPUT_FILE_PATH, uriList);
        intent.setAction(PETAL_APP_ACTION);
        // On a launch failure the callback calls release, so a later checkIsSuport reports false
        // until registerContentObserver runs again.
        ActivityHelper.startActivity(this.mContext, intent, () -> {
            LogUtils.error(TAG, "unable to launch petal edit app.");
            release();
        });
    }

    /**
     * Registers at most once per instance: a call while an observer is held does nothing.
     * Descendant URIs of the exportable URI are watched too, and the Handler is bound to the
     * calling thread's Looper.
     */
    public void registerContentObserver() {
        if (mContext == null) {
            return;
        }
        if (mListener == null) {
            return;
        }

        if (mVideoEditContentObserver != null) {
            return;
        }
        String exportPentalEditor = "content://com.huawei.videoeditor.provider/exportable";
        Uri dataUri = Uri.parse(exportPentalEditor);
        try {
            mVideoEditContentObserver = new VideoEditContentObserver(new Handler(), mListener);
            mContext.getContentResolver().registerContentObserver(dataUri, true, mVideoEditContentObserver);
        } catch (SecurityException securityException) {
            LogUtils.error(TAG, "Security Exception, petal editor observer no set");
            mVideoEditContentObserver = null;
        }
    }

    /**
     * Only the observer is dropped; context, listener and any query task remain, so the instance
     * can be registered and used again.
     */
    public void release() {
        unregisterContentObserver();
    }

    public void unregisterContentObserver() {
        // The field is cleared after unregistering, so registerContentObserver can register
        // again on this instance.
        if (mContext == null || mVideoEditContentObserver == null) {
            return;
        }
        mContext.getContentResolver().unregisterContentObserver(mVideoEditContentObserver);
        mVideoEditContentObserver = null;
    }

    /**
     * Inner task that reads the supportedDirectConnect column from the first row of the editor's
     * provider; every failure path returns an empty string, which onPostExecute treats as
     * unsupported.
     */
    public class VideoEditQueryTask extends AsyncTask<Void, Void, String> {

        private Context context;

        private PetalEditorListener pentalEditorListener;

        public VideoEditQueryTask(Context context, PetalEditorListener listener) {
            this.context = context;
            this.pentalEditorListener = listener;
        }

        @Override
        public String doInBackground(Void... voids) {
            LogUtils.info(TAG, "VideoEditQueryTask, doInBackground");
            if (this.context == null) {
                return "";
            }

            // When the URI match check fails, the provider is never queried.
            if (!AppCheckUtils.isPetalEditUriMatch(context)) {
                return "";
            }
            Uri exportUri = Uri.parse("content://com.huawei.videoeditor.provider/exportable");
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(exportUri, null, null, null, null, null);
                // Only the first row is read; a null or empty cursor gives an empty result.
                if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                    String result = CursorHelperKt.getStringSafely(cursor,
                            cursor.getColumnIndex(COLUMN_SUPPORTED_DIRECT_CONNECTION), "");
                    LogUtils.info(TAG, "VideoEditQueryTask, supports petal edit");
                    return result;
                } else {
                    LogUtils.warn(TAG, "VideoEditQueryTask, cursor is null");
                    return "";
                }
            } catch (IllegalArgumentException | SQLException exception) {
                LogUtils.error(TAG, "VideoEditQueryTask cursor Exception");
                return "";
            } finally {
                // The cursor is closed on every path, including the returns inside the try block.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        }

        @Override
        public void onPostExecute(String result) {
            // Only the exact string "1" counts as supported; "0", "true" or an empty result all
            // give false.
            boolean isSupportPetalEditor = !TextUtils.isEmpty(result) && SUPPORT_PETAL_CONNECTION.equals(result);
            // On Q and later, when the legality check passes, the installed version replaces the
            // query result: 120104300 or higher gives true and anything lower gives false, even
            // after a "1". If the package is not found, the query result stands.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && AppCheckUtils.isPetalEditLegal(AppHolder.getInstance().getContext())) {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = context.getApplicationContext().getPackageManager()
                            .getPackageInfo("com.huawei.videoeditor", 0x00004000);
                    isSupportPetalEditor = (packageInfo.getLongVersionCode() >= SUPPORT_PETAL_VERSION_CODE);
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.error(TAG, "getVersionCode error! " + e.getMessage());
                }
            }

            LogUtils.info(TAG, isSupportPetalEditor ? "Support petal editor" : "Do not support petal editor");
            // onPostExecute runs on the main thread, so the listener is called there.
            this.pentalEditorListener.isSupportPetalEditor(isSupportPetalEditor);
        }
    }

    /**
     * Turns change notifications on the exportable URI into result callbacks carrying the text
     * after the first "=" in the notified URI.
     */
    public class VideoEditContentObserver extends ContentObserver {

        private PetalEditorListener pentalEditorListener;

        public VideoEditContentObserver(Handler handler, PetalEditorListener listener) {
            super(handler);
            this.pentalEditorListener = listener;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            String exportPentalEditor = "content://com.huawei.videoeditor.provider/exportable";
            // Notifications for URIs outside the exportable prefix are ignored.
            if (!uri.toString().startsWith(exportPentalEditor)) {
                LogUtils.warn(TAG, "VideoEditContentObserver, not valid uri, hence return");
                return;
            }
            LogUtils.info(TAG, "VideoEditContentObserver, on change");
            String pathStr = uri.toString();
            // Only the first "=" separates the path, so a path that itself contains "=" is kept
            // whole in results[1].
            String[] results = pathStr.split(EQUAL, 2);
            if (results.length > 1) {
                String videoPath = results[1];
                this.pentalEditorListener.resultFromPetalEditor(videoPath);
            } else {
                LogUtils.error(TAG, "VideoEditContentObserver illegal path");
            }
        }
    }
}
