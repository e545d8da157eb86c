/*
 * Abstract source of contact interaction data. getInstance hands construction to ObjectFactory,
 * and subclasses implement retrieveContactInteractionsFromLookupKey, reporting an Address and a
 * list of Calendar pairs to the Listener.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.location.Address;
import android.util.Pair;

import com.huawei.hicalluibind.ObjectFactory;

import java.util.Calendar;
import java.util.List;

public abstract class ContactUtils {

    public interface Listener {
        void onContactInteractionsFound(Address address, List<Pair<Calendar, Calendar>> interactionIntervals);
    }

    public static ContactUtils getInstance(Context context) {
        return ObjectFactory.getContactUtilsInstance(context);
    }

    protected ContactUtils(Context context) {
    }

    public abstract boolean retrieveContactInteractionsFromLookupKey(String lookupKey, Listener listener);
}
