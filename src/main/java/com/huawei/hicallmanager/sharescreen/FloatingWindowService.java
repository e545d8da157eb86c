package com.huawei.hicallmanager.sharescreen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The floating windows of a screen share, over whatever app is on screen. The sharer (originator)
 * gets a small bar to stop sharing and a canvas, not touchable, that shows the lines the other side
 * draws. The receiver gets a bar to open or close drawing (sketching); while drawing, a canvas over
 * the shared screen takes the touches and its lines go to the sharer. ShareScreenManager binds the
 * service while a share runs, passes it the share's events (drawOnEvent) and gets the window's
 * actions back through FloatingWindowListener.
 */
public class FloatingWindowService extends Service {
    private static final String TAG = "FloatingWindowService";

    // Events from ShareScreenManager.
    private static final int EVENT_HIDE_TOOLS_AND_EXIT_DIALOG = 5;

    private static final int EVENT_RECEIVE_LINE_DATA = 6;

    private static final int EVENT_CALL_DISCONNECTED = 9;

    private static final int EVENT_CLOSE_SHARE = 10;

    private static final int EVENT_HIDE_TOOLS = 11;

    private static final int EVENT_BACK_TO_SHARE = 12;

    private static final int EVENT_SHARER_PAUSED = 13;

    private static final int EVENT_SHARER_RESUMED = 14;

    private static final int EVENT_SHARER_LOCKED = 15;

    private static final int EVENT_SKETCH_REMOTE_CLOSE = 16;

    private static final int EVENT_CALL_COUNTDOWN = 17;

    private static final int EVENT_OTHER_INCOMING_CALL = 18;

    private static final int EVENT_EXIT_SHARE = 20;

    private static final String EVENT_REMOTE_SKETCH_SCREEN_PARA = "huawei.voip.event.EVENT_REMOTE_SKETCH_SCREEN_PARA";

    private static final String EVENT_REMOTE_SKETCH_PANEL_PARA = "huawei.voip.event.EVENT_REMOTE_SKETCH_PANEL_PARA";

    private static final String EVENT_CONFIGURATION_CHANGE = "huawei.voip.event.EVENT_CONFIGURATION_CHANGE";

    private static final String EVENT_UPDATE_CANVAS_ON_CURVED_INFO = "huawei.voip.event.EVENT_UPDATE_CANVAS_ON_CURVED_INFO";

    // Actions of the window, handed to ShareScreenManager.processDialogAndMsgEvent.
    private static final int ACTION_EXIT_MY_SHARE = 1;

    private static final int ACTION_CLOSE_DRAW_ON = 5;

    private static final int ACTION_SEND_LINE_DATA = 7;

    private static final int ACTION_OPEN_DRAW_ON = 8;

    private static final int SHARE_STATE_SKETCHING = 4;

    private static final float CANVAS_PASS_THROUGH_ALPHA = 0.8f;

    private final FloatingWindowBinder mBinder = new FloatingWindowBinder();

    private FloatingWindowListener mListener;

    private WindowManager mWindowManager;

    private CoordinateTransformationUtils mCoordinateUtils;

    private boolean mIsOriginator;

    private boolean mIsDrawing;

    private boolean mIsSharerPaused;

    private LinearLayout mToolBar;

    private TextView mStatusText;

    private Button mActionButton;

    private DrawLineAnimation mDrawView;

    private WindowManager.LayoutParams mToolBarParams;

    private WindowManager.LayoutParams mCanvasParams;

    @Override
    public void onCreate() {
        super.onCreate();
        Object service = getSystemService(Context.WINDOW_SERVICE);
        mWindowManager = service instanceof WindowManager ? (WindowManager) service : null;
        mCoordinateUtils = new CoordinateTransformationUtils(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        removeWindows();
        return false;
    }

    @Override
    public void onDestroy() {
        removeWindows();
        mListener = null;
        super.onDestroy();
    }

    /**
     * Reports a finished line of the drawing.
     */
    public void reportDrawonEvent() {
        StatisticalMultiPartyCall.reportDrawOn();
    }

    /**
     * Whether the lines sent to the sharer need their axes swapped, as the sharer's canvas is
     * turned against this one.
     *
     * @return true when the axes are swapped
     */
    public boolean isNeedRotate() {
        return mCoordinateUtils.isNeedRotate(mCanvasParams, false);
    }

    /**
     * The ratio by which the lines sent to the sharer are scaled.
     *
     * @return the ratio
     */
    public float getSendLineDataRatio() {
        return mCoordinateUtils.getSendLineDataRatio(mCanvasParams);
    }

    /**
     * Sends a piece of the drawing (JSON) to the sharer.
     *
     * @param lineData the line data
     */
    public void sendLineData(String lineData) {
        notifyListener(ACTION_SEND_LINE_DATA, lineData);
    }

    private void notifyListener(int action, String data) {
        if (mListener != null) {
            mListener.onDrawEvent(action, data);
        }
    }

    private void showWindows() {
        if (mWindowManager == null) {
            Log.error(TAG, "showWindows: no window manager");
            return;
        }
        if (mDrawView == null) {
            mDrawView = new DrawLineAnimation(this, mIsOriginator);
            mCanvasParams = createCanvasParams();
            addWindow(mDrawView, mCanvasParams);
        }
        if (mToolBar == null) {
            createToolBar();
            addWindow(mToolBar, mToolBarParams);
        }
        if (!mIsOriginator && mListener != null && mListener.getState() == SHARE_STATE_SKETCHING) {
            setDrawing(true);
        }
        updateViews();
    }

    private void addWindow(View view, WindowManager.LayoutParams params) {
        try {
            mWindowManager.addView(view, params);
        } catch (WindowManager.BadTokenException | SecurityException e) {
            Log.error(TAG, "addWindow: cannot draw over other apps");
        }
    }

    private void removeWindow(View view) {
        if (view == null || mWindowManager == null || view.getParent() == null) {
            return;
        }
        try {
            mWindowManager.removeView(view);
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "removeWindow: view not attached");
        }
    }

