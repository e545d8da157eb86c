package com.huawei.hicontacts.meetime.synchronize.data;

/**
 * Body of the cloud contacts query: the common account and device fields and the chunk index
 * whose contacts are asked for.
 */
public class ContactsQueryRequestData extends BaseRequestData {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
