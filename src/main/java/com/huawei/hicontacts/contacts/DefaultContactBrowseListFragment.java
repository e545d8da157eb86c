/*
 * Lists the device's contacts by their primary sort key and opens a contact when its row is
 * tapped. onCreateView builds the list and a SimpleCursorAdapter with no cursor; onViewCreated
 * starts the loader only when the contacts permission is held, so without it the list stays empty.
 * onLoadFinished feeds the cursor to the adapter and, while the tab is selected, the count to the
 * app bar. A tap records the contact's id and initial, then passes the lookup uri to the action
 * listener if one is set, or else starts the detail activity.
 */
package com.huawei.hicontacts.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.activities.ContactDetailActivity;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.base.IAppbarContract;
import com.huawei.hicontacts.utils.ActivityStartHelper;

import java.util.Locale;

/**
 * The "all contacts" tab of the contact lists: the phone's contacts by name; picking one opens its
 * detail (or tells the action listener, when one is set).
 */
public class DefaultContactBrowseListFragment extends HwBaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "DefaultContactBrowseListFragment";

    /**
     * Id of the only loader here. initLoader with the same id hands back the loader already
     * running, so re-creating the view does not query again.
     */
    private static final int LOADER_CONTACTS = 0;

    /** The tab's position among the contact list tabs. */
    private static final int TAB_POSITION = 0;

    /**
     * The column order must match COLUMN_ID, COLUMN_LOOKUP_KEY and COLUMN_DISPLAY_NAME. The "_id"
     * column is also required by the cursor adapter.
     */
    private static final String[] PROJECTION = {
        ContactsContract.Contacts._ID,
        ContactsContract.Contacts.LOOKUP_KEY,
        ContactsContract.Contacts.DISPLAY_NAME_PRIMARY
    };

    /**
     * Column indexes into PROJECTION, read in onContactClick; they must change with its order.
     */
    private static final int COLUMN_ID = 0;

    private static final int COLUMN_LOOKUP_KEY = 1;

    private static final int COLUMN_DISPLAY_NAME = 2;

    private ListView mListView;

    private SimpleCursorAdapter mAdapter;

    private IAppbarContract.AppbarHost mAppbarHost;

    private OnContactBrowserActionListener mActionListener;

    /**
     * Set by a tap in this list or handed over by onTabSelected.
     */
    private long mCurrentContactId = -1L;

    /**
     * For example, a tap on "anna" stores "A"; a contact with no name stores "".
     */
    private String mSubTitle = "";

    /**
     * Only onTabSelected sets this. While it is false, onLoadFinished does not touch the app bar.
     */
    private boolean mIsTabSelected;

    public void setAppbarController(IAppbarContract.AppbarHost appbarHost) {
        mAppbarHost = appbarHost;
    }

    public void setOnContactListActionListener(OnContactBrowserActionListener listener) {
        mActionListener = listener;
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * The id of the contact last picked; -1 for none.
     */
    public long getCurrentContactId() {
        return mCurrentContactId;
    }

    /**
     * The index letter of the contact last picked; empty for none.
     */
    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * Told whether this tab is now the selected one, with the other tab's picked contact.
     */
    public void onTabSelected(boolean isSelected, long contactId, String subTitle) {
        mIsTabSelected = isSelected;
        // A contact id of -1 means the other tab had nothing picked, so this tab keeps its own
        // pick. A null subtitle is stored as "".
        if (isSelected && contactId != -1L) {
            mCurrentContactId = contactId;
            mSubTitle = subTitle == null ? "" : subTitle;
        }
    }

    /**
     * The tab was selected: the app bar shows this list's count.
     */
    public void onCurrentSelectedTab() {
        // Before onCreateView there is no adapter, so no count is reported.
        if (mAppbarHost != null && mAdapter != null) {
            mAppbarHost.updateSubTitleAndSetAppbar(mAdapter.getCount(), true, TAB_POSITION);
        }
    }

    /**
     * The contacts item of the bottom navigation was tapped again: back to the top of the list.
     */
    public void onBottomNavItemReselected() {
        // Skips scrolling when the list is empty or not yet loaded.
        if (mListView != null && mListView.getCount() > 0) {
            mListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code, with no layout file; it takes the standard list id.
        mListView = new ListView(inflater.getContext());
        mListView.setId(android.R.id.list);
        // The cursor starts as null and is supplied by onLoadFinished. Flags 0 register no content
        // observer, because the CursorLoader already reloads when the contacts change.
        mAdapter = new SimpleCursorAdapter(inflater.getContext(), android.R.layout.simple_list_item_1, null,
                new String[] {ContactsContract.Contacts.DISPLAY_NAME_PRIMARY}, new int[] {android.R.id.text1}, 0);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this::onContactClick);
        return mListView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the permission no loader starts, so onLoadFinished never runs and the app bar is
        // not updated from here.
        if (PermissionsUtil.hasContactsPermissions(getContext())) {
            LoaderManager.getInstance(this).initLoader(LOADER_CONTACTS, null, this);
        } else {
            Log.warn(TAG, "no contacts permission, list stays empty");
        }
    }

    private void onContactClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = mAdapter.getCursor();
        // Guards against a tap while no cursor is loaded, and against a position the current
        // cursor does not reach.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        mCurrentContactId = cursor.getLong(COLUMN_ID);
        String name = cursor.getString(COLUMN_DISPLAY_NAME);
        // Only the first character is taken, upper-cased with Locale.ROOT so the result does not
        // depend on the device language.
        mSubTitle = TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase(Locale.ROOT);
        // Builds the uri from both the lookup key and the id, so the detail screen can still find
        // the contact after its id changes.
        Uri lookupUri = ContactsContract.Contacts.getLookupUri(mCurrentContactId, cursor.getString(COLUMN_LOOKUP_KEY));
        // A set listener replaces the default handling, so no activity is started here.
        if (mActionListener != null) {
            mActionListener.onViewContactAction(lookupUri);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, lookupUri);
        intent.setClass(requireContext(), ContactDetailActivity.class);
        ActivityStartHelper.startActivity(requireContext(), intent);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // With no selection, every visible contact is loaded, ordered the same way as the index
        // letters.
        return new CursorLoader(requireContext(), ContactsContract.Contacts.CONTENT_URI, PROJECTION, null, null,
                ContactsContract.Contacts.SORT_KEY_PRIMARY);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor, because the CursorLoader owns it and closes it
        // itself.
        mAdapter.swapCursor(data);
        if (mAppbarHost != null && mIsTabSelected) {
            // A null result counts as 0. The second argument is false here, while
            // onCurrentSelectedTab passes true.
            mAppbarHost.updateSubTitleAndSetAppbar(data == null ? 0 : data.getCount(), false, TAB_POSITION);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor, so the list never
        // reads a closed cursor.
        mAdapter.swapCursor(null);
    }
}
