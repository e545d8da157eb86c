/*
 * Hands an image to the system gallery app's editor and turns the path it reports back into a
 * local file path. startGalleryEditsImage validates the caller and the image and records the
 * image's folder and name in the singleton. It then launches the editor at once if the user chose
 * not to be reminded, or otherwise shows a confirmation dialog whose positive button launches it.
 * The launch builds an ACTION_EDIT intent on a FileProvider URI with read permission, picks the
 * gallery package that is present and names a destination folder in the extras. The result comes
 * back under REQUEST_CODE_IMAGE_EDITOR, and the host passes it to getGalleryEditUrl. mContext,
 * checkbox and the path fields are shared instance state, so a second request started before the
 * first ends overwrites them.
 */
package com.huawei.mediaeditor.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.mediaselector.R;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.util.Optional;

/**
 * Gallery Editor widget
 *
 */
public class GalleryEditsCapabilityWidget {
    public static final String TAG = "GalleryEditsCapability";

    /**
     * These three prefixes are used by getGalleryEditUrl to rewrite the returned URI path into a
     * storage path.
     */
    private static final String SD_FOLDER = "/storage/emulated/0/";

    private static final String EXT_FOLDER = "/external/";

    private static final String ROOT_FOLDER = "/root";

    private static final String FILE_PROVIDER_AUTHORITY = "com.huawei.meetime.fileprovider";

    /**
     * Results carrying any other request code are ignored by getGalleryEditUrl.
     */
    public static final int REQUEST_CODE_IMAGE_EDITOR = 1001;

    /**
     * This package is preferred, and the other is used when it can't be found.
     */
    private static final String NEW_PACKAGE_NAME = "com.android.gallery3d";

    private static final String OLD_PACKAGE_NAME = "com.huawei.photos";

    /**
     * Fallback destination under the external Pictures folder, used when the source image lies
     * inside the app's private folder.
     */
    private static final String MEDIA_SAVE_RELATIVE_PATH = Environment.DIRECTORY_PICTURES + File.separator
            + "Meetime";

    private static final String MEDIA_PRIVATE_PATH = File.separator + "com.huawei.meetime" + File.separator;

    /**
     * Extras keys put on the edit intent: the destination folder, and a flag set to true for these
     * requests.
     */
    private static final String KEY_DESTINATION_FILE_PATH = "destination-file-path";

    private static final String KEY_VIEW_FROM_MEETIME = "view_from_meetime";

    /**
     * Offset that skips the separator when the file name is split off the path.
     */
    private static final int LAST_POSITION = 1;

    private static final int FIRST_POSITION = 0;

    /**
     * Created lazily. Its fields below carry state between startGalleryEditsImage, the dialog
     * callbacks and the launch.
     */
    private static GalleryEditsCapabilityWidget instance;

    /**
     * Activity of the current request. It is cleared after a direct launch, on either dialog
     * button, or when the image is invalid.
     */
    private Context mContext;

    private String imageEditsName;

    private String imageEditPath;

    /**
     * The dialog's "do not remind" checkbox, read when the positive button is pressed.
     */
    private CheckBox checkbox;

    private GalleryEditsCapabilityWidget() {

    }

    /**
     * get GalleryEditsCapabilityWidget instance.
     *
     * @return GalleryEditsCapabilityWidget instance
     */
    public static synchronized GalleryEditsCapabilityWidget getInstance() {
        // Because getInstance is synchronized, concurrent first calls still create one instance;
        // the instance methods are not synchronized.
        if (instance == null) {
            instance = new GalleryEditsCapabilityWidget();
        }
        return instance;
    }

