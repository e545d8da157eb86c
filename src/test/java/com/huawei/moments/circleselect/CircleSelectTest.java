package com.huawei.moments.circleselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.R;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The circles of a moment: publishing asks the circle selector for the circles that may see it; the
 * selector lists the stored groups, and a ticked circle is handed back to the publish screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleSelectTest {
    private Context previousContext;

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        previousContext = AppHolder.getInstance().getContext();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid("me0123456789");
        SharedPreferencesUtils.saveHmsInfo(app, account);
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
        // Past the selector's duplicate-click guard.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10_000L);
    }

    @After
    public void tearDown() {
        // AppHolder keeps one context per process; the one before this test goes back.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
    }

    @Test
    public void aTickedCircleIsHandedBackToThePublishScreen() throws InterruptedException {
        long id = group("c1", "Family");
        member(id, "me0123456789");
        member(id, "other0123456");
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        // As the publish screen's visibility panel asks for its circles.
        CircleSelector.create(publish).setScene(CircleSelector.Scene.PUBLISH).setOrderByUpdateTime(true)
            .setEnablePreselect(true).setPreselectList(new ArrayList<>()).setMultiSelect(true)
            .setSupportSearch(true).setLimitNumber(10).startForResult(700);
        Intent intent = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(CircleSelectActivity.class.getName(), intent.getComponent().getClassName());
        CircleSelectActivity screen = Robolectric.buildActivity(CircleSelectActivity.class, intent).setup().get();
        TextView name = await(screen, R.id.group_select_name);
        assertTrue(name.getText().toString(), name.getText().toString().startsWith("Family"));
        assertTrue(name.getHeight() > 0);

        ((View) name.getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View finish = screen.findViewById(android.R.id.icon2);
        assertNotNull(finish);
        finish.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<String> keys = shadowOf(screen).getResultIntent()
            .getStringArrayListExtra("base select selected keys");
        assertEquals(1, keys.size());
    }

    private long group(String globalId, String name) {
        ContentValues values = new ContentValues();
        values.put("global_group_id", globalId);
        values.put("name", name);
        values.put("status", 0);
        values.put("type", 0);
        values.put("group_manager_uid", "me0123456789");
        return Long.parseLong(app.getContentResolver()
            .insert(GroupDbHelper.generateGroupUri().build(), values).getLastPathSegment());
    }

    private void member(long groupId, String address) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("address", address);
        values.put("is_chairman", 0);
        app.getContentResolver().insert(GroupDbHelper.generateGroupMemberUri().build(), values);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T await(Activity screen, int id) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        View view = screen.findViewById(id);
        while ((view == null || !view.isShown()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            view = screen.findViewById(id);
        }
        assertNotNull("shown: " + screen.getResources().getResourceEntryName(id), view);
        return (T) view;
    }
}
