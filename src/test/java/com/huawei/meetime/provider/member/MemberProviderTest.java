/*
 * Checks that MemberProvider limits an update to the account named by the userId query parameter.
 * Two wallpaper rows are inserted, for accounts u1 and u2. An update whose own selection matches
 * both rows is then sent with userId=u1, and it must report one changed row.
 */
package com.huawei.meetime.provider.member;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.huawei.meetime.provider.member.MemberDatabaseHelper.WallpaperSettingsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * MemberProvider (authority com.huawei.meetime.member) keeps each signed-in account's rows apart:
 * a request that names a userId reaches only that account's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberProviderTest {
    private static final Uri WALLPAPERS = WallpaperSettingsTable.CONTENT_URI;

    private static ContentValues wallpaper(String account, String recipient) {
        ContentValues values = new ContentValues();
        values.put(WallpaperSettingsTable.CUR_ACCOUNT_ID, account);
        values.put(WallpaperSettingsTable.RECIPIENT_ID, recipient);
        return values;
    }

    @Test
    public void updateWithAnOrSelectionStaysInTheNamedAccount() {
        // Clearing the helper's static instance makes the provider build a new helper, so rows
        // left by an earlier test do not change the count below.
        ReflectionHelpers.setStaticField(MemberDatabaseHelper.class, "sMemberInstance", null);
        Robolectric.setupContentProvider(MemberProvider.class, WallpaperSettingsTable.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(WALLPAPERS, wallpaper("u1", "alice"));
        resolver.insert(WALLPAPERS, wallpaper("u2", "bob"));

        ContentValues status = new ContentValues();
        status.put(WallpaperSettingsTable.STATUS, 1);
        // The selection alone matches both alice and bob, so a result of 1 rather than 2 shows
        // that the userId limit covers the whole OR, not only its last term.
        assertEquals(1, resolver.update(WALLPAPERS.buildUpon().appendQueryParameter("userId", "u1").build(),
            status, "recipient_id=? OR recipient_id=?", new String[] {"alice", "bob"}));
    }
}