    /**
     * jump to the interface of the gallery editor and pass the value: imagePaths,imageEditPaths.
     *
     * @param context   activity or fragment that starts the editor
     * @param imagePaths path of the image to edit
     */
    public void startGalleryEditsImage(View.OnCreateContextMenuListener context, String imagePaths) {
        if (!CommonUtils.isSupportHuaweiGalleryEdit()) {
            LogUtils.error(TAG, "not Support Huawei GalleryEdit ");
            return;
        }
        if (context == null || imagePaths == null) {
            LogUtils.error(TAG, "context or imagePath is null");
            return;
        }
        // Activity and Fragment both implement this listener interface, so the method accepts
        // either; any other implementation is rejected.
        if (context instanceof Activity) {
            mContext = (Activity) context;
        } else if (context instanceof Fragment) {
            mContext = ((Fragment) context).getActivity();
        } else {
            LogUtils.error(TAG, "Invalid context.");
            return;
        }
        if (!FileUtils.isValidImg(imagePaths)) {
            LogUtils.error(TAG, "Invalid image path");
            mContext = null;
            return;
        }
        // The path is split at the last separator: "/a/b/pic.jpg" gives the folder "/a/b" and the
        // name "pic.jpg". The folder later decides the editor's destination.
        imageEditPath = imagePaths.substring(0, imagePaths.lastIndexOf(File.separator));
        imageEditsName = imagePaths.substring(imagePaths.lastIndexOf(File.separator) + LAST_POSITION);
        // A saved "do not remind" choice skips the dialog. When the dialog is shown, mContext
        // stays set until a button is pressed.
        if (CommonUtils.isDoNotRemindForImageEdit(mContext)) {
            launchGalleryImageEditor(context, imagePaths);
            mContext = null;
        } else {
            showDialogAndStartGalleryEdit(context, imagePaths);
        }
    }

