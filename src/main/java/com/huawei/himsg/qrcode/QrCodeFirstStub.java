package com.huawei.himsg.qrcode;

/**
 * Empty placeholder class.
 */
public final class QrCodeFirstStub {
}
