/*
 * Shows a video call on a secondary display as an Android Presentation, with the remote video in
 * one TextureView and the local camera preview in a smaller, rounded TextureView. The display size
 * is read once in the constructor, and onCreate sizes both views from it. Each view's listener
 * wraps its SurfaceTexture in a Surface when it becomes available, hands it to the active call's
 * VideoCall, and releases it when the texture is destroyed. The remote listener stays registered
 * with DmsdpProjectionManager while its texture exists. Its resolution callback switches the
 * remote view between full display width and a portrait strip.
 */
package com.huawei.hicallmanager.projection;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.telecom.InCallService;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;

public class DmsdpProjectionWindow extends Presentation {
    private static final String TAG = "DmsdpProjectionWindow";

    private static final float HALF_SIZE = 0.5f;

    /**
     * Equals TV_DATUM_WINDOW_WIDTH / TV_PREVIEW_WINDOW_WIDTH (1920 / 560), so on a 1920-wide
     * display the preview comes out 560 pixels wide.
     */
    private static final double PROPORTION = 3.4285714285714284;

    private static final int TV_PREVIEW_WINDOW_WIDTH = 560;

    private static final int TV_DATUM_WINDOW_WIDTH = 1920;

    private static final int RATIO_WIDTH = 16;

    private static final int RATIO_HEIGHT = 9;

    private int mTvDisplayWidth;

    private int mTvDisplayHeight;

    /**
     * Width of a 9:16 portrait strip as tall as the display; for a 1080-high display, 1080 * 9 /
     * 16 gives 607 after integer division.
     */
    private int mScrollWidth;

    private Surface mRemoteSurface;

    private Surface mPreviewSurface;

    private Call mCall;

    private TextureView mPreviewSurfaceView;

    private TextureView mRemoteSurfaceView;

    public DmsdpProjectionWindow(Context context, Display display) {
        super(context, display);
        Log.debug(TAG, "DmsdpProjectionWindow constructor.");
        // With a null display all three sizes stay 0, so every view sized from them gets zero
        // width and height.
        if (display != null) {
            Point point = new Point();
            display.getRealSize(point);
            mTvDisplayWidth = point.x;
            mTvDisplayHeight = point.y;
            mScrollWidth = mTvDisplayHeight * RATIO_HEIGHT / RATIO_WIDTH;
        }
        // The call is fetched only once, here; a call that becomes active later never gets a
        // surface, and both surface setters do nothing while this is null.
        mCall = CallList.getInstance().getActiveCaasVideoCall();
    }

    private void setPreviewSurface(Surface localSurface) {
        if (null != mCall) {
            InCallService.VideoCall call = mCall.getVideoCall();
            Log.debug(TAG, "local surface: " + localSurface);
            if (call != null) {
                call.setPreviewSurface(localSurface);
            }
        }
    }

