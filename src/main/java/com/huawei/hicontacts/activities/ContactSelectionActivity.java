/*
 * Lists all contacts sorted by sort key and acts on the one tapped. onCreate sets up a
 * SimpleCursorAdapter with no cursor. loadContacts queries on a pool thread and hands the cursor
 * to the adapter on the UI thread. onContactPicked reads the tapped row and either returns its
 * lookup uri or forwards it to ContactEditorActivity for an insert-or-edit request. The adapter
 * owns the cursor, and onDestroy releases it.
 */
package com.huawei.hicontacts.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseActivity;

/**
 * Lets the user pick a contact. For ACTION_PICK the contact's lookup uri goes back to the caller;
 * for ACTION_INSERT_OR_EDIT the picked contact opens in the editor with the name and number the
 * caller passed, so that the number is added to it.
 */
public class ContactSelectionActivity extends BaseActivity {
    private static final String TAG = "ContactSelectionActivity";
    /**
     * Column order is relied on: onContactPicked reads the id at 0 and the lookup key at 1. _ID
     * also serves as the row id column that CursorAdapter requires.
     */
    private static final String[] PROJECTION = {Contacts._ID, Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME_PRIMARY};

    private SimpleCursorAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_selection_activity);
        ListView listView = findViewById(R.id.contact_selection_list);
        mAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
                new String[] {Contacts.DISPLAY_NAME_PRIMARY}, new int[] {android.R.id.text1}, 0);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onContactPicked(position));
        loadContacts();
    }

    @Override
    protected void onDestroy() {
        if (mAdapter != null) {
            // changeCursor(null) closes the adapter's current cursor.
            mAdapter.changeCursor(null);
        }
        super.onDestroy();
    }

    private void loadContacts() {
        ContactsThreadPool.getInstance().execute(() -> {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(Contacts.CONTENT_URI, PROJECTION, null, null,
                        Contacts.SORT_KEY_PRIMARY);
            } catch (RuntimeException e) {
                Log.warn(TAG, "loadContacts failed: " + e.getClass().getSimpleName());
            }
            final Cursor result = cursor;
            runOnUiThread(() -> {
                // A cursor that arrives after the screen has gone is closed here, since no adapter
                // will own it. A failed query passes null and leaves the list empty.
                if (isActivityValid()) {
                    mAdapter.changeCursor(result);
                } else if (result != null) {
                    result.close();
                }
            });
        });
    }

    private void onContactPicked(int position) {
        Cursor cursor = mAdapter.getCursor();
        // Ignores a tap when there is no cursor or the cursor cannot reach that position.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        Uri lookupUri = Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1));
        Intent intent = getIntent();
        // For an insert-or-edit request, the caller's name and number extras go to the editor with
        // the picked contact and no result is set. Any other action returns the lookup uri as the
        // result data.
        if (intent != null && Intent.ACTION_INSERT_OR_EDIT.equals(intent.getAction())) {
            Intent editIntent = new Intent(Intent.ACTION_EDIT, lookupUri);
            editIntent.setClass(this, ContactEditorActivity.class);
            editIntent.putExtra(ContactsContract.Intents.Insert.NAME,
                    intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
            editIntent.putExtra(ContactsContract.Intents.Insert.PHONE,
                    intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
            startActivity(editIntent);
        } else {
            setResult(RESULT_OK, new Intent().setData(lookupUri));
        }
        finish();
    }
}
