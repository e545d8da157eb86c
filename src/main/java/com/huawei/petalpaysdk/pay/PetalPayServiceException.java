/*
 * Checked exception whose only state is the message passed to Exception.
 */
package com.huawei.petalpaysdk.pay;

public class PetalPayServiceException extends Exception {
    public PetalPayServiceException(String message) {
        super(message);
    }
}
