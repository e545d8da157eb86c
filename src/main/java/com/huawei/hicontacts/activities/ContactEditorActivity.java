/*
 * Edits one contact's name and phone numbers and writes them to the contacts provider as one
 * batch. onCreate wires the views, and for an edit request loadContact reads the contact's name
 * and phone data rows on a pool thread, then fills the fields on the UI thread and records each
 * row's id. save picks buildInsert when no raw contact was loaded and buildUpdate otherwise,
 * applies the batch on a pool thread and reports back on the UI thread. PhoneFieldWatcher and
 * addPhoneField keep an empty phone field after the last one, and mPhoneViews and mPhoneDataIds
 * pair up by index.
 */
package com.huawei.hicontacts.activities;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseActivity;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a contact (ACTION_INSERT, with the name and number a caller passes in the insert extras)
 * or edits one (ACTION_EDIT with its lookup uri): its name and its phone numbers, one field a
 * number, with an empty field added once the last one is filled. Saving writes the contacts
 * provider and, when the caller asked for it, closes the screen.
 */
public class ContactEditorActivity extends BaseActivity {
    private static final String TAG = "ContactEditorActivity";
    /**
     * Read after a successful save; when absent it defaults to true, so the screen closes after
     * saving.
     */
    private static final String EXTRA_FINISH_ON_SAVE = "finishActivityOnSaveCompleted";

