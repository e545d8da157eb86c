/*
 * One test shows the prompt with showNoNewSmcDialog, passing the instance from getNoNewSmcDialog,
 * and finds it by tag. It checks that back leaves the prompt up and that the decline button
 * reports to the AgreeCallBack, which records each reply as a string.
 */
package com.huawei.meetime.hismc.message.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.platformapi.message.callback.AgreeCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The first satellite sync prompt shown before a reply when the satellite switch is off: its caller
 * learns whether the user agreed.
 */
@RunWith(RobolectricTestRunner.class)
public class NoNewSmcFirstSynDialogTest {
    @Test
    public void backKeyKeepsThePromptUntilDeclineTellsTheCaller() {
        // Code under test reads the app context from AppHolder, so it is set by reflection first.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        NoNewSmcFirstSynDialog.showNoNewSmcDialog(new AgreeCallBack() {
            @Override
            public void onAgreed() {
                answers.add("agreed");
            }

            @Override
            public void noAgreed() {
                answers.add("declined");
            }
        }, activity.getSupportFragmentManager(), NoNewSmcFirstSynDialog.getNoNewSmcDialog());
        // Lets the fragment transaction commit so the tag lookup below finds the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
            .findFragmentByTag("NoNewSmcFirstSynDialog")).getDialog();

        dialog.onBackPressed();
        // The buttons drop clicks that come too soon after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.enter_dialog_button_ban).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A single "declined" shows that back reported nothing and the decline button called
        // noAgreed once.
        assertEquals("[declined]", answers.toString());
    }
}
