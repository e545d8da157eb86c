/*
 * Shows the call log in a multiple-choice list so the user can check some or all calls and delete
 * them, optionally limited to one call type. The filter is set before the fragment shows and is
 * kept across re-creation through the saved state. Each resume queries the call log on a pool
 * thread, and the resulting cursor is handed to the adapter on the main thread. The delete button
 * is enabled only while at least one row is checked. Deleting passes the checked row ids to a
 * service and closes the activity.
 */
package com.huawei.hicontacts.calllog;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.Fragment;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.delete.ExtendedContactSaveService;

/**
 * The call log with a check box on each call, for deleting several calls at once: the user checks
 * calls (or all of them) and deletes them; the list can show only one call type (missed...).
 */
public class CallLogMultiSelectionFragment extends Fragment {
    private static final String TAG = "CallLogMultiSelectionFragment";
    private static final String KEY_CALL_TYPE_FILTER = "call_type_filter";
    /**
     * The _ID column is required: a CursorAdapter needs it, and getCheckedItemIds returns these
     * ids as the call log row ids.
     */
    private static final String[] PROJECTION = {Calls._ID, Calls.NUMBER, Calls.CACHED_NAME, Calls.DATE};

    private int mCallTypeFilter;
    private ListView mListView;
    private Button mDeleteButton;
    private SimpleCursorAdapter mAdapter;

    /**
     * Shows only calls of this type; 0 shows all calls.
     */
    public void setCallTypeFilter(int callTypeFilter) {
        mCallTypeFilter = callTypeFilter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After re-creation the saved filter wins; without a saved value the one set through
            // setCallTypeFilter stays.
            mCallTypeFilter = savedInstanceState.getInt(KEY_CALL_TYPE_FILTER, mCallTypeFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_log_multi_selection_fragment, container, false);
        mListView = view.findViewById(R.id.calllog_multi_list);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        // The cursor starts as null and arrives from loadCalls; flag 0 registers no content
        // observer, so the list refreshes only on resume.
        mAdapter = new SimpleCursorAdapter(inflater.getContext(), android.R.layout.simple_list_item_multiple_choice,
                null, new String[] {Calls.NUMBER}, new int[] {android.R.id.text1}, 0);
        mListView.setAdapter(mAdapter);
        // In multiple choice mode the list toggles the row's check state before this listener
        // runs, so the button reads the new count.
        mListView.setOnItemClickListener((parent, itemView, position, id) -> updateDeleteButton());
        mDeleteButton = view.findViewById(R.id.calllog_multi_delete);
        mDeleteButton.setOnClickListener(button -> deleteCheckedCalls());
        view.findViewById(R.id.calllog_multi_select_all).setOnClickListener(button -> toggleAll());
        updateDeleteButton();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCalls();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CALL_TYPE_FILTER, mCallTypeFilter);
    }

    @Override
    public void onDestroyView() {
        if (mAdapter != null) {
            // changeCursor closes the old cursor, so none is left open once the view is gone.
            mAdapter.changeCursor(null);
        }
        super.onDestroyView();
    }

    private void loadCalls() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // Only a positive filter narrows the query, e.g. 3 gives "type = ?" with the argument "3";
        // 0 or a negative value loads every call.
        final String selection = mCallTypeFilter > 0 ? Calls.TYPE + " = ?" : null;
        final String[] selectionArgs = mCallTypeFilter > 0 ? new String[] {String.valueOf(mCallTypeFilter)} : null;
        ContactsThreadPool.getInstance().execute(() -> {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Calls.CONTENT_URI, PROJECTION, selection, selectionArgs,
                        Calls.DEFAULT_SORT_ORDER);
            } catch (RuntimeException e) {
                Log.warn(TAG, "loadCalls failed: " + e.getClass().getSimpleName());
            }
            // If the fragment's view is gone by the time the query ends, nothing can show the
            // cursor, so it is closed here.
            final Cursor result = cursor;
            View view = getView();
            if (view == null) {
                if (result != null) {
                    result.close();
                }
                return;
            }
            view.post(() -> {
                // The fragment can be detached between the post and this run, so this is checked
                // again on the main thread; an unused cursor is closed.
                if (mAdapter != null && isAdded()) {
                    mAdapter.changeCursor(result);
                    updateDeleteButton();
                } else if (result != null) {
                    result.close();
                }
            });
        });
    }

    private void toggleAll() {
        int count = mListView.getCount();
        // If all rows are checked this unchecks all of them; otherwise it checks all. For example,
        // 3 of 5 checked gives 5 checked, and 5 of 5 gives none. An empty list counts as all
        // checked, and the loop does nothing.
        boolean isAllChecked = mListView.getCheckedItemCount() == count;
        for (int i = 0; i < count; i++) {
            mListView.setItemChecked(i, !isAllChecked);
        }
        updateDeleteButton();
    }

    private void updateDeleteButton() {
        if (mDeleteButton != null && mListView != null) {
            mDeleteButton.setEnabled(mListView.getCheckedItemCount() > 0);
        }
    }

    private void deleteCheckedCalls() {
        Context context = getContext();
        long[] ids = mListView.getCheckedItemIds();
        if (context == null || ids.length == 0) {
            return;
        }
        // The delete runs in the service, and the activity closes without waiting for it.
        context.startService(ExtendedContactSaveService.createRemoveCallLogEntriesIntent(context, ids));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
