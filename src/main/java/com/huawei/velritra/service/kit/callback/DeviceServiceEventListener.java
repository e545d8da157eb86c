/*
 * Event listener stub whose onEvent takes an event id and arguments and ignores both.
 */
package com.huawei.velritra.service.kit.callback;

import velritra.openservice.aidl.EventListener2;

public class DeviceServiceEventListener extends EventListener2.EventListenerStub {
    @Override
    public void onEvent(String eventId, String eventArgs) {

    }
}