    /**
     * An unknown remote width (0), or a remote size no wider than it is tall, gives the portrait
     * strip width; a wider remote size gives the full display width. The height is always the
     * display height.
     */
    private void setRemoteSurfaceParams() {
        final ViewGroup.LayoutParams layoutParams = mRemoteSurfaceView.getLayoutParams();
        if (DmsdpProjectionManager.getInstance().getDmsdpWidth() == 0) {
            layoutParams.width = mScrollWidth;
        } else {
            layoutParams.width = DmsdpProjectionManager.getInstance().getDmsdpWidth()
                > DmsdpProjectionManager.getInstance().getDmsdpHeight()
                ? mTvDisplayWidth
                : mScrollWidth;
        }
        Log.debug(TAG, "init remote surface View width is " + layoutParams.width);
        layoutParams.height = mTvDisplayHeight;
        mRemoteSurfaceView.setLayoutParams(layoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_call_views_msdp);

        mRemoteSurfaceView = findViewById(R.id.msdp_incomingVideo);
        mRemoteSurfaceView.setSurfaceTextureListener(new RemoteSurfaceTextureListener());
        mRemoteSurfaceView.setVisibility(View.VISIBLE);
        setRemoteSurfaceParams();

        mPreviewSurfaceView = findViewById(R.id.msdp_previewVideo);
        mPreviewSurfaceView.setSurfaceTextureListener(new PreviewSurfaceTextureListener());
        mPreviewSurfaceView.setVisibility(View.VISIBLE);
        final ViewGroup.LayoutParams prevVideoLP = mPreviewSurfaceView.getLayoutParams();
        // For a 1920x1080 display this yields 560x315, which keeps the display's aspect ratio.
        prevVideoLP.width = (int) (mTvDisplayWidth / PROPORTION);
        prevVideoLP.height = (int) (mTvDisplayHeight / PROPORTION);
        mPreviewSurfaceView.setLayoutParams(prevVideoLP);
        mPreviewSurfaceView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (view == null || outline == null) {
                    return;
                }
                Rect bounds = new Rect();
                view.getGlobalVisibleRect(bounds);
                Rect selfRect = new Rect(
                    0, 0, bounds.right - bounds.left, bounds.bottom - bounds.top);
                // The outline uses the view's own visible size with its origin at 0,0. Adding 0.5
                // before the int cast rounds the corner radius to the nearest pixel.
                outline.setRoundRect(selfRect, (int) (getResources()
                    .getDimension(R.dimen.emui_corner_radius_mediums) + HALF_SIZE));
            }
        });
        // Without clipping, the outline would only shape the shadow and not the drawn video.
        mPreviewSurfaceView.setClipToOutline(true);
    }

    /**
     * Reuses the cached remote Surface and does nothing until the remote texture has become
     * available.
     */
    public void setRemoteSurface() {
        Log.debug(TAG, "setRemoteSurface...");
        if (mRemoteSurface != null && mCall != null) {
            InCallService.VideoCall call = mCall.getVideoCall();
            Log.debug(TAG, "remote surface: " + mRemoteSurface);
            if (call != null) {
                call.setDisplaySurface(mRemoteSurface);
            }
        }
    }

    public class RemoteSurfaceTextureListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.debug(TAG, "remote onSurfaceTextureAvailable: ..." 
                + width + " : " + height);
            // The listener is registered only while the texture exists and is removed in
            // onSurfaceTextureDestroyed.
            DmsdpProjectionManager.getInstance().addSurfaceTextureListener(this);
            // An existing Surface is kept rather than rebuilt from the new texture.
            if (mRemoteSurface == null) {
                mRemoteSurface = new Surface(surface);
            } else {
                Log.info(TAG, "onSurfaceTextureAvailable: Replacing with cached surface...");
            }
            setRemoteSurface();

            // A call whose display type is landscape overrides the width chosen in onCreate and
            // gets the full display size.
            if (mCall != null && mCall.isVoipDisplayTypeLand()) {
                Log.debug(TAG, "device type is tv.");
                final ViewGroup.LayoutParams layoutParams = mRemoteSurfaceView.getLayoutParams();
                layoutParams.width = mTvDisplayWidth;
                layoutParams.height = mTvDisplayHeight;
                mRemoteSurfaceView.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.debug(TAG, "onSurfaceTextureSizeChanged: ...: "
                + width + " : " + height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.debug(TAG, "onSurfaceTextureDestroyed: ...");
            DmsdpProjectionManager.getInstance().removeSurfaceTextureListener(this);
            mRemoteSurfaceView.setKeepScreenOn(false);
            // Nulling the field lets the next onSurfaceTextureAvailable build a fresh Surface.
            // Returning true lets the TextureView release the SurfaceTexture itself.
            if (mRemoteSurface != null) {
                mRemoteSurface.release();
                mRemoteSurface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        public void onRemoteResolutionUpdate(int width, int height) {
            Log.info(TAG, "onRemoteResolutionUpdate, width = " + width + ", height = " + height);

            ViewGroup.LayoutParams layoutParams = mRemoteSurfaceView.getLayoutParams();

            // Compares aspect ratios by cross-multiplying instead of dividing. A 1920x1080 view
            // and a 1280x720 stream give 1382400 on both sides, so nothing changes. A 720x1280
            // stream differs, so the view switches to the portrait strip width.
            if (layoutParams.height * width != layoutParams.width * height) {
                Log.debug(TAG, "not locked, update remote surface.");

                layoutParams.width = width > height ? mTvDisplayWidth : mScrollWidth;
                layoutParams.height = mTvDisplayHeight;
                mRemoteSurfaceView.setLayoutParams(layoutParams);
            }
        }
    }

    public class PreviewSurfaceTextureListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.debug(TAG, "preview onSurfaceTextureAvailable: ..." 
                + width + " : " + height);
            // Uses the same caching as the remote listener, and the Surface becomes the camera
            // preview target through setPreviewSurface.
            if (mPreviewSurface == null) {
                mPreviewSurface = new Surface(surface);
            } else {
                Log.info(TAG, "onSurfaceTextureAvailable: Replacing with cached surface...");
            }
            setPreviewSurface(mPreviewSurface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.debug(TAG, "onSurfaceTextureSizeChanged: ...: "
                + width + " : " + height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.debug(TAG, "onSurfaceTextureDestroyed: ...");
            mPreviewSurfaceView.setKeepScreenOn(false);
            // Clearing the field after release makes a later texture create a new Surface.
            if (mPreviewSurface != null) {
                mPreviewSurface.release();
                mPreviewSurface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }
}
