package com.huawei.meetime.vendor.exception;

/**
 * no implementation exception
 */
public class NoImplementationException extends RuntimeException {
}
