/*
 * Builds and drives the dialogs shown when dragged-out content must first be downloaded, and
 * manages a cache folder for drag images. getWarningDialog picks a message from the network state
 * and reports OK or Cancel to a DownloadOperationChangeListener as CONFIRM_DOWNLOAD or
 * ABORT_DOWNLOAD. getDownloadingDialog then shows either a plain message dialog or a
 * DownloadProgressDialog whose cancel view calls a DownloadCancelListener.
 * onDownloadProgressChange pushes counts into that progress dialog, and dismissDialog closes it
 * and resets the DragDownloadManager singleton. saveCachedWbp writes images under the cache's
 * "dragout" subfolder, which deleteTmpPic removes as a whole on a background thread.
 */
package com.huawei.himsg.coordination.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.R;
import com.huawei.himsg.coordination.DragDownloadManager;
import com.huawei.himsg.coordination.widget.DownloadProgressDialog;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.utils.CaptureUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;
import java.util.Optional;

/**
 * dialog util
 */
public final class DragUtils {
    /**
     * confirm download
     */
    public static final int CONFIRM_DOWNLOAD = 1;
    /**
     * cancel during downloading
     */
    public static final int CANCEL_DURING_DOWNLOADING = 2;
    /**
     * abort download
     */
    public static final int ABORT_DOWNLOAD = 3;
    private static final String TAG = DragUtils.class.getSimpleName();
    /**
     * Subfolder under the app cache directory where drag images are written; deleteTmpPic deletes
     * it with everything inside.
     */
    private static final String DRAG_OUT_CACHE_FILE_DIRECTORY = "dragout";

    /**
     * Private so the class is used only through its static methods.
     */
    private DragUtils() {

    }

    /**
     * delete img cached  for drag
     */
    public static void deleteTmpPic() {
        // Runs on the shared executor so the recursive delete stays off the caller's thread; the
        // context comes from AppHolder because none is passed in.
        ThreadExecutor.getInstance().execute(() -> {
            // Passing false avoids creating the folder only to delete it right after.
            String dragCachedDirectory =
                    getDragCachedDirectory(AppHolder.getInstance().getContext(), false);
            // An empty path here means the cache directory itself was unavailable, so there is
            // nothing to delete.
            if (TextUtils.isEmpty(dragCachedDirectory)) {
                return;
            }
            FileUtils.deleteDir(new File(dragCachedDirectory));
        });
    }

    /**
     * dismiss alert dialog enhanced
     *
     * @param dialog warning dialog
     */
    public static void dismissDialog(AlertDialog dialog) {
        // A null or already hidden dialog is skipped, but the manager reset below still runs, so
        // download state is cleared even when no dialog is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        DragDownloadManager.getInstance().reset();
    }

    /**
     * get downloading dialog
     *
     * @param context  page context
     * @param count    count, if count > 1, display as multiple download
     * @param listener download change listener
     * @return {@link AlertDialog}
     */
    public static Optional<AlertDialog> getDownloadingDialog(
            Context context, int count, DownloadCancelListener listener) {
        // Example: count 3 gives a horizontal bar with max 3; a count of 1, 0 or below falls
        // through to the single message dialog, which has no bar.
        if (count > 1) {
            return getMultiDownloadingDialog(context, listener, count);
        }
        return getSingleDownloadingDialog(context, listener);
    }

    /**
     * Returns the cache path with "dragout" appended, or "" if the cache directory is empty or,
     * when needCreated is true, the folder is missing and mkdir fails. mkdir creates only the last
     * level, so the parent cache directory must already exist.
     */
    private static String getDragCachedDirectory(Context context, boolean needCreated) {
        String cachedDirectory = FileHelper.getCachedDirectory(context);
        if (TextUtils.isEmpty(cachedDirectory)) {
            return "";
        }
        StringBuilder dragCachedDirectoryBuilder = new StringBuilder(cachedDirectory)
                .append(File.separator)
                .append(DRAG_OUT_CACHE_FILE_DIRECTORY);
        String dragCachedDirectory = dragCachedDirectoryBuilder.toString();
        if (needCreated) {
            File dragCachedFile = new File(dragCachedDirectory);
            if (!dragCachedFile.exists()) {
                boolean result = dragCachedFile.mkdir();
                if (!result) {
                    return "";
                }
            }
        }
        return dragCachedDirectory;
    }

