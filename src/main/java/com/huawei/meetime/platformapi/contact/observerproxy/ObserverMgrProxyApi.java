package com.huawei.meetime.platformapi.contact.observerproxy;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 *
 * interface for observerMgr
 */
public interface ObserverMgrProxyApi {
    /**
     *module Name
     */
    String MODULE_NAME = "observerProxy";

    /**
     * Resolved from "observerProxy". Every add method below has a matching remove method for the
     * same database, so a listener added to one database should be removed from that same
     * database.
     */
    static ObserverMgrProxyApi create() {
        return PlatformApiFactory.create(MODULE_NAME, ObserverMgrProxyApi.class);
    }

    /**
     * config the frequency of notify.
     *
     * @param delay notify delay time.
     */
    void setNotifyDelayTime(long delay);

    /**
     *call back when observer Changed. notify directly
     *
     * @param flag directly or not
     */
    void makeChangeImmediately(boolean flag);

    /**
     * observerMgr add contactDb Changed listener
     *
     * @param listener listener when contactsDb
     */
    void addContactsDbChangeListener(BaseObserver listener);

    /**
     *  observerMgr addCallsDblistener
     *
     * @param listener listener when callsDb
     */
    void addCallsDbChangeListener(BaseObserver listener);

    /**
     *  observerMgr addCallLogDbListener
     *
     * @param listener listener when callLogDb
     */
    void addCallLogDbChangeListener(BaseObserver listener);

    /**
     *  observerMgr addContactDataDblistener
     *
     * @param listener listener when contactDataDb
     */
    void addContactDataDbChangeListener(BaseObserver listener);

    /**
     *  observerMgr addProfileDbListener
     *
     * @param listener listener when ProfileDb
     */
    void addProfileDbChangeListener(BaseObserver listener);

    /**
     *  observerMgr removeContactsDblistener
     *
     * @param listener listener when contactsDb
     */
    void removeContactsDbChangeListener(BaseObserver listener);

    /**
     *  observerMgr removeCallsDblistener
     *
     * @param listener listener when callsDb
     */
    void removeCallsDbChangeListener(BaseObserver listener);

    /**
     *  observerMgr removeCallLogDbListener
     *
     * @param listener listener when calllogDb
     */
    void removeCallLogDbChangeListener(BaseObserver listener);

    /**
     *  observerMgr removeContactDataDblistener
     *
     * @param listener listener when contactDataDb
     */
    void removeContactDataDbChangeListener(BaseObserver listener);

    /**
     *  observerMgr removeProfileDblistener
     *
     * @param listener listener when ProfileDb
     */
    void removeProfileDbChangeListener(BaseObserver listener);
}
