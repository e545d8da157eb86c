package com.huawei.himsg.manager;

import java.util.Observable;

/**
 * GroupObservable.
 *
 */
public class GroupObservable extends Observable {

    /**
     * Set Data as changed.
     */
    public void setDataChange() {
        // Only flags the change; observers are notified when notifyObservers is called afterwards.
        setChanged();
    }
}
