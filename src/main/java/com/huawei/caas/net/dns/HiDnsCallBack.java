package com.huawei.caas.net.dns;

/**
 * HiDnsCallBack
 */
public interface HiDnsCallBack {
}
