/*
 * Stand-in for the HMS Scan Kit camera view (com.huawei.hms.hmsscankit.RemoteView). The kit's
 * camera preview and live decoding are not here: the view shows nothing and reports no code.
 */
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * The live scanning view.
 */
public class RemoteView extends FrameLayout {
    private OnResultCallback mResultCallback;

    private boolean mIsLightOn;

    private RemoteView(Context context) {
        super(context);
    }

    /**
     * Receives the codes found in the camera frames.
     */
    public interface OnResultCallback {
        void onResult(HmsScan[] result);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        mResultCallback = callback;
    }

    public boolean getLightStatus() {
        return mIsLightOn;
    }

    /** Turns the torch on or off. */
    public void switchLight() {
        mIsLightOn = !mIsLightOn;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        mIsLightOn = false;
    }

    public void onDestroy() {
        mResultCallback = null;
    }

    /**
     * Builds the view.
     */
    public static class Builder {
        private Context mContext;

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        public Builder setFormat(int format, int... moreFormats) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(mContext);
        }
    }
}
