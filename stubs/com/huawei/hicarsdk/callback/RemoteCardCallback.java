/*
 * Stand-in for the HiCar SDK's card callback binder (com.huawei.hicarsdk.callback.RemoteCardCallback),
 * which the card service proxy hands to the car host.
 */
package com.huawei.hicarsdk.callback;

import android.os.IInterface;

public interface RemoteCardCallback extends IInterface {
}
