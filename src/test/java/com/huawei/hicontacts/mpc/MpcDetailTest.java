/*
 * Runs MpcDetailActivity against two in-memory content providers, which setUp registers for the
 * participant authority and the call log authority. Each test inserts rows through the content
 * resolver and launches the activity with a calls_id extra and a participants_digest extra. It
 * then alternates 20 ms sleeps with main-looper idling until the list under test has rows, for at
 * most 500 rounds, about 10 s.
 */
package com.huawei.hicontacts.mpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.testing.CallLogTestProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A multi-party call's detail: MpcDetailActivity shows the call's participants that the contacts
 * provider's participant table holds for its calls id, the inviter first; its call history shows
 * each call's duration.
 */
@RunWith(RobolectricTestRunner.class)
public class MpcDetailTest {
    /** The contacts provider's table of multi-party call participants. */
    public static class ParticipantProvider extends ContentProvider {
        /**
         * An in-memory SQLite database, created with each provider instance and gone with it.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            // The activity's projection is passed straight to SQLite, so any column it asks for
            // must exist here or the query fails.
            mDb.execSQL("CREATE TABLE mpc_participant (_id INTEGER PRIMARY KEY AUTOINCREMENT, calls_id TEXT,"
                    + " hw_account_id TEXT, hicall_device_com_id TEXT, contact_id INTEGER, name TEXT, lookup_uri TEXT,"
                    + " number TEXT, source_type INTEGER, participant_type INTEGER, device_type INTEGER, data1 TEXT,"
                    + " photo_uri TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored; the caller's selection, arguments and sort order reach SQLite
            // unchanged, so SQLite applies whatever filter and ordering the activity asks for.
            return mDb.query("mpc_participant", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the URI; a failed insert gives -1 as that id.
            return Uri.withAppendedPath(uri, String.valueOf(mDb.insert("mpc_participant", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return mDb.delete("mpc_participant", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return mDb.update("mpc_participant", values, selection, args);
        }
    }

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        Robolectric.setupContentProvider(ParticipantProvider.class, MpcParticipantContract.MPC_PARTICIPANT_AUTHORITY);
        Robolectric.setupContentProvider(CallLogTestProvider.class, CallLog.AUTHORITY);
    }

    /**
     * Inserts one participant row for a call; the number is a fixed prefix plus the type digit,
     * and the account id is built from the name.
     */
    private void participant(String callsId, String name, int type) {
        ContentValues values = new ContentValues();
        values.put("calls_id", callsId);
        values.put("name", name);
        values.put("number", "1380000000" + type);
        values.put("participant_type", type);
        values.put("hw_account_id", "account-" + name);
        mApp.getContentResolver().insert(MpcParticipantContract.MPC_PARTICIPANT_URI, values);
    }

    @Test
    public void participantsOfTheCallAreShownInviterFirst() throws InterruptedException {
        // The type-1 row is inserted first and the third row belongs to another call, so both the
        // expected count and the order must come from the activity, not from the insertion order.
        participant("call-1", "Bob", 1);
        participant("call-1", "Ann", 0);
        participant("call-2", "Eve", 0);

        Intent intent = new Intent(mApp, MpcDetailActivity.class)
                .putExtra("calls_id", "call-1")
                .putExtra("participants_digest", "digest-1");
        MpcDetailActivity activity = Robolectric.buildActivity(MpcDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.participants_listView);
        // Polls until the adapter exists and holds rows.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // One more idle lets the RecyclerView lay out its rows before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        TextView first = list.getChildAt(0).findViewById(R.id.participant_name);
        // A height above zero shows that the name view was really laid out.
        assertTrue(first.getHeight() > 0);
        TextView second = list.getChildAt(1).findViewById(R.id.participant_name);
        // Only ASCII letters are kept, so marks or spacing around the name do not affect the
        // match.
        assertEquals("Ann", first.getText().toString().replaceAll("[^A-Za-z]", ""));
        assertEquals("Bob", second.getText().toString().replaceAll("[^A-Za-z]", ""));
        TextView role = list.getChildAt(0).findViewById(R.id.participant_role);
        // The first row, the type-0 participant, must carry the inviter label.
        assertEquals(activity.getString(R.string.mpc_chat_inviter), role.getText().toString());
    }

    @Test
    public void historyShowsTheDurationOfTheCall() throws InterruptedException {
        participant("call-1", "Ann", 0);
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        // 65 seconds is expected to show as one minute and five seconds.
        call.put(CallLog.Calls.DURATION, 65L);
        // This digest matches the participants_digest extra passed to the activity.
        call.put("participants_digest", "digest-1");
        mApp.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);

        Intent intent = new Intent(mApp, MpcDetailActivity.class)
                .putExtra("calls_id", "call-1")
                .putExtra("participants_digest", "digest-1");
        MpcDetailActivity activity = Robolectric.buildActivity(MpcDetailActivity.class, intent).setup().get();
        RecyclerView history = activity.findViewById(R.id.mpc_call_log_history);
        TextView duration = null;
        for (int i = 0; i < 500 && duration == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // The wait ends as soon as any history row contains a duration view.
            for (int row = 0; row < history.getChildCount() && duration == null; row++) {
                duration = history.getChildAt(row).findViewById(R.id.duration);
            }
        }
        assertEquals(View.VISIBLE, duration.getVisibility());
        // The expected text joins the two plurals, with quantities 1 and 5, by a space; the shown
        // text is trimmed before the comparison.
        assertEquals(mApp.getResources().getQuantityString(R.plurals.callDetailsDurationFormatHours_Minutes, 1, 1L)
                + " " + mApp.getResources().getQuantityString(R.plurals.callDetailsDurationFormatHours_Seconds, 5, 5L),
                duration.getText().toString().trim());
    }
}
