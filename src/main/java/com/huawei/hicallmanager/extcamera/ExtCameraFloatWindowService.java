/*
 * Runs a floating overlay window for a call and keeps it in step with the call's state. onCreate
 * prepares a shared LayoutParams and registers listeners with InCallListenerDispatcher and
 * ConnectionVoipService. onStartCommand inflates the window only once the overlay permission is
 * granted. The window is added to the WindowManager only after two inputs have both arrived: the
 * contact info, fetched asynchronously, and a window location sent by ConnectionVoipService. After
 * that, dispatcher callbacks switch the same FloatLayout between the outgoing, video and voice
 * layouts. Each switch resizes and moves the window by editing mLayoutParams and passing it to
 * updateViewLayout, while a one-second CallTimer refreshes the elapsed time. When the call
 * disconnects, or an end button is pressed, the video surfaces are detached and the service stops
 * itself, which releases every listener in onDestroy.
 */
package com.huawei.hicallmanager.extcamera;

import static android.view.WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
import static android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telecom.InCallService;
import android.telephony.PhoneNumberUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallTimer;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.ContactInfoCache;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.InCallDateUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;

import java.lang.ref.WeakReference;

/**
 * Receives end-button clicks through View.OnClickListener, taps on the floating video through
 * FloatingOnTouchListener.OnClickListener, and remote-video on/off events from the dispatcher, and
 * routes all of them into the window state held in this instance.
 */
