/*
 * A SurfaceView that forwards its surface lifecycle, touches and clicks to an
 * ICaasSurfaceViewPresenter, tagging each call except clicks with the surfaceId given to init.
 * Callbacks that arrive while no presenter is set are dropped. The waiting-image flag decides
 * whether the view reports itself as fully transparent. setRadius rounds the surface corners
 * through SurfaceViewApi.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.meetime.vendor.api.view.SurfaceViewApi;

public class CaasSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
        View.OnTouchListener, View.OnClickListener {
    private static final String TAG = "CaasSurfaceView";

    /**
     * Null until init, and every callback returns early while it is null.
     */
    private ICaasSurfaceViewPresenter mPresenter;

    private int mSurfaceId;

    /**
     * True from construction until setWaitingImage(false) is called.
     */
    private boolean mWaitImage = true;

    private float mCornerRadius;

    public CaasSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public CaasSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CaasSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.info(TAG, "CaasSurfaceView constructor");
        getHolder().addCallback(this);
    }

    @Override
    public boolean gatherTransparentRegion(Region region) {
        // While waiting for an image, the view reports itself as entirely transparent and leaves
        // the region untouched.
        if (mWaitImage) {
            Log.debug(TAG, "gatherTransparentRegion true, " + mSurfaceId);
            return true;
        }
        return super.gatherTransparentRegion(region);
    }

    /**
     * Must run before the surface is created for surfaceCreated to reach the presenter, because a
     * surface created earlier is not reported again. Under mirror link the view is also made
     * non-focusable.
     */
    public void init(ICaasSurfaceViewPresenter presenter, int surfaceId) {
        Log.info(TAG, "init, surfaceId: " + surfaceId);
        this.mPresenter = presenter;
        this.mSurfaceId = surfaceId;
        if (HiCarUtils.isMirrorLink()) {
            setFocusable(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mPresenter == null) {
            return false;
        }
        return mPresenter.doOnTouch(v, event, mSurfaceId);
    }

    @Override
    public void onClick(View v) {
        if (mPresenter == null) {
            return;
        }
        Log.debug(TAG, "onClick " + mSurfaceId);
        mPresenter.doOnClick();
    }

    public void setRadius(float radius) {
        Log.debug(TAG, "setRadius " + radius + " mCornerRadius " + mCornerRadius + mSurfaceId);

        // Skips the platform call when the radius is unchanged according to
        // CallUtils.isEqualsFloat; a first call with 0, the initial value, does nothing.
        if (CallUtils.isEqualsFloat(radius, mCornerRadius)) {
            return;
        }
        SurfaceViewApi.create().setCornerRadius(this, radius);
        mCornerRadius = radius;
    }

    public void setWaitingImage(boolean wait) {
        mWaitImage = wait;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (mPresenter == null) {
            return;
        }
        if (surfaceHolder == null) {
            return;
        }
        Log.info(TAG, "caasSurfaceCreated " + mSurfaceId);
        Display display = getDisplay();
        // Rotation is -1 when the view has no display; otherwise it is the display's
        // Surface.ROTATION_* value.
        int rotation = display == null ? -1 : display.getRotation();
        mPresenter.onSurfaceCreated(mSurfaceId, surfaceHolder.getSurface(),
                                    rotation);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
                               int height) {
        if (mPresenter == null) {
            return;
        }
        Log.info(TAG, "caasSurfaceChanged " + width + " " + height + mSurfaceId);
        mPresenter.onSurfaceChanged(mSurfaceId, width, height, format);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mPresenter == null) {
            return;
        }
        Log.info(TAG, "caasSurfaceDestroyed " + mSurfaceId);
        mPresenter.onSurfaceDestroyed(mSurfaceId);
    }

    /**
     * Touch and click handling only start once this is called; the view listens to itself and
     * relays to the presenter. If doOnTouch returns true, the touch is consumed and the view's own
     * click handling does not run.
     */
    public void registerListeners() {
        this.setOnTouchListener(this);
        this.setOnClickListener(this);
    }

    /**
     * Implemented by the owner of the view. Surface and touch calls carry the surfaceId passed to
     * init, while doOnClick carries none.
     */
    public interface ICaasSurfaceViewPresenter {
        void onSurfaceCreated(int surfaceId, Surface surface, int rotate);

        void onSurfaceChanged(int surfaceId, int width, int height, int format);

        void onSurfaceDestroyed(int surfaceId);

        boolean doOnTouch(View v, MotionEvent event, int surfaceId);

        void doOnClick();
    }
}
