/*
 * Stand-in for the HiCar SDK's exception (com.huawei.hicarsdk.exception.RemoteServiceNotRunning):
 * thrown when the car host's card service is not connected.
 */
package com.huawei.hicarsdk.exception;

public class RemoteServiceNotRunning extends Exception {
    private static final long serialVersionUID = 1L;

    public RemoteServiceNotRunning() {
        super("HiCar remote service is not running");
    }
}
