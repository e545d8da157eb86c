package com.huawei.hicontacts.calllog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.utils.IntentHelper;

/**
 * The list of a call's records (several were made during one call): picking one plays it in the
 * sound recorder, as a call with a single record does at once.
 */
public class PlayCallRecordDialogfragment extends DialogFragment {
    private static final String KEY_FILE_NAMES = "file_names";

    private static final String KEY_FILE_PATHS = "file_paths";

    private static final int REQUEST_PLAY_RECORD = 103;

    /**
     * @param fileNames the titles shown, one a record
     * @param filePaths the records' files, in the same order
     */
    public static PlayCallRecordDialogfragment newInstance(String[] fileNames, String[] filePaths) {
        PlayCallRecordDialogfragment fragment = new PlayCallRecordDialogfragment();
        Bundle args = new Bundle();
        args.putStringArray(KEY_FILE_NAMES, fileNames);
        args.putStringArray(KEY_FILE_PATHS, filePaths);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String[] fileNames = args == null ? null : args.getStringArray(KEY_FILE_NAMES);
        String[] filePaths = args == null ? null : args.getStringArray(KEY_FILE_PATHS);
        return new AlertDialog.Builder(getActivity())
                .setItems(fileNames == null ? new String[0] : fileNames, (dialog, which) -> {
                    if (filePaths != null && which < filePaths.length) {
                        playRecord(filePaths[which]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void playRecord(String path) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = IntentHelper.getIntentForSoundRecorder(path, activity);
        ActivityStartHelper.startActivityForResultWithToast(activity, intent, REQUEST_PLAY_RECORD,
                "Activity not found for playing record.");
    }
}
