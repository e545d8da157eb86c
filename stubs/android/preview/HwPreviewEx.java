package android.preview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/*
 * Stand-in for the system extension android.preview.HwPreviewEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwPreviewEx {
    private HwPreviewEx() {
    }

    /**
     * Opens the file in the app that views its type.
     */
    public static void openPreview(Context context, Uri uri, String targetPackage, String mimeType, Bundle options) {
        if (context == null || uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (targetPackage != null && !targetPackage.isEmpty()) {
            intent.setPackage(targetPackage);
        }
        if (options != null) {
            intent.putExtras(options);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.util.Log.w("HwPreviewEx", "no viewer for " + mimeType);
        }
    }

    /**
     * No system quick preview here: nothing is previewed that way.
     */
    public static boolean isPreviewByFilePath(Context context, String filePath) {
        return false;
    }

    public static boolean isPreviewByMimeType(Context context, String mimeType) {
        return false;
    }
}
