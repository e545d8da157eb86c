/*
 * Exercises the floating contact list end to end under Robolectric. setUp turns MeeTime calling on
 * in device-protected preferences, allows overlays and runs AsyncTasks inline. It also registers
 * DeviceRowsProvider under the contacts authority, binds the share screen service to the component
 * the call service asks for, and creates HwCaasService. tearDown destroys the service and resets
 * the static state of the list, the photo manager and ConnectionInCallUi, so one test's list or
 * call state does not carry into the next. Tests reach the ball and list through reflection and
 * fields, drive them with synthetic taps, and check shown windows through the shadow window
 * manager.
 */
package com.huawei.caasservice.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import com.huawei.caasservice.HwCaasService;
import com.huawei.caasservice.HwCaasServiceImpl;
import com.huawei.caasservice.avatar.ContactPhotoManager2;
import com.huawei.caasservice.service.ConnectionInCallUi;
import com.huawei.caasservice.util.AvatarBitmaps;
import com.huawei.hicallmanager.sharescreen.ConnectWithVoipService;
import com.huawei.hicallmanager.sharescreen.OverLayDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The call service's floating contact list: a tap on the start float ball opens it over the
 * screen with the contacts' MeeTime devices read from the contacts provider (one row a device,
 * sorted by name); a letter of the index bar moves the list to the first name under it; a tap on a
 * row places a MeeTime call to the device (through the app's call screen); the close button puts
 * the list away and brings the ball back. Nothing is shown while MeeTime calling is off, or while
 * the app may not draw over other apps; a row tapped once it may no longer places no call but asks
 * for that permission through the app's share screen service, in a pop-up whose OK opens its
 * settings. When the in-call UI binds its service, the list goes away, and the in-call UI's call
 * start and stop go to the service's call state.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListFloatViewTest {
    /**
     * The system contacts provider's grouped data rows of the MeeTime devices, in
     * {@link AvatarBitmaps#CONTACT_PROJECTION}, ordered by the sort order asked for.
     */
    public static class DeviceRowsProvider extends ContentProvider {
        /**
         * Values are in projection order. Index 6 is the name the sort uses; "comA|comA2" is the
         * joined com id list that the call later expects split in two; 9 is Anna's device type;
         * "Aunt" is her remark.
         */
        static final Object[][] ROWS = {
            {11L, 1L, "Zoe", null, null, "z", "Zoe", "+8613800000003", "comZ", 1, 64, null, "comZ", null, 0, 0, "CN"},
            {12L, 2L, "Anna", null, null, "a", "Anna", "+8613800000001", "comA", 9, 64, null, "comA|comA2", "Aunt", 0, 0, "CN"},
            {13L, 3L, "Li Lei", null, null, "l", "Li Lei", "+8613800000002", "comL", 1, 0, null, "comL", null, 0, 0, "CN"},
        };

        /**
         * Static because Robolectric creates the provider instance; it keeps the last selection so
         * a test can check the filter the list asked for.
         */
        static String lastSelection;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            lastSelection = selection;
            List<Object[]> rows = new ArrayList<>(Arrays.asList(ROWS));
            // The rows are not filtered by the selection, so all three always come back. Only the
            // exact order "sort_key" sorts them: by index 6, Zoe, Anna, Li Lei become Anna, Li
            // Lei, Zoe, the order the test expects.
            if ("sort_key".equals(sortOrder)) {
                rows.sort(Comparator.comparing(row -> (String) row[6]));
            }
            // The cursor takes the caller's projection. addRow rejects a row whose length differs,
            // so the projection must have the 17 columns of each row.
            MatrixCursor cursor = new MatrixCursor(projection);
            rows.forEach(cursor::addRow);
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
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Application app;

    private ServiceController<HwCaasService> caasService;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Written before the service is created, so the ball starts with calling enabled.
        app.createDeviceProtectedStorageContext().getSharedPreferences("hwvoip_sharedpreference_new", 0)
            .edit().putBoolean("hi_call_enable_state", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        // Runs AsyncTask work on the calling thread, so the contacts are loaded by the time a tap
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(DeviceRowsProvider.class, ContactsContract.AUTHORITY);
        // The app's own share screen service, which the call service binds for the overlay check.
        IBinder shareScreen = Robolectric.buildService(ConnectWithVoipService.class).create().get()
            .onBind(new Intent());
        // Any bindService to this component now receives the share screen binder created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.huawei.meetime",
            "com.huawei.hicallmanager.sharescreen.ConnectWithVoipService"), shareScreen);
        caasService = Robolectric.buildService(HwCaasService.class).create();
        // Runs the work the new service posted to the main looper before a test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        caasService.destroy();
        // These statics outlive the test instance. Without this reset, the next test would reuse a
        // shown or initialized list, a photo manager or a call state.
        ContactListFloatView.sInstance = null;
        ContactListFloatView.isInitialized = false;
        ContactPhotoManager2.instance = null;
        ConnectionInCallUi.sIsCalling = false;
        ConnectionInCallUi.setAppUid(0);
        ConnectionInCallUi.sHwCaasServiceCallback = null;
        ShadowSettings.setCanDrawOverlays(false);
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and at point (5,5) inside the view make one tap for
        // the view's touch handling.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // MotionEvent.obtain draws from a shared pool, so the events are returned to it after use.
        down.recycle();
        up.recycle();
    }

    private List<View> windows() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Lists every view added to the window manager; the list counts as shown only while its
        // root view is among them.
        return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windowManager)).getViews();
    }

    private ContactListFloatView openList() throws Exception {
        // The float ball is the private mStartButton of the running service implementation.
        ImageButton ball = (ImageButton) field(HwCaasServiceImpl.getService(), "mStartButton");
        tap(ball);
        shadowOf(Looper.getMainLooper()).idle();
        ContactListFloatView floatView = ContactListFloatView.getInstance(app);
        assertTrue(floatView.isShowing);
        // Both the flag and the window are checked, since either could be left wrong on its own.
        assertTrue(windows().contains(floatView.rootView));
        return floatView;
    }

    @Test
    public void ballOpensDeviceListThatCallsTheTappedDevice() throws Exception {
        ContactListFloatView floatView = openList();
        // The selection must ask for the MeeTime device rows and for a value of data7 with bit 64
        // set.
        assertTrue(DeviceRowsProvider.lastSelection.contains("vnd.huawei.cursor.item/hicall_device"));
        assertTrue(DeviceRowsProvider.lastSelection.contains("data7 & 64 > 0"));

        ListView list = floatView.listView;
        assertEquals(3, list.getAdapter().getCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ContactListItemView row = (ContactListItemView) list.getAdapter().getView(i, null, list);
            // Strips the bidirectional embedding marks wrapped around each name before comparing.
            names.add(row.nameView.getText().toString().replaceAll("[\u202a\u202c]", ""));
        }
        assertEquals(Arrays.asList("Anna", "Li Lei", "Zoe"), names);
        ContactListItemView anna = (ContactListItemView) list.getAdapter().getView(0, null, list);
        assertEquals("Aunt", anna.remarkView.getText().toString());
        assertEquals(View.VISIBLE, anna.remarkView.getVisibility());
        assertEquals(View.VISIBLE, floatView.slideBar.getVisibility());

        // "L" selects position 1 (Li Lei) and "Z" position 2 (Zoe), the first row under each
        // letter.
        floatView.slideBar.listener.onLetterChanged("L");
        assertEquals(1, list.getSelectedItemPosition());
        floatView.slideBar.listener.onLetterChanged("Z");
        assertEquals(2, list.getSelectedItemPosition());

        // Tapping Anna's row starts the call screen with the real call inside it.
        tap(anna.infoLayout);
        Intent placeCall = shadowOf(app).getNextStartedActivity();
        assertNotNull(placeCall);
        assertEquals("com.huawei.meetime.PLACE_CALL", placeCall.getAction());
        Intent call = placeCall.getParcelableExtra("call_intent");
        // The "+" of Anna's number is percent-encoded in the tel: uri.
        assertEquals("tel:%2B8613800000001", call.getDataString());
        // Anna's joined com ids, split at "|" into two entries.
        assertEquals(Arrays.asList("comA", "comA2"), call.getStringArrayListExtra("extra_deviceComId"));
        assertEquals(9, call.getIntExtra("extra_device_type", -1));

        // Closing takes the root view off the window manager as well as clearing isShowing.
        floatView.closeButton.performClick();
        assertFalse(floatView.isShowing);
        assertFalse(windows().contains(floatView.rootView));
    }

    @Test
    public void listStaysAwayWhileCallingIsOffOrOverlaysAreRefused() throws Exception {
        ImageButton ball = (ImageButton) field(HwCaasServiceImpl.getService(), "mStartButton");
        app.createDeviceProtectedStorageContext().getSharedPreferences("hwvoip_sharedpreference_new", 0)
            .edit().putBoolean("hi_call_enable_state", false).commit();
        tap(ball);
        shadowOf(Looper.getMainLooper()).idle();
        // With calling off, the tap never even initializes the list.
        assertFalse(ContactListFloatView.isInitialized);

        app.createDeviceProtectedStorageContext().getSharedPreferences("hwvoip_sharedpreference_new", 0)
            .edit().putBoolean("hi_call_enable_state", true).commit();
        // Calling is back on but overlays are refused, so the list is initialized and still not
        // shown.
        ShadowSettings.setCanDrawOverlays(false);
        tap(ball);
        shadowOf(Looper.getMainLooper()).idle();
        ContactListFloatView floatView = ContactListFloatView.getInstance(app);
        assertTrue(ContactListFloatView.isInitialized);
        assertFalse(floatView.isShowing);
        assertFalse(windows().contains(floatView.rootView));
    }

    @Test
    public void rowTappedWhileMeetimeMayNotDrawOverAppsAsksForIt() throws Exception {
        ContactListFloatView floatView = openList();
        ContactListItemView anna = (ContactListItemView) floatView.listView.getAdapter().getView(0, null,
            floatView.listView);
        // The permission is withdrawn after the list is open, so only the row tap sees it.
        ShadowSettings.setCanDrawOverlays(false);
        tap(anna.infoLayout);
        // The share screen service shows the request after its 300 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(OverLayDialogActivity.class.getName(), ask.getComponent().getClassName());

        // Starting the requested activity from the captured intent is what shows the dialog.
        Robolectric.buildActivity(OverLayDialogActivity.class, ask).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View message = dialog.findViewById(android.R.id.message);
        // A height above zero shows the message text was laid out, not only set.
        assertTrue(message.getHeight() > 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK opens the system screen for the draw-over-apps permission.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void inCallUiHidesListAndTracksTheCall() throws Exception {
        ContactListFloatView floatView = openList();

        // Creating the in-call UI service alone hides the list, before anything binds to it.
        ServiceController<ConnectionInCallUi> inCallUi = Robolectric.buildService(ConnectionInCallUi.class).create();
        assertFalse(floatView.isShowing);
        assertFalse(windows().contains(floatView.rootView));

        com.huawei.caasservice.incallui.HwCaasServiceForInCallUi binder =
            com.huawei.caasservice.incallui.HwCaasServiceForInCallUi.Stub.asInterface(
                inCallUi.get().onBind(new Intent()));
        List<String> locations = new ArrayList<>();
        binder.registerCallback(new com.huawei.caasservice.incallui.HwCaasServiceCallback.Stub() {
            @Override
            public void setFloatViewLocation(int viewType, int x, int y) {
                locations.add(viewType + ":" + x + "," + y);
            }

            @Override
            public void sendEventToClient(int event) {
            }
        });
        // Registering the callback right away reports view types 2 and 3, both at -1000,-1000,
        // before any event is sent.
        assertEquals(Arrays.asList("2:-1000,-1000", "3:-1000,-1000"), locations);

        // Event 103 marks a call as started and 102 as stopped in ConnectionInCallUi.
        binder.sendEventToCaasService(103);
        assertTrue(ConnectionInCallUi.isCalling());
        binder.sendEventToCaasService(102);
        assertFalse(ConnectionInCallUi.isCalling());
        // Destroyed here because tearDown destroys only the CaaS service.
        inCallUi.destroy();
    }
}
