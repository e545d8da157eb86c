/*
 * Starts the notice through HiCallUtils.Companion.startThirdCallNotify and reads the intent it
 * sent from the application's shadow. It then builds ThirdCallBackDisabledActivity from that same
 * intent, so the extras match a real launch. The first test checks the callee message and that
 * pressing OK finishes the screen. The second recreates the screen and checks that only one
 * fragment is attached afterwards.
 */
package com.huawei.hicontacts.meetime.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.HiCallUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A call back through a third-party app that cannot be made: HiCallUtils opens
 * ThirdCallBackDisabledActivity, whose dialog tells the callee or the caller why, and closes the
 * screen once read.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdCallBackDisabledTest {
    @Test
    public void calleeIsToldAndTheScreenClosesOnceRead() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // true selects the callee case, which the expected message string checks.
        HiCallUtils.Companion.startThirdCallNotify(app, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ThirdCallBackDisabledActivity.class.getName(), intent.getComponent().getClassName());

        ThirdCallBackDisabledActivity activity =
                Robolectric.buildActivity(ThirdCallBackDisabledActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The test holds no reference to the dialog, so the most recently shown dialog is taken as
        // the notice.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.callee_third_callback_tip), message.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promptIsShownOnceAfterTheScreenIsRecreated() {
        ActivityController<ThirdCallBackDisabledActivity> screen =
                Robolectric.buildActivity(ThirdCallBackDisabledActivity.class).setup();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation restores the saved fragments, so a count of 1 means the screen did not add a
        // second dialog fragment on top of the restored one.
        assertEquals(1, screen.get().getFragmentManager().getFragments().size());
    }
}
