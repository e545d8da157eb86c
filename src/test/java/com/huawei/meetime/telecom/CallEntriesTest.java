/*
 * Starts each call entry activity with Robolectric and reads what it did: whether it finished, its
 * result, and the next activity it asked the application to start. PlaceCallActivity gets refusal
 * codes and ThirdPartyCallEntryActivity gets a wrapped dial intent. HiCallLogShareActivity gets a
 * foreign caller, and CheckContactsProviderPermissionActivity runs without and then with contact
 * permissions. HiCallIntroduceActivity gets a stored list of call features.
 */
package com.huawei.meetime.telecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.hicaas.SupportCallFeature;
import com.huawei.meetime.HiCallLogShareActivity;
import com.huawei.meetime.R;
import com.huawei.meetime.SplashActivity;
import com.huawei.meetime.contacts.HiCallIntroduceActivity;
import com.huawei.meetime.contacts.HiCallIntroduceFragment;
import com.huawei.meetime.exported.CheckContactsProviderPermissionActivity;
import com.huawei.meetime.login.HiCallBootBindPhoneNumberActivity;
import com.huawei.meetime.login.verifynumber.HiCallNumberVerifyActvity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The call entries that other apps and the dialer start: placing a call sends each refusal of the
 * call service to the screen that mends it, a third-party request is taken only from a signed
 * caller, the call log share answers only the member center, and the contacts permission check
 * reports back to its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CallEntriesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Points the app holder at the test application for code that reads its context.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
    }

    /**
     * Returns the class name of the activity that PlaceCallActivity started for the given error
     * code, or null when it started none. Each call takes that start off the application's queue,
     * so calls made in a row do not see each other's starts.
     */
    private String placeCallWithError(int errorCode) {
        Activity activity = Robolectric.buildActivity(PlaceCallActivity.class,
            new Intent().putExtra("inner_call_error", errorCode)).setup().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void placeCallRefusalsOpenTheScreenThatMendsThem() {
        // Not signed in: the splash screen, which leads to the sign-in.
        assertEquals(SplashActivity.class.getName(), placeCallWithError(1005));
        // No number bound: the prompt to bind one.
        assertEquals(HiCallBootBindPhoneNumberActivity.class.getName(), placeCallWithError(1004));
        // The number must be verified again.
        assertEquals(HiCallNumberVerifyActvity.class.getName(), placeCallWithError(1006));
    }

    @Test
    public void thirdPartyCallFromAnUnsignedCallerIsRefused() {
        // The dial intent travels inside the call_intent extra. The test gives no caller
        // signature, so the entry must cancel and start nothing.
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:10086"));
        Activity activity = Robolectric.buildActivity(ThirdPartyCallEntryActivity.class,
            new Intent().putExtra("call_intent", call)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callLogShareAnswersOnlyTheMemberCenter() {
        ActivityController<HiCallLogShareActivity> controller = Robolectric.buildActivity(HiCallLogShareActivity.class);
        // The calling package is set before setup so it is already in place when the activity is
        // created. com.example.other is not the member center, so the activity must finish without
        // a result intent.
        shadowOf(controller.get()).setCallingPackage("com.example.other");
        Activity activity = controller.setup().get();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void contactsPermissionCheckReportsToItsCaller() {
        Activity asking = Robolectric.buildActivity(CheckContactsProviderPermissionActivity.class).setup().get();
        // With no contact permissions granted, the activity asks for them, and READ_CONTACTS is
        // the second entry of its request.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(asking).getLastRequestedPermission()
            .requestedPermissions[1]);

        // Once both contact permissions are held, a new instance finishes with RESULT_OK.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Activity granted = Robolectric.buildActivity(CheckContactsProviderPermissionActivity.class).setup().get();
        assertTrue(granted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());
    }

    @Test
    public void introducePagesFollowTheReportedCallFeaturesAndOpenAtTheAskedPage() {
        // The call service reported the night mode only: the enable and call pages, then the night pages 5 and 4.
        SharedPreferencesHelper.put(app, SupportCallFeature.KEY_CALL_FEATURE_INDEX_LIST, "[" + SupportCallFeature.NIGHT + "]");
        // visible() lays the activity out, which the pager needs before its page views can be
        // found by findViewById.
        Activity activity = Robolectric.buildActivity(HiCallIntroduceActivity.class, new Intent()
            .putExtra(HiCallIntroduceFragment.EXTRA_INTRODUCE_PAGE_INDEX, 3)).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.hicall_introduce_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The asked page 3 opens at position 2 of the four pages, and that position shows the page
        // 5 body.
        assertEquals(2, pager.getCurrentItem());
        TextView shown = pager.findViewById(R.id.hicall_guidance_page5_text);
        assertEquals(app.getString(R.string.guidance_page5_body), shown.getText().toString());

        SharedPreferencesHelper.put(app, SupportCallFeature.KEY_CALL_FEATURE_INDEX_LIST, "[]");
        Activity plain = Robolectric.buildActivity(HiCallIntroduceActivity.class).setup().get();
        // With an empty feature list, only the enable and call pages remain.
        assertEquals(2, ((ViewPager) plain.findViewById(R.id.hicall_introduce_pager)).getAdapter().getCount());
    }
}
