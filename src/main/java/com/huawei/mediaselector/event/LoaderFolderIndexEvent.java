/*
 * Carries one int index, fixed at construction and exposed read-only.
 */
package com.huawei.mediaselector.event;

public class LoaderFolderIndexEvent {

    private int index;

    public LoaderFolderIndexEvent(int index){
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
