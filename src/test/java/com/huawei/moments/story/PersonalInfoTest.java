/*
 * Robolectric test of UserStorySettingActivity's gender row. setUp points AppHolder at the test
 * application and tearDown restores the earlier context. The test stores gender 1 and builds the
 * activity, then idles the main looper and checks the row's text and size. It then advances the
 * clock one second, clicks the row, and reads the two entries of the latest AlertDialog's list
 * before taking the activity down.
 */
package com.huawei.moments.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.moments.R;
import com.huawei.moments.story.ui.UserStorySettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The personal information page (UserStorySettingActivity; nothing in the app starts it): the gender
 * row reads the stored gender (0 male, 1 female) and opens the choice of the two.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    private Application app;

    /**
     * AppHolder's context before setUp replaced it, put back in tearDown.
     */
    private Object previousContext;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        previousContext = AppHolder.getInstance().getContext();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
    }

    @Test
    public void theGenderRowShowsTheStoredGenderAndOffersBoth() {
        // Stored before the activity is built, so the row must read the female label on its first
        // display.
        HiSharedPreferencesUtils.saveMtGender(app, 1);
        ActivityController<UserStorySettingActivity> screen =
            Robolectric.buildActivity(UserStorySettingActivity.class).setup();
        // Lets main-thread work posted during setup run before the row is read.
        ShadowLooper.idleMainLooper();
        UserStorySettingActivity page = screen.get();
        TextView gender = page.findViewById(R.id.me_setting_gender_content);
        assertEquals(app.getString(R.string.mt_setting_gender_female), gender.getText().toString());
        assertTrue(gender.isShown() && gender.getWidth() > 0);

        // The row's tap (past the duplicate-click guard's first half second) opens the two choices.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.findViewById(R.id.me_setting_gender_item).performClick();
        ShadowLooper.idleMainLooper();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Exactly two choices, male first and female second, each compared with its string
        // resource.
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals(app.getString(R.string.mt_setting_gender_male), choices.getAdapter().getItem(0));
        assertEquals(app.getString(R.string.mt_setting_gender_female), choices.getAdapter().getItem(1));
        // Takes the activity through pause, stop and destroy so it does not outlive the test.
        screen.pause().stop().destroy();
    }
}
