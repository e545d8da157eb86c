/*
 * Reports login statistics events by numeric id. The private report method looks up the
 * statistical service through ServiceFactory and passes it the context from ContextHolder with the
 * event id. Each public method reports one fixed id.
 */
package com.huawei.hicaas.login.utils;

import android.util.Log;

import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.dfx.api.IStatisticalService;

import java.util.Locale;

/**
 * Login statistical helper
 *
 */
public class LoginStatisticalHelper {
    private static final String TAG = "LoginStatisticalHelper";

    private LoginStatisticalHelper() {
    }

    private static void report(int eventId) {
        IStatisticalService statisticalService = ServiceFactory.get(IStatisticalService.class);
        // When ServiceFactory returns null, the event is dropped without any error, but the debug
        // log below still runs, so the log alone does not prove an event was sent.
        if (statisticalService != null) {
            statisticalService.report(ContextHolder.getInstance().getContext(), eventId);
        }
        Log.d(TAG, String.format(Locale.ENGLISH, "report eventID(%s)", eventId));
    }

    /**
     * report voip call push start
     * event id 990531254
     */
    public static void reportVoipCallPushStart() {
        // Uses the fixed event id named in the Javadoc above.
        report(990531254);
    }
}