public class ExtCameraFloatWindowService extends Service implements View.OnClickListener,
        FloatingOnTouchListener.OnClickListener,
        InCallListenerDispatcher.VoipRemoteEnableVideoListener {
    private static final String TAG = "ExtCameraFloatWindowService";

    /**
     * Set in onCreate and cleared in onDestroy, so getService returns null whenever no instance is
     * alive.
     */
    private static ExtCameraFloatWindowService sExtCameraService = null;

    /**
     * Divisor used to find the screen midpoint in updateWindowLocation.
     */
    private static final int SCREEN_HALF = 2;

    /**
     * Corner radius in dp, converted once into the pixel value mRadius that both outline providers
     * use.
     */
    private static final int RADIUS = 8;

    /**
     * Size in dp of the outgoing and voice window. At 480 dpi, 160 dp becomes 160 * 480 / 160 =
     * 480 px wide and 36 dp becomes 108 px high.
     */
    private static final int WINDOW_WIDTH = 160;
    private static final int WINDOW_HEIGHT = 36;

    /**
     * Short side of the video window in dp. The long side is this value scaled by the screen's
     * long-to-short ratio.
     */
    private static final int VIDEO_HEIGHT = 64;

    private static final int CAAS_SHADOW_RADIUS = 6;

    /**
     * Margins in dp from the screen edges. Which one is applied horizontally depends on the
     * orientation or device type, so the two are swapped between portrait and landscape
     * placements.
     */
    private static final int DISTANCE_X = 24;
    private static final int DISTANCE_Y = 16;

    /**
     * STOP arrives from ConnectionVoipService and ends the call. CALL_STOP is sent to the Caas
     * service from onDestroy.
     */
    private static final int STOP = 101;
    private static final int CALL_STOP = 102;

    private static final long CALL_TIME_UPDATE_INTERVAL = 1000;

    /**
     * After this many milliseconds the time and name overlay is hidden. The three codes after it
     * are the message kinds UiHandler understands; the two public ones can be posted by other
     * classes through the handler given to FloatLayout.
     */
    private static final int MAKE_BUTTON_HIDE_TIME = 5000;
    private static final int MAKE_LAYOUT_HIDE = 0;
    public static final int EXIT_WARNING = 1;
    public static final int RESUME_EXIT_WARNING = 2;

    /**
     * A location whose x equals this value counts as "no saved location", and setFloatViewLocation
     * leaves the current coordinates untouched.
     */
    private static final int INVALID_VALUE = -1000;
    /**
     * LTR when the shown name is really the number, otherwise inherited; applied to every name
     * TextView.
     */
    private int mNameDirection;
    /**
     * 1 means the video window is laid out wider than tall, 0 taller than wide.
     * updateWindowSizeByVideoDirection compares incoming directions against this value.
     */
    private int mVideoDirection = 1;

    private CallTimer mCallTimer;
    /**
     * Set by the first timer tick, so that showVoiceView does not start the timer a second time
     * when the call moves on from video.
     */
    private boolean mIsCallTimerRunning = false;
    /**
     * Makes removeVideoSurface detach the surfaces at most once during the service's life, even
     * though both the disconnect path and the video-to-voice path call it.
     */
    private boolean mIsRemoveVideoSurface = false;
    /**
     * True once showOutGoingView has added the window. The video and voice views refuse to build
     * without it, and onDestroy removes the view only when it is set.
     */
    private boolean mIsOutGoingViewAdd;
    /**
     * Long side minus short side of the video window. The window is shifted by this amount when it
     * changes orientation so that the edge nearest the screen border stays in place.
     */
    private int mMoveDistance = 0;
    /**
     * Once true, the elapsed time goes to the voice layout and later voice requests are ignored.
     */
    private boolean mIsVoiceCall = false;
    private Surface mLocalSurface;
    private Surface mRemoteSurface;
    private TextureView mLocalTextureView;
    private TextureView mRemoteTextureView;
    private String mPeopleName;
    private AlertDialog mVoipDialog;

    /**
     * Filled in by ContactInfoCacheCallbackEx. While it is null, showOutGoingView cannot add the
     * window.
     */
    private ContactInfoCache.ContactCacheEntry mPrimaryContactInfo;
    private ContextThemeWrapper mThemeContext;

    private WindowManager mWindowManager;

    /**
     * The one LayoutParams shared by every size, location and flag method. Changes reach the
     * screen only through addView or updateViewLayout.
     */
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Real screen size captured in init. mSizeMax and mSizeMin hold its longer and shorter side,
     * independent of orientation, for the aspect-ratio math.
     */
    private Point mSize;
    private int mSizeMax;
    private int mSizeMin;
    private int mRadius;
    /**
     * Placeholder shown in place of the remote video while the remote side has video turned off.
     * Taps on it also reach onFloatClick.
     */
    private FrameLayout mCaasNoneOfFloatView;
    private FloatLayout mFloatView;

    private View mCallBackground;

    /**
     * Saved positions sent by ConnectionVoipService. The call location also triggers the first
     * showOutGoingView.
     */
    private Point mCallViewLocation;

    private Point mVideoViewLocation;

    private View mCallTimeLayout;

    private View mCallingEndLayout;
    private View mVideoEndLayout;

    private TextView mVtElapsedTime;
    private TextView mInCallName;
    private TextView mContactName;

    private ViewGroup mPrimaryCallInfo;
    private ViewGroup mCallVideo;

    /**
     * Shared connection singleton. It is bound in onCreate and unbound in onDestroy, together with
     * its event listener.
     */
    private ConnectionVoipService mConnectionVoip;
    private Call mCall;

    private View mVoicePhoneLayout;
    private TextView mVoiceContactName;
    private TextView mVoiceCallTime;
    private View mVoiceEndLayout;

    /**
     * Reacts only to calls that report isVirtualCamera. It detaches the surfaces before stopSelf
     * so that onDestroy runs with the video call already cleared.
     */
    private final InCallListenerDispatcher.DisconnectCallListener mDisconnectCallListener =
            (call) -> {
                if (call == null) {
                    return;
                }
                Log.debug(TAG, "onCallDisconnect isVir:" + call.isVirtualCamera());
                if (call.isVirtualCamera()) {
                    ExtCameraFloatWindowService.this.removeVideoSurface(call);
                    ExtCameraFloatWindowService.this.stopSelf();
                }
            };

    /**
     * Passes the new remote video direction to the window resize logic, which ignores repeats and
     * some device types.
     */
    private final InCallListenerDispatcher.RemoteVideoDirectionListener mRemoteVideoDirectionListener =
            (direction) -> {
                ExtCameraFloatWindowService.this.updateWindowSizeByVideoDirection(direction);
            };

    /**
     * Each callback is guarded so that the video view is built only while no call is bound, and
     * the voice view only once.
     */
    private final InCallListenerDispatcher.StartFloatingVideoListener mStartFloatingVideoListener =
            new InCallListenerDispatcher.StartFloatingVideoListener() {
                @Override
                public void handleVideoToVoice(Call call) {
                    ExtCameraFloatWindowService.this.removeVideoSurface(call);
                    if (!ExtCameraFloatWindowService.this.mIsVoiceCall) {
                        ExtCameraFloatWindowService.this.showVoiceView(call);
                    }
                }

                @Override
                public void showFloatingVideo(Call call) {
                    if (ExtCameraFloatWindowService.this.mCall == null) {
                        ExtCameraFloatWindowService.this.showVideoView(call);
                    }
                }

                @Override
                public void showFloatingVoice(Call call) {
                    if (!ExtCameraFloatWindowService.this.mIsVoiceCall) {
                        ExtCameraFloatWindowService.this.showVoiceView(call);
                    }
                }
            };

    private final ConnectionVoipService.EventFromVoipServiceListener mEventFromVoipServiceListener =
            new ConnectionVoipService.EventFromVoipServiceListener() {
                @Override
                public void sendEventToClient(int event) {
                    // Other event codes are ignored. endVideoCall falls back to the active or
                    // outgoing call if mCall is still null.
                    if (event == STOP) {
                        ExtCameraFloatWindowService.this.endVideoCall(mCall);
                    }
                }

                @Override
                public void setFloatViewLocation(int type, Point point) {
                    Log.info(TAG, "setFloatViewLocation type: " + type);
                    // Type 2 carries the call-window position, and any other type carries the
                    // video-window position.
                    if (type == 2) {
                        ExtCameraFloatWindowService.this.mCallViewLocation = point;
                        // Whichever arrives last, contact info or this location, is the one that
                        // actually adds the window, because showOutGoingView needs both.
                        ExtCameraFloatWindowService.this.showOutGoingView();
                    } else {
                        ExtCameraFloatWindowService.this.mVideoViewLocation = point;
                    }
                }
            };

    /**
     * Single handler for the delayed hide and the flag changes. onDestroy clears everything still
     * queued on it.
     */
    private final UiHandler mHandler = new UiHandler(this);

    /**
     * Holds the service only through a WeakReference, so messages still queued after the service
     * is gone are logged and dropped instead of touching its views.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<ExtCameraFloatWindowService> mRef;

        public UiHandler(ExtCameraFloatWindowService service) {
            mRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ExtCameraFloatWindowService extCameraService = mRef.get();
            if (extCameraService == null) {
                Log.error(TAG, "handleMessage return for invalid reference");
                return;
            }

            switch (msg.what) {
                case MAKE_LAYOUT_HIDE:
                    // Delayed hide posted by showVideoView and onFloatClick; a tap re-shows the
                    // layout and restarts this countdown.
                    extCameraService.mCallTimeLayout.setVisibility(View.GONE);
                    break;
                case EXIT_WARNING:
                    // Adds FLAG_NOT_FOCUSABLE to the base flags, so the window stops taking input
                    // focus until RESUME_EXIT_WARNING restores the base set.
                    extCameraService.setWindowLpFlag(FLAG_LAYOUT_INSET_DECOR
                            | FLAG_LAYOUT_IN_SCREEN
                            | FLAG_NOT_TOUCH_MODAL
                            | FLAG_NOT_FOCUSABLE);
                    break;
                case RESUME_EXIT_WARNING:
                    extCameraService.setWindowLpFlag(FLAG_LAYOUT_INSET_DECOR
                            | FLAG_LAYOUT_IN_SCREEN
                            | FLAG_NOT_TOUCH_MODAL);
                    break;
                default:
                    Log.error(TAG, "Unknown msg.what=" + msg.what);
                    break;
            }
        }
    }

    // device type change listener
    private InCallListenerDispatcher.VoipDeviceTypeListener mVoipDeviceTypeListener =
            new VoipDeviceTypeChangeListener();

    /**
     * Resizes the video window when the call's device type becomes known. Null calls are skipped.
     */
    public class VoipDeviceTypeChangeListener implements InCallListenerDispatcher.VoipDeviceTypeListener {
        @Override
        public void onGetDeviceType(Call call) {
            if (call != null) {
                ExtCameraFloatWindowService.this.updateWindowSizeByDeviceType(call);
            }
        }
    }

    /**
     * init must run first because it obtains the WindowManager that the later window methods use.
     * The listener added last is removed again in onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.debug(TAG, "onCreate");
        init();
        setService(this);
        mThemeContext = new ContextThemeWrapper(this, CallUtils.getDialogThemeId());
        mConnectionVoip = ConnectionVoipService.getInstance();
        mConnectionVoip.bindRemoteService();
        mConnectionVoip.addEventFromVoipServiceListener(mEventFromVoipServiceListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.debug(TAG, "onStartCommand");
        // Each start command re-checks the permission. The window is built and the service is
        // marked running only when drawing overlays is allowed.
        checkOverlayPermissionBeforeShowWindow();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.debug(TAG, "onDestroy.");
        // Clearing the flag first lets startService launch a new instance after this one is gone.
        setServiceStatus(false);
        dismissVoipDialog();
        // Stops the periodic time updates so no tick touches views after the service is destroyed.
        mCallTimer.cancel();
        mConnectionVoip.sendEventToCaasService(CALL_STOP);
        InCallListenerDispatcher.getInstance().removeDisconnectCallListener(mDisconnectCallListener);
        InCallListenerDispatcher.getInstance().removeRemoteVideoDirectionListener(
                mRemoteVideoDirectionListener);
        InCallListenerDispatcher.getInstance().
                removeStartFloatingVideoListener(mStartFloatingVideoListener);
        InCallListenerDispatcher.getInstance().
                removeDeviceTypeListener(mVoipDeviceTypeListener);
        InCallListenerDispatcher.getInstance().removeVoipRemoteEnableVideoListener(this);
        // All pending messages are removed, so none can reach setWindowLpFlag after the view has
        // been removed.
        mHandler.removeCallbacksAndMessages(null);
        // The view is removed only if showOutGoingView actually added it; an inflated but never
        // added view needs no removal.
        if (mFloatView != null && mIsOutGoingViewAdd) {
            mWindowManager.removeView(mFloatView);
        }
        mConnectionVoip.removeEventFromVoipServiceListener(mEventFromVoipServiceListener);
        mConnectionVoip.unbindRemoteService();
        // Cleared last, so getService keeps returning this instance while the cleanup above runs.
        setService(null);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Click ids fall into two groups: the connected-call end buttons, which go through
        // endVideoCall, and the pre-connection end buttons.
        if (view == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.video_endbutton_layout:
            case R.id.video_endbutton:
            case R.id.voice_endbutton_layout:
            case R.id.voice_endbutton:
                Log.info(TAG, "endVideoCall.");
                endVideoCall(mCall);
                break;
            case R.id.calling_endbutton_layout:
            case R.id.calling_end_button:
                Log.info(TAG, "no connect endVideoCall.");
                // Before the window has turned into a video or voice view, mCall is not yet set,
                // so the ongoing call is hung up through InCallPresenter.
                InCallPresenter.getInstance().hangUpOngoingCall(InCallApp.getContext());
                break;
            default:
                Log.debug(TAG, "invalid click.");
                break;
        }
    }

    @Override
    public void onFloatClick() {
        Log.info(TAG, "show mVTCallTimeLayout.");
        // Removing the pending hide first makes each tap grant a full five seconds of visibility
        // instead of letting an older countdown cut it short.
        mHandler.removeMessages(MAKE_LAYOUT_HIDE);
        mCallTimeLayout.setVisibility(View.VISIBLE);
        mCallTimeLayout.bringToFront();
        mHandler.sendEmptyMessageDelayed(MAKE_LAYOUT_HIDE, MAKE_BUTTON_HIDE_TIME);
    }

    @Override
    public void onRemoteEnableVideo() {
        uncoverRemoteSurface();
    }

    @Override
    public void onRemoteUnableVideo() {
        coverRemoteSurface();
    }

    /**
     * start the ExtCameraService with a intent
     */
    public static void startService() {
        // sIsRunning turns true only after the overlay permission check passes, so calling this
        // again after the user grants the permission starts a fresh attempt.
        if (!sIsRunning) {
            Intent intent = new Intent(InCallApp.getContext(), ExtCameraFloatWindowService.class);
            InCallApp.getContext().startService(intent);
        }
    }

    /**
     * Synchronized because getService can be read from outside the service's own lifecycle
     * callbacks.
     */
    private static synchronized void setService(ExtCameraFloatWindowService service) {
        sExtCameraService = service;
    }

    public static ExtCameraFloatWindowService getService() {
        return sExtCameraService;
    }

    /**
     * Tracks whether the window was actually shown, not merely whether the service object exists.
     */
    private static boolean sIsRunning = false;

    private static void setServiceStatus(boolean isRunning) {
        sIsRunning = isRunning;
    }

    /**
     * query ExtCameraFloatWindowService is Running
     *
     * @return boolean
     */
    public static boolean getServiceStatus() {
        return sIsRunning;
    }

    /**
     * Returns early, leaving every field unset, when the system service is not a WindowManager.
     */
    private void init() {
        Object object = getSystemService(Context.WINDOW_SERVICE);
        if (!(object instanceof WindowManager)) {
            Log.info(TAG, "init():object instanceof WindowManager is fail");
            return;
        }
        mWindowManager = (WindowManager) object;

        mLayoutParams = new WindowManager.LayoutParams();

        mLayoutParams.type =
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // The overlay type above lets the window float over other apps, which is why the overlay
        // permission is checked before it is shown.
        WindowManagerApi.create().setTrustedOverlay(mLayoutParams);

        mLayoutParams.format = PixelFormat.RGBA_8888;

        mLayoutParams.gravity = Gravity.TOP | Gravity.START;

        // Starts without FLAG_NOT_FOCUSABLE; UiHandler switches that flag on and off later.
        mLayoutParams.flags = (FLAG_LAYOUT_INSET_DECOR
                | FLAG_LAYOUT_IN_SCREEN
                | FLAG_NOT_TOUCH_MODAL
        );

        mLayoutParams.width = getPixelsFromDp(WINDOW_WIDTH);
        mLayoutParams.height = getPixelsFromDp(WINDOW_HEIGHT);
        // For a portrait 1080x2340 screen at 480 dpi, x = 1080 - (160+16)*3 = 552 and y = 2340 -
        // (36+24)*3 = 2160. In landscape, the two margins are swapped.
        mSize = getScreenSize();
        if (mSize.x > mSize.y) {
            mLayoutParams.x = mSize.x - getPixelsFromDp(WINDOW_WIDTH + DISTANCE_X);
            mLayoutParams.y =
                    mSize.y - getPixelsFromDp(WINDOW_HEIGHT + DISTANCE_Y);
            mSizeMax = mSize.x;
            mSizeMin = mSize.y;
        } else {
            mLayoutParams.x = mSize.x - getPixelsFromDp(WINDOW_WIDTH + DISTANCE_Y);
            mLayoutParams.y = mSize.y - getPixelsFromDp(WINDOW_HEIGHT + DISTANCE_X);
            mSizeMax = mSize.y;
            mSizeMin = mSize.x;
        }

        mRadius = getPixelsFromDp(RADIUS);

        // Each tick marks the timer as running and recomputes the time from the call's connect
        // time, so a missed tick never causes drift.
        mCallTimer = new CallTimer(new Runnable() {
            @Override
            public void run() {
                mIsCallTimerRunning = true;
                updateCallTime();
            }
        });

        // Each listener added here has a matching removal in onDestroy.
        InCallListenerDispatcher.getInstance().addDisconnectCallListener(mDisconnectCallListener);
        InCallListenerDispatcher.getInstance().addRemoteVideoDirectionListener(
                mRemoteVideoDirectionListener);
        InCallListenerDispatcher.getInstance().
                addStartFloatingVideoListener(mStartFloatingVideoListener);
        InCallListenerDispatcher.getInstance().addDeviceTypeListener(mVoipDeviceTypeListener);
        InCallListenerDispatcher.getInstance().addVoipRemoteEnableVideoListener(this);
    }

    private void setDialogWindowOverlay() {
        // Setting the window type to an overlay lets the dialog be shown from a service, which has
        // no activity window.
        Window window = mVoipDialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
    }

    /**
     * There are three outcomes: no dialog yet creates and shows one and hides the floating window;
     * a dialog that exists but is not showing is shown again; a dialog already on screen is left
     * alone.
     */
    public void showVoipDialog(Call call) {
        if (mVoipDialog == null) {
            mVoipDialog = createVoipAlertDialog(call);
            // Unknown dialog types produce no dialog, and the window stays visible.
            if (mVoipDialog == null) {
                return;
            }
            Log.debug(TAG, "show the voip dialog");
            setDialogWindowOverlay();
            mVoipDialog.show();
            if (mFloatView != null) {
                mFloatView.setVisibility(View.INVISIBLE);
            }
            // Marks the call so that callers can tell the dialog has already been offered for it.
            call.setHasShowVoipDialog(true);
        } else if (!mVoipDialog.isShowing()) {
            setDialogWindowOverlay();
            mVoipDialog.show();
        } else {
            Log.debug(TAG, "do nothing because dialog has been showing");
        }
    }

    private AlertDialog createOutgoingDialog(Call call) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThemeContext);
        int titleId = R.string.hicall_network_data_dialog_title;
        // The message text depends on the region check; the title and buttons are the same either
        // way.
        int contentId = LoginUtils.isLatinAmericaRegion()
                ? R.string.hicall_using_data_content_telcel : R.string.hicall_using_data_content;
        int continueId = R.string.button_continue;
        int cancelId = R.string.cancel;
        builder.setTitle(titleId)
                .setMessage(contentId)
                .setPositiveButton(continueId, (dialog, which) -> {
                    call.setVoipDialogType(-1);
                    voipDialogClick(call, "continue");
                });

        // For dialog type 0, cancelling disconnects the call. For type 1, cancelling leads to the
        // second dialog, type 4, instead of hanging up.
        if (call.getVoipDialogType() == 0) {
            builder.setNegativeButton(cancelId, (dialog, which) -> {
                        disconnectCallForDialog(call);
                    })
                    .setOnCancelListener(dialog -> disconnectCallForDialog(call));
        } else {
            builder.setNegativeButton(cancelId, (dialog, which) -> {
                        showAnotherVoipDialog(call);
                    })
                    .setOnCancelListener(dialog -> showAnotherVoipDialog(call));
        }
        AlertDialog alertDialog = builder.create();
        CaasUtils.setDialogCaasTheme(alertDialog);
        return alertDialog;
    }

    /**
     * The "know_it" event is sent when the dialog is built, before the user has chosen anything.
     */
    private AlertDialog createEnableTrafficSaveModeDialog(Call call) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThemeContext);
        int titleId = R.string.hicall_open_save_data_mode;
        int contentId = R.string.hicall_open_save_data_mode_content;
        int startId = R.string.numbermark_enable;
        int cancelId = R.string.cancel;
        TelecomAdapter.getInstance().sendCallEvent(call.getId(), "know_it", null);
        AlertDialog alertDialog = builder.setTitle(titleId)
                .setMessage(contentId)
                .setPositiveButton(startId, (dialog, which) -> {
                    voipDialogClick(call, "start_saving_mode");
                    call.setVoipDialogType(-1);
                    Toast toast = CallUtils.makeText(InCallApp.getContext(),
                            R.string.hicall_opened_save_data_mode,
                            Toast.LENGTH_SHORT);
                    if (toast != null) {
                        toast.show();
                    }
                })
                .setNegativeButton(cancelId, (dialog, which) -> {
                    disconnectCallForDialog(call);
                })
                .setOnCancelListener(dialog -> {
                    disconnectCallForDialog(call);
                })
                .create();
        CaasUtils.setDialogCaasTheme(alertDialog);
        return alertDialog;
    }

    private AlertDialog createRoamVerificationDialog(Call call) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThemeContext);
        int contentId = R.string.hicall_roam_verification_dialog_content;
        int continueId = R.string.button_continue;
        int cancelId = R.string.cancel;
        // Backing out of the roam verification, by cancel or back, disconnects the call; only
        // Continue sends the agreement event.
        AlertDialog alertDialog = builder.setOnCancelListener(dialog -> disconnectCallForDialog(call))
                .setNegativeButton(cancelId, (dialog, which) -> {
                    disconnectCallForDialog(call);
                })
                .setPositiveButton(continueId, (dialog, which) -> {
                    call.setVoipDialogType(-1);
                    voipDialogClick(call, "event_voip_agree_roam");
                })
                .setMessage(contentId).create();
        CaasUtils.setDialogCaasTheme(alertDialog);
        return alertDialog;
    }

    private AlertDialog createRoamNotificationDialog(Call call) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThemeContext);
        int contentId = R.string.hicall_roam_notification_dialog_content;
        int okId = R.string.ok;
        // The roam notice only informs. Cancelling just clears the dialog state and shows the
        // window again, while OK also sends the acknowledgement event.
        AlertDialog alertDialog = builder.setOnCancelListener(dialog -> {
            call.setVoipDialogType(-1);
            mVoipDialog = null;
            if (mFloatView != null) {
                mFloatView.setVisibility(View.VISIBLE);
            }
        }).setPositiveButton(okId, (dialog, which) -> {
            call.setVoipDialogType(-1);
            voipDialogClick(call, "event_voip_know_roam");
        })
                .setMessage(contentId).create();
        CaasUtils.setDialogCaasTheme(alertDialog);
        return alertDialog;
    }

    /**
     * Resets the dialog type before disconnecting, so the same dialog is not offered again for
     * this call.
     */
    private void disconnectCallForDialog(Call call) {
        call.setVoipDialogType(-1);
        TelecomAdapter.getInstance().disconnectCall(call.getId());
    }

    /**
     * Chooses the dialog by the call's dialog type: 8 picks the roam dialog by call direction, 0
     * and 1 share the outgoing dialog, 4 is the traffic-save dialog, and anything else yields
     * null.
     */
    private AlertDialog createVoipAlertDialog(Call call) {
        if (call == null) {
            return null;
        }
        int voipDialogType = call.getVoipDialogType();
        AlertDialog alertDialog = null;
        switch (voipDialogType) {
            case 8:
                alertDialog = call.isIncoming() ? createRoamNotificationDialog(call) :
                        createRoamVerificationDialog(call);
                break;
            case 0:
            case 1:
                alertDialog = createOutgoingDialog(call);
                break;
            case 4:
                alertDialog = createEnableTrafficSaveModeDialog(call);
                break;
            default:
                Log.error(TAG, "invalid dialog type");
                break;
        }
        return alertDialog;
    }

    private void showAnotherVoipDialog(Call call) {
        Log.debug(TAG, "create another dialog for provincial traffic mode");
        // Clearing mVoipDialog makes showVoipDialog build the type 4 dialog instead of showing the
        // old one again.
        call.setVoipDialogType(4);
        mVoipDialog = null;
        showVoipDialog(call);
    }

    /**
     * Used by onDestroy so no dialog window outlives the service.
     */
    private void dismissVoipDialog() {
        if (mVoipDialog != null) {
            mVoipDialog.dismiss();
            mVoipDialog = null;
        }
    }

    /**
     * Nulling the dialog before sending the event means the next showVoipDialog builds a new
     * dialog. The floating window is shown again only when a call is given.
     */
    private void voipDialogClick(Call call, String event) {
        Log.debug(TAG, "voip dialog click event" + event);
        mVoipDialog = null;
        if (call != null) {
            if (mFloatView != null) {
                mFloatView.setVisibility(View.VISIBLE);
            }
            TelecomAdapter.getInstance().sendCallEvent(call.getId(), event, null);
        }
    }

    private void checkOverlayPermissionBeforeShowWindow() {
        if (!Settings.canDrawOverlays(this)) {
            Log.debug(TAG, "checkOverlayPermissionBeforeShowWindow: "
                    + "cannot draw overlays. packageName = " + getPackageName());
            // The settings screen opens in a new task because a service has no task of its own. If
            // no activity handles the intent, the attempt is only logged.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.error(TAG, "activity not found");
            }
        } else {
            Log.debug(TAG, "checkOverlayPermissionBeforeShowWindow: can draw.");
            setServiceStatus(true);
            showFloatingWindow();
        }
    }

    private void showFloatingWindow() {
        Log.debug(TAG, "showFloatingWindow.");
        // An attached view from an earlier start command is removed first so that the new
        // inflation does not stack a second window.
        if (mFloatView != null && mFloatView.isAttachedToWindow()) {
            try {
                mWindowManager.removeView(mFloatView);
            } catch (IllegalArgumentException e) {
                Log.error(TAG, "showFloatingWindow IllegalArgumentException");
            }
        }
        View view = LayoutInflater.from(this).inflate(
                R.layout.extcamera_floating_window_display,
                null);
        // The layout's root must be a FloatLayout, or nothing further is set up.
        if (!(view instanceof FloatLayout)) {
            Log.info(TAG, "showFloatingWindow():view instanceof FloatLayout is fail");
            return;
        }
        mFloatView = (FloatLayout) view;
        mPrimaryCallInfo = mFloatView.findViewById(R.id.nameAndstated);
        // Touch listeners built with a null callback report no clicks. Those built with this one
        // route taps on the placeholder to onFloatClick.
        mPrimaryCallInfo.setOnTouchListener(new FloatingOnTouchListener(mWindowManager,
                mLayoutParams, mFloatView, null));
        mContactName = mFloatView.findViewById(R.id.contactname);
        mCallingEndLayout = mFloatView.findViewById(R.id.calling_endbutton_layout);
        mCallBackground = mFloatView.findViewById(R.id.extcamera_call_background);
        setOutlineForView(mCallBackground);
        mCaasNoneOfFloatView = mFloatView.findViewById(R.id.noneOfFloatView);
        mCaasNoneOfFloatView.setOnTouchListener(new FloatingOnTouchListener(mWindowManager,
                mLayoutParams, mFloatView, this));
        setOutlineForView(mCaasNoneOfFloatView);
        mCallingEndLayout.setOnClickListener(this);
        ImageButton callingEndButton = mFloatView.findViewById(R.id.calling_end_button);
        callingEndButton.setOnClickListener(this);
        // Starts the asynchronous contact lookup whose completion leads to showOutGoingView.
        findContactInfo();

        // open speaker
        CallUtils.openSpeaker();
    }

    private void findContactInfo() {
        CallList callList = CallList.getInstance();
        ContactInfoCache contactInfoCache = ContactInfoCache.getInstance();
        if (callList != null) {
            Call call = callList.getFirstCall();
            if (call != null) {
                // Two lookups may each complete and call showOutGoingView. After the window is
                // added, later completions only refresh the name.
                contactInfoCache.findInfo(call, new ContactInfoCacheCallbackEx());
                contactInfoCache.findCaasInfo(call, new ContactInfoCacheCallbackEx());
            }
        }
    }

    private void showOutGoingView() {
        Log.info(TAG, "showOutGoingView.");
        // Needs contact info and a call location and must not add the window twice. If it was
        // already added, the name is still refreshed with the latest info.
        if (mPrimaryContactInfo == null || mIsOutGoingViewAdd || mCallViewLocation == null) {
            Log.error(TAG, "primaryInfo: " + (mPrimaryContactInfo == null)
                    + " isOutGoingViewAdd: " + mIsOutGoingViewAdd
                    + " location: " + (mCallViewLocation == null));
            if (mIsOutGoingViewAdd) {
                updateContactName();
            }
            return;
        }
        mIsOutGoingViewAdd = true;
        updateContactName();
        mPrimaryCallInfo.setVisibility(View.VISIBLE);
        // Passing false applies the saved call location with no orientation offset.
        setFloatViewLocation(mCallViewLocation, false);
        // Gives the FloatLayout the handler, so it can post the UiHandler messages.
        mFloatView.setHandler(mHandler);
        mWindowManager.addView(mFloatView, mLayoutParams);
    }

    private void showVideoView(Call call) {
        mCall = call;
        Log.info(TAG, "showVideoView DeviceType: " + mCall.getVoipDeviceType());
        // If the outgoing window was never shown, the call is ended instead of switching to video.
        if (!mIsOutGoingViewAdd) {
            endVideoCall(call);
            return;
        }
        mPrimaryCallInfo.setVisibility(View.GONE);
        // The window is resized before the video views are set up, so the texture views are
        // created at their final size.
        updateWindowSizeForVideo();

        mCallVideo = mFloatView.findViewById(R.id.floating_video);
        initTimeAndLabelView();
        mCallTimeLayout.setVisibility(View.VISIBLE);
        setRemoteTextureView();
        mCallTimeLayout.bringToFront();

        // make the button disappear after MAKE_BUTTON_HIDE_TIME,
        // and it will appear when the screen is clicked
        mHandler.sendEmptyMessageDelayed(MAKE_LAYOUT_HIDE, MAKE_BUTTON_HIDE_TIME);
        setLocalTextureView();
        mCallVideo.setVisibility(View.VISIBLE);
        // The timer is started here and updates the video time label until the call moves to voice
        // or ends.
        mCallTimer.start(CALL_TIME_UPDATE_INTERVAL);
        mInCallName.setText(mPeopleName);
        mInCallName.setTextDirection(mNameDirection);
    }

    /**
     * Landscape for device type 7, portrait otherwise. On a 1080x2340 screen at 480 dpi, the short
     * side is 64 dp = 192 px, the long side is 192 * 2340 / 1080 = 416 px, and mMoveDistance is
     * 224 px.
     */
    private void updateWindowSizeForVideo() {
        if (mCall == null || mFloatView == null) {
            return;
        }
        if (mCall.getVoipDeviceType() == 7) {
            mLayoutParams.height = getPixelsFromDp(VIDEO_HEIGHT);
            mLayoutParams.width = mLayoutParams.height * mSizeMax / mSizeMin;
            // The default is the bottom-right corner: x = 1080 - 48 - 416 = 616 and y = 2340 - 72
            // - 192 = 2076 in the landscape case.
            mLayoutParams.x = mSize.x - getPixelsFromDp(DISTANCE_Y) - mLayoutParams.width;
            mLayoutParams.y = mSize.y - getPixelsFromDp(DISTANCE_X) - mLayoutParams.height;
            mMoveDistance = mLayoutParams.width - mLayoutParams.height;
            mVideoDirection = 1;
        } else {
            mLayoutParams.width = getPixelsFromDp(VIDEO_HEIGHT);
            mLayoutParams.height = mLayoutParams.width * mSizeMax / mSizeMin;
            mLayoutParams.x = mSize.x - getPixelsFromDp(DISTANCE_X) - mLayoutParams.width;
            mLayoutParams.y = mSize.y - getPixelsFromDp(DISTANCE_Y) - mLayoutParams.height;
            mMoveDistance = mLayoutParams.height - mLayoutParams.width;
            mVideoDirection = 0;
        }
        // A saved video location replaces the computed default, with the x offset applied for
        // devices other than type 7.
        setFloatViewLocation(mVideoViewLocation, true);
        // The layout is updated only on an attached view; otherwise the new params take effect
        // when the view is added.
        if (mFloatView.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
        }
    }

    private void initTimeAndLabelView() {
        mCallTimeLayout = mFloatView.findViewById(R.id.timeandlable);
        mVtElapsedTime = mFloatView.findViewById(R.id.elapsedtime);
        // Both labels get the same shadow so that they stay readable over live video.
        mVtElapsedTime.setShadowLayer(
                CAAS_SHADOW_RADIUS, 0, 1,
                InCallApp.getContext().getResources().getColor(R.color.caas_text_shadow_color));
        mInCallName = mFloatView.findViewById(R.id.vt_contactname);
        mInCallName.setShadowLayer(
                CAAS_SHADOW_RADIUS, 0, 1,
                InCallApp.getContext().getResources().getColor(R.color.caas_text_shadow_color));
        mVideoEndLayout = mFloatView.findViewById(R.id.video_endbutton_layout);
        ImageButton videoEndButton = mFloatView.findViewById(R.id.video_endbutton);
        mVideoEndLayout.setOnClickListener(this);
        videoEndButton.setOnClickListener(this);
    }

    private void updateContactName() {
        if (mPrimaryContactInfo == null || mContactName == null) {
            return;
        }
        mNameDirection = View.TEXT_DIRECTION_INHERIT;
        // When the name equals the number, the text is wrapped as a TTS span so that it is read
        // out as a phone number, and forced left-to-right.
        boolean isGeneratedNo = mPrimaryContactInfo.name.equals(mPrimaryContactInfo.number);
        CharSequence charSequence = mPrimaryContactInfo.name;
        if (isGeneratedNo) {
            charSequence = PhoneNumberUtils.createTtsSpannable(charSequence);
        }
        // The final display text comes from CallUtils.getPhoneName for the first call, and the
        // result is cached in mPeopleName for the video and voice labels.
        charSequence = CallUtils.getPhoneName(this, CallList.getInstance().getFirstCall(),
                charSequence);
        mPeopleName = charSequence.toString();
        if (isGeneratedNo) {
            mNameDirection = View.TEXT_DIRECTION_LTR;
        }
        mContactName.setText(mPeopleName);
        mContactName.setTextDirection(mNameDirection);
    }

    private void showVoiceView(Call call) {
        Log.info(TAG, "showVoiceView.");
        mCall = call;
        // Like showVideoView, this ends the call if the window was never added.
        if (!mIsOutGoingViewAdd) {
            endVideoCall(call);
            return;
        }
        mIsVoiceCall = true;

        updateWindowSizeForVoice();
        mVoicePhoneLayout = mFloatView.findViewById(R.id.voicephonelayout);
        mVoicePhoneLayout.setOnTouchListener(new FloatingOnTouchListener(mWindowManager,
                mLayoutParams, mFloatView, null));
        mVoiceContactName = mFloatView.findViewById(R.id.contactname_voice);
        mVoiceCallTime = mFloatView.findViewById(R.id.voicecalltime);
        mVoiceEndLayout = mFloatView.findViewById(R.id.voice_endbutton_layout);
        ImageButton videoEndButton = mFloatView.findViewById(R.id.voice_endbutton);
        videoEndButton.setOnClickListener(this);
        // If the video view already started the timer, it keeps running; only the output label
        // changes, through mIsVoiceCall.
        if (!mIsCallTimerRunning) {
            mCallTimer.start(CALL_TIME_UPDATE_INTERVAL);
        }
        mVoiceContactName.setText(mPeopleName);
        mVoiceContactName.setTextDirection(mNameDirection);
        mVoiceEndLayout.setOnClickListener(this);
        // The video surfaces are released here, after the voice views are bound, because the video
        // layout is hidden.
        setViewShowOrHideForVoice();
    }

    /**
     * Restores the same size and default corner that init used, then applies any saved call
     * location on top.
     */
    private void updateWindowSizeForVoice() {
        if (mCall == null) {
            return;
        }
        mLayoutParams.width = getPixelsFromDp(WINDOW_WIDTH);
        mLayoutParams.height = getPixelsFromDp(WINDOW_HEIGHT);
        if (mSize.x > mSize.y) {
            mLayoutParams.x = mSize.x - getPixelsFromDp(WINDOW_WIDTH + DISTANCE_X);
            mLayoutParams.y =
                    mSize.y - getPixelsFromDp(WINDOW_HEIGHT + DISTANCE_Y);
        } else {
            mLayoutParams.x = mSize.x - getPixelsFromDp(WINDOW_WIDTH + DISTANCE_Y);
            mLayoutParams.y =
                    mSize.y - getPixelsFromDp(WINDOW_HEIGHT + DISTANCE_X);
        }
        setFloatViewLocation(mCallViewLocation, false);
        mCallBackground.setVisibility(View.VISIBLE);
        // Called on the assumption that the window is attached, which the mIsOutGoingViewAdd guard
        // in showVoiceView provides.
        mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
    }

    private void setViewShowOrHideForVoice() {
        mPrimaryCallInfo.setVisibility(View.GONE);
        if (mCallVideo != null) {
            mCallVideo.setVisibility(View.GONE);
            mCallTimeLayout.setVisibility(View.GONE);
        }
        videoSurfaceRelease();
        mCallBackground.setVisibility(View.VISIBLE);
        mVoicePhoneLayout.setVisibility(View.VISIBLE);
    }

    private void updateWindowSizeByDeviceType(Call call) {
        if (call == null) {
            return;
        }
        Log.debug(TAG, "DeviceType: " + call.getVoipDeviceType());
        // Only video calls with a built window are reshaped. The window is hidden here, and
        // layoutView makes it visible again once the new params are in.
        if (call.isVideoCall() && mFloatView != null) {
            mFloatView.setVisibility(View.INVISIBLE);
            // Device type 7 gets the wide layout and all other types the tall one, matching
            // updateWindowSizeForVideo.
            layoutView(call.getVoipDeviceType() == 7);
        }
    }

    private void updateWindowSizeByVideoDirection(int direction) {
        if (mCall == null || mCallVideo == null) {
            return;
        }
        // A repeated direction is ignored, so the window is not reshaped when nothing has changed.
        if (mVideoDirection == direction) {
            return;
        }
        Log.debug(TAG, "direction: " + direction + " old direction: " + mVideoDirection);
        // Device type 7 keeps its window size regardless of video direction.
        if (mCall.getVoipDeviceType() == 7
                || !mCall.isVideoCall()) {
            return;
        }
        // The new direction is stored before the layout, so a following repeat of the same value
        // is ignored.
        mVideoDirection = direction;
        mFloatView.setVisibility(View.INVISIBLE);
        layoutView(direction == 1);
    }

    /**
     * @param isLandscape true means set the window as landscape, or else portrait
     */
    private void layoutView(boolean isLandscape) {
        // The aspect ratio is recomputed from the screen's long and short sides, so the window
        // always matches the screen's shape, only rotated.
        if (isLandscape) {
            mLayoutParams.height = getPixelsFromDp(VIDEO_HEIGHT);
            mLayoutParams.width = mLayoutParams.height * mSizeMax / mSizeMin;
            // The new size is already set, so the corner adjustment works from the old position
            // with the new dimensions.
            updateWindowLocation(true);
        } else {
            mLayoutParams.width = getPixelsFromDp(VIDEO_HEIGHT);
            mLayoutParams.height = mLayoutParams.width * mSizeMax / mSizeMin;
            updateWindowLocation(false);
        }
        // Shown again only after the update, because both callers hide the window before calling.
        mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
        mFloatView.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the remote video back on top and hides the placeholder. It does nothing before the
     * video views are built.
     */
    private void uncoverRemoteSurface() {
        Log.debug(TAG, "uncoverFloatingRemoteSurface");
        if (mRemoteTextureView == null || mCaasNoneOfFloatView == null) {
            return;
        }
        mRemoteTextureView.setVisibility(View.VISIBLE);
        mCaasNoneOfFloatView.setVisibility(View.GONE);
        mRemoteTextureView.bringToFront();
    }

    private void coverRemoteSurface() {
        Log.debug(TAG, "coverFloatingRemoteSurface");
        if (mRemoteTextureView == null || mCaasNoneOfFloatView == null) {
            return;
        }
        mRemoteTextureView.setVisibility(View.INVISIBLE);
        mCaasNoneOfFloatView.setVisibility(View.VISIBLE);
        // The time layout is raised above the placeholder so that the name and end button stay
        // reachable.
        mCallTimeLayout.bringToFront();
    }

    private void updateCallTime() {
        if (mCall != null) {
            // The elapsed time is the current elapsed realtime minus the call's connect time; once
            // mCall is null, the timer stops itself.
            long time = mCall.getConnectTimeMillis();
            setCallElapsedTime(SystemClock.elapsedRealtime() - time);
        } else {
            mCallTimer.cancel();
        }
    }

    private void setCallElapsedTime(long elapsedTime) {
        // Whole seconds are formatted: 75400 ms becomes 75 s, which formatElapsedTime renders as
        // 01:15. The spoken description uses the full millisecond value.
        String callTime = DateUtils.formatElapsedTime(elapsedTime / CALL_TIME_UPDATE_INTERVAL);
        if (mIsVoiceCall) {
            mVoiceCallTime.setText(callTime);
            mVoiceCallTime.setContentDescription(InCallDateUtils.formatDuration(elapsedTime));
        } else {
            mVtElapsedTime.setText(callTime);
            mVtElapsedTime.setContentDescription(InCallDateUtils.formatDuration(elapsedTime));
        }
    }

    private void removeVideoSurface(Call call) {
        // Calls without a VideoCall, or calls that are not virtual-camera calls, are left
        // untouched.
        InCallService.VideoCall InCallServiceVideoCall = call.getVideoCall();
        if (InCallServiceVideoCall == null) {
            return;
        }
        if (call.isVirtualCamera() && !mIsRemoveVideoSurface) {
            Log.info(TAG, "setLocalVideoToNull.");
            // Both surfaces are cleared and the camera mapping is dropped, so the telephony side
            // stops drawing into surfaces this service is about to release.
            InCallServiceVideoCall.setDisplaySurface(null);
            InCallServiceVideoCall.setPreviewSurface(null);
            InCallCameraManager.getInstance().removeCameraIdForVideoCall(InCallServiceVideoCall);
            mIsRemoveVideoSurface = true;
        }
    }

    private void setFloatViewLocation(Point point, boolean isCallVideo) {
        // A null point or one marked with INVALID_VALUE keeps the params as they are.
        if (point == null || point.x == INVALID_VALUE) {
            return;
        }
        // For video windows on devices other than type 7, x is shifted right by mMoveDistance. The
        // shift is written into the passed Point itself, not into a copy.
        if (isCallVideo && mCall != null
                && mCall.getVoipDeviceType() != 7) {
            point.x = point.x + mMoveDistance;
        }
        mLayoutParams.x = point.x;
        mLayoutParams.y = point.y;
    }

    private void setFloatSurface(Surface surface, boolean isRemote) {
        Log.info(TAG, "enter setFloatSurface. isRemote: " + isRemote);
        // Surfaces are attached only while the bound call is a video call; otherwise the new
        // surface is ignored.
        if (mCall == null || !mCall.isVideoCall()) {
            return;
        }
        Log.info(TAG, "current call is videoCall.");
        InCallService.VideoCall InCallServiceVideoCall = mCall.getVideoCall();
        if (InCallServiceVideoCall == null) {
            Log.error(TAG, "videoCall is invalid.");
            return;
        }
        // set the remote and local video surfaces.
        if (isRemote) {
            InCallServiceVideoCall.setDisplaySurface(surface);
        } else {
            InCallServiceVideoCall.setPreviewSurface(surface);
        }
    }

    private void endVideoCall(Call call) {
        Log.info(TAG, "endVideoCall.");
        // Removing a pending RESUME_EXIT_WARNING stops the window's flags from being rewritten
        // while the call is being torn down.
        mHandler.removeMessages(RESUME_EXIT_WARNING);
        // The call is chosen in this order: the one given, then the active call, then the outgoing
        // call. With none, the service just stops.
        if (call == null) {
            call = CallList.getInstance().getActiveCall();
        }
        if (call == null) {
            call = CallList.getInstance().getOutgoingCall();
        }
        if (call == null) {
            Log.info(TAG, "there is no call.");
            stopSelf();
            return;
        }
        // removeVideoSurface first then disconnect call
        removeVideoSurface(call);
        TelecomAdapter.getInstance().disconnectCall(call.getId());
    }

    private void setLocalTextureView() {
        // The local texture view gets the rounded clip, but its listener hides it as soon as its
        // surface is handed over.
        mLocalTextureView = mFloatView.findViewById(R.id.floating_video_local);
        mLocalTextureView.setSurfaceTextureListener(new LocalSurfaceTextureListener());
        mLocalTextureView.setClipToOutline(true);
    }

    /**
     * Builds the preview Surface once and reuses it for later textures, passes it to the VideoCall
     * as the preview, then hides the local view.
     */
    public class LocalSurfaceTextureListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            Log.info(TAG, "local onSurfaceTextureAvailable: ...");
            if (mLocalSurface == null) {
                mLocalSurface = new Surface(surfaceTexture);
            } else {
                Log.info(TAG, "local onSurfaceTextureAvailable: Replacing with cached surface...");
            }
            setFloatSurface(mLocalSurface, false);
            mLocalTextureView.setVisibility(View.GONE);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            Log.info(TAG, "local onSurfaceTextureDestroyed: ...");
            // The Surface wrapper is released and nulled here, so the next available texture
            // creates a new one.
            if (mLocalSurface != null) {
                mLocalSurface.release();
                mLocalSurface = null;
            }
            // Returning false tells TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width,
                int height) {
            Log.info(TAG, "local onSurfaceTextureSizeChanged: ...");
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }

    private void setRemoteTextureView() {
        mRemoteTextureView = mFloatView.findViewById(R.id.floating_video_remote);
        mRemoteTextureView.bringToFront();
        // Taps on the remote video go to onFloatClick, which brings back the time and end-button
        // layout.
        mRemoteTextureView.setOnTouchListener(new FloatingOnTouchListener(mWindowManager,
                mLayoutParams, mFloatView, this));
        // The outline takes its size from the view's visible rectangle, moved to the origin, so
        // the rounded clip matches what is on screen.
        mRemoteTextureView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (view == null || outline == null) {
                    return;
                }
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                Rect rectOval = new Rect(0, 0, rect.right - rect.left, rect.bottom - rect.top);
                outline.setRoundRect(rectOval, mRadius);
            }
        });
        mRemoteTextureView.setClipToOutline(true);
        mRemoteTextureView.setSurfaceTextureListener(new RemoteSurfaceTextureListener());
    }

    /**
     * Builds the display Surface once, reports the texture size to CaasUtils, and hands the
     * Surface to the VideoCall as the remote display.
     */
    public class RemoteSurfaceTextureListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            Log.info(TAG, "onSurfaceTextureAvailable: ..." + width + " : " + height);
            if (mRemoteSurface == null) {
                mRemoteSurface = new Surface(surfaceTexture);
            } else {
                Log.info(TAG, "onSurfaceTextureAvailable: Replacing with cached surface...");
            }
            CaasUtils.sendSurfaceSizeChange(mCall, width, height, 1);
            setFloatSurface(mRemoteSurface, true);
            // The screen is kept on while remote video is drawing and released when the texture is
            // destroyed.
            mRemoteTextureView.setKeepScreenOn(true);
            Call activeCall = CallList.getInstance().getActiveCall();
            // If the remote side already has video off when the surface appears, the placeholder
            // covers it at once, so no frozen frame is shown.
            if (CallUtils.isVideoCall(activeCall) && !activeCall.isRemoteVideoEnable()) {
                coverRemoteSurface();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            Log.info(TAG, "onSurfaceTextureDestroyed: ...");
            mRemoteTextureView.setKeepScreenOn(false);
            if (mRemoteSurface != null) {
                mRemoteSurface.release();
                mRemoteSurface = null;
            }
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width,
                int height) {
            Log.info(TAG, "onSurfaceTextureSizeChanged: ...: " + width + " : " + height);
            // Every size change is reported with the same last argument as the first report.
            CaasUtils.sendSurfaceSizeChange(mCall, width, height, 1);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }

    /**
     * Gives the view rounded corners of mRadius, measured from its visible rectangle as for the
     * remote video. Null views are skipped.
     */
    private void setOutlineForView(View view) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (view == null || outline == null) {
                    return;
                }
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                Rect rectOval = new Rect(0, 0, rect.right - rect.left, rect.bottom - rect.top);
                outline.setRoundRect(rectOval, mRadius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Handles only text info. A non-null name is enough to store the cached entry and try to add
     * the window.
     */
    public class ContactInfoCacheCallbackEx implements ContactInfoCache.ContactInfoCacheCallback {
        @Override
        public void onContactInfoComplete(String callId, ContactInfoCache.ContactCacheEntry entry) {
            Log.info(TAG, "onContactInfoComplete.");
            if (entry.name != null) {
                Log.info(TAG, "onContactInfoComplete callId: " + callId);
                // The stored entry is read back from the cache by call id, not taken from the
                // callback argument.
                mPrimaryContactInfo = ContactInfoCache.getInstance().getInfo(callId);
                showOutGoingView();
            }
        }

        @Override
        public void onImageLoadComplete(String callId, ContactInfoCache.ContactCacheEntry entry) { }

        @Override
        public void onVideoRingtoneLoad(String callId, ContactInfoCache.ContactCacheEntry entry) { }
    }

    /**
     * Uses integer math, dp * dpi / 160, so results round down. For example, 24 dp at 440 dpi
     * gives 24 * 440 / 160 = 66 px.
     */
    private int getPixelsFromDp(int dp) {
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;
        return dp * densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Uses the real display size, including system bars, matching the full-screen window
     * coordinates set by FLAG_LAYOUT_IN_SCREEN.
     */
    private Point getScreenSize() {
        Display display = mWindowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point;
    }

    /**
     * Shifts the window by mMoveDistance according to which screen quadrant holds its top-left
     * point, so that an edge near the border stays fixed; the top-left quadrant is never shifted.
     * Example: a portrait window at 816,1876 on a 1080x2340 screen lies bottom-right, so turning
     * it landscape moves it to 592,2100 with a 224 px shift.
     */
    private void updateWindowLocation(boolean isLandscape) {
        if (mLayoutParams == null) {
            return;
        }
        Point screenSize = getScreenSize();
        int halfWidth = screenSize.x / SCREEN_HALF;
        int halfHeight = screenSize.y / SCREEN_HALF;
        if (isLandscape) {
            // The tests use >= and <=, so a point exactly on the midpoint falls into whichever
            // branch is checked first.
            if (mLayoutParams.x >= halfWidth && mLayoutParams.y <= halfHeight) {
                mLayoutParams.x -= mMoveDistance;
                return;
            }
            if (mLayoutParams.x <= halfWidth && mLayoutParams.y >= halfHeight) {
                mLayoutParams.y += mMoveDistance;
                return;
            }
            if (mLayoutParams.x >= halfWidth && mLayoutParams.y >= halfHeight) {
                mLayoutParams.x -= mMoveDistance;
                mLayoutParams.y += mMoveDistance;
                return;
            }

        } else {
            // Portrait reverses each landscape shift, so rotating there and back returns the
            // window to its first position.
            if (mLayoutParams.x >= halfWidth && mLayoutParams.y <= halfHeight) {
                mLayoutParams.x += mMoveDistance;
                return;
            }

            if (mLayoutParams.x <= halfWidth && mLayoutParams.y >= halfHeight) {
                mLayoutParams.y -= mMoveDistance;
                return;
            }

            if (mLayoutParams.x >= halfWidth && mLayoutParams.y >= halfHeight) {
                mLayoutParams.x += mMoveDistance;
                mLayoutParams.y -= mMoveDistance;
            }
        }
    }

    /**
     * Releases and nulls both Surfaces, so the texture listeners build new ones if video starts
     * again.
     */
    private void videoSurfaceRelease() {
        if (mRemoteSurface != null) {
            mRemoteSurface.release();
            mRemoteSurface = null;
        }
        if (mLocalSurface != null) {
            mLocalSurface.release();
            mLocalSurface = null;
        }
    }

    /**
     * Replaces the whole flag set instead of adding to it, so callers pass every flag they want
     * kept, and the window is updated immediately.
     */
    private void setWindowLpFlag (int flags) {
        mLayoutParams.flags = flags;
        mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
    }
}
