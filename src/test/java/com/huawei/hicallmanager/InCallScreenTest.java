package com.huawei.hicallmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothHearingAid;
import android.bluetooth.BluetoothProfile;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telecom.CallAudioState;
import android.telecom.DisconnectCause;
import android.telecom.InCallService;
import android.telecom.VideoProfile;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;

import com.android.internal.telecom.IInCallService;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.dialog.CallEndOptionsDialog;
import com.huawei.hicallmanager.foldscreen.InCallOuterScreenActivity;
import com.huawei.hicallmanager.hicar.HiCarInCallActivity;
import com.huawei.hicallmanager.hicar.HiCarService;
import com.huawei.hicarsdk.ICarOperateMgr;
import com.huawei.hwvoipservice.mpc.ParcelLocalVideoStats;
import com.huawei.hwvoipservice.mpc.ParcelRemoteVideoStats;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCall;
import com.huawei.hicallmanager.projection.AnswerByOtherActivity;
import com.huawei.hicallmanager.uikit.HwBottomSheet;
import com.huawei.hicallmanager.view.TextSwitcherLooper;
import com.huawei.mediaselector.Workers;
import com.huawei.meetime.InCallServiceImpl;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.emui.media.AudioDeviceManagerEmui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The in-call screen: the telecom service binds the app's InCallService and hands it its calls. A
 * ringing call's notification answers it (a command for that call to the telecom service); for a
 * call being dialled the call screen starts with the presenter's intent, shows the number and
 * follows the call into its conversation. The bottom menu of a call in conversation mutes, routes to
 * the speaker and hangs up; a hang-up by the other side closes the screen; a ringing group call lists
 * its parties.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallScreenTest {
    private static final String NUMBER = "+8613800000001";

    private final List<android.telecom.Call> mCalls = new ArrayList<>();

    private final List<ActivityController<? extends android.app.Activity>> mScreens = new ArrayList<>();

    private InCallServiceImpl mService;

    private TelecomStack mTelecom;

    private IInCallService mTelecomSide;

    @Before
    public void setUp() {
        // A video call's screen and network listeners may stay with the call list (the app's singleton)
        // after its test; they were registered with that test's application, which this test does not have.
        for (String registered : new String[] {"mIsRegisterScreenListener", "mIsRegisterNetworkCallback",
            "mIsRegisterSwitchUserListener"}) {
            ReflectionHelpers.setField(CallList.getInstance(), registered, false);
        }
        // The notification actions' duplicate-tap guard keeps the last tap's time for the process.
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        // Without the microphone a call is not answered from the notification: the screen comes first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The call screen's sub-application, as the app's start creates it.
        new InCallApp(RuntimeEnvironment.getApplication()).onCreate();
        mService = Robolectric.buildService(InCallServiceImpl.class).create().get();
        IBinder binder = mService.onBind(new Intent(InCallService.SERVICE_INTERFACE));
        try {
            mTelecom = new TelecomStack();
            // The telecom service hands the bound service its adapter (the service's commands: mute, audio route).
            mTelecomSide = IInCallService.Stub.asInterface(binder);
            mTelecomSide.setInCallAdapter(mTelecom.adapter());
            // A phone without a headset: earpiece and speaker, the earpiece in use.
            mTelecomSide.onCallAudioStateChanged(new CallAudioState(false, CallAudioState.ROUTE_EARPIECE,
                CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_SPEAKER));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        // The telecom service ends and removes the calls; the call list is the app's singleton.
        for (android.telecom.Call call : mCalls) {
            mTelecom.update(call, call.getDetails().getTelecomCallId(), android.telecom.Call.STATE_DISCONNECTED,
                NUMBER, new Bundle());
            mService.onCallRemoved(call);
        }
        // The ended calls leave the call list once their end has been shown.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Workers.drain();
        for (ActivityController<? extends android.app.Activity> screen : mScreens) {
            screen.destroy();
        }
        // The audio state is the app's singleton: back to the one it starts with.
        mTelecomSide.onCallAudioStateChanged(new CallAudioState(false, CallAudioState.ROUTE_EARPIECE, 13));
        ShadowLooper.idleMainLooper();
        mService.onUnbind(new Intent(InCallService.SERVICE_INTERFACE));
        HiCarUtils.setIsMirrorLink(false);
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", null);
    }

    private InCallActivity screen(Intent intent) {
        return screen(InCallActivity.class, intent);
    }

    private <T extends android.app.Activity> T screen(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        mScreens.add(screen);
        return screen.setup().get();
    }

    private android.telecom.Call ring(String id) throws Exception {
        android.telecom.Call call = mTelecom.newCall(id, android.telecom.Call.STATE_RINGING, NUMBER, new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        return call;
    }

    @Test
    public void ringingCallIsAnsweredFromItsNotification() throws Exception {
        ring("TC@2");
        ShadowNotificationManager notifications = shadowOf(
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals(Notification.CATEGORY_CALL, shown.category);
        Notification.Action answer = null;
        for (Notification.Action action : shown.actions) {
            Intent fired = shadowOf(action.actionIntent).getSavedIntent();
            if (NotificationBroadcastReceiver.ACTION_ANSWER_VOICE_INCOMING_CALL.equals(fired.getAction())) {
                answer = action;
            }
        }
        assertNotNull(answer);
        answer.actionIntent.send();
        Workers.drain();
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.contains("answerCall [TC@2, 0]"));
        assertFalse(mTelecom.commands.toString(), mTelecom.commands.toString().contains("rejectCall"));
    }

    @Test
    public void onAPhoneWithLiveBannersTheCallNotificationCarriesTheBannerAndItsCapsule() throws Exception {
        ShadowSystemProperties.override("hw_mc.systemui.live_notification_enabled", "true");
        android.telecom.Call ringing = ring("TC@3");
        ShadowNotificationManager notifications = shadowOf(
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        // The ringing call's banner is created, its capsule says the call is coming in.
        Bundle extras = notifications.getAllNotifications().get(0).extras;
        assertEquals(0, extras.getInt("notification.live.operation", -1));
        Bundle capsule = extras.getParcelable("notification.live.capsule");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_incoming_call),
            capsule.getString("notification.live.capsuleTitle"));
        // Answered, the same call's banner is updated and its capsule counts the call's time.
        mTelecom.update(ringing, "TC@3", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        Workers.drain();
        extras = notifications.getAllNotifications().get(0).extras;
        assertEquals(1, extras.getInt("notification.live.operation", -1));
        assertEquals(2, ((Bundle) extras.getParcelable("notification.live.capsule"))
            .getInt("notification.live.capsuleType"));
    }

    @Test
    public void dialledCallIsShownAndFollowedIntoTheConversation() throws Exception {
        android.telecom.Call dialing = mTelecom.newCall("TC@1", android.telecom.Call.STATE_DIALING, NUMBER,
            new Bundle());
        mCalls.add(dialing);
        mService.onCallAdded(dialing);
        Workers.drain();
        assertNotNull(CallList.getInstance().getOutgoingCall());

        Intent screen = InCallPresenter.getInstance().getInCallIntent(true);
        assertEquals(InCallActivity.class.getName(), screen.getComponent().getClassName());
        InCallActivity activity = screen(screen);
        Workers.drain();
        // The call card shows the number dialled.
        assertEquals(NUMBER, ((TextView) activity.findViewById(R.id.phoneNumber)).getText().toString());
        // The next frame lays the card out.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(activity.findViewById(R.id.phoneNumber).getHeight() > 0);
        // Its state, followed by DialingPoint's three moving dots.
        assertEquals("Voice call Calling", ((TextView) activity.findViewById(R.id.callStateLable)).getText().toString());

        mTelecom.update(dialing, "TC@1", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        Workers.drain();
        assertEquals(InCallPresenter.InCallState.INCALL, InCallPresenter.getInstance().getInCallState());
    }

    @Test
    public void busyNumberOffersTheRedialOptions() throws Exception {
        android.telecom.Call dialing = mTelecom.newCall("TC@22", android.telecom.Call.STATE_DIALING, NUMBER,
            new Bundle());
        mCalls.add(dialing);
        mService.onCallAdded(dialing);
        Workers.drain();
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(true));
        Workers.drain();

        // The network says the number is busy: the call screen offers to redial.
        mTelecom.update(dialing, "TC@22", android.telecom.Call.STATE_DISCONNECTED, NUMBER, new Bundle(),
            new DisconnectCause(DisconnectCause.BUSY, null, null, "BUSY"));
        Workers.drain();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        android.app.Dialog redial = ShadowDialog.getLatestDialog();
        assertTrue(redial instanceof RedialDialog && redial.isShowing());
        // Its cancel button with the countdown's words, and (the number is no contact's) the number to call
        // through the carrier.
        assertTrue(redial.findViewById(R.id.btn_cancel_redial).getHeight() > 0);
        assertTrue(((TextView) redial.findViewById(R.id.cancel_redial_text)).getText().length() > 0);
        TextView number = redial.findViewById(R.id.dial_number_tv);
        assertEquals(NUMBER, number.getText().toString());
        assertTrue(number.getHeight() > 0);

        // Cancel closes the options (kept for the process until then).
        redial.findViewById(R.id.btn_cancel_redial).performClick();
        Workers.drain();
        assertFalse(redial.isShowing());
    }

    @Test
    public void endedCallFromAnUnknownNumberOffersToSaveBlockOrMarkIt() throws Exception {
        // The number-mark app, signed as the contacts provider: marking is offered.
        for (String name : new String[] {Constants.DEFAULT_NUMBER_MARK_PACKAGE_NAME,
            "com.android.providers.contacts"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            app.signatures = new Signature[] {new Signature("0102")};
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
        android.telecom.Call ringing = ring("TC@31");
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        mTelecom.update(ringing, "TC@31", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        Workers.drain();
        Call call = CallList.getInstance().getActiveCall();
        assertNotNull(call);
        mTelecom.update(ringing, "TC@31", android.telecom.Call.STATE_DISCONNECTED, NUMBER, new Bundle(),
            DisconnectCause.REMOTE);
        Workers.drain();

        // The presenter offers the options for a call from a number that is no contact's.
        activity.maybeShowCallEndOptionsDialog(call);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options instanceof CallEndOptionsDialog && options.isShowing());
        // Save, block and mark, each with its words, and the close button's countdown.
        for (int id : new int[] {R.id.savetocontact, R.id.addtoblacklist, R.id.addnumbermark, R.id.mark_as}) {
            assertTrue(options.findViewById(id).getHeight() > 0);
        }
        assertTrue(((TextView) options.findViewById(R.id.offtextview)).getText().length() > 0);
        // Mark opens the marks in their place.
        options.findViewById(R.id.addnumbermark).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, options.findViewById(R.id.mark_item_content).getVisibility());
        assertTrue(options.findViewById(R.id.number_mark_fraud).getHeight() > 0);
        // Close backs out of the marks first, then closes the options.
        options.findViewById(R.id.offbutton).performClick();
        assertEquals(View.GONE, options.findViewById(R.id.mark_item_content).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.numbermark_container_parent).getVisibility());
        options.findViewById(R.id.offbutton).performClick();
        assertFalse(options.isShowing());
    }

    @Test
    public void callScreenLeftForAnotherAppShowsTheCallInAFloatingWindow() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.INTERNAL_SYSTEM_WINDOW");
        android.telecom.Call call = mTelecom.newCall("TC@32", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        ActivityController<InCallActivity> screen = Robolectric.buildActivity(InCallActivity.class,
            InCallPresenter.getInstance().getInCallIntent(false));
        mScreens.add(screen);
        screen.setup();
        Workers.drain();

        // The user goes to another app: the stopped call screen tells the presenter (on the maker's phones,
        // whose system level the switch reads; it is unset here), which asks for the floating window.
        screen.pause().stop();
        InCallPresenter.getInstance().notifyInCallScreenIsForeground(false, CallList.getInstance().getActiveCall());
        Workers.drain();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null
            && !FloatingCallCardService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(started);
        ServiceController<FloatingCallCardService> window =
            Robolectric.buildService(FloatingCallCardService.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The window shows the phone mark over the call's time.
        WindowManager manager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
        View shown = views.get(views.size() - 1);
        View time = shown.findViewById(R.id.chronometer);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertTrue(time.getHeight() > 0);
        assertTrue(top(shown.findViewById(R.id.image_view)) < top(time));
        window.destroy();
    }

    @Test
    public void remoteHangUpClosesTheCallScreen() throws Exception {
        android.telecom.Call call = mTelecom.newCall("TC@3", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        assertEquals(InCallPresenter.InCallState.INCALL, InCallPresenter.getInstance().getInCallState());

        // The other side hangs up: the call ends, and after its end is shown the screen closes.
        mTelecom.update(call, "TC@3", android.telecom.Call.STATE_DISCONNECTED, NUMBER, new Bundle(),
            DisconnectCause.REMOTE);
        Workers.drain();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Workers.drain();
        assertEquals(InCallPresenter.InCallState.NO_CALLS, InCallPresenter.getInstance().getInCallState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterACallHandedOverInConversationEndsTheNextDialledCallOpensTheCallScreen() throws Exception {
        // A call the telecom service hands over already in conversation starts the call screen at once.
        android.telecom.Call active = mTelecom.newCall("TC@51", android.telecom.Call.STATE_ACTIVE, NUMBER,
            new Bundle());
        mCalls.add(active);
        mService.onCallAdded(active);
        Workers.drain();
        mTelecom.update(active, "TC@51", android.telecom.Call.STATE_DISCONNECTED, NUMBER, new Bundle(),
            DisconnectCause.REMOTE);
        Workers.drain();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Workers.drain();
        assertEquals(InCallPresenter.InCallState.NO_CALLS, InCallPresenter.getInstance().getInCallState());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The user dials the next call: its call screen starts.
        android.telecom.Call dialing = mTelecom.newCall("TC@52", android.telecom.Call.STATE_DIALING, NUMBER,
            new Bundle());
        mCalls.add(dialing);
        mService.onCallAdded(dialing);
        Workers.drain();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(InCallActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void menuPanelMutesSwitchesToTheSpeakerAndHangsUp() throws Exception {
        android.telecom.Call call = mTelecom.newCall("TC@4", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        // Robolectric's clock starts at 100 ms: the speaker's duplicate-click guard drops a touch before 500 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The sheet shows its menu.
        assertTrue(activity.findViewById(R.id.bottom_menu_panel_content).getHeight() > 0);

        menuButton(activity, R.string.onscreenMuteText).performClick();
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.contains("mute [true]"));

        View speaker = menuButton(activity, R.string.audio_mode_speaker);
        speaker.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0));
        assertTrue(mTelecom.commands.toString(),
            mTelecom.commands.contains("setAudioRoute [" + CallAudioState.ROUTE_SPEAKER + ", null]"));

        menuButton(activity, R.string.onscreenEndCallText).performClick();
        Workers.drain();
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.contains("disconnectCall [TC@4]"));
    }

    @Test
    public void talkBackTapOnTheMuteButtonMutesOnce() throws Exception {
        android.telecom.Call call = mTelecom.newCall("TC@4", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        // A screen reader's double tap is an accessibility click: one click, so the call is muted once.
        assertTrue(menuButton(activity, R.string.onscreenMuteText)
            .performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_CLICK, null));
        Workers.drain();
        assertEquals(mTelecom.commands.toString(), 1,
            mTelecom.commands.stream().filter(command -> command.startsWith("mute")).count());
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.contains("mute [true]"));
    }

    @Test
    public void menuSheetDraggedFromAButtonSlidesBackWhenLetGo() throws Exception {
        android.telecom.Call call = mTelecom.newCall("TC@4", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        HwBottomSheet sheet = activity.findViewById(R.id.call_card_fragment_with_sheet);
        assertEquals(HwBottomSheet.SheetState.ANCHORED, sheet.getSheetState());

        // A finger put on the mute button drags the sheet down and lets go: the sheet slides back.
        View mute = menuButton(activity, R.string.onscreenMuteText);
        int[] sheetAt = new int[2];
        int[] muteAt = new int[2];
        sheet.getLocationInWindow(sheetAt);
        mute.getLocationInWindow(muteAt);
        float x = muteAt[0] - sheetAt[0] + mute.getWidth() / 2f;
        float y = muteAt[1] - sheetAt[1] + mute.getHeight() / 2f;
        sheet.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            sheet.dispatchTouchEvent(MotionEvent.obtain(0L, step * 10L, MotionEvent.ACTION_MOVE, x, y + step * 30, 0));
        }
        sheet.dispatchTouchEvent(MotionEvent.obtain(0L, 110L, MotionEvent.ACTION_UP, x, y + 300, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(HwBottomSheet.SheetState.ANCHORED, sheet.getSheetState());
    }

    @Test
    public void withABluetoothHeadsetTheSpeakerButtonOffersTheRoutes() throws Exception {
        // A headset is connected: the vendor layer gets the system's headset profile when the call
        // screen's sub-application starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Buds");
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(device);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        new InCallApp(RuntimeEnvironment.getApplication()).onCreate();
        Workers.drain();
        mTelecomSide.onCallAudioStateChanged(new CallAudioState(false, CallAudioState.ROUTE_BLUETOOTH,
            CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_SPEAKER | CallAudioState.ROUTE_BLUETOOTH));
        android.telecom.Call call = mTelecom.newCall("TC@36", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        // The menu's audio button, which names the headset's route, lists the speaker, the earpiece
        // and the headset, which is in use.
        View route = menuButton(activity, R.string.audio_mode_bluetooth);
        route.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0));
        ShadowLooper.idleMainLooper();
        ListView routes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("[Speaker, Earpiece, Buds]", rows(routes));
        assertEquals(2, routes.getCheckedItemPosition());
        // Its rows' icons, tinted with the call screen's secondary colour, read on the dialog's background.
        TypedValue background = new TypedValue();
        routes.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        for (int i = 0; i < routes.getChildCount(); i++) {
            CheckedTextView row = routes.getChildAt(i).findViewById(android.R.id.text1);
            int icon = row.getCompoundDrawableTintList().getDefaultColor();
            assertTrue(Integer.toHexString(icon), ColorUtils.calculateContrast(icon, background.data) > 3);
        }
        routes.performItemClick(routes.getChildAt(0), 0, 0);
        Workers.drain();
        assertTrue(mTelecom.commands.toString(),
            mTelecom.commands.contains("setAudioRoute [" + CallAudioState.ROUTE_SPEAKER + ", null]"));

        // With a wired headset plugged in too, it takes the earpiece's place.
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        route.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0));
        ShadowLooper.idleMainLooper();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("[Speaker, Headset, Buds]", rows(again.getListView()));
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The headset leaves (the vendor layer keeps the profile for the process).
        shadowOf(headset).removeDevice(device);
    }

    /**
     * The texts of a list's rows as its adapter makes them.
     */
    private static String rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(list.getAdapter().getItem(i).toString());
        }
        return texts.toString();
    }

    @Test
    public void theHeadsetStaysWhenOnlyTheHearingAidServiceGoes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:66");
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(device);
        BluetoothHearingAid hearingAid = Shadow.newInstanceOf(BluetoothHearingAid.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEARING_AID, hearingAid);
        AudioDeviceManagerEmui audio = new AudioDeviceManagerEmui();
        audio.init(RuntimeEnvironment.getApplication(), false);
        adapter.closeProfileProxy(BluetoothProfile.HEARING_AID, hearingAid);
        assertEquals(Collections.singletonList(device), audio.getConnectedAndIcarryHfpBluetoothDevices());
    }

    @Test
    public void ringingCallShowsTheWordsThatAnswerOrDeclineItWhenTheAssistantListens() throws Exception {
        ring("TC@37");
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();

        // The voice assistant says it is connected with the voice answer switched on.
        Intent assistant = new Intent(InCallReceiver.ACTION_VASSITANT_STATE_CHANGED);
        assistant.putExtra("state", true);
        assistant.putExtra("vassitant_voice_control_switch", true);
        new InCallReceiver().onReceive(RuntimeEnvironment.getApplication(), assistant);
        // The tip at the top of the screen tells the answer word.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(WindowManager.class)))
            .getViews();
        TextSwitcherLooper tip = windows.get(windows.size() - 1).findViewById(R.id.one_shot_float_id);
        assertEquals("Say \"Answer\" to answer", ((TextView) tip.getCurrentView()).getText().toString());
        // Three seconds on, it has switched to the decline word (Robolectric's switcher keeps its own shown
        // child: the word is looked for in its two lines).
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < tip.getChildCount(); i++) {
            lines.add(((TextView) tip.getChildAt(i)).getText().toString());
        }
        assertTrue(lines.toString(), lines.contains("Say \"Reject\" to decline"));
        // The assistant stops listening: the tip goes.
        new InCallReceiver().onReceive(RuntimeEnvironment.getApplication(),
            new Intent(InCallReceiver.ACTION_VASSITANT_STATE_CHANGED));
    }

    @Test
    public void invitedMultiPartyCallListsItsParties() throws Exception {
        // A group call rings: the call service hands over who is in it (an account, its devices and numbers).
        Bundle extras = new Bundle();
        extras.putString("multi_party_call_info", "[" + party("alice", "p1", "+8613800000002", true) + ","
            + party("bob", "p2", "+8613800000003", false) + "]");
        android.telecom.Call call = mTelecom.newCall("TC@5", android.telecom.Call.STATE_RINGING, NUMBER, extras);
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();

        assertTrue(CallList.getInstance().isMultiPartyCaasVoip());
        List<String> ids = new ArrayList<>();
        for (CallParty party : MultiPartyCallManager.getInstance().getCallPartyList()) {
            ids.add(party.getCallId());
        }
        assertTrue(ids.toString(), ids.contains("p1") && ids.contains("p2"));
    }

    @Test
    public void invitedMultiPartyCallListsAPartyWhoseDevicesAreNotYetKnown() throws Exception {
        // A group call rings: one party is handed over with its account and call but no device yet.
        Bundle extras = new Bundle();
        extras.putString("multi_party_call_info", "[" + party("alice", "p1", "+8613800000002", true) + ","
            + "{\"accountId\":\"bob\",\"participantType\":0,\"isCaller\":false,\"state\":0,\"callId\":\"p2\","
            + "\"callPartyDeviceInfos\":[]}]");
        android.telecom.Call call = mTelecom.newCall("TC@39", android.telecom.Call.STATE_RINGING, NUMBER, extras);
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();

        List<String> ids = new ArrayList<>();
        for (CallParty party : MultiPartyCallManager.getInstance().getCallPartyList()) {
            ids.add(party.getCallId());
        }
        assertTrue(ids.toString(), ids.contains("p1") && ids.contains("p2"));
    }

    @Test
    public void groupCallPartyLeftOutOfTheServicesNewListIsNoLongerAlive() throws Exception {
        // A group call rings with three parties in it, each on its phone.
        String alice = party("alice", "p1", "+8613800000002", true)
            .replace("\"participantType\":0", "\"participantType\":1").replace("\"state\":0", "\"state\":5");
        String bob = party("bob", "p2", "+8613800000003", false)
            .replace("\"participantType\":0", "\"participantType\":1").replace("\"state\":0", "\"state\":5");
        String carol = party("carol", "p3", "+8613800000004", false)
            .replace("\"participantType\":0", "\"participantType\":1").replace("\"state\":0", "\"state\":5");
        Bundle extras = new Bundle();
        extras.putString("multi_party_call_info", "[" + alice + "," + bob + "," + carol + "]");
        android.telecom.Call call = mTelecom.newCall("TC@38", android.telecom.Call.STATE_RINGING, NUMBER, extras);
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();

        // The call service lists who is in the call: first all three, then alice and bob only, as carol has left.
        MultiPartyCall.MultiPartyChangeListener service =
            MultiPartyCallManager.getInstance().getMultiPartyCall().getMultiPartyChangeListener();
        Bundle all = new Bundle();
        all.putString("key_call_party_list", "[" + alice + "," + bob + "," + carol + "]");
        service.onCallPartyUpdate(all);
        ShadowLooper.idleMainLooper();
        Bundle withoutCarol = new Bundle();
        withoutCarol.putString("key_call_party_list", "[" + alice + "," + bob + "]");
        service.onCallPartyUpdate(withoutCarol);
        ShadowLooper.idleMainLooper();

        List<String> alive = new ArrayList<>();
        for (CallParty party : MultiPartyCallManager.getInstance().getAlivePartyList()) {
            alive.add(party.getCallId());
        }
        assertTrue(alive.toString(), alive.contains("p1") && alive.contains("p2") && !alive.contains("p3"));
    }

    @Test
    public void answeredGroupVideoCallShowsOwnVideoAndTheQueue() throws Exception {
        // A group video call rings with four parties and is answered: the group call's page shows one's own
        // tile in the video region and the others in the queue under it.
        Bundle extras = new Bundle();
        extras.putString("multi_party_call_info", "[" + party("alice", "p1", "+8613800000002", true) + ","
            + party("bob", "p2", "+8613800000003", false) + "," + party("carol", "p3", "+8613800000004", false) + ","
            + party("dave", "p4", "+8613800000005", false) + "]");
        mTelecom.videoStates.put("TC@30", VideoProfile.STATE_BIDIRECTIONAL);
        android.telecom.Call call = mTelecom.newCall("TC@30", android.telecom.Call.STATE_RINGING, NUMBER, extras);
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        mTelecom.update(call, "TC@30", android.telecom.Call.STATE_ACTIVE, NUMBER, extras);
        Workers.drain();
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        android.view.ViewGroup tiles = activity.findViewById(R.id.video_dynamic_region);
        assertEquals(1, tiles.getChildCount());
        View own = tiles.getChildAt(0);
        assertTrue(own.getWidth() > 0 && own.getHeight() > 0);
        TextView name = own.findViewById(R.id.multiparty_name_container);
        assertTrue(name.getText().length() > 0 && name.getHeight() > 0);
        View queue = activity.findViewById(R.id.call_member_queue_region);
        ArrayList<View> members = new ArrayList<>();
        for (int i = 0; i < ((android.view.ViewGroup) queue).getChildCount(); i++) {
            android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) queue).getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                members.add(page.getChildAt(j).findViewById(R.id.call_member_avatar));
            }
        }
        assertEquals(4, members.size());
        assertTrue(members.get(0).getHeight() > 0);
        // The queue lies above the anchored menu.
        assertTrue(top(queue) + queue.getHeight() <= top(activity.findViewById(R.id.menu_view)));
        // The menu's members panel lists the members, each row with its name.
        ((com.huawei.hicallmanager.view.panel.MeeTimeBottomSheet) activity.findViewById(R.id.multi_party_call_fragment))
            .displayView(com.huawei.hicallmanager.view.panel.PanelType.MEMBER_PANEL);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.view.ViewGroup memberRows = activity.findViewById(R.id.members_panel_list_view);
        assertEquals(5, memberRows.getChildCount());
        TextView memberName = memberRows.getChildAt(1).findViewById(R.id.member_name);
        assertTrue(memberName.getText().length() > 0 && memberName.getHeight() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
    public void answeredGroupVoiceCallShowsOwnNameWholeUnderTheAvatar() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("multi_party_call_info", "[" + party("alice", "p1", "+8613800000002", true) + ","
            + party("bob", "p2", "+8613800000003", false) + "]");
        android.telecom.Call call = mTelecom.newCall("TC@33", android.telecom.Call.STATE_RINGING, NUMBER, extras);
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        mTelecom.update(call, "TC@33", android.telecom.Call.STATE_ACTIVE, NUMBER, extras);
        Workers.drain();
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // One's own cell holds the big avatar and, under it, the name whole.
        View own = ((android.view.ViewGroup) activity.findViewById(R.id.audio_dynamic_region)).getChildAt(0);
        TextView name = own.findViewById(R.id.multi_party_audio_user_text);
        assertTrue(name.getText().length() > 0 && name.getBottom() <= own.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the window drawn as shown
    public void answeredGroupVoiceCallOfThreeShowsTheGroupScreenAlone() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("multi_party_call_info", "[" + party("alice", "p1", "+8613600000021", true) + ","
            + party("bob", "p2", "+8613800000003", false) + "," + party("carol", "p3", "+8613800000004", false) + "]");
        android.telecom.Call call = mTelecom.newCall("TC@35", android.telecom.Call.STATE_RINGING, "+8613600000021",
            extras);
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        GlowPadWrapper pad = activity.findViewById(R.id.glow_pad_view);
        pad.onTrigger(pad, 0);
        mTelecom.update(call, "TC@35", android.telecom.Call.STATE_ACTIVE, "+8613600000021", extras);
        Workers.drain();
        // The call card's presenter hears of the state after the activity, as the listeners' set may run them.
        InCallPresenter presenter = InCallPresenter.getInstance();
        activity.getCallCardFragment().getPresenter().onStateChange(presenter.getOldInCallState(),
            presenter.getInCallState(), CallList.getInstance());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // What the window draws is the group call's page: with the card gone it draws the same.
        View window = activity.getWindow().getDecorView();
        Bitmap shown = draw(window);
        activity.getCallCardFragment().getView().setVisibility(View.GONE);
        assertTrue(shown.sameAs(draw(window)));
    }

    @Test
    public void callsTransferFindingNoDeviceOffersHelpAsALink() throws Exception {
        android.telecom.Call call = mTelecom.newCall("TC@34", android.telecom.Call.STATE_ACTIVE, NUMBER,
            new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        // Back from the Wi-Fi settings that the transfer's prompt opened, the call screen looks for devices again.
        shadowOf(activity).callOnActivityResult(10011, android.app.Activity.RESULT_OK, null);
        Workers.drain();
        // Nothing is found in the search's time: the dialog offers Help as a link, in the accent as its Cancel.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        TextView help = ShadowDialog.getLatestDialog().findViewById(R.id.text_retry_find_device_and_help);
        Spanned text = (Spanned) help.getText();
        int at = text.toString().indexOf(activity.getString(R.string.transfer_help));
        ForegroundColorSpan[] link = text.getSpans(at, at + 1, ForegroundColorSpan.class);
        assertTrue(help.isShown());
        assertEquals(activity.getColor(R.color.attr_color_accent), link[0].getForegroundColor());
    }

    @Test
    public void ringingCallIsAnsweredOnTheGlowPad() throws Exception {
        ring("TC@6");
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        // The caller's name shows above the pad: a MeeTime voice call is answered on the right, its
        // ringer silenced above and declined on the left.
        assertTrue(activity.findViewById(R.id.name).getHeight() > 0);
        GlowPadWrapper pad = activity.findViewById(R.id.glow_pad_view);
        assertEquals(R.array.incoming_call_widget_caas_audio_three_targets, pad.getTargetResourceId());
        assertEquals(R.drawable.ic_caas_audio_lockscreen_mute, pad.getResourceIdForTarget(1));
        assertEquals(R.drawable.ic_caas_lockscreen_decline, pad.getResourceIdForTarget(2));

        pad.onTrigger(pad, 0);
        Workers.drain();
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.contains("answerCall [TC@6, 0]"));
    }

    @Test
    public void ringingCallIsAnsweredByVoiceFromTheOtherDevicesDialog() throws Exception {
        ring("TC@7");
        // The notification's "answer on another device" action: the dialog's screen comes up.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        new NotificationBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
            new Intent(NotificationBroadcastReceiver.ACTION_ANSWER_INCOMING_CALL_BY_OTHER_WAY));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnswerByOtherActivity.class.getName(), started.getComponent().getClassName());
        AnswerByOtherActivity other = screen(AnswerByOtherActivity.class, started);
        ShadowLooper.idleMainLooper();

        // No nearby device here: the list holds the voice answer row alone.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(other.getString(R.string.vt_voice_answer),
            ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        row.findViewById(R.id.hi_call_device_item).performClick();
        Workers.drain();
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.contains("answerCall [TC@7, 0]"));
        assertTrue(other.isFinishing());
    }

    @Test
    public void ringingCallOnTheCarScreenIsAnsweredByItsVoiceButton() throws Exception {
        // The phone is linked to a car (HiCar): the call screen is the car's.
        HiCarUtils.setIsMirrorLink(true);
        android.telecom.Call call = ring("TC@8");
        Intent intent = InCallPresenter.getInstance().getInCallIntent(false);
        assertEquals(HiCarInCallActivity.class.getName(), intent.getComponent().getClassName());
        HiCarInCallActivity car = screen(HiCarInCallActivity.class, intent);
        Workers.drain();

        View voice = car.findViewById(R.id.voip_voice_answer_btn);
        // The car's answer buttons are drawn, each with its word.
        assertTrue(voice.getHeight() > 0);
        ArrayList<View> words = new ArrayList<>();
        car.findViewById(R.id.voip_voice_answer_layout).findViewsWithText(words,
            car.getString(R.string.notification_action_voice_answer), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size());
        assertEquals(View.VISIBLE, car.findViewById(R.id.voip_answer_layout).getVisibility());
        voice.performClick();
        Workers.drain();
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.contains("answerCall [TC@8, 0]"));

        // The call is answered: the car's card tells how long it has lasted.
        mTelecom.update(call, "TC@8", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        Workers.drain();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TextView time = car.findViewById(R.id.elapsedTime);
        assertTrue(time.getText().toString(), time.getText().toString().matches("[0-9]+(:[0-9]{2})+"));
        assertTrue(time.isShown() && time.getHeight() > 0);
        // The call has no time limit: no countdown shows.
        View limit = car.findViewById(R.id.voip_voice_call_limitation);
        assertTrue(limit == null || !limit.isShown());
    }

    @Test
    public void callMovesBackToThePhoneWhenNoCarIsLinked() throws Exception {
        // A call on the car screen; the call screen's start watches the car link, which finds no car.
        HiCarUtils.setIsMirrorLink(true);
        android.telecom.Call call = mTelecom.newCall("TC@9", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        new InCallApp(RuntimeEnvironment.getApplication()).onCreate();
        ShadowLooper.idleMainLooper();
        assertFalse(HiCarUtils.isMirrorLink());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void videoCallOnTheCarScreenTurnsItsCameraOffAndOn() throws Exception {
        HiCarUtils.setIsMirrorLink(true);
        mTelecom.videoStates.put("TC@10", VideoProfile.STATE_BIDIRECTIONAL);
        android.telecom.Call call = mTelecom.newCall("TC@10", android.telecom.Call.STATE_ACTIVE, NUMBER,
            new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        HiCarInCallActivity car = screen(HiCarInCallActivity.class, InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();

        // The camera button turns the camera off, then on again: a camera event to the call each time.
        View camera = car.findViewById(R.id.voip_camera_btn);
        assertTrue(((TextView) car.findViewById(R.id.voip_camera_text)).getText().length() > 0);
        boolean wasOn = camera.isSelected();
        camera.performClick();
        Workers.drain();
        assertEquals(!wasOn, InCallCameraManager.getInstance().isCameraOn());
        assertEquals(!wasOn, camera.isSelected());
        camera.performClick();
        Workers.drain();
        assertEquals(wasOn, InCallCameraManager.getInstance().isCameraOn());
        List<String> events = new ArrayList<>();
        for (String command : mTelecom.commands) {
            if (command.startsWith("sendCallEvent [TC@10, caas_switch_camera")) {
                events.add(command.contains("camera_action=true") ? "on" : "off");
            }
        }
        assertEquals(wasOn ? "[off, on]" : "[on, off]", events.toString());
    }

    @Test
    public void ringingCallIsAnsweredOnTheOuterScreen() throws Exception {
        ring("TC@11");
        // A folded phone's launcher starts the outer screen's call screen.
        InCallOuterScreenActivity outer = screen(InCallOuterScreenActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), InCallOuterScreenActivity.class));
        Workers.drain();
        GlowPadWrapper pad = outer.findViewById(R.id.outer_screen_glow_pad_view);
        assertEquals(R.array.incoming_call_widget_caas_audio_three_targets, pad.getTargetResourceId());
        // The outer screen shows the caller, and the answer icon at the end of its arc; the arcs lie
        // below the caller's card, so the silence icon at the top one does not cover the name.
        assertTrue(outer.findViewById(R.id.name).getHeight() > 0);
        assertTrue(outer.findViewById(R.id.outer_screen_icon_right).getLeft() > 0);
        assertTrue(top(outer.findViewById(R.id.outer_screen_icon_top))
            >= top(outer.findViewById(R.id.outer_screen_call_card)) + outer.findViewById(R.id.outer_screen_call_card).getHeight());

        pad.onTrigger(pad, 0);
        Workers.drain();
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.contains("answerCall [TC@11, 0]"));
    }

    @Test
    public void videoCallSharesTheScreenWithAContact() throws Exception {
        // The number is a contact's; a stranger is not offered the share.
        Robolectric.setupContentProvider(ContactLookup.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowSettings.setCanDrawOverlays(true);
        mTelecom.videoStates.put("TC@12", VideoProfile.STATE_BIDIRECTIONAL);
        mTelecom.shownNumbers.add("TC@12");
        android.telecom.Call call = mTelecom.newCall("TC@12", android.telecom.Call.STATE_ACTIVE, NUMBER,
            new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        // The caller is looked up in the contacts on the lookup's own thread.
        for (int i = 0; i < 200 && CallUtils.isRemoteCallStrangers(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(CallUtils.isRemoteCallStrangers());
        Workers.drain();
        // The system's screen capture prompt.
        Intent capture = activity.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(capture.getComponent());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        // The share button offers sharing this screen or inviting the other side's.
        menuButton(activity, R.string.hicall_share_screen_btn_text).performClick();
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        options.getContentView().findViewById(R.id.share_screen_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(capture.getComponent(), asked.intent.getComponent());

        // The capture is allowed: the call is asked to open the share.
        shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent());
        Workers.drain();
        boolean opened = false;
        for (String command : mTelecom.commands) {
            opened |= command.startsWith("sendCallEvent [TC@12, huawei.voip.event.EVENT_OPEN_SHARE");
        }
        assertTrue(mTelecom.commands.toString(), opened);
    }

    @Test
    public void ringingVideoCallIsAnsweredWithVideoOnTheGlowPad() throws Exception {
        mTelecom.videoStates.put("TC@14", VideoProfile.STATE_BIDIRECTIONAL);
        ring("TC@14");
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        // A MeeTime video call: video to the right, voice above, decline on the left.
        GlowPadWrapper pad = activity.findViewById(R.id.glow_pad_view);
        assertEquals(R.array.incoming_call_widget_caas_video_three_targets, pad.getTargetResourceId());
        assertEquals(R.drawable.ic_caas_audio_lockscreen_answer, pad.getResourceIdForTarget(1));

        pad.onTrigger(pad, 0);
        Workers.drain();
        assertTrue(mTelecom.commands.toString(),
            mTelecom.commands.contains("answerCall [TC@14, " + VideoProfile.STATE_BIDIRECTIONAL + "]"));
    }

    @Test
    public void ringingCallIsDeclinedOnTheGlowPad() throws Exception {
        ring("TC@15");
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        GlowPadWrapper pad = activity.findViewById(R.id.glow_pad_view);

        pad.onTrigger(pad, 2);
        Workers.drain();
        boolean rejected = false;
        for (String command : mTelecom.commands) {
            rejected |= command.startsWith("rejectCall [TC@15");
        }
        assertTrue(mTelecom.commands.toString(), rejected);
        assertFalse(mTelecom.commands.toString(), mTelecom.commands.toString().contains("answerCall"));
    }

    @Test
    public void screenIsNotSharedWithAStranger() throws Exception {
        // No contact has the number: the share button only says why.
        ShadowSettings.setCanDrawOverlays(true);
        mTelecom.videoStates.put("TC@16", VideoProfile.STATE_BIDIRECTIONAL);
        android.telecom.Call call = mTelecom.newCall("TC@16", android.telecom.Call.STATE_ACTIVE, NUMBER,
            new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(CallUtils.isRemoteCallStrangers());

        menuButton(activity, R.string.hicall_share_screen_btn_text).performClick();
        assertEquals(activity.getString(R.string.disable_share_screen_about_Stranger), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Nor is the screen capture asked for.
        for (ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            asked != null; asked = shadowOf(activity).getNextStartedActivityForResult()) {
            assertFalse(asked.toString(), asked.requestCode == 151);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
    public void secondCallRingsAsAWaitingCall() throws Exception {
        android.telecom.Call first = mTelecom.newCall("TC@18", android.telecom.Call.STATE_ACTIVE, NUMBER,
            new Bundle());
        mCalls.add(first);
        mService.onCallAdded(first);
        ring("TC@19");
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        // The answer pad says another call is waiting, and answers it.
        TextView tip = activity.findViewById(R.id.callWaitingTip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getResources().getQuantityString(R.plurals.otherSubCallWaitingToast, 1),
            tip.getText().toString());
        // Above the answer pad, the call in progress: it is active, so its row tells how long it has lasted.
        View row = activity.findViewById(R.id.connectedItem1);
        assertEquals(View.VISIBLE, row.getVisibility());
        String time = ((TextView) row.findViewById(R.id.timeOrState)).getText().toString();
        assertTrue(time, time.matches("[0-9]+(:[0-9]{2})+"));
        assertEquals(View.GONE, activity.findViewById(R.id.connectedItem2).getVisibility());
        // Its name is on one line, and the row lies above the ringing caller's name.
        assertEquals(1, ((TextView) row.findViewById(R.id.name)).getLineCount());
        View caller = activity.findViewById(R.id.primaryInfo);
        assertTrue(top(row) + row.getHeight() <= top(caller));
        // The answer pad, its tip on top, lies under the ringing caller's name, number and state (the
        // state's text ends at its baseline: the tip may touch the line's spacing under it).
        TextView state = activity.findViewById(R.id.callStateLable);
        assertTrue(state.getText() + " at " + top(state), top(state) + state.getBaseline() <= top(tip));
        GlowPadWrapper pad = activity.findViewById(R.id.glow_pad_view);
        pad.onTrigger(pad, 0);
        Workers.drain();
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.contains("answerCall [TC@19, 0]"));

        // The row's end button hangs up that call, not the ringing one.
        row.findViewById(R.id.end).performClick();
        Workers.drain();
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.contains("disconnectCall [TC@18]"));
        assertFalse(mTelecom.commands.toString(), mTelecom.commands.contains("disconnectCall [TC@19]"));
        assertFalse(mTelecom.commands.toString(), mTelecom.commands.toString().contains("rejectCall [TC@19"));
    }

    @Test
    public void notificationDeclinesAndHangsUpButDropsAFastSecondTap() throws Exception {
        android.telecom.Call ongoing = mTelecom.newCall("TC@21", android.telecom.Call.STATE_ACTIVE, NUMBER,
            new Bundle());
        mCalls.add(ongoing);
        mService.onCallAdded(ongoing);
        android.telecom.Call ringing = ring("TC@20");
        NotificationBroadcastReceiver notification = new NotificationBroadcastReceiver();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));

        notification.onReceive(RuntimeEnvironment.getApplication(),
            new Intent(NotificationBroadcastReceiver.ACTION_DECLINE_INCOMING_CALL));
        Workers.drain();
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.toString().contains("rejectCall [TC@20"));
        // The telecom service ends the declined call.
        mTelecom.update(ringing, "TC@20", android.telecom.Call.STATE_DISCONNECTED, NUMBER, new Bundle());
        Workers.drain();

        // A hang-up tapped within a second of the decline is dropped; one tapped later ends the call.
        notification.onReceive(RuntimeEnvironment.getApplication(),
            new Intent(NotificationBroadcastReceiver.ACTION_HANG_UP_ONGOING_CALL));
        assertFalse(mTelecom.commands.toString(), mTelecom.commands.contains("disconnectCall [TC@21]"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        notification.onReceive(RuntimeEnvironment.getApplication(),
            new Intent(NotificationBroadcastReceiver.ACTION_HANG_UP_ONGOING_CALL));
        Workers.drain();
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.contains("disconnectCall [TC@21]"));
    }

    @Test
    public void videoCallTurnsItsCameraOffOnAPoorPictureAndOnWhenTheOtherSideShowsVideo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        mTelecom.videoStates.put("TC@22", VideoProfile.STATE_BIDIRECTIONAL);
        android.telecom.Call call = mTelecom.newCall("TC@22", android.telecom.Call.STATE_ACTIVE, NUMBER,
            new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        InCallActivity activity = screen(InCallPresenter.getInstance().getInCallIntent(false));
        Workers.drain();
        assertTrue(InCallCameraManager.getInstance().isCameraOn());

        // The call service reports the pictures' sizes: ours is small (a poor network), the other side's is fine.
        for (int i = 0; i < 20; i++) {
            ParcelLocalVideoStats local = new ParcelLocalVideoStats();
            local.setWidth(320);
            local.setHeight(180);
            Bundle localStats = new Bundle();
            localStats.putParcelable(Call.LOCAL_VIDEO_STATUS_CHANGE, local);
            mTelecom.connectionEvent(call, Call.LOCAL_VIDEO_STATUS_CHANGE, localStats);
            ParcelRemoteVideoStats remote = new ParcelRemoteVideoStats();
            remote.setWidth(1280);
            remote.setHeight(720);
            Bundle remoteStats = new Bundle();
            remoteStats.putParcelable("remoteVideoStatusChange", remote);
            mTelecom.connectionEvent(call, "remoteVideoStatusChange", remoteStats);
        }
        // The screen checks the quality every five seconds: the tip offers to close the camera, which tells the call.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TextView poor = activity.findViewById(R.id.voip_video_qos_low_view);
        assertEquals(View.VISIBLE, poor.getVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(poor.getHeight() > 0);
        // The tip lies above the menu's rows that the sheet shows (none once it has hidden itself).
        assertTrue(top(poor) + poor.getHeight() <= top(activity.findViewById(R.id.menu_view)));
        tapLink(poor, activity.getString(R.string.close_camera));
        Workers.drain();
        assertFalse(InCallCameraManager.getInstance().isCameraOn());
        assertTrue(mTelecom.commands.toString(), lastCameraEvent("TC@22").contains("camera_action=false"));

        // The other side turns its video on: the tip offers to open ours again.
        Bundle shown = new Bundle();
        shown.putBoolean("remote_video_is_enable", true);
        mTelecom.connectionEvent(call, "remote_enable_video", shown);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        TextView remoteOn = activity.findViewById(R.id.voip_remote_open_camera_view);
        assertEquals(View.VISIBLE, remoteOn.getVisibility());
        tapLink(remoteOn, activity.getString(R.string.open_camera));
        Workers.drain();
        assertTrue(InCallCameraManager.getInstance().isCameraOn());
        assertTrue(mTelecom.commands.toString(), lastCameraEvent("TC@22").contains("camera_action=true"));
    }

    /**
     * Where a view is drawn from the top of its window, moved as it is drawn.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * The view as it is drawn.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
            Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Taps the link of a tip's text, the part that reads this label.
     */
    private static void tapLink(TextView tip, String label) {
        Spanned text = (Spanned) tip.getText();
        int at = text.toString().indexOf(label);
        assertTrue(text.toString(), at >= 0);
        ClickableSpan[] links = text.getSpans(at, at + label.length(), ClickableSpan.class);
        assertEquals(text.toString(), 1, links.length);
        links[0].onClick(tip);
    }

    /**
     * The last camera event the app sent for this call.
     */
    private String lastCameraEvent(String callId) {
        String last = "";
        for (String command : mTelecom.commands) {
            if (command.startsWith("sendCallEvent [" + callId + ", caas_switch_camera")) {
                last = command;
            }
        }
        return last;
    }

    /**
     * The contacts provider's phone lookup: every number is the contact Alice's.
     */
    public static class ContactLookup extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (!uri.getPath().startsWith("/phone_lookup")) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER,
                ContactsContract.PhoneLookup.LOOKUP_KEY});
            cursor.addRow(new Object[] {7L, "Alice", NUMBER, "alice"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void carHostShowsTheCallOnTheCarAndHangsItUp() throws Exception {
        HiCarUtils.setIsMirrorLink(true);
        android.telecom.Call call = mTelecom.newCall("TC@13", android.telecom.Call.STATE_ACTIVE, NUMBER, new Bundle());
        mCalls.add(call);
        mService.onCallAdded(call);
        Workers.drain();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The car host binds the app's car service and hands it the call card's requests.
        HiCarService service = Robolectric.buildService(HiCarService.class).create().get();
        ICarOperateMgr host = ICarOperateMgr.Stub.asInterface(service.onBind(new Intent()));

        Bundle show = new Bundle();
        show.putBoolean("isCallOnCar", true);
        host.callBack("card", show);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HiCarInCallActivity.class.getName(), started.getComponent().getClassName());

        // Any other request of the card hangs the call up.
        host.callBack("card", new Bundle());
        ShadowLooper.idleMainLooper();
        Workers.drain();
        assertTrue(mTelecom.commands.toString(), mTelecom.commands.contains("disconnectCall [TC@13]"));
    }

    /**
     * A party of a group call as the call service describes it: its account, call and one phone.
     */
    private static String party(String account, String callId, String number, boolean isCaller) {
        return "{\"accountId\":\"" + account + "\",\"participantType\":0,\"isCaller\":" + isCaller
            + ",\"state\":0,\"callId\":\"" + callId + "\",\"callPartyDeviceInfos\":[{\"mPhoneNumberList\":[\""
            + number + "\"],\"mDeviceComId\":\"" + account + "-phone\",\"mDeviceType\":0}]}";
    }

    /**
     * The button of the bottom menu panel's item with this label.
     */
    private static View menuButton(InCallActivity activity, int label) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.bottom_menu_panel_content).findViewsWithText(found,
            activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return ((View) found.get(0).getParent()).findViewById(R.id.menu_panel_item_view);
    }
}
