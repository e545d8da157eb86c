/*
 * Picks the avatar for a recent-call row: a stored thumbnail when the call-log entry has a photo
 * id, otherwise a circular default image built from the name and a contact-id identifier. One
 * shared instance wraps ContactPhotoManager. It is created from the context passed to the first
 * getInstance call, and later contexts are ignored.
 */
package com.huawei.hicontacts.meetime.recent;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.hicontacts.photo.ContactPhotoManager;

import java.util.Optional;

public class RecentCallPhotoManager {
    private static final String TAG = RecentCallPhotoManager.class.getSimpleName();

    private static RecentCallPhotoManager sInstance;

    private ContactPhotoManager mPhotoManager;

    private RecentCallPhotoManager(Context context) {
        mPhotoManager = ContactPhotoManager.getInstance(context);
    }

    /**
     * Returns empty only when parsing throws NumberFormatException; otherwise it holds the
     * adjusted id as a string.
     */
    private Optional<String> convertContactIdToLocal(String contactId) {
        String contactIdLocal = null;

        try {
            long id = HelpUtils.formatToLong(contactId, -1);
            // Ids above the offset are shifted back to the local id range.
            id = (id > 1000000000) ? (id - 1000000000) : id;
            // For example 1000000042 becomes "42", while 1000000000 itself is not above the offset
            // and stays unchanged.
            contactIdLocal = String.valueOf(id);
        } catch (NumberFormatException e) {
            Log.error(TAG, "convertContactIdToLocal: parse contactId to long error.");
            return Optional.empty();
        }

        return Optional.ofNullable(contactIdLocal);
    }

    public static RecentCallPhotoManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RecentCallPhotoManager(context);
        }

        return sInstance;
    }

    public void bindPhoto(ImageView imageView, RecentCall recentCall) {
        if (recentCall == null) {
            return;
        }
        // A positive photo id loads the stored thumbnail; zero or a negative id falls back to a
        // default image request.
        if (recentCall.getPhotoId() > 0) {
            mPhotoManager.loadThumbnail(imageView,
                    recentCall.getPhotoId(), false, null, 2);
        } else {
            ContactPhotoManager.DefaultImageRequest request = new ContactPhotoManager.DefaultImageRequest();
            request.displayName = recentCall.getName();
            String contactId = recentCall.getContactId();
            // Without a contact id the identifier stays unset, and the request carries only the
            // display name.
            if (!TextUtils.isEmpty(contactId)) {
                request.identifier = convertContactIdToLocal(contactId).orElse(null);
            }
            request.isCircular = true;
            mPhotoManager.loadDirectoryPhoto(imageView, null, false, 0, request);
        }
    }
}
