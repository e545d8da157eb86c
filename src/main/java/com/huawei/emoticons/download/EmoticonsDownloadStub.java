/*
 * Empty final class in the download package, with no fields or methods.
 */
package com.huawei.emoticons.download;

public final class EmoticonsDownloadStub {

}
