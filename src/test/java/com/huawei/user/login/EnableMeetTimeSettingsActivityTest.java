package com.huawei.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.AppHolder;
import com.huawei.hiuserlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The MeeTime profile screen shown when MeeTime is turned on: a nickname of digits only is refused
 * with its warning, and Next asks for the missing avatar; with a nickname and a picked avatar Next
 * sends the profile, and a refused upload brings the form back with the failure toast.
 */
@RunWith(RobolectricTestRunner.class)
public class EnableMeetTimeSettingsActivityTest {
    private Application mApp;

    private ActivityController<EnableMeetTimeSettingsActivity> mScreen;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
    }

    @After
    public void tearDown() {
        // The screen closes: a frame posted late from a worker (image load, second failure) would
        // otherwise lay it out in a later test, whose keyboard check finds no Application.
        if (mScreen != null) {
            mScreen.pause().stop().destroy();
        }
    }

    private EnableMeetTimeSettingsActivity start() {
        mScreen = Robolectric.buildActivity(EnableMeetTimeSettingsActivity.class).setup();
        EnableMeetTimeSettingsActivity activity = mScreen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return activity;
    }

    @Test
    public void digitsOnlyNicknameIsRefusedAndNextAsksForAvatar() {
        EnableMeetTimeSettingsActivity activity = start();
        EditText nickname = activity.findViewById(R.id.enable_meet_time_settings_nickname);
        TextView warning = activity.findViewById(R.id.enable_meet_time_settings_nickname_warning);
        assertTrue(activity.findViewById(R.id.enable_meet_time_settings_head_portrait).getHeight() > 0);

        nickname.setText("12345");
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(activity.getString(R.string.hicall_user_info_numeric_characters_limit),
            warning.getText().toString());

        activity.findViewById(R.id.enable_meet_time_settings_next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.hicall_info_add_avatar), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nicknameAndPickedAvatarSendTheProfileAndARefusalShowsTheFormAgain() throws IOException {
        EnableMeetTimeSettingsActivity activity = start();
        ((EditText) activity.findViewById(R.id.enable_meet_time_settings_nickname)).setText("Ann");
        View next = activity.findViewById(R.id.enable_meet_time_settings_next_button);
        assertTrue(next.getAlpha() < 1.0f);

        File picked = new File(mApp.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[] {1, 2, 3});
        }
        Fragment form = activity.getSupportFragmentManager().findFragmentByTag("EnableMeetTimeSettingsActivity");
        form.onActivityResult(2003, Activity.RESULT_OK,
            new Intent().putExtra("selected media", "[{\"path\":\"" + picked.getPath() + "\"}]"));
        File avatar = new File(mApp.getCacheDir(), "meetime_account_photo.jpeg");
        assertTrue(avatar.isFile());
        assertEquals(1.0f, next.getAlpha(), 0.001f);

        next.performClick();
        // The upload runs on the app's executor; the user engine is not signed in here, so it refuses.
        long deadline = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < deadline && !activity.getString(
            R.string.hu_setting_operation_failed_warning).equals(ShadowToast.getTextOfLatestToast())) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.hu_setting_operation_failed_warning),
            ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_user_info_avatar_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.setting_user_info_avatar_loading_layout).getVisibility());
    }
}
