package com.huawei.search.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.testing.ContactsTestProvider;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.vendor.widget.MeeTimeTextView;
import com.huawei.search.R;
import com.huawei.search.ui.main.CommonSearchBar;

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

/**
 * The contact search (SearchContactsActivity): opened by the global search with its query, or with a
 * query typed in its search bar, it lists the contacts whose name or number holds it, as the contacts
 * provider's search finds them.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchContactsTest {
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
        Robolectric.setupContentProvider(ContactsTestProvider.class, ContactsContract.AUTHORITY);
        ContactsTestProvider.addContact(3L, "Zoe Park", "13912345678");
        ContactsTestProvider.addContact(4L, "Carl Wu", "+8615011112222");
    }

    @After
    public void tearDown() {
        ContactsTestProvider.clear();
        ReflectionHelpers.setField(mObservers, "mContext", mObserversContext);
        ReflectionHelpers.setField(mObservers, "customBroadcastReceiver", mObserversReceiver);
    }

    /** The names listed once they are the expected ones (the search runs on a pool thread), or after 5 s. */
    private static List<String> names(RecyclerView results, List<String> expected) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 100 && !names.equals(expected); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            names.clear();
            for (int row = 0; row < results.getChildCount(); row++) {
                View name = results.getChildAt(row).findViewById(R.id.hs_tv_name);
                if (name != null) {
                    names.add(((MeeTimeTextView) name).getDelegateTextView().getText().toString()
                            .replaceAll("[\\u202a-\\u202e]", ""));
                }
            }
        }
        return names;
    }

    /** The texts shown in a view's children. */
    public static List<String> texts(ViewGroup view) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof TextView && view.getChildAt(i).getHeight() > 0) {
                texts.add(((TextView) view.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void contactsMatchingTheQueryOfTheGlobalSearchOrTheTypedOneAreListed() throws InterruptedException {
        // Opened by the global search's "more" with its query.
        Bundle args = new Bundle();
        args.putString("extra_data_query", "Zoe");
        Intent intent = new Intent(mApp, SearchContactsActivity.class).putExtra("bundle_args", args);
        ActivityController<SearchContactsActivity> controller =
                Robolectric.buildActivity(SearchContactsActivity.class, intent).setup();
        SearchContactsActivity activity = controller.get();
        RecyclerView results = activity.findViewById(R.id.rv_contacts);
        assertEquals(List.of("Zoe Park"), names(results, List.of("Zoe Park")));
        assertTrue(results.getChildAt(1).getHeight() > 0);

        // A query typed in its search bar.
        ((CommonSearchBar) activity.findViewById(R.id.common_search_bar)).setQueryText("Carl", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Carl Wu"), names(results, List.of("Carl Wu")));

        // A query no contact holds: the not-found view shows its picture and says so.
        ((CommonSearchBar) activity.findViewById(R.id.common_search_bar)).setQueryText("xyzq", true);
        ImageView icon = activity.findViewById(R.id.result_not_found_icon);
        ViewGroup notFound = (ViewGroup) icon.getParent();
        for (int i = 0; i < 100 && notFound.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(icon.getDrawable() != null && icon.getHeight() > 0);
        assertEquals(List.of("No results"), texts(notFound));
        controller.pause().stop().destroy();
    }
}
