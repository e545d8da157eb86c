package com.huawei.usp;

/**
 * UspDns
 */
public class UspDns {
}
