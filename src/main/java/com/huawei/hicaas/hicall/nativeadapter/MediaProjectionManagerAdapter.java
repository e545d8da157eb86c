package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionManager;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.huawei.hicaas.base.utils.ContextHolder;

/**
 * Screen projection for the native (system) VoIP service, which may capture the screen without
 * asking the user: asks the system's projection service for a projection of this app and hands it
 * on as the intent data that a consent screen would give. Null when the service refuses.
 */
public final class MediaProjectionManagerAdapter {
    private static final String TAG = "MediaProjectionManagerAdapter";

    private static final MediaProjectionManagerAdapter INSTANCE = new MediaProjectionManagerAdapter();

    private MediaProjectionManagerAdapter() {
    }

    public static MediaProjectionManagerAdapter getsInstance() {
        return INSTANCE;
    }

    /**
     * @return the projection intent data, or null if no projection could be had
     */
    public Intent startProjection() {
        Context context = ContextHolder.getInstance().getContext();
        IBinder binder = ServiceManager.getService(Context.MEDIA_PROJECTION_SERVICE);
        if (context == null || binder == null) {
            Log.e(TAG, "startProjection: no context or projection service");
            return null;
        }
        try {
            IMediaProjection projection = IMediaProjectionManager.Stub.asInterface(binder).createProjection(
                    Process.myUid(), context.getPackageName(), MediaProjectionManager.TYPE_SCREEN_CAPTURE, false);
            if (projection == null) {
                return null;
            }
            Intent intent = new Intent();
            intent.putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projection.asBinder());
            return intent;
        } catch (RemoteException | SecurityException e) {
            Log.e(TAG, "startProjection failed: " + e.getClass().getSimpleName());
            return null;
        }
    }
}
