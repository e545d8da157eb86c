/*
 * Starts a bare FragmentActivity under Robolectric and calls MuteDialog's static showMuteDialog
 * twice on its fragment manager. It then checks that the manager holds a single MuteDialog, that
 * it is a new instance and is showing, and that the first one was removed. The main looper is
 * idled after each show because fragment transactions are committed on it later. The activity
 * controller is built for each test instance and is walked back down in tearDown.
 */
package com.huawei.kidwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The kid watch chat's mute dialog: asking again while the dialog is still up replaces it, so only
 * one dialog is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MuteDialogTest {
    /**
     * setup() in the test creates, starts and resumes this activity, and tearDown pauses, stops
     * and destroys it.
     */
    private final ActivityController<FragmentActivity> mScreen = Robolectric.buildActivity(FragmentActivity.class);

    @After
    public void tearDown() {
        mScreen.pause().stop().destroy();
    }

    /**
     * Keeps only the MuteDialog instances among the manager's current fragments, so the count
     * after the second show tells whether the first was removed; an empty list would make get(0)
     * throw.
     */
    private static List<MuteDialog> muteDialogs(FragmentManager manager) {
        List<MuteDialog> dialogs = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof MuteDialog) {
                dialogs.add((MuteDialog) fragment);
            }
        }
        return dialogs;
    }

    @Test
    public void askingAgainReplacesTheShownDialog() {
        FragmentActivity activity = mScreen.setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        // Both callbacks are empty because the test checks only the dialog's lifecycle, not the
        // switch changes.
        MuteDialog.MuteListener listener = new MuteDialog.MuteListener() {
            @Override
            public void closeMuteSwitch() {
            }

            @Override
            public void openMuteSwitch() {
            }
        };
        MuteDialog.showMuteDialog(manager, listener);
        // Idling runs the pending fragment transaction, so the dialog is added and its Dialog
        // exists before getDialog() is called.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment first = muteDialogs(manager).get(0);
        assertTrue(first.getDialog().isShowing());

        MuteDialog.showMuteDialog(manager, listener);
        shadowOf(Looper.getMainLooper()).idle();

        List<MuteDialog> dialogs = muteDialogs(manager);
        assertEquals(1, dialogs.size());
        DialogFragment second = dialogs.get(0);
        assertNotSame(first, second);
        assertTrue(second.getDialog().isShowing());
        // isAdded being false shows that the first dialog left the fragment manager, not just that
        // a second one covers it.
        assertFalse(first.isAdded());
    }
}
