/*
 * Builds and caches, per contact id, the small account icons to show for a contact. getAccountData
 * first checks its per-contact cache. On a miss it queries the raw contacts table for the
 * distinct, non-null account types of the contact's undeleted raw contacts. It then maps each type
 * to an icon through a second per-type cache, filled from the account authenticators and the
 * packages that own them. onContactsChange empties only the per-contact cache; icons per account
 * type stay cached for the life of the process.
 */
package com.huawei.hicontacts.model.account;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The account icons of a contact: one icon per account type among the contact's raw contacts,
 * from the account's authenticator. Results are cached until the contacts change.
 */
public class AccountsDataManager {
    private static final Object LOCK = new Object();
    /**
     * One instance per process, built from the application context so it does not hold on to an
     * activity.
     */
    private static AccountsDataManager sInstance;

    private final Context mContext;
    /**
     * Empty arrays are cached too, so a contact whose accounts have no icon is not queried again
     * until onContactsChange.
     */
    private final Map<Long, Bitmap[]> mContactIcons = new HashMap<>();
    /**
     * Null values are stored on purpose, and getTypeIcon tests containsKey, so a type with no icon
     * is looked up only once.
     */
    private final Map<String, Bitmap> mTypeIcons = new HashMap<>();

    private AccountsDataManager(Context context) {
        mContext = context;
    }

    public static AccountsDataManager getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new AccountsDataManager(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    /** Drops the cached icons; the contacts changed. */
    public void onContactsChange() {
        synchronized (mContactIcons) {
            mContactIcons.clear();
        }
    }

    /** The icons of the accounts the contact's raw contacts belong to; empty when none has one. */
    public Bitmap[] getAccountData(long contactId) {
        synchronized (mContactIcons) {
            Bitmap[] cached = mContactIcons.get(contactId);
            if (cached != null) {
                return cached;
            }
        }
        // LinkedHashSet drops repeats and keeps first-seen order: raw contacts of types A, B, A
        // give the set [A, B] and at most two icons.
        Set<String> accountTypes = new LinkedHashSet<>();
        try (Cursor cursor = mContext.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] {RawContacts.ACCOUNT_TYPE}, RawContacts.CONTACT_ID + "=? AND " + RawContacts.DELETED + "=0",
                new String[] {String.valueOf(contactId)}, null)) {
            // A null cursor leaves the set empty, and the result is then an empty array.
            while (cursor != null && cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    accountTypes.add(cursor.getString(0));
                }
            }
        }
        List<Bitmap> icons = new ArrayList<>();
        for (String type : accountTypes) {
            Bitmap icon = getTypeIcon(type);
            if (icon != null) {
                icons.add(icon);
            }
        }
        // The icons come out in the order of the set, skipping types without an icon.
        Bitmap[] result = icons.toArray(new Bitmap[0]);
        synchronized (mContactIcons) {
            mContactIcons.put(contactId, result);
        }
        return result;
    }

    private Bitmap getTypeIcon(String accountType) {
        synchronized (mTypeIcons) {
            if (mTypeIcons.containsKey(accountType)) {
                return mTypeIcons.get(accountType);
            }
        }
        Bitmap bitmap = null;
        // The first authenticator whose type matches and which declares a small icon wins; types
        // with no such authenticator are cached as null.
        for (AuthenticatorDescription description : AccountManager.get(mContext).getAuthenticatorTypes()) {
            if (accountType.equals(description.type) && description.smallIconId != 0) {
                bitmap = loadIcon(description.packageName, description.smallIconId);
                break;
            }
        }
        synchronized (mTypeIcons) {
            mTypeIcons.put(accountType, bitmap);
        }
        return bitmap;
    }

    private Bitmap loadIcon(String packageName, int iconId) {
        PackageManager pm = mContext.getPackageManager();
        // May return null when the package or resource is not found, and that null is then cached
        // for the type.
        Drawable drawable = pm.getDrawable(packageName, iconId, null);
        if (drawable == null) {
            return null;
        }
        // A bitmap drawable's own bitmap is returned as is; any other drawable is drawn onto a new
        // bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes are -1 for drawables without one, and createBitmap rejects sizes below
        // 1, so such a drawable becomes a 1 by 1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
