/*
 * Binds each cursor row of a contact device into a ContactListItemView: the text fields, the call
 * data kept on the view for its touch listener, and a photo or a default round image. No cursor is
 * given at construction; ContactListFloatView.onLoaded hands each loaded cursor in through
 * changeCursor.
 */
package com.huawei.caasservice.list;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.huawei.caasservice.avatar.ContactPhotoManager2;
import com.huawei.caasservice.hicontacts.BaseWindow;
import com.huawei.caasservice.util.AvatarBitmaps;

/**
 * Rows of the floating contact list, one a MeeTime device of a contact, from a cursor over
 * {@link AvatarBitmaps#CONTACT_PROJECTION}: the name, the remark, the number, the device's
 * communication ids and type; touching a row calls it.
 */
public class ContactListAdapter extends CursorAdapter {
    /**
     * These are fixed column positions in the projection the cursor was queried with, so moving a
     * column there means moving it here too.
     */
    private static final int COLUMN_CONTACT_ID = 1;
    private static final int COLUMN_DISPLAY_NAME = 2;
    private static final int COLUMN_PHOTO_ID = 3;
    private static final int COLUMN_NUMBER = 7;
    private static final int COLUMN_DEVICE_TYPE = 9;
    private static final int COLUMN_CAPABILITY = 10;
    private static final int COLUMN_COM_IDS = 12;
    private static final int COLUMN_REMARK = 13;
    /**
     * This bit of the capability column marks video. For example, 66 & 64 = 64 means a video
     * device, while 2 & 64 = 0 means no video.
     */
    private static final int VIDEO_CAPABILITY = 64;

    /**
     * Set from outside; while it is null, bindView loads no photo at all.
     */
    public ContactPhotoManager2 photoManager;

    /**
     * Set while a fling has paused the photo loader, so it is resumed when the list settles or
     * the list closes.
     */
    public boolean needResumePhotoLoader;

    public ContactListAdapter(Context context) {
        // No cursor and flags 0, so there is no automatic requery; rows appear only once
        // changeCursor is called.
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new ContactListItemView(context, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Views from newView are always ContactListItemView; the check guards against a view of
        // another type passed back by the list.
        if (!(view instanceof ContactListItemView) || cursor == null) {
            return;
        }
        ContactListItemView itemView = (ContactListItemView) view;
        String name = AvatarBitmaps.getStringOrDefault(cursor, COLUMN_DISPLAY_NAME, "");
        String number = AvatarBitmaps.getStringOrDefault(cursor, COLUMN_NUMBER, "");
        String remark = AvatarBitmaps.getStringOrDefault(cursor, COLUMN_REMARK, "");
        String comIds = AvatarBitmaps.getStringOrDefault(cursor, COLUMN_COM_IDS, "");
        // 1 is the fallback given to getIntOrDefault for this column.
        int deviceType = AvatarBitmaps.getIntOrDefault(cursor, COLUMN_DEVICE_TYPE, 1);
        itemView.number = number;
        // The query joins the ids with '|', and the bar is escaped because split takes a regex.
        // "a|b" gives two ids, while an empty value gives an empty array instead of one empty id.
        itemView.numbers = TextUtils.isEmpty(comIds) ? new String[0] : comIds.split("\\|");
        itemView.callType = deviceType;
        itemView.isVideo = (AvatarBitmaps.getIntOrDefault(cursor, COLUMN_CAPABILITY, 0) & VIDEO_CAPABILITY) != 0;
        itemView.nameView.setText(BaseWindow.HiCallUtils2.wrapWithBidiMarks(name));
        itemView.phoneView.setText(AvatarBitmaps.wrapBidi(number));
        if (TextUtils.isEmpty(remark)) {
            itemView.remarkView.setVisibility(View.GONE);
        } else {
            itemView.remarkView.setVisibility(View.VISIBLE);
            itemView.remarkView.setText(remark);
        }
        // The divider is dropped under the final row only.
        itemView.dividerView.setVisibility(cursor.isLast() ? View.GONE : View.VISIBLE);
        // A new listener is set on every bind because list views are reused for other rows, and
        // the listener must act on this row's values set above.
        itemView.infoLayout.setOnTouchListener(new ContactItemTouchListener(itemView));
        if (photoManager != null) {
            // A null photo id counts as 0, so the row falls to the default image built from the
            // name and the contact id.
            long photoId = cursor.isNull(COLUMN_PHOTO_ID) ? 0L : cursor.getLong(COLUMN_PHOTO_ID);
            if (photoId > 0) {
                photoManager.loadPhotoById(itemView.getPhotoView(), photoId, null);
            } else {
                ContactPhotoManager2.DefaultImageRequest request = new ContactPhotoManager2.DefaultImageRequest();
                request.name = name;
                request.displayName = String.valueOf(cursor.getLong(COLUMN_CONTACT_ID));
                request.circular = true;
                photoManager.loadPhotoByUri(itemView.getPhotoView(), null, request);
            }
        }
    }
}
