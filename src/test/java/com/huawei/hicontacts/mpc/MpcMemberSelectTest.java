package com.huawei.hicontacts.mpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.testing.MeeTimeDeviceProvider;
import com.huawei.meetime.vendor.widget.MeeTimeAlphaIndexerListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking the members of a multi-party call: MpcMemberSelectActivity lists the MeeTime contacts
 * whose devices take multi-party calls (the contacts provider's MeeTime device rows).
 */
@RunWith(RobolectricTestRunner.class)
public class MpcMemberSelectTest {
    @After
    public void tearDown() {
        MeeTimeDeviceProvider.clear();
    }

    @Test
    public void meeTimeContactsTakingMultiPartyCallsAreListed() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        MeeTimeDeviceProvider.addDevice(2L, "Ann", "+8613800000001", "comA", "account-2");
        Robolectric.setupContentProvider(MeeTimeDeviceProvider.class, ContactsContract.AUTHORITY);

        Intent intent = new Intent(MpcIntent.ACTION_MPC_SELECT_AND_CALL).setClass(app, MpcMemberSelectActivity.class);
        MpcMemberSelectActivity activity =
                Robolectric.buildActivity(MpcMemberSelectActivity.class, intent).setup().get();
        ListView list = ((MeeTimeAlphaIndexerListView) activity.findViewById(R.id.contact_list)).getDelegateListView();
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(MeeTimeDeviceProvider.lastSelection, MeeTimeDeviceProvider.lastSelection.contains("data7 & 256 = 256"));
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            collectTexts(adapter.getView(i, null, list), texts);
        }
        assertTrue(texts.toString(), texts.contains("Ann"));
        assertEquals(activity.getString(R.string.mpc_title_pick_members), activity.getActionBar().getTitle().toString());
        // The list fills the screen above the call bar, whose camera toggle the call button reads.
        assertTrue(list.getHeight() > 0);
        assertTrue(activity.findViewById(R.id.front_camera_toggle).getHeight() > 0);
        activity.findViewById(R.id.place_multiparty_call_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().replaceAll("[\u202a-\u202e\u2068\u2069]", ""));
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
