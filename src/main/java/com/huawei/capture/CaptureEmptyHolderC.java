package com.huawei.capture;

/**
 * Empty placeholder class.
 */
public final class CaptureEmptyHolderC {

}
