/*
 * A SurfaceView that registers itself as the callback of its own SurfaceHolder in both
 * constructors. Its callbacks only log surface creation, changes and destruction at debug level,
 * and it draws nothing of its own.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

public class BackGroundSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "BackGroundSurfaceView";

    public BackGroundSurfaceView(Context context) {
        super(context);
        // Registering in the constructor puts the callback in place before the surface is first
        // created.
        getHolder().addCallback(this);
    }

    public BackGroundSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        Log.debug(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        Log.debug(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        Log.debug(TAG, "surfaceDestroyed");
    }
}
