/*
 * Opens the suggestion screen the way the card does: launchSuggestionActivity is called from a
 * plain FragmentActivity, and the intent it starts is taken from that activity's shadow and used
 * to build StrangerContactSuggestionActivity. Before that, the strangers provider is registered on
 * its authority, an HMS account is saved and two stranger rows carrying that account's encrypted
 * uid are inserted, so the screen has exactly those two rows to show. The @After method deletes
 * the rows again because the provider's data stays around for later tests in the same JVM.
 */
package com.huawei.himsg.strangers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.R;
import com.huawei.himsg.strangers.provider.StrangerSqliteHelper;
import com.huawei.himsg.strangers.provider.StrangerSqliteHelper.StrangersTable;
import com.huawei.himsg.strangers.provider.StrangersProvider;
import com.huawei.himsg.strangers.recommend.list.ui.StrangerContactSuggestionActivity;
import com.huawei.himsg.strangers.util.StrangerRecommendUtils;
import com.huawei.mediaselector.Workers;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The recommended people screen (StrangerContactSuggestionActivity), opened as the recommendation
 * card's "view more" opens it: it lists the strangers of the signed-in account from the strangers
 * store, each row with its name and why the person is recommended.
 */
@RunWith(RobolectricTestRunner.class)
public class StrangerSuggestionScreenTest {
    @Test
    public void listsTheStoredStrangersOfTheAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // AppHolder's mContext field is written by reflection, so code that reads the application
        // through AppHolder gets this one.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.buildContentProvider(StrangersProvider.class).create("com.huawei.meetime.mtsns");
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        // This encrypted uid is written as CURRENT_ACCOUNT_ID in every row and used by the delete
        // in the @After method. All three must match for the rows to be listed and then removed.
        account.setEncryptUid("me0123456789");
        SharedPreferencesUtils.saveHmsInfo(app, account);
        app.getContentResolver().insert(StrangerSqliteHelper.getStrangerTableUri(StrangersTable.TABLE_NAME),
            stranger("s1", "Ann", 100L));
        app.getContentResolver().insert(StrangerSqliteHelper.getStrangerTableUri(StrangersTable.TABLE_NAME),
            stranger("s2", "Bob", 200L));

        // The app creates its group manager on the main thread at start (its handler needs a looper).
        HiMsgManagerFactory.getGroupInstance();
        FragmentActivity card = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An empty list is passed, yet two rows are expected, so the screen's rows come from the
        // store and not from this argument.
        StrangerRecommendUtils.launchSuggestionActivity(card, new ArrayList<>());
        Intent opened = shadowOf(card).getNextStartedActivity();
        StrangerContactSuggestionActivity screen =
            Robolectric.buildActivity(StrangerContactSuggestionActivity.class, opened).setup().visible().get();
        assertEquals(app.getString(R.string.im_stranger_recommend_view_title), String.valueOf(screen.getActionBar().getTitle()));
        RecyclerView list = screen.findViewById(R.id.recommend_list_recycler_view);
        // Workers.drain() is called before the adapter count is read; the count of 2 is expected
        // only after it.
        Workers.drain();
        assertEquals(2, list.getAdapter().getItemCount());
        // The first laid-out child. The visible() call above is what gives it a measured height.
        View row = list.getChildAt(0);
        assertTrue("the row has height", row.findViewById(R.id.stranger_recommend_name).getHeight() > 0);
        // Both rows have TYPE 0, and each row shows the contact recommendation text for that type.
        assertEquals(app.getString(R.string.msg_st_recommend_type_contact),
            ((TextView) row.findViewById(R.id.stranger_recommend_type)).getText().toString());
    }

    /** The store outlives a test in this JVM (StrangersStoreTest counts its table): take the rows away. */
    @After
    public void removeTheStrangers() {
        RuntimeEnvironment.getApplication().getContentResolver().delete(
            StrangerSqliteHelper.getStrangerTableUri(StrangersTable.TABLE_NAME),
            StrangersTable.CURRENT_ACCOUNT_ID + " = ?", new String[] {"me0123456789"});
    }

    /**
     * Every row belongs to "me0123456789" and has TYPE 0 and STOP_RECOMMEND 0; only the stranger
     * account, nickname and received time vary.
     */
    private static ContentValues stranger(String account, String nickname, long receivedTime) {
        ContentValues values = new ContentValues();
        values.put(StrangersTable.CURRENT_ACCOUNT_ID, "me0123456789");
        values.put(StrangersTable.ACCOUNT_ID, account);
        values.put(StrangersTable.TYPE, 0);
        values.put(StrangersTable.STOP_RECOMMEND, 0);
        values.put(StrangersTable.NICKMANE, nickname);
        values.put(StrangersTable.RECEIVED_TIME, receivedTime);
        return values;
    }
}