    private EditText mNameView;
    private final List<EditText> mPhoneViews = new ArrayList<>();
    /**
     * Data row ids of the loaded numbers, in load order. Entry i belongs to phone field i, and
     * fields past the end have no row.
     */
    private final List<Long> mPhoneDataIds = new ArrayList<>();
    /**
     * Stays -1 until a contact loads; while it is negative, save builds a new contact instead of
     * updating.
     */
    private long mRawContactId = -1L;
    /**
     * Stays -1 when the contact has no name row, so buildUpdate inserts a name row instead of
     * updating one.
     */
    private long mNameDataId = -1L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_editor_activity);
        mNameView = findViewById(R.id.contact_editor_name);
        EditText firstPhone = findViewById(R.id.contact_editor_phone);
        mPhoneViews.add(firstPhone);
        firstPhone.addTextChangedListener(new PhoneFieldWatcher(firstPhone));
        findViewById(R.id.contact_editor_save).setOnClickListener(view -> save());
        findViewById(R.id.contact_editor_cancel).setOnClickListener(view -> finish());
        Intent intent = getIntent();
        // Only on first creation, so a recreated screen does not take the caller's name and number
        // again.
        if (savedInstanceState == null && intent != null) {
            mNameView.setText(intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
            firstPhone.setText(intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        }
        // Runs on every creation, including recreation, since the loaded row ids are kept only in
        // fields.
        if (intent != null && Intent.ACTION_EDIT.equals(intent.getAction()) && intent.getData() != null) {
            loadContact(intent.getData());
        }
    }

    private void loadContact(Uri lookupUri) {
        ContactsThreadPool.getInstance().execute(() -> {
            ContentResolver resolver = getContentResolver();
            // Resolves the lookup uri to the contact's content uri, whose last segment is the
            // numeric contact id used below. A null result ends the load with the ids still -1.
            Uri contactUri = ContactsContract.Contacts.lookupContact(resolver, lookupUri);
            if (contactUri == null) {
                return;
            }
            String contactId = contactUri.getLastPathSegment();
            String name = null;
            long rawContactId = -1L;
            long nameDataId = -1L;
            List<String> phones = new ArrayList<>();
            List<Long> phoneIds = new ArrayList<>();
            // One query over the contact's name and phone data rows. Columns are read by position:
            // 0 is the row id, 1 the raw contact id, 2 the mime type, and 3 DATA1 (the display
            // name or the number).
            try (Cursor cursor = resolver.query(Data.CONTENT_URI,
                    new String[] {Data._ID, Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1},
                    Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + " IN (?,?)",
                    new String[] {contactId, StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE}, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    // Overwritten on each row, so the raw contact id kept is the one from the last
                    // row read.
                    rawContactId = cursor.getLong(1);
                    // The nameDataId guard keeps only the first name row; later name rows are
                    // ignored.
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(cursor.getString(2)) && nameDataId < 0) {
                        nameDataId = cursor.getLong(0);
                        name = cursor.getString(3);
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2))) {
                        phoneIds.add(cursor.getLong(0));
                        phones.add(cursor.getString(3));
                    }
                }
            } catch (RuntimeException e) {
                // A failed query keeps what was read so far. With no row read, the ids stay -1 and
                // a later save takes the insert path.
                Log.warn(TAG, "loadContact failed: " + e.getClass().getSimpleName());
            }
            final String loadedName = name;
            final long loadedRawContactId = rawContactId;
            final long loadedNameDataId = nameDataId;
            // Applied on the UI thread because the views and these members are touched there.
            runOnUiThread(() -> {
                mRawContactId = loadedRawContactId;
                mNameDataId = loadedNameDataId;
                // A name the caller passed wins over the loaded one.
                if (TextUtils.isEmpty(mNameView.getText())) {
                    mNameView.setText(loadedName);
                }
                mPhoneDataIds.addAll(phoneIds);
                // A number the caller passed stays in the first field; the loaded ones fill it
                // otherwise, each filled field bringing the next empty one.
                if (TextUtils.isEmpty(mPhoneViews.get(0).getText())) {
                    // Setting field i's text fires its watcher, which adds field i+1, so get(i) is
                    // valid on the next pass. Two loaded numbers leave three fields, the last one
                    // empty.
                    for (int i = 0; i < phones.size(); i++) {
                        mPhoneViews.get(i).setText(phones.get(i));
                    }
                }
            });
        });
    }

    private void save() {
        // Values are read from the views on the UI thread before the batch moves to the pool
        // thread.
        final String name = mNameView.getText().toString().trim();
        final List<String> phones = new ArrayList<>();
        for (EditText phoneView : mPhoneViews) {
            phones.add(phoneView.getText().toString().trim());
        }
        // When nothing is typed anywhere, the screen closes without writing and without setting a
        // result.
        if (TextUtils.isEmpty(name) && TextUtils.join("", phones).isEmpty()) {
            finish();
            return;
        }
        // No loaded raw contact means a new contact is created.
        ArrayList<ContentProviderOperation> operations = mRawContactId < 0
                ? buildInsert(name, phones) : buildUpdate(name, phones);
        ContactsThreadPool.getInstance().execute(() -> {
            boolean isSaved;
            try {
                // All operations go in one batch to the contacts authority.
                getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
                isSaved = true;
            } catch (RemoteException | OperationApplicationException | RuntimeException e) {
                Log.error(TAG, "save failed: " + e.getClass().getSimpleName());
                isSaved = false;
            }
            final boolean isDone = isSaved;
            runOnUiThread(() -> {
                // On failure the screen stays open with a toast, so the input is not lost.
                if (!isDone) {
                    Toast.makeText(this, R.string.contact_editor_save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK);
                // It closes when there is no intent or no extra; only an explicit false keeps it
                // open.
                if (getIntent() == null || getIntent().getBooleanExtra(EXTRA_FINISH_ON_SAVE, true)) {
                    finish();
                }
            });
        });
    }

    /**
     * Operation 0 inserts a raw contact with a null account type and name, and the later inserts
     * take its new id through the back reference to result 0. A blank name or number adds no row,
     * and each number is typed as mobile. Example: name Ann with fields 555 and empty gives three
     * operations: the raw contact, the name and one phone.
     */
    private static ArrayList<ContentProviderOperation> buildInsert(String name, List<String> phones) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
        if (!TextUtils.isEmpty(name)) {
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, name)
                    .build());
        }
        for (String phone : phones) {
            if (!TextUtils.isEmpty(phone)) {
                operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, phone)
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                        .build());
            }
        }
        return operations;
    }

    /**
     * The name row is always written, even when blank. It is updated in place when mNameDataId is
     * set and inserted otherwise.
     */
    private ArrayList<ContentProviderOperation> buildUpdate(String name, List<String> phones) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(buildDataWrite(mNameDataId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME,
                name));
        // The loaded numbers' rows are written in place, or deleted when cleared; a number typed
        // into a further field gets a new row.
        for (int i = 0; i < phones.size(); i++) {
            // Fields past the loaded ids get -1. Example: with loaded ids 7 and 9 and fields 555,
            // empty, 123, empty, the batch updates row 7, deletes row 9 and inserts 123, and the
            // trailing empty field adds nothing.
            long dataId = i < mPhoneDataIds.size() ? mPhoneDataIds.get(i) : -1L;
            if (dataId >= 0 && TextUtils.isEmpty(phones.get(i))) {
                operations.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                        .withSelection(Data._ID + "=?", new String[] {String.valueOf(dataId)})
                        .build());
            } else if (dataId >= 0 || !TextUtils.isEmpty(phones.get(i))) {
                operations.add(buildDataWrite(dataId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phones.get(i)));
            }
        }
        return operations;
    }

    /**
     * Adds an empty phone field after the last one, as the first one is set up.
     */
    private void addPhoneField() {
        // The first field is the template for hint, input type and layout params, and its parent
        // holds all the fields.
        EditText first = mPhoneViews.get(0);
        EditText field = new EditText(this);
        field.setHint(first.getHint());
        field.setInputType(first.getInputType());
        ViewGroup fields = (ViewGroup) first.getParent();
        // Placed right after the current last field, so the order on screen matches the list
        // order.
        fields.addView(field, fields.indexOfChild(mPhoneViews.get(mPhoneViews.size() - 1)) + 1,
                new ViewGroup.LayoutParams(first.getLayoutParams()));
        mPhoneViews.add(field);
        // The new field gets its own watcher, so filling it adds the next one.
        field.addTextChangedListener(new PhoneFieldWatcher(field));
    }

    /**
     * Keeps an empty phone field after the last one: once the last field gets a number, another
     * field follows it.
     */
    private final class PhoneFieldWatcher implements TextWatcher {
        private final EditText mField;

        PhoneFieldWatcher(EditText field) {
            mField = field;
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Only the last field grows the list, so typing into an earlier field adds nothing.
            // Clearing a field never removes it.
            if (text.length() > 0 && mPhoneViews.get(mPhoneViews.size() - 1) == mField) {
                addPhoneField();
            }
        }
    }

    /**
     * A non-negative id updates that data row by _ID and sets only the given column. Otherwise a
     * new data row of the given mime type is inserted under mRawContactId, with only those three
     * values set.
     */
    private ContentProviderOperation buildDataWrite(long dataId, String mimeType, String column, String value) {
        if (dataId >= 0) {
            return ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                    .withSelection(Data._ID + "=?", new String[] {String.valueOf(dataId)})
                    .withValue(column, value)
                    .build();
        }
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValue(Data.RAW_CONTACT_ID, mRawContactId)
                .withValue(Data.MIMETYPE, mimeType)
                .withValue(column, value)
                .build();
    }
}
