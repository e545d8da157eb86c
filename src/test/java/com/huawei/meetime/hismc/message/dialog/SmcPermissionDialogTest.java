/*
 * Two tests show SmcPermissionDialog through a FragmentActivity's fragment manager and find it
 * again by its tag. setUp points AppHolder at the test application by reflection before building
 * the activity, so code that reads the app context has one. Each callback reply is appended to
 * answers, so a test checks the whole sequence of replies at once. After each step the main looper
 * is idled, so posted fragment transactions and clicks have run before anything is asserted.
 */
package com.huawei.meetime.hismc.message.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The satellite contacts and location prompt, answered by its buttons, on a screen that may rotate.
 */
@RunWith(RobolectricTestRunner.class)
public class SmcPermissionDialogTest {
    /**
     * Must equal the tag the dialog is added under, or findFragmentByTag returns null and the
     * first assertion of each test fails.
     */
    private static final String TAG = "SmcPermissionDialog";

    /**
     * JUnit makes a new test instance for each method, so this list starts empty in every test.
     */
    private final List<String> answers = new ArrayList<>();

    private final PermissionCallBack callBack = new PermissionCallBack() {
        @Override
        public void onGranted() {
            answers.add("granted");
        }

        @Override
        public void onDenied() {
            answers.add("denied");
        }
    };

    /**
     * Rebuilt in setUp for each test, already created, started and resumed.
     */
    private ActivityController<FragmentActivity> screen;

    @Before
    public void setUp() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @Test
    public void locationPromptRebuiltByARotationIsDroppedNotShownWithoutItsCaller() {
        // Showing is a fragment transaction, so the fragment exists only after the looper idles.
        SmcPermissionDialog.showDialogFragment(1, screen.get().getSupportFragmentManager(), callBack);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag(TAG));

        // recreate destroys the activity and builds a new one whose fragment manager restores
        // saved fragments; the null lookup requires the prompt to have removed itself rather than
        // reappear with no callback.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(TAG));
    }

    @Test
    public void backKeyKeepsThePromptUntilAButtonAnswersTheCaller() {
        SmcPermissionDialog.showDialogFragment(1, screen.get().getSupportFragmentManager(), callBack);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag(TAG);
        AlertDialog dialog = (AlertDialog) prompt.getDialog();

        // The prompt still showing after back means back does not cancel it.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one reply shows that back added none and the negative button called onDenied
        // once.
        assertEquals("[denied]", answers.toString());
    }
}
