/*
 * Bundles the content URIs, text strings, FileMediaKey download entries and a size for dragged
 * files. Fields are set once in the constructor and have no setters, but the lists are kept as
 * passed rather than copied, so changes to them stay visible here.
 */
package com.huawei.himsg.coordination.bean;

import android.net.Uri;

import com.huawei.himsg.model.FileMediaKey;

import java.util.List;

/**
 * Drag file data
 */
public class DragFileData {
    private List<FileMediaKey> downloadList;
    private long size;
    private List<String> textList;
    private List<Uri> uriList;

    public DragFileData(List<Uri> uriList, List<String> textList, List<FileMediaKey> downloadList, long size) {
        this.uriList = uriList;
        this.textList = textList;
        this.downloadList = downloadList;
        this.size = size;
    }

    public List<FileMediaKey> getDownloadList() {
        return downloadList;
    }

    public long getSize() {
        return size;
    }

    public List<String> getTextList() {
        return textList;
    }

    public List<Uri> getUriList() {
        return uriList;
    }
}
