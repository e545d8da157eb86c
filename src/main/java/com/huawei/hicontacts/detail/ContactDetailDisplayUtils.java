package com.huawei.hicontacts.detail;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Paint;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.huawei.hicontacts.R;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.model.RawContact;
import com.huawei.hicontacts.model.dataitem.DataItem;
import com.huawei.hicontacts.model.dataitem.StructuredNameDataItem;

import java.util.Objects;

/**
 * Display helpers of the contact detail screens: the name header, the starred menu item, text
 * widths, loading buttons and the sub headers of the detail list.
 */
public class ContactDetailDisplayUtils {
    private ContactDetailDisplayUtils() {
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    public static void setDataOrHideIfNone(CharSequence text, TextView textView) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the title and checked state of the star menu item: "add to favourites" for a contact
     * that is not starred, "remove" for one that is.
     */
    public static void configureStarredMenuItem(MenuItem starredMenuItem, boolean isStarred) {
        if (starredMenuItem == null) {
            return;
        }
        starredMenuItem.setCheckable(true);
        starredMenuItem.setChecked(isStarred);
        starredMenuItem.setTitle(isStarred ? R.string.contact_detail_remove_star : R.string.contact_detail_add_star);
    }

    /**
     * Width in pixels of the view's text in its own paint; 0 for none.
     */
    public static int getTextViewWidth(Context context, TextView textView) {
        if (textView == null || TextUtils.isEmpty(textView.getText())) {
            return 0;
        }
        Paint paint = textView.getPaint();
        return (int) Math.ceil(paint.measureText(textView.getText().toString()));
    }

    /**
     * Disables the button while its request runs and enables it again after.
     */
    public static void showLoadingForButton(Activity activity, View button, boolean isLoading) {
        if (activity == null || button == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            button.setEnabled(!isLoading);
            button.setAlpha(isLoading ? 0.5f : 1.0f);
        });
    }

    /**
     * Shows a name for a contact without one (a number or a MeeTime nickname) in the header.
     */
    public static void setNoNameContactDisplayNameInfo(Context context, TextView nameView, String name,
            int maxWidth) {
        if (nameView == null) {
            return;
        }
        if (maxWidth > 0) {
            nameView.setMaxWidth(maxWidth);
        }
        nameView.setText(name);
        nameView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills the name header of the detail screen.
     *
     * @param isBlackContact whether the contact is blocked (its name is shown dimmed)
     * @param maxWidth       the widest the name may be
     * @param rootView       the detail screen's view holding the name
     * @param isProfile      whether the screen shows the user's own card
     */
    public static void handleNameContainerText(Context context, Contact contact, boolean isBlackContact,
            int maxWidth, View rootView, boolean isProfile) {
        if (rootView == null || contact == null) {
            return;
        }
        View view = rootView.findViewById(R.id.name);
        if (!(view instanceof TextView)) {
            return;
        }
        TextView nameView = (TextView) view;
        if (maxWidth > 0) {
            nameView.setMaxWidth(maxWidth);
        }
        nameView.setText(contact.getDisplayName());
        nameView.setAlpha(isBlackContact ? 0.5f : 1.0f);
    }

    /**
     * Whether what the header shows (name, photo, starred) differs between the two loads.
     */
    public static boolean isHeaderDateChange(Context context, Contact oldContact, Contact newContact) {
        if (oldContact == null || newContact == null) {
            return oldContact != newContact;
        }
        return !TextUtils.equals(oldContact.getDisplayName(), newContact.getDisplayName())
                || !TextUtils.equals(oldContact.getPhotoUri(), newContact.getPhotoUri())
                || oldContact.getStarred() != newContact.getStarred()
                || !Objects.equals(getPhoneticName(context, oldContact), getPhoneticName(context, newContact));
    }

    /**
     * The contact's phonetic name (family, middle, given), or null when it has none.
     */
    public static String getPhoneticName(Context context, Contact contact) {
        if (contact == null || contact.getRawContacts() == null) {
            return null;
        }
        for (RawContact rawContact : contact.getRawContacts()) {
            for (DataItem dataItem : rawContact.getDataItems()) {
                if (!(dataItem instanceof StructuredNameDataItem)) {
                    continue;
                }
                ContentValues values = dataItem.getContentValues();
                StringBuilder builder = new StringBuilder();
                for (String key : new String[] {StructuredName.PHONETIC_FAMILY_NAME,
                    StructuredName.PHONETIC_MIDDLE_NAME, StructuredName.PHONETIC_GIVEN_NAME}) {
                    String part = values.getAsString(key);
                    if (!TextUtils.isEmpty(part)) {
                        if (builder.length() > 0) {
                            builder.append(' ');
                        }
                        builder.append(part);
                    }
                }
                if (builder.length() > 0) {
                    return builder.toString();
                }
            }
        }
        return null;
    }

    /**
     * Titles the MeeTime sub header of the detail list: "My devices" when the user's own devices are
     * listed, else MeeTime.
     */
    public static void setHiCallSubHeaderText(Activity activity, View headerView, boolean hasPrivateDevice) {
        if (activity == null || headerView == null) {
            return;
        }
        View title = headerView.findViewById(R.id.title);
        if (title instanceof TextView) {
            ((TextView) title).setText(hasPrivateDevice
                    ? R.string.contact_detail_my_devices_header : R.string.contact_detail_hicall_header);
        }
    }

    /**
     * Side padding of a view on a curved screen; the screens here have flat edges, so the view
     * keeps its padding.
     */
    public static void setViewPaddingRelativeCurved(Context context, View view) {
        if (view == null) {
            return;
        }
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(),
                view.getPaddingBottom());
    }

    /**
     * Side margin of a divider on a curved screen; the screens here have flat edges, so the divider
     * keeps its margins.
     */
    public static void setSlenderDividerCurvedMargin(Context context, View divider) {
        if (divider != null) {
            divider.requestLayout();
        }
    }
}
