/*
 * Predicate on download tasks; the type bound lets a filter target one DownloadTask subtype.
 */
package com.huawei.openalliance.ad.download;

public interface DownloadTaskFilter<T extends DownloadTask> {
    boolean accept(T task);
}
