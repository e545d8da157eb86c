/*
 * Carries one MediaFolder, set at construction; no setter exists, so the reference cannot be
 * replaced.
 */
package com.huawei.mediaselector.event;

import com.huawei.mediaselector.bean.MediaFolder;

public class LoadFolderMediaEvent {

    private MediaFolder mediaFolder;

    public LoadFolderMediaEvent(MediaFolder mediaFolder) {
        this.mediaFolder = mediaFolder;
    }

    public MediaFolder getMediaFolder() {
        return mediaFolder;
    }
}