    private void removeWindows() {
        removeWindow(mDrawView);
        removeWindow(mToolBar);
        mDrawView = null;
        mToolBar = null;
        mStatusText = null;
        mActionButton = null;
        mIsDrawing = false;
    }

    private WindowManager.LayoutParams createCanvasParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        // Touches pass through a not touchable overlay to other apps only while it is at most this
        // opaque (Android 12 and later).
        params.alpha = CANVAS_PASS_THROUGH_ALPHA;
        setCanvasBounds(params);
        return params;
    }

    private void setCanvasBounds(WindowManager.LayoutParams params) {
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
        mCoordinateUtils.setLocalWidth(metrics.widthPixels);
        mCoordinateUtils.setLocalHight(metrics.heightPixels);
        ShareScreenManager manager = ShareScreenManager.getInstance();
        int left = Math.max(manager.getCurvedSideLeft(), 0);
        int top = Math.max(manager.getCurvedSideTop(), 0);
        int bottom = Math.max(manager.getCurvedSideBottom(), 0);
        params.x = left;
        params.y = top;
        params.width = Math.max(metrics.widthPixels - left * 2, 0);
        params.height = Math.max(metrics.heightPixels - top - bottom, 0);
    }

    private void createToolBar() {
        mToolBar = new LinearLayout(this);
        mToolBar.setOrientation(LinearLayout.HORIZONTAL);
        mToolBar.setGravity(Gravity.CENTER_VERTICAL);
        mToolBar.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        mStatusText = new TextView(this);
        mStatusText.setTextColor(Color.WHITE);
        mToolBar.addView(mStatusText);
        mActionButton = new Button(this);
        mActionButton.setOnClickListener(view -> onActionClick());
        mToolBar.addView(mActionButton);
        mToolBarParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mToolBarParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    }

    private void onActionClick() {
        if (mIsOriginator) {
            notifyListener(ACTION_EXIT_MY_SHARE, null);
            return;
        }
        if (mIsDrawing) {
            mDrawView.sendPointDataIfHasOtherInCall();
            setDrawing(false);
            StatisticalMultiPartyCall.reportDrawOnOrOff(false);
            notifyListener(ACTION_CLOSE_DRAW_ON, null);
        } else {
            setDrawing(true);
            StatisticalMultiPartyCall.reportDrawOnOrOff(true);
            notifyListener(ACTION_OPEN_DRAW_ON, mCanvasParams.width + "," + mCanvasParams.height);
        }
        updateViews();
    }

    private void setDrawing(boolean isDrawing) {
        mIsDrawing = isDrawing;
        if (mDrawView == null || mCanvasParams == null) {
            return;
        }
        if (isDrawing) {
            mCanvasParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            mCanvasParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            mDrawView.clearDrawLineCanvas();
        }
        updateWindow(mDrawView, mCanvasParams);
        if (isDrawing) {
            mDrawView.setAlwaysHideStatusAndNavigation();
        }
    }

    private void updateWindow(View view, WindowManager.LayoutParams params) {
        if (view == null || mWindowManager == null || view.getParent() == null) {
            return;
        }
        try {
            mWindowManager.updateViewLayout(view, params);
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "updateWindow: view not attached");
        }
    }

    private void updateViews() {
        if (mToolBar == null) {
            return;
        }
        if (mIsOriginator) {
            mStatusText.setText(R.string.hicall_share_initiator_sharing);
            mActionButton.setText(R.string.hicall_share_screen_stop);
        } else {
            mStatusText.setText(R.string.hicall_share_receiver_sharing);
            mActionButton.setText(mIsDrawing ? R.string.hicall_share_screen_draw_close
                    : R.string.hicall_share_screen_draw_open);
            mActionButton.setEnabled(!mIsSharerPaused);
        }
    }

    private void setToolsVisible(boolean isVisible) {
        if (mToolBar != null) {
            mToolBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void handleEvent(int event, String data) {
        Log.info(TAG, "drawOnEvent: event = " + event);
        switch (event) {
            case EVENT_HIDE_TOOLS_AND_EXIT_DIALOG:
            case EVENT_HIDE_TOOLS:
                setToolsVisible(false);
                break;
            case EVENT_RECEIVE_LINE_DATA:
                receiveLineData(data);
                break;
            case EVENT_CALL_DISCONNECTED:
            case EVENT_CLOSE_SHARE:
            case EVENT_EXIT_SHARE:
                removeWindows();
                break;
            case EVENT_BACK_TO_SHARE:
                showWindows();
                setToolsVisible(true);
                break;
            case EVENT_SHARER_PAUSED:
            case EVENT_SHARER_LOCKED:
                mIsSharerPaused = true;
                if (mIsDrawing) {
                    setDrawing(false);
                    notifyListener(ACTION_CLOSE_DRAW_ON, null);
                }
                if (mDrawView != null) {
                    mDrawView.clearAllLineCanvas();
                }
                updateViews();
                break;
            case EVENT_SHARER_RESUMED:
                mIsSharerPaused = false;
                updateViews();
                break;
            case EVENT_SKETCH_REMOTE_CLOSE:
                if (mDrawView != null) {
                    mDrawView.clearAllLineCanvas();
                }
                break;
            case EVENT_CALL_COUNTDOWN:
                if (mStatusText != null && data != null) {
                    mStatusText.setText(getString(R.string.hicall_share_initiator_sharing) + " " + data);
                }
                break;
            case EVENT_OTHER_INCOMING_CALL:
                if (mDrawView != null) {
                    mDrawView.sendPointDataIfHasOtherInCall();
                }
                break;
            default:
                break;
        }
    }

    private void receiveLineData(String data) {
        if (mDrawView == null || data == null) {
            return;
        }
        try {
            mDrawView.parseLineData(new JSONObject(data), mCoordinateUtils, mCanvasParams);
        } catch (JSONException e) {
            Log.error(TAG, "receiveLineData: bad line data");
        }
    }

    private void handleEvent(String event, Bundle extras) {
        Log.info(TAG, "drawOnEvent: event = " + event);
        switch (event) {
            case EVENT_REMOTE_SKETCH_SCREEN_PARA:
                // The sharer's screen: the size the receiver draws over.
                if (extras != null) {
                    mCoordinateUtils.setRemoteWidth(extras.getInt("sketch_screen_width", 0));
                    mCoordinateUtils.setRemoteHight(extras.getInt("sketch_screen_hight", 0));
                }
                break;
            case EVENT_REMOTE_SKETCH_PANEL_PARA:
                // The receiver's drawing panel: the frame of the lines it sends.
                if (extras != null) {
                    mCoordinateUtils.setRemoteWidth(extras.getInt("sketch_panel_width", 0));
                    mCoordinateUtils.setRemoteHight(extras.getInt("sketch_panel_hight", 0));
                }
                break;
            case EVENT_CONFIGURATION_CHANGE:
            case EVENT_UPDATE_CANVAS_ON_CURVED_INFO:
                if (mCanvasParams != null) {
                    setCanvasBounds(mCanvasParams);
                    updateWindow(mDrawView, mCanvasParams);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The window's actions and the share state, answered by ShareScreenManager.
     */
    public interface FloatingWindowListener {
        /**
         * An action of the window (1 stop my share, 5 close drawing, 7 line data, 8 open drawing).
         *
         * @param event the action
         * @param data its data
         */
        void onDrawEvent(int event, String data);

        /**
         * The share state.
         *
         * @return the state
         */
        int getState();

        /**
         * Sets the share state.
         *
         * @param state the state
         */
        void setState(int state);
    }

    /**
     * The local binder ShareScreenManager talks to.
     */
    public class FloatingWindowBinder extends Binder {
        /**
         * Sets who gets the window's actions.
         *
         * @param listener the listener
         */
        public void setCallback(FloatingWindowListener listener) {
            mListener = listener;
        }

        /**
         * Sets the side of the share and shows the windows of that side.
         *
         * @param isOriginator true on the sharer's side
         */
        public void setIsOriginator(boolean isOriginator) {
            if (mDrawView != null && mIsOriginator != isOriginator) {
                removeWindows();
            }
            mIsOriginator = isOriginator;
            showWindows();
        }

        /**
         * Hands on an event of the share.
         *
         * @param event the event
         * @param data its data
         */
        public void drawOnEvent(int event, String data) {
            handleEvent(event, data);
        }

        /**
         * Hands on an event of the share with its extras.
         *
         * @param event the event
         * @param extras its extras
         */
        public void drawOnEvent(String event, Bundle extras) {
            if (event != null) {
                handleEvent(event, extras);
            }
        }
    }
}
