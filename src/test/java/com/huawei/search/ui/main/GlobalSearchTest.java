package com.huawei.search.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.hap.welink.WeLinkManager;
import com.huawei.hicontacts.testing.ContactsTestProvider;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.vendor.widget.MeeTimeTextView;
import com.huawei.search.R;
import com.huawei.search.data.local.HistorySearchRepository;
import com.huawei.search.ui.contact.SearchContactsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The global search (GlobalSearchActivity, opened by the main page's search by its class name): its
 * home page shows the searched contacts' history as chips; a typed name lists the matching contacts
 * in its contacts section, a number no contact holds offers the online lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {
    private Application mApp;

    /**
     * The contacts' change observer is the app's (one for the process): it registers its receiver here,
     * in this app, and not the one an earlier test left registered in its own app.
     */
    private final Object mObservers = ObserverMgrProxyApi.create();

    private Object mObserversContext;

    private Object mObserversReceiver;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        mObserversContext = ReflectionHelpers.getField(mObservers, "mContext");
        ReflectionHelpers.setField(mObservers, "mContext", mApp);
        mObserversReceiver = ReflectionHelpers.getField(mObservers, "customBroadcastReceiver");
        ReflectionHelpers.setField(mObservers, "customBroadcastReceiver", null);
        // The history's store is kept per process: this test's is in this app's files.
        ReflectionHelpers.setStaticField(HistorySearchRepository.class, "sInstance", null);
        Robolectric.setupContentProvider(ContactsTestProvider.class, ContactsContract.AUTHORITY);
        ContactsTestProvider.addContact(3L, "Zoe Park", "13912345678");
        ContactsTestProvider.addContact(4L, "Carl Wu", "+8615011112222");
    }

    @After
    public void tearDown() {
        ContactsTestProvider.clear();
        ReflectionHelpers.setField(mObservers, "mContext", mObserversContext);
        ReflectionHelpers.setField(mObservers, "customBroadcastReceiver", mObserversReceiver);
        ReflectionHelpers.setStaticField(HistorySearchRepository.class, "sInstance", null);
        WeLinkManager.updateWeLinkSuppot(null);
    }

    /** Waits (the searches run on a pool thread) until the condition holds, at most 5 s. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    /** The names in the contacts section's rows. */
    private static List<String> names(RecyclerView results) {
        List<String> names = new ArrayList<>();
        for (int section = 0; section < results.getChildCount(); section++) {
            RecyclerView rows = results.getChildAt(section).findViewById(R.id.content_recyclerview);
            for (int row = 0; rows != null && row < rows.getChildCount(); row++) {
                MeeTimeTextView name = rows.getChildAt(row).findViewById(R.id.hs_tv_name);
                if (name != null && name.getHeight() > 0) {
                    names.add(name.getDelegateTextView().getText().toString().replaceAll("[\\u202a-\\u202e]", ""));
                }
            }
        }
        return names;
    }

    @Test
    public void historyShowsAndATypedNameListsTheContactAndAnUnknownNumberOffersTheOnlineLookup()
            throws InterruptedException {
        HistorySearchRepository.getInstance().putNewSearch("Carl Wu", 1, 4L);
        PackageInfo weLink = new PackageInfo();
        weLink.packageName = WeLinkManager.WELINK_PACKAGE_NAME;
        shadowOf(mApp.getPackageManager()).installPackage(weLink);
        WeLinkManager.updateWeLinkSuppot(mApp);
        Intent intent = new Intent().setClassName(mApp, "com.huawei.search.ui.main.GlobalSearchActivity");
        ActivityController<GlobalSearchActivity> controller =
                Robolectric.buildActivity(GlobalSearchActivity.class, intent).setup();
        GlobalSearchActivity activity = controller.get();

        // The home page: the category grid and the history's chip.
        ViewGroup chips = activity.findViewById(R.id.suggestions_flow_layout);
        assertTrue(await(() -> chips.getChildCount() == 1 && chips.getChildAt(0).getHeight() > 0));
        assertEquals("Carl Wu", ((TextView) chips.getChildAt(0)).getText().toString());
        assertTrue(activity.findViewById(R.id.main_category_recycleview).getHeight() > 0);
        // A "Search by type" tile centres its label under its icon.
        View tile = ((ViewGroup) activity.findViewById(R.id.main_category_recycleview)).getChildAt(0);
        View icon = tile.findViewById(R.id.hi_search_category_icon);
        TextView label = tile.findViewById(R.id.hi_search_category_name);
        assertEquals(icon.getLeft() + icon.getWidth() / 2f, label.getLeft() + label.getTotalPaddingLeft()
                + (label.getLayout().getLineLeft(0) + label.getLayout().getLineRight(0)) / 2, 1f);
        // The not-found page's WeLink entry stays with that page.
        View weLinkEntry = activity.findViewById(R.id.not_found_welink);
        assertFalse(weLinkEntry.isShown());

        // A name: the contacts section lists the contact.
        CommonSearchBar bar = activity.findViewById(R.id.search_bar);
        bar.setQueryText("Zoe", true);
        RecyclerView results = activity.findViewById(R.id.main_result_recycleview);
        assertTrue(await(() -> names(results).equals(List.of("Zoe Park"))));
        // With WeLink installed, the section's WeLink entry sits as its rows: from their start, as high.
        TextView weLinkRow = results.findViewById(R.id.hi_search_welink);
        View row = results.findViewById(R.id.content);
        assertEquals(row.getPaddingStart(), weLinkRow.getPaddingStart());
        assertTrue(weLinkRow.getHeight() >= row.getHeight());
        assertFalse(weLinkEntry.isShown());
        // Each contact row is at least the search's item height, so the photos don't touch.
        assertTrue(row.getHeight() >= activity.getResources().getDimensionPixelSize(R.dimen.hisearch_item_min_height));

        // A number no contact holds: the online lookup entry with the number.
        bar.setQueryText("13700001111", true);
        assertTrue(await(() -> {
            TextView number = results.findViewById(R.id.number);
            return number != null && number.getHeight() > 0 && number.getText().toString().contains("13700001111");
        }));

        // A text nothing holds: the not-found view says so.
        bar.setQueryText("xyzq", true);
        ViewGroup notFound = (ViewGroup) activity.findViewById(R.id.result_not_found_icon).getParent();
        assertTrue(await(() -> notFound.getVisibility() == View.VISIBLE));
        assertEquals(List.of("No results"), SearchContactsTest.texts(notFound));
        assertTrue(weLinkEntry.isShown());
        controller.pause().stop().destroy();
    }

    @Test
    public void callingAContactWithTwoNumbersOffersBothInTheChooser() throws InterruptedException {
        ContactsTestProvider.addContact(5L, "Ann Lee", "13800001111", "13800002222");
        shadowOf(mApp).grantPermissions(Manifest.permission.CALL_PHONE);
        ActivityController<GlobalSearchActivity> controller =
                Robolectric.buildActivity(GlobalSearchActivity.class).setup();
        GlobalSearchActivity activity = controller.get();
        ((CommonSearchBar) activity.findViewById(R.id.search_bar)).setQueryText("Ann", true);
        RecyclerView results = activity.findViewById(R.id.main_result_recycleview);
        assertTrue(await(() -> names(results).equals(List.of("Ann Lee"))));

        // A tap within half a second of the screen's start is taken for a repeated one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        results.findViewById(R.id.hs_iv_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CarrierCallNumberSelectionFragment");
        ListView numbers = chooser.getDialog().findViewById(R.id.hicall_number_select_list);
        List<String> shown = new ArrayList<>();
        for (int row = 0; row < numbers.getChildCount(); row++) {
            View number = numbers.getChildAt(row).findViewById(R.id.hicall_phone_number);
            shown.add(number.getHeight() > 0 ? ((TextView) number).getText().toString() : "");
        }
        assertEquals(List.of("13800001111", "13800002222"), shown);

        // Turned (the screen made anew), the chooser stays and still offers both numbers.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        chooser = (DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("CarrierCallNumberSelectionFragment");
        numbers = chooser.getDialog().findViewById(R.id.hicall_number_select_list);
        shown.clear();
        for (int row = 0; row < numbers.getChildCount(); row++) {
            shown.add(((TextView) numbers.getChildAt(row).findViewById(R.id.hicall_phone_number)).getText().toString());
        }
        assertEquals(List.of("13800001111", "13800002222"), shown);
        controller.pause().stop().destroy();
    }
}
