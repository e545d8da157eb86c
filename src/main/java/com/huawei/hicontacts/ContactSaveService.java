/*
 * Runs contact writes off the main thread as queued job work. enqueueWork hands an intent to the
 * job queue, and onHandleWork dispatches it by action: setStarred updates one contact's starred
 * column, and saveContact applies a batch of provider operations. Callers build the starring
 * request with createSetStarredIntent. Screens register a Listener in the shared static list, and
 * after a save that carries a callback intent each registered listener receives that intent on the
 * main thread. A save whose batch fails notifies nobody.
 */
package com.huawei.hicontacts;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.core.app.AbsJobIntentService;

import com.huawei.contacts.standardlib.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Saves contact changes in the background: starring a contact, and the changes an editor hands
 * over as provider operations. When a request brings a callback intent, the registered listeners
 * (the open detail screen) get it once the save is done.
 */
public class ContactSaveService extends AbsJobIntentService {
    public static final String ACTION_SET_STARRED = "setStarred";
    public static final String ACTION_SAVE_CONTACT = "saveContact";
    public static final String EXTRA_CONTACT_URI = "contactUri";
    public static final String EXTRA_STARRED_FLAG = "starred";
    /** The changes of a save, as an ArrayList of ContentProviderOperation. */
    public static final String EXTRA_OPERATIONS = "operations";
    public static final String EXTRA_CALLBACK_INTENT = "callbackIntent";

    private static final String TAG = "ContactSaveService";
    /**
     * Every request of this class is queued under this one job id, so they all share one job
     * queue.
     */
    private static final int JOB_ID = 10001;
    /**
     * Copy-on-write, so the main-thread loop in saveContact can iterate while screens register or
     * unregister without a ConcurrentModificationException.
     */
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so listener callbacks reach the UI thread even though onHandleWork
     * runs on a worker thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Told on the main thread when a save with a callback intent is done.
     */
    public interface Listener {
        void onServiceCompleted(Intent callbackIntent);
    }

    public static void registerListener(Listener listener) {
        // Null and already registered listeners are skipped, so each listener is told once. New
        // listeners go to the front, so the latest registered is told first.
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(0, listener);
        }
    }

    public static void unregisterListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Queues a request of this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        // A null context or intent is dropped without queuing anything.
        if (context == null || intent == null) {
            return;
        }
        enqueueWork(context, ContactSaveService.class, JOB_ID, intent);
    }

    /**
     * The request that stars or unstars the contact of the lookup uri.
     */
    public static Intent createSetStarredIntent(Context context, Uri contactUri, boolean isStarred) {
        Intent intent = new Intent(context, ContactSaveService.class);
        intent.setAction(ACTION_SET_STARRED);
        intent.putExtra(EXTRA_CONTACT_URI, contactUri);
        intent.putExtra(EXTRA_STARRED_FLAG, isStarred);
        return intent;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String action = intent.getAction();
        if (ACTION_SET_STARRED.equals(action)) {
            setStarred(intent);
        } else if (ACTION_SAVE_CONTACT.equals(action)) {
            saveContact(intent);
        } else {
            Log.warn(TAG, "onHandleWork: unknown action");
        }
    }

    private void setStarred(Intent intent) {
        Uri contactUri = intent.getParcelableExtra(EXTRA_CONTACT_URI);
        if (contactUri == null) {
            Log.warn(TAG, "setStarred: no contact uri");
            return;
        }
        ContentValues values = new ContentValues(1);
        // A missing flag reads as false, so the contact is unstarred; the column takes 1 or 0.
        values.put(ContactsContract.Contacts.STARRED, intent.getBooleanExtra(EXTRA_STARRED_FLAG, false) ? 1 : 0);
        try {
            getContentResolver().update(contactUri, values, null, null);
        } catch (RuntimeException e) {
            // Only the exception's class name is logged, and the request then ends with no retry.
            Log.error(TAG, "setStarred failed: " + e.getClass().getSimpleName());
        }
    }

    private void saveContact(Intent intent) {
        ArrayList<ContentProviderOperation> operations = intent.getParcelableArrayListExtra(EXTRA_OPERATIONS);
        // A null or empty list skips the write but still falls through to the callback, so
        // listeners are told even when nothing was written.
        if (operations != null && !operations.isEmpty()) {
            try {
                getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (RemoteException | OperationApplicationException | RuntimeException e) {
                Log.error(TAG, "saveContact failed: " + e.getClass().getSimpleName());
                // Returning here means a failed batch never posts the callback.
                return;
            }
        }
        Intent callbackIntent = intent.getParcelableExtra(EXTRA_CALLBACK_INTENT);
        if (callbackIntent != null) {
            // Posted rather than called directly because this runs on the job's worker thread.
            MAIN_HANDLER.post(() -> {
                for (Listener listener : LISTENERS) {
                    listener.onServiceCompleted(callbackIntent);
                }
            });
        }
    }
}
