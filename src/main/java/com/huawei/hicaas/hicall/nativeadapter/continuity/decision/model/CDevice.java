/*
 * Holds one device record: an id, a type string, a nested DeviceProfile and a nested Extras, each
 * read and written through plain getters and setters. toString builds one log line from all four
 * fields, sending the id through MoreStrings.maskPhoneNumber and appending the type unchanged; the
 * nested objects contribute their own toString output.
 */
package com.huawei.hicaas.hicall.nativeadapter.continuity.decision.model;

import com.huawei.caas.common.utils.MoreStrings;

public class CDevice {
    private String deviceId;
    /**
     * Holds a single DeviceProfile, not a map, despite the field name; setDeviceProfileMap assigns
     * it directly.
     */
    private DeviceProfile deviceProfileMap;
    private String deviceType;
    private Extras extras;

    public String getDeviceId() {
        return this.deviceId;
    }

    public DeviceProfile getDeviceProfileMap() {
        return this.deviceProfileMap;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public Extras getExtras() {
        return this.extras;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceProfileMap(DeviceProfile deviceProfile) {
        this.deviceProfileMap = deviceProfile;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CDevice{ ");
        sb.append("deviceId = ");
        // Only the id is routed through maskPhoneNumber; deviceType on the next lines is appended
        // raw.
        sb.append(MoreStrings.maskPhoneNumber(this.deviceId));
        sb.append(", deviceType = ");
        sb.append(this.deviceType);
        sb.append(", deviceProfileMap = ");
        DeviceProfile deviceProfile = this.deviceProfileMap;
        if (deviceProfile == null) {
            deviceProfile = null;
        }
        // StringBuilder.append(Object) writes the text "null" for an unset field, so toString
        // never throws on missing nested objects.
        sb.append(deviceProfile);
        sb.append(", Extras = ");
        Extras extras = this.extras;
        if (extras == null) {
            extras = null;
        }
        sb.append(extras);
        sb.append(" }");
        return sb.toString();
    }
}
