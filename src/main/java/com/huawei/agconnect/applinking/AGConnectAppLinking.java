package com.huawei.agconnect.applinking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.applinking.internal.DefaultAppLinking;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.hmf.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides methods to create App Linking for sharing and other methods.
 */
public abstract class AGConnectAppLinking {
    private static final Map<String, AGConnectAppLinking> SERVICES_MAP = new HashMap<>();

    /**
     * Get the {@link AGConnectAppLinking} instance of the default {@link AGConnectInstance}.
     *
     * @return AGConnectAppLinking instance
     *
     * @throws NullPointerException If {@link AGConnectInstance} is null, it throws this exception.
     */
    public static AGConnectAppLinking getInstance() {
        AGConnectInstance agcInstance = AGConnectInstance.getInstance();
        if (agcInstance == null) {
            // Fails fast with a message that points at the missing initialization, rather than
            // passing a null instance on.
            throw new NullPointerException("The AGConnect SDK is not initialized. Please call the 'AGConnectInstance.initialize()' "
                    + "method first.");
        }
        return getInstance(agcInstance);
    }

    /**
     * Get the {@link AGConnectAppLinking} instance and associate a specific {@link AGConnectInstance} instance to create
     * an Object.
     *
     * <p>
     * If developers use the default {@link AGConnectInstance}, getInstance() must be Called.
     *
     * @param client A customized AGConnectInstance, must not be null.
     *
     * @return AGConnectAppLinking instance
     */
    public static AGConnectAppLinking getInstance(AGConnectInstance client) {
        if (client == null) {
            throw new NullPointerException("AGConnectInstance can not be null.");
        }
        // Prefers the instance registered as a service for this client; the map below is used only
        // when no service is registered.
        AGConnectAppLinking instance = client.getService(DefaultAppLinking.class);
        if (instance == null) {
            // Fall back to one instance per AGConnectInstance identifier
            synchronized (AGConnectAppLinking.class) {
                instance = SERVICES_MAP.get(client.getIdentifier());
                if (instance == null) {
                    Logger.i("AGConnectAppLinking", "init appLinking with constructor.");
                    instance = new DefaultAppLinking(client.getContext(), client);
                    // Entries are keyed by the client's identifier and are never removed, so the
                    // first instance created for an identifier is reused for the life of the
                    // process.
                    SERVICES_MAP.put(client.getIdentifier(), instance);
                }
            }
        }
        return instance;
    }

    /**
     * Set an instance of a custom Referrer provider.
     *
     * @param provider The ReferrerProvider instance
     *
     * @deprecated
     */
    @Deprecated
    public abstract void setCustomReferrer(ReferrerProvider provider);

    /**
     * Resolve the App Linking data from an intent object.
     *
     * @param foregroundActivity Activity
     * @param input              intent object
     *
     * @return deep link data task
     *
     * @deprecated use the least parameters {@link #getAppLinking(Activity)}
     */
    @Deprecated
    public abstract Task<ResolvedLinkData> getAppLinking(Activity foregroundActivity, Intent input);

    /**
     * Resolve the App Linking data from an URI object.
     *
     * @param foregroundActivity Activity
     * @param input              URI
     *
     * @return deep link data task
     *
     * @deprecated use the least parameters {@link #getAppLinking(Activity)}
     */
    @Deprecated
    public abstract Task<ResolvedLinkData> getAppLinking(Activity foregroundActivity, Uri input);

    /**
     * Resolve the App Linking data for the given activity.
     *
     * @param foregroundActivity Activity
     *
     * @return deep link data task
     */
    public abstract Task<ResolvedLinkData> getAppLinking(Activity foregroundActivity);
}
