/*
 * Holds no data; an instance means only what its type says.
 */
package com.huawei.mediaselector.event;

public class QueryFolderMediaEvent {

    public QueryFolderMediaEvent() {
    }
}