    /**
     * get gallery edited url from Activity.
     */
    public String getGalleryEditUrl(int requestCode, int resultCode, Intent data) {
        String imagePath = "";
        // Returns "" for another request code, a cancelled result, or missing data; a null URI
        // also leaves "". Otherwise the URI path is normalised in two steps.
        if (requestCode == REQUEST_CODE_IMAGE_EDITOR && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                LogUtils.error(TAG, "GalleryEditUrl is null");
                return imagePath;
            }
            Uri retrievedImageUri = data.getData();
            if (retrievedImageUri != null) {
                String origin = retrievedImageUri.getPath();
                // For example, "/root/external/DCIM/x.jpg" first loses "/root" and becomes
                // "/external/DCIM/x.jpg". "/external/" is then replaced by the emulated storage
                // root, giving "/storage/emulated/0/DCIM/x.jpg". Paths without these prefixes are
                // returned unchanged.
                imagePath = !TextUtils.isEmpty(origin) && origin.startsWith(ROOT_FOLDER)
                        ? origin.substring(ROOT_FOLDER.length()) : origin;
                if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith(EXT_FOLDER)) {
                    imagePath = SD_FOLDER + imagePath.substring(EXT_FOLDER.length());
                }
            }
        }
        return imagePath;
    }

    /**
     * get file save path.
     */
    private Optional<String> getAfterEditingFilePath(String pathToStore) {
        // Creates the source folder if it is absent and returns empty if that fails. A folder
        // outside the app's private directory is reused as the destination, and one inside it is
        // replaced by the public path in MEDIA_SAVE_RELATIVE_PATH.
        File file = new File(pathToStore);
        if (!file.exists() && !file.mkdirs()) {
            LogUtils.error(TAG, "cannot create dir path");
            return Optional.empty();
        }
        if (!pathToStore.contains(MEDIA_PRIVATE_PATH)) {
            return Optional.of(pathToStore);
        }
        return Optional.of(Environment.getExternalStorageDirectory().getPath() + File.separator +
                MEDIA_SAVE_RELATIVE_PATH);
    }

    private void launchGalleryImageEditor(View.OnCreateContextMenuListener context, String imagePath) {
        if (context == null && imagePath == null) {
            LogUtils.error(TAG, "context is null or Invalid imagePath");
            return;
        }

        Intent galleryEditIntent = new Intent();
        // The package name is looked up twice, for setPackage and for the URI grant, and both
        // resolve the same way.
        String packageName = getApkPackageName(NEW_PACKAGE_NAME, OLD_PACKAGE_NAME);
        galleryEditIntent.setPackage(packageName);
        galleryEditIntent.setAction(Intent.ACTION_EDIT);
        galleryEditIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The image is shared through the FileProvider authority, and the editor gets read access
        // both from an explicit grant to its package and from the intent flag.
        Uri fileUri = FileProvider.getUriForFile(mContext.getApplicationContext(),
                FILE_PROVIDER_AUTHORITY, new File(imagePath));
        galleryEditIntent.setDataAndType(fileUri, "image/*");
        mContext.grantUriPermission(
                getApkPackageName(NEW_PACKAGE_NAME, OLD_PACKAGE_NAME),
                fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setFlags replaces any existing flags with the read grant alone.
        galleryEditIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Tell the gallery editor where to store the edited image
        if (imageEditPath == null || imageEditsName.contains(File.separator)) {
            LogUtils.error(TAG, "imageEditPath is null or Invalid picture name");
            return;
        }
        Optional<String> afterImageEdit = getAfterEditingFilePath(imageEditPath);
        Bundle extras = new Bundle();
        // If the destination folder can't be made, nothing is started, and only
        // getAfterEditingFilePath's error is logged.
        if (afterImageEdit.isPresent()) {
            extras.putCharSequence(KEY_DESTINATION_FILE_PATH, afterImageEdit.get());
            extras.putBoolean(KEY_VIEW_FROM_MEETIME, true);
            galleryEditIntent.putExtras(extras);
            // The result goes back to whichever Activity or Fragment made the request, under
            // REQUEST_CODE_IMAGE_EDITOR.
            if (context instanceof Activity) {
                ActivityHelper.startActivityForResult((Activity) context,
                        galleryEditIntent, REQUEST_CODE_IMAGE_EDITOR);
            } else if (context instanceof Fragment) {
                ActivityHelper.startActivityForResult((Fragment) context,
                        galleryEditIntent, REQUEST_CODE_IMAGE_EDITOR);
            } else {
                LogUtils.error(TAG, "Invalid context.");
            }
        }
    }

    /**
     * Returns the new package when the PackageManager knows it, including uninstalled packages
     * because of GET_UNINSTALLED_PACKAGES. Otherwise it returns the old package, or "" when no
     * context is set.
     */
    private String getApkPackageName(String newPackageName, String oldPackageName) {
        if (mContext == null) {
            LogUtils.error(TAG, "mContext is null");
            return "";
        }

        PackageManager pm = mContext.getPackageManager();
        if (pm == null) {
            return oldPackageName;
        }
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = pm.getApplicationInfo(newPackageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            LogUtils.error(TAG, "checkRelatedAppExist nameNotFoundException");
            return oldPackageName;
        }
        if (applicationInfo != null) {
            oldPackageName = newPackageName;
        }
        return oldPackageName;
    }

    private void showDialogAndStartGalleryEdit(View.OnCreateContextMenuListener context, String imagePath) {
        if (mContext == null || TextUtils.isEmpty(imagePath)) {
            LogUtils.error(TAG, "mContext is null or imagePath is null");
            return;
        }
        // The dialog theme is looked up by name at run time. getIdentifier returns 0 when the name
        // is not found, and AlertDialog.Builder then uses the default alert theme.
        int emuiTheme = mContext.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, emuiTheme);
        // The dialog can't be cancelled, so it closes only through a button, and both buttons
        // clear checkbox and mContext.
        builder.setCancelable(false);
        builder.setPositiveButton(mContext.getString(R.string.msg_dialog_confirm),
                (dialog, which) -> {
                    // The editor is launched before mContext is cleared because
                    // launchGalleryImageEditor reads it. The "do not remind" choice is saved only
                    // on confirm.
                    launchGalleryImageEditor(context, imagePath);
                    if (checkbox != null && checkbox.isChecked()) {
                        CommonUtils.saveDoNotRemindForImageEdit(mContext, true);
                    } else {
                        LogUtils.info(TAG, "checkbox is null or checkbox isChecked false");
                    }
                    checkbox = null;
                    mContext = null;
                });
        builder.setNegativeButton(R.string.st_edit_story_cancel,
                (dia, which) -> {
                    if (dia != null) {
                        dia.dismiss();
                    }
                    checkbox = null;
                    mContext = null;
                });
        AlertDialog dialog = builder.create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.app_switch_alert_dialog_with_checkbox, null);
        dialog.setView(dialogView);
        TextView dialogMessage = dialogView.findViewById(R.id.dialog_message);
        dialogMessage.setText(mContext.getString(R.string.msg_confirm_for_gallery_app_launch));
        checkbox = dialogView.findViewById(R.id.do_not_remind_again);
        checkbox.setOnClickListener((view) -> checkbox.setChecked(checkbox.isChecked()));
        // Button colours are set in the show listener because the buttons exist only once the
        // dialog is shown.
        dialog.setOnShowListener((dialogInterface) -> {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(ContextCompat.getColorStateList(mContext,
                    R.color.msg_app_switch_confirm_dialog_button_text_color));
            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(ContextCompat.getColorStateList(mContext,
                    R.color.msg_app_switch_confirm_dialog_button_text_color));
        });
        dialog.show();
    }
}
