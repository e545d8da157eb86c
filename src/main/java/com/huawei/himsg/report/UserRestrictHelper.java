/*
 * Tracks whether the current user is restricted and tells registered listeners on the main thread
 * when that state turns on or off. The state is cached in a flag and refreshed from the shared
 * preference "_is_restrict" by isUserRestrict; a false-to-true change there goes through
 * onUserRestrict. onUserRestrictEnd clears the stored keys and posts the end notification.
 * Listeners are held by weak reference and keyed by their toString(), so two listeners with equal
 * strings replace each other.
 */
package com.huawei.himsg.report;

import android.content.Context;
import android.os.Handler;

import com.huawei.base.utils.SharedPreferencesHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户当前的限制状态
 *
 */
public class UserRestrictHelper {
    private static volatile UserRestrictHelper sInstance = new UserRestrictHelper();
    /**
     * Last known state; it stays false until isUserRestrict reads the preference or onUserRestrict
     * sets it.
     */
    private boolean isRestricted;
    /**
     * Weak references keep a registration from holding its listener alive; cleared references are
     * skipped during notification but stay in the map until removeListener is called.
     */
    private final Map<String, WeakReference<UserRestrictListener>> mUserListeners = new HashMap<>();

    private UserRestrictHelper() {
    }

    public static synchronized UserRestrictHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UserRestrictHelper();
        }
        return sInstance;
    }

    /**
     * Runs on the main looper through the Runnable posted by onUserRestrict and holds the map lock
     * while calling listeners, so a callback must not add or remove listeners.
     */
    private void notifyAllListenerForRestrict() {
        synchronized (mUserListeners) {
            for (Map.Entry<String, WeakReference<UserRestrictListener>> entry : mUserListeners.entrySet()) {
                WeakReference<UserRestrictListener> ref = entry.getValue();
                if (ref == null) {
                    continue;
                }
                UserRestrictListener listener = ref.get();
                if (listener == null) {
                    continue;
                }
                listener.onUserRestrictStateChange(true);
            }
        }
    }
    
    private void notifyAllListenerForRestrictEnd() {
        synchronized (mUserListeners) {
            for (Map.Entry<String, WeakReference<UserRestrictListener>> entry : mUserListeners.entrySet()) {
                WeakReference<UserRestrictListener> ref = entry.getValue();
                if (ref == null) {
                    continue;
                }
                UserRestrictListener listener = ref.get();
                if (listener == null) {
                    continue;
                }
                listener.onUserRestrictStateChange(false);
            }
        }
    }

    public void addUserListener(UserRestrictListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mUserListeners) {
            mUserListeners.put(listener.toString(), new WeakReference<>(listener));
        }
    }

    /**
     * With a null context the cached flag is returned unread; otherwise, for example, a cached
     * false and a stored true fire the restrict notification and return true.
     */
    public boolean isUserRestrict(Context context) {
        if (context == null) {
            return isRestricted;
        }
        boolean temp = isRestricted;
        isRestricted = SharedPreferencesHelper.getBoolean(context,
            "_is_restrict", Boolean.FALSE);
        // Only a false-to-true change notifies; a true-to-false read updates the flag without
        // firing the end notification.
        if (isRestricted && !temp) {
            onUserRestrict(context);
        }
        return isRestricted;
    }

    public void onUserRestrict(Context ctx) {
        if (ctx != null) {
            new Handler(ctx.getMainLooper()).post(() -> notifyAllListenerForRestrict());
        }
        // The flag is set on the calling thread before the posted notification runs, so listeners
        // already see true; a null context sets it without notifying.
        this.isRestricted = true;
    }
    
    public void onUserRestrictEnd(Context ctx) {
        // Removing both keys makes later isUserRestrict reads fall back to false; when not
        // restricted, nothing is cleared and no end event is posted.
        if (ctx != null && isRestricted) {
            SharedPreferencesHelper.remove(ctx, "_is_restrict");
            SharedPreferencesHelper.remove(ctx, "_end_time");
            new Handler(ctx.getMainLooper()).post(() -> notifyAllListenerForRestrictEnd());
        }
        this.isRestricted = false;
    }

    /**
     * Removal is by toString(), so it drops whichever entry shares that string.
     */
    public void removeListener(UserRestrictListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mUserListeners) {
            mUserListeners.remove(listener.toString());
        }
    }

    public interface UserRestrictListener {
        void onUserRestrictStateChange(boolean isRestrict);
    }
}
