/*
 * Registers the message provider, saves an account and this device's communication id, then each
 * test inserts an intercom group row and its member rows through the content resolver before
 * launching the intercom activity without extras. The activity's results show up only after later
 * looper work, so each test waits through await, which idles the main looper until a condition
 * holds or 5 s pass. One test expects two avatars for a group with a speaker; the other expects
 * the screen to finish with the no-intercom-devices toast. The @After method removes the
 * communication id and closes the message stores, which would otherwise carry over between tests.
 */
package com.huawei.message.chat.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageDbHelper;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.ui.meetimeintercom.MeetimeIntercomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The intercom (MeetimeIntercomActivity, opened from the main menu): it reads the devices of the
 * user's intercom group (group type 9) from the group store and shows one avatar for each other
 * device; a group without a speaker (device type 4) holds no intercom, so the screen closes with
 * its hint.
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomScreenTest {
    /**
     * The member inserted with this id is the phone itself, which the screen does not count among
     * the other devices.
     */
    private static final String MY_DEVICE = "dev-phone-me";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Group and member inserts go through this provider; without it the resolver has nothing
        // to insert into.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid("me0123456789");
        SharedPreferencesUtils.saveHmsInfo(app, account);
        SharedPreferencesUtils.saveDeviceCommunicationID(app, MY_DEVICE);
    }

    /** The device's communication id and the message stores are kept per process. */
    @After
    public void forgetDevice() {
        SharedPreferencesUtils.removeDeviceCommunicationID(app);
        // Closing and clearing the static INSTANCES map makes the next test open new databases.
        Map<String, MessageDbHelper> stores = ReflectionHelpers.getStaticField(MessageDbHelper.class, "INSTANCES");
        stores.values().forEach(MessageDbHelper::close);
        stores.clear();
    }

    @Test
    public void otherDevicesOfTheIntercomGroupAreShown() throws InterruptedException {
        long group = intercomGroup();
        // Three members: this phone, a speaker (device type 4) and a pad; only the last two should
        // get avatars.
        member(group, MY_DEVICE, 1);
        member(group, "dev-speaker", 4);
        member(group, "dev-pad", 9);
        MeetimeIntercomActivity screen = Robolectric.buildActivity(MeetimeIntercomActivity.class).setup().get();
        View one = screen.findViewById(R.id.image_intercom_one);
        View two = screen.findViewById(R.id.image_intercom_two);
        // The avatars become visible only after work queued past setup(), so the test waits
        // instead of checking right away.
        await(() -> one.getVisibility() == View.VISIBLE && two.getVisibility() == View.VISIBLE);

        assertEquals("three devices less this one fit in one row", View.GONE,
            screen.findViewById(R.id.im_message_linearlayout_intercom).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.image_intercom_three).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_intercom_one_devide).getVisibility());
        assertTrue("the intercom area fills the screen",
            screen.findViewById(R.id.im_intercom_content_constrainlayout).getHeight() > 0);
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void groupWithoutASpeakerClosesTheScreen() throws InterruptedException {
        long group = intercomGroup();
        member(group, MY_DEVICE, 1);
        member(group, "dev-pad", 9);
        MeetimeIntercomActivity screen = Robolectric.buildActivity(MeetimeIntercomActivity.class).setup().get();
        // Without a type-4 member the screen finishes on its own; the wait ends as soon as
        // isFinishing is true.
        await(screen::isFinishing);

        // ShadowToast records the text of the most recent toast shown in this test.
        assertEquals(app.getString(R.string.im_message_no_intercom_devices_hints), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Inserts the group row and returns its id from the last path segment of the returned URI.
     */
    private long intercomGroup() {
        ContentValues values = new ContentValues();
        values.put("global_group_id", "intercom-1");
        values.put("name", "Home");
        values.put("status", 0);
        values.put("type", 9);
        return Long.parseLong(app.getContentResolver()
            .insert(GroupDbHelper.generateGroupUri().build(), values).getLastPathSegment());
    }

    /**
     * The com_id and address columns both take the device id, and is_chairman is 0 for every
     * member.
     */
    private void member(long groupId, String comId, int deviceType) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("com_id", comId);
        values.put("address", comId);
        values.put("device_type", deviceType);
        values.put("is_chairman", 0);
        app.getContentResolver().insert(GroupDbHelper.generateGroupMemberUri().build(), values);
    }

    /**
     * Polls up to 5 s of wall time, idling the main looper and sleeping 20 ms each round; the
     * final assert rechecks the condition so a timeout fails with its message.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