    /**
     * get multi download progress dialog
     *
     * @param context  context
     * @param listener download cancel listener
     * @param count    count downloading
     * @return {@link AlertDialog}
     */
    public static Optional<AlertDialog> getMultiDownloadingDialog(
            Context context, DownloadCancelListener listener, int count) {
        // Returns empty when the context cannot show UI or no listener is given, so callers must
        // handle an absent dialog.
        if (!ActivityHelper.isValidContext(context) || listener == null) {
            return Optional.empty();
        }
        DownloadProgressDialog downloadingDialog = new DownloadProgressDialog(context);
        // Back may dismiss the dialog but outside touches may not; only the cancel view is wired
        // to the listener here.
        downloadingDialog.setCancelable(true);
        downloadingDialog.setCanceledOnTouchOutside(false);
        downloadingDialog.setIndeterminate(false);
        // Max is the file count, so progress is counted in files: with count 4, a progress of 1
        // shows 25%.
        downloadingDialog.setMax(count);
        downloadingDialog.setProgressStyle(DownloadProgressDialog.STYLE_HORIZONTAL);
        // Whole-number percent text, e.g. one of three files formats 0.333 as 33%.
        downloadingDialog.setProgressPercentFormat(getPercentFormat(0));
        // Shown before the cancel view is read, because DownloadProgressDialog inflates its views
        // in onCreate, which show triggers; before that getCancelButton returns null.
        downloadingDialog.show();
        View cancelBtn = downloadingDialog.getCancelButton();
        // If the layout has no cancel view, nothing reaches the listener from this dialog.
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(v -> listener.onDownloadCancel());
        }
        return Optional.of(downloadingDialog);
    }

    /**
     * Locale percent formatter that keeps at least the given number of fraction digits.
     */
    private static NumberFormat getPercentFormat(int minimumFractionDigits) {
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(minimumFractionDigits);
        return percentFormat;
    }

    /**
     * get single download progress dialog
     *
     * @param context  context
     * @param listener download cancel listener
     * @return {@link AlertDialog}
     */
    public static Optional<AlertDialog> getSingleDownloadingDialog(
            Context context, DownloadCancelListener listener) {
        // Same guard as the multi-file dialog: an invalid context or null listener yields an empty
        // result.
        if (!ActivityHelper.isValidContext(context) || listener == null) {
            return Optional.empty();
        }
        // Looks up the dialog theme by name at run time; getIdentifier returns 0 when no such
        // resource exists.
        int resId =
                context.getResources()
                        .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        final AlertDialog alertDialog =
                new AlertDialog.Builder(
                        new ContextThemeWrapper(context, resId))
                        .setMessage(context.getResources().getString(R.string.ms_toast_save_download))
                        .setNegativeButton(
                                android.R.string.cancel,
                                (dialogInterface, i) -> listener.onDownloadCancel())
                        .create();
        // Button colors are set in the show listener because the buttons exist only once the
        // dialog is shown; the validity check skips this if the context became invalid meanwhile.
        alertDialog.setOnShowListener(
                dialogInterface -> {
                    if (!ActivityHelper.isValidContext(context)) {
                        return;
                    }
                    alertDialog
                            .getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(
                                    ContextCompat.getColorStateList(
                                            context, R.color.msg_dialog_confirm_button_text_color));
                });
        alertDialog.show();
        return Optional.of(alertDialog);
    }

    /**
     * get warning dialog
     *
     * @param context    context
     * @param dataList   dataList association with operation
     * @param fileSize   file size, unit bytes
     * @param dataChange dataList operation change
     * @param <T>        file type
     * @return {@link AlertDialog}
     */
    public static <T> Optional<AlertDialog> getWarningDialog(
            Context context,
            List<T> dataList,
            long fileSize,
            DownloadOperationChangeListener dataChange) {
        // Returns empty if the context is invalid, no listener is given, or dataList is empty per
        // CollectionHelper, so an empty selection never prompts.
        if (!ActivityHelper.isValidContext(context)
                || dataChange == null
                || CollectionHelper.isEmpty(dataList)) {
            return Optional.empty();
        }
        String message;
        // No network is checked first, then mobile data, and anything else is treated as Wi-Fi;
        // only the mobile message carries the size, turned from bytes into readable units by
        // Formatter.
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            LogUtils.info(TAG, "no network");
            message = context.getString(R.string.im_drag_need_download_message_no_network);
        } else if (NetworkStatusManager.getInstance().isMobileNetwork()) {
            LogUtils.info(TAG, "mobile network");
            message = context.getString(R.string.im_drag_need_download_message_mobile,
                    Formatter.formatFileSize(context, fileSize));
        } else {
            LogUtils.info(TAG, "wifi network");
            message = context.getString(R.string.im_drag_need_download_message);
        }
        int resId =
                context.getResources()
                        .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        // Both buttons hand the same dataList back, tagged CONFIRM_DOWNLOAD or ABORT_DOWNLOAD, so
        // the listener acts on exactly the items it was asked about.
        final AlertDialog alertDialog =
                new AlertDialog.Builder(
                        new ContextThemeWrapper(context, resId))
                        .setMessage(message)
                        .setPositiveButton(
                                android.R.string.ok,
                                (dialogInterface, i) ->
                                        dataChange.onDownloadOperationChange(dataList, CONFIRM_DOWNLOAD))
                        .setNegativeButton(
                                android.R.string.cancel,
                                (dialogInterface, i) ->
                                        dataChange.onDownloadOperationChange(dataList, ABORT_DOWNLOAD))
                        .create();
        // Colors both buttons once they exist, as in the single downloading dialog.
        alertDialog.setOnShowListener(
                dialogInterface -> {
                    if (!ActivityHelper.isValidContext(context)) {
                        return;
                    }
                    alertDialog
                            .getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(
                                    ContextCompat.getColorStateList(
                                            context, R.color.msg_dialog_confirm_button_text_color));
                    alertDialog
                            .getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(
                                    ContextCompat.getColorStateList(
                                            context, R.color.msg_dialog_confirm_button_text_color));
                });
        alertDialog.show();
        return Optional.of(alertDialog);
    }

    /**
     * update progress
     *
     * @param context  context
     * @param dialog   dialog
     * @param progress current progress
     * @param max      max progress
     */
    public static void onDownloadProgressChange(
            Context context, AlertDialog dialog, int progress, int max) {
        // A null dialog is expected when creation returned empty; it is logged and the update
        // dropped.
        if (context == null || dialog == null) {
            LogUtils.error(TAG, "onDownloadProgressChange: ");
            return;
        }

        // Only the multi-file DownloadProgressDialog has a bar; the single dialog is a plain
        // AlertDialog and is left as it is.
        if (dialog instanceof DownloadProgressDialog) {
            DownloadProgressDialog progressDialog = (DownloadProgressDialog) dialog;
            progressDialog.setProgress(progress);
            // The message receives progress and max as format arguments, e.g. 2 and 5 while the
            // second of five files is done.
            progressDialog.setMessage(
                    context.getString(R.string.im_drag_downloading, progress, max));
        }
    }

    /**
     * save cache dragWbp
     *
     * @param context context
     * @param dragWbp drag wbp
     * @return cache dragWbp path
     */
    public static String saveCachedWbp(Context context, String dragWbp) {
        // Returns "" for a null context, empty input, or when the dragout folder cannot be made,
        // so callers must check for an empty path.
        if (context == null || TextUtils.isEmpty(dragWbp)) {
            return "";
        }
        String dragCachedDirectory = getDragCachedDirectory(context, true);
        if (TextUtils.isEmpty(dragCachedDirectory)) {
            return "";
        }
        // The file name depends only on CaptureUtils.getTime, so uniqueness between saves rests on
        // that value.
        StringBuilder cacheBuilder = new StringBuilder(dragCachedDirectory)
                .append(File.separator)
                .append("Image_")
                .append(CaptureUtils.getTime())
                .append(".jpg");
        String cachePicPath = cacheBuilder.toString();
        // The path is returned without reading any result from saveWebp, so it does not show
        // whether the write succeeded.
        com.huawei.utils.FileUtils.saveWebp(dragWbp, cachePicPath);
        return cachePicPath;
    }

    /**
     * Download operation change
     */
    public interface DownloadOperationChangeListener<T> {
        /**
         * operation change
         *
         * @param dataList  data list
         * @param operation operation
         */
        void onDownloadOperationChange(List<T> dataList, int operation);
    }

    /**
     * Download cancel listener
     */
    public interface DownloadCancelListener {

        /**
         * cancel download
         */
        void onDownloadCancel();
    }
}
