/*
 * Shows the prompt for the microphone case through PermissionDialog.show, then recreates the
 * activity as a rotation would. The prompt must be present before the recreation and gone from the
 * new activity's fragment manager after it.
 */
package app.smc.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The satellite message permission prompt, shown for the microphone, and the screen under it rotated.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {
    @Test
    public void promptRebuiltByARotationIsDroppedNotShownWithoutItsCaller() {
        // AppHolder's mContext is set by reflection so that AppHolder hands out the Robolectric
        // application during the test.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        PermissionDialog.show(2, screen.get().getSupportFragmentManager(), new PermissionCallBack() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }
        });
        // Idling the main looper runs pending work, such as the fragment transaction, before the
        // fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag(PermissionDialog.TAG));

        // recreate destroys the activity and builds a new one from its saved state; fragments are
        // normally restored there, so the null result shows the rebuilt prompt removes itself
        // instead of showing without its callback.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(PermissionDialog.TAG));
    }
}
