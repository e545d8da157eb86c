/*
 * Robolectric tests of an official account's settings screen and of the account lookup in
 * OfficialAccountDbManager. The first test stores an account row through the content resolver,
 * opens the settings screen with that account's id, and waits until the stored name, description
 * and avatar appear. The second test forces the service pool to look bound, makes one lookup while
 * no register service is held, then installs a proxy that records method names and checks that a
 * second lookup still reaches the service. Each test starts and ends with the process-wide
 * official account cache cleared.
 */
package com.huawei.message.setting.officialaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.manager.OfficialAccountCallback;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.setting.single.SingleChatSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * An official account's settings (SingleChatSettingActivity opened from the account's chat): the
 * screen introduces the account with the name and description that the official account store
 * holds.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountSettingTest {
    private Application app;

    @Before
    public void signIn() {
        // Signs in as in the other screen tests: the app context is set on AppHolder, the message
        // provider is registered, and an account is saved.
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid("me0123456789");
        SharedPreferencesUtils.saveHmsInfo(app, account);
        // Clears the cache before each test, since an earlier test may already have filled it.
        forgetAccounts();
    }

    /** The official accounts are cached per process once read. */
    @After
    public void forgetAccounts() {
        // The cache is held in an AtomicReference reached by reflection; setting it to null makes
        // the next read go back to the store.
        AtomicReference<?> cache = ReflectionHelpers.getField(
            com.huawei.himsg.cache.AccountDataCache.getInstance(), "officialAccountDataCacheOpt");
        cache.set(null);
    }

    @Test
    public void settingsIntroduceTheStoredAccount() throws InterruptedException {
        // One stored account row whose name and description the screen is expected to show.
        ContentValues values = new ContentValues();
        values.put("official_account_id", "oa-express");
        values.put("official_account_name", "Parcel Helper");
        values.put("official_account_desc", "Tracks your parcels");
        values.put("bind_type", 1);
        values.put("url", "");
        app.getContentResolver().insert(OfficialAccountDbManager.generateOfficialAccountUri(), values);

        // These extras open the screen for a service account's chat and name the account to look
        // up by id.
        Intent intent = new Intent(app, SingleChatSettingActivity.class)
            .putExtra("from", "from_service_account_chat")
            .putExtra("official_account_id", "oa-express");
        SingleChatSettingActivity screen = Robolectric.buildActivity(SingleChatSettingActivity.class, intent)
            .setup().get();
        TextView name = screen.findViewById(R.id.hi_official_account_setting_name_text_view);
        TextView description = screen.findViewById(R.id.hi_official_account_setting_description_text_view);
        // The account is loaded after setup returns, so the test waits for the name before
        // checking the other fields.
        await(() -> "Parcel Helper".contentEquals(name.getText()));

        assertEquals("Parcel Helper", name.getText().toString());
        assertEquals("Tracks your parcels", description.getText().toString());
        // A positive height shows the avatar view was laid out on the account's card.
        assertTrue("the account's card shows its avatar",
            screen.findViewById(R.id.hi_official_account_setting_avatar_view).getHeight() > 0);
    }

    @Test
    public void aLookupMadeWhileTheAccountServiceIsAwayDoesNotHoldBackTheNext() {
        CaasServicePoolAdapter pool = CaasServicePoolAdapter.getInstance();
        // isBound is forced to true so that lookups use the held register service; its previous
        // value is kept and put back in the finally block.
        AtomicBoolean bound = ReflectionHelpers.getField(pool, "isBound");
        boolean wasBound = bound.getAndSet(true);
        ICaasRegisterService service = ReflectionHelpers.getField(pool, "mRegisterService");
        List<String> asked = new ArrayList<>();
        try {
            // The account service is away, so the first lookup cannot reach it.
            ReflectionHelpers.setField(pool, "mRegisterService", null);
            // Clears the in-flight request flag so the first lookup starts from an idle state.
            OfficialAccountDbManager.setTryingRequestAccount(false);
            OfficialAccountDbManager.requestAccountInfoById("oa-express", new OfficialAccountCallback() { });
            // The proxy records the name of every method called on the service and returns null
            // for each.
            ReflectionHelpers.setField(pool, "mRegisterService", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ICaasRegisterService.class}, (proxy, method, args) -> {
                    asked.add(method.getName());
                    return null;
                }));
            // The test expects this second lookup to reach the service even though the first one
            // could not.
            OfficialAccountDbManager.requestAccountInfoById("oa-express", new OfficialAccountCallback() { });
        } finally {
            // The pool's service, bound flag and request flag are restored even if a lookup
            // throws, since they are shared by the whole process.
            ReflectionHelpers.setField(pool, "mRegisterService", service);
            bound.set(wasBound);
            OfficialAccountDbManager.setTryingRequestAccount(false);
        }
        // Exactly one call is expected, userCommonRequest: the first lookup reached no service and
        // the second made one request.
        assertEquals(List.of("userCommonRequest"), asked);
    }

    /**
     * Polls for up to 5 s of wall-clock time, running main-looper work and sleeping 20 ms between
     * checks, then asserts the condition one last time.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
